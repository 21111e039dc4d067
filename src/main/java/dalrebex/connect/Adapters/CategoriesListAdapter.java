/*
 * Builds a checkable list of category strings, where an entry is either plain text or
 * "name:price", and keeps one selection flag per position that callers read back through
 * getSelectedFlags. The constructor seeds the flags by matching the part before the colon against
 * selectedArr. Each getView draws the row from its flag and installs a tap listener that flips the
 * flag and restyles the check image and background. Because the state lives in the adapter rather
 * than in the views, recycled rows still show the right state.
 */
package dalrebex.connect.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalrebex.connect.R;

import java.util.ArrayList;

public class CategoriesListAdapter extends BaseAdapter {

    private ArrayList<String> itemsList = new ArrayList<>();
    private Context context;

    private ArrayList<String> selectedList = new ArrayList<>();

    /**
     * One flag per item, indexed directly by list position and sized from itemsArr when the
     * adapter is built.
     */
    private boolean[] isSelected;

    public CategoriesListAdapter(Context mContext, ArrayList<String> itemsArr, ArrayList<String> selectedArr){
        this.context = mContext;
        this.itemsList = itemsArr;
        this.selectedList = selectedArr;
        isSelected=new boolean[itemsArr.size()];
        // A "name:price" entry whose name is in selectedList starts selected; taps change it after.
        for (int i = 0; i < itemsArr.size(); i++) {
            // For "Swimming:250" the split yields "Swimming", which is looked up in selectedList;
            // an entry without a colon always starts false here, even if its whole text is in
            // selectedList.
            isSelected[i] = itemsArr.get(i).contains(":") && selectedList.contains(itemsArr.get(i).split(":")[0]);
        }
    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.categories_row, null);

            holder = new ViewHolder();
            holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.row_relative_layout);
            holder.checkedTextView = (CheckedTextView) view.findViewById(R.id.row_list_checkedtextview);
            holder.checkedImage = (ImageView) view.findViewById(R.id.row_list_checkbox_image);
            holder.checkedPriceTxt = (TextView) view.findViewById(R.id.price_txt);
            holder.checkedRsTxt = (TextView) view.findViewById(R.id.rs_txt);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // For "Swimming:250", categories is {"Swimming", "250"}: index 0 is the label and index 1
        // the price.
        if (itemsList.get(position).contains(":")) {
            String[] categories = itemsList.get(position).split(":");
            holder.checkedTextView.setText(categories[0]);

            // The row is drawn from its flag.
            holder.checkedTextView.setChecked(isSelected[position]);
            if (isSelected[position]) {
                holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_checked));
                holder.relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            else {
                holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_unchecked));
                holder.relativeLayout.setBackgroundResource(0);
            }

            // A price of "0" clears both the price and the currency label; any other value fills
            // them.
            if(categories[1].equals("0")){
                holder.checkedPriceTxt.setText("");
                holder.checkedRsTxt.setText("");
            }
            else{
                holder.checkedPriceTxt.setText(categories[1]);
                holder.checkedRsTxt.setText("Rs.");
            }

            // Both price views are set to GONE right after being filled, so in this row the price
            // text is not shown.
            holder.checkedPriceTxt.setVisibility(View.GONE);
            holder.checkedRsTxt.setVisibility(View.GONE);

            // A new listener is set on every bind and captures this position and holder, so on a
            // recycled view the latest bind's listener replaces the old one.
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selection flag decides; the row's look follows it.
                    isSelected[position] = !isSelected[position];
                    holder.checkedTextView.setChecked(isSelected[position]);
                    // The check state was just set from the flag, so this branch follows the
                    // flag's new value.
                    if (holder.checkedTextView.isChecked()){
                        holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_checked));
                        holder.relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    else {
                        holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_unchecked));
                        holder.relativeLayout.setBackgroundResource(0);
                    }
                }
            });
        }
        else{
            // Plain entries show the whole string and share the same flag array; the background is
            // reset to no resource on every bind, whatever the flag.
            holder.checkedTextView.setText(itemsList.get(position));
            holder.checkedTextView.setChecked(isSelected[position]);
            holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, isSelected[position] ? R.drawable.categories_checked : R.drawable.categories_unchecked));
            holder.relativeLayout.setBackgroundResource(0);
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isSelected[position]= !isSelected[position];
                    holder.checkedTextView.setChecked(isSelected[position]);
                    if (holder.checkedTextView.isChecked()){
                        holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_checked));
                        holder.relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                    }
                    else {
                        holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_unchecked));
                        holder.relativeLayout.setBackgroundResource(0);
                    }
                }
            });
        }

        return view;
    }

    /**
     * Returns the adapter's own array, so callers see later taps and any writes they make change
     * the adapter's state.
     */
    public boolean[] getSelectedFlags(){
        return isSelected;
    }

    private class ViewHolder {
        CheckedTextView checkedTextView;
        ImageView checkedImage;
        RelativeLayout relativeLayout;
        TextView checkedPriceTxt, checkedRsTxt;
    }
}
