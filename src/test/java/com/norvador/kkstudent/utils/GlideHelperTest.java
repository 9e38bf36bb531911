package com.norvador.kkstudent.utils;

import android.widget.ImageView;

import com.norvador.kkstudent.R;
import com.norvador.kkstudent.modules.base.BaseActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class GlideHelperTest {

    @Test
    public void requestsAreTheAppsGlideRequests() {
        BaseActivityTest.HookActivity activity = Robolectric.buildActivity(BaseActivityTest.HookActivity.class).setup().get();
        ImageView imageView = new ImageView(activity);
        // the cast in requestsFor holds only when the app's Glide module hands out GlideRequests
        GlideHelper.requestsFor(activity).load("http://127.0.0.1/head.png")
                .placeholder(R.drawable.icon_orange).circleCrop().into(imageView);
        assertNotNull(imageView.getDrawable());
    }
}
