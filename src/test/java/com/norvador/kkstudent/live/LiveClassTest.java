package com.norvador.kkstudent.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baijiahulian.livecore.context.LPConstants;
import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.manager.LiveRoomController;
import com.norvador.kkstudent.model.KKChatMessage;
import com.norvador.kkstudent.modules.course.CourseStudyDetailsActivity;
import com.norvador.kkstudent.modules.course.LiveActivity;
import com.norvador.kkstudent.modules.course.adapter.ChatMessageAdapter;
import com.norvador.kkstudent.modules.comp.dialog.RatingDialog;
import com.norvador.kkstudent.modules.order.ConfirmPaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A live class entered from the course study screen's "手机上课", on the live-room stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {
    @Rule
    public final BackendRule backend = new BackendRule(true);
    private ActivityController<LiveActivity> controller;
    private LiveActivity activity;

    @Before
    public void setUp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** the course study screen's "手机上课": the backend's enter code starts LiveActivity */
    private Intent startFromStudyScreen() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CourseStudyDetailsActivity.class).putExtra("courseMainId", 801L);
        CourseStudyDetailsActivity study = Robolectric.buildActivity(CourseStudyDetailsActivity.class, start).setup().get();
        TextView title = study.findViewById(R.id.course_study_title_tv);
        TestBackend.until(() -> "金融学专业课一对一".contentEquals(title.getText())); // the layout's own title shows until then
        study.findViewById(R.id.course_study_enter_mobile_room_tv).performClick();
        Intent live = null;
        for (int i = 0; i < 300 && live == null; i++) {
            TestBackend.idle(10);
            live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no class started; last toast: " + (ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_layout)).getText()), live);
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(8, live.getStringExtra("code").length());
        return live;
    }

    private void enter(Intent live) throws Exception {
        controller = Robolectric.buildActivity(LiveActivity.class, live).setup();
        activity = controller.get();
        for (int i = 0; i < 300 && activity.pptFragment == null; i++) TestBackend.idle(10);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private List<String> chat() {
        RecyclerView list = activity.findViewById(R.id.live_chat_rv);
        List<String> out = new ArrayList<>();
        for (KKChatMessage m : ((ChatMessageAdapter) list.getAdapter()).n()) out.add(m.getContent());
        return out;
    }

    @Test
    public void entersChatsRenewsRatesAndLeaves() throws Exception {
        enter(startFromStudyScreen());
        assertNotNull(LiveRoomController.getInstance(activity).getLiveRoom());
        assertTrue(activity.pptFragment.isAdded());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.live_video_remote_fl)).getChildCount());
        assertEquals(activity.recorderView, ((ViewGroup) activity.findViewById(R.id.live_video_local_fl)).getChildAt(0));

        activity.findViewById(R.id.live_chat_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dl_chat_et)).setText("老师好");
        dialog.findViewById(R.id.dl_chat_bt).performClick();
        TestBackend.idle(200);
        assertEquals("老师好", chat().get(chat().size() - 1));

        activity.findViewById(R.id.live_chat_emoji_ib).performClick();
        dialog = ShadowDialog.getLatestDialog();
        RecyclerView emojis = dialog.findViewById(R.id.dl_chat_rv);
        emojis.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        emojis.layout(0, 0, 1080, 1000);
        emojis.getChildAt(0).performClick();
        TestBackend.idle(200);
        assertEquals(2, chat().size());
        String url = LiveRoomController.getInstance(activity).getExpressions().get(0).getUrl();
        assertEquals(url, chat().get(1));

        File picture = new File(activity.getCacheDir(), "note.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), gallery);
        activity.findViewById(R.id.live_choice_photo_tv).performClick();
        TestBackend.idle(50);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestBackend.idle(200);
        assertEquals(3, chat().size());
        assertTrue(chat().get(2), chat().get(2).startsWith("file:") && chat().get(2).endsWith(".jpg"));

        activity.findViewById(R.id.live_renew_tv).performClick();     // a course of the teacher → confirm payment
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) TestBackend.idle(10);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConfirmPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(501L, pay.getLongExtra("teacherId", 0));

        activity.findViewById(R.id.live_evaluate_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);

        activity.onBackPressed();                                      // "确定下课吗？"
        shownText("确定").performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        controller = null;
        assertEquals(null, LiveRoomController.getInstance(activity).getLiveRoom());
    }

    private void press(Dialog dialog, int id) {
        View v = dialog.findViewById(id);
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    @Test
    public void settingsReachTheRoom() throws Exception {
        enter(new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("code", "12345678").putExtra("name", "张同学"));
        LiveRoomController room = LiveRoomController.getInstance(activity);
        activity.findViewById(R.id.live_setting_ib).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean audio = room.isAudioOn(), video = room.isVideoOn(), beauty = room.isBeautyFilterOn();
        press(dialog, R.id.dialog_live_setting_mic_cb);
        press(dialog, R.id.dialog_live_setting_camera_cb);
        press(dialog, R.id.dialog_live_setting_beauty_cb);
        assertEquals(!audio, room.isAudioOn());
        assertEquals(!video, room.isVideoOn());
        assertEquals(!beauty, room.isBeautyFilterOn());
        assertEquals(video ? View.GONE : View.VISIBLE, activity.recorderView.getVisibility());
        assertEquals(!video, ((CheckBox) activity.findViewById(R.id.live_video_local_camera_status_cb)).isChecked());

        press(dialog, R.id.dialog_live_setting_ppt_fs);
        assertEquals(LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN, activity.pptFragment.getPPTShowWay());
        press(dialog, R.id.dialog_live_setting_definition_high);
        assertTrue(room.isHighDefinition());
        press(dialog, R.id.dialog_live_setting_definition_low);
        assertFalse(room.isHighDefinition());
        RadioButton tcpUp = dialog.findViewById(R.id.dialog_live_setting_link_up_2);
        press(dialog, R.id.dialog_live_setting_link_up_2);
        assertEquals(LPConstants.LPLinkType.TCP, room.getPublishLinkType());
        press(dialog, R.id.dialog_live_setting_link_down_2);
        assertEquals(LPConstants.LPLinkType.TCP, room.getPlayLinkType());
        assertTrue(tcpUp.isChecked());
    }

    /** the view of a shown dialog whose text is exactly this */
    static View shownText(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            List<View> found = new ArrayList<>();
            d.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) if (text.contentEquals(((TextView) v).getText())) return v;
        }
        return null;
    }

    @Test
    public void noNetworkThenMobileDataAsksBeforeEntering() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        controller = Robolectric.buildActivity(LiveActivity.class, new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("code", "12345678").putExtra("name", "张同学")).setup();
        activity = controller.get();
        TestBackend.idle(100);
        assertNotNull(shownText("网络连接断开"));
        assertEquals(null, LiveRoomController.getInstance(activity).getLiveRoom());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestBackend.idle(100);
        assertEquals(null, shownText("网络连接断开"));
        assertEquals(null, LiveRoomController.getInstance(activity).getLiveRoom());
        shownText(activity.getString(R.string.tips_live_dialog_allow_this)).performClick();
        for (int i = 0; i < 300 && activity.pptFragment == null; i++) TestBackend.idle(10);
        assertNotNull(LiveRoomController.getInstance(activity).getLiveRoom());
    }
}
