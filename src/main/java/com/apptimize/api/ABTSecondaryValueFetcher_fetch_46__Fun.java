/*
 * Handles one url's response, whether the request succeeded or failed. A 2xx body that parses as
 * JSON becomes the url's list; anything else is logged and left out. It then counts down the
 * shared total, and the callback that reaches zero hands the map to _deliver.
 */
package com.apptimize.api;

/**
 * Success and failure callback of one list download; the last one to finish delivers the lists.
 */
public class ABTSecondaryValueFetcher_fetch_46__Fun extends haxe.lang.Function
{
	public    ABTSecondaryValueFetcher_fetch_46__Fun(java.lang.String url, haxe.ds.StringMap<haxe.root.Array<java.lang.String>> lists, int[] remaining, haxe.lang.Function done, com.apptimize.api.ABTSecondaryValueFetcher fetcher)
	{
		super(1, 0);
		this.url = url;
		this.lists = lists;
		this.remaining = remaining;
		this.done = done;
		this._gthis = fetcher;
	}
	
	
	@Override public   java.lang.Object __hx_invoke1_o(double responseFloat, java.lang.Object response)
	{
		// A response passed in the float slot arrives as undefined.
		com.apptimize.http.ABTHttpResponse httpResponse = ( (( response == haxe.lang.Runtime.undefined )) ? (( (com.apptimize.http.ABTHttpResponse) ( (java.lang.Object) (responseFloat) ) )) : (( (com.apptimize.http.ABTHttpResponse) (response) )) );
		haxe.root.Array<java.lang.String> list = null;
		if (( ( httpResponse.responseCode >= 200 ) && ( httpResponse.responseCode < 300 ) ))
		{
			try
			{
				// A body that doesn't parse counts as a failed fetch.
				list = ( (haxe.root.Array<java.lang.String>) (haxe.format.JsonParser.parse(httpResponse.text)) );
			}
			catch (java.lang.RuntimeException e)
			{
				list = null;
			}
			
		}
		
		if (( list == null ))
		{
			com.apptimize.ABTLogger.e(( ( "Failed to fetch secondary values from " + this.url ) + ( ": " + httpResponse.text ) ), new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"com.apptimize.api.ABTSecondaryValueFetcher", "src/apptimize/api/ABTSecondaryValueFetcher.hx", "fetch"}, new java.lang.String[]{"lineNumber"}, new double[]{52.}));
		}
		
		boolean last;
		// Adding and counting down happen in one locked step, so exactly one callback sees zero.
		// With three urls the count goes 3, 2, 1, 0, and only the third callback to finish
		// delivers.
		synchronized (this.remaining)
		{
			if (( list != null ))
			{
				this.lists.set(this.url, list);
			}
			
			last = ( --this.remaining[0] == 0 );
		}
		
		if (last)
		{
			// Delivery happens outside the shared lock.
			this._gthis._deliver(this.lists, this.done);
		}
		
		return null;
	}
	
	
	public   java.lang.String url;
	
	public   haxe.ds.StringMap<haxe.root.Array<java.lang.String>> lists;
	
	public   int[] remaining;
	
	public   haxe.lang.Function done;
	
	public   com.apptimize.api.ABTSecondaryValueFetcher _gthis;
	
}
