/*
 * Runs the student home screen: a collapsing top area with a search bar, a share button, a banner
 * carousel and shortcut entries, above a paged list of teachers filtered by keyword, area, school
 * and major. initData builds the list's empty and header views, then starts the config/banner load
 * and the first teacher page; initListeners wires scrolling, clicks and pull-to-refresh. The
 * filter fields and pageIndex are shared state read by loadTeachers, and only onActivityResult
 * changes the filters, after which it reloads from page one. Once the app bar scrolls past the
 * hideable area, toggleSearchBar moves the filter bar up and turns the share button into a search
 * button.
 */
package com.norvador.kkstudent.modules.homePage.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.AppInfoManager;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.Areas;
import com.norvador.kkstudent.model.Majors;
import com.norvador.kkstudent.model.Schools;
import com.norvador.kkstudent.model.ShareConfigInfo;
import com.norvador.kkstudent.model.Teacher;
import com.norvador.kkstudent.model.TeacherhomeBan;
import com.norvador.kkstudent.modules.KKStudentApp;
import com.norvador.kkstudent.modules.MainActivity;
import com.norvador.kkstudent.modules.base.BaseFragment;
import com.norvador.kkstudent.modules.comp.dialog.ShareDialog;
import com.norvador.kkstudent.modules.comp.dialog.SubmitDialog;
import com.norvador.kkstudent.modules.comp.transformer.MyZoomTransformer;
import com.norvador.kkstudent.modules.course.Help4FreeActivity;
import com.norvador.kkstudent.modules.homePage.AssignTypeSearchActivity;
import com.norvador.kkstudent.modules.homePage.HomeTypeSearchActivity;
import com.norvador.kkstudent.modules.homePage.OpenClassActivity;
import com.norvador.kkstudent.modules.homePage.SearchActivity;
import com.norvador.kkstudent.modules.homePage.adapter.SeniorSearchAdapter;
import com.norvador.kkstudent.modules.web.H5Activity;
import com.norvador.kkstudent.utils.GlideHelper;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.d.e;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.net.request.RequestHeader;
import com.peldenix.lib.util.DensityUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.youth.banner.view.BannerViewPager;

import java.util.List;
import java.util.Locale;

public class HomeFragment extends BaseFragment<MainActivity, StudentRepository> {

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a keyword
     * search result apart from a single area, school or major choice.
     */
    private static final int REQ_SEARCH = 1;
    private static final int REQ_BASE_SEARCH = 2;

    //top apparatus view
    private ConstraintLayout swipeHideLayout;
    private AppBarLayout appBar;
    private ImageButton shareBtn;
    private TextView searchBarTv;
    //request parameters
    private String keyword;//search keyword
    private Schools school;//school choice
    private Majors major;//major choice
    private Areas area;//area choice
    /**
     * share related objects
     */
    private ShareConfigInfo shareConfig;
    /**
     * Callback handed to ShareDialog in showShareDialog; only onResult reports to the server,
     * while cancel and error only show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA p1) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showWideToast(activity, "分享成功");
            recordShareResult(platform);
        }

        @Override
        public void onError(SHARE_MEDIA p1, Throwable t) {
            // Only a message with at least two space-separated parts, whose second part holds a
            // full-width colon, yields a toast: for "x y：z" the tip is "z". Any other message, or
            // a null or empty one, shows nothing.
            String tips = "";
            if (!TextUtils.isEmpty(t.getMessage())) {
                String[] msg = t.getMessage().split(" ");
                if (msg.length > 1) {
                    String[] m = msg[1].split("：");
                    if (m.length > 1) {
                        tips = m[1];
                        ToastUtils.showWideToast(activity, tips);
                    }
                }
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA p1) {
            ToastUtils.showWideToast(activity, "分享取消");
        }
    };

    //banner view
    private View headerView;
    private TextView headerTipsTv;
    private TextView headerClickTv;
    private TextView headerRecommendTv;
    private Banner banner;
    /**
     * Filled by showBanners; the click listener indexes into it by the clicked position and
     * ignores clicks while it is still null.
     */
    private List<TeacherhomeBan> banners;

