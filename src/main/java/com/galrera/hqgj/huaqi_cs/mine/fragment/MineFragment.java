/*
 * Builds the personal center screen: it inflates the layout, wires every clickable view to one
 * onClick, fades the title bar as the page scrolls, and fills the profile from the server. Each
 * onResume sends a user-info request. That reply, like the share-info and certification replies,
 * comes back to the handler field as a Message whose what code (0, 1 or 2) picks the branch. The
 * handler dismisses the progress dialog first and keeps the decoded MineBean in mineBean, which
 * onClick reads to choose between bank card, certification and shop screens. Replies that arrive
 * after the fragment has lost its activity are dropped.
 */
package com.galrera.hqgj.huaqi_cs.mine.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.CompanyCertification;
import com.galrera.hqgj.huaqi_cs.activity.MineActivity;
import com.galrera.hqgj.huaqi_cs.activity.MyWebView;
import com.galrera.hqgj.huaqi_cs.activity.RealCertification;
import com.galrera.hqgj.huaqi_cs.activity.RealNameCertificationDisplay;
import com.galrera.hqgj.huaqi_cs.businessmen.bean.ShareInfo;
import com.galrera.hqgj.huaqi_cs.mine.activity.AttentionActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.BalanceActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.BankCardActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.CollectionActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.MyProliferationActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.MyReferralActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.MyReleaseActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.PersonalInformationActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.SettingActivity;
import com.galrera.hqgj.huaqi_cs.mine.activity.ShippingAddressActivity;
import com.galrera.hqgj.huaqi_cs.mine.bean.MineBean;
import com.galrera.hqgj.huaqi_cs.mine.bean.SelectPersonal;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.MyScrollView;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 个人中心界面
 */

