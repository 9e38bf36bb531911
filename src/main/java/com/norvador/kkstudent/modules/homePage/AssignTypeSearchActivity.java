/*
 * Shows a searchable, paged list of one kind of item, chosen by the "type" extra, and returns the
 * tapped item to the caller as the "obj" extra with RESULT_OK. init sets the title, hint and
 * adapter for that type and loads the first page. The refresh layout's two callbacks and keyword
 * changes call loadData, which dispatches to one loader per type. Every loader except the
 * file-type one tags its request with a rising sequence number, so a reply that arrives after a
 * newer request is dropped. showResults replaces or appends the items and advances pageIndex.
 */
package com.norvador.kkstudent.modules.homePage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.model.Areas;
import com.norvador.kkstudent.model.FileType;
import com.norvador.kkstudent.model.Majors;
import com.norvador.kkstudent.model.Schools;
import com.norvador.kkstudent.model.Subject;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.homePage.adapter.AreaAdapter;
import com.norvador.kkstudent.modules.homePage.adapter.FileTypeAdapter;
import com.norvador.kkstudent.modules.homePage.adapter.MajorAdapter;
import com.norvador.kkstudent.modules.homePage.adapter.SchoolAdapter;
import com.norvador.kkstudent.modules.homePage.adapter.SubjectAdapter;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.peldenix.lib.cache.RequestCallback;

import java.util.List;

/**
 * 学校、专业、文件类型、科目、地区的搜索结果列表
 *
 */
public class AssignTypeSearchActivity extends BaseActivity<StudentRepository> {

    private Toolbar toolbar;
    private TextView titleView;
    private EditText searchEdit;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Built in init for the search type and shared by the click handler and showResults;
     * setListener dereferences it.
     */
    private BaseQuickAdapter adapter;

    /**
     * Values of the "type" extra. init, loadData and the click handler branch on them; any other
     * value sets no adapter and loads nothing.
     */
    public final static int TYPE_SCHOOL = 1;
    public final static int TYPE_MAJOR = 2;
    public final static int TYPE_SUBJECT = 3;
    public final static int TYPE_FILE_TYPE = 4;
    public final static int TYPE_AREA = 5;

    /**
     * These fields are read once from the launching intent in init.
     */
    private int searchType;
    private String keyword;
    private String schoolId;
    private int collegeId;
    private int majorId;

    /**
     * The next page to request, counted from 1; it resets to 1 on refresh and advances after each
     * shown result.
     */
    private int pageIndex = 1;
    /**
     * Each loader increments it and captures the new value; a callback whose captured value
     * differs belongs to a superseded request.
     */
    private int requestSeq = 0;//最近一次请求的序号

