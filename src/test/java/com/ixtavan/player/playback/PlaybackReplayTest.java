package com.ixtavan.player.playback;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.baijiahulian.BJVideoPlayerSDK;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.models.imodels.IMessageModel;
import com.baijiahulian.player.BJPlayerView;
import com.baijiahulian.player.playerview.IPlayerBottomContact;
import com.norvador.server.BackendServer;
import com.peldenix.lib.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** lesson 20001 of the backend stand-in replayed through MockLiveRoom, clocked by the player view */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaybackReplayTest {
    private BackendServer server;
    private BJPlayerView playerView;
    private PBRoom room;
    private List<IMessageModel> chat = new ArrayList<>();
    private String launchError;

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        AppConfig.baseUrl = server.getBaseUrl();
        String base = server.getBaseUrl().replaceAll("/$", "");
        LivePlaybackSDK.setBaseUrl(base);
        BJVideoPlayerSDK.getInstance().setBaseUrl(base);
    }

    @After
    public void tearDown() {
        if (room != null) {
            room.quitRoom();
        }
        server.stop();
    }

    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out: " + what + (launchError != null ? " (" + launchError + ")" : ""));
    }

    /** lets the player's clock run to the given second, then lets the replay engine deliver */
    private void playTo(int second) throws Exception {
        while (playerView.getCurrentPosition() < second) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(5);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enter(String token) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        playerView = new BJPlayerView(activity);
        playerView.setEnableNetWatcher(false);
        playerView.setBottomPresenter(new NoBottomView());
        room = LivePlaybackSDK.newPlayBackRoom(activity, 20001, token);
        room.bindPlayerView(playerView);
        room.getChatVM().getObservableOfNotifyDataChange().subscribe(list -> chat = list);
        room.enterRoom(new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalStep) {
            }

            @Override
            public void onLaunchError(LPError error) {
                launchError = error.getCode() + " " + error.getMessage();
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                playerView.playVideo();
            }
        });
    }

    @Test
    public void chatArrivesAsTheClockPassesItsOffsets() throws Exception {
        enter("pb-20001");
        waitFor("playing", () -> playerView.isPlaying());
        assertEquals(600, playerView.getDuration());
        playTo(10);
        assertEquals(1, chat.size());
        assertEquals("同学们好，今天我们讲货币的职能。", chat.get(0).getContent());
        assertEquals(LPConstants.LPUserType.Teacher, chat.get(0).getFrom().getType());
        playTo(40);
        assertEquals(3, chat.size());
        assertEquals(LPConstants.LPMessageType.Emoji, chat.get(2).getMessageType());
        assertTrue(chat.get(2).getUrl().endsWith("/playback/expression/smile.png"));
        playTo(140);
        assertEquals("the second chat file takes over at 120 s", 5, chat.size());

        playerView.seekVideo(20);
        waitFor("seek back to 20 s", () -> chat.size() == 2);
        assertEquals("老师好！", chat.get(1).getContent());
    }

    @Test
    public void wrongTokenStopsTheLaunch() throws Exception {
        enter("not-the-token");
        waitFor("launch error", () -> launchError != null);
        assertEquals("401 回放token无效", launchError);
        assertNull(playerView.getVideoItem());
    }

    @Test
    public void aFailedEmojiListStopsTheLaunch() throws Exception {
        server.addHandler("/appapi/playback/getExpressionInfo", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        enter("pb-20001");
        waitFor("launch error", () -> launchError != null);
        assertEquals("500 请求失败", launchError);
    }

    private static class NoBottomView implements IPlayerBottomContact.BottomView {
        public void onBind(IPlayerBottomContact.IPlayer player) {
        }

        public void setDuration(int duration) {
        }

        public void setCurrentPosition(int position) {
        }

        public void onBufferingUpdate(int percent) {
        }

        public void setIsPlaying(boolean isPlaying) {
        }

        public void setSeekBarDraggable(boolean draggable) {
        }

        public void setOrientation(int orientation) {
        }
    }
}
