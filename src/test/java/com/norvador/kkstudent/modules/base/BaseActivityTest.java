package com.norvador.kkstudent.modules.base;

import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.manager.BaseManager;
import com.peldenix.lib.adapter.TabPagerAdapter;
import com.peldenix.lib.util.ActivityStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class HookActivity extends BaseActivity<BaseManager> {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getContentLayout() {
            calls.add("layout");
            return R.layout.layout_dialog_loading;
        }

        @Override
        protected void findViewById() {
            calls.add("findViewById " + (findViewById(R.id.dialog_loading_tv) != null));
        }

        @Override
        protected void init() {
            calls.add("init");
            setStatusBarColor(R.color.color_white, true);
        }

        @Override
        protected void setListener() {
            calls.add("setListener");
        }
    }

    public static class Page extends BaseFragment<BaseActivity, BaseManager> {
        int lazyLoads;

        @Override
        protected int getLayoutId() {
            return R.layout.layout_dialog_loading;
        }

        @Override
        protected void onLazyLoad() {
            lazyLoads++;
        }
    }

    @Test
    public void hooksRunInOrderOnTheActivityStack() {
        ActivityController<HookActivity> controller = Robolectric.buildActivity(HookActivity.class).setup();
        HookActivity activity = controller.get();
        assertEquals(Arrays.asList("layout", "findViewById true", "init", "setListener"), activity.calls);
        assertSame(activity, ActivityStack.getInstance().currentActivity());
        assertEquals(ContextCompat.getColor(activity, R.color.color_white), activity.getWindow().getStatusBarColor());
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroied);
        assertNotSame(activity, ActivityStack.getInstance().currentActivity());
    }

    @Test
    public void pagesLoadLazilyWhenShownInATabPager() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        Page first = new Page(), second = new Page();
        TabPagerAdapter adapter = new TabPagerAdapter(activity.getSupportFragmentManager(), new String[]{"a", "b"}, Arrays.asList(first, second));
        pager.setAdapter(adapter);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.lazyLoads);
        assertEquals(0, second.lazyLoads);
        assertSame(first, adapter.getCurrentFragment());

        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, second.lazyLoads);
        assertEquals(1, first.lazyLoads);
        assertSame(second, adapter.getCurrentFragment());
    }
}
