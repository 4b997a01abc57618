/*
 * Bridges a Cocos JavaScript game to native SDKs for install attribution, social sharing and
 * login, push notifications and Alipay payment. Script code calls the public static methods, and
 * most of them return nothing and answer later by evaluating a window.SDKManager.onXxx(...) call.
 * SDK work is started on the UI thread or on a worker thread, and each answer hops to the GL
 * thread through Cocos2dxHelper.runOnGLThread before Cocos2dxJavascriptJavaBridge.evalString runs,
 * so script code is only evaluated on the engine's thread. Every method reads the current activity
 * from Cocos2dxHelper, so it must only be called once that activity exists.
 */
package org.cocos2dx.javascript;

import android.util.Log;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;
import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.ShareTrace;
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener;

import com.alipay.sdk.app.PayTask;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member except the singleton accessor is static, so the instance holds no state of its own.
 */
public class SDKManager {

    /**
     * Set lazily by getInstance and never cleared.
     */
    private static SDKManager mInstace;

    /**
     * Turns an SDK string into text that can be spliced into a JavaScript call as its argument.
     * For example {"a":1} stays an object literal, [1,2] stays an array literal, and abc becomes
     * the quoted literal "abc", so a plain string cannot break the generated script.
     */
    private static String toJsonLiteral(String value) {
        if (value == null) {
            return "null";
        }
        // Blank input yields an empty string, so the generated call becomes onXxx() with no
        // argument rather than onXxx("").
        if (value.trim().isEmpty()) {
            return "";
        }
        // Parse attempts run object first, then array; each failure is swallowed so the next form
        // is tried.
        try {
            return new JSONObject(value).toString();
        } catch (JSONException e) {
        }
        try {
            return new JSONArray(value).toString();
        } catch (JSONException e) {
        }
        // Any text that is neither JSON object nor JSON array is escaped and wrapped in quotes.
        return JSONObject.quote(value);
    }

    /**
     * The first call creates the instance and later calls return that same object.
     */
    public static SDKManager getInstance() {
        if(mInstace == null) {
            mInstace = new SDKManager();
        }
        return mInstace;
    }

