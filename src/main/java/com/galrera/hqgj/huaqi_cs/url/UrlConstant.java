/*
 * Holds the network addresses the app talks to: a few base addresses with scheme and host, and
 * many relative endpoint paths whose values carry no host. server() is the only method. It
 * rewrites a base address so that its scheme and host come from the hqgj.server system property
 * when that property is set and non-empty, which lets the target server change without editing
 * these constants. All fields are static and read directly, and only domain is non-final, so it
 * alone can be reassigned at run time.
 */
package com.galrera.hqgj.huaqi_cs.url;

public class UrlConstant {
    public static String domain = "192.168.1.70/api";
    /**
     * Carries only scheme and host plus a trailing slash, so a path without a leading slash can be
     * appended to it directly.
     */
    public static final String hdIP="http://events.example/";//活动IP
    public static final String IP = "http://service.example/api/";//网址
    /**
     * server() still matches this https value because the scheme pattern accepts any run of
     * lowercase letters, so the property's own scheme replaces https as well.
     */
    public static final String IPsc = "https://upload.example/";

    public static final String WEB_IP = "http://web.example";

    /**
     * Where the system property hqgj.server is set (e.g. "http://127.0.0.1:8480"), it replaces the
     * scheme and host of the given base; elsewhere the base stays as it is.
     */
    public static String server(String base) {
        // System.getProperty returns null when the property was never set. Null and empty values
        // both keep the base.
        String server = System.getProperty("hqgj.server");
        // The anchored pattern takes lowercase scheme letters, then "://", then everything up to
        // the first slash, so only the scheme and host (with any port) are swapped and the path
        // survives. A base with an uppercase scheme or no scheme does not match and comes back
        // unchanged. replaceFirst reads the property as a replacement string, so a "$" or
        // backslash in it is treated as group or escape syntax rather than literal text.
        return server == null || server.isEmpty() ? base : base.replaceFirst("^[a-z]+://[^/]+", server);
    }

    //    登录
    public static final String LOGIN = "public/login";
    //    注册
    public static final String REGISTER = "public/register";
    //    注册验证
    public static final String REGISTER_CODE = "public/verifyPhone";
    //    判断手机号是否已存在
    public static final String REGISTER_PHONE = "public/verifyCode";
    //    注册上传基本信息
    public static final String REGISTER_BASIC = "tools/editCenter";
    //    上传图片
    public static final String UPLOAD_IMAGE = "upload/uploadSave";
    /**
     * Sibling of UPLOAD_IMAGE under the same upload/ prefix, pointing at uploadOne instead of
     * uploadSave.
     */
    public static final String UPLOAD_IMAGE_ONE = "upload/uploadOne";
    //    选择身份
    public static final String SELECTPERSONAL = "tools/selectPersonal";
    //    实名认证
    public static final String REGISTER_REAL_PERSON = "tools/personalTwo";
    /**
     * Enterprise counterpart of the real-name paths, split into step one here and step two on the
     * next line.
     */
    public static final String REGISTER_REAL_COM_ONE = "tools/enterpriseOne";
    /**
     * Second enterprise step, paired with the enterprise step-one path above.
     */
    public static final String REGISTER_REAL_COM_TWO = "tools/enterpriseTwo";
    //    获取版本号
    public static final String GET_VERSION = "public/getVersion";
    //修改密码
    public static final String CHANGE_PSW = "public/changePassword";
    /**
     * Step one of personal real-name verification, while REGISTER_REAL_PERSON above holds step two
     * (personalTwo).
     */
    public static final String REGISTER_REAL = "tools/personalOne";

    //验证token
    public static final String JUDGE_TOKEN = "tools/validToken";
    //    首页
    public static final String INDEX_HOME = "tools/getAndroidIndexInfo";
    //    首页搜索内容
    public static final String HOME_SEARCH = "dynamic/searchIndex";
    /**
     * Same path as HOME_SEARCH, so both names lead to dynamic/searchIndex.
     */
    public static final String INDEX_SERCH = "dynamic/searchIndex";
    //    获取采购信息
    public static final String BUSINESS_LIST = "tools/getDynamicList";
    //添加采购信息
    public static final String BUSINESS_PUBLISH = "tools/publishingSupplyDynamic";
    //    获取所有分类
    public static final String GET_ALL_HANGYE = "dynamic/getAllClassification";
    //    获取信息详情
    public static final String BUSINESS_CONTENT = "tools/getDynamicInfo";
    //    获取交易中的分类
    public static final String PUBLISH_CATEGORY = "dynamic/getClassification";
    //    获取二级分类
    public static final String GET_TWO_TRADE = "tools/getSubCategory";
    //    获取顶级分类
    public static final String GETTOPCATEGORY = "tools/getTopCategory";
    //    回复流言
    public static final String BUSINESS_KUOSAN = "dynamic/addFromTo";
    //    留言消息列表
    public static final String LIUYAN_LIST = "tools/getCommentAll";
    //   流言发起
    public static final String SUBBMIT_PL = "dynamic/addComment";
    //    查看、删除预留信息
    public static final String MYRELEASE = "dynamic/myRelease";
    // 发布供应动态
    public static final String PUBLISH_STATUS = "tools/publishingDynamic";
    // 我的流言列表
    public static final String MYFROMTO = "dynamic/myFromTo";
    // 我的引荐列表
    public static final String MYINTRODUCE = "dynamic/myIntroduce";
    //好友动态
    public static final String FRIENDDYNAMIC = "tools/friendDynamic";
    //    删除流言
    public static final String DELFROMTO = "dynamic/delFromTo";
    //    引荐
    public static final String INTRODUCE = "dynamic/introduce";
    //    获取分组
    public static final String GETGROUPLIST = "dynamic/getGroupList";
    //   添加到分组
    public static final String PUBLISH_GROUP = "dynamic/addGroupDynamic";

