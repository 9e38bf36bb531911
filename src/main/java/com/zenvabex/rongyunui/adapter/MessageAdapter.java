/*
 * Feeds a list of ChatMessage items to a RecyclerView, one row per message. A row's view type is
 * the message's own type. createHolder picks the row layout from that type, and bindHolder picks
 * the matching MessageViewHolder bind method, passing the shared audio listener to voice rows. A
 * recycled holder has its audio icon cleared, and release drops the context and the listener.
 */
package com.zenvabex.rongyunui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvabex.rongyunui.R;
import com.zenvabex.rongyunui.adapter.holder.MessageViewHolder;
import com.zenvabex.rongyunui.presenter.VoiceInputHandler;
import com.zenvabex.rongyunui.model.ChatMessage;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {
    /**
     * Kept by reference, not copied, so later changes the caller makes to this list show up in
     * getItemCount and binding once the adapter is notified.
     */
    private final List<ChatMessage> messages;
    private Context context;
    /**
     * Stays null until setAudioPlayListener is called; voice rows bound before then get a null
     * listener, and their click handlers do nothing.
     */
    private VoiceInputHandler audioPlayListener;

    public MessageAdapter(List<ChatMessage> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    public void setAudioPlayListener(VoiceInputHandler listener) {
        this.audioPlayListener = listener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
       bindHolder(holder, position);
    }

    @Override
    public void onViewRecycled(MessageViewHolder holder) {
        recycleViewHolder(holder);
    }

    public MessageViewHolder createHolder(ViewGroup parent, int viewType) {
        // -1 is kept for any view type not listed below, so every type that getItemViewType can
        // return needs a case here.
        int layoutResId = -1;
        switch (viewType) {
            case ChatMessage.TYPE_NONE:
                layoutResId = R.layout.item_chat_text_messge_titme;
                break;
            case ChatMessage.TYPE_TEXT_OTHER:
                layoutResId = R.layout.item_chat_text_message_receiver;
                break;
            case ChatMessage.TYPE_TEXT_SELF:
                layoutResId = R.layout.item_chat_text_message_sender;
                break;
            case ChatMessage.TYPE_IMAGE_OTHER:
                layoutResId = R.layout.item_chat_img_message_receiver;
                break;
            case ChatMessage.TYPE_IMAGE_SELF:
                layoutResId = R.layout.item_chat_img_message_sender;
                break;
            case ChatMessage.TYPE_VOICE_OTHER:
                layoutResId = R.layout.item_chat_audio_message_receiver;
                break;
            case ChatMessage.TYPE_VOICE_SELF:
                layoutResId = R.layout.item_chat_audio_message_sender;
                break;
            case 8:
                layoutResId = R.layout.item_chat_alert_sender;
                break;
        }
        // Uses context, which release() sets to null, so holders cannot be created after release.
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new MessageViewHolder(view);
    }

    public void bindHolder(MessageViewHolder holder, int position) {
        holder.reset();
        // Type 8 rows only log their position here. Every other listed type loads the message at
        // this position into the matching holder views. Self text rows go through bind, which also
        // fills the status text.
        int type = getItemViewType(position);
        switch (type) {
            case ChatMessage.TYPE_NONE:
                holder.bindTime(messages.get(position));
                break;
            case 8:
                Log.e("position", "position = " + position);
                break;
            case ChatMessage.TYPE_TEXT_OTHER:
                holder.bindTextMessage(messages.get(position));
                break;
            case ChatMessage.TYPE_TEXT_SELF:
                holder.bind(messages.get(position));
                break;
            case ChatMessage.TYPE_IMAGE_SELF:
                holder.bindImageSend(messages.get(position));
                break;
            case ChatMessage.TYPE_IMAGE_OTHER:
                holder.bindImageReceive(messages.get(position));
                break;
            case ChatMessage.TYPE_VOICE_OTHER:
                holder.bindAudioReceive(messages.get(position), audioPlayListener);
                break;
            case ChatMessage.TYPE_VOICE_SELF:
                Log.e("position", "position = " + position);
                holder.bindAudioSend(messages.get(position), audioPlayListener);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The message's type doubles as the view type, so RecyclerView reuses a holder only for
        // rows with the same layout.
        return messages.get(position).getType();
    }

    public void recycleViewHolder(MessageViewHolder holder) {
        // Strips the voice wave drawable, which may be a running animation, before the holder
        // returns to the pool; holders without the audio view are skipped inside clearAudioIcon.
        holder.clearAudioIcon();
        super.onViewRecycled(holder);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when rows before it are inserted or
        // removed.
        return position;
    }

    /**
     * Drops the references to the context and the audio listener.
     */
    public void release() {
        // After this, createHolder cannot inflate and newly bound voice rows get no listener.
        if (context != null) context = null;
        if (audioPlayListener != null) audioPlayListener = null;
    }
}
