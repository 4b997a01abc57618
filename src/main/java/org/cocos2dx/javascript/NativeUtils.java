/*
 * Static bridge helpers that the JavaScript side calls for device and app information,
 * permissions, saving to the album, picking media, sharing and a proxy lookup through the YunCeng
 * SDK. Each asynchronous result goes back by building a window.NativeCallback call string and
 * evaluating it on the GL thread. Picking is split in two: pickImageFromAlbum starts the system
 * picker with a request code, and the instance method onActivityResult must be forwarded the
 * activity result to finish the work. Every call depends on Cocos2dxHelper.getActivity() returning
 * the current activity.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.aliyun.security.yunceng.android.sdk.YunCeng;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class NativeUtils {
    /**
     * Created lazily by getInstance. Its only use is to reach the instance method
     * onActivityResult.
     */
    private static NativeUtils mInstace;
    /**
     * The two request codes let onActivityResult tell an image pick from a video pick.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 101;
    private static final int REQUEST_CODE_PICK_VIDEO = 102;
    /**
     * Request code passed with every permission request made by requestPermissions.
     */
    private static int REQUEST_EXTERNAL_STORAGE = 1;
    public static NativeUtils getInstance(){
        if(mInstace== null){
            mInstace = new NativeUtils();
        }
        return mInstace;
    }
    /**
     * Takes a comma-separated list of permission names with no trimming, so "a,b" works but "a, b"
     * passes " b" as it stands. Only the permissions not already granted are requested, and
     * nothing is requested when all of them are granted.
     */
    public static void requestPermissions(String permissions){
        String []perArray =permissions.split(",");
        List<String> requestPermissions = new ArrayList<>();
        for(int i=0;i<perArray.length;i++){
            boolean isAllow = ActivityCompat.checkSelfPermission(Cocos2dxHelper.getActivity(), perArray[i]) == PackageManager.PERMISSION_GRANTED;
            if(!isAllow){
                requestPermissions.add(perArray[i]);
            }
        }
        if(!requestPermissions.isEmpty()){
            ActivityCompat.requestPermissions(
                    Cocos2dxHelper.getActivity(), requestPermissions.toArray(new String[requestPermissions.size()]),
                    REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * Reports the result through onSaveImageToAlbum with an unquoted true or false. Without
     * storage write permission it reports false at once and does not touch the media store.
     */
    public static void saveImageToAlbum(final String imagePath,String imageName) {
        boolean isAllow = ActivityCompat.checkSelfPermission(Cocos2dxHelper.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager
                .PERMISSION_GRANTED;
        if(!isAllow){
            //自动回调失败
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String script = String.format("window.NativeCallback.onSaveImageToAlbum(%s)","false");
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });
            return;
        }
        // A failed insert and FileNotFoundException map to false; any other exception leaves
        // without a callback.
        try{
            ContentResolver contentResolver =
                    Cocos2dxHelper.getActivity().getContentResolver();
            // insertImage returns null when the insert fails, so null maps to "false" and any
            // other value maps to "true".
            final String saved = MediaStore.Images.Media.insertImage(contentResolver,imagePath,imageName,"") == null ? "false" : "true";
            // A media scanner broadcast is sent for the path whether or not the insert succeeded.
            Uri uri = Uri.parse(imagePath);
            Cocos2dxHelper.getActivity().sendBroadcast(new
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String script = String.format("window.NativeCallback.onSaveImageToAlbum(%s)",saved);
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });

        }catch (FileNotFoundException e ){
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String script = String.format("window.NativeCallback.onSaveImageToAlbum(%s)","false");
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                }
            });

        }

    }
    /**
     * Builds a 32-character uppercase hex MD5 digest. The input is "35", then the last decimal
     * digit of the length of each of thirteen Build strings, then ANDROID_ID. For example, a BOARD
     * of length 12 contributes "2".
     */
    public static String getDeviceId() {
        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10+ Build.CPU_ABI.length() % 10+ Build.DEVICE.length() % 10+
                Build.DISPLAY.length() % 10+ Build.HOST.length() % 10+ Build.ID.length() % 10+ Build.MANUFACTURER.length() % 10+
                Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10+ Build
                .USER.length() % 10; //13 digits
        String m_szAndroidID = Settings.Secure.getString(Cocos2dxHelper.getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String m_szLongID = m_szDevIDShort + m_szAndroidID;
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(m_szLongID.getBytes(),0,m_szLongID.length());
        byte p_md5Data[] = m.digest();
        String m_szUniqueID = new String();
        // Each byte becomes two hex digits. For example, 0x0A gives b = 10, which is at most 0xF,
        // so a "0" is added before "a", giving "0a" and finally "0A".
        for (int i=0;i<p_md5Data.length;i++) {
            int b =  (0xFF & p_md5Data[i]);
            if (b <= 0xF) {
                m_szUniqueID+="0";
            }
            m_szUniqueID+=Integer.toHexString(b);
        }
        m_szUniqueID = m_szUniqueID.toUpperCase();
        return m_szUniqueID;
    }

    /**
     * Returns the package name reported by the package manager, or "" if any exception is thrown.
     * share uses it to build the FileProvider authority.
     */
    public static String getPackageName() {
        try {
            PackageManager manager = Cocos2dxHelper.getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(Cocos2dxHelper.getActivity().getPackageName(), 0);
            return  info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the app's versionName, or "" if the lookup throws.
     */
    public static String getVersionString() {
        try {
            PackageManager manager = Cocos2dxHelper.getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(Cocos2dxHelper.getActivity().getPackageName(), 0);
            return  info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //type:(image , video)
    public static void pickImageFromAlbum(String type){
        // Only the exact strings "image" and "video" start a picker. Any other value returns
        // without a callback.
        if (!type.equals("image") && !type.equals("video")){
            return;
        }
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        //type/*   : 表示任意类型
        intent.setType(String.format("%s/*",type));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){  //如果API<19，即版本是4.4以下的时候
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT); //如果大于等于4.4，
        }

        // The request code picked here decides which branch of onActivityResult handles the
        // returned URI.
        if (type.equals("image")){
            Cocos2dxHelper.getActivity().startActivityForResult(intent,REQUEST_CODE_PICK_IMAGE);
        }else if (type.equals("video")){
            Cocos2dxHelper.getActivity().startActivityForResult(intent,REQUEST_CODE_PICK_VIDEO);
        }
    }

    /**
     * Must be called with the activity's result for the picks to finish. A cancelled pick, a null
     * intent or any other request code returns without a callback.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(resultCode == Activity.RESULT_OK && intent!=null){
            if (requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_PICK_VIDEO){
                // This path can be null, for example when the URI has no local file behind it.
                // Both branches report "" in that case.
                final String path = GetPathFromUri.getPath(Cocos2dxHelper.getActivity(),intent.getData());

                if (requestCode == REQUEST_CODE_PICK_IMAGE) { //pick image
                    Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(new File(path).getAbsolutePath());
                    if (bitmap == null) {
                        // No local path or an undecodable file: "" comes back, as for a failed video.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                String script = String.format("window.NativeCallback.onPickImageFromAlbum('%s')","");
                                Cocos2dxJavascriptJavaBridge.evalString(script);
                            }
                        });
                        return;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The picked image is re-encoded as JPEG at quality 80 into one fixed file
                    // under the writable path, so each pick overwrites the previous one.
                    bitmap.compress(Bitmap.CompressFormat.JPEG,80,baos);
                    String rootPath = Cocos2dxHelper.getWritablePath();
                    String jpgPath = rootPath+"/"+"image_in_album.jpg";
                    FileOutputStream fos = null;
                    try {
                        File file = new File(jpgPath);
                        fos = new FileOutputStream(file);
                        fos.write(baos.toByteArray());
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The path is reported after the write attempt. Any IOException is only
                    // logged.
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            String script = String.format("window.NativeCallback.onPickImageFromAlbum('%s')",jpgPath);
                            Cocos2dxJavascriptJavaBridge.evalString(script);
                        }
                    });
                }else if (requestCode == REQUEST_CODE_PICK_VIDEO){ //pick video

                    // Video handling runs on its own thread. Its result, "" on URISyntaxException or
                    // when the pick has no local path, goes to the same onPickImageFromAlbum callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String filePath ="";
                            try {
                                // Compression runs off the UI thread because compressVideo blocks.
                                // Its output goes to the writable path, and it returns the
                                // resulting file path.
                                filePath = path == null ? "" : SiliCompressor.with(Cocos2dxHelper.getActivity())
                                        .compressVideo(path, Cocos2dxHelper.getWritablePath());
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }

                            final String finalPath = filePath;

                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    String script = String.format("window.NativeCallback.onPickImageFromAlbum('%s')",finalPath);
                                    Cocos2dxJavascriptJavaBridge.evalString(script);
                                }
                            });
                        }
                    }).start();
                }

            }
        }
    }


    /**
     * Initialises the SDK with appId and certificationId, then asks it for a proxy for the domain.
     * It returns "" if either call gives a non-zero code.
     */
    public static String getProxyTcpByDomain(final String appId, final String certificationId,
            final String lineSign, final  String  apiVer,
            final String domainSign) {
        StringBuffer resultIp = new StringBuffer();
        StringBuffer resultPort = new StringBuffer();

        Log.d("=======YunCeng", "进入游戏盾Android函数");
        int ret = YunCeng.initEx(appId, certificationId);
        if ( ret != 0) {
            Log.d("=======YunCeng", "sdk init failed" + Integer.toString(ret));
            return  "";
        } else {
            Log.d("=====YunCeng", "sdk init success ");
        }

        // The two buffers are prefilled before the lookup. Only resultPort's content is returned,
        // and resultIp is only logged.
        resultIp.append("127.0.0.1");
        resultPort.append("58");
        ret = YunCeng.getProxyTcpByDomain(certificationId, lineSign,
                apiVer, domainSign, resultIp, resultPort);
        if (ret == 0) {
            Log.d("YunCeng", "get next ip success: " + Integer.toString(ret)
                    + "\nip : " + resultIp.toString() + "port : " + resultPort.toString());
            return  resultPort.toString();
        } else {
            Log.d("YunCeng", "get next ip failed. : " + Integer.toString(ret));
        }
        return "";
    }

    /**
     * If imagePath names an existing file, the share carries that image as a stream and text is
     * ignored. Otherwise it shares text as plain text.
     */
    public static boolean share(String title,String imagePath,String text){
        Intent shareIntent = new Intent();
        File imgFileOrText  = new File(imagePath);

        if (imgFileOrText.exists() && imgFileOrText.isFile()){
            shareIntent.setType("image/*");

            // 由文件得到uri
            Uri imageUri = null;
            // On Android N and later, file URIs cannot be handed to other apps, so a content URI
            // is built from the authority packageName + ".fileProvider". That authority must match
            // a provider declared by the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(Cocos2dxHelper.getActivity(),
                        getPackageName() + ".fileProvider", imgFileOrText);
            }else{
                imageUri = Uri.fromFile(imgFileOrText);
            }

            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        }else{
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        shareIntent.setAction(Intent.ACTION_SEND);
        // The title is used only as the chooser's heading. The method returns true regardless of
        // what the user picks.
        Intent chooser = Intent.createChooser(shareIntent,title);
        Cocos2dxHelper.getActivity().startActivity(chooser);
        return true;
    }
}
