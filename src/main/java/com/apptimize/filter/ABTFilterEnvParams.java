/*
 * A plain holder of who a decision is made for and where their properties come from. The public
 * constructor assigns each argument to the field of the same name through the static helper, with
 * no checks. The map and the two property objects are kept by reference, so they stay shared with
 * the caller.
 */
package com.apptimize.filter;

/**
	@brief Who a decision is made for: the values an ABTFilterEnvironment is built from
*/
public class ABTFilterEnvParams extends haxe.lang.HxObject
{
	/**
	 * Leaves every field null; since the fields are public, they can be set one by one afterwards.
	 */
	public    ABTFilterEnvParams(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public    ABTFilterEnvParams(java.lang.String userID, java.lang.String anonID, haxe.ds.StringMap<java.lang.Object> customAttrs, java.lang.String appkey, com.apptimize.support.properties.ABTApplicationProperties appProps, com.apptimize.support.properties.ABTInternalProperties internalProps)
	{
		com.apptimize.filter.ABTFilterEnvParams.__hx_ctor_apptimize_filter_ABTFilterEnvParams(this, userID, anonID, customAttrs, appkey, appProps, internalProps);
	}
	
	
	/**
	 * Kept static and apart from the constructor, the same pattern ABTNamedFilter follows when it
	 * chains to its parent's helper.
	 */
	protected static   void __hx_ctor_apptimize_filter_ABTFilterEnvParams(com.apptimize.filter.ABTFilterEnvParams __hx_this, java.lang.String userID, java.lang.String anonID, haxe.ds.StringMap<java.lang.Object> customAttrs, java.lang.String appkey, com.apptimize.support.properties.ABTApplicationProperties appProps, com.apptimize.support.properties.ABTInternalProperties internalProps)
	{
		__hx_this.userID = userID;
		__hx_this.anonID = anonID;
		__hx_this.customAttrs = customAttrs;
		__hx_this.appkey = appkey;
		__hx_this.appProps = appProps;
		__hx_this.internalProps = internalProps;
	}
	
	
	public   java.lang.String userID;
	
	public   java.lang.String anonID;
	
	/**
	 * Held by reference, so later changes to the caller's map are seen here.
	 */
	public   haxe.ds.StringMap<java.lang.Object> customAttrs;
	
	public   java.lang.String appkey;
	
	public   com.apptimize.support.properties.ABTApplicationProperties appProps;
	
	public   com.apptimize.support.properties.ABTInternalProperties internalProps;
	
}
