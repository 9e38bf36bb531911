/*
 * Dialog that shows a loading layout with one message line; the layout is inflated and set in the
 * constructor, so setMessage already works before show is called.
 */
package com.zenvabex.rongyunui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvabex.rongyunui.R;

public class LoadingDialog extends Dialog {

    private Context context;
    private TextView messageView;
    private LayoutInflater inflater;
    private WindowManager.LayoutParams layoutParams;

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_dialog_loading, null);
        // Removes the root view's own background, leaving only what the dialog window draws behind
        // it.
        v.setBackground(null);

        messageView = (TextView) v.findViewById(R.id.dialog_loading_tv);
        setContentView(v);
    }

    public void setMessage(String message) {
        // Guards against a layout that lacks the message view.
        if (messageView == null) {
            return;
        }
        messageView.setText(message);
    }

}
