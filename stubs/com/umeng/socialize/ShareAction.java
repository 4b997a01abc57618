// Stand-in for the Umeng share SDK's share action: it hands the link to the platform's app with
// ACTION_SEND and reports the result, or an error when that app is missing.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        callback.onStart(platform);
        if (!UMShareAPI.get(activity).isInstall(activity, platform)) {
            callback.onError(platform, new IllegalStateException(platform + " is not installed"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setPackage(platform.packageName)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, web.title)
                .putExtra(Intent.EXTRA_TEXT, web.description + "\n" + web.url);
        try {
            activity.startActivity(send);
            // Reports success as soon as the activity starts, unlike the Umeng SDK, which waits
            // for the platform's own reply.
            callback.onResult(platform);
        } catch (ActivityNotFoundException e) {
            callback.onError(platform, e);
        }
    }
}
