package com.peldenix.lib.util;

import android.app.Application;
import android.content.Context;

import com.peldenix.lib.cache.RequestFactory;
import com.peldenix.lib.utils.PreferenceUtils;
import com.peldenix.lib.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The preference helper names are one store: a token saved through one is read through another and sent by RequestFactory. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsStoreTest {

    @Test
    public void tokenSavedThroughOneNameIsReadThroughOthersAndSent() {
        Context ctx = RuntimeEnvironment.getApplication();
        PrefsUtils.putString(ctx, "token", "t-42");

        assertEquals("t-42", PreferenceUtils.getString(ctx, "token", ""));
        Request request = RequestFactory.buildCommonHeaders(ctx).url("http://127.0.0.1/").build();
        assertEquals("t-42", request.header("token"));
        assertFalse(request.header("sign").isEmpty());

        PrefsUtils.put(ctx, "isNeedGuide", false);
        assertFalse(PrefsUtil.getBoolean(ctx, "isNeedGuide", true));
    }
}
