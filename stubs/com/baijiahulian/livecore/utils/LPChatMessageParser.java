// Stand-in for the live-room SDK (livecore): chat content format of image messages
package com.baijiahulian.livecore.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LPChatMessageParser {
    private static final Pattern IMAGE = Pattern.compile("^\\[img:(.+)\\]$");

    public static String toImageMessage(String url) {
        return "[img:" + url + "]";
    }

    /** The picture URL of an image message, or null when the content is not one. */
    public static String imageUrlOf(String content) {
        Matcher m = content == null ? null : IMAGE.matcher(content);
        return m != null && m.matches() ? m.group(1) : null;
    }
}
