/*
 * Keeps the initialized listeners in a static list and calls all of them on each dispatch. The
 * list is copied under the class lock and the listeners are called outside it, so a listener added
 * during a dispatch is first called on the next one.
 */
package com.apptimize.events;

/**
 * Tells callers about the library's events.
 */
public class ABTEventManager extends haxe.lang.HxObject
{
	public    ABTEventManager(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public static   haxe.root.Array<haxe.lang.Function> _initializedListeners = new haxe.root.Array<haxe.lang.Function>();
	
	/**
	 * The listener is called with no arguments once setup is complete.
	 */
	public static synchronized   void addOnApptimizeInitializedListener(haxe.lang.Function listener)
	{
		// A synchronized static method, so it holds the same class lock as the copy in dispatch.
		com.apptimize.events.ABTEventManager._initializedListeners.push(listener);
	}
	
	
	public static   void dispatchOnApptimizeInitialized()
	{
		haxe.root.Array<haxe.lang.Function> listeners;
		synchronized (com.apptimize.events.ABTEventManager.class)
		{
			listeners = com.apptimize.events.ABTEventManager._initializedListeners.copy();
		}
		
		int i = 0;
		while (i < listeners.length)
		{
			listeners.__get(i).__hx_invoke0_o();
			i = (i + 1);
		}
		
	}
	
	
}
