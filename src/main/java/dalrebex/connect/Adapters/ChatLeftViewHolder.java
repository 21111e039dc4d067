/*
 * Holds the message and time views of an incoming chat row and fills them from a ChatMessage,
 * showing the timestamp as a 12-hour clock time.
 */
package dalrebex.connect.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import dalrebex.connect.Models.ChatMessage;
import dalrebex.connect.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class ChatLeftViewHolder extends RecyclerView.ViewHolder {

    private final String TAG = ChatLeftViewHolder.class.getSimpleName();

    TextView textView;
    String user;
    TextView textTime;

    public ChatLeftViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.txt_msg);
        textTime = (TextView) itemView.findViewById(R.id.text_message_time);
    }

    public void bind(ChatMessage msg){
        textView.setText(msg.getMessage());

        String sdFormat = "hh:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(sdFormat);
        // The timestamp is read as epoch milliseconds; a message sent at 13:05 local time prints
        // as "01:05 PM" with "hh:mm a" in an English locale.
        Date d = new Date(msg.getTimestamp().longValue());
        String output = sdf.format(d);

        textTime.setText(output);

    }

}
