// Stand-in for the Cocos2d-x engine's activity: no GL view or JS engine here; it only hands itself
// to Cocos2dxHelper, as the engine does when it starts.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.activity = this;
    }
}
