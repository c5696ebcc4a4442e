/*
 * Fills a read-only patient profile from the first entry of MainActivity.addPatient. onCreate sets
 * up the back-arrow toolbar, binds eleven TextViews and copies one getter into each, so what is
 * shown stays as it was at sign-in until that list changes. The list must be filled before this
 * screen opens.
 */
package patient.digitalrx.com.patient1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows the signed-in patient's own details, read from the first entry of MainActivity.addPatient.
 */
public class user_profile_activity extends AppCompatActivity {

    TextView patient_name, dob, sex, street1, street2, city, state, zip, phone, mobile, email;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_activity);
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        patient_name = (TextView) findViewById(R.id.patient_name);
        dob = (TextView) findViewById(R.id.dob);
        sex = (TextView) findViewById(R.id.sex);
        street1 = (TextView) findViewById(R.id.street1);
        street2 = (TextView) findViewById(R.id.street2);
        city = (TextView) findViewById(R.id.city);
        state = (TextView) findViewById(R.id.state);
        zip = (TextView) findViewById(R.id.zip);
        phone = (TextView) findViewById(R.id.phone);
        mobile = (TextView) findViewById(R.id.mobile);
        email = (TextView) findViewById(R.id.email);

        // get(0) throws IndexOutOfBoundsException on an empty list, so this screen depends on
        // sign-in having added the patient.
        Patient_Details patient = MainActivity.addPatient.get(0);
        patient_name.setText(patient.getPatientName());
        // The date of birth is shown as the stored text; no date format is applied here.
        dob.setText(patient.getDob());
        sex.setText(patient.getSex());
        street1.setText(patient.getStreet1());
        // Shown even when no second address line was ever set.
        street2.setText(patient.getStreet2());
        city.setText(patient.getCity());
        state.setText(patient.getState());
        zip.setText(patient.getZip());
        phone.setText(patient.getPhone());
        // Phone and mobile come from two separate fields, and neither stands in for the other when
        // one is missing.
        mobile.setText(patient.getMobile());
        email.setText(patient.getEmailAddress());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Passes the item to the default handler as well, so other menu items behave normally.
        return super.onOptionsItemSelected(item);
    }
}
