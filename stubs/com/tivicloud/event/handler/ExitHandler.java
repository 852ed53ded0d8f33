// Stand-in for the Tivicloud platform's exit handler. The game overrides the protected methods;
// the exit prompt answers through handle().
package com.tivicloud.event.handler;

public abstract class ExitHandler {

    protected abstract void onExit();

    protected abstract void onCancel();

    public final void handle(boolean exit) {
        if (exit) {
            onExit();
        } else {
            onCancel();
        }
    }
}
