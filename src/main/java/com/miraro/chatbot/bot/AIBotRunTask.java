/*
 * Runnable that logs the MQTT server IP, port and device id along with its type value, then asks
 * the NetMQTT singleton to connect the bot with true.
 */
package com.miraro.chatbot.bot;

import com.miraro.chatbot.controller.ElvaServiceController;
import com.miraro.chatbot.core.mqtt.NetMQTT;
import com.miraro.chatbot.utils.Log;

public class AIBotRunTask implements Runnable {
	private int type;
	
	public AIBotRunTask(int type) {
		this.type = type;
	}
	@Override
	public void run() {
		// Any Throwable is printed and swallowed, so a failure never escapes run to the executing
		// thread.
		try {
			NetMQTT instance = NetMQTT.getInstance();
			StringBuilder strbuild = new StringBuilder();
			strbuild.append("RunTask connect to server IP = ").append(
							NetMQTT.getIP()).append("\n Port = ").append(
							NetMQTT.getPort()).append("\n DeviceId = ")
					.append(
							ElvaServiceController.getInstance().getDeviceInfo()
									.getDeviceId());
			Log.o().out1(
					"AIBotRunTask RunTask.run(). type=" + type + "..."
						+ strbuild.toString());
			instance.connectAIBot(true);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
