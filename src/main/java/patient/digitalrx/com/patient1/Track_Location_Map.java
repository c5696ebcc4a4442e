/*
 * Shows the pharmacy's name and address and opens them in a map app. onCreate builds one address
 * string from the first addPatient entry, shows it, and wires the button to send an ACTION_VIEW
 * geo: intent. If no installed app takes that intent, an alert is shown instead of letting the
 * screen crash.
 */
package patient.digitalrx.com.patient1;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows where the patient's pharmacy is and hands its address to the device's map app as a geo:
 * search, so no map library is needed here.
 */
public class Track_Location_Map extends AppCompatActivity {

    TextView pharmacy_name, pharmacy_address;
    /**
     * The only way to leave this screen for the map app; it is wired in onCreate.
     */
    Button open_map;
    /** "street, city, state zip", as shown and as sent in the geo query. */
    String address;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_location_map);
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        pharmacy_name = (TextView) findViewById(R.id.pharmacy_name);
        pharmacy_address = (TextView) findViewById(R.id.pharmacy_address);
        open_map = (Button) findViewById(R.id.open_map);

        Patient_Details patient = MainActivity.addPatient.get(0);
        // Built once here and reused by the click listener, e.g. "12 Main St, Springfield, IL
        // 62701"; a missing part shows as the text "null".
        address = patient.getPharmacyStreet() + ", " + patient.getPharmacyCity() + ", " + patient.getPharmacyState() + " " + patient.getPharmacyZip();
        pharmacy_name.setText(patient.getPharmacyName());
        // The text shown matches the geo query exactly, so the user sees what is searched.
        pharmacy_address.setText(address);

        open_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // geo:0,0?q=<address> lets the map app search the address itself.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
                // startActivity throws ActivityNotFoundException when no app handles geo: URIs;
                // catching it keeps the screen open.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Track_Location_Map.this);
                    builder.setTitle("Alert");
                    builder.setMessage("No map application found on this device");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only closes the alert; the screen stays open, so the user can try
                            // again.
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            // Returns to whatever screen opened this one; no result is set.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
