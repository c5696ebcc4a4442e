package patient.digitalrx.com.patient1;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * The patient's appointments: the upcoming list (Pendind_Appoinment_Fragment, which reloads each
 * time it resumes), a control to request a new one (Create_Appointment) and one to see the past
 * ones (Appointment_Past_Activity).
 */
public class Appointment_Activity extends AppCompatActivity implements View.OnClickListener {
    TextView create_appointment, past_appointment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        create_appointment = (TextView) findViewById(R.id.create_appointment);
        past_appointment = (TextView) findViewById(R.id.past_appointment);
        create_appointment.setOnClickListener(this);
        past_appointment.setOnClickListener(this);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.appointment_frame, new Pendind_Appoinment_Fragment())
                .commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.create_appointment) {
            startActivity(new Intent(Appointment_Activity.this, Create_Appointment.class));
        }
        if (v.getId() == R.id.past_appointment) {
            startActivity(new Intent(Appointment_Activity.this, Appointment_Past_Activity.class));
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
