/*
 * Entry point for two network calls: fetching app metadata and posting result logs. sharedInstance
 * creates one client on first use and hands the same object back on later calls. Each call wires
 * stateless callback objects that are built on first use and cached in their own __hx_current
 * static field, so later calls reuse them. The metadata request sends its GET as soon as it is
 * constructed, while a results post goes through ABTApiResultsPost.pushRequest. The __hx_
 * overrides expose both methods to the haxe runtime by name.
 */
package com.apptimize.api;

public class ABTApiClient extends haxe.lang.HxObject
{
	public    ABTApiClient(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public    ABTApiClient()
	{
		com.apptimize.api.ABTApiClient.__hx_ctor_apptimize_api_ABTApiClient(this);
	}
	
	
	protected static    void __hx_ctor_apptimize_api_ABTApiClient(com.apptimize.api.ABTApiClient client)
	{
	}
	
	
	/**
	 * Null until the first sharedInstance call.
	 */
	public static   com.apptimize.api.ABTApiClient _instance;
	
	public static   com.apptimize.api.ABTApiClient sharedInstance()
	{
		// The client is created on first use only; every later call returns that same client.
		if (( com.apptimize.api.ABTApiClient._instance == null ))
		{
			com.apptimize.api.ABTApiClient._instance = new com.apptimize.api.ABTApiClient();
		}
		
		return com.apptimize.api.ABTApiClient._instance;
	}
	
	
	public   void downloadMetaDataForKey(java.lang.String appKey, java.lang.String etag)
	{
		// Success is handled by the _20 function, which parses and stores the metadata. Failure is
		// handled by the _24 function, which logs the error and may dispatch the initialized
		// event.
		new com.apptimize.api.ABTApiMetadataRequest(this, appKey,etag, ( (( com.apptimize.api.ABTApiClient_downloadMetaDataForKey_20__Fun.__hx_current != null )) ? (com.apptimize.api.ABTApiClient_downloadMetaDataForKey_20__Fun.__hx_current) : (com.apptimize.api.ABTApiClient_downloadMetaDataForKey_20__Fun.__hx_current = new com.apptimize.api.ABTApiClient_downloadMetaDataForKey_20__Fun()) ), ( (( com.apptimize.api.ABTApiClient_downloadMetaDataForKey_24__Fun.__hx_current != null )) ? (com.apptimize.api.ABTApiClient_downloadMetaDataForKey_24__Fun.__hx_current) : (com.apptimize.api.ABTApiClient_downloadMetaDataForKey_24__Fun.__hx_current = new com.apptimize.api.ABTApiClient_downloadMetaDataForKey_24__Fun()) ));
	}
	
	
	/**
	 * The post is handed to the request queue rather than started here; both callbacks ignore the
	 * response.
	 */
	public   void postResultsForKey(java.lang.String prev, com.apptimize.models.results.ABTResultLog resultLog)
	{
		com.apptimize.api.ABTApiResultsPost.pushRequest(new com.apptimize.api.ABTApiResultsPost(this, prev,resultLog, ( (( com.apptimize.api.ABTApiClient_postResultsForKey_36__Fun.__hx_current != null )) ? (com.apptimize.api.ABTApiClient_postResultsForKey_36__Fun.__hx_current) : (com.apptimize.api.ABTApiClient_postResultsForKey_36__Fun.__hx_current = new com.apptimize.api.ABTApiClient_postResultsForKey_36__Fun()) ), ( (( com.apptimize.api.ABTApiClient_postResultsForKey_38__Fun.__hx_current != null )) ? (com.apptimize.api.ABTApiClient_postResultsForKey_38__Fun.__hx_current) : (com.apptimize.api.ABTApiClient_postResultsForKey_38__Fun.__hx_current = new com.apptimize.api.ABTApiClient_postResultsForKey_38__Fun()) )), null);
	}
	
	
	/**
	 * Both public methods come back as closures bound to this client.
	 */
	@Override public   java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "postResultsForKey":
				{
					return new haxe.lang.Closure(this, "postResultsForKey");
				}
				
				
				case "downloadMetaDataForKey":
				{
					return new haxe.lang.Closure(this, "downloadMetaDataForKey");
				}
				
				
				default:
				{
					break;
				}
				
			}
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	@Override public   java.lang.Object __hx_invokeField(java.lang.String field, java.lang.Object[] dynargs)
	{
		if (field != null)
		{
			switch (field)
			{
				case "postResultsForKey":
				{
					// Arguments are taken from the dynamic array by position and converted, and
					// both void methods give null back to the caller.
					this.postResultsForKey(haxe.lang.Runtime.toString(dynargs[0]), ( (com.apptimize.models.results.ABTResultLog) (dynargs[1]) ));
					return null;
				}
				
				
				case "downloadMetaDataForKey":
				{
					this.downloadMetaDataForKey(haxe.lang.Runtime.toString(dynargs[0]), haxe.lang.Runtime.toString(dynargs[1]));
					return null;
				}
				
				
				default:
				{
					break;
				}
				
			}
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
}
