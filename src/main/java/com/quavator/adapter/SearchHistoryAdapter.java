/*
 * Lists saved search keywords, at most 15 rows, and lets each row's image delete its keyword. A
 * deletion edits two copies of the history in the same click. The first is the JSON array string
 * in shared preferences, which is cut apart by character offsets rather than parsed. The second is
 * the in-memory list given to the constructor, after which the list redraws.
 */
package com.quavator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.activity.SearchActivity;
import com.quavator.bean.SearchHintBean;
import com.quavator.util.LogUtils;
import com.quavator.util.SPUtil;
import com.quavator.util.ViewHolder;

import java.io.Serializable;
import java.util.LinkedList;

public class SearchHistoryAdapter extends MyBaseAdapter implements Serializable {
    /**
     * Held by reference, so removing a row also removes it from the caller's list.
     */
    LinkedList<SearchHintBean> historyList;

    public SearchHistoryAdapter(SearchActivity context, LinkedList<SearchHintBean> historyList) {
        // Written to the base class's static context, so it is shared by every adapter that
        // extends it.
        MyBaseAdapter.context = context;
        this.historyList = historyList;

    }

    @Override
    public int getCount() {
        // Caps the rows: 3 entries give 3 rows, while 15, 16 or more entries all give 15.
        return  historyList==null?0:(historyList.size()<16?historyList.size():15);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_search_keyword_item, null, false);
        }
        TextView tv_title = ViewHolder.get(convertView,R.id.tv_title);
        // A null or empty list leaves the row without text or a click listener.
        if(historyList!=null&&historyList.size()!=0){

            if(historyList.get(position)!=null){
                tv_title.setText(historyList.get(position).getTxt());
            }
            ImageView iv_img = ViewHolder.get(convertView,R.id.iv_img);
            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(historyList.get(position)!=null){
                        String key = historyList.get(position).getTxt();
                        SPUtil sp = SPUtil.getSpUtil(context.getString(R.string.spkey), Context.MODE_PRIVATE);
                        String str = sp.getSPValue(context.getString(R.string.spkey_value_search), "");//搜索的历史记录
                        LogUtils.e(str);
                        // The searched prefix {"txt":" is 8 characters long, so intStr lands on
                        // the key's first character. intStr-9 is the character just before the
                        // entry's brace. Example: for a string starting [{"txt":"ab" the brace is
                        // at 1, intStr is 9 and intStr-9 is 0, the opening bracket.
                        int intStr = str.indexOf("{\"txt\":\"" + key + "\"") + 8;
                        LogUtils.e(intStr+"");
                        // Cut this keyword's entry out of the stored array, depending on whether a comma precedes and/or follows it
                        if(",".equals(""+str.charAt(intStr+9 + key.length() + 3 -1))&&!",".equals(""+str.charAt(intStr-9))){
                            // First entry: keeps everything from intStr+key.length()+12 up to the
                            // closing bracket and wraps it in new brackets.
                            String delete = str.substring(intStr + 10 + key.length()+2 , str.length() - 1);
                            String result = "[" + delete + "]";
                            LogUtils.e(result);
                            sp.putSPValue(context.getString(R.string.spkey_value_search), result);
                        }else if(",".equals(""+str.charAt(intStr+9 + key.length() + 3 -1))&&",".equals(""+str.charAt(intStr-9))) {
                            // Middle entry: the prefix stops before the preceding comma and the
                            // suffix starts at intStr+key.length()+11, so one comma stays between
                            // the neighbours.
                            String delete1 = str.substring(0, intStr-9);
                            String delete2 = str.substring(intStr + 11 + key.length() , str.length() - 1);
                            String result = delete1+delete2+"]";
                            LogUtils.e(result);
                            sp.putSPValue(context.getString(R.string.spkey_value_search), result);
                            }else if(!",".equals(""+str.charAt(intStr+9 + key.length() + 3 -1))&&",".equals(""+str.charAt(intStr-9))){
                                // Last entry: drops everything from the preceding comma and
                                // re-closes the array.
                                String delete = str.substring(0,intStr-9);
                                String result = delete + "]";
                                LogUtils.e(result);
                                sp.putSPValue(context.getString(R.string.spkey_value_search), result);
                            } else {
                                // With no comma on either side, the entry was the only one, so the
                                // stored history becomes empty.
                                sp.putSPValue(context.getString(R.string.spkey_value_search),"");
                            }
                        historyList.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        return convertView;
    }
}
