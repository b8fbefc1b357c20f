/*
 * Abstract live wallpaper whose subclasses supply the five action strings and the firefly mode.
 * Each FireflyEngine registers a receiver for those actions and keeps its redraw and auto-change
 * tasks on one main-looper Handler. Background position, effect, auto-change and knock-lock live
 * in Config, so the app's screen and every engine see the same values. drawFrame draws and reposts
 * itself every FRAME_DELAY while visible; draw scales the chosen background to cover the surface,
 * animates it by effect, and may add fireflies.
 */
package ixdalor;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.quanotra.baselivewallpaper.Config;
import com.quanotra.baselivewallpaper.R;
import com.quanotra.baselivewallpaper.model.KindEffect;

import java.util.Random;

/**
 * The live wallpaper: draws the current background with the current effect and follows the
 * actions that the app's screen broadcasts.
 */
public abstract class FirelyWallpaperService extends WallpaperService {
    /**
     * Milliseconds between frames, so at most about 25 frames a second; drawing time adds to it.
     */
    private static final long FRAME_DELAY = 40;
    private static final int FIREFLY_COUNT = 24;

    public abstract String getActionChangeBg(Context c);

    public abstract String getActionChangeWallEffect(Context c);

    public abstract String getActionAutoChangeWall(Context c);

    public abstract String getActionToggleKnockLock(Context c);

    public abstract String getActionStop(Context c);

    public abstract boolean isFirefliesMode();

    public void initReceiver(Context c, BroadcastReceiver receiver, String[] actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        c.registerReceiver(receiver, filter);
    }

    @Override
    public Engine onCreateEngine() {
        return new FireflyEngine();
    }

    public class FireflyEngine extends Engine {
        private final Context mContext = FirelyWallpaperService.this;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final Paint mGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Each firefly: its resting place (x, y as fractions of the surface) and its phase.
        private final float[][] mFireflies = new float[FIREFLY_COUNT][3];
        private final Runnable mDrawer = this::drawFrame;
        /**
         * Changes the background, then posts itself again, so backgrounds advance every interval
         * until scheduleAutoChange finds auto-change off or the handler is cleared.
         */
        private final Runnable mAutoChanger = () -> {
            changeBackground();
            scheduleAutoChange();
        };
        private BroadcastReceiver mReceiver;
        private GestureDetector mGestureDetector;
        private int[] mBackgroundIds;
        private Bitmap mBackground;
        private int mBackgroundPos = -1;
        /**
         * Launcher scroll fraction from 0 to 1; 0.5 keeps the panned image centred until the first
         * offset arrives.
         */
        private float mOffset = 0.5f;
        private long mFrame;
        private boolean mRunning;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Copies the ids so the TypedArray can be recycled; an entry that is not a resource
            // gives 0. The array must hold at least one id, because the position arithmetic works
            // modulo this length.
            TypedArray backgrounds = getResources().obtainTypedArray(R.array.backgrounds);
            mBackgroundIds = new int[backgrounds.length()];
            for (int i = 0; i < mBackgroundIds.length; i++) {
                mBackgroundIds[i] = backgrounds.getResourceId(i, 0);
            }
            backgrounds.recycle();

            Random random = new Random();
            for (float[] firefly : mFireflies) {
                firefly[0] = random.nextFloat();
                firefly[1] = random.nextFloat();
                // Random phases keep the fireflies from moving in step.
                firefly[2] = random.nextFloat() * 6.28f;
            }
            mGlowPaint.setColor(0x99FFD54F);
            mGlowPaint.setMaskFilter(new BlurMaskFilter(12, BlurMaskFilter.Blur.NORMAL));
            mDotPaint.setColor(0xFFFFF9C4);

