/*
 * Shows reminders stored in the local Pending_DBHelper database and lets the user confirm or
 * cancel each one. Each button posts a reminder activity to the server's InsertReminderActivity
 * endpoint. Only after the server answers successfully is that reminder deleted locally, the list
 * reloaded from the database and the launcher badge set to the remaining row count. A progress
 * overlay stays visible while a request is running. setBadge and getLauncherClassName are static
 * helpers that send the badge count as a broadcast naming this app's launcher activity.
 */
package patient.digitalrx.com.patient1;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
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
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import patient.digitalrx.com.patient1.Alaram.Alaram_Detail_List;
import patient.digitalrx.com.patient1.Alarm_Data.Pending_DBHelper;

public class Pending_Reminders_Activity extends AppCompatActivity {
    ListView pendingListView;
    RelativeLayout progressBar;
    /**
     * Rows read from the local database; after each successful server call it is replaced by a
     * fresh read, not updated in place.
     */
    ArrayList<Alaram_Detail_List> pending_detail_lists;
    Pending_DBHelper pending_dbHelper;
    List_UpComing pendingAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_reminder_activity);
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        progressBar=(RelativeLayout) findViewById(R.id.progress);
        pending_detail_lists=new ArrayList<Alaram_Detail_List>();
        pendingListView= (ListView) findViewById(R.id.pending_reminder_listview);
        pending_dbHelper=new Pending_DBHelper(getApplicationContext());
        // The list comes only from the local database; nothing is fetched from the server when the
        // screen opens.
        pending_detail_lists=pending_dbHelper.getAllCotacts();
        pendingAdapter=new List_UpComing(getApplicationContext(),pending_detail_lists);
        pendingListView.setAdapter(pendingAdapter);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if ( item.getItemId() == android.R.id.home ){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds one row per pending reminder, with confirm and cancel buttons bound to that row's
     * position.
     */
    class List_UpComing extends BaseAdapter {
        ArrayList<Alaram_Detail_List> appoinment;Context context;private LayoutInflater inflater=null;public List_UpComing(Context contex, ArrayList<Alaram_Detail_List> appoinment){
            this.appoinment=appoinment;
            context = contex;
            inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            class Holder {
                TextView title;TextView time;
                TextView date;
                Button confirm,cancel;
            }
            final Holder holder = new Holder();
            View rowView;
            rowView=inflater.inflate(R.layout.custom_pending_reminders,null);
            holder.title=(TextView) rowView.findViewById(R.id.title);
            holder.time=(TextView) rowView.findViewById(R.id.time);
            holder.date=(TextView) rowView.findViewById(R.id.date);
            holder.confirm=(Button) rowView.findViewById(R.id.confirm);
            holder.cancel=(Button) rowView.findViewById(R.id.cancel);
            holder.title.setText(""+appoinment.get(position).getTitle());
            final String time=appoinment.get(position).getTime();
            final String date=appoinment.get(position).getLiveTime();
            // getTime must match HH:mm and getLiveTime must match MM/dd/yyyy hh:mm:ss a; a time of
            // 14:30 shows as 02:30 PM, and the live time shows as MMM dd, yyyy.
            final SimpleDateFormat formatter5 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
            final SimpleDateFormat hours_fromat = new SimpleDateFormat("HH:mm");
            final SimpleDateFormat hours_convert = new SimpleDateFormat("hh:mm a");
            final SimpleDateFormat MMMddyyy = new SimpleDateFormat("MMM dd, yyyy");
            // Both values are parsed before either view is set, so if either parse fails both the
            // date and time views keep their layout text.
            try {
                Date time_chn = hours_fromat.parse(time);
                Date date_chn = formatter5.parse(date);
                holder.date.setText(""+MMMddyyy.format(date_chn));
                holder.time.setText(""+hours_convert.format(time_chn));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Cancel sends IsConfirm as "1"; confirm below sends "0". Both pass the same row
            // fields.
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String manu;
                    // getIsAutomatic must not be null; "yes" sends IsManualReminder "0", and any
                    // other value sends "1".
                    if(appoinment.get(position).getIsAutomatic().equals("yes")){
                        manu="0";
                    }else{
                        manu="1";
                    }pendingReminderServices(appoinment.get(position).getSameid(),appoinment.get(position).getPatientID(), appoinment.get(position).getLiveTime(), appoinment.get(position).getStoreID(), "1", appoinment.get(position).getId(),manu);
                }
            });
            holder.confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String manu;
                    if(appoinment.get(position).getIsAutomatic().equals("yes")){
                        manu="0";
                    }else{
                        manu="1";
                    }pendingReminderServices(appoinment.get(position).getSameid(),appoinment.get(position).getPatientID(), appoinment.get(position).getLiveTime(), appoinment.get(position).getStoreID(), "0", appoinment.get(position).getId(),manu);
                }
            });
            return rowView;
        }
    }
    /**
     * Posts one confirm or cancel decision for a reminder and, on success, removes that reminder
     * by NotificationID and refreshes the screen.
     */
    public void  pendingReminderServices(final int rxid, final String patientID, String date, final String storeid, final String isConfirmation, final int NotificationID, final String IsManualReminder){
        progressBar.setVisibility(View.VISIBLE);
        // The body has the shape {"ObjActivity": {StoreID, RxID, PatientID, ReminderTime,
        // IsConfirm, IsManualReminder}}, with rxid sent as RxID.
        JSONObject jsonObject=new JSONObject();JSONObject j=new JSONObject();
        try {
            // StoreID is read from the first MainActivity.addPatient entry, so that list must be
            // non-empty or this call throws before any request is made.
            jsonObject.put("StoreID",MainActivity.addPatient.get(0).getStoreID());
            jsonObject.put("RxID",rxid);
            jsonObject.put("PatientID",patientID);
            jsonObject.put("ReminderTime",date);
            jsonObject.put("IsConfirm",isConfirmation);
            jsonObject.put("IsManualReminder",IsManualReminder);
            j.put("ObjActivity",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH +"InsertReminderActivity", j,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The local row is deleted only after the server accepts the request, so
                        // on an error it stays listed and the user can press the button again.
                        pending_detail_lists.clear();
                        System.out.println(response.toString());
                        Pending_DBHelper pending_dbHelper= new Pending_DBHelper(getApplicationContext());
                        pending_dbHelper.deleteNotificationID(NotificationID);
                        pending_detail_lists=pending_dbHelper.getAllCotacts();
                        // The badge count is taken after the delete, so it matches the rows now
                        // left in the database.
                        Pending_Reminders_Activity.setBadge(getApplicationContext(), pending_dbHelper.numberOfRows());
                        // A new adapter is attached because pending_detail_lists now points at a
                        // newly read list that the old adapter does not hold.
                        pendingAdapter=new List_UpComing(getApplicationContext(),pending_detail_lists);
                        pendingListView.setAdapter(pendingAdapter);
                    progressBar.setVisibility(View.GONE);
                    requestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                      // On failure only the progress overlay is hidden; the list and database are
                      // left unchanged.
                      progressBar.setVisibility(View.GONE);
                      requestQueue.stop();
                    }
                });requestQueue.add(jsonObjectRequest);
    }
    /**
     * Does nothing when no launcher activity of this app is found; otherwise it broadcasts the
     * count with this package and that activity's class name.
     */
    public static void setBadge(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }
    public static String getLauncherClassName(Context context) {
        // Asks the package manager for every activity that handles MAIN with the LAUNCHER
        // category.
        PackageManager pm = context.getPackageManager();Intent intent = new Intent(Intent.ACTION_MAIN); intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            // Package names are compared ignoring case, and the first match is returned; null
            // means no launcher activity belongs to this app.
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                String className = resolveInfo.activityInfo.name;
                return className;
            }
        }return null;
    }


}
