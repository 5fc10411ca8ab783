/*
 * Failure callback for a metadata download: it logs the error text, then asks
 * ApptimizeInternal._trySetReady and dispatches the initialized event only when that returns true.
 */
package com.apptimize.api;

public class ABTApiClient_downloadMetaDataForKey_24__Fun extends haxe.lang.Function
{
	public static   com.apptimize.api.ABTApiClient_downloadMetaDataForKey_24__Fun __hx_current;
	
	public    ABTApiClient_downloadMetaDataForKey_24__Fun()
	{
		super(1, 0);
	}
	
	
	@Override public   java.lang.Object __hx_invoke1_o(double errorFloat, java.lang.Object error)
	{
		java.lang.String errorString = ( (( error == haxe.lang.Runtime.undefined )) ? (haxe.lang.Runtime.toString(errorFloat)) : (haxe.lang.Runtime.toString(error)) );
		com.apptimize.ABTLogger.e(("Failed to download metadata with error: " + errorString), new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"com.apptimize.api.ABTApiClient", "src/apptimize/api/ABTApiClient.hx", "downloadMetaDataForKey"}, new java.lang.String[]{"lineNumber"}, new double[]{25.}));
		// This runs on failure as well, so a failed download can still lead to the initialized
		// event, just as a 304 does in ABTApiMetadataRequest.
		if (com.apptimize.ApptimizeInternal._trySetReady())
		{
			com.apptimize.events.ABTEventManager.dispatchOnApptimizeInitialized();
		}
		
		return null;
	}
	
	
}
