// Stand-in for the ShareInstall SDK's params listener.
package com.sh.sdk.shareinstall.listener;

public interface AppGetInstallListener {
    void onGetInstallFinish(String params);
}
