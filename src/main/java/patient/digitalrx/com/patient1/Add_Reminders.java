/*
 * Collects a reminder's title, description, start and end dates, time and repeat rule, then posts
 * them to the server's InsertManualReminder endpoint. Once the server accepts, the response
 * handler schedules one AlarmManager broadcast to Alaram_Receiver for each occurrence and writes
 * one local database row per alarm. The rule is either an "Every N Days" label, handled by
 * alaram_set, or a set of weekdays, where setWeek_alarm runs once per selected day. The set_*,
 * end_*, store_* and week_array fields are shared state: the pickers and the edit prefill in
 * onCreate fill them, and the request and scheduling methods read them. Alarm request codes come
 * from a counter kept in the default shared preferences.
 */
package patient.digitalrx.com.patient1;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bigkoo.pickerview.MyOptionsPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import patient.digitalrx.com.patient1.Alaram.Alaram_Detail_List;
import patient.digitalrx.com.patient1.Alaram.Alaram_Receiver;
import patient.digitalrx.com.patient1.Alaram.SharedPreference;
import patient.digitalrx.com.patient1.Alarm_Data.Alarm_DBHelper;

/**
 * One onClick handles every tappable view here by comparing view ids: the picker fields, the two
 * mode buttons, the seven day toggles and the save icon.
 */
public class Add_Reminders extends AppCompatActivity implements View.OnClickListener {

    EditText al_subject, al_title;
    EditText repeat_picker;
    EditText end_date_picker, date_picker, time_picker;
    /**
     * Captured once in onCreate. onClick re-reads its fields, so those values always reflect when
     * the screen opened, not when the click happened.
     */
    Calendar c;

    /**
     * End date parts with a 1-based month, from the date dialog (getMonth() + 1) or from the "M"
     * pattern in the edit prefill.
     */
    int end_y, end_m, end_d;
    /**
     * Start date and time parts. set_m is 1-based and set_h runs 0 to 23. On a new reminder they
     * stay 0 until the matching dialog is confirmed.
     */
    int set_y, set_m, set_d, set_h, set_min;
    int year, month, day, hour, min;

    DatePicker dp;
    ImageView add_save;
    LinearLayout weekly_liner, date_linear, time_linear, repeat_linear;
    TextView repeat_line, date_line;

    Button weekly, daily;

    int alarm_notifyID;
    /**
     * Strings copied into every database row. Dates are built as day-month-year without zero
     * padding and the time as hour:minute, so hour 9 and minute 5 give "9:5".
     */
    String store_date, store_time, store_end_date;


    Alarm_DBHelper alarm_dbHelper;

    SharedPreference sharedPreference;

    ArrayList<Alaram_Detail_List> alarm_update;
    /**
     * True selects interval mode ("Every N Days"), false selects weekday mode. The save branch
     * reads it to pick which request to send.
     */
    boolean weekorday;

    TextView sun, mon, tue, wed, thu, fri, sat;

    /**
     * Seven 0/1 flags, index 0 = Sunday through 6 = Saturday, with 1 meaning selected. The day
     * toggles and the weekly request both read these indexes.
     */
    ArrayList<Integer> week_array;

    static int pendingID;
    /**
     * Made visible when a request starts. Both the success and error listeners hide it again.
     */
    RelativeLayout progressBar;

