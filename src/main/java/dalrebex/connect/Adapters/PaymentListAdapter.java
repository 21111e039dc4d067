/*
 * Shows a single-choice list of payment option strings, each row with a check image. The
 * constructor seeds isSelected from the caller's selectedList. getView draws each row from the
 * flag of its position and records that position in the row's holder. A tap clears every flag but
 * the tapped one and redraws all inflated rows through holdersArr. Callers read the choice through
 * getSelectedFlags.
 */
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

public class PaymentListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> itemsList = new ArrayList<>();
    private ArrayList<String> selectedList = new ArrayList<>();
    /**
     * One holder per inflated row, each with the position it shows now, so a click redraws every
     * row from the flag of its own position, recycled or not.
     */
    private ArrayList<ViewHolder> holdersArr = new ArrayList<>();
    /**
     * One flag per item in itemsList. After any tap exactly one flag is true.
     */
    private boolean[] isSelected;

    public PaymentListAdapter(Context context, final ArrayList<String> itemsList,
                              final ArrayList<String> selectedList) {

        this.context = context;
        this.itemsList = itemsList;
        this.selectedList = selectedList;

        // Several items can start selected. For example, items [Cash, Card] with selected [Card]
        // give flags [false, true].
        this.isSelected = new boolean[itemsList.size()];
        for (int i = 0; i < itemsList.size(); i++) {
            isSelected[i] = selectedList.contains(itemsList.get(i));
        }
    }

    @Override
    public int getCount() {
        return itemsList.size();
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
            // Holders are added only when a row is first inflated, so there are as many entries
            // as inflated rows.
            holdersArr.add(holder);
            holder.checkedTextView = (CheckedTextView) convertView.findViewById(R.id.row_list_checkedtextview);
            holder.checkedImage = (ImageView) convertView.findViewById(R.id.row_list_checkbox_image);
            holder.checkedPriceTxt = (TextView) convertView.findViewById(R.id.price_txt);
            holder.checkedPriceTxt.setVisibility(View.INVISIBLE);
            holder.checkedRsTxt = (TextView) convertView.findViewById(R.id.rs_txt);
            holder.checkedRsTxt.setVisibility(View.INVISIBLE);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        final String currentListData = itemsList.get(position);

        holder.checkedTextView.setText(currentListData);
        // Set on every bind, so a recycled holder in holdersArr points at the position it now
        // shows. The click loop reads that position.
        holder.position = position;

        // The row is drawn from its flag.
        holder.checkedTextView.setChecked(isSelected[position]);
        if (isSelected[position]) {

            holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_checked));
            holder.relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_unchecked));
            holder.relativeLayout.setBackgroundResource(0);
        }

        // GONE on every bind removes the price and Rs. labels from the layout, overriding the
        // INVISIBLE set at inflation.
        holder.checkedPriceTxt.setVisibility(View.GONE);
        holder.checkedRsTxt.setVisibility(View.GONE);

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.e("position", position + "");

                // Only the tapped position is selected; every inflated row then shows the flag of
                // the position it holds.
                for (int i = 0; i < itemsList.size(); i++) {
                    isSelected[i] = i == position;
                }
                for (ViewHolder row : holdersArr) {
                    row.checkedTextView.setChecked(isSelected[row.position]);
                    row.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, isSelected[row.position] ? R.drawable.categories_checked : R.drawable.categories_unchecked));
                }
            }
        });

        return convertView;
    }


    private class ViewHolder {

        int position;
        RelativeLayout relativeLayout;
        CheckedTextView checkedTextView;
        TextView checkedPriceTxt, checkedRsTxt;
        ImageView checkedImage;
    }

    /**
     * Returns the adapter's own array, not a copy, so later taps change what the caller holds.
     */
    public boolean[] getSelectedFlags() {

        return isSelected;
    }
}
