/*
 * Lets the user pick a college and major for a school passed in by the caller, and saves the
 * choice to preferences. init reads the school, province and area list from the launching intent,
 * then calls loadMajors, which asks StudentRepository for colleges matching the current keyword
 * and refills the shared colleges list behind the expandable list's adapter. Each edit of the
 * search box resets the keyword and reloads. Tapping a major (or the save button) writes the
 * selection through saveSelection or directly to preferences, returns RESULT_OK with the original
 * intent and finishes. Preference keys are prefixed with the logged-in user's phone when one is
 * known.
 */
package com.norvador.kkstudent.modules.homePage;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.StudentRepository;
import com.norvador.kkstudent.manager.StudentSession;
import com.norvador.kkstudent.model.Areas;
import com.norvador.kkstudent.model.Colleges;
import com.norvador.kkstudent.model.Majors;
import com.norvador.kkstudent.model.Student;
import com.norvador.kkstudent.modules.base.BaseActivity;
import com.norvador.kkstudent.modules.homePage.adapter.MajorListAdapter;
import com.norvador.kkstudent.utils.ToastUtils;
import com.peldenix.lib.cache.RequestCallback;
import com.peldenix.lib.util.LogUtils;
import com.peldenix.lib.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专业搜索页面
 */

public class MajorSearchActivity extends BaseActivity {

    private Toolbar toolbar;//toolbar
    private TextView saveButton;//保存
    private EditText searchEdit;//搜索专业
    private ListView majorListView;//专业列表View
    private ImageView selectMajorIcon;//选择专业的选中图标
    private RelativeLayout emptyLayout;//没有选中学校的空的页面
    private ExpandableListView expandableMajorList;//专业列表View
    private MajorListAdapter majorAdapter;//专业列表适配器
    private List<Colleges> colleges = new ArrayList<>();//学院的集合
    private List<Majors> majors = new ArrayList<>();//专业的集合
    private List<Areas> areas = new ArrayList<>();//地区集合
    /**
     * schoolId is 0 when the caller passed no "schoolId" extra; init uses that value to show the
     * empty layout instead of the list.
     */
    private int schoolId, collegeId;//整型，学校id，学院id
    private String type;
    private String schoolName, provinceId, provinceName, collegeName;//学校名称，行政区id ，行政区名称，学院名称（非首页）
    /**
     * Search text passed to loadColleges; starts empty and is replaced on every edit of the search
     * box.
     */
    private String keyword = "";//查询关键字
    private int page = 1;//页码，默认加载第一页数据
    private boolean isLoading = false;//是否正在加载
    private boolean isEnabled = true;//true可用,false不可用
    /**
     * Stays empty unless the session is logged in with a student whose phone is non-null;
     * saveSelection uses it to choose between per-user and shared preference keys.
     */
    private String userPhone = "";//用户手机号

    @Override
    protected int getContentLayout() {
        return R.layout.activity_major_search;
    }

    @Override
    protected void findViewById() {
        //初始化View
        toolbar = (Toolbar) findViewById(R.id.major_search_toolbar);
        saveButton = (TextView) findViewById(R.id.major_search_save);
        searchEdit = (EditText) findViewById(R.id.major_search_edit);
        majorListView = (ListView) findViewById(R.id.major_search_lv);
        selectMajorIcon = (ImageView) findViewById(R.id.iv_select_major);
        expandableMajorList = (ExpandableListView) findViewById(R.id.major_search_elx);
        emptyLayout = (RelativeLayout) findViewById(R.id.major_search_empty);
    }

