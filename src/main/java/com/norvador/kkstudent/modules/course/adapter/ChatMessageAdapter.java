/*
 * Turns live-class chat messages (IMessageModel) into KKChatMessage rows and draws them in one
 * list as text, emoji or picture bubbles. convertMessage maps the sender's role to a user type and
 * the message kind to item type 0, 1 or 2, and stores either the text or the image URL as content.
 * The multi-type delegate reads that item type back, and convert uses it with the user type to
 * choose the side and the view to fill. setMessages and resetMessages rebuild the shared messages
 * list from a whole batch, while addMessage converts one message and passes it straight to a(...).
 */
package com.norvador.kkstudent.modules.course.adapter;

import android.widget.ImageView;

import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.model.KKChatMessage;
import com.norvador.kkstudent.modules.course.ShowPictureActivity;
import com.norvador.kkstudent.utils.GlideHelper;
import com.peldenix.lib.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseQuickAdapter<KKChatMessage, BaseViewHolder> {

    /**
     * Holds the converted rows of the last setMessages or resetMessages call. It is cleared and
     * refilled on each of those calls, then handed to b(...). addMessage never touches it.
     */
    private List<KKChatMessage> messages = new ArrayList<>();

    public ChatMessageAdapter() {
        // null is passed as the initial data list, so the adapter starts empty until one of the
        // message methods supplies rows.
        super(null);
        setMultiTypeDelegate(new MultiTypeDelegate<KKChatMessage>() {
            @Override
            protected int getItemType(KKChatMessage data) {
                // This is the value convertMessage stored: 0 for text, 1 for emoji (both emoji
                // kinds) and 2 for image.
                return data.getMessageType();
            }
        });
        // All three item types share item_live_message. convert tells them apart by which text or
        // image views it passes true or false for within that one layout.
        t().registerItemType(0, R.layout.item_live_message)
                .registerItemType(1, R.layout.item_live_message)
                .registerItemType(2, R.layout.item_live_message);
    }


    /**
     * Rows are recycled, so every branch passes explicit true/false values for both sides'
     * containers and for the text/image views, instead of relying on a previous row's state.
     */
    @Override
    protected void convert(BaseViewHolder helper, KKChatMessage item) {
        // Messages from students (user type 2) are shown on the right side
        switch (helper.getItemViewType()) {
            // Text message: the content string goes to the chosen side's text view, with false for
            // that side's image view. The avatar loads with a green colour placeholder and a
            // circle crop.
            case 0:
                if (item.getUserType() == 2) {
                    helper.a(R.id.item_live_message_right_tv, item.getContent()).a(R.id.item_live_message_left_ll, false)
                            .a(R.id.item_live_message_right_rl, true).a(R.id.item_live_message_right_tv, true).a(R.id.item_live_message_right_iv, false);
                    GlideHelper.requestsFor(helper.itemView.getContext())
                            .load(item.getHeadPic()).placeholder(R.color.color_assist_green)
                            .circleCrop().into((ImageView) helper.e(R.id.item_live_message_right_head_pic_iv));
                } else {
                    helper.a(R.id.item_live_message_left_tv, item.getContent()).a(R.id.item_live_message_right_rl, false)
                            .a(R.id.item_live_message_left_ll, true).a(R.id.item_live_message_left_tv, true).a(R.id.item_live_message_left_iv, false);
                    GlideHelper.requestsFor(helper.itemView.getContext())
                            .load(item.getHeadPic()).placeholder(R.color.color_assist_green)
                            .circleCrop().into((ImageView) helper.e(R.id.item_live_message_left_head_pic_iv));
                }
                break;
            // Emoji message: content holds the emoji URL from convertMessage, loaded at a fixed 32
            // by 32 dp. The text view gets false.
            case 1:
                if (item.getUserType() == 2) {
                    helper.a(R.id.item_live_message_left_ll, false).a(R.id.item_live_message_right_rl, true)
                            .a(R.id.item_live_message_right_tv, false).a(R.id.item_live_message_right_iv, true);
                    GlideHelper.requestsFor(helper.itemView.getContext())
                            .load(item.getContent())
                            .override(DensityUtil.dpToPx(helper.itemView.getContext(), 32), DensityUtil.dpToPx(helper.itemView.getContext(), 32))
                            .into((ImageView) helper.e(R.id.item_live_message_right_iv));
                    GlideHelper.requestsFor(helper.itemView.getContext())
                            .load(item.getHeadPic()).placeholder(R.color.color_assist_green)
                            .circleCrop().into((ImageView) helper.e(R.id.item_live_message_right_head_pic_iv));
                } else {
                    helper.a(R.id.item_live_message_right_rl, false).a(R.id.item_live_message_left_ll, true)
                            .a(R.id.item_live_message_left_tv, false).a(R.id.item_live_message_left_iv, true);
                    GlideHelper.requestsFor(helper.itemView.getContext())
                            .load(item.getContent())
                            .override(DensityUtil.dpToPx(helper.itemView.getContext(), 32), DensityUtil.dpToPx(helper.itemView.getContext(), 32))
                            .into((ImageView) helper.e(R.id.item_live_message_left_iv));
                    GlideHelper.requestsFor(helper.itemView.getContext())
                            .load(item.getHeadPic()).placeholder(R.color.color_assist_green)
                            .circleCrop().into((ImageView) helper.e(R.id.item_live_message_left_head_pic_iv));
                }
                break;
            // Image message: handled like an emoji but loaded at 100 by 100 dp. For example, a
            // student's picture fills item_live_message_right_iv at that size.
            case 2:
                if (item.getUserType() == 2) {
                    helper.a(R.id.item_live_message_left_ll, false).a(R.id.item_live_message_right_rl, true)
                            .a(R.id.item_live_message_right_tv, false).a(R.id.item_live_message_right_iv, true);
                    GlideHelper.requestsFor(helper.itemView.getContext())
                            .load(item.getContent())
                            .override(DensityUtil.dpToPx(helper.itemView.getContext(), 100), DensityUtil.dpToPx(helper.itemView.getContext(), 100))
                            .into((ImageView) helper.e(R.id.item_live_message_right_iv));
                    GlideHelper.requestsFor(helper.itemView.getContext())
                            .load(item.getHeadPic()).placeholder(R.color.color_assist_green)
                            .circleCrop().into((ImageView) helper.e(R.id.item_live_message_right_head_pic_iv));
                } else {
                    helper.a(R.id.item_live_message_right_rl, false).a(R.id.item_live_message_left_ll, true)
                            .a(R.id.item_live_message_left_tv, false).a(R.id.item_live_message_left_iv, true);
                    GlideHelper.requestsFor(helper.itemView.getContext())
                            .load(item.getContent())
                            .override(DensityUtil.dpToPx(helper.itemView.getContext(), 100), DensityUtil.dpToPx(helper.itemView.getContext(), 100))
                            .into((ImageView) helper.e(R.id.item_live_message_left_iv));
                    GlideHelper.requestsFor(helper.itemView.getContext())
                            .load(item.getHeadPic()).placeholder(R.color.color_assist_green)
                            .circleCrop().into((ImageView) helper.e(R.id.item_live_message_left_head_pic_iv));
                }
                break;
        }

        // The listener is attached to every row but reads the view type when the row is clicked.
        // Only type 2 rows, whose content is the image URL, open ShowPictureActivity. Taps on
        // other rows do nothing.
        helper.itemView.setOnClickListener(v -> {
            if (helper.getItemViewType() == 2) {
                ShowPictureActivity.start(v.getContext(), item.getContent());
            }
        });

    }

    /**
     * Copies the sender's name and avatar, then sets content and message type by kind. Text keeps
     * the message text. Emoji and EmojiWithName store getUrl() with type 1, and Image stores
     * getUrl() with type 2. For example, an Emoji message becomes content = its URL, messageType =
     * 1, and is drawn at 32 dp.
     */
    public KKChatMessage convertMessage(IMessageModel msg) {
        KKChatMessage message = new KKChatMessage();
        message.setName(msg.getFrom().getName());
        message.setHeadPic(msg.getFrom().getAvatar());
        message.setUserType(resolveUserType(msg));
        switch (msg.getMessageType()) {
            case Text:
                message.setContent(msg.getContent());
                message.setMessageType(0);
                break;
            case EmojiWithName:
            case Emoji:
                message.setContent(msg.getUrl());
                message.setMessageType(1);
                break;
            case Image:
                message.setContent(msg.getUrl());
                message.setMessageType(2);
                break;
            // Any other message kind sets neither content nor messageType on the new object.
            default:
                break;
        }
        return message;
    }

    /**
     * Replaces the rows with the given batch, kept in order. An empty batch leaves messages empty
     * before it is handed to b(...).
     */
    public void setMessages(List<IMessageModel> imessageModels) {
        messages.clear();
        for (IMessageModel model : imessageModels) {
            messages.add(convertMessage(model));
        }
        b(messages);
    }

    /**
     * Converts a single message and passes it to a(...) without adding it to the messages field.
     */
    public void addMessage(IMessageModel message) {
        a(convertMessage(message));
    }

    /**
     * Same rebuild as setMessages, except the list returned by n() is also cleared before the new
     * batch is converted.
     */
    public void resetMessages(List<IMessageModel> iMessageModels) {
        messages.clear();
        n().clear();
        for (IMessageModel model : iMessageModels) {
            messages.add(convertMessage(model));
        }
        b(messages);
    }

    /**
     * Maps the sender role: Teacher 0, Assistant 1, Student 2, Visitor 3, and any other role -1.
     * convert only treats 2 specially (right side), so every other value, -1 included, is drawn on
     * the left.
     */
    private int resolveUserType(IMessageModel msg) {
        switch (msg.getFrom().getType()) {
            case Teacher:
                return 0;
            case Student:
                return 2;
            case Assistant:
                return 1;
            case Visitor:
                return 3;
            default:
                return -1;
        }
    }


}
