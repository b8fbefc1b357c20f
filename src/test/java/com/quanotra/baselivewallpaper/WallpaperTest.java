/*
 * Robolectric tests that drive an autumn wallpaper engine through the autumn screen's buttons and
 * through direct calls. They cover what a frame draws, when frames are scheduled, background and
 * effect cycling, the auto-change timer and double-tap locking. setUp starts the screen first, so
 * the first-launch settings are in place before the engine reads them.
 */
package com.quanotra.baselivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixdalor.autumn.WallpaperService;
import com.quanotra.baselivewallpaper.model.KindEffect;

import ixdalor.AdminReceiver;
import ixdalor.FirelyWallpaperService;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity screen;
    private FirelyWallpaperService.FireflyEngine engine;

    @Before
    public void setUp() throws Exception {
        Start.registerBilling();
        screen = AppTest.start("autumn");
        engine = (FirelyWallpaperService.FireflyEngine)
                Robolectric.setupService(WallpaperService.class).onCreateEngine();
        engine.onCreate(null);
    }

    private void click(int button) {
        screen.findViewById(button).performClick();
        // Idling delivers the click's broadcast to the engine's receiver before the caller checks
        // Config.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Duration nextTask() {
        // Duration.ZERO here means no task is waiting on the main looper.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
    }

    @Test
    public void frameShowsTheCurrentBackgroundAndFirefliesOverIt() {
        // ZOOM at frame 0 scales by 1.1 - 0.1 = 1.0, so background 1 just covers the frame and
        // every pixel must be the forest colour, which also requires autumn's isFirefliesMode to
        // be false; with FIREFLIES at least one pixel must differ.
        Config.setCurrentEffect(app, KindEffect.ZOOM.getSchema());
        Config.setCurrentPosWallpaper(app, 1);
        Bitmap frame = Bitmap.createBitmap(100, 160, Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(frame));
        int forest = 0xFF1B5E20;
        int[] pixels = new int[100 * 160];
        frame.getPixels(pixels, 0, 100, 0, 0, 100, 160);
        for (int pixel : pixels) {
            assertEquals(forest, pixel);
        }

        Config.setCurrentEffect(app, KindEffect.FIREFLIES.getSchema());
        engine.draw(new Canvas(frame));
        frame.getPixels(pixels, 0, 100, 0, 0, 100, 160);
        boolean glow = false;
        for (int pixel : pixels) {
            glow |= pixel != forest;
        }
        assertTrue(glow);
    }

    @Test
    public void animatesWhileVisibleUntilStopped() {
        // Auto-change is off by default, so nothing is queued until visibility posts the next
        // frame; stop clears the queue, and visibility fills it again.
        assertEquals(Duration.ZERO, nextTask());
        engine.onVisibilityChanged(true);
        assertNotEquals(Duration.ZERO, nextTask());
        click(R.id.btn_stop);
        assertEquals(Duration.ZERO, nextTask());
        engine.onVisibilityChanged(true);
        assertNotEquals(Duration.ZERO, nextTask());
    }

    @Test
    public void changeBackgroundShowsTheNextAndWrapsRound() {
        // The position goes from 0 to 1 and from 2 wraps to 0, so autumn has three backgrounds.
        click(R.id.btn_change_bg);
        assertEquals(1, Config.getCurrrentPosWall(app));
        Config.setCurrentPosWallpaper(app, 2);
        click(R.id.btn_change_bg);
        assertEquals(0, Config.getCurrrentPosWall(app));

        // This bare string is not one of the engine's registered actions, so the position stays 0.
        app.sendBroadcast(new Intent("action_change_background"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Config.getCurrrentPosWall(app));
    }

    @Test
    public void changeEffectMovesToTheNextAndWrapsRound() {
        // The first launch stored FIREFLIES (ordinal 1), so the clicks step to PANNING, then ZOOM,
        // then back to FIREFLIES.
        KindEffect[] expected = {KindEffect.PANNING, KindEffect.ZOOM, KindEffect.FIREFLIES};
        for (KindEffect effect : expected) {
            click(R.id.btn_change_effect);
            assertEquals(effect.getSchema(), Config.getCurrentEffect(app));
        }
    }

    @Test
    public void autoChangeChangesTheBackgroundEveryIntervalUntilTurnedOff() {
        // With a 1000 ms interval each idled second runs one auto-change; after switching it off,
        // five more seconds leave the position at 2.
        Config.setTimeIntervalLong(app, 1000);
        click(R.id.btn_auto_change);
        assertTrue(Config.isAutoChangeBg(app));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1, Config.getCurrrentPosWall(app));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(2, Config.getCurrrentPosWall(app));

        click(R.id.btn_auto_change);
        assertFalse(Config.isAutoChangeBg(app));
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(2, Config.getCurrrentPosWall(app));
    }

    private boolean lockedByDoubleTap() {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Application.KEYGUARD_SERVICE);
        // Unlocks the keyguard first so each call reports only the effect of its own taps.
        shadowOf(keyguard).setKeyguardLocked(false);
        long t = SystemClock.uptimeMillis();
        // Two down/up pairs 100 ms apart at the same point make a double tap; idling lets the
        // detector's delayed messages run before the keyguard is read.
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 50, 50, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return keyguard.isKeyguardLocked();
    }

    @Test
    public void knockLockLocksOnDoubleTapWhileOnAndTheAdminIsActive() {
        // Knock-lock starts off, so the first click turns it on; the tap locks only after the
        // admin is made active, and turning knock-lock off again stops the locking even with the
        // admin active.
        click(R.id.btn_knock_lock);
        assertTrue(Config.isKnocklockEnable(app));
        assertFalse(lockedByDoubleTap());

        shadowOf((DevicePolicyManager) app.getSystemService(Application.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        assertTrue(lockedByDoubleTap());

        click(R.id.btn_knock_lock);
        assertFalse(Config.isKnocklockEnable(app));
        assertFalse(lockedByDoubleTap());
    }
}
