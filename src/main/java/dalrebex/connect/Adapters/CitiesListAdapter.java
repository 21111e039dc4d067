/*
 * Shows a list of cities where a tap leaves at most one flag set. The chosen name is kept in
 * selectedCity and compared, ignoring case, on each bind to pick the checked or unselected image.
 * A tap clears every per-position flag, toggles the tapped one, updates selectedCity, redraws the
 * list and sends a local "citySelected" broadcast. Receivers can then read the choice through
 * getSelectedFlags or getSelectedIDFlags.
 */
package dalrebex.connect.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dalrebex.connect.Models.CityModel;
import dalrebex.connect.R;

import java.util.ArrayList;

public class CitiesListAdapter extends BaseAdapter {

    private ArrayList<CityModel> citiesList = new ArrayList<>();
    private Context context;
    private ArrayList<ImageView> checkedImagesArr = new ArrayList<>();
    private ArrayList<RelativeLayout> relativeLayoutsArr = new ArrayList<>();
    private ArrayList<CheckedTextView> checkedTextViewsArr = new ArrayList<>();
    private String selectedCity;
    /**
     * Two arrays sized from citiesArr and written together on every tap, so they hold the same
     * values; both start all false even when city matches a row.
     */
    private boolean[] isSelected, isSelectedID;

    public CitiesListAdapter(Context mContext, ArrayList<CityModel> citiesArr, String city){
        this.context = mContext;
        this.citiesList = citiesArr;
        this.selectedCity = city;
        isSelected=new boolean[citiesArr.size()];
        isSelectedID=new boolean[citiesArr.size()];
    }

    @Override
    public int getCount() {
        return citiesList.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.categories_row, null);

            holder = new ViewHolder();

            holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.row_relative_layout);
            relativeLayoutsArr.add(holder.relativeLayout);
            holder.checkedTextView = (CheckedTextView) view.findViewById(R.id.row_list_checkedtextview);
            checkedTextViewsArr.add(holder.checkedTextView);
            holder.checkedImage = (ImageView) view.findViewById(R.id.row_list_checkbox_image);
            checkedImagesArr.add(holder.checkedImage);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.checkedTextView.setText(citiesList.get(position).getName());

        // The mark comes from selectedCity, which a tap sets to the row it selects.
        if (citiesList.get(position).getName().equalsIgnoreCase(selectedCity)) {
                holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_checked));
                holder.relativeLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        else {
                holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selected_multiselect));
                holder.relativeLayout.setBackgroundResource(0);
        }
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clear every other selection, then toggle the tapped row's flag
                    boolean wasSelected = isSelected[position];
                    // The loop runs one step past the last index: steps 0 to size-1 clear both
                    // flags, and the step where i equals size applies the toggle. With 3 cities,
                    // tapping position 1 clears 0, 1 and 2, then sets 1 to the opposite of its
                    // saved value.
                    for (int i = 0; i <= citiesList.size(); i++) {
                        if (i == citiesList.size()) {
                            isSelected[position] = !wasSelected;
                            isSelectedID[position] = isSelected[position];
                            holder.checkedTextView.setChecked(isSelected[position]);
                            // Every row is redrawn from the new choice.
                            selectedCity = isSelected[position] ? citiesList.get(position).getName() : "";
                            // notifyDataSetChanged redraws all rows from selectedCity, and the
                            // restyle just below updates this holder at once.
                            notifyDataSetChanged();
                            if (holder.checkedTextView.isChecked()) {
                                holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.categories_checked));
                                holder.relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                            } else {
                                holder.checkedImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selected_multiselect));
                                holder.relativeLayout.setBackgroundResource(0);
                            }
                            // The broadcast goes out after the flags and selectedCity are set, so
                            // a receiver reading the flags sees the new state.
                            sendBroadcast(context);
                        } else {
                            isSelected[i] = false;
                            isSelectedID[i] = false;
                        }
                    }
                }
            });


        return view;
    }

    private void sendBroadcast(Context context){

        // The intent carries only its action and no extras; receivers read the choice from the
        // adapter.
        Intent intent = new Intent("citySelected");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Both getters return the adapter's own arrays, so each later tap is visible through them.
     */
    public boolean[] getSelectedFlags(){
        return isSelected;
    }

    public boolean[] getSelectedIDFlags(){
        return isSelectedID;
    }

    private class ViewHolder {
        CheckedTextView checkedTextView;
        ImageView checkedImage;
        RelativeLayout relativeLayout;
    }
}
