// Stand-in for the live-room SDK (livecore): constants and enums; users, end types and states take the numbers of the signal JSON
package com.baijiahulian.livecore.context;

import com.google.gson.annotations.SerializedName;

public class LPConstants {
    public enum LPDeployType {
        Test, Beta, Product;

        public int getType() {
            return ordinal();
        }
    }

    public enum LPUserType {
        @SerializedName("0") Student, @SerializedName("1") Teacher, @SerializedName("2") Assistant, @SerializedName("3") Visitor
    }

    public enum LPEndType {
        @SerializedName("0") PC, @SerializedName("1") iOS, @SerializedName("2") Android, @SerializedName("3") Web
    }

    public enum LPUserState {
        @SerializedName("0") Online, @SerializedName("1") Invisible
    }

    public enum LPMediaType {Video, Audio}

    public enum LPResolutionType {LOW, HIGH}

    public enum LPLinkType {TCP, UDP}

    public enum LPPPTShowWay {SHOW_COVERED, SHOW_FULL_SCREEN}

    public enum LPRoomType {Single, Multi}

    public enum LPMessageType {Text, Emoji, EmojiWithName, Image}
}
