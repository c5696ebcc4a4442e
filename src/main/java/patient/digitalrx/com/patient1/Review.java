/*
 * Shows the refills waiting to be ordered, next to the pharmacy and contact details of the first
 * patient, and places the order through a chain of JSON POST requests. Place order sends one queue
 * request per prescription, all at once. When every one has answered with its own RxID, one master
 * order is created, then one order-detail request is sent per queued RxID. When all of those
 * succeed, a confirmation mail is posted and the confirmation screen opens. The shared fields
 * answers and failed are reset before each parallel step so stepDone can tell when that step is
 * complete.
 */
package patient.digitalrx.com.patient1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads MainActivity.addPatient and MyRefill_Activity.addRefill_detailses directly in onCreate, so
 * both must be filled before this screen starts; the first patient entry must exist.
 */
public class Review extends AppCompatActivity {

    RecyclerView cart_refill;
    Refill_Adapter refill_adapter;
    ArrayList<AddRefill_Details> reCard;
    Button place_order;
    TextView review, pharmacy_name, pharmacy_phoneNumber, pharmacy_street, pharmacy_address, contact_phone, contact_mail, method;
    int one = 0;
    private Paint paint = new Paint();
    private Paint p = new Paint();
    private View view;

    RelativeLayout progressBar;

    /**
     * RxIDs that the server echoed back in the queue step; the detail step sends one request per
     * entry and uses the size as its request count.
     */
    ArrayList<Integer> successRXID;

