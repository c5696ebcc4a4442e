/*
 * Loads the patient's upcoming appointments from the server each time the fragment resumes and
 * shows them as tappable rows. A Volley GET fills upcoming_list from the JSON reply, then a new
 * List_UpComing adapter is attached to the list view. Each row shows reason, duration and the
 * appointment time split into date, hours and AM/PM, plus the name and pharmacy of the first
 * MainActivity.addPatient entry. Tapping a row opens Appointment_Details_Activity with that
 * appointment's fields as extras.
 */
package patient.digitalrx.com.patient1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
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

public class Pendind_Appoinment_Fragment extends Fragment {
    View view;
    /**
     * Shared by the response callback and the adapter: it is cleared at the start of each fetch,
     * filled while parsing, and handed to each new List_UpComing by reference.
     */
    ArrayList<Appointment_Details> upcoming_list;
    ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.appointment_pending,container,false);
        upcoming_list=new ArrayList<Appointment_Details>();
        listView= (ListView) view.findViewById(R.id.upCom);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreateView reloads the list every time the fragment
        // returns to the foreground, such as after coming back from the details screen.
        volleyGetAppointment_upcoming("upcoming");
    }
    /*FetchUpComing Appointment*/
    private void volleyGetAppointment_upcoming(String period) {
        // Emptying first keeps a reload from appending onto the previous result.
        upcoming_list.clear();
        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // Only the first MainActivity.addPatient entry is used. That list must be non-empty, or
        // get(0) throws before any request is sent. period is sent as the last path segment
        // after store and patient IDs.
        String url = MainActivity.URLPATH+ "GetAppointmentsBYPatietnID/"+MainActivity.addPatient.get(0).getStoreID()+"/"+MainActivity.addPatient.get(0).getPatientID()+"/"+period;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    JSONArray jsonArray;
                    JSONObject jsonObject;
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing array, or any missing or mistyped field read below, throws
                            // JSONException; that jumps to the catch and skips setting the adapter
                            // for this response.
                            jsonArray=response.getJSONArray("GetAppointmentsBYPatietnIDResult");
                            // An empty array leaves the list empty, so the new adapter shows no
                            // rows.
                            for (int i=0; i<jsonArray.length(); i++){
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
                                upcoming_list.add(ad);
                        }
                            // A new adapter is built per response rather than notifying the old
                            // one. An answer that arrives after the screen was left is dropped.
                            if (getContext() != null) {
                                listView.setAdapter(new List_UpComing(getContext(),upcoming_list));
                            }
                            System.out.println("*************************"+upcoming_list.size());
                    }catch(JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });requestQueue.add(jsonObjectRequest);
    }
    /**
     * Builds one row per appointment, reading each item straight from the list by position.
     */
    class List_UpComing extends BaseAdapter {
        ArrayList<Appointment_Details> appoinment;Context context;private LayoutInflater inflater=null;public List_UpComing(Context contex, ArrayList<Appointment_Details> appoinment){
            this.appoinment=appoinment;
            context = contex;
            inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            class Holder {
                TextView hours,seconds,ampm;
                TextView you;
                TextView text;
                TextView store;
                TextView date;
            }
            final Holder holder = new Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.appointments_cus_list, null);
            holder.seconds=(TextView)rowView.findViewById(R.id.sendos);
            holder.hours=(TextView)rowView.findViewById(R.id.hours);
            holder.ampm=(TextView)rowView.findViewById(R.id.ampm);
            holder.you=(TextView)rowView.findViewById(R.id.you);
            holder.text=(TextView)rowView.findViewById(R.id.text);
            holder.store=(TextView)rowView.findViewById(R.id.store);
            holder.date=(TextView)rowView.findViewById(R.id.date);
            // Reason and duration come from the appointment, but name and pharmacy come from the
            // first MainActivity.addPatient entry on every row; a Duration of 30 shows as (30
            // Mins).
            holder.text.setText(""+ appoinment.get(position).getReason());
            holder.you.setText(MainActivity.addPatient.get(0).getPatientName()+" (You)");
            holder.store.setText(""+MainActivity.addPatient.get(0).getPharmacyName());
            holder.seconds.setText("("+appoinment.get(position).getDuration()+" Mins)");
            String sDate5 = appoinment.get(position).getAppointmentDate();
            // The server date must match dd-MM-yyyy HH:mm:ss; a time of 14:30:00 shows hours as
            // 02:30 and ampm as PM, with month and AM/PM text in the default locale.
            final SimpleDateFormat formatter5 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            final SimpleDateFormat hoursform = new SimpleDateFormat("hh:mm");
            final SimpleDateFormat ampmform = new SimpleDateFormat("a");
            final SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
            try {
                Date date5 = formatter5.parse(sDate5);
                holder.date.setText(""+formatter.format(date5));
                holder.ampm.setText(""+ampmform.format(date5));
                holder.hours.setText(""+hoursform.format(date5));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // position is final so the click reads the same item; the raw server date string, not
            // the formatted one, is passed on, with detail set to no.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), Appointment_Details_Activity.class);
                    intent.putExtra("reason", "" + appoinment.get(position).getReason());
                    intent.putExtra("duration", ""+appoinment.get(position).getDuration());
                    intent.putExtra("date", "" +appoinment.get(position).getAppointmentDate());
                    intent.putExtra("id", appoinment.get(position).getId());
                    intent.putExtra("detail", "no");
                    startActivity(intent);
                }
            });
            return rowView;
        }
    }
}
