/*
 * Callback that runs when secondary values finish fetching for metadata that was received. It
 * checks whether the store's URLs for that metadata changed while the fetch ran. If they did, it
 * restarts onMetadataReceived; otherwise it attaches the values and hands the metadata to
 * overrideMetadata.
 */
package com.apptimize;

import com.apptimize.models.ABTMetadata;

import haxe.ds.StringMap;
import haxe.lang.Function;
import haxe.root.Array;

public class ABTDataStore_onMetadataReceived_348__Fun extends Function {
    public ABTDataStore_onMetadataReceived_348__Fun(Array<String> urls, ABTMetadata md, ABTDataStore store) {
        super(2, 0);
        this.urls = urls;
        this.md = md;
        this._gthis = store;
    }

    @Override
    public Object __hx_invoke2_o(double valuesFloat, Object values, double updatedFloat, Object updatedObject) {
        // Each argument arrives either as an object or, when the object slot holds
        // Runtime.undefined, through its double slot; both slots are read the same way.
        boolean updated = (updatedObject == haxe.lang.Runtime.undefined) ? haxe.lang.Runtime.toBool(((java.lang.Boolean) (java.lang.Object) updatedFloat)) : haxe.lang.Runtime.toBool(((java.lang.Boolean) updatedObject));
        StringMap secondaryValues = (values == haxe.lang.Runtime.undefined) ? (((StringMap) ((java.lang.Object) (valuesFloat)))) : (((StringMap) (values)));
        Array<String> oldUrls = this._gthis.getUrlsForMetadata(this.md);
        // Restarting avoids storing values that were fetched for URLs the metadata no longer uses.
        if (this._gthis.newMdFetcher.needNewUrls(this.urls, oldUrls)) {
            com.apptimize.ABTLogger.w("urls changed while fetching values, retrying", new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"com.apptimize.ABTDataStore", "src/apptimize/ABTDataStore.hx", "onMetadataReceived"}, new java.lang.String[]{"lineNumber"}, new double[]{351.}));
            this._gthis.onMetadataReceived(this.md);
            return null;
        }
        this.md.setSecondaryValues(secondaryValues);
        // true is passed where the loaded-metadata callback passes false; apart from the retried
        // method, that is the only difference between the two.
        this._gthis.overrideMetadata(this.md, true, updated);
        return null;
    }

    public Array<String> urls;
    public ABTMetadata md;
    public ABTDataStore _gthis;
}
