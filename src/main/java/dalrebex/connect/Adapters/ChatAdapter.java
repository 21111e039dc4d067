/*
 * Turns a list of ListObject rows into a RecyclerView of date headers, outgoing bubbles and
 * incoming bubbles. Each row's type comes from asking the row itself, given the logged-in user id
 * parsed from the user string. onBindViewHolder casts each row to ChatModelObject or DateObject by
 * that type and hands it to one of three view holders. setDataChange swaps in a whole new row
 * list, while addtoAdapter, update and updateRow patch single rows by key and notify only those
 * positions.
 */
package dalrebex.connect.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dalrebex.connect.Models.ChatMessage;
import dalrebex.connect.Models.ChatModelObject;
import dalrebex.connect.Models.DateObject;
import dalrebex.connect.Models.ListObject;
import dalrebex.connect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for a chat feed of date headers and messages taken from listObjects. mList
 * is a separate message list kept by addtoAdapter and update, which also change the drawn rows.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChatMessage> mList = null;
    private List<ChatModelObject> list = null;
    private List<ListObject> listObjects;
    private Context mContext;
    private String user;
    private int loggedInUserId;

    /**
     * This constructor leaves listObjects null, so getItemCount reports zero until setDataChange
     * or addtoAdapter supplies rows.
     */
    public ChatAdapter(Context context, String currentLoggedInUser) {
        mContext = context;
        mList = new ArrayList<>();
        user = currentLoggedInUser;
    }

    public ChatAdapter(List<ListObject> list, Context context, String currentLoggedInUser) {
        this.listObjects = list;
        mContext = context;
        mList = new ArrayList<>();
        this.list = new ArrayList<>();
        this.user = currentLoggedInUser;
    }

    public void setUser(int userId) {
        this.loggedInUserId = userId;
    }

    /**
     * Replaces the row list wholesale and redraws everything; later patches then act on this new
     * list.
     */
    public void setDataChange(List<ListObject> lsData) {
        this.listObjects = lsData;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // 0 = date header, 1 = outgoing message, 2 = incoming message
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View dateView = inflater.inflate(R.layout.item_chat_date, parent, false);
                holder = new DateViewHolder(dateView);
                break;

            case 1:
                View rightView = inflater.inflate(R.layout.item_chat_right, parent, false);
                holder = new ChatRightViewHolder(rightView);
                break;

            case 2:
                View leftView = inflater.inflate(R.layout.item_chat_left, parent, false);
                holder = new ChatLeftViewHolder(leftView);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type decides the cast: rows of types 1 and 2 must be ChatModelObject, and type 0
        // rows must be DateObject.
        switch (holder.getItemViewType()) {
            case 2:
                ChatModelObject leftObject = (ChatModelObject) listObjects.get(position);
                ((ChatLeftViewHolder) holder).bind(leftObject.getChatModel());
                break;

            case 1:
                ChatModelObject rightObject = (ChatModelObject) listObjects.get(position);
                ((ChatRightViewHolder) holder).bind(rightObject.getChatModel(), user);
                break;

            case 0:
                DateObject dateObject = (DateObject) listObjects.get(position);
                ((DateViewHolder) holder).bind(dateObject.getDate());
                break;
        }

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        if (listObjects != null) {
            return listObjects.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // user must hold a decimal integer, because it is parsed on every call and parseInt throws
        // NumberFormatException otherwise.
        return listObjects.get(position).getType(Integer.parseInt(user));
    }

    public ListObject getItem(int pos) {
        return listObjects.get(pos);
    }

    public void addtoAdapter(ChatMessage message) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.add(message);
        // Rows are drawn from listObjects: the message is added there, unless setDataChange has
        // already brought it, and that position is notified.
        if (listObjects == null) {
            listObjects = new ArrayList<>();
        }
        // A row whose key equals the message's key ends the method before insertion, so the
        // message stays in mList but no row is added; rows with a null key never match.
        for (ListObject row : listObjects) {
            if (row.getKey() != null && row.getKey().equals(message.getKey())) {
                return;
            }
        }
        ChatModelObject row = new ChatModelObject();
        row.setChatModel(message);
        listObjects.add(row);
        // The new row is last, so its index is size minus one: with 10 existing rows it lands at
        // 10, and position 10 is notified.
        notifyItemInserted(listObjects.size() - 1);
    }

    /**
     * Replaces the message with this key in mList, then every drawn row with that key.
     */
    public void update(ChatMessage msg, String key) {
        int index = -1;
        // The loop does not stop at a match, so if several messages share the key, the last one is
        // replaced.
        for (int i = 0; i < mList.size(); i++) {
            if (key.equals(mList.get(i).getKey())) {
                index = i;
            }

        }
        // A value of -1 means no message in mList had the key; mList is then left alone, but drawn
        // rows are still checked below.
        if (index != -1) {
            mList.remove(index);
            mList.add(index, msg);
            Log.e("updatedsms", "updated Done" + index);
        }
        // The drawn row with that key is replaced and redrawn at its own position.
        for (int i = 0; listObjects != null && i < listObjects.size(); i++) {
            if (key.equals(listObjects.get(i).getKey())) {
                ChatModelObject row = new ChatModelObject();
                row.setChatModel(msg);
                listObjects.set(i, row);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * A row matches only if its timestamp equals msg's and its key equals key; the last such row
     * is replaced by msg itself and redrawn.
     */
    public void updateRow(ChatModelObject msg, String key) {
        int index = -1;
        for (int i = 0; i < listObjects.size(); i++) {

            if (listObjects.get(i).getTimestamp().equals(msg.getTimestamp())) {
                Log.e("updatedsms", listObjects.get(i).getTimestamp() + "objTime" + msg.getTimestamp());
                if (key.equals(listObjects.get(i).getKey())) {
                    Log.e("updatedsms", key + " objkey :" + listObjects.get(i).getKey());
                    index = i;
                }
            }
        }
        if (index != -1) {
            // Removing and re-adding at the same index keeps the length and order, so only that
            // position needs notifyItemChanged.
            listObjects.remove(index);
            listObjects.add(index, msg);
            notifyItemChanged(index);
            Log.e("updatedsms", "updated Done" + index);
        }
    }

}
