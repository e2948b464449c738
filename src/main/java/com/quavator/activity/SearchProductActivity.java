/*
 * Shows product search results under three sort tabs: composite, price (which alternates between
 * ascending and descending) and sales volume. Each tab is a fragment placed in
 * products_details_content. initView reads the search source from the application object and,
 * depending on it, takes the keyword and category number from intent extras, the "config"
 * preferences, or a bundle of shop data. It copies the keyword and any shop filter onto the
 * application object and installs a composite fragment. initData then reapplies the tab kept in
 * pageShowState through one of the set*Show methods, which share the transaction field with
 * onClick.
 */
package com.quavator.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.adapter.SearchProductAdapter;
import com.quavator.base.BaseActivity;
import com.quavator.bean.HomeTradeCategoryDTO;
import com.quavator.bean.SearchGooodsBean;
import com.quavator.fragment.ProductsDetailCompositeFragment;
import com.quavator.fragment.ProductsDetailPriceDownFragment;
import com.quavator.fragment.ProductsDetailPriceUpFragment;
import com.quavator.fragment.ProductsDetailSalesVolumeFragment;
import com.quavator.util.ImageUtil;
import com.quavator.util.LogUtil;
import com.quavator.util.LogUtils;

public class SearchProductActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "SearchProductActivity";

    private TextView tvComposite;
    private TextView tvPrice;
    private ImageView iconPrice;
    private TextView tvSalesVolume;
    private TextView tvKeyWord;
    private PullToRefreshListView searchProListView;
    private SearchProductAdapter searchProductAdapter;
    public FragmentTransaction transaction;
    private FrameLayout products_details_content;
    /**
     * Price sort direction for the next price tap: 0 opens the ascending fragment, 1 opens the
     * descending one. Showing the composite tab resets it to 0.
     */
    private int priceState;
    public Context context;
    private PopupWindow popupWindow;
    /**
     * Read from the application object in initView. It decides where keyword and categoryNo come
     * from: 0 uses the intent keyword, 3 and 4 use the intent or saved preferences, and 1 and 2
     * use shop extras. The values 3 and 4 also cause categoryNo to be passed to every fragment.
     */
    private int searchFrom;
    private String keyword;
    private String categoryNo;
    private HomeTradeCategoryDTO.Data2 data2;
    private SearchGooodsBean.SubChildNodeEntity entity;
    private ImageView search_img;
    private TextView tv_keyword;
    private LinearLayout rg_title_m;
    private LinearLayout select_text;
    private TextView tvCategory;
    //页面显示参数
    private final int SHOW_COMPOSITE_PAGE = 1;
    private final int SHOW_PRIC_PAGE = 2;
    private final int SHOW_SALES_VOLUME_PAGE = 3;
    /**
     * Saved in onSaveInstanceState and read back in onCreate, so a recreated activity reopens the
     * same tab. Both 0 and SHOW_COMPOSITE_PAGE lead to the composite tab in initData.
     */
    private int pageShowState = 0; //默认显示综合页面
    private ImageButton imgBtnBack;
    private SharedPreferences preferences;
    private String shopId = null;
    private String cuscategoryid = null;
    /**
     * False only for the shop sources 1 and 2. In that case the search-type selector and the sort
     * tab bar are hidden.
     */
    public boolean is_show = true;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.Info("onCreate", "调用onCreate");
        setContentView(R.layout.main_search_product);
        // Restored before initView and initData run, so initData switches to the tab that was
        // showing.
        if (savedInstanceState != null) {
            pageShowState = savedInstanceState.getInt("pageShowState");
        }
        context = this;
        // initView must run first: it finds the views and sets searchFrom, keyword and categoryNo,
        // which the set*Show methods called from initData depend on.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        String url = "http://gsc.example/search/productList?start=0&rows=20&keyword="
                + keyword + "&city=重庆市";

        switch (pageShowState) {
            case 0:
            // A state of 0 (never set) falls through to the composite tab.
            case SHOW_COMPOSITE_PAGE:
                setCompositPageShow();
                break;
            case SHOW_PRIC_PAGE:
                setPricePageShow();
                break;
            case SHOW_SALES_VOLUME_PAGE:
                // The sales tab is selected from here when a restored pageShowState holds
                // SHOW_SALES_VOLUME_PAGE.
                setSalesVolumeShow();
                break;
        }


    }

    @Override
    protected void initView() {
        searchProListView = (PullToRefreshListView) findViewById(R.id.list_products);
        select_text = (LinearLayout) findViewById(R.id.select_text);
        tvCategory =  (TextView) findViewById(R.id.tv_category);
        tv_keyword = (TextView) findViewById(R.id.keyword);
        rg_title_m = (LinearLayout) findViewById(R.id.rg_title_m);
        search_img = (ImageView) findViewById(R.id.search_img);
        tvComposite = (TextView) findViewById(R.id.composite);
        tvPrice = (TextView) findViewById(R.id.price);
        iconPrice = (ImageView) findViewById(R.id.icon_price);
        tvSalesVolume = (TextView) findViewById(R.id.sales_volume);
        tvComposite.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        tvSalesVolume.setOnClickListener(this);

        tvComposite.setTextColor(getResources().getColor(R.color.pressed_blue));
        tvPrice.setTextColor(getResources().getColor(R.color.gray));
        tvSalesVolume.setTextColor(getResources().getColor(R.color.gray));

        tvKeyWord = (TextView) findViewById(R.id.keyword);
        products_details_content = (FrameLayout) findViewById(R.id.products_details_content);
        imgBtnBack = (ImageButton) findViewById(R.id.btn_back_search);


        Intent intent = getIntent();
        preferences = getSharedPreferences("config", MODE_PRIVATE);
        // The editor is committed only on the source 3/4 path, and only when both extras are
        // present.
        SharedPreferences.Editor editor = preferences.edit();

        searchFrom = MyApplication.getApplication().getSearchFrom();

        //0,3,4 为进入时对应的值 均更换相应的取值方式。
        switch (searchFrom) {
            case 0:
                // Source 0 reads the extra "keyWord" with a capital W, which is a different key
                // from the "keyword" used by sources 3 and 4.
                keyword = getIntent().getStringExtra("keyWord");

                is_show = true;
                break;
            case 3://from classic
            case 4:

                if (intent != null) {
                    keyword = intent.getStringExtra("keyword");
                    categoryNo = intent.getStringExtra("productId");
                    // If either extra is missing, both values fall back to the last pair saved
                    // below, defaulting to "". For example, reopening without extras reuses the
                    // previous keyword and category.
                    if (keyword == null || categoryNo == null) {
                        keyword = preferences.getString("keyword", "");
                        categoryNo = preferences.getString("categoryNo", "");
                    } else {
                        is_show = true;
                        editor.putString("keyword", keyword);
                        editor.putString("categoryNo", categoryNo);
                        editor.commit();
                        LogUtil.Error("Test", keyword + "=" + categoryNo + "categoryNocategoryNocategoryNocategoryNocategoryNocategoryNo");
                    }

                } else {
                    keyword = preferences.getString("keyword", "");
                    categoryNo = preferences.getString("categoryNo", "");
                }
                break;
            case 1:
            case 2:

                // Shop searches carry the shop's category id, the keyword and the shop id in the
                // intent bundle.
                Bundle mBundle = getIntent().getExtras();
                cuscategoryid =  mBundle.getString("keyWord_cuscategoryid");
                keyword = mBundle.getString("keyWord_shop");

                //shop_id
                shopId = mBundle.getString("shopId");
                is_show = false;
                LogUtils.e(keyword + "-----" + cuscategoryid + "------" + shopId);

                break;
        }

        // Shop searches hide the selector, which stays INVISIBLE so it keeps its space, and remove
        // the tab bar with GONE.
        if (!is_show) {
            select_text.setVisibility(View.INVISIBLE);
            rg_title_m.setVisibility(View.GONE);
        } else {
            select_text.setVisibility(View.VISIBLE);
            select_text.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // While the popup is already showing, it is shown again under select_text with
                    // a 2-pixel vertical offset. Otherwise choiceCategory builds it if needed and
                    // shows it.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.showAsDropDown(select_text, 0, 2);
                    } else {
                        choiceCategory(select_text);
                    }
                }
            });

            rg_title_m.setVisibility(View.VISIBLE);
        }

        search_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intentSearch = new Intent(context, SearchActivity.class);
                startActivity(intentSearch);
                overridePendingTransition(R.anim.fade_in_center,
                        R.anim.fade_out_center);
            }
        });

        imgBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shop searches publish their category id and shop id as the member id. Other searches
        // clear both to null, so a shop filter left on the application object by an earlier shop
        // search does not apply here.
        if (keyword != null && keyword != ""){
            tvKeyWord.setText(keyword);
            if (!is_show){
                MyApplication.getApplication().setKeyWord(keyword);
                MyApplication.getApplication().setCuscategoryid(cuscategoryid);
                MyApplication.getApplication().setMemberId(shopId);
            }else {
                MyApplication.getApplication().setKeyWord(keyword);
                MyApplication.getApplication().setCuscategoryid(null);
                MyApplication.getApplication().setMemberId(null);
            }
        }

        // An initial composite fragment is committed right away; initData then replaces it with
        // the fragment for the current tab.
        ProductsDetailCompositeFragment productsDetailCompositeFragment = new ProductsDetailCompositeFragment();
        // Only category sources 3 and 4 pass categoryNo to the fragment as an argument.
        if (searchFrom == 3) {
            Bundle bundle = new Bundle();
            bundle.putString("categoryNo", categoryNo);
            productsDetailCompositeFragment.setArguments(bundle);
        } else if (searchFrom == 4) {
            Bundle bundle = new Bundle();
            bundle.putString("categoryNo", categoryNo);
            productsDetailCompositeFragment.setArguments(bundle);
        }


        getSupportFragmentManager().beginTransaction().replace(R.id.products_details_content, productsDetailCompositeFragment).commitAllowingStateLoss();

    }


    /**
     * 弹出搜索类型选择框
     *
     * @param itemView
     */
    private void choiceCategory(View itemView) {
        View view;

        if (popupWindow == null) {
            // The popup view and its listeners are built only once; later calls reuse the cached
            // popupWindow and just show it again.
            view = LayoutInflater.from(context).inflate(R.layout.popup_search_product, null);

            LinearLayout llSearchCompany = (LinearLayout) view
                    .findViewById(R.id.ll_search_company);
            llSearchCompany.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Choosing company search passes the current keyword text to
                    // SearchCompanyActivity and finishes this activity, so going back does not
                    // return to the product results.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(context,
                                SearchCompanyActivity.class);
                        intent.putExtra("keyWord",
                                tv_keyword.getText().toString());
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                        finish();
                    }
                }
            });
            LinearLayout llSearchProduct = (LinearLayout) view
                    .findViewById(R.id.ll_search_product);
            llSearchProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Product search is the current screen, so this option only closes the popup.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                }
            });

            // The popup's width and height, and the 10 used for its horizontal offset below, are
            // converted through ImageUtil.getPixels before use.
            int width = ImageUtil.getPixels(context, 100);
            int height = ImageUtil.getPixels(context, 90);

            popupWindow = new PopupWindow(view, width, height);
        }

        // 这里需要设置一个背景，否则PopupWindow不能消失的
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Lets a touch outside the popup close it, together with the background set above.
        popupWindow.setOutsideTouchable(true);
        // 设置焦点，会消费掉item down 事件，导致item的onclick不能执行。
        popupWindow.setFocusable(true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // The popup is anchored under the view that was tapped and shifted right by the converted
        // offset.
        popupWindow.showAsDropDown(itemView, ImageUtil.getPixels(context, 10), 0);
        popupWindow.update(); // 通知更新
    }

    @Override
    public void onClick(View v) {
        // A new transaction is begun on every tap, because a FragmentTransaction can be committed
        // only once. Without this, the set*Show method would reuse the transaction that was
        // already committed.
        transaction = getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.price:
                setPricePageShow();
                break;
            case R.id.composite:
                setCompositPageShow();
                break;
            case R.id.sales_volume:
                setSalesVolumeShow();
                break;
        }
    }

    /**
     * 综合按钮点击显示
     */
    public void setCompositPageShow() {

        LogUtil.Error("Test", "11111111111111111");

        // Begins a transaction only when none exists yet. This covers the first call from
        // initData, before any tab has been tapped.
        if (transaction == null) {
            transaction = getSupportFragmentManager().beginTransaction();
        }

        tvComposite.setTextColor(getResources().getColor(R.color.pressed_blue));
        tvPrice.setTextColor(getResources().getColor(R.color.gray));
        tvSalesVolume.setTextColor(getResources().getColor(R.color.gray));
        // A new fragment instance is created on each switch; the previous one is replaced rather
        // than reused.
        ProductsDetailCompositeFragment productsDetailCompositeFragment = new ProductsDetailCompositeFragment();
        transaction.replace(R.id.products_details_content, productsDetailCompositeFragment);
        iconPrice.setImageDrawable(getResources().getDrawable(R.drawable.icon_pro_price_1));
        // Resets the price direction, so the next price tap starts with the ascending list again.
        priceState = 0;
        if (searchFrom == 3) {
            Bundle bundle = new Bundle();
            bundle.putString("categoryNo", categoryNo);
            productsDetailCompositeFragment.setArguments(bundle);
        } else if (searchFrom == 4) {
            Bundle bundle = new Bundle();
            bundle.putString("categoryNo", categoryNo);
            productsDetailCompositeFragment.setArguments(bundle);
        }
        // Recorded so that onSaveInstanceState can store this tab.
        pageShowState = SHOW_COMPOSITE_PAGE;
        transaction.commitAllowingStateLoss();

    }

    /**
     * 价格按钮点击显示
     */
    public void setPricePageShow() {
        if (transaction == null) {
            transaction = getSupportFragmentManager().beginTransaction();
        }

        tvComposite.setTextColor(getResources().getColor(R.color.gray));
        tvPrice.setTextColor(getResources().getColor(R.color.pressed_blue));
        tvSalesVolume.setTextColor(getResources().getColor(R.color.gray));
        // Each tap on the price tab flips the direction. From priceState 0, it shows the up
        // fragment with icon_pro_price_3 and sets the state to 1; the next tap shows the down
        // fragment with icon_pro_price_2 and sets the state back to 0.
        if (priceState == 0) {
            iconPrice.setImageDrawable(getResources().getDrawable(R.drawable.icon_pro_price_3));
            ProductsDetailPriceUpFragment productsDetailPriceUpFragment = new ProductsDetailPriceUpFragment();
            transaction.replace(R.id.products_details_content, productsDetailPriceUpFragment);
            priceState = 1;
            if (searchFrom == 3) {
                Bundle bundle = new Bundle();
                bundle.putString("categoryNo", categoryNo);
                productsDetailPriceUpFragment.setArguments(bundle);
            } else if (searchFrom == 4) {
                Bundle bundle = new Bundle();
                bundle.putString("categoryNo", categoryNo);
                productsDetailPriceUpFragment.setArguments(bundle);
            }

        } else if (priceState == 1) {
            iconPrice.setImageDrawable(getResources().getDrawable(R.drawable.icon_pro_price_2));
            ProductsDetailPriceDownFragment productsDetailPriceDownFragment = new ProductsDetailPriceDownFragment();
            transaction.replace(R.id.products_details_content, productsDetailPriceDownFragment);
            priceState = 0;
            if (searchFrom == 3) {
                Bundle bundle = new Bundle();
                bundle.putString("categoryNo", categoryNo);
                productsDetailPriceDownFragment.setArguments(bundle);
            } else if (searchFrom == 4) {
                Bundle bundle = new Bundle();
                bundle.putString("categoryNo", categoryNo);
                productsDetailPriceDownFragment.setArguments(bundle);
            }

        }
        // Either direction records the price tab, but priceState itself is not saved, so after
        // recreation initData's price call starts from 0 and opens the ascending fragment.
        pageShowState = SHOW_PRIC_PAGE;
        transaction.commitAllowingStateLoss();
    }

    /**
     * 销量按钮点击显示
     */
    public void setSalesVolumeShow() {
        if (transaction == null) {
            transaction = getSupportFragmentManager().beginTransaction();
        }

        tvComposite.setTextColor(getResources().getColor(R.color.gray));
        tvPrice.setTextColor(getResources().getColor(R.color.gray));
        tvSalesVolume.setTextColor(getResources().getColor(R.color.pressed_blue));

        ProductsDetailSalesVolumeFragment productsDetailSalesVolumeFragment = new ProductsDetailSalesVolumeFragment();
        transaction.replace(R.id.products_details_content, productsDetailSalesVolumeFragment);
        // Category sources receive categoryNo here as well, in one combined test with the same
        // effect as the separate branches in the other two methods.
        if (searchFrom == 3 || searchFrom == 4) {
            Bundle bundle = new Bundle();
            bundle.putString("categoryNo", categoryNo);
            productsDetailSalesVolumeFragment.setArguments(bundle);
        }


        pageShowState = SHOW_SALES_VOLUME_PAGE;
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key is read back in onCreate when the activity is recreated.
        outState.putInt("pageShowState", pageShowState);
        LogUtil.Info("onSaveInstanceState", "调用onSaveInstanceState保存数据");
    }

}
