/*
 * Fills an outgoing chat row with the message text and its 12-hour time, and adds a read or sent
 * marker when the sender matches the current user.
 */
package dalrebex.connect.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import dalrebex.connect.Models.ChatMessage;
import dalrebex.connect.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class ChatRightViewHolder extends RecyclerView.ViewHolder {

    private final String TAG = ChatRightViewHolder.class.getSimpleName();

    TextView textView;
    TextView textTime;

    public ChatRightViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.txt_msg);
        textTime = (TextView) itemView.findViewById(R.id.text_message_time);
    }

    public void bind(ChatMessage msg, String currentUser){
        textView.setText(msg.getMessage());

        String sdFormat = "hh:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(sdFormat);
        Date d = new Date(msg.getTimestamp().longValue());
        String output = sdf.format(d);

        // Only the user's own messages get a marker: a seen message at 09:30 becomes " Read 09:30
        // AM" and an unseen one " Sent 09:30 AM", each with a leading space, while other senders
        // show the time alone.
        if (msg.getSender().equals(currentUser)) {
            if (msg.isSeen)
                output = " Read " + output;
            else
                output = " Sent " + output;
        }

        textTime.setText(output);

    }
}
