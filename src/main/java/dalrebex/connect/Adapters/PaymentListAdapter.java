package dalrebex.connect.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;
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

/**
 * Single-choice list of plain strings; clicking a row checks it and unchecks every other row.
 */
public class PaymentListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> counteryList = new ArrayList<>();
    private ArrayList<String> selectedList = new ArrayList<>();
    /**
     * These lists hold one view per inflated row, in inflation order, and are indexed by list
     * position in the click handler, so they only match positions while every row has its own view
     * and none is recycled.
     */
    private ArrayList<ImageView> checkedImagesArr = new ArrayList<>();
    private ArrayList<RelativeLayout> relativeLayoutsArr = new ArrayList<>();
    private ArrayList<CheckedTextView> checkedTextViewsArr = new ArrayList<>();
    private boolean[] isSelected;

    public PaymentListAdapter(Context context, final ArrayList<String> countryList,
                              final ArrayList<String> selectedList) {

        this.context = context;
        this.counteryList = countryList;
        this.selectedList = selectedList;

        this.isSelected = new boolean[countryList.size()];
    }

    @Override
    public int getCount() {
        return counteryList.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    // inflates a categories row and binds its text and checked state
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {

            LayoutInflater vi = LayoutInflater.from(context);
            convertView = vi.inflate(R.layout.categories_row, null);

            holder = new ViewHolder();
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.row_relative_layout);
            // Views are added only when a row is first inflated, so there are at most as many
            // entries as inflated rows.
            relativeLayoutsArr.add(holder.relativeLayout);
            holder.checkedTextView = (CheckedTextView) convertView.findViewById(R.id.row_list_checkedtextview);
            checkedTextViewsArr.add(holder.checkedTextView);
            holder.checkedImage = (ImageView) convertView.findViewById(R.id.row_list_checkbox_image);
            checkedImagesArr.add(holder.checkedImage);
            holder.checkedPriceTxt = (TextView) convertView.findViewById(R.id.price_txt);
            holder.checkedPriceTxt.setVisibility(View.INVISIBLE);
            holder.checkedRsTxt = (TextView) convertView.findViewById(R.id.rs_txt);
            holder.checkedRsTxt.setVisibility(View.INVISIBLE);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        final String currentListData = (String) counteryList.get(position);

        holder.checkedTextView.setText(currentListData);

        // A non-empty selectedList sets the starting choice by matching the row text.
        if (selectedList.size() != 0) {

            if (selectedList.contains(currentListData)) {

                isSelected[position] = true;
                holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_checked));
                holder.relativeLayout.setBackgroundColor(Color.TRANSPARENT);
            } else {
                isSelected[position] = false;
                holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_unchecked));
                // This passes a color value as a resource id; TRANSPARENT is 0, which removes the
                // background.
                holder.relativeLayout.setBackgroundResource(Color.TRANSPARENT);
            }

        } else {

            holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_unchecked));
            holder.relativeLayout.setBackgroundResource(Color.TRANSPARENT);
        }

        // The price and currency labels are always hidden for payment rows.
        holder.checkedPriceTxt.setVisibility(View.GONE);
        holder.checkedRsTxt.setVisibility(View.GONE);

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.e("position", position + "");

                // Walks every position, so checkedTextViewsArr.get(i) throws when fewer rows were
                // inflated than the list has.
                for (int i = 0; i < counteryList.size(); i++) {

                    if (i == position) {


                        holder.checkedTextView.setChecked(true);

                        isSelected[i] = true;

                        holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_checked));

                    } else {

                        isSelected[i] = false;
                        checkedTextViewsArr.get(i).setChecked(false);
                        checkedImagesArr.get(i).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_unchecked));
                    }
                }
            }
        });

        return convertView;
    }


    private class ViewHolder {

        RelativeLayout relativeLayout;
        CheckedTextView checkedTextView;
        TextView checkedPriceTxt, checkedRsTxt;
        ImageView checkedImage;
    }

    /**
     * Returns the live array, so a caller sees later clicks and can change the flags.
     */
    public boolean[] getSelectedFlags() {

        return isSelected;
    }
}
