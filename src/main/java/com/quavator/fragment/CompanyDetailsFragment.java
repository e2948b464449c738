/*
 * Shows one shop's detail screen: a header with logo, name and badge icons, a side drawer listing
 * the shop's product categories, favorite and share buttons, and three tabs that swap a child
 * fragment into the content frame. onCreateView takes the shop id from one of three sources, then
 * loads the category list and the shop profile. Each load first renders any reply cached in ACache
 * under the request URL, then posts to the same URL, renders the fresh reply and caches it again.
 * The profile reply sets the favorite flag, the badges, the logo path and the share button's
 * listener, so sharing waits on that reply. Share results return through a Handler as codes 26 and
 * 27, and the shop id is written back to MyApplication on every resume.
 */
package com.quavator.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.LoginActivity;
import com.quavator.activity.SearchProductActivity;
import com.quavator.base.BaseFragment;
import com.quavator.bean.BasicBean;
import com.quavator.bean.CategoryProductDTO;
import com.quavator.bean.SearchResultCompanyDTO;
import com.quavator.util.ACache;
import com.quavator.util.BitmapUtil;
import com.quavator.util.GsonUtils;
import com.quavator.util.ImageUtil;
import com.quavator.util.LogUtil;
import com.quavator.util.LogUtils;
import com.quavator.util.ToastUtil;
import com.quavator.util.ViewHolder;
import com.quavator.view.StickyNavLayout;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Relies on the inherited context being the host activity, because it calls getIntent,
 * getWindowManager, overridePendingTransition and requestPermissions on it.
 */
