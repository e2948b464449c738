/*
 * Opens the seller's trade record from the home wheel and checks the totals header, the expandable
 * list of days or weeks, and the chart, against a backend with a set clock and set orders. open
 * taps a wheel period twice, then waits until both the list and the totals have arrived, since
 * they come from separate requests. The helpers read what is shown: header gives the four total
 * texts, rows gives each group with its children when it is expanded, and mark gives the texts the
 * marker draws on a canvas. Other tests delay the totals, move the clock to other months, empty a
 * day or end the session.
 */
package com.quavator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavator.activity.SellerTradeRecordActivity;
import com.quavator.view.graph.MarkDot;
import com.quavator.view.graph.MyGraph;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The trade record a period on the seller home's wheel opens: totals, chart, list by day / week / month. */
public class SellerTradeRecordTest extends BackendCase {
    /**
     * The record screen that the last open call reached; the helpers read from it.
     */
    private SellerTradeRecordActivity record;

    @Before
    public void sellerOnThursday() {
        SellerHomeTest.sellerOnThursday(backend);
    }

    @Test
    public void aWeekByDayThenTheMonthByWeekAndAPointsSum() throws Exception {
        open("本周");
        assertEquals(List.of("本周营业额", "¥964.00", "本周交易笔数", "2笔"), header());
        // Today's group is expanded with its one order; the earlier day stays closed and shows
        // only its total.
        assertEquals(List.of("2026-12-10", "+ ¥580.00", "收入", "09:30:00", "202612031600000007", "+ ¥580.00",
                "2026-12-08", "+ ¥384.00"), rows());

        MyGraph graph = record.findViewById(R.id.spread_line_chart);
        tap(graph, 3);
        // Tapping point 3 shows its mark; after a first text, the mark reads ¥580.00 and 1笔.
        assertEquals(List.of("¥580.00", "1笔"), mark().subList(1, 3));
        tap(graph, 3);
        // A second tap on the same point hides the mark.
        assertEquals(View.GONE, markDot().getVisibility());

        record.findViewById(R.id.fl_trade_more).performClick();
        shadowOf(record.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_month).performClick();
        Screens.waitFor(() -> rows().contains("2026-12-01~2026-12-05"));
        // Month totals carry a thousands separator, ¥1,409.00, where the week's ¥964.00 has none.
        assertEquals(List.of("本月营业额", "¥1,409.00", "本月交易笔数", "3笔"), header());
        // The month's first group is week 2, which holds the week's whole 964.00.
        assertEquals(List.of("第", "2", "周", "2026-12-06~2026-12-12", "+ ¥964.00"), rows().subList(0, 5));
        assertEquals(List.of("第1周", "第2周", "第3周", "第4周", "第5周"), graph.getXValues());
    }

