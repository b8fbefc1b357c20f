/*
 * Wires the base wallpaper activity to this package's WallpaperService. On first launch, it stores
 * the fireflies effect as the current effect before the base onCreate runs.
 */
package com.ixdalor.naturebliss;

import android.os.Bundle;

import com.quanotra.baselivewallpaper.Config;
import com.quanotra.baselivewallpaper.model.KindEffect;

public class MainActivity extends com.quanotra.baselivewallpaper.ui.MainActivity {
    @Override
    protected void setLiveWall() {
        setWallpapers(this, WallpaperService.class);
    }

    @Override
    public void initWallpaperService() {
        mWallService = new WallpaperService();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The first-run flag is cleared before the effect is stored. Later launches skip this
        // block and keep whatever effect was chosen since.
        if (Config.isInitFirstTime(getApplicationContext())) {
            Config.toggleInitFirstTime(getApplicationContext(), false);
            Config.setCurrentEffect(getApplicationContext(), KindEffect.FIREFLIES.getSchema());
        }
        super.onCreate(savedInstanceState);
    }

}
