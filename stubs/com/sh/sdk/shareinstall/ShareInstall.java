// Stand-in for the ShareInstall attribution SDK: no attribution server here. It answers the params
// text that a test set ("" until then) and counts the register reports it gets.
package com.sh.sdk.shareinstall;

import com.sh.sdk.shareinstall.listener.AppGetInstallListener;

public class ShareInstall {
    private static final ShareInstall INSTANCE = new ShareInstall();
    public static String installParams = "";
    public static int registerReports;

    public static ShareInstall getInstance() {
        return INSTANCE;
    }

    public void getInstallParams(AppGetInstallListener listener) {
        // Answers at once here; the real SDK fetches params from its server.
        listener.onGetInstallFinish(installParams);
    }

    public void reportRegister() {
        registerReports++;
    }
}
