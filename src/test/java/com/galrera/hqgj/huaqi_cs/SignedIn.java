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

    /** Registers phone (password "secret1") with nickname, and stores the sign-in the app keeps; returns it. */
    public static LoginBean user(String phone, String nickname) {
        LoginBean u = other(phone, nickname);
        ShareData.setShareStringData("id", u.user_id);
        ShareData.setShareStringData("user_id", u.user_id);
        ShareData.setShareStringData("user_name", phone);
        ShareData.setShareStringData("user_psw", "secret1");
        ShareData.setShareStringData("phone", u.phone);
        ShareData.setShareStringData("token", u.token);
        ShareData.setShareStringData("nickname", nickname);
        ShareData.setShareStringData("im_sig", u.im_sig);
        return u;
    }

    /** Another user, registered with nickname but not signed in on this phone. */
    public static LoginBean other(String phone, String nickname) {
        Requests.register(phone, "secret1");
        LoginBean u = (LoginBean) Requests.send("public/login", LoginBean.class,
                "username", phone, "password", "secret1").obj;
        Requests.send("tools/editCenter", null, "token", u.token, "nickname", nickname);
        return u;
    }

    /** A small PNG file named name, outside the phone (to put on it). */
    public static String picture(String name) {
        try {
            File f = new File(Files.createTempDirectory("picture").toFile(), name);
            BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 300; x++) img.setRGB(x, x % 400, 0xff3366);
            ImageIO.write(img, "png", f);
            return f.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
