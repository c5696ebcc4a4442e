/*
 * Confirmation screen that shows the amount passed in the launching intent's "fdg" double extra.
 * Its done button closes this screen and opens By_Otc_Activity.
 */
package patient.digitalrx.com.patient1;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Orded_placed extends AppCompatActivity {

    Button done;
    TextView order;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_placed);

        done=(Button)findViewById(R.id.done);
        order=(TextView)findViewById(R.id.order);
        // A missing "fdg" extra shows $0.0, and the double is joined unformatted, so 12.5 shows as
        // $12.5, not $12.50.
        order.setText("$"+getIntent().getDoubleExtra("fdg",0.00));

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                startActivity(new Intent(Orded_placed.this,By_Otc_Activity.class));

            }
        });

    }

}
