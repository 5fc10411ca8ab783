/*
 * Success callback for a metadata download: it builds ABTMetadata from the JSON text, stores the
 * ETag on it, then passes it to the shared data store. Each argument arrives as a double/object
 * pair, and the double is used only when the object slot is Runtime.undefined.
 */
package com.apptimize.api;

public class ABTApiClient_downloadMetaDataForKey_20__Fun extends haxe.lang.Function
{
	public static   com.apptimize.api.ABTApiClient_downloadMetaDataForKey_20__Fun __hx_current;
	
	public    ABTApiClient_downloadMetaDataForKey_20__Fun()
	{
		super(2, 0);
	}
	
	
	@Override public   java.lang.Object __hx_invoke2_o(double dataFloat, java.lang.Object data, double etagFloat, java.lang.Object etag)
	{
		java.lang.String etagString = ( (( etag == haxe.lang.Runtime.undefined )) ? (haxe.lang.Runtime.toString(etagFloat)) : (haxe.lang.Runtime.toString(etag)) );
		java.lang.String dataString = ( (( data == haxe.lang.Runtime.undefined )) ? (haxe.lang.Runtime.toString(dataFloat)) : (haxe.lang.Runtime.toString(data)) );
		com.apptimize.models.ABTMetadata metadata = com.apptimize.models.ABTMetadata.loadFromString(dataString);
		metadata.setEtag(etagString);
		com.apptimize.ABTDataStore.sharedInstance().onMetadataReceived(metadata);
		return null;
	}
	
	
}
