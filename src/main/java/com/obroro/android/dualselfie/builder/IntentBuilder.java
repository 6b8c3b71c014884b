/*
 * Builds an Android Intent through a chain of calls and then fires it. IntentBuilder.from wraps a
 * Context in an IntentRequest, which owns one mutable Intent. Every setter changes that Intent in
 * place and returns the same request, so calls can be chained in any order. A chain ends in send
 * (broadcast), start (launch an activity, running the optional error callback when no activity
 * matches) or get (hand back the Intent itself).
 */
package com.obroro.android.dualselfie.builder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v7.app.ActionBarActivity;

import java.io.Serializable;

public final class IntentBuilder {

    /**
     * Private so the class is only used through the static from factory.
     */
    private IntentBuilder(){

    }

    public static IntentRequest from(Context context) {
        return new IntentRequest(context);
    }

    /**
     * One request per Intent; it is not reset after send or start, so reusing a request fires
     * whatever was set earlier again.
     */
    public static class IntentRequest {
        private Context mContext;
        private Intent mIntent;
        /**
         * Run only by start, and only when no activity can handle the Intent; when null, that
         * failure is ignored.
         */
        private Runnable mError;

        public IntentRequest(Context context) {
            mContext = context;
            mIntent = new Intent();
        }

        public IntentRequest action(String action){
            mIntent.setAction(action);
            return this;
        }
        /**
         * Intent.setType alone would clear any data URI already set, so the current data is passed
         * back in through setDataAndType; this lets type and data be called in either order.
         */
        public IntentRequest type(String type){
            mIntent.setDataAndType(mIntent.getData(), type);
            return this;
        }

        /**
         * Makes the Intent explicit, targeting the given activity class inside the application of
         * mContext.
         */
        public IntentRequest clas(Class<? extends ActionBarActivity> clas){
            mIntent.setClass(mContext,clas);
            return this;
        }

        /**
         * Each extra overload delegates to Intent.putExtra; putting the same key again replaces
         * the earlier value, whatever its type.
         */
        public IntentRequest extra(String key,String extra){
            mIntent.putExtra(key,extra);
            return this;
        }

        public IntentRequest extra(String key,boolean extra){
            mIntent.putExtra(key,extra);
            return this;
        }

        public IntentRequest extra(String key,Parcelable extra){
            mIntent.putExtra(key,extra);
            return this;
        }

        public IntentRequest extra(String key,Serializable extra){
            mIntent.putExtra(key,extra);
            return this;
        }

        public IntentRequest extra(String key,char extra){
            mIntent.putExtra(key,extra);
            return this;
        }

        public IntentRequest extra(String key,double extra){
            mIntent.putExtra(key,extra);
            return this;
        }

        public IntentRequest extra(String key,int extra){
            mIntent.putExtra(key,extra);
            return this;
        }

        public IntentRequest extra(String key,String[] extra){
            mIntent.putExtra(key,extra);
            return this;
        }

        public IntentRequest extra(String key,boolean[] extra){
            mIntent.putExtra(key,extra);
            return this;
        }

        public IntentRequest extra(String key,Parcelable[] extra){
            mIntent.putExtra(key,extra);
            return this;
        }

        public IntentRequest extra(String key,Serializable[] extra){
            mIntent.putExtra(key,extra);
            return this;
        }

        public IntentRequest extra(String key,char[] extra){
            mIntent.putExtra(key,extra);
            return this;
        }

        public IntentRequest extra(String key,double[] extra){
            mIntent.putExtra(key,extra);
            return this;
        }

        public IntentRequest extra(String key,int[] extra){
            mIntent.putExtra(key,extra);
            return this;
        }

        /**
         * Mirror of type: setData alone would clear the MIME type, so the current type is passed
         * back in and kept.
         */
        public IntentRequest data(Uri data){
            mIntent.setDataAndType(data, mIntent.getType());
            return this;
        }

        public IntentRequest category(String category){
            mIntent.addCategory(category);
            return this;
        }

        /**
         * addFlags already ORs into the existing flags, so the result is the old flags plus flag;
         * e.g. flags 0x1 and flag(0x4) give 0x5, and adding a flag twice changes nothing.
         */
        public IntentRequest flag(int flag){
            mIntent.addFlags(mIntent.getFlags() | flag);
            return this;
        }

        /**
         * Restricts resolution to components of that package, such as one chosen sharing app.
         */
        public IntentRequest pckg(String pckg){
            mIntent.setPackage(pckg);
            return this;
        }

        public IntentRequest error(Runnable run){
            mError = run;
            return this;
        }

        /**
         * Broadcasts with no error handling; mError is not consulted here.
         */
        public void send(){
            mContext.sendBroadcast(mIntent);
        }

        public void start(){
            // Only ActivityNotFoundException is caught; any other exception from startActivity
            // reaches the caller.
            try {
                mContext.startActivity(mIntent);
            } catch(ActivityNotFoundException e){
                if(mError != null){
                    mError.run();
                }
            }
        }

        /**
         * Returns the live Intent, not a copy, so later builder calls still change it.
         */
        public Intent get(){
            return mIntent;
        }


    }
}
