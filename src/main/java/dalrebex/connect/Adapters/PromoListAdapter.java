/*
 * Lists promotions under section headers, with one row layout for headers and another for items.
 * Callers build the list in order with addSectionHeaderItem and addItem. Each call appends to
 * mData and refreshes, and header calls also record the new index in sectionHeader.
 * getItemViewType checks that set so headers and items recycle separately, and getView splits an
 * item's "title,description" text across its two text views.
 */
package dalrebex.connect.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dalrebex.connect.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class PromoListAdapter extends BaseAdapter {

    /**
     * View types must run from 0 to getViewTypeCount() - 1, which here is 0 and 1.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Indices in mData that are headers. They stay valid because items are only ever appended.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<>();
    private LayoutInflater mInflater;
    Typeface helvetica35Face, helvetica45Face, helvetica65Face;

    public PromoListAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // All three fonts are loaded once and shared by every row. Typeface.createFromAsset throws
        // if a file is missing, which fails the constructor.
        helvetica35Face = Typeface.createFromAsset(context.getAssets(),
                "fonts/helvetica-neue-lt-std-35-thin.otf");
        helvetica45Face = Typeface.createFromAsset(context.getAssets(),
                "fonts/HelveticaNeueLTStd-Lt.otf");
        helvetica65Face = Typeface.createFromAsset(context.getAssets(),
                "fonts/HelveticaNeueLTStd-Md.otf");
    }

    public void addItem(final String item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final String item) {
        mData.add(item);
        // After the append, the new item's index is size - 1. For example, the third call overall
        // records index 2.
        sectionHeader.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        int type = getItemViewType(position);
        // Only a new view needs a layout matched to its type. A recycled view already matches,
        // because the list passes back only views of the same type.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.promo_child, null);
                    holder.textView = (TextView) convertView
                            .findViewById(R.id.promo_child_txt);
                    holder.textView.setTypeface(helvetica45Face);
                    holder.descriptionTxt = (TextView) convertView.findViewById(R.id.promo_description_txt);
                    holder.descriptionTxt.setTypeface(helvetica35Face);
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.promo_header, null);
                    holder.textView = (TextView) convertView
                            .findViewById(R.id.promo_header_txt);
                    holder.textView.setTypeface(helvetica65Face);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // "title,description" items fill both text views; headers have no description view
        if (type == TYPE_ITEM && mData.get(position).split(",").length == 2) {
            holder.textView.setText(mData.get(position).split(",")[0]);
            holder.descriptionTxt.setText(mData.get(position).split(",")[1]);
        } else {
            // Text with no comma or several commas becomes the whole title, and the description is
            // cleared so a recycled row loses its old one. For example, "A,B,C" splits into three
            // parts, and "Title," splits into one because split drops trailing empty strings.
            holder.textView.setText(mData.get(position));
            if (holder.descriptionTxt != null) {
                holder.descriptionTxt.setText("");
            }
        }
        return convertView;

    }

    public static class ViewHolder {
        public TextView textView;
        public TextView descriptionTxt;
    }
}
