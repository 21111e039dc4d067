/*
 * Lists time slot strings and lets the user highlight one, storing its text in
 * ServiceSelectActivity.selectedTime. When the given list is empty, a single space entry is added
 * to it, which getView turns into a lone "no slots" row. Each bound row registers its text and
 * image views in two parallel lists, and the row and both views take the position as their id. A
 * click walks those lists, highlights the views whose id matches the clicked row and clears the
 * rest. selectedId restores the highlight when a row is built again.
 */
package dalrebex.connect.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dalrebex.connect.Activities.ServiceSelectActivity;
import dalrebex.connect.R;

import java.util.ArrayList;

public class TimeSlotListAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> timeSlotsArr;
    /**
     * Each adapter's own inflater, from its own activity.
     */
    private LayoutInflater inflater = null;

    ArrayList<TextView> timeSlotsTxtArr = new ArrayList<>();
    ArrayList<ImageView> timeSlotsImgArr = new ArrayList<>();
    int selectedId = -1;

    public TimeSlotListAdapter(ServiceSelectActivity serviceSelectActivity, ArrayList<String> arr) {
        context = serviceSelectActivity;
        timeSlotsArr = arr;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        Log.e("TimeSlotListAdapter timeSlotsArr.size()", "" + timeSlotsArr.size());
        if (timeSlotsArr.size() == 0) {
            // This also changes the caller's list, since timeSlotsArr is the same object that was
            // passed in.
            timeSlotsArr.add(" ");//no slot available
        }
    }

    @Override
    public int getCount() {
        return timeSlotsArr.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the slot text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tv;
        ImageView iv;
        TextView noSlotsTxt;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;

        // A new row is inflated on every call and convertView is never used, so no state carries
        // over from a recycled row.
        rowView = inflater.inflate(R.layout.time_slot_row, null);
        rowView.setId(position);

        holder.tv = (TextView) rowView.findViewById(R.id.time_slot_txt);
        holder.iv = (ImageView) rowView.findViewById(R.id.row_list_checkbox_image);
        holder.noSlotsTxt = (TextView) rowView.findViewById(R.id.no_slots_txt);

        Log.e("timeSlotsArr.size()", "" + timeSlotsArr.size());
        // The placeholder row leaves its views out of the lists, so clicking it changes nothing.
        if (timeSlotsArr.size() == 1 && timeSlotsArr.get(position).equalsIgnoreCase(" ")) {

            holder.noSlotsTxt.setVisibility(View.VISIBLE);
        } else {

            holder.tv.setId(position);
            holder.iv.setId(position);
            // Views from earlier binds stay in these lists, so several entries can share an id,
            // and the click loop colours each of them alike.
            timeSlotsTxtArr.add(holder.tv);
            timeSlotsImgArr.add(holder.iv);

            holder.tv.setText(timeSlotsArr.get(position));
        }
        if (position == selectedId) {
            holder.tv.setTextColor(Color.parseColor("#00909b"));
            holder.iv.setImageResource(R.drawable.categories_unchecked);
        }

        rowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Matches by id: the row and its views were both given the position as their id,
                // so this finds the views of the clicked row.
                for (int i = 0; i < timeSlotsTxtArr.size(); i++) {
                    if (timeSlotsTxtArr.get(i).getId() == v.getId()) {
                        selectedId = v.getId();
                        ServiceSelectActivity.selectedTime = timeSlotsArr.get(position);
                        timeSlotsTxtArr.get(i).setTextColor(Color.parseColor("#00909b"));
                        timeSlotsImgArr.get(i).setImageResource(R.drawable.categories_unchecked);
                    } else {
                        timeSlotsTxtArr.get(i).setTextColor(Color.parseColor("#000000"));
                        timeSlotsImgArr.get(i).setImageResource(0);

                    }
                }
            }
        });
        return rowView;
    }

}
