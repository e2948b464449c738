/*
 * Shows browsing-history products in a RecyclerView, using the product-search row layout. Each row
 * gets an image, a title, a price and a producing area from a HistoryBean. Entries with an empty
 * product id are left unbound. Each field is set only when its value is non-empty, so a reused
 * holder can keep an earlier row's text or image where a value is missing. Row taps go, with
 * getPosition(), to the listener registered through setOnItemClickListener.
 */
package com.quavator.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavator.R;
import com.quavator.bean.HistoryListBean;

import java.util.List;

public class HistoryListAdapter extends RecyclerView.Adapter<HistoryListAdapter.ViewHolder> {
    /**
     * Null until setOnItemClickListener is called, and taps do nothing until then.
     */
    private ItemClickListener mItemClickListener;

    private Context mContext;
    private List<HistoryListBean.HistoryBean> mList;

    public HistoryListAdapter(Context context, List<HistoryListBean.HistoryBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_searchproduct, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HistoryListBean.HistoryBean historyBean = mList.get(position);
        // Only entries with a product id are bound. Others keep whatever the reused holder last
        // showed.
        if (!TextUtils.isEmpty(historyBean.getProductId())) {
            // The image loads only when pic1 is present. The request is tied to mContext's
            // lifecycle, not the application's.
            if (!TextUtils.isEmpty(historyBean.getPic1()))
                Glide.with(mContext)
                        .load("http://img.mall.example/" +
                                mList.get(position).getPic1())
                        .centerCrop()
                        .placeholder(R.drawable.nophoto)
                        .crossFade()
                        .into(holder.iv_pic);
            if (!TextUtils.isEmpty(historyBean.getTitle())) {
                holder.tv_title.setText(historyBean.getTitle());
            }
            if (!TextUtils.isEmpty(historyBean.getPrice())) {
                // Unlike the company adapters, this shows "¥ " plus the raw price with no "price
                // negotiable" check and no "from" suffix. For example, "0.0" shows "¥ 0.0".
                holder.tv_price.setText("¥ " + historyBean.getPrice());
            }
            if (!TextUtils.isEmpty(historyBean.getProducingarea())) {
                holder.tv_province.setText(historyBean.getProducingarea());
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list passed to the constructor.
        return mList.size();
    }

    /**
     * Finds the row's views once and sends row taps to the adapter's listener, using the holder's
     * position at tap time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_title;
        TextView tv_price;
        TextView tv_province;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.pic);
            tv_title = (TextView) itemView.findViewById(R.id.title);
            tv_price = (TextView) itemView.findViewById(R.id.price);
            tv_province = (TextView) itemView.findViewById(R.id.province);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // getPosition() is read at tap time, so a holder rebound to another
                        // position reports its current row.
                        mItemClickListener.onItemClick(v, getPosition());
                    }
                }
            });
        }
    }

    /**
     * 点击Item接口监听事件
     */
    public interface ItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * 设置item点击继承事件
     *
     * @param itemClickListener
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        // Replaces any earlier listener, and passing null stops tap delivery.
        this.mItemClickListener = itemClickListener;
    }
}
