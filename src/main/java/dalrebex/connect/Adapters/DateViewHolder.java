/*
 * Holds the one text view of a chat date header and sets it to the given string as is, with no
 * formatting of its own.
 */
package dalrebex.connect.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import dalrebex.connect.R;

class DateViewHolder extends RecyclerView.ViewHolder {

    TextView time;

    public DateViewHolder(View itemView) {
        super(itemView);
        time = (TextView) itemView.findViewById(R.id.date_chat_txt);
    }

    public void bind(String s){
        time.setText(s);
    }

}
