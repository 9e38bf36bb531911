package com.norvador.kkstudent.homePage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.model.Schools;
import com.norvador.kkstudent.modules.homePage.AreaSearchActivity;
import com.norvador.kkstudent.modules.homePage.AssignTypeSearchActivity;
import com.norvador.kkstudent.modules.homePage.MajorSearchActivity;
import com.norvador.kkstudent.modules.homePage.SchoolSearchActivity;
import com.peldenix.lib.util.PrefsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickers: a school found by name goes back to the caller; area → school → major keeps the choice. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    @Rule
    public final BackendRule backend = new BackendRule(false);

    static void clickRow(ListView list, int position) {
        list.performItemClick(new View(list.getContext()), position, position);
    }

    @Test
    public void schoolFoundByNameGoesBack() throws Exception {
        Activity picker = Robolectric.buildActivity(AssignTypeSearchActivity.class,
                AssignTypeSearchActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), AssignTypeSearchActivity.TYPE_SCHOOL)).setup().get();
        TestBackend.idle(500);
        ((EditText) picker.findViewById(R.id.assign_type_search_et)).setText("复旦");
        TestBackend.idle(500);
        SearchTest.clickRow(picker.findViewById(R.id.assign_type_search_rv), 0);
        Schools school = (Schools) shadowOf(picker).getResultIntent().getSerializableExtra("obj");
        assertEquals("1003", school.getId());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void areaSchoolMajorChainKeepsTheChoice() throws Exception {
        Activity area = Robolectric.buildActivity(AreaSearchActivity.class,
                AreaSearchActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), "1")).setup().get();
        TestBackend.idle(500);
        clickRow(area.findViewById(R.id.area_search_lv), 1);   // 上海
        Intent toSchool = shadowOf(area).getNextStartedActivity();
        Activity school = Robolectric.buildActivity(SchoolSearchActivity.class, toSchool).setup().get();
        TestBackend.idle(500);
        ListView schools = school.findViewById(R.id.school_search_lv);
        assertEquals(1, schools.getAdapter().getCount());        // only 复旦大学 is in 上海
        clickRow(schools, 0);
        Intent toMajor = shadowOf(school).getNextStartedActivity();
        Activity major = Robolectric.buildActivity(MajorSearchActivity.class, toMajor).setup().get();
        TestBackend.idle(500);
        ExpandableListView majors = major.findViewById(R.id.major_search_elx);
        majors.performItemClick(new View(major), 1, 1);          // 新闻学院 / 新闻学
        assertTrue(major.isFinishing());
        shadowOf(school).receiveResult(toMajor, Activity.RESULT_OK, shadowOf(major).getResultIntent());
        shadowOf(area).receiveResult(toSchool, Activity.RESULT_OK, shadowOf(school).getResultIntent());
        assertTrue(area.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
        assertEquals("上海", PrefsUtil.getString(area, "studentAreaName", null));
        assertEquals("1003", PrefsUtil.getString(area, "studentSchoolId", null));
        assertEquals("新闻学", PrefsUtil.getString(area, "studentMajorName", null));
    }
}
