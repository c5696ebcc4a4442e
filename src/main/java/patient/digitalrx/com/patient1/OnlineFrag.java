/*
 * Inflates the pay_invoice_frag layout without attaching it to the container and returns it,
 * adding no behaviour beyond that layout.
 */
package patient.digitalrx.com.patient1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class OnlineFrag extends Fragment{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout=inflater.inflate(R.layout.pay_invoice_frag,container,false);


        return layout;
    }
}
