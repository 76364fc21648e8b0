/*
 * Receives each rebuilt scan array, which is null when the platform returns no results.
 */
package com.cynomex.engine;

public interface WifiScanListener {

    public void onScanResults(WifiNetwork[] networks);

}
