/*
 * Robolectric tests of the launched activity. They check that an album pick reaches script as a
 * saved JPEG path, or as an empty string when nothing resolves. They also check that the floating
 * button from NativeUIManager drags only inside its parent and opens a dialog on a tap. Confirm
 * runs the newest script and detaches the button, and cancel keeps it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jinshaguoji2808.R;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppActivityTest extends AppActivityTestBase {

    @Test
    public void startsAndForwardsActivityResults() throws Exception {
        assertSame(activity, Cocos2dxHelper.getActivity());

        NativeUtils.pickImageFromAlbum("image");
        // The started picker intent is kept so that results can be delivered back to it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = writePng("picked.png");
        // A real PNG comes back as a JPEG copy named image_in_album.jpg in the files dir, checked
        // by the JPEG start bytes FF D8.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        File saved = new File(activity.getFilesDir(), "image_in_album.jpg");
        assertEquals("window.NativeCallback.onPickImageFromAlbum('" + saved.getPath() + "')", lastScript());
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        assertTrue(jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);

        // A content URI that no provider answers gives no path, so the callback gets an empty
        // string.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nobody/1")));
        assertEquals("window.NativeCallback.onPickImageFromAlbum('')", lastScript());
    }

    /**
     * Idling the main looper attaches the posted view, and movebtn is searched in the newest child
     * of the content view.
     */
    private View addButton(String script) {
        NativeUIManager.createWebViewButton("game", script);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1).findViewById(R.id.movebtn);
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static AlertDialog tap(View button) {
        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        // This 1-pixel move still ends in a dialog, while the long drag below ends in none, so
        // only small moves count as a tap.
        touch(button, MotionEvent.ACTION_MOVE, 2, 1);
        touch(button, MotionEvent.ACTION_UP, 2, 1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void floatingButtonDragsWithinParentAndConfirmRunsLatestScript() {
        View button = addButton("window.old()");
        // The second button only shows that confirm runs the newest script, not the one this
        // button was made with.
        addButton("window.latest()");
        ViewGroup parent = (ViewGroup) button.getParent();
        assertTrue(button.isShown() && parent.getWidth() > button.getWidth());

        // Down at (10,10) and a move to (30,25) shift the button by (20,15) from its start at 0,0.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, 30, 25);
        assertEquals(20f, button.getX(), 0f);
        assertEquals(15f, button.getY(), 0f);
        // A far move clamps to the parent size minus the button size, and a far negative move
        // clamps to 0.
        touch(button, MotionEvent.ACTION_MOVE, 2000, 2000);
        assertEquals(parent.getWidth() - button.getWidth(), button.getX(), 0f);
        assertEquals(parent.getHeight() - button.getHeight(), button.getY(), 0f);
        touch(button, MotionEvent.ACTION_MOVE, -2000, -2000);
        assertEquals(0f, button.getX(), 0f);
        assertEquals(0f, button.getY(), 0f);
        touch(button, MotionEvent.ACTION_MOVE, -2000, -2000);
        // The whole gesture counted as a drag, so lifting the finger shows no dialog.
        touch(button, MotionEvent.ACTION_UP, -2000, -2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tap(button).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.latest()", lastScript());
        // Confirm removes the button's layout from the window.
        assertNull(parent.getParent());
    }

    @Test
    public void cancelKeepsTheButton() {
        View button = addButton("window.back()");
        ViewGroup layout = (ViewGroup) button.getParent();

        tap(button).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastScript());
        assertNotNull(layout.getParent());
    }
}
