/*
 * Robolectric tests for SDKManager. Each test sets what an SDK class will answer, calls a static
 * entry point, and reads the window.SDKManager script or the state the SDK recorded. They cover
 * install-attribution params, sharing and login on installed platforms, push id, badge, alias and
 * tags, and an Alipay call answered off the main thread.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.jpush.android.api.JPushInterface;
import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.ShareTrace;

import com.fm.openinstall.OpenInstall;
import com.sh.sdk.shareinstall.ShareInstall;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class SDKManagerTest extends AppActivityTestBase {

    private JSONObject lastObject() throws Exception {
        // Parses the single JSON argument of the latest script.
        return new JSONObject(argument(lastScript()));
    }

    /**
     * Installs a package under the platform's package name so the package manager reports that
     * platform present.
     */
    private void install(SHARE_MEDIA platform) {
        PackageInfo info = new PackageInfo();
        info.packageName = platform.packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void shareTraceParamsReachScript() throws Exception {
        AppData data = new AppData();
        data.resumePage = "hall";
        data.paramsData = "room=7";
        data.channel = "c1";
        // ShareTrace passes this data to the install listener at once, so the script exists when
        // the call returns.
        ShareTrace.installTrace = data;
        SDKManager.getShareTraceParm();
        assertTrue(lastScript().startsWith("window.SDKManager.onGetShareTrace("));
        JSONObject params = lastObject();
        assertEquals("hall", params.getString("resumePage"));
        assertEquals("room=7", params.getString("paramsData"));
        assertEquals("c1", params.getString("channel"));
    }

    private String shareInstallScript(String params) {
        ShareInstall.installParams = params;
        SDKManager.getShareInstallParm();
        return lastScript();
    }

    @Test
    public void shareInstallParamsBecomeAJsonLiteralAndRegisterIsReported() {
        // Valid JSON is written back compactly, so {"room": 7} becomes {"room":7}. Plain text
        // becomes a quoted, escaped JSON string, and blank text gives an empty argument list.
        assertEquals("window.SDKManager.onGetShareInstall({\"room\":7})", shareInstallScript("{\"room\": 7}"));
        assertEquals("window.SDKManager.onGetShareInstall([1,\"a\"])", shareInstallScript("[1, \"a\"]"));
        assertEquals("window.SDKManager.onGetShareInstall(\"say \\\"hi\\\"\")", shareInstallScript("say \"hi\""));
        assertEquals("window.SDKManager.onGetShareInstall()", shareInstallScript("  "));

        // The static counter is read first because other tests may already have reported.
        int reports = ShareInstall.registerReports;
        SDKManager.shareInstallReportRegister();
        // Idling lets a report posted to the main thread be counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(reports + 1, ShareInstall.registerReports);
    }

    @Test
    public void openInstallParamsRegisterAndEffectPoints() throws Exception {
        OpenInstall.installData = new com.fm.openinstall.model.AppData("ch9", "{\"inviter\":3}");
        SDKManager.getInstallParms();
        JSONObject params = lastObject();
        assertEquals("ch9", params.getString("channelCode"));
        assertEquals("{\"inviter\":3}", params.getString("bindData"));

        int reports = OpenInstall.registerReports;
        SDKManager.reportRegister();
        assertEquals(reports + 1, OpenInstall.registerReports);
        // Effect points add up per id: 30 then 12 make 42.
        SDKManager.reportEffectPoint("recharge", 30);
        SDKManager.reportEffectPoint("recharge", 12);
        assertEquals(Long.valueOf(42), OpenInstall.effectPoints.get("recharge"));
    }

    @Test
    public void sharesALinkToAnInstalledPlatform() {
        install(SHARE_MEDIA.WEIXIN);
        // The platform is passed as its SHARE_MEDIA ordinal. With WeChat installed, the share
        // starts an intent to that package carrying the link and reports 1.
        SDKManager.shareURL("https://game.example/r/7", SHARE_MEDIA.WEIXIN.ordinal(), "Join", "Play now", "icon.png");
        assertEquals("window.SDKManager.onShareResult(1)", lastScript());
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(SHARE_MEDIA.WEIXIN.packageName, send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://game.example/r/7"));

        // QQ is not installed in this test, so the share reports 0.
        SDKManager.shareURL("https://game.example/r/7", SHARE_MEDIA.QQ.ordinal(), "Join", "Play now", "icon.png");
        assertEquals("window.SDKManager.onShareResult(0)", lastScript());
    }

    @Test
    public void userInfoOnSuccessErrorAndCancel() throws Exception {
        install(SHARE_MEDIA.WEIXIN);
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "u1");
        profile.put("unionid", "un1");
        profile.put("name", "Li");
        UMShareAPI.profile = profile;
        SDKManager.getUserInfo(SHARE_MEDIA.WEIXIN.ordinal());
        JSONObject info = lastObject();
        assertEquals("u1", info.getString("uid"));
        assertEquals("un1", info.getString("unionId"));
        assertEquals("Li", info.getString("name"));

        // An uninstalled platform gives 0, and a null profile on an installed one gives 1, so the
        // two codes tell these cases apart.
        SDKManager.getUserInfo(SHARE_MEDIA.SINA.ordinal());
        assertEquals("window.SDKManager.onGetUserInfo(0)", lastScript());

        UMShareAPI.profile = null;
        SDKManager.getUserInfo(SHARE_MEDIA.WEIXIN.ordinal());
        assertEquals("window.SDKManager.onGetUserInfo(1)", lastScript());
    }

    @Test
    public void tellsWhetherAPlatformIsInstalled() {
        install(SHARE_MEDIA.QQ);
        assertTrue(SDKManager.isInstall(SHARE_MEDIA.QQ.ordinal()));
        assertFalse(SDKManager.isInstall(SHARE_MEDIA.SINA.ordinal()));
    }

    @Test
    public void openShareSdkParamsAreEmpty() throws Exception {
        SDKManager.getOpenShareSDKParam();
        JSONObject params = lastObject();
        // getString throws on a missing key, so both fields must be present as well as empty.
        assertEquals("", params.getString("paramsData"));
        assertEquals("", params.getString("channelCode"));
    }

    @Test
    public void pushIdBadgeAndAlias() {
        JPushInterface.registrationId = "reg-1";
        assertEquals("reg-1", SDKManager.getRegistrationID());
        SDKManager.setBadge(5);
        assertEquals(5, JPushInterface.badge);
        SDKManager.setAlias("player7");
        assertEquals("player7", JPushInterface.alias);
        SDKManager.deleteAlias();
        // deleteAlias leaves no alias at all: null, not an empty string.
        assertNull(JPushInterface.alias);
    }

    @Test
    public void pushTagsSetAddAndClean() {
        // The JSON array becomes a set, so the repeated "a" is kept once.
        assertTrue(SDKManager.setTags("[\"a\",\"b\",\"a\"]"));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), JPushInterface.tags);
        assertTrue(SDKManager.addTags("[\"c\"]"));
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), JPushInterface.tags);
        // Text that is not a JSON array still returns true and leaves the tags unchanged.
        assertTrue(SDKManager.setTags("not an array"));
        assertTrue(SDKManager.addTags("{}"));
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), JPushInterface.tags);
        assertTrue(SDKManager.cleanTags());
        assertTrue(JPushInterface.tags.isEmpty());
    }

    @Test
    public void alipayAnswersUnpaidOnItsOwnThread() throws Exception {
        SDKManager.alipay("app_id=1&biz_content={}");
        // The result map reaches script as JSON. Its resultStatus must not be 9000, Alipay's
        // success code.
        JSONObject result = new JSONObject(argument(awaitScript("window.SDKManager.onAlipay(")));
        assertNotEquals("9000", result.getString("resultStatus"));
    }
}
