/*
 * Shows merchant cards in a RecyclerView, each with a name, a round logo, up to four advert images
 * and a favourite toggle. Binding first clears the images on a reused row, then loads each URL
 * that is present into its slot. Click listeners are attached once per holder when it is created.
 * At click time each one looks up its item in mList by the holder's current position. The
 * favourite toggle posts a request, flips the item's bakF flag in mList on success and rebinds the
 * row so the label changes. Clicking an advert hands it to DifferType, which opens http or https
 * links in a browser.
 */
package com.quavator.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quavator.MyApplication;
import com.quavator.R;
import com.quavator.activity.CompanyDetailsActivity;
import com.quavator.activity.LoginActivity;
import com.quavator.bean.BasicBean;
import com.quavator.bean.SettledMerchantsBean;
import com.quavator.util.LogUtils;
import com.quavator.view.CircleTransform;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class SettledMerchantsAdapter extends RecyclerView.Adapter<SettledMerchantsAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Shared with the caller and changed in place by the favourite callbacks, which set bakF to
     * "Y" or "N".
     */
    private List<SettledMerchantsBean.DataBean> mList;

    public SettledMerchantsAdapter(Context context, List<SettledMerchantsBean.DataBean> mData) {
        mContext = context;
        mList = mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item layout's root layout parameters are not applied
        // from the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.item_settle_merchants, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SettledMerchantsBean.DataBean info = mList.get(position);
        // 复用的行先清掉上一个商户的图片，没有图的位置留空
        for (ImageView image : new ImageView[]{holder.iv_company_logo, holder.iv_bigimage, holder.iv_leftimage, holder.iv_midimage, holder.iv_rightimage}) {
            Glide.clear(image);
            image.setImageDrawable(null);
        }
        // An empty name leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(info.getMerchantName())) {
            holder.tv_company_name.setText(info.getMerchantName());
        }
        // For the logo and advert slots 0 to 2 the path is appended straight to the host with no
        // slash, while slot 3 inserts one. The path therefore supplies its own leading separator
        // there. A circle transform crops the logo round.
        if (!TextUtils.isEmpty(info.getLogoUrl())) {
            Glide.with(mContext)
                    .load("http://images.marketplace.example"+info.getLogoUrl())
                    .transform(new CircleTransform(mContext))
                    .placeholder(R.drawable.nophoto)
                    .crossFade()
                    .into(holder.iv_company_logo);
            LogUtils.d("http://images.marketplace.example"+info.getLogoUrl()+"wsmwsm");

        }
        // Advert i fills slot i: 0 big, 1 left, 2 mid, 3 right. Adverts past index 3 match no
        // case, and an empty URL leaves its slot cleared from the loop above.
        List<SettledMerchantsBean.DataBean.MerchantAdvDtoListBean> advDtoListBeen = info.getMerchantAdvDtoList();
        for (int i = 0; i < advDtoListBeen.size(); i++) {
            if (!TextUtils.isEmpty(advDtoListBeen.get(i).getAdvUrl())) {
                switch (i) {
                    case 0:
                        Glide.with(mContext)
                                .load("http://images.marketplace.example"+advDtoListBeen.get(i).getAdvUrl())
                                .placeholder(R.drawable.nophoto)
                                .crossFade()
                                .into(holder.iv_bigimage);
                        break;
                    case 1:
                        Glide.with(mContext)
                                .load("http://images.marketplace.example"+advDtoListBeen.get(i).getAdvUrl())
                                .placeholder(R.drawable.nophoto)
                                .crossFade()
                                .into(holder.iv_leftimage);
                        break;
                    case 2:
                        Glide.with(mContext)
                                .load("http://images.marketplace.example"+advDtoListBeen.get(i).getAdvUrl())
                                .placeholder(R.drawable.nophoto)
                                .crossFade()
                                .into(holder.iv_midimage);
                        break;
                    case 3:
                        Glide.with(mContext)
                                .load("http://images.marketplace.example/"+advDtoListBeen.get(i).getAdvUrl())
                                .placeholder(R.drawable.nophoto)
                                .crossFade()
                                .into(holder.iv_rightimage);
                        break;

                }

            }
        }
        // bakF "Y" shows the collected label and any other non-empty value shows the plain
        // favourite label. An empty bakF leaves the label unchanged.
        if (!TextUtils.isEmpty(info.getBakF())) {
            if (TextUtils.equals(info.getBakF(), "Y")) {
                holder.tv_collection.setText("已收藏");
            } else {
                holder.tv_collection.setText("收藏");
            }
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Non-static so the listeners can reach mList, mContext and notifyItemChanged of the enclosing
     * adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_head;
        TextView tv_company_name;
        TextView tv_collection;
        ImageView iv_company_logo;
        ImageView iv_bigimage;
        ImageView iv_leftimage;
        ImageView iv_midimage;
        ImageView iv_rightimage;


        public ViewHolder(View itemView) {
            super(itemView);
            rl_head = (RelativeLayout) itemView.findViewById(R.id.rl_head);
            tv_company_name = (TextView) itemView.findViewById(R.id.tv_company_name);
            tv_collection = (TextView) itemView.findViewById(R.id.tv_collection);
            iv_company_logo = (ImageView) itemView.findViewById(R.id.iv_company_logo);
            iv_bigimage = (ImageView) itemView.findViewById(R.id.iv_bigimage);
            iv_leftimage = (ImageView) itemView.findViewById(R.id.iv_leftimage);
            iv_midimage = (ImageView) itemView.findViewById(R.id.iv_midimage);
            iv_rightimage = (ImageView) itemView.findViewById(R.id.iv_rightimage);
            // One listener per holder serves every item bound to it. The item is found through
            // getPosition() at click time, not at bind time.
            tv_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sessionId = MyApplication.getApplication().getSessionID();
                    String shopId = mList.get(getPosition()).getShopId();
                    // With no session the user is sent to the login screen and no request is made.
                    if (TextUtils.isEmpty(sessionId)) {
                        Intent intentLoginActivity = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intentLoginActivity);
                    } else {
                        // The item's current flag picks the request: "Y" unfavourites, anything
                        // else favourites.
                        if (TextUtils.equals(mList.get(ViewHolder.this.getPosition()).getBakF(), "Y")) {

                            // shopId and sessionId travel as query parameters of a POST, with the
                            // app's User-Agent header attached.
                            final String CanelFavorite_url = "http://api.marketplace.example/shop/unfavorite?shopId=" + shopId + "&sessionId=" + sessionId;
                            OkHttpUtils.post().url(CanelFavorite_url).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    // A network failure only shows a toast; the flag and label
                                    // stay as they were.
                                    Toast.makeText(mContext, "网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onResponse(String response) {
                                    // An empty response is dropped silently.
                                    if (!TextUtils.isEmpty(response)) {
                                        LogUtils.d(response + "取消关注");
                                        BasicBean AddFavorite_Bean = new Gson().fromJson(response, BasicBean.class);
                                        // Only the status string "true" counts as success; any
                                        // other status shows the server's msg. The position is
                                        // read again when the response arrives, so the update goes
                                        // to whatever item the holder is showing then.
                                        if ("true".equals(AddFavorite_Bean.status)) {
                                            // Changing the flag and then notifying this position
                                            // rebinds the row, so the label follows the new flag.
                                            mList.get(ViewHolder.this.getPosition()).setBakF("N");
                                            notifyItemChanged(ViewHolder.this.getPosition());

                                        } else {
                                            Toast.makeText(mContext, AddFavorite_Bean.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });

                        } else {
                            String AddFavoriteurl = "http://api.marketplace.example/shop/favorite?shopId=" + shopId + "&sessionId=" + sessionId;
                            OkHttpUtils.post().url(AddFavoriteurl).addHeader("User-Agent", MyApplication.getApplication().getUserAgent()).build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e) {
                                    Toast.makeText(mContext, "网络链接异常，请检查网络 或稍后再试！", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onResponse(String response) {

                                    if (!TextUtils.isEmpty(response)) {
                                        LogUtils.d(response + " 关注");
                                        BasicBean AddFavorite_Bean = new Gson().fromJson(response, BasicBean.class);
                                        // Same success rule as unfavouriting, but sets the flag to
                                        // "Y".
                                        if ("true".equals(AddFavorite_Bean.status)) {
                                            mList.get(ViewHolder.this.getPosition()).setBakF("Y");
                                            notifyItemChanged(ViewHolder.this.getPosition());
                                        } else {
                                            Toast.makeText(mContext, AddFavorite_Bean.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                }
                            });
                        }


                    }

                }

            });
            rl_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The merchant name is stored on the application before the details screen
                    // opens, and the shop id goes in the "QRScan" extra.
                    MyApplication.getApplication().setCompanyName(mList.get(getPosition()).getMerchantName());
                    Intent intent = new Intent();
                    intent.putExtra("QRScan", mList.get(getPosition()).getShopId());
                    intent.setClass(mContext, CompanyDetailsActivity.class);
                    mContext.startActivity(intent);
                }
            });
            iv_bigimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<SettledMerchantsBean.DataBean.MerchantAdvDtoListBean> advDtoListBeen = mList.get(getPosition()).getMerchantAdvDtoList();
                    // Each advert slot checks that its index exists, so a merchant with two
                    // adverts ignores clicks on the mid and right images.
                    if (advDtoListBeen.size() > 0) DifferType(advDtoListBeen.get(0));
                }
            });
            iv_leftimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<SettledMerchantsBean.DataBean.MerchantAdvDtoListBean> advDtoListBeen = mList.get(getPosition()).getMerchantAdvDtoList();
                    if (advDtoListBeen.size() > 1) DifferType(advDtoListBeen.get(1));
                }
            });
            iv_midimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<SettledMerchantsBean.DataBean.MerchantAdvDtoListBean> advDtoListBeen = mList.get(getPosition()).getMerchantAdvDtoList();

                    if (advDtoListBeen.size() > 2) DifferType(advDtoListBeen.get(2));
                }
            });
            iv_rightimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<SettledMerchantsBean.DataBean.MerchantAdvDtoListBean> advDtoListBeen = mList.get(getPosition()).getMerchantAdvDtoList();
                    if (advDtoListBeen.size() > 3) DifferType(advDtoListBeen.get(3));
                }
            });
        }
        /**
         * Only link type 6 does anything; other types fall through the switch. A link type that is
         * not an integer makes parseInt throw NumberFormatException.
         */
        private void DifferType(SettledMerchantsBean.DataBean.MerchantAdvDtoListBean bean){
            switch (Integer.parseInt(bean.getLinkType())){
                case 6://链接跳转
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(bean.getLinkValue());
                    String scheme = content_url.getScheme();
                    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                        break;
                    }
                    // The browsable category restricts the view intent to activities that accept
                    // links from a browser.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                    break;
            }
        }
    }
}
