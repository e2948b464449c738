/*
 * Builds the app's home screen. It holds a pull-to-refresh scroll view with an image banner, a
 * list of promoted entries and three four-cell category grids, plus a title bar and a top view
 * whose transparency follows dragging. Each time the view is created, initView finds and wires the
 * widgets, initData requests two ad pages and refills the fixed grid data, and initEvent installs
 * the refresh, drag and click listeners. Ad page 1 feeds the banner and page 2 feeds the list, and
 * each successful response is cached under its request URL. Banner and list taps go through
 * goToPage, which opens product details, a shop lookup or an in-app browser; grid and image taps
 * save a search source and open product search.
 */
package com.quavator.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.flyco.pageindicator.indicator.RoundCornerIndicaor;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.BrowserActiviay;
import com.quavator.activity.CompanyDetailsActivity;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.activity.SearchActivity;
import com.quavator.activity.SearchProductActivity;
import com.quavator.adapter.HomeMarketAdaper;
import com.quavator.adapter.HomePageAdvAdapter;
import com.quavator.bean.AdDTO;
import com.quavator.bean.CompanyProfileDTO;
import com.quavator.bean.HomePageAdvBean;
import com.quavator.http.ConstValue;
import com.quavator.util.ACache;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtil;
import com.quavator.util.LogUtils;
import com.quavator.util.UIUtils;
import com.quavator.view.FlycoPageIndicator.SimpleImageBanner;
import com.quavator.view.MyListView;
import com.quavator.zxing.scanner.CaptureActivity;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 统一的首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener{

    /**
     * Entries from ad page 2, replaced by analysisJsonData and read by the list adapter and its
     * click handler; it stays null until a page-2 response parses.
     */
    private List<HomePageAdvBean.DataBean> dataList;
    private LinearLayout home_title;
    private TextView tv_home_adv;//首页的广告条
    private MyListView lv_home_adv_two;//首页广告列表
    private GridView gridview1;
    private GridView gridview2;
    private GridView gridview3;
    private ViewPager viewpager2;
    private PullToRefreshScrollView main_scrollview;
    /**
     * The host activity, saved in onAttach; used to start activities, reach the cache and show
     * toasts from network callbacks.
     */
    private Activity context;
    private HomePageAdvAdapter homePageAdvAdapter;//广告的适配器
    private HomeMarketAdaper homeMarketAdaper1;
    private HomeMarketAdaper homeMarketAdaper2;
    private HomeMarketAdaper homeMarketAdaper3;
    private RelativeLayout iv_barcode;
    private RelativeLayout iv_message;
    private int range;
    /**
     * Nanosecond time at which onSlideDwon last saw a full 100-pixel stretch while showTop was
     * true; onSlideUp measures elapsed time from it.
     */
    private long startTime;
    private long endTime;
    boolean isNetAvailable;
    private View appTopView;
    /**
     * Banner image addresses, cleared and rebuilt by processPageAdvData for each accepted page-1
     * payload.
     */
    private ArrayList<String> resList = new ArrayList<>();
    private boolean showTop = true;//显示appTopView 隐藏屏幕顶端view动画需要多次运行
    private List<String> homeMarketAdaper1List = new ArrayList<>();//首页市场管理第一条数据
    private List<Integer> homeMarketAdaper1ListImageId = new ArrayList<>();//首页市场管理第一条数据
    private List<String> homeMarketAdaper2List = new ArrayList<>();//首页市场管理第二条数据
    private List<Integer> homeMarketAdaper2ListImageId = new ArrayList<>();//首页市场管理第二条数据
    private List<String> homeMarketAdaper3List = new ArrayList<>();//首页市场管理第三条数据
    private List<Integer> homeMarketAdaper3ListImageId = new ArrayList<>();//首页市场管理第三条数据
    private SharedPreferences preferences;
    /**
     * Each flag is passed as the last constructor argument of the matching HomeMarketAdaper in
     * initData.
     */
    private final int GRIDVIEW_ONE_FLAG = 1;//第一个表格
    private final int GRIDVIEW_TWO_FLAG = 2;//第二个表格
    private final int GRIDVIEW_THREE_FLAG = 3;//第三个表格
    private SimpleImageBanner mDefaultIndicator;
    private RoundCornerIndicaor indicator_circle;
    /**
     * Background of home_title; onSlide sets its alpha between 0 and 255.
     */
    private Drawable bgNavBarDrawable;//背景图片对象
    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
     */
    private View view;//首页的根布局
    private float lastY = -1;
    private float deltaY = -1;
    @Override
    public void onAttach(Activity activity) {
        // Stored for use by click handlers and network callbacks, which call context rather than
        // getActivity.
        context =activity;
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Later calls return the same root view but still rerun all three init steps, which
        // re-find widgets, re-request both ad pages and replace the adapters and listeners.
        if(view== null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
        }
        initView();
        initData();
        initEvent();
        return view;
    }

    private void initView() {
        home_title = (LinearLayout)view.findViewById(R.id.home_title);
        TextView home_search = (TextView)view.findViewById(R.id.home_search);
        home_title.setVisibility(View.VISIBLE);
        home_search.setOnClickListener(this);
        // The background is first set to a solid color and then to alpha 0, so the title bar
        // starts fully transparent and onSlide fades it in.
        home_title.setBackgroundColor(getResources().getColor(R.color.normal_blue));
        bgNavBarDrawable = home_title.getBackground();
        bgNavBarDrawable.setAlpha(0);
        appTopView = view.findViewById(R.id.top);
        gridview1 = (GridView)view.findViewById(R.id.gridview1);
        gridview2 = (GridView)view.findViewById(R.id.gridview2);
        gridview3 = (GridView)view.findViewById(R.id.gridview3);

        // Transparent selectors remove the default press highlight on the grid cells.
        gridview1.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview3.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ImageView market_manage_leather = (ImageView)view.findViewById(R.id.market_image);
        ImageView market_manage_LED = (ImageView)view.findViewById(R.id.market_image2);
        ImageView market_manage_machine = (ImageView)view.findViewById(R.id.market_image3);
        tv_home_adv = (TextView)view.findViewById(R.id.tv_home_adv);
        lv_home_adv_two = (MyListView)view.findViewById(R.id.lv_home_adv_two);
        lv_home_adv_two.setDivider(new ColorDrawable(getResources().getColor(R.color.white)));
        // dip2px converts 8 dp to pixels for the white gap between list rows.
        lv_home_adv_two.setDividerHeight(UIUtils.dip2px(8));
        market_manage_leather.setOnClickListener(this);
        market_manage_LED.setOnClickListener(this);
        market_manage_machine.setOnClickListener(this);
        main_scrollview = (PullToRefreshScrollView)view.findViewById(R.id.main_scrollview);
        // Only pulling down from the top triggers a refresh, and that refresh reruns initData.
        main_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        iv_barcode =(RelativeLayout) view.findViewById(R.id.iv_barcode);
        iv_message = (RelativeLayout)view.findViewById(R.id.iv_message);
        iv_barcode.setOnClickListener(this);
    }

    private void initData() {
        mDefaultIndicator = (SimpleImageBanner)view.findViewById(R.id.viewpager);
        indicator_circle =(RoundCornerIndicaor) view.findViewById(R.id.indicator_circle);

        //顶部广告位
        loadPageAdv(1);

        //首页的广告位
        loadPageAdv(2);

        // Refills the six backing lists in place; the adapters built below receive these same list
        // objects, so addData must run first.
        addData();

        homeMarketAdaper1 = new HomeMarketAdaper(context,homeMarketAdaper1List,homeMarketAdaper1ListImageId,GRIDVIEW_ONE_FLAG);
        gridview1.setAdapter(homeMarketAdaper1);

        homeMarketAdaper2 = new HomeMarketAdaper(context,homeMarketAdaper2List,homeMarketAdaper2ListImageId,GRIDVIEW_TWO_FLAG);
        gridview2.setAdapter(homeMarketAdaper2);

        homeMarketAdaper3 = new HomeMarketAdaper(context,homeMarketAdaper3List,homeMarketAdaper3ListImageId,GRIDVIEW_THREE_FLAG);
        gridview3.setAdapter(homeMarketAdaper3);
    }

    private void initEvent() {

        //下拉刷新数据
        main_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The refresh reloads the same data as the first load; the spinner is stopped in
                // getPageAdvData's onAfter.
                isNetAvailable = true;
                initData();
            }
        });
        //监听界面滑动
        main_scrollview.setOnTouchEventMoveListenre(new PullToRefreshScrollView.OnTouchEventMoveListenre() {
            @Override
            public void onSlideUp(int mOriginalHeaderHeight, int mHeaderHeight) {
                LogUtil.Error("Test","onSlideUp="+mOriginalHeaderHeight+
                        "onSlideUp="+mHeaderHeight);
                // Rate is how far the header is stretched beyond its original height, in pixels,
                // capped at 100.
                int rate = mHeaderHeight-mOriginalHeaderHeight >= 100?  100 : mHeaderHeight-mOriginalHeaderHeight;
                float a =  rate/ 100;
                // Elapsed nanoseconds are divided down to milliseconds; e.g. 500,000,000 ns is 500
                // ms, which is over 400 and sets showTop true, and a full 100 stretch also forces
                // it true.
                long consumingTime = System.nanoTime() - startTime;
                if(consumingTime/1000/1000 > 400){
                    showTop = true;
                }else {
                    showTop =  false;
                }
                if(rate == 100 && showTop == false){
                    showTop = true;
                }
                appTopView.setAlpha(1-a);
            }

            @Override
            public void onSlideDwon(int mOriginalHeaderHeight, int mHeaderHeight) {
                LogUtil.Error("Test","mOriginalHeaderHeight="+mOriginalHeaderHeight+
                "mHeaderHeight="+mHeaderHeight);
                int rate =  mHeaderHeight-mOriginalHeaderHeight >= 100?  100 : mHeaderHeight-mOriginalHeaderHeight;
                float a =  rate/ 100;
                // The clock starts only on the first full stretch while showTop is true; clearing
                // showTop stops later calls in the same pull from resetting startTime.
                if(rate == 100 && showTop == true) {
                    startTime = System.nanoTime();
                    showTop = false;
                }
                appTopView.setAlpha(1-a);
            }

            @Override
            public void onSlide(int alpha) {
                LogUtil.Error("Test","onSlide="+alpha);
                // For example, a banner 390 px high gives a range of 300, and an alpha of 150 maps
                // to 150*255/300 = 127, about half opacity; any value above 300 clamps to 255.
                int mDragAnimRange = (int) (mDefaultIndicator. getHeight()/1.3);
                if (alpha <= 0) {
                    bgNavBarDrawable.setAlpha(0);
                } else if (alpha <= mDragAnimRange) {
                    bgNavBarDrawable.setAlpha(alpha * 0xFF / mDragAnimRange);

                } else {
                    bgNavBarDrawable. setAlpha(0xFF);
                }

            }
        });

        //第一个表格的点击事件
        gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The cases cover the four cells that addData creates; any other position would
                // leave sonCataId null.
                String sonCataId = null;
                // The search source is recorded on the application object as 4, and
                // transmitParameters also saves 4 to preferences.
                MyApplication.getApplication().setSearchFrom(4);
                switch (position){
                    case 0:  sonCataId = "48001001";break;
                    case 1:  sonCataId = "48001002";break;
                    case 2:  sonCataId = "48001003";break;
                    case 3:  sonCataId = "48001004";break;
                }
                // The keyword is the cell's label at the same index in the grid's backing list.
                transmitParameters(sonCataId,homeMarketAdaper1List.get(position),4);

            }
        });

        //第二个表格的点击事件
        gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                MyApplication.getApplication().setSearchFrom(4);
                String sonCataId = null;
                switch (position){
                    case 0:  sonCataId = "48002001";break;
                    case 1:  sonCataId = "48002002";break;
                    case 2:  sonCataId = "48002003";break;
                    case 3:  sonCataId = "48002004";break;
                }
                transmitParameters(sonCataId,homeMarketAdaper2List.get(position),4);
            }
        });

        //第三个表格的点击事件
        gridview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String sonCataId = null;
                MyApplication.getApplication().setSearchFrom(4);
                switch (position){
                    case 0:  sonCataId = "48003001";break;
                    case 1:  sonCataId = "48003002";break;
                    case 2:  sonCataId = "48003003";break;
                    case 3:  sonCataId = "48003004";break;
                }
                transmitParameters(sonCataId,homeMarketAdaper3List.get(position),4);
            }
        });

        //跳转详情页
        lv_home_adv_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the href of the tapped row, taken from the page-2 data.
                goToPage(dataList.get(position).getHref());
            }
        });
    }

    private void transmitParameters(String sonCataId, String keyWords,int flag) {
        // Preferences are fetched from the activity once and then reused.
        if(preferences == null){
            preferences = getActivity(). getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt("searchFrom",flag);
        // commit writes synchronously, so the flag is stored before the search screen starts.
        edit.commit();
        // Flag 4 comes from grid cells with child category ids, and flag 3 from the three market
        // images in onClick with parent ids.
        Intent mIntent = new Intent(getActivity(), SearchProductActivity.class);
        mIntent.putExtra("keyword",keyWords);//关键词
        mIntent.putExtra("productId",sonCataId);//产品ID
        context.startActivity(mIntent);
    }

    /*
* 往三个表格中添加数据
* */
    private void addData() {
        // 重新加载时先清空，避免数据重复
        homeMarketAdaper1List.clear();
        homeMarketAdaper1ListImageId.clear();
        homeMarketAdaper2List.clear();
        homeMarketAdaper2ListImageId.clear();
        homeMarketAdaper3List.clear();
        homeMarketAdaper3ListImageId.clear();
        //表格一中添加添加数据和对应的 图片
        homeMarketAdaper1List.add("粮油米面");
        homeMarketAdaper1List.add("干副食品");
        homeMarketAdaper1List.add("调味速食");
        homeMarketAdaper1List.add("花椒姜蒜");
        // Image ids must stay aligned by index with the labels above, four of each per grid.
        homeMarketAdaper1ListImageId.add(R.mipmap.icon_home_pic_fz01);
        homeMarketAdaper1ListImageId.add(R.mipmap.icon_home_pic_fz02);
        homeMarketAdaper1ListImageId.add(R.mipmap.icon_home_pic_fz03);
        homeMarketAdaper1ListImageId.add(R.mipmap.icon_home_pic_fz04);
        //表格二中添加添加数据和对应的 图片
        homeMarketAdaper2List.add("豆干素食");
        homeMarketAdaper2List.add("糖果糕点");
        homeMarketAdaper2List.add("肉质食品");
        homeMarketAdaper2List.add("干果腌化");
        homeMarketAdaper2ListImageId.add(R.mipmap.icon_home_pic_led01);
        homeMarketAdaper2ListImageId.add(R.mipmap.icon_home_pic_led02);
        homeMarketAdaper2ListImageId.add(R.mipmap.icon_home_pic_led03);
        homeMarketAdaper2ListImageId.add(R.mipmap.icon_home_pic_led04);
        //表格三中添加添加数据和对应的 图片
        homeMarketAdaper3List.add("中外名酒");
        homeMarketAdaper3List.add("饮料乳品");
        homeMarketAdaper3List.add("冲调饮品");
        homeMarketAdaper3List.add("茶叶茶具");
        homeMarketAdaper3ListImageId.add(R.mipmap.icon_home_pic_wj01);
        homeMarketAdaper3ListImageId.add(R.mipmap.icon_home_pic_wj02);
        homeMarketAdaper3ListImageId.add(R.mipmap.icon_home_pic_wj03);
        homeMarketAdaper3ListImageId.add(R.mipmap.icon_home_pic_wj04);
    }



    private void loadPageAdv(final int page) {
        // The page number goes into the query string, and the full URL doubles as the cache key.
        final String url = "http://gsc.tradeportal.example/"+ConstValue.HOME_PAGE_ADV+"?page=" + page;
        String result = ACache.get(context).getAsString(url);
        // Only banner data is shown from the cache, so the banner appears before the network
        // answers; the page-2 list waits for the network.
        if(!TextUtils.isEmpty(result) && page == 1){
            processPageAdvData(result);
        }
        // The request runs even when cached data was used, so the banner may be filled twice.
        getPageAdvData(page, url);
    }

    public void getPageAdvData(final int page, final String url) {
        OkHttpUtils.get()
                .addHeader("User-Agent",MyApplication.getApplication().getUserAgent())
                .url(url)
                .build()
                .connTimeOut(20000)
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .execute(new StringCallback() {
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // onAfter stops the refresh spinner when either request ends, so whichever
                        // page finishes first ends the spinner.
                        main_scrollview.onRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // After a failure, the list heading stays visible only if earlier list
                        // data is still present.
                        if(dataList!= null && dataList.size() > 0) {
                            tv_home_adv.setVisibility(View.VISIBLE);
                        }else{
                            tv_home_adv.setVisibility(View.GONE);
                        }
                        LogUtils.i("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        switch (page){
                            case  1:
                                processPageAdvData(response);
                                break;
                            case  2:
                                // analysisJsonData leaves dataList unchanged when parsing gives
                                // null, so older data is shown again under a new adapter.
                                analysisJsonData(response);
                                if (dataList != null && dataList.size()>0 ){
                                    tv_home_adv.setVisibility(View.VISIBLE);

                                    homePageAdvAdapter = new HomePageAdvAdapter(dataList);
                                    lv_home_adv_two.setAdapter(homePageAdvAdapter);
                                }else{
                                    tv_home_adv.setVisibility(View.GONE);
                                }
                                break;
                        }
                        // Caching happens after processing and for both pages, although page 2 is
                        // never read back from the cache here.
                        ACache.get(context).put(url, response);
                    }
                });
    }

    public void processPageAdvData(String result) {
        final AdDTO adDTO = GsonUtils.changeGsonToBean(result, AdDTO.class);
        LogUtil.Error("Test","adDTO="+adDTO);
        // The payload is accepted only with non-null data and a status equal to the string "true";
        // otherwise the banner keeps its previous content.
        if(adDTO !=null && adDTO.getData() != null && adDTO.getStatus().equals("true")){
            resList.clear();
            for(int i = 0; i < adDTO.getData().size(); i++){
                resList.add(adDTO.getData().get(i).getImage());
            }
            // Scrolling starts first; with one image or none it is then disabled and paused, and
            // the page indicator is bound only when there are at least two images.
            mDefaultIndicator.setSource(resList).setPeriod(5);
            mDefaultIndicator.startScroll();
            if(resList.size() <= 1){
                mDefaultIndicator.setAutoScrollEnable(false);
                mDefaultIndicator. pauseScroll();
            }else{
                indicator_circle. setViewPager(mDefaultIndicator.getViewPager(),resList.size());
            }
            // The listener captures this adDTO, so a tap indexes into the payload that built the
            // banner; an empty href is ignored.
            mDefaultIndicator.setOnItemClickL(new BaseBanner.OnItemClickL() {
                @Override
                public void onItemClick(int position) {
                    String href = adDTO.getData().get(position).getHref();
                    if(!TextUtils.isEmpty(href))
                        goToPage(href);
                }
            });
        }
    }

    /**
     * 解析数据
     * @param jsonStr
     */
    private void analysisJsonData(String jsonStr){
        // If parsing gives null, dataList keeps its previous value.
        HomePageAdvBean advBean = GsonUtils.changeGsonToBean(jsonStr, HomePageAdvBean.class);
        if(advBean!=null) {
            dataList = advBean.getData();
        }

    }

    private void goToPage(String href) {
        if(href.contains("http://")) {
            // Links on the portal domain open native screens; all other links open BrowserActiviay
            // with the full URL.
            if (href.contains("tradeportal.example")) {
                if (href.contains("product")) {
                    //商品
                    int position = href.indexOf("product");
                    String substring = href.substring(position+8);
                    int i = substring.indexOf(".html");
                    String finalResult = i < 0 ? substring : substring.substring(0, i);
                    Intent intent = new Intent();
                    intent.putExtra("page",4);
                    LogUtils.e(finalResult);
                    MyApplication.getApplication().setProductId(finalResult);
                    intent.setClass(context, ProductDetailsActivity.class);
                    startActivity(intent);
                } else {
                    // 店铺
                    int index = href.indexOf("://");
                    String substring = href.substring(index + 3);
                    int position = substring.indexOf(".tradeportal");
                    // 没有子域名（主站地址）时店铺名为空
                    String result = substring.substring(0, Math.max(position, 0));
                    ProductPostRequest(result.contains(".") ? result.split("[.]")[0] : result);

                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("url", href);
                intent.setClass(context, BrowserActiviay.class);
                context.startActivity(intent);
            }
        }

    }

    /**
     * Public so code holding this fragment can hide the top view or show it again.
     */
    public void hideTopView() {
        appTopView.setVisibility(View.GONE);
    }

    public void showTopView() {
        // The height is reset from range before the view is made visible.
        appTopView.getLayoutParams().height = range;
        appTopView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from the widgets registered in initView; iv_message gets no listener
        // here.
        switch (view.getId()){
            case R.id.iv_barcode:
                Intent intentCapture = new Intent(context, CaptureActivity.class);
                startActivity(intentCapture);
                break;
            case R.id.home_search:
                MobclickAgent.onEvent(context,"home_page_seek");
                Intent intentSearch = new Intent(context, SearchActivity.class);
                startActivity(intentSearch);
                // The fade transition is applied right after the search screen starts.
                context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                break;
            case R.id.market_image://粮油调味
                MobclickAgent.onEvent(context,"home_page_spinning");
                // Each market image sends an analytics event and then opens search for its whole
                // category with flag 3.
                transmitParameters("48001","粮油调味",3);
                break;
            case R.id.market_image2://休闲食品
                MobclickAgent.onEvent(context,"home_page_led");
                transmitParameters("48002","休闲食品",3);
                break;
            case R.id.market_image3://酒水茶叶
                LogUtil.Error("Test","五金机械");
                MobclickAgent.onEvent(context,"home_page_machinery");
                transmitParameters("48003","酒水茶叶",3);
                break;
        }
    }
    /**
     * Looks up a shop by the name taken from a link and opens its company details.
     */
    private void ProductPostRequest(final String result) {
        MobclickAgent.onEvent(context,"home_page_viewpage");
        final String url = "http://gsc.tradeportal.example//shop/getShopIntroduction?shopUrl="+result;
        LogUtils.e(url);
        OkHttpUtils.post()
                .addHeader("User-Agent",MyApplication.getApplication().getUserAgent())
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Any failure only shows a long toast, and no screen opens.
                        Toast.makeText(context, "网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        CompanyProfileDTO companyProfileDTO = GsonUtils.changeGsonToBean(response, CompanyProfileDTO.class);
                        if(companyProfileDTO!= null && companyProfileDTO.getData() != null){
                            // The company name and image are stored on the application object
                            // before CompanyDetailsActivity starts, with the shop id passed as the
                            // QRScan extra.
                            MyApplication.getApplication().setCompanyName(companyProfileDTO.getData().getEnterprise());
                            MyApplication.getApplication().setCompanyImageUrl(companyProfileDTO.getData().getImgUrl());
                            LogUtils.e(companyProfileDTO.getData().getId());
                            Intent intent = new Intent();
                            intent.putExtra("page",4);
                            intent.putExtra("QRScan",companyProfileDTO.getData().getId());
                            intent.setClass(context, CompanyDetailsActivity.class);
                            startActivity(intent);
                        }

                    }
                });
    }
    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd are paired in resume and pause, so the analytics record covers
        // the time the page is visible.
        MobclickAgent.onPageStart("HomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
    }
}
