/*
 * Shows a splash screen that waits two seconds and then opens the main screen on its home
 * fragment, while a one-shot location request runs alongside. initView schedules the delayed
 * navigation on mHandler and starts the location client. Each non-null result is passed to
 * myHandler, which copies coordinates, province, city and district into the application object
 * when the error code is 0. Navigation does not wait for the location result; the two run
 * independently.
 */
package com.quavator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quavator.MainActivity;
import com.quavator.MyApplication;
import com.quavator.R;

/**
 * 闪屏界面
 *
 */
public class SplashActiviay extends Activity implements AMapLocationListener {

    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;

    /**
     * These fields hold the last successful fix, which is also copied into MyApplication.
     */
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
    }

    protected void initView() {
        // After 2000 ms the runnable only posts message 2, and mHandler turns that message into
        // navigation.
        mHandler.postDelayed(WaitRunnable, 2000);

        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为低功耗模式，Battery_Saving为低功耗模式，Hight_Accuracy为高精度模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // Once-location mode makes the client deliver a single result instead of continuous
        // updates.
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        // 开始定位
        locationClient.startLocation();
        myHandler.sendEmptyMessage(0);
    }

    private void goNext() {
        Intent intent = new Intent(SplashActiviay.this, MainActivity.class);
        // MainActivity receives the value "homeFragment" under the extra key "ShowFragment".
        intent.putExtra("ShowFragment", "homeFragment");
        startActivity(intent);
        // Calling finish removes the splash from the back stack, so Back from the main screen does
        // not return here.
        finish();
    }

    /**
     * Back during the splash kills the whole process instead of only closing this activity.
     * Returning true marks the key as consumed; other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 这个方法用来彻底杀死一个进程
            android.os.Process.killProcess(android.os.Process.myPid());
            ret = true;
        }
        return ret;
    }

    /**
     * 高德地图的监听
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The result is handed to myHandler rather than processed here; "what" value 1 is the only
        // code myHandler acts on.
        if (aMapLocation != null) {
            Message msg = myHandler.obtainMessage();
            msg.obj = aMapLocation;
            msg.what = 1;
            myHandler.sendMessage(msg);
        }
    }

    //等待2秒
    private Runnable WaitRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(2);

        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    goNext();
                    break;
            }
        }
    };
    /**
     * Handler  高德定位结果处理
     */
    Handler myHandler = new Handler() {
        // Overriding dispatchMessage directly bypasses handleMessage and any message callback, so
        // only the switch below decides what happens.
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AMapLocation loc = (AMapLocation) msg.obj;
                    if (loc != null) {
                        // Error code 0 means a successful fix; with any other code, the values
                        // previously stored in MyApplication stay unchanged.
                        if (loc.getErrorCode() == 0) {
                            latitude = loc.getLatitude();
                            longitude = loc.getLongitude();
                            province = loc.getProvince();
                            city = loc.getCity();
                            district = loc.getDistrict();
                            MyApplication.getApplication().setLatitude(latitude);
                            MyApplication.getApplication().setLongitude(longitude);
                            MyApplication.getApplication().setProvince(province);
                            MyApplication.getApplication().setCity(city);
                            MyApplication.getApplication().setDistrict(district);
                        }
                    }
                    break;
            }
        }
    };


}
