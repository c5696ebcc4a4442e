package patient.digitalrx.com.patient1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Second page of PagerAdapter1: only inflates pay_invoice_tab; it binds no views and keeps no
 * state.
 */
public class PayInvoice extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.pay_invoice_tab, container, false);

        return layout;
    }
}
