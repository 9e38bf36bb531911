// Stand-in for the live-room SDK (livecore) model: speak_invite_req
package com.baijiahulian.livecore.models;

public class LPSpeakInviteModel {
    public String to;
    public int invite;
}
