/*
 * Lets the patient ask their pharmacy for an appointment. The screen shows the first entry of
 * MainActivity.addPatient as sender and that patient's pharmacy as recipient, then collects a
 * reason, a date and time, and a duration. Tapping the date field opens a dialog with a date
 * picker and a time picker; on Done it stores a raw month-day-year hour:minute string in
 * appointmentDate and shows a reformatted copy in the field. The send icon checks the three fields
 * in order and, when all are filled, hands appointmentDate, the duration as an int and the trimmed
 * reason to volley_Send_Appointment, which closes the screen with RESULT_OK once the server gives
 * a readable answer.
 */
package patient.digitalrx.com.patient1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both click and touch listeners, so one instance serves the send icon, the date field
 * and the focus handling of the text fields.
 */
public class Create_Appointment extends AppCompatActivity implements View.OnClickListener,View.OnTouchListener {
    EditText date, reason, duration;
    Calendar c;
    /**
     * Static, so shared by every instance of this screen; onCreate overwrites them with the
     * current time each time a screen opens.
     */
    static int hour, min;
    DatePicker dp;
    TimePicker tp;
    int year, month, day;
    ImageView com_send;
    TextView from, to;
    RelativeLayout progressBar;
    /**
     * Set only by the Done button of the date dialog and null until then; the date field shows a
     * differently formatted text of the same moment.
     */
    String appointmentDate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_appointment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        date = (EditText) findViewById(R.id.date);
        reason = (EditText) findViewById(R.id.com_subject);
        duration = (EditText) findViewById(R.id.duration);
        com_send = (ImageView) findViewById(R.id.com_send);
        from = (TextView) findViewById(R.id.com_from);
        to = (TextView) findViewById(R.id.com_to);

