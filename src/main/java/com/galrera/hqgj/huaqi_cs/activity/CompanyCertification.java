/*
 * Drives the first page of company certification. It collects text fields about the company and
 * its legal representative, a licence photo, an industry chosen in two levels, and a province,
 * city and district. On creation it requests the top-level industry list and starts a background
 * thread that parses the bundled city asset into the address picker's data. Picking a top-level
 * industry requests its subcategories, and that reply opens a second picker whose choice sets both
 * the category id and the trade label. The licence photo is chosen, decoded into a thumbnail and
 * uploaded, and the returned id is kept; submitting sends every field and, on success, opens the
 * second page. Each network reply reaches handlMessage under the message code its request used.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.SinglePicker;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.bean.TradeBean;
import com.galrera.hqgj.huaqi_cs.interfaces.UpLoadImageCallBack;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ImageLoader;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;
import com.galrera.hqgj.huaqi_cs.utils.UploadImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 企业资料
 */
public class CompanyCertification extends BaseActivity implements View.OnClickListener {
    /**
     * Thumbnail decoded from the last chosen photo. The upload callback puts it into the image
     * view when the upload returns, so it is assigned before the upload starts.
     */
    private Bitmap bmp = null;

    private ImageView image_one;//营业执照照片
    private LinearLayout mHand;//手持身份证
    private EditText company_name, mCode, mName, mIdcard, mPosition, mAddress;//公司名称，营业执照编号，法人姓名身份证号职位
    private TextView mTitle, mTrade;//行业
    private TextView mCity;

    /**
     * Filled only by a successful 102 reply. While it is null or empty, showFirstTrade shows
     * nothing, so the trade field does not respond until the top-level list has arrived.
     */
    private List<TradeBean> mFirstTrade = null;//1级行业
    /**
     * Replaced by each successful 103 reply. The second picker's listener reads it by index, so it
     * must be the same list the picker's names were built from.
     */
    private List<TradeBean> mSecendTrade = null;//2级

    /**
     * Id of the picked second-level industry, sent as "category". It stays empty until a
     * subcategory is picked in showTwoTrade.
     */
    private String getPid = "";
    /**
     * Upload id of the licence photo, set in the upload callback and sent as "licence". It is null
     * until an upload has returned.
     */
    private String imgId;

