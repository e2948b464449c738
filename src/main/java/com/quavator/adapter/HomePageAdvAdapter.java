/*
 * List adapter for home page ads. Each row shows the item's image, loaded by Glide, and its title.
 * Rows are read from the list passed in, which is held by reference, so the caller may change it
 * and then call notifyDataSetChanged.
 */
package com.quavator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavator.R;
import com.quavator.bean.HomePageAdvBean;
import com.quavator.util.ViewHolder;

import java.util.List;

/**
 * 首页广告列表：每行一张广告图和标题
 */
public class HomePageAdvAdapter extends BaseAdapter {
    private List<HomePageAdvBean.DataBean> lists;

    public HomePageAdvAdapter(List<HomePageAdvBean.DataBean> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public HomePageAdvBean.DataBean getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when no recycled view is offered; attachToRoot is false
            // because the ListView adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_adv, parent, false);
        }
        ImageView iv_adv_image = ViewHolder.get(convertView, R.id.iv_adv_image);
        TextView tv_adv_title = ViewHolder.get(convertView, R.id.tv_adv_title);
        // Glide crops the image to fill the view, shows the nophoto drawable until the image
        // arrives and then fades it in; loading into a recycled view replaces its earlier request.
        Glide.with(parent.getContext()).load(lists.get(position).getImage())
                .centerCrop()
                .placeholder(R.drawable.nophoto)
                .crossFade()
                .into(iv_adv_image);
        tv_adv_title.setText(lists.get(position).getTitle());
        return convertView;
    }
}
