// Stand-in for the OpenInstall attribution SDK: no attribution server here. It answers the data
// that a test set (empty until then), counts register reports and adds up effect points.
package com.fm.openinstall;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

import java.util.HashMap;
import java.util.Map;

public class OpenInstall {
    public static AppData installData = new AppData("", "");
    public static int registerReports;
    public static final Map<String, Long> effectPoints = new HashMap<>();

    public static void getInstall(AppInstallAdapter listener) {
        // Calls back at once here; the real SDK first asks its server.
        listener.onInstall(installData);
    }

    public static void reportRegister() {
        registerReports++;
    }

    public static void reportEffectPoint(String pointId, long pointValue) {
        effectPoints.merge(pointId, pointValue, Long::sum);
    }
}
