// Stand-in for the live-room SDK (livecore): feature config (type only)
package com.baijiahulian.livecore.launch;

public class LPFeatureConfig {
}
