/*
 * Response callback for ABTApiMetadataRequest: it unwraps the single argument as an
 * ABTHttpResponse, taking the double slot only when the object slot is Runtime.undefined, and
 * passes it to the captured request's _apiSuccess.
 */
package com.apptimize.api;

public class ABTApiMetadataRequest___hx_ctor_apptimize_api_ABTApiMetadataRequest_30__Fun extends haxe.lang.Function
{
	public    ABTApiMetadataRequest___hx_ctor_apptimize_api_ABTApiMetadataRequest_30__Fun(com.apptimize.api.ABTApiMetadataRequest request)
	{
		super(1, 0);
		this._gthis = request;
	}
	
	
	@Override public   java.lang.Object __hx_invoke1_o(double responseFloat, java.lang.Object response)
	{
		com.apptimize.http.ABTHttpResponse httpResponse = ( (( response == haxe.lang.Runtime.undefined )) ? (( (com.apptimize.http.ABTHttpResponse) ( (java.lang.Object) (responseFloat) ) )) : (( (com.apptimize.http.ABTHttpResponse) (response) )) );
		this._gthis._apiSuccess(httpResponse);
		return null;
	}
	
	
	/**
	 * The request whose _apiSuccess receives the response.
	 */
	public   com.apptimize.api.ABTApiMetadataRequest _gthis;
	
}
