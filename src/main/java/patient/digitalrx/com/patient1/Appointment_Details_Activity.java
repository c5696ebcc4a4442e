/*
 * Shows one appointment, passed in through intent extras, together with the pharmacy and patient
 * from the first entry of MainActivity.addPatient, and lets the user cancel it. Tapping the cancel
 * image opens an action sheet. Choosing its only other button posts to the CancelAppointment
 * endpoint, and a successful reply returns RESULT_OK to the caller and closes the screen. The
 * intent must carry "detail", "reason", "duration" and "date", plus "id" for cancelling. A
 * "detail" value of "yes" hides the cancel control, which is what the past-appointments list
 * sends.
 */
package patient.digitalrx.com.patient1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baoyz.actionsheet.ActionSheet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Appointment_Details_Activity extends AppCompatActivity implements ActionSheet.ActionSheetListener {

    /**
     * Display targets for the appointment, pharmacy and patient fields, all filled once in
     * onCreate.
     */
    TextView date,address1,address2,address3,you,reason,duration;
    ImageView cancel;
    /**
     * Overlay that is visible only while a cancel request is in flight; it is hidden at the end of
     * onCreate and again in both response paths.
     */
    RelativeLayout progressBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_details);
        setTheme(R.style.ActionSheetStyleiOS7);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        date=(TextView)findViewById(R.id.date);
        address1=(TextView)findViewById(R.id.address1);
        address2=(TextView)findViewById(R.id.address2);
        address3=(TextView)findViewById(R.id.address3);
        you=(TextView)findViewById(R.id.you);
        duration=(TextView)findViewById(R.id.duration);
        reason=(TextView)findViewById(R.id.reason);
        cancel=(ImageView)findViewById(R.id.create_mail);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAction();
            }
        });
        // The "detail" extra has to be present, because equals is called on it directly; "yes"
        // makes the cancel image INVISIBLE, which keeps its space in the layout.
        if(getIntent().getStringExtra("detail").equals("yes")){
            cancel.setVisibility(View.INVISIBLE);
        }
        // Pharmacy and patient data come from element 0 of MainActivity.addPatient, so that list
        // must be non-empty before this screen opens.
        address1.setText(""+MainActivity.addPatient.get(0).getPharmacyName());
        address2.setText(""+MainActivity.addPatient.get(0).getPharmacyStreet());
        address3.setText(MainActivity.addPatient.get(0).getPharmacyCity()+", "+MainActivity.addPatient.get(0).getPharmacyState() + " - "+MainActivity.addPatient.get(0).getPharmacyZip());
        reason.setText(""+getIntent().getStringExtra("reason"));
        // The duration arrives as a string, for example "30", which is shown as "30 Mins".
        duration.setText(getIntent().getStringExtra("duration")+" Mins");
        you.setText(MainActivity.addPatient.get(0).getPatientName() +" (You)");
        String sDate5=getIntent().getStringExtra("date");

        // Reparses the server's date-time string into a spelled-out form with the month name first
        // and a 12-hour clock, so a time part of 14:30:00 is shown as 02:30 PM. If parsing fails,
        // the exception is only printed and the date view keeps its layout text.
        SimpleDateFormat formatter5 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        SimpleDateFormat formatter= new SimpleDateFormat("MMMM dd, yyyy hh:mm a");

        try {
            Date date5=formatter5.parse(sDate5);
            date.setText(""+formatter.format(date5));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        progressBar = (RelativeLayout) findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like Back, and the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }
    public void showAction()
    {
        ActionSheet.createBuilder(getApplicationContext(), getSupportFragmentManager())
                .setCancelButtonTitle("Cancel")
                .setOtherButtonTitles("Cancel Appointment")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    /**
     * Index 0 is the "Cancel Appointment" button, the only one set in showAction. The id defaults
     * to 1 when the intent has no "id" extra, and the cancel reason is sent empty.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if(index==0){
            volley_Send_Appointment(getIntent().getIntExtra("id",1),"");
        }
    }
    /**
     * Builds a body shaped {"ObjCancelAppointment":{"StoreID","AppointmentID","CancelReason"}} and
     * posts it on a queue made for this one request; each response path stops that queue after
     * handling.
     */
    private void volley_Send_Appointment(int id, String reason) {
        progressBar.setVisibility(View.VISIBLE);
        final RequestQueue requestqueu = Volley.newRequestQueue(getApplicationContext());
        JSONObject o = new JSONObject();
        JSONObject ObjReqsPrscid = new JSONObject();
        try {
            // StoreID is held as a string and converted here; a non-numeric value throws
            // NumberFormatException, which this catch does not cover.
            ObjReqsPrscid.put("StoreID", Integer.parseInt(MainActivity.addPatient.get(0).getStoreID()));
            ObjReqsPrscid.put("AppointmentID", id);
            ObjReqsPrscid.put("CancelReason", ""+reason);
            o.put("ObjCancelAppointment", ObjReqsPrscid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,MainActivity.URLPATH+"CancelAppointment",o,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // ReturnID is only logged. Any reply containing
                            // CancelAppointmentResult.ReturnID counts as success and hands
                            // RESULT_OK back before finishing, while a reply without it leaves the
                            // screen open with the overlay hidden.
                            System.out.println("Result " +response.getJSONObject("CancelAppointmentResult").getInt("ReturnID"));
                            setResult(RESULT_OK);
                            finish();
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                        requestqueu.stop();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error" + error.getMessage());
                progressBar.setVisibility(View.GONE);
                requestqueu.stop();
            }
        });
        requestqueu.add(jsonObjectRequest);
    }
}
