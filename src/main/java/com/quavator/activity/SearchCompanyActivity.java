/*
 * Company search result screen. It takes the keyword from the launching intent, shows it in the
 * title and hosts CompanyDetailCompositeFragment for the results. Tapping the keyword opens
 * SearchActivity for a new search, and back closes this screen.
 */
package com.quavator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.base.BaseActivity;
import com.quavator.fragment.CompanyDetailCompositeFragment;

/**
 * 按关键字搜索公司
 */
public class SearchCompanyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_company);
        initView();
    }

    @Override
    protected void initView() {
        String keyWord = getIntent().getStringExtra("keyWord");
        // CompanyDetailCompositeFragment从MyApplication取关键字
        MyApplication.getApplication().setKeyWord(keyWord);
        TextView tv_keyword = (TextView) findViewById(R.id.keyword);
        tv_keyword.setText(keyWord);
        tv_keyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays in the back stack beneath the new search.
                startActivity(new Intent(SearchCompanyActivity.this, SearchActivity.class));
                overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
            }
        });
        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is added only after the keyword is stored. commitAllowingStateLoss lets the
        // commit go through even after state is saved, but that change is then not restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.search_company_content, new CompanyDetailCompositeFragment()).commitAllowingStateLoss();
    }
}
