/*
 * Shows a searchable list of sub-category listings where the user picks exactly one, each row with
 * an image, name, optional description and price. getView binds rows from filteredList but keeps
 * the checked state in isSelected, indexed by each item's position in originalList, so filtering
 * does not move a check mark. A row click re-reads the chosen listing from DatabaseHandler by name
 * and keeps it as the only selection. It then pushes the listing's price and uid into static
 * fields of ListActivity and ServiceSelectActivity, which must already be set up. getFilter swaps
 * filteredList for the items whose name plus tag match, and leaves originalList untouched.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import dalrebex.connect.Activities.ListActivity;
import dalrebex.connect.Activities.ServiceSelectActivity;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Models.SubCatListingDataModel;
import dalrebex.connect.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SingleListAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private ArrayList<SubCatListingDataModel> originalList = new ArrayList<>();
    private ArrayList<SubCatListingDataModel> filteredList = new ArrayList<>();
    /**
     * Rebuilt on every click to hold just the one listing read from the database; the list passed
     * in is replaced, not changed.
     */
    private ArrayList<SubCatListingDataModel> selectedList = new ArrayList<>();
    Holder holder;
    View listView;
    boolean[] isSelected;
    DatabaseHandler db;
    String subcatId = "", multiselectID = "";
    /**
     * Price of the current choice; a click overwrites it with the new listing's price rather than
     * adding to it.
     */
    double sum = 0;

    public SingleListAdapter(Context context, ArrayList<SubCatListingDataModel> mList, ArrayList<SubCatListingDataModel> selectedList, double sum, String subcatId, String multiselectID) {
        this.context = context;
        this.originalList = mList;
        // Both fields start as the same list object. A filter replaces only filteredList, so
        // originalList keeps the full set to filter from again.
        this.filteredList = mList;
        this.selectedList = selectedList;
        this.sum = sum;
        this.subcatId = subcatId;
        this.multiselectID = multiselectID;

        // isSelected is sized from the full list once and indexed by the item's place in it, so
        // after filtering a flag still follows the item.
        isSelected = new boolean[mList.size()];
        db = new DatabaseHandler(context);

    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public Object getItem(int position) {

        return filteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new Holder is made on each call, but on the recycled path it is replaced by the one
        // stored in the row's tag, so the child views are looked up only once per inflated row.
        holder = new Holder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null) {
            listView = inflater.inflate(R.layout.single_categories_row, parent, false);
            holder.relativeLayout = (RelativeLayout) listView.findViewById(R.id.row_relative_layout);
            holder.checkedItemImg = (ImageView) listView.findViewById(R.id.row_list_img);
            holder.checkedTextView = (CheckedTextView) listView.findViewById(R.id.row_list_checkedtextview);
            holder.checkedImage = (ImageView) listView.findViewById(R.id.row_list_checkbox_image);
            holder.checkedPriceTxt = (TextView) listView.findViewById(R.id.price_txt);
            holder.checkedRsTxt = (TextView) listView.findViewById(R.id.rs_txt);
            holder.checkedDescriptionTxt = (TextView) listView.findViewById(R.id.description_txt);
            listView.setTag(holder);


        } else {
            listView = view;
            holder = (Holder) view.getTag();
        }

        // The image path is built from subcatId, multiselectID and the listing's uid; Picasso
        // loads it into the row's image view without blocking the bind.
        Picasso.with(context).load("http://images.example/admin/categoryimages/" + subcatId + "/" + multiselectID + "/" + filteredList.get(position).getSubCatListing_uid() + ".jpg").into(holder.checkedItemImg);

        // Finds the item's place in the full list; isSelected and the click handler both use this
        // index, not the filtered position. For example, if a filter leaves only the item at full
        // index 4 on screen, position is 0 but index is 4.
        final int index = originalList.indexOf(filteredList.get(position));
        holder.checkedTextView.setText(filteredList.get(position).getSubCatListing_name());
        holder.checkedTextView.setTextColor(Color.WHITE);

        // A recycled row that showed a description hides it when this item's description is empty.
        if (!filteredList.get(position).getSubCatListing_subcat_description().isEmpty()) {
            holder.checkedDescriptionTxt.setVisibility(View.VISIBLE);
            holder.checkedDescriptionTxt.setText(filteredList.get(position).getSubCatListing_subcat_description());
            holder.checkedDescriptionTxt.setTextColor(Color.WHITE);
        } else {
            holder.checkedDescriptionTxt.setVisibility(View.GONE);
        }


        // Both branches are needed because a recycled row may still carry the previous item's
        // check state.
        if (isSelected[index]) {

            holder.checkedTextView.setChecked(true);
            holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_checked));

        } else {
            holder.checkedTextView.setChecked(false);
            holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_unchecked));

        }

        // Only the exact string "0" hides the price, so a price such as "0.00" still shows;
        // INVISIBLE rather than GONE keeps the space the labels take in the row.
        if (filteredList.get(position).getSubCatListing_price().equalsIgnoreCase("0")) {
            holder.checkedPriceTxt.setVisibility(View.INVISIBLE);
            holder.checkedRsTxt.setVisibility(View.INVISIBLE);
        } else {
            holder.checkedPriceTxt.setVisibility(View.VISIBLE);
            holder.checkedRsTxt.setVisibility(View.VISIBLE);
            holder.checkedPriceTxt.setText(filteredList.get(position).getSubCatListing_price());
            holder.checkedRsTxt.setText("Rs.");

        }

        // Also checks the row whose uid equals the id saved by an earlier click, so the choice
        // still shows in an adapter built fresh with an all-false isSelected. This only ever sets
        // the check; it never clears one set above.
        if (!ServiceSelectActivity.singleListSelectedIds.isEmpty() && ServiceSelectActivity.singleListSelectedIds.equalsIgnoreCase(filteredList.get(position).getSubCatListing_uid())) {
            holder.checkedTextView.setChecked(true);
            holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_checked));
        }

        // The listener is set again on each bind, so a recycled row always captures the index of
        // the item it now shows.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SubCatListingDataModel dataModel = new SubCatListingDataModel();
                selectedList = new ArrayList<>();
                // Walks the whole isSelected array so that only the clicked flag ends up true.
                for (int i = 0; i < isSelected.length; i++) {

                    if (!(i == index)) {

                        isSelected[i] = false;

                    } else {
                        // The listing is re-read from the database by name, so the price and uid
                        // used below come from there, not from the list item.
                        dataModel = db.getSubCatListingDataByName(originalList.get(i).getSubCatListing_name());
                        isSelected[i] = true;
                        selectedList.add(dataModel);
                        String selectedIDs = dataModel.getSubCatListing_uid();
                        // Any price that parses to zero, whether "0" or "0.00", takes the Done
                        // branch below and clears the fare text.
                        sum = Double.parseDouble(dataModel.getSubCatListing_price());
                        if (sum == 0) {
                            ListActivity.continueBtn.setText("Done");
                            ServiceSelectActivity.fareEstimateTxt.setText("");
                            ListActivity.continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        } else {
                            // "###.##" keeps at most two decimals and drops trailing zeros. For
                            // example, 150.0 shows as "Rs.150" and 149.75 as "Rs.149.75".
                            ListActivity.continueBtn.setText("Rs." + new DecimalFormat("###.##").format(sum));
                            ServiceSelectActivity.fareEstimateTxt.setText("Rs." + new DecimalFormat("###.##").format(sum));
                            ListActivity.continueBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.categories_unchecked, 0);
                        }

                        // Stored statically so that getView, in this adapter or in a later one,
                        // can re-check the row by uid.
                        ServiceSelectActivity.singleListSelectedIds = selectedIDs;
                    }
                    // Redraws the rows so the old check mark clears and the new one shows.
                    notifyDataSetChanged();
                }

            }
        });

        return listView;
    }

    public class Holder {
        ImageView checkedItemImg;
        RelativeLayout relativeLayout;
        CheckedTextView checkedTextView;
        ImageView checkedImage;
        TextView checkedPriceTxt, checkedRsTxt;
        TextView checkedDescriptionTxt;

    }


    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the visible list. getCount and getView read filteredList, so positions
                // now refer to the filtered list.
                filteredList = (ArrayList<SubCatListingDataModel>) results.values;
                notifyDataSetChanged();

            }

            // Android's Filter runs this off the UI thread and then passes the result to
            // publishResults on the UI thread.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<SubCatListingDataModel> filteredArrList = new ArrayList<>();

                // If originalList is null, the currently visible list becomes the base to filter
                // from.
                if (originalList == null) {
                    originalList = new ArrayList<>(filteredList);
                }

                /********
                 *  If constraint (the CharSequence received) is null or empty, returns originalList
                 *  else does the filtering on name and tag and returns filteredArrList
                 *******/
                if (constraint == null || constraint.length() == 0) {

                    results.count = originalList.size();
                    // An empty query hands back originalList itself, so filteredList and
                    // originalList become the same object again.
                    results.values = originalList;
                } else {
                    // Matching is a case-insensitive substring search over the name and tag joined
                    // by a space. For example, "repair cool" matches a listing named "AC Repair"
                    // tagged "Cooling", since the joined text is "ac repair cooling".
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < originalList.size(); i++) {
                        String dataNames = originalList.get(i).getSubCatListing_name() + " " + originalList.get(i).getSubCatListing_tag();
                        if (dataNames.toLowerCase().contains(constraint.toString())) {
                            filteredArrList.add(originalList.get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = filteredArrList.size();
                    results.values = filteredArrList;
                }
                return results;
            }
        };

    }

}
