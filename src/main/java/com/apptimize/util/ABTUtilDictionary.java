/*
 * Converts a Java map into a Haxe StringMap for library code that needs string keys.
 */
package com.apptimize.util;

public class ABTUtilDictionary extends haxe.lang.HxObject
{
	public    ABTUtilDictionary(haxe.lang.EmptyObject empty)
	{
	}
	
	
	/**
	 * Copies a java.util.Map into a StringMap, keys converted to strings; null gives null.
	 */
	public static   haxe.ds.StringMap<java.lang.Object> nativeObjectToStringMap(java.util.Map map)
	{
		if (( map == null ))
		{
			return null;
		}
		
		haxe.ds.StringMap<java.lang.Object> result = new haxe.ds.StringMap<java.lang.Object>();
		for (java.lang.Object entry : map.entrySet())
		{
			java.util.Map.Entry e = ( (java.util.Map.Entry) (entry) );
			// Each key goes through Runtime.toString, so two keys with the same string form leave
			// only the value iterated last.
			result.set(haxe.lang.Runtime.toString(e.getKey()), e.getValue());
		}
		
		return result;
	}
	
	
}
