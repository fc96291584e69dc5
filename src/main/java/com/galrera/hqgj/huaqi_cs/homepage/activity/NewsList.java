/*
 * An activity that only inflates activity_news_list; it has no views to bind, no requests and no
 * message handling.
 */
package com.galrera.hqgj.huaqi_cs.homepage.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galrera.hqgj.huaqi_cs.R;

public class NewsList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
    }
}
