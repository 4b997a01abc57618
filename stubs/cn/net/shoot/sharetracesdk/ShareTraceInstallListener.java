// Stand-in for the ShareTrace SDK's install listener.
package cn.net.shoot.sharetracesdk;

public interface ShareTraceInstallListener {
    void onInstall(AppData appData);

    void onError(int errorCode, String message);
}
