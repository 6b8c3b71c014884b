/*
 * Starts Fabric with the Crashlytics kit on the context passed in, from a singleton bean.
 */
package com.obroro.android.dualselfie.basic;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class FabricController {

	/**
	 * Called from every ObroroBaseActivity.onCreate with the application context.
	 */
	protected void create(Context appContext) {
		
		Fabric.with(appContext, new Crashlytics());
		
	}
}
