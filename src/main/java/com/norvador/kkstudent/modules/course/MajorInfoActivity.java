/*
 * Shows a teacher's major details: a header with the avatar, name, score, school and major,
 * followed by a file list, all taken from the DataDetailBean that CourseManager loads for the
 * filebankId and teacherId given to start. init builds the list and header, then loads once behind
 * a loading dialog. Pulling to refresh calls loadData(true), which reports its outcome to
 * refreshLayout instead of the dialog. Tapping the header opens the teacher's studio.
 */
package com.norvador.kkstudent.modules.course;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.model.DataDetailBean;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.CircleImageView;
import com.norvador.kkstudent.modules.course.adapter.MajorInfoAdapter;
import com.norvador.kkstudent.modules.homePage.StudioActivityV2;
import com.norvador.kkstudent.utils.AdapterHeaderUtils;
import com.norvador.kkstudent.utils.GlideHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.d.d;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.MajorInfoRequest;

import java.util.Locale;

/**
 * Describe：专业详情
 */

public class MajorInfoActivity extends BaseActivity<CourseManager> {

    private Toolbar toolbar;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MajorInfoAdapter fileAdapter;

    private TextView titleText;

    private CircleImageView headImage;
    private TextView nameText;
    private TextView scoreText;
    private TextView collegeText;
    private TextView majorText;

    private long filebankId;
    private long teacherId;

    /**
     * Missing ids are read as 0 by init and sent unchanged in the request.
     */
    public static void start(Context context, long filebankId, long teacherId, String title){
        Intent intent = new Intent(context, MajorInfoActivity.class);
        intent.putExtra("filebankId", filebankId);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout () {
        return R.layout.activity_major_info;
    }

    @Override
    protected void findViewById() {
        toolbar = findViewById(R.id.toolbar);
        refreshLayout = findViewById(R.id.major_srl);
        titleText = findViewById(R.id.major_title_tv);
        recyclerView = findViewById(R.id.major_rv);
    }

    @Override
    protected void init() {
        // The manager must be set before loadData, which calls manager.loadMajorInfo.
        setManager(CourseManager.getInstance(this));
        setStatusBarColor(0x00000000, true);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        filebankId = getIntent().getLongExtra("filebankId", 0L);
        teacherId = getIntent().getLongExtra("teacherId", 0L);
        titleText.setText(getIntent().getStringExtra("title"));

        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setHasFixedSize(true);
        fileAdapter = new MajorInfoAdapter();
        recyclerView.setAdapter(fileAdapter);
        // createHeaderView assigns headImage and the header TextViews used by the success
        // callback, so it must run before the loadData call below.
        AdapterHeaderUtils.setHeaderHeight(fileAdapter, createHeaderView(), 120.0F);

        loadData(false);
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener((view)-> onBackPressed());

        refreshLayout.a((d) layout ->{
            loadData(true);
        });
    }

    /**
     * Inflated with a null parent, so the inflater does not apply the layout root's params. The
     * view is attached to the adapter as a header by AdapterHeaderUtils.
     */
    private View createHeaderView(){
        View view = getLayoutInflater().inflate(R.layout.item_teacher, null);

        headImage = view.findViewById(R.id.item_teacher_head_iv);
        nameText = view.findViewById(R.id.item_teacher_name_tv);
        scoreText = view.findViewById(R.id.item_teacher_score_tv);
        collegeText = view.findViewById(R.id.item_teacher_college_tv);
        majorText = view.findViewById(R.id.item_teacher_major_tv);

        // teacherId is read at tap time, so the click uses the value set in init.
        view.setOnClickListener((v)-> StudioActivityV2.start(getBaseContext(), teacherId));

        return view;
    }

    /**
     * isRefresh chooses the progress UI: false shows and later closes the loading dialog, while
     * true leaves the dialog alone and calls refreshLayout.p with true on success or false on
     * failure.
     */
    private void loadData(boolean isRefresh){
        if(!isRefresh) {
            showLoadingDialog();
        }
        MajorInfoRequest request = new MajorInfoRequest();
        request.filebankId = filebankId;
        request.teacherId = teacherId;
        manager.loadMajorInfo(request, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                if(!isRefresh) {
                    closeLoadingDialog();
                }else {
                    refreshLayout.p(true);
                }
                DataDetailBean dataDetail = manager.getDataDetail();
                if (dataDetail != null) {
                    GlideHelper.requestsFor(MajorInfoActivity.this)
                            .load(dataDetail.teacherHeadPic).dontAnimate()
                            .placeholder(R.drawable.icon_orange).into(headImage);
                    nameText.setText(dataDetail.teacherName);
                    // %d prints the score as a whole number; for example, 412 becomes 412分.
                    scoreText.setText(String.format(Locale.getDefault(),"%d分", dataDetail.graduateFirstScore));
                    collegeText.setText(dataDetail.schoolName);
                    majorText.setText(dataDetail.majorName);

                    // Clearing before adding makes a refresh replace the list rather than append
                    // to it; a null or empty fileListArray leaves the list empty. A null
                    // dataDetail skips this block, so the header and list keep their previous
                    // contents.
                    fileAdapter.getData().clear();
                    fileAdapter.notifyDataSetChanged();
                    if (dataDetail.fileListArray != null && dataDetail.fileListArray.size() > 0) {
                        fileAdapter.addData(dataDetail.fileListArray);
                    }
                }
            }

            // Failure shows no message, and the previous header and list stay as they were.
            @Override
            public void onReqFailed(int errorCode, String message) {
                if(!isRefresh) {
                    closeLoadingDialog();
                }else {
                    refreshLayout.p(false);
                }
            }
        });
    }
}
