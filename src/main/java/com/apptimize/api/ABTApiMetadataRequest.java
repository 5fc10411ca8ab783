/*
 * Performs one metadata download. The constructor records the client, app key and both callbacks,
 * builds the URL and headers, and starts an HTTP GET at once. Two closures that hold this request
 * route the HTTP result: a response goes to _apiSuccess, and a failure goes straight to
 * failureCallback. _apiSuccess treats 304 as no change and signals readiness, hands decoded JSON
 * and the response ETag to successCallback, and reports an empty decode as a failure. The etag is
 * used only for headers and is not kept.
 */
package com.apptimize.api;

public class ABTApiMetadataRequest extends haxe.lang.HxObject
{
	public    ABTApiMetadataRequest(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public    ABTApiMetadataRequest(com.apptimize.api.ABTApiClient apiClient, java.lang.String appKey, java.lang.String etag, haxe.lang.Function successCallback, haxe.lang.Function failureCallback)
	{
		com.apptimize.api.ABTApiMetadataRequest.__hx_ctor_apptimize_api_ABTApiMetadataRequest(this, apiClient, appKey, etag, successCallback, failureCallback);
	}
	
	
	/**
	 * Fields must be set before _getMetadataUrl runs, because that method reads appKey to decide
	 * which configured URL to use.
	 */
	protected static    void __hx_ctor_apptimize_api_ABTApiMetadataRequest(com.apptimize.api.ABTApiMetadataRequest request, com.apptimize.api.ABTApiClient apiClient, java.lang.String appKey, java.lang.String etag, haxe.lang.Function successCallback, haxe.lang.Function failureCallback)
	{
		request.apiClient = apiClient;
		request.appKey = appKey;
		request.successCallback = successCallback;
		request.failureCallback = failureCallback;
		java.lang.String metadataUrl = request._getMetadataUrl();
		// The app key is appended directly with no separator, so base B and key K1 give B followed
		// immediately by K1; the base must supply any separator.
		java.lang.String url = (metadataUrl + appKey);
		com.apptimize.ABTLogger.v(("Checking for new metadata from url: " + url), new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"com.apptimize.api.ABTApiMetadataRequest", "src/apptimize/api/ABTApiMetadataRequest.hx", "new"}, new java.lang.String[]{"lineNumber"}, new double[]{28.}));
		// This is null when etag is null, so no conditional headers are built.
		haxe.ds.StringMap<java.lang.String> headers = request._headersForRequest(etag);
		// The _30 closure handles a response through _apiSuccess; the _32 closure passes the
		// response text to failureCallback.
		com.apptimize.http.ABTHttpRequest.get(url, headers, new com.apptimize.api.ABTApiMetadataRequest___hx_ctor_apptimize_api_ABTApiMetadataRequest_30__Fun(request), new com.apptimize.api.ABTApiMetadataRequest___hx_ctor_apptimize_api_ABTApiMetadataRequest_32__Fun(request));
	}
	
	
	public   com.apptimize.api.ABTApiClient apiClient;
	
	public   java.lang.String appKey;
	
	/**
	 * Invoked with two values: the JSON string and the response ETag.
	 */
	public   haxe.lang.Function successCallback;
	
	/**
	 * Invoked with one value: an error message or the response text.
	 */
	public   haxe.lang.Function failureCallback;
	
	public   void _apiSuccess(com.apptimize.http.ABTHttpResponse response)
	{
		{
			switch (response.responseCode)
			{
				// Not modified: the cached metadata stays in use
				case 304:
				{
					com.apptimize.ABTLogger.v("Got HTTP response 304, metadata not updated.", new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"com.apptimize.api.ABTApiMetadataRequest", "src/apptimize/api/ABTApiMetadataRequest.hx", "_apiSuccess"}, new java.lang.String[]{"lineNumber"}, new double[]{39.}));
					// On a 304 no new metadata reaches successCallback, so readiness is signalled
					// here instead; the event fires only when _trySetReady returns true.
					if (com.apptimize.ApptimizeInternal._trySetReady())
					{
						com.apptimize.events.ABTEventManager.dispatchOnApptimizeInitialized();
					}
					
					break;
				}
				
				
				// Every code other than 304 is treated as carrying a body to decode, whatever its
				// value.
				default:
				{
					java.lang.String json = com.apptimize.api.ABTMetadataProcessor.jsonFromMetadataDownload(response.bytes);
					// A null result from the decoder is reported through failureCallback with a
					// fixed message instead of being passed on.
					if (( json != null ))
					{
						com.apptimize.ABTLogger.v("Request for metadata completed successfully.", new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"com.apptimize.api.ABTApiMetadataRequest", "src/apptimize/api/ABTApiMetadataRequest.hx", "_apiSuccess"}, new java.lang.String[]{"lineNumber"}, new double[]{50.}));
						// The float slots are 0 because both values travel in the object slots.
						this.successCallback.__hx_invoke2_o(0., json, 0., response.etag);
					}
					else
					{
						java.lang.String errorMessage = "Failed to download metadata with error: response was empty.";
						com.apptimize.ABTLogger.w(errorMessage, new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"com.apptimize.api.ABTApiMetadataRequest", "src/apptimize/api/ABTApiMetadataRequest.hx", "_apiSuccess"}, new java.lang.String[]{"lineNumber"}, new double[]{54.}));
						this.failureCallback.__hx_invoke1_o(0., errorMessage);
					}
					
					break;
				}
				
				
			}
			
		}
		
	}
	
	
	public   java.lang.String _getMetadataUrl()
	{
		// An explicitly configured URL wins; otherwise the choice depends on whether metadata is already stored
		java.lang.String metaDataUrl = haxe.lang.Runtime.toString(com.apptimize.support.properties.ABTConfigProperties.sharedInstance().valueForProperty(com.apptimize.support.properties.ABTConfigProperties.META_DATA_URL_KEY));
		if (( metaDataUrl != null ))
		{
			return metaDataUrl;
		}
		
		// With no configured override, the URL under the HL key is used when metadata for this app
		// key is already stored, and the URL under the LL key when it is not.
		if (com.apptimize.ABTDataStore.sharedInstance().hasMetadata(this.appKey))
		{
			return haxe.lang.Runtime.toString(com.apptimize.support.properties.ABTConfigProperties.sharedInstance().valueForProperty(com.apptimize.support.properties.ABTConfigProperties.META_DATA_URL_HL_KEY));
		}
		else
		{
			return haxe.lang.Runtime.toString(com.apptimize.support.properties.ABTConfigProperties.sharedInstance().valueForProperty(com.apptimize.support.properties.ABTConfigProperties.META_DATA_URL_LL_KEY));
		}
		
	}
	
	
	/**
	 * The same etag is sent under both ETag and If-None-Match, which per HTTP lets the server
	 * answer 304 when the resource is unchanged; a null etag yields null rather than an empty map.
	 */
	public   haxe.ds.StringMap<java.lang.String> _headersForRequest(java.lang.String etag)
	{
		if (( etag != null ))
		{
			haxe.ds.StringMap<java.lang.String> headers = new haxe.ds.StringMap<java.lang.String>();
			headers.set("ETag", etag);
			headers.set("If-None-Match", etag);
			return headers;
		}
		else
		{
			return null;
		}
		
	}
	
	
	/**
	 * Callbacks and the client are cast directly, so a value of the wrong type throws
	 * ClassCastException; appKey goes through Runtime.toString.
	 */
	@Override public   java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "failureCallback":
				{
					this.failureCallback = ( (haxe.lang.Function) (value) );
					return value;
				}
				
				
				case "successCallback":
				{
					this.successCallback = ( (haxe.lang.Function) (value) );
					return value;
				}
				
				
				case "apiClient":
				{
					this.apiClient = ( (com.apptimize.api.ABTApiClient) (value) );
					return value;
				}
				
				
				case "appKey":
				{
					this.appKey = haxe.lang.Runtime.toString(value);
					return value;
				}
				
				
				default:
				{
					break;
				}
				
			}
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * Methods are returned as closures bound to this request, and fields are returned as their
	 * current values.
	 */
	@Override public   java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "_getMetadataUrl":
				{
					return new haxe.lang.Closure(this, "_getMetadataUrl");
				}
				
				
				case "apiClient":
				{
					return this.apiClient;
				}
				
				
				case "appKey":
				{
					return this.appKey;
				}
				
				
				case "_apiSuccess":
				{
					return new haxe.lang.Closure(this, "_apiSuccess");
				}
				
				
				case "_headersForRequest":
				{
					return new haxe.lang.Closure(this, "_headersForRequest");
				}
				
				
				case "failureCallback":
				{
					return this.failureCallback;
				}
				
				
				case "successCallback":
				{
					return this.successCallback;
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
				case "_getMetadataUrl":
				{
					return this._getMetadataUrl();
				}
				
				
				case "_apiSuccess":
				{
					this._apiSuccess(( (com.apptimize.http.ABTHttpResponse) (dynargs[0]) ));
					return null;
				}
				
				
				case "_headersForRequest":
				{
					return this._headersForRequest(haxe.lang.Runtime.toString(dynargs[0]));
				}
				
				
				default:
				{
					break;
				}
				
			}
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * Only the four stored fields are listed; etag is not among them because it is never stored.
	 */
	@Override public   void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("failureCallback");
		baseArr.push("successCallback");
		baseArr.push("appKey");
		baseArr.push("apiClient");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
