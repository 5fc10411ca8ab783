/*
 * Stores every value in the base map under namespace.prefix + name. The same name can then exist
 * once in each namespace without the entries clashing.
 */
package com.apptimize.support.properties;

/**
 * Per-user properties: the caller's attributes and the library's own values, each under its
 * namespace prefix.
 */
public class ABTCustomProperties extends com.apptimize.support.properties.ABTProperties
{
	public    ABTCustomProperties(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public    ABTCustomProperties()
	{
		super();
	}
	
	
	/**
	 * Caller attributes all go to the UserAttribute namespace.
	 */
	@Override public   void setProperties(haxe.ds.StringMap<java.lang.Object> properties)
	{
		// This replaces the base behaviour, so setProperties never stores a key without a prefix;
		// setProperty still can.
		haxe.ds._StringMap.StringMapKeyIterator<java.lang.Object> keys = new haxe.ds._StringMap.StringMapKeyIterator<java.lang.Object>(properties);
		while (keys.hasNext())
		{
			java.lang.String key = keys.next();
			this.setPropertyForNamespace(key, properties.get(key), com.apptimize.support.properties.CustomPropertyNamespace.UserAttribute);
		}
		
	}
	
	
	public   void setPropertyForNamespace(java.lang.String name, java.lang.Object value, com.apptimize.support.properties.CustomPropertyNamespace namespace)
	{
		// Example: a namespace whose prefix is "p." stores name "age" under "p.age".
		// valueForNamespacedProperty must be given the same namespace to find it.
		this.setProperty(( namespace.prefix + name ), value);
	}
	
	
	public   java.lang.Object valueForNamespacedProperty(java.lang.String name, com.apptimize.support.properties.CustomPropertyNamespace namespace)
	{
		return this.valueForProperty(( namespace.prefix + name ));
	}
	
	
}
