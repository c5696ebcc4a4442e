/*
 * Shows the shopping cart held in Fav_Item_Activity.Dummy_otcDetails_list and lets the user change
 * quantities, drop rows and mark items as favorites, then passes the delivery choice and comments
 * to Fav_PayInvoice. onCreate fills the views and asks the server for the patient's favorites
 * through volleyOTCFav. Only when that call ends, whether by answer, bad JSON or network error, is
 * the My_Order_Recycle adapter attached to the static cart list. Row clicks edit that static list
 * directly and call getTotalAmount to refresh the grand total. Favorite taps go to
 * volleyServices_ADDFAV or volleyServices_DELETEFAV, whose successful replies fetch the favorites
 * again, and each of the three ways this screen closes itself sets RESULT_OK first.
 */
package patient.digitalrx.com.patient1;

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

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fav_OTC_Review extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerAdapter recyclerAdapter;
    My_Order_Recycle my_order_recycle;
    /**
     * Favorites as last returned by the server; row binding and favorite taps compare against it
     * by item ID to decide between Add and Remove.
     */
    ArrayList<OtcFavDetails> fav_item_details;
    Button checkout;
    RelativeLayout progress,closekeyBoard;
    TextView otcItem;
    /**
     * Set true when a quantity field is touched and back to false when a row is deleted;
     * TextChangeListener only writes a non-empty quantity while it is true, so the setText calls
     * made when rows are bound again do not overwrite the cart.
     */
    boolean qtyFlag=false;
    String CLASS_OTC_FAV="";
    /**
     * Rebuilt from zero on every getTotalAmount call, so it never carries sums from an earlier
     * cart state.
     */
    double grandTOTAL;
    TextView grandTotal,comments;
    CheckBox checkBox_mail,checkBox_pickup;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otc_review);

        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        progress=findViewById(R.id.progress);
        // Root layout whose window token the row click handlers pass to InputMethodManager to hide
        // the keyboard.
        closekeyBoard=findViewById(R.id.fav_review_layout);
        grandTotal=findViewById(R.id.grand_total);
        comments=findViewById(R.id.comment);
        checkBox_mail=findViewById(R.id.checkBox_mail);
        checkBox_pickup=findViewById(R.id.checkBox_pickup);
        // Together the two listeners make the boxes exclusive: checking one unchecks the other,
        // and that uncheck reaches the other listener with isChecked false, which does nothing, so
        // the calls do not bounce back and forth. Both boxes may still be unchecked.
        checkBox_pickup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkBox_mail.setChecked(false);
                }
            }
        });
        checkBox_mail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkBox_pickup.setChecked(false);
                }
            }
        });
        fav_item_details=new ArrayList<>();
        recyclerView=(RecyclerView)findViewById(R.id.otc_review_recycle);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        otcItem=findViewById(R.id.otc_no_of_item);
        // The count is shown before the server call returns; the delete handler updates it later.
        otcItem.setText("My Cart("+Fav_Item_Activity.Dummy_otcDetails_list.size()+")");
        // The adapter is only set inside this request's callbacks, so the list stays empty with
        // the progress overlay visible until the favorites call finishes one way or another.
        volleyOTCFav();

        checkout=(Button)findViewById(R.id.checkout);
    checkout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        // An empty static cart blocks checkout with an alert and starts nothing.
        if(Fav_Item_Activity.Dummy_otcDetails_list.size()==0)
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(Fav_OTC_Review.this);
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
        else{
            // The listeners above keep at most one box checked, so at most one of the two ifs sets
            // a value; with neither checked the empty string is sent.
            String delivery_type="";
            if (checkBox_mail.isChecked()){
                delivery_type="Mail";
            }
            if (checkBox_pickup.isChecked()){
                delivery_type="Pickup";
            }
            // Request code 101 is the one onActivityResult checks; the comments text is trimmed
            // before it is put in the extra.
            startActivityForResult(new Intent(Fav_OTC_Review.this,Fav_PayInvoice.class).putExtra("DeliveryType",delivery_type)
                             .putExtra("comments",""+comments.getText().toString().trim()),101);
        }
        }
    });

        // Computes the starting total from the quantities already stored in the static cart list.
        getTotalAmount();
    }
    @Override
    public boolean onOptionsItemSelected( MenuItem item ){
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                break;
        }
        return super.onOptionsItemSelected( item);
    }




    /**
     * Posts {"objFavorateItems":{StoreID, PatientID, ItemID}} to InsertFavoriteItems. StoreID and
     * PatientID are parsed to ints from the first patient in MainActivity.addPatient; if building
     * the JSON throws, the trace is printed and the request is still sent with whatever was put so
     * far.
     */
    private void volleyServices_ADDFAV(final int itemFav) {
        // Each call makes its own RequestQueue, and both callbacks stop it once the single request
        // has been handled so its dispatcher threads do not keep running.
        final RequestQueue requestqueu= Volley.newRequestQueue(getApplicationContext());
        JSONObject body = new JSONObject();
        JSONObject objRxQueue=new JSONObject();
        try {
            objRxQueue.put("StoreID",Integer.parseInt(MainActivity.addPatient.get(0).getStoreID()));
            objRxQueue.put("PatientID",Integer.parseInt(MainActivity.addPatient.get(0).getPatientID()));
            objRxQueue.put("ItemID",itemFav);
            body.put("objFavorateItems",objRxQueue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonOjectRequest=new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH+"InsertFavoriteItems", body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    System.out.println("InsertOrderDetails "+response.getJSONObject("InsertFavoriteItemsResult").getInt("ReturnID"));
                    // The toast appears only when the server's ReturnID equals the ID that was
                    // sent, and the favorites are then fetched again. Any other reply, and any
                    // network error, is only logged, and the icon already shown is not reverted.
                    if (itemFav==response.getJSONObject("InsertFavoriteItemsResult").getInt("ReturnID"))
                    {
                        Toast.makeText(Fav_OTC_Review.this, "added",Toast.LENGTH_SHORT).show();
                        volleyOTCFav();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stopped after the reply is handled, whether or not ReturnID matched or the JSON
                // could be read.
                requestqueu.stop();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("error"+error.getMessage());
                requestqueu.stop();
            }
        });
        requestqueu.add(jsonOjectRequest);
    }

    /**
     * Removes a favorite by its favorite record ID, taken from getFavItemID in fav_item_details,
     * not by the product's item ID, posting {"objFavorateItemsID":{StoreID, FavoriteID}} to
     * DeleteFavoriteItemByID.
     */
    private void volleyServices_DELETEFAV(final int itemFav) {
        final RequestQueue requestqueu= Volley.newRequestQueue(getApplicationContext());
        JSONObject body = new JSONObject();
        JSONObject objRxQueue=new JSONObject();
        try {
            objRxQueue.put("StoreID",Integer.parseInt(MainActivity.addPatient.get(0).getStoreID()));
            objRxQueue.put("FavoriteID",itemFav);
            body.put("objFavorateItemsID",objRxQueue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonOjectRequest=new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH+"DeleteFavoriteItemByID", body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    System.out.println("DeleteFavoriteItemByIDResult "+response.getJSONObject("DeleteFavoriteItemByIDResult").getInt("ReturnID"));
                    // Success means the server echoes the same favorite ID; only then is the toast
                    // shown and the favorites fetched again so later taps see the removal. Any
                    // other reply or a network error is only printed, and the Add icon already
                    // shown on the row stays.
                    if (itemFav==response.getJSONObject("DeleteFavoriteItemByIDResult").getInt("ReturnID"))
                    {
                        Toast.makeText(Fav_OTC_Review.this, "removed",Toast.LENGTH_SHORT).show();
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
                System.out.println("error"+error.getMessage());
                requestqueu.stop();
            }
        });
        requestqueu.add(jsonOjectRequest);
    }

    /**
     * Fetches the patient's favorites with a GET to GetFavoriteItemByID/{StoreID}/{PatientID},
     * rebuilds fav_item_details, then creates a new cart adapter and sizes the RecyclerView. The
     * progress overlay is shown first and hidden on each of the three outcomes: parsed reply, JSON
     * error or network error.
     */
    private void volleyOTCFav()
     {
        progress.setVisibility(View.VISIBLE);
        String url=MainActivity.URLPATH+"GetFavoriteItemByID/"+MainActivity.addPatient.get(0).getStoreID()+"/"+MainActivity.addPatient.get(0).getPatientID();
        final RequestQueue requestqueue= Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonOjectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            // Scratch holders kept on the anonymous listener and overwritten for each array
            // element.
            JSONArray jsonArray =null;
            JSONObject jsonObject=null;
            OtcFavDetails otcDetails;
            @Override
            public void onResponse(JSONObject response) {
                try {
                    jsonArray=response.getJSONArray("GetFavoriteItemByIDResult");
                    // Cleared before parsing so a refetch after an add or delete replaces the old
                    // favorites instead of appending; if a later element fails to parse, the
                    // entries read before it remain.
                    fav_item_details.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject=jsonArray.getJSONObject(i);
                        otcDetails=new OtcFavDetails();
                        // getInt and getString throw JSONException when a key is missing, which
                        // ends the whole parse in the outer catch instead of skipping just that
                        // element.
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
                        // The image arrives as a JSON array of signed byte values written as
                        // strings, e.g. ["12","-5"] becomes the two bytes {12, -5}. Any failure
                        // here, such as a missing or null ItemImage or a value outside -128..127,
                        // falls back to the bundled noimages drawable encoded as PNG, so the entry
                        // still gets image bytes.
                        try {
                            System.out.println("length "+jsonObject.getJSONArray("ItemImage").length());
                            byte[] b=new byte[jsonObject.getJSONArray("ItemImage").length()];
                            for (int j = 0; j <jsonObject.getJSONArray("ItemImage").length() ; j++) {
                                b[j]=  Byte.parseByte(jsonObject.getJSONArray("ItemImage").getString(j));
                            }
                            otcDetails.setItemImage(b);
                        } catch (Exception e) {
                            Bitmap bm= BitmapFactory.decodeResource(getResources(),R.drawable.noimages);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            byte[] bb = baos.toByteArray();
                            otcDetails.setItemImage(bb);
                        }
                        // fav_item_details is filled here, from onCreate and again after each
                        // add or delete succeeds.
                        fav_item_details.add(otcDetails);
                    }
                    // The adapter is attached after the favorites arrive, so each row's
                    // Add/Remove state can be checked against fav_item_details when it is bound;
                    // a failed request or an unreadable answer attaches it too.
                    my_order_recycle=new My_Order_Recycle(getApplicationContext(),Fav_Item_Activity.Dummy_otcDetails_list);
                    recyclerView.setAdapter(my_order_recycle);
                    // Height is 210 dp per cart row converted to pixels for the screen density,
                    // e.g. 3 rows give 630 dp, which is 1260 px at density 2.0; an empty cart
                    // gives height 0.
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Fav_Item_Activity.Dummy_otcDetails_list.size() *
                            210, getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams li= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    recyclerView.setLayoutParams(li);
                    progress.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Same adapter setup as the success path, so a malformed reply still shows the
                    // cart rows, with favorite marks based on whatever fav_item_details holds at
                    // that point.
                    my_order_recycle=new My_Order_Recycle(getApplicationContext(),Fav_Item_Activity.Dummy_otcDetails_list);
                    recyclerView.setAdapter(my_order_recycle);
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Fav_Item_Activity.Dummy_otcDetails_list.size() *
                            210, getResources().getDisplayMetrics());
                    recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                    progress.setVisibility(View.GONE);
                }
                // Stopped once the reply is handled on either the parsed or the JSON-error path.
                requestqueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also attaches the adapter and hides the overlay;
                // fav_item_details keeps its previous contents, which is empty on the first load.
                my_order_recycle=new My_Order_Recycle(getApplicationContext(),Fav_Item_Activity.Dummy_otcDetails_list);
                recyclerView.setAdapter(my_order_recycle);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Fav_Item_Activity.Dummy_otcDetails_list.size() *
                        210, getResources().getDisplayMetrics());
                recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                progress.setVisibility(View.GONE);
                requestqueue.stop();
            }
        });
        requestqueue.add(jsonOjectRequest);
    }

      /**
       * Sums store price times quantity over the static cart and shows it with two decimals, e.g.
       * 4.99 × 2 plus 10.00 × 1 gives 19.98, shown as "$19.98"; an empty cart shows "$0.00".
       * Called at start, after each row delete and after each quantity change.
       */
      public void getTotalAmount()
      {
          grandTOTAL=0.0;
          for (int i = 0; i < Fav_Item_Activity.Dummy_otcDetails_list.size(); i++) {
                       grandTOTAL=grandTOTAL+(Fav_Item_Activity.Dummy_otcDetails_list.get(i).getStorePrice()*Fav_Item_Activity.Dummy_otcDetails_list.get(i).getOty());
          }
          grandTotal.setText("$"+String.format("%.2f",grandTOTAL));
      }
    /**
     * Adapter over the static cart list; the constructor keeps the list reference itself, so
     * removals made through Fav_Item_Activity.Dummy_otcDetails_list are seen directly by al and
     * getItemCount.
     */
    private class My_Order_Recycle extends RecyclerView.Adapter<My_Order_Recycle.RViewHolder> {
        ArrayList<OtcReviewDetails> al;
        Context context;

        public My_Order_Recycle(Context applicationContext, ArrayList<OtcReviewDetails> otcDetails_list) {
            this.al=otcDetails_list;
            this.context=context;
        }

        @Override
        public RViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(getApplicationContext()).inflate(R.layout.otc_review_cus_list,parent,false);
            return new RViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final RViewHolder holder, final int position) {
            holder.item_name.setText(""+al.get(position).getItemName());
            holder.item_price.setText("$"+String.format("%.2f",al.get(position).getStorePrice()));
            // Row total is price times the stored quantity, e.g. 2.50 × 3 shows "= $7.50".
            holder.total_price.setText("= $"+String.format("%.2f",al.get(position).getStorePrice()*al.get(position).getOty()));
            // Setting the quantity text also fires any watcher attached on an earlier touch;
            // qtyFlag decides whether that watcher writes the value back.
            holder.qty.setText(al.get(position).getOty()+"");
            // Stored image bytes are first tried as Base64 text; if decoding throws, the raw bytes
            // are given to BitmapFactory instead. When the bytes that reach decodeByteArray are
            // not a valid image it returns null and the ImageView shows nothing.
            byte[] imageBytes=al.get(position).getItemImage();
            System.out.println(" pos "+position);
            byte[] b = new byte[0];
            try {
                b = Base64.decode(imageBytes,Base64.NO_WRAP);
            } catch (Exception e) {
                b=imageBytes;
            }
            // inScaled false keeps the bitmap at its encoded pixel size instead of scaling it for
            // screen density; inMutable asks for an editable bitmap.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inMutable = true;
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
            holder.product_image.setImageBitmap(bitmap);
            // The icon ends as Remove if any favorite has this row's item ID, since the loop
            // breaks on the match, and as Add otherwise. With an empty fav_item_details the loop
            // does not run and the icon and label keep whatever the layout or the last binding
            // set.
            for (OtcFavDetails favItem:fav_item_details)
            {
                if (favItem.getItemID()==al.get(position).getItemID()) {
                    holder.addFAVIM.setImageDrawable(getResources().getDrawable(R.drawable.redfav));
                    holder.addFAV_txt.setText("Remove");
                    holder.addFAV_txt.setTextColor(Color.RED);
                    break;
                }else {
                    holder.addFAVIM.setImageDrawable(getResources().getDrawable(R.drawable.addfav));
                    holder.addFAV_txt.setText("Add");
                    holder.addFAV_txt.setTextColor(Color.GREEN);
                }
            }

            // position is the index captured at bind time; the full notifyDataSetChanged
            // afterwards rebinds every row so each click listener gets its new index after the
            // shift.
            holder.deleteRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(closekeyBoard.getWindowToken(), 0);
                    // Resetting qtyFlag keeps the watchers attached to rebound rows from writing
                    // their new text into the list during the rebind.
                    qtyFlag=false;
                    Fav_Item_Activity.Dummy_otcDetails_list.remove(position);
                    // al is the same list just shortened, so the count already excludes the
                    // removed row.
                    otcItem.setText("My Cart("+al.size()+")");
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                    holder.itemView.invalidate();
                    holder.itemView.requestLayout();
                    // Same 210 dp-per-row height as the initial load, recomputed from the shorter
                    // list so the view shrinks by one row.
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Fav_Item_Activity.Dummy_otcDetails_list.size() *
                            210, getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams li= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    recyclerView.setLayoutParams(li);
                    // Recomputed after removal so the grand total drops the deleted row's price
                    // times quantity.
                    getTotalAmount();
                }
            });
            // Chooses delete or add from fav_item_details as last fetched and swaps the icon and
            // label at once, without waiting for the server; fav_item_details itself changes only
            // after a successful reply triggers volleyOTCFav.
            holder.addRemoveFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(closekeyBoard.getWindowToken(), 0);
                    boolean check=true;
                    for (OtcFavDetails favItem:fav_item_details)
                    {
                        if (favItem.getItemID()==al.get(position).getItemID()) {
                            // Deletion needs the favorite record ID, so the matching favorite's
                            // getFavItemID is sent rather than the row's item ID.
                            volleyServices_DELETEFAV(favItem.getFavItemID());
                            holder.addFAVIM.setImageDrawable(getResources().getDrawable(R.drawable.addfav));
                            holder.addFAV_txt.setText("Add");
                            holder.addFAV_txt.setTextColor(Color.GREEN);
                            check=false;
                            break;
                        }
                    }
                   // No favorite matched the item, so it is added by its item ID.
                   if (check){
                       volleyServices_ADDFAV(al.get(position).getItemID());
                       holder.addFAVIM.setImageDrawable(getResources().getDrawable(R.drawable.redfav));
                       holder.addFAV_txt.setText("Remove");
                       holder.addFAV_txt.setTextColor(Color.RED);
                   }

                }
            });
            // Quantity edits update the row total and the grand total
            holder.qty.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    // Touching the field turns writes on and swaps the previous watcher for one
                    // carrying this row's current position and total view; removing first keeps
                    // only one watcher on the field. Returning false lets the EditText still
                    // handle the touch for focus and cursor.
                    qtyFlag=true;
                    holder.qty.removeTextChangedListener(holder.qtyWatcher);
                    holder.qtyWatcher=new TextChangeListener(holder.total_price,position);
                    holder.qty.addTextChangedListener(holder.qtyWatcher);
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the static cart list directly, so a removal shows up on the next layout pass.
            return al.size();
        }

        /**
         * Caches the row's view lookups; qtyWatcher stays null until the quantity field is first
         * touched.
         */
        public class RViewHolder extends RecyclerView.ViewHolder {
            LinearLayout deleteRow;
            TextView item_name,item_price,total_price;
            EditText qty;
            LinearLayout addRemoveFav;
            ImageView addFAVIM;
            TextView addFAV_txt;
            ImageView product_image;
            TextChangeListener qtyWatcher;
            public RViewHolder(View itemView) {
                super(itemView);
                deleteRow=(LinearLayout)itemView.findViewById(R.id.delet_list);
                item_name=(TextView)itemView.findViewById(R.id.otc_drug_name);
                item_price=(TextView)itemView.findViewById(R.id.otc_item_price);
                total_price=(TextView)itemView.findViewById(R.id.total_price);
                qty=(EditText)itemView.findViewById(R.id.num);
                addRemoveFav=(LinearLayout)itemView.findViewById(R.id.add_remove_fav);
                addFAVIM=(ImageView)itemView.findViewById(R.id.addFav_im);
                addFAV_txt=(TextView)itemView.findViewById(R.id.addFav_txt);
                product_image=(ImageView)itemView.findViewById(R.id.noimages);

            }
        }
        /**
         * Watches one row's quantity field and writes the typed quantity into the static cart at
         * the position it was created with, then refreshes that row's total and the grand total.
         */
        public class TextChangeListener  implements TextWatcher{
            int position;
            TextView total_price;
            TextChangeListener(TextView total_price,int position){
                this.position=position;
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
                String text=s.toString();
                // An empty field is stored as quantity 1 whatever qtyFlag is, and the row total
                // shows the unit price, e.g. 2.50 gives "= $2.50", while the field itself stays
                // empty.
                if (text.equals("")){
                    Fav_Item_Activity.Dummy_otcDetails_list.get(position).setOty(1);
                    total_price.setText("= $"+String.format("%.2f",al.get(position).getStorePrice()*1));
                    getTotalAmount();
                }else{
                    try {
                        // Only while qtyFlag is set: typing "3" on a 2.50 item stores 3 and shows
                        // "= $7.50". Text that is not an int, such as a value past
                        // Integer.MAX_VALUE, throws NumberFormatException, which is ignored and
                        // leaves the stored quantity unchanged.
                        if (qtyFlag) {
                            Fav_Item_Activity.Dummy_otcDetails_list.get(position).setOty(Integer.parseInt(text));
                            total_price.setText("= $" + String.format("%.2f", al.get(position).getStorePrice() * Integer.parseInt(text)));
                            getTotalAmount();
                            qtyFlag=true;
                        }
                    } catch (NumberFormatException u) {

                    }
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==101&&resultCode==RESULT_OK)
        {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
