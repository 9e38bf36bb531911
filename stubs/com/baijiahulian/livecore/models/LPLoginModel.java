// Stand-in for the live-room SDK (livecore) model: master-server login (type only)
package com.baijiahulian.livecore.models;

public class LPLoginModel {
}
