/*
 * Wraps one string-keyed map. setProperty and valueForProperty lock the instance, and
 * isPropertyAvailable and setProperties build on those two methods.
 */
package com.apptimize.support.properties;

/**
 * Base of the property sets: values by key. A null value counts as not available.
 */
public class ABTProperties extends haxe.lang.HxObject
{
	public    ABTProperties(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public    ABTProperties()
	{
		com.apptimize.support.properties.ABTProperties.__hx_ctor_apptimize_support_properties_ABTProperties(this);
	}
	
	
	protected static   void __hx_ctor_apptimize_support_properties_ABTProperties(com.apptimize.support.properties.ABTProperties __hx_this)
	{
		// Each instance gets its own map, so the shared subclasses never see each other's values.
		__hx_this.properties = new haxe.ds.StringMap<java.lang.Object>();
	}
	
	
	/**
	 * Public, so access through this field skips the lock that the methods take.
	 */
	public   haxe.ds.StringMap<java.lang.Object> properties;
	
	public synchronized   void setProperty(java.lang.String key, java.lang.Object value)
	{
		// Storing null makes isPropertyAvailable false for that key.
		this.properties.set(key, value);
	}
	
	
	public   void setProperties(haxe.ds.StringMap<java.lang.Object> properties)
	{
		// The loop as a whole is not locked. Each key is set under the lock separately, so a
		// reader can see some of the new values before the rest.
		haxe.ds._StringMap.StringMapKeyIterator<java.lang.Object> keys = new haxe.ds._StringMap.StringMapKeyIterator<java.lang.Object>(properties);
		while (keys.hasNext())
		{
			java.lang.String key = keys.next();
			this.setProperty(key, properties.get(key));
		}
		
	}
	
	
	public synchronized   java.lang.Object valueForProperty(java.lang.String key)
	{
		return this.properties.get(key);
	}
	
	
	public   boolean isPropertyAvailable(java.lang.String key)
	{
		return ( this.valueForProperty(key) != null );
	}
	
	
}