    /*地址*/
    private volatile ArrayList<Province> data;//地址
    /**
     * Area ids from the address picker, sent as province, city and district. They stay null until
     * an address is picked, and district becomes "0" for a city without counties.
     */
    private String getProvince, getCity, getDistrict;//省市区


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_certification);
        // Sizes the title bar to the full screen width and to the status bar height plus 48 dp.
        // For example, a 72 px status bar on a 3x screen gives 72 + 144 = 216 px. The next line
        // makes the status bar partly transparent with alpha 50.
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48)));
        BarUtils.setStatusBarAlpha(this, 50);
        initView();

        // The top-level industry list is requested once per creation. Its reply, code 102, is
        // stored in mFirstTrade.
        getFirstTrade();
    }


    /**
     * 请求1级行业
     */
    private void getFirstTrade() {
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "tools/getTopCategory";
        clientParams.params.put("token", ShareData.getToken());
        // Message code 102 selects the handler branch that stores the reply. The TypeToken passes
        // the ArrayList<TradeBean> type along with the request for the reply's list.
        NetTask netTask = new NetTask(handler.obtainMessage(102), clientParams, new TypeToken<ArrayList<TradeBean>>() {
        }.getType());
        netTask.execute();
    }


    @Override
    public void initView() {
        mTitle = (TextView) findViewById(R.id.title_txt);
        mTitle.setText("企业认证");

        image_one = findViewById(R.id.real_com_one);
        mHand = findViewById(R.id.com_cer_hand_ll);
        company_name = findViewById(R.id.real_com_company);
        mCode = findViewById(R.id.real_com_code);
        mName = findViewById(R.id.real_com_name);
        mIdcard = findViewById(R.id.real_com_idcard);
        mPosition = findViewById(R.id.real_com_position);
        mTrade = findViewById(R.id.real_com_trade);
        mAddress = findViewById(R.id.real_com_address);
        mCity = findViewById(R.id.real_com_ads);

        findViewById(R.id.com_cer_next).setOnClickListener(this);
        image_one.setOnClickListener(this);
        mCity.setOnClickListener(this);
        mTrade.setOnClickListener(this);

        /*初始化地址数据*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is filled before it is published, so onClick treats the null before
                // that as still loading. Parsing runs off the main thread because it reads and
                // parses the whole asset file.
                ArrayList<Province> list = new ArrayList<>();
                // json stays null when opening or reading the asset throws, because the exception
                // is only logged.
                String json = null;
                try {
                    json = cn.qqtheme.framework.util.ConvertUtils.toString(getAssets()
                            .open("city.json"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                list.addAll(JSON.parseArray(json, Province.class));
                // data is volatile, so the main thread, which reads it in onClick, sees the
                // finished list once this reference is assigned.
                data = list;
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view. Next validates and submits, the licence image opens the
        // selector with request code 101, the trade field opens the first picker, and the address
        // field opens the area picker.
        switch (v.getId()) {
            case R.id.com_cer_next:
                toRequestNext();//下一步
                break;
            case R.id.real_com_one:
                toTakePictureAuthority(101);
                break;
            case R.id.real_com_trade:
                showFirstTrade();
                break;
            case R.id.real_com_ads:
                // data is null until the loader has parsed the whole list. That state blocks the
                // address picker and shows a toast instead.
                if (data == null || data.size() == 0) {
                    ToastUtils.showShort("地址加载中...");
                    return;
                }
                getAddress();
                break;
        }
    }

    /**
     * 显示一级行业
     */
    private void showFirstTrade() {
        // Before a successful 102 reply, tapping the trade field does nothing.
        if (mFirstTrade != null && mFirstTrade.size() > 0) {
            // Names are copied in list order, so a picker index is also an index into mFirstTrade.
            String[] names = new String[mFirstTrade.size()];
            for (int i = 0; i < mFirstTrade.size(); i++) {
                names[i] = mFirstTrade.get(i).name;
            }
            SinglePicker picker = new SinglePicker<>(this, names);
            picker.setCanceledOnTouchOutside(false);
            picker.setTextSize(16);
            picker.setOnItemPickListener(new SinglePicker.OnItemPickListener() {
                @Override
                public void onItemPicked(int i, Object item) {
                    // Index i matches mFirstTrade because names was built from it in the same
                    // order. Picking here only requests the subcategories; the trade field is
                    // filled later, in showTwoTrade.
                    requestTwoTrade(i);
                }
            });
            picker.show();
        }
    }

    /**
     * 请求2级行业
     *
     * @param position
     */
    private void requestTwoTrade(int position) {
        ClientParams clientParams = new ClientParams();
        clientParams.getMethod = "tools/getSubCategory";
        clientParams.params.put("token", ShareData.getToken());
        // The picked top-level id is sent as pid. The reply, code 103, replaces mSecendTrade and
        // opens the second picker from handlMessage.
        clientParams.params.put("pid", mFirstTrade.get(position).id);
        NetTask netTask = new NetTask(handler.obtainMessage(103), clientParams, new TypeToken<ArrayList<TradeBean>>() {
        }.getType());
        netTask.execute();
    }


    /**
     * 获取城市
     */
    private void getAddress() {
        AddressPicker picker = new AddressPicker(this, data);
        // The picker opens with the given province and city preselected and no county.
        picker.setSelectedItem("河北", "石家庄", "");
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                getProvince = province.getAreaId();
                getCity = city.getAreaId();
                // A city without counties sends district "0" and labels only province and city.
                // Otherwise the county's id is used and its name is appended, so province A, city
                // B and county C give the label "ABC".
                if (city.getCounties().size() != 0) {
                    getDistrict = county.getAreaId();
                    mCity.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                } else {
                    getDistrict = "0";
                    mCity.setText(province.getAreaName() + city.getAreaName());
                }
            }
        });
        picker.show();
    }

    /**
     * 下一步前的准备
     */
    private void toRequestNext() {
        // Checks only the seven text views. The trade label is empty until a subcategory is
        // picked, because only showTwoTrade sets it.
        if (ObjectUtils.isEmpty(company_name.getText().toString()) || ObjectUtils.isEmpty(mCode.getText().toString()) || ObjectUtils.isEmpty(mName.getText().toString()) || ObjectUtils.isEmpty(mIdcard.getText().toString()) || ObjectUtils.isEmpty(mPosition.getText().toString()) || ObjectUtils.isEmpty(mTrade.getText().toString()) || ObjectUtils.isEmpty(mAddress.getText().toString())) {
            ToastUtils.showShort("请填写完整资料");
        } else {
            ClientParams clientParams = new ClientParams();
            clientParams.getMethod = "tools/enterpriseOne";
            clientParams.params.put("token", ShareData.getToken());
            clientParams.params.put("name", company_name.getText().toString());
            clientParams.params.put("licence", imgId);
            clientParams.params.put("licence_num", mCode.getText().toString());
            clientParams.params.put("legal_name", mName.getText().toString());
            clientParams.params.put("idcard", mIdcard.getText().toString());
            clientParams.params.put("position", mPosition.getText().toString());
            clientParams.params.put("category", getPid);
            clientParams.params.put("address", mAddress.getText().toString());
            clientParams.params.put("province", getProvince);
            clientParams.params.put("city", getCity);
            clientParams.params.put("district", getDistrict);
            // No reply type is given here, because branch 101 reads only the base success and info
            // fields. The progress dialog is shown after execute, and handlMessage dismisses it
            // for every reply.
            NetTask netTask = new NetTask(handler.obtainMessage(101), clientParams);
            netTask.execute();
            showProgressDialog("正在请求数据...");
        }
    }


    /**
     * 上传图片
     */
    private void toTakePictureAuthority(int requestCode) {
        // Opens the image selector for a single choice. The result comes back to onActivityResult
        // with the same request code.
        MultiImageSelector.create()
                .single()
                .start(this, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection returns early and leaves bmp, the preview and imgId as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The selector returns its paths under "select_result". In single mode only the first
        // entry is used.
        List<String> lst = data.getStringArrayListExtra("select_result");
        String path = lst.get(0);

        try {
            // Decodes a down-sampled bitmap for the preview using the sizes 120 and 200. A failure
            // is only logged and leaves bmp at its previous value.
            bmp = ImageLoader.decodeSampledBitmapFromResource(path, 120, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }


        switch (requestCode) {
            case 101:
                // Only request code 101 uploads. The tag 101 comes back in the callback, which
                // uses it to pick the licence image view.
                new UploadImage(CompanyCertification.this, mCallBack).toUpload(path, 101);
                break;
            case 102:
                break;
            case 103:
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片回调
     */
    UpLoadImageCallBack mCallBack = new UpLoadImageCallBack() {
        @Override
        public void upLoadResult(int tag, String imgResultId) {
            // Tag 101 is the only case. It shows the thumbnail decoded before the upload and
            // stores the returned id for submission.
            switch (tag) {
                case 101:
                    image_one.setImageBitmap(bmp);
                    imgId = imgResultId;
                    break;
            }
        }
    };


    @Override
    public void handlMessage(Message msg) {
        // The dialog is dismissed before branching, so every reply closes it, including failures
        // and replies from requests that never showed it.
        dismissProgressDialog();
        ResponseBody response = (ResponseBody) msg.obj;
        switch (msg.what) {
            case 101:
                // When dataStatus returns true, the branch returns without acting. Otherwise the
                // second page opens and receives the incoming intent_tag unchanged.
                if (CommonUtils.dataStatus(response.base.success, response.base.info))
                    return;
                Bundle bundle = new Bundle();
                bundle.putString("intent_tag", getIntent().getStringExtra("intent_tag"));
                ActivityUtils.startActivity(bundle, CompanyCertificationTwo.class);
                break;
            case 102://1级行业
                if (CommonUtils.dataStatus(response.base.success, response.base.info))
                    return;
                // Stored only; the first picker is not opened here but on the next tap of the
                // trade field.
                mFirstTrade = response.list;
                break;
            case 103://2级行业
                if (CommonUtils.dataStatus(response.base.success, response.base.info))
                    return;
                mSecendTrade = response.list;
                // The second picker opens straight from the reply, so one tap of the trade field
                // leads through both levels.
                showTwoTrade();
                break;
        }
    }

    /**
     * 显示2级行业列表
     */
    private void showTwoTrade() {
        // An empty subcategory list shows no picker, so mTrade and getPid keep their previous
        // values.
        if (mSecendTrade != null && mSecendTrade.size() > 0) {
            final String[] names = new String[mSecendTrade.size()];
            for (int i = 0; i < mSecendTrade.size(); i++) {
                names[i] = mSecendTrade.get(i).name;
            }
            SinglePicker picker = new SinglePicker<>(this, names);
            picker.setCanceledOnTouchOutside(false);
            picker.setTextSize(16);
            picker.setOnItemPickListener(new SinglePicker.OnItemPickListener() {
                @Override
                public void onItemPicked(int i, Object item) {
                    // The id and the label are both taken from index i, so the category sent
                    // matches the label shown.
                    getPid = mSecendTrade.get(i).id;
                    mTrade.setText(names[i]);
                }
            });
            picker.show();
        }
    }
}
