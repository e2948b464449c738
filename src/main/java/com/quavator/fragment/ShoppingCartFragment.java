/*
 * Shows the signed-in user's shopping cart as an expandable list grouped by seller, with item and
 * seller selection, a select-all toggle, quantity editing, single and batch deletion or moving to
 * favorites, and checkout. initData fetches the cart for the stored session id and binds a new
 * adapter over dataEntityList. The adapter's click handlers change the choose and select flags on
 * those entity objects and then call getAllQuantity, which rebuilds the selected count, total
 * money, id list and comma-joined id string from the flags. Those derived fields drive the bottom
 * bar, the batch requests and the checkout intent, while allProductNumber feeds the MainActivity
 * footer badge. The top-right text switches the bottom bar between a payment mode and an edit mode
 * with delete and favorite buttons.
 */
package com.quavator.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavator.MainActivity;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.CompanyDetailsActivity;
import com.quavator.activity.ConfirmOrderActivity;
import com.quavator.activity.LoginActivity;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.base.BaseFragment;
import com.quavator.bean.BasicBean;
import com.quavator.bean.ShoppingCartListBean;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtil;
import com.quavator.util.ToastShow;
import com.quavator.util.UIUtils;
import com.quavator.view.ShoppingCartItemView;
import com.quavator.view.ShoppingDialog;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 购物车Fragment
 */
public class ShoppingCartFragment extends BaseFragment {

    /**
     * Edit/done toggle in the title bar; it is shown only after a load returns a non-empty group
     * list.
     */
    private TextView tv_top_right;
    private ExpandableListView expandableListView;
    private ExpandableListViewAdapter expandableListViewAdapter;
    /**
     * Seller groups from the last successful load, each holding its items in detail_list; the
     * adapter, the counting methods and the delete paths all read and change this same list, and
     * it stays null until the first load succeeds.
     */
    private List<ShoppingCartListBean.DataEntity> dataEntityList;
    /**
     * Whether the select-all icon is shown as checked; the select-all click flips it, and
     * checkIsAllChoose and the item and group handlers reset it.
     */
    private boolean allChoose = false;
    /**
     * Last parsed cart response; obtainAllProductNumber counts from it, and after a load its data
     * is the list held in dataEntityList.
     */
    private ShoppingCartListBean shoppingCartListBeen;
    private TextView tv_shop_pay_number, but_popu_favorite, shopping_submit_but, not_login_yet_button, tv_shopping_total_text, tv_shopping_amount, tv_shopping_all
    , bnt_shopping_delete;
    private RelativeLayout rl_navigationbars_pay, shopping_null_page;
    private ImageView cb_shopping_payall, iv_notNetworkPage;
    /**
     * Session id read from the application; when it is empty the login prompt is shown and no cart
     * request is made.
     */
    private String sessinId;
    /**
     * Total quantity of every item in the cart, chosen or not, shown on the footer badge;
     * getAllQuantity and obtainAllProductNumber recount it, and single deletes and quantity
     * changes adjust it.
     */
    private int allProductNumber;
    private LinearLayout ll_shopping_number_layout, ll_shopping_login, ll_no_net;
    /**
     * True while the bottom bar is in payment mode; the title-bar toggle reads it to decide which
     * controls to show and then flips it.
     */
    private boolean editFlag = true;
    /**
     * Detail ids of the chosen items, rebuilt by getAllQuantity; checkout and the batch buttons
     * use its size to refuse an empty selection.
     */
    private ArrayList<String> idList = new ArrayList<>();
    /**
     * Sum of quantity times unit price over chosen items, valid only right after getAllQuantity
     * has run.
     */
    private double totalMoney = 0;
    /**
     * Chosen detail ids joined by commas, sent as the lineId parameter of batch delete and batch
     * favorite requests.
     */
    private StringBuilder parameterStr = new StringBuilder();
    /**
     * Group index to child index of chosen items, rebuilt by getAllQuantity; batch requests pass
     * it so that deleteRequest sees a non-null map and takes the bulk-removal branch.
     */
    private Map<Integer, Integer> checkedItemMap = new HashMap<>();
    /**
     * Set by the first onPause; until then unhiding the fragment does not reload, because
     * onCreateView has already started a load.
     */
    private boolean onHiddenChangedFlag = false;