    private TextView tv121Course;
    private TextView fileBankTv;
    private TextView topCourseTv;
    private TextView help4FreeTv;
    //下方区域选择
    private ConstraintLayout choiceBarLayout;
    private TextView regionTv;
    private TextView schoolTv;
    private TextView majorTv;
    private ConstraintLayout.LayoutParams searchBarParams;//用于恢复带搜索筛选条时的布局

    //底部连接学长
    private TextView connectTeacherTv;

    //home main view
    private SmartRefreshLayout refreshLayout;
    private RecyclerView teacherRecycler;
    private SeniorSearchAdapter teacherAdapter;


    /**
     * Next page to request; it starts at 1, loadTeachers resets it to 1 on refresh and raises it
     * after every successful response.
     */
    private int pageIndex = 1;
    /**
     * Positive distance the app bar has scrolled up, taken from the negated verticalOffset.
     */
    private int scrollOffset;

    //default displays false
    private boolean isSearchBarCollapsed;
    private ImageView emptyImage;
    private TextView emptyText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_v2;
    }

    @Override
    protected void bindViews(View view) {
        searchBarTv = view.findViewById(R.id.fm_home_search_bar_tv);
        shareBtn = view.findViewById(R.id.fm_home_share_ib);

        appBar = view.findViewById(R.id.fm_home_appbar);
        swipeHideLayout = view.findViewById(R.id.fm_home_swipe_hide_cl);
        refreshLayout = view.findViewById(R.id.fm_home_srl);

        banner = view.findViewById(R.id.fm_home_banner);

        tv121Course = view.findViewById(R.id.fm_home_121_course_tv);
        fileBankTv = view.findViewById(R.id.fm_home_file_bank_tv);
        topCourseTv = view.findViewById(R.id.fm_home_top_course_tv);
        help4FreeTv = view.findViewById(R.id.fm_home_help_4_free_tv);

        choiceBarLayout = view.findViewById(R.id.fm_home_choice_bar_cl);
        connectTeacherTv = view.findViewById(R.id.fm_home_connect_teacher_tv);
        regionTv = view.findViewById(R.id.choice_region_tv);
        schoolTv = view.findViewById(R.id.choice_school_tv);
        majorTv = view.findViewById(R.id.choice_major_tv);

        teacherRecycler = view.findViewById(R.id.fm_home_teacher_rv);
    }

    @Override
    protected void initData() {
        // The repository must be set before the loads below, since they all go through it.
        setRepository(StudentRepository.getInstance(activity));
        //学长列表
        teacherRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        teacherRecycler.setHasFixedSize(true);
        teacherAdapter = new SeniorSearchAdapter();
        // emptyView and headerView are created here, before setupEmptyLayout, which needs
        // emptyView to exist.
        teacherAdapter.h(createEmptyView());
        teacherAdapter.b(createHeaderView());
        setupEmptyLayout();

        teacherRecycler.setAdapter(teacherAdapter);
        //banner
        configureBannerPager(banner);
        setBannerImageLoader();
        // Besides the banners, this load decides whether help4FreeTv is shown, through
        // TeacherListCallback and showBanners.
        loadBanners();

        // Passing false keeps pageIndex at its initial 1, so the first page is requested without
        // clearing anything.
        loadTeachers(false);
    }

    @Override
    protected void initListeners() {
        /**
         * 滚动到底部后，上方内容收缩，左侧为搜索条，点击上方搜索条之后进入搜索页面
         */
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is zero or negative, so negating it gives the scrolled distance.
                // With swipeHideLayout 300px high, offset -300 collapses the search bar and -299
                // expands it; toggleSearchBar ignores repeats, so calling it on every scroll step
                // is harmless.
                scrollOffset = -verticalOffset;
                if (scrollOffset >= swipeHideLayout.getHeight()) {
                    toggleSearchBar(true);
                } else {
                    toggleSearchBar(false);
                }
            }
        });

        // The same button has two roles: while collapsed it opens search with the current search
        // text, otherwise it requests share info.
        shareBtn.setOnClickListener(view -> {
            if (isSearchBarCollapsed) {//收缩模式下，为搜索
                startActivityForResult(SearchActivity.createIntent(activity, searchBarTv.getText().toString()), REQ_SEARCH);
            } else {//非收缩模式，为分享
                requestShareInfo();
            }
        });
        searchBarTv.setOnClickListener(v -> {
            startActivityForResult(SearchActivity.createIntent(activity, searchBarTv.getText().toString()), REQ_SEARCH);
        });
        // b loads the next page with the current filters; a reloads config and banners and
        // restarts the list from page one.
        refreshLayout.a(new e() {
            @Override
            public void b(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                loadTeachers(false);
            }

            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                loadBanners();
                loadTeachers(true);
            }
        });

        //banner点击
        banner.a(new com.youth.banner.a.b() {
            @Override
            public void a(int position) {
                if (banners != null) {
                    TeacherhomeBan homePageBanner = banners.get(position);
                    if (TextUtils.isEmpty(homePageBanner.getLinkUrl())
                            || !homePageBanner.getLinkUrl().startsWith("kuakao://")) {
                        if (!TextUtils.isEmpty(homePageBanner.getLinkUrl())) {
                            H5Activity.launch(getContext(), homePageBanner.getLinkUrl(), homePageBanner.getTitle());
                        }
                    }
                }
            }
        });

        //1v1精品课程
        tv121Course.setOnClickListener(v -> {
            HomeTypeSearchActivity.start(getContext(), HomeTypeSearchActivity.TYPE_SENIOR_COURSE);
        });
        //精选题库
        fileBankTv.setOnClickListener(v -> {
            HomeTypeSearchActivity.start(getContext(), HomeTypeSearchActivity.TYPE_FILE);
        });
        //公开课
        topCourseTv.setOnClickListener(v -> {
            startActivity(new Intent(this.getContext(), OpenClassActivity.class));
        });
        //免费助学
        help4FreeTv.setOnClickListener(v -> {
            Help4FreeActivity.start(this.getContext());
        });
        //地区选择
        regionTv.setOnClickListener(v -> {
            // All three pickers share REQ_BASE_SEARCH; onActivityResult tells them apart by the
            // class of the returned object.
            startActivityForResult(AssignTypeSearchActivity.createIntent(activity, AssignTypeSearchActivity.TYPE_AREA), REQ_BASE_SEARCH);
        });
        //学校选择
        schoolTv.setOnClickListener(v -> {
            startActivityForResult(AssignTypeSearchActivity.createIntent(activity, AssignTypeSearchActivity.TYPE_SCHOOL), REQ_BASE_SEARCH);
        });
        //专业选择
        majorTv.setOnClickListener(v -> {
            startActivityForResult(AssignTypeSearchActivity.createIntent(activity, AssignTypeSearchActivity.TYPE_MAJOR), REQ_BASE_SEARCH);
        });

        connectTeacherTv.setOnClickListener(v -> {
            HomeTypeSearchActivity.start(getContext(), HomeTypeSearchActivity.TYPE_SENIOR);
        });

    }

    /**
     * 创建头部视图，当学长不存在时，显示给学生
     *
     * @return
     */
    private View createHeaderView() {
        // Header shown above the list when the server marks the result as a recommendation;
        // loadTeachers toggles its visibility.
        headerView = getLayoutInflater().inflate(R.layout.header_search, null);
        headerTipsTv = headerView.findViewById(R.id.header_search_tips_tv);
        headerClickTv = headerView.findViewById(R.id.header_search_click_tv);
        headerRecommendTv = headerView.findViewById(R.id.header_search_recommend_tv);
        headerTipsTv.setText("没有匹配的学长");
        headerClickTv.setText("帮我找学长");
        headerRecommendTv.setText("推荐相似学长");

        headerClickTv.setOnClickListener(v -> {//帮我找学长
            SubmitDialog submitDialog = new SubmitDialog(activity);
            // The dialog hands back the text the student typed; it is sent with the current school
            // name, major name and keyword, each null when not chosen, and the fixed type "3".
            submitDialog.setListener(s -> {
                String schoolName = school != null ? school.getName() : null;
                String majorName = major != null ? major.getName() : null;
                // On success SubmitCallback2 calls back into showSubmitSuccess on this fragment.
                repository.submitForm(schoolName, majorName, s, keyword, "3", new SubmitCallback2(this));
            });
            submitDialog.show();
        });

        return headerView;
    }

    /**
     * Package-private so that SubmitCallback2 can call it after a successful form submission.
     */
    final void showSubmitSuccess() {
        ToastUtils.showWideToast(activity, "提交成功");
    }

    /**
     * 加载主页的学长精选
     *
     * @param isRefresh
     */
    private void loadTeachers(final boolean isRefresh) {
        // A refresh always restarts from page 1; a plain load uses whatever page is next.
        if (isRefresh) {
            pageIndex = 1;
        }
        // Unset filters are sent as 0 for area and major and as null for school, with a page size
        // of 20.
        int areaId = area != null ? area.getId() : 0;
        String schoolId = school != null ? school.getId() : null;
        int majorId = major != null ? major.getId() : 0;
        //请求分页学长信息
        repository.loadTeachersPaged(keyword, areaId, schoolId, majorId, pageIndex, 20, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                List<Teacher> pageTeachers = repository.getTeachers();
                // The empty view starts GONE in createEmptyView and is only made visible after the
                // first response, so nothing shows before data arrives.
                emptyView.setVisibility(View.VISIBLE);
                // On refresh the old items from n() are cleared and the adapter notified before
                // the new page is passed to b.
                if (isRefresh) {
                    teacherAdapter.n().clear();
                    teacherAdapter.notifyDataSetChanged();
                    refreshLayout.r();
                    refreshLayout.p(true);
                } else {
                    refreshLayout.q(true);
                }
                // An empty page puts back the "no teacher" image and text, which also undoes a
                // network-error state left by an earlier failure.
                if (pageTeachers != null && pageTeachers.size() > 0) {
                    teacherAdapter.b(pageTeachers);
                } else {
                    showEmptyTips();
                    refreshLayout.q();
                }
                // A recommend flag of "1" shows the no-match header; its recommendation line is
                // hidden when the page has no teachers and shown when it has some.
                if ("1".equals(repository.getRecommend())) {
                    headerView.setVisibility(View.VISIBLE);
                    refreshLayout.q();
                    if (pageTeachers == null || pageTeachers.size() <= 0) {//无学长
                        headerRecommendTv.setVisibility(View.GONE);
                    } else {//有学长
                        headerRecommendTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    headerView.setVisibility(View.GONE);
                }
                // The search hint shows the repository's total teacher count, for example
                // "120位学长在等你".
                searchBarTv.setHint(String.format(Locale.getDefault(), "%d位学长在等你", repository.getTeacherNum()));
                // Raised even when the page is empty: the first load asks for page 1 and leaves
                // pageIndex at 2, the next load-more asks for 2, and a refresh goes back to 1.
                pageIndex++;
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                emptyView.setVisibility(View.VISIBLE);
                if (isRefresh) {
                    refreshLayout.p(false);
                } else {
                    refreshLayout.q(false);
                }
                // Code 2000 shows the server message as a toast and code 4000 changes nothing; any
                // other code switches the empty view to the network-error image with the message,
                // but only while the list holds no items.
                if (errorCode == 2000) {
                    ToastUtils.showWideToast(activity, errorMsg);
                } else if (errorCode != 4000) {
                    List<Teacher> teachers = teacherAdapter.n();
                    if (teachers == null || teachers.size() == 0) {
                        emptyImage.setImageResource(R.drawable.empty_network_error);
                        emptyText.setText(errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Created by createEmptyView and shown in the list when it holds no items; both request
     * callbacks make it visible.
     */
    private View emptyView;

    private View createEmptyView() {
        emptyView = View.inflate(activity, R.layout.layout_empty_status, null);
        emptyImage = emptyView.findViewById(R.id.empty_iv);
        emptyText = emptyView.findViewById(R.id.empty_tv);
        // Starts with the no-teacher tips, then stays hidden until loadTeachers gets its first
        // response.
        showEmptyTips();
        emptyView.setVisibility(View.GONE);
        return emptyView;
    }

    private void showEmptyTips() {
        emptyText.setText("抱歉啦，未找到您想要的学长");
        emptyImage.setImageResource(R.drawable.empty_teacher);
    }

    private void setupEmptyLayout() {
        // Needs createEmptyView to have run, since it pads emptyView by 50dp and stretches y()'s
        // view to full width with wrapped height.
        emptyView.setPadding(0, DensityUtil.dp2px(activity, 50), 0, 0);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) teacherAdapter.y().getLayoutParams();
        params.width = RecyclerView.LayoutParams.MATCH_PARENT;
        params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        teacherAdapter.y().setLayoutParams(params);
    }

    /**
     * 搜索条的收缩与展开
     *
     * @param filterLayoutCollapsed 是否折叠
     */
    private void toggleSearchBar(boolean filterLayoutCollapsed) {
        if (filterLayoutCollapsed) {//收缩处理
            // Already collapsed: returning here keeps the saved params and view tree from being
            // overwritten on every scroll step.
            if (isSearchBarCollapsed) return;
            // Saved so the expand branch can put the filter bar back in swipeHideLayout with its
            // original constraints.
            searchBarParams = (ConstraintLayout.LayoutParams) choiceBarLayout.getLayoutParams();
            // INVISIBLE rather than GONE keeps the search bar's bounds, which the new constraints
            // below align the filter bar to.
            searchBarTv.setVisibility(View.INVISIBLE);
            // Width 0 with start at the parent and end at the search bar makes the filter bar fill
            // the space to the left of the search bar, centred on it vertically.
            ConstraintLayout.LayoutParams params =
                    new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToEnd = R.id.fm_home_search_bar_tv;
            params.topToTop = R.id.fm_home_search_bar_tv;
            params.bottomToBottom = R.id.fm_home_search_bar_tv;
            //transfer choiceBarLayout
            ((ViewGroup) choiceBarLayout.getParent()).removeView(choiceBarLayout);
            ((ViewGroup) rootView).addView(choiceBarLayout, params);

            regionTv.setBackground(null);
            schoolTv.setBackground(null);
            majorTv.setBackground(null);

            shareBtn.setImageResource(R.drawable.ic_search_blue_69);
            isSearchBarCollapsed = true;
        } else {
            // Already expanded: nothing to restore, and searchBarParams may not have been saved
            // yet.
            if (!isSearchBarCollapsed) return;
            // The view must be removed from its current parent before it is added to
            // swipeHideLayout, or addView fails because the view still has a parent.
            choiceBarLayout.setLayoutParams(searchBarParams);
            searchBarTv.setVisibility(View.VISIBLE);
            //recover form transferred layout
            ((ViewGroup) choiceBarLayout.getParent()).removeView(choiceBarLayout);
            swipeHideLayout.addView(choiceBarLayout, searchBarParams);


            regionTv.setBackgroundResource(R.drawable.bg_choice_item);
            schoolTv.setBackgroundResource(R.drawable.bg_choice_item);
            majorTv.setBackgroundResource(R.drawable.bg_choice_item);

            shareBtn.setImageResource(R.drawable.ic_share_blue);
            isSearchBarCollapsed = false;
        }
    }

    /**
     * 请求分享APP信息
     */
    private void requestShareInfo() {
        RequestHeader header = new RequestHeader();
        header.msgType = 9;//请求分享
        header.terminal = 2;
        // The student's id is preferred when it is positive, then the session user id when
        // positive; otherwise userId keeps its default value.
        if (StudentSession.getInstance(activity).getStudent() != null
                && StudentSession.getInstance(activity).getStudent().getStudentId() > 0) {//优先学生id
            header.userId = StudentSession.getInstance(activity).getStudent().getStudentId();
        } else if (StudentSession.getInstance(activity).getUserId() > 0) {//其次id
            header.userId = StudentSession.getInstance(activity).getUserId();
        }

        // The loading dialog is closed on both the success and the failure path.
        activity.showLoadingDialog();
        AppInfoManager.getInstance(activity).loadShareInfo(header, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                activity.closeLoadingDialog();
                shareConfig = AppInfoManager.getInstance(activity).getShareConfigInfo();
                showShareDialog();
            }

            @Override
            public void onReqFailed(int i, String s) {
                activity.closeLoadingDialog();
                ToastUtils.showWideToast(activity, s);
            }
        });
    }

    private void showShareDialog() {
        if (shareConfig != null) {
            // Builds the web share object from shareConfig's link, title and content, with the
            // launcher icon as the image when the config has no image URL.
            com.umeng.socialize.media.n web = new com.umeng.socialize.media.n(shareConfig.getLinkUrl());
            web.b(shareConfig.getTitle());
            web.a(shareConfig.getContent());
            if (TextUtils.isEmpty(shareConfig.getImageUrl())) {
                web.a(new com.umeng.socialize.media.k(KKStudentApp.getAppContext(), R.mipmap.ic_launcher));
            } else {
                web.a(new com.umeng.socialize.media.k(KKStudentApp.getAppContext(), shareConfig.getImageUrl()));
            }
            // If the activity is finishing, no dialog is shown.
            if (activity.isFinishing()) return;
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.setCallBack(shareListener).withMedia(web).show();
        } else {
            // A null shareConfig means the config load returned none, so a not-allowed tip is
            // shown instead of a dialog.
            ToastUtils.showWideToast(activity, getString(R.string.tips_share_not_allowed));
        }
    }

    /**
     * 分享完成回报服务器
     */
    private void recordShareResult(SHARE_MEDIA platform) {
        if (shareConfig != null) {
            int shareType = 0;
            // Maps the platform to the server's share type code; any platform not listed is
            // reported as 0.
            switch (platform) {
                case WEIXIN:
                    shareType = 3;
                    break;
                case WEIXIN_CIRCLE:
                    shareType = 1;
                    break;
                case SINA:
                    shareType = 7;
                    break;
                case QZONE:
                    shareType = 4;
                    break;
                case QQ:
                    shareType = 6;
            }
            AppInfoManager.getInstance(activity).reportShareResult(shareConfig.optionId, shareType);
        }
    }


    /**
     * 加载首页配置
     */
    public void loadBanners() {
        //load config
        repository.loadConfig(new TeacherListCallback(this));
    }

    /**
     * Package-private so that TeacherListCallback can call it once the config load succeeds; the
     * banner is hidden when the list is null or empty.
     */
    final void showBanners() {
        //加载完成，查看banner
        banners = repository.getBanners();
        if (banners != null && banners.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.b(banners);
            //banner设置方法全部调用完毕时最后调用
            banner.a(5000);
            banner.a();
        } else {
            banner.setVisibility(View.GONE);
        }
        // The help4Free entry is shown only when the config's activity flag is exactly "1".
        if ("1".equals(repository.getActivityFlag())) {
            help4FreeTv.setVisibility(View.VISIBLE);
        } else {
            help4FreeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the pager 20dp side margins and a negative 10dp page margin, so neighbouring pages
     * overlap and show at the edges; three offscreen pages are kept for the zoom transformer.
     */
    private void configureBannerPager(final View contentView) {
        BannerViewPager pager = contentView.findViewById(R.id.bannerViewPager);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pager.getLayoutParams();
        lp.setMargins(DensityUtil.dp2px(getContext(), 20), 0, DensityUtil.dp2px(getContext(), 20), 0);
        pager.setPageMargin(-DensityUtil.dp2px(getContext(), 10));
        pager.setOffscreenPageLimit(3);
        pager.setPageTransformer(true, new MyZoomTransformer());
    }

    private void setBannerImageLoader() {
        banner.setImageLoader(new ImageLoader() {

            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // 显示图片的设置
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each banner item is cast to TeacherhomeBan, so the banner must only ever receive
                // that type, as the list from showBanners does.
                GlideHelper.requestsFor(context).load(((TeacherhomeBan) path).getFileUrl()).into(imageView);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new keyword search clears all three filters and their labels, so the keyword starts a
        // fresh query from page one.
        if (requestCode == REQ_SEARCH && resultCode == Activity.RESULT_OK) {
            keyword = data.getStringExtra("keywords");
            searchBarTv.setText(keyword);
            area = null;
            school = null;
            major = null;
            regionTv.setText("地区");
            schoolTv.setText("学校");
            majorTv.setText("专业");
            loadTeachers(true);
        } else if (requestCode == REQ_BASE_SEARCH && resultCode == Activity.RESULT_OK) {
            // Only the filter whose type matches is replaced; the keyword and the other filters
            // stay, and the list reloads even if the object matched none.
            Object obj = data.getSerializableExtra("obj");
            if (obj instanceof Schools) {
                school = (Schools) obj;
                schoolTv.setText(school.getName());
            } else if (obj instanceof Majors) {
                major = (Majors) obj;
                majorTv.setText(major.getName());
            } else if (obj instanceof Areas) {
                area = (Areas) obj;
                regionTv.setText(area.getName());
            }
            loadTeachers(true);
        }
    }
}
