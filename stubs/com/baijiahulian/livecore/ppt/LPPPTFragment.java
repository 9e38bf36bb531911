// Stand-in for the live-room SDK (livecore): the PPT/whiteboard fragment: a board that keeps its modes, reports taps and names the page shown ("<doc>:<page>"; no slides are drawn)
package com.baijiahulian.livecore.ppt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.viewmodels.PPTVM;

public class LPPPTFragment extends Fragment implements PPTVM.LPPPTFragmentInterface {
    public interface OnSingleTapListener {
        void onSingleTap(View view);
    }

    private LiveRoom liveRoom;
    private boolean animPPTEnable = true, flingEnable = true, editable;
    private LPConstants.LPPPTShowWay showWay = LPConstants.LPPPTShowWay.SHOW_COVERED;
    private OnSingleTapListener singleTapListener;
    private TextView pageText;
    private String page = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout board = new FrameLayout(inflater.getContext());
        pageText = new TextView(inflater.getContext());
        pageText.setText(page);
        board.addView(pageText);
        board.setOnClickListener(v -> {
            if (singleTapListener != null) {
                singleTapListener.onSingleTap(v);
            }
        });
        return board;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        liveRoom.newPPTVM(this);
    }

    @Override
    public void onPageChanged(String docId, int page) {
        this.page = docId + ":" + page;
        if (pageText != null) {
            pageText.setText(this.page);
        }
    }

    public void setAnimPPTEnable(boolean enable) {
        animPPTEnable = enable;
    }

    public void setFlingEnable(boolean enable) {
        flingEnable = enable;
    }

    public void setPPTShowWay(LPConstants.LPPPTShowWay showWay) {
        this.showWay = showWay;
    }

    public LPConstants.LPPPTShowWay getPPTShowWay() {
        return showWay;
    }

    public boolean isEditable() {
        return editable;
    }

    public void changePPTCanvasMode() {
        editable = !editable;
    }

    public void eraseAllShape() {
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }
}
