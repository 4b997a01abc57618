/*
 * Launches the game through the engine's activity. Every activity result goes to NativeUtils after
 * the engine's own handling, whatever its request code, so NativeUtils must tell its own requests
 * apart.
 */
package org.cocos2dx.javascript;

import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. The engine's activity does the start; results of activities started
 * from script (the album picker) go on to NativeUtils.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NativeUtils.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
