/*
 * Robolectric tests that drive the reminder screens from sign-in to the pending and history lists,
 * then check what the app left behind: the alarm database, the alarms recorded by the shadow
 * AlarmManager, posted notifications, badge broadcasts and the JSON the test web service returns.
 * The helpers link each scheduled alarm to its database row through the "timer:<id>" data on its
 * PendingIntent, so scheduled(id) finds a row's alarm or returns null once it is cancelled. Loads
 * finish on later looper turns, so tests wait for a progress bar to turn GONE before asserting.
 * Dialogs are driven by idling the main looper and reading ShadowDialog's latest dialog. Static
 * fields such as MainActivity.addPatient and Reminder_Activity.originalList carry state between
 * screens.
 */
package patient.digitalrx.com.patient1;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import patient.digitalrx.com.patient1.Alaram.Alaram_Detail_List;
import patient.digitalrx.com.patient1.Alaram.Alaram_Receiver;
import patient.digitalrx.com.patient1.Alarm_Data.Alarm_DBHelper;
import patient.digitalrx.com.patient1.Alarm_Data.Pending_DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Manual and automatic reminders, their alarms, the pending list and the history. */
public class ReminderTest extends AppTestBase {

    /**
     * Robolectric's shadow records alarms instead of arming them, so tests can list, peek at and
     * fire them by hand.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * A new helper on each call reads the rows the app itself wrote, so every assertion sees the
     * current table.
     */
    private static Alarm_DBHelper alarmDb() {
        return new Alarm_DBHelper(context());
    }

    /** The id in an alarm's "timer:<id>" data. */
    private static int alarmId(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The PendingIntent's saved Intent holds data such as "timer:900"; its scheme-specific
        // part is "900", parsed to 900. Data that is not a number throws NumberFormatException.
        return Integer.parseInt(shadowOf(alarm.operation).getSavedIntent().getData().getSchemeSpecificPart());
    }

