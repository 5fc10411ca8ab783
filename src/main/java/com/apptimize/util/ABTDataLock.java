/*
 * Holds one static Mutex, created when the class loads and shared by every caller, not by
 * instance.
 */
package com.apptimize.util;

/**
 * Locks shared by the library.
 */
public class ABTDataLock extends haxe.lang.HxObject
{
	public    ABTDataLock(haxe.lang.EmptyObject empty)
	{
	}
	
	
	/**
	 * Guards ApptimizeInternal's state transitions.
	 */
	public static   haxe.java.vm.Mutex INITIALIZATION = new haxe.java.vm.Mutex();
	
}
