/*
 * Gives the base service five broadcast action names, each a fixed prefix followed by the app's
 * name string, so apps with different names get different actions. The receiver is registered for
 * exactly these names, and fireflies mode is reported as off.
 */
package com.ixdalor.naturebliss;

import android.content.BroadcastReceiver;
import android.content.Context;

import ixdalor.FirelyWallpaperService;

public class WallpaperService extends FirelyWallpaperService {
    @Override
    public String getActionChangeBg(Context c) {
        // For an app name of Demo this yields action_change_backgroundDemo; the other four getters
        // follow the same pattern.
        return "action_change_background" + c.getString(R.string.app_name);
    }

    @Override
    public String getActionChangeWallEffect(Context c) {
        return "action_change_wallpaper_effect" + c.getString(R.string.app_name);
    }

    @Override
    public String getActionAutoChangeWall(Context c) {
        return "action_toggle_auto_change_wall" + c.getString(R.string.app_name);
    }

    @Override
    public String getActionToggleKnockLock(Context c) {
        return "action_toggle_enable_knock_lock" + c.getString(R.string.app_name);
    }

    @Override
    public String getActionStop(Context c) {
        return "action_stop" + c.getString(R.string.app_name);
    }

    @Override
    public void initReceiver(Context c, BroadcastReceiver receiver, String[] actions) {
        // The actions argument is ignored, so any new action must also be added to this array to
        // be received.
        super.initReceiver(c, receiver, new String[] {
                getActionChangeBg(c), getActionChangeWallEffect(c),
                getActionAutoChangeWall(c), getActionToggleKnockLock(c), getActionStop(c)
        });
    }

    @Override
    public boolean isFirefliesMode() {
        return false;
    }
}
