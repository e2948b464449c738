/*
 * Builds the settings screen. The saved userType and the businessman Intent extra decide whether
 * the identity-switch row appears, and the app version is shown at the top. A single onClick
 * switch wires the rows to their handlers: the about and feedback screens, an Umeng update check,
 * a flip of the application's user-type flag, or the ShareSDK share panel. Share outcomes come
 * back through a PlatformActionListener and are posted to mHandler, which shows the toast. onOut
 * clears session values on the application object and blanks the stored keys in the config
 * preferences before finishing.
 */
package com.quavator.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.base.BaseActivity;
import com.quavator.util.ToastUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.Timer;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView imgbtn_back;
    private Timer timer = new Timer();
    private boolean isQuit;
    private TextView identitySwitch;
    private TextView aboutUs;
    private TextView feedback;
    private TextView wordSettings;
    private TextView testVersion;
    private TextView eliminate;
    private Button drop_out;
    private String userType;

    /**
     * Created as a field during construction, so it is bound to the main thread's looper. what 26
     * marks a completed share and 27 a failed one.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 26:
                    ToastUtil.showToast(SettingsActivity.this, "分享成功");
                    break;
                case 27:
                    ToastUtil.showToast(SettingsActivity.this, "分享失败");
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_settings);
        initView();
        initEvent();
    }

    @Override
    protected void initView() {

        // -----------------获取登录的类型----------------------
        SharedPreferences preferences = getSharedPreferences(
                "config", Context.MODE_PRIVATE);
        // An empty string when the key is absent, which falls through to the hidden branch below.
        userType = preferences.getString("userType", "");
        // -------------------------------------------

        identitySwitch = (TextView) findViewById(R.id.identity_switch);

        // 获取跳转的类型
        String businessman = getIntent().getStringExtra("businessman");

        // Only seller users can see the row. For them the businessman extra picks the label, and
        // only the value 1 keeps the row visible. Sellers must be launched with that extra set,
        // because equals is called on it.
        if ("seller".equals(userType)) {
            identitySwitch.setVisibility(View.VISIBLE);
            if(businessman.equals("1")){
                identitySwitch.setText("查看卖家管理");
                identitySwitch.setVisibility(View.VISIBLE);
            }else{
                identitySwitch.setText("查看买家首页");
                identitySwitch.setVisibility(View.GONE);
            }
        } else {
            identitySwitch.setVisibility(View.GONE);
        }

        imgbtn_back = (TextView) findViewById(R.id.imgbtn_back);
        findViewById(R.id.common_title).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_top_right).setVisibility(View.GONE);
        TextView currentVersion=(TextView)findViewById(R.id.tv_current_version);
        // getVersion always returns a displayable string, even when the package lookup fails.
        currentVersion.setText(getVersion());
        TextView title = (TextView) findViewById(R.id.tv_title);
        feedback = (TextView) findViewById(R.id.feedback);
        feedback.setOnClickListener(this);
        TextView titleRight = (TextView) findViewById(R.id.tv_top_right);
        title.setText("更多");
        titleRight.setVisibility(View.GONE);

        // Every row uses this activity as its listener, so the row ids in onClick must match the
        // ids wired here.
        identitySwitch.setOnClickListener(this);
        aboutUs = (TextView) findViewById(R.id.about_us);
        aboutUs.setOnClickListener(this);
        testVersion = (TextView) findViewById(R.id.testing_the_new_version);
        testVersion.setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        //---退出登录
        drop_out=(Button)findViewById(R.id.drop_out);

    }


    @Override
    protected void initData() {

    }

    private void initEvent() {
        // Back simply finishes. Nothing is saved here.
        imgbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 关于界面点击
     */
    public void onAboutClick() {

        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }
    public void onOut(View v) {
        // Clears the in-memory values on the application object first. Each stored key is then
        // overwritten with an empty string rather than removed, and commit writes synchronously
        // before finish.
        MyApplication.getApplication().setSessionID("");
        MyApplication.getApplication().setUserName("");
        MyApplication.getApplication().setEnterprise("");
        MyApplication.getApplication().setImageUrl("");
        MyApplication.getApplication().setUserTypeFlag("");
           SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
           SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", "");
        editor.putString("sessionId", "");
        editor.putString("userName", "");
        editor.putString("userType", "");
        editor.putString("verifyState", "");
        editor.putString("shopId", "");
        editor.putString("phone", "");
        editor.putString("historyList", "");
        editor.putString("enterprise", "");
        editor.putString("getTransactionTotal", "");
        editor.commit();
        finish();

    }

    /**
     * Appends versionName from the package manager to a fixed prefix, so versionName 2.1 gives the
     * prefix followed by 2.1. If the lookup throws, the unknown-version text is returned instead.
     */
    @Override
    public String getVersion() {
        String version = "" ;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageArchiveInfo = pm.getPackageInfo(getPackageName(), 0);
            String versionName = packageArchiveInfo.versionName;
            version="当前版本"+versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "当前版本未知";
        }
        return version;
    }
    /**
     * 版本信息
     */
    public void onVersionClick() {
        umeng();
    }

    private void umeng() {
        // Mobile data is allowed for the check and the agent's automatic popup is on. The download
        // and dialog listeners are reset to null.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setDownloadListener(null);
        UmengUpdateAgent.setDialogListener(null);

        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {

                // Status 0 opens the update dialog, while 1 and 3 only show a toast. Any other
                // status is ignored.
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);
                        break;
                    case 1: // has no update
                        Toast.makeText(SettingsActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                        Log.i(IndexActivity.class.getName(), "当前已是最新版.");
                        break;
                    case 3: // time out
                        Toast.makeText(SettingsActivity.this, "连接超时，请稍候重试", Toast.LENGTH_SHORT).show();
                        Log.i(IndexActivity.class.getName(), "连接超时，请稍候重试");
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.identity_switch:
                identitySwitch();
                break;
            case R.id.about_us:
                onAboutClick();// 关于
                break;
            case R.id.feedback:
                feedback();
                break;
            case R.id.testing_the_new_version:
                onVersionClick();// 版本信息
                break;
            case R.id.share:
                share();
                break;
           default:break;


        }

    }


    /**
     * Picks the opposite of the current type-switch flag. buyer becomes seller, and anything else,
     * including null, becomes buyer. The screen then closes.
     */
    private void identitySwitch() {

        if ("buyer".equals(MyApplication.getApplication().getTypeSwitchFlag())) {
            MyApplication.getApplication().setUserTypeFlag("seller");
        } else {
            MyApplication.getApplication().setUserTypeFlag("buyer");
        }
        finish();

    }


    private void feedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    private void share() {
        // The share text contains the same link as the url argument. The title is empty, so
        // showShare uses the app name instead.
        showShare(this, "http://www.market.example/qrcode.php", "",
                "给你分享好应用！使用逛市场，采购更实惠！猛戳下载：http://www.market.example/qrcode.php",
                new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        // Results are posted to mHandler instead of shown here, so the toast runs
                        // on the handler's thread. The platform name travels in obj, but
                        // handleMessage reads only what.
                        throwable.printStackTrace();
                        Message msg = new Message();
                        msg.what = 27;
                        msg.obj = platform.getName();
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                        Message msg = new Message();
                        msg.what = 26;
                        msg.obj = platform.getName();
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                    }
                });
    }

    /**
     * Empty arguments fall back to defaults: a default page link, the app name as title, and a
     * fixed description. The context parameter is unused; this activity is passed to initSDK and
     * show.
     */
    public void showShare( final Context context, String url,String title,String content,PlatformActionListener platformActionListener) {

        if(TextUtils.isEmpty(url)){
            url="http://m.market.example/page/20.html";
        }
        if(TextUtils.isEmpty(title)){
            title=getString(R.string.app_name);
        }
        if(TextUtils.isEmpty(content)){
            content="华南城逛市场是以华南城为基点，以深圳为示范点，打造成首个本地化商圈生活服务站。结合华南城自身的商户资源，在手机中实现找商家、找商品、找品牌……以及解决用户在华南城中的衣食住行日常生活等服务，切实打造华南城乃至全国范围的掌上商业生态圈。";
        }
        // The SDK is initialised on every share, before the OnekeyShare panel is configured and
        // shown.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.setCallback(platformActionListener);
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(content);
        // comment是我对这条分享的评论
        oks.setComment("非常不错哦！！！");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址

        oks.setSiteUrl(url);

        // 启动分享GUI
        oks.show(this);
    }

}