    //    获取浮标信息
    public static final String GETFLOATWINDOW = "tools/getFloatWindow";
    //    隐藏信息
    public static final String HIDEDYNAMIC = "dynamic/hideDynamic";
    // 显示信息
    public static final String DISPLAYDYNAMIC = "dynamic/displayDynamic";
    //好友列表查询
    public static final String SEARCHFRIENDS = "tools/searchFriends";
    //查询通讯录好友列表
    public static final String PEOPLE_FRINDS = "tools/myFriendsList";
    //好友上传手机通讯录
    public static final String UPLOADTELEPHONE = "tools/uploadTelephone";
    //匹配好友
    public static final String GETFRIENDSLIST = "tools/getFriendsList";
    //    获取推荐好友
    public static final String GETRECOMMENDFRIENDS = "tools/getRecommendFriends";
    //   删除好友
    public static final String DELFRIENDS = "tools/delFriends";
    // 编辑好友
    public static final String EDITFRIENDS = "tools/editFriends";
    // 好友列表搜索
    public static final String SEARCHMYFRIENDS = "tools/searchMyFriends";
    // 问候好友
    public static final String ADDISGREET = "tools/addIsGreet";
    //     添加为好友
    public static final String ADDFRIENDS = "tools/addFriends";
    // 获取我的通讯录
    public static final String GETMYFRIENDSLIST = "tools/getMyFriendsList";
    //验证支付密码
    public static final String VERIFYPAYPASSWORD = "tools/verifyPayPassword";
    //  我的余额 图表
    public static final String GET_MYMONEY = "tools/getBillListByMonth";
    // 明细
    public static final String BALANCE_DETAIL = "tools/getBillListByTime";
    //  绑定银行卡
    public static final String SUBMITBANK = "tools/submitBank";
    public static final String VERIFYBANKCODE = "tools/verifyBankCode";
    // 判断用户是哪种支付方式
    public static final String PAYBANKCODE = "tools/payBankCode";
    // 查询银行卡基本信息
    public static final String PAYBANKCARDINFO = "tools/payBankcardInfo";
    //  银行卡列表
    public static final String BANKCARD_LIST = "tools/bankcardList";
    //  设置/修改 支付密码
    public static final String SETPAYPASSWORD = "tools/setPayPassword";
    //  银行卡转账
    public static final String OUTPUT_MONEY = "tools/transferAccounts";
    // 删除银行卡
    public static final String DELBANK = "/tools/delBank";
    // 查询支付宝
    public static final String QUERY_ALIPAY = "tools/getAlipayPersonal";
    // 绑定支付宝
    public static final String ALIPAY_REAL = "tools/personalAlipay";
    // 绑定银行卡列表
    public static final String BANKCARDLIST = "tools/bankcardList";
    // 获取分享
    public static final String GETSHAREINFO = "tools/getShareInfo";
    // 查询用户信息
    public static final String GETUSERINFO = "tools/getUserInfo";
    //消息列表
    public static final String MESSAGE_LIST = "tools/getPushList";
    //消息查看
    public static final String MESSAGE_READ = "dynamic/checkPush";

    //    退出登录
    public static final String LOGOUT = "tools/logout";
    //    编辑用户信息
    public static final String EDITCENTER = "tools/editCenter";
    //    活动入账
    public static final String QUERY_ACTIVITY_ID = "meeting/meeting";
    // 获取活动配置
    public static final String GET_ACTIVITY = "meeting/events";
    //    添加中奖信息
    public static final String GET_LUCKY_RESULT = "meeting/addWinning";

    //地址列表
    public static final String ADDRESS_LIST = "ucenter/address";
    //获取地址信息根据地址id
    public static final String ADDRESS_INFO="ucenter/get_address";
    //修改默认设置
    public static final String ADDRESS_CHANGE_DEFAULT="ucenter/address_default";
    //修改添加地址
    public static final String ADDRESS_ADD="ucenter/address_edit";
    //删除收货地址
    public static final String ADDRESS_DELETE="ucenter/address_del";
    //用户收藏列表
    public static final String USER_COLLECT_LIST="ucenter/favorite";
    //删除收藏
    public static final String USER_COLLECT_DELETE="ucenter/ajax_favorite_del";

    //添加店铺收藏
    public static final String COLLECT_STORE="simple/favorite_seller_add";
    //删除店铺收藏
    public static final String COLLECT_STORE_DELETE="simple/favorite_seller_del";
    //店铺收藏列表
    public static final String FAVORITE_SELLER_LIST="simple/favorite_seller_list";


}
