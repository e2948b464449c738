package com.quavator;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavator.activity.CompanyDetailsActivity;
import com.quavator.activity.ProductDetailsActivity;
import com.quavator.activity.ShoppingCartActivity;
import com.quavator.stub.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen shows every cart line without scrolling. */
@Config(qualifiers = "h1000dp")
public class CartTest extends BackendCase {
    /**
     * Looked up once after login; quantity() reads its cart after each action.
     */
    private Store.User buyer;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private View cart;
    private ExpandableListView lines;
    private TextView amount;

    @Before
    public void startBackend() throws Exception {
        super.startBackend();
        Screens.logIn(backend, "13800000001");
        buyer = backend.store.user("13800000001");
    }

    private void openCart() throws Exception {
        mainController = Screens.mainOnTab("3");
        main = mainController.get();
        cart = main.getSupportFragmentManager().findFragmentByTag("shoppingCarFragment").getView();
        lines = cart.findViewById(R.id.elv_shopping_list);
        amount = cart.findViewById(R.id.tv_shopping_amount);
        // The cart loads asynchronously, and the adapter is set only once it has arrived.
        Screens.waitFor(() -> lines.getExpandableListAdapter() != null);
    }

    /** The list row (seller or cart line) that shows this text. */
    private View row(String text) {
        // Looks only at rows that are currently laid out, which is why the class asks for a tall
        // screen.
        for (int i = 0; i < lines.getChildCount(); i++) {
            if (Screens.visibleTexts(lines.getChildAt(i)).contains(text)) {
                return lines.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private void tap(String rowText, int id) {
        row(rowText).findViewById(id).performClick();
    }

    /** Taps the row's quantity and confirms the number typed into the dialog. */
    private void typeQuantity(String rowText, String number) {
        tap(rowText, R.id.tv_shop_number);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.shopping_dialog_number)).setText(number);
        dialog.findViewById(R.id.shopping_dialog_confirm).performClick();
    }

    private void waitForAmount(String shown) throws Exception {
        Screens.waitFor(() -> amount.getText().toString().equals(shown));
    }

    private int quantity(String lineId) {
        for (Store.CartLine line : buyer.cart) {
            if (line.id.equals(lineId)) {
                return line.quantity;
            }
        }
        // A result of 0 also means the line is gone, as after a delete or a move to favourites.
        return 0;
    }

    @Test
    public void linesAreChosenByLineSellerAndAllRepricedAtTheNewTierDeletedAndMovedToFavourites() throws Exception {
        openCart();
        assertEquals(2, lines.getExpandableListAdapter().getGroupCount());
        tap("五常大米 5kg", R.id.cb_shopping_check);
        assertEquals("¥ 1160.00", amount.getText().toString());
        tap("山城休闲食品批发", R.id.cb_shopping_check_all);
        // Checking the candy seller adds its one line: 1160 + 180 = 1340.
        assertEquals("¥ 1340.00", amount.getText().toString());
        cart.findViewById(R.id.cb_shopping_payall).performClick();
        assertEquals("¥1724.00", amount.getText().toString());

        // Going from 20 to 21 at 58 each adds 58: 1724 + 58 = 1782.
        tap("五常大米 5kg", R.id.rl_shopping_add);
        waitForAmount("¥ 1782.00");
        assertEquals(21, quantity("9001"));
        tap("江津米花糖 500g", R.id.rl_shopping_reduce);
        // 12 is the lowest allowed quantity for this line, so lowering it is refused and the
        // stored quantity stays 12.
        assertEquals("不能低于最少采购数量！", ShadowToast.getTextOfLatestToast());
        assertEquals(12, quantity("9003"));

        // Fifty units cost 55 each: 50 × 55 = 2750 for the line and 2750 + 564 = 3314 in total.
        typeQuantity("五常大米 5kg", "50");
        waitForAmount("¥ 3314.00");
        assertEquals(50, quantity("9001"));
        assertTrue(Screens.visibleTexts(row("五常大米 5kg")).contains("小计：¥ 2750.00"));

        // Removing the hotpot line takes off its 384: 3314 − 384 = 2930.
        tap("重庆火锅底料 400g", R.id.rl_shopping_delete);
        waitForAmount("¥ 2930.00");
        assertEquals(0, quantity("9002"));

        cart.findViewById(R.id.tv_top_right).performClick();
        // This tap unchecks the rice line, so only the candy line, product 3011, moves to
        // favourites under key 101, and the rice seller's group is the only one left.
        tap("五常大米 5kg", R.id.cb_shopping_check);
        cart.findViewById(R.id.but_popu_favorite).performClick();
        Screens.waitFor(() -> buyer.cart.size() == 1);
        assertEquals(Collections.singletonList("3011"), backend.store.favouriteProducts.get("101"));
        assertEquals(1, lines.getExpandableListAdapter().getGroupCount());

        // A seller row opens that seller's shop and passes the seller id under "QRScan".
        row("重庆粮油商行").performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(CompanyDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("201", shop.getStringExtra("QRScan"));
        View line = row("五常大米 5kg").findViewById(R.id.shopping_shoppingCartItemView);
        // A down and an up 50 ms apart at the same point make a tap on the line view, which opens
        // the product and stores its id in the application.
        long now = SystemClock.uptimeMillis();
        line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("3001", MyApplication.getApplication().getProductId());
    }

    @Test
    public void aQuantityAboveTheStockIsRefused() throws Exception {
        // The third seeded line is the candy line; at 240, one more is above the product's stock.
        buyer.cart.get(2).quantity = 240;
        openCart();
        tap("江津米花糖 500g", R.id.rl_shopping_add);
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        assertEquals(240, quantity("9003"));
    }

    /** Gives the product five price tiers, more than the cart reads (those added start far above the cart's quantities). */
    private void fiveTiers(String productId) {
        Store.Product product = backend.store.product(productId);
        // Copied before adding, so the product's original tier list object is left unchanged.
        product.tiers = new ArrayList<>(product.tiers);
        while (product.tiers.size() < 5) {
            // Each added tier starts at 1000 times the current tier count: a product with two
            // tiers gains starts 2000, 3000 and 4000.
            product.tiers.add(new double[]{1000 * product.tiers.size(), 1});
        }
    }

    @Test
    public void aLineOfFiveTiersChangesItsQuantityAndADeleteAnsweredAfterTheCartIsClosedIsTaken() throws Exception {
        fiveTiers("3001");
        openCart();
        tap("五常大米 5kg", R.id.cb_shopping_check);
        tap("五常大米 5kg", R.id.rl_shopping_add);
        // With five tiers, the rice line still prices at 21 × 58 = 1218.
        waitForAmount("¥ 1218.00");
        assertEquals(21, quantity("9001"));
        assertTrue(Screens.visibleTexts(row("五常大米 5kg")).contains("小计：¥ 1218.00"));

        tap("重庆火锅底料 400g", R.id.rl_shopping_delete);
        // The cart is torn down before the delete's reply arrives, and the backend still records
        // the removal.
        mainController.pause().stop().destroy();
        Screens.answered();
        assertEquals(0, quantity("9002"));
    }

    /** ShoppingCartActivity, the cart as a screen of its own, started as the system would. */
    @Test
    public void theCartScreenRepricesAtTheNewTierAndKeepsThePriceOfFiveTiers() throws Exception {
        fiveTiers("3011");
        ShoppingCartActivity screen = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        lines = screen.findViewById(R.id.elv_shopping_list);
        amount = screen.findViewById(R.id.tv_shopping_amount);
        Screens.answered();
        tap("五常大米 5kg", R.id.cb_shopping_check);
        assertEquals("¥1160.00", amount.getText().toString());
        typeQuantity("五常大米 5kg", "50");
        // Only the rice line is checked on this screen, so the total is its 50 × 55 = 2750.
        waitForAmount("¥2750.00");
        assertEquals(50, quantity("9001"));

        tap("江津米花糖 500g", R.id.rl_shopping_add);
        // Going from 12 to 13 candy at 15 each gives 195, so the five-tier product keeps its
        // price.
        Screens.waitFor(() -> quantity("9003") == 13);
        Screens.waitFor(() -> Screens.visibleTexts(row("江津米花糖 500g")).contains("小计：¥195.00"));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsShowsTheEmptyCartInTheTabAndTheCartScreen() throws Exception {
        main = Screens.startMain().get();
        Screens.answered();
        // Sessions are dropped after the main screen has loaded, so the refused request is the one
        // the cart tab makes.
        backend.store.sessions.clear();
        main.appFootView.findViewWithTag("3").performClick();
        Screens.answered();
        View tab = main.getSupportFragmentManager().findFragmentByTag("shoppingCarFragment").getView();
        Screens.waitFor(() -> tab.findViewById(R.id.shopping_null_page).getVisibility() == View.VISIBLE);
        ShoppingCartActivity screen = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        Screens.waitFor(() -> screen.findViewById(R.id.shopping_null_page).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aQuantityRefusedAfterTheCartLoadedKeepsTheLineAndBadgeInTheTabAndTheCartScreen() throws Exception {
        openCart();
        tap("五常大米 5kg", R.id.cb_shopping_check);
        // Lowering the stock after the cart has loaded leaves it to the backend to refuse the step
        // from 20 to 21.
        backend.store.product("3001").stock = 20;
        tap("五常大米 5kg", R.id.rl_shopping_add);
        Screens.waitFor(() -> "库存不足！".equals(ShadowToast.getTextOfLatestToast()));
        // The refused line keeps its quantity of 20 and its 1160 subtotal.
        assertTrue(Screens.visibleTexts(row("五常大米 5kg")).containsAll(Arrays.asList("20", "小计：¥ 1160.00")));
        assertEquals("¥ 1160.00", amount.getText().toString());
        assertEquals("62", ((TextView) main.findViewById(R.id.app_foot_badge)).getText().toString());

        ShadowToast.reset();
        ShoppingCartActivity screen = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        lines = screen.findViewById(R.id.elv_shopping_list);
        Screens.answered();
        // A stock of 12 equals the candy line's quantity, so adding one is refused and the line
        // stays at 12.
        backend.store.product("3011").stock = 12;
        tap("江津米花糖 500g", R.id.rl_shopping_add);
        Screens.waitFor(() -> "库存不足！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screens.visibleTexts(row("江津米花糖 500g")).contains("12"));
    }
}
