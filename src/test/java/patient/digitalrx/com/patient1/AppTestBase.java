package patient.digitalrx.com.patient1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import patient.digitalrx.stub.PharmacyService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in pharmacy service, started fresh on a free
 * port for each test. Volley answers on its own threads and delivers on the paused main looper, so
 * the tests idle the looper until what they wait for has happened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected PharmacyService service;

    @Before
    public void startService() throws Exception {
        MainActivity.addPatient = null;
        service = PharmacyService.start(0);
        System.setProperty("patient.service.url", service.baseUrl());
        MainActivity.URLPATH = service.baseUrl();
    }

    @After
    public void stopService() {
        service.stop();
        System.clearProperty("patient.service.url");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Saves the pharmacy in "store_details" as Select_Pharmacy_Activity does. */
    protected static void choosePharmacy(String storeId) {
        context().getSharedPreferences("store_details", Context.MODE_PRIVATE).edit()
                .putString("store_id", storeId)
                .putString("store_name", "Greenway Pharmacy")
                .putString("phone", "2175550100")
                .putString("address", "12 Main Street")
                .putString("city", "Springfield")
                .putString("state", "IL")
                .putString("zip", "62701")
                .commit();
    }

    /** Signs in as john through MainActivity and opens the Menu_Activity it starts. */
    protected Menu_Activity signIn() {
        choosePharmacy("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.login_username)).setText("john");
        ((EditText) main.findViewById(R.id.login_password)).setText("pass123");
        main.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> MainActivity.addPatient != null && main.isFinishing());
        return next(main, Menu_Activity.class);
    }

    /** Opens, through Robolectric, the activity that the given one started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Clicks a view found by id. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the last dialog shown, or null. */
    protected static String latestAlertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
