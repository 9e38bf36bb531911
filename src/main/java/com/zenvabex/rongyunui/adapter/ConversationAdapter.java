package com.zenvabex.rongyunui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenvabex.rongyunui.R;
import com.zenvabex.rongyunui.audio.DisplayUtils;
import com.zenvabex.rongyunui.audio.TimeFormatter;
import com.zenvabex.rongyunui.model.ChatMessage;
import com.zenvabex.rongyunui.model.ConversationItem;
import com.zenvabex.rongyunui.ui.ConversationOperator;

import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.ConversationViewHolder> {
    public final String tag = "_ConverListAdp";
    private List<ConversationItem> conversations;
    private ConversationOperator owner;
    private Context context;
    private ItemClickListener itemClickListener;

    public ConversationAdapter(ConversationOperator owner, List<ConversationItem> conversations, Context context) {
        this.owner = owner;
        this.conversations = conversations;
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ConversationViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coversation, parent, false);
        return new ConversationAdapter.ConversationViewHolder(view);
    }

    public void bindHolder(ConversationViewHolder holder, int position) {
        if (context == null) {
            Log.e(tag, "context in ConversationListAdapter is null");
            return;
        }
        ConversationItem itemData = null;
        if (position >= 0 && position < conversations.size()) {
            itemData = conversations.get(position);
        }
        if (itemData == null) {
            Log.e(tag, "itemData of position " + position + " in ConversationListAdapter is null");
            return;
        }
        String avatarUrl = itemData.displayName;
        avatarUrl = TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl;
        RequestOptions options = new RequestOptions().error(R.drawable.user_icon).placeholder(R.drawable.user_icon);
        Glide.with(context.getApplicationContext()).load(avatarUrl).apply(options).into(holder.avatarView);
        final ConversationItem userInfo = itemData;
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo == null) {
                    Log.e(tag, "toChatActivity inner userInfo is null");
                    return;
                }

                int unreadCount = userInfo.getUnreadCount();
                if (itemClickListener != null) itemClickListener.onItemClick(userInfo);
                if (unreadCount > 0) {
                    notifyDataSetChanged();
                }
            }
        });

        String userName = itemData.avatarUrl;
        userName = TextUtils.isEmpty(userName) ? "" : userName;
        holder.nameView.setText(userName);
        try {
            long time = Long.parseLong(itemData.getLastTime());
            holder.timeView.setText(TimeFormatter.formatChatTime(time));
        } catch (Exception e) {
            holder.timeView.setText("");
        }

        if (itemData.getUnreadCount() == 0) {
            holder.unreadView.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) holder.avatarContainer.getLayoutParams()).leftMargin = 
                    DisplayUtils.dp2px(context, 15);
            holder.unreadView.setText("" + itemData.getUnreadCount());
        } else {
            holder.unreadView.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) holder.avatarContainer.getLayoutParams()).leftMargin = 
                    DisplayUtils.dp2px(context, 8);
            if (itemData.getUnreadCount() >= 100) {
                holder.unreadView.setText("99");
            } else {
                holder.unreadView.setText("" + itemData.getUnreadCount());
            }
        }

        int res = itemData.isTop() ? R.drawable.bg_circle_avar_light : R.drawable.bg_circle_avar_gray;
        holder.avatarContainer.setBackgroundResource(res);

        String content = itemData.getLastText();
        content = TextUtils.isEmpty(content) ? "" : content;
        ChatMessage chatMessage = new ChatMessage().setText(content);
        chatMessage.setType(ChatMessage.TYPE_TEXT_SELF);
        chatMessage.maskSensitiveText();
        holder.contentView.setText(chatMessage.getText());
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    public interface ItemClickListener {
        void onItemClick(ConversationItem item);
    }

    public void release() {
        if (context != null) context = null;
        if (owner != null) owner = null;
    }

    public class ConversationViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private TextView unreadView;
        private RelativeLayout avatarContainer;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            avatarView = (ImageView) rootView.findViewById(R.id.iv_chat_avar);
            nameView = (TextView) rootView.findViewById(R.id.tv_chat_name);
            timeView = (TextView) rootView.findViewById(R.id.tv_chat_time);
            contentView = (TextView) rootView.findViewById(R.id.tv_content);
            unreadView = (TextView) rootView.findViewById(R.id.tv_unread_count);
            avatarContainer = (RelativeLayout) rootView.findViewById(R.id.rl_avar_container);
        }

    }
}
