/*
 * Static helpers for the 我的 tests. They pass user creation, login and sign-in on to the top-level
 * SignedIn and add steps for the phone and the server. start stores a login on the phone before
 * the app starts, and mineTab builds on it to reach the tab. realName and bindCard prepare the
 * certification and the card through the server's endpoints. shop sends requests to the shop base,
 * and text, photo and pickArea help read and drive the screen.
 */
package com.galrera.hqgj.huaqi_cs.mine;

import android.widget.TextView;

import com.galrera.hqgj.huaqi_cs.Requests;
import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParamsSC;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import phone.Phone;

/** Users of the 我的 tests: made through the server's endpoints, signed in on the phone as LoginActivity leaves it. */
final class SignedIn {
    private SignedIn() {
    }

    /**
     * Returns the new user's LoginBean, whose token and user_id the tests pass to the API.
     */
    static LoginBean user(String phone, String nickname) {
        return com.galrera.hqgj.huaqi_cs.SignedIn.other(phone, nickname);
    }

    static LoginBean login(String phone) {
        return com.galrera.hqgj.huaqi_cs.SignedIn.login(phone);
    }

    /** Signs the user in on the phone and starts the app on the main screen. */
    static Phone start(String phone) {
        // The login has to be stored before ph.start(), so the app starts already signed in rather
        // than on the login screen.
        com.galrera.hqgj.huaqi_cs.SignedIn.signIn(login(phone));
        Phone ph = Requests.phone();
        ph.start();
        ph.await();
        return ph;
    }

    /** Signs in and opens the 我的 tab. */
    static Phone mineTab(String phone) {
        Phone ph = start(phone);
        ph.tap("mineButton");
        ph.await();
        return ph;
    }

    /** Real-name certification passed (through the Alipay check the server offers). */
    static void realName(String phone, String trueName) {
        Requests.send("tools/personalAlipay", null, "token", login(phone).token, "name", trueName,
                "idcard", "110101199003077774");
        // The submission alone is not enough; this server command marks the certification as
        // passed.
        Requests.SERVER.command("passAlipayCertification " + phone);
    }

    /** A bank card bound through the server (submitted with the Hebei/Shijiazhuang branch, then its SMS code). */
    static void bindCard(String phone, String number) {
        String token = login(phone).token;
        Requests.send("tools/submitBank", null, "token", token, "tel", phone, "number", number,
                "opening_bank", "中山路支行", "province", "130000", "city", "130100");
        // Sending tools/submitBank makes the server send the code that lastCode reads back here.
        Requests.send("tools/verifyBankCode", null, "token", token, "code", Requests.SERVER.lastCode(phone));
    }

    /**
     * Takes the address picker's first choice (河北 石家庄 ...) behind field. The screen reads its regions in the
     * background and answers 加载中... to a tap before then: like a person, it taps again.
     */
    static void pickArea(Phone phone, String field) {
        // When 确定 is not on screen yet, tap throws IllegalArgumentException and the loop waits and
        // taps the field again. It rethrows once tries reaches 100, which is the 101st attempt.
        for (int tries = 0; ; tries++) {
            phone.tap(field);
            try {
                phone.tap("确定");
                return;
            } catch (IllegalArgumentException notYet) {
                if (tries == 100) throw notYet;
                phone.await();
            }
        }
    }

    /** The text shown by the view with that id on the current screen (its first one, in a list). */
    static String text(Phone phone, int id) {
        // The view must be a TextView, or the cast throws ClassCastException; a missing id gives a
        // NullPointerException.
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    /** A photo (PNG file) with the text printed on it, white on blue, as a card's number is. */
    static String photo(String printed) throws IOException {
        // The image is 856 by 540, filled blue, with the text in a bold 52-point monospaced font
        // at x 50 and baseline y 330. It is written to a new temp file whose path is returned.
        BufferedImage image = new BufferedImage(856, 540, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(30, 80, 160));
        g.fillRect(0, 0, 856, 540);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 52));
        g.drawString(printed, 50, 330);
        g.dispose();
        File f = File.createTempFile("photo", ".png");
        ImageIO.write(image, "png", f);
        return f.getPath();
    }

    /** A request to the shop base (ucenter/*, simple/*). */
    static ResponseBody shop(String path, Class<?> bean, String... fields) {
        ClientParamsSC p = new ClientParamsSC();
        p.getMethod = path;
        // fields are key and value pairs in turn. An odd count makes the last fields[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) p.params.put(fields[i], fields[i + 1]);
        return Requests.run(p, bean);
    }
}