    @Override
    protected void init() {
        setStatusBarColor(0, true);
        Student student = StudentSession.getInstance(mActivity).getStudent();
        //判断登录状态
        if (StudentSession.getInstance(mActivity).isLoggedIn() && student != null) {
            if (student.getMobilePhone() != null) {
                userPhone = student.getMobilePhone();
            }
        }
        selectMajorIcon.setImageResource(R.drawable.major_selected);
        type = getIntent().getStringExtra("type");
        //设置数据源
        majorAdapter = new MajorListAdapter(mActivity, colleges);
        expandableMajorList.setAdapter(majorAdapter);
        //接收传递过来的数据--地区集合，学校id，学校名称，行政区id,行政区名称
        areas = (ArrayList<Areas>) getIntent().getSerializableExtra("areaList");
        schoolId = getIntent().getIntExtra("schoolId", 0);
        schoolName = getIntent().getStringExtra("schoolName");
        provinceId = getIntent().getStringExtra("provinceId");
        provinceName = getIntent().getStringExtra("provinceName");
        //加载数据
        if (schoolId != 0) {
            emptyLayout.setVisibility(View.GONE);
            expandableMajorList.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            expandableMajorList.setVisibility(View.GONE);
        }
        loadMajors();

    }

    @Override
    protected void setListener() {
        //保存当前学校
        saveButton.setOnClickListener(v -> {
            //保存选中的地区信息
            saveSelection("", "", "", "");
            //传递数据
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            finish();

        });
        //返回键事件的处理
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        //点击专业，保存选中的学院和专业
        expandableMajorList.setOnChildClickListener((expandableListView, view, i, i1, l) -> {
            // i is the group (college) position and i1 the child (major) position inside that
            // college; the major id is turned into a string because saveSelection stores
            // everything as strings.
            saveSelection(colleges.get(i).getId(), colleges.get(i).getName(), "" + colleges.get(i).getMajorsList().get(i1).getId(), colleges.get(i).getMajorsList().get(i1).getName());

            //传递数据
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            finish();
            // Returning true marks the child click as handled.
            return true;
        });
        majorListView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Type "1" writes unprefixed "student…" keys, the same names saveSelection uses when
            // no phone is known; any other type, including null, writes the separate "…NonHone"
            // key set.
            if (type != null && type.equals("1")) {
                PreferenceUtils.putString(mActivity, "studentSchoolId", schoolId + "");
                PreferenceUtils.putString(mActivity, "studentSchoolName", schoolName);
                PreferenceUtils.putString(mActivity, "studentCollegeId", collegeId + "");
                PreferenceUtils.putString(mActivity, "studentCollegeName", collegeName);
                PreferenceUtils.putString(mActivity, "studentMajorId", majors.get(i).getId() + "");
                PreferenceUtils.putString(mActivity, "studentMajorName", majors.get(i).getName() + "");
                LogUtils.debug("首页存储，学校id=" + schoolId + "学院id=" + collegeId + "专业id=" + majors.get(i).getId() + ",专业名称=" + majors.get(i).getName() + ",专业课代码=" + majors.get(i).getMajorNo());
            } else {
                PreferenceUtils.putString(mActivity, "schoolIdNonHone", schoolId + "");
                PreferenceUtils.putString(mActivity, "schoolNameNonHone", schoolName);
                PreferenceUtils.putString(mActivity, "collegeIdNonHone", collegeId + "");
                PreferenceUtils.putString(mActivity, "collegeNameNonHone", collegeName);
                PreferenceUtils.putString(mActivity, "majorIdNonHone", majors.get(i).getId() + "");
                PreferenceUtils.putString(mActivity, "majorNameNonHone", majors.get(i).getName() + "");
                LogUtils.debug("非首页存储，学校id=" + schoolId + "学院id=" + collegeId + "专业id=" + majors.get(i).getId() + ",专业名称=" + majors.get(i).getName() + ",专业课代码=" + majors.get(i).getMajorNo());
            }
            //传递数据
            Intent intent = getIntent();
            LogUtils.debug("专业id=" + majors.get(i).getId() + ",专业名称=" + majors.get(i).getName() + ",专业课代码=" + majors.get(i).getMajorNo());
            setResult(RESULT_OK, intent);
            finish();
        });
        //搜索添加监听 中英文状态下搜索变化
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit resets paging to the first page and triggers a fresh request with the
                // whole current text as keyword.
                keyword = editable.toString();
                page = 1;
                loadMajors();
            }
        });
        //拦截分组点击，分组不可收起
        expandableMajorList.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
    }

    /**
     * 加载专业列表
     */
    private void loadMajors() {
        //网络请求数据，设置数据的绑定
        StudentRepository.getInstance(mActivity).loadColleges(schoolId, keyword, new RequestCallback() {
            @Override
            public void onReqSuccess() {
                LogUtils.info("专业数据获取成功");
                // Clearing before addAll keeps the list identical to the repository result rather
                // than appending to the previous search.
                colleges.clear();
                colleges.addAll(StudentRepository.getInstance(mActivity).getColleges());
                majorAdapter.updateData(expandableMajorList, colleges);
            }

            @Override
            public void onReqFailed(int errorCode, String errorMsg) {
                LogUtils.info("专业数据获取失败");
                // On failure the colleges list and adapter are left as they were, so the previous
                // results stay visible.
                ToastUtils.showShort(getBaseContext(), errorMsg);
            }
        });
    }

    /**
     * 保存选中信息
     */
    private void saveSelection(String selCollegeId, String selCollegeName, String selMajorId, String selMajorName) {
        //判断手机号是否为空
        String areaId_key, areaName_key, schoolId_key, schoolName_key, provinceId_key, provinceName_key, collegeId_key, collegeName_key, majorId_key, majorName_key;
        // With a phone, every key gets it as a prefix, for example phone P gives
        // "PstudentSchoolId"; without one, the plain names are used.
        if (!TextUtils.isEmpty(userPhone)) {
            areaId_key = userPhone + "studentAreaId";
            areaName_key = userPhone + "studentAreaName";
            schoolId_key = userPhone + "studentSchoolId";
            schoolName_key = userPhone + "studentSchoolName";
            provinceId_key = userPhone + "studentProvinceId";
            provinceName_key = userPhone + "studentProvinceName";
            collegeId_key = userPhone + "studentCollegeId";
            collegeName_key = userPhone + "studentCollegeName";
            majorId_key = userPhone + "studentMajorId";
            majorName_key = userPhone + "studentMajorName";
        } else {
            areaId_key = "studentAreaId";
            areaName_key = "studentAreaName";
            schoolId_key = "studentSchoolId";
            schoolName_key = "studentSchoolName";
            provinceId_key = "studentProvinceId";
            provinceName_key = "studentProvinceName";
            collegeId_key = "studentCollegeId";
            collegeName_key = "studentCollegeName";
            majorId_key = "studentMajorId";
            majorName_key = "studentMajorName";
        }
        // Each iteration writes the same two keys, so after the loop only the last area in the
        // list remains stored.
        if (areas.size() > 0) {
            for (int i = 0; i < areas.size(); i++) {
                Areas area = areas.get(i);
                PreferenceUtils.putString(mActivity, areaId_key, area.getId() + "");
                PreferenceUtils.putString(mActivity, areaName_key, area.getName());
            }
        }
        // A school id of 0 or below is stored as an empty string instead of "0".
        if (schoolId > 0) {
            PreferenceUtils.putString(mActivity, schoolId_key, schoolId + "");
        } else {
            PreferenceUtils.putString(mActivity, schoolId_key, "");
        }
        // Names and province values are written exactly as received from the intent, even when an
        // extra was absent.
        PreferenceUtils.putString(mActivity, schoolName_key, schoolName);
        PreferenceUtils.putString(mActivity, provinceId_key, provinceId);
        PreferenceUtils.putString(mActivity, provinceName_key, provinceName);
        PreferenceUtils.putString(mActivity, collegeId_key, selCollegeId);
        PreferenceUtils.putString(mActivity, collegeName_key, selCollegeName);
        PreferenceUtils.putString(mActivity, majorId_key, selMajorId);
        PreferenceUtils.putString(mActivity, majorName_key, selMajorName);
        LogUtils.debug("学校id=" + schoolId + "学校对应的地区id=" + provinceId
                + "学校对应的地区=" + provinceName + ",学院id=" + selCollegeId + ",专业id=" + selMajorId + ",专业名称=" + selMajorName);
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
