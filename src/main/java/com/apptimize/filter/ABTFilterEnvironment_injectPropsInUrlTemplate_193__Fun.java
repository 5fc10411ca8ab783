/*
 * Callback that injectPropsInUrlTemplate runs for each placeholder match. It looks up the captured
 * name through the prefixed property source and returns the URL-encoded value. When the value is
 * null, it sets the shared missing flag and returns a marker instead, which makes the caller drop
 * the whole URL.
 */
package com.apptimize.filter;

import haxe.lang.Function;
import haxe.root.EReg;
import haxe.root.StringTools;

/**
	@brief Replaces one {property} match with its URL-encoded value, flagging missing properties
*/
public  class ABTFilterEnvironment_injectPropsInUrlTemplate_193__Fun extends Function
{
	public    ABTFilterEnvironment_injectPropsInUrlTemplate_193__Fun(boolean[] missingSome, com.apptimize.filter.ABTFilterEnvironment environment)
	{
		super(1, 0);
		this.missingSome = missingSome;
		this._gthis = environment;
	}
	
	
	/**
	 * Shared with injectPropsInUrlTemplate; only element 0 is used.
	 */
	public  boolean[] missingSome;
	
	public  com.apptimize.filter.ABTFilterEnvironment _gthis;
	
	@Override public  java.lang.Object __hx_invoke1_o(double matchFloat, java.lang.Object matchObject)
	{
		EReg match = ( (matchObject == haxe.lang.Runtime.undefined) ? ( (EReg) (((java.lang.Object) (java.lang.Double.valueOf(matchFloat)) )) ) : ( (EReg) (matchObject) ) );
		java.lang.String propName = match.matched(1);
		java.lang.String value = this._gthis.valueForProperty(propName, com.apptimize.filter.ABTFilterPropertySource.ABTFilterPropertySourcePrefixed);
		if (value == null)
		{
			this.missingSome[0] = true;
			return "<MISSING:" + propName + "}>";
		}
		
		return StringTools.urlEncode(value);
	}
	
}
