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

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the orders the first patient in MainActivity.addPatient has placed with the pharmacy, refill
 * and OTC alike, newest as the service sends them.
 */
public class My_Order_Activity extends AppCompatActivity {

    RecyclerView orderList;
    RelativeLayout progress, not_found;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_activity);
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        progress = (RelativeLayout) findViewById(R.id.progress);
        not_found = (RelativeLayout) findViewById(R.id.not_found);
        orderList = (RecyclerView) findViewById(R.id.order_list);
        orderList.setHasFixedSize(true);
        orderList.setLayoutManager(new LinearLayoutManager(this));

        volleyOrders();
    }

    /** GET GetOrdersByPatientID/{StoreID}/{PatientID}. */
    private void volleyOrders() {
        progress.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                MainActivity.URLPATH + "GetOrdersByPatientID/" + MainActivity.addPatient.get(0).getStoreID() + "/" + MainActivity.addPatient.get(0).getPatientID(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("GetOrdersByPatientIDResult");
                            String orderID[] = new String[jsonArray.length()];
                            String orderDate[] = new String[jsonArray.length()];
                            double total[] = new double[jsonArray.length()];
                            String deliveryType[] = new String[jsonArray.length()];
                            int itemCount[] = new int[jsonArray.length()];

                            // The service sends dates as "MM/dd/yyyy hh:mm:ss a"; they are shown as
                            // "MMM dd, yyyy", or as sent when they do not parse.
                            SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                            SimpleDateFormat out = new SimpleDateFormat("MMM dd, yyyy");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                orderID[i] = jsonObject.getString("OrderID");
                                orderDate[i] = jsonObject.getString("OrderDate");
                                try {
                                    orderDate[i] = out.format(in.parse(orderDate[i]));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                total[i] = jsonObject.getDouble("TotalAmount");
                                deliveryType[i] = jsonObject.getString("DeliveryType");
                                itemCount[i] = jsonObject.getInt("ItemCount");
                            }

                            not_found.setVisibility(jsonArray.length() == 0 ? View.VISIBLE : View.GONE);
                            orderList.setAdapter(new OrderAdapter(getApplicationContext(), orderID, orderDate, total, deliveryType, itemCount));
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

    /** One row per order over parallel arrays of the same length, read by position. */
    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MilkViewHolder> {
        Context context;
        String orderID[], orderDate[], deliveryType[];
        double total[];
        int itemCount[];

        public OrderAdapter(Context context, String[] orderID, String[] orderDate, double[] total, String[] deliveryType, int[] itemCount) {
            this.context = context;
            this.orderID = orderID;
            this.orderDate = orderDate;
            this.total = total;
            this.deliveryType = deliveryType;
            this.itemCount = itemCount;
        }

        @Override
        public MilkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cus_order_list, parent, false);
            return new MilkViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MilkViewHolder holder, int position) {
            holder.order_id.setText("Order #" + orderID[position]);
            holder.order_date.setText(orderDate[position]);
            holder.order_total.setText("$" + String.format("%.2f", total[position]));
            holder.delivery_type.setText(deliveryType[position]);
            holder.item_count.setText(itemCount[position] + (itemCount[position] == 1 ? " item" : " items"));
        }

        @Override
        public int getItemCount() {
            return orderID.length;
        }

        public class MilkViewHolder extends RecyclerView.ViewHolder {
            TextView order_id, order_date, order_total, delivery_type, item_count;

            public MilkViewHolder(View v) {
                super(v);
                order_id = (TextView) v.findViewById(R.id.order_id);
                order_date = (TextView) v.findViewById(R.id.order_date);
                order_total = (TextView) v.findViewById(R.id.order_total);
                delivery_type = (TextView) v.findViewById(R.id.delivery_type);
                item_count = (TextView) v.findViewById(R.id.item_count);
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
