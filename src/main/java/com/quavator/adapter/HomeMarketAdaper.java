/*
 * Fills a grid with cells that each show a background image and a text label, both taken by
 * position from two parallel lists. The flag is fixed at construction and picks one text color for
 * every cell, so one adapter class can serve differently styled grids.
 */
package com.quavator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class HomeMarketAdaper extends MyBaseAdapter<String, GridView>
        implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Labels for the cells. Their count sets the grid size, so imageId must hold at least as many
     * entries, since getView reads both lists at the same index.
     */
    private List<String> lists;
    private int flag;
    private  List<Integer> imageId;

    public HomeMarketAdaper(Context context, List<String> lists, List<Integer> imageId,
                            int flag) {
        this.context = context;
        this.lists = lists;
        this.flag = flag;
        this.imageId=imageId;
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid instead of a crash.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.home_gride_item, null, false);
        }

        ImageView proimg = ViewHolder.get(convertView, R.id.pro_image);
        TextView protext = ViewHolder.get(convertView, R.id.pro_text);
        proimg.setBackgroundResource(imageId.get(position));
        protext.setText(lists.get(position));
        // Flag 1, 2 or 3 picks one of three color resources; any other value leaves the layout's
        // text color as it is.
        switch (flag){
            case 1:
                protext.setTextColor(context.getResources().getColor(R.color.fllor4));
                break;
            case 2:
                protext.setTextColor(context.getResources().getColor(R.color.light_red));
                break;
            case 3:
                protext.setTextColor(context.getResources().getColor(R.color.fllor5));
                break;
        }
        return convertView;
    }

}
