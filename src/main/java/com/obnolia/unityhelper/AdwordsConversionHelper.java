/*
 * Passes the data URI of an incoming intent to AdWords conversion tracking as a referrer.
 */
package com.obnolia.unityhelper;

import android.content.Context;
import android.content.Intent;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

public class AdwordsConversionHelper {
	public static void AdWordsConversionReporterRegisterReferrer(Context ctx, Intent intent) {
		AdWordsConversionReporter.registerReferrer(ctx, intent.getData());
	}
}
