/*
 * Robolectric tests for the refill flow: choosing prescriptions on My Refill, finding one by its
 * number, the cart, the review that places the order and the confirmation, all answered by the
 * scripted service from AppTestBase. The selection is the static list
 * MyRefill_Activity.addRefill_detailses shared by these screens, and cartRxIds reads it back in
 * insertion order. Lists load asynchronously, so loaded waits for a new adapter and a hidden
 * spinner and then lays the rows out. Rows are found by drug name because the My Refill order is
 * only compared as a set, and orders are checked by what the service received: queue entries,
 * mails and order item counts.
 */
package patient.digitalrx.com.patient1;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.squareup.timessquare.CalendarPickerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Refills — choosing prescriptions, finding one by number, the cart, review and order. */
public class RefillTest extends AppTestBase {

    /**
     * Drug names as the service lists them; rows are looked up by these names.
     */
    private static final String AMOXICILLIN = "Amoxicillin 500mg", LISINOPRIL = "Lisinopril 10mg", METFORMIN = "Metformin 850mg";
    /**
     * The alert shown on My Refill, Find Prescription and Review when going on with nothing
     * ticked.
     */
    private static final String NONE_SELECTED = "Please select any one prescription for refill";

    /** Signs in and opens My Refill from the menu, its list loaded. */
    private MyRefill_Activity openMyRefill() {
        Menu_Activity menu = signIn();
        click(menu, R.id.myrefill);
        MyRefill_Activity screen = next(menu, MyRefill_Activity.class);
        // A null old adapter means any adapter ends the wait.
        loaded(screen, R.id.prescriptionlist, null);
        return screen;
    }

