/*
 * Failure callback for ABTApiMetadataRequest: it unwraps the argument as an ABTHttpResponse and
 * forwards only its text to the captured request's failureCallback, so that handler receives a
 * string here just as it does from _apiSuccess.
 */
package com.apptimize.api;

public class ABTApiMetadataRequest___hx_ctor_apptimize_api_ABTApiMetadataRequest_32__Fun extends haxe.lang.Function
{
	public    ABTApiMetadataRequest___hx_ctor_apptimize_api_ABTApiMetadataRequest_32__Fun(com.apptimize.api.ABTApiMetadataRequest request)
	{
		super(1, 0);
		this._gthis = request;
	}
	
	
	@Override public   java.lang.Object __hx_invoke1_o(double responseFloat, java.lang.Object response)
	{
		com.apptimize.http.ABTHttpResponse httpResponse = ( (( response == haxe.lang.Runtime.undefined )) ? (( (com.apptimize.http.ABTHttpResponse) ( (java.lang.Object) (responseFloat) ) )) : (( (com.apptimize.http.ABTHttpResponse) (response) )) );
		this._gthis.failureCallback.__hx_invoke1_o(0., httpResponse.text);
		return null;
	}
	
	
	/**
	 * The request whose failureCallback is called.
	 */
	public   com.apptimize.api.ABTApiMetadataRequest _gthis;
	
}
