/*
 * Lets the user pick a province, hands it to SchoolSearchActivity, and relays that screen's OK
 * result back to its own caller. On start it restores the last chosen area from preferences into a
 * one-item selection shown in the recent grid, then fetches the province list for the current
 * keyword. The first successful fetch also fills the popular grid from the repository's flagged
 * provinces. Picking from the list or the popular grid replaces the selection and opens the school
 * search; tapping the recent item removes it.
 */
package com.norvador.kkstudent.modules.homePage;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.Areas;
import com.norvador.kkstudent.model.Student;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.comp.FullGridView;
import com.norvador.kkstudent.modules.comp.FullListView;
import com.norvador.kkstudent.modules.homePage.adapter.AreaListAdapter;
import com.norvador.kkstudent.modules.homePage.adapter.PopularAreaAdapter;
import com.norvador.kkstudent.modules.homePage.adapter.RecentAreaAdapter;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.util.LogUtils;
import com.peldenix.lib.utils.PreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区模糊查询及选择
 *
 */
public class AreaSearchActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText searchEdit;
    private FullListView areaListView;
    private LinearLayout recentLayout, popularLayout;
    private FullGridView recentGridView, popularGridView;
    private Button confirmButton;
    private TextView saveView;
    private ImageView selectIcon;

    private AreaListAdapter areaAdapter;
    private RecentAreaAdapter recentAdapter;

    private String type;

    /**
     * The type extra decides which preference keys restoreRecentArea reads, and it is forwarded to
     * the school search; "1" selects the per-student keys.
     */
    public static Intent createIntent(Context context, String type) {
        Intent intent = new Intent(context, AreaSearchActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void init() {
        setStatusBarColor(0, true);
        setupViews();
    }

    @Override
    protected void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.area_search_toolbar);
        searchEdit = (EditText) findViewById(R.id.area_search_edit);
        areaListView = (FullListView) findViewById(R.id.area_search_lv);
        recentLayout = (LinearLayout) findViewById(R.id.recent_province_ll);
        popularLayout = (LinearLayout) findViewById(R.id.popular_province_ll);
        recentGridView = (FullGridView) findViewById(R.id.recent_province_gv);
        popularGridView = (FullGridView) findViewById(R.id.popular_province_gv);
        confirmButton = (Button) findViewById(R.id.area_search_confirm);
        saveView = (TextView) findViewById(R.id.area_search_save);
        selectIcon = (ImageView) findViewById(R.id.iv_select_area);
    }

    /**
     * Order matters here: studentMobile and type must be set before restoreRecentArea builds its
     * keys. The recent adapter is created after restoring, so it starts with the restored item.
     */
    public void setupViews() {
        selectIcon.setImageResource(R.drawable.area_selected);

        // The search box is hidden, so the user cannot type a keyword and loadAreas runs with the
        // initial keyword.
        searchEdit.setVisibility(View.GONE);

        Student student = StudentSession.getInstance(mActivity).getStudent();
        // The phone number is kept only for a logged-in student with a non-empty number; otherwise
        // studentMobile stays "" and the shared keys are used.
        if (StudentSession.getInstance(mActivity).isLoggedIn()
                && student != null && !TextUtils.isEmpty(student.getMobilePhone())) {
            studentMobile = student.getMobilePhone();
        }
        type = getIntent().getStringExtra("type");
        restoreRecentArea();
        recentAdapter = new RecentAreaAdapter(mActivity, selectedAreas);
        recentGridView.setAdapter(recentAdapter);
        // Hides the recent section when nothing was restored.
        if (selectedAreas.size() <= 0) {
            recentLayout.setVisibility(View.GONE);
        }
        // Both adapters are given the activity's own lists. Later code mutates these lists in
        // place and then calls notifyDataSetChanged instead of building new adapters.
        areaAdapter = new AreaListAdapter(mActivity, areas);
        areaListView.setAdapter(areaAdapter);
        loadAreas();
    }

    @Override
    protected void setListener() {
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        confirmButton.setOnClickListener(this);
        saveView.setOnClickListener(this);
        areaListView.setOnItemClickListener((parent, view, position, rowId) -> {
            // The selection holds at most one area: each pick clears it first, so the recent grid
            // shows only the latest choice.
            selectedAreas.clear();
            selectedAreas.add(areas.get(position));
            recentAdapter.notifyDataSetChanged();

            recentLayout.setVisibility(View.VISIBLE);
            openSchoolSearch();
        });
        recentGridView.setOnItemClickListener((parent, view, position, rowId) -> {
            // Removes by the tapped position; with the single item, position 0 empties the list
            // and the section is hidden.
            if (selectedAreas != null && selectedAreas.size() > 0) {
                selectedAreas.remove(position);
                recentAdapter.notifyDataSetChanged();
                if (selectedAreas.size() <= 0) {
                    recentLayout.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.addTextChangedListener(new AreaSearchTextWatcher(this));
    }

    /**
     * Stores the new text as the keyword and re-fetches provinces with it.
     */
    final void onSearchChanged(Editable s) {
        keyword = s.toString();
        loadAreas();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm forwards the current selection, which is empty if nothing was restored or
            // picked.
            case R.id.area_search_confirm:
                openSchoolSearch();
                break;
            case R.id.area_search_save:
                // Save opens the school search without type or area extras, but under the same
                // request code, so its OK result is relayed in the same way.
                startActivityForResult(new Intent(mActivity, SchoolSearchActivity.class), 204);
                break;
        }
    }

    private void openSchoolSearch() {
        Intent intent = new Intent(mActivity, SchoolSearchActivity.class);
        intent.putExtra("type", type);
        // The cast selects putExtra's Serializable overload; it holds because selectedAreas is an
        // ArrayList, which is Serializable.
        intent.putExtra("areaList", (Serializable) selectedAreas);
        startActivityForResult(intent, 204);
    }

    private String keyword = "";

    /**
     * 获取省份列表
     */
    public void loadAreas() {
        // The dialog is closed on both the success and the failure path.
        showLoadingDialog();
        StudentRepository.getInstance(mActivity).loadProvinces(keyword, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                closeLoadingDialog();
                LogUtils.log("TAG", "获取省份成功");
                // Replaces the list's contents rather than the list, so the adapter keeps pointing
                // at the same object.
                areas.clear();
                areas.addAll(StudentRepository.getInstance(mActivity).getProvinces());
                // The popular grid is filled only on the first successful fetch; later keyword
                // reloads leave it alone, and a failed first fetch lets the next success try
                // again.
                if (isFirstLoad) {
                    loadPopularAreas();
                    isFirstLoad = false;
                }

                areaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(int errorCode, String msg) {
                closeLoadingDialog();
                LogUtils.log("TAG", "获取省份失败");
                ToastUtils.showShort(getBaseContext(), msg);
            }
        });
    }

    private boolean isFirstLoad = true;

    /**
     * Picks the preference key pair. For type "1" with a known phone, the keys get the number as a
     * prefix, e.g. mobile "123" gives "123studentAreaId". Other types use fixed keys.
     */
    private void restoreRecentArea() {
        String idKey;
        String nameKey;
        if ("1".equals(type)) {
            if (!TextUtils.isEmpty(studentMobile)) {
                idKey = studentMobile + "studentAreaId";
                nameKey = studentMobile + "studentAreaName";
            } else {
                idKey = "studentAreaId";
                nameKey = "studentAreaName";
            }
        } else {
            idKey = "areaIdNonHone";
            nameKey = "areaNameNonHone";
        }
        String areaId = PreferenceUtils.getString(mActivity, idKey, "");
        String areaName = PreferenceUtils.getString(mActivity, nameKey, "");
        // Restores only when both id and name are stored; the id must be a decimal integer string,
        // or Integer.parseInt throws NumberFormatException.
        if (!TextUtils.isEmpty(areaId) && !TextUtils.isEmpty(areaName)) {
            Areas area = new Areas();
            area.setId(Integer.parseInt(areaId));
            area.setName(areaName);
            selectedAreas.add(area);
        }
    }

    /**
     * The current selection, restored on start and replaced by picks; it is sent to the school
     * search as the areaList extra.
     */
    private List<Areas> selectedAreas = new ArrayList<>();

    /**
     * The provinces shown in the list view, refilled on each successful load.
     */
    private List<Areas> areas = new ArrayList<>();

    private List<Areas> popularAreas = new ArrayList<>();

    /**
     * Runs once, from the first successful load, so popularAreas is filled only once. The click
     * listener is set even when the grid is hidden.
     */
    private void loadPopularAreas() {
        popularAreas.addAll(StudentRepository.getInstance(mActivity).getFlaggedProvinces());
        if (popularAreas.size() > 0) {
            popularLayout.setVisibility(View.VISIBLE);
            popularGridView.setAdapter(new PopularAreaAdapter(mActivity, popularAreas));
        } else {
            popularLayout.setVisibility(View.GONE);
        }
        popularGridView.setOnItemClickListener((parent, view, position, rowId) -> {
            selectedAreas.clear();
            selectedAreas.add(popularAreas.get(position));
            recentAdapter.notifyDataSetChanged();

            recentLayout.setVisibility(View.VISIBLE);

            openSchoolSearch();
        });
    }

    private String studentMobile = "";

    private final int REQUEST_SCHOOL_SEARCH = 204;

    /**
     * Only a result for request code 204 with RESULT_OK is relayed: its data goes back to this
     * activity's caller and this screen closes. Cancelled or other results leave the user here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 204 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_area_search;
    }
}
