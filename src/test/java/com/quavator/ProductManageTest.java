/*
 * Robolectric tests of a seller's product list on MainActivity's tab 7. They cover paging with the
 * list footer, search, moving products off and back onto the shelf, refusal for a product of
 * another shop, and the back key with a search open. Every test starts from openProductTab, which
 * logs in as a seller, opens the tab and waits for a first page of five titles. The helpers read
 * the list through its HeaderViewListAdapter. rows() asks the wrapped adapter for a fresh view per
 * position, titles() reads each row's description, row() maps a title back to its view, and
 * footer() returns the adapter's last view.
 */
package com.quavator;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavator.activity.ProductDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The seller's products on and off the shelf: MainActivity's tab 7 (商品). */
public class ProductManageTest extends BackendCase {
    /**
     * Kept so a test can drive the activity's lifecycle, as when coming back from the details
     * screen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openProductTab() throws Exception {
        Screens.logIn(backend, "13800000002");
        controller = Screens.mainOnTab("7");
        main = controller.get();
        // Five titles means the first page has loaded. Every expected list in the tests assumes
        // this page size.
        Screens.waitFor(() -> titles().size() == 5);
    }

    @Test
    public void onShelfListPagesAndSearchFilters() throws Exception {
        assertEquals(Arrays.asList("五常大米 5kg", "压榨菜籽油 5L", "干香菇 250g", "重庆火锅底料 400g", "重庆小面调料 200g"), titles());
        // The footer is visible while there may be more pages. Here one click adds a single
        // product, giving six.
        View more = footer();
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Screens.waitFor(() -> titles().size() == 6);
        assertEquals("汉源红花椒 250g", titles().get(5));

        ((EditText) main.findViewById(R.id.et_product_seek)).setText("重庆");
        // A search replaces the list with the matching products instead of appending to it.
        main.findViewById(R.id.tv_product_seek).performClick();
        Screens.waitFor(() -> titles().size() == 2);
        assertEquals(Arrays.asList("重庆火锅底料 400g", "重庆小面调料 200g"), titles());
    }

    @Test
    public void takingAProductOffTheShelfMovesItToTheOffShelfList() throws Exception {
        // row() inflates a new view for the position, so this click goes through the listener the
        // adapter binds for that row.
        row("干香菇 250g").findViewById(R.id.cb_choice).performClick();
        main.findViewById(R.id.tv_product_up_down).performClick();
        Screens.waitFor(() -> !titles().contains("干香菇 250g"));
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
        // The store marks an off-shelf product with status "A", while on-shelf products have "Y",
        // as the other tests show.
        assertEquals("A", backend.store.product("3004").status);
        // loading more after the change lists every product still on the shelf once
        View more = footer();
        // After one product has left the shelf, the next page must neither repeat nor skip a
        // product. The result is five distinct titles, and the footer goes once the list runs out.
        more.performClick();
        Screens.waitFor(() -> more.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("五常大米 5kg", "压榨菜籽油 5L", "重庆火锅底料 400g", "重庆小面调料 200g", "汉源红花椒 250g"), titles());

        // rb_below switches to the off-shelf list, where the removed product now sits between the
        // other two.
        main.findViewById(R.id.rb_below).performClick();
        Screens.waitFor(() -> titles().contains("干香菇 250g"));
        assertEquals(Arrays.asList("黄花菜干 500g", "干香菇 250g", "紫皮大蒜 5kg"), titles());
    }

    @Test
    public void anotherShopsProductStaysWhereItIs() throws Exception {
        row("干香菇 250g").findViewById(R.id.cb_choice).performClick();
        // meanwhile the product passes to another shop
        backend.store.product("3004").shopId = "202";
        main.findViewById(R.id.tv_product_up_down).performClick();
        Screens.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("只能管理自己店铺的商品", ShadowToast.getTextOfLatestToast());
        assertEquals("Y", backend.store.product("3004").status);
        assertEquals(5, titles().size());
    }

    @Test
    public void aProductGoesBackOnTheShelfOpensItsDetailsAndTheTabShowsItsOwnListOnReturn() throws Exception {
        main.findViewById(R.id.rb_below).performClick();
        Screens.waitFor(() -> titles().equals(Arrays.asList("黄花菜干 500g", "紫皮大蒜 5kg")));
        main.findViewById(R.id.tv_product_up_down).performClick();
        // With nothing selected, the button shows a toast straight away, so no wait is needed.
        assertEquals("没选择任何商品", ShadowToast.getTextOfLatestToast());
        row("黄花菜干 500g").findViewById(R.id.cb_choice).performClick();
        main.findViewById(R.id.tv_product_up_down).performClick();
        // Putting 黄花菜干 back leaves one product in the off-shelf list.
        Screens.waitFor(() -> titles().size() == 1);
        assertEquals("上架成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Y", backend.store.product("3003").status);

        row("紫皮大蒜 5kg").performClick();
        ProductDetailsActivity details = Screens.next(main, ProductDetailsActivity.class);
        TextView title = details.findViewById(R.id.tv_product_title);
        Screens.waitFor(() -> title.length() > 0);
        assertEquals("紫皮大蒜 5kg", title.getText().toString());

        // back from the details, to the clients tab and again to this one
        controller.pause().stop().restart().start().resume();
        main.appFootView.findViewWithTag("8").performClick();
        main.appFootView.findViewWithTag("7").performClick();
        Screens.waitFor(() -> titles().size() == 5);
        assertEquals(Arrays.asList("五常大米 5kg", "压榨菜籽油 5L", "黄花菜干 500g", "干香菇 250g", "重庆火锅底料 400g"), titles());
        assertEquals(View.VISIBLE, main.findViewById(R.id.line_up).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.line_down).getVisibility());
    }

    @Test
    public void backClosesAnOpenSearchFirst() throws Exception {
        ((EditText) main.findViewById(R.id.et_product_seek)).setText("重庆");
        main.findViewById(R.id.tv_product_seek).performClick();
        Screens.waitFor(() -> titles().size() == 2);
        // Back while a search is open restores the full list and the search button's text, and
        // shows no toast.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.waitFor(() -> titles().size() == 5);
        assertEquals("搜索", ((TextView) main.findViewById(R.id.tv_product_seek)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The shown list's 查看更多 footer. */
    private View footer() {
        ListView list = main.findViewById(R.id.xlv_product_manage);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The last position of the header/footer adapter is the footer. For that position,
        // HeaderViewListAdapter returns the footer view itself, so visibility checks see the real
        // view.
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    /** The rows of the shown list (headers and footers left out), as it draws them. */
    private List<View> rows() {
        List<View> rows = new ArrayList<>();
        ListView list = main.findViewById(R.id.xlv_product_manage);
        // An empty list comes back while the list view is absent, so waits can poll before the tab
        // is built.
        if (list != null) {
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
            // Only the wrapped adapter's positions are walked, which leaves out headers and
            // footers. Passing a null convertView inflates a new row each time.
            for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
                rows.add(adapter.getWrappedAdapter().getView(i, null, list));
            }
        }
        return rows;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (View row : rows()) {
            titles.add(((TextView) row.findViewById(R.id.tv_product_describe)).getText().toString());
        }
        return titles;
    }

    private View row(String title) {
        // indexOf gives -1 for a missing title, so get throws instead of returning the wrong row.
        return rows().get(titles().indexOf(title));
    }
}
