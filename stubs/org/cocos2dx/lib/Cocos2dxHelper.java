// Stand-in for the Cocos2d-x engine's helper: the running activity, its writable path, and a
// "GL thread" that is the activity's UI thread, since there is no GL thread here.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    public static void runOnGLThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public static String getWritablePath() {
        return activity.getFilesDir().getAbsolutePath();
    }
}
