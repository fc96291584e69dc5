// Stand-in for ShareSDK SinaWeibo: the platform's name, which OnekeyShare.setPlatform takes.
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
