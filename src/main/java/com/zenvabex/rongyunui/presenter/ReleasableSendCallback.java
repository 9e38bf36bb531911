/*
 * Joins a message send callback with release, so senders can detach it later.
 */
package com.zenvabex.rongyunui.presenter;

import com.zenvabex.rongyunui.chat.MessageService;

public interface ReleasableSendCallback extends Releasable, MessageService.MessageSendCallback {

}
