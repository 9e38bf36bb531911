/*
 * Shows a searchable, paged list for one of four search kinds: seniors, a fixed name list, study
 * files or senior courses. start() puts the kind on the Intent as the int "type" extra, and init()
 * reads it once to pick the title, filter labels, adapter and first load; every later step
 * switches on that same field. Filter picks come back from AssignTypeSearchActivity and keywords
 * from SearchActivity through onActivityResult, which updates the shared filter fields and reloads
 * from page 1. The three load methods share pageIndex, the empty view and the header views, and
 * the share icon fetches share config before it opens a share dialog.
 */
package com.norvador.kkstudent.modules.homePage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.Areas;
import com.norvador.kkstudent.model.CourseZb;
import com.norvador.kkstudent.model.FileType;
import com.norvador.kkstudent.model.Majors;
import com.norvador.kkstudent.model.Schools;
import com.norvador.kkstudent.model.ShareConfigInfo;
import com.norvador.kkstudent.model.Subject;
import com.norvador.kkstudent.model.Teacher;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.PaddingDecoration;
import com.norvador.kkstudent.modules.comp.TypeChoiceView;
import com.norvador.kkstudent.modules.comp.dialog.ShareDialog;
import com.norvador.kkstudent.modules.comp.dialog.SubmitDialog;
import com.norvador.kkstudent.modules.homePage.adapter.CourseSearchAdapter;
import com.norvador.kkstudent.modules.homePage.adapter.SeniorSearchAdapter;
import com.norvador.kkstudent.modules.homePage.adapter.FileSearchAdapter;
import com.norvador.kkstudent.modules.homePage.adapter.NameListAdapter;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.e;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.ShareConfigRequest;
import com.peldenix.lib.utils.DensityUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Uses StudentRepository as its manager, set in init(); every list request and the submit form go
 * through it.
 */
public class HomeTypeSearchActivity extends BaseActivity<StudentRepository> {

    /**
     * Values for the "type" extra read in init(); each one selects a different title, filter set,
     * adapter and loader, and requestShare maps them to pageType 1, 3, 2 and 13.
     */
    public static final int TYPE_SENIOR = 1;
    public static final int TYPE_COURSE = 2;
    public static final int TYPE_FILE = 3;
    public static final int TYPE_SENIOR_COURSE = 4;

    private static final int LOCAL_TYPE_SENIOR = 1;
    private static final int LOCAL_TYPE_COURSE = 2;

    private int type;
    private Toolbar toolbar;
    private ImageView shareIv;
    private TextView titleTv;
    private TextView searchBarTv;
    private TypeChoiceView typeChoiceView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    // -----------Header View-----------
    private View headerSearchLayout;
    /**
     * Header block that the loaders show only when the repository's recommend flag is "1";
     * applyTypeHints fills its texts per type.
     */
    private TextView headerSearchTipsTv;
    private TextView headerSearchClickTv;
    private TextView headerSearchRecommendTv;

    // -----------Empty View-----------
    private View emptyView;
    private ImageView emptyImageView;
    private TextView emptyTextView;

    /**
     * Chosen in init() by type; the loaders read its rows through adapter.n() and add pages
     * through adapter.b(), so its item type has to match what that type's loader returns.
     */
    private BaseQuickAdapter adapter;

    /**
     * Next page to request; reset to 1 on refresh and advanced only after a successful response,
     * so a failed load retries the same page. Example: the first load asks for page 1 and leaves
     * 2, a scroll load asks for 2 and leaves 3, and a refresh asks for 1 again and leaves 2.
     */
    private int pageIndex = 1;
    /**
     * Null until SearchActivity returns a result; passed unchanged to every loader and to
     * submitForm.
     */
    private String keywords; // 关键词查询
    /**
     * The filter fields are each null until picked through AssignTypeSearchActivity; the loaders
     * send 0 for an unset numeric id and null for an unset school id.
     */
    private Areas area;
    private Schools school;
    private Majors major;
    private Subject subject;
    private FileType fileType;
    /**
     * Label the user tapped last; onActivityResult writes the picked name into it, so the filter
     * listener has to set it before a request-code-2 result arrives.
     */
    private TextView selectedTv;