    // Answers counted in the current step of the order chain, and whether one of them failed.
    int answers;
    boolean failed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review);
        
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);


        reCard = new ArrayList<>();
        successRXID = new ArrayList<>();

        review = (TextView) findViewById(R.id.cancelMyOrder);

        pharmacy_name = (TextView) findViewById(R.id.pharmacy_name);
        pharmacy_phoneNumber = (TextView) findViewById(R.id.phonenumber);
        pharmacy_street = (TextView) findViewById(R.id.street);
        pharmacy_address = (TextView) findViewById(R.id.address);
        contact_phone = (TextView) findViewById(R.id.contact_phone);
        contact_mail = (TextView) findViewById(R.id.contact_mail);
        method = (TextView) findViewById(R.id.pickup_method);

        progressBar = (RelativeLayout) findViewById(R.id.progress);

        // The pickup method comes from the launching intent's "method" extra, and the same extra
        // is sent later as DeliveryType and Deliverystatus.
        method.setText("" + getIntent().getStringExtra("method"));

        // Pharmacy and contact data always come from entry 0 of MainActivity.addPatient; any other
        // patient entries are ignored here.
        pharmacy_name.setText(MainActivity.addPatient.get(0).getPharmacyName());
        pharmacy_phoneNumber.setText(MainActivity.addPatient.get(0).getPharmacyPhone());
        pharmacy_street.setText(MainActivity.addPatient.get(0).getPharmacyStreet());
        pharmacy_address.setText(MainActivity.addPatient.get(0).getPharmacyCity() + ", " + MainActivity.addPatient.get(0).getPharmacyState() + " - " + MainActivity.addPatient.get(0).getPharmacyZip());
        contact_mail.setText(MainActivity.addPatient.get(0).getEmailAddress());
        contact_phone.setText(MainActivity.addPatient.get(0).getPhone());

        cart_refill = (RecyclerView) findViewById(R.id.review_order);

        cart_refill.setHasFixedSize(false);
        cart_refill.setLayoutManager(new LinearLayoutManager(this));

        // The adapter keeps a reference to the shared refill list, so a row deleted on this screen
        // is also gone from the list that place order iterates.
        refill_adapter = new Refill_Adapter(getApplicationContext(), MyRefill_Activity.addRefill_detailses);
        cart_refill.setAdapter(refill_adapter);
        cart_refill.setNestedScrollingEnabled(false);

        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing Menu_Activity and closes the
                // activities above it in the task.
                startActivity(new Intent(Review.this, Menu_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("notify", "no"));
            }
        });

        place_order = (Button) findViewById(R.id.place_order);
        place_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing left to refill, only a dialog is shown and no request is sent.
                if (MyRefill_Activity.addRefill_detailses.size() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Review.this);
                    builder.setTitle("Alert");
                    builder.setMessage("Please select any one prescription for refill");

                    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {

                    // Only checks for a connected network on the device; it does not show that the
                    // server can be reached.
                    if(isNetworkAvailable()){

                        // Resetting successRXID, answers and failed starts a fresh queue step, so
                        // a second tap after a failure does not count old answers. For example,
                        // with three prescriptions volleyPost runs for indices 0, 1 and 2, and the
                        // master order waits for the third answer.
                        successRXID = new ArrayList<>();
                        answers = 0;
                        failed = false;
                        for (int i = 0; i < MyRefill_Activity.addRefill_detailses.size(); i++) {

                            volleyPost(MyRefill_Activity.addRefill_detailses.get(i).getRxid(), i);
                        }

                    }else {

                        AlertDialog.Builder builder = new AlertDialog.Builder(Review.this);
                        builder.setTitle("Alert");
                        builder.setMessage("please check your internet connection");

                        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        });
    }

    private void removeView() {

        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , dp, this.getResources().getDisplayMetrics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Queues one prescription for refill under the first patient's store. The body is
     * {"objRxQueue": {RxID, StoreID, Comments, DeliveryType}}. pos is the prescription's index in
     * the refill list. The intent must carry both the "comments" and the "method" extras, and
     * StoreID must be a numeric string, or building the body throws.
     */
    public void volleyPost(final int rxid, final int pos) {

        // Each step shows the progress overlay. It is hidden when a step fails and after the
        // confirmation screen is started.
        progressBar.setVisibility(View.VISIBLE);

        // Every call builds its own request queue, so the parallel queue requests do not share one
        // queue.
        RequestQueue requestqueu = Volley.newRequestQueue(Review.this);

        JSONObject o = new JSONObject();
        JSONObject objRxQueue = new JSONObject();

        try {

            objRxQueue.put("RxID", rxid);
            objRxQueue.put("StoreID", Integer.parseInt(MainActivity.addPatient.get(0).getStoreID()));
            objRxQueue.put("Comments", getIntent().getStringExtra("comments").toString());

            objRxQueue.put("DeliveryType", getIntent().getStringExtra("method").toString());

            o.put("objRxQueue", objRxQueue);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH +"RxQueueByRxID", o, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // A prescription counts as queued only when the server returns the same
                    // number; sending RxID 1042 and getting 1042 back succeeds, and any other
                    // value counts as a failure.
                    boolean queued = rxid == response.getInt("RxQueueByRxIDResult");
                    if(queued){

                        successRXID.add(response.getInt("RxQueueByRxIDResult"));
                    }

                    // The master order is created once every prescription has answered, and only
                    // if every one of them was queued.
                    if(stepDone(queued, MyRefill_Activity.addRefill_detailses.size())){

                        volleyMasterOrder();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    // A response without a readable result still counts as an answer, marked
                    // failed, so the step can finish counting and report the failure.
                    stepDone(false, MyRefill_Activity.addRefill_detailses.size());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error counts as a failed answer of this step.
                System.out.println("error" + error.getMessage());
                stepDone(false, MyRefill_Activity.addRefill_detailses.size());
            }
        });
        requestqueu.add(jsonObjectRequest);

    }

    /**
     * Creates one master order for the first patient's store and patient ID with TotalAmount 0. On
     * success it sends one order-detail request per queued RxID, all tied to the returned
     * ReturnID. Like volleyPost, it needs the "comments" and "method" extras and numeric StoreID
     * and PatientID strings.
     */
    public void volleyMasterOrder() {

        progressBar.setVisibility(View.VISIBLE);

        RequestQueue requestqueu = Volley.newRequestQueue(Review.this);

        JSONObject o = new JSONObject();
        JSONObject objRxQueue = new JSONObject();

        try {

            objRxQueue.put("StoreID", Integer.parseInt(MainActivity.addPatient.get(0).getStoreID()));
            objRxQueue.put("PatientID", Integer.parseInt(MainActivity.addPatient.get(0).getPatientID()));
            objRxQueue.put("TotalAmount", 0);
            objRxQueue.put("Comments", getIntent().getStringExtra("comments").toString());
            objRxQueue.put("Deliverystatus", getIntent().getStringExtra("method").toString());

            o.put("objOrder", objRxQueue);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH +"InsertMasterOrder", o, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {

                    System.out.println("Order id : "+response.getJSONObject("InsertMasterOrderResult").getInt("ReturnID"));

                    // The counters still hold the queue step's totals and must be cleared. After
                    // three queue answers, answers is 3, so without the reset the first detail
                    // answer would push it to 4 and already meet a request count of 3.
                    answers = 0;
                    failed = false;
                    for (int i = 0; i < successRXID.size(); i++) {

                        volleyInsertOrderDetails(response.getJSONObject("InsertMasterOrderResult").getInt("ReturnID"), successRXID.get(i), i);
                        System.out.println("success rxid "+String.valueOf(successRXID.get(i)));
                    }

                } catch (JSONException e) {
                    // A master order answer without InsertMasterOrderResult.ReturnID ends the
                    // chain here; the overlay is hidden and no dialog is shown.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("error" + error.getMessage());
                // A network error on the master order also ends the chain with only the overlay
                // hidden.
                progressBar.setVisibility(View.GONE);
            }
        });
        requestqueu.add(jsonObjectRequest);

    }

    /**
     * Inserts one line of the master order that links OrderID to a queued RxID, sent as
     * OrderItemID with quantity 0 and IsOTC 0; pos is not part of the body.
     */
    public void volleyInsertOrderDetails(final int OrderID, final int ItemId, final int pos) {

        progressBar.setVisibility(View.VISIBLE);

        RequestQueue requestqueu = Volley.newRequestQueue(Review.this);

        JSONObject o = new JSONObject();
        JSONObject objRxQueue = new JSONObject();

        try {

            objRxQueue.put("StoreID", Integer.parseInt(MainActivity.addPatient.get(0).getStoreID()));
            objRxQueue.put("OrderID", OrderID);
            objRxQueue.put("OrderItemID", ItemId);
            objRxQueue.put("OrderQty", 0);
            objRxQueue.put("IsOTC", 0);

            o.put("objOrderDetails", objRxQueue);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH +"InsertOrderDetails", o, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // getJSONObject throws when InsertOrderDetailsResult is missing, so such an
                    // answer is counted as failed through the catch below.
                    System.out.println("InsertOrderDetails "+response.getJSONObject("InsertOrderDetailsResult").getInt("ReturnID"));

                    // The mail step starts once every detail has answered, and only if every
                    // one of them was inserted.
                    if(stepDone(true, successRXID.size())){

                        // The numeric order ID is turned into a string because the mail step puts
                        // it into the XML text.
                        paymentFifth_5(OrderID+"");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    stepDone(false, successRXID.size());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("error" + error.getMessage());
                stepDone(false, successRXID.size());
            }
        });
        requestqueu.add(jsonObjectRequest);

    }

    /**
     * Counts one answer of the current step of the order chain out of its requests; ok tells
     * whether it succeeded. Returns true once every request has answered and all succeeded. When
     * the last one answers and one failed, the chain stops here: the progress is hidden and the
     * user is told.
     */
    private boolean stepDone(boolean ok, int requests) {
        // Volley delivers listener callbacks on the main thread, so the parallel answers update
        // answers and failed one at a time. For example, with requests 3 and answers ok, failed,
        // ok, the third call sees answers 3 and failed true; it shows the dialog and returns
        // false.
        answers++;
        if (!ok) {
            failed = true;
        }
        if (answers < requests) {
            return false;
        }
        if (failed) {
            progressBar.setVisibility(View.GONE);
            new AlertDialog.Builder(Review.this).setTitle("Alert").setMessage("please check your internet connection")
                    .setPositiveButton("ok", null).show();
        }
        return !failed;
    }

    /**
     * Builds an XML summary of the order and posts it, wrapped in ObjMail, to UpdateMailStatus.
     * When the answer holds UpdateMailStatusResult, it opens Confirmation with the refill list.
     * Store and customer fields come from the first patient entry, and the delivery type comes
     * from the "method" extra.
     */
    public void paymentFifth_5(String orderID){
        progressBar.setVisibility(View.VISIBLE);
        double total_amount=0.0;
        String Details="";
        for(int i=0; i<MyRefill_Activity.addRefill_detailses.size(); i++) {

            // Each item amount is formatted to two decimals, while the total sums the raw doubles.
            // Pays of 3.5 and 2.25 give Amounts "3.50" and "2.25" and a TotalAmount of 5.75.
            String price = String.format("%.2f",MyRefill_Activity.addRefill_detailses.get(i).getPatientPay());
            total_amount+= MyRefill_Activity.addRefill_detailses.get(i).getPatientPay();
            // Drug names and patient names go through TextUtils.htmlEncode, so characters such as
            // & or < become entities and do not break the item markup.
            Details+="<Item><ItemName>"+TextUtils.htmlEncode(MyRefill_Activity.addRefill_detailses.get(i).getDrugName())+"</ItemName><ItemQty>"+MyRefill_Activity.addRefill_detailses.get(i).getQuantity()+"</ItemQty><Amount>"+price+"</Amount></Item>";

        }
        String xmlHeader="<StoreName>"+MainActivity.addPatient.get(0).getPharmacyName()+
                "</StoreName><StoreStreet>"+MainActivity.addPatient.get(0).getPharmacyStreet()+
                "</StoreStreet><StoreCity>"+MainActivity.addPatient.get(0).getPharmacyCity()+
                "</StoreCity><StoreState>"+MainActivity.addPatient.get(0).getPharmacyState()+
                "</StoreState><StoreZip>"+MainActivity.addPatient.get(0).getPharmacyZip()+
                "</StoreZip><StorePhone>"+MainActivity.addPatient.get(0).getPharmacyPhone()+
                "</StorePhone><StoreMail>"+MainActivity.addPatient.get(0).getPharmacyEmail()+
                "</StoreMail><Name>"+TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPatientName())+
                "</Name><DeliveryType>"+getIntent().getStringExtra("method")+
                "</DeliveryType><OrderID>"+orderID+
                "</OrderID><CustomerName>"+TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPatientName())+
                "</CustomerName><CustomerStreet>"+MainActivity.addPatient.get(0).getStreet1()+
                "</CustomerStreet><CustomerCity>"+MainActivity.addPatient.get(0).getCity()+
                "</CustomerCity><CustomerState>"+MainActivity.addPatient.get(0).getState()+
                "</CustomerState><CustomerZip>"+MainActivity.addPatient.get(0).getZip()+
                "</CustomerZip><Payment>Cash</Payment><TotalAmount>"+total_amount+"</TotalAmount>";
        String xmlDetails2="<Items>"+Details+"</Items>";
        // The final shape is a details element holding the header fields and then an Items element
        // with one Item per prescription.
        String xmlTrans ="<details>"+xmlHeader+xmlDetails2+"</details>";
        JSONObject jsonObject = new JSONObject();
        JSONObject j = new JSONObject();

        try {
            jsonObject.put("FromMail", "noreply@pharmacy.example");
            jsonObject.put("CustomerMail", MainActivity.addPatient.get(0).getEmailAddress());
            jsonObject.put("PharmacyMail", MainActivity.addPatient.get(0).getPharmacyEmail());
            jsonObject.put("Password", "YOUR_MAIL_PASSWORD");
            jsonObject.put("subject", "Confirmation for Buy OTC Request");
            jsonObject.put("MailDetails", ""+xmlTrans);

            j.put("ObjMail",jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH +"UpdateMailStatus", j, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // getString throws when the key is absent, so the confirmation screen opens
                    // only for an answer that carries UpdateMailStatusResult.
                    response.getString("UpdateMailStatusResult");
                     Intent intent =new Intent(Review.this, Confirmation.class);
                     // The refill list travels to Confirmation under the extra key "fdg".
                     intent.putExtra("fdg", MyRefill_Activity.addRefill_detailses);
                     startActivity(intent);
                     progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressBar.setVisibility(View.GONE);
            }
        });
        requestQueue.add(jsonObjectRequest1);
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Lists the refills from the list passed in, kept by reference rather than copied, with each
     * row showing patient, doctor, RxNumber and drug name.
     */
    public class Refill_Adapter extends RecyclerView.Adapter<Refill_Adapter.RefillViewHolder> {
        Context context;
        ArrayList<AddRefill_Details> refill;

        private LayoutInflater mInflater;
        private ArrayList<AddRefill_Details> mDataSet = new ArrayList<>();

        private final ViewBinderHelper binderHelper = new ViewBinderHelper();

        public Refill_Adapter(Context applicationContext, ArrayList<AddRefill_Details> addrefill) {

            context = applicationContext;
            refill = addrefill;

        }

        @Override
        public RefillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_review_my_order, parent, false);
            return new RefillViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RefillViewHolder holder, final int position) {

            holder.txtpatient_name.setText("" + refill.get(position).getPatientName());
            holder.txtdoctor_name.setText("" + refill.get(position).getDoctorName());
            holder.text_rxNumber.setText("" + refill.get(position).getRxnumber());

            holder.prescription_name.setText("" + refill.get(position).getDrugName());

            // Tapping the drug name opens a dialog with that prescription's NDC and drug name.
            holder.prescription_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(Review.this);

                    View view = getLayoutInflater().inflate(R.layout.cus_ndc_alert, null);

                    TextView ndc = (TextView) view.findViewById(R.id.ndc);
                    TextView drugname = (TextView) view.findViewById(R.id.drugname);

                    ndc.setText("" + refill.get(position).getNdc());
                    drugname.setText("" + refill.get(position).getDrugName());

                    alert.setView(view);

                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }

                    });

                    final AlertDialog alertDialog = alert.create();
                    alertDialog.show();

                }
            });

            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting removes the item from the shared list. The range change rebinds the
                    // rows after it, so their click listeners capture their new positions;
                    // removing row 1 of 4 rebinds old rows 2 and 3 as 1 and 2.
                    refill.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, refill.size());

                }
            });


        }


        @Override
        public int getItemCount() {
            return refill.size();
        }

        public void removeItem(int position) {
            refill.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, refill.size());
        }


        public class RefillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView txtpatient_name, txtdoctor_name, prescription_name, text_rxNumber;
            SwipeRevealLayout swipeLayout;
            View deleteLayout;

            /**
             * Looks up the row views by id in custom_review_my_order, which must contain all six
             * ids used here.
             */
            public RefillViewHolder(View itemView) {

                super(itemView);
                swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout);

                deleteLayout = itemView.findViewById(R.id.delete_layout);


                txtpatient_name = (TextView) itemView.findViewById(R.id.patient_name);
                txtdoctor_name = (TextView) itemView.findViewById(R.id.doctor_name);
                prescription_name = (TextView) itemView.findViewById(R.id.prescription_name);
                text_rxNumber = (TextView) itemView.findViewById(R.id.rx_number);


            }

            @Override
            public void onClick(View v) {

            }

        }
    }

    /**
     * A list-view adapter over the same row layout that recycles convertView and keeps its holder
     * in the view's tag.
     */
    class SwipeAdapter extends BaseSwipListAdapter {
        ArrayList<AddRefill_Details> refill;
        Context context;

        public SwipeAdapter(Context applicationContext, ArrayList<AddRefill_Details> addrefill) {
            context = applicationContext;
            refill = addrefill;
        }

        @Override
        public int getCount() {
            return refill.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A view is inflated and given a holder only when no recycled view is passed in;
            // reused views already carry their ViewHolder1 tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.custom_review_my_order, null);
                // The holder attaches itself to the view as its tag
                new ViewHolder1(convertView);
            }

            ViewHolder1 holder = (ViewHolder1) convertView.getTag();

            holder.txtpatient_name.setText("" + refill.get(position).getPatientName());
            holder.txtdoctor_name.setText("" + refill.get(position).getDoctorName());
            holder.text_prescription.setText("" + refill.get(position).getDrugName());
            holder.text_rxNumber.setText("" + refill.get(position).getRxnumber());

            holder.text_prescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(Review.this);

                    View view = getLayoutInflater().inflate(R.layout.cus_ndc_alert, null);

                    TextView ndc = (TextView) view.findViewById(R.id.ndc);
                    TextView drugname = (TextView) view.findViewById(R.id.drugname);

                    ndc.setText("" + refill.get(position).getNdc());
                    drugname.setText("" + refill.get(position).getDrugName());

                    alert.setView(view);

                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }

                    });

                    final AlertDialog alertDialog = alert.create();
                    alertDialog.show();

                }
            });

            return convertView;
        }

        @Override
        public boolean getSwipeEnableByPosition(int position) {
            // Swiping is allowed only on odd positions: rows 0 and 2 return false, and rows 1 and
            // 3 return true.
            if (position % 2 == 0) {
                return false;
            }
            return true;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        class ViewHolder1 {

            TextView txtpatient_name, txtdoctor_name, text_rxNumber, text_prescription;

            public ViewHolder1(View itemView) {

                txtpatient_name = (TextView) itemView.findViewById(R.id.patient_name);
                txtdoctor_name = (TextView) itemView.findViewById(R.id.doctor_name);
                text_prescription = (TextView) itemView.findViewById(R.id.prescription);
                text_rxNumber = (TextView) itemView.findViewById(R.id.rx_number);
                // Storing the holder as the tag is what lets getView fetch it from a recycled view
                // without looking up the ids again.
                itemView.setTag(this);
            }
        }
    }


}
