/*
 * Places an over-the-counter order for the items in Fav_Item_Activity.Dummy_otcDetails_list on
 * behalf of the first patient in MainActivity.addPatient, after showing the total and how payment
 * is taken. A tap on place order starts a chain of Volley POSTs, and each step begins only from
 * the success callback of the one before: transaction info, then one transaction detail per item,
 * then the master order, then one order detail per item, then the confirmation mail. The two
 * per-item steps share the counters detailsStored and orderDetailsStored, so the next step fires
 * once, after the last item answers. Any failed step goes through orderFailed. A confirmed mail
 * opens Otc_Payment_Success, and an OK result from that screen closes this one too.
 */
package patient.digitalrx.com.patient1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the close icon and the place order button.
 */
public class Fav_PayInvoice extends AppCompatActivity implements View.OnClickListener {

    /**
     * Overlay shown while order requests are in flight; it is hidden again only by orderFailed or
     * after the mail step succeeds.
     */
    RelativeLayout progressBar;
    ImageView close;
    TextView total_text,payAt_Text_Type;


    /**
     * Order total rounded to two decimals, computed once in onCreate and reused as the
     * TransactionInfo TotalCharge, the master order TotalAmount, the mail's TotalAmount and the
     * price passed to the success screen.
     */
    String TOTAL_PRICE_TEXT="";
    /**
     * Delivery choice taken from the starting intent; it picks the payment label and is also
     * written into the mail.
     */
    String DELIVERY_TYPE="";
    /**
     * Comments taken from the starting intent; they are sent only with the master order.
     */
    String DELIVERY_COMMENTS="";
    // Answers stored so far in the current transaction details and order details steps.
    int detailsStored, orderDetailsStored;


