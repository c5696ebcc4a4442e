/*
 * Runs the login screen: it shows the pharmacy saved under store_details, restores a remembered
 * user ID and, when the login button is pressed, checks the fields and a chosen store before
 * sending a GET to the patient service. A non-empty PatientDetailsResult array is parsed into the
 * static addPatient list and LoggedInBy, then the screen closes and the menu opens with the
 * incoming notify flag passed on. The forgot-password and choose-pharmacy screens are started for
 * a result, so the store header is redrawn when they return OK. dispatchTouchEvent and the two
 * fields' touch listeners switch focusability back and forth, so a tap elsewhere hides the
 * keyboard.
 */
package patient.digitalrx.com.patient1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    TextView privacyStatement, termsAndCondition, signInHelp, choose_pharmacy;
    Button loginBtn;
    ImageView forgot_password;
    Switch remember_login;
    EditText userID, password;
    TextView store_name, phone, address;
    SharedPreferences store_shared;
    RelativeLayout progress;
    /**
     * Username of the last successful login, set in the response handler just before the menu
     * opens; being static, it outlives this activity.
     */
    static String LoggedInBy;
    /**
     * Patients parsed from the last non-empty login response; a new list replaces it on each
     * success, so it stays null until the first one.
     */
    public static ArrayList<Patient_Details> addPatient;
    String loginMethod;
    /**
     * Base service address, reassigned on every onCreate; loginVolley appends the method name to
     * it directly, so it must end with a slash.
     */
    static String URLPATH;

    /**
     * Activity-private preferences (getPreferences) holding rememberLoginName, checked and
     * d_Mailchecked, kept apart from the store_details file.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    AlertDialog.Builder alert1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_large);
        // store_details holds the pharmacy keys (store_id, store_name, phone, address, city,
        // state, zip) read here and again in onActivityResult.
        store_shared = getApplicationContext().getSharedPreferences("store_details", MODE_PRIVATE);        //creating a object of store details
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);                      //setting orientation portrait always

        progress = (RelativeLayout) findViewById(R.id.progress);
        alert1 = new AlertDialog.Builder(MainActivity.this);       //creating a alert box
        // A JVM system property named patient.service.url, when set, overrides the built-in
        // default address.
        URLPATH = System.getProperty("patient.service.url", "http://www.patientserver.example/DigitalPatientIOS_Prod/Patient.svc/");

        // Path segment naming the service method; loginVolley places it right after URLPATH.
        loginMethod = "PatientDetails";

        forgot_password = (ImageView) findViewById(R.id.login_forgotPassword);

        forgot_password.setOnClickListener(this);

        store_name = (TextView) findViewById(R.id.store_name);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);

        // An empty store_id means no pharmacy has been picked yet, and each header field then gets
        // a single space instead of text.
        if (store_shared.getString("store_id", "").equals("")) {                        //getting stored details
            store_name.setText(" ");
            phone.setText(" ");
            address.setText(" ");
        } else {
            store_name.setText("" + store_shared.getString("store_name", ""));
            phone.setText("" + store_shared.getString("phone", ""));
            // Example: address "1 Main St", city "Springfield", state "IL", zip "62701" gives "1
            // Main St, Springfield, IL - 62701"; missing keys leave empty pieces between the
            // separators.
            address.setText(store_shared.getString("address", "") + ", " + store_shared.getString("city", "") + ", " + store_shared.getString("state", "") + " - " + store_shared.getString("zip", ""));
        }

        userID = (EditText) findViewById(R.id.login_username);
        password = (EditText) findViewById(R.id.login_password);

        choose_pharmacy = (TextView) findViewById(R.id.t1);

        choose_pharmacy.setOnClickListener(this);

        remember_login = (Switch) findViewById(R.id.login_switch);  //switch for remembering the login name

        loginBtn = (Button) findViewById(R.id.btn_login);     //login button

        loginBtn.setOnClickListener(this);     //setting the onclick listener

        sharedPreferences = getPreferences(MODE_PRIVATE);    //Using shared preference for remembering the login details values are retrieving in same class and same variable
        editor = sharedPreferences.edit();   //editing the values for variable
        // The saved name is restored only when the switch was left on; rememberLoginName is also
        // written on login attempts, so it can hold a name even while checked is false.
        if (sharedPreferences.getBoolean("checked", false)) {
            userID.setText(sharedPreferences.getString("rememberLoginName", ""));   //restoring the remembered login name
            remember_login.setChecked(true);
        } else {
            remember_login.setChecked(false);
        }

        remember_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {       //creating a on checked change listener on login switch and its changing the values in editor and commit

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                System.out.println(isChecked);
                // Each toggle stores the name typed at that moment, trimmed, along with the new
                // state; switching on before typing saves an empty name until a login attempt
                // overwrites it.
                editor.putString("rememberLoginName", userID.getText().toString().trim());
                editor.putBoolean("checked", isChecked);
                editor.commit();

            }
        });


        userID.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // dispatchTouchEvent has just made this field non-focusable; re-enabling it here
                // and returning false lets the EditText's own touch handling run next and take
                // focus.
                userID.setFocusable(true);
                userID.setFocusableInTouchMode(true);
                return false;
            }
        });

        password.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                password.setFocusable(true);
                password.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Clears the new-user flag on the first launch with a network connection
        sharedPreferences = getPreferences(MODE_PRIVATE);    //Using shared preference for remembering the login details values are retrieving in same class and same variable
        editor = sharedPreferences.edit();   //editing the values for variable
        // The flag defaults to true and is cleared on the first onCreate that finds an active
        // connection; without a connection it stays true and is checked again on the next launch.
        if (sharedPreferences.getBoolean("d_Mailchecked", true)) {
            if (isNetworkAvailable()) {
                editor.putBoolean("d_Mailchecked", false);
                editor.commit();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Forgot-password and choose-pharmacy both use request code 99, so onActivityResult
        // refreshes the store header after either one returns RESULT_OK.
        if (v.getId() == R.id.login_forgotPassword) {
            // Forgot Password
            startActivityForResult(new Intent(MainActivity.this, Forgot_password_Activity.class), 99);
        }
        if (v.getId() == R.id.t1) {
            // Choose Pharmacy
            startActivityForResult(new Intent(MainActivity.this, Choose_Pharmacy_Activity.class), 99);
        }

        if (v.getId() == R.id.btn_login) {

            // The checks run in order (empty user ID, empty password, no pharmacy), and only the
            // first one that fails shows an alert; these tests use the untrimmed text, while
            // loginVolley receives it trimmed.
            if (userID.getText().toString().equals("")) {                           //shows an alert if the user id is empty
                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.setTitle("Alert");
                alert.setMessage("User ID is empty!");
                alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            } else if (password.getText().toString().equals("")) {                      //shows an alert if the password is empty
                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.setTitle("Alert");
                alert.setMessage("Password is empty!");
                alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        password.setFocusable(true);
                        password.setFocusableInTouchMode(true);
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            } else {
                // else part user have entered user name and password.

                editor.putString("rememberLoginName", userID.getText().toString());
                // The user ID is committed untrimmed on every attempt that passes the field
                // checks, whatever the switch state; onCreate shows it again only when checked is
                // true.
                editor.commit();
                if (store_shared.getString("store_id", "").equals("")) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                    alert.setTitle("Alert");
                    alert.setMessage("Please Select your Pharmacy, through Choose Pharmacy Option");
                    alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            password.setFocusable(true);
                            password.setFocusableInTouchMode(true);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                } else {
                    // store_id is read again at this point, and both credentials are trimmed
                    // before the request is built.
                    loginVolley(store_shared.getString("store_id", ""), userID.getText().toString().trim(), password.getText().toString().trim());
                }
            }

        }


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before any child view sees the event. When a view has focus, it hides the
        // keyboard and makes both fields non-focusable. A tap on a field then re-enables that
        // field through its touch listener, which runs inside super.dispatchTouchEvent afterwards.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow((this.getCurrentFocus().getWindowToken()), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            password.setFocusable(false);
            password.setFocusableInTouchMode(false);

            userID.setFocusable(false);
            userID.setFocusableInTouchMode(false);
            return super.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    private void loginVolley(String storeId, final String username, final String password) {//fetches the patient details from the server using Volley
        // The progress overlay stays visible until a listener hides it; the success, parse-failure
        // and error paths below each set it invisible.
        progress.setVisibility(View.VISIBLE);

        // A new RequestQueue is built on each login call.
        RequestQueue requestQueue = Volley.newRequestQueue(MainActivity.this);
        // Credentials are sent as path segments, each passed through Uri.encode so spaces or
        // slashes cannot break the path; e.g. store "12", user "a b", password "x/y" gives URLPATH
        // + "PatientDetails/12/a%20b/x%2Fy".
        String url = URLPATH + loginMethod + "/" + Uri.encode(storeId) + "/" + Uri.encode(username) + "/" + Uri.encode(password);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            JSONArray jsonArray = null;

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getJSONArray throws JSONException when the key is missing or is not an
                    // array; the catch below then only hides the overlay.
                    jsonArray = response.getJSONArray("PatientDetailsResult");
                    // An empty array tells a failed sign-in apart from a success, and nothing is
                    // stored in that case.
                    if (jsonArray.length() == 0) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                        alert.setTitle("Alert");
                        alert.setMessage("Please provide valid information to Sign In");
                        alert.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    } else {
                        LoggedInBy = username;
                        // A fresh list on each success keeps patients from an earlier login out of
                        // this one.
                        addPatient = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Patient_Details patient_details = new Patient_Details();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Every key is read with getString, which throws when the key is
                            // missing; the loop then stops, addPatient keeps the patients added so
                            // far and the menu is not opened. Key names match case-sensitively, so
                            // the lower-case street2 must stay as written.
                            patient_details.setCity(jsonObject.getString("City"));
                            patient_details.setDob(jsonObject.getString("DOB"));
                            patient_details.setEmailAddress(jsonObject.getString("EmailAddress"));
                            patient_details.setFax(jsonObject.getString("Fax"));
                            patient_details.setFirstName(jsonObject.getString("FirstName"));
                            patient_details.setLastName(jsonObject.getString("LastName"));
                            patient_details.setMi(jsonObject.getString("MI"));
                            patient_details.setMobile(jsonObject.getString("Mobile"));
                            patient_details.setPatientID(jsonObject.getString("PatientID"));
                            patient_details.setPatientName(jsonObject.getString("PatientName"));
                            patient_details.setPharmacyCity(jsonObject.getString("PharmacyCity"));
                            patient_details.setPharmacyDEA(jsonObject.getString("PharmacyDEA"));
                            patient_details.setPharmacyEmail(jsonObject.getString("PharmacyEmail"));
                            patient_details.setPharmacyFax(jsonObject.getString("PharmacyFax"));
                            patient_details.setPharmacyNCPDP(jsonObject.getString("PharmacyNCPDP"));
                            patient_details.setPharmacyNPI(jsonObject.getString("PharmacyNPI"));
                            patient_details.setPharmacyName(jsonObject.getString("PharmacyName"));
                            patient_details.setPharmacyPhone(jsonObject.getString("PharmacyPhone"));
                            patient_details.setPharmacyState(jsonObject.getString("PharmacyState"));
                            patient_details.setPharmacyStreet(jsonObject.getString("PharmacyStreet"));
                            patient_details.setPharmacyZip(jsonObject.getString("PharmacyZip"));
                            patient_details.setPhone(jsonObject.getString("Phone"));
                            patient_details.setSex(jsonObject.getString("SEX"));
                            patient_details.setSig_language(jsonObject.getString("Sig_Language"));
                            patient_details.setState(jsonObject.getString("State"));
                            patient_details.setStoreID(jsonObject.getString("StoreID"));
                            patient_details.setStreet1(jsonObject.getString("Street1"));
                            patient_details.setZip(jsonObject.getString("Zip"));
                            patient_details.setStreet2(jsonObject.getString("street2"));
                            addPatient.add(patient_details);
                        }
                        // finish only marks this activity to close once the callback returns, so
                        // getIntent and startActivity below still work on it.
                        finish();
                        // passes the notification flag on to the menu
                        if ("yes".equals(getIntent().getStringExtra("notify"))) {
                            startActivity(new Intent(MainActivity.this, Menu_Activity.class).putExtra("notify", "yes"));
                        } else {
                            startActivity(new Intent(MainActivity.this, Menu_Activity.class).putExtra("notify", "no"));
                        }


                    }
                    progress.setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress.setVisibility(View.INVISIBLE);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure arrives here (timeout, no connection or an error status)
                // and gets the same connection message; networkResponse is null when no HTTP
                // response arrived.
                System.out.println(" Error tags " + error.getMessage());
                System.out.println(" Network response tags " + error.networkResponse);
                error.printStackTrace();
                progress.setVisibility(View.INVISIBLE);

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Alert");
                builder.setMessage("please check your internet connection");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            }

        });
        // setRetryPolicy replaces the policy rather than adding to it, so the custom policy set
        // next overrides this 5-second default one.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        requestQueue.add(jsonObjectRequest);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or a cancelled result leave the header as it is; otherwise
        // store_details is read again, so any change written there while the other screen was open
        // now shows.
        if (requestCode == 99 && resultCode == RESULT_OK) {

            if (store_shared.getString("store_id", "").equals("")) {                        //getting stored details
                store_name.setText(" ");
                phone.setText(" ");
                address.setText(" ");
            } else {
                store_name.setText("" + store_shared.getString("store_name", ""));
                phone.setText("" + store_shared.getString("phone", ""));
                address.setText(store_shared.getString("address", "") + ", " + store_shared.getString("city", "") + ", " + store_shared.getString("state", "") + " - " + store_shared.getString("zip", ""));
            }

        }
    }

    // ==========================================================================//
    // Method used for Detecting Network Connection
    private boolean isNetworkAvailable() {
        // Returns false when there is no active network, and also when a network exists but is not
        // yet connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void sendEmail_NewUser() {
        String Uuid = "User Device UDID Number: " + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String MODEL = "User Device Model: " + Build.MODEL;
        String deviceName = "User Device Name: " + Build.MANUFACTURER;
        String Info = Uuid + "\n" + MODEL + "\n" + deviceName;
        SendMail sm = new SendMail(MainActivity.this,
                "alerts@company.example", "digitalRx Patient Android App - New User",
                Info);
        sm.execute();
    }
    // =======================Ends here========================================//
}
