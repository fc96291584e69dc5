/*
 * Main tab screen that switches between four fragments (home, business, businessmen, mine) under
 * one container and highlights the matching bottom icon and label. On creation it logs into
 * Tencent IM when the network is usable, sets the JPush alias to the stored user_id, shows tab 0
 * and asks the server for version info. The update reply comes back through handlMessage as
 * message 101 and is kept in bean. If status is 1, the update dialog opens at once when camera and
 * storage permissions are held; otherwise it opens from onPermissionsGranted after the
 * EasyPermissions request. onActivityResult can jump straight to tab 2 in redirect mode, and a
 * double back press sends the app to the home screen.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.bean.UpdateBean;
import com.galrera.hqgj.huaqi_cs.business.fragment.BusinessFragment;
import com.galrera.hqgj.huaqi_cs.businessmen.fragment.BusinessmenFragment;
import com.galrera.hqgj.huaqi_cs.homepage.fragment.HomePageFragment;
import com.galrera.hqgj.huaqi_cs.mine.fragment.MineFragment;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.IsWebCanBeUse;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.galrera.hqgj.huaqi_cs.utils.UpdateUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MineActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks
{
    /**
     * Initialised with the activity; every tab switch opens a new transaction on this one manager.
     */
    FragmentManager fragmentManager=getSupportFragmentManager();         //获取fragment管理器
    ArrayList<Fragment> fragmentList=new ArrayList<>();                  //建立fragment存储集合
    /**
     * Each fragment field stays null until its tab is first opened, so null means "not yet added
     * to the container" for changeFragment and hideFragments.
     */
    BusinessmenFragment businessmenFragment;
    HomePageFragment homePageFragment;
    BusinessFragment businessFragment;
    MineFragment mineFragment;
    ImageView imgHomepage,imgBusiness,imgBusinessmen,imgMine;
    TextView tvHomepage ,tvBusiness ,tvBusinessmen,tvMine;
    /**
     * Kept in a field because onPermissionsGranted runs later and needs the download url from the
     * same reply.
     */
    UpdateBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // The IM login runs only when the network check passes, using user_id and im_sig from
        // ShareData; both callbacks are empty, so a failed login is not reported.
        if(IsWebCanBeUse.isWebCanBeUse(MineActivity.this)){
            TIMManager.getInstance().login(ShareData.getShareStringData("user_id"), ShareData.getShareStringData("im_sig"), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    //错误码code和错误描述desc，可用于定位请求失败原因
                }
                @Override
                public void onSuccess() {

                }
            });
        }
        // Must run before changeFragment, because clearSelection and the tab branches write to the
        // views that initView looks up.
        initView();
        changeFragment(0,false); //打开界面显示首页
        // The push alias is the stored user_id, with sequence number 1.
        JPushInterface.setAlias(this,1,ShareData.getShareStringData("user_id"));
        toRequestUpdate();
    }

    /**
     * Sends the session token and the installed version name to public/getVersion so the server
     * can decide whether a newer build exists.
     */
    private void toRequestUpdate() {
        ClientParams cp = new ClientParams();
        cp.getMethod = "public/getVersion";
        cp.params.put("token",ShareData.getToken());
        cp.params.put("id",AppUtils.getAppVersionName());
        LogUtils.d(AppUtils.getAppVersionName());
        // The reply is delivered as a message with what 101, which is the case handlMessage
        // matches.
        new NetTask(handler.obtainMessage(101), cp, UpdateBean.class).execute();
    }

    @Override
    public void initView()
    {
        imgHomepage=findViewById(R.id.imgHomepage);
        imgBusiness=findViewById(R.id.imgBusiness);
        imgBusinessmen=findViewById(R.id.imgBusinessmen);
        imgMine=findViewById(R.id.imgMine);
        tvHomepage =findViewById(R.id.tvHomepage);
        tvBusiness =findViewById(R.id.tvBusiness);
        tvBusinessmen=findViewById(R.id.tvBusinessmen);
        tvMine=findViewById(R.id.tvMine);
        findViewById(R.id.homepageButton).setOnClickListener(this);
        findViewById(R.id.businessButton).setOnClickListener(this);
        findViewById(R.id.businessmenButton).setOnClickListener(this);
        findViewById(R.id.mineButton).setOnClickListener(this);
        // The fragment fields are still null here, so the list receives four nulls; tab switching
        // works through the fields, not through this list.
        fragmentList.add(homePageFragment);
        fragmentList.add(businessFragment);
        fragmentList.add(businessmenFragment);
        fragmentList.add(mineFragment);
    }

    /**
     * The dialog can't be dismissed by touching outside it or pressing back, so the user must
     * choose. Update hands the url to UpdateUtil to download, and Cancel only closes the dialog.
     */
    private void toUpdateApk(final String url) {
        new MaterialDialog.Builder(MineActivity.this)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .title("更新信息")
                .positiveText("更新")
                .negativeText(R.string.cancel)
                .content("发现新版本")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        UpdateUtil updateUtil = new UpdateUtil(MineActivity.this,url);
                        updateUtil.downLoadApk();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void handlMessage(Message msg) {
        ResponseBody data = (ResponseBody) msg.obj;
        if(msg.what==101){
            boolean isStatus = CommonUtils.dataStatus(data.base.success,data.base.info);
            if(isStatus){
                return;
            }
            bean = (UpdateBean) data.obj;
            // Only status 1 offers an update; any other status leaves the screen unchanged.
            if(bean.status==1){
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // With both permissions held, the dialog opens now. Otherwise they are requested
                // with request code 0, and the answer reaches onPermissionsGranted or
                // onPermissionsDenied through onRequestPermissionsResult.
                if (EasyPermissions.hasPermissions(this, perms)) {
                    toUpdateApk(bean.url);
                }else{
                    EasyPermissions.requestPermissions(this,
                            "获取必要的权限",
                            0,
                            perms);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each bottom button to the tab index that changeFragment expects: home 0, business
        // 1, businessmen 2, mine 3.
        switch (v.getId())
        {case R.id.homepageButton: changeFragment(0,false);break;  //点击首页按钮
         case R.id.businessButton: changeFragment(1,false);break;  //点击商机按钮
         case R.id.businessmenButton: changeFragment(2,false);break;  //点击人脉按钮
         case R.id.mineButton: changeFragment(3,false);break;}  //点击我的界面
    }
    /**
     * Resets all four icons and labels, hides every fragment created so far, then highlights the
     * chosen tab and adds its fragment on first use or shows it again, all in one committed
     * transaction. For example, type 1 after tab 0 hides the home fragment, colours the business
     * icon and either adds or shows businessFragment.
     */
    public void changeFragment(int type, boolean isRedirect)
    {
        clearSelection();
        FragmentTransaction transaction= fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch(type)
        {case 0: imgHomepage.setImageDrawable(getResources().getDrawable(R.drawable.shouyexuanzhong));
                tvHomepage.setTextColor(getResources().getColor(R.color.colorTheme));
                if(homePageFragment == null){
                    homePageFragment=new HomePageFragment();
                    transaction.add(R.id.fragmentlayout, homePageFragment);
                }
                else {
                    transaction.show(homePageFragment);
                }
                onResume();
                break;

         case 1: imgBusiness.setImageDrawable(getResources().getDrawable(R.drawable.shangjixuanzhong));
                tvBusiness.setTextColor(getResources().getColor(R.color.colorTheme));
                if (businessFragment==null) {
                    businessFragment = new BusinessFragment();
                    transaction.add(R.id.fragmentlayout, businessFragment);}
                else {
                    transaction.show(businessFragment);
                    }
                onResume();
                break;

         case 2: imgBusinessmen.setImageDrawable(getResources().getDrawable(R.drawable.renmaixuanzhong));
                tvBusinessmen.setTextColor(getResources().getColor(R.color.colorTheme));
                if(businessmenFragment==null) {
                    // The redirect flag reaches the fragment through its constructor when the
                    // fragment is first created. If the fragment already exists, pageTwo is called
                    // instead when isRedirect is true.
                    businessmenFragment = new BusinessmenFragment(isRedirect);
                    transaction.add(R.id.fragmentlayout, businessmenFragment);}
                else {
                    transaction.show(businessmenFragment);
                    if (isRedirect) businessmenFragment.pageTwo();
                    }

                break;

         case 3: imgMine.setImageDrawable(getResources().getDrawable(R.drawable.wodexuanzhong));
                tvMine.setTextColor(getResources().getColor(R.color.colorTheme));
                if(mineFragment==null) {
                    mineFragment=new MineFragment();
                    transaction.add(R.id.fragmentlayout, mineFragment);}
                else{transaction.show(mineFragment);}
                onResume();
                break;
        }
        // One commit applies the hide calls and the add/show together, so only the chosen fragment
        // stays visible.
        transaction.commit();
    }

    /**
     * Returns every tab to its unselected drawable and grey text, so the switch step only has to
     * colour the one chosen tab.
     */
    private void clearSelection()
    {//清空上一个界面
        imgHomepage.setImageDrawable(getResources().getDrawable(R.drawable.shouye));
        imgBusiness.setImageDrawable(getResources().getDrawable(R.drawable.shangji));
        imgBusinessmen.setImageDrawable(getResources().getDrawable(R.drawable.renmai));
        imgMine.setImageDrawable(getResources().getDrawable(R.drawable.wode));
        tvHomepage.setTextColor(getResources().getColor(R.color.colorGrayMore));
        tvBusiness.setTextColor(getResources().getColor(R.color.colorGrayMore));
        tvBusinessmen.setTextColor(getResources().getColor(R.color.colorGrayMore));
        tvMine.setTextColor(getResources().getColor(R.color.colorGrayMore));
    }
    /**
     * Hides only fragments that already exist; fragments that were never created are skipped by
     * the null checks.
     */
    private void hideFragments(FragmentTransaction transaction)
    {//隐藏已经展示的界面
        if(homePageFragment!=null){transaction.hide(homePageFragment);}
        if(businessFragment!=null){transaction.hide(businessFragment);}
        if(businessmenFragment!=null){transaction.hide(businessmenFragment);}
        if(mineFragment!=null){transaction.hide(mineFragment);}
    }
    /**
     * Time of the last back press that showed the toast. Starting at 0 means the first press is
     * always more than 2000 ms later and shows the toast.
     */
    private long exitTime = 0;
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // A second press within 2000 ms leaves the app. For example, a first press at t=10000
            // stores 10000; a press at 11500 is 1500 ms later and leaves, while a press at 12500
            // shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Starts the launcher home screen instead of finishing, so this activity and its
                // task stay in the background.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
            // The back event is consumed in both branches, so the default finish never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions uses the grant results to call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        toUpdateApk(bean.url);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1001 is what MyWebView sets when its page calls toJumpActivity(101). Together
        // with request code 1000, it opens tab 2 with isRedirect true.
        if(requestCode==1000&&resultCode==1001){
            changeFragment(2,true);
        }
    }
}
