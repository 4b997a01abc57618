/*
 * Robolectric tests for NativeUtils, each reading the script it sends to the bridge. Permission
 * requests skip granted permissions, and album saves need the write permission and a readable
 * file. The device id is an MD5 over Build-field digits and the Android id. Video picks go through
 * the compressor, the shield proxy port is looked up, and sharing uses the file provider or falls
 * back to text. MediaStoreProvider answers the single media-document query that the video pick
 * needs.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import com.aliyun.security.yunceng.android.sdk.YunCeng;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class NativeUtilsTest extends AppActivityTestBase {
    /**
     * Prefix of the save callback; the tests append "true)" or "false)".
     */
    private static final String SAVED = "window.NativeCallback.onSaveImageToAlbum(";

    @Test
    public void requestsOnlyUngrantedPermissions() {
        // CAMERA is already granted, so asking for it alone must start no system request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        NativeUtils.requestPermissions(Manifest.permission.CAMERA);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Names are comma-separated. Only the ungranted RECORD_AUDIO is asked for, with request
        // code 1.
        NativeUtils.requestPermissions(Manifest.permission.CAMERA + "," + Manifest.permission.RECORD_AUDIO);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertEquals(1, request.requestCode);
    }

    /** insertImage decodes the file with ImageDecoder, which only Robolectric's native graphics read. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesImageToAlbum() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NativeUtils.saveImageToAlbum(writePng("shot.png").getPath(), "shot");
        assertEquals(SAVED + "true)", lastScript());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    @Test
    public void saveImageFailsWithoutPermissionOrFile() throws Exception {
        // Without WRITE_EXTERNAL_STORAGE the save is refused. With it, a missing file is refused
        // too and nothing is inserted.
        NativeUtils.saveImageToAlbum(writePng("shot.png").getPath(), "shot");
        assertEquals(SAVED + "false)", lastScript());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NativeUtils.saveImageToAlbum(new File(activity.getCacheDir(), "none.png").getPath(), "none");
        assertEquals(SAVED + "false)", lastScript());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void deviceIdIsMd5OfBuildDigitsAndAndroidId() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // The expected id starts with 35, and each of the 13 Build fields adds the last digit of
        // its length. A 7-character field adds 7 and a 12-character one adds 2, so 15 digits come
        // before the Android id.
        StringBuilder digits = new StringBuilder("35");
        for (String field : new String[]{Build.BOARD, Build.BRAND, Build.CPU_ABI, Build.DEVICE, Build.DISPLAY,
                Build.HOST, Build.ID, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.TAGS, Build.TYPE,
                Build.USER}) {
            digits.append(field.length() % 10);
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((digits + "a1b2").getBytes());
        String id = NativeUtils.getDeviceId();
        // %032X gives 32 upper-case hex digits, zero-padded when the digest starts with zero
        // bytes.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), id);

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "c3d4");
        // A new Android id changes the result, so the id is computed on each call and not kept.
        assertNotEquals(id, NativeUtils.getDeviceId());
    }

    @Test
    public void appInfoComesFromTheManifest() {
        assertEquals("com.jinshaguoji2808", NativeUtils.getPackageName());
        assertEquals("1.0", NativeUtils.getVersionString());
    }

    @Test
    public void picksVideoThroughTheCompressor() throws Exception {
        NativeUtils.pickImageFromAlbum("audio");
        // The audio type starts no picker at all.
        assertNull(shadowOf(activity).getNextStartedActivity());

        NativeUtils.pickImageFromAlbum("video");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(102, picker.requestCode);
        assertEquals("video/*", picker.intent.getType());
        // Even an unresolvable URI is answered, with an empty path. The answer comes from another
        // thread, hence awaitScript.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nobody/1")));
        assertEquals("window.NativeCallback.onPickImageFromAlbum('')", awaitScript("window.NativeCallback.onPickImageFromAlbum("));
        // Clearing the log keeps the next awaitScript from matching this empty answer.
        ShadowLog.clear();

        File video = new File(activity.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        MediaStoreProvider.videoPath = video.getPath();
        // Registers the provider under the MediaStore authority so the document below resolves to
        // the clip file.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        Uri document = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "video:42");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));

        String script = awaitScript("window.NativeCallback.onPickImageFromAlbum(");
        // The argument minus its quotes is the output path, which must be in the files dir and
        // hold the clip's bytes.
        File out = new File(argument(script).replace("'", ""));
        assertEquals(activity.getFilesDir(), out.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(out.toPath()));
    }

    /** MediaStore as far as the picker's document URIs need it: video row 42 and its file. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; it is set before
         * registering.
         */
        static String videoPath;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the caller's projection. Only the exact query for video row 42 gets
            // the path; any other query gets an empty cursor, which reads as no path.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) && "_id=?".equals(selection)
                    && "42".equals(args[0])) {
                cursor.addRow(new Object[]{videoPath});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void proxyPortComesFromTheShield() {
        // game.sign is proxied through port 7001. An unknown domain, or an empty first argument
        // even for a known domain, yields "".
        YunCeng.PROXIES.put("game.sign", new String[]{"127.0.0.1", "7001"});
        assertEquals("7001", NativeUtils.getProxyTcpByDomain("app", "cert", "line", "1", "game.sign"));
        assertEquals("", NativeUtils.getProxyTcpByDomain("app", "cert", "line", "1", "other.sign"));
        assertEquals("", NativeUtils.getProxyTcpByDomain("", "cert", "line", "1", "game.sign"));
    }

    /**
     * Shares, then unwraps the chooser to reach the ACTION_SEND intent inside it.
     */
    private Intent sharedIntent(String imagePath) {
        NativeUtils.share("title", imagePath, "come and play");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void sharesAFileThroughTheFileProvider() throws Exception {
        File image = new File(activity.getFilesDir(), "share.png");
        Files.write(image.toPath(), new byte[]{1});
        Uri uri = sharedIntent(image.getPath()).getParcelableExtra(Intent.EXTRA_STREAM);
        // A file under the files dir is exposed through the app's file provider under the path
        // name "writable".
        assertEquals("content://com.jinshaguoji2808.fileProvider/writable/share.png", uri.toString());

        // A directory instead of a file gives a plain-text share that carries only the message.
        Intent text = sharedIntent(activity.getFilesDir().getPath());
        assertEquals("text/plain", text.getType());
        assertEquals("come and play", text.getStringExtra(Intent.EXTRA_TEXT));
    }
}
