/*
 * Shows the shared OTC cart held in By_Otc_Activity.Dummy_otcDetails_list as a list of rows with
 * quantity, delete and favorite controls, plus a grand total and a delivery choice. onCreate wires
 * the views, then volleyOTCFav loads the patient's favorites and only after that attaches
 * My_Order_Recycle, whose rows read fav_item_details to show Add or Remove. Row actions change the
 * shared list directly and call getTotalAmount to recompute the total. Favorite taps call the
 * insert or delete service, and each one reloads favorites on success. Checkout sends the delivery
 * type and comments to Otc_PayInvoice with request code 100; a RESULT_OK from it closes this
 * screen with RESULT_OK.
 */
package patient.digitalrx.com.patient1;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class OTC_Review extends AppCompatActivity{

    TextView otcItem;
    My_Order_Recycle my_order_recycle;
    RecyclerView recyclerView;
    TextView comments;
    RecyclerAdapter recyclerAdapter;
    Button checkout;
    TextView grandTotal;
    /**
     * Running sum that getTotalAmount rebuilds from zero on each call; the grandTotal view shows
     * it to two decimals.
     */
    double grandTOTAL;
    CheckBox checkBox_mail;
    CheckBox checkBox_pickup;
    RelativeLayout closeKeyBoard;
    /**
     * One flag for all rows: a touch on any quantity field sets it, and it is cleared after one
     * quantity change is applied or when a row is deleted.
     */
    boolean qtyFlag=false;
    /**
     * Favorites fetched from the server, fetched again after each add or delete succeeds. A row
     * shows Remove when its ItemID matches an entry here, and toggling off uses that entry's
     * FavoriteItemID.
     */
    ArrayList<OtcFavDetails> fav_item_details;
    RelativeLayout progress;
    String CLASS_OTC_FAV="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.otc_review);
        Toolbar tool=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        progress =(RelativeLayout) findViewById(R.id.progress);

        closeKeyBoard=(RelativeLayout)findViewById(R.id.fav_review_layout);
        // Returning false leaves the touch unconsumed, so the layout's children still receive it
        // after the keyboard is hidden.
        closeKeyBoard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                hideSoftKeyboard(OTC_Review.this);
                return false;
            }
        });

        grandTotal=(TextView)findViewById(R.id.grand_total);
        comments=(TextView)findViewById(R.id.comment);

        checkBox_mail=(CheckBox) findViewById(R.id.checkBox_mail);
        checkBox_pickup=(CheckBox) findViewById(R.id.checkBox_pickup);


        // The two boxes act as a pair: checking one unchecks the other, while unchecking one
        // leaves the other alone, so neither may end up checked.
        checkBox_pickup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                    checkBox_mail.setChecked(false);
            }
        });

        checkBox_mail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                    checkBox_pickup.setChecked(false);

            }
        });
          fav_item_details=new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.otc_review_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        otcItem=(TextView)findViewById(R.id.otc_no_of_item);
        // Shows the cart size, e.g. "My Cart(3)"; the label is rewritten when a row is deleted.
        otcItem.setText("My Cart(" + By_Otc_Activity.Dummy_otcDetails_list.size() + ")");
        // The cart adapter is attached inside this request's response, once favorites are known,
        // so each row can show Add or Remove on first bind; a failed request attaches it too.
        volleyOTCFav();

        checkout = (Button) findViewById(R.id.checkout);

        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                       // An empty cart only shows an alert and never opens the payment screen.
                       if(By_Otc_Activity.Dummy_otcDetails_list.size()==0)
                       {
                           AlertDialog.Builder alert = new AlertDialog.Builder(OTC_Review.this);
                           alert.setTitle("Alert");
                           alert.setMessage("Please select any one product to purchase");
                           alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {

                                   dialog.dismiss();
                               }
                           });
                           AlertDialog alertDialog1 = alert.create();
                           alertDialog1.show();

                       }
                       else {
                           // Stays empty when neither box is checked, and Otc_PayInvoice then
                           // receives an empty DeliveryType.
                           String delivery_type = "";
                           if(checkBox_mail.isChecked())
                           {
                              delivery_type="Mail";
                           }
                           if(checkBox_pickup.isChecked())
                           {
                               delivery_type="Pickup";
                           }
                           // Request code 100 is the one onActivityResult checks before closing
                           // this screen.
                           startActivityForResult(new Intent(OTC_Review.this, Otc_PayInvoice.class).putExtra("DeliveryType",delivery_type).
                                    putExtra("comments",comments.getText().toString().trim()), 100);


           }
            }
        });
        // The total is computed from the shared list at once, without waiting for the favorites
        // request.
        getTotalAmount();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Up returns RESULT_OK to the caller, the same as a back press.
            setResult(RESULT_OK);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts {"objFavorateItems": {StoreID, PatientID, ItemID}} for the first addPatient entry.
     * Success means the answer's ReturnID equals the item ID that was sent, and only then is a
     * toast shown and the favorites reloaded. Each call makes its own queue and stops it in both
     * listeners.
     */
    private void volleyServices_ADDFAV(final int itemFav)
    {
        final RequestQueue requestqueu= Volley.newRequestQueue(getApplicationContext());

        JSONObject o=new JSONObject();
        JSONObject objRxQueue=new JSONObject();

        try {
            // StoreID and PatientID are held as strings on the patient and must parse as int here;
            // after a JSONException the body is still sent with whatever it holds.
            objRxQueue.put("StoreID", Integer.parseInt(MainActivity.addPatient.get(0).getStoreID()));
            objRxQueue.put("PatientID", Integer.parseInt(MainActivity.addPatient.get(0).getPatientID()));
            objRxQueue.put("ItemID",itemFav);
            o.put("objFavorateItems",objRxQueue);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "InsertFavoriteItems", o, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    System.out.println("InsertOrderDetails " + response.getJSONObject("InsertFavoriteItemsResult").getInt("ReturnID"));

                    // Any other ReturnID is ignored without a message; the Add or Remove look set
                    // at tap time stays until the row is bound again.
                    if(itemFav==response.getJSONObject("InsertFavoriteItemsResult").getInt("ReturnID"))
                    {
                        Toast.makeText(OTC_Review.this, "added", Toast.LENGTH_SHORT).show();
                        volleyOTCFav();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestqueu.stop();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("error" + error.getMessage());
                requestqueu.stop();

            }
        });

        requestqueu.add(jsonObjectRequest);


    }

    /**
     * Takes a FavoriteItemID from fav_item_details, not an ItemID, and posts
     * {"objFavorateItemsID": {StoreID, FavoriteID}}. It follows volleyServices_ADDFAV, with
     * success meaning that ReturnID equals the favorite ID sent.
     */
    private void volleyServices_DELETEFAV(final int itemFav)
    {
        final RequestQueue requestqueu= Volley.newRequestQueue(getApplicationContext());

        JSONObject o=new JSONObject();
        JSONObject objRxQueue=new JSONObject();

        try {
            objRxQueue.put("StoreID", Integer.parseInt(MainActivity.addPatient.get(0).getStoreID()));
            objRxQueue.put("FavoriteID",itemFav);
            o.put("objFavorateItemsID",objRxQueue);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "DeleteFavoriteItemByID", o, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    System.out.println("DeleteFavoriteItemByIDResult " + response.getJSONObject("DeleteFavoriteItemByIDResult").getInt("ReturnID"));

                    if(itemFav==response.getJSONObject("DeleteFavoriteItemByIDResult").getInt("ReturnID"))
                    {
                        Toast.makeText(OTC_Review.this, "removed", Toast.LENGTH_SHORT).show();
                        volleyOTCFav();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestqueu.stop();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("error" + error.getMessage());
                requestqueu.stop();

            }
        });

        requestqueu.add(jsonObjectRequest);


    }

    /**
     * Fetches favorites for the first addPatient entry's store and patient, puts them in
     * fav_item_details in place of the earlier ones, then attaches the cart adapter and sizes the
     * list. A failed request or an unreadable answer attaches and sizes it as well.
     */
    private void volleyOTCFav()
    {
        // The spinner is hidden again on all three paths below: success, parse failure and network
        // error.
        progress.setVisibility(View.VISIBLE);

        // Store and patient IDs go into the path as two segments, e.g. GetFavoriteItemByID/12/345.
        String url = MainActivity.URLPATH + "GetFavoriteItemByID/" + MainActivity.addPatient.get(0).getStoreID()+"/"+MainActivity.addPatient.get(0).getPatientID();
        final RequestQueue requestqueue = Volley.newRequestQueue(getApplicationContext());

        JsonObjectRequest jsonOjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            JSONArray jsonArray=null;
            JSONObject jsonObject=null;
            OtcFavDetails otcDetails;

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A missing key in any entry jumps to the catch, which attaches the adapter
                    // too; entries parsed before it stay in fav_item_details.
                    jsonArray = response.getJSONArray("GetFavoriteItemByIDResult");
                    // Clearing only after the array is read keeps the old favorites when the
                    // result key is missing.
                    fav_item_details.clear();

                    for(int i=0;i<jsonArray.length();i++)
                    {
                        jsonObject=jsonArray.getJSONObject(i);

                        otcDetails=new OtcFavDetails();
                        otcDetails.setDeptID(jsonObject.getInt("DeptID"));
                        otcDetails.setDeptName(jsonObject.getString("DeptName"));
                        otcDetails.setItemID(jsonObject.getInt("ItemID"));
                        otcDetails.setFavItemID(jsonObject.getInt("FavoriteItemID"));
                        otcDetails.setItemName(jsonObject.getString("ItemName"));
                        otcDetails.setItemUPC(jsonObject.getString("ItemUPC"));
                        otcDetails.setItemUnits(jsonObject.getString("ItemUnits"));
                        otcDetails.setManufacture(jsonObject.getString("Manufacturer"));
                        otcDetails.setStoreID(jsonObject.getInt("StoreID"));
                        otcDetails.setStorePrice(jsonObject.getDouble("StorePrice"));
                        otcDetails.setTaxable(jsonObject.getInt("Taxable"));

                        fav_item_details.add(otcDetails);
                    }
                    // A new adapter is attached after each load, so every row binds again against
                    // the new favorites.
                    my_order_recycle = new My_Order_Recycle(getApplicationContext(), By_Otc_Activity.Dummy_otcDetails_list);
                    recyclerView.setAdapter(my_order_recycle);

                    // Height is fixed at 210 dp per row and converted to pixels: 3 items give 630
                    // dp, which is 1890 px at density 3; an empty cart gives height 0.
                    int height =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, By_Otc_Activity.Dummy_otcDetails_list.size() * 210,getResources().getDisplayMetrics());

                    LinearLayout.LayoutParams li=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
                    recyclerView.setLayoutParams(li);

                    progress.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    my_order_recycle = new My_Order_Recycle(getApplicationContext(), By_Otc_Activity.Dummy_otcDetails_list);
                    recyclerView.setAdapter(my_order_recycle);
                    int height =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, By_Otc_Activity.Dummy_otcDetails_list.size() * 210,getResources().getDisplayMetrics());
                    recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));
                    progress.setVisibility(View.GONE);
                }
                requestqueue.stop();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // fav_item_details keeps what the last successful load put there, which is empty
                // at start, so rows show favorite state from that.
                my_order_recycle = new My_Order_Recycle(getApplicationContext(), By_Otc_Activity.Dummy_otcDetails_list);
                recyclerView.setAdapter(my_order_recycle);
                int height =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, By_Otc_Activity.Dummy_otcDetails_list.size() * 210,getResources().getDisplayMetrics());
                recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));
                progress.setVisibility(View.GONE);
                requestqueue.stop();

            }
        });
        requestqueue.add(jsonOjectRequest);
    }

    /**
     * Sums store price times getOty over the whole shared cart. For example, 4.50×2 plus 1.25×1
     * gives 10.25, shown as $10.25, and an empty cart shows $0.00. Row deletes and quantity edits
     * call it again.
     */
    public void getTotalAmount() {
        grandTOTAL = 0.00;
        for (int i = 0; i < By_Otc_Activity.Dummy_otcDetails_list.size(); i++) {
            grandTOTAL += By_Otc_Activity.Dummy_otcDetails_list.get(i).getStorePrice() * By_Otc_Activity.Dummy_otcDetails_list.get(i).getOty();
        }
        grandTotal.setText("$" + String.format("%.2f", grandTOTAL));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the payment screen closes the review; any other result leaves the
        // cart shown.
        if(requestCode==100 && resultCode==RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }
    }


    /**
     * Binds rows over the list it is given, which is the same ArrayList object as
     * By_Otc_Activity.Dummy_otcDetails_list, so a removal from either shows in both and in
     * getItemCount.
     */
    private class My_Order_Recycle extends RecyclerView.Adapter<My_Order_Recycle.RViewHolder> {

        Context context;
        ArrayList<OtcReviewDetails> al;

        public My_Order_Recycle(Context applicationContext, ArrayList<OtcReviewDetails> al) {

            this.al=al;
            this.context=context;

        }

        @Override
        public RViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v= LayoutInflater.from(getApplicationContext()).inflate(R.layout.otc_review_cus_list,parent,false);

            RViewHolder holder=new RViewHolder(v);

            return holder;
        }

        @Override
        public void onBindViewHolder(final RViewHolder holder,final int position) {

            holder.item_name.setText("" + al.get(position).getItemName());
            holder.item_price.setText("$"+String.format("%.2f", al.get(position).getStorePrice()));

            // Line total is price times quantity; for example, 4.50 with quantity 3 shows "=
            // $13.50".
            holder.total_price.setText("= $" + String.format("%.2f", al.get(position).getStorePrice() * al.get(position).getOty()));

            holder.qty.setText("" + al.get(position).getOty());
            byte[] b = al.get(position).getItemImage();

            System.out.println(" pos " + position);
            // Image may arrive Base64-encoded or raw; fall back to raw bytes if decoding fails
            try {
                b = Base64.decode(b, Base64.NO_WRAP);
            } catch (Exception e) {
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled false keeps the bitmap at the image's own pixel size, with no density
            // scaling.
            options.inScaled = false;
            options.inMutable = true;
            // decodeByteArray returns null when the bytes are not an image, and the row's image is
            // then cleared.
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
            holder.product_image.setImageBitmap(bitmap);


            // The first matching favorite sets Remove and stops the loop, and each non-match
            // before it sets Add. With no favorites at all the loop runs zero times and the holder
            // keeps the look it had before.
            for(OtcFavDetails a:fav_item_details)
            {
                if(a.getItemID()==al.get(position).getItemID())
                {
                    holder.addFAVIM.setImageDrawable(getResources().getDrawable(R.drawable.redfav));
                    holder.addFAV_txt.setText("Remove");
                    holder.addFAV_txt.setTextColor(Color.RED);
                    break;
                }
                else
                {
                    holder.addFAVIM.setImageDrawable(getResources().getDrawable(R.drawable.addfav));
                    holder.addFAV_txt.setText("Add");
                    holder.addFAV_txt.setTextColor(Color.GREEN);
                }
            }

            holder.deleteRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(closeKeyBoard.getWindowToken(), 0);

                    // Resets the shared flag, so quantity text is not written back again until a
                    // field is touched anew.
                    qtyFlag = false;

                    // Removes by the position captured at bind time; al is this same list, so the
                    // label below already shows the reduced count.
                    By_Otc_Activity.Dummy_otcDetails_list.remove(position);
                    otcItem.setText("My Cart(" + al.size() + ")");
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                    holder.itemView.invalidate();
                    holder.itemView.requestLayout();

                    // Uses the same 210 dp per row rule as when the adapter is attached, so the
                    // list shrinks by one row's height.
                    int height =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, By_Otc_Activity.Dummy_otcDetails_list.size() * 210,getResources().getDisplayMetrics());

                    LinearLayout.LayoutParams li=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
                    recyclerView.setLayoutParams(li);
                    // Recomputes the grand total without the removed row.
                    getTotalAmount();
                }
            });

            // The row's look is flipped at once, before the server answers; fav_item_details
            // changes only when the reload after a successful insert or delete has run.
            holder.addRemoveFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(closeKeyBoard.getWindowToken(), 0);

                    // Stays true when no favorite matches this row's ItemID, and that case means
                    // adding.
                    boolean check=true;

                    for(OtcFavDetails a:fav_item_details)
                    {
                        if(a.getItemID()==al.get(position).getItemID())
                        {
                            volleyServices_DELETEFAV(a.getFavItemID());
                            holder.addFAVIM.setImageDrawable(getResources().getDrawable(R.drawable.addfav));
                            holder.addFAV_txt.setText("Add");
                            holder.addFAV_txt.setTextColor(Color.GREEN);
                            check=false;
                            break;
                        }
                    }
                    if(check)
                    {
                        volleyServices_ADDFAV(al.get(position).getItemID());
                        holder.addFAVIM.setImageDrawable(getResources().getDrawable(R.drawable.redfav));
                        holder.addFAV_txt.setText("Remove");
                        holder.addFAV_txt.setTextColor(Color.RED);
                    }
                }
            });

            // Each touch swaps in a fresh watcher for this row's current position and removes the
            // earlier one, so the field holds one watcher at a time. Returning false lets the
            // EditText handle the touch as usual.
            holder.qty.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    qtyFlag=true;
                    holder.qty.removeTextChangedListener(holder.qtyWatcher);
                    holder.qtyWatcher = new TextChangeListener(holder.total_price, position);
                    holder.qty.addTextChangedListener(holder.qtyWatcher);
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return al.size();
        }

        public class RViewHolder extends RecyclerView.ViewHolder {

            TextView item_name;
            TextView item_price;
            TextView total_price;
            EditText qty;
            LinearLayout deleteRow;
            ImageView product_image;
            LinearLayout addRemoveFav;
            ImageView addFAVIM;
            TextView addFAV_txt;
            /**
             * Starts null and is set on the first touch of the quantity field.
             */
            TextChangeListener qtyWatcher;

            public RViewHolder(View itemView) {
                super(itemView);

                deleteRow=(LinearLayout)itemView.findViewById(R.id.delet_list);
                item_name = (TextView) itemView.findViewById(R.id.otc_drug_name);
                item_price = (TextView) itemView.findViewById(R.id.otc_item_price);
                total_price=(TextView) itemView.findViewById(R.id.total_price);
                qty=(EditText)itemView.findViewById(R.id.num);
                addRemoveFav=(LinearLayout)itemView.findViewById(R.id.add_remove_fav);
                addFAVIM=(ImageView)itemView.findViewById(R.id.addFav_im);
                addFAV_txt=(TextView)itemView.findViewById(R.id.addFav_txt);
                product_image=(ImageView)itemView.findViewById(R.id.noimages);
            }
        }

        /**
         * Writes a typed quantity back to the shared cart entry at position, updates the row's
         * total and recomputes the grand total; only afterTextChanged does any work.
         */
        public class TextChangeListener implements TextWatcher {

            int position;
            TextView total_price;
            TextChangeListener(TextView total_price,int position) {

                this.position = position;
                this.total_price=total_price;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {


                    String str=s.toString();
                    // An empty field stores quantity 1 and shows the single-unit price whatever
                    // qtyFlag is, while the field itself stays empty.
                    if(str.equals("")){

                        By_Otc_Activity.Dummy_otcDetails_list.get(position).setOty(1);
                        total_price.setText("= $"+ String.format("%.2f", al.get(position).getStorePrice()*1.00));
                        getTotalAmount();
                    }
                    else
                    {
                        // Text that does not parse as int, such as 99999999999, leaves the
                        // quantity and both totals unchanged.
                        try
                        {
                            // Applied only while qtyFlag is set, and the flag is cleared after one
                            // change is written.
                            if(qtyFlag) {
                                By_Otc_Activity.Dummy_otcDetails_list.get(position).setOty(Integer.parseInt(str));
                                total_price.setText("= $" + String.format("%.2f", al.get(position).getStorePrice() * Integer.parseInt(str)));
                                getTotalAmount();
                                qtyFlag = false;
                            }
                        }catch(NumberFormatException n){}
                    }
            }
        }
    }

    /**
     * Does nothing when no view in the activity has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =(InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {

        // Back returns RESULT_OK to the caller, the same as Up.
        setResult(RESULT_OK);
        finish();
    }
}
