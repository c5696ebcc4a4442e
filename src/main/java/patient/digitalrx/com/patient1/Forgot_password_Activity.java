package patient.digitalrx.com.patient1;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Forgot password. The service has no reset call, so this screen tells the user to call the
 * pharmacy saved in "store_details" (name and phone), or to choose a pharmacy first when none is
 * saved. The close control finishes it.
 */
public class Forgot_password_Activity extends AppCompatActivity implements View.OnClickListener {
    ImageView close;
    TextView message, store_name, phone;
    SharedPreferences store_shared;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_activity);
        store_shared = getApplicationContext().getSharedPreferences("store_details", MODE_PRIVATE);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        message = (TextView) findViewById(R.id.message);
        store_name = (TextView) findViewById(R.id.store_name);
        phone = (TextView) findViewById(R.id.phone);

        if (store_shared.getString("store_id", "").equals("")) {
            message.setText("Please Select your Pharmacy, through Choose Pharmacy Option, then call it to reset your password.");
            store_name.setVisibility(View.GONE);
            phone.setVisibility(View.GONE);
        } else {
            message.setText("To reset your password, please call your pharmacy.");
            store_name.setText("" + store_shared.getString("store_name", ""));
            phone.setText("" + store_shared.getString("phone", ""));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            finish();
        }
    }
}
