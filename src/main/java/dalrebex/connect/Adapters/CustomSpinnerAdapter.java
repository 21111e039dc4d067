/*
 * Supplies a spinner with one text row per string in countryNames, inflating a fresh row view for
 * each call.
 */
package dalrebex.connect.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dalrebex.connect.R;

public class CustomSpinnerAdapter extends BaseAdapter {

    Context context;
    String[] countryNames;
    LayoutInflater inflater;

    public CustomSpinnerAdapter(Context context, String[] countryNames) {
        this.context = context;
        this.countryNames = countryNames;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return countryNames.length;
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
        // The passed-in view is ignored and a new row is inflated on every call, so no view is
        // reused; the text is the string at the same index.
        view = inflater.inflate(R.layout.custom_spinner_items, null);
        TextView tv_country_name = (TextView) view.findViewById(R.id.tv_spin_country_name);
        tv_country_name.setText(countryNames[position]);
        return view;
    }

}
