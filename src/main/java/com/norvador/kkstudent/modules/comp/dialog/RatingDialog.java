/*
 * Bottom-anchored dialog that collects a star rating, optional tags and a text comment for one
 * item, then posts them through CourseManager. Callers must call putParameter before the dialog is
 * first shown, because onCreate reads itemType and sellerName to fill the header and to request
 * the tag list. The tags arrive asynchronously and fill the flow layout. Moving the rating bar
 * shows a label for the rounded star count and reveals the tag row above three stars. On submit
 * the input is checked and the selected tag names are joined; a successful request opens
 * RatingSuccessActivity, sets success and dismisses.
 */
package com.norvador.kkstudent.modules.comp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.model.CommentTag;
import com.norvador.kkstudent.modules.comp.RatingBar;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.norvador.kkstudent.modules.homePage.RatingSuccessActivity;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.callback.RequestErrorHandler;
import com.peldenix.lib.util.PrefsUtil;
import com.zhy.view.flowlayout.FlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RatingDialog extends Dialog {

    private Context mContext;
    /**
     * Labels are indexed by rounded star count from 0 to 5. Index 0 is a placeholder so that index
     * i matches i stars, and the label is hidden at zero anyway.
     */
    private List<String> ratingTag = new ArrayList<>();
    private RelativeLayout popLayout;
    private ImageView rating_back;
    private TextView tv1, tv2;
    private EditText rating_content;
    private TagFlowLayout rating_flow;
    private RatingBar ratingbar;
    private TextView rating_tag, rating_title_type, rating_submit;
    private LinearLayout flow_ll;
    /**
     * Public flag set to true only in the comment request's success callback, before dismiss, so
     * code reacting to the dismissal can tell a posted rating from a closed dialog.
     */
    public boolean success;
    /**
     * Names of the tags chosen at submit time; it is cleared and rebuilt on each submit and then
     * passed to RatingSuccessActivity.
     */
    private ArrayList<String> tagList = new ArrayList<>();


    private String itemType, sellerName;
    private long itemId, targetUserId;
    /**
     * Stays null until the tag request succeeds; selected flow positions are used as indexes into
     * this list.
     */
    private List<CommentTag.Tags> commentTagList;

    public RatingDialog(@NonNull Context context) {
        super(context, R.style.ShareDialog);
        mContext = context;
        ratingTag.add("");
        ratingTag.add("“不满意”");
        ratingTag.add("“一般”");
        ratingTag.add("“还不错”");
        ratingTag.add("“很棒”");
        ratingTag.add("“超赞”");
    }

    /**
     * Must run before show(), because init switches on itemType and a switch on a null String
     * throws NullPointerException.
     */
    public void putParameter(String itemType, long itemId, long targetUserId, String sellerName) {
        this.itemType = itemType;
        this.itemId = itemId;
        this.targetUserId = targetUserId;
        this.sellerName = sellerName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rating_dialog);
        // Views must be bound before init and initEvent use them. getTag only starts the request,
        // so the tags may appear after the dialog is already visible.
        initView();
        init();
        getTag();
        initEvent();
        setBottomLayout();
    }

    private void initView() {
        rating_back = (ImageView) findViewById(R.id.rating_back);
        popLayout = (RelativeLayout) findViewById(R.id.pop_layout);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        rating_title_type = (TextView) findViewById(R.id.rating_title_type);

        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        rating_tag = (TextView) findViewById(R.id.rating_tag);
        flow_ll = (LinearLayout) findViewById(R.id.flow_ll);
        rating_flow = (TagFlowLayout) findViewById(R.id.rating_flow);
        rating_content = (EditText) findViewById(R.id.rating_content);
        rating_submit = (TextView) findViewById(R.id.rating_submit);

        // Sizes the pop layout to the screen height minus 300 pixels, e.g. 1920 becomes 1620. The
        // cast requires its parent to be a FrameLayout.
        int height = mContext.getResources().getDisplayMetrics().heightPixels;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) popLayout.getLayoutParams();
        params.height = height - 300;
        popLayout.setLayoutParams(params);
    }

    private void init() {
        tv2.setText(sellerName);
        // Types "1" and "3" keep the seller line and "2" hides both seller views. Any other value
        // leaves the layout's default title.
        switch (itemType) {
            case "1":
                rating_title_type.setText("学长的这次课");
                break;
            case "2":
                rating_title_type.setText("点评这门名师精品课程");
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                break;
            case "3":
                rating_title_type.setText("学长的这份资料");
                break;
        }

    }

    public void getTag() {
        CourseManager.getInstance(mContext)
                .reqCommentTags(itemType, new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        // Reads the cached list from the manager after success, then builds the
                        // adapter. On failure the flow stays empty, so no tag can be selected.
                        commentTagList = CourseManager.getInstance(mContext).getCommentTags();
                        initFlow();
                    }

                    @Override
                    public void onReqFailed(int errCode, String errMsg) {
                        RequestErrorHandler.handleError(this, errCode, errMsg);
                    }
                });
    }

    private void initFlow() {

        // Each tag becomes a TextView inflated without attaching it. Its position matches the list
        // index that ratingSubmit looks up.
        TagAdapter<CommentTag.Tags> tagAdapter = new TagAdapter<CommentTag.Tags>(commentTagList) {
            @Override
            public View getView(FlowLayout parent, int position, CommentTag.Tags tags) {
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_rating_flow, rating_flow, false);
                textView.setText(tags.tagName);
                return textView;
            }
        };
        rating_flow.setAdapter(tagAdapter);
    }

    private void initEvent() {
        rating_back.setOnClickListener(v -> dismiss());
        rating_submit.setOnClickListener(v -> ratingSubmit());

        ratingbar.setOnRatingChangeListener(ratingNumber -> {
            // Rounds the bar value to an index, e.g. 3.5 becomes 4, so the label is
            // ratingTag.get(4) and the tags are shown. At 0 the label is hidden, and at 3 or less
            // the tags are hidden.
            int i = Math.round(ratingNumber);
            rating_tag.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            flow_ll.setVisibility(i <= 3 ? View.GONE : View.VISIBLE);
            rating_tag.setText(ratingTag.get(i));

        });

    }


    /**
     * 设置底部显示
     */
    private void setBottomLayout() {
        Window window = getWindow();
        if (window != null) {
            // Clearing the decor padding lets the MATCH_PARENT width reach both screen edges, and
            // bottom gravity pins the dialog to the bottom of the screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void ratingSubmit() {

        String tag = "";
        float ratingNumber = ratingbar.getRatingNumber(); //获取评分星级
        Set<Integer> set = rating_flow.getSelectedList();
        String ratingContent = rating_content.getText().toString().trim();
        // Ratings below one star are rejected. Above three, the raw float value requires at least
        // one selected tag.
        if (ratingNumber < 1) {
            ToastUtils.showWideToast(mContext, "请为本次评价打分");
            return;
        }

        if (ratingNumber > 3 && set.size() == 0) {
            ToastUtils.showWideToast(mContext, "请选择标签");
            return;
        }

        // Joins the selected names with commas in the set's iteration order, e.g. positions
        // holding "A" and "B" give "A,B". The list keeps the names separately for the success
        // screen.
        tagList.clear();
        for (Integer integer : set) {
            CommentTag.Tags tags = commentTagList.get(integer);
            tag = TextUtils.isEmpty(tag) ? tags.tagName : tag + "," + tags.tagName;
            tagList.add(tags.tagName);
        }

        reqComment(ratingNumber, tag, ratingContent);

    }

    private void reqComment(float ratingNumber, String tags, String ratingContent) {
        // Building the BigDecimal from Float.toString keeps the decimal as printed, e.g. 3.7f
        // becomes 3.7 rather than the float's full binary expansion.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(ratingNumber));
        // The user id comes from preferences and falls back to 0 when no value was stored.
        long userId = PrefsUtil.getLong(mContext, "userId", 0L);
        CourseManager.getInstance(mContext)
                .reqComment(itemType, itemId, bigDecimal, tags, ratingContent, targetUserId, userId, new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        // The label passed on is whatever the rating bar listener last set, so it
                        // reflects the rounded star count.
                        RatingSuccessActivity.start(mContext, ratingNumber, rating_tag.getText().toString(), tagList, ratingContent);
                        success = true;
                        dismiss();

                    }

                    @Override
                    public void onReqFailed(int errCode, String errMsg) {
                        RequestErrorHandler.handleError(this, errCode, errMsg);
                    }
                });
    }

}
