// Stand-in for ShareSDK QQ: the platform's name, which OnekeyShare.setPlatform takes.
package cn.sharesdk.tencent.qq;

public final class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }
}
