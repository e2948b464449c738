/*
 * Loads one product by the id passed as the "QRScan" argument, then fills the title, origin,
 * stock, price tiers, a quantity stepper and two picture pagers from the reply. Each picture gets
 * a small PhotoView in the inline pager and a large one in the full-screen pager, and tapping a
 * small one opens the overlay at the same index. The quantity stays between the first tier's
 * minimum and the stock, and adding to the cart posts that quantity with the session; users
 * without a session are sent to log in. Each load also moves the product to the front of a
 * browsing history kept in the "config" preferences.
 */
package com.quavator.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavator.MainActivity;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.CompanyDetailsActivity;
import com.quavator.activity.LoginActivity;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.base.BaseFragment;
import com.quavator.util.GsonUtils;
import com.quavator.util.LogUtils;
import com.quavator.view.svprogresshud.SVProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 商品详情：图片、价格区间、加入购物车、进店铺、去购物车。点图片全屏看大图，
 * 大图的关闭由ProductDetailsActivity的返回键处理（用到下面几个public字段）
 */
public class ProductDetailsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Full-screen overlay holding mDetailViewPager, hidden until a thumbnail is tapped.
     */
    public RelativeLayout mDetailRelativeLayout;
    public ViewPager mViewPager;
    public ViewPager mDetailViewPager;
    /**
     * The large photo now shown in the overlay, kept in step with the tapped thumbnail and the
     * page swiped to.
     */
    public PhotoView mDetailPhotoView;
    /**
     * Position info of the tapped thumbnail, captured when the overlay opens.
     */
    public Info mInfo;
    public Animation out;
    private Animation in;
    /**
     * Large photos in picture order: index i matches pics.get(i) and the thumbnail at i.
     */
    private List<PhotoView> photoViews = new ArrayList<>();
    private LinearLayout ll_buy;
    private LinearLayout ll_price_list;
    private TextView tv_product_title;
    private TextView tv_producingarea;
    private TextView tv_stock;
    private TextView tv_quantity;
    private String flag;
    private String productId;
    private String shopId;
    private String shopName;
    /**
     * Minimum order quantity from the first price tier; the stepper never goes below it.
     */
    private int minQuantity;
    /**
     * Stock from the server; -1 means unlimited and turns off the upper bound.
     */
    private int totalNum;
    /**
     * Quantity shown in tv_quantity and sent when adding to the cart; change it only through
     * setQuantity so that the label matches.
     */
    private int quantity;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_details, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText("商品详情");
        view.findViewById(R.id.imgbtn_back).setOnClickListener(this);
        view.findViewById(R.id.tv_shop).setOnClickListener(this);
        view.findViewById(R.id.tv_cart).setOnClickListener(this);
        view.findViewById(R.id.tv_reduce).setOnClickListener(this);
        view.findViewById(R.id.tv_add).setOnClickListener(this);
        view.findViewById(R.id.tv_add_cart).setOnClickListener(this);
        ll_buy = (LinearLayout) view.findViewById(R.id.ll_buy);
        ll_price_list = (LinearLayout) view.findViewById(R.id.ll_price_list);
        tv_product_title = (TextView) view.findViewById(R.id.tv_product_title);
        tv_producingarea = (TextView) view.findViewById(R.id.tv_producingarea);
        tv_stock = (TextView) view.findViewById(R.id.tv_stock);
        tv_quantity = (TextView) view.findViewById(R.id.tv_quantity);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_product_pics);
        mDetailRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_detail);
        mDetailViewPager = (ViewPager) view.findViewById(R.id.vp_detail_pics);
        mDetailViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Uses the same index as photoViews, so swiping keeps mDetailPhotoView on the
                // visible large photo.
                mDetailPhotoView = photoViews.get(position);
            }
        });
        in = new AlphaAnimation(0, 1);
        // Both fades last 300 ms; in plays when a thumbnail opens the overlay.
        in.setDuration(300);
        out = new AlphaAnimation(1, 0);
        out.setDuration(300);

        // 从购物车进来时"cartToProduct"，卖家从店铺管理看自己的商品时"PutawayFragment"
        flag = ((ProductDetailsActivity) context).getFlag();
        productId = getArguments().getString("QRScan");
        // Requested on every view creation; the HUD blocks input until either callback dismisses
        // it.
        getProductData();
        return view;
    }

    private void getProductData() {
        String url = "http://shop.example//product/getProductDetail?productId=" + productId;
        LogUtils.e(url);
        SVProgressHUD.showWithStatus(context, getString(R.string.loading_dialog), SVProgressHUD.SVProgressHUDMaskType.Black);
        OkHttpUtils.post().url(url).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                SVProgressHUD.dismiss(context);
                Toast.makeText(context, "网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                SVProgressHUD.dismiss(context);
                processProductData(response);
            }
        });
    }

    private void processProductData(String result) {
        // A null map ends processing silently; a status other than "true" shows the server's msg
        // instead.
        Map<String, Object> map = GsonUtils.changeGsonToMaps(result);
        if (map == null) {
            return;
        }
        if (!"true".equals(map.get("status"))) {
            Toast.makeText(context, (String) map.get("msg"), Toast.LENGTH_LONG).show();
            return;
        }
        // Values are read as Strings, so totalNum and each tier's num must arrive as numeric text
        // for parseInt.
        Map<String, Object> data = (Map<String, Object>) map.get("data");
        String title = (String) data.get("title");
        String producingarea = (String) data.get("producingarea");
        shopId = (String) data.get("shopId");
        shopName = (String) data.get("shopName");
        tv_product_title.setText(title);
        tv_producingarea.setText("产地：" + producingarea);
        // -1为库存不限
        totalNum = Integer.parseInt((String) data.get("totalNum"));
        // -1 shows the ample-stock label; any other value shows its number, for example 250.
        tv_stock.setText(totalNum == -1 ? "库存：充足" : "库存：" + totalNum);

        // 价格区间按起批量从小到大，第一档的起批量即最少采购数量
        List<Map<String, Object>> priceList = (List<Map<String, Object>>) data.get("priceList");
        // One equal-width column per tier: price "12.5" with num "10" renders as ¥ 12.5 over ≥10件.
        for (Map<String, Object> price : priceList) {
            TextView tv_price = new TextView(context);
            tv_price.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tv_price.setGravity(Gravity.CENTER);
            tv_price.setTextColor(getResources().getColor(R.color.sa_price));
            tv_price.setText("¥ " + price.get("price") + "\n≥" + price.get("num") + "件");
            ll_price_list.addView(tv_price);
        }
        // Assumes at least one tier; the stepper starts at that tier's num, for example 10.
        minQuantity = Integer.parseInt((String) priceList.get(0).get("num"));
        setQuantity(minQuantity);
        // A seller viewing their own listing gets no buy bar; every other entry shows it.
        if (!"PutawayFragment".equals(flag)) {
            ll_buy.setVisibility(View.VISIBLE);
        }

        List<String> pics = (List<String>) data.get("pics");
        showPictures(pics);
        // The first picture and the first tier's price stand for the product in the history; an
        // empty pics list throws here.
        recordHistory(pics.get(0), title, (String) priceList.get(0).get("price"), producingarea);
    }

    private void showPictures(List<String> pics) {
        // Thumbnails are local to this call, while the large photos collect in the photoViews
        // field that the overlay listeners read.
        List<PhotoView> imageViews = new ArrayList<>();
        for (int i = 0; i < pics.size(); i++) {
            String url = "http://img.mall.example/" + pics.get(i);
            final int position = i;
            final PhotoView imageView = new PhotoView(context);
            // Loading through the application context ties these Glide requests to the app rather
            // than to this fragment's lifecycle.
            Glide.with(MyApplication.getApplication()).load(url).placeholder(R.drawable.nophoto).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 记下小图的位置，关大图时大图缩回这里
                    mInfo = imageView.getInfo();
                    // Jumps the overlay pager to the same index without a scroll animation, then
                    // reveals it with the fade-in.
                    mDetailViewPager.setCurrentItem(position, false);
                    mDetailPhotoView = photoViews.get(position);
                    mDetailRelativeLayout.setVisibility(View.VISIBLE);
                    mDetailRelativeLayout.startAnimation(in);
                }
            });
            imageViews.add(imageView);

            PhotoView photoView = new PhotoView(context);
            Glide.with(MyApplication.getApplication()).load(url).placeholder(R.drawable.nophoto).into(photoView);
            // Large photos share the fragment's click handler and fall into its default branch,
            // which acts like the back key.
            photoView.setOnClickListener(this);
            photoViews.add(photoView);
        }
        mViewPager.setAdapter(new PicAdapter(imageViews));
        mDetailViewPager.setAdapter(new PicAdapter(photoViews));
    }

    /**
     * 记入浏览历史（HistoryListActivity读取config里的historyList），最近看的在最前
     */
    private void recordHistory(String pic1, String title, String price, String producingarea) {
        // The current product is built first, so it leads the saved list.
        JsonObject product = new JsonObject();
        product.addProperty("productId", productId);
        product.addProperty("pic1", pic1);
        product.addProperty("title", title);
        product.addProperty("price", price);
        product.addProperty("producingarea", producingarea);
        JsonArray history = new JsonArray();
        history.add(product);
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        String historyList = sp.getString("historyList", "");
        if (!TextUtils.isEmpty(historyList)) {
            // Older entries follow in their saved order, minus any with the same productId: saved
            // [B, A] and viewing A gives [A, B].
            for (JsonElement element : new JsonParser().parse(historyList).getAsJsonObject().getAsJsonArray("history")) {
                if (!productId.equals(element.getAsJsonObject().get("productId").getAsString())) {
                    history.add(element);
                }
            }
        }
        JsonObject historyListBean = new JsonObject();
        historyListBean.add("history", history);
        // commit writes synchronously before returning.
        sp.edit().putString("historyList", historyListBean.toString()).commit();
    }

    private void setQuantity(int quantity) {
        this.quantity = quantity;
        tv_quantity.setText(String.valueOf(quantity));
    }

    /**
     * 加入购物车，未登录先登录
     */
    private void addShoppingCar() {
        String sessionId = MyApplication.getApplication().getSessionID();
        // With no session, login opens and nothing is posted; the quantity is kept, so the user
        // can tap again after logging in.
        if (TextUtils.isEmpty(sessionId)) {
            startActivity(new Intent(context, LoginActivity.class));
            context.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
            return;
        }
        String url = "http://shop.example/goodsBuy/addShoppingCar?sessionId=" + sessionId + "&productId=" + productId + "&quantity=" + quantity;
        OkHttpUtils.post().url(url).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(context, "网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                Map<String, Object> map = GsonUtils.changeGsonToMaps(response);
                if (map == null) {
                    return;
                }
                if ("true".equals(map.get("status"))) {
                    // 从购物车进来的，回去后购物车按结果码8刷新
                    context.setResult(8);
                }
                // The server's msg is shown whether or not the add succeeded.
                Toast.makeText(context, (String) map.get("msg"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_shop:
                // The shop name goes through the application object and the shop id as the
                // "QRScan" extra, the same key this fragment reads its product id from.
                MyApplication.getApplication().setCompanyName(shopName);
                Intent intentShop = new Intent(context, CompanyDetailsActivity.class);
                intentShop.putExtra("QRScan", shopId);
                startActivity(intentShop);
                break;
            case R.id.tv_cart:
                // When opened from the cart, finishing returns there instead of starting another
                // MainActivity.
                if ("cartToProduct".equals(flag)) {
                    context.finish();
                } else {
                    Intent intentCart = new Intent(context, MainActivity.class);
                    intentCart.putExtra("ShowFragment", "shoppingCarFragment");
                    intentCart.putExtra("where", "ProductDetailsFragment");
                    startActivity(intentCart);
                }
                break;
            case R.id.tv_reduce:
                // With a minimum of 10 and quantity 10, going to 9 is refused and a toast is
                // shown.
                if (quantity - 1 < minQuantity) {
                    Toast.makeText(context, "不能低于最少采购数量！", Toast.LENGTH_SHORT).show();
                } else {
                    setQuantity(quantity - 1);
                }
                break;
            case R.id.tv_add:
                // With stock 12 and quantity 12, going to 13 is refused; stock -1 skips the check.
                if (totalNum != -1 && quantity + 1 > totalNum) {
                    Toast.makeText(context, "库存不足！", Toast.LENGTH_SHORT).show();
                } else {
                    setQuantity(quantity + 1);
                }
                break;
            case R.id.tv_add_cart:
                addShoppingCar();
                break;
            default:
                // 返回键和点大图：关大图或退出，同ProductDetailsActivity的返回键
                context.onBackPressed();
                break;
        }
    }

    /**
     * Pages over a fixed list of prebuilt views: each page's key object is the view itself, added
     * to and removed from the container as the pager needs it.
     */
    private class PicAdapter extends PagerAdapter {
        private List<PhotoView> views;

        PicAdapter(List<PhotoView> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
