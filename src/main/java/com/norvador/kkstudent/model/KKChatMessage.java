/*
 * One chat message line: sender name, text, message kind, sender role and an avatar of any type.
 * The int constants name the kinds and roles, and clone gives a copy whose fields can be set
 * without touching the original.
 */
package com.norvador.kkstudent.model;

public class KKChatMessage implements Cloneable {
    /**
     * Sender roles for userType; nothing here rejects other values.
     */
    public final static int USER_TYPE_TEACHER = 0;
    public final static int USER_TYPE_ASSISTANT = 1;
    public final static int USER_TYPE_STUDENT = 2;
    public final static int USER_TYPE_VISITOR = 3;

    /**
     * Message kinds for messageType; likewise not checked by any setter.
     */
    public final static int MESSAGE_TYPE_TEXT = 0;
    public final static int MESSAGE_TYPE_EMOJI = 1;
    public final static int MESSAGE_TYPE_IMAGE = 2;

    private String name;
    private String content;
    private int messageType;
    private int userType;
    /**
     * Typed Object, so the avatar may be any value the display code accepts; clone copies the
     * reference, not the object.
     */
    private Object headPic;

    public KKChatMessage() {
    }

    /**
     * The third argument fills messageType and the fourth userType; swapping them still compiles
     * since both are int.
     */
    public KKChatMessage(String name, String content, int type, int userType, Object headPic) {
        this.name = name;
        this.content = content;
        this.messageType = type;
        this.userType = userType;
        this.headPic = headPic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int type) {
        this.messageType = type;
    }

    public Object getHeadPic() {
        return headPic;
    }

    public void setHeadPic(Object headPic) {
        this.headPic = headPic;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int type) {
        this.userType = type;
    }

    @Override
    public String toString() {
        return "KKChatMessage{" +
                "name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", messageType=" + messageType +
                ", userType=" + userType +
                ", headPic=" + headPic +
                '}';
    }

    /**
     * super.clone makes a shallow copy: the strings are immutable and the headPic object is
     * shared. Because the class implements Cloneable the catch branch is not reached, so the null
     * return does not occur in practice.
     */
    @Override
    public Object clone() {
        KKChatMessage chatMsg = null;
        try {
            chatMsg = (KKChatMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return chatMsg;
    }
}
