/*
 * Product search entry. A typed keyword, a tapped hot key from a string-array resource, or a
 * tapped history row all go through search(). search() rejects empty input, moves the keyword to
 * the front of the saved history, records searchFrom 0 in the "config" preferences and opens
 * SearchProductActivity. History is kept as a JSON array in preferences and mirrored in
 * historyList, which the history adapter displays. initView must run before initData, which binds
 * adapters to the views it looks up.
 */
package com.quavator.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavator.R;
import com.quavator.adapter.HotKeyDataAdaper;
import com.quavator.adapter.SearchHistoryAdapter;
import com.quavator.base.BaseActivity;
import com.quavator.bean.SearchHintBean;
import com.quavator.util.SPUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 商品搜索：输入框、热门搜索、历史搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_search;
    private GridView gv_hot_key;
    private ListView lv_history;
    private HotKeyDataAdaper hotKeyDataAdaper;
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Shared with searchHistoryAdapter; saveHistory refills this same instance so the adapter sees
     * the change after notifyDataSetChanged.
     */
    private LinkedList<SearchHintBean> historyList;
    private SPUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        findViewById(R.id.imgbtn_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search and is consumed; other actions
                // return false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(et_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        gv_hot_key = (GridView) findViewById(R.id.gv_hot_key);
        lv_history = (ListView) findViewById(R.id.lv_history);
    }

    @Override
    protected void initData() {
        final List<String> hotKeys = Arrays.asList(getResources().getStringArray(R.array.sa_hot_keys));
        hotKeyDataAdaper = new HotKeyDataAdaper(this, hotKeys);
        gv_hot_key.setAdapter(hotKeyDataAdaper);
        gv_hot_key.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Marks the tapped hot key in the grid before searching with it.
                hotKeyDataAdaper.setPosition(position);
                hotKeyDataAdaper.notifyDataSetChanged();
                search(hotKeys.get(position));
            }
        });

        // sp must be ready before readHistory uses it.
        sp = SPUtil.getSpUtil(getString(R.string.spkey), MODE_PRIVATE);
        historyList = readHistory();
        searchHistoryAdapter = new SearchHistoryAdapter(this, historyList);
        lv_history.setAdapter(searchHistoryAdapter);
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Row positions index historyList directly because the adapter shows that list in
                // the same order.
                search(historyList.get(position).getTxt());
            }
        });
    }

    /**
     * 搜索的历史记录，存为JSON数组
     */
    private LinkedList<SearchHintBean> readHistory() {
        // A missing entry reads as the empty default and gives an empty list instead of handing
        // Gson nothing to parse.
        String str = sp.getSPValue(getString(R.string.spkey_value_search), "");
        if (TextUtils.isEmpty(str)) {
            return new LinkedList<SearchHintBean>();
        }
        return new Gson().fromJson(str, new TypeToken<LinkedList<SearchHintBean>>() {
        }.getType());
    }

    /**
     * 关键字放到历史记录最前面。SearchHistoryAdapter删除时按固定偏移截取，
     * 每条都写成{"txt":"关键字","type":0}（type为搜索来源，0即关键字搜索）
     */
    private void saveHistory(String keyWord) {
        // Quotes and backslashes are removed before the keyword is placed between JSON quotes; for
        // example a"b\c becomes abc.
        String txt = keyWord.replace("\"", "").replace("\\", "");
        StringBuilder str = new StringBuilder("[{\"txt\":\"" + txt + "\",\"type\":0}");
        // Older entries follow in their current order, skipping any equal to the new keyword so it
        // is not listed twice: history [shoes, bags] plus bags gives [bags, shoes].
        for (SearchHintBean bean : historyList) {
            if (!txt.equals(bean.getTxt())) {
                str.append(",{\"txt\":\"").append(bean.getTxt()).append("\",\"type\":0}");
            }
        }
        str.append("]");
        sp.putSPValue(getString(R.string.spkey_value_search), str.toString());
        // The list is rebuilt from the stored string rather than edited in place, so memory and
        // storage hold the same entries.
        historyList.clear();
        historyList.addAll(readHistory());
        searchHistoryAdapter.notifyDataSetChanged();
    }

    private void search(String keyWord) {
        // Typed and button input arrive trimmed; hot keys and history entries are passed as
        // stored.
        if (TextUtils.isEmpty(keyWord)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        saveHistory(keyWord);
        // SearchProductActivity按searchFrom取关键字，0为关键字搜索
        SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
        editor.putInt("searchFrom", 0);
        // commit writes before returning, ahead of starting the results screen.
        editor.commit();
        Intent intent = new Intent(this, SearchProductActivity.class);
        // The intent carries the keyword as given, even though the history copy may have had
        // quotes or backslashes removed.
        intent.putExtra("keyWord", keyWord);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen; the search label runs the same trimmed search as the keyboard
        // action.
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_search:
                search(et_search.getText().toString().trim());
                break;
        }
    }
}
