/*
 * Lists products in one status and moves ticked ones to another status in bulk. A subclass's
 * init() inflates the layout and sets the two statuses and the success text. onCreateView then
 * wires the search toggle, the batch button and an XListView whose rows come from
 * seekMoreProductsList. Every load goes through getProductsList(page): page 1 replaces the rows
 * and clears checkedIds, and later pages append. pageNumber advances only on a usable response. A
 * successful batch update reloads page 1.
 */
package com.quavator.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.bean.SeekResultBean;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.util.ToastUtil;
import com.quavator.view.XListView.XListView;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 商品管理列表（已上架 / 已下架）：分页加载、搜索、勾选后批量上架或下架
 */
public abstract class SuperProductManageFragment extends BaseFragment implements XListView.IXListViewListener {

    public boolean seekFlag = false;//true == 搜索结果显示中
    protected String LONGDING_UP_DOWN_SUCCEED_TEXT;//上架/下架成功提示
    protected List<SeekResultBean.DataEntity.ProductsListEntity> seekMoreProductsList = new ArrayList<>();//分页list

    private String checkedValue;//列表中商品的状态 Y 已上架，A 已下架
    private String editRequestType;//批量操作后商品的状态
    /**
     * Last page that loaded successfully; load-more asks for the next one, so a failed load-more
     * is retried with the same page number.
     */
    private int pageNumber = 1;//当前页数
    /**
     * Ids ticked on loaded rows; emptied whenever page 1 loads, including after a successful batch
     * update.
     */
    private List<String> checkedIds = new ArrayList<>();//勾选的商品id
    private EditText et_product_seek;
    private TextView tv_product_seek;
    private XListView xlv_product_manage;
    private MyAdapter mAdapter;

    /**
     * 子类加载布局并设置列表状态、操作类型和提示
     */
    public abstract View init();

    /**
     * Sent as the status parameter of every list request.
     */
    public void setCheckedValue(String status) {
        checkedValue = status;
    }

