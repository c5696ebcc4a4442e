/*
 * Totals the cart held in By_Otc_Activity.Dummy_otcDetails_list, shows the total, and on the
 * place-order button runs a chain of POST requests. The chain goes TransactionInfo, then one
 * TransactionDetails per item, then InsertMasterOrder once every detail has answered, then one
 * InsertOrderDetails per item, then the Orded_placed screen once those have all answered. Each
 * step starts from the previous step's listener, and the steps share grandtotalprice, transid and
 * the two answer counters. A network error or an answer missing the expected ReturnID calls
 * orderFailed, which re-enables the button so the whole chain can be run again. With an empty cart
 * no detail request is sent, so the chain ends after TransactionInfo.
 */
package patient.digitalrx.com.patient1;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInvoice_Final_Activity extends AppCompatActivity{

    /**
     * Sum of quantity times store price over the cart, rounded to cents in onCreate. It is later
     * sent as TotalCharge and TotalAmount and handed to the next screen under "fdg".
     */
    double grandtotalprice;
    TextView payTotal;
    Button place_order;
    /**
     * ReturnID from the TransactionInfo answer, passed as TransID to every detail request of this
     * run.
     */
    int transid = 0;
    // Answers stored so far in the current transaction details and order details steps.
    int detailsStored, orderDetailsStored;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_invoice_activity);
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_grey_24dp);



        // Adds quantity times price per item; for example 2 × 3.335 plus 1 × 1.5 gives about 8.17
        // before rounding.
        for(int i=0;i<By_Otc_Activity.Dummy_otcDetails_list.size();i++)
        {
            System.out.println(By_Otc_Activity.Dummy_otcDetails_list.get(i).getOty()+" * "
            +By_Otc_Activity.Dummy_otcDetails_list.get(i).getStorePrice()+" = "
            +By_Otc_Activity.Dummy_otcDetails_list.get(i).getOty() * By_Otc_Activity.Dummy_otcDetails_list.get(i).getStorePrice());
            grandtotalprice=grandtotalprice+(By_Otc_Activity.Dummy_otcDetails_list.get(i).getOty() * By_Otc_Activity.Dummy_otcDetails_list.get(i).getStorePrice());
        }
        // BigDecimal.valueOf uses the double's shortest decimal text, so float noise such as
        // 0.30000000000000004 becomes 0.30, and a half cent rounds up, so 8.165 becomes 8.17.
        grandtotalprice = BigDecimal.valueOf(grandtotalprice).setScale(2, RoundingMode.HALF_UP).doubleValue();

        payTotal = (TextView)findViewById(R.id.pay_total);
        // The double is printed with Double.toString, so a total of 8.50 shows as "$8.5".
        payTotal.setText("$"+grandtotalprice);

        place_order = (Button)findViewById(R.id.place_order_btn);
        place_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks a second submission while requests are in flight;
                // only orderFailed turns it back on, so after success it stays off.
                place_order.setEnabled(false);
                volleyTranInfo();

            }
        });

    }

    @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            // The toolbar's up arrow behaves like the back key; other items go to the default
            // handling.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }

            return super.onOptionsItemSelected(item);
        }

    private void volleyTranInfo() {

        // The receipt number is the current local time as twelve digits: two-digit year, month,
        // day, 24-hour hour, minute and second.
        Date receiptno = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
        System.out.println("Receipt no"+df.format(receiptno));

        JSONObject objectParam = new JSONObject();
        JSONObject objName = new JSONObject();

        try {
            // The fields are wrapped under the key ObjTransactonInfo. StoreID and PatientID come
            // from the first entry of MainActivity.addPatient and are sent as the getters return
            // them, while the order steps parse them to int.
            objectParam.put("PayType",1);
            objectParam.put("ReceiptNo", df.format(receiptno));
            objectParam.put("TotalCharge", grandtotalprice);
            objectParam.put("StoreID", MainActivity.addPatient.get(0).getStoreID());
            objectParam.put("PatientID", MainActivity.addPatient.get(0).getPatientID());
            objectParam.put("Active", 1);

            objName.put("ObjTransactonInfo", objectParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = MainActivity.URLPATH + "TransactionInfo";
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, objName, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    System.out.println("return id"+response.getJSONObject("TransactionInfoResult").getString("ReturnID"));
                    // If the answer lacks TransactionInfoResult.ReturnID, the order fails here and
                    // the return stops any detail request from being sent.
                    transid = response.getJSONObject("TransactionInfoResult").getInt("ReturnID");
                }catch (JSONException e)
                {
                    e.printStackTrace();
                    orderFailed();
                    return;
                }

                // The counter is reset before the fan-out, so a retry after a failure counts from
                // zero again.
                detailsStored = 0;
                for(int i=0;i<By_Otc_Activity.Dummy_otcDetails_list.size();i++)
                {
                    // One request per cart item, all in flight at once; their answers may come
                    // back in any order.
                    volleyTranDetails(transid,
                            By_Otc_Activity.Dummy_otcDetails_list.get(i).getItemID(),
                            By_Otc_Activity.Dummy_otcDetails_list.get(i).getItemName(),
                            By_Otc_Activity.Dummy_otcDetails_list.get(i).getOty(),
                            By_Otc_Activity.Dummy_otcDetails_list.get(i).getStorePrice(),
                            By_Otc_Activity.Dummy_otcDetails_list.get(i).getItemUPC(),
                            By_Otc_Activity.Dummy_otcDetails_list.get(i).getTaxable(),
                            By_Otc_Activity.Dummy_otcDetails_list.get(i).getDeptID());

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
     * Sends one cart line to TransactionDetails on its own queue. The next step is triggered only
     * by the answer that brings the counter up to the cart size.
     */
    private void volleyTranDetails(int transid, int itemid, String itemName, int qty,
                                   double price, String upc, int taxable, int depid) {

        JSONObject objectParam = new JSONObject();
        JSONObject objName = new JSONObject();
        try {
            objectParam.put("TransID", transid);
            objectParam.put("ItemID", itemid);
            objectParam.put("ItemName", itemName);
            objectParam.put("Qty", qty);
            objectParam.put("Price", price);
            objectParam.put("ItemUPC", upc);
            // TotalPrice is qty times price without rounding, so 3 × 0.1 sends
            // 0.30000000000000004.
            objectParam.put("TotalPrice", qty*price);
            objectParam.put("Taxable", taxable);
            objectParam.put("DeptID", depid);
            objName.put("ObjTransactonDetails", objectParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = MainActivity.URLPATH + "TransactionDetails";
        // The queue is final so that both listeners can stop it after its single answer.
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, objName, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    System.out.println("return id"+response.getJSONObject("TransactionDetailsResult").getString("ReturnID"));

                    // The master order is placed once every item's details are stored
                    if(++detailsStored == By_Otc_Activity.Dummy_otcDetails_list.size())
                    {
                        volleyMasterOrder();
                    }
                }catch (JSONException e)
                {
                    e.printStackTrace();
                    // Each failing item calls orderFailed on its own, so several failures show
                    // several dialogs.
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
     * Creates the master order for the patient's store with the rounded total. Its answer's
     * ReturnID becomes the OrderID of every order line.
     */
    public void volleyMasterOrder() {

        RequestQueue requestqueu= Volley.newRequestQueue(this);
        JSONObject o=new JSONObject();

        JSONObject objRxQueue = new JSONObject();
        try {

            // Unlike TransactionInfo, StoreID and PatientID are parsed to int here.
            objRxQueue.put("StoreID", Integer.parseInt(MainActivity.addPatient.get(0).getStoreID()));
            objRxQueue.put("PatientID", Integer.parseInt(MainActivity.addPatient.get(0).getPatientID()));
            objRxQueue.put("TotalAmount", grandtotalprice);
            objRxQueue.put("Comments", "");

            o.put("objOrder",objRxQueue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = MainActivity.URLPATH+"InsertMasterOrder";
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, o, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    System.out.println("Order id : "+response.getJSONObject("InsertMasterOrderResult").getInt("ReturnID"));

                    // Reset before the fan-out, so a retry counts the order lines from zero.
                    orderDetailsStored = 0;
                    for(int i=0;i<By_Otc_Activity.Dummy_otcDetails_list.size();i++)
                    {
                        // The ReturnID is read again from the answer for each item and passed as
                        // that line's OrderID.
                        volleyInsertOrderDetails(
                                response.getJSONObject("InsertMasterOrderResult").getInt("ReturnID"),
                                By_Otc_Activity.Dummy_otcDetails_list.get(i).getItemID(),
                                By_Otc_Activity.Dummy_otcDetails_list.get(i).getOty()
                                );
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    orderFailed();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("error"+error.getMessage());
                orderFailed();
            }
        });
        requestqueu.add( jsonObjectRequest );
    }

    /**
     * Posts one order line (store, order, item, quantity) flagged with IsOTC 1, on a fresh queue
     * for each call.
     */
    public void volleyInsertOrderDetails( int OrderID,int ItemId,int qty) {

        RequestQueue requestqueu= Volley.newRequestQueue(this);
        JSONObject o=new JSONObject();

        JSONObject objRxQueue = new JSONObject();

        try {

            objRxQueue.put("StoreID", Integer.parseInt(MainActivity.addPatient.get(0).getStoreID()));
            objRxQueue.put("OrderID", OrderID);
            objRxQueue.put("OrderItemID", ItemId);
            objRxQueue.put("OrderQty", qty);
            objRxQueue.put("IsOTC", 1);

            o.put("objOrderDetails",objRxQueue);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = MainActivity.URLPATH+"InsertOrderDetails";
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, o, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    System.out.println("InsertOrderDetails "+response.getJSONObject("InsertOrderDetailsResult").getInt("ReturnID"));

                    // The order is shown as placed once every item's order details are stored
                    if(++orderDetailsStored == By_Otc_Activity.Dummy_otcDetails_list.size())
                    {
                        Intent i = new Intent(PayInvoice_Final_Activity.this,Orded_placed.class);
                        i.putExtra("fdg",grandtotalprice);
                        startActivity(i);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    orderFailed();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("error"+error.getMessage());
                orderFailed();
            }
        });
        requestqueu.add( jsonObjectRequest );
    }

    // A failed step stops the order: the user is told and may place it again.
    private void orderFailed() {
        // Turning the button back on lets the user restart the chain from TransactionInfo, which
        // creates a new transaction.
        place_order.setEnabled(true);
        new AlertDialog.Builder(this).setTitle("Alert").setMessage("please check your internet connection")
                .setPositiveButton("ok", null).show();
    }

}
