package ixdalor;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin, which lets a double tap on the wallpaper lock the screen.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