    /**
     * Passes the kind as the "type" extra, which init() reads with 0 as its default.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, HomeTypeSearchActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_home_type_search;
    }

    @Override
    protected void findViewById() {
        toolbar = findViewById(R.id.toolbar);
        shareIv = findViewById(R.id.search_share_iv);
        titleTv = findViewById(R.id.search_title_tv);
        searchBarTv = findViewById(R.id.search_bar_tv);
        typeChoiceView = findViewById(R.id.search_type_tcv);
        refreshLayout = findViewById(R.id.search_list_srl);
        recyclerView = findViewById(R.id.search_list_rv);

        // Header view
        headerSearchLayout = findViewById(R.id.header_search_cl);
        headerSearchTipsTv = findViewById(R.id.header_search_tips_tv);
        headerSearchClickTv = findViewById(R.id.header_search_click_tv);
        headerSearchRecommendTv = findViewById(R.id.header_search_recommend_tv);
    }

    @Override
    protected void init() {
        setStatusBarColor(Color.TRANSPARENT, true);
        // manager is set here, before the type switch below starts the first load that uses it.
        setManager(StudentRepository.getInstance(this));
        toolbar.setTitle("");
        // type has to be read before applyTypeHints and the switch below, since both branch on it.
        type = getIntent().getIntExtra("type", 0);
        setSupportActionBar(toolbar);
        applyTypeHints();

        // Default hint; the senior-course branch replaces it, and loadFiles later overwrites it
        // with a file count once data arrives.
        searchBarTv.setHint("搜索学校/专业/老师/科目");

        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setHasFixedSize(true);
        // Each branch sets the title, filter labels, adapter and item spacing; all but TYPE_COURSE
        // also start the first load with refresh=false, so it uses page 1 from pageIndex's
        // initializer.
        switch (type) {
            case TYPE_SENIOR:
                titleTv.setText("学长连线--轻松找学长");
                typeChoiceView.setTypeArrays("地区", "学校", "专业");
                adapter = new SeniorSearchAdapter();
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new PaddingDecoration(getBaseContext(), 8, 0, 0, 0));
                loadSeniors(false);
                break;
            case TYPE_COURSE:
                titleTv.setText("学长课程");
                typeChoiceView.setTypeArrays("学校", "专业");
                // TYPE_COURSE shows a fixed list of names and issues no request; its refresh and
                // load-more handlers below fetch nothing either.
                recyclerView.setAdapter(adapter = new NameListAdapter(
                        Arrays.asList("赵一鸣", "钱二宝", "孙三乐", "李四海", "吴五峰",
                                "郑六平", "冯七星", "陈八方", "褚九天")));
                // Adds 6dp of space above the item at layout position 0 only; other items get no
                // extra offset.
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                        int pos = lp.getViewLayoutPosition();
                        if (pos == 0) {
                            outRect.top = DensityUtils.dp2px(getBaseContext(), 6);
                        }
                    }
                });
                break;
            case TYPE_FILE:
                titleTv.setText("专业资料");
                typeChoiceView.setTypeArrays("学校", "专业", "科目", "类型");
                adapter = new FileSearchAdapter();
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                        int pos = lp.getViewLayoutPosition();
                        if (pos == 0) {
                            outRect.top = DensityUtils.dp2px(getBaseContext(), 6);
                        }
                    }
                });
                loadFiles(false);
                break;
            case TYPE_SENIOR_COURSE:
                searchBarTv.setHint("搜索学校/专业/老师/科目/课程名");
                titleTv.setText("学长课程");
                typeChoiceView.setTypeArrays("地区", "学校", "专业");
                adapter = new CourseSearchAdapter();
                recyclerView.setAdapter(adapter);
                recyclerView.addItemDecoration(new PaddingDecoration(getBaseContext(), 8, 0, 0, 0));
                loadCourses(false);
                break;
        }

        // createEmptyView has to run before adjustListLayout, which pads emptyView and would fail
        // if that field were still null.
        adapter.h(createEmptyView());
        adjustListLayout();
    }

    /**
     * Inflates the empty-state layout, fills it for the current type and returns it hidden; the
     * load callbacks make it visible once a response or failure arrives, so it stays hidden during
     * the first request.
     */
    private View createEmptyView() {
        emptyView = View.inflate(this, R.layout.layout_empty_status, null);
        emptyImageView = emptyView.findViewById(R.id.empty_iv);
        emptyTextView = emptyView.findViewById(R.id.empty_tv);
        updateEmptyState();

        emptyView.setVisibility(View.GONE);
        return emptyView;
    }

