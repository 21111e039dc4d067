/*
 * Displays chat messages in a RecyclerView. Messages whose sender equals the user given to the
 * constructor use the right-hand layout, and all others use the left-hand one. The list starts
 * empty and changes only through replaceAll, add and update, and each of these calls the matching
 * notify method so the view redraws.
 */
package dalrebex.connect.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dalrebex.connect.Models.ChatMessage;
import dalrebex.connect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Message adapter
 *
 */
public class MessageAdapterFirebase extends RecyclerView.Adapter<ChatVH> {

    private List<ChatMessage> mList = null;

    private Context mContext;
    private String user;

    public MessageAdapterFirebase(Context mContext,String user) {
        this.mContext = mContext;
        this.mList = new ArrayList<>();
        this.user = user;

    }

    @Override
    public ChatVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Type 0 comes from getItemViewType for messages sent by user and type 1 for everyone
        // else.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_right, null);
                break;


            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_left, null);
                break;

            default:
                break;
        }

        // set view layout params
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ChatVH(view,user);

    }

    @Override
    public void onBindViewHolder(final ChatVH holder, int position) {

        holder.bind(mList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        if(mList == null) return -1;


        return mList.get(position).getSender().equals(user) ? 0:1 ;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show; it then redraws every row.
     */
    public void replaceAll(List<ChatMessage> list) {
        if(mList == null){
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void add(ChatMessage message){
        if(mList == null){
            mList = new ArrayList<>();
        }
        mList.add(message);
        // The new message is always appended, so the inserted index is the last one; for example,
        // a list of 4 becomes 5 and index 4 is announced.
        notifyItemInserted(mList.size()-1);
    }

    /**
     * Scans the whole list and keeps the last index whose key matches. That row is replaced in
     * place, for example a match at 2 is removed and the new message is inserted at 2 before
     * notifyItemChanged(2). If no key matches, nothing changes.
     */
    public void update(ChatMessage message,String key){
          int i =-1;

        for (int j = 0; j < mList.size(); j++) {
            if(key.equals(mList.get(j).getKey())){
                i = j;
            }
        }

        if(i!=-1) {
            mList.remove(i);
            mList.add(i, message);
            notifyItemChanged(i);
        }
    }


}
