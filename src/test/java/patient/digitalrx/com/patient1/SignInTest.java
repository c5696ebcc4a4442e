/*
 * Robolectric tests of the sign-in screen and what it opens: searching for and selecting a
 * pharmacy, validation and error alerts on sign-in, the remembered login name, the forgot-password
 * screen and SendMail. Each test drives the activities through their views. Where the app answers
 * asynchronously, the test waits in idleUntil for the service's answer to land. Outcomes are read
 * from alerts, the store_details shared preferences, the static MainActivity.addPatient list and
 * the mails the service recorded. Some tests script failing answers on service, or point the app
 * at a closed port, to reach the error paths.
 */
package patient.digitalrx.com.patient1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose a pharmacy, sign in, remember the login name, forgot password, SendMail. */
public class SignInTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * listening before the test types or clicks.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Sets the text directly, without key events, so any listener that reacts only to typing is
     * not exercised.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void choosingAPharmacyFromTheSearchShowsItOnSignIn() {
        MainActivity main = start();
        click(main, R.id.t1);
        // Only peeked, so it stays queued for next(). The intent is kept because receiveResult at
        // the end must be given the exact intent main started.
        Intent toChoose = shadowOf(main).peekNextStartedActivity();
        Choose_Pharmacy_Activity choose = next(main, Choose_Pharmacy_Activity.class);
        click(choose, R.id.parent_layout); // no field has focus yet
        // a first search, left with Back, must not stay in the second one's list
        type(choose, R.id.zip_code, "60601");
        click(choose, R.id.search_btn);
        // getNext removes the first search's intent from the queue. The peek after the second
        // search then waits for a new start instead of seeing this old one at once.
        idleUntil(() -> shadowOf(choose).getNextStartedActivity() != null);
        type(choose, R.id.zip_code, "62701");
        click(choose, R.id.search_btn);
        idleUntil(() -> shadowOf(choose).peekNextStartedActivity() != null);
        Intent toSelect = shadowOf(choose).peekNextStartedActivity();
        Select_Pharmacy_Activity select = next(choose, Select_Pharmacy_Activity.class);
        // Runs pending main-looper work so the RecyclerView has bound its rows before
        // getChildAt(0) reads them.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) select.findViewById(R.id.pharmacy_list);
        // One item only: the 62701 result. A count of 2 would mean the 60601 search's pharmacy was
        // still in the list.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Greenway Pharmacy", ((TextView) row.findViewById(R.id.store_name)).getText().toString());
        assertEquals("12 Main Street", ((TextView) row.findViewById(R.id.street)).getText().toString());
        assertEquals("Springfield, IL - 62701", ((TextView) row.findViewById(R.id.city)).getText().toString());
        assertEquals("2175550100", ((TextView) row.findViewById(R.id.phone)).getText().toString());
        // Choosing the row should both save store_id "1" in store_details and finish the screen
        // with RESULT_OK. The next three asserts check each part.
        row.performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        SharedPreferences store = context().getSharedPreferences("store_details", Context.MODE_PRIVATE);
        assertEquals("1", store.getString("store_id", ""));

        // Results are handed back by hand, innermost first. select's OK goes to choose, which
        // should then finish, and choose's own result code goes on to main through the intent kept
        // at the start.
        shadowOf(choose).receiveResult(toSelect, Activity.RESULT_OK, null);
        assertTrue(choose.isFinishing());
        shadowOf(main).receiveResult(toChoose, shadowOf(choose).getResultCode(), null);
        assertEquals("Greenway Pharmacy", text(main, R.id.store_name));
        assertEquals("2175550100", text(main, R.id.phone));
        // The address is street and city text joined with ", ": "12 Main Street" + ", " +
        // "Springfield, IL - 62701".
        assertEquals("12 Main Street, Springfield, IL - 62701", text(main, R.id.address));
    }

    @Test
    public void pharmacySearchAlertsOnMissingZipAndNoMatch() {
        // Built directly, without MainActivity, since only the search screen's alerts are tested.
        Choose_Pharmacy_Activity choose = Robolectric.buildActivity(Choose_Pharmacy_Activity.class).setup().get();
        // Two spaces must count as empty, so the zip is trimmed before the check.
        type(choose, R.id.zip_code, "  ");
        click(choose, R.id.search_btn);
        assertEquals("Please Enter Zip Code", latestAlertMessage());

        type(choose, R.id.zip_code, "99999");
        click(choose, R.id.search_btn);
        idleUntil(() -> "Please Provide Valid Information to Search your Pharmacy".equals(latestAlertMessage()));
        // A search with no match shows the alert and starts no Select screen.
        assertNull(shadowOf(choose).peekNextStartedActivity());
    }

    @Test
    public void signInOpensTheMenuWithPatientAndPharmacy() {
        Menu_Activity menu = signIn();
        // The middle initial is kept in the shown name: "John A Smith".
        assertEquals("1001", MainActivity.addPatient.get(0).getPatientID());
        assertEquals("John A Smith", text(menu, R.id.user_name));
        assertEquals("Greenway Pharmacy", text(menu, R.id.pharmacy_name));
        // an account that holds two patients keeps both
        MainActivity main = start();
        type(main, R.id.login_username, "mary");
        type(main, R.id.login_password, "pass456");
        click(main, R.id.btn_login);
        // A successful sign-in finishes MainActivity, so waiting for isFinishing waits for the
        // answer to be handled.
        idleUntil(main::isFinishing);
        assertEquals("Mary Jones", MainActivity.addPatient.get(0).getPatientName());
        // Both patients of mary's account are in addPatient, in index order 0 then 1.
        assertEquals("Lily Jones", MainActivity.addPatient.get(1).getPatientName());
    }

    @Test
    public void signInAlertsOnMissingUserIdPasswordOrPharmacy() {
        MainActivity main = start();
        // The checks run in order: user ID, then password, then pharmacy. Each click reports only
        // the first field still missing.
        click(main, R.id.btn_login);
        assertEquals("User ID is empty!", latestAlertMessage());
        type(main, R.id.login_username, "john");
        click(main, R.id.btn_login);
        assertEquals("Password is empty!", latestAlertMessage());
        type(main, R.id.login_password, "pass123");
        click(main, R.id.btn_login);
        assertEquals("Please Select your Pharmacy, through Choose Pharmacy Option", latestAlertMessage());
        // After the last alert no screen was started and addPatient is still null, so the failed
        // checks stopped sign-in before it set a patient list.
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertNull(MainActivity.addPatient);
    }

    @Test
    public void signInAlertsOnWrongPasswordAndUnreachableService() throws Exception {
        // With a pharmacy saved, the checks pass and each click below reaches the service.
        choosePharmacy("1");
        MainActivity main = start();
        type(main, R.id.login_username, "john");
        type(main, R.id.login_password, "wrong");
        click(main, R.id.btn_login);
        idleUntil(() -> "Please provide valid information to Sign In".equals(latestAlertMessage()));
        // After a failed sign-in the progress indicator is hidden again and the screen stays open.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progress).getVisibility());
        assertFalse(main.isFinishing());
        // the whole password is sent, '#' included
        ShadowDialog.getLatestDialog().dismiss();
        // If the password were cut at '#', which starts a URL fragment, only "pass123", the right
        // password, would be sent and sign-in would succeed. The alert shows "pass123#1" arrived
        // whole.
        type(main, R.id.login_password, "pass123#1");
        click(main, R.id.btn_login);
        idleUntil(() -> "Please provide valid information to Sign In".equals(latestAlertMessage()));
        assertFalse(main.isFinishing());
        // a refused (401) answer is not retried for ever
        ShadowDialog.getLatestDialog().dismiss();
        // The next PatientDetails request answers 401 with no delay. The correct password is then
        // typed, so only the scripted refusal can make this attempt fail.
        service.script("PatientDetails", 401, 0);
        type(main, R.id.login_password, "pass123");
        click(main, R.id.btn_login);
        idleUntil(() -> "please check your internet connection".equals(latestAlertMessage()));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progress).getVisibility());
        assertFalse(main.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so connecting to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Set before the new MainActivity is built, so that instance's requests go to the closed
        // port.
        System.setProperty("patient.service.url", "http://127.0.0.1:" + closedPort + "/");
        MainActivity offline = start();
        type(offline, R.id.login_username, "john");
        type(offline, R.id.login_password, "pass123");
        click(offline, R.id.btn_login);
        idleUntil(() -> "please check your internet connection".equals(latestAlertMessage()));
        assertEquals(View.INVISIBLE, offline.findViewById(R.id.progress).getVisibility());
        // addPatient was never set, since every sign-in attempt in this test failed.
        assertNull(MainActivity.addPatient);
    }

    @Test
    public void rememberedLoginNameIsShownOnTheNextStart() {
        MainActivity first = start();
        type(first, R.id.login_username, "john");
        // The name is typed before the switch is clicked, so the switch has a name to remember.
        click(first, R.id.login_switch);

        MainActivity again = start();
        // A fresh MainActivity shows the saved name and the switch turned on.
        assertEquals("john", text(again, R.id.login_username));
        assertTrue(((Switch) again.findViewById(R.id.login_switch)).isChecked());
    }

    @Test
    public void forgotPasswordSaysToCallThePharmacyOrToChooseOne() {
        MainActivity main = start();
        // No pharmacy is saved yet, so the screen asks the user to choose one and hides the phone
        // field (GONE, taking no space).
        click(main, R.id.login_forgotPassword);
        Forgot_password_Activity none = next(main, Forgot_password_Activity.class);
        assertTrue(text(none, R.id.message).contains("Please Select your Pharmacy"));
        assertEquals(View.GONE, none.findViewById(R.id.phone).getVisibility());
        click(none, R.id.close);
        assertTrue(none.isFinishing());

        // The same main is reused after a pharmacy is saved. The new forgot-password screen shows
        // the saved store's name and phone.
        choosePharmacy("1");
        click(main, R.id.login_forgotPassword);
        Forgot_password_Activity forgot = next(main, Forgot_password_Activity.class);
        assertTrue(text(forgot, R.id.message).contains("call your pharmacy"));
        assertEquals("Greenway Pharmacy", text(forgot, R.id.store_name));
        assertEquals("2175550100", text(forgot, R.id.phone));
    }

    @Test
    public void sendMailPostsTheMailToUpdateMailStatus() throws Exception {
        MainActivity main = start();
        // SendMail is given the activity, the recipient, the subject and the body, in that order.
        new SendMail(main, "alerts@company.example", "Patient Android App - New User",
                "User Device Model: test").execute();
        // Waits until exactly one mail has reached UpdateMailStatus, then checks that each
        // argument arrived under its own JSON key.
        idleUntil(() -> service.sentMails().size() == 1);
        JSONObject mail = service.sentMails().get(0);
        assertEquals("alerts@company.example", mail.getString("CustomerMail"));
        assertEquals("Patient Android App - New User", mail.getString("subject"));
        assertEquals("User Device Model: test", mail.getString("MailDetails"));
    }
}
