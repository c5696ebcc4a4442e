/*
 * Shows the date and time picker layout as a screen of its own; Create_Appointment inflates the
 * same layout inside a dialog.
 */
package patient.digitalrx.com.patient1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.DatePicker;

public class Cus_Date_Time_Picker extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cus_date_time_picker);
        DatePicker dp = (DatePicker)findViewById(R.id.date_picker);

    }
}
