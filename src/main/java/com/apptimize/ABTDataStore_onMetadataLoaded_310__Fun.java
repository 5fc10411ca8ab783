/*
 * Callback that runs when secondary values finish fetching for metadata that was loaded. It
 * compares the URLs the fetch used with the store's current URLs for that metadata. If they differ
 * it restarts onMetadataLoaded; otherwise it attaches the values and passes the metadata to
 * overrideMetadata.
 */
package com.apptimize;

import com.apptimize.models.ABTMetadata;

import haxe.ds.StringMap;
import haxe.lang.Function;
import haxe.root.Array;

public class ABTDataStore_onMetadataLoaded_310__Fun extends Function {
    public ABTDataStore_onMetadataLoaded_310__Fun(Array<String> urls, ABTMetadata md, ABTDataStore store) {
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
        // Retrying here keeps values fetched for outdated URLs from being attached to the
        // metadata.
        if (this._gthis.newMdFetcher.needNewUrls(this.urls, oldUrls)) {
            com.apptimize.ABTLogger.w("urls changed while fetching values, retrying", new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"com.apptimize.ABTDataStore", "src/apptimize/ABTDataStore.hx", "onMetadataLoaded"}, new java.lang.String[]{"lineNumber"}, new double[]{314.}));
            this._gthis.onMetadataLoaded(this.md);
            return null;
        }
        this.md.setSecondaryValues(secondaryValues);
        // The second argument is false here, where the received-metadata callback passes true.
        this._gthis.overrideMetadata(this.md, false, updated);
        return null;
    }

    public Array<String> urls;
    public ABTMetadata md;
    public ABTDataStore _gthis;
}
