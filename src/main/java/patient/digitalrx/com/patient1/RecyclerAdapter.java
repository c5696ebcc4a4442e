/*
 * Binds OTC item rows and keeps the cart list the hosting screen owns up to date. onBindViewHolder
 * fills a row from items and attaches an add listener for that row's item. The listener calls
 * addToCart, which changes the shared cart list in place and writes the cart's entry count into
 * the TextView the screen passed in. Because this adapter works on the very list the screen holds,
 * the screen sees every cart change without being called back.
 */
package patient.digitalrx.com.patient1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * OTC item rows for By_Otc_Activity and Fav_Item_Activity: image, name, units and price, with an
 * add control that puts the item into the cart list the screen passes in and shows the cart's new
 * count.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ItemViewHolder> {

    Context context;
    ArrayList<OtcReviewDetails> items;
    /**
     * The screen's own list; addToCart adds to it and changes it directly, so the screen and this
     * adapter always share one cart.
     */
    ArrayList<OtcReviewDetails> cart;
    /**
     * Shows cart.size(), the number of distinct items, not the total quantity.
     */
    TextView cartCount;

    public RecyclerAdapter(Context context, ArrayList<OtcReviewDetails> items, ArrayList<OtcReviewDetails> cart, TextView cartCount) {
        this.context = context;
        this.items = items;
        this.cart = cart;
        this.cartCount = cartCount;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.otc_item_list, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final OtcReviewDetails item = items.get(position);

        holder.item_name.setText("" + item.getItemName());
        holder.item_units.setText("" + item.getItemUnits());
        // Two decimals: a price of 3.5 shows as "$3.50".
        holder.item_price.setText("$" + String.format("%.2f", item.getStorePrice()));

        // Decoded as OTC_Review does: Base64 text first, the raw bytes when that fails.
        byte[] b = item.getItemImage();
        // If the Base64 decode throws, b keeps the raw bytes and they are decoded as an image as
        // they are.
        try {
            b = Base64.decode(b, Base64.NO_WRAP);
        } catch (Exception e) {
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the pixel size the bytes give, with no density scaling.
        options.inScaled = false;
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, options);
        // decodeByteArray returns null for bytes that are no image, so the noimages drawable is
        // shown instead.
        if (bitmap != null) {
            holder.product_image.setImageBitmap(bitmap);
        } else {
            holder.product_image.setImageResource(R.drawable.noimages);
        }

        // A recycled holder gets a new listener on each bind, so a tap always adds the item now
        // bound to that row.
        holder.add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart(item);
            }
        });
    }

    /**
     * An item already in the cart (same ItemID) gets one more; any other goes in with quantity 1.
     */
    private void addToCart(OtcReviewDetails item) {
        boolean found = false;
        // Matches on itemID only; two entries with the same ID but other data still count as the
        // same item.
        for (OtcReviewDetails c : cart) {
            if (c.getItemID() == item.getItemID()) {
                c.setOty(c.getOty() + 1);
                found = true;
                break;
            }
        }
        if (!found) {
            // A new object is made so that raising the cart quantity never changes the entry in
            // items; the image array is the same reference, though, not a copy.
            OtcReviewDetails c = new OtcReviewDetails();
            c.setItemID(item.getItemID());
            c.setItemName(item.getItemName());
            c.setItemUPC(item.getItemUPC());
            c.setItemUnits(item.getItemUnits());
            c.setDeptID(item.getDeptID());
            c.setTaxable(item.getTaxable());
            c.setStorePrice(item.getStorePrice());
            c.setItemImage(item.getItemImage());
            c.setOty(1);
            cart.add(c);
        }
        // Counts entries: adding item 7 twice and item 9 once gives cart size 2, with item 7 at
        // oty 2.
        cartCount.setText("" + cart.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView item_name;
        TextView item_units;
        TextView item_price;
        ImageView product_image;
        Button add_cart;

        public ItemViewHolder(View itemView) {
            super(itemView);
            item_name = (TextView) itemView.findViewById(R.id.otc_item_name);
            item_units = (TextView) itemView.findViewById(R.id.otc_item_units);
            item_price = (TextView) itemView.findViewById(R.id.otc_item_price);
            product_image = (ImageView) itemView.findViewById(R.id.otc_item_image);
            add_cart = (Button) itemView.findViewById(R.id.add_cart);
        }
    }
}
