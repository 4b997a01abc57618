// Stand-in for the OpenInstall SDK's install data: the channel code and the bind data.
package com.fm.openinstall.model;

public class AppData {
    private final String channelCode;
    private final String bindData;

    public AppData(String channelCode, String bindData) {
        this.channelCode = channelCode;
        this.bindData = bindData;
    }

    public String getChannel() {
        return channelCode;
    }

    public String getData() {
        return bindData;
    }
}
