/*
 * Lists file-bank entries in pages of 20, filtered by an optional keyword and an optional school,
 * major, subject and file type. Tapping the search bar or one of the four filter tabs starts an
 * activity for a result. onActivityResult stores the chosen keyword or filter in fields and
 * reloads from page 1. loadData sends those fields to CourseManager, then on success reads the
 * rows back from courseManager.getFileBanks().
 */
package com.norvador.kkstudent.modules.course.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.CourseManager;
import com.norvador.kkstudent.model.FileType;
import com.norvador.kkstudent.model.Majors;
import com.norvador.kkstudent.model.Schools;
import com.norvador.kkstudent.model.Subject;
import com.norvador.kkstudent.model.Teacher;
import com.norvador.kkstudent.modules.base.BaseFragment;
import com.norvador.kkstudent.modules.comp.PaddingDecoration;
import com.norvador.kkstudent.modules.comp.TypeChoiceView;
import com.norvador.kkstudent.modules.course.Help4FreeActivity;
import com.norvador.kkstudent.modules.homePage.AssignTypeSearchActivity;
import com.norvador.kkstudent.modules.homePage.SearchActivity;
import com.norvador.kkstudent.modules.homePage.adapter.FileSearchAdapter;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.utils.DensityUtils;

import java.io.Serializable;
import java.util.List;

public class FreeFileBankFragment extends BaseFragment<Help4FreeActivity, CourseManager> {
    private TextView searchBarTextView;
    private TypeChoiceView typeChoiceView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private FileSearchAdapter adapter;
    private boolean created;

    private View emptyView;
    private TextView emptyTextView;
    private ImageView emptyImageView;

   private TextView filterTextView;

