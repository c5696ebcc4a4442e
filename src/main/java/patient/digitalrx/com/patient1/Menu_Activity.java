/*
 * Runs the patient home screen: a navigation drawer, image buttons that open other screens, and on
 * start a two-step sync of automatic medication reminders. onCreate takes the patient from the
 * first entry of MainActivity.addPatient and calls automaticRxID, which fetches the Rx IDs the
 * server still lists and cancels and deletes every stored automatic reminder not among them. Only
 * after that succeeds does automaticReminder fetch each Rx with its dose hours T1 to T11 and, for
 * each Rx with no stored automatic reminder, pass each non-empty hour as HH:mm to alaram_set.
 * alaram_set sets one wake-up alarm per remaining day and records it, taking ids from getAlarmId's
 * persistent counter.
 */
package patient.digitalrx.com.patient1;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import patient.digitalrx.com.patient1.Alaram.Alaram_Detail_List;
import patient.digitalrx.com.patient1.Alaram.Alaram_Receiver;
import patient.digitalrx.com.patient1.Alarm_Data.Alarm_DBHelper;

/**
 * Acts as its own click listener, so one onClick method routes every home button, while drawer
 * rows go through a separate listener set on the adapter.
 */
public class Menu_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Ties the drawer's open and close to the toolbar's menu icon once it is registered as the
     * drawer listener in onCreate.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    /**
     * Lists the navigation labels from R.array.home_navigation, one row per label.
     */
    private RecyclerView mDDrawerList;
    Toolbar toolbar;
    /**
     * Home screen buttons; each one that gets this activity as its click listener must also have a
     * matching id branch in onClick, or tapping it does nothing.
     */
    ImageView myrefill, my_profile, my_location_map;
    ImageView my_order, drug_history, buy_otc, favourites, email, appointment, reminders;
    TextView pharmacy_name, user_name;
    /**
     * Loading overlay made visible at the start of each reminder request and hidden when the sync
     * ends or fails.
     */
    RelativeLayout progressBar;
    /**
     * Deduplicated stored automatic reminders, loaded in automaticRxID just before its request is
     * sent and read back in that request's response to find the ones the server no longer lists.
     */
    ArrayList<Alaram_Detail_List> alaram_detail_lists = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this activity; onCreate replaces it with an
     * empty list and automaticReminder appends one entry per Rx the server returns.
     */
    static ArrayList<Automatic_Reminder_Details> automatic_reminder_detailses;

    /**
     * Builds the screen, fills in the patient and pharmacy names, starts the reminder sync, clears
     * this app's notifications, and wires the drawer and the home buttons.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer layout holds both the drawer list and the home buttons, so every findViewById
        // below depends on it being set first.
        setContentView(R.layout.drawer);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is made the support action bar so the calls below can hide its title and
        // show the menu icon in the home position.
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow is replaced by a menu icon, so the home button reads as the drawer opener.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_24dp);

        user_name = (TextView) findViewById(R.id.user_name);
        pharmacy_name = (TextView) findViewById(R.id.pharmacy_name);
        progressBar = (RelativeLayout) findViewById(R.id.progress);

        // The "notify" extra must be present, since equals is called on its value; "yes" also
        // makes automaticReminder open Reminder_Activity once the sync is done.
        if (getIntent().getStringExtra("notify").equals("yes")) {
            // With no patient in memory the sign-in screen is opened instead, again with notify
            // "yes"; this activity is not finished, skips the reminder sync, and the rest of
            // onCreate still runs.
            if (MainActivity.addPatient == null) {
                startActivity(new Intent(Menu_Activity.this, MainActivity.class).putExtra("notify", "yes"));
            } else {
                // The first entry of addPatient is the patient used for the names here and for the
                // store and patient ids in every request and database row in this class.
                user_name.setText(MainActivity.addPatient.get(0).getPatientName());
                pharmacy_name.setText("" + MainActivity.addPatient.get(0).getPharmacyName());
                // Starts the asynchronous sync; the method returns at once and the response
                // handlers run later.
                automaticRxID();
            }
        } else {
            // Any other value of the extra assumes addPatient holds at least one entry, because
            // get(0) is read without a null check.
            user_name.setText(MainActivity.addPatient.get(0).getPatientName());
            pharmacy_name.setText("" + MainActivity.addPatient.get(0).getPharmacyName());
            automaticRxID();
        }

        // Created after automaticRxID has queued its request; the responses are delivered later on
        // the main thread, so this list is in place before automaticReminder appends to it.
        automatic_reminder_detailses = new ArrayList<>();

        NotificationManager nMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening the home screen clears every notification this app has posted, including
        // reminder alerts.
        nMgr.cancelAll();

        // Labels are read once and kept final so the drawer click listener can map a clicked
        // position back to its text.
        final String[] list_array = getResources().getStringArray(R.array.home_navigation);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDDrawerList = (RecyclerView) findViewById(R.id.left_drawer);
        // Fixed size is allowed because the drawer content never changes after the adapter is set.
        mDDrawerList.setHasFixedSize(true);
        mDDrawerList.setLayoutManager(new LinearLayoutManager(this));

        // Icon resources handed to the adapter together with the labels, listed in the same order
        // as the labels they are drawn beside.
        final int[] drawer_icon = new int[]{R.drawable.navhome, R.drawable.navprofile, R.drawable.navfamily, R.drawable.navmember,
                R.drawable.navinsurance, R.drawable.navdashboard, R.drawable.navsettings, R.drawable.navphone, R.drawable.navterms, R.drawable.navprivacy, R.drawable.navsignout};
        DrawerRecycleAdapter drawerRecycleAdapter = new DrawerRecycleAdapter(getApplicationContext(), list_array, drawer_icon);
        mDDrawerList.setAdapter(drawerRecycleAdapter);

        // The overridden callbacks only call the superclass, so the toggle keeps its default
        // behaviour of animating the icon and tracking drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // Without this registration the toggle would never hear about drawer slides and its icon
        // would not change.
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // Position comes from the adapter and indexes list_array, so the labels and the adapter
        // rows must stay in the same order.
        drawerRecycleAdapter.setItemClickListener(new DrawerRecycleAdapter.ItemClickListener() {
            @Override
            public void onClick(View v, int position) {

                // Matching is on the label text from the string array, so renaming "Sign Out" or
                // "Home" in the resource sends that row to the default case, where nothing
                // happens.
                switch (list_array[position]) {

                    // Asks for confirmation first; only the positive button ends the session.
                    case "Sign Out":
                        AlertDialog.Builder builder = new AlertDialog.Builder(Menu_Activity.this);
                        builder.setTitle("Sign Out");
                        builder.setMessage("Do you want to sign out?");
                        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The home screen is finished before the sign-in screen opens, so
                                // Back from sign-in does not return here.
                                finish();
                                startActivity(new Intent(Menu_Activity.this, MainActivity.class).putExtra("notify", "no"));
                                // Clearing the shared patient list means any code that later reads
                                // its first entry has no patient, and the null check at the top of
                                // onCreate treats this as signed out.
                                MainActivity.addPatient = null;
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog; the drawer and session stay as
                                // they were.
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                        break;

                    case "Home":
                        // Home is already showing, so selecting it only closes the drawer on the
                        // left edge.
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                        break;

                    // Every other label is ignored here.
                    default:
                        break;
                }
            }
        });

        // Each button is looked up from the drawer layout and gets this activity as its listener,
        // so onClick decides what it opens.
        myrefill = (ImageView) findViewById(R.id.myrefill);
        myrefill.setOnClickListener(this);
        my_profile = (ImageView) findViewById(R.id.my_profile);
        my_location_map = (ImageView) findViewById(R.id.my_location_map);
        my_order = (ImageView) findViewById(R.id.my_order);
        drug_history = (ImageView) findViewById(R.id.drug_history);
        buy_otc = (ImageView) findViewById(R.id.buy_otc);
        favourites = (ImageView) findViewById(R.id.favourites);
        email = (ImageView) findViewById(R.id.email);
        appointment = (ImageView) findViewById(R.id.appointment);
        reminders = (ImageView) findViewById(R.id.reminder);

        my_profile.setOnClickListener(this);
        // The pharmacy name text is clickable too and opens the store profile.
        pharmacy_name.setOnClickListener(this);

        my_location_map.setOnClickListener(this);
        my_order.setOnClickListener(this);
        drug_history.setOnClickListener(this);

        buy_otc.setOnClickListener(this);
        favourites.setOnClickListener(this);
        email.setOnClickListener(this);

        appointment.setOnClickListener(this);
        reminders.setOnClickListener(this);
    }

    /**
     * Each branch checks a single view id; a view has one id, so at most one screen starts per
     * click, and ids without a branch are ignored.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.myrefill) {
            startActivity(new Intent(Menu_Activity.this, MyRefill_Activity.class));
        }

        if (v.getId() == R.id.my_profile) {
            startActivity(new Intent(Menu_Activity.this, user_profile_activity.class));
        }

        // A tap on the pharmacy name opens the store profile screen.
        if (v.getId() == R.id.pharmacy_name) {
            startActivity(new Intent(Menu_Activity.this, Store_profile_activity.class));
        }

        if (v.getId() == R.id.my_location_map) {
            startActivity(new Intent(Menu_Activity.this, Track_Location_Map.class));
        }

        if (v.getId() == R.id.my_order) {
            startActivity(new Intent(Menu_Activity.this, My_Order_Activity.class));
        }

        if (v.getId() == R.id.drug_history) {
            startActivity(new Intent(Menu_Activity.this, Drug_history_activity.class));
        }

        if (v.getId() == R.id.buy_otc) {
            startActivity(new Intent(Menu_Activity.this, By_Otc_Activity.class));
        }

        if (v.getId() == R.id.favourites) {
            startActivity(new Intent(Menu_Activity.this, Fav_Item_Activity.class));
        }

        if (v.getId() == R.id.email) {
            startActivity(new Intent(Menu_Activity.this, Mail_Activity.class));
        }

        if (v.getId() == R.id.appointment) {
            startActivity(new Intent(Menu_Activity.this, Appointment_Activity.class));
        }

        // The reminder list screen, also opened automatically after the sync when the activity was
        // launched with notify "yes".
        if (v.getId() == R.id.reminder) {
            startActivity(new Intent(Menu_Activity.this, Reminder_Activity.class));
        }
    }

    /**
     * First step of the sync: removes stored automatic reminders whose Rx the server no longer
     * returns, then chains to automaticReminder. Needs a patient in the first entry of
     * MainActivity.addPatient for the URL.
     */
    public void automaticRxID() {

        // The overlay stays up through both requests; on success only automaticReminder hides it.
        progressBar.setVisibility(View.VISIBLE);

        final Alarm_DBHelper alarm_dbHelper = new Alarm_DBHelper(getApplicationContext());
        // Stored rows are fetched with "yes", the same value alaram_set writes as the last column,
        // and reduced to one entry per sameid so each Rx is checked once.
        alaram_detail_lists = removeDublicute(alarm_dbHelper.getIsAuto_Reminder("yes"));
        System.out.println("Size :" + alaram_detail_lists.size());

        // A fresh queue per call, stopped in both response handlers after its single request.
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        // For store 12 and patient 345 the URL is URLPATH followed by "GetReminderInfo/12/345"; a
        // null body with GET sends no payload.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MainActivity.URLPATH + "GetReminderInfo/" + MainActivity.addPatient.get(0).getStoreID() + "/" + MainActivity.addPatient.get(0).getPatientID(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Collects every RxID the server currently lists for reminders.
                        ArrayList<Integer> rxID = new ArrayList<>();
                        try {
                            // A missing array or RxID key throws JSONException, which jumps to the
                            // catch before any alarm is cancelled, so stored reminders are left
                            // untouched and automaticReminder is not called.
                            JSONArray jsonArray = response.getJSONArray("GetReminderInfoResult");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject j = jsonArray.getJSONObject(i);
                                rxID.add(j.getInt("RxID"));
                            }

                            // Cancel stored automatic alarms whose Rx is no longer returned by the server
                            for (int i = 0; i < alaram_detail_lists.size(); i++) {
                                // Stays "no" unless some server RxID equals this reminder's
                                // sameid; for stored sameids 4 and 9 and a server list of only 9,
                                // reminder 4 is removed and 9 is kept.
                                String flag = "no";
                                for (int k = 0; k < rxID.size(); k++) {
                                    if (alaram_detail_lists.get(i).getSameid() == rxID.get(k)) {
                                        flag = "yes";
                                        // Setting k to the size ends the inner loop after the
                                        // first match.
                                        k = rxID.size();
                                    }
                                }
                                if (flag.equals("no")) {
                                    // Every alarm id recorded under this sameid; each one is used
                                    // below to rebuild and cancel its pending alarm.
                                    ArrayList<Integer> alarmIds = alarm_dbHelper.getAllSameNotifyID(alaram_detail_lists.get(i).getSameid());
                                    for (int j = 0; j < alarmIds.size(); j++) {

                                        // The intent must match the one alaram_set scheduled: same
                                        // receiver class, same "timer:" data with the alarm id,
                                        // and the same id as request code, or cancel would find no
                                        // match.
                                        Intent intent = new Intent(getApplicationContext(), Alaram_Receiver.class);
                                        intent.setData(Uri.parse("timer:" + String.valueOf(alarmIds.get(j))));
                                        // PendingIntent matching ignores which Context created it,
                                        // so using the application context here still finds the
                                        // alarm created from the activity.
                                        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), alarmIds.get(j), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                                        // Cancelling removes the pending alarm so it no longer
                                        // fires for an Rx the server has dropped.
                                        am.cancel(sender);
                                    }
                                    // Deletes the stored rows for this sameid after its alarms are
                                    // cancelled and prints the helper's result.
                                    System.out.println("yes deleted " + alarm_dbHelper.deleteContact(alaram_detail_lists.get(i).getSameid()));
                                }
                            }
                            // Runs only after the deletions, so automaticReminder reloads a stored
                            // list that no longer holds removed Rx and can schedule them again if
                            // the server lists them.
                            automaticReminder();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure the overlay is hidden here, since
                            // automaticReminder will not run to hide it.
                            progressBar.setVisibility(View.GONE);
                        }
                        // Stopping the single-use queue stops its worker threads once its only
                        // request has finished.
                        requestQueue.stop();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error ends the sync at this first step with nothing
                // cancelled or scheduled.
                progressBar.setVisibility(View.GONE);
                requestQueue.stop();
            }
        });
        // Queuing starts the request in the background; results arrive through the two listeners
        // above.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Second step of the sync: downloads each Rx with its start and end dates and dose hours, and
     * schedules daily alarms for every Rx that has no stored automatic reminder yet. Expected to
     * run after automaticRxID has removed stale rows.
     */
    public void automaticReminder() {

        // Already visible when called from automaticRxID; set again so the method also shows the
        // overlay if called on its own.
        progressBar.setVisibility(View.VISIBLE);

        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Same store and patient path as the first request, with "GetRxForReminder/" instead.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, MainActivity.URLPATH + "GetRxForReminder/" + MainActivity.addPatient.get(0).getStoreID() + "/" + MainActivity.addPatient.get(0).getPatientID(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Every field below is read with getString or getInt, which throw if a
                            // key is missing, so one incomplete item sends the whole response to
                            // the catch; items already read stay in the static list.
                            JSONArray jsonArray = response.getJSONArray("GetRxForReminderResult");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // One details object per Rx item, holding dates, instructions and
                                // the eleven dose-hour slots T1 to T11.
                                Automatic_Reminder_Details auto = new Automatic_Reminder_Details();
                                JSONObject j = jsonArray.getJSONObject(i);
                                auto.setDrugName(j.getString("DrugName"));
                                auto.setFC_DESC(j.getString("FC_DESC"));
                                auto.setFCode(j.getString("FCode"));
                                auto.setMedEndDate(j.getString("MedEndDate"));
                                auto.setMedStartDate(j.getString("MedStartDate"));
                                auto.setNDC(j.getString("NDC"));
                                auto.setPatientID(j.getString("PatientID"));
                                // RxID is the value compared with stored sameid values and later
                                // stored as the sameid of each new alarm.
                                auto.setRxID(j.getInt("RxID"));
                                auto.setRxNumber(j.getString("RxNumber"));
                                auto.setSeqNo(j.getString("SeqNo"));
                                auto.setT1(j.getString("T1"));
                                auto.setT2(j.getString("T2"));
                                auto.setT3(j.getString("T3"));
                                auto.setT4(j.getString("T4"));
                                auto.setT5(j.getString("T5"));
                                auto.setT6(j.getString("T6"));
                                auto.setT7(j.getString("T7"));
                                auto.setT8(j.getString("T8"));
                                auto.setT9(j.getString("T9"));
                                auto.setT10(j.getString("T10"));
                                auto.setT11(j.getString("T11"));
                                auto.setInstructions(j.getString("instructions"));
                                // The list is only reset in onCreate, so each call appends to
                                // whatever earlier calls left in it.
                                automatic_reminder_detailses.add(auto);
                            }
                            Alarm_DBHelper alarm_dbHelper = new Alarm_DBHelper(getApplicationContext());
                            // This local shadows the field and is reloaded from the database
                            // because automaticRxID may have just deleted rows.
                            ArrayList<Alaram_Detail_List> alaram_detail_lists = removeDublicute(alarm_dbHelper.getIsAuto_Reminder("yes"));
                            // Checks each downloaded Rx against the stored automatic reminders.
                            for (int i = 0; i < automatic_reminder_detailses.size(); i++) {
                                String flag = "no";

                                for (int k = 0; k < alaram_detail_lists.size(); k++) {
                                    // An Rx found here was scheduled on an earlier launch, so it
                                    // gets no new alarms even if its dose hours have changed
                                    // since.
                                    if (automatic_reminder_detailses.get(i).getRxID() == alaram_detail_lists.get(k).getSameid()) {
                                        flag = "yes";
                                        k = alaram_detail_lists.size();
                                    }
                                }

                                // Schedule alarms only for Rx that have no automatic reminder stored yet
                                if (flag.equals("no")) {
                                    // An empty slot means no dose at that hour and is skipped.
                                    if (!automatic_reminder_detailses.get(i).getT1().equals("")) {
                                        // Only three- or four-character hours are handled, such as
                                        // "9AM" or "10PM"; other text, such as "9:30AM", is
                                        // skipped with nothing scheduled for that slot.
                                        if (automatic_reminder_detailses.get(i).getT1().length() == 3) {
                                            // The server spells the marker AM/PM, so it is
                                            // parsed in Locale.US whatever the device's locale.
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            // Output is 24-hour: "9AM" becomes "09:00" and "10PM"
                                            // becomes "22:00", the form alaram_set appends to each
                                            // date.
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                // If parsing fails, time stays empty; alaram_set
                                                // then cannot parse "date " with its pattern and
                                                // schedules nothing for this slot.
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT1()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            // One call per non-empty slot, so an Rx with three
                                            // dose hours gets three alarms on each day of its date
                                            // range.
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        } else if (automatic_reminder_detailses.get(i).getT1().length() == 4) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT1()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        }
                                    }

                                    // Each remaining slot repeats the T1 steps with its own field;
                                    // changing how hours are read means editing both branches of
                                    // every slot.
                                    if (!automatic_reminder_detailses.get(i).getT3().equals("")) {
                                        if (automatic_reminder_detailses.get(i).getT3().length() == 3) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT3()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        } else if (automatic_reminder_detailses.get(i).getT3().length() == 4) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT3()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        }
                                    }

                                    if (!automatic_reminder_detailses.get(i).getT4().equals("")) {
                                        if (automatic_reminder_detailses.get(i).getT4().length() == 3) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT4()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        } else if (automatic_reminder_detailses.get(i).getT4().length() == 4) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT4()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        }
                                    }

                                    if (!automatic_reminder_detailses.get(i).getT5().equals("")) {
                                        if (automatic_reminder_detailses.get(i).getT5().length() == 3) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT5()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        } else if (automatic_reminder_detailses.get(i).getT5().length() == 4) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT5()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        }
                                    }

                                    // T2 is handled after T5; the order only changes which alarm
                                    // ids each slot's alarms receive.
                                    if (!automatic_reminder_detailses.get(i).getT2().equals("")) {
                                        if (automatic_reminder_detailses.get(i).getT2().length() == 3) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT2()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        } else if (automatic_reminder_detailses.get(i).getT2().length() == 4) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT2()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        }
                                    }

                                    if (!automatic_reminder_detailses.get(i).getT6().equals("")) {
                                        if (automatic_reminder_detailses.get(i).getT6().length() == 3) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT6()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        } else if (automatic_reminder_detailses.get(i).getT6().length() == 4) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT6()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        }
                                    }

                                    if (!automatic_reminder_detailses.get(i).getT7().equals("")) {
                                        if (automatic_reminder_detailses.get(i).getT7().length() == 3) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT7()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        } else if (automatic_reminder_detailses.get(i).getT7().length() == 4) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT7()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        }
                                    }

                                    if (!automatic_reminder_detailses.get(i).getT8().equals("")) {
                                        if (automatic_reminder_detailses.get(i).getT8().length() == 3) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT8()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        } else if (automatic_reminder_detailses.get(i).getT8().length() == 4) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT8()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        }
                                    }

                                    if (!automatic_reminder_detailses.get(i).getT9().equals("")) {
                                        if (automatic_reminder_detailses.get(i).getT9().length() == 3) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT9()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        } else if (automatic_reminder_detailses.get(i).getT9().length() == 4) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT9()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        }
                                    }
                                    if (!automatic_reminder_detailses.get(i).getT10().equals("")) {
                                        if (automatic_reminder_detailses.get(i).getT10().length() == 3) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT10()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        } else if (automatic_reminder_detailses.get(i).getT10().length() == 4) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT10()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        }
                                    }
                                    if (!automatic_reminder_detailses.get(i).getT11().equals("")) {
                                        if (automatic_reminder_detailses.get(i).getT11().length() == 3) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT11()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        } else if (automatic_reminder_detailses.get(i).getT11().length() == 4) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hha", Locale.US);
                                            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                            String time = "";
                                            try {
                                                time = format.format(simpleDateFormat.parse(automatic_reminder_detailses.get(i).getT11()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            alaram_set(automatic_reminder_detailses.get(i).getRxID(), automatic_reminder_detailses.get(i).getDrugName(), automatic_reminder_detailses.get(i).getInstructions(), automatic_reminder_detailses.get(i).getMedStartDate(), automatic_reminder_detailses.get(i).getMedEndDate(), time);
                                        }
                                    }
                                }
                            }
                            // After the alarms are set, a launch with notify "yes" opens the
                            // reminder list, whether or not anything new was scheduled.
                            if (getIntent().getStringExtra("notify").equals("yes")) {
                                startActivity(new Intent(Menu_Activity.this, Reminder_Activity.class));
                            }
                            // Hides the overlay shown since automaticRxID, marking the end of a
                            // successful sync.
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response leaves any alarms already set in this loop in
                            // place and only hides the overlay.
                            progressBar.setVisibility(View.GONE);
                        }
                        // Stops this request's queue once its only response has been handled.
                        requestQueue.stop();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // On a network or server error nothing new is scheduled and the overlay is hidden.
                requestQueue.stop();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Returns a new list keeping only the first entry for each sameid, in the original order; the
     * argument is not changed. Stored sameids 7, 7, 3 give 7, 3, and an empty list gives an empty
     * list.
     */
    public ArrayList<Alaram_Detail_List> removeDublicute(ArrayList<Alaram_Detail_List> alaram_detail_lists) {

        ArrayList<Alaram_Detail_List> noRepeat = new ArrayList<>();
        for (Alaram_Detail_List al : alaram_detail_lists) {
            boolean isPresent = false;
            // Linear scan of what is kept so far, so the cost grows with the square of the input
            // size.
            for (Alaram_Detail_List nr : noRepeat) {
                if (nr.getSameid() == al.getSameid()) {
                    isPresent = true;
                    break;
                }
            }
            // Later entries with an already kept sameid are dropped, so which row survives depends
            // on the order the database returned.
            if (!isPresent) {
                noRepeat.add(al);
            }
        }

        return noRepeat;
    }

    /**
     * Schedules one alarm a day at time (HH:mm) from startDate through endDate (both MM/dd/yyyy).
     * Each alarm is recorded in the database as an automatic reminder for sameid. Times are taken
     * in the device's default time zone. A date or time that does not parse schedules nothing.
     */
    public void alaram_set(int sameid, String drug_name, String instructions, String startDate, String endDate, String time) {

        // Captured once as "now"; every candidate day is compared with this same instant.
        Calendar check = Calendar.getInstance();

        // Date and time are joined with a space before parsing, so time must already be 24-hour
        // HH:mm.
        SimpleDateFormat s = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        Calendar cal = Calendar.getInstance();
        Calendar end_cal = Calendar.getInstance();
        try {
            cal.setTime(s.parse(startDate + " " + time));
            end_cal.setTime(s.parse(endDate + " " + time));
            // Moving the end one day later lets the loop's strict before test include the end
            // date: with start and end on the same day at 08:00, end_cal is the next day at 08:00
            // and the loop runs once, and a range whose end is three days after its start runs
            // four times.
            end_cal.add(Calendar.DAY_OF_MONTH, 1);
        } catch (ParseException e) {
            e.printStackTrace();
            // A bad date or empty time returns before any alarm id is taken or any row is written.
            return;
        }

        // Holds the instant for the current day; it is refreshed from cal after each step.
        Date date = cal.getTime();

        // One alarm per day from start to end date, skipping times already past
        while (cal.before(end_cal)) {

            // A day whose time is earlier than now is skipped and later days are still set; at
            // 10:00 with a 09:00 dose, the first alarm falls on the next day.
            if (check.getTimeInMillis() <= date.getTime()) {
                // Ids are drawn only for alarms actually set, so skipped days use none of the
                // counter.
                int id = getAlarmId(getApplicationContext());

                Calendar newDate = Calendar.getInstance();

                Intent intent = new Intent(Menu_Activity.this, Alaram_Receiver.class);
                // The data URI carries the id, so intents for different alarms do not match one
                // another and each keeps its own pending broadcast.
                intent.setData(Uri.parse("timer:" + id));
                // The id is also the request code; automaticRxID rebuilds exactly this intent and
                // code to cancel it.
                PendingIntent sender = PendingIntent.getBroadcast(Menu_Activity.this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                // Formats the stored fire time as 12-hour with an AM/PM marker in the device's
                // default locale.
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

                // newDate holds the same instant as date, which is what the alarm and the stored
                // text both use.
                newDate.setTime(date);

                // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm
                // fires.
                am.set(AlarmManager.RTC_WAKEUP, newDate.getTimeInMillis(), sender);

                // Human-readable copy of the fire time, printed and stored with the row.
                String liveTime = formatter.format(newDate.getTimeInMillis());
                System.out.println("" + liveTime);
                Alarm_DBHelper alarm_dbHelper = new Alarm_DBHelper(getApplicationContext());
                // Stores the alarm id and sameid together with the drug details, date range, time
                // and patient ids; the final "yes" is the value automaticRxID and
                // automaticReminder later query to find automatic reminders.
                System.out.println(alarm_dbHelper.insertAutomatiReminder(id, sameid, drug_name, instructions, startDate, endDate, time, "", "" + MainActivity.addPatient.get(0).getStoreID(), "" + MainActivity.addPatient.get(0).getPatientID(), liveTime, "yes"));

            }
            // Adding one calendar day keeps the wall-clock hour, so a daily 08:00 dose stays at
            // 08:00 across a daylight-saving change.
            cal.add(Calendar.DATE, 1);
            date = cal.getTime();
        }
    }

    /**
     * Returns a new alarm id from a counter kept in default shared preferences, so ids keep rising
     * across launches. The first call returns 1 and stores 2; later calls return 2, 3 and so on.
     */
    public static int getAlarmId(Context context) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing "ALARM" key starts the counter at 1.
        int alarmId = preferences.getInt("ALARM", 1);
        SharedPreferences.Editor editor = preferences.edit();
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // back-to-back calls in one process get different ids; past Integer.MAX_VALUE the stored
        // value wraps to Integer.MIN_VALUE.
        editor.putInt("ALARM", alarmId + 1).apply();
        // The value read before the increment is returned, so the stored number is always the next
        // id to hand out.
        return alarmId;
    }
}
