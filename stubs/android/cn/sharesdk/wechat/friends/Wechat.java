// Stand-in for ShareSDK Wechat: the platform's name, which OnekeyShare.setPlatform takes.
package cn.sharesdk.wechat.friends;

public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
