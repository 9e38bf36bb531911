package com.zenvabex.rongyunui.emotion;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情数据：Unicode表情 U+1F600 至 U+1F64F
 */
public class EmotionManager {
    private static final List<String> emotions = new ArrayList<>();

    public static void init(Context context) {
        if (!emotions.isEmpty()) {
            return;
        }
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            emotions.add(new String(Character.toChars(codePoint)));
        }
    }

    public static List<String> getEmotions() {
        return emotions;
    }
}
