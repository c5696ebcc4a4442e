/*
 * Shows the cart total for an over-the-counter order and, on place order, posts the order to the
 * server in five steps, each started from the previous step's success callback. Cart lines come
 * from the static By_Otc_Activity.Dummy_otcDetails_list and patient and store data from
 * MainActivity.addPatient.get(0), both read afresh at each step. Step one returns a transaction ID
 * and step three an order ID. Steps two and four send one request per cart line and count
 * successes before moving on, and step five asks the server to mail an XML summary. Any failed
 * step calls orderFailed, and after step five the success screen opens.
 */
package patient.digitalrx.com.patient1;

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

public class Otc_PayInvoice extends AppCompatActivity implements View.OnClickListener {
    ImageView close;
    TextView total_text;
    Button place_order_button;

    TextView payAt_Text_Type;
    RelativeLayout progressBar;
    /**
     * Total formatted with two decimals. This same text is sent as TotalCharge in step one and
     * TotalAmount in step three, written into the mail and passed to the success screen.
     */
    String TOTAL_PRICE_TEXT = "";
    /**
     * Sum of quantity times store price over the cart, built once in onCreate from the field's
     * default of zero.
     */
    double totalPrice;
    /**
     * Read from the launching intent's DeliveryType extra. It chooses the pay-at label and goes
     * into the mail as DeliveryType.
     */
    String DELIVERY_TYPE = "";
    /**
     * The intent's comments extra, sent as Comments with the master order in step three.
     */
    String DELIVERY_COMMENTS = "";
    // Answers stored so far in the current step two and step four.
    int detailsStored, orderDetailsStored;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otc_pay_invoice);
        progressBar = (RelativeLayout) findViewById(R.id.progress);
        close = (ImageView) findViewById(R.id.close);
        total_text = (TextView) findViewById(R.id.pay_total);
        place_order_button = (Button) findViewById(R.id.place_order);
        payAt_Text_Type=(TextView)findViewById(R.id.payAt_Text_Type);

        // Example: lines of 2 at 3.50 and 1 at 1.25 give 7.00 + 1.25 = 8.25, so TOTAL_PRICE_TEXT
        // becomes "8.25".
        for (int i=0;i<By_Otc_Activity.Dummy_otcDetails_list.size();i++){
            totalPrice+=By_Otc_Activity.Dummy_otcDetails_list.get(i).getOty()*By_Otc_Activity.Dummy_otcDetails_list.get(i).getStorePrice();
        }
        TOTAL_PRICE_TEXT =String.format("%.2f",totalPrice);
        DELIVERY_TYPE=getIntent().getStringExtra("DeliveryType");
        DELIVERY_COMMENTS=getIntent().getStringExtra("comments");
        total_text.setText("$" + String.format("%.2f", totalPrice));
        close.setOnClickListener(this);
        place_order_button.setOnClickListener(this);
        // Only the exact value "Mail" shows pay on delivery; any other delivery type shows pay at
        // pharmacy.
        if(DELIVERY_TYPE.equals("Mail"))
        {
            payAt_Text_Type.setText("Pay on Delivery");
        }else
        {
            payAt_Text_Type.setText("Pay at Pharmacy");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            finish();
        }

        if (v.getId() == R.id.place_order) {
            // The network check is made only before the first request; later steps rely on their
            // own error callbacks.
            if (isNetworkAvailable()) {
                // Hiding the button stops a second tap from starting a second chain while this one
                // runs; orderFailed shows it again.
                place_order_button.setVisibility(View.GONE);
                paymentMethod();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Alert");
                //Setting message manually and performing action on button click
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

    /**
     * Step one posts the transaction header. On success it reads the transaction ID and sends one
     * step-two request per cart line.
     */
    public void paymentMethod() {
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        JSONObject j = new JSONObject();

        // Receipt number from the current time as day, month, two-digit year, then hour on the
        // 12-hour clock, minutes and seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyhhmmss");
        try {
            // All header values go in as strings, and the object is nested under the
            // ObjTransactonInfo key of the body.
            jsonObject.put("PayType", "9");
            jsonObject.put("ReceiptNo", "" + simpleDateFormat.format(new Date().getTime()));
            jsonObject.put("TotalCharge", TOTAL_PRICE_TEXT);
            jsonObject.put("StoreID", MainActivity.addPatient.get(0).getStoreID());
            jsonObject.put("PatientID", MainActivity.addPatient.get(0).getPatientID());
            jsonObject.put("Active", "1");
            j.put("ObjTransactonInfo", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "TransactionInfo", j, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The reply nests the new ID under TransactionInfoResult.ReturnID; a missing
                    // key throws and goes to orderFailed. This ID is reused as TransID in step
                    // two, passed on to step three and sent as OTCTranID in step four.
                    JSONObject j = response.getJSONObject("TransactionInfoResult");
                    String transID = j.getString("ReturnID");

                    // Reset before the fan-out so a retry after a failed attempt counts from zero
                    // again.
                    detailsStored = 0;
                    for (int i = 0;i<By_Otc_Activity.Dummy_otcDetails_list.size();i++) {
                        // The line total is sent as "" + price * qty. The product is computed
                        // before the concatenation, so 3.5 and 2 give "7.0" in double's default
                        // text form, not the two-decimal text step five uses.
                        paymentMethod_2(i,transID,
                                "" + By_Otc_Activity.Dummy_otcDetails_list.get(i).getItemID(),
                                By_Otc_Activity.Dummy_otcDetails_list.get(i).getItemName(),
                                "" + By_Otc_Activity.Dummy_otcDetails_list.get(i).getOty(),
                                "" + By_Otc_Activity.Dummy_otcDetails_list.get(i).getStorePrice(),
                                By_Otc_Activity.Dummy_otcDetails_list.get(i).getItemUPC(),
                                "" + By_Otc_Activity.Dummy_otcDetails_list.get(i).getStorePrice()
                                        * By_Otc_Activity.Dummy_otcDetails_list.get(i).getOty(),
                                "" + By_Otc_Activity.Dummy_otcDetails_list.get(i).getTaxable(),
                                MainActivity.addPatient.get(0).getStoreID());
                    }
                } catch (JSONException e) {
                    orderFailed();
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any network or server error no later step runs; the user may place the
                // order again.
                orderFailed();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Step two stores one cart line under the transaction. pos is the item's index in the cart.
     */
    public void paymentMethod_2(final int pos,final String transID_1, String itemID, String itemName, String qty, String price, String itemupc, final String totalprice, final String taxable, final String storeID) {
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        JSONObject j = new JSONObject();

        try {
            jsonObject.put("TransID", transID_1);
            jsonObject.put("ItemID", itemID);
            jsonObject.put("ItemName", itemName);
            jsonObject.put("Qty", qty);
            jsonObject.put("Price", price);
            jsonObject.put("ItemUPC", itemupc);
            jsonObject.put("TotalPrice", totalprice);
            jsonObject.put("Taxable", taxable);
            jsonObject.put("StoreID", storeID);
            j.put("ObjTransactonDetails", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A fresh queue is made per line and stopped in both callbacks below once this line's
        // answer is in, so its dispatcher threads do not outlive the request.
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "TransactionDetails", j, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject2 = response.getJSONObject("TransactionDetailsResult");
                    // The ID itself is not needed. Reading it makes a reply without ReturnID throw
                    // and count as a failure.
                    jsonObject2.getString("ReturnID");

                    // Step three starts once every line has been stored, in whatever order Volley
                    // delivers the responses. If any line fails, step three is never reached.
                    if (++detailsStored == By_Otc_Activity.Dummy_otcDetails_list.size()) {
                        // Volley hands responses to the main thread, so the shared counter is
                        // never raced. Step three receives the same transaction ID this line was
                        // stored under.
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
     * Step three posts the master order for the patient and store with the total and comments. On
     * success it reads the order ID and sends one step-four request per cart line.
     */
    public void paymentThird_3(String storeID, String patientID,
                               String totalAmount, String comments, final String TRANSID) {
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        JSONObject j = new JSONObject();
        try {
            jsonObject.put("StoreID", storeID);
            jsonObject.put("PatientID", patientID);
            jsonObject.put("TotalAmount", totalAmount);
            jsonObject.put("Comments", comments);
            // Nested under objOrder. The transaction ID is not part of this body; it is only
            // carried forward to step four.
            j.put("objOrder", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "InsertMasterOrder", j, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject2 = response.getJSONObject("InsertMasterOrderResult");
                    final String orderID = jsonObject2.getString("ReturnID");


                    // Reset before the fan-out, as in step two, so a retried order counts from
                    // zero.
                    orderDetailsStored = 0;
                    for (int i = 0; i < By_Otc_Activity.Dummy_otcDetails_list.size(); i++) {
                        // Each line is linked by item ID and quantity to the new order, and to the
                        // step-one transaction through TRANSID.
                        paymentFourth_4(i,orderID,
                                "" + By_Otc_Activity.Dummy_otcDetails_list.get(i).getItemID(),
                                "" + By_Otc_Activity.Dummy_otcDetails_list.get(i).getOty(),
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
     * Step four links one cart line to the order. As in step two, the mail step waits for every
     * line.
     */
    public void paymentFourth_4(final int pos,final String orderID, String orderItemId, String orderOty, String otcTransID) {
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        JSONObject j = new JSONObject();

        try {
            jsonObject.put("StoreID", MainActivity.addPatient.get(0).getStoreID());
            jsonObject.put("OrderID", orderID);
            jsonObject.put("OrderItemID", orderItemId);
            jsonObject.put("OrderQty", orderOty);
            jsonObject.put("OTCTranID", otcTransID);
            // IsOTC is always "1" here, marking every line of this order as over-the-counter.
            jsonObject.put("IsOTC", "1");
            j.put("objOrderDetails", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "InsertOrderDetails", j, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject2 = response.getJSONObject("InsertOrderDetailsResult");
                    // As in step two, the read only checks that ReturnID is present; a missing one
                    // goes to orderFailed.
                    jsonObject2.getString("ReturnID");

                    // The last line to be stored starts the mail step, under the same rule as in
                    // step two.
                    if (++orderDetailsStored == By_Otc_Activity.Dummy_otcDetails_list.size()) {
                        paymentFifth_5(orderID);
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
     * Step five builds an XML summary of the store, customer, order ID and cart lines and posts it
     * with the mail addresses to UpdateMailStatus. Success opens the payment success screen.
     */
    public void paymentFifth_5(String orderID) {
        progressBar.setVisibility(View.VISIBLE);
        String Details = "", price;

        for (int i = 0; i < By_Otc_Activity.Dummy_otcDetails_list.size(); i++) {
            // The amount per line is price times quantity with two decimals; for example, 3.5
            // times 2 gives "7.00".
            price = String.format("%.2f", (By_Otc_Activity.Dummy_otcDetails_list.get(i).getStorePrice()
                    * By_Otc_Activity.Dummy_otcDetails_list.get(i).getOty()));
            // TextUtils.htmlEncode escapes characters such as < and & in item names so they cannot
            // break the XML. Quantity is a number and goes in as is.
            Details = Details + "<Item>"
                    + "<ItemName>" + TextUtils.htmlEncode(By_Otc_Activity.Dummy_otcDetails_list.get(i).getItemName()) + "</ItemName>"
                    + "<ItemQty>" + By_Otc_Activity.Dummy_otcDetails_list.get(i).getOty() + "</ItemQty>"
                    + "<Amount>" + price + "</Amount>"
                    + "</Item>";
        }

        // Store and customer text fields are escaped the same way, while the order ID and total
        // are inserted as they are. Payment is fixed to Cash.
        String xmlHeader = "<StoreName>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPharmacyName()) + "</StoreName>"
                + "<StoreStreet>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPharmacyStreet()) + "</StoreStreet>"
                + "<StoreCity>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPharmacyCity()) + "</StoreCity>"
                + "<StoreState>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPharmacyState()) + "</StoreState>"
                + "<StoreZip>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPharmacyZip()) + "</StoreZip>"
                + "<StorePhone>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPharmacyPhone()) + "</StorePhone>"
                + "<StoreMail>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPharmacyEmail()) + "</StoreMail>"
                + "<Name>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPatientName()) + "</Name>"
                + "<DeliveryType>" + TextUtils.htmlEncode(DELIVERY_TYPE) + "</DeliveryType>"
                + "<OrderID>" + orderID + "</OrderID>"
                + "<CustomerName>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getPatientName()) + "</CustomerName>"
                + "<CustomerStreet>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getStreet1()) + "</CustomerStreet>"
                + "<CustomerCity>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getCity()) + "</CustomerCity>"
                + "<CustomerState>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getState()) + "</CustomerState>"
                + "<CustomerZip>" + TextUtils.htmlEncode(MainActivity.addPatient.get(0).getZip()) + "</CustomerZip>"
                + "<Payment>" + "Cash" + "</Payment>"
                + "<TotalAmount>" + TOTAL_PRICE_TEXT + "</TotalAmount>";
        String xmlDetails2 = "<Items>" + Details + "</Items>";
        // Resulting shape: <details> holding the header fields, then <Items> with one <Item> per
        // cart line.
        String xmlTrans = "<details>" + xmlHeader + xmlDetails2 + "</details>";

        JSONObject jsonObject = new JSONObject();
        JSONObject j = new JSONObject();
        try {
            // Mail fields are nested under ObjMail. The customer and pharmacy addresses come from
            // the patient record.
            jsonObject.put("FromMail", "donotreply@mailer.example");
            jsonObject.put("CustomerMail", MainActivity.addPatient.get(0).getEmailAddress());
            jsonObject.put("PharmacyMail", MainActivity.addPatient.get(0).getPharmacyEmail());
            jsonObject.put("Password", "YOUR_MAIL_PASSWORD");
            jsonObject.put("subject", "Confirmation for Buy OTC Request");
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

                    // The status text is not inspected; only a reply lacking
                    // UpdateMailStatusResult counts as a failure.
                    String status = response.getString("UpdateMailStatusResult");

                    Intent intent = new Intent(Otc_PayInvoice.this, Otc_Payment_Success.class);
                    // Request code 100 is matched in onActivityResult. Class "otc" tells the
                    // success screen to clear this cart, and price is the total it shows.
                    startActivityForResult(intent.putExtra("class", "otc").putExtra("price", TOTAL_PRICE_TEXT), 100);
                    // The place-order button stays hidden, since the order is complete.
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
        // An OK result from the success screen, sent after its done button has cleared the cart,
        // closes this screen and passes OK back to the screen that opened it.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /** A failed step stops the order: the user is told and may place it again. */
    private void orderFailed() {
        // Undoes the changes made when the chain started. A retry begins again at step one and
        // sends a new transaction.
        progressBar.setVisibility(View.GONE);
        place_order_button.setVisibility(View.VISIBLE);
        new AlertDialog.Builder(this).setTitle("Alert").setMessage("please check your internet connection")
                .setPositiveButton("ok", null).show();
    }

    //  Internet connection validation
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, hence the null check
        // before isConnected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