            mGestureDetector = new GestureDetector(mContext,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            lockScreen();
                            return true;
                        }
                    });
            setTouchEventsEnabled(true);

            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onAction(intent.getAction());
                }
            };
            initReceiver(mContext, mReceiver, new String[] {
                    getActionChangeBg(mContext), getActionChangeWallEffect(mContext),
                    getActionAutoChangeWall(mContext), getActionToggleKnockLock(mContext),
                    getActionStop(mContext)
            });
            scheduleAutoChange();
        }

        @Override
        public void onDestroy() {
            // Clears both the frame task and the auto-change task before the receiver goes, so no
            // posted work runs on a destroyed engine.
            mHandler.removeCallbacksAndMessages(null);
            mContext.unregisterReceiver(mReceiver);
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mRunning = visible;
            // Dropping the pending frame first leaves at most one drawer queued; on becoming
            // visible drawFrame draws at once and, since mRunning is now true, posts the next
            // frame. Hiding stops frames but leaves the auto-change task running.
            mHandler.removeCallbacks(mDrawer);
            if (visible) {
                drawFrame();
                scheduleAutoChange();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            mOffset = xOffset;
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Touches reach the detector only while knock-lock is on, so otherwise a double tap
            // does nothing.
            if (Config.isKnocklockEnable(mContext)) {
                mGestureDetector.onTouchEvent(event);
            }
        }

        private void onAction(String action) {
            if (getActionChangeBg(mContext).equals(action)) {
                changeBackground();
            } else if (getActionChangeWallEffect(mContext).equals(action)) {
                KindEffect[] effects = KindEffect.values();
                int current = KindEffect.fromSchema(Config.getCurrentEffect(mContext)).ordinal();
                // Steps one place in declared order and wraps: from FIREFLIES (ordinal 1) to
                // PANNING (2), then to ZOOM (0).
                Config.setCurrentEffect(mContext, effects[(current + 1) % effects.length].getSchema());
                drawFrame();
            } else if (getActionAutoChangeWall(mContext).equals(action)) {
                // Flips the stored flag, then reschedules: turning it on posts a task after the
                // stored interval, and turning it off removes the pending one.
                Config.toggleAutoChangeBg(mContext, !Config.isAutoChangeBg(mContext));
                scheduleAutoChange();
            } else if (getActionToggleKnockLock(mContext).equals(action)) {
                Config.toggleKnocklock(mContext, !Config.isKnocklockEnable(mContext));
            } else if (getActionStop(mContext).equals(action)) {
                // Stops frames and the auto-change timer; becoming visible again restarts both
                // through onVisibilityChanged.
                mRunning = false;
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        private void changeBackground() {
            // With three backgrounds and stored position 2, next is (2 + 1) % 3 = 0.
            int next = (Config.getCurrrentPosWall(mContext) + 1) % mBackgroundIds.length;
            Config.setCurrentPosWallpaper(mContext, next);
            drawFrame();
        }

        private void scheduleAutoChange() {
            mHandler.removeCallbacks(mAutoChanger);
            if (Config.isAutoChangeBg(mContext)) {
                mHandler.postDelayed(mAutoChanger, Config.getTimeIntervalLong(mContext));
            }
        }

        private void lockScreen() {
            DevicePolicyManager dpm =
                    (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            if (dpm.isAdminActive(new ComponentName(mContext, AdminReceiver.class))) {
                dpm.lockNow();
            }
        }

        /**
         * Draws one frame on the surface, and asks for the next while the engine runs.
         */
        private void drawFrame() {
            mHandler.removeCallbacks(mDrawer);
            SurfaceHolder holder = getSurfaceHolder();
            // When no canvas is available nothing is drawn; the finally block posts the canvas
            // even if draw throws.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    draw(canvas);
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            mFrame++;
            if (mRunning) {
                mHandler.postDelayed(mDrawer, FRAME_DELAY);
            }
        }

        /**
         * Draws the current background with the current effect.
         */
        public void draw(Canvas canvas) {
            int pos = Config.getCurrrentPosWall(mContext);
            // Decodes only when the stored position changes and reuses that bitmap on later
            // frames; the initial -1 forces a decode on the first draw, and the position must be a
            // valid index into mBackgroundIds.
            if (pos != mBackgroundPos) {
                mBackground = BitmapFactory.decodeResource(getResources(), mBackgroundIds[pos]);
                mBackgroundPos = pos;
            }
            KindEffect effect = KindEffect.fromSchema(Config.getCurrentEffect(mContext));
            float width = canvas.getWidth();
            float height = canvas.getHeight();
            // The larger ratio makes the bitmap cover the whole canvas: a 1000×1000 bitmap on
            // 480×800 gives max(0.48, 0.8) = 0.8, so it is drawn 800×800 and cropped at the sides.
            float scale = Math.max(width / mBackground.getWidth(), height / mBackground.getHeight());
            if (effect == KindEffect.ZOOM) {
                // Adds a slow zoom from 1.0 at frame 0 (cos 1) up to 1.2 near frame 157 and back;
                // a full cycle is about 314 frames, roughly 12.6 s at 40 ms a frame.
                scale *= 1.1f - 0.1f * (float) Math.cos(mFrame * 0.02);
            } else if (effect == KindEffect.PANNING) {
                scale *= 1.25f;
            }
            float spareWidth = width - mBackground.getWidth() * scale;
            canvas.save();
            // In the example the spare width is 480 - 800 = -320, and centring shifts by -160.
            // With PANNING the scale becomes 1.0 and the spare width -520, so an offset of 0 shows
            // the left edge and an offset of 1 shows the right; height is always centred.
            canvas.translate(effect == KindEffect.PANNING ? spareWidth * mOffset : spareWidth / 2,
                    (height - mBackground.getHeight() * scale) / 2);
            canvas.scale(scale, scale);
            canvas.drawBitmap(mBackground, 0, 0, null);
            canvas.restore();

            // Fireflies are drawn with that effect, or over any effect whenever the subclass
            // reports firefly mode.
            if (effect == KindEffect.FIREFLIES || isFirefliesMode()) {
                float radius = Math.min(width, height) / 80;
                for (float[] firefly : mFireflies) {
                    // Each firefly circles its resting point by up to 4% of the width and 3% of
                    // the height; the 0.7 factor gives the vertical swing a different period, so
                    // the path is not a plain circle.
                    float phase = mFrame * 0.03f + firefly[2];
                    float x = (firefly[0] + 0.04f * (float) Math.sin(phase)) * width;
                    float y = (firefly[1] + 0.03f * (float) Math.cos(phase * 0.7f)) * height;
                    canvas.drawCircle(x, y, radius * 3, mGlowPaint);
                    canvas.drawCircle(x, y, radius, mDotPaint);
                }
            }
        }
    }
}
