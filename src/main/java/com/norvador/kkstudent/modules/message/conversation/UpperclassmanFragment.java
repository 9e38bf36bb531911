/*
 * Shows the student's teachers in a pull-to-refresh list and switches between three panels: the
 * list, an empty view and a no-network view. A refresh runs loadUpperclassmen, which reads
 * teachers through the shared CourseRepository, feeds them to a TeacherAdapter and reports a count
 * to the repository's notifyError. Tapping a row opens a chat the same way as the adapter's
 * contact button, and the empty view's button leads to a search screen. initListeners uses both
 * the refresh layout and the adapter, so initViews and initRecyclerView must run before it.
 */
package com.norvador.kkstudent.modules.message.conversation;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvabex.rongyunui.chat.ServiceLocator;
import com.zenvabex.rongyunui.chat.ConversationService.ConversationCallback;
import com.zenvabex.rongyunui.model.ConversationItem;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.Teachers;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.base.BaseFragment2;
import com.norvador.kkstudent.modules.homePage.HomeTypeSearchActivity;
import com.norvador.kkstudent.modules.message.adapter.TeacherAdapter;
import com.norvador.kkstudent.utils.CustomerServiceHelper;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.d;
import com.peldenix.lib.fragment.ContainerAware;
import com.peldenix.lib.fragment.ContainerHelper;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.utils.LogUtils;
import com.peldenix.lib.utils.NetworkUtils;

public class UpperclassmanFragment extends BaseFragment2 implements ContainerAware {

    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private Button emptyButton;
    private TeacherAdapter adapter;
    private RelativeLayout noNetLayout;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_upperclassman;
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.fm_me_teacher_srl);
        emptyLayout = view.findViewById(R.id.fm_me_teacher_empty);
        noNetLayout = view.findViewById(R.id.fm_me_teacher_no_net);
        emptyButton = view.findViewById(R.id.empty_bt);
        recyclerView = view.findViewById(R.id.fm_me_teacher_rv);
    }

    @Override
    protected void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A fixed size lets the RecyclerView skip measuring itself again when rows change.
        recyclerView.setHasFixedSize(true);
        // The adapter starts with no rows; BaseQuickAdapter turns a null list into an empty one,
        // and the unguarded getData().size() calls below rely on this.
        adapter = new TeacherAdapter(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        // The listener registered here reloads the teacher list every time a refresh fires.
        refreshLayout.a(new d() {
            @Override
            public void a(h refreshLayout) {
                loadUpperclassmen();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter ba, View view, int position) {
                // The row is read from the adapter's current data at the tapped position. As in
                // the adapter, a null conversation or a lookup error still opens the chat, using a
                // new empty ConversationItem.
                final Teachers teacher = (Teachers) ba.getData().get(position);
                ServiceLocator.getConversationService().getConversation(teacher.rongCloudUId, new ConversationCallback() {
                    @Override
                    public void onConversation(ConversationItem item) {
                        if (item == null) {
                            item = new ConversationItem();
                        }
                        openConversation(teacher.rongCloudUId, item, teacher);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ConversationItem item = new ConversationItem();
                        openConversation(teacher.rongCloudUId, item, teacher);
                    }
                });
            }
        });

        // The empty view's button opens the search screen with TYPE_SENIOR.
        emptyButton.setOnClickListener(v -> HomeTypeSearchActivity.start(activity, HomeTypeSearchActivity.TYPE_SENIOR));
    }

    @Override
    protected void finishRefresh() {
        refreshLayout.u();
    }

    /**
     * A logged-in student only gets the refresh state closed here. A logged-out student has the
     * list cleared and the empty panel shown, and the repository receives its cached teacher
     * count.
     */
    @Override
    public void loadData() {
        if (StudentSession.getInstance(activity).isLoggedIn()) {
            finishRefresh();
        } else {
            adapter.setNewData(null);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
            CourseRepository.getInstance(activity).notifyError(CourseRepository.getInstance(activity).getTeachers().size());
        }
    }

    /**
     * Offline, no request is sent: rows already in the adapter stay visible, otherwise the
     * no-network panel shows, and notifyError gets the adapter's row count. For example, 4 rows
     * keep the list visible and send notifyError(4), while 0 rows show the no-network panel and
     * send notifyError(0).
     */
    private void loadUpperclassmen() {
        if (!NetworkUtils.isNetworkAvailable(KKStudentApp.getAppContext())) {
            refreshLayout.o();
            ToastUtils.showWideToast(KKStudentApp.getAppContext(), R.string.app_no_net);
            if (adapter.getData() != null && adapter.getData().size() > 0) {
                CourseRepository.getInstance(activity).notifyError(adapter.getData().size());
            } else {
                CourseRepository.getInstance(activity).notifyError(0);
            }
            if (adapter.getData().size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Online, a non-empty result replaces the adapter's data. An empty result or a failed
        // request keeps any rows already shown, and the empty panel appears only when there are
        // none. A failed request shows the empty panel, never the no-network one.
        CourseRepository.getInstance(activity).loadTeachers(new RequestCallback() {
            @Override
            public void onReqSuccess() {
                LogUtils.log("获取我的学长列表成功");
                refreshLayout.o();
                if (CourseRepository.getInstance(activity).getTeachers().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.GONE);
                    adapter.setNewData(CourseRepository.getInstance(activity).getTeachers());
                    // notifyError also receives the new count when the request succeeds, not only
                    // on failure.
                    CourseRepository.getInstance(activity).notifyError(CourseRepository.getInstance(activity).getTeachers().size());
                } else {
                    if (adapter.getData() != null && adapter.getData().size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        noNetLayout.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        noNetLayout.setVisibility(View.GONE);
                        CourseRepository.getInstance(activity).notifyError(CourseRepository.getInstance(activity).getTeachers().size());
                    }
                }
            }

            @Override
            public void onReqFailed(int errorCode, String errorString) {
                LogUtils.log("获取我的学长列表失败");
                refreshLayout.o();
                // For example, with 3 rows already shown the list stays and notifyError is not
                // called; with 0 rows the empty panel shows and notifyError gets the repository's
                // teacher count.
                if (adapter.getData().size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    noNetLayout.setVisibility(View.GONE);
                    CourseRepository.getInstance(activity).notifyError(CourseRepository.getInstance(activity).getTeachers().size());
                }
            }
        });

    }

    /**
     * The item is changed in place with values from the teacher before the chat starts, and the
     * start and finish callbacks move the loading dialog calls onto the UI thread.
     */
    private void openConversation(String targetId, ConversationItem item, Teachers teachers) {
        item.title = teachers.rongCloudUId;
        item.sentAt = teachers.getTeacherId();
        item.flag = "1";
        item.avatarUrl = teachers.getUserName();
        item.displayName = teachers.getHeadPicUrl();
        item.subtitle = teachers.getMobilePhone();
        CustomerServiceHelper.startChat(activity, item, true, new CustomerServiceHelper.ChatCallback() {
            @Override
            public void onStart() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showLoadingDialog();
                    }
                });
            }

            @Override
            public void onFinish() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.closeLoadingDialog();
                    }
                });
            }
        });
    }

    /**
     * Binding, and the check in isContainerBound, are both handed to ContainerHelper with this
     * fragment as the key.
     */
    @Override
    public void bindContainer(ViewGroup rootView) {
        ContainerHelper.bind(this, rootView);
    }

    @Override
    public boolean isContainerBound() {
        return ContainerHelper.isBound(this);
    }

}
