package com.norvador.kkstudent.modules.homePage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.RatingBar;

import java.util.ArrayList;

/**
 * Shows the result of a submitted rating: star value, rating name, up to three tags and optional
 * text, all read from intent extras written by start. init fills the views once; the toolbar
 * navigation and the back text view both leave through onBackPressed.
 */
public class RatingSuccessActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView backButton;
    private RatingBar ratingBar;
    private TextView titleText;
    private TextView tag1Text;
    private TextView tag2Text;
    private TextView tag3Text;
    private TextView contentText;
    private LinearLayout contentLayout;

    /**
     * Packs the rating values into extras under the keys init reads back; tagList must be
     * non-null, because init iterates over it directly.
     */
    public static void start(Context context, float ratingNumber, String ratingName, ArrayList<String> tagList, String content) {
        Intent starter = new Intent(context, RatingSuccessActivity.class);
        starter.putExtra("ratingNumber", ratingNumber);
        starter.putExtra("ratingTag", ratingName);
        starter.putStringArrayListExtra("tagList", tagList);
        starter.putExtra("ratingContent", content);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.ac_rating_success;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (TextView) findViewById(R.id.rating_back);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        titleText = (TextView) findViewById(R.id.rating_title);
        tag1Text = (TextView) findViewById(R.id.rating_tag1);
        tag2Text = (TextView) findViewById(R.id.rating_tag2);
        tag3Text = (TextView) findViewById(R.id.rating_tag3);

        contentLayout = (LinearLayout) findViewById(R.id.rating_bg_ll);
        contentText = (TextView) findViewById(R.id.rating_content);


    }

    @Override
    protected void init() {
        setStatusBarColor(0, true);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // A missing rating extra shows 0 stars.
        float ratingNumber = getIntent().getFloatExtra("ratingNumber", 0f);
        ArrayList<String> tagList = getIntent().getStringArrayListExtra("tagList");
        String ratingName = getIntent().getStringExtra("ratingTag");
        String ratingContent = getIntent().getStringExtra("ratingContent");
        ratingBar.setStar(ratingNumber);
        // Only the first three tags are shown; extra entries are ignored, and tag views with no
        // tag keep the visibility set in the layout.
        for (int i = 0; i < tagList.size(); i++) {
            if (i == 0) {
                tag1Text.setText(tagList.get(0));
                tag1Text.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                tag2Text.setText(tagList.get(1));
                tag2Text.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                tag3Text.setText(tagList.get(2));
                tag3Text.setVisibility(View.VISIBLE);
            }
        }
        // The content block is hidden when the text is null or empty; the text is set either way.
        if (TextUtils.isEmpty(ratingContent)) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
        }
        contentText.setText(ratingContent);
        titleText.setText(ratingName);

    }

    @Override
    protected void setListener() {
        // Both the toolbar's navigation icon and the back text view leave through the same back
        // handling.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        backButton.setOnClickListener(v -> onBackPressed());
    }
}