   //  筛选搜索参数
    private String keywords;
    private Schools schools;
    private Majors majors;
    private Subject subject;
    private FileType fileType;
    /**
     * Next page to request: it is reset to 1 by loadData(true) and raised by one after every
     * successful response, empty pages included. Example: the first load asks for page 1 and
     * leaves 2, two continuing loads ask for 2 and 3, and a restart asks for 1 again.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_filebank;
    }

    @Override
    protected void initView(View view) {
        searchBarTextView = view.findViewById(R.id.fm_free_search_bar_tv);
        typeChoiceView = view.findViewById(R.id.fm_free_search_type_tcv);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fm_free_srl);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initData() {
        setCourseManager(CourseManager.getInstance(activity));
        searchBarTextView.setHint("搜索学校/专业/老师/科目");
        // The four labels (school, major, subject, type) line up with positions 0 to 3 in the tab
        // listener.
        typeChoiceView.setTypeArrays("学校", "专业", "科目", "类型");

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new FileSearchAdapter();

        adapter.h(createEmptyView());
        adjustEmptyViewLayout();

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new PaddingDecoration(getContext(), 7, 0, 0, 0));
        // The first load takes the non-restart branch with pageIndex still 1, so page 1 is
        // appended to the empty adapter.
        loadData(false);
    }

    @Override
    protected void initListener() {
        searchBarTextView.setOnClickListener(view -> {
            // The current bar text is passed to SearchActivity.createIntent, and the answer
            // returns under REQUEST_SEARCH.
            startActivityForResult(SearchActivity.createIntent(activity, searchBarTextView.getText().toString()), FreeFileBankFragment.REQUEST_SEARCH);
        });

        typeChoiceView.setOnItemCheckedListener((position, view) -> {
            // The tapped tab's TextView is stored before the activity starts, so onActivityResult
            // can write the chosen filter's name into it.
            filterTextView = view;
            switch (position) {
                case 0:
                    startActivityForResult(AssignTypeSearchActivity.createIntent(activity, AssignTypeSearchActivity.TYPE_SCHOOL), FreeFileBankFragment.REQUEST_FILTER);
                    break;
                case 1:
                    startActivityForResult(AssignTypeSearchActivity.createIntent(activity, AssignTypeSearchActivity.TYPE_MAJOR), FreeFileBankFragment.REQUEST_FILTER);
                    break;
                case 2:
                    startActivityForResult(AssignTypeSearchActivity.createIntent(activity, AssignTypeSearchActivity.TYPE_SUBJECT), FreeFileBankFragment.REQUEST_FILTER);
                    break;
                case 3:
                    startActivityForResult(AssignTypeSearchActivity.createIntent(activity, AssignTypeSearchActivity.TYPE_FILE_TYPE), FreeFileBankFragment.REQUEST_FILTER);
                    break;
            }
        });

        // Callback b continues with the next page through loadData(false); callback a restarts
        // from page 1 through loadData(true).
        refreshLayout.a(new com.scwang.smartrefresh.layout.d.e() {
            @Override
            public void b(h refreshlayout) {
                loadData(false);
            }

            @Override
            public void a(h refreshlayout) {
                loadData(true);
            }
        });

    }

    private View createEmptyView() {
        emptyView = View.inflate(getContext(), R.layout.layout_empty_status, null);
        emptyImageView = (ImageView) emptyView.findViewById(R.id.empty_iv);
        emptyTextView = (TextView) emptyView.findViewById(R.id.empty_tv);

        // Hidden until the first response arrives, so it does not show while the first page loads.
        emptyView.setVisibility(View.GONE);
        return emptyView;
    }

    private void setEmptyText() {
        emptyImageView.setImageResource(R.drawable.empty_course);
        emptyTextView.setText("暂时没有相关资料~");
    }

    private void adjustEmptyViewLayout() {
        emptyView.setPadding(0, DensityUtils.dp2px(getContext(), 80), 0, 0);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) adapter.y().getLayoutParams();
        params.width = RecyclerView.LayoutParams.MATCH_PARENT;
        params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        adapter.y().setLayoutParams(params);
    }

    private void loadData(final boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }

        // Unset filters are sent as null for the school id and as 0 for the numeric ids.
        String schoolId = schools != null ? schools.getId() : null;
        long majorId = majors != null ? majors.getId() : 0L;
        long subjectId = subject != null ? subject.getSubjectId() : 0L;
        long typeId = fileType != null ? fileType.getTypeId() : 0L;

        courseManager.searchFileBank(pageIndex, 20, keywords, schoolId, majorId, subjectId, typeId, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                List<Teacher.FileBank> adatas = courseManager.getFileBanks();

                // Every success shows the empty view and resets it to the no-data image and text,
                // replacing any network-error state left by an earlier failure.
                emptyView.setVisibility(View.VISIBLE);
                setEmptyText();

                if (refresh) {
                    refreshLayout.p(true);
                    refreshLayout.r();

                    // On restart the list from n() is cleared and the adapter notified before the
                    // new page is added, so results from an earlier search or filter do not
                    // remain.
                    adapter.n().clear();
                    adapter.notifyDataSetChanged();
                    if (adatas != null && adatas.size() > 0) {
                        adapter.b(adatas);
                    }
                } else {
                    refreshLayout.q(true);
                    if (adatas != null && adatas.size() > 0) {
                        adapter.b(adatas);
                    } else {
                        // A continuing load that returns a null or empty page calls q() on the
                        // layout instead of adding rows.
                        refreshLayout.q();
                    }
                }
                pageIndex++;
            }

            @Override
            public void onReqFailed(int errCode, String errMsg) {
                // After a failure pageIndex is left unchanged, so the next continuing load asks
                // for the same page again.
                emptyView.setVisibility(View.VISIBLE);
                if (refresh) {
                    refreshLayout.p(false);
                } else {
                    refreshLayout.q(false);
                }

                // Code 2000 shows errMsg as a toast and code 4000 does nothing more. Any other
                // code puts the network-error image and errMsg into the empty view, but only while
                // the list from n() is null or empty, so rows already shown are kept.
                if (errCode == 2000) {
                    ToastUtils.showWideToast(activity, errMsg);
                } else if (errCode != 4000) {
                    List list = adapter.n();
                    if (null == list || list.size() <= 0) {
                        emptyImageView.setImageResource(R.drawable.empty_network_error);
                        emptyTextView.setText(errMsg);
                    }
                }
            }
        });
    }

    /**
     * Separate request codes let onActivityResult tell a search result from a filter result.
     */
    private static final int REQUEST_SEARCH = 1;
    private static final int REQUEST_FILTER = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A keyword search clears every filter and the tab selection, then restarts at page 1;
        // data must be non-null whenever the result is RESULT_OK.
        if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK) {
            keywords = data.getStringExtra("keywords");
            searchBarTextView.setText(keywords);

            typeChoiceView.reset();
            schools = null;
            majors = null;
            subject = null;
            fileType = null;

            loadData(true);
        } else if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK) {
            // The runtime type of the extra decides which filter changes, while the keywords and
            // other filters stay in place. Example: a returned Majors object sets majors, writes
            // its name into the tapped tab and reloads page 1 with any earlier school still
            // applied.
            Serializable serializableExtra = data.getSerializableExtra("obj");
            if (serializableExtra instanceof Schools) {
                schools = (Schools) serializableExtra;
                filterTextView.setText(schools.getName());
            } else if (serializableExtra instanceof Majors) {
                majors = (Majors) serializableExtra;
                filterTextView.setText(majors.getName());
            } else if (serializableExtra instanceof Subject) {
                subject = (Subject) serializableExtra;
                filterTextView.setText(subject.getName());
            } else if (serializableExtra instanceof FileType) {
                fileType = (FileType) serializableExtra;
                filterTextView.setText(fileType.getTypeName());
            }
            typeChoiceView.selected(filterTextView);

            loadData(true);
        }
    }
}
