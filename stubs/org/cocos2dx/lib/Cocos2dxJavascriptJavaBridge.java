// Stand-in for the Cocos2d-x JS bridge: there is no JS engine here, so each script that would be
// evaluated goes to the log under this class's name, where a run or a test reads it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    /**
     * Returns void, unlike the engine's native evalString, which returns int.
     */
    public static void evalString(String script) {
        Log.d("Cocos2dxJavascriptJavaBridge", script);
    }
}