    /**
     * Linear scan that returns the first match. Null means no alarm carries the id, which the
     * tests take as proof that the alarm was cancelled or never set.
     */
    private static ShadowAlarmManager.ScheduledAlarm scheduled(int id) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            if (alarmId(a) == id) return a;
        }
        return null;
    }

    /** Schedules an alarm and its row as the app does, for a reminder group the app will drop. */
    private static void storeAlarm(int id, int sameid, String isAutomatic) {
        // The sameid argument groups rows into one reminder, and isAutomatic is the mark that
        // getIsAuto_Reminder filters on ("yes" for automatic, "no" for manual).
        alarmDb().insertContact(id, sameid, "Old", "", "1-1-2020", "2-1-2020", "08:00", "Every Day", "1", "1001",
                "01/01/2020 08:00:00 AM", isAutomatic);
        // Request code and data both come from the id, which lets alarmId and scheduled find this
        // alarm, and lets the app cancel it with an equal PendingIntent.
        Intent intent = new Intent(context(), Alaram_Receiver.class).setData(Uri.parse("timer:" + id));
        ((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, 4102444800000L,
                PendingIntent.getBroadcast(context(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** Waits until the menu has set up the automatic reminders. */
    private static Menu_Activity ready(final Menu_Activity menu) {
        // Callers must wait here before reading alarms or the automatic list, or the assertions
        // would race the menu's setup.
        idleUntil(() -> menu.progressBar.getVisibility() == View.GONE);
        return menu;
    }

    /**
     * The intent is handed to MainActivity so that a notification tap's extras can pass through
     * sign-in. Pharmacy "1" must be chosen before the login screen is built.
     */
    private Menu_Activity signInAs(String user, String password, Intent intent) {
        choosePharmacy("1");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((EditText) main.findViewById(R.id.login_username)).setText(user);
        ((EditText) main.findViewById(R.id.login_password)).setText(password);
        main.findViewById(R.id.btn_login).performClick();
        // Login is complete only when the patient is stored in the static field and MainActivity
        // finishes to hand over to the menu.
        idleUntil(() -> MainActivity.addPatient != null && main.isFinishing());
        // next takes the menu that MainActivity started, and ready waits for its
        // automatic-reminder setup.
        return ready(next(main, Menu_Activity.class));
    }

    /**
     * Opens the reminder screen from the menu button and waits until its list has loaded.
     */
    private Reminder_Activity reminders(Menu_Activity menu) {
        click(menu, R.id.reminder);
        final Reminder_Activity r = next(menu, Reminder_Activity.class);
        idleUntil(() -> r.progressBar.getVisibility() == View.GONE);
        return r;
    }

    /** Picks an entry by its title in the list dialog shown last (action sheet or picker). */
    private static void choose(String title) {
        // Idling first lets the click that opened the sheet actually show it.
        shadowOf(Looper.getMainLooper()).idle();
        // The sheets are support-library AlertDialogs; a framework dialog here would throw
        // ClassCastException.
        ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches the adapter item's toString exactly, so the title must be spelled as shown.
            if (title.equals(list.getAdapter().getItem(i).toString())) {
                // Position and id are both i; no row view is needed for the click listener.
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An absent title fails the test rather than silently picking nothing.
        throw new AssertionError("no entry " + title);
    }

    private static View row(RecyclerView list, int i) {
        // A fresh holder of view type 0 is bound off-screen, so rows are read without layout. This
        // suits adapters with one row layout only.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static View row(ListView list, int i) {
        // Passing null as the convertView inflates a new row on each call, so a row fetched after
        // a reload reflects the new data.
        return list.getAdapter().getView(i, null, list);
    }
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Sets the date in the date dialog shown last and presses Done. */
    private static void pickDate(Calendar day) {
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_picker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Setting the picker alone changes nothing in the app; pressing Done is what delivers the
        // date.
        pressDone();
    }

    /**
     * Unlike choose, these pickers are framework AlertDialogs. The idle lets the button's listener
     * finish its posted work.
     */
    private static void pressDone() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The count that the last broadcast, a launcher badge update, carries. */
    private static int lastBadge() {
        // Robolectric keeps every broadcast in the order it was sent, so the last one is the
        // newest badge update.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Checking the action makes an unrelated last broadcast fail here instead of yielding a
        // wrong count.
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", sent.get(sent.size() - 1).getAction());
        // -1 shows a badge broadcast that carried no count.
        return sent.get(sent.size() - 1).getIntExtra("badge_count", -1);
    }

    private JSONArray get(String path) throws Exception {
        try (InputStream in = new URL(service.baseUrl() + path).openStream()) {
            // The "\\A" delimiter matches only the start of input, so next() returns the whole
            // body as one token. An empty body throws NoSuchElementException.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            JSONObject o = new JSONObject(body);
            // Service replies wrap their array in an object with one key, so the first key is the
            // array's key.
            return o.getJSONArray(o.keys().next());
        }
    }

    @Test
    public void alarmPostsNotificationAndTapLeadsToPendingList() {
        // Signing in schedules the automatic reminders; the earliest alarm is peeked and its row
        // is kept as the expected values.
        ready(signIn());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        int id = alarmId(alarm);
        Alaram_Detail_List stored = alarmDb().getDataSingle(id).get(0);

        // Firing sends the alarm's broadcast to the receiver, and the idle runs it.
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before the notification can be posted on it.
        assertNotNull(nm.getNotificationChannel("reminders"));
        // The notification is posted under the alarm's own id, so it is looked up by that id.
        Notification n = shadowOf(nm).getNotification(id);
        assertEquals(stored.getTitle(), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(stored.getSubject(), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Firing copies the row into the pending table, keeping its id, group and live time.
        List<Alaram_Detail_List> pending = new Pending_DBHelper(context()).getAllCotacts();
        assertEquals(1, pending.size());
        assertEquals(id, pending.get(0).getId());
        assertEquals(stored.getSameid(), pending.get(0).getSameid());
        assertEquals(stored.getLiveTime(), pending.get(0).getLiveTime());
        // The badge count equals the number of pending rows, here 1.
        assertEquals(1, lastBadge());
        // an alarm whose row is gone posts nothing
        new Alaram_Receiver().onReceive(context(), new Intent().setData(Uri.parse("timer:" + (id + 1000))));
        assertEquals(1, new Pending_DBHelper(context()).getAllCotacts().size());

        // The tap, with the app signed out: sign in again, then the reminders and the pending list.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The tap's "notify" extra of "yes" sends the menu on toward the pending list after
        // sign-in.
        assertEquals("yes", tap.getStringExtra("notify"));
        // Clearing the static patient makes the menu behave as signed out and send the user to
        // login.
        MainActivity.addPatient = null;
        Menu_Activity signedOut = Robolectric.buildActivity(Menu_Activity.class, tap).setup().get();
        Intent toLogin = shadowOf(signedOut).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toLogin.getComponent().getClassName());
        // Signing in with the login intent carries the tap's extras into the new menu.
        final Menu_Activity menu = signInAs("john", "pass123", toLogin);
        // The menu moves on by itself, so the wait is for its next started activity instead of a
        // click.
        idleUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Reminder_Activity reminders = next(menu, Reminder_Activity.class);
        // The reminder screen goes straight on to the pending list, which shows the one fired
        // reminder.
        Pending_Reminders_Activity list = next(reminders, Pending_Reminders_Activity.class);
        assertEquals(1, list.pendingListView.getAdapter().getCount());
        assertEquals(stored.getTitle(), text(row(list.pendingListView, 0), R.id.title));
    }

    @Test
    public void remindersListAndTheirSheets() {
        // Group 1 is the manual reminder numbered 1 that the service returns, so cancelling that
        // reminder must also drop alarm 900.
        Menu_Activity menu = ready(signIn());
        storeAlarm(900, 1, "no");
        Reminder_Activity r = reminders(menu);
        // One manual reminder ("Vitamin D") and two automatic ones come from the service.
        assertEquals(1, r.reminder_recyler.getAdapter().getItemCount());
        View manual = row(r.reminder_recyler, 0);
        assertEquals("Vitamin D", text(manual, R.id.title));
        assertEquals("Every Day", text(manual, R.id.status));
        assertEquals(2, r.automatic_reminder_listview.getAdapter().getItemCount());
        assertEquals("8AM, 8PM", text(row(r.automatic_reminder_listview, 0), R.id.time));
        assertEquals(View.GONE, r.not_found.getVisibility());

        // Each entry of the add sheet is opened in turn and must start its own screen.
        String[] screens = {"Add Reminder", "Pending Reminders", "Reminder History"};
        Class<?>[] opened = {Add_Reminders.class, Pending_Reminders_Activity.class, Reminder_History_Activity.class};
        for (int i = 0; i < 3; i++) {
            // The sheet closes after each choice, so it is opened again on every pass.
            click(r, R.id.add_reminder);
            choose(screens[i]);
            // getNextStartedActivity consumes the start, so each pass checks only the screen
            // opened by its own choice.
            assertEquals(opened[i].getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        }

        // The off-screen row keeps the click listener bound to it, so it can be clicked
        // repeatedly.
        manual.performClick();
        choose("View");
        assertEquals("Take with breakfast", latestAlertMessage());
        manual.performClick();
        choose("Edit Reminder");
        Intent edit = shadowOf(r).getNextStartedActivity();
        assertEquals(Add_Reminders.class.getName(), edit.getComponent().getClassName());
        // A num of 1 and remin set to true open the add screen in edit mode for reminder 1.
        assertEquals(1, edit.getIntExtra("num", 0));
        assertTrue(edit.getBooleanExtra("remin", false));

        manual.performClick();
        choose("Cancel Reminder");
        // Cancelling sends a request and reloads, and the wait lasts until the reloaded manual
        // list is empty.
        idleUntil(() -> r.progressBar.getVisibility() == View.GONE && Reminder_Activity.originalList.isEmpty());
        assertNull(scheduled(900));
        assertTrue(alarmDb().getAllSameNotifyID(1).isEmpty());
        // not_found stays hidden even with no manual reminders left, while the two automatic ones
        // remain.
        assertEquals(View.GONE, r.not_found.getVisibility());
    }

    @Test
    public void addReminderByIntervalThenEditToWeekdays() throws Exception {
        Reminder_Activity r = reminders(ready(signIn()));
        click(r, R.id.add_reminder);
        choose("Add Reminder");
        final Add_Reminders add = next(r, Add_Reminders.class);
        // A new reminder defaults to repeating every day.
        assertEquals("Every Day", text(add, R.id.repeat_picker));
        ((EditText) add.findViewById(R.id.add_reminder_title)).setText("Iron");
        ((EditText) add.findViewById(R.id.add_reminder_sub)).setText("After lunch");
        // Starting tomorrow keeps every expected alarm in the future.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        click(add, R.id.date_picker);
        pickDate(day);
        // Matches the date part of a row's live time.
        SimpleDateFormat live = new SimpleDateFormat("MM/dd/yyyy");
        Set<String> expected = new HashSet<>();
        // With start T the loop collects T, T+3 and T+6; the last step adds 0, so day ends on T+6
        // and becomes the end date.
        for (int i = 0; i < 3; i++) {
            expected.add(live.format(day.getTime()) + " 09:30");
            day.add(Calendar.DATE, i < 2 ? 3 : 0);
        }
        click(add, R.id.end_date_picker);
        pickDate(day);
        click(add, R.id.time_picker);
        TimePicker tp = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.time_picker);
        // 09:30 is entered on a 24-hour picker, and the same "09:30" appears in each expected live
        // time.
        tp.setHour(9);
        tp.setMinute(30);
        pressDone();
        click(add, R.id.repeat_picker);
        choose("Every 3 Days");
        click(add, R.id.com_send);
        // The screen finishes only after the save succeeds, so rows and alarms exist past this
        // wait.
        idleUntil(add::isFinishing);

        ArrayList<Alaram_Detail_List> rows = alarmDb().getIsAuto_Reminder("no");
        assertEquals(3, rows.size());
        int group = rows.get(0).getSameid();
        Set<String> times = new HashSet<>();
        List<Integer> oldIds = new ArrayList<>();
        for (Alaram_Detail_List a : rows) {
            assertEquals(group, a.getSameid());
            assertEquals("Every 3 Days", a.getStatus());
            assertNotNull(scheduled(a.getId()));
            // The first 16 characters hold the date and the hours and minutes.
            times.add(a.getLiveTime().substring(0, 16)); // the seconds are those of the moment of saving
            oldIds.add(a.getId());
        }
        assertEquals(expected, times);

        // Back in the list, the new reminder is there; editing it to Mondays replaces its alarms.
        shadowOf(r).callOnActivityResult(1, Activity.RESULT_OK, null);
        idleUntil(() -> r.progressBar.getVisibility() == View.GONE && Reminder_Activity.originalList.size() == 2);
        row(r.reminder_recyler, 1).performClick();
        choose("Edit Reminder");
        final Add_Reminders edit = next(r, Add_Reminders.class);
        assertEquals("Iron", text(edit, R.id.add_reminder_title));
        assertEquals("Every 3 Days", text(edit, R.id.repeat_picker));
        // Weekly selects all seven days; the clicks below deselect all but Monday.
        click(edit, R.id.weekly);
        for (int id : new int[]{R.id.re_sun, R.id.re_tue, R.id.re_wed, R.id.re_thu, R.id.re_fri, R.id.re_sat}) {
            click(edit, id);
        }
        click(edit, R.id.com_send);
        idleUntil(edit::isFinishing);

        // Saving the edit cancels every alarm of the old interval schedule.
        for (int id : oldIds) assertNull(scheduled(id));
        rows = alarmDb().getAllSameNotifyID_for(group);
        assertEquals(1, rows.size()); // one Monday in the seven days
        assertEquals("Mon", rows.get(0).getStatus());
        assertNotNull(scheduled(rows.get(0).getId()));
        Calendar at = Calendar.getInstance();
        // The new alarm's trigger time must fall on a Monday.
        at.setTimeInMillis(scheduled(rows.get(0).getId()).triggerAtTime);
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        // Index 1 is the new reminder, because Vitamin D comes first, and the server stores its
        // weekday type.
        JSONArray server = get("GetManualReminderInfoByID/1/1001");
        assertEquals("Mon", server.getJSONObject(1).getString("ReminderType"));
    }

    @Test
    public void weekdayReminderStartingNextMonthAlarmsOnEveryChosenDay() {
        Reminder_Activity r = reminders(ready(signIn()));
        click(r, R.id.add_reminder);
        choose("Add Reminder");
        final Add_Reminders add = next(r, Add_Reminders.class);
        ((EditText) add.findViewById(R.id.add_reminder_title)).setText("Zinc");
        // The 1st of next month lies in its month's first week; today is most often in a later one.
        Calendar day = Calendar.getInstance();
        // Moving forward a month and then to its 1st lands in a month's first week.
        day.add(Calendar.MONTH, 1);
        day.set(Calendar.DATE, 1);
        click(add, R.id.date_picker);
        pickDate(day);
        SimpleDateFormat live = new SimpleDateFormat("MM/dd/yyyy");
        Set<String> expected = new HashSet<>();
        // Collects 21 consecutive days starting on the 1st; the final step adds 0, so day ends on
        // the 21st as the end date. Three full weeks include every weekday three times.
        for (int i = 0; i < 21; i++) {
            expected.add(live.format(day.getTime()) + " 08:00");
            day.add(Calendar.DATE, i < 20 ? 1 : 0);
        }
        click(add, R.id.end_date_picker);
        pickDate(day);
        click(add, R.id.time_picker);
        TimePicker tp = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.time_picker);
        tp.setHour(8);
        tp.setMinute(0);
        pressDone();
        click(add, R.id.weekly); // all seven days are selected
        click(add, R.id.com_send);
        idleUntil(add::isFinishing);

        Set<String> times = new HashSet<>();
        for (Alaram_Detail_List a : alarmDb().getIsAuto_Reminder("0")) { // weekday rows are marked "0"
            assertNotNull(scheduled(a.getId()));
            times.add(a.getLiveTime().substring(0, 16));
        }
        // containsAll: the end bound keeps the milliseconds of the moment of saving, so a day past
        // the end may be added when the clock ticks between the method's two Calendar.getInstance()
        assertTrue(times.containsAll(expected));
    }

    @Test
    public void openingTheMenuSchedulesAutomaticRemindersAndDropsUnlisted() {
        // Group 9999 is automatic but not among the patient's prescriptions, so opening the menu
        // must cancel alarm 900 and delete its rows.
        storeAlarm(900, 9999, "yes");
        ready(signIn());

        assertNull(scheduled(900));
        assertTrue(alarmDb().getAllSameNotifyID(9999).isEmpty());
        ArrayList<Alaram_Detail_List> rows = alarmDb().getIsAuto_Reminder("yes");
        // Each automatic row has an alarm and there are no others, so the two counts match.
        assertEquals(alarms().getScheduledAlarms().size(), rows.size());
        Set<String> amoxicillin = new HashSet<>();
        // The 12-hour pattern with an AM/PM marker is the format of a row's live time, so each
        // alarm's trigger time formats to exactly that text.
        SimpleDateFormat live = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        for (Alaram_Detail_List a : rows) {
            // Group 5002 has a single 10:00 dose; every other row must belong to 5001, whose times
            // together are 08:00 and 20:00.
            if (a.getSameid() == 5002) {
                assertEquals("10:00", a.getTime());
                assertTrue(a.getLiveTime().endsWith(" 10:00:00 AM"));
            } else {
                assertEquals(5001, a.getSameid());
                amoxicillin.add(a.getTime());
            }
            assertEquals(a.getLiveTime(), live.format(scheduled(a.getId()).triggerAtTime));
        }
        assertEquals(new HashSet<>(Arrays.asList("08:00", "20:00")), amoxicillin);
        assertFalse(alarmDb().getAllSameNotifyID(5002).isEmpty());

        // Opening the menu again schedules nothing more: both prescriptions are covered.
        ready(Robolectric.buildActivity(Menu_Activity.class,
                new Intent(context(), Menu_Activity.class).putExtra("notify", "no")).setup().get());
        // A second opening adds neither rows nor alarms.
        assertEquals(rows.size(), alarmDb().getIsAuto_Reminder("yes").size());
        assertEquals(rows.size(), alarms().getScheduledAlarms().size());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "es-rUS")
    public void automaticReminderTimesAreReadInASpanishLocaleToo() {
        // The Spanish (US) qualifier changes the default locale, so parsing of the service's times
        // that depends on the locale would show as wrong or missing entries.
        ready(signIn());
        Set<String> times = new HashSet<>();
        for (Alaram_Detail_List a : alarmDb().getIsAuto_Reminder("yes")) times.add(a.getSameid() + " " + a.getTime());
        assertEquals(new HashSet<>(Arrays.asList("5001 08:00", "5001 20:00", "5002 10:00")), times);
    }

    @Test
    public void pendingConfirmAndCancelReportAndClearRows() throws Exception {
        Menu_Activity menu = ready(signIn());
        // Two fired alarms give two pending rows.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        click(menu, R.id.reminder);
        final Pending_Reminders_Activity p = next(next(menu, Reminder_Activity.class), Pending_Reminders_Activity.class);
        assertEquals(2, p.pendingListView.getAdapter().getCount());
        // The server's history length before answering, to count the entries the answers add.
        int before = get("GetLastWeekReminderActivity/1/1001").length();

        // Pass 0 confirms and pass 1 cancels, both on row 0, since each answered row leaves the
        // list; left goes 1 then 0.
        for (int i = 0; i < 2; i++) {
            final int left = 1 - i;
            row(p.pendingListView, 0).findViewById(i == 0 ? R.id.confirm : R.id.cancel).performClick();
            idleUntil(() -> p.pendingListView.getAdapter().getCount() == left && p.progressBar.getVisibility() == View.GONE);
            // The pending table and the badge both drop by one per answer.
            assertEquals(left, new Pending_DBHelper(context()).numberOfRows());
            assertEquals(left, lastBadge());
        }

        JSONArray history = get("GetLastWeekReminderActivity/1/1001");
        assertEquals(before + 2, history.length());
        Set<String> answers = new HashSet<>();
        for (int i = 0; i < history.length(); i++) {
            JSONObject a = history.getJSONObject(i);
            // Only entries with an ID above 3 are read; across the two answers they must hold both
            // IsConfirm values, and neither is marked manual.
            if (a.getInt("ID") > 3) {
                answers.add(a.getString("IsConfirm"));
                assertEquals("0", a.getString("IsManualReminder"));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("0", "1")), answers);
    }

    @Test
    public void historyAnswerFlipsTheRow() {
        Reminder_Activity r = reminders(ready(signIn()));
        click(r, R.id.add_reminder);
        choose("Reminder History");
        final Reminder_History_Activity h = next(r, Reminder_History_Activity.class);
        idleUntil(() -> h.progrssBar.getVisibility() == View.GONE);
        assertEquals(2, h.pendingListView.getAdapter().getCount());
        // Picks the index of the entry whose IsConfirm is not "0": if entry 0 is "0" it takes 1,
        // otherwise 0.
        int confirmed = "0".equals(h.reminderHistoryDetailses_list.get(0).getIsConfirm()) ? 0 : 1;
        final String id = h.reminderHistoryDetailses_list.get(confirmed).getID();
        View row = row(h.pendingListView, confirmed);
        // An already confirmed row offers only cancel.
        assertFalse(row.findViewById(R.id.confirm).isEnabled());
        assertTrue(row.findViewById(R.id.cancel).isEnabled());

        final Object oldAdapter = h.pendingListView.getAdapter();
        // Scripts the service's answer to the next history load, so the reload stays out while the
        // list is laid out below.
        service.script("GetLastWeekReminderActivity", 200, 500);
        row.findViewById(R.id.cancel).performClick();
        // While the reload is out, the list lays out again over the emptied rows.
        idleUntil(() -> h.reminderHistoryDetailses_list.isEmpty());
        ListView list = h.pendingListView;
        // Growing the bottom by one pixel forces a real layout pass instead of a skipped one.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
        // A new adapter instance marks the finished reload.
        idleUntil(() -> h.pendingListView.getAdapter() != oldAdapter && h.progrssBar.getVisibility() == View.GONE);
        // The answered entry is found again by ID, since its position may change after the reload.
        for (int i = 0; i < h.reminderHistoryDetailses_list.size(); i++) {
            if (h.reminderHistoryDetailses_list.get(i).getID().equals(id)) {
                // Cancelling flips it to "1", and the enabled buttons swap.
                assertEquals("1", h.reminderHistoryDetailses_list.get(i).getIsConfirm());
                row = row(h.pendingListView, i);
                assertTrue(row.findViewById(R.id.confirm).isEnabled());
                assertFalse(row.findViewById(R.id.cancel).isEnabled());
                return;
            }
        }
        throw new AssertionError("answered row gone");
    }

    @Test
    public void patientWithoutRemindersSeesNotFound() {
        // mary has no reminders, so the menu sets up nothing and schedules no alarm.
        Menu_Activity menu = signInAs("mary", "pass456", new Intent());
        assertTrue(Menu_Activity.automatic_reminder_detailses.isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        Reminder_Activity r = reminders(menu);
        // Both the reminder list and the history say that nothing was found.
        assertEquals(View.VISIBLE, r.not_found.getVisibility());
        click(r, R.id.add_reminder);
        choose("Reminder History");
        final Reminder_History_Activity h = next(r, Reminder_History_Activity.class);
        idleUntil(() -> h.progrssBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, h.not_found.getVisibility());
    }

    @Test
    public void failedLoadsLeaveNoStaleRowAndSaySo() {
        final Reminder_Activity r = reminders(ready(signIn()));
        // 100 ms lets the RecyclerView lay out its one row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, r.reminder_recyler.getChildCount());
        // The manual-reminder load is scripted to return HTTP 500 before the reload.
        service.script("GetManualReminderInfoByID", 500, 0);
        shadowOf(r).callOnActivityResult(1, Activity.RESULT_OK, null);
        idleUntil(() -> r.progressBar.getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the failed reload and another layout, no child is left.
        assertEquals(0, r.reminder_recyler.getChildCount()); // no row left to tap over the emptied list

        // A failed history load ends in a connection alert instead of a list.
        service.script("GetLastWeekReminderActivity", 500, 0);
        click(r, R.id.add_reminder);
        choose("Reminder History");
        final Reminder_History_Activity h = next(r, Reminder_History_Activity.class);
        idleUntil(() -> h.progrssBar.getVisibility() == View.GONE);
        assertEquals("please check your internet connection", latestAlertMessage());
    }

    @Test
    public void editingKeepsAlarmsUntilTheServerAcceptsAndSkipsPastDays() {
        Reminder_Activity r = reminders(ready(signIn()));
        // Vitamin D began yesterday at 08:00; as weekdays, only the days still ahead get alarms.
        row(r.reminder_recyler, 0).performClick();
        choose("Edit Reminder");
        final Add_Reminders edit = next(r, Add_Reminders.class);
        // Switching the start-yesterday reminder to all weekdays while keeping its dates must
        // schedule only future days.
        click(edit, R.id.weekly);
        click(edit, R.id.com_send);
        idleUntil(edit::isFinishing);
        ArrayList<Alaram_Detail_List> rows = alarmDb().getAllSameNotifyID_for(1);
        assertFalse(rows.isEmpty());
        // Every alarm of group 1 lies after the current time.
        for (Alaram_Detail_List a : rows) assertTrue(scheduled(a.getId()).triggerAtTime > System.currentTimeMillis());

        // An edit the server fails keeps them.
        service.script("InsertManualReminder", 500, 0);
        row(r.reminder_recyler, 0).performClick();
        choose("Edit Reminder");
        final Add_Reminders failed = next(r, Add_Reminders.class);
        click(failed, R.id.com_send);
        idleUntil(() -> failed.progressBar.getVisibility() == View.GONE);
        // The group's rows and alarms are unchanged after the failed save.
        assertEquals(rows.size(), alarmDb().getAllSameNotifyID_for(1).size());
        for (Alaram_Detail_List a : rows) assertNotNull(scheduled(a.getId()));

        // Back to intervals with none chosen (the field still holds the weekdays): saving ends.
        row(r.reminder_recyler, 0).performClick();
        choose("Edit Reminder");
        final Add_Reminders noInterval = next(r, Add_Reminders.class);
        // The daily switch leaves the interval unchosen, yet the save still completes and the
        // screen finishes.
        click(noInterval, R.id.daily);
        click(noInterval, R.id.com_send);
        idleUntil(noInterval::isFinishing);
    }
}
