/*
 * Fills the navigation drawer list. Each row shows a label, a left icon from the matching icon
 * entry and a right arrow; the "Sign Out" row gets no icons. A tap anywhere on a row goes through
 * the view holder to the one ItemClickListener set by setItemClickListener, along with the row's
 * adapter position.
 */
package patient.digitalrx.com.patient1;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter for the navigation drawer rows. labels holds the row texts and imIcon the matching icon
 * resources, index for index.
 */
public class DrawerRecycleAdapter extends RecyclerView.Adapter<DrawerRecycleAdapter.MilkViewHolder>{
    Context context;
    String[]labels;
    int[]imIcon;
    /**
     * Must be set through setItemClickListener before the first tap, as the holder calls it
     * without a check.
     */
    ItemClickListener onItemClickListener;


    public DrawerRecycleAdapter(Context context, String[] labels, int[]imIcon) {

        this.context = context;
        this.labels = labels;
        this.imIcon = imIcon;
    }
    public class MilkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView list;
        ImageView left_icon, right_icon;


        public MilkViewHolder(View itemView) {
            super(itemView);
            list = (TextView)itemView.findViewById(R.id.list);
            left_icon = (ImageView)itemView.findViewById(R.id.nav_icon);
            right_icon = (ImageView)itemView.findViewById(R.id.nav_icon_right);
            // The whole row is the click target, not just its text or icons.
            itemView.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position, which can differ from the one
            // it was bound at if the data changed since, and is -1 while no position is known.
            onItemClickListener.onClick(v, getAdapterPosition());
        }
    }
        /**
         * Receives the tapped row view and its position; the position indexes labels and imIcon.
         */
        public interface ItemClickListener{
            void onClick(View v, int position);

        }
        @Override
        public MilkViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cus_list_nav,parent, false);
            return new MilkViewHolder(view);
        }
        @Override
        public void onBindViewHolder(MilkViewHolder holder, final int position){

            // Labels are compared trimmed, so a padded "Sign Out " still matches. Both icons are
            // cleared rather than left alone, so a recycled view does not keep another row's
            // icons.
            if(!labels[position].trim().equals("Sign Out"))
            {
                holder.left_icon.setImageResource(imIcon[position]);
                holder.right_icon.setImageResource(R.drawable.navback);
            }
            else
            {
                holder.left_icon.setImageDrawable(null);
                holder.right_icon.setImageDrawable(null);
            }
            holder.list.setText(labels[position]);
            // "Contact Us", "Terms & Conditions" and "Privacy Policy" share this darker
            // background; every other row is reset to none, as a recycled view may carry it.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            if(labels[position].trim().equals("Contact Us")){
                holder.itemView.setBackgroundColor(Color.parseColor("#273d49"));
            }
            if(labels[position].trim().equals("Terms & Conditions")){
                holder.itemView.setBackgroundColor(Color.parseColor("#273d49"));
            }
            if(labels[position].trim().equals("Privacy Policy")){
                holder.itemView.setBackgroundColor(Color.parseColor("#273d49"));
            }

        }

    @Override
    public int getItemCount(){
        // Row count follows labels alone, so imIcon must not be shorter at any icon row.
        return labels.length;
    }
    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setItemClickListener(ItemClickListener onitemClick){
        this.onItemClickListener = onitemClick;
    }
}
