package patient.digitalrx.com.patient1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The refill cart. It lists MyRefill_Activity.addRefill_detailses, takes the delivery method and
 * comments, and goes on to Review with them as the "method" and "comments" extras.
 * Find_Prescription opens it with the prescription it found as the "fdg" extra, which joins the
 * cart unless a prescription with the same RxID is already in it.
 */
public class Myrefill_GotoCart extends AppCompatActivity {

    RecyclerView cart_list;
    Cart_Adapter cart_adapter;
    CheckBox checkBox_pickup, checkBox_mail;
    EditText comments;
    Button continue_review;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myrefill_gotocart);
        Toolbar tool = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        // Only Find_Prescription sends "fdg"; coming from MyRefill_Activity the cart is the list
        // as it stands.
        AddRefill_Details found = (AddRefill_Details) getIntent().getSerializableExtra("fdg");
        if (found != null) {
            boolean inCart = false;
            for (int i = 0; i < MyRefill_Activity.addRefill_detailses.size(); i++) {
                if (MyRefill_Activity.addRefill_detailses.get(i).getRxid() == found.getRxid()) {
                    inCart = true;
                }
            }
            if (!inCart) {
                MyRefill_Activity.addRefill_detailses.add(found);
            }
        }

        cart_list = (RecyclerView) findViewById(R.id.cart_list);
        cart_list.setHasFixedSize(false);
        cart_list.setLayoutManager(new LinearLayoutManager(this));
        cart_list.setNestedScrollingEnabled(false);
        cart_adapter = new Cart_Adapter(getApplicationContext(), MyRefill_Activity.addRefill_detailses);
        cart_list.setAdapter(cart_adapter);

        comments = (EditText) findViewById(R.id.comment);
        checkBox_pickup = (CheckBox) findViewById(R.id.checkBox_pickup);
        checkBox_mail = (CheckBox) findViewById(R.id.checkBox_mail);

        // Checking one box unchecks the other, but unchecking does nothing, so both boxes can end
        // up unchecked.
        checkBox_pickup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    checkBox_mail.setChecked(false);
            }
        });
        checkBox_mail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    checkBox_pickup.setChecked(false);
            }
        });

        continue_review = (Button) findViewById(R.id.continue_review);
        continue_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays empty when neither box is checked.
                String delivery_type = "";
                if (checkBox_mail.isChecked()) {
                    delivery_type = "Mail";
                }
                if (checkBox_pickup.isChecked()) {
                    delivery_type = "Pickup";
                }
                startActivity(new Intent(Myrefill_GotoCart.this, Review.class)
                        .putExtra("method", delivery_type)
                        .putExtra("comments", comments.getText().toString().trim()));
            }
        });
    }

    /**
     * Review deletes rows from the same list, so the cart is redrawn on coming back to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cart_adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row per prescription in the cart; it keeps the list itself, not a copy.
     */
    public class Cart_Adapter extends RecyclerView.Adapter<Cart_Adapter.CartViewHolder> {
        Context context;
        ArrayList<AddRefill_Details> refill;

        public Cart_Adapter(Context applicationContext, ArrayList<AddRefill_Details> addrefill) {
            context = applicationContext;
            refill = addrefill;
        }

        @Override
        public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cus_myrefill_gotocart, parent, false);
            return new CartViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CartViewHolder holder, int position) {
            holder.txtdrug_name.setText("" + refill.get(position).getDrugName());
            holder.txtrxnumber.setText("" + refill.get(position).getRxnumber());
            holder.txtdoctor_name.setText("" + refill.get(position).getDoctorName());
            holder.txtquantity.setText("" + refill.get(position).getQuantity());
        }

        @Override
        public int getItemCount() {
            return refill.size();
        }

        public class CartViewHolder extends RecyclerView.ViewHolder {
            TextView txtdrug_name, txtrxnumber, txtdoctor_name, txtquantity;

            public CartViewHolder(View itemView) {
                super(itemView);
                txtdrug_name = (TextView) itemView.findViewById(R.id.drug);
                txtrxnumber = (TextView) itemView.findViewById(R.id.rxnumber);
                txtdoctor_name = (TextView) itemView.findViewById(R.id.doctor_name);
                txtquantity = (TextView) itemView.findViewById(R.id.quantity);
            }
        }
    }
}
