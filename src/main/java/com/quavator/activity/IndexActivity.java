/*
 * Decides at launch whether to show a four-page intro ViewPager or go straight to SplashActiviay.
 * The intro appears when the app's version name differs from the one saved in the "fristInstall"
 * preferences, or when the "isfrist" flag has never been set. Touching the image on the last page
 * sets that flag and moves on to the splash screen. Umeng analytics are notified on pause and
 * resume.
 */
package com.quavator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.quavator.R;
import com.quavator.adapter.ViewPagerAdapter;
import com.quavator.util.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class IndexActivity extends Activity{

	private ViewPager viewPager;
	private ViewPagerAdapter vpAdapter;
	private View view0,view1,view2,view3;
	private ArrayList<View> views;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		// isCoverInstall() runs first on every launch and always saves the current version, so a
		// new version shows the intro once; on the first install the saved version is "" and also
		// differs.
		if(isCoverInstall()){
			initView();
		} else if(!checkIsFirst()){
			initView();
		}else{
			toSplashActivity();
		}

	}
	private boolean checkIsFirst() {
		SPUtil sp = SPUtil.getSpUtil("fristInstall", Context.MODE_PRIVATE);
		// Defaults to false before saveIsFirst() has run, and false means the intro is shown.
		return sp.getSPValue("isfrist", false);
	}
	private void saveIsFirst() {
		SPUtil sp = SPUtil.getSpUtil("fristInstall", Context.MODE_PRIVATE);
		sp.putSPValue("isfrist", true);
	}
	private boolean isCoverInstall() {
		SPUtil sp = SPUtil.getSpUtil("fristInstall", Context.MODE_PRIVATE);
		String currentVersion = getVersion();
		String spVersion = sp.getSPValue("version", "");
		boolean isCoverInstall = false;
		// E.g. saved "1.0" and current "1.1" gives true; equal names give false, leaving the
		// decision to checkIsFirst().
		if (!currentVersion.equals(spVersion)) {// 如果当前版本号与sp保存的版本好不同,则覆盖安装
			isCoverInstall = true;
		}
		// 保存当前版本号
		sp.putSPValue("version", getVersion());
		return isCoverInstall;
	}

	protected void initView(){
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		LayoutInflater mLi = LayoutInflater.from(this);
		view0 = mLi.inflate(R.layout.activity_loading_page0, null);
		view1 = mLi.inflate(R.layout.activity_loading_page1, null);
		view2 = mLi.inflate(R.layout.activity_loading_page2,null);
		view3 = mLi.inflate(R.layout.activity_loading_page3,null);
		views = new ArrayList<View>();
		views.add(view0);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		widgetListenerLoading();

	}
	public String getVersion() {
		PackageManager pm = getPackageManager();
		String version;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = null;
		}
		return version;
	}
	private void widgetListenerLoading() {
		vpAdapter = new ViewPagerAdapter(views);
		// Setting the listener before the adapter ensures page-change events are caught from the
		// start.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setAdapter(vpAdapter);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position){
				// Index 3 is the last of the four intro views, and the touch listener is only
				// attached once that page is selected.
				case 3:{
					ImageView iv_toIndexActivity=(ImageView)view3.findViewById(R.id.iv_toIndexActivity);
					iv_toIndexActivity.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// Fires on the first touch event and returns false without consuming
							// it; toSplashActivity() finishes this activity, so the intro is left
							// after one touch.
							saveIsFirst();
							toSplashActivity();
							return false;
						}
					});
				}break;

			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	private void toSplashActivity() {
		Intent intent = new Intent();
		intent.setClass(this, SplashActiviay.class);
		startActivity(intent);
		finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Umeng's session tracking needs onPause and onResume paired in each activity.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