    /**
     * Launches without asking for a result; the other starters use startActivityForResult so the
     * caller gets the picked item in onActivityResult.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AssignTypeSearchActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity.getApplicationContext(), AssignTypeSearchActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Adds schoolId and collegeId extras, which init reads into fields.
     */
    public static void startForSchool(Activity activity, int type, String schoolId, int collegeId, int requestCode) {
        Intent intent = new Intent(activity.getApplicationContext(), AssignTypeSearchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("schoolId", schoolId);
        intent.putExtra("collegeId", collegeId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Like startForSchool, plus a majorId extra.
     */
    public static void startForMajor(Activity activity, int type, String schoolId,
                                     int collegeId, int majorId, int requestCode) {
        Intent intent = new Intent(activity.getApplicationContext(), AssignTypeSearchActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("schoolId", schoolId);
        intent.putExtra("collegeId", collegeId);
        intent.putExtra("majorId", majorId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context.getApplicationContext(), AssignTypeSearchActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.assign_type_search_title_tv);
        searchEdit = (EditText) findViewById(R.id.assign_type_search_et);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.assign_type_search_srl);
        recyclerView = (RecyclerView) findViewById(R.id.assign_type_search_rv);
    }

    @Override
    protected void init() {
        setManager(StudentRepository.getInstance(this));
        setStatusBarColor(0, true);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setHasFixedSize(true);

        // Missing extras default to -1 for the type and 0 for the ids; schoolId is null when
        // absent.
        searchType = getIntent().getIntExtra("type", -1);
        schoolId = getIntent().getStringExtra("schoolId");
        collegeId = getIntent().getIntExtra("collegeId", 0);
        majorId = getIntent().getIntExtra("majorId", 0);
        // Each branch sets the title, hint and adapter; the file-type branch hides the search box
        // because loadFileTypes takes no keyword.
        switch (searchType) {
            case TYPE_SCHOOL:
                titleView.setText("学校名称");
                searchEdit.setHint("例如“北京大学”");
                adapter = new SchoolAdapter();
                break;
            case TYPE_MAJOR:
                titleView.setText("专业名称");
                searchEdit.setHint("例如“计算机科学与技术”,找不到则选择“其他”");
                adapter = new MajorAdapter();
                break;
            case TYPE_SUBJECT:
                titleView.setText("科目名称");
                searchEdit.setHint("例如“数据结构”");
                adapter = new SubjectAdapter();
                break;
            case TYPE_FILE_TYPE:
                titleView.setText("类型名称");
                adapter = new FileTypeAdapter();
                searchEdit.setVisibility(View.GONE);
                refreshLayout.a(false);
                break;
            case TYPE_AREA:
                titleView.setText("选择地区");
                searchEdit.setHint("例如“北京”");
                adapter = new AreaAdapter();
                refreshLayout.a(false);
                break;
        }

        recyclerView.setAdapter(adapter);
        // The first load goes through the non-refresh path with pageIndex still at 1.
        loadData(false);
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        searchEdit.addTextChangedListener(new AssignTypeSearchTextWatcher(this));
        // b calls loadData(false) to fetch the next page; a calls loadData(true) to restart from
        // page 1.
        refreshLayout.a(new com.scwang.smartrefresh.layout.d.e() {
            @Override
            public void b(com.scwang.smartrefresh.layout.a.h layout) {
                loadData(false);
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.h layout) {
                loadData(true);
            }
        });
        // Puts element position of quickAdapter.n() into the result, cast to the model class for
        // searchType, then closes. The cast must match the adapter that init built for the same
        // type.
        adapter.a((BaseQuickAdapter.c) (quickAdapter, view, position) -> {
            Intent intent = new Intent();
            switch (searchType) {
                case TYPE_SCHOOL:
                    intent.putExtra("obj", (Schools) quickAdapter.n().get(position));
                    break;
                case TYPE_MAJOR:
                    intent.putExtra("obj", (Majors) quickAdapter.n().get(position));
                    break;
                case TYPE_SUBJECT:
                    intent.putExtra("obj", (Subject) quickAdapter.n().get(position));
                    break;
                case TYPE_FILE_TYPE:
                    intent.putExtra("obj", (FileType) quickAdapter.n().get(position));
                    break;
                case TYPE_AREA:
                    intent.putExtra("obj", (Areas) quickAdapter.n().get(position));
                    break;
            }
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * 搜索框文字改变时
     */
    final void onSearchChanged(Editable s) {
        // Every text change restarts from page 1 with the new keyword; replies still in flight for
        // older text are then dropped by the sequence check.
        keyword = s.toString();
        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        // An unknown type matches no case and loads nothing.
        switch (searchType) {
            case TYPE_SCHOOL:
                loadSchools(isRefresh);
                break;
            case TYPE_MAJOR:
                loadMajors(isRefresh);
                break;
            case TYPE_SUBJECT:
                loadSubjects(isRefresh);
                break;
            case TYPE_FILE_TYPE:
                loadFileTypes(isRefresh);
                break;
            case TYPE_AREA:
                loadAreas(isRefresh);
                break;
        }
    }

    /**
     * 加载学校列表
     */
    private void loadSchools(boolean isRefresh) {
        // A refresh restarts at page 1; a next-page load keeps the pageIndex that the previous
        // showResults advanced.
        if (isRefresh) {
            pageIndex = 1;
        }
        // Captured before the request. E.g. typing "a" then "ab" issues seq 1 and seq 2;
        // requestSeq becomes 2, so the reply for seq 1 fails the check and is ignored.
        final int seq = ++requestSeq;
        manager.loadSchoolsByArea(keyword, 2, 0, pageIndex, 20, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                // A stale reply is not shown and does not advance pageIndex.
                if (seq != requestSeq) {
                    refreshLayout.q(true);
                    return;
                }
                // The repository holds the fetched data, and it is read here once the callback
                // fires; the other loaders work the same way.
                List<Schools> schools = manager.getSchoolList();
                showResults(isRefresh, schools);
            }

            @Override
            public void onReqFailed(int errorNo, String strMsg) {
                ToastUtils.showShort(getBaseContext(), strMsg);
                // On failure the message is shown and pageIndex is left unchanged, so a retry asks
                // for the same page.
                if (isRefresh) {
                    refreshLayout.p(false);
                } else {
                    refreshLayout.q(false);
                }
            }
        });
    }

    /**
     * 加载专业列表
     */
    private void loadMajors(boolean isRefresh) {
        // Same paging and sequence rules as loadSchools, applied to majors.
        if (isRefresh) {
            pageIndex = 1;
        }
        final int seq = ++requestSeq;
        manager.loadMajors(null, 0, keyword, 0, pageIndex, 20, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                if (seq != requestSeq) {
                    refreshLayout.q(true);
                    return;
                }
                List<Majors> majors = manager.getMajors();
                showResults(isRefresh, majors);
            }

            @Override
            public void onReqFailed(int errorNo, String strMsg) {
                ToastUtils.showShort(getBaseContext(), strMsg);
                if (isRefresh) {
                    refreshLayout.p(false);
                } else {
                    refreshLayout.q(false);
                }
            }
        });
    }

    /**
     * 加载科目列表
     */
    private void loadSubjects(boolean isRefresh) {
        // Same paging and sequence rules as loadSchools, applied to subjects.
        if (isRefresh) {
            pageIndex = 1;
        }
        final int seq = ++requestSeq;
        manager.loadSubjectsByGrade(
                null, 0, 0, keyword, pageIndex, 20, new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        if (seq != requestSeq) {
                            refreshLayout.q(true);
                            return;
                        }
                        List<Subject> subjects = manager.getGradeSubjects();
                        showResults(isRefresh, subjects);
                    }

                    @Override
                    public void onReqFailed(int errorNo, String strMsg) {
                        ToastUtils.showShort(getBaseContext(), strMsg);
                        if (isRefresh) {
                            refreshLayout.p(false);
                        } else {
                            refreshLayout.q(false);
                        }
                    }
                });
    }

