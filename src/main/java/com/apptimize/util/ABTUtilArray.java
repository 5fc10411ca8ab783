/*
 * Converts a Haxe array to a java.util.List by copying its elements one at a time.
 */
package com.apptimize.util;

public class ABTUtilArray extends haxe.lang.HxObject
{
	public    ABTUtilArray(haxe.lang.EmptyObject empty)
	{
	}
	
	
	/**
	 * Copies a Haxe array into a java.util.List for callers outside the library.
	 */
	public static   java.util.List toNativeArray(haxe.root.Array array, com.apptimize.util.ArrayType type)
	{
		java.util.List list = new java.util.ArrayList();
		int i = 0;
		// Copies indices 0 to length minus one in order, so an empty array gives an empty list.
		while (i < array.length)
		{
			list.add(array.__get(i));
			i = (i + 1);
		}
		
		return list;
	}
	
	
}
