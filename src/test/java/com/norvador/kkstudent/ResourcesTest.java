package com.norvador.kkstudent;

import android.animation.AnimatorInflater;
import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Every layout of src/main/res inflates with its view classes, and every menu, drawable, anim and animator loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void everyResourceLoads() {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), id("style", "AppTheme"));
        // an activity's inflater also builds <fragment> tags
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> failed = new ArrayList<>();
        for (String name : own("layout")) {
            try {
                host.getLayoutInflater().inflate(id("layout", name), new FrameLayout(host), false);
            } catch (Throwable e) {
                failed.add("layout/" + name + ": " + e);
            }
        }
        for (String name : own("menu")) {
            PopupMenu popup = new PopupMenu(ctx, new FrameLayout(ctx));
            popup.getMenuInflater().inflate(id("menu", name), popup.getMenu());
            assertTrue(name, popup.getMenu().size() > 0);
        }
        for (String name : own("drawable")) {
            ctx.getResources().getDrawable(id("drawable", name), ctx.getTheme());
        }
        for (String name : own("anim")) AnimationUtils.loadAnimation(ctx, id("anim", name));
        for (String name : own("animator")) AnimatorInflater.loadAnimator(ctx, id("animator", name));
        assertTrue(failed.toString(), failed.isEmpty());
    }

    private static List<String> own(String dir) {
        List<String> names = new ArrayList<>();
        String[] files = new File("src/main/res/" + dir).list();
        if (files != null) {
            for (String f : files) names.add(f.substring(0, f.lastIndexOf('.')));
        }
        return names;
    }

    private static int id(String type, String name) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, type, "com.norvador.kkstudent");
        assertTrue(type + "/" + name, id != 0);
        return id;
    }
}
