/*
 * Checks the mail screen reached from the menu: its two tabs tied to the pager, the inbox and sent
 * lists filled from the service's conversation data, and the message screen a row opens. Each list
 * lives in a fragment the pager creates, so rows() searches the fragment manager on every idle
 * pass until the wanted page has a view with an adapter. Expected dates are computed from today
 * with day() rather than written out.
 */
package patient.digitalrx.com.patient1;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mail screen, its inbox and sent lists, and one message. */
public class MailTest extends AppTestBase {

    /** Signs in and opens the mail screen from the menu's email control. */
    private Mail_Activity openMail() {
        // Goes through signIn() and the menu's email control; next() fails the test if that
        // control starts anything other than the mail screen.
        Menu_Activity menu = signIn();
        click(menu, R.id.email);
        return next(menu, Mail_Activity.class);
    }

    /** The rows the given page of the mail screen lists, once its conversation has loaded. */
    private ListAdapter rows(Mail_Activity mail, Class<? extends Fragment> page) {
        // A one-element array lets the lambda below store the list, since a lambda can only
        // capture effectively final locals.
        final ListView[] list = new ListView[1];
        idleUntil(() -> {
            // The page's fragment or its view may not exist yet, so every pass looks again; if
            // several fragments match the class, the last one found wins.
            for (Fragment f : mail.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    list[0] = (ListView) f.getView().findViewById(R.id.list_view);
                }
            }
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0].getAdapter();
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The day `days` from today as the lists show it. */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // For example day(-1) gives yesterday in the short form such as "Jan 05, 2030", the form
        // the rows' date field is compared in.
        return new SimpleDateFormat("MMM dd, yyyy").format(c.getTime());
    }

    @Test
    public void mailScreenHasInboxAndSentTabsTiedToThePager() {
        Mail_Activity mail = openMail();
        TabLayout tabs = (TabLayout) mail.findViewById(R.id.tab_layout);
        ViewPager pager = (ViewPager) mail.findViewById(R.id.pager);
        // Two tabs and two pages, and selecting either side moves the other: tab 1 selects page 1,
        // page 0 selects tab 0.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Inbox", tabs.getTabAt(0).getText().toString());
        assertEquals("Sent", tabs.getTabAt(1).getText().toString());
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getAdapter() instanceof PagerMailAdapter);

        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());

        shadowOf(mail).clickMenuItem(android.R.id.home);
        assertTrue(mail.isFinishing());
    }

    @Test
    public void inboxListsThePharmacysMessagesWithTheUnreadDot() {
        Mail_Activity mail = openMail();
        ListAdapter rows = rows(mail, Email_Inbox_Fragment.class);
        // The inbox is expected to hold two pharmacy messages, the unread one first with its dot
        // visible and the read one with its dot invisible.
        assertEquals(2, rows.getCount());

        View unread = rows.getView(0, null, null);
        assertEquals("Greenway Pharmacy", rowText(unread, R.id.name));
        assertEquals(day(-1), rowText(unread, R.id.date));
        assertEquals("Your Amoxicillin 500mg refill is ready for pickup.", rowText(unread, R.id.re_mail));
        assertEquals(View.VISIBLE, unread.findViewById(R.id.dot).getVisibility());
        View read = rows.getView(1, null, null);
        assertEquals("Walk-in flu shots are available this month.", rowText(read, R.id.re_mail));
        assertEquals(View.INVISIBLE, read.findViewById(R.id.dot).getVisibility());

        // Clicking the row starts the message screen with type "Inbox" plus subject, message and
        // date extras; the date carries the time with seconds, "10:15:00 AM".
        unread.performClick();
        Intent intent = shadowOf(mail).getNextStartedActivity();
        assertEquals(Mail_Details_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Inbox", intent.getStringExtra("type"));
        assertEquals("Your refill is ready", intent.getStringExtra("sub"));
        assertEquals("Your Amoxicillin 500mg refill is ready for pickup.", intent.getStringExtra("msg"));
        assertTrue(intent.getStringExtra("date").endsWith(" 10:15:00 AM"));
    }

    @Test
    public void sentListsThePatientsOwnMessages() {
        Mail_Activity mail = openMail();
        ListAdapter rows = rows(mail, Email_Sent_Fragment.class);
        // Sent rows show the patient as sender and the pharmacy as recipient; the one message is
        // four days back.
        assertEquals(1, rows.getCount());

        View row = rows.getView(0, null, null);
        assertEquals("John A Smith (You)", rowText(row, R.id.name));
        assertEquals("Greenway Pharmacy", rowText(row, R.id.to_mail));
        assertEquals(day(-4), rowText(row, R.id.date));
        assertEquals("Can I take Lisinopril with ibuprofen?", rowText(row, R.id.re_mail));

        row.performClick();
        Intent intent = shadowOf(mail).getNextStartedActivity();
        assertEquals(Mail_Details_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Sent", intent.getStringExtra("type"));
        assertEquals("Question about Lisinopril", intent.getStringExtra("sub"));
    }

    @Test
    public void answersArrivingAfterTheMailScreenWasLeftAreDropped() {
        // Two answers for GetPatientConversation are scripted before the screen opens; the screen
        // is then set up and destroyed straight away, and two seconds of idling deliver whatever
        // answers come, the test passing as long as that throws nothing.
        service.script("GetPatientConversation", 200, 1000);
        service.script("GetPatientConversation", 200, 1000);
        Menu_Activity menu = signIn();
        click(menu, R.id.email);
        Robolectric.buildActivity(Mail_Activity.class, shadowOf(menu).getNextStartedActivity()).setup().pause().stop().destroy();
        long answered = System.currentTimeMillis() + 2000;
        idleUntil(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void detailsShowTheMessageFromItsExtras() {
        Mail_Activity mail = openMail();
        // Row 1, the read message, is opened; the details screen shows what the row's intent
        // extras carry.
        rows(mail, Email_Inbox_Fragment.class).getView(1, null, null).performClick();
        Mail_Details_Activity details = next(mail, Mail_Details_Activity.class);

        assertEquals("Inbox", text(details, R.id.type));
        assertEquals("Flu shots available", text(details, R.id.subject));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -6);
        // The date is six days back, shown with the full month and no seconds, e.g. "June 01, 2030
        // 02:30 PM".
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy").format(c.getTime()) + " 02:30 PM", text(details, R.id.date));
        assertEquals("Walk-in flu shots are available this month.", text(details, R.id.message));

        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }
}
