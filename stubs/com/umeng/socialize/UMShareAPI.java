// Stand-in for the Umeng share SDK's sign-in API: no platform server here. A platform counts as
// installed when the PackageManager knows its app; sign-in answers the profile that a test set in
// profile, or a cancel when none is set.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {
    public static Map<String, String> profile;
    private static final int ACTION_GET_PROFILE = 2;

    public static UMShareAPI get(Context context) {
        // Makes a new instance on every call, unlike Umeng's get, which returns one shared
        // instance.
        return new UMShareAPI();
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " is not installed"));
        } else if (profile == null) {
            listener.onCancel(platform, ACTION_GET_PROFILE);
        } else {
            listener.onComplete(platform, ACTION_GET_PROFILE, profile);
        }
    }
}
