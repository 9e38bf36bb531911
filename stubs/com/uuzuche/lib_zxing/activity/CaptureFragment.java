// Stand-in for uuzuche lib_zxing (com.uuzuche.lib_zxing.activity.CaptureFragment): the scanner screen. There is no
// camera here: a picture is handed to onCameraFrame as the camera's frame; the code in it is decoded with zxing core
// and its text goes to the analyze callback, or onAnalyzeFailed when the picture holds no readable code.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback callback) {
        analyzeCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() == null ? 0 : getArguments().getInt(CodeUtils.LAYOUT_ID);
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : new FrameLayout(inflater.getContext());
    }

    /** A frame from the camera: decodes it and reports the result to the analyze callback. */
    public void onCameraFrame(Bitmap frame) {
        String text = CodeUtils.decode(frame);
        if (analyzeCallback == null) return;
        if (text != null) analyzeCallback.onAnalyzeSuccess(frame, text); else analyzeCallback.onAnalyzeFailed();
    }
}
