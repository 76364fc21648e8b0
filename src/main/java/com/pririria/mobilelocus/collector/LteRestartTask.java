package com.pririria.mobilelocus.collector;

import android.telephony.PhoneStateListener;

/**
 * Runs once, maxAge after start, on the handler that posted it, unless stop came first.
 */
class LteRestartTask implements Runnable {

    final LteCellScanner scanner;

    LteRestartTask(LteCellScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        // Fallback for still incompatible devices.
        if (!scanner.cellInfoReceived) {
            // Replaces the cell info subscription, since listen sets the full event mask for this
            // listener.
            scanner.telephony.listen(scanner.listener, PhoneStateListener.LISTEN_CELL_LOCATION |
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }
}
