package com.pririria.mobilelocus.collector;

import android.telephony.PhoneStateListener;

/**
 * Runs once, maxAge after start, unless stop came first.
 */
class WcdmaRestartTask implements Runnable {

    final WcdmaCellScanner scanner;

    WcdmaRestartTask(WcdmaCellScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        // Fallback for still incompatible devices.
        if (!scanner.cellInfoReceived) {
            // Overwrites the cell info subscription with the legacy events.
            scanner.telephony.listen(scanner.listener, PhoneStateListener.LISTEN_CELL_LOCATION |
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }
}