        // Reads index 0 of MainActivity.addPatient, so that list must hold at least one patient
        // before this screen starts.
        from.setText(MainActivity.addPatient.get(0).getPatientName() + (" (You)"));
        to.setText("" + MainActivity.addPatient.get(0).getPharmacyName());
        com_send.setOnClickListener(this);
        // The date field gets a click listener, while reason and duration get touch listeners that
        // give their focusability back (see onTouch and dispatchTouchEvent).
        date.setOnClickListener(this);
        reason.setOnTouchListener(this);
        duration.setOnTouchListener(this);
        // Captures the current moment once, when the screen opens.
        c = Calendar
                .getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        progressBar = (RelativeLayout)findViewById(R.id.progress);
        // Hidden until a send starts.
        progressBar.setVisibility(View.GONE);

    }
    @Override
    public void onClick(View v) {
        // Both checks run on each click, but the ids differ, so at most one branch acts.
        if(v.getId() == R.id.date){
            dateFunction();
        }
        if (v.getId() == R.id.com_send) {
            // Fields are checked in the order reason, date, duration, and only the first empty one
            // is reported; whitespace-only input counts as empty.
            if (reason.getText().toString().trim().equals("")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Create_Appointment.this);
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Reason is empty!");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog1 = alertDialog.create();
                alertDialog1.show();
            }
            else  if (date.getText().toString().trim().equals("")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Create_Appointment.this);
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Date is empty!");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog1 = alertDialog.create();
                alertDialog1.show();
            }
            else  if (duration.getText().toString().trim().equals("")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Create_Appointment.this);
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Duration is empty!");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog1 = alertDialog.create();
                alertDialog1.show();
            }
            else {
                // Duration is parsed as a base-10 int from the trimmed text, and the last argument
                // becomes AppointmentStatus in the request body; this screen passes 1.
                volley_Send_Appointment(appointmentDate, Integer.parseInt(duration.getText().toString().trim()), reason.getText().toString().trim(), 1);
            }
        }
    }

    /**
     * Runs before any view sees the touch: while some view has focus, it hides the soft keyboard
     * and makes all three fields unfocusable, so touching elsewhere closes the keyboard. For
     * reason and duration, onTouch then runs and restores focusability before the field handles
     * the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            date.setFocusable(false);
            date.setFocusableInTouchMode(false);
            reason.setFocusable(false);
            reason.setFocusableInTouchMode(false);
            duration.setFocusableInTouchMode(false);
            duration.setFocusable(false);
        }
        // Passes the event on, so touches still reach the views.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returning false leaves the event unconsumed, so the EditText still receives it and can take
     * focus and show the keyboard.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(v.getId() == R.id.date ){
            date.setFocusable(true);
            date.setFocusableInTouchMode(true);
        }
        else if(v.getId() == R.id.com_subject ){
            reason.setFocusable(true);
            reason.setFocusableInTouchMode(true);
        }
        else if(v.getId() == R.id.duration ){
            duration.setFocusable(true);
            duration.setFocusableInTouchMode(true);
        }
        return false;
    }
    /**
     * Inflates a fresh picker layout on every call, so dp and tp point at the widgets of the
     * dialog now shown; Cancel leaves appointmentDate and the field as they were.
     */
    public void dateFunction(){

        final AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.cus_date_time_picker, null);
        dp = (DatePicker)view.findViewById(R.id.date_picker);
        tp = (TimePicker)view.findViewById(R.id.time_picker);
        alertdialog.setView(view);
        alertdialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertdialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                appointmentDate = "";
                // Built as "M-d-yyyy H:m"; this raw value is what gets sent to the server
                appointmentDate =dp.getMonth() + 1 + "-" + dp.getDayOfMonth() + "-" + dp.getYear() + " ";
                // getHour and getMinute exist only from API 23; older devices use the older
                // getters, and both give 24-hour values without zero padding, so 9:05 becomes
                // "9:5".
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    appointmentDate +=   tp.getHour() + ":" + tp.getMinute();
                }else{
                    appointmentDate +=   tp.getCurrentHour() + ":" + tp.getCurrentMinute();
                }

                String sDate5 = appointmentDate;
                System.out.println(appointmentDate);
                // Numeric fields parse unpadded digits, so the raw string reads back here; the
                // display uses the full month name and a 12-hour clock, so a time of 14:5 shows as
                // "02:05 PM".
                SimpleDateFormat formatter5 = new SimpleDateFormat("MM-dd-yyyy HH:mm");
                SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy hh:mm a");
                try {
                    Date date5 = formatter5.parse(sDate5);
                    date.setText(""+formatter.format(date5));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertdialog.create();
        alert.show();
    }
    /**
     * Shows the progress overlay and posts the appointment wrapped as {"ObjAppointment": {...}}. A
     * new RequestQueue is created on each call and stopped once it has answered.
     */
    private void volley_Send_Appointment(String date, int duration, String reason, int status) {
        progressBar.setVisibility(View.VISIBLE);
        System.out.println(date);
        System.out.println(duration);
        System.out.println(reason);
        System.out.println(status);
        final RequestQueue requestqueu = Volley.newRequestQueue(getApplicationContext());

        JSONObject o = new JSONObject();

        JSONObject objRxQueue = new JSONObject();

        // If a put fails, the catch only logs it and the request still goes out with whatever o
        // holds.
        try {
            // StoreID and PatientID are held as strings on the patient record and sent as numbers;
            // a non-numeric value throws NumberFormatException, which this catch does not handle.
            objRxQueue.put("StoreID", Integer.parseInt(MainActivity.addPatient.get(0).getStoreID()));
            objRxQueue.put("PatientID", Integer.parseInt(MainActivity.addPatient.get(0).getPatientID()));
            objRxQueue.put("AppointmentDate", "" + date);
            objRxQueue.put("Duration", duration);
            objRxQueue.put("Reason", ""+reason);
            objRxQueue.put("AppointmentStatus", status);
            o.put("ObjAppointment", objRxQueue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest= new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH+"InsertAppointment", o,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response must hold InsertAppointmentResult with an int ReturnID;
                            // if either is missing, the catch hides the overlay and the screen
                            // stays open with the form filled.
                            System.out.println("Result "+response.getJSONObject("InsertAppointmentResult").getInt("ReturnID"));
                            // Tells the activity that started this screen that the server accepted
                            // the request.
                            setResult(RESULT_OK);
                            finish();
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                        // The queue was made for this one request, so it is stopped after either
                        // outcome.
                        requestqueu.stop();
                    }

                },  new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error"+error.getMessage());
                // On a network or HTTP error the overlay is hidden and the form stays filled, so
                // the user can send again.
                progressBar.setVisibility(View.GONE);
                requestqueu.stop();
            }
        });


        requestqueu.add(jsonObjectRequest);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts as back; super is still called and its result is
            // returned.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
