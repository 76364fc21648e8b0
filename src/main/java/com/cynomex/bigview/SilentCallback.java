/*
 * Progress callback for the image download that ignores every report.
 */
package com.cynomex.bigview;

import com.cynomex.bigview.tool.ProgressCallback;
import com.cynomex.bigview.tool.ProgressState;
import com.cynomex.bigview.tool.ResponseType;

final class SilentCallback extends ProgressCallback {
    @Override
    public void onProgress(ResponseType type, ProgressState phase, int percentage) {
    }
}