    /**
     * Unrounded sum of quantity times store price over all items; it starts at 0 and is filled
     * once in onCreate.
     */
    double totalPrice;
    Button place_order_button;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.otc_pay_invoice);
        progressBar=(RelativeLayout)findViewById(R.id.progress);
        close=(ImageView)findViewById(R.id.close);
        total_text=(TextView)findViewById(R.id.pay_total);
        place_order_button=(Button)findViewById(R.id.place_order);
        payAt_Text_Type=(TextView)findViewById(R.id.payAt_Text_Type);
        // For items with qty 2 at 3.50 and qty 1 at 1.25, the loop gives 8.25, which the next step
        // formats as "8.25", using the default locale's decimal separator.
        for(int i=0;i<Fav_Item_Activity.Dummy_otcDetails_list.size();i++) {

            totalPrice += Fav_Item_Activity.Dummy_otcDetails_list.get(i).getOty() * Fav_Item_Activity.Dummy_otcDetails_list.get(i).getStorePrice();
        }

        TOTAL_PRICE_TEXT=(String.format("%.2f",totalPrice));

        DELIVERY_TYPE=getIntent().getStringExtra("DeliveryType");
          DELIVERY_COMMENTS=getIntent().getStringExtra("comments");

        total_text.setText("$"+String.format("%.2f",totalPrice));

        close.setOnClickListener(this);
        place_order_button.setOnClickListener(this);

        // Only the exact string "Mail" gives pay on delivery; any other delivery type shows pay at
        // pharmacy.
        if(DELIVERY_TYPE.equals("Mail")){
            payAt_Text_Type.setText("Pay on Delivery");
        }else{
            payAt_Text_Type.setText("Pay at Pharmacy");
        }

    }

    @Override
    public void onClick(View v) {


        if(v.getId()==R.id.close)
        {

            finish();
        }

        if (v.getId() == R.id.place_order) {

            if(isNetworkAvailable()) {

                // Hiding the button stops a second tap from starting a duplicate order while the
                // chain runs; orderFailed brings it back.
                place_order_button.setVisibility(View.GONE);

                paymentMethod();
            }else {

                // Without a connection nothing is sent and the button stays visible, so the user
                // can simply tap again.
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(Fav_PayInvoice.this);

                builder.setTitle("Alert");


                builder.setMessage("please check your internet connection");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

                final AlertDialog alert = builder.create();
                alert.show();

            }
        }


    }

    // Order flow: transaction info -> transaction details per item -> master order -> order details per item -> confirmation mail
    public void paymentMethod() {
        progressBar.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();

        JSONObject j = new JSONObject();

        // Receipt number is the current time as two-digit day, month, year, hour, minute and
        // second, twelve digits with no separators; hh is the 12-hour clock and no AM/PM marker is
        // included.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyhhmmss");

        try {
            jsonObject.put("PayType", "9");
            jsonObject.put("ReceiptNo", "" + simpleDateFormat.format(new Date().getTime()));
            jsonObject.put("TotalCharge", "" +  TOTAL_PRICE_TEXT);
            // Store and patient always come from the first entry of MainActivity.addPatient, and
            // every later step does the same.
            jsonObject.put("StoreID",MainActivity.addPatient.get(0).getStoreID());
            jsonObject.put("PatientID",MainActivity.addPatient.get(0).getPatientID());
            jsonObject.put("Active", "1");

            // The fields travel wrapped under the ObjTransactonInfo key, spelled as written; each
            // step wraps its body under a single key like this.
            j.put("ObjTransactonInfo", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }



        // Each step builds a new request queue for its single request.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "TransactionInfo", j, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String transID_1 = "";

                try {
                    // ReturnID of TransactionInfoResult is the transaction ID carried by every
                    // detail row and later by each order detail row; a missing key lands in the
                    // catch and ends the order.
                    transID_1 = response.getJSONObject("TransactionInfoResult").getString("ReturnID");

                    // Reset before the detail requests go out, so a retry after an earlier failure
                    // counts from zero.
                    detailsStored = 0;

                    // All detail requests are sent at once without waiting for each other; with an
                    // empty list none is sent and the chain goes no further.
                    for (int i = 0; i < Fav_Item_Activity.Dummy_otcDetails_list.size(); i++) {

                        // The line total is passed as the raw product turned into text, so it is
                        // not rounded to two decimals the way the invoice total is.
                        paymentMethod_2(i,transID_1,
                                "" + Fav_Item_Activity.Dummy_otcDetails_list.get(i).getItemID(),
                                Fav_Item_Activity.Dummy_otcDetails_list.get(i).getItemName(),
                                "" + Fav_Item_Activity.Dummy_otcDetails_list.get(i).getOty(),
                                "" + Fav_Item_Activity.Dummy_otcDetails_list.get(i).getStorePrice(),
                                Fav_Item_Activity.Dummy_otcDetails_list.get(i).getItemUPC(),
                                "" + Fav_Item_Activity.Dummy_otcDetails_list.get(i).getStorePrice()* Fav_Item_Activity.Dummy_otcDetails_list.get(i).getOty(),
                                "" + Fav_Item_Activity.Dummy_otcDetails_list.get(i).getTaxable(),
                                MainActivity.addPatient.get(0).getStoreID());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    orderFailed();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                orderFailed();
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Sends one item's row to TransactionDetails and, when its answer is the last one counted,
     * starts the master order.
     */
    public void paymentMethod_2(final int pos, final String transID_1, String ItemID, String ItemName, String QTY, String PRICE, String ITEMUPC, String TOTALPRICE, String TAXABLE, String STOREID) {

        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();

        JSONObject j = new JSONObject();


        try {

            jsonObject.put("TransID", transID_1);
            jsonObject.put("ItemID", ItemID);
            jsonObject.put("ItemName", ItemName);
            jsonObject.put("Qty", QTY);
            jsonObject.put("Price", PRICE);
            jsonObject.put("ItemUPC", ITEMUPC);
            jsonObject.put("TotalPrice",TOTALPRICE);
            jsonObject.put("Taxable", TAXABLE);
            jsonObject.put("StoreID", STOREID);

            j.put("ObjTransactonDetails", jsonObject);


        } catch (JSONException e) {
            e.printStackTrace();
        }


        // This queue is stopped from within its own callbacks once its one request is answered,
        // which is why it is final and the listeners can reach it.
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "TransactionDetails", j, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {



                try {
                    JSONObject j1 = response.getJSONObject("TransactionDetailsResult");

                    // Reading ReturnID only checks that the answer holds one; its value is not
                    // kept, and a missing key counts as a failure.
                    j1.getString("ReturnID");


                    // The master order waits until every item's details are stored.
                    if (++detailsStored == Fav_Item_Activity.Dummy_otcDetails_list.size()) {

                        // Responses arrive on the main thread, so the counter needs no locking; if
                        // any item fails, the count never reaches the list size and no master
                        // order is sent.
                        paymentThird_3(MainActivity.addPatient.get(0).getStoreID(),
                                MainActivity.addPatient.get(0).getPatientID(),
                                TOTAL_PRICE_TEXT,
                                DELIVERY_COMMENTS,
                                transID_1);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    orderFailed();
                }

                // Also reached after a JSONException, so the queue stops whether the answer was
                // usable or not.
                requestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                orderFailed();
                requestQueue.stop();
            }
        });

        requestQueue.add(jsonObjectRequest);

    }


    /**
     * Creates the master order with the total and comments, then sends one order-details request
     * per item carrying the new order ID and the original transaction ID.
     */
    public void paymentThird_3(String StoreID, String PatientID, String total_price, String comments, final String TRANSID) {

        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();

        JSONObject j = new JSONObject();



        try {
            jsonObject.put("StoreID", StoreID);
            jsonObject.put("PatientID", PatientID);
            jsonObject.put("TotalAmount", "" + total_price);
            jsonObject.put("Comments", comments);

            j.put("objOrder", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "InsertMasterOrder", j, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {
                    JSONObject j1 = response.getJSONObject("InsertMasterOrderResult");

                    // The returned Order_ID is later written into the mail's OrderID element as it
                    // stands, without encoding.
                    String Order_ID = j1.getString("ReturnID");

                    // Reset just before the per-item requests, for the same retry reason as
                    // detailsStored.
                    orderDetailsStored = 0;

                    for (int i = 0; i < Fav_Item_Activity.Dummy_otcDetails_list.size(); i++) {

                        paymentFourth_4(i,
                                Order_ID,
                                "" + Fav_Item_Activity.Dummy_otcDetails_list.get(i).getItemID(),
                                "" + Fav_Item_Activity.Dummy_otcDetails_list.get(i).getOty(),
                                TRANSID);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    orderFailed();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                orderFailed();
            }
        });

        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Links one item and its quantity to the master order and back to the OTC transaction through
     * OTCTranID, with IsOTC set to "1".
     */
    public void paymentFourth_4(final int pos, final String ORDER_ID, final String item_id, final String qty, final String TRANSID) {

        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();

        JSONObject j = new JSONObject();


        try {
            jsonObject.put("StoreID",MainActivity.addPatient.get(0).getStoreID());
            jsonObject.put("OrderID", ORDER_ID);
            jsonObject.put("OrderItemID", item_id);
            jsonObject.put("OrderQty", qty);
            jsonObject.put("OTCTranID", TRANSID);
            jsonObject.put("IsOTC", "1");

            j.put("objOrderDetails", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "InsertOrderDetails", j, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)  {

                try {
                    JSONObject j1 = response.getJSONObject("InsertOrderDetailsResult");

                    j1.getString("ReturnID");

                    // The mail waits until every item's order details are stored.
                    if (++orderDetailsStored == Fav_Item_Activity.Dummy_otcDetails_list.size()) {
                        // Only the final counted answer passes ORDER_ID on, so an order whose
                        // items all succeed sends one mail.
                        paymentFifth_5(ORDER_ID);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    orderFailed();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                orderFailed();
            }
        });

        requestQueue.add(jsonObjectRequest);

    }


    /**
     * Builds the mail body as an XML string and posts it to UpdateMailStatus; on success it opens
     * the payment success screen.
     */
    public void paymentFifth_5(String orderID) {

        progressBar.setVisibility(View.VISIBLE);


        String Details = "";

        // Each item becomes an Item element holding its encoded name, its quantity and its line
        // total at two decimals; for example, qty 2 at 3.5 gives <Amount>7.00</Amount>.
        for (int i = 0; i < Fav_Item_Activity.Dummy_otcDetails_list.size(); i++) {

              String price=String.format("%.2f",Fav_Item_Activity.Dummy_otcDetails_list.get(i).getStorePrice() * Fav_Item_Activity.Dummy_otcDetails_list.get(i).getOty());

            Details = Details +
                    "<Item><ItemName>" + TextUtils.htmlEncode(Fav_Item_Activity.Dummy_otcDetails_list.get(i).getItemName()) + "</ItemName>" +
                    "<ItemQty>" + Fav_Item_Activity.Dummy_otcDetails_list.get(i).getOty() + "</ItemQty>" +
                    "<Amount>" + price + "</Amount></Item>";
        }


        // Store and customer text goes through TextUtils.htmlEncode so that characters such as &
        // or < in names and addresses do not break the XML; payment is always written as Cash.
        String xmlHeader =
                "<StoreName>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPharmacyName()) + "</StoreName>" +
                "<StoreStreet>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPharmacyStreet()) + "</StoreStreet>" +
                "<StoreCity>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPharmacyCity()) + "</StoreCity>" +
                "<StoreState>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPharmacyState()) + "</StoreState>" +
                "<StoreZip>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPharmacyZip()) + "</StoreZip>" +
                "<StorePhone>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPharmacyPhone()) + "</StorePhone>" +
                "<StoreMail>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPharmacyEmail()) + "</StoreMail>" +
                "<Name>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPatientName()) + "</Name>" +
                "<DeliveryType>" + TextUtils.htmlEncode(DELIVERY_TYPE) + "</DeliveryType>" +
                "<OrderID>" + orderID + "</OrderID>" +
                "<CustomerName>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPatientName()) + "</CustomerName>" +
                "<CustomerStreet>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getStreet1()) + "</CustomerStreet>" +
                "<CustomerCity>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getCity()) + "</CustomerCity>" +
                "<CustomerState>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getState()) + "</CustomerState>" +
                "<CustomerZip>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getZip()) + "</CustomerZip>" +
                "<Payment>Cash</Payment>" +
                "<TotalAmount>" +TOTAL_PRICE_TEXT + "</TotalAmount>";


        String xmlDetails2 = "<Items>" + Details + "</Items>";

        // Final shape is a details root holding the header elements followed by one Items element.
        String xmlTrans = "<details>" + xmlHeader + xmlDetails2 + "</details>";


        JSONObject jsonObject = new JSONObject();

        JSONObject j = new JSONObject();

        try {
            jsonObject.put("FromMail", "donotreply@pharmacy.example");
            jsonObject.put("CustomerMail", MainActivity.addPatient.get(0).getEmailAddress());
            jsonObject.put("PharmacyMail", MainActivity.addPatient.get(0).getPharmacyEmail());
            jsonObject.put("Password", "YOUR_MAIL_PASSWORD");
            jsonObject.put("subject", "Confirmation for Buy OTC Request");
            // The XML travels as a plain string field inside the JSON body.
            jsonObject.put("MailDetails", "" + xmlTrans);

            j.put("ObjMail", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "UpdateMailStatus", j, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {



                try {
                    // The result string is read only to confirm the key exists; a missing key is
                    // treated as a failure.
                    response.getString("UpdateMailStatusResult");

                    // Request code 100 is matched in onActivityResult; the extras pass the class
                    // value "fav" and the formatted total to the success screen.
                    startActivityForResult(new Intent(Fav_PayInvoice.this, Otc_Payment_Success.class)
                            .putExtra("class","fav")
                            .putExtra("price",
                                    TOTAL_PRICE_TEXT), 100);
                    progressBar.setVisibility(View.GONE);



                } catch (JSONException e) {
                    e.printStackTrace();
                    orderFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                orderFailed();

            }
        });

        requestQueue.add(jsonObjectRequest);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the success screen closes this screen and passes OK back to its
        // own caller; any other result leaves the invoice open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    // A failed step stops the order: the user is told and may place it again.
    private void orderFailed() {
        // Several per-item requests can fail, so this can run more than once for one order,
        // showing a dialog each time. The restored button lets the user place the order again,
        // which restarts from the transaction info step.
        progressBar.setVisibility(View.GONE);
        place_order_button.setVisibility(View.VISIBLE);
        new AlertDialog.Builder(this).setTitle("Alert").setMessage("please check your internet connection")
                .setPositiveButton("ok", null).show();
    }

    /**
     * True only when an active network exists and reports itself connected; this does not test
     * whether the server can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
