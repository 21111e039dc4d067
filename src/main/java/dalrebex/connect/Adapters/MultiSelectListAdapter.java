/*
 * Shows a searchable list of sub-category listings where the user ticks several rows and sees a
 * running price total. getView binds each visible row and sets a click listener that updates the
 * row's checked look, the isSelected flag, the shared selectedList, the static
 * multiListSelectedIds of ServiceSelectActivity and the running sum. The listener then writes the
 * total to MultiSelectListActivity's continue button and ServiceSelectActivity's fare text, so
 * those static views must exist before any row is tapped. The Filter from getFilter narrows
 * filteredList by a case-insensitive name match against originalList, and getView maps each
 * filtered position back to originalList to find its flag.
 */
package dalrebex.connect.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalrebex.connect.Activities.MultiSelectListActivity;
import dalrebex.connect.Activities.ServiceSelectActivity;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Models.SubCatListingDataModel;
import dalrebex.connect.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MultiSelectListAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private ArrayList<SubCatListingDataModel> originalList = new ArrayList<>();
    private ArrayList<SubCatListingDataModel> filteredList = new ArrayList<>();
    /**
     * Shared with the caller: taps add and remove listings on the very list passed in. While it is
     * non-empty, getView takes checked state from the static id collection instead of isSelected.
     */
    private ArrayList<SubCatListingDataModel> selectedList = new ArrayList<>();
    private boolean[] isSelected;
    /**
     * Used on each tap to fetch the full listing by the name shown in the row.
     */
    DatabaseHandler db;
    String subcatId = "";
    String multiselectID = "";
    /**
     * Running total of the selected prices. It starts from the value passed in and each tap adds
     * or subtracts one price; it is never recomputed from selectedList.
     */
    double sum = 0.0;

    public MultiSelectListAdapter(Context c, final ArrayList<SubCatListingDataModel> listingsList,
                                  final ArrayList<SubCatListingDataModel> selectedList, double sum, String subcatId, String multiselectID) {

        this.context = c;
        this.originalList = listingsList;
        // Both fields point at the same list passed in, so the unfiltered list stays available
        // after filtering swaps out filteredList.
        this.filteredList = listingsList;
        this.selectedList = selectedList;
        this.sum = sum;
        this.subcatId = subcatId;
        this.multiselectID = multiselectID;

        // Sized once from the starting list and indexed by the row's place in that list, so a
        // filtered position is first mapped back to it.
        isSelected = new boolean[listingsList.size()];

        db = new DatabaseHandler(c);
    }

    @Override
    public int getCount() {
        // Counts the current filter result, not the full list.
        return filteredList.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    // inflates a categories row and binds its name, description, price and checked state
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {

            LayoutInflater vi = LayoutInflater.from(context);
            convertView = vi.inflate(R.layout.categories_row, null);

            holder = new ViewHolder();
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.row_relative_layout);
            holder.checkedItemImg = (ImageView) convertView.findViewById(R.id.row_list_img);
            holder.checkedTextView = (CheckedTextView) convertView.findViewById(R.id.row_list_checkedtextview);
            holder.checkedImage = (ImageView) convertView.findViewById(R.id.row_list_checkbox_image);
            holder.checkedPriceTxt = (TextView) convertView.findViewById(R.id.price_txt);
            holder.checkedRsTxt = (TextView) convertView.findViewById(R.id.rs_txt);
            holder.checkedDescriptionTxt = (TextView) convertView.findViewById(R.id.description_txt);

            // The uid goes through Integer.parseInt, so a non-numeric uid throws
            // NumberFormatException here.
            convertView.setId(Integer.parseInt(filteredList.get(position).getSubCatListing_uid()));

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // indexOf compares with equals. For example, with original [A, B, C] and filtered [C],
        // position 0 maps to index 2.
        final int index = originalList.indexOf(filteredList.get(position));
        holder.checkedTextView.setText(filteredList.get(position).getSubCatListing_name());
        holder.checkedTextView.setTextColor(Color.WHITE);
        holder.checkedDescriptionTxt.setText(filteredList.get(position).getSubCatListing_subcat_description());
        holder.checkedDescriptionTxt.setTextColor(Color.WHITE);

        // When earlier picks were passed in, the static id collection decides the checked state
        // and is copied into isSelected. Otherwise the adapter's own flag decides.
        if(selectedList.size()!=0){

            if(ServiceSelectActivity.multiListSelectedIds.contains(filteredList.get(position).getSubCatListing_uid())){

                isSelected[index] = true;
                holder.checkedTextView.setChecked(true);
                holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_checked));
            }else {
                isSelected[index] = false;
                holder.checkedTextView.setChecked(false);
                holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selected_multiselect));
            }
        }else {

            if (isSelected[index]) {

                holder.checkedTextView.setChecked(true);
                isSelected[index] = true;
                holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_checked));
            } else {

                holder.checkedTextView.setChecked(false);
                isSelected[index] = false;
                holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selected_multiselect));
            }
        }

        // Only the exact string "0" hides the price. INVISIBLE keeps the space of both labels in
        // the row.
        if (filteredList.get(position).getSubCatListing_price().equalsIgnoreCase("0")) {

            holder.checkedPriceTxt.setVisibility(View.INVISIBLE);
            holder.checkedRsTxt.setVisibility(View.INVISIBLE);

        } else {

            holder.checkedPriceTxt.setText(filteredList.get(position).getSubCatListing_price());
            // A recycled row whose previous price was "0" shows its labels again.
            holder.checkedPriceTxt.setVisibility(View.VISIBLE);
            holder.checkedRsTxt.setVisibility(View.VISIBLE);
            holder.checkedRsTxt.setText("Rs.");
        }

        // A new listener is attached on every bind, so it captures this bind's holder and index.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listing is looked up again by its displayed name, so selectedList receives
                // the database object rather than the list item. ArrayList.remove then finds it
                // through equals.
                SubCatListingDataModel c = db.getSubCatListingDataByName(holder.checkedTextView.getText().toString());

                Log.e("sum", sum + "");

                // The checkbox's current state decides whether this tap removes or adds the
                // listing.
                if (holder.checkedTextView.isChecked()) {

                    holder.checkedTextView.setChecked(false);
                    holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selected_multiselect));

                    isSelected[index] = false;

                    selectedList.remove(c);

                    // The price string is parsed on each tap, so a non-numeric price throws
                    // NumberFormatException.
                    sum = sum - Double.parseDouble(c.getSubCatListing_price());

                    // Fractional prices can leave a tiny non-zero remainder, so the sum counts as
                    // zero below half a paisa.
                    if (Math.abs(sum) < 0.005) {

                        MultiSelectListActivity.continueBtn.setText("Done");
                        ServiceSelectActivity.fareEstimateTxt.setText("");
                        MultiSelectListActivity.continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {

                        // "###.##" keeps two decimals and drops trailing zeros, e.g. 150.25
                        // shows as "Rs.150.25" and 150.0 as "Rs.150".
                        MultiSelectListActivity.continueBtn.setText("Rs." + new DecimalFormat("###.##").format(sum));
                        ServiceSelectActivity.fareEstimateTxt.setText("Rs." + new DecimalFormat("###.##").format(sum));
                        MultiSelectListActivity.continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_multiselect, 0);
                    }

                    // Keeps the static id collection in step with selectedList, so the next bind
                    // shows this row unchecked.
                    ServiceSelectActivity.multiListSelectedIds.remove(c.getSubCatListing_uid());

                } else {

                    holder.checkedTextView.setChecked(true);
                    holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_checked));

                    isSelected[index] = true;

                    selectedList.add(c);
                    String selectedID = c.getSubCatListing_uid();
                    Log.e("selectedID", selectedID);
                    // For example, a sum of 100 plus a price of "50.5" gives 150.5, which is shown
                    // as "Rs.150.5".
                    sum = sum + Double.parseDouble(c.getSubCatListing_price());

                    // This is the same zero test as the removal path. Adding a listing priced 0 to
                    // an empty selection leaves the sum at 0, so the button stays "Done".
                    if (Math.abs(sum) < 0.005) {

                        MultiSelectListActivity.continueBtn.setText("Done");
                        ServiceSelectActivity.fareEstimateTxt.setText("");
                        MultiSelectListActivity.continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {

                        MultiSelectListActivity.continueBtn.setText("Rs." + new DecimalFormat("###.##").format(sum));
                        ServiceSelectActivity.fareEstimateTxt.setText("Rs." + new DecimalFormat("###.##").format(sum));
                        MultiSelectListActivity.continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_multiselect, 0);
                    }

                    // The contains check keeps each uid at most once in the shared collection,
                    // even if an earlier screen already added it.
                    if(!ServiceSelectActivity.multiListSelectedIds.contains(selectedID)) {
                        ServiceSelectActivity.multiListSelectedIds.add(selectedID);
                    }
                }

                Log.e("selectedList.size()", selectedList.size() + "");
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views in its tag, so a recycled row skips findViewById.
     */
    private class ViewHolder {

        RelativeLayout relativeLayout;
        CheckedTextView checkedTextView;
        TextView checkedPriceTxt, checkedRsTxt, checkedDescriptionTxt;
        ImageView checkedImage, checkedItemImg;
    }

    private void sendBroadcast() {

        Intent intent = new Intent("addItem");
        intent.putExtra("message", "addItem");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @SuppressWarnings("unchecked")

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                filteredList = (ArrayList<SubCatListingDataModel>) filterResults.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                FilterResults results = new FilterResults();        // Holds the results of a filtering values
                ArrayList<SubCatListingDataModel> filteredArrayList = new ArrayList<>();

                if (originalList == null) {

                    originalList = new ArrayList<>(filteredList); // keeps a copy of the current data as the original list
                }

                // An empty constraint returns the original list, otherwise the items whose name contains it
                if (charSequence == null || charSequence.length() == 0) {

                    results.count = originalList.size();
                    // The whole original list is returned as is, so after publishing, filteredList
                    // and originalList are the same list again.
                    results.values = originalList;

                } else {

                    // Both sides are lower-cased with the default locale, so "pipe" matches "Pipe
                    // Fitting".
                    charSequence = charSequence.toString().toLowerCase();

                    for (int i = 0; i < originalList.size(); i++) {

                        SubCatListingDataModel data = originalList.get(i);

                        if (data.getSubCatListing_name().toLowerCase().contains(charSequence.toString())) {

                            filteredArrayList.add(originalList.get(i));
                        }
                    }

                    results.count = filteredArrayList.size();
                    results.values = filteredArrayList;
                }

                return results;
            }
        };
    }
}
