/*
 * Shows a two-column grid of RecommendBean items built locally, with no network request, which is
 * why handlMessage is empty. addDatas must run before initView, because the adapter is created
 * with mDatas and would otherwise receive null.
 */
package com.galrera.hqgj.huaqi_cs.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.adapter.RecommendAdapter;
import com.galrera.hqgj.huaqi_cs.bean.RecommendBean;
import com.galrera.hqgj.huaqi_cs.views.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class Recommend extends BaseActivity{

  private RecyclerView mRecyclerView;
  private List<RecommendBean> mDatas;
  private RecommendAdapter mAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recommend);
    View statusbar = findViewById(R.id.title_ll);
    ViewGroup.LayoutParams lp ;
    lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(), BarUtils.getStatusBarHeight()+ConvertUtils.dp2px(48));
    statusbar.setLayoutParams(lp);
    BarUtils.setStatusBarAlpha(this,50);
    addDatas();
    initView();
  }

  /**
   * Builds ten beans named with the prefix and their index, from "名字 0" to "名字 9".
   */
  private void addDatas() {
    mDatas = new ArrayList<>();
    for (int i=0;i<10;i++) {
      RecommendBean bean = new RecommendBean();
      bean.setName("名字 "+i);
      mDatas.add(bean);
    }
  }
  @Override
  public void initView() {
    mRecyclerView = findViewById(R.id.recommend_recycler);
    // Two spans per row, so the ten items fill five rows.
    mRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
    mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(10, 2));
    mAdapter = new RecommendAdapter(R.layout.recommend_item,mDatas);
    mRecyclerView.setAdapter(mAdapter);

  }

  /**
   * This activity sends no messages, so there is nothing to handle.
   */
  @Override
  public void handlMessage(Message msg) {

  }
}
