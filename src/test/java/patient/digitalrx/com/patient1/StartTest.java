/*
 * Checks the app's entry points. The manifest's launcher intent must resolve to MainActivity,
 * which opens on the sign-in form with the saved pharmacy filled in. MyCalendar and
 * Cus_Date_Time_Picker must open from a plain explicit intent.
 */
package patient.digitalrx.com.patient1;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void launcherEntryOpensSignInWithTheSavedPharmacy() {
        choosePharmacy("1");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        // Asks the package manager which activity answers a MAIN/LAUNCHER intent limited to this
        // package, as a home screen would.
        ResolveInfo info = context().getPackageManager().resolveActivity(launcher, 0);
        assertNotNull("no launcher activity", info);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);

        // Starts MainActivity with that same launcher intent, so it opens as it would from the
        // home screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                launcher.setClassName(context(), info.activityInfo.name)).setup().get();
        assertTrue(main.findViewById(R.id.login_username).isShown());
        assertTrue(main.findViewById(R.id.login_password).isShown());
        assertTrue(main.findViewById(R.id.btn_login).isShown());
        assertEquals("Greenway Pharmacy", text(main, R.id.store_name));
        assertEquals("2175550100", text(main, R.id.phone));
        assertEquals("12 Main Street, Springfield, IL - 62701", text(main, R.id.address));
    }

    @Test
    public void screensThatNothingStartsOpenByIntent() {
        MyCalendar calendar = Robolectric.buildActivity(MyCalendar.class,
                new Intent(context(), MyCalendar.class)).setup().get();
        // The calendar list holds exactly three entries when opened with no extras, and the screen
        // does not close itself.
        assertEquals(3, ((RecyclerView) calendar.findViewById(R.id.calre)).getAdapter().getItemCount());
        assertFalse(calendar.isFinishing());

        Cus_Date_Time_Picker picker = Robolectric.buildActivity(Cus_Date_Time_Picker.class,
                new Intent(context(), Cus_Date_Time_Picker.class)).setup().get();
        assertTrue(picker.findViewById(R.id.date_picker) instanceof DatePicker);
    }
}
