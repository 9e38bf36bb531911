/*
 * Shows a teacher's file banks as a paged list. setupView builds the list and a hidden empty-state
 * view, then requests page 1 with 20 items. onLoadMore asks the repository for later pages and
 * reads each one back through repository.getFileBanks() once the callback reports success. The
 * empty state also serves as a request form: its button opens a SubmitDialog, sends the chosen
 * subject with the teacher's details, and SubmitCallback3 calls back into showSubmitSuccess.
 * pageIndex and noMoreData are shared by the first load, refresh and load-more.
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
import com.norvador.kkstudent.modules.homePage.adapter.FileBankAdapter;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.listener.RefreshLoadListener;
import com.peldenix.lib.net.cache.ApiClient;
import com.peldenix.lib.utils.DensityUtils;

import java.util.List;

/**
 * @describe 讲师-详情-资料
 */
public class StudioFileFragment extends BaseFragment<StudioActivityV2, StudentRepository> implements RefreshLoadListener {

    private RecyclerView recyclerView;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private Button emptyButton;
    private FileBankAdapter fileAdapter;

    /**
     * Next page for load-more. It starts at 2 because loadFirstPage always fetches page 1, so with
     * 20 per page the first load-more asks for items 21 to 40.
     */
    private int pageIndex = 2;
    /**
     * Set when the first page or a later page comes back null or empty. Only onRefresh clears it,
     * and isNoMoreData reports it.
     */
    private boolean noMoreData;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void onLazyLoad() {
    }

    @Override
    protected void setupView() {
        // The repository must be set here, before loadFirstPage and the empty-view button use it.
        setRepository(StudentRepository.getInstance(activity));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);

        // The teacher may not be loaded yet, so the name passed to the adapter can be null.
        fileAdapter = new FileBankAdapter(
                activity.teacherId, activity.teacher == null ? null : activity.teacher.getUserName());
        // adjustEmptyLayout reads both emptyView and the adapter's empty view, so it must run
        // after setEmptyView.
        fileAdapter.setEmptyView(createEmptyView());
        adjustEmptyLayout();
        recyclerView.setAdapter(fileAdapter);
        PaddingDecoration paddingDecoration = new PaddingDecoration(activity, 5,
                0,
                0,
                0);
        recyclerView.addItemDecoration(paddingDecoration, 0);
        loadFirstPage();
    }

    private View createEmptyView(){
        // Inflated without a parent and hidden, so nothing shows until the first response makes it
        // visible.
        emptyView = View.inflate(getContext(), R.layout.layout_empty_status, null);
        emptyImage = emptyView.findViewById(R.id.empty_iv);
        emptyText = emptyView.findViewById(R.id.empty_tv);
        emptyButton = emptyView.findViewById(R.id.empty_bt);
        emptyButton.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        emptyButton.setOnClickListener(v -> {
            SubmitDialog dialog = new SubmitDialog(activity);
            // Teacher fields are read when the subject is chosen, not when the view is built, and
            // each becomes null if no teacher is loaded. The fixed "1" goes to submitForm as is.
            dialog.setListener(subject -> {
                String school = activity.teacher == null ? null : activity.teacher.getGraduateSchoolName();
                String major = activity.teacher == null ? null : activity.teacher.getGraduateMajorName();
                String name = activity.teacher == null ? null : activity.teacher.getUserName();
                repository.submitForm(school, major, subject, name, "1", new SubmitCallback3(this));
            });
            dialog.show();
        });
        return emptyView;
    }
    /**
     * Package-visible so SubmitCallback3 can show the success toast after a submission.
     */
    final void showSubmitSuccess(){
        ToastUtils.showWideToast(activity, "提交成功");
    }

    private void showEmptyHint() {
        emptyImage.setImageResource(R.drawable.empty_studio);
        // Falls back to a generic teacher label when activity.teacher is null.
        emptyText.setText(String.format("学长太懒，啥都没有\n需要%s的专业课资料，请点击下方按钮",
                activity.teacher == null ? "老师" : activity.teacher.getUserName()));
        emptyButton.setText("帮我约学长");
        emptyButton.setVisibility(View.VISIBLE);
    }

    private void adjustEmptyLayout() {
        emptyView.setPadding(0, DensityUtils.dp2px(activity, 80), 0, 0);
        // Casts to RecyclerView.LayoutParams, so the adapter's empty view must already carry
        // params of that type before its width and height are changed.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) fileAdapter.getEmptyView().getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        fileAdapter.getEmptyView().setLayoutParams(params);
    }

    private void loadFirstPage() {
        repository.loadTeacherFileBanks(activity.teacherId, 1,20, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                List<Teacher.FileBank> fileBanks = repository.getFileBanks();
                emptyView.setVisibility(View.VISIBLE);
                showEmptyHint();
                // An empty or null first page marks the list as finished.
                if(fileBanks != null && fileBanks.size() > 0){
                    fileAdapter.addData(fileBanks);
                }else{
                    noMoreData = true;
                }
            }

            @Override
            public void onReqFailed(int errCode, String errMsg) {
                emptyView.setVisibility(View.VISIBLE);
                // Any failure hides the request button. Code 2000 only shows errMsg as a toast,
                // and 4000 changes nothing more. Other codes show errMsg in the empty view, but
                // only when the adapter holds no items.
                emptyButton.setVisibility(View.GONE);
                if(errCode == 2000){
                    ToastUtils.showWideToast(activity, errMsg);
                }else if(errCode != 4000){
                    List<Teacher.FileBank> data = fileAdapter.getData();
                    if(data == null || data.size() <= 0){
                        if(errCode == ApiClient.NO_NETWORK){
                            emptyImage.setImageResource(R.drawable.empty_network_error);
                            emptyText.setText(errMsg);
                        }else{
                            emptyImage.setImageResource(R.drawable.empty_network_error);
                            emptyText.setText(errMsg);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clears the current items and resets paging before reloading page 1, so new results never
        // mix with the old list.
        fileAdapter.getData().clear();
        fileAdapter.notifyDataSetChanged();
        pageIndex = 2;
        noMoreData = false;
        loadFirstPage();

    }

    @Override
    public void onLoadMore(ViewGroup vg) {
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) vg;
        repository.loadTeacherFileBanks(activity.teacherId, pageIndex,20, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                refreshLayout.q(true);
                List<Teacher.FileBank> fileBanks = repository.getFileBanks();
                if(fileBanks != null && fileBanks.size() > 0){
                    fileAdapter.addData(fileBanks);
                }else{
                    noMoreData = true;
                    refreshLayout.q();
                }
                // Advances after every successful response, including an empty one. A failure
                // leaves pageIndex unchanged, so the same page is asked for again.
                pageIndex++;
            }

            @Override
            public void onReqFailed(int errCode, String errMsg) {
                refreshLayout.q(false);
            }
        });
    }

    @Override
    public boolean isNoMoreData() {
        return noMoreData;
    }


}
