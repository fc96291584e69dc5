// Stand-in server for the app (NOT the real one): accounts — SMS codes, registration, login, tokens, passwords,
// the profile, and the app version on offer.
package server;

import static server.AppServer.fail;
import static server.AppServer.obj;
import static server.AppServer.ok;

import java.util.Map;

final class AccountApi {
    private AccountApi() {
    }

    static void install(AppServer s) {
        Data d = s.data;

        s.api("public/verifyCode", r -> {
            String phone = phone(r);
            String type = r.get("type");
            if (type.equals("register")) {
                if (d.byPhone.containsKey(phone)) throw fail("该手机号已注册");
            } else if (type.equals("forget")) {
                if (!d.byPhone.containsKey(phone)) throw fail("该手机号未注册");
            } else {
                throw fail("验证码类型错误");
            }
            d.sendCode(phone);
            return ok("验证码已发送", null);
        });

        s.api("public/verifyPhone", r -> {
            String phone = phone(r);
            String why = d.checkCode(phone, r.need("code", "验证码"));
            if (why != null) throw fail(why);
            return ok("验证成功", null);
        });

        s.api("public/register", r -> {
            String phone = phone(r);
            if (d.byPhone.containsKey(phone)) throw fail("该手机号已注册");
            if (!d.isVerified(phone)) throw fail("请先验证手机号");
            String password = password(r);
            String invite = r.get("be_invited");
            if (!invite.isEmpty() && !d.users.containsKey(invite)) throw fail("邀请码不存在");
            d.takeVerified(phone);
            User u = d.addUser(phone, password);
            u.invitedBy = invite;
            return ok("注册成功", u.registerBean(r.server(), d.newToken(u), d.sig(u.id)));
        });

        s.api("public/login", r -> {
            String phone = r.need("username", "手机号");
            String password = r.need("password", "密码");
            User u = d.byPhone.get(phone);
            if (u == null) throw fail("该手机号未注册");
            if (!u.password.equals(password)) throw fail("密码错误");
            return ok("登录成功", u.loginBean(r.server(), d.newToken(u), d.sig(u.id)));
        });

        s.api("public/changePassword", r -> {
            String phone = phone(r);
            User u = d.byPhone.get(phone);
            if (u == null) throw fail("该手机号未注册");
            if (!d.isVerified(phone)) throw fail("请先验证手机号");
            String password = password(r);
            d.takeVerified(phone);
            u.password = password;
            d.dropTokens(u);   // every device logs in again with the new password
            return ok("密码修改成功", null);
        });

        s.api("public/getVersion", r -> {
            String mine = r.get("id");
            if (mine.isEmpty()) throw fail("缺少版本号");
            if (compareVersions(d.version, mine) > 0)
                return ok("发现新版本 " + d.version, obj("status", 1, "url", r.server() + "/download/app.apk"));
            return ok("已是最新版本", obj("status", 0, "url", ""));
        });

        s.api("tools/validToken", r -> ok("登录有效", null));   // the token itself is checked for every tools/*

        s.api("tools/editCenter", r -> {
            User u = r.user();
            String nickname = r.need("nickname", "昵称");
            if (nickname.length() > 20) throw fail("昵称不能超过20个字");
            u.nickname = nickname;
            String pic = r.get("pic");
            if (!pic.isEmpty() && !pic.equals("null")) u.pic = pic;   // no new picture: keep the old one
            return ok("保存成功", u.friendBean(r.server()));
        });

        s.api("tools/getUserInfo", r -> ok(MineApi.counted(d, r.user(), mineBean(r.user(), r.server()))));
    }

    /** mine.bean.MineBean: the profile summary of the 我的 tab. */
    static Map<String, Object> mineBean(User u, String server) {
        return obj("prop_num", "0", "introduce_num", "0", "seller_id", u.sellerId, "name", u.name(),
                "phone", u.phone, "id", u.id, "is_personal", u.isPersonal, "is_enterprise", u.isEnterprise,
                "true_name", u.trueName, "is_guanjia_level", u.guanjiaLevel, "favorite_seller_num", "0",
                "balance", u.balance, "is_seller", u.isSeller, "company_name", u.companyName,
                "category", u.category, "pic_url", u.picUrl(server));
    }

    private static String phone(AppServer.Req r) throws AppServer.Fail {
        String phone = r.need("phone", "手机号");
        if (!phone.matches("\\d{11}")) throw fail("请输入正确的手机号");
        return phone;
    }

    /** password and confirm_password: equal, 6–16 characters. */
    private static String password(AppServer.Req r) throws AppServer.Fail {
        String p = r.need("password", "密码");
        if (!p.equals(r.get("confirm_password"))) throw fail("两次输入的密码不一致");
        if (p.length() < 6 || p.length() > 16) throw fail("密码长度应为6-16位");
        return p;
    }

    /** Compares dotted version numbers ("1.10" > "1.9"; missing parts count as 0). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static long number(String part) {
        int n = 0;
        while (n < part.length() && n < 9 && Character.isDigit(part.charAt(n))) n++;
        return n == 0 ? 0 : Long.parseLong(part.substring(0, n));
    }
}
