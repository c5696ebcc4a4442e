/*
 * Lists a patient's prescriptions for a date range and lets the user tick rows into a shared
 * refill selection before moving on to the cart screen. onCreate sets a default range, and
 * patientVolley fetches the prescriptions for that range. Each response becomes a set of parallel
 * arrays that feed a new Prescription adapter. The static list addRefill_detailses holds the
 * selection: row ticks and checkbox clicks add or remove entries by RxID, and binding reads it
 * back to restore check marks. A custom range comes back through onActivityResult, which updates
 * startDate and endDate so the refresh button reuses the latest range.
 */
package patient.digitalrx.com.patient1;

import android.app.Activity;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles its own button clicks and ActionSheet callbacks, so showAction can pass
 * this as the sheet's listener.
 */
public class MyRefill_Activity extends AppCompatActivity implements View.OnClickListener ,ActionSheet.ActionSheetListener{
    TextView patient_name,pharmacy_name,refill_date;
    RecyclerView prescriptionList;
    Button findPrescription,gotoCart;
    Toolbar toolbar;
    RelativeLayout progress;
    ImageView refresh;
    /**
     * This is the refill selection, reset to an empty list on each onCreate. Being static, it is
     * one list shared by every instance of this class and reachable without an instance.
     */
    static ArrayList<AddRefill_Details> addRefill_detailses;
    /**
     * These hold the range of the latest fetch in MM-dd-yyyy form, the form the request URL uses.
     * The refresh button reads them, so they must be updated whenever a new range is fetched.
     */
    static String startDate,endDate;
    /**
     * This is the display text of the default range, in "MMM dd, yyyy - MMM dd, yyyy" form.
     */
    static String datestatic;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrefill_activity);
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        progress =(RelativeLayout) findViewById(R.id.progress);
        setTheme(R.style.ActionSheetStyleiOS7);
        addRefill_detailses=new ArrayList<AddRefill_Details>();
        refresh=(ImageView) findViewById(R.id.refresh);
        prescriptionList=(RecyclerView) findViewById(R.id.prescriptionlist);
        prescriptionList.setHasFixedSize(true);
        prescriptionList.setLayoutManager(new LinearLayoutManager(this));
        prescriptionList.setNestedScrollingEnabled(false);
        findPrescription=(Button) findViewById(R.id.find_prescription);
        gotoCart=(Button) findViewById(R.id.gotocart);
        refill_date=(TextView) findViewById(R.id.refill_date);
        patient_name=(TextView) findViewById(R.id.patient_name);
        pharmacy_name=(TextView) findViewById(R.id.pharmacy_name);
        // Patient name, pharmacy and, later, the request IDs all come from the first entry of
        // MainActivity.addPatient, so that list must hold at least one entry before this screen
        // opens.
        patient_name.setText(MainActivity.addPatient.get(0).getPatientName());
        pharmacy_name.setText(MainActivity.addPatient.get(0).getPharmacyName());
        findPrescription.setOnClickListener(this);
        gotoCart.setOnClickListener(this);
        // Tapping the range label opens the action sheet, whose only non-cancel choice leads to
        // the date picker.
        refill_date.setOnClickListener(v -> showAction());


        // Two date patterns are used throughout: MM-dd-yyyy goes into the URL and the stored
        // range, and "MMM dd, yyyy" is shown to the user.
        SimpleDateFormat todate_s = new SimpleDateFormat("MM-dd-yyyy");
        SimpleDateFormat todate_C = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat last_C = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat last_s = new SimpleDateFormat("MM-dd-yyyy");
        Calendar calToday = Calendar.getInstance();
        // Adding zero days leaves calToday at the current moment, so the range ends today.
        calToday.add(Calendar.DATE, 0);
        Calendar calLast = Calendar.getInstance();
        // default range: the last 95 days
        calLast.add(Calendar.DATE, -95);

        // The default range is stored before the first fetch so that a refresh before any custom
        // pick repeats the same 95-day query.
        startDate=""+last_s.format(calLast.getTime());
        endDate=""+todate_s.format(calToday.getTime());
        datestatic=last_C.format(calLast.getTime())+" - "+todate_C.format(calToday.getTime());
        // The first fetch starts here, with the same two MM-dd-yyyy strings just stored in
        // startDate and endDate.
        patientVolley(last_s.format(calLast.getTime()),todate_s.format(calToday.getTime()));
        refill_date.setText(last_C.format(calLast.getTime())+" - "+todate_C.format(calToday.getTime()));

        // Refresh re-fetches whatever range startDate and endDate hold: the default one, or the
        // last range returned by the picker.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patientVolley(startDate,endDate);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler; the view id picks the action.
        if (R.id.find_prescription == v.getId()) {
           startActivity(new Intent(MyRefill_Activity.this,Find_Prescription.class));
        }
        if (R.id.gotocart == v.getId()) {

            // The cart screen opens only when at least one prescription has been ticked; with an
            // empty selection the user gets an alert instead.
            if(addRefill_detailses.size()==0){
                AlertDialog.Builder builder = new AlertDialog.Builder(MyRefill_Activity.this);
                builder.setTitle("Alert");
                builder.setMessage("Please select any one prescription for refill");

                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing but close the dialog
                        dialog.dismiss();

                    }

                });

                AlertDialog alertDialog = builder.create();

                alertDialog.show();
            }
            else{
                Intent intent=new Intent(MyRefill_Activity.this,Myrefill_GotoCart.class);
                startActivity(intent);
            }

        }

    }

    /**
     * Dismissing or cancelling the sheet needs no action.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 is the single "Custom" button set in showAction. Request code 1 is the code
        // onActivityResult checks for.
        if(index==0){
            Intent i=new Intent(MyRefill_Activity.this,Calendar_picker.class);
            startActivityForResult(i,1);
        }

    }

    /**
     * Binds one row per prescription from parallel arrays, where index i in every array describes
     * the same prescription. The adapter is rebuilt on every successful fetch.
     */
    public class Prescription extends RecyclerView.Adapter<Prescription.MilkViewHolder> {
        Context context;
        String prescription[];
        String rxnumber[];
        String doctor[];
        String remainingQty[];
        String remainingRefill[];
        int IsEligForRefill[];
        int rxID[];
        String ndc[];
        double patient_pay[];

        /**
         * The arrays are kept as passed; this constructor does not copy them.
         */
        public Prescription(Context applicationContext, String[] prescription, String[] rxnumber, String[] doctor, String[] remainingQty, String[] remainingRefill, int[] isEligForRefill, int[] rxID, String[] ndc, double[] patientPay) {
            context = applicationContext;
            this.prescription=prescription;
            this.rxnumber=rxnumber;
            this.doctor=doctor;
            this.remainingQty=remainingQty;
            this.remainingRefill=remainingRefill;
            this.IsEligForRefill=isEligForRefill;
            this.rxID=rxID;
            this.ndc=ndc;
            this.patient_pay=patientPay;
        }

        @Override
        public MilkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates the cus_prescription_list layout, and the holder caches that row's
            // views.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cus_prescription_list, parent, false);
            MilkViewHolder holder = new MilkViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MilkViewHolder holder,  final int position) {
           holder.txtprescription.setText(prescription[position]);
           holder.txtrxnumber.setText(rxnumber[position]);
            holder.txtdoctor.setText(doctor[position]);
            holder.txtremainingQty.setText(remainingQty[position]);
            holder.txtremainingRefill.setText(remainingRefill[position]);
            // a recycled holder may still carry the previous row's check state
            holder.checkbox.setChecked(false);
            // A row is ticked when any selected entry has this row's RxID, so ticks survive
            // scrolling and reloads that return the same prescription.
            for (int i = 0; i < addRefill_detailses.size(); i++) {
                if (addRefill_detailses.get(i).getRxid()==(rxID[position])) {
                    holder.checkbox.setChecked(true);
                }
            }

            // Tapping the drug name shows a dialog with that prescription's NDC and drug name. The
            // position captured at bind time picks the entries.
            holder.txtprescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder alert=new AlertDialog.Builder(MyRefill_Activity.this);
                    View view=getLayoutInflater().inflate(R.layout.cus_ndc_alert,null);
                    TextView ndct=(TextView) view.findViewById(R.id.ndc);
                    TextView drugname=(TextView) view.findViewById(R.id.drugname);
                    ndct.setText(""+ndc[position]);
                    drugname.setText(""+prescription[position]);
                    alert.setView(view);
                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();

                        }
                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }
            });

            // CheckBox toggles its state before running its click listener, so isChecked() here
            // already gives the new state.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddRefill_Details addrefill=new AddRefill_Details();
                    // An unticked box means the prescription was just deselected, so entries with
                    // its RxID are removed. The filled object is only used here for its RxID to
                    // compare against.
                    if(!holder.checkbox.isChecked()){
                        addrefill.setDoctorName(doctor[position]);
                        addrefill.setDrugName(prescription[position]);
                        addrefill.setPatientName(MainActivity.addPatient.get(0).getPatientName());
                        addrefill.setQuantity(remainingQty[position]);
                        addrefill.setRxid(rxID[position]);
                        addrefill.setNdc(ndc[position]);
                        addrefill.setRxnumber(rxnumber[position]);
                        addrefill.setPatientPay(patient_pay[position]);

                        // Removal matches on RxID alone; the other fields set above play no part
                        // in it.
                        for(int i=0;i<addRefill_detailses.size();i++){
                            System.out.println("ndc "+addRefill_detailses.get(0).getRxid()+" : "+addrefill.getRxid());
                            if(addRefill_detailses.get(i).getRxid()==addrefill.getRxid()){
                                addRefill_detailses.remove(i);
                            }
                        }

                    }else{
                        // Ticking builds a full entry for the row, including patient pay, and adds
                        // it to the shared selection that the cart button checks.
                        addrefill.setDoctorName(doctor[position]);
                        addrefill.setDrugName(prescription[position]);
                        addrefill.setPatientName(MainActivity.addPatient.get(0).getPatientName());
                        addrefill.setQuantity(remainingQty[position]);
                        addrefill.setRxid(rxID[position]);
                        addrefill.setNdc(ndc[position]);
                        addrefill.setRxnumber(rxnumber[position]);
                        addrefill.setPatientPay(patient_pay[position]);

                        addRefill_detailses.add(addrefill);
                    }

                }
            });

        }

        /**
         * All arrays are sized from the same JSON array, so the drug-name array's length is the
         * row count.
         */
        @Override
        public int getItemCount() {
            return prescription.length;
        }

        /**
         * Holds one row's views and makes a tap anywhere on the row toggle its selection, the same
         * as the checkbox.
         */
        public class MilkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView txtprescription;
            TextView txtrxnumber;
            TextView txtdoctor;
            TextView txtremainingQty;
            TextView txtremainingRefill;
            CheckBox checkbox;
            ImageView checkedim;
            ImageView uncheckedim;

            public MilkViewHolder(View v) {
                super(v);
                txtprescription=(TextView) v.findViewById(R.id.val_prescription);
                txtrxnumber=(TextView) v.findViewById(R.id.val_rxnumber);
                txtdoctor=(TextView) v.findViewById(R.id.val_doctor);
                txtremainingQty=(TextView) v.findViewById(R.id.val_remainingQty);
                txtremainingRefill=(TextView) v.findViewById(R.id.val_remainingRefill);
                checkbox=(CheckBox) v.findViewById(R.id.checkBox);
                // The listener sits on the whole row view, so a row tap runs onClick below, while
                // a tap on the checkbox itself runs the listener set in onBindViewHolder.
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                        AddRefill_Details addrefill=new AddRefill_Details();
                        // Unlike the checkbox listener, this reads the state before the change and
                        // flips it itself. Calling setChecked does not fire the checkbox's click
                        // listener, so the selection is updated only once.
                        if(checkbox.isChecked()) {
                            checkbox.setChecked(false);
                            addrefill.setDoctorName(doctor[getAdapterPosition()]);
                            addrefill.setDrugName(prescription[getAdapterPosition()]);
                            addrefill.setPatientName(MainActivity.addPatient.get(0).getPatientName());
                            addrefill.setQuantity(remainingQty[getAdapterPosition()]);
                            addrefill.setRxid(rxID[getAdapterPosition()]);
                            addrefill.setNdc(ndc[getAdapterPosition()]);
                            addrefill.setRxnumber(rxnumber[getAdapterPosition()]);

                            // As with the checkbox, deselection removes the entries whose RxID
                            // matches this row.
                            for (int i = 0; i < addRefill_detailses.size(); i++) {
                                System.out.println("ndc " + addRefill_detailses.get(0).getRxid() + " : " + addrefill.getRxid());
                                if (addRefill_detailses.get(i).getRxid() == addrefill.getRxid()) {
                                    addRefill_detailses.remove(i);
                                }
                            }
                        }else{
                            // Selecting through a row tap adds the same fields as ticking the box,
                            // including patient pay, taken from getAdapterPosition() at tap time.
                            checkbox.setChecked(true);
                            addrefill.setDoctorName(doctor[getAdapterPosition()]);
                            addrefill.setDrugName(prescription[getAdapterPosition()]);
                            addrefill.setPatientName(MainActivity.addPatient.get(0).getPatientName());
                            addrefill.setQuantity(remainingQty[getAdapterPosition()]);
                            addrefill.setRxid(rxID[getAdapterPosition()]);
                            addrefill.setNdc(ndc[getAdapterPosition()]);
                            addrefill.setRxnumber(rxnumber[getAdapterPosition()]);
                            addrefill.setPatientPay(patient_pay[getAdapterPosition()]);
                            System.out.println("--------------------------------------------");

                            System.out.println("--- "+addrefill.getQuantity());
                            System.out.println("--- "+addrefill.getDrugName());
                            System.out.println("--- "+addrefill.getRxid());
                            System.out.println("--------------------------------------------");
                            addRefill_detailses.add(addrefill);
                            for(int i = 0; i < addRefill_detailses.size(); i ++) {
                                System.out.println(addRefill_detailses.get(i).getDrugName());
                                System.out.println(addRefill_detailses.get(i).getDoctorName());
                                System.out.println(addRefill_detailses.get(i).getRxid());
                                System.out.println(addRefill_detailses.get(i).getQuantity());
                            }
                        }
                        System.out.println("length :"+addRefill_detailses.size());
                }

            }
        }

    /**
     * The sheet shows "Custom" at index 0 plus a cancel button, and reports back through this
     * activity's ActionSheetListener methods.
     */
    public void showAction(){
        ActionSheet.createBuilder(getApplicationContext(), getSupportFragmentManager())
                .setCancelButtonTitle("Cancel")
                .setOtherButtonTitles("Custom")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    /**
     * d1 and d2 are the range start and end in MM-dd-yyyy form, placed as-is into the URL path.
     * The progress overlay stays visible until the response, a JSON failure or a network error
     * hides it.
     */
    private void patientVolley(final String d1,final String d2) {
        progress.setVisibility(View.VISIBLE);
        // A new request queue is created for each fetch, whether it comes from start-up, refresh
        // or a picked range, and stopped once its answer arrives.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The GET path is URLPATH + "RxDetailsById/" + patient ID + "/" + store ID + "/" + start +
        // "/" + end. The IDs come from the first MainActivity.addPatient entry.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                MainActivity.URLPATH+"RxDetailsById/"+MainActivity.addPatient.get(0).getPatientID()+"/"+MainActivity.addPatient.get(0).getStoreID()+"/"+d1+"/"+d2,
                null,
                new Response.Listener<JSONObject>() {
                    // The parsed arrays live in the listener and are replaced with new ones on
                    // each response, so a later fetch never changes the arrays an earlier adapter
                    // holds.
                    String prescription[],rxnumber[],doctor[],remainingQty[],remainingRefill[],ndc[];
                    int IsEligForRefill[],rxID[];
                    double patientPay[];
                    JSONArray jsonArray = null;
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response must hold a "RxDetailsByIdResult" array. If that key or
                            // any field read below is missing or of the wrong type, a
                            // JSONException skips the adapter swap, so the old list stays on
                            // screen.
                            jsonArray = response.getJSONArray("RxDetailsByIdResult");
                            prescription = new String[jsonArray.length()];
                            rxnumber = new String[jsonArray.length()];
                            doctor = new String[jsonArray.length()];
                            remainingQty = new String[jsonArray.length()];
                            remainingRefill = new String[jsonArray.length()];
                            IsEligForRefill = new int[jsonArray.length()];
                            rxID = new int[jsonArray.length()];
                            ndc = new String[jsonArray.length()];
                            patientPay = new double[jsonArray.length()];

                            // Each element fills index i of every array from the keys DrugName,
                            // RxNumber, DoctorName, Qty, refills, IsEligForRefill, RxID, NDC and
                            // PatPay.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                prescription[i]=jsonObject.getString("DrugName");
                                rxnumber[i] = jsonObject.getString("RxNumber");
                                doctor[i] = jsonObject.getString("DoctorName");
                                remainingQty[i] = jsonObject.getString("Qty");
                                remainingRefill[i] = jsonObject.getString("refills");
                                IsEligForRefill[i] = jsonObject.getInt("IsEligForRefill");
                                rxID[i] = jsonObject.getInt("RxID");
                                ndc[i] = jsonObject.getString("NDC");
                                patientPay[i] = jsonObject.getDouble("PatPay");

                                System.out.println("ndc "+ndc[i]);
                            }

                            // Setting a new adapter replaces the whole list. The static selection
                            // is left as it is, so rows whose RxID is still selected come back
                            // ticked.
                            prescriptionList.setAdapter(new Prescription(getApplicationContext(),prescription,rxnumber,doctor,remainingQty,remainingRefill,IsEligForRefill,rxID,ndc,patientPay));

                            System.out.println("length of pres :" +jsonArray.length());
                            progress.setVisibility(View.INVISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress.setVisibility(View.INVISIBLE);
                        }
                        // The queue is stopped once this response is handled, whether the parse
                        // worked or failed.
                        requestQueue.stop();
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the list is left as it was; the request only hides
                // the overlay and stops its queue.
                progress.setVisibility(View.INVISIBLE);
                requestQueue.stop();
            }
        }
        );
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the picker started from the action sheet, is handled, and only when
        // the picker returns RESULT_OK.
        if(requestCode==1) {
            if (resultCode == Activity.RESULT_OK) {
                // The label first shows the raw "first / second" strings. It is overwritten with
                // the formatted range below only if both strings parse.
                refill_date.setText(data.getStringExtra("first_date") + " / " + data.getStringExtra("second_date"));
                // The picked range is stored trimmed so refresh repeats it; the extras are
                // expected in MM-dd-yyyy form.
                startDate=data.getStringExtra("first_date").trim();
                endDate=data.getStringExtra("second_date").trim();

                Date d = null;
                Date b = null;
                try {
                    // Both extras are parsed as MM-dd-yyyy and shown as "MMM dd, yyyy - MMM dd,
                    // yyyy". On a ParseException the raw label from above stays.
                    d = new SimpleDateFormat("MM-dd-yyyy").parse(data.getStringExtra("first_date"));
                    b = new SimpleDateFormat("MM-dd-yyyy").parse(data.getStringExtra("second_date"));
                    SimpleDateFormat todate_C = new SimpleDateFormat("MMM dd, yyyy");
                    SimpleDateFormat last_C = new SimpleDateFormat("MMM dd, yyyy");
                    refill_date.setText(""+todate_C.format(d)+" - "+last_C.format(b));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                System.out.println(data.getStringExtra("first_date"));
                System.out.println(data.getStringExtra("second_date"));
                // The fetch for the picked range runs even if parsing failed, using the same
                // trimmed strings stored in startDate and endDate.
                patientVolley(data.getStringExtra("first_date").trim(),data.getStringExtra("second_date").trim());
            }
        }
    }
}
