/*
 * Renders a thread of work-order notes as chat bubbles in a RecyclerView. getItemViewType picks a
 * layout for each note from its sender, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder then fills in the message, the sender name, the read tint and the time. Notes
 * whose sender is exactly "Dispatcher" use the other-side layout, and every other note is drawn as
 * the logged-in user's own.
 */
package com.tornedex.etrucksoft.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.models.WONotes;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class ChatRoomThreadAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static String TAG = ChatRoomThreadAdapter.class.getSimpleName();
    /**
     * Day of the month as text, for example "7". It is recomputed each time an adapter is built,
     * and because it is static, all instances share it.
     */
    public static String today;

    public int SELF = 5667;

    public ArrayList<WONotes> messageArrayList;
    public Context mContext;
    public String userId;

    public ChatRoomThreadAdapter(Context mContext, ArrayList<WONotes> messageArrayList, String userId) {
        this.mContext = mContext;
        this.messageArrayList = messageArrayList;
        this.userId = userId;
        today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView message, timestamp, fromText;
        public ImageView readIcon;
        public ViewHolder(View view) {
            super(view);
            message = (TextView) itemView.findViewById(R.id.message);
            timestamp = (TextView) itemView.findViewById(R.id.timestamp);
            fromText = (TextView) itemView.findViewById(R.id.from);
            readIcon = (ImageView) itemView.findViewById(R.id.read_indication);
        }
    }

    @Override
    public int getItemViewType(int position) {
        WONotes notes = messageArrayList.get(position);
        // Matching is case-sensitive, and getSender must not be null. A Dispatcher note returns
        // its own position as the view type, so any value other than SELF sends onCreateViewHolder
        // to the other-side layout.
        if (notes.getSender().equals("Dispatcher")) {
        } else {
            return SELF;
        }
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // view type is to identify where to render the chat message
        // left or right
        if (viewType == SELF) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_item_self, parent, false);

        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_item_other, parent, false);
        }

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final WONotes msg = messageArrayList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.message.setText(msg.getDescription());
        String from = "";

        if (msg.getSender().equals("Dispatcher")) {
            from = msg.getDispatcherName();
            viewHolder.fromText.setText(from);
        } else {
            // Own notes show the first name saved under login_details, not a name taken from the
            // note.
            from = PreferenceUtil.fetchPrefString(mContext, "login_details", "first_name");
            viewHolder.fromText.setText(from);
            // The read tint is set only on own notes: a non-null read value uses the button
            // colour, and null uses the background colour.
            if (msg.getRead() != null) {
                viewHolder.readIcon.setColorFilter(mContext.getResources().getColor(R.color.app_button_color));
            } else {
                viewHolder.readIcon.setColorFilter(mContext.getResources().getColor(R.color.background));
            }
        }
        String time = "";
        // A sent time becomes ", <time>" so it follows the sender text. Without one, the timestamp
        // is emptied so a recycled row keeps no old time.
        if (msg.getSentAt() != null) {
            time = ", " + msg.getSentAt();
        }
        viewHolder.timestamp.setText(time);
    }

    @Override
    public int getItemCount() {
        return messageArrayList.size();
    }
}
