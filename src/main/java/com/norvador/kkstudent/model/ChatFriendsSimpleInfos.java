/*
 * Holds a list of chat contacts and copies one contact's id, type, name, avatar and phone into a
 * ConversationItem for the chat UI.
 */
package com.norvador.kkstudent.model;

import android.text.TextUtils;

import com.zenvabex.rongyunui.model.ConversationItem;

import java.util.List;

public class ChatFriendsSimpleInfos {
    public List<FriendInfo> userInfoList;

    public static class FriendInfo {

        public long userId;
        public String userName;
        public String headPicUrl;
        public String userType;
        //融云用户ID
        public String rongCloudUId;
        //手机号
        public String phone;

        /**
         * TextUtils.isEmpty is true for null or zero length, so callers get "" instead of null.
         */
        public String getRongCloudUId() {
            return TextUtils.isEmpty(rongCloudUId) ? "" : rongCloudUId;
        }

        /**
         * Fills the item's fields using the mapping shown on each line, so code reading the item
         * back must use the same mapping; a null item is ignored.
         */
        public void update(ConversationItem conversationItem) {
            if (conversationItem == null) return;
            conversationItem.title = rongCloudUId;  //融云ID
            conversationItem.sentAt = userId;  //用户ID
            conversationItem.flag = userType;  //用户类型
            conversationItem.avatarUrl = userName;  //用户姓名
            conversationItem.displayName = headPicUrl;  //用户头像
            conversationItem.subtitle = phone;  //手机号
        }
    }
}
