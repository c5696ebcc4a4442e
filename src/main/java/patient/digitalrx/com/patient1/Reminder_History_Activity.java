/*
 * Shows the patient's reminder activity, fetched from a web service with Volley, as a list whose
 * rows have confirm and cancel buttons, and posts each button's choice back to the server.
 * volleyManualReminder clears the shared row list, requests the rows for the first entry of
 * MainActivity.addPatient, fills the list and binds a new List_UpComing adapter over it. A button
 * tap in the adapter calls pendingReminderServices, whose success listener calls
 * volleyManualReminder again, so the list is fetched anew after each insert. The progress overlay
 * is shown when a request starts and hidden when it ends or fails.
 */
package patient.digitalrx.com.patient1;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import patient.digitalrx.com.patient1.Alarm_Data.Pending_DBHelper;

public class Reminder_History_Activity extends AppCompatActivity {

    ListView pendingListView;
    List_UpComing pendingAdapter;
    Pending_DBHelper pending_dbHelper;
    /**
     * Rows shown by the list. Each adapter holds this same instance, so clearing or adding here
     * changes what it reports once it is notified.
     */
    ArrayList<Reminder_History_Details> reminderHistoryDetailses_list;
    /**
     * not_found is shown when the server returns an empty array; progrssBar is the loading overlay
     * used by both requests.
     */
    RelativeLayout not_found,progrssBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_reminder_activity);
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        reminderHistoryDetailses_list = new ArrayList<>();
        pendingListView = (ListView) findViewById(R.id.history_reminder_listview);
        not_found = (RelativeLayout)findViewById(R.id.not_found);
        progrssBar = (RelativeLayout) findViewById(R.id.progress);


        // The callbacks use the views looked up above, so the first fetch must come after them.
        volleyManualReminder();
    }

    /**
     * Builds the URL from URLPATH, "GetLastWeekReminderActivity/", then the store ID and patient
     * ID of MainActivity.addPatient.get(0), so that list must hold at least one patient or get(0)
     * throws.
     */
    public void volleyManualReminder(){
        // Cleared before the request so a reload after an insert does not append a second copy of
        // every row. An adapter still bound over the list is told of it.
        reminderHistoryDetailses_list.clear();
        if (pendingAdapter != null) pendingAdapter.notifyDataSetChanged();
        progrssBar.setVisibility(View.VISIBLE);
        // A new queue is made on every call and stopped in both listeners once the response has
        // been handled.
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MainActivity.URLPATH + "GetLastWeekReminderActivity/" + MainActivity.addPatient.get(0).getStoreID() + "/" + MainActivity.addPatient.get(0).getPatientID(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The rows must sit under this key; a missing key throws JSONException, which
                    // is reported with the same connection alert as a network error.
                    JSONArray jsonArray = response.getJSONArray("GetLastWeekReminderActivityResult");
                    if (jsonArray.length() == 0) {
                        not_found.setVisibility(View.VISIBLE);
                    } else {
                        not_found.setVisibility(View.GONE);
                    }
                    // getString throws JSONException on a missing key. That jumps to the catch, so
                    // the rows read up to that point are not bound to a new adapter (one already
                    // bound is told of them there).
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Reminder_History_Details reminder_history_details = new Reminder_History_Details();
                        reminder_history_details.setID(jsonObject.getString("ID"));
                        reminder_history_details.setPatientID(jsonObject.getString("PatientID"));
                        reminder_history_details.setDrugName(jsonObject.getString("DrugName"));
                        reminder_history_details.setIsConfirm(jsonObject.getString("IsConfirm"));
                        reminder_history_details.setIsManualReminder(jsonObject.getString("IsManualReminder"));
                        reminder_history_details.setStoreID(jsonObject.getString("StoreID"));
                        reminder_history_details.setReminderTime(jsonObject.getString("ReminderTime"));
                        reminder_history_details.setRxID(jsonObject.getString("RxID"));

                        reminderHistoryDetailses_list.add(reminder_history_details);
                    }

                    // Each successful load builds a fresh adapter over the same list object rather
                    // than reusing the old one.
                    pendingAdapter = new List_UpComing(getApplicationContext(), reminderHistoryDetailses_list);
                    pendingListView.setAdapter(pendingAdapter);
                    progrssBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pendingAdapter != null) pendingAdapter.notifyDataSetChanged();
                    progrssBar.setVisibility(View.GONE);
                    new AlertDialog.Builder(Reminder_History_Activity.this).setTitle("Alert").setMessage("please check your internet connection").setPositiveButton("ok", null).show();
                }
                // Runs after both the success path and the catch, so the queue is stopped either
                // way.
                requestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progrssBar.setVisibility(View.GONE);
                new AlertDialog.Builder(Reminder_History_Activity.this).setTitle("Alert").setMessage("please check your internet connection").setPositiveButton("ok", null).show();
                requestQueue.stop();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Posts one status change to InsertReminderActivity. IsManualReminder is always sent as "1",
     * and isConfirmation comes from the row button: "1" from cancel, "0" from confirm.
     */
    public void pendingReminderServices(String rxid, String patientID, String date, String storeid, String isConfirmation,String ID) {
        progrssBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        JSONObject j = new JSONObject();
        try {
            jsonObject.put("ID", ID);
            jsonObject.put("StoreID", storeid);
            jsonObject.put("RxID", rxid);
            jsonObject.put("PatientID", patientID);
            jsonObject.put("ReminderTime", date);
            jsonObject.put("IsConfirm", isConfirmation);
            jsonObject.put("IsManualReminder", "1");
            // The server receives the fields wrapped under ObjActivity, for example
            // {"ObjActivity":{"ID":..., "IsConfirm":"1", ...}}.
            j.put("ObjActivity", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                MainActivity.URLPATH + "InsertReminderActivity", j,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response.toString());
                        // The reload shows the overlay again and hides it when its own request
                        // ends; on a failed post only the overlay is hidden and the rows stay as
                        // they were.
                        volleyManualReminder();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progrssBar.setVisibility(View.GONE);
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Adapter that reads rows straight from the shared list by position.
     */
    class List_UpComing extends BaseAdapter {
        ArrayList<Reminder_History_Details> appoinment;
        private LayoutInflater inflater = null;
        Context context;

        public List_UpComing(Context contex, ArrayList<Reminder_History_Details> appoinment) {
            this.appoinment = appoinment;
            context = contex;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return appoinment.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            final View rowView = inflater.inflate(R.layout.custom_pending_reminders, null);
            holder.title = (TextView) rowView.findViewById(R.id.title);
            holder.time = (TextView) rowView.findViewById(R.id.time);
            holder.date = (TextView) rowView.findViewById(R.id.date);

            holder.cancel = (Button) rowView.findViewById(R.id.cancel);
            holder.confirm = (Button) rowView.findViewById(R.id.confirm);

            // Only the exact string "0" counts as unconfirmed: confirm is disabled and cancel
            // stays active. Any other value, such as "1", disables cancel instead. Since cancel
            // posts "1" and confirm posts "0", tapping the active button flips the row after the
            // reload.
            if (appoinment.get(position).getIsConfirm().equals("0")) {
                holder.confirm.setBackgroundColor(Color.parseColor("#FF79A0B9"));
                holder.cancel.setBackgroundColor(Color.parseColor("#b33a3a"));
                holder.confirm.setClickable(false);
                holder.confirm.setEnabled(false);
            } else {
                holder.confirm.setBackgroundColor(Color.parseColor("#20628c"));
                holder.cancel.setBackgroundColor(Color.parseColor("#FFE18F8F"));
                holder.cancel.setEnabled(false);
                holder.cancel.setClickable(false);
            }

            holder.title.setText("" + appoinment.get(position).getDrugName());
            String time = appoinment.get(position).getReminderTime();
            // A time in MM/dd/yyyy hh:mm:ss a form is split into a MMM dd, yyyy date and an hh:mm
            // a time; month names and the AM/PM marker follow the device's default locale.
            SimpleDateFormat formatter5 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            SimpleDateFormat hours_convert = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat MMMddyyy = new SimpleDateFormat("MMM dd, yyyy");

            try {
                Date time_chn = formatter5.parse(time);
                holder.date.setText("" + MMMddyyy.format(formatter5.parse(appoinment.get(position).getReminderTime())));
                holder.time.setText("" + hours_convert.format(time_chn));

            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads every field from the row at this position when tapped, so the data
                    // sent is the list's content at that moment.
                    pendingReminderServices(appoinment.get(position).getRxID(),appoinment.get(position).getPatientID(),appoinment.get(position).getReminderTime(),appoinment.get(position).getStoreID(),"1",appoinment.get(position).getID());
                }
            });

            holder.confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingReminderServices(appoinment.get(position).getRxID(),appoinment.get(position).getPatientID(),appoinment.get(position).getReminderTime(),appoinment.get(position).getStoreID(),"0",appoinment.get(position).getID());
                }
            });
            return rowView;
        }

        /**
         * Groups the row's views for one getView call; it is not stored on the view, so nothing is
         * reused between calls.
         */
        public class Holder {

            TextView title;
            TextView time;
            TextView date;
            Button cancel;
            Button confirm;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow goes back, then the call still falls through to the
            // superclass.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
