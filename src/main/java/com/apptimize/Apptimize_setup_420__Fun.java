/*
 * Callback holding an app key. When invoked, it clears the data store if the store holds a
 * different non-null app key, logs the anonymous user ID and the SDK version, and then calls
 * Apptimize._initialize with the key.
 */
package com.apptimize;

import haxe.lang.DynamicObject;
import haxe.lang.Function;

public class Apptimize_setup_420__Fun extends Function {
    public Apptimize_setup_420__Fun(String appKey) {
        super(0, 0);
        this.appKey = appKey;
    }

    @Override
    public Object __hx_invoke0_o() {
        // A null stored key leaves nothing to clear, and a matching key keeps the stored data; for
        // example, stored "k1" and new "k1" skip the clear.
        if (((ABTDataStore.getAppKey() != null)) && ( ! (haxe.lang.Runtime.valEq(ABTDataStore.getAppKey(), this.appKey)))) {
            ABTDataStore.clear();
        }
        
        ABTLogger.v("Set Anonymous User ID: " + Apptimize._getApptimizeAnonUserId(), new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.apptimize.Apptimize", "src/apptimize/Apptimize.hx", "setup"}, new String[]{"lineNumber"}, new double[]{427.}));
        ABTLogger.i("Apptimize " + Apptimize.getApptimizeSDKPlatform() + " SDK initialized.\nApptimize SDK Version: " + Apptimize.getApptimizeSDKVersion(), new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.apptimize.Apptimize", "src/apptimize/Apptimize.hx", "setup"}, new String[]{"lineNumber"}, new double[]{428.}));
        Apptimize._initialize(this.appKey);
        return null;
    }

    public String appKey;
}
