/*
 * Feeds a list widget with one text row per FamilyModel, showing each entry's name in a font
 * loaded from the app's assets. A holder kept in each view's tag lets a recycled row skip the
 * lookup and font setup. getItem and getItemId return placeholders, so callers work with positions
 * into the list they passed in.
 */
package dalrebex.connect.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dalrebex.connect.Models.FamilyModel;
import dalrebex.connect.R;

import java.util.ArrayList;

public class BottomSheetFamilyListAdapter extends BaseAdapter {

    Context context;
    ArrayList<FamilyModel> familyArr;
    Typeface helvetica35Face,helvetica45Face,helvetica55Face;

    public BottomSheetFamilyListAdapter(Context mContext, ArrayList<FamilyModel> familyArr){
        this.context = mContext;
        this.familyArr = familyArr;
        // All three faces are read from assets each time an adapter is built, though rows only use
        // the 55 face.
        helvetica35Face= Typeface.createFromAsset(context.getAssets(), "fonts/helvetica-neue-lt-std-35-thin.otf");
        helvetica55Face= Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Roman.otf");
        helvetica45Face= Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
    }

    @Override
    public int getCount() {
        return familyArr.size();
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
        ViewHolder holder = null;

        // A fresh inflate builds a holder and stores it in the view's tag; a recycled view gets
        // its holder back from the tag, so the font is set once per view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.family_member_bottom_row_item, null);
            holder = new ViewHolder();

            holder.familyNameTxt = (TextView) view.findViewById(R.id.family_name_txt);
            holder.familyNameTxt.setTypeface(helvetica55Face);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Runs for new and recycled views alike, so a reused row always shows the name at its
        // current position.
        holder.familyNameTxt.setText(familyArr.get(position).getName());

        return view;
    }

    private class ViewHolder {
        TextView familyNameTxt;
    }
}
