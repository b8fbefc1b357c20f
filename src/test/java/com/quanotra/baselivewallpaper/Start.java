/*
 * Renders one app without a device: it starts the app's screen and draws the decor view and one
 * 480×800 wallpaper frame into bitmaps using native graphics. It also supplies registerBilling,
 * which AppTest and WallpaperTest call before starting a screen so that billing can bind.
 */
package com.quanotra.baselivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.vending.billing.BillingHelper;
import com.android.vending.billing.InAppBillingService;

import ixdalor.FirelyWallpaperService;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts one app as the host would (-Dapp=autumn, naturebliss, space or tiger) and saves its
 * screen and one frame of its wallpaper under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Plays the store's part: registers the billing stand-in for BillingHelper's action. */
    public static InAppBillingService registerBilling() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, InAppBillingService.class);
        // Each call sets up a new service instance, and the bind mapping below points at it, so
        // the latest call decides what the app binds to.
        InAppBillingService service = Robolectric.setupService(InAppBillingService.class);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        // Lets an implicit intent with BINDING_ACTION resolve to this component; the next line
        // hands bindService the service's binder.
        shadowOf(app.getPackageManager())
                .addIntentFilterForService(component, new IntentFilter(BillingHelper.BINDING_ACTION));
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(null));
        return service;
    }

    @Test
    public void start() throws Exception {
        String app = System.getProperty("app", "autumn");
        registerBilling();
        Activity activity = AppTest.start(app);
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        save(picture, "target/" + app + "-screen.png");

        FirelyWallpaperService service = Robolectric.setupService(
                Class.forName("com.ixdalor." + app + ".WallpaperService").asSubclass(FirelyWallpaperService.class));
        FirelyWallpaperService.FireflyEngine engine = (FirelyWallpaperService.FireflyEngine) service.onCreateEngine();
        // draw is then called directly on a bitmap canvas, bypassing drawFrame and the surface.
        engine.onCreate(null);
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(frame));
        save(frame, "target/" + app + "-wallpaper.png");
    }

    private static void save(Bitmap bitmap, String path) throws Exception {
        // The target directory must already exist or FileOutputStream throws; PNG ignores the
        // quality argument.
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
