// Stand-in for the Cocos2d-x helper PSNetwork: the engine is not rebuilt here, and init only logs.
package org.cocos2dx.utils;

import android.app.Activity;
import android.util.Log;

public class PSNetwork {

    public static void init(Activity activity) {
        Log.i("PSNetwork", "init " + activity.getLocalClassName());
    }
}
