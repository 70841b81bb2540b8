/*
 * Runs on a Timer thread and forwards each tick to the call's onTimer.
 */
package tieba.baidu.com.tiebasharesdk.transfer;

import java.util.TimerTask;

import tieba.baidu.com.tiebasharesdk.util.LogUtils2;

class PollTask extends TimerTask {
	
	final TransferCall call;
	
	PollTask(TransferCall call) {
		super();
		this.call = call;
	}
	
	@Override
	public void run() {
		try {
			call.onTimer();
			
		} catch (Exception ex) {
			LogUtils2.logError(ex.getMessage());
		}
	}
	
}
