/*
 * Supplies the pages of a tabbed pager, creating a new OnlineFrag for position 0 and a new
 * PayInvoice for position 1. The page count comes from the constructor.
 */
package patient.digitalrx.com.patient1;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class PagerAdapter1 extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PagerAdapter1(FragmentManager fm, int NumOfTabs) {
        super(fm);

        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                OnlineFrag tab1 = new OnlineFrag();
                return tab1;
            case 1:
                PayInvoice tab2 = new PayInvoice();
                return tab2;
            // Positions past 1 return null, so the tab count passed in must not exceed two.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
