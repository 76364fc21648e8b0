package com.cynomex.bigview.tool;

/** Gets a download's progress in percent, on the main thread. */
public abstract class ProgressCallback {
    public abstract void onProgress(ResponseType type, ProgressState phase, int percentage);
}
