/*
 * Hosts CompanyDetailsFragment in the company_content container and hands it the QRScan intent
 * extra through its arguments bundle.
 */
package com.quavator.activity;

import android.os.Bundle;

import com.quavator.R;
import com.quavator.base.BaseActivity;
import com.quavator.fragment.CompanyDetailsFragment;

/**
 * 店铺详情
 */
public class CompanyDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_details);
        initView();
    }

    @Override
    protected void initView() {
        CompanyDetailsFragment companyDetailsFragment = new CompanyDetailsFragment();
        // 从搜索结果进入时没有QRScan，店铺由MyApplication中的搜索结果给出
        Bundle bundle = new Bundle();
        // When the intent has no QRScan extra, the key is still stored, with a null value.
        bundle.putString("QRScan", getIntent().getStringExtra("QRScan"));
        companyDetailsFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go through even after state is saved, at the
        // cost of the transaction not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.company_content, companyDetailsFragment).commitAllowingStateLoss();
    }
}
