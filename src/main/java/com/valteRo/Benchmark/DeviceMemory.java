/*
 * Reads the current process's memory usage via android.os.Debug, reusing one cached MemoryInfo
 * that each call refills.
 */
package com.valteRo.Benchmark;

import android.os.Debug;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @ClassName: DeviceMemory
 * @Description: 内存信息
 */

public class DeviceMemory {

	private Debug.MemoryInfo _MemoryInfo;

	/**
	 * 必须是当前app运行里调用此函数才能获得相关信息
	 * @return KB
	 */
	@SuppressWarnings("deprecation")
	public int GetTotalPSS() {
		Debug.MemoryInfo memInfo = GetMemoryInfo();
		return memInfo.getTotalPss();
	}
	public String GetMemoryStats() {
		Debug.MemoryInfo memInfo = GetMemoryInfo();
		Map<String, String> dict = memInfo.getMemoryStats();
		// A missing stats map yields an empty string instead of null.
		if (dict == null)
			return "";
		JSONObject jsonAuction = new JSONObject( dict);
		return dict.toString();
	}
	private Debug.MemoryInfo GetMemoryInfo(){
		if (_MemoryInfo == null) {
			_MemoryInfo = new Debug.MemoryInfo();
		}
		// Refilled on each call, so values are fresh.
		Debug.getMemoryInfo(_MemoryInfo);
		return _MemoryInfo;
	}

}
