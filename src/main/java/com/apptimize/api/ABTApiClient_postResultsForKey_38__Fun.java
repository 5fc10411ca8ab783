package com.apptimize.api;

public class ABTApiClient_postResultsForKey_38__Fun extends haxe.lang.Function
{
	public static   com.apptimize.api.ABTApiClient_postResultsForKey_38__Fun __hx_current;
	
	public    ABTApiClient_postResultsForKey_38__Fun()
	{
		super(1, 0);
	}
	
	
	/**
	 * The response is dropped, so a failed post leads to no further action.
	 */
	@Override public   java.lang.Object __hx_invoke1_o(double responseFloat, java.lang.Object response)
	{
		return null;
	}
	
	
}
