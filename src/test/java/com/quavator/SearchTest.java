/*
 * Checks the search screen opened from home: the keyword it passes to the results screen, the
 * history it shows, and the searchFrom origin it stores. openHome sets searchFrom to 3 first, so
 * assertSearched can see that the search reset it to 0.
 */
package com.quavator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavator.activity.SearchActivity;
import com.quavator.activity.SearchProductActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home page's search box: the search screen hands the keyword to the results and keeps it in its history. */
public class SearchTest extends BackendCase {
    private MainActivity main;
    private SharedPreferences config;

    @Before
    public void openHome() throws Exception {
        // The same preferences the app reads, kept so assertSearched can read searchFrom after
        // each search.
        config = MyApplication.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        // as the home page's market pictures leave it
        config.edit().putInt("searchFrom", 3).commit();
        main = Screens.startMain().get();
    }

    @Test
    public void typedKeywordIsSearchedAndShownInTheHistoryNextTime() {
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search)).setText(" 花椒 ");
        // The spaces around the keyword are trimmed before it is searched and saved.
        search.findViewById(R.id.tv_search).performClick();
        assertSearched(search, "花椒");

        assertEquals("花椒", history(openSearch(), 0));
    }

    @Test
    public void hotKeyIsSearchedAndPutFirstInTheHistory() {
        SearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search)).setText("大米");
        search.findViewById(R.id.tv_search).performClick();
        // Takes the 大米 search's intent off the queue, so assertSearched reads the intent the hot
        // key starts.
        shadowOf(search).getNextStartedActivity();
        GridView hotKeys = search.findViewById(R.id.gv_hot_key);
        // Hot key 3 is 火锅底料; tapping it searches at once and puts it ahead of 大米 in the history.
        hotKeys.performItemClick(hotKeys.getAdapter().getView(3, null, hotKeys), 3, 3);
        assertSearched(search, "火锅底料");
        assertEquals("火锅底料", history(search, 0));
        assertEquals("大米", history(search, 1));
    }

    private SearchActivity openSearch() {
        main.findViewById(R.id.home_search).performClick();
        return Screens.next(main, SearchActivity.class);
    }

    private void assertSearched(SearchActivity search, String keyWord) {
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchProductActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(keyWord, started.getStringExtra("keyWord"));
        // Each search resets the origin from the 3 that openHome stored to 0.
        assertEquals(0, config.getInt("searchFrom", -1));
    }

    /** The text of the history list's row at that position. */
    private String history(SearchActivity search, int position) {
        ListView history = search.findViewById(R.id.lv_history);
        return ((TextView) history.getAdapter().getView(position, null, history).findViewById(R.id.tv_title)).getText().toString();
    }
}