public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Root inflated in onCreateView; initView looks up every child through it, so it must be
     * assigned before initView runs.
     */
    View view;

    CircleImageView imageTX;
    ImageView imgRZ, imgSHI, imgQI, wodeDianPu;
    TextView tvName, tvGS, tvYE, tvYHQ, tvZJS, tvGZ;

    /**
     * Assigned only after initView returns, which is why initView reaches the host through
     * getActivity() instead. selectPersonal and getShareInfo call showProgressDialog on it.
     */
    MineActivity mineActivity;
    /**
     * Last vertical offset passed to the scroll listener, stored as reported, even when it lies
     * outside 0..255.
     */
    int mineTitle = 0;

    /**
     * Stays null until a user-info reply passes the status check in handler case 0; the bank-card
     * and certification branches of onClick return early while it is null.
     */
    MineBean mineBean;

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView();
        // Cast to MineActivity here; the handler repeats the cast on every reply.
        mineActivity = (MineActivity) getActivity();
        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void initView() {
        final LinearLayout linearLayout = view.findViewById(R.id.title_ll);
        // The title bar is sized to cover the status bar plus a 48dp bar. For example, a 72px
        // status bar on a density-3 screen gives 72 + 144 = 216px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48));
        linearLayout.setLayoutParams(layoutParams);

        BarUtils.setStatusBarAlpha(getActivity(), 50);

        MyScrollView scrollView = view.findViewById(R.id.scrollView);
        final TextView titleBlack = view.findViewById(R.id.titleBlack);
        final TextView titleWhite = view.findViewById(R.id.titleWhite);
        // Black and white variants of the title text and button sit on top of each other. The
        // scroll listener only changes their alphas, and both buttons lead to the same onClick
        // case.
        final ImageView imgBlack = view.findViewById(R.id.butEWMBlack);
        imgBlack.setOnClickListener(this);

        final ImageView imgWhite = view.findViewById(R.id.butEWM);
        imgWhite.setOnClickListener(this);
        final View viewLight = view.findViewById(R.id.viewLight);

        // 标题栏随滚动距离渐变
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {

                // Offsets from 0 to 255 map straight onto the white background alpha. At 255 and
                // beyond the bar is opaque white and only the black variants and the viewLight
                // view show.
                if (scrollY >= 255) {
                    linearLayout.setBackgroundColor(Color.WHITE);
                    titleBlack.setAlpha(1);
                    titleWhite.setAlpha(0);
                    imgBlack.setAlpha(1);
                    imgWhite.setAlpha(0);
                    viewLight.setAlpha(1);
                } else if (scrollY <= 0) {
                    // At zero or below (an overscroll) the bar is fully transparent and only the
                    // white variants show.
                    linearLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    titleBlack.setAlpha(0);
                    titleWhite.setAlpha(1);
                    imgBlack.setAlpha(0);
                    imgWhite.setAlpha(1);
                    viewLight.setAlpha(0);
                } else {
                    // Between the bounds scrollY is itself the background alpha; the earlier
                    // branches keep it within 1..254, a valid argb alpha. For example, scrollY 102
                    // gives alpha 102 and scale 0.4, so the black items sit at 0.4 and the white
                    // ones at 0.6.
                    linearLayout.setBackgroundColor(Color.argb(scrollY, 255, 255, 255));
                    float scale = (float) scrollY / 255;
                    titleBlack.setAlpha(scale);
                    titleWhite.setAlpha(1 - scale);
                    imgBlack.setAlpha(scale);
                    imgWhite.setAlpha(1 - scale);
                    viewLight.setAlpha(scale);
                }
                mineTitle = scrollY;
            }
        });

        view.findViewById(R.id.butFB).setOnClickListener(this);
        view.findViewById(R.id.butZJS).setOnClickListener(this);
        view.findViewById(R.id.butKS).setOnClickListener(this);
        view.findViewById(R.id.butGZ).setOnClickListener(this);
        view.findViewById(R.id.butSC).setOnClickListener(this);
        view.findViewById(R.id.butYHK).setOnClickListener(this);
        view.findViewById(R.id.butDZ).setOnClickListener(this);
        view.findViewById(R.id.butFX).setOnClickListener(this);
        view.findViewById(R.id.butSZ).setOnClickListener(this);

        wodeDianPu = view.findViewById(R.id.wodeDianPu);
        wodeDianPu.setOnClickListener(this);

        view.findViewById(R.id.butYE).setOnClickListener(this);
        view.findViewById(R.id.butYHQ).setOnClickListener(this);
        view.findViewById(R.id.butGWDD).setOnClickListener(this);
        view.findViewById(R.id.butGWC).setOnClickListener(this);

        imageTX = view.findViewById(R.id.imageTX);
        imageTX.setOnClickListener(this);
        imgRZ = view.findViewById(R.id.imgRZ);

        imgSHI = view.findViewById(R.id.imgSHI);
        imgSHI.setOnClickListener(this);
        imgQI = view.findViewById(R.id.imgQI);
        imgQI.setOnClickListener(this);
        tvName = view.findViewById(R.id.tvName);
        tvGS = view.findViewById(R.id.tvGS);

        tvYE = view.findViewById(R.id.tvYE);
        tvYHQ = view.findViewById(R.id.tvYHQ);
        tvZJS = view.findViewById(R.id.tvZJS);
        tvGZ = view.findViewById(R.id.tvGZ);

        ((MineActivity) getActivity()).showProgressDialog("");
    }

    @Override
    public void onClick(View view) {
        // Every registered view routes here by id; an unlisted id falls through and does nothing.
        switch (view.getId()) {
            case R.id.imageTX:
                startActivity(new Intent(getActivity(), PersonalInformationActivity.class));
                break;
            // Both title button variants only show a toast.
            case R.id.butEWMBlack://二维码
            case R.id.butEWM:
                ToastUtils.showShort("二维码");
                break;
            case R.id.butFB://我的发布
                startActivity(new Intent(getActivity(), MyReleaseActivity.class));
                break;
            case R.id.butZJS://我的转介绍
                startActivity(new Intent(getActivity(), MyReferralActivity.class));
                break;
            case R.id.butKS://我的扩散
                startActivity(new Intent(getActivity(), MyProliferationActivity.class));
                break;
            case R.id.butGZ://我的关注
                startActivity(new Intent(getActivity(), AttentionActivity.class));
                break;
            case R.id.butSC://我的收藏
                startActivity(new Intent(getActivity(), CollectionActivity.class));
                break;
            case R.id.butYHK://我的银行卡
                // Nothing happens until the profile has loaded.
                if (mineBean == null) {
                    return;
                }
                // Someone with is_personal "1" goes straight to the bank card screen, carrying
                // true_name and phone as extras. Anyone else first goes through the certification
                // query, whose reply opens a certification screen.
                if (mineBean.is_personal.equals("1")) {
                    Intent intent = new Intent(getActivity(), BankCardActivity.class);
                    intent.putExtra("true_name", mineBean.true_name);
                    intent.putExtra("phone", mineBean.phone);
                    startActivity(intent);
                } else {
                    selectPersonal();
                }
                break;
            case R.id.butDZ://我的地址
                // The intent_tag extra "mine" is passed to the address screen.
                startActivity(new Intent(getActivity(), ShippingAddressActivity.class).putExtra("intent_tag", "mine"));
                break;
            case R.id.butFX://分享
                getShareInfo();
                break;
            case R.id.butSZ://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.wodeDianPu://我的店铺
                Bundle bundle = new Bundle();
                // The shop page address combines seller_id and the session token and is handed to
                // MyWebView under the key "url". The coupon, order and cart cases below build
                // their addresses the same way with only the token.
                bundle.putString("url", "https://h5.shop.example/shops_index.html?id=" + mineBean.seller_id + "&token=" + ShareData.getToken());
                ActivityUtils.startActivity(bundle, MyWebView.class);
                break;
            case R.id.butYE://我的余额
                ActivityUtils.startActivity(BalanceActivity.class);
                break;
            case R.id.butYHQ://我的优惠券
                Bundle bundle1 = new Bundle();
                bundle1.putString("url", "https://h5.shop.example/Coupon.html?token=" + ShareData.getToken());
                ActivityUtils.startActivity(bundle1, MyWebView.class);
                break;
            case R.id.butGWDD://购物订单
                Bundle bundleDD = new Bundle();
                bundleDD.putString("url", "https://h5.shop.example/orderList.html?token=" + ShareData.getToken());
                ActivityUtils.startActivity(bundleDD, MyWebView.class);
                break;
            case R.id.butGWC://购物车
                Bundle bundleCart = new Bundle();
                bundleCart.putString("url", "https://h5.shop.example/Shopping-Cart.html?token=" + ShareData.getToken());
                ActivityUtils.startActivity(bundleCart, MyWebView.class);
                break;
            case R.id.imgSHI://认证
                // A value of "1" means the person is already certified, so the tap does nothing.
                // Putting the constant first makes a null flag count as not certified instead of
                // throwing.
                if (mineBean == null || "1".equals(mineBean.is_personal)) {
                    return;
                }
                selectPersonal();
                break;
            case R.id.imgQI:
                // The same check for the enterprise flag; otherwise the tap opens
                // CompanyCertification directly.
                if (mineBean == null || "1".equals(mineBean.is_enterprise)) {
                    return;
                }
                ActivityUtils.startActivity(CompanyCertification.class);
                break;
        }
    }

    /**
     * Sends the certification query with the session token. Its reply lands in handler case 2,
     * which chooses between the certification form and the certification display.
     */
    public void selectPersonal() {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/selectPersonal";
        params.params.put("token", ShareData.getToken());

        // obtainMessage(2) presets what to 2, and that number is the only thing the handler uses
        // to tell this reply from the others.
        NetTask netTask = new NetTask(handler.obtainMessage(2), params, SelectPersonal.class);
        netTask.execute();

        // The dialog is shown after execute and dismissed by the handler when any reply arrives.
        mineActivity.showProgressDialog("");
    }

    /**
     * Requests the share content; handler case 1 turns the reply into a dialog for choosing a
     * channel.
     */
    public void getShareInfo() {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/getShareInfo";
        params.params.put("token", ShareData.getToken());

        NetTask netTask = new NetTask(handler.obtainMessage(1), params, ShareInfo.class);
        netTask.execute();

        mineActivity.showProgressDialog("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume updates balance, counts and badges after returning from
        // screens opened by onClick, such as the certification pages.
        getIndex();
    }

    public void getIndex() {
        ClientParams params = new ClientParams();
        params.getMethod = "tools/getUserInfo";
        params.params.put("token", ShareData.getToken());
        // The user_id sent with the request is read from ShareData, next to the token.
        params.params.put("user_id", ShareData.getShareStringData("user_id"));

        NetTask netTask = new NetTask(handler.obtainMessage(0), params, MineBean.class);
        netTask.execute();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MineActivity activity = (MineActivity) getActivity();
            // Once the fragment is detached, the reply is ignored before the dialog is touched or
            // any view is updated.
            if (activity == null) {
                return;
            }
            activity.dismissProgressDialog();

            ResponseBody body = (ResponseBody) msg.obj;
            switch (msg.what) {
                case 0:
                    // The branch runs only when CommonUtils.dataStatus returns false for the
                    // reply's success flag and info; cases 1 and 2 use the same test.
                    if (!CommonUtils.dataStatus(body.base.success, body.base.info)) {
                        mineBean = (MineBean) body.obj;
                        // The name, avatar URL and nickname are stored in ShareData under fixed
                        // keys.
                        ShareData.setShareStringData("true_name", mineBean.true_name);
                        ShareData.setShareStringData("pic_url", mineBean.pic_url);
                        ShareData.setShareStringData("nickname", mineBean.name);
                        // The touxiang drawable shows both while loading and when the avatar URL
                        // fails.
                        GlideApp.with(getActivity()).load(mineBean.pic_url)
                                .placeholder(R.drawable.touxiang)
                                .error(R.drawable.touxiang)
                                .into(imageTX);
                        // Levels "1" to "3" pick renzheng1 to renzheng3. Any other value,
                        // including null, falls to renzheng4.
                        if ("1".equals(mineBean.is_guanjia_level)) {
                            imgRZ.setBackgroundResource(R.drawable.renzheng1);
                        } else if ("2".equals(mineBean.is_guanjia_level)) {
                            imgRZ.setBackgroundResource(R.drawable.renzheng2);
                        } else if ("3".equals(mineBean.is_guanjia_level)) {
                            imgRZ.setBackgroundResource(R.drawable.renzheng3);
                        } else {
                            imgRZ.setBackgroundResource(R.drawable.renzheng4);
                        }
                        // Name and category are joined with three spaces; for example "Li" and
                        // "Agent" become "Li   Agent".
                        tvName.setText(mineBean.name + "   " + mineBean.category);
                        tvGS.setText(mineBean.company_name);

                        tvYE.setText(mineBean.balance);
                        tvYHQ.setText(mineBean.prop_num);
                        tvZJS.setText(mineBean.introduce_num);
                        tvGZ.setText(mineBean.favorite_seller_num);

                        // The shop entry is visible only when is_seller is "1", and it is
                        // refreshed on every reply.
                        if ("1".equals(mineBean.is_seller)) {
                            wodeDianPu.setVisibility(View.VISIBLE);
                        } else {
                            wodeDianPu.setVisibility(View.GONE);
                        }
                        // shi1 marks a completed personal certification and shi an incomplete one;
                        // the qi pair below works the same way for enterprises.
                        if ("1".equals(mineBean.is_personal)) {
                            imgSHI.setBackgroundResource(R.drawable.shi1);
                        } else {
                            imgSHI.setBackgroundResource(R.drawable.shi);
                        }
                        if ("1".equals(mineBean.is_enterprise)) {
                            imgQI.setBackgroundResource(R.drawable.qi1);
                        } else {
                            imgQI.setBackgroundResource(R.drawable.qi);
                        }
                    }
                    break;
                case 1:
                    if (!CommonUtils.dataStatus(body.base.success, body.base.info)) {
                        final ShareInfo shareInfo = (ShareInfo) body.obj;
                        // Items come from the fenxiang array resource, and the tapped index picks
                        // the channel. Indexes other than 0 and 1 do nothing.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setItems(R.array.fenxiang, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0://短信
                                        // The SMS body is the share content and the download link
                                        // on two lines, for example "Join us\n" followed by the
                                        // link.
                                        Uri smsToUri = Uri.parse("smsto:");
                                        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                                        intent.putExtra("sms_body", shareInfo.content + "\n" + shareInfo.download_url);
                                        getActivity().startActivity(intent);
                                        break;
                                    case 1://微信
                                        // ShareSDK's one-key share is fixed to the WeChat friends
                                        // platform and filled with the title, text, image and
                                        // download link from the reply.
                                        OnekeyShare oks = new OnekeyShare();
                                        oks.setPlatform(Wechat.NAME);//设置分享的平台

                                        oks.disableSSOWhenAuthorize();

                                        oks.setTitle(shareInfo.title);
                                        oks.setText(shareInfo.content);
                                        oks.setImageUrl(shareInfo.img_url);//网络图片
                                        oks.setUrl(shareInfo.download_url);
                                        oks.show(getActivity());  //启动分享
                                        break;
                                }
                            }
                        });
                        builder.create().show();
                    }
                    break;
                case 2://查询个人认证
                    if (!CommonUtils.dataStatus(body.base.success, body.base.info)) {
                        SelectPersonal selectPersonal = (SelectPersonal) body.obj;
                        // StringUtils.isEmpty treats both null and "" as empty. An empty status
                        // opens the certification form with intent_tag "mine"; any other status
                        // opens the display screen.
                        if (StringUtils.isEmpty(selectPersonal.status)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("intent_tag", "mine");
                            ActivityUtils.startActivity(bundle, RealCertification.class);
                        } else {
                            ActivityUtils.startActivity(RealNameCertificationDisplay.class);
                        }
                    }
                    break;
            }
        }
    };
}
