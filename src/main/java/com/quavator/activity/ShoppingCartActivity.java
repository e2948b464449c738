/*
 * Displays the logged-in user's shopping cart as seller groups with product lines beneath them,
 * and lets the user select lines, change quantities, delete lines, move them to favorites or go on
 * to order confirmation. A GET request fills dataEntityList, which the inner adapter reads
 * directly; selection is kept as flags on those entities. getAllQuantity rescans the list to
 * rebuild the selected ids, the comma-joined id string, the group-to-child map and the totals read
 * by the bottom bar, the delete and favorite requests and the checkout Intent, so it has to run
 * after any selection or quantity change. Loads, deletes and quantity changes also store the
 * cart's total item count in SharedPreferences.
 */
package com.quavator.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavator.MyApplication;
import com.quavator.R;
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
 * 首页
 * -->购物车
 * 模块的activity类
 */
public class ShoppingCartActivity extends Activity {

    /**
     * 标题栏图片返回按钮
     */
    private ImageView imgbtn_back;
    /**
     * 标题栏导航条的父布局
     */
    private RelativeLayout rl_navigationbars_pay;
    /**
     * 右上角的编辑/完成按钮
     */
    private TextView tv_top_right;
    /**
     * 购物车商品总额的文字
     */
    private TextView tv_shopping_total_text;
    /**
     * 总额
     */
    private TextView tv_shopping_amount;
    /**
     * 全选的文字
     */
    private TextView tv_shopping_all;
    /**
     * 显示选中商品的数量
     */
    private TextView tv_shop_pay_number;
    /**
     * 全选的CheckBox
     */
    private ImageView cb_shopping_payall;
    /**
     * 提交商品到收藏夹按钮
     */
    private TextView but_popu_favorite;
    /**
     * 删除商品按钮
     */
    private TextView bnt_shopping_delete;
    /**
     * 购买的数量
     */
    private LinearLayout ll_shopping_number_layout;
    /**
     * 提交订单
     */
    private TextView shopping_submit_but;
    /**
     * 购物车商品列表
     */
    private ExpandableListView expandableListView;
    /**
     * 显示没有商品的页面
     */
    private RelativeLayout shopping_null_page;
    /**
     * Prompt shown in place of the cart whenever the application has no session id; its button
     * opens LoginActivity.
     */
    private LinearLayout ll_shopping_login;
    /**
     * 请登录的按钮
     */
    private TextView not_login_yet_button;
    /**
     * 无网络时的页面
     */
    private LinearLayout ll_no_net;
    /**
     * Image inside the no-network page; tapping it calls initializeData(true) to retry the load.
     */
    private ImageView iv_notNetworkPage;
    /**
     * Read from MyApplication on every load and in onResume; an empty value means no cart request
     * is sent and the login prompt is shown.
     */
    private String sessinId;
    /**
     * Last parsed cart response; null until a load succeeds, and obtainAllProductNumber counts
     * quantities from it.
     */
    private ShoppingCartListBean shoppingCartListBeen;

    /**
     * 全选的标志
     */
    private boolean allChoose = false;
    /**
     * 编辑或者完成标识
     */
    private boolean editFlag = true;
    /**
     * 列表适配器
     */
    private ExpandableListViewAdapter expandableListViewAdapter;
    /**
     * 购物车商品项实体类集合
     */
    private List<ShoppingCartListBean.DataEntity> dataEntityList;
    /**
     * Detail ids of the selected lines, rebuilt by getAllQuantity; passed to ConfirmOrderActivity,
     * and whether it is empty decides if delete, favorite and checkout do anything.
     */
    private ArrayList<String> idList = new ArrayList<>();
    /**
     * 总金额
     */
    private double totalMoney = 0;
    /**
     * The same selected ids joined by commas, e.g. ids a and b give "a,b"; sent as the lineId
     * parameter of the batch delete and favorite requests.
     */
    private StringBuilder parameterStr = new StringBuilder();

