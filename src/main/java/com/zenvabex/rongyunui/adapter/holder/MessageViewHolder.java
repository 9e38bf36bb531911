/*
 * Fills the views of one chat row from a ChatMessage, with one bind method per message kind; the
 * adapter calls them after inflating the row's layout for that kind. Each bind looks up its child
 * views by id in the row, so a method must only be called for a layout that has those ids. Avatars
 * come from the session's user info and are loaded with Glide when a portrait uri exists. Images
 * go through ImageLoader and open a preview dialog on click. Voice rows get a width from their
 * duration and a static or animated wave icon from the message's playing flag, and a click hands
 * the message to VoiceInputHandler.playMessage.
 */
package com.zenvabex.rongyunui.adapter.holder;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenvabex.rongyunui.R;
import com.zenvabex.rongyunui.audio.AppSession;
import com.zenvabex.rongyunui.audio.DisplayUtils;
import com.zenvabex.rongyunui.audio.ImageLoader;
import com.zenvabex.rongyunui.audio.Logger;
import com.zenvabex.rongyunui.audio.TimeFormatter;
import com.zenvabex.rongyunui.presenter.VoiceInputHandler;
import com.zenvabex.rongyunui.dialog.PhotoPreviewDialog;
import com.zenvabex.rongyunui.model.ChatMessage;

