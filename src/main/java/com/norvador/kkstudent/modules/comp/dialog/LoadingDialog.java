/*
 * A loading dialog whose layout is inflated and set in the constructor, so setLoadText can change
 * its message before or after the dialog is shown.
 */
package com.norvador.kkstudent.modules.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvador.kkstudent.R;

/*
    Dialog loading
 */
public class LoadingDialog extends Dialog {

    private LayoutInflater inflater;
    private TextView loadtext;
    private WindowManager.LayoutParams lp;

    public LoadingDialog(Context context){
        super(context, R.style.Dialog);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_dialog_loading, null);
        // The inflated root draws no background of its own behind the loading text.
        view.setBackground(null);

        loadtext = view.findViewById(R.id.dialog_loading_tv);

        setContentView(view);
    }

    public void setLoadText(String text){
        // Guards against a layout without dialog_loading_tv, where the lookup yields null.
        if(loadtext == null)   return;
        loadtext.setText(text);
    }

}
