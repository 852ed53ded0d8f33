/* Stand-in for the native library "game", which holds the Cocos2d-x engine and the Lua game:
 * neither is rebuilt here. It is empty, so that Mafiawar's System.loadLibrary("game") loads. */
