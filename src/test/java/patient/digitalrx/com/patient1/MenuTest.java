/*
 * Covers the home menu: its navigation drawer, sign-out, and the profile, store, map, order and
 * drug-history screens it opens, each checked against what the pharmacy service and choosePharmacy
 * supply. Robolectric advances no frames on its own, so the drawer is stepped with settle() and
 * list rows are reached through RecyclerView view holders only after loadedList() has idled the
 * looper. Orders are created by posting straight to the service as the checkout does, and one test
 * restarts the service on edited data, so URLPATH and the service URL property are set again for
 * the new port.
 */
package patient.digitalrx.com.patient1;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Scanner;

import patient.digitalrx.stub.PharmacyService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The home menu's drawer and the five screens it opens. */
public class MenuTest extends AppTestBase {

    /** Taps the Toolbar's navigation button (drawer toggle on the menu, back arrow elsewhere). */
    private static void tapToolbarButton(Activity activity) {
        // The Toolbar holds its navigation button as an ImageButton child, so the first one found
        // is clicked; a screen without one fails the test.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no navigation button");
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here as frames would. */
    private static void settle(DrawerLayout drawer) {
        // Fifty steps of 20 ms advance one second of looper time, and computeScroll moves the
        // drawer's settling scroll forward after each, so opening or closing finishes before the
        // state is checked.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list must have been laid out first or this throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Waits for the list's adapter, the response having been read, and lays out its rows. */
    private static RecyclerView loadedList(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // The extra idle after the adapter appears lets the RecyclerView lay out its rows, and the
        // progress view is expected hidden by then.
        idleUntil(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        return list;
    }

    private Menu_Activity signInAs(String user, String password) {
        // Saves store 1 before logging in, as signIn() does, but takes any account.
        choosePharmacy("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.login_username)).setText(user);
        ((EditText) main.findViewById(R.id.login_password)).setText(password);
        main.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> MainActivity.addPatient != null && main.isFinishing());
        return next(main, Menu_Activity.class);
    }

    /** POSTs to the service as the checkout screens do and returns the ReturnID. */
    private int post(String endpoint, String wrapper, JSONObject body) throws Exception {
        // The request body is the given object nested under the wrapper key, e.g. {"objOrder":
        // {...}} for InsertMasterOrder.
        HttpURLConnection c = (HttpURLConnection) new URL(service.baseUrl() + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(new JSONObject().put(wrapper, body).toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes Scanner return the whole response as one token, and next() throws
        // if the body is empty; the id is read from the object named after the endpoint plus
        // "Result", e.g. InsertMasterOrderResult.ReturnID.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next()).getJSONObject(endpoint + "Result").getInt("ReturnID");
        }
    }

    private static String daysAgo(int days, String pattern) {
        // Formats the date that many days before today; 0 gives today, and daysAgo(12, "MMM dd,
        // yyyy") gives the older order's date.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -days);
        return new SimpleDateFormat(pattern).format(cal.getTime());
    }

    /**
     * The qualifiers fix a 360 by 800 dp screen for this test, the size the drawer and its eleven
     * rows are laid out in.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void drawerListsRowsHomeClosesItSignOutConfirmed() {
        Menu_Activity menu = signIn();
        DrawerLayout drawer = (DrawerLayout) menu.findViewById(R.id.drawer_layout);
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.left_drawer);
        String[] labels = menu.getResources().getStringArray(R.array.home_navigation);
        // The drawer's rows come from the home_navigation array, eleven entries, and each row's
        // text must match its entry in order.
        assertEquals(11, labels.length);
        assertEquals(11, list.getAdapter().getItemCount());

        tapToolbarButton(menu);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        String[] shown = new String[11];
        for (int i = 0; i < 11; i++) {
            shown[i] = rowText(list, i, R.id.list);
        }
        assertArrayEquals(labels, shown);

        // Row 0 is expected to close the drawer and leave the menu open.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(menu.isFinishing());

        // Row 10, the last, asks to sign out; confirming finishes the menu, clears
        // MainActivity.addPatient and starts MainActivity again.
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        assertEquals("Do you want to sign out?", latestAlertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
        assertNull(MainActivity.addPatient);
        next(menu, MainActivity.class);
    }

    @Test
    public void profileShowsThePatientAndBackArrowCloses() {
        Menu_Activity menu = signIn();
        click(menu, R.id.my_profile);
        user_profile_activity profile = next(menu, user_profile_activity.class);
        assertEquals("John A Smith", text(profile, R.id.patient_name));
        assertEquals("01/15/1980", text(profile, R.id.dob));
        assertEquals("M", text(profile, R.id.sex));
        assertEquals("5 Oak Lane", text(profile, R.id.street1));
        assertEquals("Apt 2", text(profile, R.id.street2));
        assertEquals("Springfield", text(profile, R.id.city));
        assertEquals("IL", text(profile, R.id.state));
        assertEquals("62704", text(profile, R.id.zip));
        assertEquals("2175550111", text(profile, R.id.phone));
        assertEquals("2175550112", text(profile, R.id.mobile));
        assertEquals("john@mail.test", text(profile, R.id.email));
        // The back arrow is the Toolbar's navigation button, and tapping it finishes the profile
        // screen.
        tapToolbarButton(profile);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void pharmacyNameOpensTheStoreProfile() {
        Menu_Activity menu = signIn();
        // The menu shows the name saved by choosePharmacy; the store profile also shows fax, email
        // and registry numbers that store_details does not hold.
        assertEquals("Greenway Pharmacy", text(menu, R.id.pharmacy_name));
        click(menu, R.id.pharmacy_name);
        Store_profile_activity store = next(menu, Store_profile_activity.class);
        assertEquals("Greenway Pharmacy", text(store, R.id.store_name));
        assertEquals("12 Main Street", text(store, R.id.store_street));
        assertEquals("Springfield", text(store, R.id.store_city));
        assertEquals("IL", text(store, R.id.store_state));
        assertEquals("62701", text(store, R.id.store_zip));
        assertEquals("2175550100", text(store, R.id.store_phone));
        assertEquals("2175550101", text(store, R.id.store_fax));
        assertEquals("greenway@pharmacy.test", text(store, R.id.store_email));
        assertEquals("1234567890", text(store, R.id.store_npi));
        assertEquals("1234567", text(store, R.id.store_ncpdp));
        assertEquals("AG1234567", text(store, R.id.store_dea));
        tapToolbarButton(store);
        assertTrue(store.isFinishing());
    }

    @Test
    public void locationHandsTheAddressToTheMapApp() {
        Menu_Activity menu = signIn();
        click(menu, R.id.my_location_map);
        Track_Location_Map map = next(menu, Track_Location_Map.class);
        assertEquals("Greenway Pharmacy", text(map, R.id.pharmacy_name));
        // Street, city, state and zip are joined into one line, and the same line goes into a geo
        // URI with 0,0 as coordinates and the address as the q query.
        assertEquals("12 Main Street, Springfield, IL 62701", text(map, R.id.pharmacy_address));
        click(map, R.id.open_map);
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("geo", intent.getData().getScheme());
        assertEquals("0,0?q=12 Main Street, Springfield, IL 62701", intent.getData().getSchemeSpecificPart());
        tapToolbarButton(map);
        assertTrue(map.isFinishing());
    }

    @Test
    public void ordersListThePlacedOrderNewestFirst() throws Exception {
        Menu_Activity menu = signIn();
        // the calls Review makes for a refill checkout
        int orderId = post("InsertMasterOrder", "objOrder", new JSONObject().put("StoreID", 1).put("PatientID", 1001)
                .put("TotalAmount", 0).put("Comments", "Leave at door").put("Deliverystatus", "Delivery"));
        // One detail is posted per prescription, two in all, which the order row counts as "2
        // items"; TotalAmount 0 shows as "$0.00".
        for (int rxId : new int[]{5001, 5002}) {
            post("InsertOrderDetails", "objOrderDetails", new JSONObject().put("StoreID", 1).put("OrderID", orderId)
                    .put("OrderItemID", rxId).put("OrderQty", 0).put("IsOTC", 0));
        }

        click(menu, R.id.my_order);
        My_Order_Activity orders = next(menu, My_Order_Activity.class);
        RecyclerView list = loadedList(orders, R.id.order_list);
        assertEquals(View.GONE, orders.findViewById(R.id.not_found).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // The new order, placed today, comes first and order 7001 from twelve days back second, so
        // the list is newest first.
        assertEquals("Order #" + orderId, rowText(list, 0, R.id.order_id));
        assertEquals(daysAgo(0, "MMM dd, yyyy"), rowText(list, 0, R.id.order_date));
        assertEquals("$0.00", rowText(list, 0, R.id.order_total));
        assertEquals("Delivery", rowText(list, 0, R.id.delivery_type));
        assertEquals("2 items", rowText(list, 0, R.id.item_count));
        assertEquals("Order #7001", rowText(list, 1, R.id.order_id));
        assertEquals(daysAgo(12, "MMM dd, yyyy"), rowText(list, 1, R.id.order_date));
        assertEquals("$11.48", rowText(list, 1, R.id.order_total));
        assertEquals("Pickup", rowText(list, 1, R.id.delivery_type));
        tapToolbarButton(orders);
        assertTrue(orders.isFinishing());
    }

    @Test
    public void drugHistoryListsTheLastYearsPrescriptions() {
        Menu_Activity menu = signIn();
        click(menu, R.id.drug_history);
        Drug_history_activity history = next(menu, Drug_history_activity.class);
        RecyclerView list = loadedList(history, R.id.history_list);
        assertEquals(View.GONE, history.findViewById(R.id.not_found).getVisibility());
        // Four prescriptions are expected for this patient, newest first: row 0 is ten days back
        // and entry 3 two hundred days back.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Amoxicillin 500mg", rowText(list, 0, R.id.drug_name));
        assertEquals("600001", rowText(list, 0, R.id.rx_number));
        assertEquals("Dr. Emily Carter", rowText(list, 0, R.id.doctor_name));
        assertEquals(daysAgo(10, "MM/dd/yyyy"), rowText(list, 0, R.id.rx_date));
        assertEquals("30", rowText(list, 0, R.id.qty));
        assertEquals("2", rowText(list, 0, R.id.refills));
        assertEquals("$12.50", rowText(list, 0, R.id.patient_pay));
        // The activity's drugHistoryDetailses list is read directly for the oldest entry and for
        // fields the checked row views do not show, such as patient name and rxid.
        DrugHistoryDetails oldest = history.drugHistoryDetailses.get(3);
        assertEquals("Atorvastatin 20mg", oldest.getDrugName());
        assertEquals(daysAgo(200, "MM/dd/yyyy"), oldest.getRxDate());
        assertEquals("John A Smith", oldest.getPatientName());
        assertEquals(5004, oldest.getRxid());
        tapToolbarButton(history);
        assertTrue(history.isFinishing());
    }

    @Test
    public void emptyStatesForAPatientWithNoOrdersAndNoPrescriptionInAYear() throws Exception {
        // mary's only prescription moved to 400 days ago, outside the history's 365 days
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/service/pharmacy-data.json")), StandardCharsets.UTF_8));
        // The path is relative to the directory the tests run from, and only prescriptions with
        // PatientID 1002 are changed.
        JSONArray rx = data.getJSONArray("prescriptions");
        for (int i = 0; i < rx.length(); i++) {
            if (rx.getJSONObject(i).getInt("PatientID") == 1002) {
                rx.getJSONObject(i).put("day", -400);
            }
        }
        // The edited data goes to a temp file removed when the JVM exits.
        File file = File.createTempFile("pharmacy-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The running service is stopped and a new one started on a free port with pharmacy.data
        // pointing at the file; the property is cleared in finally, so no later start reads it
        // even if this one fails.
        service.stop();
        System.setProperty("pharmacy.data", file.getPath());
        try {
            service = PharmacyService.start(0);
        } finally {
            System.clearProperty("pharmacy.data");
        }
        // The new service listens on a different port from the one startService() stored, so
        // URLPATH and patient.service.url are pointed at it again; stopService() then stops this
        // new service.
        MainActivity.URLPATH = service.baseUrl();
        System.setProperty("patient.service.url", service.baseUrl());

        // This account is expected to have no orders, so the list is empty and not_found shows.
        Menu_Activity menu = signInAs("mary", "pass456");
        click(menu, R.id.my_order);
        My_Order_Activity orders = next(menu, My_Order_Activity.class);
        assertEquals(0, loadedList(orders, R.id.order_list).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, orders.findViewById(R.id.not_found).getVisibility());

        // The menu is still alive after opening orders, so the history screen is opened from it
        // directly.
        click(menu, R.id.drug_history);
        Drug_history_activity history = next(menu, Drug_history_activity.class);
        assertEquals(0, loadedList(history, R.id.history_list).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.not_found).getVisibility());
    }
}
