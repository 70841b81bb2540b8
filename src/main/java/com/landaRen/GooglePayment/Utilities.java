/*
 * Static helpers for the billing code: debug logging gated by a flag, percent-encoding of a string
 * for use as a request value, and a blocking HTTP GET that reports whether the server answered
 * 200.
 */
package com.landaRen.GooglePayment;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

class Utilities {
    public static final String TAG = "MiHoYoGoogleBilling";
    
	public static void logDebug(boolean isDebug, String msg) {
		if(isDebug) {
			Log.d(TAG, msg);
		}
	}
   
    /**
     * Keeps ASCII letters and digits and percent-encodes every other char. Chars up to 255 become
     * one %XX of the char value: space (32) gives %20 and '=' (61) gives %3D. Chars above 255
     * become the UTF-8 bytes of the whole code point, e.g. U+20AC gives %E2%82%AC. Null gives an
     * empty string.
     */
    public static String HTMLEncode(String str) {
        final String hex = "0123456789ABCDEF";
        String strRet = "";
        if (str == null) {
            return strRet;
        }
        for (int i = 0, len = str.length(); i < len; i++) {
            char ch = str.charAt(i);
            if (('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z') || ('0' <= ch && ch <= '9')) {
            	strRet = strRet + ch;
            } else if (ch > 255) {
            	int cp = str.codePointAt(i);
            	// Skips the second char of a surrogate pair when the code point spans two chars.
            	i += Character.charCount(cp) - 1;
            	for (byte b : new String(Character.toChars(cp)).getBytes(Charset.forName("UTF-8"))) {
            		// Masking with 0x0F handles negative bytes: 0xE2 is -30, and (-30 >> 4) & 0x0F
            		// is 14, so it still prints E then 2.
            		strRet = strRet + "%" + hex.charAt((b >> 4) & 0x0F) + hex.charAt(b & 0x0F);
            	}
            } else {
            	strRet = strRet +"%";
            	strRet = strRet + hex.charAt(ch/16);
            	strRet = strRet + hex.charAt(ch%16);
            }
        }
        return strRet;
    }
    
    /**
     * Sends a GET with 10-second connect and read timeouts and reads the body only to log it.
     * Returns true only on HTTP 200; any exception gives false.
     */
    public static boolean postUrl(String strUrl, boolean isDebug) {
    	logDebug(isDebug, "postUrl=" + strUrl);
    	boolean ret = false;
        HttpURLConnection conn = null;
        BufferedReader rsReader = null;
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.connect();
            int iRetCode = conn.getResponseCode();
            logDebug(isDebug, "retcode=" + iRetCode);
            if(HttpURLConnection.HTTP_OK == iRetCode) {
	            rsReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

	            StringBuffer strBuffer = new StringBuffer();
	            String line = "";
	            while ((line = rsReader.readLine()) != null) {
	                strBuffer.append(line);
	            }
	            logDebug(isDebug, "final result="+strBuffer.toString());
	            ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if(rsReader != null) {
        		try {
					rsReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        return ret;
    }
}
