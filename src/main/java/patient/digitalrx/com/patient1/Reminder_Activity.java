/*
 * Shows a patient's reminders in two lists: automatic reminders already held in
 * Menu_Activity.automatic_reminder_detailses, and manual reminders fetched from a web service.
 * onCreate sets up the toolbar and opens Pending_Reminders_Activity when the pending database has
 * rows. It then binds the automatic list once and calls volleyManualReminder, which clears the
 * static originalList, refills it from the server and rebinds the manual list. Tapping a manual
 * row stores its index in dialogPosition and opens an action sheet tagged with the reminder ID,
 * while the add button opens a sheet tagged "1000". onOtherButtonClick dispatches on that tag and
 * the button index. Activities started from either sheet use request code 1, and a RESULT_OK
 * return triggers a fresh fetch.
 */
package patient.digitalrx.com.patient1;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baoyz.actionsheet.ActionSheet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import patient.digitalrx.com.patient1.Alaram.Alaram_Detail_List;
import patient.digitalrx.com.patient1.Alaram.Alaram_Receiver;
import patient.digitalrx.com.patient1.Alaram.SharedPreference;
import patient.digitalrx.com.patient1.Alarm_Data.Alarm_DBHelper;
import patient.digitalrx.com.patient1.Alarm_Data.Pending_DBHelper;

/**
 * The activity is both the click listener for the add button and the listener for every action
 * sheet it shows, telling the sheets apart only by their tag string.
 */
