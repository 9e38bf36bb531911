package com.norvador.kkstudent;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.norvador.kkstudent.modules.MainActivity;
import com.norvador.kkstudent.modules.login.LoginActivity;
import com.norvador.kkstudent.modules.message.ChatActionBroadcastReceiver;
import com.norvador.kkstudent.modules.message.MyChatActivity;
import com.norvador.kkstudent.modules.personalCenter.customservice.ConversationActivity;
import com.norvador.kkstudent.modules.web.service.H5ProcessService;
import com.zenvabex.rongyunui.ui.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The implicit intents the code sends reach their screens, and the components it names are declared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestTest {

    @Test
    public void implicitIntentsAndNamedComponentsResolve() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        assertEquals(LoginActivity.class.getName(), activity(pm, new Intent("com.android.activity.kkstudent.LOGIN_ACTION")));
        assertEquals(MyChatActivity.class.getName(), activity(pm, new Intent(ChatActivity.ACTION_ONE2ONE_CHAT)));
        assertEquals(ConversationActivity.class.getName(), activity(pm, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://" + app.getPackageName() + "/conversation/customer_service?targetId=1"))));
        assertEquals(ChatActionBroadcastReceiver.class.getName(),
                pm.queryBroadcastReceivers(new Intent(ChatActivity.ACTION_PHONE_CALL), 0).get(0).activityInfo.name);
        assertNotNull(pm.resolveService(new Intent(app, H5ProcessService.class), 0));
        assertNotNull(pm.resolveContentProvider("com.norvador.kkstudent.fileprovider", 0));
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, pm.getActivityInfo(new ComponentName(app, MainActivity.class), 0).launchMode);
    }

    private static String activity(PackageManager pm, Intent intent) {
        return pm.resolveActivity(intent.addCategory(Intent.CATEGORY_DEFAULT), 0).activityInfo.name;
    }
}
