// Stand-in for Cocos2d-x's Lua bridge. There is no Lua VM here, so each call that would reach
// Lua is written to the log under the tag "Lua".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static final String TAG = "Lua";

    /**
     * These only log and return 0; Cocos2d-x instead calls into Lua and returns its result.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "function " + luaFunctionId + " " + value);
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
        return 0;
    }
}
