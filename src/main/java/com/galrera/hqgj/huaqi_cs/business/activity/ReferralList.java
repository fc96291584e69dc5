/*
 * Shows the activity_referral_list layout only, with no title-bar sizing, view binding or network
 * calls.
 */
package com.galrera.hqgj.huaqi_cs.business.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galrera.hqgj.huaqi_cs.R;

public class ReferralList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_list);
    }
}
