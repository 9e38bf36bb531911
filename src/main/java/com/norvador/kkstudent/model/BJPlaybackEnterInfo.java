/*
 * Carries a playback entry reply whose data field holds the recording's ids, title, status, size,
 * length, checksum and an access token with its lifetime.
 */
package com.norvador.kkstudent.model;

import java.io.Serializable;

public class BJPlaybackEnterInfo {
    public Info data;

    /**
     * Only this nested type implements Serializable, so Java serialization works on data but fails
     * for the wrapper.
     */
    public static class Info implements Serializable {
        public long id;
        public String qid;
        public long zbRoomId;
        public long roomId;
        public String courseTitle;
        public String status;
        public String prefaceUrl;
        public int totalSize;
        public int length;
        public String fileMd5;
        public String token;
        public int tokenExpiresIn;
    }
}
