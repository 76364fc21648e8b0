package com.pririria.ble;

/**
 * Callback API for monitor.
 */
public interface BeaconListener {

    /**
     * The <b>onBeaconFound</b> event handler is for coding to react when
     * advertisement is detected.
     * 
     * @param key The key of the advertisement.
     * @param packet The parsed advertisement packet.
     */
    void onBeaconFound(String key, String uuid, BeaconPacket packet);
}
