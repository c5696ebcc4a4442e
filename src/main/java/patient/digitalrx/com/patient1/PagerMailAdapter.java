/*
 * Supplies the inbox and sent pages of a mail pager: position 0 gets a new Email_Inbox_Fragment
 * and position 1 a new Email_Sent_Fragment. The page count is taken from the constructor.
 */
package patient.digitalrx.com.patient1;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

class PagerMailAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    ArrayList<PatientConverDetails> patient_detailses;
    public PagerMailAdapter(FragmentManager fm, int NumOfTabs, Context applicationContext) {
        super(fm);

        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                Email_Inbox_Fragment tab1 = new Email_Inbox_Fragment();
                return tab1;
            case 1:
                Email_Sent_Fragment tab2 = new Email_Sent_Fragment();
                return tab2;
            // Any other position returns null, so the tab count given to the constructor must be
            // at most two.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
