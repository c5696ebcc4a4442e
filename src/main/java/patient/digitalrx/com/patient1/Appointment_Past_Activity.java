/*
 * Lists the patient's past appointments fetched from the server and opens a read-only detail
 * screen for any tapped row. onCreate requests the "past" period once. The response handler fills
 * past_list, toggles the not-found view and attaches a List_UpComing adapter that shares that same
 * list. Each row shows the reason, date, patient and pharmacy. Its click passes the appointment's
 * fields as extras, plus "detail"="yes", to Appointment_Details_Activity, which then hides its
 * cancel control.
 */
package patient.digitalrx.com.patient1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Appointment_Past_Activity extends AppCompatActivity {
    ListView listView;
    RelativeLayout progressBar;
    /**
     * Parsed appointments, cleared at the start of every fetch and handed by reference to the
     * adapter.
     */
    ArrayList<Appointment_Details> past_list;
    /**
     * Shown only when the server returns an empty array.
     */
    RelativeLayout not_found_relative;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_past_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        past_list=new ArrayList<>();
        listView=(ListView)findViewById(R.id.past_list);
        progressBar = (RelativeLayout) findViewById(R.id.progress);
        not_found_relative = (RelativeLayout) findViewById(R.id.upcoming_not_found);
        volleyGetAppointment("past");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }
    /**
     * GETs URLPATH + GetAppointmentsBYPatietnID/{StoreID}/{PatientID}/{period} using element 0 of
     * MainActivity.addPatient, so that list must be non-empty; with period "past" the last path
     * segment is "past". A fresh queue is made per call and stopped once either listener runs.
     */
    private void volleyGetAppointment(String period) {
        progressBar.setVisibility(View.VISIBLE);
        // Clearing first means a repeat call never appends to an earlier result.
        past_list.clear();
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        String url=MainActivity.URLPATH+"GetAppointmentsBYPatietnID/"+MainActivity.addPatient.get(0).getStoreID()+"/"+MainActivity.addPatient.get(0).getPatientID()+"/"+period;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,url , null,
                new Response.Listener<JSONObject>() {
                    // These are kept on the listener object but used only inside onResponse.
                    JSONArray jsonArray;
                    JSONObject jsonObject;
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            jsonArray=response.getJSONArray("GetAppointmentsBYPatietnIDResult");
                            // The not-found view tracks the array length alone; with zero items
                            // the loop is skipped and an adapter over the empty list is still set.
                            if(jsonArray.length()==0){
                                not_found_relative.setVisibility(View.VISIBLE);
                            }else{
                                not_found_relative.setVisibility(View.GONE);
                            }
                            // Each JSON object must carry all nine keys read below. A missing key
                            // or wrong type throws JSONException, which skips setting the adapter
                            // and leaves past_list holding the items parsed so far.
                            for(int i=0;i<jsonArray.length();i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                Appointment_Details ad=new Appointment_Details();
                                ad.setAppointmentDate(jsonObject.getString("AppointmentDate"));
                                ad.setAppointmentStatus(jsonObject.getInt("AppointmentStatus"));
                                ad.setAppointmentStatusDesc(jsonObject.getString("AppointmentStatusDesc"));
                                ad.setCancelReason(jsonObject.getString("CancelReason"));
                                ad.setDuration(jsonObject.getInt("Duration"));
                                ad.setId(jsonObject.getInt("ID"));
                                ad.setPatient(jsonObject.getInt("Patient"));
                                ad.setReason(jsonObject.getString("Reason"));
                                ad.setStoreid(jsonObject.getInt("StoreID"));
                                past_list.add(ad);
                            }
                            // A new adapter is set on every successful response instead of
                            // notifying an existing one.
                            listView.setAdapter(new List_UpComing(getApplicationContext(),past_list));
                            System.out.println("*************************"+past_list.size());
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                        requestQueue.stop();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the progress overlay is hidden; the list and
                // not-found view stay as they were.
                progressBar.setVisibility(View.GONE);
                requestQueue.stop();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Adapter over the shared appointment list; the patient name and pharmacy shown in each row
     * come from MainActivity.addPatient, not from the items.
     */
    class List_UpComing extends BaseAdapter{
        Context context;
        private LayoutInflater inflater=null;
        ArrayList<Appointment_Details> appoinment;
        /**
         * Holds the four row views; a new one is made on each getView call and is never attached
         * to the row.
         */
        public class Holder{
            TextView text,date,you,store;


        }
        public List_UpComing(Context contex, ArrayList<Appointment_Details> appoinment){
            this.appoinment =appoinment;
            this.context=contex;
            inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return appoinment.size();
        }

        /**
         * getItem and getItemId return null and 0 for every position; rows reach their data
         * through the position index instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder=new Holder();
            // Inflates a fresh row for every position and ignores convertView, so no row is reused
            // while scrolling.
            final  View rowView = inflater.inflate(R.layout.appointment_cus_past_list, null);

            holder.you=(TextView)rowView.findViewById(R.id.you);
            holder.text=(TextView)rowView.findViewById(R.id.text);
            holder.store=(TextView)rowView.findViewById(R.id.store);
            holder.date=(TextView)rowView.findViewById(R.id.date);
            holder.text.setText(""+appoinment.get(position).getReason());
            holder.you.setText(MainActivity.addPatient.get(0).getPatientName()+" (You)");
            holder.store.setText(""+MainActivity.addPatient.get(0).getPharmacyName());
            // Same conversion as the detail screen, from "dd-MM-yyyy HH:mm:ss" to month name, day,
            // year and 12-hour time; a parse failure is printed and the date view keeps its layout
            // text.
            String sDate5=appoinment.get(position).getAppointmentDate();
            SimpleDateFormat formatter5 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            SimpleDateFormat formatter= new SimpleDateFormat("MMMM dd, yyyy hh:mm a");

            try {
                Date date5=formatter5.parse(sDate5);
                holder.date.setText(""+formatter.format(date5));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Duration is turned into a string with "" + because the detail screen reads it with
            // getStringExtra, while id stays an int for getIntExtra. "detail"="yes" makes that
            // screen hide its cancel control.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(Appointment_Past_Activity.this,Appointment_Details_Activity.class);
                    intent.putExtra("reason",""+appoinment.get(position).getReason());
                    intent.putExtra("duration",""+appoinment.get(position).getDuration());
                    intent.putExtra("date",""+appoinment.get(position).getAppointmentDate());
                    intent.putExtra("id",appoinment.get(position).getId());
                    intent.putExtra("detail","yes");
                    startActivity(intent);
                }
            });
            return rowView;
        }
    }
}
