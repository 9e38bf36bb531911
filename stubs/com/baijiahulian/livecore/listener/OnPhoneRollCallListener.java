// Stand-in for the live-room SDK (livecore): roll-call listener (type only)
package com.baijiahulian.livecore.listener;

public interface OnPhoneRollCallListener {
}