    /**
     * Sent as the status parameter of the batch update request.
     */
    public void seteditRequestType(String status) {
        editRequestType = status;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass layout is built first because every view below is looked up inside it.
        View view = init();
        et_product_seek = (EditText) view.findViewById(R.id.et_product_seek);
        tv_product_seek = (TextView) view.findViewById(R.id.tv_product_seek);
        xlv_product_manage = (XListView) view.findViewById(R.id.xlv_product_manage);
        mAdapter = new MyAdapter();
        xlv_product_manage.setAdapter(mAdapter);
        // The empty view shows whenever the adapter has no rows, such as before the first
        // response.
        xlv_product_manage.setEmptyView(view.findViewById(R.id.tv_product_null));
        xlv_product_manage.setXListViewListener(this);

        tv_product_seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles search: while results show it cancels, otherwise it starts a
                // search with the typed name.
                if (seekFlag) {
                    // 退出搜索，显示全部商品
                    seekFlag = false;
                    et_product_seek.setText("");
                    tv_product_seek.setText("搜索");
                } else {
                    // An empty name is refused only when starting a search; cancelling needs no
                    // text.
                    if (TextUtils.isEmpty(et_product_seek.getText().toString().trim())) {
                        ToastUtil.showToast(context, "请输入商品名称");
                        return;
                    }
                    seekFlag = true;
                    tv_product_seek.setText("取消");
                }
                // Both branches reload from page 1, so the rows and ticks are replaced once the
                // response arrives.
                getProductsList(1);
            }
        });

        view.findViewById(R.id.tv_product_up_down).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked, no request is sent.
                if (checkedIds.size() <= 0) {
                    ToastUtil.showToast(context, "没选择任何商品");
                } else {
                    editProductsStatus();
                }
            }
        });
        return view;
    }

    /**
     * 搜索结果显示中时退出搜索，显示全部商品
     */
    public void closeSeek() {
        if (seekFlag) {
            // performClick runs the toggle's cancel branch, which also reloads page 1; when not
            // searching, nothing happens.
            tv_product_seek.performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 离开时列表已清空，回来重新加载
        mAdapter.notifyDataSetChanged();
        // Each resume, the first one included, reloads page 1 from the server.
        getProductsList(1);
    }

    @Override
    public void onRefresh() {
        getProductsList(1);
    }

    @Override
    public void onLoadMore() {
        // Example: after pages 1 and 2 have loaded, this requests page 3.
        getProductsList(pageNumber + 1);
    }

    /**
     * 获取商品列表，搜索时带关键字
     */
    private void getProductsList(final int page) {
        // The keyword is sent only while searching; Uri.encode percent-escapes it, so a space
        // becomes %20.
        String keyWord = seekFlag ? et_product_seek.getText().toString().trim() : "";
        String url = "http://shop.example//shop/getProductsList?sessionId=" + MyApplication.getApplication().getSessionID()
                + "&status=" + checkedValue
                + "&keyWord=" + Uri.encode(keyWord)
                + "&page=" + page;
        OkHttpUtils.post()
                .url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // A masked progress HUD blocks the screen until onError or onResponse
                        // dismisses it.
                        SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        SVProgressHUD.dismiss(context);
                        // Both indicators are stopped because the request may answer either a
                        // pull-to-refresh or a load-more.
                        xlv_product_manage.stopRefresh();
                        xlv_product_manage.stopLoadMore();
                        LogUtils.i("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        SVProgressHUD.dismiss(context);
                        xlv_product_manage.stopRefresh();
                        xlv_product_manage.stopLoadMore();
                        SeekResultBean seekResultBean = GsonUtils.changeGsonToBean(response, SeekResultBean.class);
                        // When the parsed bean or its data is null, the rows and pageNumber stay
                        // as they were.
                        if (seekResultBean != null && seekResultBean.getData() != null) {
                            // pageNumber changes only here, after data for that page has arrived.
                            pageNumber = page;
                            // Page 1 starts over: rows and ticks are dropped before the new rows
                            // are added.
                            if (page == 1) {
                                seekMoreProductsList.clear();
                                checkedIds.clear();
                            }
                            // Later pages append, so after two pages of 10 items the list holds 20
                            // rows in page order.
                            seekMoreProductsList.addAll(seekResultBean.getData().getProductsList());
                            // 取到空页即已到最后一页
                            xlv_product_manage.setPullLoadEnable(!seekResultBean.getData().getProductsList().isEmpty());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 勾选的商品批量上架/下架
     */
    private void editProductsStatus() {
        // Ticked ids are joined with commas, so 12 and 15 give productIds=12,15; status is the
        // state to move them to.
        String url = "http://shop.example//shop/updateProductsStatus?sessionId=" + MyApplication.getApplication().getSessionID()
                + "&productIds=" + TextUtils.join(",", checkedIds)
                + "&status=" + editRequestType;
        OkHttpUtils.post()
                .url(url)
                .addHeader("User-Agent", MyApplication.getApplication().getUserAgent())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // Same blocking HUD as loading, with the processing text.
                        SVProgressHUD.showWithStatus(context, getString(R.string.dispose_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        SVProgressHUD.dismiss(context);
                        LogUtils.i("请求失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        SVProgressHUD.dismiss(context);
                        Map map = GsonUtils.changeGsonToMaps(response);
                        if (map != null) {
                            // Success only when status equals the string "true"; otherwise the
                            // server's msg is shown.
                            if ("true".equals(map.get("status"))) {
                                // 服务端列表已变，从第一页重新加载
                                getProductsList(1);
                                // The reload starts first, and the toast shows while it runs.
                                ToastUtil.showToast(context, LONGDING_UP_DOWN_SUCCEED_TEXT);
                            } else {
                                ToastUtil.showToast(context, (String) map.get("msg"));
                            }
                        }
                    }
                });
    }

    /**
     * Reads seekMoreProductsList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return seekMoreProductsList.size();
        }

        @Override
        public Object getItem(int position) {
            return seekMoreProductsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HoderView hoderView;
            // A row is inflated once, and its child views are cached in a HoderView tag for reuse.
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

            final SeekResultBean.DataEntity.ProductsListEntity productsListEntity = seekMoreProductsList.get(position);
            hoderView.tv_product_describe.setText(productsListEntity.getTitle());
            String price = productsListEntity.getPrice();
            // A null or empty price shows the negotiable text at size 17 instead of a figure.
            if (TextUtils.isEmpty(price)) {
                hoderView.tv_product_price.setText("价格面议");
                hoderView.tv_product_price.setTextSize(17);
            } else {
                hoderView.tv_product_price.setText("¥ " + price);
            }
            // pic1 is appended to a fixed host to form the image URL. Glide is bound to the
            // application, so the load is not tied to this fragment's lifecycle.
            String bitmapUrl = "http://192.168.0.125" + productsListEntity.getPic1();
            Glide.with(MyApplication.getApplication()).load(bitmapUrl).crossFade().into(hoderView.iv_manage_picture);

            // Recycled rows take their tick from checkedIds, not from the row they last showed.
            hoderView.cb_choice.setChecked(checkedIds.contains(productsListEntity.getId()));
            // The listener is set on every bind so it holds this row's product. The box has
            // already toggled when onClick runs, so isChecked is the new state.
            hoderView.cb_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        checkedIds.add(productsListEntity.getId());
                    } else {
                        checkedIds.remove(productsListEntity.getId());
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The product id travels through MyApplication; the intent only adds the
                    // PutawayFragment flag.
                    MyApplication.getApplication().setProductId(productsListEntity.getId());
                    Intent intent = new Intent();
                    intent.putExtra("flag", "PutawayFragment");
                    intent.setClass(context, ProductDetailsActivity.class);
                    context.startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Child views of one row, kept as the row's tag.
     */
    class HoderView {
        CheckBox cb_choice;
        TextView tv_product_describe;
        TextView tv_product_price;
        ImageView iv_manage_picture;
    }
}
