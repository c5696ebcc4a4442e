/*
 * Fills a read-only pharmacy profile from the first entry of MainActivity.addPatient. onCreate
 * sets up the toolbar with a back arrow, binds eleven TextViews and copies one pharmacy getter
 * into each. That list must hold at least one entry before this screen opens; nothing here reloads
 * it from the server.
 */
package patient.digitalrx.com.patient1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * Shows the patient's pharmacy, as it came with the first entry of MainActivity.addPatient at
 * sign-in.
 */
public class Store_profile_activity extends AppCompatActivity {

    TextView store_name, store_street, store_city, store_state, store_zip, store_phone, store_fax,
            store_email, store_npi, store_ncpdp, store_dea;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_profile_activity);
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        // The title is hidden and the home icon shows the white back arrow; a tap on it reaches
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        store_name = (TextView) findViewById(R.id.store_name);
        store_street = (TextView) findViewById(R.id.store_street);
        store_city = (TextView) findViewById(R.id.store_city);
        store_state = (TextView) findViewById(R.id.store_state);
        store_zip = (TextView) findViewById(R.id.store_zip);
        store_phone = (TextView) findViewById(R.id.store_phone);
        store_fax = (TextView) findViewById(R.id.store_fax);
        store_email = (TextView) findViewById(R.id.store_email);
        store_npi = (TextView) findViewById(R.id.store_npi);
        store_ncpdp = (TextView) findViewById(R.id.store_ncpdp);
        store_dea = (TextView) findViewById(R.id.store_dea);

        // get(0) throws IndexOutOfBoundsException if addPatient is empty, so sign-in must have
        // filled it first.
        Patient_Details patient = MainActivity.addPatient.get(0);
        store_name.setText(patient.getPharmacyName());
        store_street.setText(patient.getPharmacyStreet());
        store_city.setText(patient.getPharmacyCity());
        store_state.setText(patient.getPharmacyState());
        store_zip.setText(patient.getPharmacyZip());
        store_phone.setText(patient.getPharmacyPhone());
        store_fax.setText(patient.getPharmacyFax());
        store_email.setText(patient.getPharmacyEmail());
        // NPI, NCPDP and DEA are shown as the stored strings, with no formatting.
        store_npi.setText(patient.getPharmacyNPI());
        store_ncpdp.setText(patient.getPharmacyNCPDP());
        store_dea.setText(patient.getPharmacyDEA());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Calls super even after finish() so that any other menu handling still runs.
        return super.onOptionsItemSelected(item);
    }
}