public class Reminder_Activity extends AppCompatActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

    /**
     * Manual reminder list, re-sized after every successful fetch to fit all of its rows.
     */
    RecyclerView reminder_recyler;
    /**
     * Holds the result of the latest removeDublicute call, replaced on each call.
     */
    ArrayList<Alaram_Detail_List> noRepeat;
    /**
     * Static, so one list is shared by every instance of this activity; onCreate replaces it,
     * volleyManualReminder clears and refills it, the manual adapter shows this same object, and
     * dialogPosition indexes into it.
     */
    static ArrayList<Alaram_Detail_List> originalList;
    List_UpComing list_upComing;
    /**
     * Null until the first fetch succeeds, which is why volleyManualReminder checks it before
     * notifying.
     */
    RecylerListUpComing recylerListUpComing;
    ImageView menu_remainder;
    /**
     * Used when deleting to find and remove the locally stored alarms of a reminder by its ID.
     */
    Alarm_DBHelper alarm_dbHelper;
    RecyclerView automatic_reminder_listview;
    /**
     * not_found is shown only when both lists are empty; progressBar is visible while a server
     * request is in flight.
     */
    RelativeLayout not_found,progressBar;
    SharedPreference sharedPreference;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminders_activity);

        // Allocated before volleyManualReminder runs at the end of onCreate, since that method
        // clears and fills this list.
        originalList = new ArrayList<Alaram_Detail_List>();

        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        not_found = (RelativeLayout) findViewById(R.id.not_found);
        progressBar = (RelativeLayout) findViewById(R.id.progress);
        // Called after setContentView, so views already inflated keep the theme they were created
        // with.
        setTheme(R.style.ActionSheetStyleiOS7);

        sharedPreference=new SharedPreference();
        alarm_dbHelper=new Alarm_DBHelper(getApplicationContext());

        menu_remainder = (ImageView) findViewById(R.id.add_reminder);
        menu_remainder.setOnClickListener(this);

        Pending_DBHelper pending_dbHelper = new Pending_DBHelper(getApplicationContext());
        // Any pending rows open Pending_Reminders_Activity on top straight away, while this
        // activity still finishes setup and starts its fetch underneath; it is started without a
        // request code, so its return does not trigger a refetch.
        if (pending_dbHelper.getAllCotacts().size() != 0) {
            Intent i_pending = new Intent(this, Pending_Reminders_Activity.class);
            startActivity(i_pending);
        }

        // Console output only: 86400000 ms is 24*60*60*1000, one day, and 604800000 ms is seven of
        // those.
        System.out.println("interwel per day 86400000");
        System.out.println("interwel week 604800000");

        reminder_recyler = (RecyclerView) findViewById(R.id.reminder_recycler);
        reminder_recyler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Nested scrolling is off here and each list later gets a fixed height that fits all of
        // its rows, so neither list scrolls on its own.
        reminder_recyler.setNestedScrollingEnabled(false);

        automatic_reminder_listview = (RecyclerView) findViewById(R.id.automatic_reminder_listview);
        automatic_reminder_listview.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        automatic_reminder_listview.setNestedScrollingEnabled(false);
        // Bound once to the list owned by Menu_Activity; this activity never refetches or rebinds
        // the automatic reminders.
        automatic_reminder_listview.setAdapter(new RecylerAutomaticReminder(getApplicationContext(),Menu_Activity.automatic_reminder_detailses));

        // Sized to show every automatic reminder at 115dp each, e.g. 3 items give 345dp, 690px at
        // density 2.0. The height is fixed here, so it reflects the list size at creation only.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Menu_Activity.automatic_reminder_detailses.size()*115, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams li = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        automatic_reminder_listview.setLayoutParams(li);

       // Starts the first manual fetch; the manual list has no adapter until that response
       // arrives.
       volleyManualReminder();

    }

    @Override
    public void onClick(View v) {
        // Only the add button is registered with this listener, so other ids are ignored.
        if (v.getId()==R.id.add_reminder){
            showActionMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is used for every activity started from the action sheets, so an add,
        // edit, pending or history screen returning RESULT_OK reloads the manual list; any other
        // result leaves it as is.
        if (requestCode==1&&resultCode==Activity.RESULT_OK){
            volleyManualReminder();
        }

    }

    /**
     * Builds the per-reminder sheet, passing the reminder ID as a decimal string tag, e.g. ID 42
     * gives tag "42"; onOtherButtonClick parses it back. Button indices are 0 cancel reminder, 1
     * edit and 2 view.
     */
    public void showAction(int i) {
        ActionSheet.createBuilder(getApplicationContext(), getSupportFragmentManager())
                .setCancelButtonTitle("Cancel")
                .setOtherButtonTitles("Cancel Reminder","Edit Reminder","View")
                .setTag(""+i)
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    /**
     * Builds the menu sheet with the fixed tag "1000"; button indices are 0 add, 1 pending
     * reminders and 2 reminder history.
     */
    public void showActionMenu() {
        ActionSheet.createBuilder(getApplicationContext(), getSupportFragmentManager())
                .setCancelButtonTitle("Cancel")
                .setOtherButtonTitles("Add Reminder", "Pending Reminders","Reminder History")
                .setTag("1000")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    /**
     * Dismissing or cancelling a sheet needs no action here.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The tag decides which sheet was used: "1000" is the add-button menu, and any other tag
        // is a reminder ID set by showAction.
        if (actionSheet.getTag().equals("1000")){
            if (index==0){
                startActivityForResult(new Intent(this, Add_Reminders.class),1);
            }else if (index==1){
                startActivityForResult(new Intent(this, Pending_Reminders_Activity.class),1);
            }else if (index==2){
                startActivityForResult(new Intent(this, Reminder_History_Activity.class),1);
            }
        }else {
            // Any tag other than "1000" must be a whole number, or parseInt throws
            // NumberFormatException.
            int num=Integer.parseInt(actionSheet.getTag());
            System.out.println(actionSheet.getTag());
            if (index==0){
                // Deletes on the server first; local alarms are only touched once the server
                // replies with success.
                deleteReminder(num);
            }
            if (index==1){
                // Edit passes the reminder ID as "num", the flag "remin" set to true, and
                // dialogPosition as "pos", which is the row's index in originalList.
                startActivityForResult(new Intent(this, Add_Reminders.class).putExtra("num", num).putExtra("remin", true).putExtra("pos", dialogPosition),1);
            }
            if (index==2){

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                // View reads title (the DrugName field) and subject (the Description field) from
                // the row at dialogPosition, which the tapped row's click listener has set.
                alertDialog.setTitle(originalList.get(dialogPosition).getTitle());
                alertDialog.setMessage(originalList.get(dialogPosition).getSubject());
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog al = alertDialog.create();
                al.show();

            }
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void listAlarms() {
        AlarmManager am =(AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // getNextAlarmClock needs API 21, which the RequiresApi annotation marks.
        AlarmManager.AlarmClockInfo aci = am.getNextAlarmClock();
        while (aci != null) {
            Log.d("Alaram list",aci.getShowIntent().toString());
            Log.d("Alaram list time",""+aci.getTriggerTime());
            aci = am.getNextAlarmClock();
        }
    }

    /**
     * Index into originalList of the most recently tapped manual row, starting at 0; written by
     * the row click listeners and read when editing or viewing.
     */
    int dialogPosition=0;
    /**
     * Keeps the first entry for each sameid in input order, comparing every item with all the kept
     * ones. For example, sameids 5, 7, 5 give the first 5 and the 7, and an empty input gives an
     * empty list. The result is stored in noRepeat and returned as that same object.
     */
    public ArrayList<Alaram_Detail_List> removeDublicute (ArrayList<Alaram_Detail_List> alaram_detail_lists){
        noRepeat= new ArrayList<>();

        for (Alaram_Detail_List al: alaram_detail_lists) {
            boolean isPresent = false;
            for (Alaram_Detail_List nr: noRepeat){
                if (nr.getSameid() == al.getSameid())
                {
                    isPresent = true;
                    break;
                }
            }
            if(!isPresent){noRepeat.add(al);}
        }

        return noRepeat;
    }


    //reminder GetManualReminderInfoByID;
    public void volleyManualReminder() {
        // Cleared first so refetching after an add, edit or delete replaces the rows instead of
        // appending duplicates. The adapter still bound over the list is told of it.
        originalList.clear();
        if (recylerListUpComing != null) recylerListUpComing.notifyDataSetChanged();
        // Hidden again on success, on a JSON error or on a network error.
        progressBar.setVisibility(View.VISIBLE);
        // A new queue is made for each fetch and stopped in whichever callback runs.
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        // The URL is URLPATH + "GetManualReminderInfoByID/" + store ID + "/" + patient ID, both
        // from the first entry of MainActivity.addPatient, so that list must not be empty or
        // get(0) throws.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,MainActivity.URLPATH+"GetManualReminderInfoByID/"+ MainActivity.addPatient.get(0).getStoreID()+"/"+ MainActivity.addPatient.get(0).getPatientID(),
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing array key throws JSONException, which hides the progress view and
                    // leaves the list empty.
                    JSONArray jsonArray = response.getJSONArray("GetManualReminderInfoByIDResult");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Alaram_Detail_List alaramDetailList = new Alaram_Detail_List();

                        String startDate="",endDate="",time="";
                        // The server may send dates with slashes or with dashes; both patterns use
                        // 12-hour time with an AM/PM marker. Dates become dd-MM-yyyy strings and
                        // the start time becomes 24-hour HH:mm, e.g. 02:30:00 PM gives 14:30.
                        SimpleDateFormat dateParse = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                        SimpleDateFormat datePa = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a");

                        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

                        SimpleDateFormat hmss = new SimpleDateFormat("HH:mm");

                        // Any exception from the slash pattern, including a missing key, falls
                        // through to the dash pattern. If that also fails to parse, fields not yet
                        // set stay empty and the row is still added. A missing date key there
                        // raises JSONException past the inner catch and ends the whole loop.
                        try {
                            startDate = format.format(dateParse.parse(jsonObject.getString("MedStartDate")));
                            endDate = format.format(dateParse.parse(jsonObject.getString("MedEndDate")));
                            time = hmss.format(dateParse.parse(jsonObject.getString("MedStartDate")));

                        }catch(Exception e){
                            try {
                                startDate = format.format(datePa.parse(jsonObject.getString("MedStartDate")));
                                endDate = format.format(datePa.parse(jsonObject.getString("MedEndDate")));
                                time = hmss.format(datePa.parse(jsonObject.getString("MedStartDate")));
                            } catch (ParseException e1) {
                                e1.printStackTrace();
                            }
                        }
                        alaramDetailList.setEnd_date(endDate);
                        alaramDetailList.setStart_date(startDate);
                        alaramDetailList.setTime(time);
                        // The server's ID becomes sameid, which is the tag showAction uses and the
                        // ID that deleteReminder sends and uses to find alarms.
                        alaramDetailList.setSameid(jsonObject.getInt("ID"));
                        alaramDetailList.setPatientID(jsonObject.getString("PatientID"));
                        alaramDetailList.setStatus(jsonObject.getString("ReminderType"));
                        alaramDetailList.setSubject(jsonObject.getString("Description"));
                        alaramDetailList.setTitle(jsonObject.getString("DrugName"));

                        originalList.add(alaramDetailList);
                    }

                    // A new adapter is made on each fetch, but it wraps the same originalList
                    // object.
                    recylerListUpComing = new RecylerListUpComing(getApplicationContext(),originalList);
                    reminder_recyler.setAdapter(recylerListUpComing);

                    // Rows get 88dp each, e.g. 4 reminders give 352dp, which is 1056px at density
                    // 3.0; zero reminders give height 0.
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, originalList.size()*88, getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams li = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    reminder_recyler.setLayoutParams(li);

                    // The empty view appears only when there are no manual and no automatic
                    // reminders.
                    if (originalList.size()==0&&Menu_Activity.automatic_reminder_detailses.size()==0){
                        not_found.setVisibility(View.VISIBLE);
                    }else {
                        not_found.setVisibility(View.GONE);
                    }

                    progressBar.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
                // Stopping the queue after the response is handled releases its worker threads.
                requestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                requestQueue.stop();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    //reminder alaram delete;
    public void deleteReminder(final int num) {
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject=new JSONObject();
        JSONObject j=new JSONObject();
        try {
            jsonObject.put("ID",""+num);
            jsonObject.put("ModifiedBy",""+MainActivity.LoggedInBy);
            jsonObject.put("Comments","delete");
            jsonObject.put("StoreID",""+MainActivity.addPatient.get(0).getStoreID());
            j.put("objDelManualReminder",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final RequestQueue requestQueue= Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "DeleteManualReminder", j, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());

                // Looks up the notification IDs of all local alarms stored under this reminder ID.
                ArrayList<Integer> alarmIds =alarm_dbHelper.getAllSameNotifyID(num);

                for (int i=0;i<alarmIds.size();i++){

                    // AlarmManager.cancel removes alarms whose PendingIntent matches by intent
                    // filter equality, so the intent is rebuilt with the Alaram_Receiver target
                    // and the data URI timer:<id>, e.g. timer:17 for id 17, and that id is also
                    // used as the request code.
                    Intent intent = new Intent(getApplicationContext(), Alaram_Receiver.class);
                    intent.setData(Uri.parse("timer:" + String.valueOf(alarmIds.get(i))));
                    PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), alarmIds.get(i),intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                    am.cancel(sender);

                }

                // Removes the local rows for this reminder after its alarms are cancelled; the
                // result is only printed.
                System.out.println("yes deleted "+alarm_dbHelper.deleteContact(num));

                // The refetch creates its own queue and hides the progress view when it finishes,
                // so stopping this queue right after does not affect it.
                volleyManualReminder();
                requestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                requestQueue.stop();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    //class recycler list;
    class RecylerListUpComing extends RecyclerView.Adapter<RecylerListUpComing.Holder> {

        ArrayList<Alaram_Detail_List> appoinment;
        private LayoutInflater inflater = null;
        Context context;

        public RecylerListUpComing(Context contex,ArrayList<Alaram_Detail_List> appoinment) {
            this.appoinment = appoinment;
            this.context=contex;
            inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the activity's own inflater; attachToRoot is false because
            // RecyclerView adds the row itself.
            View view = getLayoutInflater().inflate(R.layout.reminder_cus_list, parent, false);
            Holder holder = new Holder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            holder.title.setText(""+appoinment.get(position).getTitle());

            String time=appoinment.get(position).getTime();
            String sDate5 = appoinment.get(position).getStart_date();
            SimpleDateFormat formatter5=new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat hours_fromat=new SimpleDateFormat("HH:mm");
            SimpleDateFormat convert=new SimpleDateFormat("EEEE MMMM dd, yyyy");
            SimpleDateFormat hours_convert=new SimpleDateFormat("hh:mm");
            SimpleDateFormat ampm_convert=new SimpleDateFormat("a");
            SimpleDateFormat MMMddyyy=new SimpleDateFormat("MMM dd, yyyy");
            Date date_cre;
            // The stored dd-MM-yyyy dates and HH:mm time are parsed back and reformatted, e.g.
            // time 14:30 shows hours 02:30 and marker PM. If any parse fails, for example on empty
            // strings, the rest of the block is skipped, so status, date and time text are not set
            // for this row.
            try {

                date_cre=formatter5.parse(sDate5);
                Date time_chn=hours_fromat.parse(time);

                holder.status.setText(""+appoinment.get(position).getStatus());

                // Shows the range as "MMM dd, yyyy - MMM dd, yyyy".
                holder.date.setText(MMMddyyy.format(formatter5.parse(appoinment.get(position).getStart_date()))+" - "+MMMddyyy.format(formatter5.parse(appoinment.get(position).getEnd_date())));
                holder.hours.setText(""+hours_convert.format(time_chn));
                holder.ampm.setText(""+ampm_convert.format(time_chn));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet's button callback runs only after a later tap, so dialogPosition
                    // is already updated by then even though it is set after showAction.
                    showAction(appoinment.get(position).getSameid());
                    dialogPosition=position;
                }
            });
        }

        @Override
        public int getItemCount() {
            return appoinment.size();
        }

        /**
         * Caches the row's views once per inflated row so binding does not search for them again.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView title,hours,ampm,date,status;
            RelativeLayout layout;

            public Holder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.title);
                hours = (TextView) itemView.findViewById(R.id.hours);
                ampm = (TextView)itemView.findViewById(R.id.ampm);
                date= (TextView) itemView.findViewById(R.id.date);
                status = (TextView) itemView.findViewById(R.id.status);
                layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            }
        }
    }

    //class listview upcomming;
    class List_UpComing extends BaseAdapter {

        ArrayList<Alaram_Detail_List> appoinment;
        private LayoutInflater inflater = null;
        Context context;

        public List_UpComing(Context contex,ArrayList<Alaram_Detail_List> appoinment) {
            this.appoinment = appoinment;
            this.context=contex;
            inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return appoinment.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        public class Holder {
            TextView title,hours,ampm,date,status;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder=new Holder();
            View rowView;

            // Inflated without a parent, so a new row view is built each time.
            rowView = inflater.inflate(R.layout.reminder_cus_list, null);

            holder.title = (TextView) rowView.findViewById(R.id.title);
            holder.hours = (TextView) rowView.findViewById(R.id.hours);
            holder.ampm = (TextView)rowView.findViewById(R.id.ampm);
            holder.date= (TextView) rowView.findViewById(R.id.date);
            holder.status= (TextView) rowView.findViewById(R.id.status);

            holder.title.setText(""+appoinment.get(position).getTitle());

            String time=appoinment.get(position).getTime();
            String sDate5 = appoinment.get(position).getStart_date();
            SimpleDateFormat formatter5=new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat hours_fromat=new SimpleDateFormat("HH:mm");
            SimpleDateFormat convert=new SimpleDateFormat("EEEE MMMM dd, yyyy");
            SimpleDateFormat hours_convert=new SimpleDateFormat("hh:mm");
            SimpleDateFormat ampm_convert=new SimpleDateFormat("a");
            SimpleDateFormat MMMddyyy=new SimpleDateFormat("MMM dd, yyyy");
            Date date_cre;
            try {

                date_cre=formatter5.parse(sDate5);
                Date time_chn=hours_fromat.parse(time);

                holder.status.setText(""+appoinment.get(position).getStatus());

                holder.date.setText(""+MMMddyyy.format(formatter5.parse(appoinment.get(position).getStart_date()))+" - "+MMMddyyy.format(formatter5.parse(appoinment.get(position).getEnd_date())));
                holder.hours.setText(""+hours_convert.format(time_chn));
                holder.ampm.setText(""+ampm_convert.format(time_chn));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As in the recycler adapter, the tapped position is recorded for the later
                    // edit and view actions.
                    showAction(appoinment.get(position).getSameid());
                    dialogPosition=position;
                }
            });

            return rowView;
        }
    }

    //class recycler automatic reminner;
    class RecylerAutomaticReminder extends RecyclerView.Adapter<RecylerAutomaticReminder.Holder> {

        ArrayList<Automatic_Reminder_Details> appoinment;
        private LayoutInflater inflater = null;
        Context context;

        public RecylerAutomaticReminder(Context contex,ArrayList<Automatic_Reminder_Details> appoinment) {
            this.appoinment = appoinment;
            this.context=contex;
            inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.custom_automatic_reminder, parent, false);
            Holder holder = new Holder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {

            holder.drugName.setText(""+appoinment.get(position).getDrugName());
            holder.instruction.setText(""+appoinment.get(position).getInstructions());

            SimpleDateFormat formatter5=new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat hours_fromat=new SimpleDateFormat("HH:mm");
            SimpleDateFormat convert=new SimpleDateFormat("EEEE MMMM dd, yyyy");
            SimpleDateFormat hours_convert=new SimpleDateFormat("hh:mm");
            SimpleDateFormat ampm_convert=new SimpleDateFormat("a");
            SimpleDateFormat MMMddyyy=new SimpleDateFormat("MMM dd, yyyy");

            // The dates are shown as stored, with no parsing or reformatting.
            holder.date.setText(appoinment.get(position).getMedStartDate()+" - "+appoinment.get(position).getMedEndDate());

            String timemix="";

            // Each non-empty time from T1 to T11 is appended in order with a trailing ", ", e.g.
            // T1 "08:00" and T3 "20:00" give "08:00, 20:00, " before the trim. Each getter must
            // return a non-null string, since equals is called on it.
            if (!appoinment.get(position).getT1().equals("")) timemix=timemix+appoinment.get(position).getT1()+", ";
            if (!appoinment.get(position).getT2().equals("")) timemix=timemix+appoinment.get(position).getT2()+", ";
            if (!appoinment.get(position).getT3().equals("")) timemix=timemix+appoinment.get(position).getT3()+", ";
            if (!appoinment.get(position).getT4().equals("")) timemix=timemix+appoinment.get(position).getT4()+", ";
            if (!appoinment.get(position).getT5().equals("")) timemix=timemix+appoinment.get(position).getT5()+", ";
            if (!appoinment.get(position).getT6().equals("")) timemix=timemix+appoinment.get(position).getT6()+", ";
            if (!appoinment.get(position).getT7().equals("")) timemix=timemix+appoinment.get(position).getT7()+", ";
            if (!appoinment.get(position).getT8().equals("")) timemix=timemix+appoinment.get(position).getT8()+", ";
            if (!appoinment.get(position).getT9().equals("")) timemix=timemix+appoinment.get(position).getT9()+", ";
            if (!appoinment.get(position).getT10().equals("")) timemix=timemix+appoinment.get(position).getT10()+", ";
            if (!appoinment.get(position).getT11().equals("")) timemix=timemix+appoinment.get(position).getT11()+", ";


            // strip the trailing ", " when at least one time was added
            holder.time.setText(""+(timemix.length()>=2 ? timemix.substring(0,timemix.length()-2) : timemix));

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built with the activity rather than the application context
                    // stored in this adapter, because a dialog needs an activity window.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Reminder_Activity.this);
                    alertDialog.setTitle(appoinment.get(position).getDrugName());
                    alertDialog.setMessage(appoinment.get(position).getInstructions());
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog al = alertDialog.create();
                    al.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return appoinment.size();
        }

        /**
         * Caches the automatic row's views; the click target is the row's outer LinearLayout.
         */
        class Holder extends RecyclerView.ViewHolder {
            TextView drugName,time,date,instruction;
            LinearLayout layout;

            public Holder(View itemView) {
                super(itemView);
                drugName = (TextView) itemView.findViewById(R.id.drug_name);
                time = (TextView) itemView.findViewById(R.id.time);
                date= (TextView) itemView.findViewById(R.id.date);
                instruction= (TextView) itemView.findViewById(R.id.instructions);
                layout = (LinearLayout) itemView.findViewById(R.id.layout_linear);
            }
        }
    }
}
