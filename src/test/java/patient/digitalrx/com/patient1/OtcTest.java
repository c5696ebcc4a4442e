/*
 * Robolectric tests that walk the over-the-counter shop and the favourites from the menu through
 * cart review, pay invoice and success screens, checking what each screen shows against the
 * scripted `service` that AppTestBase supplies. Each screen is reached by clicking a control and
 * taking the activity the previous screen started; nextForResult also checks the request code, and
 * returnTo hands results back as the framework would on close. The two carts are static lists on
 * By_Otc_Activity and Fav_Item_Activity that outlive single screens and single tests, so they are
 * emptied before each test and read directly. Service steps are scripted to fail before they
 * succeed, so every failing step of the order flow is exercised first.
 */
package patient.digitalrx.com.patient1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The OTC shop, the favourites, their checkouts and the final invoice screens. */
public class OtcTest extends AppTestBase {

    /**
     * The carts are static and so survive from one test to the next; without clearing them, an
     * earlier test's items would change counts such as the "0" cart badge and the review's row
     * count.
     */
    @Before
    public void emptyCarts() {
        By_Otc_Activity.Dummy_otcDetails_list.clear();
        Fav_Item_Activity.Dummy_otcDetails_list.clear();
    }

    /** Signs in and opens the screen that the menu control `id` starts. */
    private <T extends Activity> T fromMenu(int id, Class<T> screen) {
        Menu_Activity menu = signIn();
        click(menu, id);
        return next(menu, screen);
    }

    /** The list once its adapter is set, rows laid out. */
    private static RecyclerView list(Activity a, int id) {
        RecyclerView list = (RecyclerView) a.findViewById(id);
        // The adapter appears only once the item list has loaded, so the layout below waits until
        // there are items to bind.
        idleUntil(() -> list.getAdapter() != null);
        // A fixed 1080 by 4000 pixel pass lays the rows out so their view holders exist; without
        // it row() finds no holder and fails. The tall height lets every row of these short lists
        // be laid out at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static View row(RecyclerView list, int pos) {
        // Depends on the layout pass in list(): a position without a bound holder gives null here,
        // and the test fails on itemView.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tap(View v, int id) {
        v.findViewById(id).performClick();
    }

    /** Opens the screen `from` started for result, checking its request code. */
    private static <T extends Activity> T nextForResult(Activity from, Class<T> screen, int code) {
        // Peeking leaves the intent queued so that next() can still take it; these tests expect
        // request code 100 everywhere except the favourites invoice, which uses 101.
        ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(code, started.requestCode);
        return next(from, screen);
    }

    /** Places the order on an invoice screen and waits for the success screen. */
    private static Otc_Payment_Success placeOrder(Activity pay) {
        click(pay, R.id.place_order);
        // The order completes only after the scripted service replies, so the test idles until the
        // success screen has been started.
        idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        return nextForResult(pay, Otc_Payment_Success.class, 100);
    }

    /** Hands `to` the result of `from`, as the framework does when `from` closes. */
    private static void returnTo(Activity to, Activity from) {
        // A result is only real once `from` has called finish(); `from`'s starting intent is
        // passed as the request and no data intent is given, so `to` sees only the result code.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), null);
    }

