/*
 * Starts the crash-reporting library with the given context and a fixed app id string.
 */
package com.obroro.android.dualselfie.basic;

import android.content.Context;

import com.crittercism.app.Crittercism;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class CrittercismController {

	protected void create(Context appContext) {
		
		String appID = "YOUR_CRITTERCISM_APP_ID";
    	Crittercism.initialize(appContext, appID);
	}
}