public class CompanyDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view, inflated once and returned again by later onCreateView calls; assignViews and
     * assignData still run on every call, so they look up each child again and reattach every
     * listener.
     */
    private View view;
    private DrawerLayout drawerLayout;
    private StickyNavLayout stickyNavLayoutView;
    private RelativeLayout idStickynavlayoutTopview;
    private RelativeLayout companyInfoShop;
    private ImageView companyInfoCompanyImg;
    private TextView companyInfoCompanyName;
    private LinearLayout companyInfoCompanyLevel;
    private RelativeLayout navBar;
    private ImageView ivList;
    private ImageView ivShare;
    private ImageView ivCollect;
    private LinearLayout idStickynavlayoutIndicator;
    private TextView companyShopHome;
    private TextView companyShopProduct;
    private TextView companyShopProfile;
    private FrameLayout idStickynavlayoutViewpager;
    private ListView menuLeft;
    private ScrollView slLeftView;

    private String shopId;//店铺Id
    /**
     * Search result entry handed over through MyApplication; it stays null on the QRScan path and
     * on the intent path.
     */
    private SearchResultCompanyDTO.DataEntity.CompanyListEntity searchResultCompanyDTO;
    /**
     * Shown in the header and appended to the share text built in the share click handler.
     */
    String companyName;
    /**
     * Last profile URL built by setShopState; because it can include the session id, it also
     * serves as a cache key that differs per session.
     */
    String url;
    /**
     * Null until a profile reply carries isFavorite as Y or N; the collect click treats null like
     * false and sends a favorite request.
     */
    Boolean IsFavorite;
    /**
     * Kept parallel to menuContent: index i of both lists belongs to the same category, and the
     * drawer click looks up both lists with one position.
     */
    private List<String> menuContentId = new ArrayList<>();//分类Id
    private List<String> menuContent = new ArrayList<>();//分类名称
    private boolean value;
    /**
     * Logo path from the profile reply; it serves as a URL suffix and, with .jpg added, as the
     * file name of the copy saved in the app's files folder.
     */
    private String imgUrl;
    private String imgurl1;
    /**
     * This and the four badge images below are set visible or gone by processCompanyProfileData
     * from the evip, credit, realTag and stroeTag fields.
     */
    private ImageView chengshangtong_img;
    private Integer position;
    private ImageView vip_img;
    private ImageView gerenshiming_img;
    private ImageView qiyeshiti_img;
    private ImageView qiyeshenfen_img;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view kept from an earlier call is reused instead of being inflated again.
        if (view == null)
            view = inflater.inflate(R.layout.company_details_view, null, false);
        // Views must be bound first because each branch below writes the header, and a cached
        // reply may reach them synchronously through setCategoryProduct and setShopState.
        assignViews();
        assignData();
        // getArguments must not return null here; a QRScan argument takes priority over a stored
        // search result and over the intent extras.
        String QRScan = getArguments().getString("QRScan");
        if (QRScan != null) {
            shopId = QRScan;
            // Clears the stored search result; on this path the header uses the company name and
            // image path kept on MyApplication.
            MyApplication.getApplication().setSearchResultCompanyDTO(null);
            companyName = MyApplication.getApplication().getCompanyName();
            String companyImageUrl = MyApplication.getApplication().getCompanyImageUrl();
            Glide.with(MyApplication.getApplication()).load("http://img.market.example/" + companyImageUrl).placeholder(R.drawable.nophoto).crossFade().into(companyInfoCompanyImg);
            LogUtils.e("http://img.market.example/" + companyImageUrl);
            companyInfoCompanyName.setText(companyName);
        } else {
            //取应用中保存的搜索结果企业
            searchResultCompanyDTO = MyApplication.getApplication().getSearchResultCompanyDTO();
            // A stored search result supplies the id, logo path and name; otherwise the else
            // branch reads the host intent's companyName and memberid extras and loads no logo
            // until a profile reply arrives.
            if (searchResultCompanyDTO != null) {
                shopId = searchResultCompanyDTO.getMemberId();
                String imageUrl = searchResultCompanyDTO.getImgUrl();
                companyName = searchResultCompanyDTO.getEnterprise();
                shopId = searchResultCompanyDTO.getMemberId();
                if (searchResultCompanyDTO != null) {
                    Glide.with(MyApplication.getApplication()).load("http://img.market.example/" + imageUrl).placeholder(R.drawable.nophoto).crossFade().into(companyInfoCompanyImg);
                    LogUtils.e("http://img.market.example/" + imageUrl);
                    LogUtils.e(companyName);
                    companyInfoCompanyName.setText(companyName);
                }
            } else {
                //从Intent获取企业名称和memberId
                companyName = context.getIntent().getStringExtra("companyName");
                shopId = context.getIntent().getStringExtra("memberid");
                companyInfoCompanyName.setText(companyName);
            }
        }
        //获取企业的所有商品分类
        setCategoryProduct(shopId);
        //获取企业的店铺状态
        setShopState(shopId);
        //实例化CompanyHomeFragment给其建立数据连接,默认取出来的是企业的主页
        CompanyHomeFragment companyHomeFragment = new CompanyHomeFragment();
        // The home tab gets the resolved shop id under the QRScan key, whichever of the three
        // sources supplied it.
        Bundle mBundle = new Bundle();
        //通过bundle对象存储需要传递的数据
        mBundle.putString("QRScan", shopId);
        /*把bundle对象assign给CompanyHomeFragment*/
        companyHomeFragment.setArguments(mBundle);
        // Replaces whatever fills the content frame, so the home tab shows first after the view is
        // created.
        getFragmentManager().beginTransaction()
                .replace(R.id.id_stickynavlayout_viewpager, companyHomeFragment).commit();
        return view;
    }

    /**
     * 获取企业所有商品的分类
     *
     * @param shopId 企业id
     */
    private void setCategoryProduct(String shopId) {
        // The full URL is the cache key, so each shop id has its own cached category list.
        String url = "http://gsc.market.example/shop/getAllCustomCategorys?shopId=" + shopId;
        LogUtils.e(url);
        String result = ACache.get(context).getAsString(url);
        // A cached reply fills the drawer at once; the request below is sent either way and fills
        // the drawer again when it answers.
        if (!TextUtils.isEmpty(result)) {
            processCategoryProductData(result);
        }
        getCategoryProductData(url);
    }

    /**
     * 网络请求
     *
     * @param url 网址链接
     */
    private void getCategoryProductData(final String url) {
        // The HUD shown in onBefore blocks the screen until onError or onResponse dismisses it.
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        SVProgressHUD.showWithStatus(context, context.getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        SVProgressHUD.dismiss(context);
                        LogUtils.i("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        SVProgressHUD.dismiss(context);
                        // Parsing comes before caching, and any reply that reaches onResponse is
                        // cached, even one that parses to nothing.
                        processCategoryProductData(response);
                        //缓存数据
                        ACache.get(context).put(url, response);
                    }
                });
    }

    private void processCategoryProductData(String result) {
        // A null bean or null data leaves the existing lists, adapter and click listener
        // unchanged.
        CategoryProductDTO categoryProductDTO = GsonUtils.changeGsonToBean(result, CategoryProductDTO.class);
        if (categoryProductDTO != null) {
            if (categoryProductDTO.getData() != null) {
                // Both lists are cleared and refilled in the same loop so that their indexes stay
                // aligned.
                menuContent.clear();
                menuContentId.clear();
                //查找企业所有商品分类并将它们的名字和id添加到Arraylist里面
                for (int i = 0; i < categoryProductDTO.getData().size(); i++) {
                    menuContent.add(categoryProductDTO.getData().get(i).getTitle());
                    menuContentId.add(categoryProductDTO.getData().get(i).getId());
                }
                //将它们填充到list里面
                MenuAdapter menuAdapter = new MenuAdapter(context, menuContent);
                menuLeft.setAdapter(menuAdapter);
                //开始搜索
                menuLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        //点击后根据category来进行商品搜索并且intent到搜索搜索结果界面，展示结果
                        Intent mIntent = new Intent(getActivity(), SearchProductActivity.class);
                        Bundle mBundle = new Bundle();
                        // Search origin 2 is stored both on MyApplication and in the private
                        // config preferences; commit writes synchronously, so the value is saved
                        // before the search screen starts.
                        MyApplication.getApplication().setSearchFrom(2);
                        SharedPreferences preferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("searchFrom", 2);
                        //不要遗漏
                        editor.commit();
                        //存入分类名称
                        mBundle.putString("keyWord_shop", menuContent.get(position));
                        // One position indexes both lists: with titles [A, B] and ids [1, 2],
                        // tapping row 1 sends B as the keyword and 2 as the category id, together
                        // with this shop's id.
                        mBundle.putString("keyWord_cuscategoryid", menuContentId.get(position));
                        mBundle.putString("shopId", shopId);
                        mIntent.putExtras(mBundle);
                        context.startActivity(mIntent);
                    }
                });
            }
        }
    }

    /**
     * 获取企业店铺的状态
     *
     * @param shopid 企业主页id
     */
    private void setShopState(String shopid) {
        // With a session the session id is appended, so logged-in and anonymous replies are cached
        // under different keys; shop 7 with session s gives a URL ending in shopId=7&sessionId=s.
        String sessinId = MyApplication.getApplication().getSessionID();
        if (TextUtils.isEmpty(sessinId)) {
            url = "http://gsc.market.example/shop/getShopIdIntroduction?shopId=" + shopid;
        } else {
            url = "http://gsc.market.example/shop/getShopIdIntroduction?shopId=" + shopid + "&sessionId=" + sessinId;
        }
        LogUtils.i(url);
        // A cached profile renders first, then the request refreshes the badges, the favorite
        // state and the share target.
        String result = ACache.get(context).getAsString(url);
        if (!TextUtils.isEmpty(result)) {
            processCompanyProfileData(result);
        }
        getCompanyProfileData(url);
    }

    /**
     * 网络请求
     *
     * @param url
     */
    private void getCompanyProfileData(final String url) {
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        SVProgressHUD.showWithStatus(context, context.getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        SVProgressHUD.dismiss(context);
                        LogUtils.i("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Unlike the category request, this one parses the reply before it
                        // dismisses the HUD, then caches the raw reply under the URL.
                        processCompanyProfileData(response);
                        SVProgressHUD.dismiss(context);
                        ACache.get(context).put(url, response);
                    }
                });
    }

    /**
     * 解析返回的数据，设置图片信息
     *
     * @param result
     */
    private void processCompanyProfileData(String result) {
        // Reads the reply as a generic map; a missing or empty data object ends processing and
        // leaves all views as they were.
        Map maps = GsonUtils.changeGsonToMaps(result);
        Map dataMap = (Map) maps.get("data");
        if (dataMap == null || dataMap.size() == 0)
            return;
        String evip = (String) dataMap.get("evip");
        LogUtil.Debug(dataMap.get("isFavorite") + "wsm");
        // Only an exact Y or N changes the favorite icon and flag; any other value keeps the
        // previous state, which at first is null.
        if ("N".equals(dataMap.get("isFavorite"))) {
            ivCollect.setImageResource(R.mipmap.icon_pro_collect_1);
            IsFavorite = false;
        } else if ("Y".equals(dataMap.get("isFavorite"))) {
            ivCollect.setImageResource(R.mipmap.icon_pro_collect_2);
            IsFavorite = true;
        }

        String credit = (String) dataMap.get("credit");//企业资质
        String realTag = (String) dataMap.get("realTag");//个人实名
        String stroeTag = (String) dataMap.get("stroeTag");//企业实体
        //根据返回数据显示相应图标
        imgUrl = (String) dataMap.get("imgUrl");
        // The logo is fetched in the background only when imgUrl plus .jpg resolves inside the
        // files folder and no saved copy exists yet; showShare later prefers that copy.
        if (isInsideFolder("/data/data/com.quavator/files", imgUrl)
                && !ImageUtil.isExistBitmap("/data/data/com.quavator/files", imgUrl)) {
            // Runs on its own thread because it loads the image from a URL. The existence check is
            // repeated inside it because a cached reply and a fresh reply can each start a thread
            // for the same file.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Bitmap image = ImageUtil.getImage("http://img.market.example" + imgUrl);
                        boolean bitmapIsExists = ImageUtil.isExistBitmap("/data/data/com.quavator/files", imgUrl);
                        if (!bitmapIsExists) {
                            ImageUtil.saveBitmap(image, "/data/data/com.quavator/files/", imgUrl);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // Reloads the header logo from the profile path, which replaces any logo set earlier in
        // onCreateView.
        Glide.with(MyApplication.getApplication()).load("http://img.market.example/" + imgUrl).placeholder(R.drawable.nophoto).crossFade().into(companyInfoCompanyImg);
        // evip chooses the badges: pt shows neither, cst shows only the first, vip shows both; any
        // other value or null leaves them as they were.
        if ("pt".equals(evip)) {
            chengshangtong_img.setVisibility(View.GONE);
            vip_img.setVisibility(View.GONE);
        } else if ("cst".equals(evip)) {
            chengshangtong_img.setVisibility(View.VISIBLE);
            vip_img.setVisibility(View.GONE);
        } else if ("vip".equals(evip)) {
            chengshangtong_img.setVisibility(View.VISIBLE);
            vip_img.setVisibility(View.VISIBLE);
        }

        // Each of the three tags shows its badge only for Y; null or any other value hides it.
        if ("Y".equals(credit)) {
            qiyeshenfen_img.setVisibility(View.VISIBLE);
        } else {
            qiyeshenfen_img.setVisibility(View.GONE);
        }

        if ("Y".equals(realTag)) {
            gerenshiming_img.setVisibility(View.VISIBLE);
        } else {
            gerenshiming_img.setVisibility(View.GONE);
        }

        if ("Y".equals(stroeTag)) {
            qiyeshiti_img.setVisibility(View.VISIBLE);
        } else {
            qiyeshiti_img.setVisibility(View.GONE);
        }
        // submain becomes the subdomain of the shared shop link.
        String submain = (String) dataMap.get("submain");
        imgurl1 = "http://img.market.example" + imgUrl;
//        设置各种分享方式
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Write access to external storage is checked before sharing; without it this tap
                // only requests both storage permissions with request code 1 and does not call
                // showShare.
                int REQUEST_EXTERNAL_STORAGE = 1;
                String[] PERMISSIONS_STORAGE = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                int permission = ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(
                            context,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                } else {
                    // The empty title makes showShare use the app name; the share text is a fixed
                    // recommendation followed by the company name.
                    showShare(context, "http://" + submain + ".market.example/", "", "给你推荐#百汇APP#好货源：" + companyName, "http://img.market.example" + imgUrl, new PlatformActionListener() {
                        //分享结果回调
                        @Override
                        public void onError(Platform platform, int i, Throwable throwable) {
                            // Results are posted to mHandler, 26 for success and 27 for failure,
                            // with the platform name as the payload; a cancel posts nothing.
                            throwable.printStackTrace();
                            Message msg = new Message();
                            msg.what = 27;
                            msg.obj = platform.getName();
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            Message msg = new Message();
                            msg.what = 26;
                            msg.obj = platform.getName();
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {

                        }
                    });
                }
            }
        });
    }

    /**
     * 添加布局内容
     */
    private void assignData() {
        // Every drawer callback is empty, so opening, sliding or closing the drawer triggers
        // nothing in this class.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View view, float value) {
            }

            @Override
            public void onDrawerOpened(View view) {
            }

            @Override
            public void onDrawerClosed(View view) {
            }

        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // 登录等页面会改写MyApplication中的shopId，返回时恢复为本店铺，后开的标签页按它取数据
        MyApplication.getApplication().setShopId(shopId);
        //页面统计开始
        MobclickAgent.onPageStart("CompanyDetailCompositeFragment");
        //始终隐藏软键盘
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * 获取组件
     */
    private void assignViews() {
        chengshangtong_img = (ImageView) view.findViewById(R.id.chengshangtong_img);
        vip_img = (ImageView) view.findViewById(R.id.vip_img);
        gerenshiming_img = (ImageView) view.findViewById(R.id.gerenshiming_img);
        qiyeshiti_img = (ImageView) view.findViewById(R.id.qiyeshiti_img);
        qiyeshenfen_img = (ImageView) view.findViewById(R.id.qiyeshenfen_img);
        /**获取组件*/
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        /*com.quavator.view.StickyNavLayout*/
        stickyNavLayoutView = (StickyNavLayout) view.findViewById(R.id.stickyNavLayout_view);
        /*top view*/
        idStickynavlayoutTopview = (RelativeLayout) view.findViewById(R.id.id_stickynavlayout_topview);
        /*抬头部分*/
        companyInfoShop = (RelativeLayout) view.findViewById(R.id.company_info_shop);
        /*公司logo*/
        companyInfoCompanyImg = (ImageView) view.findViewById(R.id.company_info_company_img);
        /*公司名字*/
        companyInfoCompanyName = (TextView) view.findViewById(R.id.company_info_company_name);
        /*企业等级布局*/
        companyInfoCompanyLevel = (LinearLayout) view.findViewById(R.id.company_info_company_level);
        /*导航条*/
        navBar = (RelativeLayout) view.findViewById(R.id.nav_bar);
        /*分类标志*/
        ivList = (ImageView) view.findViewById(R.id.iv_list);
        ivList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawer that holds the category list; menuLeft is assigned at the end
                // of assignViews, before any click can arrive.
                drawerLayout.openDrawer(menuLeft);
            }
        });
        /*分享标志*/
        ivShare = (ImageView) view.findViewById(R.id.iv_share);
        /*收藏标志*/
        ivCollect = (ImageView) view.findViewById(R.id.iv_collect);
        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is read at click time, so after a login from the screen opened
                // below, the next tap sends the request.
                String sessionId = MyApplication.getApplication().getSessionID();
                if (TextUtils.isEmpty(sessionId)) {
                    //进入登陆界面
                    Intent intentLoginActivity = new Intent(context, LoginActivity.class);
                    startActivity(intentLoginActivity);
                    context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);

                } else {
                    // The current flag chooses the request; a null flag counts as not favorite, so
                    // the favorite request is sent.
                    if (Boolean.TRUE.equals(IsFavorite)) {
                        String CanelFavorite_url = "http://gsc.market.example/shop/unfavorite?shopId=" + shopId + "&sessionId=" + sessionId;
                        OkHttpUtils
                                .post()
                                .url(CanelFavorite_url)
                                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                                .build()
                                .execute(new StringCallback() {

                                    @Override
                                    public void onError(Call call, Exception e) {
                                        Toast.makeText(context, "网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        // An empty reply changes nothing. Success is either the
                                        // expected message or a status of true, and any other
                                        // reply shows the server's msg in a short toast.
                                        if (!TextUtils.isEmpty(response)) {
                                            Gson gson = new Gson();
                                            BasicBean AddFavorite_Bean = gson.fromJson(response, BasicBean.class);
                                            if ("取消关注成功".equals(AddFavorite_Bean.msg) || "true".equals(AddFavorite_Bean.status)) {
                                                IsFavorite = false;
                                                ivCollect.setImageResource(R.mipmap.icon_pro_collect_1);
                                            } else {
                                                Toast.makeText(context, AddFavorite_Bean.msg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                    } else {
                        // Mirrors the unfavorite branch: same URL shape and headers, its own
                        // success message, and on success the filled icon with the flag set to
                        // true.
                        String AddFavoriteurl = "http://gsc.market.example/shop/favorite?shopId=" + shopId + "&sessionId=" + sessionId;
                        OkHttpUtils
                                .post()
                                .url(AddFavoriteurl)
                                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                                .build()
                                .execute(new StringCallback() {

                                    @Override
                                    public void onError(Call call, Exception e) {
                                        Toast.makeText(context, "网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        if (!TextUtils.isEmpty(response)) {
                                            LogUtil.Debug(response + "wsm");
                                            Gson gson = new Gson();
                                            BasicBean AddFavorite_Bean = gson.fromJson(response, BasicBean.class);
                                            if ("关注成功".equals(AddFavorite_Bean.msg) || "true".equals(AddFavorite_Bean.status)) {
                                                ivCollect.setImageResource(R.mipmap.icon_pro_collect_2);
                                                IsFavorite = true;
                                            } else {
                                                Toast.makeText(context, AddFavorite_Bean.msg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        });
        /*中间店铺首页LinearLayout*/
        idStickynavlayoutIndicator = (LinearLayout) view.findViewById(R.id.id_stickynavlayout_indicator);
        /*店铺首页*/
        companyShopHome = (TextView) view.findViewById(R.id.company_shop_home);
        /*店铺商品*/
        companyShopProduct = (TextView) view.findViewById(R.id.company_shop_product);
        /*公司介绍*/
        companyShopProfile = (TextView) view.findViewById(R.id.company_shop_profile);

        // Each tab handler sets its own icon and text to the pressed blue, resets the other two to
        // the plain icon and black80, and swaps its fragment into the content frame.
        companyShopHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_shop_home_2);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                companyShopHome.setCompoundDrawables(null, drawable, null, null);
                companyShopHome.setTextColor(getResources().getColor(R.color.pressed_blue));

                Drawable drawableProduct = getResources().getDrawable(R.mipmap.icon_shop_pro_1);
                drawableProduct.setBounds(0, 0, drawableProduct.getMinimumWidth(), drawableProduct.getMinimumHeight());
                companyShopProduct.setCompoundDrawables(null, drawableProduct, null, null);
                companyShopProduct.setTextColor(getResources().getColor(R.color.black80));

                Drawable drawableProfile = getResources().getDrawable(R.mipmap.icon_shop_about_1);
                drawableProfile.setBounds(0, 0, drawableProfile.getMinimumWidth(), drawableProfile.getMinimumHeight());
                companyShopProfile.setCompoundDrawables(null, drawableProfile, null, null);
                companyShopProfile.setTextColor(getResources().getColor(R.color.black80));

                // This home fragment is created without the QRScan argument that onCreateView
                // passes to the first one.
                CompanyHomeFragment companyHomeFragment = new CompanyHomeFragment();
                getFragmentManager().beginTransaction()
                        .replace(R.id.id_stickynavlayout_viewpager, companyHomeFragment).commit();
            }
        });

        companyShopProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Drawable drawable = getResources().getDrawable(R.mipmap.icon_shop_home_1);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                companyShopHome.setCompoundDrawables(null, drawable, null, null);
                companyShopHome.setTextColor(getResources().getColor(R.color.black80));

                Drawable drawableProduct = getResources().getDrawable(R.mipmap.icon_shop_pro_2);
                drawableProduct.setBounds(0, 0, drawableProduct.getMinimumWidth(), drawableProduct.getMinimumHeight());
                companyShopProduct.setCompoundDrawables(null, drawableProduct, null, null);
                companyShopProduct.setTextColor(getResources().getColor(R.color.pressed_blue));

                Drawable drawableProfile = getResources().getDrawable(R.mipmap.icon_shop_about_1);
                drawableProfile.setBounds(0, 0, drawableProfile.getMinimumWidth(), drawableProfile.getMinimumHeight());
                companyShopProfile.setCompoundDrawables(null, drawableProfile, null, null);
                companyShopProfile.setTextColor(getResources().getColor(R.color.black80));

                // Created without arguments, like the profile tab fragment below.
                CompanyAllProductsFragment companyAllProductsFragment = new CompanyAllProductsFragment();
                getFragmentManager().beginTransaction()
                        .replace(R.id.id_stickynavlayout_viewpager, companyAllProductsFragment).commit();
            }
        });

        companyShopProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Drawable drawable = getResources().getDrawable(R.mipmap.icon_shop_about_2);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                companyShopProfile.setCompoundDrawables(null, drawable, null, null);
                companyShopProfile.setTextColor(getResources().getColor(R.color.pressed_blue));

                Drawable drawableProduct = getResources().getDrawable(R.mipmap.icon_shop_home_1);
                /// 这一步必须要做,否则不会显示.
                drawableProduct.setBounds(0, 0, drawableProduct.getMinimumWidth(), drawableProduct.getMinimumHeight());
                companyShopHome.setCompoundDrawables(null, drawableProduct, null, null);
                companyShopHome.setTextColor(getResources().getColor(R.color.black80));

                Drawable drawableHome = getResources().getDrawable(R.mipmap.icon_shop_pro_1);
                drawableHome.setBounds(0, 0, drawableHome.getMinimumWidth(), drawableHome.getMinimumHeight());
                companyShopProduct.setCompoundDrawables(null, drawableHome, null, null);
                companyShopProduct.setTextColor(getResources().getColor(R.color.black80));

                CompanyProfileFragment companyProfileFragment = new CompanyProfileFragment();
                getFragmentManager().beginTransaction()
                        .replace(R.id.id_stickynavlayout_viewpager, companyProfileFragment).commit();
            }
        });

        /*主体内容，使用了上拉置顶的方法，所以内容区域使用了frameLayout布局*/
        idStickynavlayoutViewpager = (FrameLayout) view.findViewById(R.id.id_stickynavlayout_viewpager);
        /*侧滑菜单*/
        menuLeft = (ListView) view.findViewById(R.id.menu_left);

    }

    /**
     * 设置缩放中心点
     *
     * @param scaleValue
     */
    private void setScaleDirection(float scaleValue) {
        // Puts the sticky layout's scale pivot at 1.2 screen widths across and at the top edge; on
        // a screen 1080 pixels wide the pivot is (1296, 0).
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        float pivotX = screenWidth * 1.2f;
        float pivotY = screenHeight * 0.0f;
        ViewHelper.setPivotX(stickyNavLayoutView, pivotX);
        ViewHelper.setPivotY(stickyNavLayoutView, pivotY);
    }

    public int getScreenHeight() {
        // Both size getters read the current metrics of the host activity's default display, in
        // pixels.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void onClick(View v) {
        switch (view.getId()) {

        }
    }

    private void showShare(Context context, String url, String title,
                           String content, String ImageUrl, PlatformActionListener platformActionListener) {
        // Each empty argument falls back to a default: a fixed page link, the app name, and a long
        // fixed description.
        if (TextUtils.isEmpty(url)) {
            url = "http://wslm.market.example/page/20.html";
        }
        if (TextUtils.isEmpty(title))
            title = getString(R.string.app_name);
        if (TextUtils.isEmpty(content))
            content = "百汇逛市场是以百汇为基点，以深圳为示范点，打造成首个本地化商圈生活服务站。结合百汇自身的商户资源，在手机中实现找商家、找商品、找品牌……以及解决用户在百汇中的衣食住行日常生活等服务，切实打造百汇乃至全国范围的掌上商业生态圈。";
        // The SDK is initialised on every share, before the OnekeyShare dialog is built and
        // configured.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        //设置图片地址
        boolean bitmapIsExists = isInsideFolder("/data/data/com.quavator/files", imgUrl)
                && ImageUtil.isExistBitmap("/data/data/com.quavator/files", imgUrl);
        if (bitmapIsExists) {
            oks.setImagePath("/data/data/com.quavator/files/" + imgUrl + ".jpg");
            LogUtil.Error("Test", "文件存在==" + imgUrl);
        } else {
            // Otherwise BitmapUtil saves the nophoto resource if it reports no saved bitmap, and
            // the share uses defaultBitmap.png from the files folder; a failed save is only
            // printed.
            boolean isBitmapExists = BitmapUtil.bitmapIsExists(getActivity());
            if (!isBitmapExists) {
                try {
                    BitmapUtil.saveBitmapToLoca(getActivity(), R.mipmap.nophoto);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            oks.setImagePath("/data/data/com.quavator/files/defaultBitmap.png");
            LogUtil.Error("Test", "文件不存在   " + imgUrl);
        }
        oks.setText(content);
        oks.setUrl(url);
        oks.setComment("非常不错哦！！！");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        // ShareContent rewrites the title, url or text for specific platforms after these shared
        // settings.
        oks.setShareContentCustomizeCallback(new ShareContent(content, url));
        // The caller's listener gets the completion, error and cancel callbacks for the chosen
        // platform.
        oks.setCallback(platformActionListener);
        oks.show(context);
    }

    /**
     * Resolves both the base and base/name.jpg to canonical paths and accepts the result only if
     * it starts with the base plus a separator. A null name or an IOException gives false. For
     * example, name a gives base/a.jpg and true, while ../x resolves outside the base and gives
     * false.
     */
    private static boolean isInsideFolder(String base, String name) {
        if (name == null) {
            return false;
        }
        try {
            String basePath = new File(base).getCanonicalPath();
            String path = new File(basePath, name + ".jpg").getCanonicalPath();
            return path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //页面统计结束
        MobclickAgent.onPageEnd("CompanyDetailCompositeFragment");
    }

    //给不同平台定制不同的分享内容
    class ShareContent implements ShareContentCustomizeCallback {

        /**
         * Text and link captured when showShare builds this callback, then used in onShare.
         */
        private String text;
        private String url;

        public ShareContent(String text, String url) {
            this.text = text;
            this.url = url;
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams shareParams) {
            // For the moments platform the text becomes the title and the link is set. For the
            // weibo platform the link is appended to the text and the separate url is cleared. Any
            // other platform keeps the shared settings.
            if ("WechatMoments".equals(platform.getName())) {
                shareParams.setTitle(text);
                shareParams.setUrl(url);
            } else if ("SinaWeibo".equals(platform.getName())) {
                shareParams.setText(text + url);
                shareParams.setUrl(null);
            }
        }

    }

    //处理分享成功或失败
    private Handler mHandler = new Handler() {

        // Created with the no-argument constructor, the Handler is bound to the looper of the
        // thread that builds the fragment, so the toasts run there whatever thread the share
        // listener is called on. Codes other than 26 and 27 are ignored.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 26:

                    ToastUtil.showToast(context, "分享成功");

                    break;
                case 27:

                    ToastUtil.showToast(context, "分享失败");

                    break;

            }

        }
    };

    /**
     * 侧滑菜单分类列表的适配器
     */
    private class MenuAdapter extends BaseAdapter {


        /**
         * The same list object as the fragment's menuContent, so clearing and refilling that list
         * changes what getCount and getView report.
         */
        private List<String> menuContent;//不同分类名称
        private Context context;

        public MenuAdapter(Context context, List<String> menuContent) {
            this.context = context;
            this.menuContent = menuContent;
        }

        @Override
        public int getCount() {
            return menuContent.size();
        }

        @Override
        public Object getItem(int position) {
            // The drawer click reads both fragment lists by position, so this null item and the
            // zero id below are not used there.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row handed back by the ListView is reused, and only its text is set again for the
            // new position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_text, null, false);
            }
            TextView menu_text = ViewHolder.get(convertView, R.id.menu_text);
            menu_text.setText(menuContent.get(position));
            return convertView;
        }
    }
}
