/*
 * Hosts the product-management page with two tabs: rb_up puts a PutawayFragment (listed products)
 * and rb_below a DownCommodityFragment into the fl_up_down container, and each click restyles the
 * tab text and underline. Before each switch, setSeekHide closes the search of the fragment
 * currently in the container, and getSeekBarState reports that fragment's seekFlag. After the page
 * has paused, the next time it is shown again it builds a new PutawayFragment and clicks the
 * listed tab. MyAdapter renders moreProductsList rows with title, price and image and opens
 * product details on click.
 */
package com.quavator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.adapter.MyBaseAdapter;
import com.quavator.base.BaseFragment;
import com.quavator.base.SuperProductManageFragment;
import com.quavator.bean.SeekResultBean;
import com.quavator.util.LogUtil;
import com.quavator.view.XListView.XListView;

import java.util.ArrayList;
import java.util.List;

public class StoreManageFragment extends BaseFragment implements XListView.IXListViewListener {
	private View mView;
	private Handler mHandler;
	private View line_up;
	private View line_down;

	private boolean isLoading = false;//isLoading == true在加载分页，false 未在加载分页

	//限制条件查询 相关属性
	private boolean seekFlag = false;//true == 查询框显示，false == 无查询框显示
	private ImageButton imgbtn_back;
	private RelativeLayout rl_search_area;
	private FrameLayout fl_up_down;
	private RelativeLayout rl_layout_null;
	private int totalPages;//总页数
	private int pageNumber = 1;//当前页数，默认第一页

