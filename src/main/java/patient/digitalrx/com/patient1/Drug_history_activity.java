package patient.digitalrx.com.patient1;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the prescriptions of the first patient in MainActivity.addPatient filled in the last 365
 * days, each read into a DrugHistoryDetails.
 */
public class Drug_history_activity extends AppCompatActivity {

    RecyclerView historyList;
    RelativeLayout progress, not_found;
    ArrayList<DrugHistoryDetails> drugHistoryDetailses;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drug_history_activity);
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        progress = (RelativeLayout) findViewById(R.id.progress);
        not_found = (RelativeLayout) findViewById(R.id.not_found);
        historyList = (RecyclerView) findViewById(R.id.history_list);
        historyList.setHasFixedSize(true);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        drugHistoryDetailses = new ArrayList<>();

        // The range is the last 365 days up to today, in the MM-dd-yyyy the service takes.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
        Calendar calToday = Calendar.getInstance();
        Calendar calLast = Calendar.getInstance();
        calLast.add(Calendar.DATE, -365);
        volleyHistory(format.format(calLast.getTime()), format.format(calToday.getTime()));
    }

    /** GET RxDetailsById/{PatientID}/{StoreID}/{from}/{to}. */
    private void volleyHistory(String d1, String d2) {
        progress.setVisibility(View.VISIBLE);
        drugHistoryDetailses.clear();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                MainActivity.URLPATH + "RxDetailsById/" + MainActivity.addPatient.get(0).getPatientID() + "/" + MainActivity.addPatient.get(0).getStoreID() + "/" + d1 + "/" + d2, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("RxDetailsByIdResult");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                DrugHistoryDetails details = new DrugHistoryDetails();
                                details.setDrugName(jsonObject.getString("DrugName"));
                                details.setRxnumber(jsonObject.getString("RxNumber"));
                                details.setDoctorName(jsonObject.getString("DoctorName"));
                                details.setRxDate(jsonObject.getString("RxDate"));
                                details.setPatientName(jsonObject.getString("PatientName"));
                                details.setNdc(jsonObject.getString("NDC"));
                                details.setQty(jsonObject.getInt("Qty"));
                                details.setRefills(jsonObject.getInt("refills"));
                                details.setIsEligForRefill(jsonObject.getInt("IsEligForRefill"));
                                details.setRxid(jsonObject.getInt("RxID"));
                                details.setPatpay(jsonObject.getDouble("PatPay"));
                                drugHistoryDetailses.add(details);
                            }

                            not_found.setVisibility(drugHistoryDetailses.size() == 0 ? View.VISIBLE : View.GONE);
                            historyList.setAdapter(new HistoryAdapter(getApplicationContext(), drugHistoryDetailses));
                            progress.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.setVisibility(View.GONE);
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /** One row per prescription. */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MilkViewHolder> {
        Context context;
        ArrayList<DrugHistoryDetails> al;

        public HistoryAdapter(Context context, ArrayList<DrugHistoryDetails> al) {
            this.context = context;
            this.al = al;
        }

        @Override
        public MilkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cus_drug_history_list, parent, false);
            return new MilkViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MilkViewHolder holder, int position) {
            DrugHistoryDetails details = al.get(position);
            holder.drug_name.setText(details.getDrugName());
            holder.rx_number.setText(details.getRxnumber());
            holder.doctor_name.setText(details.getDoctorName());
            holder.rx_date.setText(details.getRxDate());
            holder.qty.setText("" + details.getQty());
            holder.refills.setText("" + details.getRefills());
            holder.patient_pay.setText("$" + String.format("%.2f", details.getPatpay()));
        }

        @Override
        public int getItemCount() {
            return al.size();
        }

        public class MilkViewHolder extends RecyclerView.ViewHolder {
            TextView drug_name, rx_number, doctor_name, rx_date, qty, refills, patient_pay;

            public MilkViewHolder(View v) {
                super(v);
                drug_name = (TextView) v.findViewById(R.id.drug_name);
                rx_number = (TextView) v.findViewById(R.id.rx_number);
                doctor_name = (TextView) v.findViewById(R.id.doctor_name);
                rx_date = (TextView) v.findViewById(R.id.rx_date);
                qty = (TextView) v.findViewById(R.id.qty);
                refills = (TextView) v.findViewById(R.id.refills);
                patient_pay = (TextView) v.findViewById(R.id.patient_pay);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