    /**
     * 加载文件类别列表
     */
    private void loadFileTypes(boolean isRefresh) {
        // File types load in one request with no keyword, page or sequence check; each success
        // still goes through showResults and advances pageIndex.
        manager.loadFileTypes(new RequestCallback() {
            @Override
            public void onReqSuccess() {
                List<FileType> types = manager.getFileTypes();
                showResults(isRefresh, types);
            }

            @Override
            public void onReqFailed(int errorNo, String strMsg) {
                ToastUtils.showShort(getBaseContext(), strMsg);
                if (isRefresh) {
                    refreshLayout.p(false);
                }
            }
        });
    }

    /**
     * 加载地区列表
     */
    public void loadAreas(boolean isRefresh) {
        // Areas are requested by keyword alone; pageIndex is neither reset nor sent, but
        // showResults still advances it.
        final int seq = ++requestSeq;
        manager.loadProvinces(keyword, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                if (seq != requestSeq) {
                    refreshLayout.q(true);
                    return;
                }
                List<Areas> areas = manager.getProvinces();
                showResults(isRefresh, areas);
            }

            @Override
            public void onReqFailed(int errorNo, String strMsg) {
                ToastUtils.showShort(getBaseContext(), strMsg);
                if (isRefresh) {
                    refreshLayout.p(false);
                }
            }
        });
    }

    /**
     * On refresh the list from n() is cleared and the change is notified before adding, so the new
     * rows replace the old ones. A next-page load only adds. Null or empty items add nothing on
     * either path.
     */
    private void showResults(boolean isRefresh, List items) {
        if (isRefresh) {
            refreshLayout.p(true);
            refreshLayout.r();
            adapter.n().clear();
            adapter.notifyDataSetChanged();
            if (items != null && items.size() > 0) {
                adapter.b(items);
            }
        } else {
            refreshLayout.q(true);
            if (items != null && items.size() > 0) {
                adapter.b(items);
            } else {
                refreshLayout.q();
            }
        }
        // This runs on both paths, so after a refresh the next page load asks for page 2; e.g.
        // refresh sets pageIndex to 1 and a success makes it 2.
        pageIndex++;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_assign_type_search;
    }
}
