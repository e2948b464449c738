/*
 * Sets up shared services when the process starts and holds, in memory, values that screens hand
 * to each other. onCreate adds a launcher shortcut once, guarded by a SharedPreferences flag. It
 * then records the main thread, its handler and its looper, stores itself in a static reference,
 * and creates the speech recognizer, the Volley queue and the OkHttp timeouts. Static getters
 * expose these and return -1 or null if read before onCreate. The setter/getter pairs keep
 * session, search, order, delivery, chat and location values on the one instance, and exitClient
 * finishes the tracked activities and ends the process.
 */
package com.quavator;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.quavator.activity.IndexActivity;
import com.quavator.bean.SearchResultCompanyDTO;
import com.quavator.bean.SearchResultProductDTO;
import com.quavator.bean.ShopCartSelectProductsDTO;
import com.quavator.bean.TradeDetailsInfo;
import com.quavator.fragment.HomeFragment;
import com.quavator.util.LogUtils;
import com.quavator.util.Utils;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Reached through getApplication(), so every screen reads and writes the same instance fields.
 * None of them are saved to storage except searchFrom, which getSearchFrom reads back from
 * preferences.
 */
public class MyApplication extends Application {
    public static boolean isLogin;
    /**
     * Null until onCreate builds it; getHttpQueue returns this same static reference.
     */
    public static RequestQueue queue = null;
    public static String clientId = "";
    private static MyApplication mInstance;
    private static int mMainThreadId = -1;
    private static Thread mMainThread;
    private static Handler mMainThreadHandler;
    private static Looper mMainLooper;
    public static boolean isChange = true;//效验标志位
    /**
     * exitClient walks this list in index order and finishes each non-null entry.
     */
    public static List<Activity> activityList = new ArrayList<Activity>();
    private HomeFragment homeFragment;
    /**
     * 语音识别
     */
    public static SpeechRecognizer mIat;
    public boolean switchFlag;

    @Override
    public void onCreate() {
        super.onCreate();
        /**
         * 只在首次启动时添加快捷图标
         */
        SharedPreferences sp = getSharedPreferences("shortcutFlag", MODE_PRIVATE);
        // The editor is obtained every time but only written to on the first launch, when the flag
        // key is missing.
        SharedPreferences.Editor editor = sp.edit();
        //先判断字符串是否为空。
        if (sp.getString("shortcutFlag", null) == null) {
            createDeskShortCut();
            editor.putString("shortcutFlag", "EXTRA_SHORTCUT_INTENT");
            editor.commit();
        }
        /**
         * 主线程
         */
        // 获取主线程id
        mMainThreadId = android.os.Process.myTid();
        // 获取主线程
        mMainThread = Thread.currentThread();
        // 获取主线程的handler
        mMainThreadHandler = new Handler();
        // 获取主线程的looper对象
        mMainLooper = getMainLooper();

        // Must be assigned before the Volley queue below, which is built from mInstance;
        // getApplication returns null until this line runs.
        mInstance = this;
        /**
         * 语音识别
         * APPID请勿在“=”与appid之间添加任务空字符或者转义符
         */
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APP_ID");
        //1.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
        mIat = SpeechRecognizer.createRecognizer(getApplicationContext(), null);
        /**
         * VolleyApplication
         */
        queue = Volley.newRequestQueue(mInstance);

        /**
         * okHttpUtils
         */
        OkHttpUtils.getInstance().debug("OkHttpUtils").setConnectTimeout(20000, TimeUnit.MILLISECONDS);
        // With the connect timeout set just above, connect, read and write each wait 20000 ms (20
        // seconds). debug("OkHttpUtils") turns on the library's logging under that tag.
        OkHttpUtils.getInstance().setReadTimeout(20000, TimeUnit.MILLISECONDS);
        OkHttpUtils.getInstance().setWriteTimeout(20000, TimeUnit.MILLISECONDS);

        super.onCreate();

    }

    // 返回主线程id
    public static int getMainThreadId() {
        // Stays -1 until onCreate has run; the thread, handler and looper getters below likewise
        // return null before then.
        return mMainThreadId;
    }

    // 返回主线程对象
    public static Thread getMainThread() {
        return mMainThread;
    }

    // 返回主线程的handler
    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    // 返回主线程的looper
    public static Looper getMainThreadLooper() {
        return mMainLooper;
    }

    /**
     * 退出
     *
     * @param context
     */
    public static void exitClient(Context context) {
        // 然后从队列中获取
        for (int i = 0; i < activityList.size(); i++) {
            // Index-based loop over the shared list; null entries are skipped, not removed.
            Activity activity = activityList.get(i);
            if (activity != null)
                activity.finish();

        }
        // Runs only after every listed activity has been asked to finish; the call is made with
        // this app's own package name.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        manager.restartPackage(context.getPackageName());

        // Ends the process, so every value held in this class's fields is lost and must be set
        // again after the next start.
        System.exit(0);
    }

