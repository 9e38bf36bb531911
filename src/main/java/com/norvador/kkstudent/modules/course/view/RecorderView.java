package com.norvador.kkstudent.modules.course.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixtavan.baijiashilian.liveplayer.CameraGLSurfaceView;

/**
 * 直播间本地摄像头预览
 */
public class RecorderView extends CameraGLSurfaceView {

    public RecorderView(Context context) {
        super(context);
    }

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
