/*
 * Collects a pharmacy name, phone and zip code, posts them to the server's InsertStoreInfoByName
 * endpoint and hands the matches to a selection screen. The search button needs a non-empty zip
 * and a connected network before search() runs. search() builds the JSON body, fills the static
 * result list from the response, and starts Select_Pharmacy_Activity with request code 99. When
 * that screen returns RESULT_OK, this activity passes RESULT_OK on to its own caller and finishes.
 * Tapping the background layout hides the soft keyboard.
 */
package patient.digitalrx.com.patient1;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Choose_Pharmacy_Activity extends AppCompatActivity implements View.OnClickListener {
    Button search_btn;
    EditText pharmacy_name, phone_number, zip_code;
    /**
     * Static, so the search results outlive this instance. Each successful search empties it
     * before appending its own parsed entries.
     */
    static List<Search_Pharmacy_Details> search_pharmacy_detailses;
    ImageView close;
    RelativeLayout progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_pharmacy_activity);
        close = (ImageView) findViewById(R.id.close);
        zip_code = (EditText) findViewById(R.id.zip_code);
        phone_number = (EditText) findViewById(R.id.phone_number);
        pharmacy_name = (EditText) findViewById(R.id.pharmacy_name);
        search_btn = (Button) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        close.setOnClickListener(this);
        progressBar=(RelativeLayout)findViewById(R.id.progress_bar);
        // Each creation points the static field at a fresh empty list, so this instance starts
        // with no results until a search succeeds.
        search_pharmacy_detailses = new ArrayList<>();
        final RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.parent_layout);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentFocus() is null when no view holds focus, and the check keeps
                // getWindowToken from being called on null.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The ids are checked in separate ifs rather than else-if, but a view has one id, so at
        // most one branch runs.
        if (v.getId()==R.id .close){
            finish();
        }
        if (v.getId()==R.id.search_btn){
            // Only the zip is required; name and phone may be blank. Because of trim(), a zip of
            // only spaces counts as empty.
            if (zip_code.getText().toString().trim().equals("")){
                AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Please Enter Zip Code");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }else {
                // When offline, no request is made and the progress overlay is never shown.
                if (isNetworkAvailable()){
                    search();
                }else {
                    AlertDialog.Builder builder=new AlertDialog.Builder(this);
                    builder.setTitle("Alert");
                    builder.setMessage("please check your internet connection");
                    builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert=builder.create();
                    alert.show();
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the request code search() uses to open the selection screen. Any other result
        // code, including cancel, leaves this activity open so the user can search again.
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                // Success is forwarded to this activity's own caller without any data.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    public void search() {
        // The progress overlay is hidden on every outcome: after the empty-result dialog is
        // dismissed, after a successful parse, on a JSON error and on a network error; the two
        // errors also show the connection alert.
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        JSONObject obj = new JSONObject();

        try {
            jsonObject.put("StoreName", pharmacy_name.getText().toString().trim());
            jsonObject.put("StorePhone", phone_number.getText().toString().trim());
            jsonObject.put("StoreZip", zip_code.getText().toString().trim());
            obj.put("objStoreInfo", jsonObject);
        } catch (JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite number, so with these
            // string values this catch is not expected to run.
            e.printStackTrace();
        }

        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        // The body shape is {"objStoreInfo": {"StoreName", "StorePhone", "StoreZip"}}. A new
        // request queue is created for every search and stopped once it has answered.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "InsertStoreInfoByName", obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getJSONArray throws if the key is missing or is not an array, and that case
                    // ends in the catch below.
                    JSONArray stores = response.getJSONArray("InsertStoreInfoByNameResult");
                    // On an empty array the static list keeps whatever it already held. The
                    // overlay stays visible until OK is pressed.
                    if (stores.length()==0){
                        AlertDialog.Builder al= new AlertDialog.Builder(Choose_Pharmacy_Activity.this);
                        al.setTitle("Alert");
                        al.setMessage("Please Provide Valid Information to Search your Pharmacy");
                        al.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        AlertDialog alertDialog1=al.create();
                        alertDialog1.show();
                    }else {
                        // getString throws if any entry lacks one of these keys. The catch then
                        // hides the overlay and shows the connection alert. Entries parsed before
                        // the failure stay in the list.
                        search_pharmacy_detailses.clear();
                        for (int i = 0; i < stores.length(); i++) {
                            JSONObject j = stores.getJSONObject(i);
                            Search_Pharmacy_Details s1 = new Search_Pharmacy_Details();
                            s1.setStoreID(j.getString("StoreID"));
                            s1.setCity(j.getString("StoreCity"));
                            s1.setStore_name(j.getString("StoreName"));
                            s1.setState(j.getString("State"));
                            s1.setZip(j.getString("StoreZip"));
                            s1.setStreet(j.getString("StoreAddress1"));
                            s1.setPhone(j.getString("StorePhone"));
                            search_pharmacy_detailses.add(s1);
                        }
                        // No extras are attached to this intent. The parsed entries are available
                        // only through the static list, which is fully filled before the screen
                        // starts.
                        startActivityForResult(new Intent(Choose_Pharmacy_Activity.this, Select_Pharmacy_Activity.class), 99);
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    new AlertDialog.Builder(Choose_Pharmacy_Activity.this).setTitle("Alert").setMessage("please check your internet connection").setPositiveButton("ok", null).show();
                }
                // The catch does not return, so the queue is stopped after every parse outcome,
                // including the empty-result and error cases.
                requestQueue.stop();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                new AlertDialog.Builder(Choose_Pharmacy_Activity.this).setTitle("Alert").setMessage("please check your internet connection").setPositiveButton("ok", null).show();
                requestQueue.stop();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then returns
     * null, or when the active network is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