    /**
     * 获取Application
     *
     * @return MyApplication
     */
    public static MyApplication getApplication() {
        // Null before onCreate; afterwards it is the same instance for the life of the process.
        return mInstance;
    }

    /**
     * 获取volley请求队列
     *
     * @return RequestQueue
     */
    public static RequestQueue getHttpQueue() {
        return queue;
    }


    /**
     * 获取当前Activity的类名
     *
     * @return String
     */
    public static String getCurrentActivity() {
        ActivityManager manager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the front one, and returns the class name of its top
        // activity. get(0) assumes the list is not empty and throws IndexOutOfBoundsException if
        // it is.
        List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
        return taskList.get(0).topActivity.getClassName();
    }

    //判断计时器开关
    private boolean timerSwitch = false;

    /**
     * Starts false and changes only through setTimerSwitch.
     */
    public boolean isTimerSwitch() {
        return timerSwitch;
    }

    public void setTimerSwitch(boolean timerSwitch) {
        this.timerSwitch = timerSwitch;
    }

    /**
     * Stays -1 until a screen sets it, so -1 means no fragment number has been recorded.
     */
    private int fragmentNum = -1;

    public void setFragmentNum(int fragmentNum) {
        this.fragmentNum = fragmentNum;
    }

    public int getFragmentNum() {
        return fragmentNum;
    }

    /**
     * 订单详情info
     */
    private TradeDetailsInfo.DataEntity tradeDetailsInfo;

    public void setTradeDetailsInfo(TradeDetailsInfo.DataEntity tradeDetailsInfo) {
        this.tradeDetailsInfo = tradeDetailsInfo;
    }

    public TradeDetailsInfo.DataEntity getTradeDetailsInfo() {
        return tradeDetailsInfo;
    }

    //sessionID
    private String sessionID;

    //用户类型
    private String userType;

    /**
     * Held only in memory on this instance; it does not survive the process ending, as happens in
     * exitClient.
     */
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getUserType() {
        return userType;
    }
    //搜索关键字

    private String keyWord;
    //二级分类id

    private String cuscategoryid;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setCuscategoryid(String cuscategoryid) {
        this.cuscategoryid = cuscategoryid;
    }

    public String getCuscategoryid() {
        return cuscategoryid;
    }

    private String memberId;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    private String verifyState;

    public void setVerifyState(String verifyState) {
        this.verifyState = verifyState;
    }

    public String getVerifyState() {
        return verifyState;
    }

    public String getMemberId() {
        return memberId;
    }

    /**
     * 谁请求,如果是公司或商品首页,则不弹出选择框,如果是其他页面,则弹出选择
     */
    //默认为首页
    private int searchFrom = -1;

    public void setSearchFrom(int searchFrom) {
        this.searchFrom = searchFrom;
    }

    public int getSearchFrom() {
        //从SP里面取值,取不到时为0
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        // The value passed to setSearchFrom is replaced here by the int stored under key
        // "searchFrom" in the "config" preferences, or 0 when that key is absent. The field's -1
        // default is therefore never returned, and after each call the field mirrors the stored
        // value.
        searchFrom = sp.getInt("searchFrom", 0);
        return searchFrom;
    }

    /**
     * 点击公司appear页面,返回公司列表页,回显出点击的公司
     */
    private SearchResultCompanyDTO.DataEntity.CompanyListEntity searchResultCompanyDTO;

    public void setSearchResultCompanyDTO(SearchResultCompanyDTO.DataEntity.CompanyListEntity searchResultCompanyDTO) {
        this.searchResultCompanyDTO = searchResultCompanyDTO;
    }

    public SearchResultCompanyDTO.DataEntity.CompanyListEntity getSearchResultCompanyDTO() {
        return searchResultCompanyDTO;
    }

    /**
     * 点击商品appear页面,返回商品列表页,回显出点击的商品
     */
    private SearchResultProductDTO searchResultProductDTO;

    public void setSearchResultProductDTO(SearchResultProductDTO searchResultProductDTO) {
        this.searchResultProductDTO = searchResultProductDTO;
    }

    public SearchResultProductDTO getSearchResultProductDTO() {
        return searchResultProductDTO;
    }

    /**
     * Starts at -1, which means no product list position has been recorded yet; the company
     * position below uses the same default.
     */
    private int searchResultProductDTOPosition = -1;


    public void setSearchResultProductDTOPosition(int searchResultProductDTOPosition) {
        this.searchResultProductDTOPosition = searchResultProductDTOPosition;
    }

    public int getSearchResultProductDTOPosition() {
        return searchResultProductDTOPosition;
    }

    /**
     * 依次记录搜索公司的位置
     */
    private int searchResultCompanyDTOPosition = -1;

    public void setSearchResultCompanyDTOPosition(int searchResultCompanyDTOPosition) {
        this.searchResultCompanyDTOPosition = searchResultCompanyDTOPosition;
    }

    public int getSearchResultCompanyDTOPosition() {
        return searchResultCompanyDTOPosition;
    }

    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    private String productId;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Starts null, so callers must handle a missing URL until setInfoUrl is called.
     */
    private String infoUrl = null;

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    private String shopId;

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopId() {
        return shopId;
    }

