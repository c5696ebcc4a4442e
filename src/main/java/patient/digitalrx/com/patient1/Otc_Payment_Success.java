/*
 * Confirmation screen that shows the paid total from the price extra. When done is tapped, it
 * clears the cart named by the class extra and returns OK to the screen that opened it.
 */
package patient.digitalrx.com.patient1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Otc_Payment_Success extends AppCompatActivity implements View.OnClickListener {
    TextView price;
    Button done;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otc_payment_success);

        price = (TextView) findViewById(R.id.price);
        done = (Button) findViewById(R.id.done_btn);

        // From the invoice screen the price extra is already two-decimal text, so only the dollar
        // sign is added.
        price.setText("$" + getIntent().getStringExtra("price"));
        done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.done_btn) {

            // "fav" clears the favourites cart; any other value, such as "otc" from the invoice
            // screen, clears By_Otc_Activity's cart.
            if (getIntent().getStringExtra("class").equals("fav")) {
                Fav_Item_Activity.Dummy_otcDetails_list.clear();
            } else {
                By_Otc_Activity.Dummy_otcDetails_list.clear();
            }
            setResult(RESULT_OK);
            finish();
        }

    }

    // Back is disabled on this screen; the user must confirm with the done button.
    @Override
    public void onBackPressed() {
    }

}
