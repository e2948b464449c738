/*
 * Configures the shared product-management screen with the fragment_down layout, seekFlag off and
 * the 上架成功 success text, and clears seekMoreProductsList when stopped.
 */
package com.quavator.fragment;

import android.view.View;

import com.quavator.R;
import com.quavator.base.SuperProductManageFragment;

public class DownCommodityFragment extends SuperProductManageFragment {
	@Override
	public View init() {
		View inflate = View.inflate(getActivity(), R.layout.fragment_down, null);
		seekFlag=false;
		LONGDING_UP_DOWN_SUCCEED_TEXT = "上架成功";
		setCheckedValue("A");
		seteditRequestType("Y");
		return  inflate;

	}

	@Override
	public void onStop() {
		super.onStop();
		seekMoreProductsList.clear();
	}
}
