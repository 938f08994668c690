/*
 * Ends a BleScanDialog scan when run: it clears the scanning flag, stops the scan with the
 * dialog's own callback and refreshes the options menu.
 */
package com.alnolin.train.cast;

class StopScanTask implements Runnable {
    final BleScanDialog owner;

    StopScanTask(BleScanDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scanning = false;
        owner.bluetoothAdapter.stopLeScan(owner.scanCallback);
        owner.invalidateOptionsMenu();
    }
}
