/*
 * Handler task that, under the tracker's lock, delivers whichever fix is pending when it runs.
 */
package com.pririria.mobilelocus;

class DeliverTask implements Runnable {
	final CellTracker owner;
	
	DeliverTask(final CellTracker owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		synchronized (this.owner) {
			this.owner.deliver(this.owner.pendingFix);
		}
	}
}