    @Test
    public void theHeaderShowsTheWeeksTotalsThoughTheyComeAfterTheList() throws Exception {
        Field field = OkHttpUtils.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Reflection swaps OkHttpUtils' private client for a copy whose interceptor holds every
        // totals request for a second, so the list answers first.
        field.set(OkHttpUtils.getInstance(), client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith("getTransactionTotal")) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interceptor may only throw IOException, so the interruption is wrapped in
                    // one.
                    throw new IOException(e);
                }
            }
            return chain.proceed(chain.request());
        }).build());
        try {
            open("本周");
        } finally {
            // Puts the original client back even if open fails, so the delay does not reach later
            // tests.
            field.set(OkHttpUtils.getInstance(), client);
        }
        // The header must still show the week's totals that arrived after the list.
        assertEquals(List.of("本周营业额", "¥964.00", "本周交易笔数", "2笔"), header());
    }

    @Test
    public void aMonthOfFourOrSixWeeksDrawsAPointAWeek() throws Exception {
        backend.store.now = LocalDateTime.of(2026, 2, 10, 17, 0);
        // The clock moves into another month and one order moves with it, so that month has a
        // trade and open's wait can end.
        backend.store.order("202611201400000003").updateTime = "2026-02-10 14:00:00";
        open("本月");
        // This month spans four weeks, so the chart has four points.
        assertEquals(List.of("第1周", "第2周", "第3周", "第4周"), ((MyGraph) record.findViewById(R.id.spread_line_chart)).getXValues());

        backend.store.now = LocalDateTime.of(2026, 8, 12, 17, 0);
        backend.store.order("202611201400000003").updateTime = "2026-08-12 14:00:00";
        open("本月");
        assertEquals(List.of("第1周", "第2周", "第3周", "第4周", "第5周", "第6周"), ((MyGraph) record.findViewById(R.id.spread_line_chart)).getXValues());
        // This month spans six weeks, and the chart's end label names the last one.
        assertEquals("第6周", ((TextView) record.findViewById(R.id.tv_graph_time_end)).getText().toString());
    }

    /** Taps the chart at its point of that index, as a finger lifting there. */
    private void tap(MyGraph graph, int index) {
        // Seven points spread evenly over the width minus 16 dp, centred on index 3: with a width
        // of 480 and density 1, the spacing is 464 / 6 ≈ 77.3, so index 3 sits at 240 and index 0
        // at 8.
        float x = graph.getWidth() / 2f + (index - 3) * (graph.getWidth() - 16 * graph.getResources().getDisplayMetrics().density) / 6;
        // Only an up event is sent, at mid-height.
        graph.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, graph.getHeight() / 2f, 0));
    }

    private MarkDot markDot() {
        ViewGroup frame = record.findViewById(R.id.fl_trade_graph);
        // The mark view is the frame's last child.
        return (MarkDot) frame.getChildAt(frame.getChildCount() - 1);
    }

    /** The texts the mark by the tapped point draws. */
    private List<String> mark() {
        // The bitmap is large enough to draw the mark into; the shadow canvas records each text
        // that is drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
        markDot().draw(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** Goes from the seller home to the trade record of the period, as the wheel does. */
    private void open(String period) throws Exception {
        MainActivity main = Screens.startMain().get();
        SellerHomeTest.choose(main.findViewById(R.id.circle_layout), period);
        // Two taps on the period; the record screen is taken to be started by the second.
        SellerHomeTest.choose(main.findViewById(R.id.circle_layout), period);
        record = Screens.next(main, SellerTradeRecordActivity.class);
        // Both the rows and a non-zero total must be in, since they come from separate requests.
        Screens.waitFor(() -> !rows().isEmpty() && !header().get(1).equals("¥0.00"));
    }

    private List<String> header() {
        List<String> texts = new ArrayList<>();
        // Period label, amount, count label and count, in that order.
        for (int id : new int[]{R.id.tv_trade_describe, R.id.tv_trade_money, R.id.tv_trade_des, R.id.tv_trade_number}) {
            texts.add(((TextView) record.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The list's texts: each day's, week's or hour's row, then those of its orders if it is open. */
    private List<String> rows() {
        ExpandableListView list = record.findViewById(R.id.elv_graph_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> texts = new ArrayList<>();
        // Before the first answer the adapter may still be null, and then the list is empty.
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            // The adapter builds each view, so groups that are off screen are read too.
            texts.addAll(Screens.visibleTexts(adapter.getGroupView(g, false, null, list)));
            for (int c = 0; list.isGroupExpanded(g) && c < adapter.getChildrenCount(g); c++) {
                texts.addAll(Screens.visibleTexts(adapter.getChildView(g, c, false, null, list)));
            }
        }
        return texts;
    }

    @Test
    public void aPeriodWithoutTradesEmptiesTheListShown() throws Exception {
        // Moves today's order to the previous day, so today has no trade while the week keeps
        // both.
        backend.store.order("202612031600000007").updateTime = "2026-12-09 09:30:00";
        open("本周");
        record.findViewById(R.id.fl_trade_more).performClick();
        // Switches the record to today through the popup.
        shadowOf(record.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_today).performClick();
        View none = record.findViewById(R.id.rl_no_transaction_layout);
        Screens.waitFor(() -> none.getVisibility() == View.VISIBLE);
        // a tap on the empty page, where the first day's row was
        View frame = (View) none.getParent();
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // A down and an up 50 ms apart make the tap.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The adapter holds no rows, so nothing from the week is left behind the empty page.
        assertEquals(List.of(), rows());
    }

    @Test
    public void aSessionTheServerEndedLeavesTheRecordEmpty() throws Exception {
        MainActivity main = Screens.startMain().get();
        // Sessions are cleared after the home screen has loaded, so the record's requests find no
        // session.
        backend.store.sessions.clear();
        SellerHomeTest.choose(main.findViewById(R.id.circle_layout), "本周");
        SellerHomeTest.choose(main.findViewById(R.id.circle_layout), "本周");
        record = Screens.next(main, SellerTradeRecordActivity.class);
        // open is not used because its wait for rows would never end here.
        Screens.answered();
        assertEquals("本周营业额", header().get(0));
        // The header keeps its label and the list stays empty.
        assertEquals(List.of(), rows());
    }
}
