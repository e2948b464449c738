/*
 * Hosts the main screen: a bottom navigation bar whose item indexes pick one of seven fragments in
 * the content container, each created on first use and then hidden or shown instead of replaced.
 * On creation it picks the first tab from the ShowFragment extra and sets up analytics, sharing
 * and update checks. Unless it was opened from product details, it also loads the saved login from
 * the config preferences and logs in again with the stored token. A successful login stores the
 * new token and session, then fetches the profile and the cart count, both of which read the
 * session kept in MyApplication, so the session has to be set first. The back key is checked in
 * order: a registered cart callback, then the store seek bar, then an exit that needs two presses
 * within three seconds and clears the session.
 */
package com.quavator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quavator.activity.IndexActivity;
import com.quavator.bean.ShoppingCartListBean;
import com.quavator.fragment.ClientManageFragment;
import com.quavator.fragment.HomeFragment;
import com.quavator.fragment.OrderDetailedFragment;
import com.quavator.fragment.Seller_HomePageFragment;
import com.quavator.fragment.ShoppingCartFragment;
import com.quavator.fragment.StoreManageFragment;
import com.quavator.fragment.UserInfoFragment;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtil;
import com.quavator.util.NetWorkHelper;
import com.quavator.util.ToastShow;
import com.quavator.util.ToastUtil;
import com.quavator.view.appbottom.AppFootView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Acts as the footer's FootCallBack, so footer item taps arrive at onItemClick.
 */
public class MainActivity extends FragmentActivity implements AppFootView.FootCallBack
{
    private static final int CROP_SMALL_PICTURE = 2;
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;
    /**
     * Public and overwritten by each onItemClick call, so it only refers to the latest navigation
     * transaction, which has already been committed.
     */
    public FragmentTransaction transaction;
    public AppFootView appFootView;
    private FragmentManager fragmentManager;
    private HomeFragment homeFragment;
    private ShoppingCartFragment shoppingCarFragment;
    private UserInfoFragment userInfoFragment;
    private Seller_HomePageFragment mSeller_HomePageFragment;
    private ClientManageFragment mClientManageFragment;
    private StoreManageFragment mStoreManageFragment;
    private OrderDetailedFragment mOrderDetailedFragment;
    /**
     * Buyer or seller switch value; onResume reloads it from MyApplication's type switch flag, so
     * a value passed to setUserState lasts only until the next resume.
     */
    private String userState;
    /**
     * Stays -1 until setSeekFlag is called; this class only stores and returns it.
     */
    private int seekFlag = -1;


    /**
     * 底部导航栏点击返回键返回首页
     */
    public void onBackClick(View v)
    {
        // replace removes every fragment now in the content container before adding homeFragment,
        // unlike onItemClick, which hides and shows; perform(0) then moves the bar to the home
        // item.
        fragmentManager.beginTransaction()
                .replace(R.id.content, homeFragment, "homeFragment").commitAllowingStateLoss();
        appFootView.perform(0);
    }

    /**
     * Set by the first back press and cleared by the timer task after 3000 ms; a second press
     * while it is true exits.
     */
    private boolean isQuit;
    Timer timer = new Timer();

    /**
     * Optional callback that the back key checks first; null until setFinishShoppingCartActivity
     * is called.
     */
    private FinishShoppingCartActivity mFinishShoppingCartActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Adds this activity to the application-wide list kept in MyApplication.
        MyApplication.activityList.add(this);

        umeng();

        fragmentManager = getSupportFragmentManager(); // v4 包下的方法

        appFootView = (AppFootView) findViewById(R.id.app_foot_view);
        // Set before any perform call below, so footer selections made during startup already have
        // this activity as their listener.
        appFootView.setOnItemClickListener(this);

        // 判断当前传过来的是哪个界面，进行相应的调用
        String showFragment = getIntent().getStringExtra("ShowFragment");
        // The indexes passed to perform match the cases in onItemClick; 1 is the search item,
        // which onItemClick also maps to the home fragment, and 2 is never chosen here.
        if (showFragment.equals("homeFragment"))
        {
            appFootView.perform(0);
        }
        if (showFragment.equals("searchGoodsFragment"))
        {
            appFootView.perform(1);
        }
        if (showFragment.equals("shoppingCarFragment"))
        {
            appFootView.perform(3);
        }
        if (showFragment.equals("userInfoFragment"))
        {
            appFootView.perform(4);
        }
        if (showFragment.equals("mSeller_HomePageFragment"))
        {
            appFootView.perform(5);
        }

