/*
 * Shows an order confirmation with today's date, the pharmacy and contact details of the first
 * entry in MainActivity.addPatient, and a list of refill items. The inner Refill_Adapter draws
 * that list from MyRefill_Activity.addRefill_detailses, one cus_addrefill_confirmation row per
 * item. Back is disabled, so the return button is the way out. It brings Menu_Activity forward
 * with FLAG_ACTIVITY_CLEAR_TOP and "notify" set to "no".
 */
package patient.digitalrx.com.patient1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Confirmation extends AppCompatActivity {
    TextView orderDate,pharmacy_name,pharmacy_phoneNumber,contact_phone,contact_mail;
    TextView pharmacy_street,pharmacy_address;
    private Paint p = new Paint();
    private Paint paint =new Paint();
    private View view ;
    RecyclerView cart_refill;
    Button return_to_menu;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmation);
        // "MMM d, yyyy" gives an abbreviated month name, an unpadded day and a four-digit year, so
        // day 5 prints as "5", not "05".
        SimpleDateFormat last_C=new SimpleDateFormat("MMM d, yyyy");
        Calendar calToday= Calendar.getInstance();

        TextView orderdate=(TextView)findViewById(R.id.orderDate);
        orderdate.setText(""+last_C.format(calToday.getTime()));

        pharmacy_name=(TextView)findViewById(R.id.pharmacy_name);
        pharmacy_phoneNumber=(TextView)findViewById(R.id.phonenumber);
        pharmacy_street=(TextView)findViewById(R.id.street);
        pharmacy_address=(TextView)findViewById(R.id.address);
        contact_phone=(TextView)findViewById(R.id.contact_phone);
        contact_mail=(TextView)findViewById(R.id.contact_mail);
        // Every field reads index 0, so addPatient must hold at least one entry before this screen
        // opens. The "" + prefix turns a null value into the text "null" instead of throwing.
        pharmacy_name.setText(""+MainActivity.addPatient.get(0).getPharmacyName());
        pharmacy_phoneNumber.setText(""+MainActivity.addPatient.get(0).getPharmacyPhone());
        pharmacy_street.setText(""+MainActivity.addPatient.get(0).getPharmacyStreet());
        pharmacy_address.setText(MainActivity.addPatient.get(0).getPharmacyCity()+", "+MainActivity.addPatient.get(0).getPharmacyState()+" - "+MainActivity.addPatient.get(0).getPharmacyZip());
        contact_mail.setText(""+MainActivity.addPatient.get(0).getEmailAddress());
        contact_phone.setText(""+MainActivity.addPatient.get(0).getPhone());
        ArrayList<AddRefill_Details> addRefill_details=new ArrayList<>();
        ArrayList<AddRefill_Details> reCard;

            // The sender must put an ArrayList of AddRefill_Details under "fdg", because the size
            // printout below dereferences reCard.
            reCard =(ArrayList<AddRefill_Details>)getIntent().getSerializableExtra("fdg");

        cart_refill=(RecyclerView)findViewById(R.id.review_order);
        cart_refill.setHasFixedSize(false);
        cart_refill.setLayoutManager(new LinearLayoutManager(this));
        // The adapter stores a reference to the static list, not a copy, so each row shows the
        // list's contents at the time it is bound.
        Refill_Adapter refill_adapter=new Refill_Adapter(getApplicationContext(),MyRefill_Activity.addRefill_detailses);
        cart_refill.setAdapter(refill_adapter);
        cart_refill.setNestedScrollingEnabled(false);

        System.out.println("size "+reCard.size());
        return_to_menu=(Button)findViewById(R.id.return_to_menu);
        return_to_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP closes the activities above an existing Menu_Activity in the task,
                // this one included. If none exists, a new Menu_Activity is started.
                startActivity(new Intent(Confirmation.this,Menu_Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("notify", "no"));
            }
        });
    }

    /**
     * Left empty so the back key does nothing and the screen can be left only through
     * return_to_menu.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Binds each AddRefill_Details entry to a row showing the patient, doctor, drug, quantity and
     * Rx number.
     */
    public class Refill_Adapter extends RecyclerView.Adapter<Refill_Adapter.RefillViewHolder> {
        Context context;
        ArrayList<AddRefill_Details> refill;
        public Refill_Adapter(Context applicationContext, ArrayList<AddRefill_Details> addrefill) {
            context=applicationContext;
            refill=addrefill;
        }


        @Override
        public RefillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.cus_addrefill_confirmation,parent,false);
            RefillViewHolder viewHolder = new RefillViewHolder(view);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RefillViewHolder holder, int position) {
            // The "" + prefix makes every value a string, since setText given a bare int would
            // treat it as a resource id. A null getter result shows as "null".
            holder.txtpatient_name.setText(""+refill.get(position).getPatientName());
            holder.txtdoctor_name.setText(""+refill.get(position).getDoctorName());
            holder.txtdrug_name.setText(""+refill.get(position).getDrugName());
            holder.txtquantity.setText(""+refill.get(position).getQuantity());
            holder.txtrxnumber.setText(""+refill.get(position).getRxnumber());

        }


        @Override
        public int getItemCount() {
            // The row count follows the current size of the list held by the adapter.
            return refill.size();
        }



        public class RefillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            TextView txtdoctor_name,txtpatient_name,txtquantity,txtdrug_name,txtrxnumber;

            public RefillViewHolder(View itemView) {
                super(itemView);
                txtpatient_name=(TextView)itemView.findViewById(R.id.patient_name);
                txtdoctor_name=(TextView)itemView.findViewById(R.id.doctor_name);
                txtdrug_name=(TextView)itemView.findViewById(R.id.drug);
                txtquantity=(TextView)itemView.findViewById(R.id.quantity);
                txtrxnumber=(TextView)itemView.findViewById(R.id.rxnumber);
            }

            @Override
            public void onClick(View v) {

            }
        }
    }
}
