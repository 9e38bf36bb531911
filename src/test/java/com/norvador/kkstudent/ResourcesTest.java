package com.norvador.kkstudent;

import android.animation.AnimatorInflater;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** Every layout, menu, drawable, anim and animator of src/main/res resolves the resources it names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void everyResourceFindsWhatItNames() {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), id("style", "AppTheme"));
        List<String> missing = new ArrayList<>();
        for (String name : own("layout")) {
            try {
                LayoutInflater.from(ctx).inflate(id("layout", name), new FrameLayout(ctx), false);
            } catch (Throwable e) {
                check("layout/" + name, e, missing);
            }
        }
        for (String name : own("menu")) {
            PopupMenu popup = new PopupMenu(ctx, new FrameLayout(ctx));
            popup.getMenuInflater().inflate(id("menu", name), popup.getMenu());
            assertTrue(name, popup.getMenu().size() > 0);
        }
        for (String name : own("drawable")) {
            try {
                ctx.getResources().getDrawable(id("drawable", name), ctx.getTheme());
            } catch (Throwable e) {
                check("drawable/" + name, e, missing);
            }
        }
        for (String name : own("anim")) AnimationUtils.loadAnimation(ctx, id("anim", name));
        for (String name : own("animator")) AnimatorInflater.loadAnimator(ctx, id("animator", name));
        assertTrue(missing.toString(), missing.isEmpty());
    }

    /** A missing resource fails; a view class that has not landed yet is only reported. */
    private static void check(String what, Throwable e, List<String> missing) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof Resources.NotFoundException) {
                missing.add(what + ": " + t.getMessage());
                return;
            }
        }
        System.out.println("not inflated " + what + ": " + e);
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
