/*
 * Renders a chat row the same way the outgoing holder does, but takes the current user at
 * construction and keeps it, so bind needs only the message.
 */
package dalrebex.connect.Adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import dalrebex.connect.Models.ChatMessage;
import dalrebex.connect.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class ChatVH extends RecyclerView.ViewHolder {

        TextView textView;
        String user;
        TextView textTime;

        public ChatVH(View itemView,String currentUser) {
            super(itemView);
            user=currentUser;
            textView = (TextView) itemView.findViewById(R.id.txt_msg);
            textTime = (TextView) itemView.findViewById(R.id.text_message_time);
        }

        public void bind(ChatMessage msg){
            textView.setText(msg.getMessage());

            String sdFormat = "hh:mm a";
            SimpleDateFormat sdf = new SimpleDateFormat(sdFormat);
            Date d = new Date(msg.getTimestamp().longValue());
            // A new SimpleDateFormat with the default locale and time zone is built on each call,
            // turning epoch milliseconds into a time such as "01:05 PM".
            String output = sdf.format(d);

            // A message from the stored user gets " Read " before the time when isSeen is set, and
            // " Sent " otherwise.
            if(msg.getSender().equals(user)){
                if(msg.isSeen)
                    output = " Read " + output;
                else
                    output = " Sent " + output;
            }
            textTime.setText(output);
        }
    }
