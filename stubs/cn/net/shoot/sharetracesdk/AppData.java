// Stand-in for the ShareTrace SDK's install data.
package cn.net.shoot.sharetracesdk;

public class AppData {
    public String resumePage;
    public String paramsData;
    public String channel;
}