        // 判断是否联网
        int type = NetWorkHelper.isNetWorkAvailable(this);
        // A type of 0 from NetWorkHelper counts as no connection; the toast only warns, and
        // startup goes on, including the login attempt.
        if (type == 0)
        {
            ToastShow.toastShow(this, "网络在开小差，请稍后再试");
        }

        //如果是商品详情界面跳过这里
        if (!TextUtils.equals("ProductDetailsFragment", getIntent().getStringExtra("where")))
        {
            // When opened from product details, automatic login is skipped, so the session, user
            // type and shop id from preferences are not pushed into MyApplication on that path.
            autologin();
        }
    }

    /**
     * 自动登录
     */
    private void autologin()
    {
        // 0.传过来一个Token,令牌到其他服务器数进行校验，并进行自动登录
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // Each preference defaults to an empty string, so a first run with nothing saved pushes
        // empty values into MyApplication and makes no network request.
        String token = sp.getString("token", "");
        String verifyState = sp.getString("verifyState", "");
        //获取用户类型
        String userType = sp.getString("userType", "");
        // The stored user type becomes the type flag only when no switch has been made yet, so a
        // buyer or seller switch already held in MyApplication survives a re-login.
        if (TextUtils.isEmpty(MyApplication.getApplication().getTypeSwitchFlag()))
        {
            MyApplication.getApplication().setUserTypeFlag(userType);
        }

        String shopId = sp.getString("shopId", "");

        String sessionId = sp.getString("sessionId", "");

        // The saved session is applied before the login request, so getShoppingCartNumber can use
        // it even if the request fails.
        MyApplication.getApplication().setSessionID(sessionId);

        MyApplication.getApplication().setShopId(shopId);
        MyApplication.getApplication().setUserType(userType);
        // With no saved token the method stops here, and the session id from preferences stays
        // set.
        if (!TextUtils.isEmpty(token))
        {
            // verifyState from preferences decides which seller items stay visible before the
            // server answers.
            if (appFootView != null)
            {
                // 隐藏底部导航栏中的商家功能
                appFootView.hideSellerFunction(verifyState);
            }


            String url = "http://mall.example//member/tokenlogin?" + "token=" + token + "&appName=MARKET_APP";

            // The login call sends the token and a fixed app name as query parameters in a POST
            // with no body, with 20-second connect, read and write timeouts.
            OkHttpUtils.post()
                    .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                    .url(url)
                    .build()
                    .connTimeOut(20 * 1000)
                    .readTimeOut(20 * 1000)
                    .writeTimeOut(20 * 1000)
                    .execute(new StringCallback()
                    {
                        @Override
                        public void onError(Call call, Exception e)
                        {
                            Toast.makeText(MainActivity.this, "网络链接异常，请检查网络 或稍后再试！",
                                    Toast.LENGTH_LONG).show();

                        }

                        @Override
                        public void onResponse(String response)
                        {
                            Map<String, Object> tokenmap = GsonUtils.changeGsonToMaps(response);

                            // A reply that Gson cannot turn into a map is ignored, which leaves
                            // the session from preferences in place.
                            if (tokenmap == null)
                            {
                                return;
                            }

                            String status = (String) tokenmap.get("status");
                            // status is compared with the string "true"; any other value clears
                            // the session, so later cart requests hide the badge instead of using
                            // a rejected session.
                            if (status.equals("true"))
                            {
                                Map<String, Object> data = (Map<String, Object>) tokenmap
                                        .get("data");
                                String sessionId = (String) data.get("sessionId");
                                String userName = (String) data.get("userName");
                                String imgUrl = (String) data.get("imgurl");
                                // The server returns a fresh token, which replaces the stored one
                                // below; commit writes it synchronously before the method
                                // continues.
                                String token = (String) data.get("token");

                                MyApplication.getApplication().setUserName(userName);
                                // A missing image URL is stored as an empty string, not null.
                                if (imgUrl == null)
                                {
                                    imgUrl = "";
                                }
                                MyApplication.getApplication().setImageUrl(imgUrl);
                                SharedPreferences config = getSharedPreferences("config",
                                        MODE_PRIVATE);
                                SharedPreferences.Editor edit = config.edit();
                                edit.putString("token", token);
                                edit.commit();

                                // The profile request needs the new session id; without one, only
                                // the name and image from this reply are kept.
                                if (sessionId != null)
                                {
                                    MyApplication.getApplication().setSessionID(sessionId);
                                    // 2.调用个人资料显示 ，访问网络获取用户资料数据。
                                    String url2 = "http://mall.example//personCenter/findById?sessionId="
                                            + sessionId;
                                    processData1(url2);
                                }

                                // 进来后也要更新购物车中的商品数量
                                getShoppingCartNumber();

                            }
                            else
                            {
                                MyApplication.getApplication().setSessionID("");
                            }
                        }
                    });

        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // onNewIntent replaces the intent, so this reads the extra from the most recent launch.
        String intentString = getIntent().getStringExtra("ShowFragment");
        // When the activity was opened for search, the whole resume refresh is skipped: no
        // analytics resume, no cart count and no footer update.
        if (!"searchGoodsFragment".equals(intentString))
        {
            // 友盟
            MobclickAgent.onResume(this);

            userState = MyApplication.getApplication().getTypeSwitchFlag();

            // Only non-seller states refresh the cart badge; sellers skip the request.
            if (!"seller".equals(userState))
            {
                getShoppingCartNumber();
            }
            // 根据用户状态隐藏底部导航栏中的商家功能
            appFootView.hideSellerFunction(userState);
        }

    }

    /**
     * 调用购物车接口，获的购物车里商品的总数量,更新到购物车的角标上
     */
    private void getShoppingCartNumber()
    {

        String sessinId = MyApplication.getApplication().getSessionID();
        // An empty session means no login, so the badge is hidden without a request.
        if (TextUtils.isEmpty(sessinId))
        {
            // 购物车角标隐藏
            appFootView.Item4hideBadgeView();
        }
        else
        {
            // Uses the application's shared Volley queue; Volley delivers the response on the main
            // thread, so the footer can be updated directly.
            RequestQueue mQueue = MyApplication.getHttpQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "http://mall.example/goodsBuy/getShoppingCarList?sessionId=" + sessinId,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String jsonStr)
                        {
                            // Empty bodies, unparsable JSON and a null data list all leave the
                            // badge as it was, and so do network errors, which the empty error
                            // listener drops.
                            if (!TextUtils.isEmpty(jsonStr))
                            {
                                ShoppingCartListBean shoppingCartListBeen = GsonUtils.changeGsonToBean(jsonStr, ShoppingCartListBean.class);
                                if (shoppingCartListBeen != null && shoppingCartListBeen.getData() != null)
                                {


                                    List<ShoppingCartListBean.DataEntity> data = shoppingCartListBeen.getData();
                                    int detail_list_size;
                                    // Sums quantity over every line of every group: groups with
                                    // quantities [2, 1] and [3] give a badge of 6.
                                    int count = 0;
                                    for (int i = 0; i < data.size(); i++)
                                    {
                                        List<ShoppingCartListBean.DataEntity.DetailListEntity> detail_list = data.get(i).getDetail_list();
                                        detail_list_size = detail_list.size();

                                        for (int i1 = 0; i1 < detail_list_size; i1++)
                                        {
                                            int quantity = detail_list.get(i1).getQuantity();
                                            count += quantity;
                                        }
                                    }

                                    // count can be 0 when the lists are empty; the value is still
                                    // passed to the badge.
                                    appFootView.Item4showBadgeView(MainActivity.this, count);

                                }


                            }
                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError volleyError)
                {

                }
            });

            mQueue.add(stringRequest);

        }
    }


    /**
     * 访问联网获取用户资料数据
     */
    private void processData1(String url2)
    {
        // Fetches the profile; it is called only after a successful token login, with the new
        // session in the URL, and sets no per-request timeouts, unlike the login call.
        OkHttpUtils.post().url(url2).addHeader("User-Agent",
                MyApplication.getApplication().getUserAgent()).build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e)
                    {
                        Toast.makeText(MainActivity.this, "网络链接异常，请检查网络 或稍后再试！",
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        Map<String, Object> map = GsonUtils.changeGsonToMaps(response);

                        if (map != null)
                        {
                            Map<String, Object> data = (Map<String, Object>) map.get("data");
                            // enterprise is stored exactly as returned, null included.
                            String enterprise = (String) data.get("enterprise");

                            MyApplication.getApplication().setEnterprise(enterprise);

                            String userName = (String) data.get("userName");
                            // The profile name replaces the one from the token login only when it
                            // is non-empty.
                            if (userName != null && !userName.isEmpty())
                            {
                                MyApplication.getApplication().setUserName(userName);
                            }
                        }

                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the first launch intent, and onResume would
        // read an old ShowFragment value.
        setIntent(intent);
    }

    @Override
    public void onItemClick(int position)
    {
        // Each tap gets a new transaction: every existing fragment is hidden first, then at most
        // one is added or shown, and the whole change is committed at once.
        transaction = fragmentManager.beginTransaction();
        // 隐藏其他的fragment
        hideFragments(transaction);
        switch (position)
        {
            // Positions 0 and 1 both show the home fragment; 2, or any value above 8, matches no
            // case, so the commit only hides everything.
            case 0:
            case 1:
                // 首页
                if (homeFragment == null)
                {
                    // Fragments are created on first selection and kept afterwards; hide and show
                    // keep their views and state across tab changes instead of rebuilding them.
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content, homeFragment, "homeFragment");
                }
                else
                {
                    transaction.show(homeFragment);
                }
                break;


            case 3:
                // 购物车
                if (shoppingCarFragment == null)
                {
                    shoppingCarFragment = new ShoppingCartFragment();
                    transaction.add(R.id.content, shoppingCarFragment, "shoppingCarFragment");
                }
                else
                {
                    transaction.show(shoppingCarFragment);
                }
                break;

            case 4:
                // 我的
                if (userInfoFragment == null)
                {
                    userInfoFragment = new UserInfoFragment();
                    transaction.add(R.id.content, userInfoFragment, "userInfoFragment");
                }
                else
                {
                    transaction.show(userInfoFragment);
                }

                break;

            case 5:
                //商家首页
                if (mSeller_HomePageFragment == null)
                {
                    mSeller_HomePageFragment = new Seller_HomePageFragment();
                    transaction.add(R.id.content, mSeller_HomePageFragment, "Seller_HomePageFragment");
                }
                else
                {
                    transaction.show(mSeller_HomePageFragment);
                }
                break;

            case 6:
                // 商家管理订单
                if (mOrderDetailedFragment == null)
                {
                    mOrderDetailedFragment = new OrderDetailedFragment();
                    transaction.add(R.id.content, mOrderDetailedFragment, "mOrderDetailedFragment");
                }
                else
                {
                    transaction.show(mOrderDetailedFragment);
                }
                break;

            // Store management; onKeyDown also checks this fragment's seek bar state.
            case 7:

                if (mStoreManageFragment == null)
                {
                    mStoreManageFragment = new StoreManageFragment();
                    transaction.add(R.id.content, mStoreManageFragment, "mStoreManageFragment");
                }
                else
                {
                    transaction.show(mStoreManageFragment);
                }
                break;

            case 8:
                // 商家客户管理
                if (mClientManageFragment == null)
                {
                    mClientManageFragment = new ClientManageFragment();
                    transaction.add(R.id.content, mClientManageFragment, "mClientManageFragment");
                }
                else
                {
                    transaction.show(mClientManageFragment);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides every fragment created so far; fields that are still null were never added and are
     * skipped.
     */
    private void hideFragments(FragmentTransaction transaction)
    {
        if (homeFragment != null)
        {
            transaction.hide(homeFragment);
        }

        if (shoppingCarFragment != null)
        {
            transaction.hide(shoppingCarFragment);
        }

        if (userInfoFragment != null)
        {
            transaction.hide(userInfoFragment);
        }

        if (mSeller_HomePageFragment != null)
        {
            transaction.hide(mSeller_HomePageFragment);
        }

        if (mOrderDetailedFragment != null)
        {
            transaction.hide(mOrderDetailedFragment);
        }

        if (mStoreManageFragment != null)
        {
            transaction.hide(mStoreManageFragment);
        }

        if (mClientManageFragment != null)
        {
            transaction.hide(mClientManageFragment);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back presses go through three checks in order; other keys fall through to return false
        // without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            LogUtil.Error("Test", "mFinishShoppingCartActivity=" + mFinishShoppingCartActivity);
            if (mFinishShoppingCartActivity != null)
            {
                // The registered callback decides first; if it returns "ProductDetailsFragment",
                // the activity finishes and the other checks are skipped.
                String flag = mFinishShoppingCartActivity.onFinishShoppingCartActivity();
                LogUtil.Error("Test", "flag=" + flag);
                if ("ProductDetailsFragment".equals(flag))
                {
                    finish();
                    return false;
                }
            }
            // An open seek bar in store management uses up the back press to close itself and does
            // not count toward the exit.
            if (mStoreManageFragment != null && mStoreManageFragment.getSeekBarState())
            {
                mStoreManageFragment.setSeekHide();
            } else  if (isQuit)
            {
                // 清空MyApplication中的Sessionid
                MyApplication.getApplication().setSessionID("");
                MyApplication.getApplication().setUserName("");
                MyApplication.getApplication().setEnterprise("");
                MyApplication.getApplication().setImageUrl("");

                // Runs after the four fields above are emptied, so MyApplication holds no user
                // data when the client exits.
                MyApplication.exitClient(this);
            }
            else
            {
                // First press: set the flag and start a three-second window; a second press 2
                // seconds later exits, while one 4 seconds later just shows the toast again.
                isQuit = true;
                ToastUtil.showToast(MainActivity.this, "再点一次退出应用");
                TimerTask task = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // Runs on the Timer's own thread, not the main thread.
                        isQuit = false;
                    }
                };
                // Reuses the activity's single Timer; each first press schedules one more task.
                timer.schedule(task, 3000);
            }
        }
        // Returns false for every key, back included, and never calls super.onKeyDown.
        return false;
    }

    /**
     * Because super is skipped, the fragment manager's state is not written to outState, so after
     * recreation the fragment fields start null and onItemClick adds new instances.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // 不调用super，不保存任何状态
    }

    /**
     * 友盟统计、分享与自动更新初始化
     */
    private void umeng()
    {
        // Turns on analytics debug mode with no condition attached.
        MobclickAgent.setDebugMode(true);

        // 初始化分享
        ShareSDK.initSDK(this);

        // 友盟自动更新
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // Starts an update check with Wi-Fi-only turned off; the popup and listener options are
        // set right after it.
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setDownloadListener(null);
        UmengUpdateAgent.setDialogListener(null);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
        {
            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo)
            {
                // Status 0 opens the update dialog, 1 and 3 only log under the IndexActivity tag,
                // and any other status is ignored.
                switch (updateStatus)
                {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(getApplicationContext(),
                                updateInfo);
                        break;
                    case 1: // has no update
                        Log.i(IndexActivity.class.getName(), "当前已是最新版.");
                        break;
                    case 3: // time out
                        Log.i(IndexActivity.class.getName(), "连接超时，请稍候重试");
                        break;
                }
            }
        });

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Reports the analytics pause on every pause.
        MobclickAgent.onPause(this);
    }

    /**
     * Lets another component take over the first step of back handling; passing null removes it.
     */
    public void setFinishShoppingCartActivity(FinishShoppingCartActivity mShoppingCartActivity)
    {
        this.mFinishShoppingCartActivity = mShoppingCartActivity;
    }

    /**
     * Callback for the back key; its returned string is compared with "ProductDetailsFragment" to
     * decide whether the activity finishes.
     */
    public interface FinishShoppingCartActivity
    {
        String onFinishShoppingCartActivity();
    }


    public void setSeekFlag(int seekFlag)
    {
        this.seekFlag = seekFlag;
    }

    public int getSeekFlag()
    {
        return seekFlag;
    }

    public void setUserState(String userState)
    {
        this.userState = userState;
    }


    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight()
    {
        // Uses reflection to read the resource id held in the internal dimen class's
        // status_bar_height field, then turns it into pixels for this device.
        Class<?> c;
        Object obj;
        Field field;
        int x, statusBarHeight = -1;
        try
        {
            c = Class.forName("com.android.internal.R$dimen");
            // An instance is created only so field.get can be called; the field's value is the int
            // resource id, which is parsed back from its string form.
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        }
        catch (Exception e)
        {
            // Any failure, such as the class or field not existing, leaves the result at -1, so
            // callers must treat -1 as unknown.
            e.printStackTrace();
        }
        return statusBarHeight;
    }

}
