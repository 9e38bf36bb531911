package com.norvador.kkstudent.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baijiahulian.player.BJPlayerView;
import com.norvador.kkstudent.BackendRule;
import com.norvador.kkstudent.R;
import com.norvador.kkstudent.TestBackend;
import com.norvador.kkstudent.model.KKChatMessage;
import com.norvador.kkstudent.modules.course.CourseStudyDetailsActivity;
import com.norvador.kkstudent.modules.course.PlayBackActivity;
import com.norvador.kkstudent.modules.course.adapter.ChatMessageAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A past lesson replayed from the course study screen: PlayBackActivity on the backend stand-in's lesson 20001. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public final BackendRule backend = new BackendRule(true);
    private ActivityController<PlayBackActivity> controller;
    private PlayBackActivity activity;
    private BJPlayerView player;

    @Before
    public void setUp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** course study screen → the lesson row → the intent it starts for PlayBackActivity */
    private Intent replayIntent() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CourseStudyDetailsActivity.class).putExtra("courseMainId", 801L);
        CourseStudyDetailsActivity study = Robolectric.buildActivity(CourseStudyDetailsActivity.class, start).setup().get();
        RecyclerView records = study.findViewById(R.id.course_study_playback_rv);
        for (int i = 0; i < 300 && records.getChildCount() == 0; i++) {
            TestBackend.idle(10);
            records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            records.layout(0, 0, 1080, 2000);
        }
        records.getChildAt(0).performClick();
        Intent replay = null;
        for (int i = 0; i < 300 && replay == null; i++) {
            TestBackend.idle(10);
            replay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(PlayBackActivity.class.getName(), replay.getComponent().getClassName());
        return replay;
    }

    /** the started PlayBackActivity, built and left to enter the room */
    private void openReplay() throws Exception {
        controller = Robolectric.buildActivity(PlayBackActivity.class, replayIntent()).setup();
        activity = controller.get();
        player = activity.findViewById(R.id.playback_video_bjpv);
        for (int i = 0; i < 500 && !player.isPlaying(); i++) TestBackend.idle(10);
        assertTrue("the replay plays", player.isPlaying());
    }

    /** lets the player's clock run to the given second, then lets the replay engine deliver */
    private void playTo(int second) throws Exception {
        while (player.getCurrentPosition() < second) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(5);
        }
        TestBackend.idle(100);
    }

    private List<String> chat() {
        RecyclerView list = activity.findViewById(R.id.playback_chat_rv);
        List<String> out = new ArrayList<>();
        for (KKChatMessage m : ((ChatMessageAdapter) list.getAdapter()).n()) out.add(m.getContent());
        return out;
    }

    /** the page the PPT view shows, once it settles on the one expected (page changes are debounced) */
    private String page(String expected) throws Exception {
        ViewGroup ppt = activity.findViewById(R.id.playback_ppt_fl);
        TextView page = (TextView) ((ViewGroup) ppt.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < 100 && !expected.equals(page.getText().toString()); i++) TestBackend.idle(10);
        return page.getText().toString();
    }

    @Test
    public void chatAppearsAsTheClockPassesIt() throws Exception {
        openReplay();
        assertEquals(0, chat().size());
        playTo(10);
        assertEquals(1, chat().size());
        assertEquals("同学们好，今天我们讲货币的职能。", chat().get(0));
        assertEquals("d1:0", page("d1:0"));
        playTo(40);
        assertEquals(3, chat().size());
        assertEquals("老师好！", chat().get(1));
        SeekBar bar = activity.findViewById(R.id.playback_control_seek_bar);
        TextView time = activity.findViewById(R.id.playback_control_time_tv);
        assertEquals("the bar spans the lesson's 600 s", 600, bar.getMax());
        assertTrue(bar.getProgress() >= 40);
        assertEquals(String.format("00:%02d/10:00", bar.getProgress()), time.getText().toString());
        playTo(125);
        assertEquals("d1:1", page("d1:1"));
        assertTrue("the bar moves with the clock", bar.getProgress() >= 125);
        assertEquals(String.format("02:%02d/10:00", bar.getProgress() - 120), time.getText().toString());
    }

    @Test
    public void turningTheScreenWhileMobileDataIsAskedKeepsTheScreen() throws Exception {
        Intent replay = replayIntent();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        controller = Robolectric.buildActivity(PlayBackActivity.class, replay).setup();
        Configuration land = new Configuration(controller.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land); // the room is not entered yet: no controls to turn
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void seekBackReplaysUpToThePosition() throws Exception {
        openReplay();
        playTo(125);
        assertEquals("d1:1", page("d1:1"));
        SeekBar bar = activity.findViewById(R.id.playback_control_seek_bar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(20);
        drag.onStopTrackingTouch(bar);
        for (int i = 0; i < 200 && chat().size() != 2; i++) TestBackend.idle(10);
        assertEquals(2, chat().size());
        assertEquals("老师好！", chat().get(1));
        assertEquals("d1:0", page("d1:0"));
    }
}
