// Stand-in server for the app (NOT the real one): a user account held in memory.
package server;

import java.util.Map;

/** An account. All fields are the app's strings ("0"/"1" for flags); none is null. */
final class User {
    final String id;           // "1", "2", ...; also the invitation code (MineBean.id)
    String phone;
    String password;
    String nickname = "";      // empty until the basic-information screen sets it
    String pic = "";           // uploaded image id of the avatar, "" for none
    String invitedBy = "";     // id of the user whose code was given at registration
    String trueName = "";      // from real-name certification
    String companyName = "";   // from enterprise certification
    String category = "";      // industry category name from enterprise certification
    String isPersonal = "0";   // real-name certified
    String isEnterprise = "0"; // enterprise certified
    String isSeller = "0";
    String sellerId = "";
    String guanjiaLevel = "0"; // badge level "1".."3", else none
    String payPassword = "";   // "" = not set
    String alipayUser = "0";   // "0" = no Alipay account bound (BalanceExtract checks "0")
    String balance = "0.00";
    String gender = "0";       // IM profile: "0" unknown, "1" male, "2" female (no screen of the app sets it)

    User(String id, String phone, String password) {
        this.id = id;
        this.phone = phone;
        this.password = password;
    }

    /** The name the app shows: the nickname, or the phone number until one is set. */
    String name() {
        return nickname.isEmpty() ? phone : nickname;
    }

    /** The avatar url, "" for none. */
    String picUrl(String server) {
        return pic.isEmpty() ? "" : server + "/files/" + pic;
    }

    /** bean.RegisterBean. */
    Map<String, Object> registerBean(String server, String token, String imSig) {
        return AppServer.obj("user_id", id, "name", name(), "phone", phone, "token", token,
                "nickname", nickname, "pic_url", picUrl(server), "is_pay_pwd", "0", "im_sig", imSig);
    }

    /** bean.LoginBean. */
    Map<String, Object> loginBean(String server, String token, String imSig) {
        return AppServer.obj("user_id", id, "name", name(), "phone", phone, "token", token,
                "is_seller", isSeller, "nickname", nickname, "pic_url", picUrl(server),
                "is_personal", isPersonal, "company_name", companyName, "is_enterprise", isEnterprise,
                "seller_id", sellerId, "is_pay_pwd", payPassword.isEmpty() ? "0" : "1",
                "alipay_user", alipayUser, "im_sig", imSig, "category", category);
    }

    /** businessmen.bean.SearchFriendsBean (a user as others see it). */
    Map<String, Object> friendBean(String server) {
        return AppServer.obj("id", id, "nickname", name(), "pic_url", picUrl(server), "phone", phone);
    }
}
