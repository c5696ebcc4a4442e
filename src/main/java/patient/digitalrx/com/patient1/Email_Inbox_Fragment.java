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

/**
 * Lists the messages the pharmacy has sent to the patient: every message of the conversation whose
 * sender is not "Patient". They are loaded from the server for the first entry in
 * MainActivity.addPatient and shown in a ListView.
 */
public class Email_Inbox_Fragment extends Fragment {
    View view;

    PatientConverDetails patientConverDetails;
    ArrayList<PatientConverDetails> patient_detailses;

    ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.email_inbox, container, false);

        patient_detailses = new ArrayList<>();

        listView = (ListView) view.findViewById(R.id.list_view);

        VolleyGetMessage();

        return view;
    }

    public void VolleyGetMessage() {

        String url = MainActivity.URLPATH + "GetPatientConversation/" + MainActivity.addPatient.get(0).getStoreID() + "/" + MainActivity.addPatient.get(0).getPatientID();
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    JSONArray jsonArray = null;
                    JSONObject o = null;

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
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

                            // Only messages not sent by the patient belong in the inbox
                            ArrayList<PatientConverDetails> p = new ArrayList<>();

                            for (i = 0; i < patient_detailses.size(); i++) {
                                if (!patient_detailses.get(i).getMessageSentBy().equals("Patient")) {
                                    p.add(patient_detailses.get(i));
                                }
                            }

                            if (getActivity() != null) {
                                listView.setAdapter(new CustomAdapter(getActivity(), p));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            System.out.println("Exception Error :" + e.getMessage());
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("services Error :" + error.getMessage());
                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Builds one row per received message: the pharmacy as sender, the date, the text, and the dot
     * for an unread message.
     */
    public class CustomAdapter extends BaseAdapter {

        ArrayList<PatientConverDetails> patient_2;
        Context context;
        private LayoutInflater inflater = null;

        public CustomAdapter(Context contex, ArrayList<PatientConverDetails> patient1) {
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
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Holder holder = new Holder();
            final View rowView = inflater.inflate(R.layout.email_cus_list, null);

            holder.name = (TextView) rowView.findViewById(R.id.name);
            holder.date = (TextView) rowView.findViewById(R.id.date);
            holder.toMail = (TextView) rowView.findViewById(R.id.to_mail);
            holder.reMail = (TextView) rowView.findViewById(R.id.re_mail);

            holder.dot = (LinearLayout) rowView.findViewById(R.id.dot);

            String sDate5 = patient_2.get(position).getMessageDate();

            // Server dates are MM-dd-yyyy with a time; the row shows the abbreviated month, the
            // day and the year.
            SimpleDateFormat formatter5 = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss a");
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
            try {
                Date date5 = formatter5.parse(sDate5);
                holder.date.setText("" + formatter.format(date5));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The sender is the pharmacy of the first MainActivity.addPatient entry, and the
            // patient is the recipient.
            holder.name.setText("" + MainActivity.addPatient.get(0).getPharmacyName());
            holder.toMail.setText(MainActivity.addPatient.get(0).getPatientName() + " (You)");
            holder.reMail.setText("" + patient_2.get(position).getMessageText());

            if (patient_2.get(position).getMessageStatus().equals("Read")) {
                holder.dot.setVisibility(View.INVISIBLE);
            } else if (patient_2.get(position).getMessageStatus().equals("UnRead")) {
                holder.dot.setVisibility(View.VISIBLE);
            }
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), Mail_Details_Activity.class);
                    intent.putExtra("type", "Inbox");
                    intent.putExtra("date", patient_2.get(position).getMessageDate());
                    intent.putExtra("msg", patient_2.get(position).getMessageText());
                    intent.putExtra("sub", patient_2.get(position).getMessageTitle());
                    startActivity(intent);
                }
            });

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
}
