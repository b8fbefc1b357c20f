/*
 * Robolectric tests for Config's defaults on empty preferences and for values read back after
 * being set; each test starts with fresh settings.
 */
package com.quanotra.baselivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quanotra.baselivewallpaper.model.KindEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private final Application c = RuntimeEnvironment.getApplication();

    @Test
    public void defaults() {
        // The default effect is ZOOM, whose schema is 0, and the default interval is 5 × 60 × 1000
        // = 300000 ms alongside the "5 minutes" text.
        assertEquals(KindEffect.ZOOM.getSchema(), Config.getCurrentEffect(c));
        assertEquals("Zoom", Config.getWallpaperEffectText(c));
        assertEquals("5 minutes", Config.getTimeText(c));
        assertEquals(5 * 60 * 1000L, Config.getTimeIntervalLong(c));
        assertEquals("wallpaper", Config.getFirstWallpaperName(c));
        assertTrue(Config.isInitFirstTime(c));
        assertFalse(Config.isPremiumRedeemCode(c));
    }

    @Test
    public void changedValuesReadBack() {
        Config.setCurrentEffect(c, KindEffect.PANNING.getSchema());
        assertEquals("Panning", Config.getWallpaperEffectText(c));
        Config.setTimeIntervalLong(c, 60000L);
        assertEquals(60000L, Config.getTimeIntervalLong(c));
        Config.setTimeText(c, "1 minute");
        assertEquals("1 minute", Config.getTimeText(c));
        Config.setCurrentPosWallpaper(c, 2);
        // Setting position 2 first shows that reset really writes 0 rather than leaving the
        // default untouched.
        Config.resetCurrentPosWall(c);
        assertEquals(0, Config.getCurrrentPosWall(c));
    }
}
