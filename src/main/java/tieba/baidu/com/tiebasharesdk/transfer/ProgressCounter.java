/*
 * Turns byte-level progress callbacks into throttled Handler messages that carry current as arg1
 * and total as arg2.
 */
package tieba.baidu.com.tiebasharesdk.transfer;

import android.os.Handler;

import tieba.baidu.com.tiebasharesdk.transfer.request.ProgressListener;

class ProgressCounter implements ProgressListener {
	
	final TransferCall call;
	final Handler handler;
	final int what;
	int lastCurrent;
	int threshold;
	int accumulated;
	
	ProgressCounter(TransferCall call, Handler handler, int what) {
		super();
		this.call = call;
		this.handler = handler;
		this.what = what;
		threshold = 0;
		accumulated = 0;
		lastCurrent = 0;
	}

	@Override
	public void onProgress(int current, int total) {
		// When total is not positive, the previous threshold is kept, which starts at 0. A
		// threshold of 0 reports every positive step.
		if (total > 0) {
			threshold = total / 50;
		}
		
		// Example: total 1000 gives a threshold of 20, so a report goes out once more than 20
		// units have built up since the last one.
		accumulated += (current - lastCurrent);
		lastCurrent = current;
		
		// Report about every 2% of the total, and always once the transfer is complete.
		if (handler != null && (accumulated > threshold || current == total)) {
			accumulated = 0;
			
			handler.sendMessage(handler.obtainMessage(what, current, total));
		}
	}

}
