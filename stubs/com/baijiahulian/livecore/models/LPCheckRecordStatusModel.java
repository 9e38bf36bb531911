// Stand-in for the live-room SDK (livecore) model: cloud-record status (type only)
package com.baijiahulian.livecore.models;

public class LPCheckRecordStatusModel {
}