    // ShareTrace
    public static void getShareTraceParm() {
        // The ShareTrace request is started on the UI thread; its result is later moved to the GL
        // thread before it reaches script.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareTrace.getInstallTrace(new ShareTraceInstallListener() {
                    @Override
                    public void onInstall(AppData appData) {
                        //获取渠道数据
                        Map<String, String> _params = new HashMap<String, String>();
                        // Repacks three fields of the SDK result under fixed keys, so the script
                        // side receives an object with resumePage, paramsData and channel.
                        _params.put("resumePage", appData.resumePage);
                        _params.put("paramsData", appData.paramsData);
                        _params.put("channel", appData.channel);
                        final JSONObject params = new JSONObject(_params);

                        // Only the success path calls back into script; onError below does
                        // nothing, so on failure onGetShareTrace is never invoked.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDKManager.onGetShareTrace(%s)", params.toString()));
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String s) {
                    }
                });
            }
        });
    }

    // ShareInstall
    public static void getShareInstallParm() {
        // Same pattern as getShareTraceParm, but ShareInstall hands back a raw string instead of a
        // data object.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareInstall.getInstance().getInstallParams(new AppGetInstallListener() {
                    @Override
                    public void onGetInstallFinish(final String s) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The raw string goes through toJsonLiteral, so a JSON payload
                                // arrives as an object and any other text as a quoted string.
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDKManager.onGetShareInstall(%s)", toJsonLiteral(s)));
                            }
                        });
                    }
                });
            }
        });
    }

    // 分享上报注册
    public static void shareInstallReportRegister() {
        // Only forwards the registration event to ShareInstall on the UI thread; nothing is
        // reported back to script.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareInstall.getInstance().reportRegister();
            }
        });
    }


    //OpenInstallSDK
    public static void reportRegister() {
        // Unlike the ShareTrace and ShareInstall methods, the OpenInstall calls are made on
        // whatever thread invokes them.
        OpenInstall.reportRegister();
    }

    public static void getInstallParms() {
        // The adapter overrides only onInstall, so script receives onGetInstallParms only when the
        // SDK delivers install data.
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(com.fm.openinstall.model.AppData appData) {
                Map<String, String> _params = new HashMap<String, String>();
                _params.put("channelCode", appData.getChannel());
                _params.put("bindData", appData.getData());
                // The script object uses the keys channelCode and bindData, filled from the SDK's
                // channel and data values.
                final JSONObject params = new JSONObject(_params);

                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDKManager.onGetInstallParms(%s)", params.toString()));
                    }
                });
            }
        });
    }

    /**
     * Forwards an effect-point id and its integer value unchanged to OpenInstall.
     */
    public static void reportEffectPoint(String pointId,int pointValue) {
        OpenInstall.reportEffectPoint(pointId,pointValue);
    }

    //友盟SDK
    public static void shareURL(String url, int openShareChannelId, String title, String des, String imgUrl) {
        // Builds a web-link share card from the URL, title, description and thumbnail image URL
        // before opening the share UI.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(new UMImage(Cocos2dxHelper.getActivity(), imgUrl));
        web.setDescription(des);

        // The platform comes from SHARE_MEDIA.values()[openShareChannelId], i.e. the enum's
        // ordinal position, so script and native must agree on that ordering; an index outside the
        // array throws ArrayIndexOutOfBoundsException.
        new ShareAction(Cocos2dxHelper.getActivity())
                .withMedia(web)
                .setPlatform(SHARE_MEDIA.values()[openShareChannelId])
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    // Success reports 1 to onShareResult; onError reports 0.
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDKManager.onShareResult(%d)", 1));
                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDKManager.onShareResult(%d)", 0));
                            }
                        });
                    }

                    // Cancellation also reports 1, so script cannot tell a cancelled share from a
                    // finished one.
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDKManager.onShareResult(%d)", 1));
                            }
                        });
                    }
                }).share();
    }

    /**
     * Requests the user's profile from the platform chosen by enum ordinal, as in shareURL; the
     * result arrives through onGetUserInfo.
     */
    public static void getUserInfo(int openShareChannelId) {
        UMShareAPI mShareAPI = UMShareAPI.get(Cocos2dxHelper.getActivity());
        mShareAPI.getPlatformInfo(Cocos2dxHelper.getActivity(), SHARE_MEDIA.values()[openShareChannelId], new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Copies seven profile entries under fixed keys; the SDK's unionid entry is
                // renamed unionId for script, the others keep their SDK key names.
                Map<String, String> _params = new HashMap<String, String>();
                _params.put("uid", map.get("uid"));
                _params.put("openid", map.get("openid"));
                _params.put("unionId", map.get("unionid"));
                _params.put("accessToken", map.get("accessToken"));
                _params.put("name", map.get("name"));
                _params.put("iconurl", map.get("iconurl"));
                _params.put("gender", map.get("gender"));
                final JSONObject params = new JSONObject(_params);
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDKManager.onGetUserInfo(%s)", params.toString()));
                    }
                });
            }

            @Override
            public void onError(final SHARE_MEDIA share_media, int i, final Throwable throwable) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println(share_media);
                        System.out.println(throwable);
                        // On error the script receives the number 0 instead of a profile object;
                        // the platform and error are only printed to standard output.
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDKManager.onGetUserInfo(%s)", 0));
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancellation sends the number 1, so script has to check whether the
                        // argument is an object or a number.
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDKManager.onGetUserInfo(%s)", 1));
                    }
                });
            }
        });

    }

    /**
     * Synchronous, unlike the other calls here: returns straight to script whether the client app
     * for the platform chosen by ordinal is installed.
     */
    public static boolean isInstall(int openShareChannelId) {
        UMShareAPI mShareAPI = UMShareAPI.get(Cocos2dxHelper.getActivity());
        return mShareAPI.isInstall(Cocos2dxHelper.getActivity(), SHARE_MEDIA.values()[openShareChannelId]);
    }

    /**
     * Answers onGetOpenShareSDK on the GL thread after running on the UI thread, with either a
     * parameter object or an error object.
     */
    public static void getOpenShareSDKParam() {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Boolean.parseBoolean("false")) {
                    try {
                        // This path sends an object whose paramsData and channelCode are both
                        // empty strings.
                        Map<String, String> _params = new HashMap<String, String>();
                        _params.put("paramsData", "");
                        _params.put("channelCode", "");
                        final JSONObject params = new JSONObject(_params);
                        System.out.println("===getOpenShareSDKParam params:" +params);

                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDKManager.onGetOpenShareSDK(%s)", params));
                            }
                        });

                    }catch (Exception e) {
                        // The error object uses the key channel rather than channelCode, and
                        // carries the exception message in paramsData.
                        String err =e.getMessage();
                        Log.e( "==回调err=",err);
                        Map<String, String> _params2 = new HashMap<String, String>();
                        _params2.put("paramsData", err);
                        _params2.put("channel", "回调错误或没有回调参数");
                        final JSONObject params2 = new JSONObject(_params2);

                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDKManager.onGetOpenShareSDK(%s)", params2.toString()));
                            }
                        });
                    }
                }else {
                    com.e.a.a_2.a(new com.e.a.a_2.a_3() {
                        @Override
                        public void a(JSONObject paramJson, String paramStr) {
                            String params = "";
                            if (paramJson != null) {
                                params = paramJson.toString();
                                System.out.println("===getOpenShareSDKParam paramStr:" +paramStr);
                            } else if (paramStr != null) {
                                params = paramStr;
                            }
                            System.out.println("===getOpenShareSDKParam params:" +params);

                            final String finalParams = params;
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDKManager.onGetOpenShareSDK(%s)", toJsonLiteral(finalParams)));
                                }
                            });
                        }

                        @Override
                        public void a(String err) {

                            Log.e( "==回调err=",err);
                            Map<String, String> _params2 = new HashMap<String, String>();
                            _params2.put("paramsData", err);
                            _params2.put("channel", "回调错误或没有回调参数");
                            final JSONObject params2 = new JSONObject(_params2);

                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDKManager.onGetOpenShareSDK(%s)", params2.toString()));
                                }
                            });

                        }

                    }, (ViewGroup) Cocos2dxHelper.getActivity().findViewById(android.R.id.content));
                }

            }

        });
    }

    //极光推送
    public static String getRegistrationID() {
        // Returned directly to script; the value comes from JPush for the current activity.
        return JPushInterface.getRegistrationID(Cocos2dxHelper.getActivity());
    }

    public static void setBadge(int num) {
        JPushInterface.setBadgeNumber(Cocos2dxHelper.getActivity(), num);
    }

    public static void setAlias(String alias) {
        // 0 is passed as JPush's sequence number, so every alias, tag and clean request here
        // carries the same sequence and their results cannot be told apart by it.
        JPushInterface.setAlias(Cocos2dxHelper.getActivity(), 0, alias);
    }

    public static void deleteAlias() {
        JPushInterface.deleteAlias(Cocos2dxHelper.getActivity(), 0);
    }


    /**
     * Expects a JSON array string such as ["a","b"], which becomes the tag set {a, b}; duplicate
     * entries collapse because a HashSet is used.
     */
    public static boolean setTags(String tags) {
        Set<String> _tags = new HashSet<>();
        try {
            JSONArray arr = new JSONArray(tags);
            for (int i = 0; i < arr.length(); i++) {
                _tags.add(arr.getString(i));
            }
            JPushInterface.setTags(Cocos2dxHelper.getActivity(), 0, _tags);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns true whether or not the string parsed; on a JSONException the stack trace is
        // printed and JPush is not called.
        return true;
    }

    public static boolean addTags(String tags) {
        Set<String> _tags = new HashSet<>();
        try {
            JSONArray arr = new JSONArray(tags);
            for (int i = 0; i < arr.length(); i++) {
                _tags.add(arr.getString(i));
            }
            JPushInterface.addTags(Cocos2dxHelper.getActivity(), 0, _tags);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Clears all tags with the same fixed sequence number 0 and always returns true.
     */
    public static boolean cleanTags() {
        JPushInterface.cleanTags(Cocos2dxHelper.getActivity(), 0);
        return true;
    }

    //支付宝
    public static void alipay(final String payInfo) {

        // payV2 blocks until the payment flow ends, so it runs on a new thread instead of the
        // caller's thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(Cocos2dxHelper.getActivity());
                // Each call starts its own thread and its own PayTask; the true argument is handed
                // to the SDK unchanged.
                Map<String, String> result = alipay.payV2(payInfo, true);

                // The SDK's result map becomes a JSON object, and onAlipay receives it as an
                // object literal on the GL thread.
                final JSONObject _result = new JSONObject(result);
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("window.SDKManager.onAlipay(%s)", _result));
                    }
                });

            }
        };
        // The thread is neither kept nor joined; the only result is the later onAlipay callback.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
