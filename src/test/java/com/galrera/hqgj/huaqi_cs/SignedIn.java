/*
 * Sets up users for tests through Requests. other registers a phone, sets its nickname through the
 * profile endpoint, then logs in again so the returned LoginBean carries the nickname. user adds
 * signIn, which writes the same ShareData keys the login screen keeps. picture makes PNG files to
 * use as picks.
 */
package com.galrera.hqgj.huaqi_cs;

import com.galrera.hqgj.huaqi_cs.bean.LoginBean;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** A registered user with a nickname, signed in on the phone as LoginActivity leaves it; and pictures to pick. */
public final class SignedIn {
    private SignedIn() {
    }

    public static final String PASSWORD = "secret1";

    /** Registers phone with nickname and signs it in on the phone as LoginActivity leaves it; returns the login. */
    public static LoginBean user(String phone, String nickname) {
        LoginBean u = other(phone, nickname);
        signIn(u);
        return u;
    }

    /** Another user, registered with nickname but not signed in on this phone; returns its login. */
    public static LoginBean other(String phone, String nickname) {
        Requests.register(phone, PASSWORD);
        // The nickname edit needs a token, so a first login comes before it.
        Requests.send("tools/editCenter", null, "token", login(phone).token, "nickname", nickname);
        return login(phone);
    }

    public static LoginBean login(String phone) {
        return (LoginBean) Requests.send("public/login", LoginBean.class, "username", phone, "password", PASSWORD).obj;
    }

    /** Stores what LoginActivity stores after a sign-in. */
    public static void signIn(LoginBean b) {
        // The user id is stored under both id and user_id.
        String[][] kv = {{"id", b.user_id}, {"user_id", b.user_id}, {"user_name", b.phone}, {"user_psw", ""},
                {"name", b.name}, {"phone", b.phone}, {"token", b.token}, {"pic_url", b.pic_url},
                {"is_enterprise", b.is_enterprise}, {"category", b.category}, {"company_name", b.company_name},
                {"is_personal", b.is_personal}, {"nickname", b.nickname}, {"is_seller", b.is_seller},
                {"seller_id", b.seller_id}, {"is_pay_pwd", b.is_pay_pwd}, {"alipay_user", b.alipay_user},
                {"im_sig", b.im_sig}};
        for (String[] p : kv) ShareData.setShareStringData(p[0], p[1]);
    }

    /** A small PNG file named name, outside the phone (to put on it). */
    public static String picture(String name) {
        try {
            // A new temporary directory for each call keeps files with equal names from
            // overwriting each other.
            File f = new File(Files.createTempDirectory("picture").toFile(), name);
            BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
            // Draws a one-colour diagonal line on the otherwise unset image; since x stays below
            // 300, x % 400 is just x.
            for (int x = 0; x < 300; x++) img.setRGB(x, x % 400, 0xff3366);
            ImageIO.write(img, "png", f);
            return f.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
