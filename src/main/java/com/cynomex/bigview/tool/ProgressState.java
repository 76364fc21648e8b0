package com.cynomex.bigview.tool;

public enum ProgressState {
    DOWNLOADING,
    DONE
}
