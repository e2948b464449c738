/*
 * Configures the shared product-management list for listed products: flags "Y" and "A", success
 * text "下架成功", and an emptied paged list whenever the fragment stops.
 */
package com.quavator.fragment;

import android.view.View;

import com.quavator.R;
import com.quavator.base.SuperProductManageFragment;

/**
 * 我的服务 -》 商品管理 -》 已上架
 */
public class PutawayFragment extends SuperProductManageFragment {

    @Override
    public View init() {

        View view = View.inflate(getActivity(), R.layout.fragment_putaway, null);
        // Starts with the search bar closed; StoreManageFragment reads this flag in
        // getSeekBarState.
        seekFlag = false;

        LONGDING_UP_DOWN_SUCCEED_TEXT = "下架成功";
        setCheckedValue("Y");
        seteditRequestType("A");
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // 离开清list
        seekMoreProductsList.clear();
    }


}
