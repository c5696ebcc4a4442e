/*
 * Shows the messages the current patient has sent, fetched from the server's conversation
 * endpoint. onCreateView inflates the layout, resets patient_detailses and calls VolleyGetMessage.
 * The response listener parses every message into that list, keeps those whose sender is
 * "Patient", and hands the filtered copy to a new CustomAdapter on the list view. CustomAdapter
 * builds each row from the message fields and the first entry of MainActivity.addPatient, and
 * tapping a row opens Mail_Details_Activity with that message's date, text and title. RecycleInbox
 * is a RecyclerView adapter over the same item type with simpler binding.
 */
package patient.digitalrx.com.patient1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public class Email_Sent_Fragment extends Fragment {
    View view;

    /**
     * Holds the most recently parsed message; each loop pass replaces it with a new object, so the
     * list entries are distinct instances.
     */
    PatientConverDetails patientConverDetails;
    /**
     * All messages from the latest response, before sender filtering; onCreateView replaces it
     * with an empty list before each fetch, so a recreated view does not keep earlier messages.
     */
    ArrayList<PatientConverDetails> patient_detailses;

    RecycleInbox recycleInbox;

    ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.email_send, container, false);

        patient_detailses = new ArrayList<>();

        listView = (ListView) view.findViewById(R.id.list_view);

        // The request runs asynchronously, so the view is returned with no adapter and the list is
        // filled only when the response arrives.
        VolleyGetMessage();


        return view;
    }

    public void VolleyGetMessage() {

        // MainActivity.addPatient must hold at least one patient, or get(0) throws. Example: store
        // ID 12 and patient ID 345 give URLPATH + "GetPatientConversation/12/345".
        String url = MainActivity.URLPATH + "GetPatientConversation/" + MainActivity.addPatient.get(0).getStoreID() + "/" + MainActivity.addPatient.get(0).getPatientID();
        // A new request queue is created on every call rather than shared, and stopped once it
        // has answered.
        final RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    JSONArray jsonArray = null;
                    JSONObject o = null;

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response must carry an array under
                            // "GetPatientConversationResult". A missing key, or a missing or
                            // mistyped field in any element, throws JSONException. That stops
                            // parsing at that element and skips setting the adapter, while
                            // elements already added stay in patient_detailses.
                            jsonArray = response.getJSONArray("GetPatientConversationResult");

                            int i;
                            for (i = 0; i < jsonArray.length(); i++) {

                                o = jsonArray.getJSONObject(i);

                                patientConverDetails = new PatientConverDetails();

                                patientConverDetails.setMessageDate(o.getString("MessageDate"));
                                patientConverDetails.setMessageID(o.getInt("MessageID"));
                                patientConverDetails.setMessageSentBy(o.getString("MessageSentBy"));
                                patientConverDetails.setMessageStatus(o.getString("MessageStatus"));
                                patientConverDetails.setMessageText(o.getString("MessageText"));
                                patientConverDetails.setMessageTitle(o.getString("MessageTitle"));

                                patient_detailses.add(patientConverDetails);
                            }
                            System.out.println("volley Size of Array :" + patient_detailses.size());

                            // Only messages sent by the patient belong in the sent list
                            ArrayList<PatientConverDetails> p = new ArrayList<>();

                            for (i = 0; i < patient_detailses.size(); i++) {
                                // The match is exact and case-sensitive, so a sender of "patient"
                                // or "Patient " is left out.
                                if (patient_detailses.get(i).getMessageSentBy().equals("Patient")) {
                                    p.add(patient_detailses.get(i));
                                }
                            }

                            // A new adapter replaces any earlier one, holding only the filtered
                            // copy. An answer that arrives after the screen was left is dropped.
                            if (getActivity() != null) {
                                listView.setAdapter(new CustomAdapter(getActivity(), p));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            System.out.println("Exception Error :" + e.getMessage());
                        }
                        // Reached after both a full parse and a caught JSONException, so the queue
                        // is stopped either way.
                        requestQueue.stop();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors are only logged, and the list view keeps no
                        // adapter.
                        System.out.println("services Error :" + error.getMessage());
                        requestQueue.stop();

                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }

    public class CustomAdapter extends BaseAdapter {

        ArrayList<PatientConverDetails> patient_2;
        Context context;
        private LayoutInflater inflater = null;

        public CustomAdapter(Context contex, ArrayList<PatientConverDetails> patient1) {
            // Keeps a reference to the caller's list rather than a copy.
            patient_2 = patient1;

            context = contex;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return patient_2.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the message object; getItemId does the same.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Holder holder = new Holder();
            // A new row is inflated on every call and convertView is never reused, so each Holder
            // belongs to exactly one row.
            final View rowView = inflater.inflate(R.layout.email_cus_list, null);

            holder.name = (TextView) rowView.findViewById(R.id.name);
            holder.date = (TextView) rowView.findViewById(R.id.date);
            holder.toMail = (TextView) rowView.findViewById(R.id.to_mail);
            holder.reMail = (TextView) rowView.findViewById(R.id.re_mail);

            holder.dot = (LinearLayout) rowView.findViewById(R.id.dot);


            // A row whose sender is not "Patient" is returned inflated but unfilled and without a
            // click handler. The list built in VolleyGetMessage holds only "Patient" messages.
            if (patient_2.get(position).getMessageSentBy().equals("Patient")) {
                String sDate5 = patient_2.get(position).getMessageDate();

                // The server date is parsed and reshown as a short date. For example, "03-15-2020
                // 09:30:00 AM" becomes "Mar 15, 2020" in an English locale. The time part is
                // dropped from the display.
                SimpleDateFormat formatter5 = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss a");
                SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
                try {
                    Date date5 = formatter5.parse(sDate5);
                    holder.date.setText("" + formatter.format(date5));
                } catch (ParseException e) {
                    // On a ParseException the date view keeps whatever text the layout gives it.
                    e.printStackTrace();
                }


                // Every sent row names the first patient in MainActivity.addPatient as sender and
                // that patient's pharmacy as recipient.
                holder.name.setText(MainActivity.addPatient.get(0).getPatientName() + " (You)");
                holder.toMail.setText("" + MainActivity.addPatient.get(0).getPharmacyName());
                holder.reMail.setText("" + patient_2.get(position).getMessageText());

                // A status other than "Read" or "UnRead" leaves the dot at the layout's default
                // visibility.
                if (patient_2.get(position).getMessageStatus().equals("Read")) {
                    holder.dot.setVisibility(View.INVISIBLE);
                } else if (patient_2.get(position).getMessageStatus().equals("UnRead")) {
                    holder.dot.setVisibility(View.VISIBLE);
                }
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is final, so the listener reads the message at this row's index
                        // when tapped. The date extra is the raw server string, not the formatted
                        // one shown in the row.
                        Intent intent = new Intent(getActivity(), Mail_Details_Activity.class);
                        intent.putExtra("type", "Sent");
                        intent.putExtra("date", patient_2.get(position).getMessageDate());
                        intent.putExtra("msg", patient_2.get(position).getMessageText());
                        intent.putExtra("sub", patient_2.get(position).getMessageTitle());
                        startActivity(intent);
                    }
                });


            }
            return rowView;
        }

        public class Holder {

            TextView name;
            TextView date;
            TextView toMail;
            TextView reMail;

            LinearLayout dot;
        }
    }

    public class RecycleInbox extends RecyclerView.Adapter<RecycleInbox.InboxViewHolder> {

        ArrayList<PatientConverDetails> patient;

        public RecycleInbox(ArrayList<PatientConverDetails> patient_detailses) {
            // Keeps the caller's list by reference, so getItemCount reflects later changes to that
            // list.
            patient = patient_detailses;
        }

        @Override
        public InboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // The view is inflated from the application context of the fragment's activity, so
            // getActivity() must be non-null when rows are created.
            View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.email_cus_list, parent);

            return new InboxViewHolder(view);
        }

        @Override
        public void onBindViewHolder(InboxViewHolder holder, int position) {

            // Message text goes into the name field and the unformatted date string into the date
            // field. Both recipient fields are cleared so a recycled holder shows no stale text.
            holder.name.setText("" + patient.get(position).getMessageText());
            holder.date.setText("" + patient.get(position).getMessageDate());

            holder.toMail.setText("");
            holder.reMail.setText("");

            System.out.println("Size of Array :" + patient.size());

        }

        @Override
        public int getItemCount() {
            return patient.size();
        }

        public class InboxViewHolder extends RecyclerView.ViewHolder {

            TextView name;
            TextView date;
            TextView toMail;
            TextView reMail;

            public InboxViewHolder(View itemView) {
                super(itemView);

                // Looks up the same view IDs as CustomAdapter's Holder, because both inflate
                // email_cus_list.
                name = (TextView) itemView.findViewById(R.id.name);
                date = (TextView) itemView.findViewById(R.id.date);
                toMail = (TextView) itemView.findViewById(R.id.to_mail);
                reMail = (TextView) itemView.findViewById(R.id.re_mail);


            }
        }
    }
}
