/*
 * Renders jobs as list rows, each showing a formatted date, the job id, the designation, a
 * colour-coded status label, and either the earnings or a "New Message" marker. Both constructors
 * load the same three typefaces and date formats, then call getNewMessages. That call attaches a
 * child listener on the Firebase "Chat" node, and for chat keys also listed in the local
 * DatabaseHandler it fetches the last message once, storing its seen state in the shared
 * visibility field. getView takes the "New Message" marker from newMessageFlags, keyed by job id.
 * The listener is held in a static field, so it outlives any one adapter.
 */
package dalrebex.connect.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.Models.ChatMessage;
import dalrebex.connect.Models.MyJobsModel;
import dalrebex.connect.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class JobsCustomListAdapter extends BaseAdapter {

    ArrayList<MyJobsModel> myJobsArr;
    Context context;
    Typeface helvetica35Face, helvetica45Face, helvetica55Face;

    /**
     * The input pattern reads 24-hour timestamps; the output pattern shows a day, an abbreviated
     * month, a year, and a 12-hour time with an AM/PM marker.
     */
    String inputPattern;
    String outputPattern;
    SimpleDateFormat inputFormat;
    SimpleDateFormat outputFormat;
    /**
     * Scratch fields reused by every getView call rather than locals, so their values carry over
     * from one row to the next.
     */
    Date date = null;
    String dateText = "";

    /**
     * Maps job id to whether the last chat message was seen: false shows "New Message", and true
     * hides the earnings text. Jobs with no entry keep what the status branch chose. The first
     * constructor leaves this map empty.
     */
    HashMap<String,Boolean> newMessageFlags = new HashMap<String, Boolean>();
    /**
     * Set asynchronously by getLastMessage to 0 or 1, and read only by a log line in getView.
     */
    int visibility;

    DatabaseHandler db;
    // The chat listener of the newest adapter: each new adapter removes the one before it.
    private static ChildEventListener chatListener;

    /**
     * With no flag map given, no row can show "New Message".
     */
    public JobsCustomListAdapter(Context context, ArrayList<MyJobsModel> myJobsArr) {
        this.context = context;
        this.myJobsArr = myJobsArr;


        helvetica35Face = Typeface.createFromAsset(context.getAssets(), "fonts/helvetica-neue-lt-std-35-thin.otf");
        helvetica55Face = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Roman.otf");
        helvetica45Face = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");

        inputPattern = "yyyy-MM-dd HH:mm:ss";
        outputPattern = "dd MMM yyyy - hh:mm a";
        // Both formats use the device's default locale, so month names and the AM/PM marker follow
        // it.
        inputFormat = new SimpleDateFormat(inputPattern);
        outputFormat = new SimpleDateFormat(outputPattern);


        // Runs on every construction, so the newest adapter's listener replaces the previous one
        // through the static field.
        getNewMessages();


    }

    /**
     * Same setup as the other constructor, except that newMessageFlags is the caller's map, used
     * as-is, so its entries drive the "New Message" markers.
     */
    public JobsCustomListAdapter(Context context, ArrayList<MyJobsModel> myJobsArr,HashMap<String,Boolean> map) {
        this.context = context;
        this.myJobsArr = myJobsArr;
        this.newMessageFlags = map;
        helvetica35Face = Typeface.createFromAsset(context.getAssets(), "fonts/helvetica-neue-lt-std-35-thin.otf");
        helvetica55Face = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Roman.otf");
        helvetica45Face = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");

        inputPattern = "yyyy-MM-dd HH:mm:ss";
        outputPattern = "dd MMM yyyy - hh:mm a";
        inputFormat = new SimpleDateFormat(inputPattern);
        outputFormat = new SimpleDateFormat(outputPattern);
        Log.e("hashmap adapter",newMessageFlags.toString());
        getNewMessages();

    }


    @Override
    public int getCount() {
        return myJobsArr.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses convertView when the list recycles a row and reads its cached ViewHolder; otherwise
     * it inflates my_jobs_row and caches the views in a new holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.my_jobs_row, null);
            holder = new ViewHolder();
            holder.jobDateTxt = (TextView) convertView.findViewById(R.id.job_date_txt);
            holder.jobIdTxt = (TextView) convertView.findViewById(R.id.job_id_txt);
            holder.jobSubcatTxt = (TextView) convertView.findViewById(R.id.job_subcat_txt);
            holder.jobStatusTxt = (TextView) convertView.findViewById(R.id.job_status_txt);
            holder.jobEarningTxt = (TextView) convertView.findViewById(R.id.job_earning_txt);

            holder.jobDateTxt.setTypeface(helvetica45Face);
            holder.jobIdTxt.setTypeface(helvetica45Face);
            holder.jobSubcatTxt.setTypeface(helvetica55Face);
            holder.jobStatusTxt.setTypeface(helvetica45Face);
            holder.jobEarningTxt.setTypeface(helvetica45Face);

            // Storing the holder in the tag is what lets the else branch skip the findViewById
            // lookups on recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A date that fails to parse shows empty, not the previous row's.
        dateText = "";
        try {
            date = inputFormat.parse(myJobsArr.get(position).getMyJobs_jobDateTime());
            dateText = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.jobDateTxt.setText(dateText);
        holder.jobIdTxt.setText("Job Id: " + myJobsArr.get(position).getMyJobs_jobId());
        holder.jobSubcatTxt.setText(myJobsArr.get(position).getMyJobs_designation());

        // Status is matched case-insensitively. WAITING, APPROVED and the unmatched case get white
        // text; TRANSIT, ARRIVED, STARTED and COMPLETE get yellow; and in all of these the
        // earnings field is hidden.
        if (myJobsArr.get(position).getMyJobs_jobStatus().equalsIgnoreCase("WAITING")) {

            holder.jobStatusTxt.setText("Booking received");
            holder.jobStatusTxt.setTextColor(Color.WHITE);
            holder.jobEarningTxt.setVisibility(View.INVISIBLE);

        } else if (myJobsArr.get(position).getMyJobs_jobStatus().equalsIgnoreCase("APPROVED")) {

            holder.jobStatusTxt.setText("Assigned");
            holder.jobStatusTxt.setTextColor(Color.WHITE);
            holder.jobEarningTxt.setVisibility(View.INVISIBLE);


        } else if (myJobsArr.get(position).getMyJobs_jobStatus().equalsIgnoreCase("TRANSIT")) {

            holder.jobStatusTxt.setText("Agent is in transit");
            holder.jobStatusTxt.setTextColor(Color.YELLOW);
            holder.jobEarningTxt.setVisibility(View.INVISIBLE);

        } else if (myJobsArr.get(position).getMyJobs_jobStatus().equalsIgnoreCase("ARRIVED")) {

            holder.jobStatusTxt.setText("Agent has arrived");
            holder.jobStatusTxt.setTextColor(Color.YELLOW);
            holder.jobEarningTxt.setVisibility(View.INVISIBLE);

        } else if (myJobsArr.get(position).getMyJobs_jobStatus().equalsIgnoreCase("STARTED")) {

            holder.jobStatusTxt.setText("In Progress");
            holder.jobStatusTxt.setTextColor(Color.YELLOW);
            holder.jobEarningTxt.setVisibility(View.INVISIBLE);

        } else if (myJobsArr.get(position).getMyJobs_jobStatus().equalsIgnoreCase("COMPLETE")) {

            holder.jobStatusTxt.setText("Waiting for payment");
            holder.jobStatusTxt.setTextColor(Color.YELLOW);
            holder.jobEarningTxt.setVisibility(View.INVISIBLE);

        } else if (myJobsArr.get(position).getMyJobs_jobStatus().equalsIgnoreCase("COMPLETED")) {

            // Only COMPLETED and CANCELLED show the earnings, prefixed with "Rs."; the label is
            // the status itself, title-cased, for example "COMPLETED" becomes "Completed".
            holder.jobStatusTxt.setText(toTitleCase(myJobsArr.get(position).getMyJobs_jobStatus()));
            holder.jobEarningTxt.setVisibility(View.VISIBLE);
            holder.jobStatusTxt.setTextColor(Color.WHITE);
            holder.jobEarningTxt.setText("Rs." + myJobsArr.get(position).getMyJobs_earning());

        } else if (myJobsArr.get(position).getMyJobs_jobStatus().equalsIgnoreCase("CANCELLED")) {

            holder.jobStatusTxt.setText(toTitleCase(myJobsArr.get(position).getMyJobs_jobStatus()));
            holder.jobStatusTxt.setTextColor(Color.GRAY);
            holder.jobEarningTxt.setVisibility(View.VISIBLE);
            holder.jobEarningTxt.setText("Rs." + myJobsArr.get(position).getMyJobs_earning());
        } else {

            // An unlisted status is shown title-cased, for example "ON HOLD" becomes "On Hold".
            holder.jobStatusTxt.setText(toTitleCase(myJobsArr.get(position).getMyJobs_jobStatus()));
            holder.jobStatusTxt.setTextColor(Color.WHITE);
            holder.jobEarningTxt.setVisibility(View.INVISIBLE);
        }

        // A recycled row may still carry the red of "New Message".
        holder.jobEarningTxt.setTextColor(Color.WHITE);
        // Runs after the status branch, so a flag overrides it. A false flag shows the red "New
        // Message" even on a COMPLETED row. A true flag hides the field and blanks it, which hides
        // the earnings as well.
        if(newMessageFlags.containsKey(myJobsArr.get(position).getMyJobs_jobId())){
            Log.v("HashMapAdapter","Visiblity :"+visibility);
            Log.e("HashMapAdapter",newMessageFlags.toString());
            // Objects.equals treats a null mapped value as not false, so it takes the else branch
            // instead of throwing on unboxing.
            if(Objects.equals(newMessageFlags.get(myJobsArr.get(position).getMyJobs_jobId()), false)){
                holder.jobEarningTxt.setVisibility(View.VISIBLE);
                holder.jobEarningTxt.setText("New Message");
                holder.jobEarningTxt.setTextColor(Color.parseColor("#ff1a1a"));
            }
            else {
                holder.jobEarningTxt.setVisibility(View.INVISIBLE);
                holder.jobEarningTxt.setText("");
                holder.jobEarningTxt.setTextColor(Color.parseColor("#ff1a1a"));
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView jobDateTxt, jobIdTxt, jobSubcatTxt, jobStatusTxt, jobEarningTxt;
    }


    /**
     * Title-cases each whitespace-separated word: its first non-whitespace character goes through
     * Character.toTitleCase and the rest are lowercased, for example "in TRANSIT" becomes "In
     * Transit". Whitespace is kept as-is, null returns null, and an empty string returns empty.
     */
    public static String toTitleCase(String str) {

        if (str == null) {
            return null;
        }

        // Starts true so the very first non-whitespace character is treated as the start of a
        // word.
        boolean space = true;
        StringBuilder builder = new StringBuilder(str);
        final int len = builder.length();

        for (int i = 0; i < len; ++i) {
            char c = builder.charAt(i);
            if (space) {
                if (!Character.isWhitespace(c)) {
                    builder.setCharAt(i, Character.toTitleCase(c));
                    space = false;
                }
            } else if (Character.isWhitespace(c)) {
                space = true;
            } else {
                builder.setCharAt(i, Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }
    public void getNewMessages(){

        db = new DatabaseHandler(context);
        // The local key list is read once here; the listener below keeps this snapshot and never
        // sees keys added afterwards.
        final ArrayList<String> keys = db.getMessageListKeys();
            final DatabaseReference dR = FirebaseDatabase.getInstance().getReference().child("Chat");


                if (chatListener != null) {
                    dR.removeEventListener(chatListener);
                }
                // Firebase calls onChildAdded once for each child already under "Chat" and later
                // for each new one. Only children whose key is in the local list trigger a
                // last-message fetch; the other callbacks do nothing.
                chatListener = dR.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                        if(!keys.isEmpty()) {
                            if (keys.contains(dataSnapshot.getKey())) {
                                getLastMessage(dataSnapshot.getKey());


                            }
                        }

                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }

    /**
     * Fetches, once, only the child with the greatest key under Chat/key, so the loop body runs at
     * most once. The listener detaches after its single callback.
     */
    public void getLastMessage(final String key){
        DatabaseReference dR = FirebaseDatabase.getInstance().getReference().child("Chat").child(key);
        dR.orderByKey().limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot data:dataSnapshot.getChildren()){
                    Log.v("HashMapAdapter",data.toString());
                    ChatMessage chat = data.getValue(ChatMessage.class);
                    chat.setMessage(data.child("message").getValue().toString());

                    chat.isSeen = (Boolean) data.child("isSeen").getValue();
                    // 0 when the last message was seen, 1 otherwise
                    if(chat.isSeen){

                        // Every fetch writes the same field, so with several chats the result from
                        // the last callback to arrive wins. The value is not written into
                        // newMessageFlags, and nothing here refreshes the list.
                        visibility = 0;
                    }
                    else {
                        visibility = 1;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
