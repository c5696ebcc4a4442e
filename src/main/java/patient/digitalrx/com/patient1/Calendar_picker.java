/*
 * Lets the user pick a date range on a calendar and returns it to the calling activity. onCreate
 * shows today's date in a header, bounds the calendar from five years back to two days ahead, and
 * preselects today and tomorrow in range mode. The apply button reads the first and last selected
 * dates from the picker, sends them back as formatted strings plus separate day and month
 * integers, and then finishes. The back image leaves without setting a result.
 */
package patient.digitalrx.com.patient1;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.DefaultDayViewAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class Calendar_picker extends AppCompatActivity{
    /**
     * Used for the header and for both returned date strings. Its pattern starts with a space, so
     * every value it formats carries a leading space.
     */
    DateFormat df;
    DateFormat day_Format;
    DateFormat month_Format;
    TextView txt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_picker);
        df=new SimpleDateFormat(" MM-dd-yyyy");
        // Two-digit day and month patterns whose output the apply handler parses to int, so a day
        // formatted as "07" becomes 7.
        day_Format=new SimpleDateFormat("dd");
        month_Format=new SimpleDateFormat("MM");
        String date=df.format(Calendar.getInstance().getTime());
        txt=(TextView)findViewById(R.id.cal_txt);
        txt.setText(""+date);
        final CalendarPickerView calendarpicker= (CalendarPickerView)findViewById(R.id.calendar_view);
        // Upper bound passed to init, two days past now; the lower bound below is five years back.
        Calendar maxDate =Calendar.getInstance();
        maxDate.add(Calendar.DAY_OF_MONTH,2);

        Calendar nextyear=Calendar.getInstance();
        nextyear.add(Calendar.YEAR,1);

        Calendar minDate=Calendar.getInstance();
        minDate.add(Calendar.YEAR,-5);

        calendarpicker.setCustomDayView(new DefaultDayViewAdapter());
        Calendar today = Calendar.getInstance();
        // Preselects the current moment and tomorrow, in that order: in range mode an earlier
        // date added second would clear the first.
        ArrayList<Date> dates = new ArrayList<>();
        dates.add(Calendar.getInstance().getTime());
        today.add(Calendar.DAY_OF_MONTH, 1);
        dates.add(today.getTime());
        today.add(Calendar.DAY_OF_MONTH, 1);

        calendarpicker.setDecorators(Collections.<CalendarCellDecorator>emptyList());
        calendarpicker.init(minDate.getTime(), maxDate.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDates(dates);

        Button btn_apply=(Button)findViewById(R.id.cal_apply_btn);
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 and size()-1 are the two ends of the selected range, and with one
                // selected date both ends are that date. At least one date must be selected for
                // get(0) to succeed.
                String first = df.format(calendarpicker.getSelectedDates().get(0));
                String second = df.format(calendarpicker.getSelectedDates().get(calendarpicker.getSelectedDates().size() - 1));
                int day_1=Integer.parseInt(day_Format.format(calendarpicker.getSelectedDates().get(0)));
                int day_2=Integer.parseInt(day_Format.format(calendarpicker.getSelectedDates().get(calendarpicker.getSelectedDates().size()-1)));

                int month_1=Integer.parseInt(month_Format.format(calendarpicker.getSelectedDates().get(0)));
                int month_2=Integer.parseInt(month_Format.format(calendarpicker.getSelectedDates().get(calendarpicker.getSelectedDates().size()-1)));

                // The strings go under first_date and second_date and the ints under s_day, e_day,
                // month_start and month_end. The year is only present inside the strings.
                Intent intent=new Intent();
                intent.putExtra("first_date",first);
                intent.putExtra("second_date",second);
                intent.putExtra("s_day",day_1);
                intent.putExtra("e_day",day_2);
                intent.putExtra("month_start",month_1);
                intent.putExtra("month_end",month_2);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ImageView im_btn=(ImageView)findViewById(R.id.CalendarBack_btn);
        im_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult is called on this path, so the caller receives the default
                // cancelled result.
                onBackPressed();
            }
        });
    }

}
