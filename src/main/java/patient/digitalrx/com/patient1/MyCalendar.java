/*
 * Shows a vertical list of three grids of numbered, clickable cells. onCreate measures the screen
 * height before attaching the adapter, and each cell is one sixth of that height. AdapCal turns
 * each entry of its count array into one list row holding a GridView, and GridAdap fills that grid
 * with TextViews that highlight when tapped.
 */
package patient.digitalrx.com.patient1;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

public class MyCalendar extends AppCompatActivity {
    /**
     * Screen height in pixels, set in onCreate before the adapter is attached so getView can size
     * cells from it; e.g. a 1920 px screen gives 320 px cells.
     */
    int height;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycalendar);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.calre);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        DisplayMetrics dis= new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dis);
        height = dis.heightPixels;
        System.out.println("jjjjjjjjjjjjjjjjjj"+height/6);
        // Three entries make three rows, and each value is passed to that row's GridAdap.
        recyclerView.setAdapter(new AdapCal(new int[]{30, 30, 30}));

    }

    private class AdapCal extends RecyclerView.Adapter<CalHolder> {
        int count[];

        public AdapCal(int[] count) {
            this.count = count;
        }

        @Override
        public CalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cus_mycal, parent, false);
            return new CalHolder(view);
        }

        @Override
        public void onBindViewHolder(CalHolder holder, int position) {
            // A new grid adapter is built on each bind, so a recycled row rebuilds its cells from
            // scratch.
            holder.grid.setAdapter(new GridAdap(count[position]));
        }

        @Override
        public int getItemCount() {
            return count.length;
        }

        private class GridAdap extends BaseAdapter
        {
            int cout;
            public GridAdap(int count)
            {
            }

            @Override
            public int getCount() {
                // Every grid reports 30 cells, whatever value was passed to the constructor, so
                // each grid shows positions 0 to 29.
                return 30;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                final TextView date;
                // A new TextView is built on every call and convertView is not reused, so a click
                // highlight is not kept when the grid asks for that position again.
                date= new TextView(getApplicationContext());
                date.setText(""+position);
                date.setHeight(height/6);
                date.setGravity(Gravity.CENTER);

                date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this cell is colored, and a toast shows its zero-based position;
                        // cells highlighted earlier keep their color.
                        date.setBackgroundColor(Color.BLUE);
                        date.setTextColor(Color.WHITE);
                        Toast.makeText(MyCalendar.this, ""+position, Toast.LENGTH_SHORT).show();
                    }
                });
                return date;
            }
        }
    }

    private class CalHolder extends RecyclerView.ViewHolder {
        GridView grid;

        public CalHolder(View itemView) {
            super(itemView);
            grid = (GridView) itemView.findViewById(R.id.grid);

        }
    }
}
