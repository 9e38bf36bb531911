/*
 * Lists one teacher's courses inside StudioConsultFragment's host StudioActivityV2 and, when the
 * list is empty, offers a button that opens a form for requesting tutoring from that teacher.
 * setupList sets the repository, builds the RecyclerView and its CourseAdapter with an empty view,
 * then calls loadCourses. loadCourses asks the repository for the courses of activity.teacherId,
 * and on success reads the teacher and course models back from it. Failures restyle the same empty
 * view by error code. Form submissions go through SubmitCallback, which calls back into
 * onSubmitSuccess, and pull-to-refresh clears the adapter and reloads.
 */
package com.norvador.kkstudent.modules.homePage.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.model.Teacher;
import com.norvador.kkstudent.modules.base.BaseFragment;
import com.norvador.kkstudent.modules.comp.PaddingDecoration;
import com.norvador.kkstudent.modules.comp.dialog.SubmitDialog;
import com.norvador.kkstudent.modules.homePage.StudioActivityV2;
import com.norvador.kkstudent.modules.homePage.adapter.CourseAdapter;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.cache.ApiClient;
import com.peldenix.lib.refresh.RefreshHelper;
import com.peldenix.lib.refresh.Refreshable;
import com.peldenix.lib.utils.DensityUtils;

import java.util.List;

public class StudioConsultFragment extends BaseFragment<StudioActivityV2, StudentRepository> implements Refreshable {

    private RecyclerView recyclerView;
    private CourseAdapter adapter;

    // empty view
    private View emptyView;
    /**
     * Kept as fields so bindEmptyState and the failure callback can restyle the empty view after
     * it has been handed to the adapter.
     */
    private ImageView emptyImage;
    private TextView emptyText;
    private Button emptyButton;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void findViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
    }

    @Override
    protected void setupList() {
        // The repository must be set before loadCourses runs at the end of this method, since both
        // the load and the submit form go through it.
        setRepository(StudentRepository.getInstance(activity));
        // init recycler view, add empty view
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new CourseAdapter();
        adapter.setEmptyView(createEmptyView());
        // adjustEmptyLayout reads the empty view back from the adapter and edits its layout
        // params, so it has to come after setEmptyView.
        adjustEmptyLayout();
        recyclerView.setAdapter(adapter);
        // The decoration is inserted at index 0, ahead of any decorations added later.
        recyclerView.addItemDecoration(new PaddingDecoration(activity, 5, 0, 0, 0), 0);
        loadCourses();
    }

    private View createEmptyView() {
        // empty
        emptyView = View.inflate(getContext(), R.layout.layout_empty_status, null);
        emptyImage = emptyView.findViewById(R.id.empty_iv);
        emptyText = emptyView.findViewById(R.id.empty_tv);
        emptyButton = emptyView.findViewById(R.id.empty_bt);
        emptyButton.setVisibility(View.VISIBLE);
        // The whole empty view stays hidden until a load result arrives, so nothing shows before
        // the first response.
        emptyView.setVisibility(View.GONE);
        emptyButton.setOnClickListener(v -> {
            SubmitDialog dialog = new SubmitDialog(activity);
            dialog.setListener(new SubmitDialog.OnSubmitListener() {
                @Override
                public void onSubmit(String context) {
                    // Each of school, major and teacher name stays null when activity.teacher is
                    // null; the form is still submitted with whatever text the dialog returned.
                    String school = null;
                    if (activity.teacher != null) {
                        school = activity.teacher.getGraduateSchoolName();
                    }
                    String major = null;
                    if (activity.teacher != null) {
                        major = activity.teacher.getGraduateMajorName();
                    }
                    String teacherName = null;
                    if (activity.teacher != null) {
                        teacherName = activity.teacher.getUserName();
                    }
                    // The constant "2" is passed through unchanged; the callback keeps a reference
                    // to this fragment so a success can show a toast.
                    repository.submitForm(school, major, context, teacherName, "2", new SubmitCallback(StudioConsultFragment.this));
                }
            });
            dialog.show();
        });
        return emptyView;
    }

    /**
     * Package-private so SubmitCallback, in the same package, can report a successful submission.
     */
    final void onSubmitSuccess() {
        ToastUtils.showWideToast(activity, "提交成功");
    }

    private void bindEmptyState() {
        emptyImage.setImageResource(R.drawable.empty_studio);
        // Falls back to "老师" when the activity has no teacher; otherwise the teacher's user name
        // is inserted in the second line.
        emptyText.setText(String.format("学长太懒，啥都没有\n需要%s给你辅导，请点击下方按钮",
                (activity.teacher == null) ? "老师" : activity.teacher.getUserName()));
        emptyButton.setText("帮我约学长");
        emptyButton.setVisibility(View.VISIBLE);
    }

    private void adjustEmptyLayout() {
        // 80 dp of top padding is converted to pixels for the current screen density.
        emptyView.setPadding(0, DensityUtils.dp2px(activity, 80), 0, 0);
        RecyclerView.LayoutParams params =
                (RecyclerView.LayoutParams) adapter.getEmptyView().getLayoutParams();
        params.width = RecyclerView.LayoutParams.MATCH_PARENT;
        params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        adapter.getEmptyView().setLayoutParams(params);
    }

    private void loadCourses() {
        repository.loadTeacherCourseModels(activity.teacherId,
                new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        // Teacher and course list are read from the repository after it reports
                        // success, not passed in the callback.
                        Teacher teacher = repository.getTeacher();
                        // success  -> show
                        emptyView.setVisibility(View.VISIBLE);
                        bindEmptyState();
                        List<Teacher.CourseModel> courses = repository.getCourseModels();
                        adapter.setTeacher(teacher);
                        // addData appends, which is why onRefresh empties the adapter before
                        // calling loadCourses again.
                        adapter.addData(courses);
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        // failure  -> show
                        emptyView.setVisibility(View.VISIBLE);
                        emptyButton.setVisibility(View.GONE);
                        // Error 2000 only shows the message as a toast, and 4000 leaves the view
                        // as it is; any other code replaces the empty image and text with the
                        // error message, but only when the adapter holds no data, so a failed
                        // reload keeps courses already listed.
                        if (errorCode == 2000) {
                            ToastUtils.showWideToast(activity, errorMsg);
                        } else if (errorCode != 4000) {
                            List courses = adapter.getData();
                            if (courses == null || courses.size() <= 0) {
                                if (errorCode == ApiClient.NO_NETWORK) {
                                    //network error show failed text
                                    emptyImage.setImageResource(R.drawable.empty_network_error);
                                    emptyText.setText(errorMsg);
                                } else {
                                    emptyImage.setImageResource(R.drawable.empty_network_error);
                                    emptyText.setText(errorMsg);
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying first keeps the appended reload from duplicating old rows and
        // takes them off screen while loading.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        loadCourses();
    }

    @Override
    public void onAttachView(ViewGroup root) {
        RefreshHelper.attach(this, root);
    }

    @Override
    protected void onPageShow() {

    }

    @Override
    public boolean isCacheable() {
        return true;
    }

}
