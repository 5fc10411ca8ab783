/*
 * Function object that ABTLogger.redirectTraceStatements installs as haxe.Log.trace, routing every
 * traced value to the verbose level.
 */
package com.apptimize;

/**
 * Replacement for haxe.Log.trace: logs the value through ABTLogger.v.
 */
public class ABTLogger_redirectTraceStatements_61__Fun extends haxe.lang.Function
{
	public    ABTLogger_redirectTraceStatements_61__Fun()
	{
		super(2, 0);
	}
	
	
	@Override public   java.lang.Object __hx_invoke2_o(double valueFloat, java.lang.Object value, double infosFloat, java.lang.Object infos)
	{
		// A value passed in the float slot arrives as undefined and is boxed from valueFloat.
		java.lang.Object message = ( (( value == haxe.lang.Runtime.undefined )) ? (((java.lang.Object) (valueFloat) )) : (value) );
		com.apptimize.ABTLogger.v(message, infos);
		return null;
	}
	
	
}
