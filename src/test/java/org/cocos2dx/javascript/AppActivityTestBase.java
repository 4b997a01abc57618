/*
 * Base for the activity tests. A fresh AppActivity is launched before each test, and the scripts
 * given to the JavaScript bridge are read back as Robolectric log lines under the bridge's tag.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Launches AppActivity as the host does, and reads what the engine stand-in would evaluate. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppActivityTestBase {
    protected AppActivity activity;

    @Before
    public void launch() {
        // setup() drives the activity through create, start and resume, so it is ready as after a
        // real launch.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    protected static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    protected static String lastScript() {
        // The main looper is idled first so that scripts posted to the UI thread are logged; null
        // means none yet.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = scripts();
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    /** The script's argument, e.g. {"a":1} out of window.X.onY({"a":1}). */
    protected static String argument(String script) {
        return script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
    }

    /** Waits for a script that another thread posts to the UI thread. */
    protected static String awaitScript(String prefix) throws InterruptedException {
        // Polls up to 500 rounds of 10 ms, about five seconds. It returns the first match in log
        // order, so an older script with the same prefix wins unless the log was cleared.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String script : scripts()) {
                if (script.startsWith(prefix)) {
                    return script;
                }
            }
            Thread.sleep(10);
        }
        fail("no script " + prefix);
        return null;
    }

    protected File writePng(String name) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        // A 4 by 4 bitmap filled with one opaque colour gives a small, valid PNG.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