    /**
     * initView must run first because initData and initEvevt both use the view fields it fills;
     * the callback given to MainActivity reads the "where" extra from the host activity's intent
     * each time it is called.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = initView();
        initData(true);
        initEvevt();
        // 从商品详情进来的购物车，返回键直接回到商品详情
        ((MainActivity) getActivity()).setFinishShoppingCartActivity(new MainActivity.FinishShoppingCartActivity() {
            @Override
            public String onFinishShoppingCartActivity() {
                return context.getIntent().getStringExtra("where");
            }
        });
        return rootView;
    }

    private View initView() {
        // Inflates the edit-page layout and caches every view the fragment touches later; the
        // returned root becomes the fragment's view.
        View view = View.inflate(MyApplication.getApplication(), R.layout.fragment_shopingcart_editpage, null);
        rl_navigationbars_pay = (RelativeLayout) view.findViewById(R.id.rl_navigationbars_pay);
        tv_top_right = (TextView) view.findViewById(R.id.tv_top_right);
        tv_shopping_total_text = (TextView) view.findViewById(R.id.tv_shopping_total_text);
        tv_shopping_amount = (TextView) view.findViewById(R.id.tv_shopping_amount);
        tv_shopping_all = (TextView) view.findViewById(R.id.tv_shopping_all);
        tv_shop_pay_number = (TextView) view.findViewById(R.id.tv_shop_pay_number);
        cb_shopping_payall = (ImageView) view.findViewById(R.id.cb_shopping_payall);
        but_popu_favorite = (TextView) view.findViewById(R.id.but_popu_favorite);
        bnt_shopping_delete = (TextView) view.findViewById(R.id.bnt_shopping_delete);
        ll_shopping_number_layout = (LinearLayout) view.findViewById(R.id.ll_shopping_number_layout);
        shopping_submit_but = (TextView) view.findViewById(R.id.shopping_submit_but);

        expandableListView = (ExpandableListView) view.findViewById(R.id.elv_shopping_list);
        // Removes the default expand arrow; groups are never collapsed by the user because every
        // load and refresh expands them explicitly.
        expandableListView.setGroupIndicator(null);
        shopping_null_page = (RelativeLayout) view.findViewById(R.id.shopping_null_page);

        ll_shopping_login = (LinearLayout) view.findViewById(R.id.ll_shopping_login);
        ll_no_net = (LinearLayout) view.findViewById(R.id.ll_no_net);
        not_login_yet_button = (TextView) view.findViewById(R.id.not_login_yet_button);
        iv_notNetworkPage = (ImageView) view.findViewById(R.id.iv_NotNetworkPage);
        return view;
    }

    /**
     * Loads the cart for the current session; showLoading controls only whether a progress HUD is
     * shown, and onActivityResult passes false for a quiet reload.
     */
    private void initData(final boolean showLoading) {
        sessinId = MyApplication.getApplication().getSessionID();
        // Without a session the login prompt stays visible and the list keeps whatever it last
        // showed.
        if (TextUtils.isEmpty(sessinId)) {
            ll_shopping_login.setVisibility(View.VISIBLE);
        } else {
            ll_shopping_login.setVisibility(View.GONE);
            String baseUrl = "http://shop.market.example/goodsBuy/getShoppingCarList";
            // The session id is sent as a query parameter; the request also carries the
            // application's User-Agent header.
            String url = baseUrl + "?sessionId=" + sessinId;
            LogUtil.Error("Test", baseUrl);
            if (showLoading) {
                SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
            }
            // Connect, read and write timeouts are each 25000 ms, so a dead network reaches
            // onError after about 25 seconds per phase.
            OkHttpUtils.get().url(url).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build().connTimeOut(25000L).readTimeOut(25000L).writeTimeOut(25000L).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    SVProgressHUD.dismiss(context);
                    // Shows the no-network layout; tapping its image calls initData(true) again.
                    ll_no_net.setVisibility(View.VISIBLE);
                    LogUtil.Error("Test", "购物车请求失败");
                }

                @Override
                public void onResponse(String response) {
                    shoppingCartListBeen = GsonUtils.changeGsonToBean(response, ShoppingCartListBean.class);
                    // A body that does not parse or has no data field is treated as an empty cart,
                    // and the footer badge is set to 0.
                    if (shoppingCartListBeen == null || shoppingCartListBeen.getData() == null) {
                        shopping_null_page.setVisibility(View.VISIBLE);
                        ((MainActivity)getActivity()).appFootView.Item4showBadgeView(context, 0);
                        if (showLoading) {
                            SVProgressHUD.dismiss(context);
                        }
                    } else {
                        shopping_null_page.setVisibility(View.GONE);
                        dataEntityList = shoppingCartListBeen.getData();
                        // A fresh adapter is made for each load, and every group is then expanded
                        // so all items are visible without tapping headers.
                        expandableListViewAdapter = new ExpandableListViewAdapter();
                        expandableListView.setAdapter(expandableListViewAdapter);
                        for (int i = 0; i < dataEntityList.size(); i++) {
                            expandableListView.expandGroup(i);
                        }
                        // The edit toggle only makes sense with items, so an empty group list
                        // hides it.
                        if (dataEntityList.size() > 0) {
                            tv_top_right.setVisibility(View.VISIBLE);
                        } else {
                            tv_top_right.setVisibility(View.GONE);
                        }
                        // Recounts all quantities and pushes the number to the footer badge.
                        obtainAllProductNumber();
                        if (showLoading) {
                            SVProgressHUD.dismiss(context);
                        }
                        // The bottom pay bar and the list replace any earlier no-network layout
                        // once data arrives.
                        rl_navigationbars_pay.setVisibility(View.VISIBLE);
                        ll_no_net.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            LogUtil.Error("Test", "onHiddenChanged");
        } else {
            if (onHiddenChangedFlag) {
                initData(true);
            }
        }
    }

    private void initEvevt() {
        // Wires the bottom-bar, title-bar, login and retry buttons; it relies on the fields set by
        // initView.
        not_login_yet_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentLoginActivity = new Intent(context, LoginActivity.class);
                // Request code 9 is not checked on return; onActivityResult reloads whenever the
                // result code is 8, whatever the request code.
                startActivityForResult(intentLoginActivity, 9);
                context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
            }
        });

        cb_shopping_payall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allChoose holds the state before this click, so true means every item is
                // currently chosen and the tap clears them all.
                if (allChoose) {
                    cb_shopping_payall.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
                    setAllChooseState(false);
                    // setAllChooseState changes only flags and the count, so getAllQuantity must
                    // run before the amount is shown; for example items of 2 at 5.00 and 1 at 3.50
                    // all chosen give 13.50.
                    getAllQuantity();
                    tv_shopping_amount.setText(("¥" + String.format("%.2f", totalMoney)));
                } else {
                    cb_shopping_payall.setBackgroundResource(R.mipmap.icon_viewcart_check_2);
                    setAllChooseState(true);
                    getAllQuantity();
                    tv_shopping_amount.setText(("¥" + String.format("%.2f", totalMoney)));
                }
                // Flipped last so that both branches above read the state from before the tap.
                allChoose = !allChoose;
            }
        });

        tv_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In payment mode (editFlag true) a tap hides the total, amount, submit and count
                // views and shows favorite, delete and the select-all label, relabelling the
                // toggle "完成"; the next tap reverses every one of these.
                tv_top_right.setText(editFlag ? "完成" : "编辑");
                tv_shopping_total_text.setVisibility(editFlag ? View.GONE : View.VISIBLE);
                tv_shopping_amount.setVisibility(editFlag ? View.GONE : View.VISIBLE);
                but_popu_favorite.setVisibility(editFlag ? View.VISIBLE : View.GONE);
                bnt_shopping_delete.setVisibility(editFlag ? View.VISIBLE : View.GONE);
                shopping_submit_but.setVisibility(editFlag ? View.GONE : View.VISIBLE);
                ll_shopping_number_layout.setVisibility(editFlag ? View.GONE : View.VISIBLE);
                tv_shopping_all.setVisibility(editFlag ? View.VISIBLE : View.GONE);
                editFlag = !editFlag;
            }
        });

        shopping_submit_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoppingSubmitBut();
            }
        });

        but_popu_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // idList is filled only by getAllQuantity, so this check reflects the selection as
                // last recounted by a selection or quantity handler.
                if (idList.size() <= 0) {
                    ToastShow.toastShow(MyApplication.getApplication().getBaseContext(), "没选择任何商品");
                } else {
                    String deleteRequestUrl = "http://shop.market.example/goodsBuy/moveToFavorites";
                    // Positions 0, 0 and the null view are unused here, because the non-null
                    // checkedItemMap sends deleteRequest into its bulk branch, which removes every
                    // chosen item locally.
                    deleteRequest(deleteRequestUrl, parameterStr.toString(), 0, 0, checkedItemMap, null);
                }
            }
        });

        bnt_shopping_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idList.size() <= 0) {
                    ToastShow.toastShow(MyApplication.getApplication().getBaseContext(), "没选择任何商品");
                } else {
                    String deleteRequestUrl = "http://shop.market.example/goodsBuy/deleteCarLineByLineId";
                    // Same bulk path as the favorite button, differing only in the endpoint that
                    // receives the comma-joined ids.
                    deleteRequest(deleteRequestUrl, parameterStr.toString(), 0, 0, checkedItemMap, null);
                }
            }
        });

        iv_notNetworkPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the no-network page reloads with the HUD shown.
                initData(true);
            }
        });
    }

    private void shoppingSubmitBut() {
        // Checkout needs at least one chosen item; the check uses idList as last rebuilt by
        // getAllQuantity.
        if (idList.size() <= 0) {
            ToastShow.toastShow(MyApplication.getApplication().getBaseContext(), "没选择任何商品");
        } else {
            Intent intent = new Intent(context, ConfirmOrderActivity.class);
            Bundle bundle = new Bundle();
            // The amount string is taken from totalMoney as it stands before the recount below,
            // formatted to two decimals, for example 13.5 becomes "13.50".
            String totalMoneyString = String.format("%.2f", totalMoney);
            getAllQuantity();

            // ConfirmOrderActivity receives the chosen detail ids under "getDetailIdArray" and the
            // formatted amount under "getAmountMoneyString".
            bundle.putStringArrayList("getDetailIdArray", idList);
            bundle.putString("getAmountMoneyString", totalMoneyString);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    private void obtainAllProductNumber() {
        // Sums the quantity of every item in every group, chosen or not; for example groups with
        // quantities 2 and 3, and 1, give 6.
        allProductNumber = 0;
        if (shoppingCartListBeen != null) {
            List<ShoppingCartListBean.DataEntity> data = shoppingCartListBeen.getData();
            for (int i = 0; i < data.size(); i++) {
                ShoppingCartListBean.DataEntity dataEntity = data.get(i);
                List<ShoppingCartListBean.DataEntity.DetailListEntity> detail_list = dataEntity.getDetail_list();
                for (int x = 0; x < detail_list.size(); x++) {
                    allProductNumber += detail_list.get(x).getQuantity();
                }
            }
        }
        // The badge is updated only while the fragment has an activity, since this runs from a
        // network callback.
        if(getActivity() != null){
            ((MainActivity)getActivity()).appFootView.Item4showBadgeView(context, allProductNumber);
        }
    }

    /**
     * Turns a price interval such as "[10,5.5,50,4.8]" into {"10","5.5","50","4.8"} by dropping
     * the brackets and splitting on commas; null, empty or "[]" input returns null.
     */
    public String[] disposePriceIntervalString(String priceInterval) {
        String replace = null;
        if (!TextUtils.isEmpty(priceInterval)) {
            replace = priceInterval.replace("[", "").replace("]", "");
        }
        String[] prices = null;
        if (!TextUtils.isEmpty(replace)) {
            prices = replace.split(",");
        }
        return prices;
    }

    /**
     * Reads the array as alternating minimum quantity and unit price pairs and returns the price
     * string of the highest tier whose minimum buyNumber has reached, treating the first tier as
     * the floor without comparing it.
     */
    private String getPrice(String[] priceArray, int buyNumber) {
        String result = null;
        if (priceArray == null) {
            result = null;
        } else {
            // Only one to four tiers (lengths 2, 4, 6, 8) are understood; any other length returns
            // null so the caller keeps the old price.
            switch (priceArray.length) {
                case 2:
                    result = priceArray[1];
                    break;
                case 4:
                    int num_two = Integer.parseInt(priceArray[2]);
                    // With {"10","5.5","50","4.8"}, buying 30 is below 50 and gives "5.5", while
                    // buying 50 gives "4.8".
                    result = buyNumber < num_two ? priceArray[1] : priceArray[3];
                    break;
                case 6:
                    int num_two_2 = Integer.parseInt(priceArray[2]);
                    int num_three = Integer.parseInt(priceArray[4]);
                    // With thresholds 50 and 100 at indices 2 and 4, buying 60 falls in the middle
                    // tier and returns index 3; threshold strings must parse as integers or
                    // Integer.parseInt throws.
                    if (buyNumber < num_two_2) {
                        result = priceArray[1];
                    } else if (buyNumber >= num_two_2 && buyNumber < num_three) {
                        result = priceArray[3];
                    } else if (buyNumber >= num_three) {
                        result = priceArray[5];
                    }
                    break;
                case 8:
                    // Four tiers compare against the thresholds at indices 2, 4 and 6 and return
                    // the price at 1, 3, 5 or 7.
                    int num_2 = Integer.parseInt(priceArray[2]);
                    int num_3 = Integer.parseInt(priceArray[4]);
                    int num_4 = Integer.parseInt(priceArray[6]);
                    if (buyNumber < num_2) {
                        result = priceArray[1];
                    } else if (buyNumber >= num_2 && buyNumber < num_3) {
                        result = priceArray[3];
                    } else if (buyNumber >= num_3 && buyNumber < num_4) {
                        result = priceArray[5];
                    } else if (buyNumber >= num_4) {
                        result = priceArray[7];
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Forces the list to rebind its rows after the data changes by notifying the adapter and
     * collapsing and re-expanding each group, so all groups end expanded; it iterates over the
     * current size of dataEntityList.
     */
    public void refreshChildView() {
        for (int i = 0; i < dataEntityList.size(); i++) {
            expandableListViewAdapter.notifyDataSetChanged();
            expandableListView.collapseGroup(i);
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Recomputes allChoose across all groups and sets the select-all icon to match; an empty list
     * leaves allChoose true and the icon checked.
     */
    public void checkIsAllChoose() {
        allChoose = true;
        for (int i = 0; i < dataEntityList.size(); i++) {
            ShoppingCartListBean.DataEntity dataEntity = dataEntityList.get(i);
            List<ShoppingCartListBean.DataEntity.DetailListEntity> detailListEntity = dataEntity.getDetail_list();
            for (ShoppingCartListBean.DataEntity.DetailListEntity entity : detailListEntity) {
                // The break leaves only the current group's loop, but allChoose cannot return to
                // true, so one unchosen item anywhere is enough.
                if (!entity.isChoose()) {
                    allChoose = false;
                    break;
                }
            }
        }
        if (allChoose) {
            cb_shopping_payall.setBackgroundResource(R.mipmap.icon_viewcart_check_2);
        } else {
            cb_shopping_payall.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
        }
    }

    /**
     * 设置全选状态
     *
     * @param chooseState
     */
    public void setAllChooseState(boolean chooseState) {
        // Sets the seller flag and every item flag to chooseState and counts the quantity only
        // when choosing, so clearing all shows 0 in the count view.
        int allQuantity = 0;
        for (int i = 0; i < dataEntityList.size(); i++) {
            ShoppingCartListBean.DataEntity dataEntity = dataEntityList.get(i);
            dataEntity.setSelectState(chooseState);
            List<ShoppingCartListBean.DataEntity.DetailListEntity> childList = dataEntity.getDetail_list();
            for (int x = 0; x < childList.size(); x++) {
                ShoppingCartListBean.DataEntity.DetailListEntity detailListEntity = childList.get(x);
                detailListEntity.setChoose(chooseState);
                if (chooseState)
                    allQuantity += detailListEntity.getQuantity();
            }
        }
        // Only the count and the list are refreshed; callers run getAllQuantity afterwards to
        // rebuild the money total and id lists.
        tv_shop_pay_number.setText("" + allQuantity);
        expandableListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 统计选中商品的数量、金额及ID
     *
     * @return 选中商品数量
     */
    public int getAllQuantity() {
        // Clears and rebuilds every derived field (the chosen count, totalMoney, idList,
        // parameterStr, checkedItemMap and allProductNumber) from the current flags and quantities
        // in one pass over all items.
        allProductNumber = 0;
        checkedItemMap.clear();
        parameterStr.delete(0, parameterStr.length());
        totalMoney = 0;
        idList.clear();
        int allQuantity = 0;
        for (int i = 0; i < dataEntityList.size(); i++) {
            ShoppingCartListBean.DataEntity dataEntity = dataEntityList.get(i);
            List<ShoppingCartListBean.DataEntity.DetailListEntity> childList = dataEntity.getDetail_list();
            for (int x = 0; x < childList.size(); x++) {
                ShoppingCartListBean.DataEntity.DetailListEntity detailListEntity = childList.get(x);
                if (detailListEntity.isChoose()) {
                    // One entry per group index, so later chosen items in the same group overwrite
                    // earlier ones; the batch path uses the map only as a non-null marker.
                    checkedItemMap.put(i, x);
                    allQuantity += detailListEntity.getQuantity();
                    idList.add(detailListEntity.getDetail_id());
                    // Money uses the item's current unit price times quantity; for example chosen
                    // items "a" (2 at 5.0) and "c" (1 at 3.5) with an unchosen "b" of 3 give count
                    // 3, total 13.5, ids [a, c], string "a,c" and allProductNumber 6.
                    totalMoney += (detailListEntity.getQuantity() * detailListEntity.getPrice());
                    // A comma goes only between ids, so a single chosen item produces just its id.
                    if(parameterStr.length() == 0){
                        parameterStr.append(detailListEntity.getDetail_id());
                    }else{
                        parameterStr.append("," + detailListEntity.getDetail_id());
                    }
                }
                // Counts every item, chosen or not, so this total always matches the full cart
                // after the pass.
                allProductNumber += detailListEntity.getQuantity();
            }
        }
        LogUtil.Error("Test", parameterStr.toString());
        tv_shop_pay_number.setText("" + allQuantity);
        return allQuantity;
    }

    /**
     * 设置初始状态
     *
     * @param cb_shopping_check_all
     * @param selectState
     */
    private void initSelectState(ImageView cb_shopping_check_all, boolean selectState) {
        // Shows the header checkbox as checked (check_2) or unchecked (check_1) from the seller's
        // select flag each time the header is bound.
        if (selectState) {
            cb_shopping_check_all.setBackgroundResource(R.mipmap.icon_viewcart_check_2);
        } else {
            cb_shopping_check_all.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
        }
    }

    /**
     * 删除及收藏商品Request
     *
     * @param url
     */
    private void deleteRequest(String url, String lineId, final int groupPosition, final int childPosition, final Map<Integer, Integer> map, final View view) {
        // Sends a delete or move-to-favorites request, the endpoint deciding which, with lineId
        // posted as a form field; a null map means the single item at groupPosition and
        // childPosition, and a non-null map means every chosen item.
        SVProgressHUD.showWithStatus(context, getString(R.string.present_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
        OkHttpUtils.post().url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .addParams("lineId", lineId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On failure nothing is removed locally and the no-network layout is shown.
                SVProgressHUD.dismiss(context);
                ll_no_net.setVisibility(View.VISIBLE);
                LogUtil.Error("Test", "请求失败");
            }

            @Override
            public void onResponse(String response) {
                // Any response that reaches this callback is treated as success; the body is only
                // logged.
                SVProgressHUD.dismiss(context);
                ll_no_net.setVisibility(View.GONE);
                LogUtil.Error("Test", "请求成功-" + response);
                if (map == null) {
                    // The quantity is subtracted before the item is removed, because the entity is
                    // no longer reachable by position afterwards.
                    allProductNumber = allProductNumber - dataEntityList.get(groupPosition).getDetail_list().get(childPosition).getQuantity();
                    dataEntityList.get(groupPosition).getDetail_list().remove(childPosition);
                    if(getActivity() != null){
                        ((MainActivity)getActivity()).appFootView.Item4showBadgeView(context, allProductNumber);
                    }
                    // A seller group left with no items is removed so that no empty header
                    // remains.
                    if (dataEntityList.get(groupPosition).getDetail_list().size() <= 0) {
                        dataEntityList.remove(groupPosition);
                    }
                    // Animates the removed row's view; the list is refreshed again when the
                    // animation ends.
                    deleteAnimator(view);
                } else {
                    // deleteMore removes every chosen item and any group it empties, after which
                    // the same adapter is set again to rebuild the list.
                    deleteMore();
                    expandableListView.setAdapter(expandableListViewAdapter);
                }
                if (expandableListViewAdapter != null)
                    refreshChildView();
                // After either branch the chosen totals are recounted; after a bulk delete no
                // chosen item remains, so the count and amount drop to 0.
                getAllQuantity();
                tv_shopping_amount.setText("¥ " + String.format("%.2f", totalMoney));
                if(getActivity() != null){
                    ((MainActivity)getActivity()).appFootView.Item4showBadgeView(MyApplication.getApplication(), allProductNumber);
                }
                // When the last group is gone the empty page is shown and the edit toggle hidden.
                if (dataEntityList.size() <= 0) {
                    shopping_null_page.setVisibility(View.VISIBLE);
                    tv_top_right.setVisibility(View.GONE);
                }
            }
        });
    }

    public void deleteAnimator(View view) {
        // UIUtils.deleteAnimation may return null, in which case nothing extra happens and the
        // refresh already made by deleteRequest stands.
        Animator animator = UIUtils.deleteAnimation(view);
        if (animator != null) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (expandableListViewAdapter != null) {
                        LogUtil.Error("Test", "执行刷新操作");
                        // Rebinds the list once the removal animation ends, so recycled row views
                        // show the items that moved up.
                        refreshChildView();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * 删除多条数据
     */
    public void deleteMore() {
        // Removes every chosen item through iterators so that removal during traversal is allowed,
        // and then removes any group left empty; groups with no chosen items stay unchanged.
        for (Iterator<ShoppingCartListBean.DataEntity> dataEntitys = dataEntityList.iterator(); dataEntitys.hasNext(); ) {
            ShoppingCartListBean.DataEntity dataEntity = dataEntitys.next();
            List<ShoppingCartListBean.DataEntity.DetailListEntity> Detail_list = dataEntity.getDetail_list();
            for (Iterator<ShoppingCartListBean.DataEntity.DetailListEntity> childList = Detail_list.iterator(); childList.hasNext(); ) {
                ShoppingCartListBean.DataEntity.DetailListEntity detailListEntity = childList.next();
                if (detailListEntity.isChoose()) {
                    childList.remove();
                }
            }
            if (Detail_list.size() == 0) {
                dataEntitys.remove();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 8, from either the login screen or product details, triggers a reload
        // without the HUD; other results are ignored.
        if (resultCode == 8) {
            initData(false);
        }
    }

    @Override
    public void onResume() {
        // Only the login prompt's visibility is refreshed here; the cart itself is reloaded by
        // onHiddenChanged or onActivityResult.
        super.onResume();
        sessinId = MyApplication.getApplication().getSessionID();
        if (TextUtils.isEmpty(sessinId)) {
            ll_shopping_login.setVisibility(View.VISIBLE);
        } else {
            ll_shopping_login.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Arms the reload that onHiddenChanged performs the next time the fragment is shown.
        onHiddenChangedFlag = true;
    }

    /**
     * 购物车列表适配器
     */
    class ExpandableListViewAdapter extends BaseExpandableListAdapter {

        /**
         * The adapter reads seller groups and items straight from the fragment's dataEntityList by
         * position; group count is the number of sellers.
         */
        @Override
        public int getGroupCount() {
            LogUtil.Error("Test", "getGroupCount=" + dataEntityList.size());
            // A null list gives no groups, so the list can be bound before any data exists.
            return dataEntityList != null ? dataEntityList.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            LogUtil.Error("Test", "getChildrenCount=" + dataEntityList.get(groupPosition).getDetail_list().size());
            // Each seller's children are its detail_list items, read live so removals show on the
            // next refresh.
            return dataEntityList.get(groupPosition).getDetail_list().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The view methods read dataEntityList directly by position rather than going through
            // getGroup or getChild.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every id is 0 and hasStableIds reports false, so the list does not track rows by id.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.shopping_lsitview_head, null);
            }
            TextView tv_shopping_company = (TextView) convertView.findViewById(R.id.tv_shopping_company);
            final ImageView cb_shopping_check_all = (ImageView) convertView.findViewById(R.id.cb_shopping_check_all);
            View divisionView = convertView.findViewById(R.id.v_shopping_segmentation);
            // The divider above a header is hidden for the first seller only.
            if (groupPosition == 0) {
                divisionView.setVisibility(View.GONE);
            } else {
                divisionView.setVisibility(View.VISIBLE);
            }
            tv_shopping_company.setText(dataEntityList.get(groupPosition).getSeller_name());
            initSelectState(cb_shopping_check_all, dataEntityList.get(groupPosition).isSelectState());
            cb_shopping_check_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking a seller clears its items, and since an unchosen item now exists
                    // the select-all state is set false directly instead of being recomputed.
                    if (dataEntityList.get(groupPosition).isSelectState()) {
                        cb_shopping_check_all.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
                        allChoose(groupPosition, false);
                        allChoose = false;
                        cb_shopping_payall.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
                        getAllQuantity();
                        tv_shopping_amount.setText(("¥ " + String.format("%.2f", totalMoney)));
                        notifyDataSetChanged();
                    } else {
                        cb_shopping_check_all.setBackgroundResource(R.mipmap.icon_viewcart_check_2);
                        // Checking a seller may complete the whole cart, so checkIsAllChoose
                        // recomputes the select-all state before the totals are recounted.
                        allChoose(groupPosition, true);
                        checkIsAllChoose();
                        getAllQuantity();
                        tv_shopping_amount.setText(("¥ " + String.format("%.2f", totalMoney)));
                        notifyDataSetChanged();
                    }
                }
            });

            /**
             * 头点击跳转事件
             */
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the header opens the seller's detail page, passing the seller id
                    // under the "QRScan" extra and storing the seller name in the application.
                    Intent intent = new Intent();
                    String seller_id = dataEntityList.get(groupPosition).getSeller_id();
                    MyApplication.getApplication().setCompanyName(dataEntityList.get(groupPosition).getSeller_name());
                    intent.putExtra("QRScan", seller_id);
                    intent.setClass(getActivity(), CompanyDetailsActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * 改变整个组选中状态
         *
         * @param groupPosition
         * @param state
         */
        private void allChoose(int groupPosition, boolean state) {
            // Writes the same state to the seller flag and every item flag; the totals and icons
            // are left to the caller.
            dataEntityList.get(groupPosition).setSelectState(state);
            List<ShoppingCartListBean.DataEntity.DetailListEntity> childList = dataEntityList.get(groupPosition).getDetail_list();
            for (ShoppingCartListBean.DataEntity.DetailListEntity detailListEntity : childList) {
                detailListEntity.setChoose(state);
            }
        }

        /**
         * 商品子项视图及按钮功能
         *
         * @param groupPosition
         * @param childPosition
         * @param isLastChild
         * @param convertView
         * @param parent
         * @return
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Binds one item row with a view holder kept in the view's tag, then rebinds every
            // listener so each one captures this row's entity and positions.
            LogUtil.Error("Test", "getChildView《groupPosition=" + groupPosition + "  childPosition=" + childPosition + "》");
            final ProductViewHolder productViewHolder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.shopping_cart_item, null);
                productViewHolder = new ProductViewHolder();
                productViewHolder.shopping_shoppingCartItemView = (ShoppingCartItemView) convertView.findViewById(R.id.shopping_shoppingCartItemView);
                productViewHolder.iv_shopping_photos = (ImageView) convertView.findViewById(R.id.iv_shopping_photos);
                productViewHolder.iv_shopping_photos = (ImageView) convertView.findViewById(R.id.iv_shopping_photos);
                productViewHolder.cb_shopping_check = (ImageView) convertView.findViewById(R.id.cb_shopping_check);
                productViewHolder.rl_shopping_delete = (RelativeLayout) convertView.findViewById(R.id.rl_shopping_delete);
                productViewHolder.rl_shopping_favorite = (RelativeLayout) convertView.findViewById(R.id.rl_shopping_favorite);
                productViewHolder.tv_shop_describe = (TextView) convertView.findViewById(R.id.tv_shop_describe);
                productViewHolder.tv_shop_number = (TextView) convertView.findViewById(R.id.tv_shop_number);
                productViewHolder.tv_shopping_totalNum = (TextView) convertView.findViewById(R.id.tv_shopping_totalNum);
                productViewHolder.tv_shopping_price = (TextView) convertView.findViewById(R.id.tv_shopping_price);
                productViewHolder.tv_shop_count = (TextView) convertView.findViewById(R.id.tv_shop_count);
                productViewHolder.rl_shopping_reduce = (RelativeLayout) convertView.findViewById(R.id.rl_shopping_reduce);
                productViewHolder.rl_shopping_add = (RelativeLayout) convertView.findViewById(R.id.rl_shopping_add);
                productViewHolder.tv_shopping_colour = (TextView) convertView.findViewById(R.id.tv_shopping_colour);
                productViewHolder.tv_shopping_size = (TextView) convertView.findViewById(R.id.tv_shopping_size);
                convertView.setTag(productViewHolder);
            } else {
                productViewHolder = (ProductViewHolder) convertView.getTag();
            }
            // The entity is captured by all handlers below, so they change the shared list item in
            // place.
            final ShoppingCartListBean.DataEntity.DetailListEntity detailListEntity = dataEntityList.get(groupPosition).getDetail_list().get(childPosition);
            productViewHolder.cb_shopping_check.setTag("" + groupPosition + childPosition);
            if (("" + groupPosition + childPosition).equals(productViewHolder.cb_shopping_check.getTag())) {
                // The checkbox icon follows the entity's choose flag, so a recycled view never
                // keeps another item's check state.
                if (detailListEntity.isChoose()) {
                    productViewHolder.cb_shopping_check.setBackgroundResource(R.mipmap.icon_viewcart_check_2);
                    detailListEntity.setChoose(true);
                } else {
                    productViewHolder.cb_shopping_check.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
                    detailListEntity.setChoose(false);
                }
            }

            // The price tiers are parsed once per bind and reused by the quantity handlers to pick
            // a new unit price.
            final String[] prices = disposePriceIntervalString(detailListEntity.getPrice_interval());
            productViewHolder.tv_shop_describe.setText(detailListEntity.getProductName());
            productViewHolder.tv_shopping_price.setText("¥ " + String.format("%.2f", detailListEntity.getPrice()));
            // Property entries separated by ";" are shown separated by two tabs.
            String typeStr = detailListEntity.getProperty().replace(";", "\t\t");
            productViewHolder.tv_shopping_colour.setText(typeStr);
            productViewHolder.tv_shop_number.setText(detailListEntity.getQuantity() + "");
            // A negative totalNum shows the "库存充足" text instead of a count; the add handler treats
            // -1 as no stock limit.
            productViewHolder.tv_shopping_totalNum.setText(detailListEntity.getTotalNum() >= 0 ? "库存 " + detailListEntity.getTotalNum() : "库存充足");
            // The subtotal text comes from the stored subtotal, which reduceRequest updates after
            // a quantity change.
            productViewHolder.tv_shop_count.setText("小计：¥ " + String.format("%.2f", detailListEntity.getSubtotal()));
            String price_interval = detailListEntity.getPrice_interval();
            if (!TextUtils.isEmpty(price_interval)) {
                price_interval = price_interval.replace("[", "").replace("]", "");
            }
            // 价格区间的第一个值为最少采购数量
            int leastBuyNumber = 0;
            if (!TextUtils.isEmpty(price_interval)) {
                // For example "[10,5.5,50,4.8]" gives a minimum of 10; with no interval the
                // minimum stays 0.
                leastBuyNumber = Integer.parseInt(price_interval.split(",")[0]);
            }

            /**
             * 点击选择按钮事件
             */
            final ProductViewHolder finalProductViewHolder = productViewHolder;
            productViewHolder.cb_shopping_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking an item also clears its seller flag and the select-all state,
                    // because neither can be complete any more.
                    if (detailListEntity.isChoose()) {
                        finalProductViewHolder.cb_shopping_check.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
                        detailListEntity.setChoose(false);
                        dataEntityList.get(groupPosition).setSelectState(false);
                        allChoose = false;
                        cb_shopping_payall.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
                        getAllQuantity();
                        tv_shopping_amount.setText(("¥ " + String.format("%.2f", totalMoney)));
                        notifyDataSetChanged();
                    } else {
                        finalProductViewHolder.cb_shopping_check.setBackgroundResource(R.mipmap.icon_viewcart_check_2);
                        detailListEntity.setChoose(true);
                        // Checking an item lets chooseMonitor decide whether its seller and the
                        // whole cart are now fully chosen.
                        chooseMonitor(groupPosition);
                        getAllQuantity();
                        tv_shopping_amount.setText(("¥ " + String.format("%.2f", totalMoney)));
                        notifyDataSetChanged();
                    }
                }
            });


            final int finalLeastBuyNumber = leastBuyNumber;
            productViewHolder.rl_shopping_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current quantity is read from the row's text, which reduceRequest sets
                    // only after the server accepts a change.
                    int number = Integer.parseInt(finalProductViewHolder.tv_shop_number.getText().toString());
                    // Refuses to go below the minimum order; with a minimum of 10 and 10 shown, 9
                    // is rejected with a toast.
                    if (finalLeastBuyNumber > number - 1) {
                        ToastShow.toastShow(MyApplication.getApplication().getBaseContext(), "不能低于最少采购数量！");
                    } else {
                        // flag -1 tells reduceRequest the badge total drops by one.
                        reduceRequest(detailListEntity, number - 1, finalProductViewHolder.tv_shop_number, finalProductViewHolder.tv_shopping_price, finalProductViewHolder.tv_shop_count, prices, -1);
                    }
                }
            });


            /**
             * 增加数量并发起Request请求
             */
            productViewHolder.rl_shopping_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int number = Integer.parseInt(finalProductViewHolder.tv_shop_number.getText().toString());
                    // A totalNum of -1 means unlimited stock, so the increase is sent without a
                    // stock check.
                    if (detailListEntity.getTotalNum() == -1) {
                        reduceRequest(detailListEntity, number + 1, finalProductViewHolder.tv_shop_number, finalProductViewHolder.tv_shopping_price, finalProductViewHolder.tv_shop_count, prices, 1);
                    } else {
                        // With stock 5 and 5 shown, 6 exceeds the stock and is refused with a
                        // toast.
                        if ((number + 1) > detailListEntity.getTotalNum()) {
                            ToastShow.toastShow(MyApplication.getApplication().getBaseContext(), "库存不足！");
                        } else {
                            reduceRequest(detailListEntity, number + 1, finalProductViewHolder.tv_shop_number, finalProductViewHolder.tv_shopping_price, finalProductViewHolder.tv_shop_count, prices, 1);
                        }
                    }
                }
            });

            productViewHolder.tv_shop_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a dialog preloaded with the shown quantity; back() returns 0 after
                    // resetting to the minimum, 1 after resetting to the stock limit, and 10 once
                    // a change request has been sent.
                    final ShoppingDialog shoppingDialog = new ShoppingDialog(getActivity(), R.style.AlertDialogStyle);
                    shoppingDialog.show();
                    int num = Integer.parseInt(finalProductViewHolder.tv_shop_number.getText().toString());
                    shoppingDialog.setEditData(num);
                    shoppingDialog.setMyDialogOnClickListener(new ShoppingDialog.OnCustomDialogListener() {
                        @Override
                        public int back() {
                            int number = shoppingDialog.getEiditData();
                            if (number < finalLeastBuyNumber) {
                                ToastShow.toastShow(MyApplication.getApplication().getBaseContext(), "不能低于最少采购数量！");
                                shoppingDialog.setEditData(finalLeastBuyNumber);
                                return 0;
                            } else {
                                // Only a limited stock (not -1) caps the typed number; with
                                // unlimited stock the typed number is kept and sent.
                                if (number > detailListEntity.getTotalNum()) {
                                    if (detailListEntity.getTotalNum() != -1) {
                                        shoppingDialog.setEditData((int) detailListEntity.getTotalNum());
                                        return 1;
                                    }
                                    shoppingDialog.setEditData(number);
                                }
                                // The flag is old minus new quantity, so going from 12 to 20 gives
                                // -8 and reduceRequest adds 8 to the badge total.
                                int errorValue = detailListEntity.getQuantity() - number;
                                reduceRequest(detailListEntity, number, finalProductViewHolder.tv_shop_number, finalProductViewHolder.tv_shopping_price, finalProductViewHolder.tv_shop_count, prices, errorValue);
                            }
                            return 10;
                        }
                    });
                }
            });

            /**
             * 删除商品数据
             */
            final View finalConvertView = convertView;
            // Passes the row view for the removal animation and a null map so deleteRequest
            // removes just this item.
            productViewHolder.rl_shopping_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String deleteRequestUrl = "http://shop.market.example/goodsBuy/deleteCarLineByLineId";
                    deleteRequest(deleteRequestUrl, detailListEntity.getDetail_id(), groupPosition, childPosition, null, finalConvertView);
                }
            });

            /**
             * 收藏商品数据
             */
            productViewHolder.rl_shopping_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String favoriteRequestUrl = "http://shop.market.example/goodsBuy/moveToFavorites";
                    deleteRequest(favoriteRequestUrl, detailListEntity.getDetail_id(), groupPosition, childPosition, null, finalConvertView);
                }
            });

            productViewHolder.shopping_shoppingCartItemView.setMyOnClickListener(new ShoppingCartItemView.MyOnClickListener() {
                @Override
                public void OnClick(ShoppingCartItemView view, boolean isOpen) {
                    // When the row view reports it is not open, opens product details for this
                    // item, storing the product id in the application; a result code of 8 on
                    // return reloads the cart.
                    if (!isOpen) {
                        MyApplication.getApplication().setProductId(detailListEntity.getProductId());
                        Intent intent = new Intent();
                        intent.putExtra("flag", "cartToProduct");
                        intent.setClass(context, ProductDetailsActivity.class);
                        startActivityForResult(intent, 0);
                    }
                }
            });
            // The item's image path is appended to the image host and loaded by Glide, with a
            // placeholder shown until it arrives.
            String bitmapUrl = "http://img.market.example" + detailListEntity.getImage();
            Glide.with(MyApplication.getApplication())
                    .load(bitmapUrl)
                    .centerCrop()
                    .placeholder(R.drawable.nophoto)
                    .crossFade()
                    .into(productViewHolder.iv_shopping_photos);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable as list items; every tap is handled by the row's own
            // listeners.
            return false;
        }

        /**
         * 子项是否被全选
         *
         * @param groupPosition
         */
        public void chooseMonitor(int groupPosition) {
            // Assumes the seller is complete and clears the flag at the first unchosen item;
            // checkIsAllChoose then recomputes the select-all state across all sellers, replacing
            // the value set here.
            dataEntityList.get(groupPosition).setSelectState(true);
            allChoose = true;
            List<ShoppingCartListBean.DataEntity.DetailListEntity> childList = dataEntityList.get(groupPosition).getDetail_list();
            for (ShoppingCartListBean.DataEntity.DetailListEntity detailListEntity : childList) {
                if (!detailListEntity.isChoose()) {
                    dataEntityList.get(groupPosition).setSelectState(false);
                    allChoose = false;
                    break;
                }
            }
            checkIsAllChoose();
        }

        /**
         * 改变数量
         *
         * @param detailListEntity
         * @param quantity
         * @param textView
         * @param priceView
         * @param subtotal
         * @param pricesArray
         */
        private void reduceRequest(final ShoppingCartListBean.DataEntity.DetailListEntity detailListEntity, final int quantity, final TextView textView, final TextView priceView, final TextView subtotal, final String[] pricesArray, final int flag) {
            // Sends a new quantity for one item (after add, reduce or typing), with lineId and
            // quantity in the query string; local data changes only after a response.
            SVProgressHUD.showWithStatus(context, getString(R.string.present_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
            String reduceRequestUrl = "http://shop.market.example/goodsBuy/updateQuantityByLineId?lineId=" + detailListEntity.getDetail_id() + "&quantity=" + quantity;
            LogUtil.Error("Test", reduceRequestUrl);
            OkHttpUtils.post().url(reduceRequestUrl)
                    .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    SVProgressHUD.dismiss(context);
                    ll_no_net.setVisibility(View.VISIBLE);
                    LogUtil.Error("Test", "请求失败");
                }

                @Override
                public void onResponse(String response) {
                    SVProgressHUD.dismiss(context);
                    ll_no_net.setVisibility(View.GONE);
                    LogUtil.Error("Test", "请求成功-" + response);
                    BasicBean answer = GsonUtils.changeGsonToBean(response, BasicBean.class);
                    // A parsed reply whose status is not "true" shows the server's msg and leaves
                    // every local value as it was.
                    if (answer != null && !"true".equals(answer.status)) {
                        ToastShow.toastShow(MyApplication.getApplication().getBaseContext(), answer.msg);
                        return;
                    }
                    // The shown quantity is updated first because the add and reduce handlers read
                    // the current quantity from this text.
                    textView.setText("" + quantity);
                    if(getActivity() != null){
                        // flag -1 and 1 are single steps; any other value is the old-minus-new
                        // difference, and the total is never allowed below 0.
                        if(flag == -1){
                            allProductNumber = allProductNumber - 1;
                        }else if(flag == 1){
                            allProductNumber = allProductNumber + 1;
                        }else{
                            allProductNumber = allProductNumber - flag;
                        }
                        if(allProductNumber < 0){
                            allProductNumber = 0;
                        }

                        // 价格区间读不出单价时（为空或档数不认识），保留这一行原来的单价
                        if (getPrice(pricesArray, quantity) != null) {
                            // With tiers {"10","5.5","50","4.8"} and a new quantity of 50 the unit
                            // price becomes 4.8 and the subtotal 240.0.
                            detailListEntity.setPrice(Double.parseDouble(getPrice(pricesArray, quantity)));
                        }
                        detailListEntity.setSubtotal(quantity * detailListEntity.getPrice());
                        priceView.setText("¥ " + String.format("%.2f", detailListEntity.getPrice()));
                        subtotal.setText("小计：¥ " + String.format("%.2f", detailListEntity.getSubtotal()));
                        // The quantity is stored before getAllQuantity runs so the recount uses
                        // it; that recount also resets allProductNumber to the sum of all
                        // quantities, which the badge then shows.
                        detailListEntity.setQuantity(quantity);
                        getAllQuantity();

                        // Only a chosen item changes totalMoney, so the amount text is refreshed
                        // only for chosen rows.
                        if (detailListEntity.isChoose()) {
                            tv_shopping_amount.setText(("¥ " + String.format("%.2f", totalMoney)));
                        }

                        ((MainActivity)getActivity()).appFootView.Item4showBadgeView(context, allProductNumber);
                    }
                }
            });
        }

        /**
         * 商品子项ViewHolder
         */
        class ProductViewHolder {
            /**
             * Cached views of one item row, created once per inflated row and stored in its tag.
             */
            ShoppingCartItemView shopping_shoppingCartItemView;
            ImageView iv_shopping_photos;
            ImageView cb_shopping_check;
            RelativeLayout rl_shopping_delete;
            RelativeLayout rl_shopping_favorite;
            TextView tv_shop_describe;
            TextView tv_shop_number;
            TextView tv_shopping_totalNum;
            TextView tv_shopping_price;
            TextView tv_shop_count;
            RelativeLayout rl_shopping_reduce, rl_shopping_add;
            TextView tv_shopping_colour, tv_shopping_size;
        }

        /**
         * 购物车listView头
         */
        class GroupViewHolder {
            /**
             * Fields for a seller header's views.
             */
            TextView tv_shopping_company;
            ImageView cb_shopping_check_all;
            View tvEdit;
        }
    }
}
