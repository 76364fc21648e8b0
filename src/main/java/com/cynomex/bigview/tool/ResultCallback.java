package com.cynomex.bigview.tool;

/** Gets a finished download's data, on the main thread. */
public abstract class ResultCallback {
    public abstract void onResult(ResponseType type, Object data);
}