    /**
     * Restores the type's "not found" text and image; the success callbacks call it on an empty
     * page so that an earlier network-error image is replaced. TYPE_COURSE has no case, so for it
     * the view keeps what the layout gives it.
     */
    private void updateEmptyState() {
        switch (type) {
            case TYPE_SENIOR:
                emptyTextView.setText("抱歉啦，未找到您想要的学长");
                emptyImageView.setImageResource(R.drawable.empty_teacher);
                break;
            case TYPE_FILE:
                emptyTextView.setText("抱歉啦，未找到您想要的资料");
                emptyImageView.setImageResource(R.drawable.empty_course);
                break;
            case TYPE_SENIOR_COURSE:
                emptyTextView.setText("抱歉啦，未找到您想要的学长");
                emptyImageView.setImageResource(R.drawable.empty_teacher);
                break;
        }
    }

    /**
     * Gives the empty view 50dp of top padding and makes the view returned by adapter.y() full
     * width with wrap-content height; the cast needs that view's params to already be
     * RecyclerView.LayoutParams.
     */
    private void adjustListLayout() {
        // 调整 EmptyView 顶部间隙
        emptyView.setPadding(0, DensityUtils.dp2px(this, 50), 0, 0);
        // 设置自适应样式
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) adapter.y().getLayoutParams();
        lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
        lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        adapter.y().setLayoutParams(lp);
    }

    /**
     * Requests one page of 20 seniors with the keywords and the area, school and major filters.
     * With refresh true it restarts at page 1 and the callback clears the current rows before
     * adding the new page; with refresh false the new page is added after the existing rows.
     */
    private void loadSeniors(final boolean refresh) {
        if (refresh) pageIndex = 1;
        int areaId = area != null ? area.getId() : 0;
        String schoolId = school != null ? school.getId() : null;
        int majorId = major != null ? major.getId() : 0;
        manager.loadTeachersPaged(keywords, areaId, schoolId, majorId,
                pageIndex, 20, new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        // Reads the list the repository stored when this request finished, so the
                        // callback depends on manager holding that request's result.
                        List<Teacher> list = manager.getTeachers();
                        emptyView.setVisibility(View.VISIBLE);
                        // On refresh the old rows are removed and the adapter notified before the
                        // new page goes to adapter.b, so rows from the old query never mix with
                        // the new page 1.
                        if (refresh) {
                            adapter.n().clear();
                            adapter.notifyDataSetChanged();
                            refreshLayout.r();
                            refreshLayout.p(true);
                        } else {
                            refreshLayout.q(true);
                        }
                        // A null or empty page restores the type's empty text and image and calls
                        // refreshLayout.q() with no argument, unlike the q(true) and q(false)
                        // calls made on other outcomes.
                        if (list != null && list.size() > 0) {
                            adapter.b(list);
                        } else {
                            updateEmptyState();
                            refreshLayout.q();
                        }
                        // The header appears only when the recommend flag is exactly "1"; its
                        // recommend line is shown only if this page had items.
                        if ("1".equals(manager.getRecommend())) {
                            headerSearchLayout.setVisibility(View.VISIBLE);
                            if (list != null && list.size() > 0) {
                                headerSearchRecommendTv.setVisibility(View.VISIBLE);
                            } else {
                                headerSearchRecommendTv.setVisibility(View.GONE);
                            }
                        } else {
                            headerSearchLayout.setVisibility(View.GONE);
                        }
                        // Incremented even after an empty page, so the next load asks for the page
                        // after it.
                        pageIndex++;
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        emptyView.setVisibility(View.VISIBLE);
                        if (refresh) {
                            refreshLayout.p(false);
                        } else {
                            refreshLayout.q(false);
                        }
                        if (errorCode == 2000) {
                            ToastUtils.showWideToast(mActivity, errorMsg);
                        } else if (errorCode != 4000) {
                            List list = adapter.n();
                            if (list == null || list.size() == 0) {
                                emptyImageView.setImageResource(R.drawable.empty_network_error);
                                emptyTextView.setText(errorMsg);
                            }
                        }
                    }
                });
    }

    /**
     * Same paging and callback flow as loadSeniors, but it requests courses through
     * manager.loadCourses and reads them back with getCourses().
     */
    private void loadCourses(final boolean refresh) {
        if (refresh) pageIndex = 1;
        int areaId = area != null ? area.getId() : 0;
        String schoolId = school != null ? school.getId() : null;
        int majorId = major != null ? major.getId() : 0;
        manager.loadCourses(keywords, areaId, schoolId, majorId,
                pageIndex, 20, new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        List<CourseZb> list = manager.getCourses();
                        emptyView.setVisibility(View.VISIBLE);
                        if (refresh) {
                            adapter.n().clear();
                            adapter.notifyDataSetChanged();
                            refreshLayout.r();
                            refreshLayout.p(true);
                        } else {
                            refreshLayout.q(true);
                        }
                        if (list != null && list.size() > 0) {
                            adapter.b(list);
                        } else {
                            updateEmptyState();
                            refreshLayout.q();
                        }
                        if ("1".equals(manager.getRecommend())) {
                            headerSearchLayout.setVisibility(View.VISIBLE);
                            if (list != null && list.size() > 0) {
                                headerSearchRecommendTv.setVisibility(View.VISIBLE);
                            } else {
                                headerSearchRecommendTv.setVisibility(View.GONE);
                            }
                        } else {
                            headerSearchLayout.setVisibility(View.GONE);
                        }
                        pageIndex++;
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        emptyView.setVisibility(View.VISIBLE);
                        if (refresh) {
                            refreshLayout.p(false);
                        } else {
                            refreshLayout.q(false);
                        }
                        if (errorCode == 2000) {
                            ToastUtils.showWideToast(mActivity, errorMsg);
                        } else if (errorCode != 4000) {
                            List list = adapter.n();
                            if (list == null || list.size() == 0) {
                                emptyImageView.setImageResource(R.drawable.empty_network_error);
                                emptyTextView.setText(errorMsg);
                            }
                        }
                    }
                });
    }

    /**
     * Same paging flow for files, filtered by school, major, subject and file type; there is no
     * area filter, and numeric ids are widened to long, with 0 for an unset filter.
     */
    private void loadFiles(final boolean refresh) {
        if (refresh) pageIndex = 1;
        String schoolId = school != null ? school.getId() : null;
        long majorId = major != null ? major.getId() : 0;
        long subjectId = subject != null ? subject.getSubjectId() : 0;
        long typeId = fileType != null ? fileType.getTypeId() : 0;
        manager.loadFileBanks(keywords, schoolId, majorId, subjectId, typeId,
                pageIndex, 20, new RequestCallback() {
                    @Override
                    public void onReqSuccess() {
                        // Reads the filtered file list the repository stored for this request.
                        List<Teacher.FileBank> list = manager.getFilteredFileBanks();
                        emptyView.setVisibility(View.VISIBLE);
                        if (refresh) {
                            adapter.n().clear();
                            adapter.notifyDataSetChanged();
                            refreshLayout.r();
                            refreshLayout.p(true);
                        } else {
                            refreshLayout.q(true);
                        }
                        // The hint takes the file count from the first item of the page; for
                        // example, a count of 120 gives "120份专业课资料，哇塞！". It changes only when a
                        // non-empty page arrives.
                        if (list != null && list.size() > 0) {
                            searchBarTv.setHint(String.format("%d份专业课资料，哇塞！",
                                    list.get(0).getFileNum()));
                            adapter.b(list);
                        } else {
                            updateEmptyState();
                            refreshLayout.q();
                        }
                        // Uses the file-specific recommend flag and toggles only the header block,
                        // leaving the recommend line as it was.
                        if ("1".equals(manager.getFilebankRecommend())) {
                            headerSearchLayout.setVisibility(View.VISIBLE);
                        } else {
                            headerSearchLayout.setVisibility(View.GONE);
                        }
                        pageIndex++;
                    }

                    @Override
                    public void onReqFailed(int errorCode, String errorMsg) {
                        emptyView.setVisibility(View.VISIBLE);
                        if (refresh) {
                            refreshLayout.p(false);
                        } else {
                            refreshLayout.q(false);
                        }
                        if (errorCode == 2000) {
                            ToastUtils.showWideToast(mActivity, errorMsg);
                        } else if (errorCode != 4000) {
                            List list = adapter.n();
                            if (list == null || list.size() == 0) {
                                emptyImageView.setImageResource(R.drawable.empty_network_error);
                                emptyTextView.setText(errorMsg);
                            }
                        }
                    }
                });
    }

    @Override
    protected void setListener() {
        // 顶部工具栏
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // 分类选择条件
        typeChoiceView.setOnItemCheckedListener((position, clickArea) -> {
            selectedTv = clickArea;
            if (type == TYPE_SENIOR || type == TYPE_SENIOR_COURSE) {
                switch (position) {
                    case 0: // 地区
                        AssignTypeSearchActivity.startForResult(this, AssignTypeSearchActivity.TYPE_AREA, 2);
                        break;
                    case 1: // 学校
                        AssignTypeSearchActivity.startForResult(this, AssignTypeSearchActivity.TYPE_SCHOOL, 2);
                        break;
                    case 2: // 专业
                        // When a school is already chosen, the major picker gets that school's id
                        // and college id; otherwise it opens without them.
                        if (school != null) {
                            AssignTypeSearchActivity.startForSchool(this, AssignTypeSearchActivity.TYPE_MAJOR,
                                    school.getId(), school.getCollegeId(), 2);
                        } else {
                            AssignTypeSearchActivity.startForResult(this, AssignTypeSearchActivity.TYPE_MAJOR, 2);
                        }
                        break;
                }
            } else {
                switch (position) {
                    case 0: // 学校
                        AssignTypeSearchActivity.startForResult(this, AssignTypeSearchActivity.TYPE_SCHOOL, 2);
                        break;
                    case 1: // 专业
                        if (school != null) {
                            AssignTypeSearchActivity.startForSchool(this, AssignTypeSearchActivity.TYPE_MAJOR,
                                    school.getId(), school.getCollegeId(), 2);
                        } else {
                            AssignTypeSearchActivity.startForResult(this, AssignTypeSearchActivity.TYPE_MAJOR, 2);
                        }
                        break;
                    case 2: // 科目
                        // The subject picker gets whichever of school and major are set: both,
                        // school only, major only with a null school id and 0 college id, or
                        // neither.
                        if (school != null && major != null) {
                            AssignTypeSearchActivity.startForMajor(this, AssignTypeSearchActivity.TYPE_SUBJECT, school.getId(),
                                    school.getCollegeId(), major.getId(), 2);
                        } else if (school != null) {
                            AssignTypeSearchActivity.startForSchool(this, AssignTypeSearchActivity.TYPE_SUBJECT, school.getId(),
                                    school.getCollegeId(), 2);
                        } else if (major != null) {
                            AssignTypeSearchActivity.startForMajor(this, AssignTypeSearchActivity.TYPE_SUBJECT, null,
                                    0, major.getId(), 2);
                        } else {
                            AssignTypeSearchActivity.startForResult(this, AssignTypeSearchActivity.TYPE_SUBJECT, 2);
                        }
                        break;
                    case 3: // 类型
                        AssignTypeSearchActivity.startForResult(this, AssignTypeSearchActivity.TYPE_FILE_TYPE, 2);
                        break;
                }
            }
        });

        // 刷新控件
        refreshLayout.a(new e() {
            @Override
            public void b(h refreshLayout) {
                switch (type) {
                    case TYPE_SENIOR:
                        loadSeniors(false);
                        break;
                    case TYPE_COURSE:
                        break;
                    case TYPE_FILE:
                        loadFiles(false);
                        break;
                    case TYPE_SENIOR_COURSE:
                        loadCourses(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void a(h refreshLayout) {
                switch (type) {
                    case TYPE_SENIOR:
                        loadSeniors(true);
                        break;
                    case TYPE_COURSE:
                        HomeTypeSearchActivity.this.refreshLayout.p(true);
                        break;
                    case TYPE_FILE:
                        loadFiles(true);
                        break;
                    case TYPE_SENIOR_COURSE:
                        loadCourses(true);
                        break;
                    default:
                        break;
                }
            }
        });

        // 顶部查询条件
        searchBarTv.setOnClickListener(v -> {
            // Opens SearchActivity with the current bar text under request code 1; the chosen
            // keywords come back in onActivityResult.
            startActivityForResult(SearchActivity.createIntent(getBaseContext(), searchBarTv.getText().toString()), 1);
        });

        // 提交个性化查询
        headerSearchClickTv.setOnClickListener(v -> {
            String typeCode = null;
            switch (type) {
                case TYPE_SENIOR:
                    typeCode = "3";
                    break;
                case TYPE_COURSE:
                    break;
                case TYPE_FILE:
                    typeCode = "1";
                    break;
                case TYPE_SENIOR_COURSE:
                    typeCode = "2";
                    break;
            }
            final SubmitDialog dialog = new SubmitDialog(HomeTypeSearchActivity.this);
            // Copied to a final local because the lambda can capture only effectively final
            // values, and typeCode is reassigned in the switch.
            final String finalTypeCode = typeCode;
            dialog.setListener(desc -> {
                String schoolName = school != null ? school.getName() : null;
                String majorName = major != null ? major.getName() : null;
                manager.submitForm(schoolName, majorName, desc, keywords, finalTypeCode,
                        new HomeTypeSearchCallback(HomeTypeSearchActivity.this));
            });
            dialog.show();
        });

        shareIv.setOnClickListener(v -> requestShare());
    }

    final void showSubmitSuccess() {
        ToastUtils.showWideToast(this, "提交成功");
    }

    /**
     * Sets the three header texts for the type; init() calls it after reading type, so the header
     * already reads correctly when a loader first shows it.
     */
    private void applyTypeHints() {
        switch (type) {
            case TYPE_SENIOR:
                headerSearchTipsTv.setText("没有匹配的学长");
                headerSearchClickTv.setText("帮我找学长");
                headerSearchRecommendTv.setText("推荐相似学长");
                break;
            case TYPE_COURSE:
                headerSearchTipsTv.setText("没有匹配的课程");
                headerSearchClickTv.setText("帮我找课程");
                headerSearchRecommendTv.setText("推荐相似课程");
                break;
            case TYPE_FILE:
                headerSearchTipsTv.setText("没有匹配的资料");
                headerSearchClickTv.setText("帮我找资料");
                headerSearchRecommendTv.setText("推荐相似资料");
                break;
            case TYPE_SENIOR_COURSE:
                headerSearchTipsTv.setText("糟糕，没有匹配的课程");
                headerSearchClickTv.setText("帮我找课程");
                headerSearchRecommendTv.setText("推荐相似课程");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to UMShareAPI first, before the request-code switch, so share results
        // are handled as well as this activity's own codes 1 and 2.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A keyword search resets the filter view and clears that type's filter fields before
            // reloading page 1, so new keywords never combine with earlier filters. A result that
            // is not OK leaves everything as it was.
            case 1:
                if (resultCode == RESULT_OK) {
                    keywords = data.getStringExtra("keywords");
                    searchBarTv.setText(keywords);
                    typeChoiceView.reset();

                    switch (type) {
                        case TYPE_SENIOR:
                            area = null;
                            school = null;
                            major = null;
                            loadSeniors(true);
                            break;
                        case TYPE_COURSE:
                            break;
                        case TYPE_FILE:
                            school = null;
                            major = null;
                            subject = null;
                            fileType = null;
                            loadFiles(true);
                            break;
                        case TYPE_SENIOR_COURSE:
                            area = null;
                            school = null;
                            major = null;
                            loadCourses(true);
                            break;
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // A filter result keeps the keywords and the other filters, replaces only the
                    // field that matches the returned object's class and writes its name into the
                    // tapped label. An object of none of these classes changes no filter but still
                    // triggers a reload.
                    Serializable obj = data.getSerializableExtra("obj");
                    if (obj instanceof Schools) {
                        school = (Schools) obj;
                        selectedTv.setText(school.getName());
                    } else if (obj instanceof Majors) {
                        major = (Majors) obj;
                        selectedTv.setText(major.getName());
                    } else if (obj instanceof Subject) {
                        subject = (Subject) obj;
                        selectedTv.setText(subject.getName());
                    } else if (obj instanceof FileType) {
                        fileType = (FileType) obj;
                        selectedTv.setText(fileType.getTypeName());
                    } else if (obj instanceof Areas) {
                        area = (Areas) obj;
                        selectedTv.setText(area.getName());
                    }
                    typeChoiceView.selected(selectedTv);

                    switch (type) {
                        case TYPE_SENIOR:
                            loadSeniors(true);
                            break;
                        case TYPE_COURSE:
                            break;
                        case TYPE_FILE:
                            loadFiles(true);
                            break;
                        case TYPE_SENIOR_COURSE:
                            loadCourses(true);
                            break;
                    }
                }
                break;
        }
    }

    // --------------share info--------------
    private ShareConfigInfo shareInfo;

    /**
     * Builds a ShareConfigRequest with a per-type pageType and clientType 2, then loads the share
     * config while a loading dialog shows; success stores it in shareInfo and opens the share
     * dialog, and failure shows the message as a toast.
     */
    private void requestShare() {
        ShareConfigRequest request = new ShareConfigRequest();
        switch (type) {
            case TYPE_SENIOR:
                request.pageType = 1;
                break;
            case TYPE_COURSE:
                request.pageType = 3;
                break;
            case TYPE_FILE:
                request.pageType = 2;
                break;
            case TYPE_SENIOR_COURSE:
                request.pageType = 13;
                break;
        }
        request.clientType = 2;
        // userId prefers the logged-in student's id when it is positive, falls back to the session
        // userId when that is positive, and otherwise is left at the request's default.
        if (StudentSession.getInstance(mActivity).getStudent() != null
                && StudentSession.getInstance(mActivity).getStudent().getStudentId() > 0) {
            request.userId = StudentSession.getInstance(mActivity).getStudent().getStudentId();
        } else if (StudentSession.getInstance(mActivity).getUserId() > 0) {
            request.userId = StudentSession.getInstance(mActivity).getUserId();
        }
        showLoadingDialog();
        AppInfoManager.getInstance(mActivity).loadShareInfo(request, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                shareInfo = AppInfoManager.getInstance(mActivity).getShareConfigInfo();
                showShareDialog();
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                closeLoadingDialog();
                ToastUtils.showWideToast(mActivity, errorMsg);
            }
        });
    }

    /**
     * Builds a web share from shareInfo's link, passing the title to web.b and the content to
     * web.a; with no image url the app's launcher icon becomes the thumbnail. A null shareInfo
     * shows the not-allowed tip instead.
     */
    private void showShareDialog() {
        if (shareInfo != null) {
            UMWeb web = new UMWeb(shareInfo.getLinkUrl());
            web.b(shareInfo.getTitle());
            web.a(shareInfo.getContent());
            if (TextUtils.isEmpty(shareInfo.getImageUrl())) {
                web.setThumb(new UMImage(getApplicationContext(), R.mipmap.ic_launcher));
            } else {
                web.setThumb(new UMImage(getApplicationContext(), shareInfo.getImageUrl()));
            }
            // The config arrives asynchronously, so the activity may already be finishing by then,
            // and a dialog shown then would attach to a window that is going away.
            if (isFinishing()) return;
            new ShareDialog(mActivity)
                    .setCallBack(shareListener)
                    .withMedia(web)
                    .show();
        } else {
            ToastUtils.showWideToast(getBaseContext(), getString(R.string.tips_share_not_allowed));
        }
    }

    /**
     * Handles share outcomes for ShareDialog: success shows a toast and reports the platform,
     * cancel shows a toast, and start does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showWideToast(getApplicationContext(), "分享成功");
            reportShareResult(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            // Shows only part of the error message: it takes the second space-separated token,
            // splits it on a full-width colon and shows the piece after the colon. For "x y：z" the
            // toast shows "z"; a message without that shape shows no toast.
            String errorMsg = throwable.getMessage();
            if (!TextUtils.isEmpty(errorMsg)) {
                String[] errorTemp = errorMsg.split(" ");
                if (errorTemp.length > 1) {
                    errorTemp = errorTemp[1].split("\\：");
                    if (errorTemp.length > 1) {
                        ToastUtils.showWideToast(getApplicationContext(), errorTemp[1]);
                    }
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showWideToast(getApplicationContext(), "分享取消");
        }
    };

    /**
     * Reports the share through AppInfoManager only when shareInfo was loaded, mapping WEIXIN to
     * 3, WEIXIN_CIRCLE to 1, QQ to 6, QZONE to 4 and SINA to 7; any other platform is reported as
     * 0.
     */
    private void reportShareResult(SHARE_MEDIA share) {
        if (shareInfo != null) {
            int shareType = 0;
            switch (share) {
                case WEIXIN:
                    shareType = 3;
                    break;
                case WEIXIN_CIRCLE:
                    shareType = 1;
                    break;
                case QQ:
                    shareType = 6;
                    break;
                case QZONE:
                    shareType = 4;
                    break;
                case SINA:
                    shareType = 7;
                    break;
            }
            AppInfoManager.getInstance(mActivity).reportShareResult(shareInfo.optionId, shareType);
        }
    }

}
