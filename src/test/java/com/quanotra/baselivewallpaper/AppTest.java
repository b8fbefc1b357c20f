/*
 * Robolectric tests that start each app's MainActivity by class name and check the shared
 * behaviour: the first-launch effect, the chooser and broadcast buttons, device-admin prompting,
 * buying and rechecking the remove-ads purchase, when ads open, and the crash handler's chaining.
 */
package com.quanotra.baselivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.android.vending.billing.BillingHelper;
import com.quanotra.baselivewallpaper.model.KindEffect;
import com.quanotra.baselivewallpaper.utils.AdsHelper;

import ixdalor.FirelyWallpaperService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Each name is the middle package segment, com.ixdalor.<name>, under which the app's
     * MainActivity and WallpaperService are looked up.
     */
    private static final String[] APPS = {"autumn", "naturebliss", "space", "tiger"};
    private static final String AD_ACTIVITY = "com.google.android.gms.ads.AdActivity";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test gets a freshly registered billing service, so BillingHelper.connect in
        // onCreate has something to bind to.
        Start.registerBilling();
    }

    static Activity start(String name) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName("com.ixdalor." + name + ".MainActivity")
                .asSubclass(Activity.class)).setup().get();
        // setup() runs create, start and resume; idling the main looper then runs the work they
        // posted before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent lastStarted() {
        // Takes the next recorded activity intent and discards the rest, so each call sees only
        // activities started since the previous call; it returns null when none started.
        Intent last = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        return last;
    }

    @Test
    public void firstLaunchStoresFirefliesAndLaterLaunchesKeepTheChoice() throws Exception {
        for (String name : APPS) {
            // commit writes synchronously, so the start below sees empty settings and takes the
            // first-launch path.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
            start(name);
            assertEquals(KindEffect.FIREFLIES.getSchema(), Config.getCurrentEffect(app));
            assertFalse(Config.isInitFirstTime(app));

            // A second launch must keep the user's later choice instead of resetting it to
            // FIREFLIES.
            Config.setCurrentEffect(app, KindEffect.PANNING.getSchema());
            start(name);
            assertEquals(KindEffect.PANNING.getSchema(), Config.getCurrentEffect(app));
        }
    }

    @Test
    public void setWallpaperOpensTheChooserOnTheAppsService() throws Exception {
        for (String name : APPS) {
            start(name).findViewById(R.id.btn_set_wallpaper).performClick();
            Intent intent = lastStarted();
            assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
            ComponentName service = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
            assertEquals("com.ixdalor." + name + ".WallpaperService", service.getClassName());
        }
    }

    @Test
    public void actionButtonsBroadcastTheAppsActions() throws Exception {
        for (String name : APPS) {
            Activity activity = start(name);
            // Built without any lifecycle, only to read the action strings, which the getters
            // derive from the context passed in.
            FirelyWallpaperService service = Class.forName("com.ixdalor." + name + ".WallpaperService")
                    .asSubclass(FirelyWallpaperService.class).getDeclaredConstructor().newInstance();
            int[] buttons = {R.id.btn_change_bg, R.id.btn_change_effect, R.id.btn_auto_change,
                    R.id.btn_knock_lock, R.id.btn_stop};
            String[] actions = {service.getActionChangeBg(app), service.getActionChangeWallEffect(app),
                    service.getActionAutoChangeWall(app), service.getActionToggleKnockLock(app),
                    service.getActionStop(app)};
            for (int i = 0; i < buttons.length; i++) {
                shadowOf(app).clearBroadcastIntents();
                activity.findViewById(buttons[i]).performClick();
                List<Intent> sent = shadowOf(app).getBroadcastIntents();
                // Checks only the last broadcast, so anything the click sent before it does not
                // matter.
                assertEquals(actions[i], sent.get(sent.size() - 1).getAction());
            }
        }
    }

    @Test
    public void knockLockAsksForTheDeviceAdminOnlyWhileItIsInactive() throws Exception {
        Activity activity = start("tiger");
        activity.findViewById(R.id.btn_knock_lock).performClick();
        // No admin is active at first, so the click opens the add-admin screen.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, lastStarted().getAction());

        shadowOf((DevicePolicyManager) app.getSystemService(Application.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, ixdalor.AdminReceiver.class));
        activity.findViewById(R.id.btn_knock_lock).performClick();
        // Once the admin is active, the same click starts nothing.
        assertNull(lastStarted());
    }

    @Test
    public void removeAdsBuysAndTheResultMakesThePremium() throws Exception {
        Activity activity = start("space");
        ShadowActivity screen = shadowOf(activity);
        View removeAds = activity.findViewById(R.id.btn_remove_ads);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        removeAds.performClick();
        // The purchase flow is launched as an intent sender carrying BillingHelper's request code.
        assertEquals(BillingHelper.REQUEST_KEY, screen.getLastIntentSenderRequest().requestCode);

        // Unparseable purchase data leaves the item unbought; data naming the app's own sku marks
        // it bought and hides the button.
        screen.callOnActivityResult(BillingHelper.REQUEST_KEY, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "not json"));
        assertFalse(BillingHelper.isPurcharsed(app));
        screen.callOnActivityResult(BillingHelper.REQUEST_KEY, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + app.getString(R.string.sku) + "\"}"));
        assertTrue(BillingHelper.isPurcharsed(app));
        assertEquals(View.GONE, removeAds.getVisibility());
    }

    @Test
    public void startRechecksPurchasesWithTheBillingService() throws Exception {
        String sku = app.getString(R.string.sku);
        // The returned service is told the sku is owned, so the recheck at start records it;
        // registering a fresh service without the sku makes the next start clear the purchase.
        Start.registerBilling().addOwnedSku(sku);
        start("autumn");
        assertEquals(BillingHelper.STATE_PURCHASED, BillingHelper.getPurchaseState(app, sku));

        Start.registerBilling();
        start("autumn");
        assertFalse(BillingHelper.isPurcharsed(app));
    }

    @Test
    public void buyDoesNothingBeforeTheServiceIsConnected() throws Exception {
        Activity activity = start("autumn");
        // This helper never called connect, so buy launches nothing.
        new BillingHelper(activity).buy(activity);
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void adsShowAtStartOnlyWhenNotPremium() throws Exception {
        start("naturebliss");
        assertEquals(AD_ACTIVITY, lastStarted().getComponent().getClassName());

        // Sets the redeem-code premium, after which a start must open no ad activity.
        Config.setPremiumByRedeemCode(app, true);
        start("naturebliss");
        assertNull(lastStarted());
    }

    @Test
    public void laterAdsShowOnlyWhenAskedAndAtMostOncePerSixSeconds() throws Exception {
        Activity activity = start("space");
        // Drains the ad opened at start, so later checks see only what the AdsHelper below opens.
        lastStarted();
        // With false nothing is shown on its own: idling opens nothing, the first
        // displayInterstitial opens the ad, and a second call with no time passing opens none.
        AdsHelper ads = new AdsHelper(activity, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastStarted());

        ads.displayInterstitial();
        assertEquals(AD_ACTIVITY, lastStarted().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        ads.displayInterstitial();
        assertNull(lastStarted());
    }

    @Test
    public void crashHandlerHandsOnToThePreviousHandler() {
        // The default handler is saved and restored so other tests keep theirs. A fake previous
        // handler records what reaches it, app.onCreate installs the app's handler over it, and
        // the crash sent to the new default must arrive unchanged.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
        try {
            app.onCreate();
            Throwable crash = new IllegalStateException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handedOn[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