    /**
     * Adding the same item twice raises its quantity instead of adding a row, so three taps give
     * two cart entries: item 301 with quantity 2 and the second item with quantity 1. The review
     * then prices the first row at 2 x 4.99 = 9.98.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: bytes that are no picture give none
    public void buyOtcListsTheStoreItemsAndFillsTheCart() {
        By_Otc_Activity shop = fromMenu(R.id.buy_otc, By_Otc_Activity.class);
        RecyclerView items = list(shop, R.id.otc_list);
        assertEquals(3, items.getAdapter().getItemCount());
        View vitamin = row(items, 0);
        assertEquals("Vitamin C 500mg", text(vitamin, R.id.otc_item_name));
        assertEquals("100 tablets", text(vitamin, R.id.otc_item_units));
        assertEquals("$4.99", text(vitamin, R.id.otc_item_price));
        // the Base64 image is a 4x4 PNG; an item without one shows the noimages art instead
        assertEquals(4, bitmapWidth(vitamin));
        assertNotEquals(4, bitmapWidth(row(items, 1)));
        assertEquals("0", text(shop, R.id.cart_count));

        tap(vitamin, R.id.add_cart);
        tap(vitamin, R.id.add_cart);
        tap(row(items, 1), R.id.add_cart);
        assertEquals("2", text(shop, R.id.cart_count));
        // The shop's cart list is read directly, in the order items were first added.
        List<OtcReviewDetails> cart = By_Otc_Activity.Dummy_otcDetails_list;
        assertEquals(301, cart.get(0).getItemID());
        assertEquals(2, cart.get(0).getOty());
        assertEquals(1, cart.get(1).getOty());
        assertEquals("036000291453", cart.get(1).getItemUPC());

        click(shop, R.id.cart);
        OTC_Review review = nextForResult(shop, OTC_Review.class, 100);
        assertEquals("My Cart(2)", text(review, R.id.otc_no_of_item));
        RecyclerView rows = list(review, R.id.otc_review_recycle);
        assertEquals("= $9.98", text(row(rows, 0), R.id.total_price));
        // The second item showed no picture on the shop list, but its review row still has a
        // bitmap in the noimages slot.
        assertNotNull(picture(row(rows, 1)));
        // The entry is removed from the static list while the review is open, so the badge of "1"
        // afterwards shows that the shop reads the list again when the review's result arrives.
        cart.remove(1);
        review.onBackPressed();
        returnTo(shop, review);
        assertEquals("1", text(shop, R.id.cart_count));
    }

    /** The bitmap in a cart row's image slot; null shows an empty slot. */
    private static Bitmap picture(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.noimages)).getDrawable()).getBitmap();
    }

    /**
     * Reads the shop row's picture; the cast fails the test if the drawable is not a
     * BitmapDrawable.
     */
    private static int bitmapWidth(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.otc_item_image)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void otcCheckoutPlacesTheOrderAndEmptiesTheCart() throws Exception {
        By_Otc_Activity shop = fromMenu(R.id.buy_otc, By_Otc_Activity.class);
        RecyclerView items = list(shop, R.id.otc_list);
        tap(row(items, 0), R.id.add_cart);
        tap(row(items, 2), R.id.add_cart);
        click(shop, R.id.cart);
        OTC_Review review = nextForResult(shop, OTC_Review.class, 100);
        RecyclerView rows = list(review, R.id.otc_review_recycle);
        assertEquals("$8.24", text(review, R.id.grand_total));

        EditText qty = (EditText) row(rows, 0).findViewById(R.id.num);
        // A touch on the field comes first, as it would when a user types, and then the text
        // change re-prices the row.
        qty.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        qty.setText("2");
        assertEquals("= $9.98", text(row(rows, 0), R.id.total_price));
        assertEquals("$13.23", text(review, R.id.grand_total));
        ((CheckBox) review.findViewById(R.id.checkBox_mail)).setChecked(true);
        ((EditText) review.findViewById(R.id.comment)).setText("Leave at door");
        click(review, R.id.checkout);

        Otc_PayInvoice pay = nextForResult(review, Otc_PayInvoice.class, 100);
        assertEquals("$13.23", text(pay, R.id.pay_total));
        assertEquals("Pay on Delivery", text(pay, R.id.payAt_Text_Type));
        // one failed line stops the order before the master order / the mail, whichever line it is
        for (String step : new String[] {"TransactionDetails", "InsertOrderDetails"}) {
            // The 500 reply makes the step fail outright; secondLineFails then lets one line
            // through before the other fails, so each step is tried failing both ways.
            service.script(step, 500, 300);
            orderFails(pay, R.id.place_order);
            secondLineFails(pay, R.id.place_order, step);
        }
        // All four failed attempts have passed without a confirmation mail, so mail goes out only
        // once every step has passed.
        assertTrue(service.sentMails().isEmpty());
        service.script("TransactionDetails", 200, 1500); // the later line is stored first
        Otc_Payment_Success success = placeOrder(pay);
        assertEquals("otc", success.getIntent().getStringExtra("class"));
        assertEquals("$13.23", text(success, R.id.price));

        // Each of the four failed attempts left one transaction with the service, so the order
        // that succeeds is the fifth, at index 4.
        JSONObject trans = service.transactions().get(4);
        assertEquals("13.23", trans.getString("TotalCharge"));
        assertEquals(2, trans.getJSONArray("Details").length());
        // Mail was ticked on the review, and the first item line carries the edited quantity and
        // its 9.98 amount.
        String mail = service.sentMails().get(0).getString("MailDetails");
        assertTrue(mail.contains("<DeliveryType>Mail</DeliveryType>"));
        assertTrue(mail.contains("<ItemName>Vitamin C 500mg</ItemName><ItemQty>2</ItemQty><Amount>9.98</Amount>"));

        // Done empties the shop cart immediately; the returns that follow unwind success, invoice
        // and review in that order, so the shop's badge reads "0" once its own result arrives.
        click(success, R.id.done_btn);
        assertTrue(By_Otc_Activity.Dummy_otcDetails_list.isEmpty());
        returnTo(pay, success);
        returnTo(review, pay);
        returnTo(shop, review);
        assertEquals("0", text(shop, R.id.cart_count));
    }

    /**
     * The cart is Vitamin C at 4.99 and Ibuprofen at 6.49. The favourites the service already
     * holds decide each row's Add or Remove label, and each toggle goes to the service. The review
     * stays alive after checkout, so its rows can still be deleted: 11.48 drops to 6.49 and then
     * to 0.00, and checkout is then refused with an alert.
     */
    @Test
    public void reviewEditsFavouritesDeliveryAndRefusesAnEmptyCart() {
        By_Otc_Activity shop = fromMenu(R.id.buy_otc, By_Otc_Activity.class);
        RecyclerView items = list(shop, R.id.otc_list);
        tap(row(items, 0), R.id.add_cart);
        tap(row(items, 1), R.id.add_cart);
        click(shop, R.id.cart);
        OTC_Review review = nextForResult(shop, OTC_Review.class, 100);
        RecyclerView rows = list(review, R.id.otc_review_recycle);

        // Ibuprofen is john's favourite, Vitamin C is not; a second tap undoes the first
        assertEquals("Add", text(row(rows, 0), R.id.addFav_txt));
        assertEquals("Remove", text(row(rows, 1), R.id.addFav_txt));
        toggleFavourite(review, 0, "added");
        toggleFavourite(review, 1, "removed");
        assertEquals("Remove", text(row(rows, 0), R.id.addFav_txt));
        assertEquals("Add", text(row(rows, 1), R.id.addFav_txt));
        toggleFavourite(review, 0, "removed");
        toggleFavourite(review, 1, "added");

        // Mail and Pickup exclude each other; the last one checked is sent
        CheckBox mail = (CheckBox) review.findViewById(R.id.checkBox_mail);
        CheckBox pickup = (CheckBox) review.findViewById(R.id.checkBox_pickup);
        mail.setChecked(true);
        // Ticking Pickup clears Mail, so only one delivery type reaches the invoice, and the
        // invoice shows the pharmacy payment text for it.
        pickup.setChecked(true);
        assertFalse(mail.isChecked());
        click(review, R.id.checkout);
        Otc_PayInvoice pay = nextForResult(review, Otc_PayInvoice.class, 100);
        assertEquals("Pickup", pay.getIntent().getStringExtra("DeliveryType"));
        assertEquals("Pay at Pharmacy", text(pay, R.id.payAt_Text_Type));
        // 4.99 + 6.49 = 11.48.
        assertEquals("$11.48", text(pay, R.id.pay_total));

        tap(row(rows, 0), R.id.delet_list);
        assertEquals("My Cart(1)", text(review, R.id.otc_no_of_item));
        assertEquals("$6.49", text(review, R.id.grand_total));
        // Deleting a row rebinds the list, so it is laid out again before the remaining row is
        // read at position 0.
        tap(row(list(review, R.id.otc_review_recycle), 0), R.id.delet_list);
        assertEquals("$0.00", text(review, R.id.grand_total));
        click(review, R.id.checkout);
        assertEquals("Please select any one product to purchase", latestAlertMessage());
        assertNull(shadowOf(review).getNextStartedActivity());
    }

    /** Taps a cart row's favourite toggle; waits for its toast and for the favourites to load again. */
    private static void toggleFavourite(Activity review, int pos, String toast) {
        // The toast count is taken before the tap so that an earlier toggle's toast cannot end the
        // wait; the wait also needs the progress view gone, as the favourites reload hides it.
        int shown = ShadowToast.shownToastCount();
        tap(row(list(review, R.id.otc_review_recycle), pos), R.id.add_remove_fav);
        idleUntil(() -> ShadowToast.shownToastCount() > shown && review.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * With GetFavoriteItemByID answering 500, both reviews still list their cart rows. The
     * favourites screen is built directly instead of from the menu and fills its own cart.
     */
    @Test
    public void reviewsListTheCartWhenFavouritesFail() {
        By_Otc_Activity shop = fromMenu(R.id.buy_otc, By_Otc_Activity.class);
        tap(row(list(shop, R.id.otc_list), 0), R.id.add_cart);
        service.script("GetFavoriteItemByID", 500, 0);
        click(shop, R.id.cart);
        OTC_Review review = nextForResult(shop, OTC_Review.class, 100);
        assertEquals("Vitamin C 500mg", text(row(list(review, R.id.otc_review_recycle), 0), R.id.otc_drug_name));

        Fav_Item_Activity favs = Robolectric.buildActivity(Fav_Item_Activity.class).setup().get();
        tap(row(list(favs, R.id.fav_list), 0), R.id.add_cart);
        // The failure is scripted again for the favourites review's own fetch.
        service.script("GetFavoriteItemByID", 500, 0);
        click(favs, R.id.cart);
        Fav_OTC_Review favReview = nextForResult(favs, Fav_OTC_Review.class, 100);
        assertEquals("Ibuprofen 200mg", text(row(list(favReview, R.id.otc_review_recycle), 0), R.id.otc_drug_name));
        // favourites unknown: Add, which the server takes again; a second tap removes it
        toggleFavourite(favReview, 0, "added");
        toggleFavourite(favReview, 0, "removed");
    }

    /**
     * Two taps on the single favourite give one cart entry with quantity 2, so its line is 2 x
     * 6.49 = 12.98. From the favourites list, the invoice is started with request code 101.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: bytes that are no picture give none
    public void favouritesCheckoutEmptiesOnlyTheFavouritesCart() throws Exception {
        Fav_Item_Activity favs = fromMenu(R.id.favourites, Fav_Item_Activity.class);
        RecyclerView items = list(favs, R.id.fav_list);
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals("Ibuprofen 200mg", text(row(items, 0), R.id.otc_item_name));
        assertEquals("$6.49", text(row(items, 0), R.id.otc_item_price));
        assertEquals(View.GONE, favs.findViewById(R.id.no_fav).getVisibility());
        tap(row(items, 0), R.id.add_cart);
        tap(row(items, 0), R.id.add_cart);
        assertEquals("1", text(favs, R.id.cart_count));
        assertTrue(By_Otc_Activity.Dummy_otcDetails_list.isEmpty());
        // An empty entry put in the shop cart must still be there after Done, which shows that the
        // favourites checkout leaves that cart alone.
        By_Otc_Activity.Dummy_otcDetails_list.add(new OtcReviewDetails());

        click(favs, R.id.cart);
        Fav_OTC_Review review = nextForResult(favs, Fav_OTC_Review.class, 100);
        RecyclerView rows = list(review, R.id.otc_review_recycle);
        assertEquals("Remove", text(row(rows, 0), R.id.addFav_txt));
        assertEquals("= $12.98", text(row(rows, 0), R.id.total_price));
        assertNotNull(picture(row(rows, 0)));
        ((CheckBox) review.findViewById(R.id.checkBox_pickup)).setChecked(true);
        click(review, R.id.checkout);
        Fav_PayInvoice pay = nextForResult(review, Fav_PayInvoice.class, 101);
        assertEquals("$12.98", text(pay, R.id.pay_total));
        // One failed InsertOrderDetails call is followed by a retry from the user that succeeds.
        service.script("InsertOrderDetails", 500, 0);
        orderFails(pay, R.id.place_order);
        Otc_Payment_Success success = placeOrder(pay);
        assertEquals("fav", success.getIntent().getStringExtra("class"));
        assertTrue(service.sentMails().get(0).getString("MailDetails").contains("<DeliveryType>Pickup</DeliveryType>"));

        click(success, R.id.done_btn);
        assertTrue(Fav_Item_Activity.Dummy_otcDetails_list.isEmpty());
        assertEquals(1, By_Otc_Activity.Dummy_otcDetails_list.size());
        returnTo(pay, success);
        returnTo(review, pay);
        returnTo(favs, review);
        assertEquals("0", text(favs, R.id.cart_count));
    }

    /** Places the order on `pay` while a step fails: nothing is shown as placed, the user is told and may retry. */
    private static void orderFails(Activity pay, int button) {
        // The alert can follow asynchronous service calls, so the test idles for it; dismissing it
        // returns the invoice to the state in which the user retries.
        click(pay, button);
        idleUntil(() -> latestAlertMessage() != null);
        assertEquals("please check your internet connection", latestAlertMessage());
        ShadowDialog.getLatestDialog().dismiss();
        View again = pay.findViewById(button);
        // The place-order control must be visible and enabled again so that a retry is possible.
        assertTrue(again.getVisibility() == View.VISIBLE && again.isEnabled());
        // Only peeked, so a later placeOrder can still take the success screen.
        assertNull(shadowOf(pay).peekNextStartedActivity());
    }

    /** The first line of `step` to reach the service is stored, the other fails after it. */
    private void secondLineFails(Activity pay, int button, String step) {
        // The 200 reply is scripted before the 500 one for the same step.
        service.script(step, 200, 0);
        service.script(step, 500, 300);
        orderFails(pay, button);
    }

    /**
     * Removing the only favourite on the review empties the favourites list. Without a network the
     * invoice shows the alert straight away, with no idling, and keeps its place-order control.
     * Back on the favourites screen the empty state shows, but the cart keeps its item and the
     * badge reads "1".
     */
    @Test
    public void favouritesShowEmptyStateAndPayWaitsForANetwork() {
        Fav_Item_Activity favs = fromMenu(R.id.favourites, Fav_Item_Activity.class);
        tap(row(list(favs, R.id.fav_list), 0), R.id.add_cart);
        click(favs, R.id.cart);
        Fav_OTC_Review review = nextForResult(favs, Fav_OTC_Review.class, 100);
        tap(row(list(review, R.id.otc_review_recycle), 0), R.id.add_remove_fav);
        idleUntil(() -> "removed".equals(ShadowToast.getTextOfLatestToast()));

        click(review, R.id.checkout);
        Fav_PayInvoice pay = nextForResult(review, Fav_PayInvoice.class, 101);
        ConnectivityManager cm = (ConnectivityManager) pay.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the order is refused before anything is waited for.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(pay, R.id.place_order);
        assertEquals("please check your internet connection", latestAlertMessage());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.place_order).getVisibility());

        review.onBackPressed();
        returnTo(favs, review);
        idleUntil(() -> favs.findViewById(R.id.no_fav).getVisibility() == View.VISIBLE);
        assertEquals(0, list(favs, R.id.fav_list).getAdapter().getItemCount());
        assertEquals("1", text(favs, R.id.cart_count));
    }

    @Test
    public void payInvoiceIsThePagersSecondPageWithItsOwnLayout() {
        // PagerAdapter1 gets a fragment manager and a page count of 2. Page 1 must be a PayInvoice
        // whose view contains the "Pay Invoice" text, and page 0's view must not contain it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PagerAdapter1 pages = new PagerAdapter1(host.getSupportFragmentManager(), 2);
        Fragment page = pages.getItem(1);
        assertTrue(page instanceof PayInvoice);
        // commitNow attaches the page synchronously, so its view exists and getView() is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(texts(page.getView()).contains("Pay Invoice"));
        // Page 0's view is made by calling onCreateView directly with no container, which is
        // enough to read its texts without attaching it.
        assertFalse(texts(pages.getItem(0).onCreateView(host.getLayoutInflater(), null, null)).contains("Pay Invoice"));
    }

    /**
     * Flattens a view tree's texts depth first, each followed by "|". A TextView, including
     * subclasses such as buttons and edit fields, gives its own text; a ViewGroup joins its
     * children; any other view gives "". A group holding a "Pay Invoice" label and a "Pay" button
     * gives "Pay Invoice|Pay|".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder s = new StringBuilder();
        // The instanceof test sits in the loop condition, so a view that is not a group ends the
        // loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    @Test
    public void finalInvoicesPlaceTheOrderThenOrderPlacedReturnsToTheShop() throws Exception {
        // The shop cart holds item 301 once and the third item four times, shown as 17.99 after
        // rounding, and the favourites cart holds one Ibuprofen at 6.49. Each final invoice is
        // built directly and made to fail at every step before the order succeeds.
        By_Otc_Activity shop = fromMenu(R.id.buy_otc, By_Otc_Activity.class);
        RecyclerView items = list(shop, R.id.otc_list);
        tap(row(items, 0), R.id.add_cart);
        for (int n = 0; n < 4; n++) {
            tap(row(items, 2), R.id.add_cart); // 4.99 + 4 x 3.25 sums to 17.990000000000002
        }
        // The favourites screen is built only to fill its static cart, which the second invoice
        // reads.
        Fav_Item_Activity favs = Robolectric.buildActivity(Fav_Item_Activity.class).setup().get();
        tap(row(list(favs, R.id.fav_list), 0), R.id.add_cart);

        Class<?>[] screens = {PayInvoice_Final_Activity.class, PayInvoice_Final_Activity_Fav.class};
        String[] totals = {"$17.99", "$6.49"};
        for (int i = 0; i < 2; i++) {
            // The cast is unchecked because the array holds both screen classes as Class<?>.
            Activity pay = Robolectric.buildActivity((Class<? extends Activity>) screens[i],
                    new Intent(context(), screens[i])).setup().get();
            assertEquals(totals[i], text(pay, R.id.pay_total));
            service.script("TransactionInfo", 500, 0);
            orderFails(pay, R.id.place_order_btn);
            service.script("TransactionInfo", 201, 0); // a reply without the transaction id
            orderFails(pay, R.id.place_order_btn);
            service.script("TransactionDetails", 500, 300);
            orderFails(pay, R.id.place_order_btn);
            // Only the shop cart has two lines, so only the first screen can have one line stored
            // and the other fail.
            if (i == 0) {
                secondLineFails(pay, R.id.place_order_btn, "TransactionDetails");
            }
            service.script("InsertOrderDetails", 500, 0);
            orderFails(pay, R.id.place_order_btn);
            click(pay, R.id.place_order_btn);
            // The button is disabled while the order runs, so a second click cannot start another
            // order.
            assertFalse(pay.findViewById(R.id.place_order_btn).isEnabled()); // no second order meanwhile
            idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
            Orded_placed placed = next(pay, Orded_placed.class);
            assertEquals(totals[i], text(placed, R.id.order));
            click(placed, R.id.done);
            assertTrue(placed.isFinishing());
            // Done finishes the order-placed screen and starts the shop.
            next(placed, By_Otc_Activity.class);
        }
        List<JSONObject> trans = service.transactions(); // per screen: failed lines, failed order lines, the order
        // Failed TransactionInfo replies add no transaction. The first screen records two failed
        // line runs, one failed order-detail run and its order, which is four with the order at
        // index 3. The second screen records one of each kind, which is three with its order at
        // index 6.
        assertEquals(7, trans.size());
        // Delta 0 means the stored charge must be exactly 17.99, the raw sum 17.990000000000002
        // rounded to cents.
        assertEquals(17.99, trans.get(3).getDouble("TotalCharge"), 0);
        assertEquals(2, trans.get(3).getJSONArray("Details").length());
        assertTrue(trans.get(3).getJSONArray("Details").toString().contains("\"ItemID\":301"));
        // The favourites order has its single line, item 302.
        assertEquals(302, trans.get(6).getJSONArray("Details").getJSONObject(0).getInt("ItemID"));
    }
}
