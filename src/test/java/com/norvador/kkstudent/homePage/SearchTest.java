package com.norvador.kkstudent.homePage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.modules.homePage.AssignTypeSearchActivity;
import com.norvador.kkstudent.modules.homePage.HomeTypeSearchActivity;
import com.norvador.kkstudent.modules.homePage.SearchActivity;
import com.peldenix.lib.util.PrefsUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: keywords with history and hot words, results of one kind, a filter chip, the no-match header. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final BackendRule backend = new BackendRule(false);

    static void clickRow(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void fileBankSearchByKeywordAndType() throws Exception {
        HomeTypeSearchActivity files = Robolectric.buildActivity(HomeTypeSearchActivity.class,
                new Intent().putExtra("type", 3)).setup().get();
        TestBackend.idle(800);
        RecyclerView list = files.findViewById(R.id.search_list_rv);
        assertEquals(3, list.getAdapter().getItemCount());

        // keyword: the search screen shows hot words, keeps the keyword as history and hands it back
        files.findViewById(R.id.search_bar_tv).performClick();
        ShadowActivity shadow = shadowOf(files);
        Intent searchIntent = shadow.getNextStartedActivity();
        Activity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        TestBackend.idle(500);
        clickRow(search.findViewById(R.id.search_hot_rv), 2);
        assertEquals("[\"计算机\"]", PrefsUtil.getString(search, "keywords", null));
        assertTrue(search.isFinishing());
        shadow.receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        TestBackend.idle(800);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("清华计算机复习笔记", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_home_course_tv)).getText());
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_home_old_price_tv)).getText().toString()); // no made-up old price

        // filter chip "类型": pick 真题; no 计算机 past papers, so the no-match header and the recommended files show
        ViewGroup chips = files.findViewById(R.id.search_type_tcv);
        chips.getChildAt(3).findViewById(R.id.item_type_tv).performClick();
        Intent typeIntent = shadow.getNextStartedActivity();
        assertEquals(AssignTypeSearchActivity.class.getName(), typeIntent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(AssignTypeSearchActivity.class, typeIntent).setup().get();
        TestBackend.idle(500);
        clickRow(picker.findViewById(R.id.assign_type_search_rv), 0);
        shadow.receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestBackend.idle(800);
        assertEquals("真题", ((TextView) chips.getChildAt(3).findViewById(R.id.item_type_tv)).getText());
        assertTrue(files.findViewById(R.id.header_search_cl).isShown());
        assertEquals("帮我找资料", ((TextView) files.findViewById(R.id.header_search_click_tv)).getText());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aNewKeywordClearsTheAreaFilterOfCourses() throws Exception {
        HomeTypeSearchActivity courses = Robolectric.buildActivity(HomeTypeSearchActivity.class,
                new Intent().putExtra("type", 4)).setup().get();
        TestBackend.idle(800);
        ShadowActivity shadow = shadowOf(courses);
        ViewGroup chips = courses.findViewById(R.id.search_type_tcv);
        chips.getChildAt(0).findViewById(R.id.item_type_tv).performClick();     // 地区
        Intent areaIntent = shadow.getNextStartedActivity();
        Activity areas = Robolectric.buildActivity(AssignTypeSearchActivity.class, areaIntent).setup().get();
        TestBackend.idle(500);
        clickRow(areas.findViewById(R.id.assign_type_search_rv), 1);            // 上海
        shadow.receiveResult(areaIntent, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        TestBackend.idle(800);
        RecyclerView list = courses.findViewById(R.id.search_list_rv);
        assertTrue(courses.findViewById(R.id.header_search_cl).isShown());     // 上海 has a recorded course only
        assertEquals(2, list.getAdapter().getItemCount());                      // recommended: the two one-to-one courses

        courses.findViewById(R.id.search_bar_tv).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("keywords", "学长"));
        TestBackend.idle(800);
        assertEquals("地区", ((TextView) chips.getChildAt(0).findViewById(R.id.item_type_tv)).getText());
        assertFalse(courses.findViewById(R.id.header_search_cl).isShown());
        assertEquals(1, list.getAdapter().getItemCount());                      // 李学长's one-to-one course, not his or 陈学长's recorded ones
        assertEquals("金融学专业课一对一", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_home_course_tv)).getText());
    }
}
