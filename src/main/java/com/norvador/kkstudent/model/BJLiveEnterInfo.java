/*
 * Carries a live-class entry reply: one data field holding an Info with title, entry code, room
 * id, total and used time and a web URL; both levels are Serializable.
 */
package com.norvador.kkstudent.model;

import java.io.Serializable;

public class BJLiveEnterInfo implements Serializable {
    public Info data;

    public static class Info implements Serializable{
        public int courseTime;
        public String courseTitle;
        public String enterCode;
        public long roomId;
        public int usedTime;
        public String webUrl;
    }
}