import io.rong.imlib.model.UserInfo;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    private View rootView;

    public MessageViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public void bind(ChatMessage itemData) {
        // The status text is set first because layoutContent reads it to work out how much width
        // the content may take.
        TextView stateTextView = (TextView) rootView.findViewById(R.id.tv_message_status);
        stateTextView.setText(itemData.getStatusText());
        TextView contentView = (TextView) rootView.findViewById(R.id.tv_message_content);
        String contentContent = itemData.getText();
        layoutContent(contentView, contentContent);
        bindAvatar(itemData);
    }

    private void layoutContent(TextView contentView, String contentContent) {
        // With no visible status text, the bubble may use the screen width minus dp2px(110). With
        // a status, the status text's measured width plus dp2px(15.599999) and dp2px(55) are taken
        // off instead. For example, on a 1080 px screen where dp2px(55) is 165, dp2px(15.599999)
        // is 47 and the status measures 60 px, the max width is 1080 - 165 - 107 = 808 px.
        int paddingContainer = -1;
        TextView stateTextView = (TextView) rootView.findViewById(R.id.tv_message_status);
        if (null == stateTextView || stateTextView.getVisibility() == View.GONE
                || TextUtils.isEmpty(stateTextView.getText())) {
            paddingContainer = DisplayUtils.dp2px(contentView.getContext().getApplicationContext(), 110f);
            contentView.setMaxWidth(DisplayUtils.getScreenWidth(contentView.getContext()) - paddingContainer);
        } else {
            float stateTxtWidth = stateTextView.getPaint().
                    measureText(stateTextView.getText().toString());
            stateTxtWidth = stateTxtWidth + DisplayUtils.
                    dp2px(contentView.getContext().getApplicationContext(), 15.599999f);
            paddingContainer = DisplayUtils.
                    dp2px(contentView.getContext().getApplicationContext(), 55);
            contentView.setMaxWidth(DisplayUtils.
                    getScreenWidth(contentView.getContext()) - paddingContainer - (int) stateTxtWidth);
        }
        // The max width is set before the text so the new text wraps within the new limit.
        contentView.requestLayout();
        contentView.setText(contentContent);
    }
    
    public void bindTextMessage(ChatMessage itemData) {
        bindAvatar(itemData);
        TextView tv = (TextView) rootView.findViewById(R.id.tv_message_content);
        String content = itemData.getText();
        // A null message text is shown as an empty string.
        content = TextUtils.isEmpty(content) ? "" : content;
        layoutContent(tv, content);
    }

    private void bindAvatar(ChatMessage itemData) {
        ImageView avatar = (ImageView) rootView.findViewById(R.id.iv_chat_avar);
        // The sender's user info is looked up by sender id; without it, or without a portrait uri,
        // the default user icon is shown.
        UserInfo userInfo = AppSession.getUserInfo(itemData.getSenderId());
        Uri avatarUri = null;
        if (userInfo != null) {
            avatarUri = userInfo.getPortraitUri();
            RequestOptions options = new RequestOptions().error(R.drawable.user_icon).
                    placeholder(R.drawable.user_icon);
            if (avatarUri != null) {
                Glide.with(rootView.getContext().getApplicationContext()).load(avatarUri).
                        apply(options).into(avatar);
            } else {
                // The Glide request on this view is cleared first so that an avatar load started
                // for an earlier message on this reused row cannot replace the default icon.
                Glide.with(rootView.getContext().getApplicationContext()).clear(avatar);
                avatar.setImageResource(R.drawable.user_icon);
            }
        } else {
            avatar.setImageResource(R.drawable.user_icon);
        }
    }

    public void bindTime(ChatMessage itemData) {
        TextView timeTxt = (TextView) rootView.findViewById(R.id.tv_time);
        long time = itemData.lastUpdated;
        RelativeLayout container = (RelativeLayout) rootView.findViewById(R.id.rl_time_container);
        // The time row gets full width and a fixed height from the chat_item_time_height
        // dimension, replacing whatever layout params the inflated root had.
        int height = (int) timeTxt.getContext().getResources().getDimension(R.dimen.chat_item_time_height);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
        container.setLayoutParams(params);
        timeTxt.setText(TimeFormatter.formatChatTime(time));
    }

    public void bindImageReceive(ChatMessage itemData) {
        bindAvatar(itemData);
        bindImageContent(itemData);
    }

    public void bindImageSend(ChatMessage itemData) {
        bindAvatar(itemData);
        bindImageContent(itemData);
    }

    public void bindImageContent(final ChatMessage chatMessage) {
        final ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_message_content);
        // The listener captures this message, so rebinding the row replaces it with one for the
        // new message.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPreviewDialog dialog = new PhotoPreviewDialog(imageView.getContext());
                // only a sent image (TYPE_IMAGE_SELF) has a local copy
                String imagePath = chatMessage.getType() == ChatMessage.TYPE_IMAGE_SELF ? chatMessage.getLocalUri() : null;
                dialog.setImageUrl(imagePath);
                // The remote uri is always passed as the thumbnail, even when a local path is set.
                String thumbnail = chatMessage.getRemoteUri();
                dialog.setThumbUrl(thumbnail);
                dialog.show();
            }
        });
        loadImage(chatMessage, imageView);
    }

    private void loadImage(final ChatMessage chatMessage, final ImageView imageView) {
        String url = chatMessage.getLocalUri();
        ImageLoader.loadImage(url, chatMessage.getRemoteUri(), imageView, true);
    }

    public void bindAudioReceive(final ChatMessage chatMessage, final VoiceInputHandler audioPlayListener) {
        bindAvatar(chatMessage);
        int duration = chatMessage.getDuration();
        TextView durationTv = ((TextView) rootView.findViewById(R.id.tv_message_time));
        // A 7-second message reads 7'' here, while bindAudioSend puts the marks first, as ''7.
        durationTv.setText(duration + "''");
        adjustAudioWidth(chatMessage);
        showAudioIcon(chatMessage, false);
        setAudioClickListener(chatMessage, audioPlayListener);
    }

    private void setAudioClickListener(final ChatMessage chatMessage, final VoiceInputHandler audioPlayListener) {
        // The click is taken on the audio bubble, not on the duration text, and does nothing when
        // no listener was supplied.
        TextView audioTimeTv = (TextView) rootView.findViewById(R.id.tv_audio_message_content);
        audioTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioPlayListener != null) {
                    audioPlayListener.playMessage(chatMessage);
                }
            }
        });
    }

    private void adjustAudioWidth(final ChatMessage chatMessage) {
        TextView audioTimeTv = ((TextView) rootView.findViewById(R.id.tv_audio_message_content));
        int duration = chatMessage.getDuration();
        // The cast requires the bubble to sit inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) audioTimeTv.getLayoutParams();

        //Adjust width according to different screen resolution
        float widthParam = DisplayUtils.getScreenWidth(rootView.getContext().getApplicationContext());
        widthParam = widthParam * 1.0f / 750f;
        // One step is 30 px scaled from a 750 px design width. On a 1080 px screen it is (int)(30
        // * 1.44) = 43, so a 3 s clip is 215 px wide, an 8 s clip 344 px and a 20 s clip 516 px.
        int step = (int) (30 * widthParam);
        Logger.e("voicestep", "step = " + step);

        // Adjust audio width of the VoiceMessage View according to duration:
        // 1.change the width of the minimum audio into step * 5;
        // 2.change the width of the maximum audio into step * 12;
        // 3.The width of the rest of audio view is equal to step multiply duration;
        params.width = duration < 5 ? (step * 5) :
                (duration > 12 ? (step * 12) :
                        (step * duration));
        audioTimeTv.requestLayout();
    }

    public void bindAudioSend(final ChatMessage chatMessage, final VoiceInputHandler audioPlayListener) {
        bindAvatar(chatMessage);
        int duration = chatMessage.getDuration();
        TextView durationTv = ((TextView) rootView.findViewById(R.id.tv_message_time));
        durationTv.setText("''" + duration);
        adjustAudioWidth(chatMessage);
        showAudioIcon(chatMessage, true);
        setAudioClickListener(chatMessage, audioPlayListener);
    }

    private void showAudioIcon(final ChatMessage chatMessage, final boolean isSender) {
        TextView audioTimeTv = (TextView) rootView.findViewById(R.id.tv_audio_message_content);
        // While the message is marked playing, the icon is a looping three-frame wave at 200 ms
        // per frame; sent rows show it on the right of the text and received rows on the left.
        if (chatMessage.playing) {
            AnimationDrawable audioWaveDrawable = new AnimationDrawable();
            audioWaveDrawable.addFrame(audioTimeTv.getResources().getDrawable(isSender ?
                    R.drawable.mic_send1 : R.drawable.mic_reci1), 200);
            audioWaveDrawable.addFrame(audioTimeTv.getResources().getDrawable(isSender ?
                    R.drawable.mic_send2 : R.drawable.mic_reci2), 200);
            audioWaveDrawable.addFrame(audioTimeTv.getResources().getDrawable(isSender ?
                    R.drawable.mic_send3 : R.drawable.mic_reci3), 200);
            audioWaveDrawable.setOneShot(false);

            if (isSender) {
                audioTimeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, audioWaveDrawable, null);
            } else {
                audioTimeTv.setCompoundDrawablesWithIntrinsicBounds(audioWaveDrawable, null, null, null);
            }
            // The animation is started only after it is attached as a compound drawable of the
            // text view.
            audioTimeTv.invalidate();
            audioWaveDrawable.start();
        } else {
            // When not playing, a static voice icon goes on the same side, replacing any wave
            // animation left from an earlier bind of this row.
            if (isSender) {
                audioTimeTv.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        audioTimeTv.getResources()
                                .getDrawable(R.drawable.chat_flag_send_voice_default)
                        , null);
            } else {
                audioTimeTv.setCompoundDrawablesWithIntrinsicBounds(
                        audioTimeTv.getResources().
                                getDrawable(R.drawable.chat_flag_receive_voice_default),
                        null,
                        null,
                        null);
            }
        }
    }

    public void clearAudioIcon() {
        TextView audioTimeTv = (TextView) rootView.findViewById(R.id.tv_audio_message_content);
        // The adapter calls this for every recycled row, and rows without an audio view return
        // null from the lookup, so it is checked.
        if (null != audioTimeTv) {
            audioTimeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void reset() {

    }

}
