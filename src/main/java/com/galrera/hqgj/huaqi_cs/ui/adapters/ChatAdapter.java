/*
 * Binds the activity's message list to rows that all use one layout. A row gets a time header when
 * it is first, or when it comes more than TIME_GAP seconds after the message before it. Each row
 * also gets the avatar on its sender's side, and Message.showMessage then fills the rest. The list
 * is the activity's own instance, so the adapter sees each change as soon as the activity notifies
 * it.
 */
package com.galrera.hqgj.huaqi_cs.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrera.hqgj.huaqi_cs.GlideApp;
import com.galrera.hqgj.huaqi_cs.R;
import com.galrera.hqgj.huaqi_cs.model.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 聊天界面列表: one row per message, oldest first. Each message draws its own bubble; the row
 * shows the avatars and, above a message that comes more than five minutes after the one
 * before it, the time.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    /**
     * Compared with differences of TIM timestamps, which are in seconds, as the multiplication by
     * 1000 for Date below shows.
     */
    private static final long TIME_GAP = 5 * 60;   // seconds

    private final Context context;
    /**
     * The same instance the activity changes; this class only reads it.
     */
    private final List<Message> list;
    private final String peerAvatar;
    private final String selfAvatar;
    private final LayoutInflater layoutInflater;

    public ChatAdapter(Context context, List<Message> list, String peerAvatar, String selfAvatar) {
        this.context = context;
        this.list = list;
        this.peerAvatar = peerAvatar;
        this.selfAvatar = selfAvatar;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Message data = list.get(position);
        long time = data.getMessage().timestamp();
        // Example: times 1000 and 1301 give a gap of 301, over 300, so the header shows; at 1300
        // it would be hidden. Rows are recycled, so the else branch has to hide a header left over
        // from an earlier binding.
        if (position == 0 || time - list.get(position - 1).getMessage().timestamp() > TIME_GAP) {
            holder.systemMessage.setVisibility(View.VISIBLE);
            // timestamp is in seconds while Date takes milliseconds; a new formatter is built for
            // each bind.
            holder.systemMessage.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000)));
        } else {
            holder.systemMessage.setVisibility(View.GONE);
        }
        // C2C only: the title bar already names the peer.
        holder.sender.setVisibility(View.GONE);
        // Only the avatar on the sender's side is loaded here; the left and right panels are not
        // switched in this method.
        if (data.isSelf()) {
            // Glide shows the default head image while loading and when loading fails.
            GlideApp.with(context).load(selfAvatar).placeholder(R.drawable.touxiang).error(R.drawable.touxiang).into(holder.rightAvatar);
        } else {
            GlideApp.with(context).load(peerAvatar).placeholder(R.drawable.touxiang).error(R.drawable.touxiang).into(holder.leftAvatar);
        }
        // Called after the shared row parts are set, with the holder so the message can fill its
        // own views.
        data.showMessage(holder, context);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each view of item_message once per row, so binding needs no findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView systemMessage;
        public LinearLayout leftPanel;
        public ImageView leftAvatar;
        public TextView sender;
        public LinearLayout leftMessage;
        public LinearLayout rightPanel;
        public LinearLayout rightMessage;
        public ProgressBar sending;
        public ImageView error;
        public ImageView rightAvatar;

        public ViewHolder(View itemView) {
            super(itemView);
            systemMessage = (TextView) itemView.findViewById(R.id.systemMessage);
            leftPanel = (LinearLayout) itemView.findViewById(R.id.leftPanel);
            leftAvatar = (ImageView) itemView.findViewById(R.id.leftAvatar);
            sender = (TextView) itemView.findViewById(R.id.sender);
            leftMessage = (LinearLayout) itemView.findViewById(R.id.leftMessage);
            rightPanel = (LinearLayout) itemView.findViewById(R.id.rightPanel);
            rightMessage = (LinearLayout) itemView.findViewById(R.id.rightMessage);
            sending = (ProgressBar) itemView.findViewById(R.id.sending);
            // Holds the send-failure icon, whose view id is sendError.
            error = (ImageView) itemView.findViewById(R.id.sendError);
            rightAvatar = (ImageView) itemView.findViewById(R.id.rightAvatar);
        }
    }
}
