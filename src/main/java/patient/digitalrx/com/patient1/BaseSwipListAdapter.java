package patient.digitalrx.com.patient1;

import android.widget.BaseAdapter;

/**
 * Subclasses override getSwipeEnableByPosition to block swiping per row; the default allows
 * swiping on every row.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

    // add swipEnable to avoid swiping the  affect
    public boolean getSwipeEnableByPosition(int position){
        return  true;
    }
}
