/*
 * Centered dialog offering shortcuts to the home page, to searching seniors or the file bank, or
 * to open classes. Touches outside it do not close it. Only the close button dismisses it; the
 * navigation buttons start their screen and leave the dialog showing.
 */
package com.norvador.kkstudent.modules.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.MainActivity;
import com.norvador.kkstudent.modules.homePage.HomeTypeSearchActivity;
import com.norvador.kkstudent.modules.homePage.OpenClassActivity;

public class ShareEarningsDialog extends Dialog {

    private ImageButton dialog_share_earnings_close_ib;
    private TextView dialog_share_earnings_go_home_tv;
    private TextView dialog_share_earnings_search_teacher_tv;
    private TextView dialog_share_earnings_search_filebank_tv;
    private TextView dialog_share_earnings_search_course_tv;

    public ShareEarningsDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_earnings);
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    private void initView() {
        dialog_share_earnings_close_ib = (ImageButton) findViewById(R.id.dialog_share_earnings_close_ib);
        dialog_share_earnings_go_home_tv = (TextView) findViewById(R.id.dialog_share_earnings_go_home_tv);
        dialog_share_earnings_search_teacher_tv = (TextView) findViewById(R.id.dialog_share_earnings_search_teacher_tv);
        dialog_share_earnings_search_filebank_tv = (TextView) findViewById(R.id.dialog_share_earnings_search_filebank_tv);
        dialog_share_earnings_search_course_tv = (TextView) findViewById(R.id.dialog_share_earnings_search_course_tv);
    }

    private void initEvent() {
        dialog_share_earnings_close_ib.setOnClickListener(v -> dismiss());
        // Passes the isShowHome extra as true to MainActivity; the dialog itself is not dismissed.
        dialog_share_earnings_go_home_tv.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.putExtra("isShowHome", true);
            getContext().startActivity(intent);
        });
        // Both search buttons open the same search screen and differ only in the type constant.
        dialog_share_earnings_search_teacher_tv.setOnClickListener(v -> HomeTypeSearchActivity.start(getContext(), HomeTypeSearchActivity.TYPE_SENIOR));
        dialog_share_earnings_search_filebank_tv.setOnClickListener(v -> HomeTypeSearchActivity.start(getContext(), HomeTypeSearchActivity.TYPE_FILE));
        // Each screen is started from the context the dialog was built with. Starting an activity
        // from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is not set here, so
        // callers should pass an activity.
        dialog_share_earnings_search_course_tv.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), OpenClassActivity.class)));
    }


}