    private String companyName;

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyName() {
        return companyName;
    }

    private String companyImageUrl;

    public void setCompanyImageUrl(String companyImageUrl) {
        this.companyImageUrl = companyImageUrl;
    }

    public String getCompanyImageUrl() {
        return companyImageUrl;
    }

    private String deliveryAddress;

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    private String deliveryConsignee;

    public void setDeliveryConsignee(String deliveryConsignee) {
        this.deliveryConsignee = deliveryConsignee;
    }

    public String getDeliveryConsignee() {
        return deliveryConsignee;
    }

    private String deliveryMobile;

    public void setDeliveryMobile(String deliveryMobile) {
        this.deliveryMobile = deliveryMobile;
    }

    public String getDeliveryMobile() {
        return deliveryMobile;
    }

    private String addressId;

    public void setDeliveryAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getDeliveryAddressId() {
        return addressId;
    }

    private String userAgent;

    public String getUserAgent() {
        // 防盗链的字符串格式(1001#version#plaform#device#systemVersion)
        userAgent = "1001#" + Utils.getAppVersionName(this) + "#android#"
                + android.os.Build.MODEL + "#Android"
                + android.os.Build.VERSION.RELEASE;
        // Rebuilt on every call from the current version name and device values. For example,
        // version 2.3, model Pixel 4 and release 10 give 1001#2.3#android#Pixel 4#Android10. There
        // is no '#' between "Android" and the release number. Each call also logs the string
        // through LogUtils.e.
        LogUtils.e(userAgent);
        return userAgent;
    }

    /**
     * Defaults to false until a login flow sets it.
     */
    private boolean isWechatLogin = false;

    public void setIsWechatLogin(boolean isWechatLogin) {
        this.isWechatLogin = isWechatLogin;
    }

    public boolean getIsWechatLogin() {
        return isWechatLogin;
    }

    private String viceInfoUrl;

    public void setViceInfoUrl(String viceInfoUrl) {
        this.viceInfoUrl = viceInfoUrl;
    }

    public String getViceInfoUrl() {
        return viceInfoUrl;
    }

    public void setSwitchFlag(boolean switchFlag) {
        this.switchFlag = switchFlag;
    }

    public boolean getSwitchFlag() {
        return switchFlag;
    }

    //创建应用快捷图标
    public void createDeskShortCut() {
        //创建快捷方式的Intent
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //不允许重复创建
        shortcutintent.putExtra("duplicate", false);
        //需要显示的名称
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        // The icon is passed as a resource reference to the app's launcher drawable, so the
        // receiving launcher loads the image itself.
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        //点击快捷图标，运行的程序主入口
        Intent shortcutIntent = new Intent(getApplicationContext(), IndexActivity.class);
        //点击快捷图片，运行的程序主入口
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the shortcut open IndexActivity the same way
        // the app's own launcher icon does.
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        //发送广播
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // Only launchers that handle the INSTALL_SHORTCUT broadcast act on it. The "duplicate"
        // extra set to false asks them not to add a second icon.
        sendBroadcast(shortcutintent);
    }

    //obligation
    private String paySuccess;

    public void setPaySuccess(String paySuccess) {
        this.paySuccess = paySuccess;
    }

    public String getPaySuccess() {
        return paySuccess;
    }

    //聊天用户名
    private String userName;

    //聊天用户头像
    private String imageUrl;

    //聊天用户公司简称
    private String enterprise;

    //intent跳转
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    //Intent跳转接收
    public String getUserName() {
        return userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getEnterprise() {
        return enterprise;
    }

    private ShopCartSelectProductsDTO shopCartSelectProductsDTO;

    public void setShopCartSelectProductsDTO(ShopCartSelectProductsDTO shopCartSelectProductsDTO) {
        this.shopCartSelectProductsDTO = shopCartSelectProductsDTO;
    }

    public ShopCartSelectProductsDTO getShopCartSelectProductsDTO() {
        return shopCartSelectProductsDTO;
    }

    private String phonee;

    public void setPhonee(String phonee) {
        this.phonee = phonee;
    }

    public String getPhonee() {
        return phonee;
    }

    private String userTypeSwitchFlag;

    /**
     * The setter and getter names differ from the field and from each other: setUserTypeFlag
     * writes userTypeSwitchFlag and getTypeSwitchFlag reads it.
     */
    public void setUserTypeFlag(String userTypeSwitchFlag) {
        this.userTypeSwitchFlag = userTypeSwitchFlag;
    }

    public String getTypeSwitchFlag() {
        return userTypeSwitchFlag;
    }

    //用户城市变更后的省市区
    private String province;

    private String city;

    private String district;

    /**
     * Latitude and longitude default to 0.0 until set, so a stored 0.0 cannot be told apart from a
     * value that was never set.
     */
    private double latitude;

    private double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Province, city and district are set one by one, so a reader can see a new province alongside
     * an old city if it reads between the calls.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
