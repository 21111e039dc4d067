/*
 * Shows and sends one-to-one chat messages between the user, a friend and a job, stored under a
 * Firebase Realtime Database node whose key is built from the two sorted ids and the job id.
 * onCreate reads the intent and preferences first, then builds that key, and only then attaches
 * the chat listener. The listener files each message into a day-keyed map, which is flattened into
 * date headers and message rows for the adapter. Sending pushes a new child to the same node and
 * posts a push notification to the friend's token, which a separate live listener keeps current.
 * Presence listeners update the friend's status label and mark the user offline on disconnect, and
 * onDestroy removes the three attached listeners.
 */
package dalrebex.connect.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import dalrebex.connect.Adapters.ChatAdapter;
import dalrebex.connect.Databases.DatabaseHandler;
import dalrebex.connect.FirebaseUtils.FirebasePushNotification;
import dalrebex.connect.FirebaseUtils.FirebasePushNotificationResponse;
import dalrebex.connect.FirebaseUtils.NetworkRequest;
import dalrebex.connect.Models.ChatMessage;
import dalrebex.connect.Models.ChatModelObject;
import dalrebex.connect.Models.ChatPushNotification;
import dalrebex.connect.Models.DateObject;
import dalrebex.connect.Models.DateParser;
import dalrebex.connect.Models.ListObject;
import dalrebex.connect.Models.UserOnlineStatus;
import dalrebex.connect.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageActivity extends AppCompatActivity {
    /**
     * user is the own id taken from preferences and friend is the other party's id from the
     * intent; both form the chat key and the Users and NotificationToken paths.
     */
    private String user, friend;
    private EditText editText;
    FloatingActionButton btnSend;
    private RecyclerView recyclerView;
    String jobId;
    ArrayList<ChatMessage> list;
    /**
     * Messages grouped by the day string from DateParser; the LinkedHashMap's insertion order sets
     * the order of the day sections.
     */
    Map<String, ArrayList<ChatMessage>> chathashmap = new LinkedHashMap<>();
    private ChatAdapter chatAdapter = null;
    DatabaseReference databaseReference;
    boolean isFriendOnline = false;
    /**
     * Null until the token listener delivers a value, and also null when the friend has no stored
     * token.
     */
    String friendNotificationToken = null;
    ImageButton backBtn, callBtn;
    String agentName;
    TextView agentLastseen;
    ArrayList<String> times = new ArrayList<>();
    /**
     * Chat node name: the sorted ids joined by commas plus the job id, so both participants
     * address the same node.
     */
    private String key;
    private Context context;
    ChatMessage message;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Set to false the first time the last row becomes visible while scrolling down; nothing in
     * this class sets it back.
     */
    private boolean loading = true;
    String userName;
    SharedPreferences pref;
    String agentNumber = "";
    /**
     * Same preferences file name that CitiesActivity reads and writes.
     */
    String prefName = "IVY_Customer";
    // The listeners this screen attaches, removed again when it is destroyed.
    Query chatQuery;
    ChildEventListener chatListener;
    ValueEventListener friendStatusListener, friendTokenListener;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_chat_message);
        context = ChatMessageActivity.this;
        pref = getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Order matters here: fetchDataThroughIntent sets user and friend, which the presence and
        // token paths need; settingIds needs user to build key; setFirebase and
        // getFirstMessageTimeStamp then need key.
        fetchDataThroughIntent();
        checkFriendOnlineStatusAndUpdateMine();
        getFriendPushNotificationToken();
        settingIds();
        setFirebase();
        getFirstMessageTimeStamp();
        userName = pref.getString("name", "null");
        chatAdapter = new ChatAdapter(null, ChatMessageActivity.this, user);
        // user must be a numeric string, because the "" default from preferences would make
        // parseInt throw.
        chatAdapter.setUser(Integer.parseInt(user));
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest rows at the bottom of the screen.
        mLayoutManager.setStackFromEnd(true);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(chatAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        // Example: 10 visible rows starting at position 40 of 50 gives 50 >= 50,
                        // so the end counts as reached.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                        }
                    }
                }
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input made only of whitespace is rejected the same way as empty input.
                if (editText.getText().toString().trim().equals("")) {
                    Toast.makeText(ChatMessageActivity.this, "Please input some text...", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> values = new HashMap<String, Object>();
                    values.put("message", editText.getText().toString().trim());
                    values.put("sender", user);
                    // ServerValue.TIMESTAMP is replaced by the server's time on write, so every
                    // client orders and groups messages by the same clock.
                    values.put("timestamp", ServerValue.TIMESTAMP);
                    values.put("isSeen", false);

                    // push() creates a time-ordered key, which keeps orderByKey in the listener in
                    // send order; the new message reaches the screen through onChildAdded rather
                    // than being added here.
                    databaseReference.push().setValue(values);
                    String title = userName;
                    String message = editText.getText().toString().trim();
                    // Uses whatever token the listener last delivered, and trims the text again so
                    // the notification matches the stored message.
                    sendingPushNotification(friendNotificationToken, title, message);
                    editText.setText("");
                }
            }
        });
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        callBtn = (ImageButton) findViewById(R.id.call_btn);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.DIAL");
                // agentNumber from the intent is prefixed with "+", so it is expected without a
                // leading plus; for example "441234" dials "tel:+441234".
                intent.setData(Uri.parse("tel:" + "+" + agentNumber));
                startActivity(intent);
            }
        });

    }

    public void settingIds() {
        btnSend = (FloatingActionButton) findViewById(R.id.btn_chat_send);
        editText = (EditText) findViewById(R.id.msg_type);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        Intent intent = getIntent();
        jobId = intent.getStringExtra("job_Id");
        // friend is read again from the same extra that fetchDataThroughIntent already used.
        friend = intent.getStringExtra("emp_Id");
        Log.e("jobid = ", jobId);
        agentLastseen = (TextView) findViewById(R.id.agent_lastseen_txt);
        List<String> ids = Arrays.asList(user, friend);
        // Sorting makes the key the same from either side. Strings sort lexically, so ids "12" and
        // "7" give "12,7", and with job "J5" the key becomes "12,7,J5".
        Collections.sort(ids);
        key = join(",", ids) + "," + jobId;
    }

    public String join(String delimiter, List<String> s) {
        StringBuilder sb = new StringBuilder();
        for (String data : s) {
            sb.append(data).append(delimiter);
        }
        // Removes the trailing delimiter. Only one character is dropped, which matches the single
        // "," passed here; an empty list throws, because there is no character to delete.
        sb.deleteCharAt(sb.toString().length() - 1);
        return sb.toString();
    }

    /**
     * Listens to the last 50 messages of the chat node. onChildAdded fires once for each existing message
     * and then again for each new one.
     */
    public void setFirebase() {
        // databaseReference is also the node that the send button pushes to.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("Chat").child(key);
        // Only the newest 50 messages by key are loaded; this class does not fetch older ones.
        chatQuery = databaseReference.orderByKey().limitToLast(50);
        chatListener = chatQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                if (dataSnapshot != null) {
                    message = dataSnapshot.getValue(ChatMessage.class);
                    // The key is stored on the model so that onChildChanged can match the same
                    // message later.
                    message.setKey(dataSnapshot.getKey());
                    // Files the message under its day and redraws all rows.
                    setMessageIntoList(message);
                    chatAdapter.addtoAdapter(message);
                    recyclerView.smoothScrollToPosition(chatAdapter.getItemCount());
                    times.add(message.getMessage());
                    // Only the friend's unseen messages are marked as seen; that write comes back
                    // through onChildChanged below, which redraws the message.
                    if (!message.isSeen && message.getSender().equals(friend)) {
                        dataSnapshot.getRef().child("isSeen").setValue(true);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "DataBase is null", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                //if a message changes, update it in the existing list
                ChatMessage chatObject = dataSnapshot.getValue(ChatMessage.class);
                chatObject.setKey(dataSnapshot.getKey());
                int index = -1;
                // Looks up the day list with the same DateParser key used when the message was
                // added, so the message must already be in chathashmap under that day.
                String keyDate = DateParser.convertDateToString(chatObject.getTimestamp());
                list = chathashmap.get(keyDate);
                for (int i = 0; i < list.size(); i++) {
                    // Matches first on timestamp and then confirms by key, because several
                    // messages in one day list can share a timestamp.
                    if (chatObject.getTimestamp().equals(list.get(i).getTimestamp())) {
                        Log.e("updatedsms", "obj :" + chatObject.getTimestamp() + "list :" + list.get(i).getTimestamp());
                        Log.e("updatedsms", "matched keys");
                        if (chatObject.getKey().equals(list.get(i).getKey())) {
                            Log.e("updatedsms", "key :" + keyDate + "list key :" + list.get(i).getKey());
                            Log.e("updatedsms", "index :" + i);
                            index = i;
                        }
                        if (index != -1) {
                            // The element is replaced at the same index, so it keeps its position
                            // within the day.
                            list.remove(index);
                            list.add(index, chatObject);
                            Log.e("updatedsms", list.set(index, chatObject).toString());
                            Log.e("updatedsms", index + "Updated value is :" + chatObject.getMessage());
                            // The rows are rebuilt from the day lists, so the new state (for
                            // example "Read") is drawn.
                            generateListFromMap(chathashmap);
                            Log.e("updatedsms", "updated Done" + index);
                        }
                    }
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("tagkey", "postComments:onCancelled", databaseError.toException());
            }
        });
    }

    public void checkFriendOnlineStatusAndUpdateMine() {
        // Own presence lives under Users/<user>.
        final DatabaseReference user_database = FirebaseDatabase.getInstance().getReference().child("Users").child(user);
        user_database.child("isOnline").setValue(true);
        // The server holds onDisconnect writes and runs them when this client's connection drops,
        // so the friend sees offline and a last-seen time even if the app stops without cleanup.
        user_database.child("isOnline").onDisconnect().setValue(false);
        user_database.child("lastOnlineTime").onDisconnect().setValue(ServerValue.TIMESTAMP);
        // While the screen lasts the listener stays attached, so the "Active" label follows the friend's status live.
        friendStatusListener = FirebaseDatabase.getInstance().getReference().child("Users").child(friend).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                UserOnlineStatus status = dataSnapshot.getValue(UserOnlineStatus.class);

                // A missing Users node for the friend gives null, and the label is left as it was.
                if (status == null)
                    return;

                isFriendOnline = status.isOnline;
                if (isFriendOnline) {
                    agentLastseen.setText("Active");
                } else {
                    // A lastOnlineTime of zero leaves the label unchanged.
                    if (status.lastOnlineTime != 0) {
                        String date = formatDate(status.lastOnlineTime);
                        agentLastseen.setText(date);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public String formatDate(long dateMilliSeconds) {
        String dateText = "";
        // MMM and a depend on the default locale. Example output: "Mar 05 2024, 02:30 PM".
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy, hh:mm a");
        dateText = formatter.format(new Date(dateMilliSeconds));


        return dateText;
    }

    @Override
    protected void onDestroy() {
        // Each removal uses the same query or path its listener was added on, because Firebase
        // matches listeners by location; without these removals the callbacks would keep touching
        // this screen's views after it is gone.
        chatQuery.removeEventListener(chatListener);
        FirebaseDatabase.getInstance().getReference().child("Users").child(friend).removeEventListener(friendStatusListener);
        FirebaseDatabase.getInstance().getReference().child("NotificationToken").child(friend).child("token").removeEventListener(friendTokenListener);
        super.onDestroy();
    }

    public void fetchDataThroughIntent() {
        agentName = getIntent().getStringExtra("emp_Name");
        agentNumber = getIntent().getStringExtra("emp_Number");
        friend = getIntent().getStringExtra("emp_Id");

        // Defaults to "" when no uid is saved.
        user = pref.getString("uid", "");

        TextView agentName_textView = (TextView) findViewById(R.id.agent_name_txt);
        // Looked up here so the presence listener has a view to update; settingIds looks it up
        // again.
        agentLastseen = (TextView) findViewById(R.id.agent_lastseen_txt);
        agentName_textView.setText(agentName);

    }

    /**
     * Builds a payload for the legacy FCM HTTP endpoint from ChatPushNotification beans, turns it
     * into JSON with Gson and posts it with Volley; the response and error callbacks do nothing.
     */
    public void sendPushNotification(String token, String title, String message) {
        String number = pref.getString("number", "");

        RequestQueue requestQueue;
        // A new RequestQueue is created on every call.
        requestQueue = Volley.newRequestQueue(ChatMessageActivity.this);
        ChatPushNotification.NotificationBean notificationBean = new ChatPushNotification.NotificationBean(title, message);
        ChatPushNotification.DataBeanX.DataBean dataBean = new ChatPushNotification.DataBeanX.DataBean(number, jobId, friend, agentName, title, user, message, agentNumber);
        ChatPushNotification.DataBeanX dataBeanX = new ChatPushNotification.DataBeanX(dataBean);
        ChatPushNotification chatPushNotification = new ChatPushNotification(token, notificationBean, dataBeanX);
        Gson gson = new Gson();
        String jsonNotificationModel = gson.toJson(chatPushNotification);
        JSONObject jsonObject = null;
        try {
            // The Gson output is parsed back into a JSONObject because JsonObjectRequest takes
            // that type; a JSONException only prints its stack trace.
            jsonObject = new JSONObject(jsonNotificationModel);


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://fcm.googleapis.com/fcm/send", jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    // Headers for the legacy endpoint: the server key in "key=" form and the JSON
                    // content type.
                    params.put("Authorization", "key=YOUR_FCM_SERVER_KEY");
                    params.put("Content-Type", "application/json");
                    return params;
                }
            };
            requestQueue.add(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the send button. It fills FirebasePushNotification beans with the ids, names, the
     * sender's saved number, the text and the job id, then posts them through NetworkRequest.
     */
    public void sendingPushNotification(String token, String title, String message) {
        String number = pref.getString("number", "");

        FirebasePushNotification.NotificationBean notificationBean = new FirebasePushNotification.NotificationBean(message, title);
        FirebasePushNotification.DataBean dataBean = new FirebasePushNotification.DataBean(user, friend, title, agentName, number, message, jobId);
        FirebasePushNotification firebasePushNotification = new FirebasePushNotification(token, notificationBean, dataBean);
        // The TypeToken captures FirebasePushNotificationResponse as a Type, which is handed to
        // NetworkRequest together with the body.
        Type type = new TypeToken<FirebasePushNotificationResponse>() {
        }.getType();

        Log.e("NotificationData", "user: " + user
                + "friend: " + friend
                + "title: " + title
                + "agentName: " + agentName
                + "msg: " + message
                + "jobid: " + jobId
                + "phoneNumber" + number);
        NetworkRequest<FirebasePushNotificationResponse> networkRequest = new NetworkRequest<>();
        // The completion callback only writes a log line.
        networkRequest.sendPostNotification(ChatMessageActivity.this, type, firebasePushNotification, "https://fcm.googleapis.com/fcm/send",
                (data, responseMessage) -> Log.d("NotificationSend", "Send chat Notification"));

    }

    public void getFriendPushNotificationToken() {
        final DatabaseReference notificationToken = FirebaseDatabase.getInstance().getReference().child("NotificationToken");
        // The listener stays live, so a token the friend updates is picked up while the chat is
        // open.
        friendTokenListener = notificationToken.child(friend).child("token").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                friendNotificationToken = dataSnapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Publishes this device's saved token under NotificationToken/<user>/token so the other
        // side's listener can read it; this is skipped when no token is saved.
        String gcmToken = pref.getString("GCMToken", "");
        if (!gcmToken.equals("")) {
            notificationToken.child(user).child("token").setValue(gcmToken);
        }

    }

    public void setMessageIntoList(ChatMessage message) {
        // Messages whose timestamps give the same DateParser string share one list.
        String keyDate = DateParser.convertDateToString(message.getTimestamp());
        list = chathashmap.get(keyDate);
        // The first message of a day creates its list. Days therefore appear in first-seen order,
        // which follows the key order from the listener.
        if (list == null) {
            list = new ArrayList<>();
            list.add(message);
            chathashmap.put(keyDate, list);
        } else {
            list.add(message);
        }
        // Every insertion rebuilds all rows.
        generateListFromMap(chathashmap);
    }

    /**
     * Flattens the map into rows; for example {d1:[m1,m2], d2:[m3]} becomes [header d1, m1, m2,
     * header d2, m3], which is handed to the adapter.
     */
    private ArrayList<ListObject> generateListFromMap(Map<String, ArrayList<ChatMessage>> commentLinkedMap) {
        ArrayList<ListObject> listObjects = new ArrayList<>();
        Set<String> set = commentLinkedMap.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            // This local key hides the chat-key field within the loop.
            String key = iterator.next();
            DateObject dateObject = new DateObject();
            dateObject.setDate(key);
            listObjects.add(dateObject);

            ArrayList<ChatMessage> list = commentLinkedMap.get(key);

            for (ChatMessage chatListObject : list) {
                ChatModelObject chatModelObject = new ChatModelObject();
                chatModelObject.setChatModel(chatListObject);
                listObjects.add(chatModelObject);
            }
        }
        chatAdapter.setDataChange(listObjects);
        return listObjects;
    }

    public void getFirstMessageTimeStamp() {
        // Same path as in setFirebase, so the field is reassigned to an equal reference.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("Chat").child(key);
        // Reads only the first message by key, and only once.
        databaseReference.orderByKey().limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The check does not test exists(), so addMessageKey runs for an empty chat too;
                // what it stores is the chat key, not a timestamp.
                if (dataSnapshot != null) {
                    DatabaseHandler db = new DatabaseHandler(ChatMessageActivity.this);
                    db.addMessageKey(key);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
