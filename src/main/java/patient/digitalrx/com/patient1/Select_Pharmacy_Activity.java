/*
 * Shows the search results as a list in which each row is one pharmacy. The adapter reads the
 * static search_pharmacy_detailses list of Choose_Pharmacy_Activity directly, so that list must
 * already be filled before this screen opens. A row tap goes through the holder's onClick to
 * selectPharmacy, which writes seven preference keys, sets RESULT_OK and closes the screen.
 * Pressing back or the toolbar arrow closes it without a result, so the calling screen stays open.
 */
package patient.digitalrx.com.patient1;

import android.app.Activity;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import java.util.List;

/**
 * Lists the pharmacies found by Choose_Pharmacy_Activity's search. Tapping one saves it to the
 * "store_details" preferences under the keys MainActivity reads and finishes with RESULT_OK, so
 * the search screen closes too (request code 99).
 */
public class Select_Pharmacy_Activity extends AppCompatActivity {
    RecyclerView pharmacy_list;
    /**
     * Opened from the application context in onCreate; selectPharmacy needs it, so rows must not
     * be tapped before onCreate has run.
     */
    SharedPreferences store_shared;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_pharmacy_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        store_shared = getApplicationContext().getSharedPreferences("store_details", MODE_PRIVATE);

        pharmacy_list = (RecyclerView) findViewById(R.id.pharmacy_list);
        pharmacy_list.setLayoutManager(new LinearLayoutManager(this));
        // Passes the static list by reference: no copy is made, so a change to that list later
        // shows up here only after a refresh.
        pharmacy_list.setAdapter(new Pharmacy_Adapter(Choose_Pharmacy_Activity.search_pharmacy_detailses));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closing this way sets no result, so the caller sees RESULT_CANCELED.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Saves the chosen pharmacy where MainActivity reads it and closes with RESULT_OK. */
    void selectPharmacy(Search_Pharmacy_Details pharmacy) {
        // A chosen pharmacy overwrites all seven keys, so no value from a previous choice is left
        // behind.
        SharedPreferences.Editor editor = store_shared.edit();
        editor.putString("store_id", pharmacy.getStoreID());
        editor.putString("store_name", pharmacy.getStore_name());
        editor.putString("phone", pharmacy.getPhone());
        // The street goes under "address", not "street"; readers of the file must use these exact
        // key names.
        editor.putString("address", pharmacy.getStreet());
        editor.putString("city", pharmacy.getCity());
        editor.putString("state", pharmacy.getState());
        editor.putString("zip", pharmacy.getZip());
        // commit writes synchronously, so the values are on disk before the result goes back and
        // the screens close.
        editor.commit();
        setResult(Activity.RESULT_OK);
        finish();
    }

    public class Pharmacy_Adapter extends RecyclerView.Adapter<Pharmacy_Adapter.PharmacyViewHolder> {
        List<Search_Pharmacy_Details> pharmacies;

        public Pharmacy_Adapter(List<Search_Pharmacy_Details> pharmacies) {
            this.pharmacies = pharmacies;
        }

        @Override
        public PharmacyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_pharmacy_list_item, parent, false);
            return new PharmacyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PharmacyViewHolder holder, int position) {
            Search_Pharmacy_Details pharmacy = pharmacies.get(position);
            holder.store_name.setText("" + pharmacy.getStore_name());
            holder.street.setText("" + pharmacy.getStreet());
            // Joins three fields into one line, e.g. "Dallas, TX - 75201"; a field that was never
            // set appears as the text "null".
            holder.city.setText(pharmacy.getCity() + ", " + pharmacy.getState() + " - " + pharmacy.getZip());
            holder.phone.setText("" + pharmacy.getPhone());
        }

        @Override
        public int getItemCount() {
            return pharmacies.size();
        }

        public class PharmacyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView store_name, street, city, phone;

            public PharmacyViewHolder(View itemView) {
                super(itemView);
                store_name = (TextView) itemView.findViewById(R.id.store_name);
                street = (TextView) itemView.findViewById(R.id.street);
                city = (TextView) itemView.findViewById(R.id.city);
                phone = (TextView) itemView.findViewById(R.id.phone);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than kept from binding, so it stays
                // right after items move.
                int position = getAdapterPosition();
                // NO_POSITION comes back while the row is being removed or laid out; the tap is
                // then ignored instead of indexing the list with -1.
                if (position != RecyclerView.NO_POSITION) {
                    selectPharmacy(pharmacies.get(position));
                }
            }
        }
    }
}
