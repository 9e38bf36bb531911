/*
 * Chat message model built from IM library messages, used both as a countdown item and as a
 * playable audio entry. fromMessage unpacks a Message into content, ids and times and passes them
 * to fromContent. fromContent builds a new instance, fills in text, image URIs or the voice URI
 * and duration according to the content class, and picks a self or other type by comparing the
 * sender with the logged-in user. Outgoing text messages count down one step per tick from 60, and
 * at 1 the status becomes 2. Text messages can have certain words and 11-digit runs masked.
 */
package com.zenvabex.rongyunui.model;

import android.net.Uri;
import android.text.TextUtils;

import com.zenvabex.rongyunui.audio.AppSession;
import com.zenvabex.rongyunui.audio.AudioPlayer;
import com.zenvabex.rongyunui.audio.Logger;
import com.zenvabex.rongyunui.countdown.CountdownItem;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMessage implements CountdownItem, AudioPlayer.Playable, Serializable {

    /**
     * Even codes mark the current user's own messages and odd codes other people's; getSortTime
     * relies on this parity, and TYPE_NONE (0) also counts as even.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_TEXT_OTHER = 1;
    public static final int TYPE_TEXT_SELF = 2;
    public static final int TYPE_IMAGE_OTHER = 3;
    public static final int TYPE_IMAGE_SELF = 4;
    public static final int TYPE_VOICE_OTHER = 5;
    public static final int TYPE_VOICE_SELF = 6;
    public static final int TYPE_SMS = 8;

    public int type;

    public String text;
    public String extraInfo;

    private String senderId;
    private String targetId;
    private long receivedTime;
    private long sentTime;
    private String audioUri;
    private int duration;
    private int messageId;
    private int progress = 0;
    /**
     * 0 is unread with a countdown, 1 read, 2 SMS prompt and 3 SMS sent, as rendered by
     * getStatusText.
     */
    public int status;
    private static int sequence;
    /**
     * Seconds left before an unread outgoing text reaches status 2; tickCountdown lowers it.
     */
    public int countdown = 60;
    public String draft;
    public long lastUpdated;
    private String localUri;
    private String remoteUri;
    private String thumbUri;

    public static final int YEAR_MARKER = 2018;
    public boolean playing;

    public ChatMessage() {
    }

    public int getType() {
        return type;
    }

    public ChatMessage setType(int type) {
        this.type = type;
        return this;
    }

    public int getCountdown() {
        return countdown;
    }

    public ChatMessage setCountdown(int countdown) {
        this.countdown = countdown;
        return this;
    }

    public ChatMessage setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Never returns an empty value: a null or empty text is replaced by a fixed placeholder, and
     * that placeholder is stored.
     */
    public String getText() {
        if (TextUtils.isEmpty(text)) {
            text = "110 吗？";
        }
        return text;
    }

    public int getStatus() {
        return status;
    }

    public ChatMessage setStatus(int status) {
        this.status = status;
        return this;
    }

    public ChatMessage setSenderId(String senderId) {
        this.senderId = senderId;
        return this;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public ChatMessage setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    public String getStatusText() {

        switch (status) {
            case 0:
                // Example: status 0 with countdown 42 shows 未读消息(42s).
                return "未读消息(" + countdown + "s)";
            case 1:
                return "已读";
            case 2:
                return "短信提示";
            case 3:
                return "短信已发送";
            default:
                return "";
        }
    }

    @Override
    public boolean needsCountdown() {
        // Only outgoing text messages take part in the countdown.
        return getType() == TYPE_TEXT_SELF;
    }

    @Override
    public boolean tickCountdown() {
        // Returns true once, on the tick that would reach zero. Starting from 60, ticks 1 to 59
        // lower the count to 1, and the 60th sets status 2 while leaving countdown at 1.
        if (countdown == 1) {
            status = 2;
            return true;
        } else {
            countdown--;
            return false;
        }
    }

    public ChatMessage setRemoteUri(String remoteUri) {
        this.remoteUri = remoteUri;
        return this;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public ChatMessage setThumbUri(String thumbUri) {
        this.thumbUri = thumbUri;
        return this;
    }

    public ChatMessage setLocalUri(String localUri) {
        this.localUri = localUri;
        return this;
    }

    public String getLocalUri() {
        return localUri;
    }

    public ChatMessage setAudioUri(String audioUri) {
        Logger.log("audioUrl", "mAudioUriS = " +
                audioUri);
        this.audioUri = audioUri;
        return this;
    }

    public String getAudioUri() {
        return audioUri;
    }

    public int getDuration() {
        return duration;
    }

    public ChatMessage setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public int getMessageId() {
        return messageId;
    }

    public ChatMessage setMessageId(int messageId) {
        Logger.log("audioUrl", "mAudioUri = " +
                audioUri);
        this.messageId = messageId;
        return this;
    }

    public long getSentTime() {
        return sentTime;
    }

    public ChatMessage setSentTime(long sentTime) {
        this.sentTime = sentTime;
        return this;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public ChatMessage setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
        return this;
    }

    public long getSortTime() {
        // Own messages (even type) sort by send time and others by receive time. Example: type 5
        // uses receivedTime.
        if (type % 2 == 0) {
            return sentTime;
        } else {
            return receivedTime;
        }

    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        Logger.log("chatModel", "progress = " + progress);
    }

    /**
     * Ignores this instance's fields and returns a fresh object. The type stays TYPE_NONE when
     * nobody is logged in, when the user id is empty, or when the content is of another class. For
     * the three known classes senderId must be non-null while a user is logged in.
     */
    public ChatMessage fromContent(MessageContent content, String senderId, String target, int messageId, MessageTimes messageTimes) {
        ChatMessage model = new ChatMessage();
        int type = TYPE_NONE;
        if (content instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) content;
            String textMessagecontent = textMessage.getContent();
            model.setText(TextUtils.isEmpty(textMessagecontent) ? "" : textMessagecontent);
            if (AppSession.loginUser != null && !TextUtils.isEmpty(AppSession.loginUser.getUserId()))
                type = senderId.equals(AppSession.loginUser.getUserId()) ? TYPE_TEXT_SELF : TYPE_TEXT_OTHER;
        } else if (content instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) content;
            Uri thumbUri = imageMessage.getThumUri();
            // Local and remote URIs are copied only when a thumbnail URI exists.
            if (thumbUri != null) {
                model.setThumbUri(thumbUri.toString());
                if (imageMessage.getLocalUri() != null) {
                    model.setLocalUri(imageMessage.getLocalUri().toString());
                }
                if (imageMessage.getRemoteUri() != null) {
                    model.setRemoteUri(imageMessage.getRemoteUri().toString());
                }
            }
            if (AppSession.loginUser != null && !TextUtils.isEmpty(AppSession.loginUser.getUserId()))
                type = senderId.equals(AppSession.loginUser.getUserId()) ? TYPE_IMAGE_SELF : TYPE_IMAGE_OTHER;
        } else if (content instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) content;
            Uri voiceUri = voiceMessage.getUri();
            int duration = voiceMessage.getDuration();
            // The duration is kept only together with a URI.
            if (voiceUri != null) {
                model.setAudioUri(voiceUri.toString());
                model.setDuration(duration);
            }
            if (AppSession.loginUser != null && !TextUtils.isEmpty(AppSession.loginUser.getUserId()))
                type = senderId.equals(AppSession.loginUser.getUserId()) ? TYPE_VOICE_SELF : TYPE_VOICE_OTHER;
        } else {
            // Unknown content gets empty text, so getText later returns the placeholder.
            model.setText("");
        }

        return model.setMessageId(messageId).setType(type)
                .setSenderId(senderId).setTargetId(target)
                .setSentTime(messageTimes.sentTime)
                .setReceivedTime(messageTimes.receivedTime);
    }

    public ChatMessage fromMessage(Message message) {
        long sentTime = message.getSentTime();
        long receivedTime = message.getReceivedTime();
        MessageContent content = message.getContent();
        String senderId = message.getSenderUserId();
        String target = message.getTargetId();
        int messageId = message.getMessageId();
        MessageTimes messageTimes = new MessageTimes(sentTime, receivedTime);
        return fromContent(content, senderId, target, messageId, messageTimes);
    }

    @Override
    public String getPath() {
        // Returns empty rather than null when no audio URI is set.
        return TextUtils.isEmpty(audioUri) ? "" : audioUri;
    }

    @Override
    public boolean equals(Object o) {

        if (o == this) return true;
        if (o == null) return false;
        if (!(o instanceof ChatMessage)) return false;

        // Two voice messages of the same type are equal when both have the same non-empty audio
        // URI. If either URI is empty they are unequal unless they are the same object, and every
        // other case falls back to identity.
        if (TYPE_VOICE_OTHER == type || TYPE_VOICE_SELF == type) {
            ChatMessage model = (ChatMessage) o;
            if (type == model.type) {
                if (TextUtils.isEmpty(audioUri) || TextUtils.isEmpty(model.getAudioUri())) {
                    return false;
                }
                if (audioUri.equals(model.getAudioUri())) {
                    return true;
                }
            }
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches equals: voice messages with a URI hash by that URI, and everything else hashes
        // by identity.
        if ((TYPE_VOICE_OTHER == type || TYPE_VOICE_SELF == type) && !TextUtils.isEmpty(audioUri)) {
            return audioUri.hashCode();
        }
        return super.hashCode();
    }

    /**
     * Returns whether the text changed. The two keywords become runs of asterisks, then each
     * 11-digit run becomes eleven asterisks. A longer run keeps its tail: "1234567890123" becomes
     * "***********23". The digit branch returns true at once.
     */
    public boolean maskSensitiveText() {
        if (type != TYPE_TEXT_SELF && type != TYPE_TEXT_OTHER) return false;
        if (TextUtils.isEmpty(text)) return false;

        boolean text_changes = false;

        if (text.contains("微信")) {
            text = text.replaceAll("微信", "**");
            text_changes = true;
        }
        if (text.contains("银行卡")) {
            text = text.replaceAll("银行卡", "***");
            text_changes = true;
        }

        boolean isPhone = Pattern.compile("\\d{11}").matcher(text).find();
        if (isPhone) {
            Pattern pn = Pattern.compile("\\d{11}");
            Matcher mr = pn.matcher(text);
            text = mr.replaceAll("***********");
            Logger.log("msgFilter", "mTextMessagecontentP = " + text);
            return true;
        }

        return text_changes;


    }

    /**
     * True when the current user sent the message or is its target. senderId, targetId and
     * AppSession.currentUser must be non-null.
     */
    public boolean isInvolvedInCurrentUser() {
        return senderId.equals(AppSession.currentUser.getUserId())
                || targetId.equals(AppSession.currentUser.getUserId());
    }

    /**
     * Sets the type only while it is 0 or negative, inferring it from which field is set: audio
     * URI first, then thumbnail, then text. With no logged-in user, or with none of these fields
     * set, the type stays as it was.
     */
    public void resolveMessageType() {
        if(type>0) return;
        int t = -1;

        if (!TextUtils.isEmpty(getAudioUri())) {
            if (AppSession.loginUser != null) {
                t = senderId.equals(AppSession.loginUser.getUserId())
                        ? TYPE_VOICE_SELF : TYPE_VOICE_OTHER;
            }
        } else if (!TextUtils.isEmpty(getThumbUri())) {
            if (AppSession.loginUser != null) {
                t = senderId.equals(AppSession.loginUser.getUserId())
                        ? TYPE_IMAGE_SELF : TYPE_IMAGE_OTHER;
            }
        } else if (!TextUtils.isEmpty(text)) {
            if (AppSession.loginUser != null) {
                t = senderId.equals(AppSession.loginUser.getUserId())
                        ? TYPE_TEXT_SELF : TYPE_TEXT_OTHER;
            }
        }

        if(t==-1) return;
        type = t;
    }
}
