/*
 * Withdraws balance either to a bank card or to the account stored under alipay_user. Each onStart
 * fetches the bank card list, and the reply (what 101) builds a BalanceBankAdapter that shares the
 * mTag flag list with this activity. Tapping a card or check_img sets mType and rewrites mTag so
 * that at most one option shows as chosen. The tixian button runs outputMoney, which checks the
 * amount and the chosen option and then posts the transfer; reply 102 shows a toast and closes the
 * screen. mType, mBankId, mList and mTag are the state these handlers share.
 */
package com.galrera.hqgj.huaqi_cs.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.activity.BaseActivity;
import com.galrera.hqgj.huaqi_cs.mine.adapter.BalanceBankAdapter;
import com.galrera.hqgj.huaqi_cs.mine.bean.BankBean;
import com.galrera.hqgj.huaqi_cs.net.ClientParams;
import com.galrera.hqgj.huaqi_cs.net.NetTask;
import com.galrera.hqgj.huaqi_cs.net.ResponseBody;
import com.galrera.hqgj.huaqi_cs.utils.CommonUtils;
import com.galrera.hqgj.huaqi_cs.utils.ShareData;

import java.util.ArrayList;
import java.util.List;

/*
* 提现界面
* */
public class BalanceExtract extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private RecyclerView mRecyclerView;
    /**
     * Created in the list reply and null before it, which is why onClick checks mTag before
     * touching the adapter.
     */
    BalanceBankAdapter mAdapter;
    private ImageView mAliImg;
    private EditText mMoney;
    /**
     * Selection flags passed to the adapter by reference. The click handlers clear and refill this
     * same list and then notify the adapter, rather than building a new adapter.
     */
    private List<Boolean> mTag=new ArrayList<>();
    private RadioGroup mRadioGroup;
    /**
     * null until an option is picked. "1" means the alipay_user account and "2" means a bank card;
     * outputMoney refuses to send while this is null.
     */
    private String mType=null;
    /**
     * Id of the last tapped card, sent as account_id when mType is "2".
     */
    private String mBankId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_extract);
        findViewById(R.id.title_ll).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(48f)));
        BarUtils.setStatusBarAlpha(this,50);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        toRequest();
    }

    private void toRequest()
    {
        ClientParams params=new ClientParams();
        params.getMethod="tools/bankcardList";
        params.params.put("token",ShareData.getToken());
        // The TypeToken gives the list type for the reply, which handlMessage reads from body.list
        // under what 101.
        new NetTask(handler.obtainMessage(101),params,new TypeToken<ArrayList<BankBean>>(){}.getType()).execute();
        showProgressDialog("正在请求数据...");
    }

    @Override
    public void initView() {
        mTitle = (TextView) findViewById(R.id.title_txt);
        mTitle.setText("提现");
        mRecyclerView = (RecyclerView) findViewById(R.id.balance_extract_recycler);
        mMoney = (EditText) findViewById(R.id.money);
        mAliImg = (ImageView) findViewById(R.id.check_img);
        mAliImg.setOnClickListener(this);
        findViewById(R.id.tixian).setOnClickListener(this);
    }
    /**
     * Cards from the latest list reply. Both click handlers read it, to size the flag list and to
     * find the tapped card's id.
     */
    List<BankBean> mList;
    @Override
    public void handlMessage(Message msg) {
        dismissProgressDialog();
        ResponseBody body=(ResponseBody)(msg.obj);
        switch (msg.what)
        {
            case 101:
                if (CommonUtils.dataStatus(body.base.success, body.base.info))
                    return;
                mList = body.list;
                // Adds one false flag per card so that no option starts out selected.
                for (int i=0;i<mList.size();i++) {
                    mTag.add(false);
                }
                LinearLayoutManager layoutManager=new LinearLayoutManager(this);
                mRecyclerView.setLayoutManager(layoutManager);
                mAdapter = new BalanceBankAdapter(mTag,R.layout.balance_bank_item, mList);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Picking a card switches to type "2", stores the card's id and sets
                        // check_img back to unselected.
                        mType="2";
                        mBankId = mList.get(position).id;

                        mAliImg.setBackgroundResource(R.drawable.unselected);
                        mTag.clear();
                        // Rebuilds the flags with true only at the tapped position. For example,
                        // three cards and position 1 give [false, true, false].
                        for (int i=0;i<mList.size();i++){
                            if (position==i){
                                mTag.add(true);
                            }else {
                                mTag.add(false);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case 102:
                if (CommonUtils.dataStatus(body.base.success, body.base.info))
                    return;
                // Success closes the screen. A failed reply returns earlier and leaves the form as
                // entered.
                ToastUtils.showShort("提现转账成功");
                finish();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_img:
                // Type "1" selects the alipay_user account. mTag only has entries once a list
                // reply has set mList and mAdapter, so the size check below keeps both from being
                // used before then.
                mType="1";
                //设置false的背景
                if (mTag.size()!=0){
                    mTag.clear();
                    for (int i=0;i<mList.size();i++){
                        mTag.add(false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                mAliImg.setBackgroundResource(R.drawable.selected);
                break;
            case R.id.tixian:
                outputMoney();
                break;
        }
    }

    //提现转账
    private void outputMoney() {
        //判断是否输入提现金额,
        if (ObjectUtils.isEmpty(mMoney.getText().toString())){
            // Only emptiness is checked here, and the amount text is sent as typed.
            ToastUtils.showShort("请输入提现金额");
            return;
        }
        //判断提现方式
        if (mType==null){
            ToastUtils.showShort("请选择提现方式");
            return;
        }
        // For type "1", accountId comes from the stored alipay_user value, where "0" counts as not
        // bound. For any other type it comes from mBankId.
        String accountId = null;
        if (mType.equals("1")){
            //支付宝提现
            if (ShareData.getShareStringData("alipay_user").equals("0")){
                ToastUtils.showShort("未绑定支付宝账户");
                return;
            }else {
                accountId=ShareData.getShareStringData("alipay_user");
            }
        }else {
            //银行卡提现
            accountId=mBankId;
        }
        // what 102 routes the reply to handlMessage. No result type is passed, and only body.base
        // is read there.
        ClientParams params=new ClientParams();
        params.getMethod="tools/transferAccounts";
        params.params.put("token",ShareData.getToken());
        params.params.put("money",mMoney.getText().toString());
        params.params.put("type",mType);
        params.params.put("account_id",accountId);
        new NetTask(handler.obtainMessage(102),params).execute();
        showProgressDialog("正在请求数据...");
    }
}
