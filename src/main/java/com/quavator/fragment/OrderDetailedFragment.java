/*
 * Builds a tabbed sales-order screen: a paging view with a sliding tab strip above it, backed by
 * five child fragments, one per tab. onCreateView inflates the layout once and keeps it in a
 * field, then initView hides the back control, installs a new pager adapter on the child fragment
 * manager, binds the tabs, styles them and selects the first page. The adapter creates each tab's
 * fragment on demand and stores it in the matching field. Once the fragment has been paused at
 * least once, becoming visible again from hidden installs another new adapter.
 */
package com.quavator.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.activity.MySalesActivity;
import com.quavator.base.BaseFragment;
import com.quavator.util.LogUtil;
import com.quavator.view.PagerSlidingTabStrip.MyJazzyViewPager;
import com.quavator.view.PagerSlidingTabStrip.PagerSlidingTabStrip;

public class OrderDetailedFragment extends BaseFragment implements
		View.OnClickListener {

	private MyJazzyViewPager pager;
	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private DaiFaHuoSalesFragment daiFaHuoSalesFragment;
	private JiaoYiWanChengSalesFragment jiaoYiWanChengSalesFragment;
	private DaiShouHuoSalesFragment daiShouHuoSalesFragment;
	private DaiFuKuanSalesFragment daiFuKuanSalesFragment;
	private YiQuXiaoSalesFragment yiQuXiaoSalesFragment;
	private View view;
	private TextView title_text;
	private MySalesActivity context;
	private boolean onHiddenChangedFlag = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept and reused when the view is recreated, but initView still runs
		// every time, so each call sets up a new adapter on the same pager.
		if (view == null) {
			view = inflater.inflate(R.layout.my_center_trade, container, false);
		}
		initView();
		return view;
	}

	@SuppressWarnings("deprecation")
	protected void initView() {
		// setTabsValue converts dp and sp sizes to pixels with these metrics, so they must be read
		// before it runs.
		dm = getResources().getDisplayMetrics();
		pager = (MyJazzyViewPager) view.findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

		title_text = (TextView) view.findViewById(R.id.title_text);
		title_text.setText("销售单");
		LinearLayout layout_return = (LinearLayout) view
				.findViewById(R.id.layout_return);
		layout_return.setVisibility(View.GONE);

		// The adapter is set before the strip is bound so that the strip has page titles and a
		// count to show.
		pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		tabs.setViewPager(pager);
		setTabsValue();
		pager.setCurrentItem(0);

	}

	/**
	 * 传递标签栏数值
	 */
	private void setTabsValue() {
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		// The float results are truncated by the int cast; for example, at density 2.0 the 1 dp
		// underline is 2 px, and the 4 dp indicator is 8 px.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1,dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// Sp values scale with the user's font setting, so with a scaled density of 2.0 the 16 sp
		// text becomes 32 px.
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#004ea2"));
		tabs.setSelectedTextColor(Color.parseColor("#004ea2"));
		tabs.setTextColor(Color.parseColor("#676767"));
		tabs.setTabBackground(0);
	}

	/**
	 * 绑定适配器
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The array order fixes the tab count and the position each page gets in getItem, so
		 * reordering it must be matched there.
		 */
		private final String[] titles = { "待发货", "待收货", "交易完成", "待付款",
				"已取消" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when its manager has no fragment yet for the
			// position; each call builds a new instance and replaces the one held in the matching
			// field.
			Fragment fragment = null;
			if (position == 0) {
				daiFaHuoSalesFragment = new DaiFaHuoSalesFragment();
				fragment = daiFaHuoSalesFragment;
			} else if (position == 1) {
				daiShouHuoSalesFragment = new DaiShouHuoSalesFragment();
				fragment = daiShouHuoSalesFragment;
			} else if (position == 2) {
				jiaoYiWanChengSalesFragment = new JiaoYiWanChengSalesFragment();
				fragment = jiaoYiWanChengSalesFragment;
			} else if (position == 3) {
				daiFuKuanSalesFragment = new DaiFuKuanSalesFragment();
				fragment = daiFuKuanSalesFragment;
			} else if (position == 4) {
				yiQuXiaoSalesFragment = new YiQuXiaoSalesFragment();
				fragment = yiQuXiaoSalesFragment;
			} else {
				Bundle b = new Bundle();
				b.putString("title", titles[position]);
				fragment = FragmentContent.getInstance(b);
			}

			return fragment;
		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			// 隐藏时所作的操作
			LogUtil.Error("Test", "onHiddenChanged");
		} else {
			// The flag is set only in onPause, so the first show from hidden before any pause
			// keeps the existing adapter.
			if (onHiddenChangedFlag) {
				pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		onHiddenChangedFlag = true;
	}

}
