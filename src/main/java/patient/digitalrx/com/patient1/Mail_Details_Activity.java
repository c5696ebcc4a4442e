package patient.digitalrx.com.patient1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows one message from its extras: "type" ("Inbox" or "Sent"), "sub", "date" (the raw server
 * date) and "msg".
 */
public class Mail_Details_Activity extends AppCompatActivity {
    TextView type, subject, date, message;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        type = (TextView) findViewById(R.id.type);
        subject = (TextView) findViewById(R.id.subject);
        date = (TextView) findViewById(R.id.date);
        message = (TextView) findViewById(R.id.message);

        type.setText("" + getIntent().getStringExtra("type"));
        subject.setText("" + getIntent().getStringExtra("sub"));
        message.setText("" + getIntent().getStringExtra("msg"));

        String sDate5 = getIntent().getStringExtra("date");
        date.setText("" + sDate5);
        // The server date is MM-dd-yyyy HH:mm:ss on a 24-hour clock followed by an AM/PM marker;
        // the marker is left unparsed, as it would override the 24-hour hour.
        SimpleDateFormat formatter5 = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy hh:mm a");
        try {
            Date date5 = formatter5.parse(sDate5);
            date.setText("" + formatter.format(date5));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
