// Stand-in for the OpenInstall SDK's install data (obfuscated name): a() the channel code, b() the
// bind data.
package com.fm.openinstall.c;

public class a_2 {
    private final String channelCode;
    private final String bindData;

    public a_2(String channelCode, String bindData) {
        this.channelCode = channelCode;
        this.bindData = bindData;
    }

    public String a() {
        return channelCode;
    }

    public String b() {
        return bindData;
    }
}