    /** The list once an adapter other than `old` is set and the spinner hidden, rows laid out. */
    private static RecyclerView loaded(Activity a, int id, RecyclerView.Adapter<?> old) {
        // Passing the previous adapter makes a refresh wait for the replacement instead of
        // returning the old rows at once; a screen without a progress view skips the spinner
        // check.
        RecyclerView list = (RecyclerView) a.findViewById(id);
        View progress = a.findViewById(R.id.progress);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter() != old
                && (progress == null || progress.getVisibility() != View.VISIBLE));
        // Rows get holders only once laid out; the fixed 4000 pixel height holds these short lists
        // whole.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static View row(RecyclerView list, int pos) {
        // Gives null for a position without a laid-out holder, which fails the test on itemView.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Every adapter position must have a laid-out holder, so this relies on loaded's layout
        // pass.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(text(row(list, i), id));
        return out;
    }

    private static View rowOf(RecyclerView list, String drug) {
        // A drug that is not listed gives index -1, no holder, and an exception that fails the
        // test.
        return row(list, column(list, R.id.val_prescription).indexOf(drug));
    }

    private static CheckBox box(RecyclerView list, String drug) {
        return (CheckBox) rowOf(list, drug).findViewById(R.id.checkBox);
    }

    private static String range(int fromDays, int toDays) {
        // Month names follow the default locale. range(45, 30) gives the date 45 days ago, " - ",
        // then the date 30 days ago, the older date first as the screen prints it.
        SimpleDateFormat f = new SimpleDateFormat("MMM dd, yyyy");
        return f.format(daysAgo(fromDays)) + " - " + f.format(daysAgo(toDays));
    }

    private static Date daysAgo(int days) {
        // Only the date moves back; the time of day stays as now.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return c.getTime();
    }

    private static List<Integer> cartRxIds() {
        List<Integer> out = new ArrayList<>();
        // The list keeps insertion order, so the result shows both which prescriptions were ticked
        // and in what order.
        for (AddRefill_Details d : MyRefill_Activity.addRefill_detailses) out.add(d.getRxid());
        return out;
    }

    /**
     * The default range runs from 95 days ago to today. A row click and a box click both toggle:
     * ticking Amoxicillin (5001) and Lisinopril (5002) gives [5001, 5002], unticking Amoxicillin's
     * box removes 5001, and two clicks on Metformin add and then remove it, leaving [5002].
     */
    @Test
    public void myRefillListsTheLast95DaysAndSelectsByRowOrBox() {
        MyRefill_Activity screen = openMyRefill();
        RecyclerView list = loaded(screen, R.id.prescriptionlist, null);
        assertEquals("John A Smith", text(screen, R.id.patient_name));
        assertEquals(range(95, 0), text(screen, R.id.refill_date));
        assertEquals(new HashSet<>(Arrays.asList(AMOXICILLIN, LISINOPRIL, METFORMIN)),
                new HashSet<>(column(list, R.id.val_prescription)));

        click(screen, R.id.gotocart);
        assertEquals(NONE_SELECTED, latestAlertMessage());
        assertNull(shadowOf(screen).getNextStartedActivity());

        View amox = rowOf(list, AMOXICILLIN);
        assertEquals("600001", text(amox, R.id.val_rxnumber));
        assertEquals("2", text(amox, R.id.val_remainingRefill));
        amox.performClick();
        box(list, LISINOPRIL).performClick();
        assertEquals(Arrays.asList(5001, 5002), cartRxIds());
        amox.findViewById(R.id.checkBox).performClick();
        rowOf(list, METFORMIN).performClick();
        rowOf(list, METFORMIN).performClick();
        assertEquals(Arrays.asList(5002), cartRxIds());

        // The drug name shows its NDC and leaves the selection alone.
        rowOf(list, LISINOPRIL).findViewById(R.id.val_prescription).performClick();
        // The NDC dialog is posted, so the main looper runs before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("68180051301", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ndc)).getText().toString());
        assertEquals(Arrays.asList(5002), cartRxIds());

        // Refresh fetches again; the tick survives on the new adapter.
        RecyclerView.Adapter<?> old = list.getAdapter();
        click(screen, R.id.refresh);
        list = loaded(screen, R.id.prescriptionlist, old);
        assertTrue(box(list, LISINOPRIL).isChecked());
        assertFalse(box(list, AMOXICILLIN).isChecked());

        click(screen, R.id.gotocart);
        // With one prescription ticked, the cart screen opens.
        next(screen, Myrefill_GotoCart.class);
    }

    @Test
    public void refillDateOffersACustomRangeThatIsFetchedAndShown() {
        MyRefill_Activity screen = openMyRefill();
        click(screen, R.id.refill_date);
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = sheet.getListView();
        assertEquals("Custom", items.getAdapter().getItem(0).toString());
        // A null view still reaches the sheet's item listener; the looper is idled so the picker
        // start goes through.
        items.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // get, unlike peek, takes the intent off the queue.
        ShadowActivity.IntentForResult forResult = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Calendar_picker.class.getName(), forResult.intent.getComponent().getClassName());
        Calendar_picker picker = Robolectric.buildActivity(Calendar_picker.class, forResult.intent).setup().get();
        CalendarPickerView calendar = (CalendarPickerView) picker.findViewById(R.id.calendar_view);
        calendar.selectDate(daysAgo(45));
        calendar.selectDate(daysAgo(30));
        click(picker, R.id.cal_apply_btn);
        assertTrue(picker.isFinishing());

        // The adapter from before the result is kept so that loaded waits for the fetch the new
        // range triggers.
        RecyclerView.Adapter<?> old = ((RecyclerView) screen.findViewById(R.id.prescriptionlist)).getAdapter();
        shadowOf(screen).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        RecyclerView list = loaded(screen, R.id.prescriptionlist, old);
        assertEquals(Arrays.asList(LISINOPRIL), column(list, R.id.val_prescription));
        assertEquals(range(45, 30), text(screen, R.id.refill_date));

        // Refresh keeps the picked range.
        click(screen, R.id.refresh);
        list = loaded(screen, R.id.prescriptionlist, list.getAdapter());
        assertEquals(Arrays.asList(LISINOPRIL), column(list, R.id.val_prescription));
    }

    @Test
    public void findPrescriptionSearchesByNumberAndSendsATickedRowToTheCart() {
        MyRefill_Activity screen = openMyRefill();
        click(screen, R.id.find_prescription);
        Find_Prescription find = next(screen, Find_Prescription.class);
        EditText number = (EditText) find.findViewById(R.id.find);

        click(find, R.id.btn_search);
        assertEquals("You must enter a valid prescription number", latestAlertMessage());
        number.setText("999999");
        click(find, R.id.btn_search);
        idleUntil(() -> "Please provide valid prescription number to search".equals(latestAlertMessage()));
        assertEquals(View.INVISIBLE, find.findViewById(R.id.gotocart).getVisibility());

        number.setText("600002");
        click(find, R.id.btn_search);
        RecyclerView list = loaded(find, R.id.prescriptionlist, null);
        assertEquals(Arrays.asList(LISINOPRIL), column(list, R.id.val_prescription));
        assertEquals(View.VISIBLE, find.findViewById(R.id.gotocart).getVisibility());
        click(find, R.id.gotocart);
        assertEquals(NONE_SELECTED, latestAlertMessage());

        row(list, 0).findViewById(R.id.checkBox).performClick();
        // A new search drops the tick made on the earlier list.
        RecyclerView.Adapter<?> old = list.getAdapter();
        click(find, R.id.btn_search);
        list = loaded(find, R.id.prescriptionlist, old);
        click(find, R.id.gotocart);
        // The earlier tick does not carry over to the new list, so no cart screen starts.
        assertNull(shadowOf(find).getNextStartedActivity());
        row(list, 0).findViewById(R.id.checkBox).performClick();
        click(find, R.id.gotocart);
        Intent toCart = shadowOf(find).getNextStartedActivity();
        assertEquals(Myrefill_GotoCart.class.getName(), toCart.getComponent().getClassName());
        // The ticked row travels as a serialized AddRefill_Details under the extra "fdg", and the
        // find screen finishes.
        assertEquals(5002, ((AddRefill_Details) toCart.getSerializableExtra("fdg")).getRxid());
        assertTrue(find.isFinishing());
    }

    /** Finds rx on a Find_Prescription opened from screen, ticks it and opens the cart. */
    private static Myrefill_GotoCart cartFromFind(MyRefill_Activity screen, String rx) {
        click(screen, R.id.find_prescription);
        Find_Prescription find = next(screen, Find_Prescription.class);
        ((EditText) find.findViewById(R.id.find)).setText(rx);
        click(find, R.id.btn_search);
        // A click on the whole row ticks the single result; each find screen is new, so no old
        // adapter is passed.
        row(loaded(find, R.id.prescriptionlist, null), 0).performClick();
        click(find, R.id.gotocart);
        return next(find, Myrefill_GotoCart.class);
    }

    private static Intent continueToReview(Myrefill_GotoCart cart) {
        click(cart, R.id.continue_review);
        // getNextStartedActivity takes the intent off the queue, so each call sees the one its own
        // click started.
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals(Review.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void cartListsTheSelectionTakesFoundOnesOnceAndPassesMethodAndComments() {
        MyRefill_Activity screen = openMyRefill();
        rowOf(loaded(screen, R.id.prescriptionlist, null), AMOXICILLIN).performClick();
        cartFromFind(screen, "600001");
        assertEquals(Arrays.asList(5001), cartRxIds());
        Myrefill_GotoCart cart = cartFromFind(screen, "600002");
        RecyclerView list = loaded(cart, R.id.cart_list, null);
        assertEquals(Arrays.asList(AMOXICILLIN, LISINOPRIL), column(list, R.id.drug));
        assertEquals(Arrays.asList("600001", "600002"), column(list, R.id.rxnumber));
        assertEquals(Arrays.asList("Dr. Emily Carter", "Dr. Raj Patel"), column(list, R.id.doctor_name));
        assertEquals(Arrays.asList("30", "90"), column(list, R.id.quantity));

        CheckBox pickup = (CheckBox) cart.findViewById(R.id.checkBox_pickup), mail = (CheckBox) cart.findViewById(R.id.checkBox_mail);
        ((EditText) cart.findViewById(R.id.comment)).setText("  Ring the bell  ");
        pickup.performClick();
        mail.performClick();
        assertFalse(pickup.isChecked());
        Intent review = continueToReview(cart);
        assertEquals("Mail", review.getStringExtra("method"));
        assertEquals("Ring the bell", review.getStringExtra("comments"));
        mail.performClick();
        assertEquals("", continueToReview(cart).getStringExtra("method"));
        pickup.performClick();
        assertEquals("Pickup", continueToReview(cart).getStringExtra("method"));

        // The action-bar home item finishes the cart.
        shadowOf(cart).clickMenuItem(android.R.id.home);
        assertTrue(cart.isFinishing());
    }

    /** Ticks the drugs on My Refill (the first by its row, the rest by box), Pickup, on to Review. */
    private Review toReview(String... drugs) {
        MyRefill_Activity screen = openMyRefill();
        RecyclerView list = loaded(screen, R.id.prescriptionlist, null);
        // The first drug is ticked by a row click and the others by their boxes, so both paths
        // feed the order.
        rowOf(list, drugs[0]).performClick();
        for (int i = 1; i < drugs.length; i++) box(list, drugs[i]).performClick();
        click(screen, R.id.gotocart);
        Myrefill_GotoCart cart = next(screen, Myrefill_GotoCart.class);
        click(cart, R.id.checkBox_pickup);
        ((EditText) cart.findViewById(R.id.comment)).setText("Ring the bell");
        click(cart, R.id.continue_review);
        return next(cart, Review.class);
    }

    /** How many items the service holds for john's newest order. */
    private int newestOrderItems() throws Exception {
        // Reads the service's order list over HTTP directly; the "\\A" delimiter makes the Scanner
        // return the whole body as one token, and the first array entry is taken as the newest
        // order.
        try (Scanner in = new Scanner(new URL(service.baseUrl() + "GetOrdersByPatientID/1/1001").openStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("GetOrdersByPatientIDResult").getJSONObject(0).getInt("ItemCount");
        }
    }

    private static void placeOrder(Review review) {
        click(review, R.id.place_order);
        // Only peeked, so the caller can still read or take the started screen.
        idleUntil(() -> shadowOf(review).peekNextStartedActivity() != null);
    }

    @Test
    public void reviewDeletesADraggedRowAndPlacesTheOrder() throws Exception {
        Review review = toReview(AMOXICILLIN, LISINOPRIL, METFORMIN);
        assertEquals("Pickup", text(review, R.id.pickup_method));
        RecyclerView list = loaded(review, R.id.review_order, null);
        assertEquals(Arrays.asList(AMOXICILLIN, LISINOPRIL, METFORMIN), column(list, R.id.prescription_name));

        // Dragging the row left reveals its delete area, which removes it from the cart.
        SwipeRevealLayout swipe = (SwipeRevealLayout) row(list, 2).findViewById(R.id.swipe_layout);
        // The touch starts 10 pixels inside the right edge and moves 400 pixels left, far enough
        // that the layout settles open.
        float y = swipe.getHeight() / 2f, x = swipe.getWidth() - 10;
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 400, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 400, y, 0));
        // The settle animation runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        View delete = swipe.findViewById(R.id.delete_layout);
        // Open means the last child is shifted left by the delete area's width, within half a
        // pixel.
        assertEquals(-delete.getWidth(), swipe.getChildAt(swipe.getChildCount() - 1).getTranslationX(), 0.5f);
        delete.performClick();
        // Metformin, the third row, is gone from the cart.
        assertEquals(Arrays.asList(5001, 5002), cartRxIds());
        assertEquals(2, list.getAdapter().getItemCount());

        // The first prescription's answer comes last; the order waits for both.
        service.script("RxQueueByRxID", 200, 500);
        placeOrder(review);
        assertEquals(Confirmation.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, service.refillQueue().size());
        assertEquals(2, newestOrderItems());
        for (JSONObject q : service.refillQueue()) {
            assertEquals("Pickup", q.getString("DeliveryType"));
            assertEquals("Ring the bell", q.getString("Comments"));
        }
        assertEquals(1, service.sentMails().size());
        // Amoxicillin was ticked by its row, Lisinopril by its box: both carry their patient pay.
        String mail = service.sentMails().get(0).getString("MailDetails");
        assertTrue(mail, mail.contains("<ItemName>" + AMOXICILLIN + "</ItemName><ItemQty>30</ItemQty><Amount>12.50</Amount>"));
        assertTrue(mail, mail.contains("<ItemName>" + LISINOPRIL + "</ItemName><ItemQty>90</ItemQty><Amount>8.00</Amount>"));
        assertFalse(mail, mail.contains(METFORMIN));
        assertTrue(mail, mail.contains("<DeliveryType>Pickup</DeliveryType>"));

        // With every row deleted, placing the order only shows the alert.
        row(list, 0).findViewById(R.id.delete_layout).performClick();
        // Deleting rebinds the rows, so the list is laid out again before position 0 is read.
        loaded(review, R.id.review_order, null);
        row(list, 0).findViewById(R.id.delete_layout).performClick();
        click(review, R.id.place_order);
        assertEquals(NONE_SELECTED, latestAlertMessage());
        // The refused order adds nothing to the queue.
        assertEquals(2, service.refillQueue().size());
    }

    /** Places the order and sees it stop with the alert: no mail, no confirmation, progress hidden. */
    private void orderFails(Review review) {
        click(review, R.id.place_order);
        // The alert follows the service calls, so it is waited for; dismissing it leaves the
        // review ready for the next attempt.
        idleUntil(() -> "please check your internet connection".equals(latestAlertMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.GONE, review.findViewById(R.id.progress).getVisibility());
        assertNull(shadowOf(review).getNextStartedActivity());
        assertEquals(0, service.sentMails().size());
    }

    @Test
    public void reviewStopsTheOrderWhenAPrescriptionIsNotQueuedOrADetailFails() {
        // Metformin is not eligible for a refill, so the service does not queue it.
        Review review = toReview(AMOXICILLIN, LISINOPRIL, METFORMIN);
        orderFails(review);
        // Removing Metformin, row 2, leaves only prescriptions the service queues, so the next
        // failure can come only from the order details.
        row(loaded(review, R.id.review_order, null), 2).findViewById(R.id.delete_layout).performClick();
        // The first order detail fails after the second has answered.
        service.script("InsertOrderDetails", 500, 500);
        orderFails(review);
    }

    @Test
    public void confirmationShowsTheOrderAndReturnsToTheMenu() {
        Review review = toReview(LISINOPRIL);
        placeOrder(review);
        Confirmation done = next(review, Confirmation.class);
        int[] ids = {R.id.orderDate, R.id.pharmacy_name, R.id.street, R.id.address, R.id.phonenumber, R.id.contact_phone, R.id.contact_mail};
        String[] shown = {new SimpleDateFormat("MMM d, yyyy").format(new Date()), "Greenway Pharmacy", "12 Main Street",
                "Springfield, IL - 62701", "2175550100", "2175550111", "john@mail.test"};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(done, ids[i]));
        View ordered = row(loaded(done, R.id.review_order, null), 0);
        int[] rowIds = {R.id.drug, R.id.rxnumber, R.id.quantity, R.id.doctor_name, R.id.patient_name};
        String[] rowShown = {LISINOPRIL, "600002", "90", "Dr. Raj Patel", "John A Smith"};
        for (int i = 0; i < rowIds.length; i++) assertEquals(rowShown[i], text(ordered, rowIds[i]));

        done.onBackPressed();
        assertFalse(done.isFinishing());
        click(done, R.id.return_to_menu);
        Intent menu = shadowOf(done).getNextStartedActivity();
        assertEquals(Menu_Activity.class.getName(), menu.getComponent().getClassName());
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
