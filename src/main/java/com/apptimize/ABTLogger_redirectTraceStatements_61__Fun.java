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
	
	
	@Override public   java.lang.Object __hx_invoke2_o(double __fn_float1, java.lang.Object __fn_dyn1, double __fn_float2, java.lang.Object __fn_dyn2)
	{
		java.lang.Object v = ( (( __fn_dyn1 == haxe.lang.Runtime.undefined )) ? (((java.lang.Object) (__fn_float1) )) : (__fn_dyn1) );
		com.apptimize.ABTLogger.v(v, __fn_dyn2);
		return null;
	}
	
	
}
