/*
 * Feeds an autocomplete field with place suggestions fetched through PlaceAPI as the user types.
 * The Filter calls PlaceAPI.autocomplete with the typed text, the context and a token read once
 * from shared preferences. publishResults swaps in the new list and either refreshes or
 * invalidates the dropdown. getCount and getItem read only resultList, not the ArrayAdapter's own
 * storage.
 */
package dalrebex.connect.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import dalrebex.connect.PlaceAPI;

import java.util.ArrayList;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    Context mContext;
    int mResource;
    ArrayList<String> resultList;
    PlaceAPI mPlaceAPI = new PlaceAPI();
    String sessionToken = "";

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String prefName = "IVY_Customer";


    public PlacesAutoCompleteAdapter(Context context, int resource) {

        super(context, resource);

        mContext = context;
        mResource = resource;

        pref = context.getSharedPreferences(prefName, 0); // 0 - for private mode

        // Read once, under the key "eshifaId". The default applies when the key is absent.
        sessionToken = pref.getString("eshifaId", "");
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();

                // A null constraint leaves values null and count 0, so publishResults keeps the
                // old list and invalidates the dropdown.
                if (constraint != null) {

                    // Runs on the filter's background thread; resultList, which the dropdown
                    // reads, is replaced only in publishResults, on the main thread.
                    ArrayList<String> found = mPlaceAPI.autocomplete(constraint.toString(), mContext, sessionToken);

                    // Assign the data to the FilterResults

                    filterResults.values = found;
                    filterResults.count = found.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values != null) {
                    resultList = (ArrayList<String>) results.values;
                }

                // One or more suggestions refresh the dropdown; zero results invalidate it.
                if (results != null && results.count > 0) {

                    notifyDataSetChanged();
                } else {

                    notifyDataSetInvalidated();
                }

            }
        };

        return filter;
    }
}
