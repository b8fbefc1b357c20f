/*
 * Wraps the app's settings as typed get/set pairs over PrefUtils, one private key constant per
 * setting, so callers never handle key strings. Each getter supplies the default used before its
 * setter is first called, such as true for the first-run flags and 300000 ms for the change
 * interval. The redeem-code flag is also read by BillingHelper.isPurcharsed to grant premium.
 */
package com.quanotra.baselivewallpaper;

import android.content.Context;

import com.quanotra.baselivewallpaper.model.KindEffect;
import com.quanotra.baselivewallpaper.utils.PrefUtils;

/**
 * Config contains all setting values which are used in this app
 */
public class Config {
    public static final int FIREFLY_EFFECT = 1;
    public static final int PANNING_EFFECT = 2;

    private static final String PREF_AUTO_CHANGE_BG = "PREF_AUTO_CHANGE_BG";
    private static final String PREF_CURRENT_WALL_NAME = "PREF_CURRENT_WALL_NAME";
    private static final String PREF_CURRENT_EFFECT = "PREF_CURRENT_EFFECT";
    private static final String PREF_WALL_EFFECT = "PREF_WALL_EFFECT";
    private static final String PREF_FIRST_WALLPAPER_NAME = "PREF_FIRST_WALLPAPER_NAME";
    private static final String PREF_KNOCK_LOCK = "PREF_KNOCK_LOCK";
    private static final String PREF_INIT_DATA_FIRSTTIME = "PREF_INIT_DATA_FIRSTTIME";
    private static final String PREF_POS_WALL_INFO = "PREF_POS_WALL_INFO";
    private static final String PREF_TIME_TEXT = "PREF_TIME_TEXT";
    private static final String PREF_TIME_LONG = "PREF_TIME_LONG";
    private static final String PREF_INIT_FIRSTTIME = "PREF_INIT_FIRSTTIME";
    private static final String PREF_PREMIUM_REDEEM_CODE = "PREF_PREMIUM_REDEEM_CODE";
    private static final String PREF_LIST_ACTION = "PREF_LIST_ACTION";

    public static boolean isAutoChangeBg(Context context) {
        return PrefUtils.getBooleanPreference(context, PREF_AUTO_CHANGE_BG, false);
    }
    public static void toggleAutoChangeBg(Context context, boolean checked) {
        PrefUtils.setBooleanPreference(context, PREF_AUTO_CHANGE_BG, checked);
    }

    public static String getCurrentWallName(Context c) {
        return PrefUtils.getStringPreference(c, PREF_CURRENT_WALL_NAME, "");
    }

    public static void setCurrentWallName(Context c, String wall) {
        PrefUtils.setStringPreference(c, PREF_CURRENT_WALL_NAME, wall);
    }

    /**
     * Defaults to the schema number of KindEffect.ZOOM, so a fresh install reports the zoom
     * effect.
     */
    public static int getCurrentEffect(Context c) {
        return PrefUtils.getIntPreference(c, PREF_CURRENT_EFFECT, KindEffect.ZOOM.getSchema());
    }

    public static void setCurrentEffect(Context c, int effect) {
        PrefUtils.setIntPreference(c, PREF_CURRENT_EFFECT, effect);
    }

    /**
     * Derives the display name from the stored effect number through KindEffect, not from the text
     * saved by setWallpaperEffect.
     */
    public static String getWallpaperEffectText(Context c) {
        return KindEffect.getEffectName(c,getCurrentEffect(c));
    }

    public static void setWallpaperEffect(Context c, String text) {
        PrefUtils.setStringPreference(c, PREF_WALL_EFFECT, text);
    }

    /**
     * Falls back to the literal name "wallpaper" until a first wallpaper has been recorded.
     */
    public static String getFirstWallpaperName(Context c) {
        return PrefUtils.getStringPreference(c, PREF_FIRST_WALLPAPER_NAME, "wallpaper");
    }

    public static void setFirstWallpaperName(Context c, String name) {
        PrefUtils.setStringPreference(c, PREF_FIRST_WALLPAPER_NAME, name);
    }

    public static boolean isKnocklockEnable(Context context) {
        return PrefUtils.getBooleanPreference(context, PREF_KNOCK_LOCK, false);
    }

    public static void toggleKnocklock(Context context, boolean checked) {
        PrefUtils.setBooleanPreference(context, PREF_KNOCK_LOCK, checked);
    }

    /**
     * Reads true until toggleInitGalleryFirstTime stores false, so callers can run one-time
     * gallery setup on a fresh install.
     */
    public static boolean isInitGalleryFirstTime(Context c) {
        return PrefUtils.getBooleanPreference(c, PREF_INIT_DATA_FIRSTTIME, true);
    }

    public static void toggleInitGalleryFirstTime(Context c, boolean checked) {
        PrefUtils.setBooleanPreference(c, PREF_INIT_DATA_FIRSTTIME, checked);
    }

    public static void setCurrentPosWallpaper(Context c, int pos) {
        PrefUtils.setIntPreference(c, PREF_POS_WALL_INFO, pos);
    }

    /**
     * Stored wallpaper position; 0 when never set, the same value resetCurrentPosWall writes.
     */
    public static int getCurrrentPosWall(Context c) {
        return PrefUtils.getIntPreference(c, PREF_POS_WALL_INFO, 0);
    }

    public static void resetCurrentPosWall(Context c) {
        setCurrentPosWallpaper(c, 0);
    }

    /**
     * The default label is the text_5_minutes string, matching the 5 * 60 * 1000 = 300000 ms
     * default of getTimeIntervalLong; the two are stored separately, so keeping them in step is up
     * to the caller.
     */
    public static String getTimeText(Context c) {
        return PrefUtils.getStringPreference(c, PREF_TIME_TEXT, c.getString(R.string.text_5_minutes));
    }

    public static void setTimeText(Context c, String timeText) {
        PrefUtils.setStringPreference(c, PREF_TIME_TEXT, timeText);
    }

    /**
     * Interval in milliseconds, stored as a long.
     */
    public static long getTimeIntervalLong(Context c) {
        return PrefUtils.getLongPreference(c, PREF_TIME_LONG, 5 * 60 * 1000L);
    }

    public static void setTimeIntervalLong(Context c, long timeLong) {
        PrefUtils.setLongPreference(c, PREF_TIME_LONG, timeLong);
    }

    /**
     * Like the gallery flag, reads true until toggled off, making it a first-run marker.
     */
    public static boolean isInitFirstTime(Context c) {
        return PrefUtils.getBooleanPreference(c, PREF_INIT_FIRSTTIME, true);
    }

    public static void toggleInitFirstTime(Context c, boolean checked) {
        PrefUtils.setBooleanPreference(c, PREF_INIT_FIRSTTIME, checked);
    }

    /**
     * A true value makes BillingHelper.isPurcharsed report premium whatever the cached SKU state.
     */
    public static void setPremiumByRedeemCode(Context c, boolean val) {
        PrefUtils.setBooleanPreference(c, PREF_PREMIUM_REDEEM_CODE, val);
    }
    public static boolean isPremiumRedeemCode(Context c) {
        return PrefUtils.getBooleanPreference(c, PREF_PREMIUM_REDEEM_CODE, false);
    }

    /**
     * Actions are kept as one string, empty when never set; this class does not define its format.
     */
    public static String getListAction(Context c) {
        return PrefUtils.getStringPreference(c, PREF_LIST_ACTION, "");
    }
    public static void setListAction(Context c, String actions) {
        PrefUtils.setStringPreference(c, PREF_LIST_ACTION, actions);
    }
}