	private FragmentManager fragmentManager;
	private PutawayFragment mPutawayFragment;
	private DownCommodityFragment mDownCommodityFragment;
	private Button rb_up;
	private Button rb_below;
	/**
	 * Created empty in initData; MyAdapter reads rows from it.
	 */
	private List<SeekResultBean.DataEntity.ProductsListEntity> moreProductsList;//分页list
	private List<SeekResultBean.DataEntity.ProductsListEntity> productsList;
	private MyAdapter mAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// initView must run first, because initData and initEvent use the views it looks up.
		mView = initView();
		initData();
		initEvent();
		return mView;
	}

	private View initView() {
		mHandler = new Handler();
		View view = View.inflate(getActivity(), R.layout.fragment_store_manage, null);

		rl_layout_null = (RelativeLayout) view.findViewById(R.id.rl_layout_null);

		fl_up_down = (FrameLayout) view.findViewById(R.id.fl_up_down);
		rb_up = (Button) view.findViewById(R.id.rb_up);
		rb_below = (Button) view.findViewById(R.id.rb_below);
		rl_search_area = (RelativeLayout) view.findViewById(R.id.rl_search_area);
		imgbtn_back = (ImageButton) view.findViewById(R.id.imgbtn_back);
		line_up = view.findViewById(R.id.line_up);
		line_down = view.findViewById(R.id.line_down);
		return view;
	}

	private void initData() {

		moreProductsList = new ArrayList<>();

		// Children go into the activity's fragment manager, so shownList must look them up there
		// as well.
		fragmentManager = getActivity().getSupportFragmentManager();
		mPutawayFragment = new PutawayFragment();
		mDownCommodityFragment = new DownCommodityFragment();

		line_up.setVisibility(View.VISIBLE);
		line_down.setVisibility(View.GONE);
		rb_up.setTextColor(getResources().getColor(R.color.pressed_blue));
		rb_below.setTextColor(getResources().getColor(R.color.textColor_actionsheet_title1));
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// replace leaves a single fragment in the container, which is what shownList returns.
		fragmentTransaction.replace(R.id.fl_up_down, mPutawayFragment);
		fragmentTransaction.commit();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			LogUtil.Error("Test", "onHiddenChanged");
		} else if (onHiddenChangedFlag) {
			//新建fragment，初始化PutawayFragment
			mPutawayFragment = new PutawayFragment();
			rb_up.performClick();
		}
	}

	private void initEvent() {
		rb_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Runs before the replace, so it closes search on the fragment being left.
				setSeekHide();
				line_up.setVisibility(View.VISIBLE);
				line_down.setVisibility(View.GONE);
				rb_up.setTextColor(getResources().getColor(R.color.pressed_blue));
				rb_below.setTextColor(getResources().getColor(R.color.textColor_actionsheet_title1));

				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.fl_up_down, mPutawayFragment);
				fragmentTransaction.commit();

			}
		});
		rb_below.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setSeekHide();
				line_up.setVisibility(View.GONE);
				line_down.setVisibility(View.VISIBLE);
				rb_up.setTextColor(getResources().getColor(R.color.textColor_actionsheet_title1));
				rb_below.setTextColor(getResources().getColor(R.color.pressed_blue));

				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.fl_up_down, mDownCommodityFragment);
				fragmentTransaction.commit();
			}
		});

		imgbtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the container again and clears only this fragment's flag; the child's
				// seekFlag is left as it is.
				fl_up_down.setVisibility(View.VISIBLE);
				seekFlag = false;
			}
		});

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}


	class MyAdapter extends MyBaseAdapter {

		@Override
		public int getCount() {
			// A null list yields zero rows.
			return moreProductsList != null ? moreProductsList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; getView reads moreProductsList directly
			// by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoderView hoderView;
			// New rows get a holder stored as the tag; recycled rows reuse it and skip the
			// lookups.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_product_manage, null);
				hoderView = new HoderView();
				hoderView.iv_manage_picture = (ImageView) convertView.findViewById(R.id.iv_manage_picture);
				hoderView.tv_product_describe = (TextView) convertView.findViewById(R.id.tv_product_describe);
				hoderView.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
				hoderView.cb_choice = (CheckBox) convertView.findViewById(R.id.cb_choice);

				convertView.setTag(hoderView);

			} else {
				hoderView = (HoderView) convertView.getTag();
			}

			// The selection checkbox is hidden on every row.
			hoderView.cb_choice.setVisibility(View.GONE);

			final SeekResultBean.DataEntity.ProductsListEntity productsListEntity = moreProductsList.get(position);
			hoderView.tv_product_describe.setText(productsListEntity.getTitle());
			String price = productsListEntity.getPrice();
			// Null or empty price shows "价格面议" at size 17; otherwise e.g. "99" shows "¥ 99".
			if (TextUtils.isEmpty(price)) {
				hoderView.tv_product_price.setText("价格面议");
				hoderView.tv_product_price.setTextSize(17);
			} else {
				hoderView.tv_product_price.setText("¥ " + price);
			}
			// The image URL is a fixed host prefix followed by the pic1 path.
			String bitmapUrl = "http://192.168.0.125" + productsListEntity.getPic1();
			Glide.with(MyApplication.getApplication()).load(bitmapUrl).crossFade().into(hoderView.iv_manage_picture);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The product id is stored in MyApplication before opening details, with flag
					// "PutawayFragment".
					MyApplication.getApplication().setProductId(productsListEntity.getId());
					Intent intent = new Intent();
					intent.putExtra("flag", "PutawayFragment");
					intent.setClass(context, ProductDetailsActivity.class);
					context.startActivity(intent);
					LogUtil.Error("Test", "点击=" + position);
				}
			});

			return convertView;
		}
	}

	class HoderView {
		CheckBox cb_choice;
		TextView tv_product_describe;
		TextView tv_product_price;
		ImageView iv_manage_picture;
	}

	public boolean getSeekBarState() {
		// True only when this page is visible and the container holds a fragment whose seekFlag is
		// set.
		return isVisible() && shownList() != null && shownList().seekFlag;
	}

	public void setSeekHide() {
		fl_up_down.setVisibility(View.VISIBLE);
		seekFlag = false;
		if (shownList() != null) {
			shownList().closeSeek();
		}
	}

	private SuperProductManageFragment shownList() {
		// Returns whatever fragment currently occupies fl_up_down, cast to the shared list base;
		// PutawayFragment extends it.
		return (SuperProductManageFragment) fragmentManager.findFragmentById(R.id.fl_up_down);
	}

	/**
	 * 暂停过后再次显示时,重建PutawayFragment
	 **/
	private boolean onHiddenChangedFlag = false;

	@Override
	public void onPause() {
		super.onPause();
		// Marks that the page paused, so onHiddenChanged rebuilds the listed tab the next time the
		// page is unhidden.
		onHiddenChangedFlag = true;
	}

}