    /**
     * Group index to child index of a selected line, rebuilt by getAllQuantity; put overwrites, so
     * each group keeps only the last selected child index in scan order. The batch requests pass
     * it so the response handler can tell a batch call from a single-line call by its being
     * non-null.
     */
    private Map<Integer, Integer> checkedItemMap = new HashMap<>();
    /**
     * Sum of the quantities of every line in the cart, selected or not; this is the figure written
     * to SharedPreferences under "BadgeNumer".
     */
    private int allProductNumber;
    /**
     * Becomes true once the cart request ends, whether it succeeded or failed.
     */
    private boolean loadedFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeView looks up its views, and initializeData and
        // initEvevt use those bound fields, so the three calls keep this order.
        setContentView(R.layout.fragment_shopingcart_editpage);
        initializeView();
        initializeData(true);
        initEvevt();
    }

    /**
     * 初始化View
     */
    private void initializeView() {
        rl_navigationbars_pay = (RelativeLayout) findViewById(R.id.rl_navigationbars_pay);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        tv_shopping_total_text = (TextView) findViewById(R.id.tv_shopping_total_text);
        tv_shopping_amount = (TextView) findViewById(R.id.tv_shopping_amount);
        tv_shopping_all = (TextView) findViewById(R.id.tv_shopping_all);
        tv_shop_pay_number = (TextView) findViewById(R.id.tv_shop_pay_number);

        cb_shopping_payall = (ImageView) findViewById(R.id.cb_shopping_payall);
        but_popu_favorite = (TextView) findViewById(R.id.but_popu_favorite);
        bnt_shopping_delete = (TextView) findViewById(R.id.bnt_shopping_delete);
        ll_shopping_number_layout = (LinearLayout) findViewById(R.id.ll_shopping_number_layout);
        shopping_submit_but = (TextView) findViewById(R.id.shopping_submit_but);

        expandableListView = (ExpandableListView) findViewById(R.id.elv_shopping_list);
        // Passing null removes the default expand arrow from group headers.
        expandableListView.setGroupIndicator(null);
        shopping_null_page = (RelativeLayout) findViewById(R.id.shopping_null_page);
        ll_shopping_login = (LinearLayout) findViewById(R.id.ll_shopping_login);
        ll_no_net = (LinearLayout) findViewById(R.id.ll_no_net);
        not_login_yet_button = (TextView) findViewById(R.id.not_login_yet_button);
        iv_notNetworkPage = (ImageView) findViewById(R.id.iv_NotNetworkPage);

        imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
        imgbtn_back.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     */
    private void initializeData(final boolean showLoading) {
        sessinId = MyApplication.getApplication().getSessionID();
        // With no session only the login prompt changes; the list keeps whatever it showed before
        // and nothing is requested.
        if (TextUtils.isEmpty(sessinId)) {
            ll_shopping_login.setVisibility(View.VISIBLE);
        } else {
            ll_shopping_login.setVisibility(View.GONE);//隐藏登录提示页面
            // The session id travels as a query parameter on a plain GET, with 25000 ms connect,
            // read and write timeouts.
            String url = "http://api.shop.example/goodsBuy/getShoppingCarList?sessionId=" + sessinId;
            LogUtil.Error("Test", "getShoppingCarList");
            // The progress HUD is shown only when asked for, and the callbacks dismiss it under
            // the same flag.
            if (showLoading) SVProgressHUD.showWithStatus(this, getString(R.string.loading_dialog));
            //添加请求头和参数
            OkHttpUtils.get()
                    .url(url)
                    .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                    .build()
                    .connTimeOut(25000)
                    .readTimeOut(25000)
                    .writeTimeOut(25000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // Any transport failure shows the no-network page, whose image retries
                            // the load; the list is left as it was.
                            loadedFlag = true;
                            if (showLoading) SVProgressHUD.dismiss(ShoppingCartActivity.this);
                            ll_no_net.setVisibility(View.VISIBLE);//打开无网络提示页面
                            LogUtil.Error("Test", "购物车请求失败");

                        }

                        @Override
                        public void onResponse(String response) {
                            loadedFlag = true;
                            shoppingCartListBeen = GsonUtils.changeGsonToBean(response, ShoppingCartListBean.class);
                            // A response that does not parse, or has no data array, counts as an
                            // empty cart: the empty page shows and the stored badge count becomes
                            // 0.
                            if (shoppingCartListBeen == null || shoppingCartListBeen.getData() == null) {
                                //加载无数据时的页面
                                shopping_null_page.setVisibility(View.VISIBLE);
                                //存储购物车商品的总数量
                                saveShoppingCartNumber(0);
                                if (showLoading) SVProgressHUD.dismiss(ShoppingCartActivity.this);
                            } else {
                                // A new adapter is made on each successful load; it keeps no copy
                                // of its own and reads dataEntityList, so replacing that list is
                                // what changes what the rows show.
                                shopping_null_page.setVisibility(View.GONE);//隐藏无商品页面
                                //获取购物车商品项实体类集合
                                dataEntityList = shoppingCartListBeen.getData();
                                //更新购物车数据
                                expandableListViewAdapter = new ExpandableListViewAdapter();
                                //设置ExpandableListView的Adapter
                                expandableListView.setAdapter(expandableListViewAdapter);
                                //默认全部展开
                                for (int i = 0; i < dataEntityList.size(); i++) {
                                    // Every seller group is expanded so all product lines are
                                    // visible without tapping a header.
                                    expandableListView.expandGroup(i);
                                }
                                //有商品时显示编辑按钮
                                if (dataEntityList.size() > 0) {
                                    // The edit button is shown only when the data array has at
                                    // least one group.
                                    tv_top_right.setVisibility(View.VISIBLE);
                                } else {
                                    tv_top_right.setVisibility(View.GONE);
                                }
                                //获取/更新购物车商品的总数量
                                obtainAllProductNumber();
                                SVProgressHUD.dismiss(ShoppingCartActivity.this);
                                rl_navigationbars_pay.setVisibility(View.VISIBLE);
                                // A success hides any no-network page left over from an earlier
                                // failure.
                                ll_no_net.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * 初始化事件
     */
    private void initEvevt() {
        not_login_yet_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentLoginActivity = new Intent(ShoppingCartActivity.this, LoginActivity.class);
                // Login is opened for result with request code 9; when it returns, onResume runs
                // and reloads the cart.
                startActivityForResult(intentLoginActivity,9);
                overridePendingTransition(R.anim.fade_in_center,R.anim.fade_out_center);
            }
        });
        //全选的按钮
        cb_shopping_payall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select-all box toggles: if everything is selected the tap clears every line,
                // otherwise it selects every line. allChoose flips only after both branches, so
                // inside them it still holds the old state.
                if (allChoose) {//如果是全部选中则
                    cb_shopping_payall.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
                    //设置全选的状态
                    setAllChooseState(false);
                    //获取选中的总数量
                    getAllQuantity();
                    tv_shopping_amount.setText("¥" + String.format("%.2f", totalMoney));//总金额
                } else {//如果是未全部选中则
                    cb_shopping_payall.setBackgroundResource(R.mipmap.icon_viewcart_check_2);
                    setAllChooseState(true);
                    //获取选中的总数量
                    getAllQuantity();
                    tv_shopping_amount.setText("¥" + String.format("%.2f", totalMoney));//总金额
                }
                allChoose = !allChoose;
            }
        });
        //编辑或完成按钮
        tv_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editFlag true means the normal view: the tap enters edit mode, showing favorite,
                // delete and the select-all label and hiding the total text, amount, submit button
                // and quantity area; the next tap reverses each one. The text is chosen from the
                // old flag, so "完成" appears on entering edit mode.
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
        //付款按钮
        shopping_submit_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoppingSubmitBut();
            }
        });
        //移到收藏夹按钮
        but_popu_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // idList is as fresh as the last getAllQuantity call, which every selection
                // handler makes, so an empty list means nothing is selected.
                if (idList.size() <= 0) {
                    //没有选中任何商品
                    ToastShow.toastShow(MyApplication.getApplication().getBaseContext(), "没选择任何商品");
                } else {
                    //把选择的商品移到收藏夹
                    String deleteRequestUrl = "http://api.shop.example/goodsBuy/moveToFavorites";
                    // The positions 0, 0 and the null view are not used on this path, because the
                    // non-null map sends the response to deleteMore.
                    requestMethod_post_delete_favorite(deleteRequestUrl, parameterStr.toString(), 0, 0, checkedItemMap, null);
                }
            }
        });
        //删除按钮
        bnt_shopping_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                if (idList.size() <= 0) {
                    //没有选中任何商品
                    ToastShow.toastShow(MyApplication.getApplication().getBaseContext(), "没选择任何商品");
                } else {
                    //删除选择的商品
                    String deleteRequestUrl = "http://api.shop.example/goodsBuy/deleteCarLineByLineId";
                    // Same helper as the favorite button with a different endpoint; the response
                    // removes every selected line locally.
                    requestMethod_post_delete_favorite(deleteRequestUrl, parameterStr.toString(), 0, 0, checkedItemMap, null);
                }
            }
        });
        //无网络重新开始时获取数据
        iv_notNetworkPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializeData(true);
            }
        });
        imgbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingCartActivity.this.finish();
            }
        });
    }

    /**
     * 结账方法
     */
    private void shoppingSubmitBut() {
        // With nothing selected only a toast is shown and no screen opens.
        if (idList.size() <= 0) {
            //没有选中任何商品
            ToastShow.toastShow(MyApplication.getApplication().getBaseContext(), "没选择任何商品");
        } else {
            //跳转到确认订单界面，把选择的id传出去
            Intent intent = new Intent(ShoppingCartActivity.this, ConfirmOrderActivity.class);
            Bundle bundle = new Bundle();
            // The amount string is taken from totalMoney as last computed; getAllQuantity then
            // rebuilds idList, and both go to ConfirmOrderActivity under "getDetailIdArray" and
            // "getAmountMoneyString".
            String totalMoneyString = String.format("%.2f", totalMoney);
            getAllQuantity();
            bundle.putStringArrayList("getDetailIdArray", idList);
            bundle.putString("getAmountMoneyString", totalMoneyString);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 计算并保存购物中所有商品的总数
     */
    private void obtainAllProductNumber() {
        // Counts every line's quantity across all groups regardless of selection, e.g. a group
        // with quantities 2 and 3 plus a group with 5 gives 10, then stores that as the badge
        // count; a null response stores 0.
        allProductNumber = 0;
        if (shoppingCartListBeen != null) {
            List<ShoppingCartListBean.DataEntity> dataEntityList = shoppingCartListBeen.getData();
            // Assumes getData() and each getDetail_list() are non-null; onResponse calls this only
            // after checking getData().
            for (int i = 0; i < dataEntityList.size(); i++) {
                ShoppingCartListBean.DataEntity dataEntity = dataEntityList.get(i);
                //获取二级列表的实体类 集合
                List<ShoppingCartListBean.DataEntity.DetailListEntity> detailListEntity = dataEntity.getDetail_list();
                for (int x = 0; x < detailListEntity.size(); x++) {
                    allProductNumber += detailListEntity.get(x).getQuantity();
                }
            }
        }
        //存储购物车商品的总数量
        saveShoppingCartNumber(allProductNumber);
    }

    //获取商品价格集合
    public String[] disposePriceIntervalString(String price_interval) {
        // Turns a price interval string into its parts by dropping the brackets and splitting on
        // commas, e.g. "[1,10.5,10,9.0]" gives {"1","10.5","10","9.0"}; null, empty or "[]" input
        // returns null.
        String priceArrayStr = null;
        if (!TextUtils.isEmpty(price_interval)) {
            priceArrayStr = price_interval.replace("[", "").replace("]", "");
        }
        String[] priceStringArray = null;
        if (!TextUtils.isEmpty(priceArrayStr)) {
            priceStringArray = priceArrayStr.split(",");
        }
        return priceStringArray;
    }

    //通过购买商品的数量获取商品单价
    private String getPrice(String[] priceStringArray, int quantity) {
        // The array alternates a minimum quantity and a unit price, so even indices are thresholds
        // and odd indices prices; lengths 2, 4, 6 and 8 (one to four tiers) are read, and any
        // other length, null included, returns null.
        int length = priceStringArray == null ? 0 : priceStringArray.length;
        String price = null;
        switch (length) {
            case 8:
                // Thresholds must be plain integers; Integer.parseInt throws NumberFormatException
                // on anything else, such as "10.0".
                int num_2 = Integer.parseInt(priceStringArray[2]);
                int num_3 = Integer.parseInt(priceStringArray[4]);
                int num_4 = Integer.parseInt(priceStringArray[6]);
                // Four tiers: with {"1","10","10","9","50","8","100","7"} and quantity 60, 60 is
                // at least 50 and below 100, so index 5 gives "8".
                if (quantity < num_2) {
                    price = priceStringArray[1];
                } else if (quantity >= num_2 && quantity < num_3) {
                    price = priceStringArray[3];
                } else if (quantity >= num_3 && quantity < num_4) {
                    price = priceStringArray[5];
                } else if (quantity >= num_4) {
                    price = priceStringArray[7];
                }
                break;
            case 6:
                int num_two = Integer.parseInt(priceStringArray[2]);
                int num_three = Integer.parseInt(priceStringArray[4]);
                // Three tiers: with {"1","10.5","10","9.0","50","8.0"} and quantity 20, 20 is at
                // least 10 and below 50, so index 3 gives "9.0".
                if (quantity < num_two) {
                    price = priceStringArray[1];
                } else if (quantity >= num_two && quantity < num_three) {
                    price = priceStringArray[3];
                } else if (quantity >= num_three) {
                    price = priceStringArray[5];
                }
                break;
            case 4:
                int num_two_2 = Integer.parseInt(priceStringArray[2]);
                // Two tiers: a quantity below the threshold at index 2 takes index 1, otherwise
                // index 3.
                if (quantity < num_two_2) {
                    price = priceStringArray[1];
                } else if (quantity >= num_two_2) {
                    price = priceStringArray[3];
                }
                break;
            case 2:
                // One tier: the price at index 1 applies whatever the quantity.
                price = priceStringArray[1];
                break;
        }
        return price;
    }

    /**
     * 刷新二级列表的数据
     */
    public void refreshChildView() {
        // For each group the adapter is notified and the group collapsed and expanded again, which
        // makes the list request that group's child views anew. Needs dataEntityList and the
        // adapter set; callers check the adapter first.
        for (int i = 0; i < dataEntityList.size(); i++) {
            expandableListViewAdapter.notifyDataSetChanged();
            expandableListView.collapseGroup(i);
            expandableListView.expandGroup(i);
        }
    }

    /**
     * 检测是否全部选中
     */
    public void checkIsAllChoose() {
        // Starts true and becomes false at the first unchosen line in any group; with no groups or
        // no lines it stays true and the select-all box shows checked. The break leaves only the
        // inner loop, so later groups are still scanned.
        allChoose = true;
        for (int i = 0; i < dataEntityList.size(); i++) {
            ShoppingCartListBean.DataEntity dataEntity = dataEntityList.get(i);
            //获取二级列表的实体类 集合
            List<ShoppingCartListBean.DataEntity.DetailListEntity> detailListEntityList = dataEntity.getDetail_list();
            for (ShoppingCartListBean.DataEntity.DetailListEntity detailListEntity : detailListEntityList) {
                if (!detailListEntity.isChoose()) {
                    //设置为未全部选中
                    allChoose = false;
                    break;
                }
            }
        }
        //是否全部选中
        if (allChoose) {
            cb_shopping_payall.setBackgroundResource(R.mipmap.icon_viewcart_check_2);
        } else {
            //如果是未全部选中则
            cb_shopping_payall.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
        }
    }

    /**
     * 设置所有商品的选中状态
     */
    public void setAllChooseState(boolean chooseState) {
        // Writes the flag to every group and line, summing quantities only when selecting, so
        // clearing always shows 0 and selecting lines of 2 and 3 shows 5. totalMoney is not
        // touched here, so callers run getAllQuantity next.
        int allQuantity = 0;//选中状态——商品的数量
        for (int i = 0; i < dataEntityList.size(); i++) {
            ShoppingCartListBean.DataEntity dataEntity = dataEntityList.get(i);
            dataEntity.setSelectState(chooseState);
            List<ShoppingCartListBean.DataEntity.DetailListEntity> childList = dataEntity.getDetail_list();
            for (int x = 0; x < childList.size(); x++) {
                ShoppingCartListBean.DataEntity.DetailListEntity detailListEntity = childList.get(x);
                detailListEntity.setChoose(chooseState);
                if (chooseState) {
                    allQuantity += detailListEntity.getQuantity();
                }
            }
        }
        tv_shop_pay_number.setText("" + allQuantity);//选中状态——商品的数量
        expandableListViewAdapter.notifyDataSetChanged();
    }

    /**
     * 统计选中商品的数量、金额和id
     */
    public int getAllQuantity() {
        // Resets and rebuilds all selection-derived state in one pass: the selected count and
        // totalMoney add only chosen lines (quantity times unit price, e.g. 3 × 9.5 = 28.5), while
        // allProductNumber adds every line.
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
                    checkedItemMap.put(i, x);
                    allQuantity += detailListEntity.getQuantity();
                    idList.add(detailListEntity.getDetail_id());
                    totalMoney += detailListEntity.getQuantity() * detailListEntity.getPrice();
                    // Commas go only between ids, so one id gives "a" and a second makes "a,b".
                    if (parameterStr.length() == 0) {
                        parameterStr.append(detailListEntity.getDetail_id());
                    } else {
                        parameterStr.append("," + detailListEntity.getDetail_id());
                    }
                }
                allProductNumber += detailListEntity.getQuantity();
            }
        }
        LogUtil.Error("Test", parameterStr.toString());
        // Only the selected count is written to a view here; callers print totalMoney themselves.
        tv_shop_pay_number.setText("" + allQuantity);
        return allQuantity;
    }

    /**
     * 初始化选中状态
     *
     * @param cb_shopping_check_all ImageView
     * @param selectState           Boolean
     */
    private void initSelectState(ImageView cb_shopping_check_all, boolean selectState) {
        // Shows the checked image for true and the unchecked image for false; used for the group
        // header boxes.
        if (selectState) {
            cb_shopping_check_all.setBackgroundResource(R.mipmap.icon_viewcart_check_2);
        } else {
            cb_shopping_check_all.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
        }
    }

    /**
     * 提交订单到商品收藏夹或者删除
     *
     * @param url               请求的路径
     * @param lineId            商品的id,以,隔开
     * @param groupPosition     父元素的位置
     * @param childPosition     子id的位置
     * @param checkedItemMap    删除多个商品时的Map集合
     * @param removeView        被删除的子元素视图
     */
    private void requestMethod_post_delete_favorite(String url, String lineId, final int groupPosition, final int childPosition, final Map<Integer, Integer> checkedItemMap, final View removeView) {
        // Posts lineId to the given endpoint under a black-mask HUD. A null checkedItemMap marks a
        // single-line action, located by groupPosition and childPosition and animated through
        // removeView; a non-null map marks a batch, which removes every selected line once the
        // server responds.
        SVProgressHUD.showWithStatus(this, getString(R.string.present_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
        //添加请求头和参数
        OkHttpUtils.post()
                .url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .addParams("lineId", lineId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        SVProgressHUD.dismiss(ShoppingCartActivity.this);
                        // On failure the no-network page opens and the local list is left
                        // unchanged.
                        ll_no_net.setVisibility(View.VISIBLE);//打开无网络提示页面
                        LogUtil.Error("Test", "请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        SVProgressHUD.dismiss(ShoppingCartActivity.this);
                        ll_no_net.setVisibility(View.GONE);//关闭无网络提示页面
                        LogUtil.Error("Test", "请求成功-" + response);
                        if (checkedItemMap == null) {
                            // The line's quantity comes off the badge count before the line is
                            // removed, and a group left with no lines is dropped too, so the
                            // indices of later groups shift down by one.
                            allProductNumber -= dataEntityList.get(groupPosition).getDetail_list().get(childPosition).getQuantity();
                            dataEntityList.get(groupPosition).getDetail_list().remove(childPosition);
                            // 存储购物车商品的总数量
                            saveShoppingCartNumber(allProductNumber);
                            if (dataEntityList.get(groupPosition).getDetail_list().size() <= 0) {
                                dataEntityList.remove(groupPosition);//移除data
                            }
                            deleteAnimator(removeView);
                        } else {
                            // deleteMore removes every chosen line; setting the adapter again
                            // makes the list rebuild from the trimmed data.
                            deleteMore();
                            expandableListView.setAdapter(expandableListViewAdapter);
                        }
                        if (expandableListViewAdapter != null) refreshChildView();//刷新列表
                        // Recounting after the removal brings the selected count, amount, ids and
                        // allProductNumber in line with the remaining lines before the badge count
                        // is saved again.
                        getAllQuantity();//获取选中的数量
                        tv_shopping_amount.setText("¥" + String.format("%.2f", totalMoney));//总金额
                        // 存储购物车商品的总数量
                        saveShoppingCartNumber(allProductNumber);
                        // Once the last group is gone the empty page is shown and the edit button
                        // hidden.
                        if (dataEntityList.size() <= 0) {
                            shopping_null_page.setVisibility(View.VISIBLE);
                            tv_top_right.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * @param deleteView 被删除的子元素视图
     */
    public void deleteAnimator(View deleteView) {
        // UIUtils.deleteAnimation supplies the animator for the removed row; when it is non-null,
        // the child views are refreshed again after it ends, and a null animator adds no listener.
        Animator animator = UIUtils.deleteAnimation(deleteView);
        if (animator != null)
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    //动画开始
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    //动画执行完后，更新列表中的数据显示
                    if (expandableListViewAdapter != null) refreshChildView();
                }

            });
    }

    /**
     * 删除多个商品
     */
    public void deleteMore() {
        // Iterators let lines and groups be removed during the walk without a
        // ConcurrentModificationException; a group is removed as soon as its detail list is empty,
        // e.g. a group whose two lines are both chosen disappears entirely.
        Iterator<ShoppingCartListBean.DataEntity> dataEntitys = dataEntityList.iterator();
        while (dataEntitys.hasNext()) {
            ShoppingCartListBean.DataEntity dataEntity = dataEntitys.next();
            //获取二级列表的实体类 集合
            List<ShoppingCartListBean.DataEntity.DetailListEntity> detailList = dataEntity.getDetail_list();
            Iterator<ShoppingCartListBean.DataEntity.DetailListEntity> childList = detailList.iterator();
            while (childList.hasNext()) {
                ShoppingCartListBean.DataEntity.DetailListEntity detailListEntity = childList.next();
                if (detailListEntity.isChoose()) {
                    childList.remove();
                }
            }
            if (detailList.size() == 0) {
                dataEntitys.remove();
            }
        }
    }

    /**
     * 存储购物车商品的总数量
     *
     * @param allProductNumber 购物车中所有商品的总数
     */
    public void saveShoppingCartNumber(int allProductNumber) {
        // Stored under "BadgeNumer" in the private "config" preferences; commit writes
        // synchronously on the calling thread.
        SharedPreferences loginActivity_sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor loginActivity_editor = loginActivity_sp.edit();
        loginActivity_editor.putInt("BadgeNumer", allProductNumber);
        loginActivity_editor.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen: the login prompt is updated, any existing selection
        // and totals are cleared, and the cart is requested again.
        sessinId = MyApplication.getApplication().getSessionID();
        if (TextUtils.isEmpty(sessinId)) {
            ll_shopping_login.setVisibility(View.VISIBLE);
        } else {
            ll_shopping_login.setVisibility(View.GONE);//隐藏登录提示页面
        }
        if (dataEntityList != null) {
            allChoose = false;
            cb_shopping_payall.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
            setAllChooseState(false);
            getAllQuantity();
            tv_shopping_amount.setText("¥" + String.format("%.2f", totalMoney));//总金额
        }
        initializeData(true);
    }

    /**
     * expandableListView的数据适配器
     */
    class ExpandableListViewAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            // A null list gives zero groups, so the list can be bound before any data arrives.
            return dataEntityList != null ? dataEntityList.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Assumes dataEntityList is set, which holds whenever getGroupCount reported groups.
            return dataEntityList.get(groupPosition).getDetail_list().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Groups and children are not exposed as objects and all ids are 0; the views read
            // dataEntityList by position instead, so ids are not stable.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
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

        /**
         * 父元素视图的方法
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group headers use no holder and look up their views on every call, recycled or not.
            if (convertView == null) {//数据视图的控制
                convertView = View.inflate(ShoppingCartActivity.this, R.layout.shopping_lsitview_head, null);
            }
            TextView tv_shopping_company = (TextView) convertView.findViewById(R.id.tv_shopping_company);
            ImageView cb_shopping_check_all = (ImageView) convertView.findViewById(R.id.cb_shopping_check_all);
            View divisionView = convertView.findViewById(R.id.v_shopping_segmentation);
            // The divider is hidden only above the first group, so it separates consecutive
            // sellers.
            if (groupPosition == 0) {
                divisionView.setVisibility(View.GONE);//隐藏间隔视图
            } else {
                divisionView.setVisibility(View.VISIBLE);//显示间隔视图
            }
            tv_shopping_company.setText(dataEntityList.get(groupPosition).getSeller_name());
            initSelectState(cb_shopping_check_all, dataEntityList.get(groupPosition).isSelectState());
            // The group box toggles all of its lines. Clearing also clears select-all directly,
            // since at least one line is now unselected; selecting asks checkIsAllChoose whether
            // every group is now full. Both branches recount totals and redraw.
            cb_shopping_check_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataEntityList.get(groupPosition).isSelectState()) {
                        cb_shopping_check_all.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
                        allChoose(groupPosition, false);
                        allChoose = false;
                        cb_shopping_payall.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
                        //选中状态——商品的数量
                        getAllQuantity();
                        tv_shopping_amount.setText("¥" + String.format("%.2f", totalMoney));//总金额
                        notifyDataSetChanged();
                    } else {
                        cb_shopping_check_all.setBackgroundResource(R.mipmap.icon_viewcart_check_2);
                        allChoose(groupPosition, true);
                        checkIsAllChoose();
                        getAllQuantity();
                        tv_shopping_amount.setText("¥" + String.format("%.2f", totalMoney));//总金额
                        notifyDataSetChanged();
                    }
                }
            });
            //去到相应的商店页面
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //传值
                    Intent intent = new Intent();
                    String shopID = dataEntityList.get(groupPosition).getSeller_id();
                    MyApplication.getApplication().setCompanyName(dataEntityList.get(groupPosition).getSeller_name());
                    intent.putExtra("QRScan", shopID);
                    intent.setClass(ShoppingCartActivity.this, CompanyDetailsActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Sets the group flag and every line in that group to the same state; views and totals are
         * left for the caller to update.
         */
        private void allChoose(int groupPosition, boolean state) {
            dataEntityList.get(groupPosition).setSelectState(state);
            List<ShoppingCartListBean.DataEntity.DetailListEntity> childList = dataEntityList.get(groupPosition).getDetail_list();
            for (ShoppingCartListBean.DataEntity.DetailListEntity detailListEntity : childList) {
                detailListEntity.setChoose(state);
            }
        }

        /**
         * 子元素视图的方法
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LogUtil.Error("Test", "getChildView《groupPosition=" + groupPosition + "  childPosition=" + childPosition + "》");
            ProductViewHolder productViewHolder;
            // A new row is inflated and its views cached in a holder kept as the view's tag;
            // recycled rows reuse that holder and only rebind data below.
            if (convertView == null) {//数据视图的控制
                convertView = View.inflate(ShoppingCartActivity.this, R.layout.shopping_cart_item, null);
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
            final ShoppingCartListBean.DataEntity.DetailListEntity detailListEntity = dataEntityList.get(groupPosition).getDetail_list().get(childPosition);
            productViewHolder.cb_shopping_check.setTag("" + groupPosition + childPosition);
            // The check image follows the line's choose flag, and the flag is written back with
            // the same value.
            if (("" + groupPosition + childPosition).equals(productViewHolder.cb_shopping_check.getTag()) && detailListEntity.isChoose()) {
                productViewHolder.cb_shopping_check.setBackgroundResource(R.mipmap.icon_viewcart_check_2);
                detailListEntity.setChoose(true);
            } else {
                productViewHolder.cb_shopping_check.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
                detailListEntity.setChoose(false);
            }

            //商品的特定价格集合
            String[] priceStringArray = disposePriceIntervalString(detailListEntity.getPrice_interval());
            productViewHolder.tv_shop_describe.setText(detailListEntity.getProductName());//商品描述
            productViewHolder.tv_shopping_price.setText("¥" + String.format("%.2f", detailListEntity.getPrice()));//商品售价
            // Semicolons in the property string become two tabs, e.g. "Red;XL" shows Red and XL
            // two tabs apart; getProperty() must not return null.
            String typeStr = detailListEntity.getProperty().replace(";", "\t\t");
            productViewHolder.tv_shopping_colour.setText(typeStr);//商品属性
            productViewHolder.tv_shop_number.setText("" + detailListEntity.getQuantity());//购买商品的数量
            // A negative stock count shows "库存充足" instead of a number; the add button treats
            // exactly -1 as unlimited stock.
            productViewHolder.tv_shopping_totalNum.setText(detailListEntity.getTotalNum() >= 0 ? "库存 " + detailListEntity.getTotalNum() : "库存充足");//总库存
            //小计
            productViewHolder.tv_shop_count.setText("小计：¥" + String.format("%.2f", detailListEntity.getSubtotal()));
            //获取最低采购
            String price_interval = detailListEntity.getPrice_interval();
            if (!TextUtils.isEmpty(price_interval)) {
                price_interval = price_interval.replace("[", "").replace("]", "");
            }
            int leastBuyNumber = 0;
            if (!TextUtils.isEmpty(price_interval)) {
                // The minimum purchase is the first element of the interval, e.g. "[5,2.0]" gives
                // 5; no interval gives a minimum of 0.
                leastBuyNumber = Integer.parseInt(price_interval.split(",")[0]);
            }
            final int finalLeastBuyNumber = leastBuyNumber;
            productViewHolder.cb_shopping_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking a line clears its group flag and select-all directly; checking
                    // one goes through chooseMonitor to see whether its group and the whole cart
                    // are now fully selected. Both branches recount totals and redraw.
                    if (detailListEntity.isChoose()) {
                        productViewHolder.cb_shopping_check.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
                        detailListEntity.setChoose(false);
                        dataEntityList.get(groupPosition).setSelectState(false);
                        allChoose = false;
                        cb_shopping_payall.setBackgroundResource(R.mipmap.icon_viewcart_check_1);
                        getAllQuantity();
                        tv_shopping_amount.setText("¥" + String.format("%.2f", totalMoney));//总金额
                        notifyDataSetChanged();
                    } else {
                        productViewHolder.cb_shopping_check.setBackgroundResource(R.mipmap.icon_viewcart_check_2);
                        detailListEntity.setChoose(true);
                        chooseMonitor(groupPosition);
                        getAllQuantity();
                        tv_shopping_amount.setText("¥" + String.format("%.2f", totalMoney));//总金额
                        notifyDataSetChanged();
                    }
                }
            });
            //减法的按钮
            productViewHolder.rl_shopping_reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current count is read back from the TextView; a decrease is refused if
                    // it would fall below the minimum, e.g. with minimum 5 a shown 5 is blocked
                    // and a shown 6 sends 5.
                    int buyNumber = Integer.parseInt(productViewHolder.tv_shop_number.getText().toString());
                    if (finalLeastBuyNumber > buyNumber - 1) {
                        ToastShow.toastShow(MyApplication.getApplication().getBaseContext(), "不能低于最少采购数量！");
                    } else {
                        //修改购买的数量
                        reduceRequest(detailListEntity, buyNumber - 1, productViewHolder.tv_shop_number, productViewHolder.tv_shopping_price, productViewHolder.tv_shop_count, priceStringArray, -1);
                    }
                }
            });
            //加法的按钮
            productViewHolder.rl_shopping_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // totalNum -1 sends any increase; otherwise an increase past the stock is
                    // refused, e.g. stock 10 with 10 shown is blocked.
                    int buyNumber = Integer.parseInt(productViewHolder.tv_shop_number.getText().toString());
                    //获取总库存量
                    if (detailListEntity.getTotalNum() == -1) {
                        //修改购买的数量
                        reduceRequest(detailListEntity, buyNumber + 1, productViewHolder.tv_shop_number, productViewHolder.tv_shopping_price, productViewHolder.tv_shop_count, priceStringArray, 1);
                    } else if (buyNumber + 1 > detailListEntity.getTotalNum()) {
                        ToastShow.toastShow(MyApplication.getApplication().getBaseContext(), "库存不足！");
                    } else {
                        //修改购买的数量
                        reduceRequest(detailListEntity, buyNumber + 1, productViewHolder.tv_shop_number, productViewHolder.tv_shopping_price, productViewHolder.tv_shop_count, priceStringArray, 1);
                    }
                }
            });
            productViewHolder.tv_shop_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens with the current count. back() returns 0 after resetting a
                    // value below the minimum to the minimum, 1 after resetting a value above a
                    // finite stock to the stock, and 10 after sending the new count.
                    final ShoppingDialog shoppingDialog = new ShoppingDialog(ShoppingCartActivity.this, R.style.AlertDialogStyle);
                    shoppingDialog.show();
                    final int num = Integer.parseInt(productViewHolder.tv_shop_number.getText().toString());
                    shoppingDialog.setEditData(num);
                    shoppingDialog.setMyDialogOnClickListener(new ShoppingDialog.OnCustomDialogListener() {
                        @Override
                        public int back() {
                            //回调函数
                            int number = shoppingDialog.getEiditData();
                            if (number < finalLeastBuyNumber) {
                                ToastShow.toastShow(MyApplication.getApplication().getBaseContext(), "不能低于最少采购数量！");
                                shoppingDialog.setEditData(finalLeastBuyNumber);
                                return 0;
                            } else {
                                // With unlimited stock (-1) every positive number exceeds
                                // totalNum, so the inner check keeps the typed value and the
                                // update still goes out.
                                if (number > detailListEntity.getTotalNum()) {
                                    if (detailListEntity.getTotalNum() == -1) {
                                        shoppingDialog.setEditData(number);
                                    } else {
                                        shoppingDialog.setEditData((int) detailListEntity.getTotalNum());
                                        return 1;
                                    }
                                }
                                //修改购买的数量
                                int errorValue = detailListEntity.getQuantity() - number;
                                reduceRequest(detailListEntity, number, productViewHolder.tv_shop_number, productViewHolder.tv_shopping_price, productViewHolder.tv_shop_count, priceStringArray, errorValue);
                            }
                            return 10;
                        }
                    });
                }
            });
            // The row view is captured so a single-line delete or favorite can animate it out.
            final View finalConvertView = convertView;
            //删除单个商品
            productViewHolder.rl_shopping_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String deleteRequestUrl = "http://api.shop.example/goodsBuy/deleteCarLineByLineId";
                    // A null map sends the response down the positional single-line removal path.
                    requestMethod_post_delete_favorite(deleteRequestUrl, detailListEntity.getDetail_id(), groupPosition, childPosition, null, finalConvertView);
                }
            });
            //商品单独加入收藏夹
            productViewHolder.rl_shopping_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String favoriteRequestUrl = "http://api.shop.example/goodsBuy/moveToFavorites";
                    requestMethod_post_delete_favorite(favoriteRequestUrl, detailListEntity.getDetail_id(), groupPosition, childPosition, null, finalConvertView);
                }
            });
            // The item view reports taps with an isOpen flag; only when it is false does a tap set
            // the product id on the application and open ProductDetailsActivity with "flag" set to
            // "cartToProduct", for result with request code 0.
            productViewHolder.shopping_shoppingCartItemView.setMyOnClickListener(new ShoppingCartItemView.MyOnClickListener() {
                @Override
                public void OnClick(ShoppingCartItemView itemView, boolean isOpen) {
                    if (!isOpen) {
                        MyApplication.getApplication().setProductId(detailListEntity.getProductId());
                        Intent intent = new Intent();
                        intent.putExtra("flag", "cartToProduct");
                        intent.setClass(ShoppingCartActivity.this, ProductDetailsActivity.class);
                        startActivityForResult(intent,0);
                    }
                }
            });
            //加载商品图片
            String bitmapUrl = "http://img.shop.example" + detailListEntity.getImage();
            // The image path from the entity is appended to the image host; Glide loads it with
            // the application context, centre-crops it, shows nophoto while loading and
            // cross-fades it in.
            Glide.with(MyApplication.getApplication()).load(bitmapUrl).centerCrop().placeholder(R.drawable.nophoto).crossFade().into(productViewHolder.iv_shopping_photos);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable through the list; every tap is handled by listeners inside
            // the row.
            return false;
        }

        /**
         * 检测是否全部选中
         */
        public void chooseMonitor(int groupPosition) {
            // Marks the group selected unless one of its lines is unchosen, then checkIsAllChoose
            // recomputes allChoose over all groups and sets the select-all image, so the allChoose
            // value set here is replaced.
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
         * @param detailListEntity        商详实体类
         * @param buyNumber               购买数量
         * @param tv_shop_number          数量控件
         * @param tv_shopping_price       商品单价
         * @param tv_shop_count           商品小计
         * @param priceStringArray String 商品的特定价格集合
         * @param flag                    正负数值
         */
        private void reduceRequest(final ShoppingCartListBean.DataEntity.DetailListEntity detailListEntity, final int buyNumber, final TextView tv_shop_number, final TextView tv_shopping_price, final TextView tv_shop_count, final String[] priceStringArray, final int flag) {
            // The new quantity goes as query parameters on a POST; the row's views and the entity
            // change only after the server answers.
            SVProgressHUD.showWithStatus(ShoppingCartActivity.this, getString(R.string.present_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
            String reduceRequestUrl = "http://api.shop.example/goodsBuy/updateQuantityByLineId?lineId=" + detailListEntity.getDetail_id() + "&quantity=" + buyNumber;
            LogUtil.Error("Test", reduceRequestUrl);
            OkHttpUtils.post().url(reduceRequestUrl).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    SVProgressHUD.dismiss(ShoppingCartActivity.this);
                    ll_no_net.setVisibility(View.VISIBLE);//打开无网络提示页面
                    LogUtil.Error("Test", "请求失败");
                }

                @Override
                public void onResponse(String response) {
                    SVProgressHUD.dismiss(ShoppingCartActivity.this);
                    ll_no_net.setVisibility(View.GONE);//关闭无网络提示页面
                    LogUtil.Error("Test", "请求成功-" + response);
                    BasicBean answer = GsonUtils.changeGsonToBean(response, BasicBean.class);
                    // A parsed reply whose status is not the string "true" shows its msg and
                    // leaves the row and totals unchanged; a reply that does not parse at all is
                    // handled as a success.
                    if (answer != null && !"true".equals(answer.status)) {
                        ToastShow.toastShow(MyApplication.getApplication().getBaseContext(), answer.msg);
                        return;
                    }
                    tv_shop_number.setText("" + buyNumber);
                    // -1 and 1 come from the reduce and add buttons; any other flag is the
                    // dialog's old-minus-new difference, which is subtracted.
                    if (flag == -1) {
                        allProductNumber -= 1;
                    } else if (flag == 1) {
                        allProductNumber += 1;
                    } else {
                        allProductNumber -= flag;
                    }
                    // The count is kept from going below 0.
                    if (allProductNumber < 0) allProductNumber = 0;
                    // 价格区间读不出单价时（为空或档数不认识），保留这一行原来的单价
                    if (getPrice(priceStringArray, buyNumber) != null) {
                        detailListEntity.setPrice(Double.parseDouble(getPrice(priceStringArray, buyNumber)));
                    }
                    // The subtotal uses the unit price just chosen, e.g. 20 at 9.0 gives 180.00.
                    detailListEntity.setSubtotal(buyNumber * detailListEntity.getPrice());
                    tv_shopping_price.setText("¥" + String.format("%.2f", detailListEntity.getPrice()));
                    tv_shop_count.setText("小计：¥" + String.format("%.2f", detailListEntity.getSubtotal()));
                    // The quantity must be stored before getAllQuantity so the recount includes
                    // it.
                    detailListEntity.setQuantity(buyNumber);//数量
                    // getAllQuantity resets allProductNumber to the sum of every line's quantity,
                    // so the badge count saved below is that fresh sum.
                    getAllQuantity();//获取选中的数量
                    // The amount is redrawn only for a selected line, because an unselected line
                    // does not enter totalMoney.
                    if (detailListEntity.isChoose()) {
                        tv_shopping_amount.setText("¥" + String.format("%.2f", totalMoney));
                    }
                    //更新购物车购买的数量
                    saveShoppingCartNumber(allProductNumber);
                }
            });
        }

        class GroupViewHolder {
            View tvEdit;
            TextView tv_shopping_company;
            ImageView cb_shopping_check_all;
        }

        /**
         * Holds the child row's views, stored as the row's tag so recycled rows skip findViewById.
         */
        class ProductViewHolder {
            ShoppingCartItemView shopping_shoppingCartItemView;
            ImageView cb_shopping_check;
            ImageView iv_shopping_photos;
            TextView tv_shop_describe;
            RelativeLayout rl_shopping_add;
            RelativeLayout rl_shopping_delete;
            RelativeLayout rl_shopping_favorite;
            RelativeLayout rl_shopping_reduce;
            TextView tv_shop_number;
            TextView tv_shopping_totalNum;
            TextView tv_shopping_price;
            TextView tv_shop_count;
            TextView tv_shopping_colour;
            TextView tv_shopping_size;
        }
    }
}
