/*
 * Drives the appointment screens end to end: each test signs in through the base class, opens the
 * appointments screen from the menu, and checks the upcoming list, the create form, the details
 * screen with its cancel action, and the past list against what the pharmacy service started for
 * the test returns. The screen replaces the upcoming list's adapter after each response, so the
 * helpers wait for a new adapter rather than for any adapter. Keeping the ActivityController, not
 * just the activity, lets a test pause and resume the screen to make it load again.
 */
package patient.digitalrx.com.patient1;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Upcoming appointments, creating, details and cancelling, past appointments. */
public class AppointmentTest extends AppTestBase {

    /** Signs in and opens the appointments screen from the menu's appointment control. */
    private ActivityController<Appointment_Activity> openAppointments() {
        // Builds the screen from the menu's intent directly instead of through next(), so the
        // caller gets the ActivityController and can later pause, resume or destroy the screen.
        Menu_Activity menu = signIn();
        click(menu, R.id.appointment);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Appointment_Activity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Appointment_Activity.class, intent).setup();
    }

    /** The upcoming list's adapter once a response other than `old` has been shown. */
    private static ListAdapter upcoming(Appointment_Activity screen, ListAdapter old) {
        ListView list = (ListView) screen.findViewById(R.id.upCom);
        // Waits for an adapter that is not the same object as old; passing null accepts the first
        // adapter set, while passing the current adapter waits for a reload.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter() != old);
        return list.getAdapter();
    }

    /** Leaves the screen and comes back to it, as when a screen opened from it closes. */
    private static ListAdapter returnTo(ActivityController<Appointment_Activity> screen) {
        ListAdapter old = ((ListView) screen.get().findViewById(R.id.upCom)).getAdapter();
        // Pausing then resuming runs the load the upcoming list does on resume, which is how the
        // screen catches up after a screen opened from it closes.
        screen.pause().resume();
        return upcoming(screen.get(), old);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void appointmentScreenHoldsTheUpcomingListAndOpensCreateAndPast() {
        Appointment_Activity screen = openAppointments().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.appointment_frame) instanceof Pendind_Appoinment_Fragment);

        click(screen, R.id.create_appointment);
        assertEquals(Create_Appointment.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(screen, R.id.past_appointment);
        assertEquals(Appointment_Past_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Selecting the home menu item is expected to finish this screen, the same back behaviour
        // the mail and details screens are checked for.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void upcomingListLoadsOnResumeAndARowOpensItsDetails() {
        Appointment_Activity screen = openAppointments().get();
        // With null as old the first adapter is taken; the service is expected to return a single
        // upcoming appointment for this patient, its 15-minute duration shown as "(15 Mins)".
        ListAdapter rows = upcoming(screen, null);
        assertEquals(1, rows.getCount());
        // getView with no convert view and no parent builds the row on its own, which is enough to
        // read its TextViews.
        View row = rows.getView(0, null, null);
        assertEquals("Flu shot", rowText(row, R.id.text));
        assertEquals("(15 Mins)", rowText(row, R.id.sendos));
        assertEquals("10:30", rowText(row, R.id.hours));
        assertEquals("John A Smith (You)", rowText(row, R.id.you));
        assertEquals("Greenway Pharmacy", rowText(row, R.id.store));

        row.performClick();
        // A row click starts the details screen with the row's reason, its id 1 and the detail
        // extra set to "no".
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Appointment_Details_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Flu shot", intent.getStringExtra("reason"));
        assertEquals("no", intent.getStringExtra("detail"));
        assertEquals(1, intent.getIntExtra("id", 0));
    }

    @Test
    public void anAnswerArrivingAfterTheScreenWasLeftIsDropped() {
        // Scripts the service's answer to GetAppointmentsBYPatietnID for this test; the screen is
        // then built and destroyed at once.
        service.script("GetAppointmentsBYPatietnID", 200, 1000);
        openAppointments().pause().stop().destroy();
        // Idling the main looper for two seconds delivers any answer to the destroyed screen; the
        // test has no assertion and passes as long as that delivery throws nothing.
        long answered = System.currentTimeMillis() + 2000;
        idleUntil(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void createChecksReasonThenDateThenDuration() {
        Appointment_Activity screen = openAppointments().get();
        click(screen, R.id.create_appointment);
        Create_Appointment create = next(screen, Create_Appointment.class);

        // The form checks its fields in a fixed order and shows one alert per send: with all
        // fields empty the reason is reported, then each field filled moves the alert on to the
        // next, and while any is missing the screen stays open.
        click(create, R.id.com_send);
        assertEquals("Reason is empty!", latestAlertMessage());
        ((EditText) create.findViewById(R.id.com_subject)).setText("Vaccination");
        click(create, R.id.com_send);
        assertEquals("Date is empty!", latestAlertMessage());
        ((EditText) create.findViewById(R.id.date)).setText("June 01, 2030 11:00 AM");
        click(create, R.id.com_send);
        assertEquals("Duration is empty!", latestAlertMessage());
        assertFalse(create.isFinishing());
    }

    @Test
    public void createPicksDateAndTimeAndTheNewAppointmentIsListed() {
        ActivityController<Appointment_Activity> screen = openAppointments();
        upcoming(screen.get(), null);
        click(screen.get(), R.id.create_appointment);
        Create_Appointment create = next(screen.get(), Create_Appointment.class);
        assertEquals("John A Smith (You)", text(create, R.id.com_from));
        assertEquals("Greenway Pharmacy", text(create, R.id.com_to));

        // A date five days ahead puts the new appointment among the upcoming ones the list is
        // later checked for.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 5);
        click(create, R.id.date);
        // Clicking the date field opens one dialog holding both a date picker and a time picker;
        // its positive button writes the choice into the field.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.findViewById(R.id.time_picker)).setHour(16);
        ((TimePicker) picker.findViewById(R.id.time_picker)).setMinute(5);
        ((android.app.AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Hour 16, minute 5 is expected as "04:05 PM" after the long month date, e.g. a first of
        // June 2030 would read "June 01, 2030 04:05 PM".
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy").format(day.getTime()) + " 04:05 PM", text(create, R.id.date));

        ((EditText) create.findViewById(R.id.com_subject)).setText("Vaccination");
        ((EditText) create.findViewById(R.id.duration)).setText("20");
        click(create, R.id.com_send);
        // The form finishes after a successful send; idleUntil keeps delivering responses to the
        // main looper until it does.
        idleUntil(create::isFinishing);

        // After the return the existing appointment stays at index 0 and the new one is expected
        // at index 1, with 16:05 shown as "04:05" and the date in the short month form, such as
        // "Jun 01, 2030".
        ListAdapter rows = returnTo(screen);
        assertEquals(2, rows.getCount());
        View row = rows.getView(1, null, null);
        assertEquals("Vaccination", rowText(row, R.id.text));
        assertEquals("(20 Mins)", rowText(row, R.id.sendos));
        assertEquals("04:05", rowText(row, R.id.hours));
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(day.getTime()), rowText(row, R.id.date));
    }

    @Test
    public void detailsShowTheAppointmentAndCancelRemovesIt() {
        ActivityController<Appointment_Activity> screen = openAppointments();
        // The details screen is started from the first upcoming row while the controller is kept,
        // so the list can be reloaded after cancelling.
        upcoming(screen.get(), null).getView(0, null, null).performClick();
        Appointment_Details_Activity details = next(screen.get(), Appointment_Details_Activity.class);
        assertEquals("Flu shot", text(details, R.id.reason));
        assertEquals("15 Mins", text(details, R.id.duration));
        // The date part depends on the service's data, so only the fixed time ending is compared.
        assertTrue(text(details, R.id.date).endsWith(" 10:30 AM"));
        assertEquals("Greenway Pharmacy", text(details, R.id.address1));
        assertEquals("12 Main Street", text(details, R.id.address2));
        // City, state and zip saved in store_details by choosePharmacy are joined as "City, ST -
        // zip".
        assertEquals("Springfield, IL - 62701", text(details, R.id.address3));
        assertEquals("John A Smith (You)", text(details, R.id.you));
        // The action control is visible for an upcoming appointment; the past-list test expects it
        // invisible.
        assertEquals(View.VISIBLE, details.findViewById(R.id.create_mail).getVisibility());

        click(details, R.id.create_mail);
        // The control opens a support AlertDialog with a list whose first item is the cancel
        // entry; performItemClick at position 0 selects it as a tap would.
        ListView sheet = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Cancel Appointment", sheet.getAdapter().getItem(0).toString());
        sheet.performItemClick(sheet.getAdapter().getView(0, null, sheet), 0, 0);
        idleUntil(details::isFinishing);

        // After cancelling, the reloaded upcoming list is expected to be empty, the one
        // appointment having been removed on the service.
        assertEquals(0, returnTo(screen).getCount());
    }

    @Test
    public void pastListsOldAppointmentsReadOnly() {
        Appointment_Activity screen = openAppointments().get();
        click(screen, R.id.past_appointment);
        Appointment_Past_Activity past = next(screen, Appointment_Past_Activity.class);
        ListView list = (ListView) past.findViewById(R.id.past_list);
        // The past screen starts its own load, so the test waits for its first adapter; with one
        // old appointment the not-found view stays hidden.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, past.findViewById(R.id.upcoming_not_found).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Blood pressure check", rowText(row, R.id.text));

        row.performClick();
        Appointment_Details_Activity details = next(past, Appointment_Details_Activity.class);
        assertEquals("Blood pressure check", text(details, R.id.reason));
        assertEquals(View.INVISIBLE, details.findViewById(R.id.create_mail).getVisibility());
    }

    @Test
    public void pastShowsNotFoundWhenThereAreNone() {
        // Signs in by hand as the second test account because signIn() always uses the first,
        // whose data has a past appointment.
        choosePharmacy("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.login_username)).setText("mary");
        ((EditText) main.findViewById(R.id.login_password)).setText("pass456");
        main.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> MainActivity.addPatient != null && main.isFinishing());

        // The past screen is built with no intent extras, relying on the signed-in state left by
        // the login above.
        Appointment_Past_Activity past = Robolectric.buildActivity(Appointment_Past_Activity.class).setup().get();
        ListView list = (ListView) past.findViewById(R.id.past_list);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, past.findViewById(R.id.upcoming_not_found).getVisibility());
    }
}
