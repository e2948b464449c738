/*
 * Shows a product's details by hosting a ProductDetailsFragment in the product_content container.
 * The product id held by the application object is handed to the fragment as its "QRScan"
 * argument, and the "flag" extra, read in initView, is exposed through getFlag. The back key first
 * closes the fragment's enlarged photo view before it leaves the activity.
 */
package com.quavator.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.base.BaseActivity;
import com.quavator.fragment.ProductDetailsFragment;

/**
 * 产品详情
 */

public class ProductDetailsActivity extends BaseActivity {
    private View view;
    private Context context;
    /**
     * 记录产品页面由哪里进入
     */
    private String flag;
    /**
     * Created in initView. onBackPressed reads this fragment's public views and animation
     * directly, so it must be set before back is handled.
     */
    ProductDetailsFragment productDetailsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater)
                getSystemService
                        (
                                Context.LAYOUT_INFLATER_SERVICE
                        );
        if (view == null) {
            view = inflater.inflate(R.layout.product_view, null, true);
        }
        context = this;
        setContentView(view);
        initView();
    }

    @Override
    public void initView() {
        flag = getIntent().getStringExtra("flag");
        String QRScan = MyApplication.getApplication().getProductId();
        if (QRScan != null) {
            MyApplication.getApplication().setProductId(QRScan);

        }
        productDetailsFragment = new ProductDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("QRScan", QRScan);
        productDetailsFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go through even after the activity state is
        // saved, but then the change may not survive a restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.product_content, productDetailsFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // While the detail overlay is visible, back hides it, animates the photo back to mInfo and
        // moves the main pager to the page shown in the detail pager, so the activity stays open.
        if (productDetailsFragment.mDetailRelativeLayout.getVisibility() == View.VISIBLE) {
            productDetailsFragment.mDetailRelativeLayout.startAnimation(productDetailsFragment.out);
            productDetailsFragment.mDetailRelativeLayout.setVisibility(View.GONE);
            productDetailsFragment.mDetailPhotoView.animaTo(productDetailsFragment.mInfo, new Runnable() {
                @Override
                public void run() {

                }
            });
            productDetailsFragment.mViewPager.setCurrentItem(productDetailsFragment.mDetailViewPager.getCurrentItem());
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public String getFlag() {
        return flag;
    }
}
