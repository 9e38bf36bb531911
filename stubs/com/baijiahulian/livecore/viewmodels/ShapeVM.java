// Stand-in for the live-room SDK (livecore): the whiteboard shape view-model interface
package com.baijiahulian.livecore.viewmodels;

public interface ShapeVM {
    interface LPShapeReceiverListener {
    }
}
