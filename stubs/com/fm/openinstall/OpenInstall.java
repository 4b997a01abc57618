// Stand-in for the OpenInstall attribution SDK: no attribution server here. It answers the data
// that a test set (empty until then), counts register reports and adds up effect points.
package com.fm.openinstall;

import java.util.HashMap;
import java.util.Map;

public class OpenInstall {
    public static com.fm.openinstall.c.a_2 installData = new com.fm.openinstall.c.a_2("", "");
    public static int registerReports;
    public static final Map<String, Long> effectPoints = new HashMap<>();

    public static void getInstall(com.fm.openinstall.b.a_2 listener) {
        listener.a(installData);
    }

    public static void reportRegister() {
        registerReports++;
    }

    public static void reportEffectPoint(String pointId, long pointValue) {
        effectPoints.merge(pointId, pointValue, Long::sum);
    }
}
