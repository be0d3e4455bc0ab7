/*
 * Runs a paged chat between the driver and dispatchers. On start it fetches the newest page of
 * notes and shows them stacked from the bottom. It queues unread dispatcher notes in
 * unReadMessageArrayList, and pull-to-refresh prepends older pages. Outgoing text and read
 * receipts share pushMessage: a non-empty string posts one new driver note, and an empty string
 * posts the queued notes with their read time stamped. Local "pushNotification" broadcasts append
 * an incoming note and acknowledge it at once, and "readNotification" broadcasts update the
 * driver's own notes. These receivers and an ActivityRecognitionReceiver are registered in
 * onResume and removed in onPause.
 */
package com.tornedex.etrucksoft.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.adapters.ChatRoomThreadAdapter;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.DriverBodyMessage;
import com.tornedex.etrucksoft.models.MessageBody;
import com.tornedex.etrucksoft.models.WONotes;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;
import com.tornedex.etrucksoft.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChatScreen extends AppCompatActivity {
    public RecyclerView recyclerView;
    /**
     * The list is held oldest first, and its size is the paging index for the next older page, so
     * notes added locally also shift that index.
     */
    public ArrayList<WONotes> messageArrayList = new ArrayList<>();
    /**
     * Holds dispatcher notes that are stamped read but not yet acknowledged; they leave the queue
     * only after a receipt upload returns a body.
     */
    public ArrayList<WONotes> unReadMessageArrayList = new ArrayList<>();
    public SwipeRefreshLayout swipeContainer;
    public ChatRoomThreadAdapter mAdapter;
    public ImageView btnSend;
    public EditText inputMessage;
    public LinearLayoutManager layoutManager;
    /**
     * 0 asks for the newest page; each refresh sets this to the number of notes already loaded.
     */
    public long messageIndex = 0;
    public long pageSize = 10;
    public ProgressBar btn_progress;
    /**
     * Set false when a page comes back empty, after which pull-to-refresh only shows a toast.
     */
    public boolean dataAvilable = true;
    public String chatRoomId,ID;

    public BroadcastReceiver mRegistrationBroadcastReceiver;
    public ActivityRecognitionReceiver receiver;
    public IntentFilter intentFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        inputMessage = findViewById(R.id.message);
        btnSend = findViewById(R.id.btn_send);
        btn_progress = findViewById(R.id.btn_progress);
        swipeContainer = findViewById(R.id.swipeContainer);
        // The logged-in user's id from stored login details; it is sent as the driver id on new
        // notes and as the user id in page requests, and it is passed to the adapter.
        ID = PreferenceUtil.fetchPrefString(ChatScreen.this, "login_details", "id");
        chatRoomId = getIntent().getStringExtra("chat_room_id");
        initiateActionBar();
        Util.isInChatScreen = true;
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("pushNotification")) {
                    handlePushNotification(intent);
                } else if (intent.getAction().equals("readNotification")) {
                    handleReadNotification(intent);
                }
            }
        };

        recyclerView = findViewById(R.id.recycler_view);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (dataAvilable)
                {
                    // With 10 notes loaded, the next request uses index 10 and so asks for the
                    // page before those.
                    messageIndex = messageArrayList.size();
                    GetMessages(messageIndex);
                }
                else
                {
                    swipeContainer.setRefreshing(false);
                    Toast.makeText(ChatScreen.this, "No message to read", Toast.LENGTH_LONG).show();
                }

            }
        });
        // The spinner stays on until the first page, and any receipt upload it triggers, finishes.
        swipeContainer.setRefreshing(true);
        // The list is replaced before the adapter is built, so the adapter and this field share
        // one list, and later adds and inserts reach the view.
        messageArrayList = new ArrayList<>();
        mAdapter = new ChatRoomThreadAdapter(this, messageArrayList, ID);
        layoutManager = new LinearLayoutManager(ChatScreen.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Stacking from the end opens the view at the bottom, where the newest notes are.
        layoutManager.setStackFromEnd(true);
        GetMessages(messageIndex);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });

    }

    private void handlePushNotification(Intent intent) {
        // Notes arrive as a Serializable extra under "message"; an intent without one is ignored.
        WONotes message = (WONotes) intent.getSerializableExtra("message");
        if (message != null) {
                    messageArrayList.add(message);
                    mAdapter.notifyDataSetChanged();
                    // The view only scrolls when there is more than one item.
                    if (mAdapter.getItemCount() > 1) {
                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, mAdapter.getItemCount() - 1);
                   }
                    // The incoming note is stamped and queued, and the empty-string push that
                    // follows sends its receipt straight away.
                    markRead(message);
                    pushMessage("");
      }
    }
    // Stamps a dispatcher's note with its read time and queues it for the next pushMessage.
    private void markRead(WONotes message) {
        ArrayList<String> updateFields = new ArrayList<>();
        // The update list names only ReadTime as the field being changed on this note.
        updateFields.add("ReadTime");
        // The pattern "hh ... a" gives 12-hour time followed by an AM/PM marker.
        message.setRead(Util.getCurrentDate("yyyy-MM-dd hh:mm:ss a"));
        message.setUpdatedFields(updateFields);
        unReadMessageArrayList.add(message);
    }

    private void handleReadNotification(Intent intent) {
        // mark all messages sent by the driver as read
        for (WONotes message:messageArrayList
             ) {
            // Only notes whose sender is exactly "Driver" change; dispatcher notes keep their read
            // value.
            if (message.getSender().equals("Driver"))
            {
                message.setRead("123");
            }
        }

                mAdapter.notifyDataSetChanged();
                recyclerView.smoothScrollToPosition(messageArrayList.size() - 1);
    }

    private void sendMessage() {
        // Trimming makes a whitespace-only entry count as empty, so it is rejected here rather
        // than reaching pushMessage, where an empty string means a receipt upload.
        String message = inputMessage.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            Toast.makeText(getApplicationContext(), "Enter a message", Toast.LENGTH_SHORT).show();
            return;
        }
        pushMessage(message);

    }

    // an empty message sends the pending unread notes back as read receipts
    private void pushMessage(String message) {

        MessageBody messageBody = new MessageBody();
        ArrayList<WONotes> wonotes = new ArrayList<>();
        if (!message.isEmpty()) {
            WONotes note = new WONotes();
            note.setDescription(message);
            note.setDriverUser_Id(ID);
            note.setSender("Driver");
            note.setSentAt(Util.getCurrentDate("yyyy-MM-dd hh:mm:ss a"));
            wonotes.add(note);
            messageBody.setWONotes(wonotes);
            // The note is shown right away, before the server answers; a failed send leaves it in
            // the list and only shows a toast.
            messageArrayList.add(note);
            mAdapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(messageArrayList.size());
            inputMessage.setText("");
            inputMessage.clearFocus();
            // The send button is swapped for a spinner until the callback restores it.
            btnSend.setVisibility(View.GONE);
            btn_progress.setVisibility(View.VISIBLE);
        } else {
            // The queue is copied into a separate list, so the removeAll after success drops
            // exactly the notes that were sent, not any queued in the meantime.
            wonotes.addAll(unReadMessageArrayList);
            messageBody.setWONotes(wonotes);
        }

        Util.getRequestAsJson(messageBody);
        // The stored token is sent as "bearer " followed by the token.
        Call<MessageBody> messageCall = Retrofit2Client.getInstance().getExploreService().sendMessage("bearer " +
                "" + PreferenceUtil.fetchPrefString(ChatScreen.this, "login_details", "token"), messageBody);

        messageCall.enqueue(new Callback<MessageBody>() {
            @Override
            public void onResponse(Call<MessageBody> call, Response<MessageBody> response) {
                Util.getRequestAsJson(response.body());
                if (response.body() != null) {
                    if (!message.isEmpty()) {
                        btnSend.setVisibility(View.VISIBLE);
                        btn_progress.setVisibility(View.GONE);
                    } else {
                        // Acknowledged notes leave the queue only here; on failure they stay
                        // queued and go out with the next empty push.
                        unReadMessageArrayList.removeAll(wonotes);
                        if (swipeContainer.isRefreshing()) {
                            swipeContainer.setRefreshing(false);
                        }
                    }

                } else {
                    // A null body goes through the same failure path as a network error.
                    onFailure(call, new Exception("no body"));
                }
            }

            @Override
            public void onFailure(Call<MessageBody> call, Throwable t) {
                // Any failure stops the refresh spinner. Receipt failures are silent, while a
                // failed send restores the button and shows a toast.
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if (!message.isEmpty()) {
                    btnSend.setVisibility(View.VISIBLE);
                    btn_progress.setVisibility(View.GONE);
                    Toast.makeText(ChatScreen.this, "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initiateActionBar() {
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle("CHAT");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            // The back arrow is tinted white to match the white title.
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared flag that onCreate set.
        Util.isInChatScreen = false;
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Util.isInChatScreen = false;
            finish();
        }
        // Returning true consumes every menu item, not only the home arrow.
        return true;
    }

    /**
     * Builds its own OkHttp client, with 60 s read and connect timeouts and BASIC logging, and its
     * own Retrofit instance for each call, while pushMessage uses the shared Retrofit2Client.
     */
    private void GetMessages(long Index) {
        DriverBodyMessage driverBodyMessage = new DriverBodyMessage();
        // The request body carries the index, the page size of 10 and the user id.
        driverBodyMessage.Index = Index;
        driverBodyMessage.OffSet = pageSize;
        driverBodyMessage.UserId = ID;
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient okClient = new OkHttpClient()
                .newBuilder()
                .addInterceptor(interceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkUtil.DOMAIN)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();
        E_TruckingSoft_APIS service = retrofit.create(E_TruckingSoft_APIS.class);
        Util.getRequestAsJson(driverBodyMessage);
        Call<List<WONotes>> messageCall = service.getMessage("bearer " +
                "" + PreferenceUtil.fetchPrefString(ChatScreen.this, "login_details", "token"), driverBodyMessage);
        messageCall.enqueue(new Callback<List<WONotes>>() {
            @Override
            public void onResponse(Call<List<WONotes>> call, Response<List<WONotes>> response) {
                if (response.body() != null) {
                    Util.getRequestAsJson(response.body());
                    if (response.body().size() > 0) {
                        int count = response.body().size();

                        // The page is inserted at the front to keep the list oldest first: with 10
                        // notes loaded, 10 more fill positions 0-9 and the earlier ones move to
                        // 10-19.
                        messageArrayList.addAll(0, response.body());
                        mAdapter.notifyDataSetChanged();
                        // Only the first load scans for unread dispatcher notes; on that load the
                        // list holds just this page.
                        if (Index == 0)
                        {
                            for (WONotes message:messageArrayList
                                 ) {
                                // A null or empty read value counts as unread.
                                if ((message.getRead()==null || message.getRead().isEmpty()))
                                {
                                    if (message.getSender().equals("Dispatcher"))
                                    {
                                        markRead(message);
                                    }
                                }
                            }
                        }
                        else
                        {
                            swipeContainer.setRefreshing(false);
                            // Scrolling to count lands on the first note that was already loaded,
                            // just below the inserted page.
                            recyclerView.smoothScrollToPosition(count);
                        }
                    } else {
                        // An empty page ends paging for the rest of this screen's life.
                        dataAvilable = false;
                        swipeContainer.setRefreshing(false);
                        Toast.makeText(ChatScreen.this, "No message to read", Toast.LENGTH_LONG).show();
                    }
                    // After the first load, queued unread notes trigger a receipt push, whose
                    // callback stops the spinner; with nothing queued, the spinner is stopped
                    // here.
                    if (Index == 0 && unReadMessageArrayList.size()>0) {
                        pushMessage("");
                    }
                    else if (Index == 0 && unReadMessageArrayList.size() == 0)
                    {
                        swipeContainer.setRefreshing(false);
                    }
                } else {
                    onFailure(call, new Exception("no body"));
                }
            }

            @Override
            public void onFailure(Call<List<WONotes>> call, Throwable t) {
                swipeContainer.setRefreshing(false);
                 Toast.makeText(ChatScreen.this, "Something went wrong", Toast.LENGTH_LONG).show();

            }
        });

    }

    @Override
    public void onPause() {
        // Both receivers are removed before super.onPause, mirroring their registration in
        // onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is created on each resume, so the one unregistered in onPause is always
        // the one registered last.
        receiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        registerReceiver(receiver, intentFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        // The same receiver is registered for a second action; the single unregister in onPause
        // removes both filters.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("readNotification"));
    }
}
