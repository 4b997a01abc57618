// Stand-in for the game-shield SDK: no shield service here. Init takes any non-empty app id and
// key; a lookup answers only the proxies that a test has put into PROXIES.
package com.aliyun.security.yunceng.android.sdk;

import java.util.HashMap;
import java.util.Map;

public class YunCeng {
    /** Domain sign to {ip, port}, as the shield's server would answer; empty here. */
    public static final Map<String, String[]> PROXIES = new HashMap<>();

    public static int initEx(String appId, String key) {
        return appId == null || appId.isEmpty() || key == null || key.isEmpty() ? -1 : 0;
    }

    public static int getProxyTcpByDomain(String key, String lineSign, String ver, String domainSign,
            StringBuffer ip, StringBuffer port) {
        String[] proxy = PROXIES.get(domainSign);
        if (proxy == null) {
            return -2;
        }
        ip.replace(0, ip.length(), proxy[0]);
        port.replace(0, port.length(), proxy[1]);
        return 0;
    }
}
