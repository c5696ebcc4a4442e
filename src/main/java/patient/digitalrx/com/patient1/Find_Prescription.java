/*
 * Looks up a prescription by number for the first patient in MainActivity.addPatient, lists the
 * matching records and lets the user pick one to carry into the refill cart. The search button
 * rejects an empty field, then patientVolley sends a GET request and splits the JSON reply into
 * parallel arrays that go to the Prescription adapter. The activity field addrefill holds the
 * chosen record and is shared by the activity, the checkbox listener and the row click handler; a
 * getRxid() of 0 is read as nothing chosen. The cart button passes addrefill on to
 * Myrefill_GotoCart and closes this screen. Touch handling hides the keyboard and makes the search
 * field focusable again only when it is touched.
 */
package patient.digitalrx.com.patient1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Find_Prescription extends AppCompatActivity {
    Toolbar toolbar;
    TextView searchtext;
    Button button_search;
    RecyclerView prescriptionList;
    RelativeLayout progress;
    EditText find_p;
    Button gotocart;
    /**
     * The current selection. Clearing a selection or loading a new result list replaces it with a
     * new instance, and the row handlers fill it in place.
     */
    AddRefill_Details addrefill;
    /**
     * Row handlers append a selection object here unless an equal one, by equals, is already
     * present.
     */
    ArrayList<AddRefill_Details> addRefill_detailses;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_prescription);
        addRefill_detailses = new ArrayList<>();
        addrefill = new AddRefill_Details();
        final Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        // The title is hidden and a back arrow is shown. Pressing the arrow arrives as
        // android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        prescriptionList = (RecyclerView) findViewById(R.id.prescriptionlist);
        prescriptionList.setHasFixedSize(true);
        prescriptionList.setLayoutManager(new LinearLayoutManager(this));
        searchtext = (TextView) findViewById(R.id.searchfind);
        find_p = (EditText) findViewById(R.id.find);
        progress = (RelativeLayout)findViewById(R.id.progress);
        button_search = (Button) findViewById(R.id.btn_search);
        button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected. Spaces or any other text go to the
                // server request as typed.
                if (find_p.getText().toString().equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Find_Prescription.this);
                    builder.setTitle("Error");
                    builder.setMessage("You must enter a valid prescription number");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else{
                    patientVolley(find_p.getText().toString());
                }
            }
        });
        gotocart = (Button)findViewById(R.id.gotocart);
        gotocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A getRxid() of 0 means nothing is selected. This holds after start, after an
                // uncheck and after each new non-empty result list, because each of these puts a
                // new AddRefill_Details here.
                if(addrefill.getRxid()==0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(Find_Prescription.this);
                    builder.setTitle("Alert");
                    builder.setMessage("Please select any one prescription for refill");
                    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }else {
                    Intent intent = new Intent(Find_Prescription.this,Myrefill_GotoCart.class);
                    // putExtra accepts this object only because AddRefill_Details is Serializable
                    // or Parcelable. The cart screen must read it back under the same key, "fdg".
                    intent.putExtra("fdg", addrefill);
                   startActivity(intent);
                    // Finishing removes this screen from the back stack, so pressing back on the
                    // cart does not return to the old search.
                    finish();

                }
            }
        });
        // Turns focus back on, which dispatchTouchEvent turns off. Returning false lets the
        // EditText handle the touch itself, so it takes focus and can raise the keyboard.
        find_p.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                find_p.setFocusable(true);
                find_p.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    /**
     * Builds the URL as URLPATH + "RxDetailsByNumber/" + patient ID + "/" + store ID + "/" +
     * number. For example, patient 12, store 3 and number 456 end in RxDetailsByNumber/12/3/456.
     * The number is not encoded, and get(0) needs at least one entry in MainActivity.addPatient.
     */
    private void patientVolley(String presnum) {
        progress.setVisibility(View.VISIBLE);
        // A new queue is made for each search, and both listeners stop it once the single reply
        // has been handled.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,MainActivity.URLPATH+"RxDetailsByNumber/"+MainActivity.addPatient.get(0).getPatientID()+"/"+MainActivity.addPatient.get(0).getStoreID()+"/"+presnum,null,
                new Response.Listener<JSONObject>() {
                    // Parallel arrays: index i in each one describes the same record of the reply.
                    JSONArray jsonArray = null;
                    String prescription[];
                    String rxnumber[];
                    String doctor[];
                    String remainingQty[];
                    String remainingRefill[];
                    String[] ndc;
                    int IsEligForRefill[];
                    int[] rxID;
                    double[] patientPay;

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject jsonObject;
                        try {
                            // If the key is missing or is not an array, a JSONException jumps to
                            // the catch. That hides the progress view and leaves the previous list
                            // on screen.
                            jsonArray = response.getJSONArray("RxDetailsByNumberResult");
                            prescription = new String[jsonArray.length()];
                            rxnumber = new String[jsonArray.length()];
                            doctor = new String[jsonArray.length()];
                            remainingQty = new String[jsonArray.length()];
                            remainingRefill = new String[jsonArray.length()];
                            IsEligForRefill = new int[jsonArray.length()];
                            rxID = new int[jsonArray.length()];
                            ndc = new String[jsonArray.length()];
                            patientPay = new double[jsonArray.length()];
                            // A missing or wrongly typed field in any element throws. The whole
                            // reply is then discarded, not only that element.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                prescription[i] = jsonObject.getString("DrugName");
                                rxnumber[i] = jsonObject.getString("RxNumber");
                                doctor[i] = jsonObject.getString("DoctorName");
                                remainingQty[i] = jsonObject.getString("Qty");
                                remainingRefill[i] = jsonObject.getString("refills");
                                IsEligForRefill[i] = jsonObject.getInt("IsEligForRefill");
                                rxID[i] = jsonObject.getInt("RxID");
                                ndc[i] = jsonObject.getString("NDC");
                                patientPay[i] = jsonObject.getDouble("PatPay");
                            }

                            // An empty result hides the list, the cart button and the result
                            // heading, so no stale rows remain that could be selected.
                            if (jsonArray.length() == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Find_Prescription.this);
                                builder.setTitle("Alert");
                                builder.setMessage("Please provide valid prescription number to search");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();

                                prescriptionList.setVisibility(View.INVISIBLE);
                                gotocart.setVisibility(View.INVISIBLE);
                                searchtext.setVisibility(View.INVISIBLE);
                            } else {
                                gotocart.setVisibility(View.VISIBLE);
                                prescriptionList.setVisibility(View.VISIBLE);
                                // A row chosen on the earlier result list is not on this one.
                                addrefill = new AddRefill_Details();
                                // The adapter keeps these arrays rather than copies. Rows inflate
                                // with the RecyclerView's own context, not the application context
                                // passed here.
                                prescriptionList.setAdapter(new Prescription(getApplicationContext(), prescription
                                        , rxnumber, doctor, remainingQty, remainingRefill,IsEligForRefill,rxID,ndc,patientPay));
                                searchtext.setVisibility(View.VISIBLE);
                            }
                            // The progress view is hidden on both the empty and the non-empty
                            // path. The catch block covers the parse failure path.
                            progress.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.setVisibility(View.GONE);
                        }
                        // The queue is stopped after parsing, whether parsing succeeded or failed.
                        requestQueue.stop();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, HTTP and parse errors only hide the progress view. No message is shown
                // and the earlier list stays visible.
                progress.setVisibility(View.GONE);
                requestQueue.stop();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * The toolbar back arrow acts like the device back button. The call still falls through to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            find_p.setFocusable(false);
            find_p.setFocusableInTouchMode(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows one row per record from the parallel arrays. The row count comes from prescription, so
     * every other array must be at least that long.
     */
    public class Prescription extends RecyclerView.Adapter<Prescription.MilkViewHolder> {
        Context context;
        String[] prescription;
        String[] rxnumber;
        String[] doctor;
        String[] remainingQty;
        String[] remainingRefill;
        int[] IsEligForRefill;
        int[] rxid;
        String[] ndc;
        double[] pateintPay;
        public Prescription(Context applicationContext, String[] prescription, String[] rxnumber, String[] doctor, String[] remainingQty, String[] remainingRefill,int[] IsEligForRefill,int[] rxid,String[] ndc,double[] patientPay) {
            this.context = applicationContext;
            this.prescription = prescription;
            this.rxnumber = rxnumber;
            this.doctor = doctor;
            this.remainingQty = remainingQty;
            this.remainingRefill = remainingRefill;
            this.IsEligForRefill = IsEligForRefill;
            this.rxid = rxid;
            this.ndc = ndc;
            this.pateintPay = patientPay;
        }

        @Override
        public MilkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself. Passing the
            // parent still applies its layout parameters.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cus_prescription_list, parent, false);
            return new MilkViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MilkViewHolder holder, final int position) {
            holder.txtprescription.setText(prescription[position]);
            holder.txtrxnumber.setText(rxnumber[position]);
            holder.txtdoctor.setText(doctor[position]);
            holder.txtremainingQty.setText(remainingQty[position]);
            holder.txtremainingRefill.setText(remainingRefill[position]);
            // A recycled holder may still carry another row's check state.
            holder.checkbox.setChecked(addrefill.getRxid() == rxid[position]);
            // Tapping the drug name opens a dialog with the NDC code and drug name for that row.
            // The selection is not changed.
            holder.txtprescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(Find_Prescription.this);
                    View view = getLayoutInflater().inflate(R.layout.cus_ndc_alert,null);
                    TextView ndct = (TextView) view.findViewById(R.id.ndc);
                    TextView drugname = (TextView)view.findViewById(R.id.drugname);
                    // Concatenating with "" makes a null entry display as the text null instead of
                    // throwing.
                    ndct.setText(""+ndc[position]);
                    drugname.setText(""+prescription[position]);
                    alert.setView(view);
                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }
            });
            // The CheckBox has already toggled before this runs, so isChecked gives the new state.
            // Unchecking drops the selection, and checking copies this row into addrefill.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!holder.checkbox.isChecked()){
                        addrefill = new AddRefill_Details();
                    }else {
                        addrefill.setDoctorName(doctor[position]);
                        addrefill.setDrugName(prescription[position]);
                        // The patient name always comes from the first entry of
                        // MainActivity.addPatient, the same patient the search URL used.
                        addrefill.setPatientName(MainActivity.addPatient.get(0).getPatientName());
                        addrefill.setQuantity(remainingQty[position]);
                        addrefill.setRxid(rxid[position]);
                        addrefill.setRxnumber(rxnumber[position]);
                        addrefill.setNdc(ndc[position]);
                        addrefill.setPatientPay(pateintPay[position]);
                        if (!addRefill_detailses.contains(addrefill)) {
                            addRefill_detailses.add(addrefill);
                        }
                        // Only one row is the selection: an earlier checked row is unchecked.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {

            // An empty array gives zero rows, but the empty reply path hides the list before this
            // count is used.
            return prescription.length;
        }

        /**
         * Lets a tap anywhere on the row toggle the selection, alongside the CheckBox's own
         * listener.
         */
        public class MilkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            CheckBox checkbox;
            TextView txtprescription, txtrxnumber, txtdoctor, txtremainingQty, txtremainingRefill;
            public MilkViewHolder(View v) {
                super(v);
                txtprescription = (TextView) v.findViewById(R.id.val_prescription);
                txtrxnumber = (TextView) v.findViewById(R.id.val_rxnumber);
                txtdoctor = (TextView) v.findViewById(R.id.val_doctor);
                txtremainingQty = (TextView) v.findViewById(R.id.val_remainingQty);
                txtremainingRefill = (TextView) v.findViewById(R.id.val_remainingRefill);
                checkbox = (CheckBox)v.findViewById(R.id.checkBox);
                // A tap on the CheckBox goes to the CheckBox's listener instead, so the same tap
                // is not handled by both.
                v.setOnClickListener(this);
            }
            @Override
            public void onClick(View v) {
                // A row tap does not toggle the CheckBox, so isChecked here is the state before
                // the tap, and the code flips it by hand.
                if(checkbox.isChecked()) {
                    checkbox.setChecked(false);
                    addrefill = new AddRefill_Details();
                }
                else {
                    checkbox.setChecked(true);
                    // Reads the position at tap time rather than at bind time, so the data matches
                    // the row's current place in the adapter.
                    addrefill.setDoctorName(doctor[getAdapterPosition()]);
                    addrefill.setDrugName(prescription[getAdapterPosition()]);
                    addrefill.setPatientName(MainActivity.addPatient.get(0).getPatientName());
                    addrefill.setQuantity(remainingQty[getAdapterPosition()]);
                    addrefill.setRxid(rxid[getAdapterPosition()]);
                    addrefill.setRxnumber(rxnumber[getAdapterPosition()]);
                    addrefill.setNdc(ndc[getAdapterPosition()]);
                    addrefill.setPatientPay(pateintPay[getAdapterPosition()]);
                    if (!addRefill_detailses.contains(addrefill)) {
                        addRefill_detailses.add(addrefill);
                    }
                    // Rebinding sets each box from addrefill's rxid. Only rows with the same rxid
                    // as the new selection stay checked; two rows sharing an rxid would both show
                    // as checked.
                    notifyDataSetChanged();
                }
            }
        }
    }
}
