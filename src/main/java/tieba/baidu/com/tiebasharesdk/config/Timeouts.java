/*
 * Holds either one timeout value or three (connect, read, write), and the array length decides
 * which getters return data. Any getter that does not match the stored shape returns 0 instead of
 * throwing. getTimeoutForNetwork picks one of the three values from the result of
 * NetworkUtils.getNetworkType().
 */
package tieba.baidu.com.tiebasharesdk.config;

import tieba.baidu.com.tiebasharesdk.util.NetworkUtils;

public class Timeouts {
	/**
	 * Length is 1 or 3 depending on which constructor ran.
	 */
	private int[] values;
	public Timeouts(int timeout) {
		values = new int[1];
		values[0] = timeout;
	}

	public Timeouts(int connectTimeout, int readTimeout, int writeTimeout) {
		values = new int[3];
		values[0] = connectTimeout;
		values[1] = readTimeout;
		values[2] = writeTimeout;
	}

	public int getConnectTimeout() {
		// An object built with one value returns 0 here, and the same holds for the read and write
		// getters.
		return ((this.values != null) && (this.values.length == 3)) ? this.values[0] : 0;
	}

	public int getReadTimeout() {
		return ((this.values != null) && (this.values.length == 3)) ? this.values[1] : 0;
	}


	public int getWriteTimeout() {
		return ((this.values != null) && (this.values.length == 3)) ? this.values[2] : 0;
	}

	/**
	 * Returns 0 for a three-value object, so a single value can only be read through this getter.
	 */
	public int getSingleTimeout() {
		return ((this.values != null) && (this.values.length == 1)) ? this.values[0] : 0;
	}

	/**
	 * Network type 1 gives the write value, 2 the connect value, 3 the read value, and any other
	 * type the write value. With NetworkConfig's primary set (28000, 18000, 10000), type 2 gives
	 * 28000, type 3 gives 18000 and the rest give 10000. A single-value object always returns 0.
	 */
	public int getTimeoutForNetwork() {
		int timeout = 0;
		if ((this.values != null) && (this.values.length == 3)) {
			int networkType = NetworkUtils.getNetworkType();
			switch (networkType) {
				case 1:
					timeout = this.values[2];
					break;
				case 2:
					timeout = this.values[0];
					break;
				case 3:
					timeout = this.values[1];
					break;
				default:
					timeout = this.values[2];
			}
		}
		return timeout;
	}
}
