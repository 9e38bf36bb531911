/*
 * Pairs a message's send and receive timestamps for passing to fromContent.
 */
package com.zenvabex.rongyunui.model;

public class MessageTimes {
    public MessageTimes(long sentTime, long receivedTime) {
        this.sentTime = sentTime;
        this.receivedTime = receivedTime;
    }

    public long sentTime;
    public long receivedTime;
}