    /**
     * Binds the views and click listeners. When the intent's remin extra is true, it also loads
     * the reminder group whose id is the num extra and fills the form and the start and end parts
     * from that group's first row.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_reminder_activity);
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        progressBar = (RelativeLayout) findViewById(R.id.progress);
        // Interval mode is the default, so saving uses the interval request unless the weekly
        // button is tapped or an edited reminder turns out to be weekday based.
        weekorday = true;
        sharedPreference = new SharedPreference();
        alarm_dbHelper = new Alarm_DBHelper(getApplicationContext());
        // A new reminder starts with all seven days selected, so switching to weekday mode without
        // touching the toggles schedules every day.
        week_array = new ArrayList<>();
        week_array.add(1);
        week_array.add(1);
        week_array.add(1);
        week_array.add(1);
        week_array.add(1);
        week_array.add(1);
        week_array.add(1);

        c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        end_date_picker = (EditText) findViewById(R.id.end_date_picker);
        date_picker = (EditText) findViewById(R.id.date_picker);
        time_picker = (EditText) findViewById(R.id.time_picker);
        repeat_picker = (EditText) findViewById(R.id.repeat_picker);
        al_subject = (EditText) findViewById(R.id.add_reminder_sub);
        al_title = (EditText) findViewById(R.id.add_reminder_title);
        weekly = (Button) findViewById(R.id.weekly);
        daily = (Button) findViewById(R.id.daily);

        weekly_liner = (LinearLayout) findViewById(R.id.weekly_lay);
        date_linear = (LinearLayout) findViewById(R.id.date_lay);
        time_linear = (LinearLayout) findViewById(R.id.time_lay);
        repeat_linear = (LinearLayout) findViewById(R.id.repeat_lay);
        repeat_line = (TextView) findViewById(R.id.repeat_line);
        date_line = (TextView) findViewById(R.id.date_line);
        add_save = (ImageView) findViewById(R.id.com_send);
        add_save.setOnClickListener(this);

        sun = (TextView) findViewById(R.id.re_sun);
        mon = (TextView) findViewById(R.id.re_mon);
        tue = (TextView) findViewById(R.id.re_tue);
        wed = (TextView) findViewById(R.id.re_wed);
        thu = (TextView) findViewById(R.id.re_thu);
        fri = (TextView) findViewById(R.id.re_fri);
        sat = (TextView) findViewById(R.id.re_sat);

        sun.setOnClickListener(this);
        mon.setOnClickListener(this);
        tue.setOnClickListener(this);
        wed.setOnClickListener(this);
        thu.setOnClickListener(this);
        fri.setOnClickListener(this);
        sat.setOnClickListener(this);


        end_date_picker.setOnClickListener(this);
        date_picker.setOnClickListener(this);
        time_picker.setOnClickListener(this);
        repeat_picker.setOnClickListener(this);
        weekly.setOnClickListener(this);
        daily.setOnClickListener(this);


        // Edit mode. The num extra is the reminder group id, and it is later sent to the server as
        // ID.
        if (getIntent().getBooleanExtra("remin", false)) {

            System.out.println("num------" + getIntent().getIntExtra("num", 0));
            // removeDublicute keeps only the first row for each sameid, so reminders.get(0) is the
            // row that fills the form.
            alarm_update = alarm_dbHelper.getAllSameNotifyID_for(getIntent().getIntExtra("num", 0));
            ArrayList<Alaram_Detail_List> reminders = removeDublicute(alarm_update);
            // When the database returns nothing for the group, the form is filled from the list
            // entry at the pos extra instead. With no pos extra, index 0 is used.
            if (reminders.size() == 0) {
                reminders.add(Reminder_Activity.originalList.get(getIntent().getIntExtra("pos", 0)));
            }
            // These locals shadow the int fields year, month and min. Inside this block those
            // names refer to the formatters, so the fields keep the values taken from c.
            SimpleDateFormat year = new SimpleDateFormat("yyyy");
            SimpleDateFormat month = new SimpleDateFormat("M");
            SimpleDateFormat date = new SimpleDateFormat("dd");
            SimpleDateFormat hours = new SimpleDateFormat("HH");
            SimpleDateFormat min = new SimpleDateFormat("mm");

            // Stored dates are parsed with "dd-M-yyyy", and stored times with "HH:mm". Numeric
            // fields separated by delimiters parse even when unpadded, so "9:5" reads as 09:05 and
            // is shown as "09:05 AM".
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy");
            SimpleDateFormat dateConvert = new SimpleDateFormat("MMMM dd, yyyy");
            SimpleDateFormat ampm = new SimpleDateFormat("HH:mm");
            SimpleDateFormat ampm_convert = new SimpleDateFormat("hh:mm a");

            // A status equal to one of the ten interval labels keeps interval mode. Any other
            // status text is treated as a comma-separated list of weekday abbreviations.
            if (reminders.get(0).getStatus().equals("Every Day") || reminders.get(0).getStatus().equals("Every 2 Days")
                    || reminders.get(0).getStatus().equals("Every 3 Days")
                    || reminders.get(0).getStatus().equals("Every 4 Days")
                    || reminders.get(0).getStatus().equals("Every 5 Days")
                    || reminders.get(0).getStatus().equals("Every 6 Days")
                    || reminders.get(0).getStatus().equals("Every 7 Days")
                    || reminders.get(0).getStatus().equals("Every 8 Days")
                    || reminders.get(0).getStatus().equals("Every 9 Days")
                    || reminders.get(0).getStatus().equals("Every 10 Days")) {
                weekorday = true;

            } else {

                weekorday = false;

                repeat_linear.setVisibility(View.GONE);
                repeat_line.setVisibility(View.GONE);
                weekly_liner.setVisibility(View.VISIBLE);

                weekly.setBackgroundColor(Color.parseColor("#FF166BFF"));
                daily.setBackgroundColor(Color.parseColor("#ffffff"));
                daily.setTextColor(Color.parseColor("#FF166BFF"));
                weekly.setTextColor(Color.parseColor("#ffffff"));

                ArrayList<String> str = new ArrayList<>();

                String s = "";
                // A trailing comma is appended so the last token is flushed by the loop. For
                // example, "Mon, Wed" becomes "Mon, Wed," and yields the trimmed tokens "Mon" and
                // "Wed".
                String weekText = reminders.get(0).getStatus() + ",";

                for (int i = 0; i < weekText.length(); i++) {
                    if (weekText.charAt(i) == ',') {
                        str.add(s.trim());
                        s = "";
                    } else {
                        s = s + weekText.charAt(i);
                    }

                }
                // All flags are cleared and every toggle is drawn unselected first, so only the
                // days named in the status end up marked.
                week_array = new ArrayList<>();
                week_array.add(0);
                week_array.add(0);
                week_array.add(0);
                week_array.add(0);
                week_array.add(0);
                week_array.add(0);
                week_array.add(0);
                sun.setBackground(getResources().getDrawable(R.drawable.weekly_ovel_desel));
                sun.setTextColor(Color.parseColor("#FF37E309"));
                mon.setBackground(getResources().getDrawable(R.drawable.weekly_ovel_desel));
                mon.setTextColor(Color.parseColor("#FF37E309"));
                tue.setBackground(getResources().getDrawable(R.drawable.weekly_ovel_desel));
                tue.setTextColor(Color.parseColor("#FF37E309"));
                wed.setBackground(getResources().getDrawable(R.drawable.weekly_ovel_desel));
                wed.setTextColor(Color.parseColor("#FF37E309"));
                thu.setBackground(getResources().getDrawable(R.drawable.weekly_ovel_desel));
                thu.setTextColor(Color.parseColor("#FF37E309"));
                fri.setBackground(getResources().getDrawable(R.drawable.weekly_ovel_desel));
                fri.setTextColor(Color.parseColor("#FF37E309"));
                sat.setBackground(getResources().getDrawable(R.drawable.weekly_ovel_desel));
                sat.setTextColor(Color.parseColor("#FF37E309"));
                // Each recognised abbreviation, Sun through Sat, marks its day and draws its
                // toggle as selected. Tokens that match no case are ignored.
                for (int i = 0; i < str.size(); i++) {
                    switch (str.get(i).trim()) {
                        case "Sun":
                            week_array.add(0, 1);
                            sun.setBackground(getResources().getDrawable(R.drawable.weekly_ovel));
                            sun.setTextColor(Color.parseColor("#ffffff"));
                            break;
                        case "Mon":
                            week_array.add(1, 1);
                            mon.setBackground(getResources().getDrawable(R.drawable.weekly_ovel));
                            mon.setTextColor(Color.parseColor("#ffffff"));
                            break;
                        case "Tue":
                            week_array.add(2, 1);
                            tue.setBackground(getResources().getDrawable(R.drawable.weekly_ovel));
                            tue.setTextColor(Color.parseColor("#ffffff"));
                            break;
                        case "Wed":
                            week_array.add(3, 1);
                            wed.setBackground(getResources().getDrawable(R.drawable.weekly_ovel));
                            wed.setTextColor(Color.parseColor("#ffffff"));
                            break;
                        case "Thu":
                            week_array.add(4, 1);
                            thu.setBackground(getResources().getDrawable(R.drawable.weekly_ovel));
                            thu.setTextColor(Color.parseColor("#ffffff"));
                            break;
                        case "Fri":
                            week_array.add(5, 1);
                            fri.setBackground(getResources().getDrawable(R.drawable.weekly_ovel));
                            fri.setTextColor(Color.parseColor("#ffffff"));
                            break;
                        case "Sat":
                            week_array.add(6, 1);
                            sat.setBackground(getResources().getDrawable(R.drawable.weekly_ovel));
                            sat.setTextColor(Color.parseColor("#ffffff"));
                            break;


                    }
                }


            }

            // The raw stored strings are carried over, so saving without reopening a dialog writes
            // the same start, end and time text into the new rows.
            store_date = reminders.get(0).getStart_date();
            store_time = reminders.get(0).getTime();
            store_end_date = reminders.get(0).getEnd_date();

            al_subject.setText("" + reminders.get(0).getSubject());
            al_title.setText("" + reminders.get(0).getTitle());
            repeat_picker.setText("" + reminders.get(0).getStatus());

            // If any parse fails, the exception is printed and every assignment after the failing
            // one is skipped. For example, a bad start date leaves the time and end fields empty
            // and all set_* and end_* parts unchanged.
            try {
                date_picker.setText("" + dateConvert.format(dateFormat.parse(reminders.get(0).getStart_date())));
                time_picker.setText("" + ampm_convert.format(ampm.parse(reminders.get(0).getTime())));
                end_date_picker.setText("" + dateConvert.format(dateFormat.parse(reminders.get(0).getEnd_date())));
                // The "M" pattern produces a 1-based month, the same convention the date dialog
                // stores in set_m.
                set_y = Integer.parseInt(year.format(dateFormat.parse(reminders.get(0).getStart_date())));
                set_m = Integer.parseInt(month.format(dateFormat.parse(reminders.get(0).getStart_date())));
                set_d = Integer.parseInt(date.format(dateFormat.parse(reminders.get(0).getStart_date())));
                end_y = Integer.parseInt(year.format(dateFormat.parse(reminders.get(0).getEnd_date())));
                end_m = Integer.parseInt(month.format(dateFormat.parse(reminders.get(0).getEnd_date())));
                end_d = Integer.parseInt(date.format(dateFormat.parse(reminders.get(0).getEnd_date())));
                set_h = Integer.parseInt(hours.format(ampm.parse(reminders.get(0).getTime())));
                set_min = Integer.parseInt(min.format(ampm.parse(reminders.get(0).getTime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * The toolbar's up arrow acts like the back button. The call to super still runs for every
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each branch is a separate if on the view id. Only the branch for the clicked view does
     * anything beyond refreshing the fields read from c.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // End date dialog. On Done it writes end_y, end_m, end_d and store_end_date, and shows the
        // date in long form.
        if (v.getId() == R.id.end_date_picker) {


            AlertDialog.Builder alertdialog = new AlertDialog.Builder(Add_Reminders.this);
            View view = getLayoutInflater().inflate(R.layout.cus_date_picker, null);

            dp = (DatePicker) view.findViewById(R.id.date_picker);

            // The picker's minimum is the current moment minus ten seconds, which blocks past days
            // while keeping today selectable.
            dp.setMinDate(new Date().getTime() - 10000);

            alertdialog.setView(view);
            alertdialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertdialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    end_d = dp.getDayOfMonth();
                    // DatePicker months are 0-based. Adding 1 keeps end_m on the same 1-based
                    // convention as set_m and the "M" patterns.
                    end_m = dp.getMonth() + 1;
                    end_y = dp.getYear();
                    // The unpadded day-month-year string is stored as is. It parses with
                    // "dd-MM-yyyy" only to produce the "MMMM dd, yyyy" display text.
                    String sDate5 = end_d + "-" + end_m + "-" + end_y;

                    store_end_date = sDate5;
                    SimpleDateFormat formatter5 = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy");
                    try {
                        Date date5 = formatter5.parse(sDate5);
                        end_date_picker.setText("" + formatter.format(date5));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    dialog.dismiss();

                }
            });
            AlertDialog alert = alertdialog.create();
            alert.show();

        }
        // Opens the wheel of interval labels. The chosen label goes into repeat_picker.
        if (v.getId() == R.id.repeat_picker) {
            PickerView();

        }
        // Start date dialog. It mirrors the end date dialog but writes set_y, set_m, set_d and
        // store_date.
        if (v.getId() == R.id.date_picker) {

            AlertDialog.Builder alertdialog = new AlertDialog.Builder(Add_Reminders.this);
            View view = getLayoutInflater().inflate(R.layout.cus_date_picker, null);

            dp = (DatePicker) view.findViewById(R.id.date_picker);
            dp.setMinDate(new Date().getTime() - 10000);


            alertdialog.setView(view);
            alertdialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertdialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    set_d = dp.getDayOfMonth();
                    set_m = dp.getMonth() + 1;
                    set_y = dp.getYear();
                    String sDate5 = dp.getDayOfMonth() + "-" + set_m + "-" + set_y;

                    store_date = sDate5;
                    SimpleDateFormat formatter5 = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy");
                    try {
                        Date date5 = formatter5.parse(sDate5);
                        date_picker.setText("" + formatter.format(date5));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    dialog.dismiss();

                }
            });
            AlertDialog alert = alertdialog.create();
            alert.show();


        }
        // Time dialog. On Done it writes set_h, set_min and store_time.
        if (v.getId() == R.id.time_picker) {
            AlertDialog.Builder alertdialog = new AlertDialog.Builder(Add_Reminders.this);
            View view = getLayoutInflater().inflate(R.layout.cus_time_picker, null);

            final TimePicker tp = (TimePicker) view.findViewById(R.id.time_picker);


            alertdialog.setView(view);
            alertdialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertdialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // getHour and getMinute exist from API 23 on. Older devices use the deprecated
                    // getCurrentHour and getCurrentMinute. Both return a 0 to 23 hour.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        set_h = tp.getHour();
                        set_min = tp.getMinute();
                    } else {
                        set_h = tp.getCurrentHour();
                        set_min = tp.getCurrentMinute();
                    }

                    // For example, hour 14 and minute 30 give "14:30". This is parsed as HH:mm and
                    // shown as "02:30 PM".
                    String sDate5 = set_h + ":" + set_min;

                    store_time = sDate5;
                    SimpleDateFormat formatter5 = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
                    try {
                        Date date5 = formatter5.parse(sDate5);
                        time_picker.setText("" + formatter.format(date5));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    dialog.dismiss();

                }
            });
            AlertDialog alert = alertdialog.create();
            alert.show();


        }

        // Weekly mode hides the repeat row and shows the day toggles. Save will then send the
        // weekday list instead of the repeat label.
        if (v.getId() == R.id.weekly) {
            weekorday = false;
            repeat_linear.setVisibility(View.GONE);
            repeat_line.setVisibility(View.GONE);
            weekly_liner.setVisibility(View.VISIBLE);

            weekly.setBackgroundColor(Color.parseColor("#FF166BFF"));
            daily.setBackgroundColor(Color.parseColor("#ffffff"));
            daily.setTextColor(Color.parseColor("#FF166BFF"));
            weekly.setTextColor(Color.parseColor("#ffffff"));
        }

        // Daily mode restores the repeat row and hides the day toggles. The week_array flags are
        // kept, so switching back to weekly shows the same selection.
        if (v.getId() == R.id.daily) {
            weekorday = true;
            weekly_liner.setVisibility(View.GONE);
            repeat_linear.setVisibility(View.VISIBLE);
            repeat_line.setVisibility(View.VISIBLE);

            daily.setBackgroundColor(Color.parseColor("#FF166BFF"));
            weekly.setBackgroundColor(Color.parseColor("#ffffff"));
            weekly.setTextColor(Color.parseColor("#FF166BFF"));
            daily.setTextColor(Color.parseColor("#ffffff"));
        }

        // Each day toggle flips its week_array slot between 1 and 0 and swaps the toggle's
        // drawable and text colour to match.
        if (v.getId() == R.id.re_sun) {
            if (week_array.get(0) == 1) {
                sun.setBackground(getResources().getDrawable(R.drawable.weekly_ovel_desel));
                sun.setTextColor(Color.parseColor("#FF37E309"));
                week_array.set(0, 0);

            } else if (week_array.get(0) == 0) {
                week_array.set(0, 1);
                sun.setBackground(getResources().getDrawable(R.drawable.weekly_ovel));
                sun.setTextColor(Color.parseColor("#ffffff"));
            }


        }

        if (v.getId() == R.id.re_mon) {
            if (week_array.get(1) == 1) {
                mon.setBackground(getResources().getDrawable(R.drawable.weekly_ovel_desel));
                mon.setTextColor(Color.parseColor("#FF37E309"));
                week_array.set(1, 0);

            } else if (week_array.get(1) == 0) {
                week_array.set(1, 1);
                mon.setBackground(getResources().getDrawable(R.drawable.weekly_ovel));
                mon.setTextColor(Color.parseColor("#ffffff"));
            }


        }

        if (v.getId() == R.id.re_tue) {
            if (week_array.get(2) == 1) {
                tue.setBackground(getResources().getDrawable(R.drawable.weekly_ovel_desel));
                tue.setTextColor(Color.parseColor("#FF37E309"));
                week_array.set(2, 0);

            } else if (week_array.get(2) == 0) {
                week_array.set(2, 1);
                tue.setBackground(getResources().getDrawable(R.drawable.weekly_ovel));
                tue.setTextColor(Color.parseColor("#ffffff"));
            }


        }

        if (v.getId() == R.id.re_wed) {
            if (week_array.get(3) == 1) {
                wed.setBackground(getResources().getDrawable(R.drawable.weekly_ovel_desel));
                wed.setTextColor(Color.parseColor("#FF37E309"));
                week_array.set(3, 0);

            } else if (week_array.get(3) == 0) {
                week_array.set(3, 1);
                wed.setBackground(getResources().getDrawable(R.drawable.weekly_ovel));
                wed.setTextColor(Color.parseColor("#ffffff"));
            }


        }

        if (v.getId() == R.id.re_thu) {
            if (week_array.get(4) == 1) {
                thu.setBackground(getResources().getDrawable(R.drawable.weekly_ovel_desel));
                thu.setTextColor(Color.parseColor("#FF37E309"));
                week_array.set(4, 0);

            } else if (week_array.get(4) == 0) {
                week_array.set(4, 1);
                thu.setBackground(getResources().getDrawable(R.drawable.weekly_ovel));
                thu.setTextColor(Color.parseColor("#ffffff"));
            }


        }

        if (v.getId() == R.id.re_fri) {
            if (week_array.get(5) == 1) {
                fri.setBackground(getResources().getDrawable(R.drawable.weekly_ovel_desel));
                fri.setTextColor(Color.parseColor("#FF37E309"));
                week_array.set(5, 0);

            } else if (week_array.get(5) == 0) {
                week_array.set(5, 1);
                fri.setBackground(getResources().getDrawable(R.drawable.weekly_ovel));
                fri.setTextColor(Color.parseColor("#ffffff"));
            }


        }

        if (v.getId() == R.id.re_sat) {
            if (week_array.get(6) == 1) {
                sat.setBackground(getResources().getDrawable(R.drawable.weekly_ovel_desel));
                sat.setTextColor(Color.parseColor("#FF37E309"));
                week_array.set(6, 0);

            } else if (week_array.get(6) == 0) {
                week_array.set(6, 1);
                sat.setBackground(getResources().getDrawable(R.drawable.weekly_ovel));
                sat.setTextColor(Color.parseColor("#ffffff"));
            }


        }
        // When editing, the server receives the group's id as ID. The group's existing alarms and
        // rows are removed only once the server has accepted the request, and the alarms are then
        // rebuilt from its response.
        if (v.getId() == R.id.com_send) {
            // An empty ID means a new reminder, so no ID key is put in the request. Editing passes
            // the num extra as text.
            if (weekorday) {
                if (getIntent().getBooleanExtra("remin", false)) {
                    //update
                    //create alarm
                    System.out.println("update-------------");
                    VolleyManualReminderBY_EVERYDAYS("" + getIntent().getIntExtra("num", 0));


                } else {
                    VolleyManualReminderBY_EVERYDAYS("");
                }
            } else {
                if (getIntent().getBooleanExtra("remin", false)) {
                    //update
                    VolleyManualReminderBY_WEEK("" + getIntent().getIntExtra("num", 0));
                } else {
                    VolleyManualReminderBY_WEEK("");
                }
            }
        }

    }

    /**
     * Schedules a single broadcast at the moment built from set_y, set_m, set_d, set_h and
     * set_min, with its request code taken from getAlarmId. The five-second add only survives in
     * the seconds field, because set overwrites year through minute.
     */
    public void createAlaram() {
        // Set the alarm here.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(getApplicationContext(), Alaram_Receiver.class);
        PendingIntent broadcast = PendingIntent.getBroadcast(this, getAlarmId(getApplicationContext()),
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 5);
        cal.set(set_y, set_m, set_d, set_h, set_min);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), broadcast);

    }


    /**
     * Schedules interval reminders from the start moment through the end date. Every alarm and
     * database row it creates shares sameid. For "Every 2 Days", starting day 1 at 08:00 with end
     * day 6, end_cal becomes day 7 at 08:00, so days 1, 3 and 5 are scheduled and day 7 stops the
     * loop.
     */
    public void alaram_set(final String status, final int sameid, final int set_y, final int set_m, final int set_d, final int set_h, final int set_min,
                           final int end_y, final int end_m, final int end_d) {
        int iteration = 0;
        System.out.println("Year :" + set_y);
        System.out.println("month :" + set_m);
        System.out.println("date :" + set_d);
        System.out.println("hour :" + set_h);
        System.out.println("min :" + set_min);
        // status must be one of these labels, because iteration is the day step added on each pass
        // and it stays 0 for any other text. Then nothing is scheduled, as in the weekday path with
        // no day selected.
        switch (status) {

            case "Every Day":
                iteration = 1;
                break;
            case "Every 2 Days":
                iteration = 2;
                break;

            case "Every 3 Days":
                iteration = 3;
                break;
            case "Every 4 Days":
                iteration = 4;
                break;
            case "Every 5 Days":
                iteration = 5;
                break;

            case "Every 6 Days":
                iteration = 6;
                break;
            case "Every 7 Days":
                iteration = 7;
                break;

            case "Every 8 Days":
                iteration = 8;
                break;
            case "Every 9 Days":
                iteration = 9;
                break;
            case "Every 10 Days":
                iteration = 10;
                break;


        }

        // check is the current moment. Occurrences earlier than it are skipped, but the loop still
        // steps past them.
        Calendar check = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        // set_m is 1-based, so 1 is subtracted for Calendar's 0-based month. Seconds and
        // milliseconds are not set, so they keep the current time's values.
        cal.set(set_y, set_m - 1, set_d, set_h, set_min);

        Calendar end_cal = Calendar.getInstance();
        // The end is placed at the reminder's time of day and moved one day later. Because
        // cal.before(end_cal) is exclusive, an occurrence on the end date itself is still
        // scheduled.
        end_cal.set(end_y, end_m - 1, end_d, set_h, set_min);
        end_cal.add(Calendar.DATE, 1);
        System.out.println("Difference of date :::: " + dateIterationFunction_length(cal.getTime(), end_cal.getTime()));

        Date date = cal.getTime();


        // The iteration > 0 guard matters because an increment of 0 would never move cal past
        // end_cal.
        while (iteration > 0 && cal.before(end_cal)) {
            if (check.getTimeInMillis() <= date.getTime()) {
                // Every occurrence takes a fresh id. That id is both the request code and the
                // database row id, and delete_detail later uses it to rebuild the same
                // PendingIntent.
                int id = getAlarmId(getApplicationContext());
                Calendar newDate = Calendar.getInstance();
                Intent intent = new Intent(Add_Reminders.this, Alaram_Receiver.class);
                // The "timer:" + id data URI makes each intent distinct. Without it,
                // FLAG_UPDATE_CURRENT could fold separate occurrences into one pending broadcast.
                intent.setData(Uri.parse("timer:" + id));
                PendingIntent sender = PendingIntent.getBroadcast(Add_Reminders.this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

                newDate.setTime(date);

                am.set(AlarmManager.RTC_WAKEUP, newDate.getTimeInMillis(), sender);

                // liveTime is the exact trigger moment in "MM/dd/yyyy hh:mm:ss a" form, stored in
                // the row alongside the form's strings.
                String liveTime = formatter.format(newDate.getTimeInMillis());


                System.out.println("liveTime : " + liveTime);
                System.out.println(
                        alarm_dbHelper.insertContact
                                (id, sameid, al_title.getText().toString(), al_subject.getText().toString(),
                                        store_date, store_end_date, store_time, repeat_picker.getText().toString().trim(),
                                        "" + MainActivity.addPatient.get(0).getStoreID(), "" + MainActivity.addPatient.get(0).getPatientID(), liveTime, "no"));


            }
            // Advances by the interval whether or not this occurrence was scheduled, so skipped
            // past dates keep the spacing intact.
            cal.add(Calendar.DATE, iteration);
            date = cal.getTime();
        }

        // The interval path closes the screen here, once every occurrence is
        // scheduled.
        setResult(RESULT_OK);
        finish();

    }


    /**
     * Schedules one weekday's weekly alarms from the start date through the end date, all under
     * sameid. weekId is a Calendar weekday constant from SUNDAY to SATURDAY, and week is the
     * comma-joined day list written into each row.
     */
    public void setWeek_alarm(final int sameid, final int weekId, final int set_y, final int set_m, final int set_d, final int set_h, final int set_min,
                              final int end_y, final int end_m, final int end_d, final String week) {
        System.out.println("---------------------- " + weekId);
        Calendar check = Calendar.getInstance();
        // check is the chosen start date and time. Weekday dates that fall before the start are
        // skipped, and so are those already past, as in alaram_set.
        check.set(set_y, set_m - 1, set_d, set_h, set_min);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, set_y);
        calendar.set(Calendar.MONTH, set_m - 1);
        calendar.set(Calendar.DATE, set_d);
        // Resolving the start date first makes the week fields follow it, not today. Setting
        // DAY_OF_WEEK then moves to that weekday inside the week containing the start date,
        // which can land before the start date. The check above then drops that first date, and
        // the next pass 7 days later is kept.
        calendar.getTimeInMillis();
        calendar.set(Calendar.DAY_OF_WEEK, weekId);
        calendar.set(Calendar.HOUR_OF_DAY, set_h);
        calendar.set(Calendar.MINUTE, set_min);
        Calendar end_cal = Calendar.getInstance();
        end_cal.set(end_y, end_m - 1, end_d, set_h, set_min);
        // As in alaram_set, the end is pushed one day later, so an occurrence on the end date
        // itself passes calendar.before(end_cal).
        end_cal.add(Calendar.DATE, 1);

        Date date = calendar.getTime();

        while (calendar.before(end_cal)) {
            // An occurrence is kept only if it is at or after the chosen start and also not
            // already past.
            if (check.getTimeInMillis() <= date.getTime() && Calendar.getInstance().getTimeInMillis() <= date.getTime()) {
                // Each kept occurrence gets its own id from the shared counter, so alarms for
                // different weekdays of one group never share a request code.
                int id = getAlarmId(getApplicationContext());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE MMMM,dd yyyy hh:mm a");
                System.out.println("week days :  " + simpleDateFormat.format(date.getTime()));

                Intent intent = new Intent(Add_Reminders.this, Alaram_Receiver.class);
                intent.setData(Uri.parse("timer:" + id));
                PendingIntent sender = PendingIntent.getBroadcast(Add_Reminders.this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                am.set(AlarmManager.RTC_WAKEUP, date.getTime(), sender);


                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                String liveTime = formatter.format(date.getTime());


                System.out.println(
                        alarm_dbHelper.insertContact
                                (id, sameid, al_title.getText().toString(), al_subject.getText().toString(),
                                        store_date, store_end_date, store_time, week,
                                        "" + MainActivity.addPatient.get(0).getStoreID(), "" + MainActivity.addPatient.get(0).getPatientID(), liveTime, "0"));

            }
            // Steps exactly one week, staying on the same weekday and time of day.
            calendar.add(Calendar.DATE, 7);
            date = calendar.getTime();
        }

    }


    // Returns the stored alarm id and advances the counter for the next call.
    public static int getAlarmId(Context context) {
        // On first use the key is absent, so the first id is 1. apply writes to disk in the
        // background but updates the in-memory value immediately, so back-to-back calls within the
        // loops return increasing ids.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int alarmId = sp.getInt("ALARM", 1);

        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("ALARM", alarmId + 1).apply();
        return alarmId;
    }

    /**
     * Works the same way as getAlarmId but under its own "ALARM_ID" key, so the two counters
     * advance independently. Both start at 1.
     */
    public static int getAlarmSameID(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int alarmId = sp.getInt("ALARM_ID", 1);

        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("ALARM_ID", alarmId + 1).apply();
        return alarmId;
    }

    /**
     * Shows a single-column, non-cyclic wheel of the ten interval labels, starting at "Every Day".
     * These strings must match the cases in alaram_set and the check in onCreate exactly, because
     * repeat_picker's text becomes ReminderType and sets the day step.
     */
    public void PickerView() {
        MyOptionsPickerView singlePicker = new MyOptionsPickerView(this);
        final ArrayList<String> items = new ArrayList<>();


        items.add("Every Day");
        items.add("Every 2 Days");
        items.add("Every 3 Days");
        items.add("Every 4 Days");
        items.add("Every 5 Days");
        items.add("Every 6 Days");
        items.add("Every 7 Days");
        items.add("Every 8 Days");
        items.add("Every 9 Days");
        items.add("Every 10 Days");
        singlePicker.setPicker(items);
        singlePicker.setTitle("");
        singlePicker.setCyclic(false);
        singlePicker.setSelectOptions(0);
        singlePicker.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is the index of the chosen entry in items. The other two indexes are
                // unused for a single column.
                repeat_picker.setText("" + items.get(options1));
            }
        });
        singlePicker.show();

    }

    /**
     * Counts one-day steps from startDate until the result is no longer before endDate. For
     * example, day 1 at 08:00 to day 4 at 08:00 gives 3. It returns 0 when endDate is not after
     * startDate.
     */
    public int dateIterationFunction_length(Date startDate, Date endDate) {
        int count = 0;
        Calendar start = Calendar.getInstance();
        start.setTime(startDate);

        Calendar end = Calendar.getInstance();
        end.setTime(endDate);

        while (start.before(end)) {
            count++;
            start.add(Calendar.DATE, 1);
        }
        return count;
    }

    /**
     * Steps a copy of startDate forward by iteration days until it is no longer before endDate.
     * The result stays in the local Calendar.
     */
    public void dateIterationFunction(Date startDate, Date endDate, int iteration) {

        Calendar start = Calendar.getInstance();
        start.setTime(startDate);
        Calendar end = Calendar.getInstance();
        end.setTime(endDate);

        while (start.before(end)) {
            start.add(Calendar.DATE, iteration);
        }

    }

    /**
     * Keeps the first row for each sameid, in input order, by scanning the kept rows for every
     * input row. An empty input gives an empty list.
     */
    public ArrayList<Alaram_Detail_List> removeDublicute(ArrayList<Alaram_Detail_List> alaram_detail_lists) {

        ArrayList<Alaram_Detail_List> noRepeat = new ArrayList<>();
        for (Alaram_Detail_List al : alaram_detail_lists) {
            boolean isPresent = false;
            for (Alaram_Detail_List nr : noRepeat) {
                if (nr.getSameid() == al.getSameid()) {
                    isPresent = true;
                    break;
                }
            }
            if (!isPresent) {
                noRepeat.add(al);
            }
        }

        return noRepeat;


    }

    /**
     * Cancels every scheduled alarm in group num, then deletes the group's rows. The alarm ids are
     * read from those rows, so cancelling has to come before the delete.
     */
    public void delete_detail(int num) {


        ArrayList<Integer> alarmIds = alarm_dbHelper.getAllSameNotifyID(num);
        for (int i = 0; i < alarmIds.size(); i++) {

            Intent intent = new Intent(getApplicationContext(), Alaram_Receiver.class);
            intent.setData(Uri.parse("timer:" + alarmIds.get(i)));
            // The intent is rebuilt with the same receiver class, "timer:" data and request code
            // used when scheduling, so the PendingIntent matches the one registered and cancel
            // removes it.
            PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), alarmIds.get(i), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(sender);

        }
        System.out.println("yes deleted " + alarm_dbHelper.deleteContact(num));

    }

    /**
     * Sends an interval reminder to the server. On success it replaces any existing local group
     * and schedules the new occurrences through alaram_set under the returned id.
     */
    public void VolleyManualReminderBY_EVERYDAYS(String ID) {
        progressBar.setVisibility(View.VISIBLE);
        SimpleDateFormat s_t = new SimpleDateFormat("HH:mm");
        SimpleDateFormat st_time = new SimpleDateFormat("hh:mm:ss a");
        String medstartDate = "";
        String MedEndDate = "";
        try {
            // Dates are sent as month/day/year without padding, followed by a 12-hour time. For
            // example, set_h 14 and set_min 30 give "02:30:00 PM". If the time fails to parse,
            // both strings stay empty.
            medstartDate = set_m + "/" + set_d + "/" + set_y + " " + st_time.format(s_t.parse(set_h + ":" + set_min));
            MedEndDate = end_m + "/" + end_d + "/" + end_y + " " + st_time.format(s_t.parse(set_h + ":" + set_min));


        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A new request queue is created for each save. The request runs asynchronously, and the
        // listeners run on the main thread.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JSONObject jsonObject = new JSONObject();
        JSONObject j = new JSONObject();
        try {

            if (!ID.equals("")) {
                jsonObject.put("ID", ID);
            }
            jsonObject.put("LoggedInBy", MainActivity.LoggedInBy);
            jsonObject.put("StoreID", MainActivity.addPatient.get(0).getStoreID());
            jsonObject.put("PatientID", MainActivity.addPatient.get(0).getPatientID());
            jsonObject.put("DrugName", al_title.getText().toString().trim());
            jsonObject.put("MedStartDate", medstartDate);
            jsonObject.put("MedEndDate", MedEndDate);
            jsonObject.put("Description", al_subject.getText().toString().trim());
            jsonObject.put("ReminderType", "" + repeat_picker.getText().toString().trim());


            // The server expects the fields wrapped in an "objManualReminder" object.
            j.put("objManualReminder", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "InsertManualReminder", j,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // ReturnID becomes sameid for every row and alarm in the group. A
                            // response without these keys goes to the catch, which hides the
                            // progress view and leaves the screen open with nothing changed
                            // locally.
                            final int alaramID = response.getJSONObject("InsertManualReminderResult").getInt("ReturnID");
                            if (!ID.equals("")) delete_detail(Integer.parseInt(ID));

                            // The repeat label is read again at response time, so a change made
                            // while the request is in flight would be the one scheduled.
                            alaram_set(repeat_picker.getText().toString().trim(), alaramID, set_y, set_m, set_d, set_h, set_min,
                                    end_y, end_m, end_d);
                            progressBar.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }

                    }
                }, new Response.ErrorListener() {
            // On a network or server error, only the progress view is hidden. No local alarms or
            // rows are touched, and the screen stays open.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);

            }
        });


        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Comma-joined abbreviations of the selected days, in order from Sunday to Saturday. For
     * example, Monday and Friday give "Mon,Fri". It is kept as a field so the response listener
     * writes the same string into each row.
     */
    String wee = "";

    public void VolleyManualReminderBY_WEEK(String ID) {
        progressBar.setVisibility(View.VISIBLE);
        // Cleared first so a repeated save does not append to the previous list.
        wee = "";
        for (int i = 0; i < week_array.size(); i++) {
            if (week_array.get(i) == 1) {
                switch (i) {
                    case 0:
                        wee = wee + "Sun,";

                        break;
                    case 1:
                        wee = wee + "Mon,";
                        break;
                    case 2:
                        wee = wee + "Tue,";
                        break;
                    case 3:
                        wee = wee + "Wed,";
                        break;
                    case 4:
                        wee = wee + "Thu,";
                        break;
                    case 5:
                        wee = wee + "Fri,";
                        break;
                    case 6:
                        wee = wee + "Sat,";
                        break;


                }
            }

        }
        // Removes the trailing comma. With no day selected, wee stays empty, the request is still
        // sent with an empty ReminderType, and the response loop schedules nothing.
        if (wee.length() > 0) {
            wee = wee.substring(0, wee.length() - 1);
        }

        SimpleDateFormat s_t = new SimpleDateFormat("HH:mm");
        SimpleDateFormat st_time = new SimpleDateFormat("hh:mm:ss a");
        String medstartDate = "";
        String MedEndDate = "";
        try {
            medstartDate = set_m + "/" + set_d + "/" + set_y + " " + st_time.format(s_t.parse(set_h + ":" + set_min));
            MedEndDate = end_m + "/" + end_d + "/" + end_y + " " + st_time.format(s_t.parse(set_h + ":" + set_min));


        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The request fields and date strings are built the same way as in the interval request.
        // Only ReminderType differs.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JSONObject jsonObject = new JSONObject();
        JSONObject j = new JSONObject();
        try {

            if (!ID.equals("")) {
                jsonObject.put("ID", ID);
            }
            jsonObject.put("LoggedInBy", MainActivity.LoggedInBy);
            jsonObject.put("StoreID", MainActivity.addPatient.get(0).getStoreID());
            jsonObject.put("PatientID", MainActivity.addPatient.get(0).getPatientID());
            jsonObject.put("DrugName", al_title.getText().toString().trim());
            jsonObject.put("MedStartDate", medstartDate);
            jsonObject.put("MedEndDate", MedEndDate);
            jsonObject.put("Description", al_subject.getText().toString().trim());
            jsonObject.put("ReminderType", "" + wee);


            j.put("objManualReminder", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, MainActivity.URLPATH + "InsertManualReminder", j,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int sameid = response.getJSONObject("InsertManualReminderResult").getInt("ReturnID");
                            // As in the interval request, the old group is cancelled and deleted
                            // only after the server has returned a new id.
                            if (!ID.equals("")) delete_detail(Integer.parseInt(ID));


                            // Each selected index is mapped to its Calendar weekday constant:
                            // index 0 to SUNDAY through index 6 to SATURDAY.
                            for (int i = 0; i < week_array.size(); i++) {
                                if (week_array.get(i) == 1) {
                                    switch (i) {
                                        case 0:
                                            setWeek_alarm(sameid, Calendar.SUNDAY, set_y, set_m, set_d, set_h, set_min,
                                                    end_y, end_m, end_d, wee);
                                            break;
                                        case 1:
                                            setWeek_alarm(sameid, Calendar.MONDAY, set_y, set_m, set_d, set_h, set_min,
                                                    end_y, end_m, end_d, wee);
                                            break;
                                        case 2:
                                            setWeek_alarm(sameid, Calendar.TUESDAY, set_y, set_m, set_d, set_h, set_min,
                                                    end_y, end_m, end_d, wee);
                                            break;
                                        case 3:
                                            setWeek_alarm(sameid, Calendar.WEDNESDAY, set_y, set_m, set_d, set_h, set_min,
                                                    end_y, end_m, end_d, wee);
                                            break;
                                        case 4:
                                            setWeek_alarm(sameid, Calendar.THURSDAY, set_y, set_m, set_d, set_h, set_min,
                                                    end_y, end_m, end_d, wee);
                                            break;
                                        case 5:
                                            setWeek_alarm(sameid, Calendar.FRIDAY, set_y, set_m, set_d, set_h, set_min,
                                                    end_y, end_m, end_d, wee);
                                            break;
                                        case 6:
                                            setWeek_alarm(sameid, Calendar.SATURDAY, set_y, set_m, set_d, set_h, set_min,
                                                    end_y, end_m, end_d, wee);
                                            break;


                                    }
                                }

                            }
                            // The weekday path closes the screen here in the listener, after every
                            // selected day has been scheduled.
                            setResult(RESULT_OK);
                            finish();
                            progressBar.setVisibility(View.GONE);


                        } catch (JSONException e) {
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);

            }
        });


        requestQueue.add(jsonObjectRequest);
    }


}
