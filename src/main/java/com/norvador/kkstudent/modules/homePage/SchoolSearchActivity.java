/*
 * Shows a paged, keyword-filtered list of schools limited to the areas passed in, and forwards the
 * chosen school, or no school, to MajorSearchActivity. init joins the area ids into one string and
 * starts the first load; text edits and the refresh layout's listener also call loadSchools. Each
 * request is stamped with a sequence number, so only the newest response changes the shared
 * schools list, page and hasMore. When MajorSearchActivity returns RESULT_OK, its data is handed
 * straight back to this screen's caller and the screen closes.
 */
package com.norvador.kkstudent.modules.homePage;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.Areas;
import com.norvador.kkstudent.model.Schools;
import com.norvador.kkstudent.model.Student;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.homePage.adapter.SchoolAdapter2;
import com.norvador.kkstudent.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.d.e;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学校搜索
 */
public class SchoolSearchActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText searchEdit;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private ImageView selectIcon;
    private TextView saveButton;
    private SchoolAdapter2 adapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * replaced; notifyDataSetChanged then redraws it.
     */
    private List<Schools> schools = new ArrayList<>();
    private String cityName;
    private String areaIds = "";//地区ID，以_拼接
    private List<Areas> areas = new ArrayList<>();//地区列表
    private String keyword = "";
    /**
     * 1-based index of the next page to request; it is set back to 1 before a fresh load and
     * advanced after every accepted success.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Becomes false once a load-more page comes back shorter than pageSize; later appends are then
     * skipped until a refresh sets it true again.
     */
    private boolean hasMore = true;
    private int requestSeq = 0;//最近一次请求的序号
    private String phone = "";
    private String type;
    /**
     * Both launches of MajorSearchActivity use this code, and onActivityResult only reacts to
     * results carrying it.
     */
    private final int requestCode = 205;

    @Override
    protected void findViewById() {
        toolbar = findViewById(R.id.school_search_toolbar);
        searchEdit = findViewById(R.id.school_search_edit);
        refreshLayout = findViewById(R.id.school_search_sw);
        listView = findViewById(R.id.school_search_lv);
        selectIcon = findViewById(R.id.iv_select_school);
        saveButton = findViewById(R.id.school_search_save);
    }

    @Override
    protected void init() {
        setStatusBarColor(0, true);
        selectIcon.setImageResource(R.drawable.school_selected);

        // phone is only filled when the session is logged in and a mobile number exists; otherwise
        // it stays "".
        Student student = StudentSession.getInstance(mActivity).getStudent();
        if (StudentSession.getInstance(mActivity).isLoggedIn()
                && student != null && student.getMobilePhone() != null) {
            phone = student.getMobilePhone();
        }

        type = getIntent().getStringExtra("type");
        adapter = new SchoolAdapter2(mActivity, schools);
        listView.setAdapter(adapter);
        // The areaList extra is optional; without it areas stays an empty list and areaIds stays
        // "".
        if (getIntent().getSerializableExtra("areaList") != null) {
            areas = (ArrayList<Areas>) getIntent().getSerializableExtra("areaList");
        }
        if (null != areas && areas.size() > 0) {
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < areas.size(); i++) {
                ids.append(areas.get(i).getId() + "_");
            }
            // Drops the trailing underscore: area ids 3 and 7 build "3_7_", which becomes "3_7".
            areaIds = ids.toString().substring(0, ids.toString().length() - 1);
        }
        // The first load runs with page 1 and an empty keyword.
        loadSchools(true);
    }

    @Override
    protected void setListener() {
        saveButton.setOnClickListener(view -> {
            Intent intent = new Intent(mActivity, MajorSearchActivity.class);
            intent.putExtra("areaList", (Serializable) areas);
            // Saving without picking a school sends schoolId 0 and empty school and province
            // fields.
            intent.putExtra("schoolId", 0);
            intent.putExtra("schoolName", "");
            intent.putExtra("provinceId", "");
            intent.putExtra("provinceName", "");
            intent.putExtra("type", type);

            startActivityForResult(intent, requestCode);
        });

        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent intent = new Intent(mActivity, MajorSearchActivity.class);
            intent.putExtra("areaList", (Serializable) areas);
            // The school id is a String parsed to int here, so a non-numeric id throws
            // NumberFormatException.
            intent.putExtra("schoolId", Integer.parseInt(schools.get(i).getId()));
            intent.putExtra("schoolName", schools.get(i).getName());
            intent.putExtra("provinceId", schools.get(i).getProvinceId() + "");
            intent.putExtra("provinceName", schools.get(i).getProvinceName());
            intent.putExtra("type", type);

            startActivityForResult(intent, requestCode);
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, down to a single keystroke, restarts from page 1 with a refresh
                // load; responses to earlier requests still in flight are then dropped by the
                // sequence check.
                keyword = editable.toString().trim();
                page = 1;
                loadSchools(true);
            }
        });

        // a() restarts from page 1 and replaces the list; b() requests the current page and
        // appends to it.
        refreshLayout.a(new e() {
            @Override
            public void a(h refreshLayout) {
                page = 1;
                loadSchools(true);
            }

            @Override
            public void b(h refreshLayout) {
                loadSchools(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the field, so the field is reached through the qualified name.
        if (requestCode == SchoolSearchActivity.this.requestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_school_search;
    }

    /**
     * 请求学校
     */
    public void loadSchools(boolean refresh) {
        // Each call takes a new number; both callbacks compare it with requestSeq and ignore
        // themselves if a later call has been made since.
        final int seq = ++requestSeq;
        StudentRepository.getInstance(mActivity).loadSchools(keyword, 2, areaIds, page, pageSize, new RequestCallback() {

            @Override
            public void onReqSuccess() {
                if (seq != requestSeq) {
                    // A stale load-more still makes the same refreshLayout.p() call that an
                    // accepted load-more ends with.
                    if (!refresh) refreshLayout.p();
                    return;
                }
                LogUtils.debug("学校数据获取成功");
                if (refresh) {
                    hasMore = true;
                    schools.clear();
                    // Replaces the list with whatever the repository holds after this request.
                    schools.addAll(StudentRepository.getInstance(mActivity).getSchools());
                    adapter.notifyDataSetChanged();

                    refreshLayout.o();
                    refreshLayout.r();
                } else {
                    if (hasMore) {
                        schools.addAll(StudentRepository.getInstance(mActivity).getSchools());
                        adapter.notifyDataSetChanged();
                    }

                    // With pageSize 20, a page of 12 rows sets hasMore false; a page of exactly 20
                    // keeps it true, so the next load-more runs and may return nothing.
                    if (StudentRepository.getInstance(mActivity).getSchools().size() < pageSize) {
                        hasMore = false;

                        refreshLayout.q();
                    } else {
                        hasMore = true;
                    }

                    refreshLayout.p();
                }
                // page advances after both kinds of load, so after a refresh of page 1 the next
                // load-more asks for page 2.
                page++;
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                if (seq != requestSeq) {
                    if (!refresh) refreshLayout.p();
                    return;
                }
                LogUtils.debug("学校数据获取失败");
                // A failure leaves schools, page and hasMore as they were, so a retry asks for the
                // same page again.
                if (refresh) {
                    refreshLayout.p(false);
                } else {
                    refreshLayout.p();
                }
                ToastUtils.showShort(getBaseContext(), errorMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
