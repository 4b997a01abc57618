// Stand-in for the ShareTrace install-attribution SDK: no attribution server here. It answers the
// AppData that a test set in installTrace, else an error (no trace).
package cn.net.shoot.sharetracesdk;

public class ShareTrace {
    public static AppData installTrace;

    public static void getInstallTrace(ShareTraceInstallListener listener) {
        // Answers at once here; the real SDK asks its server first.
        if (installTrace == null) {
            listener.onError(-1, "no install trace");
        } else {
            listener.onInstall(installTrace);
        }
    }
}
