/*
 * A lazily created set of properties shared by the whole process. sharedInstance is synchronized,
 * so concurrent first calls still create only one instance.
 */
package com.apptimize.support.properties;

/**
 * Facts about the device and application, filled by ABTPlatformInitialize.
 */
public class ABTApplicationProperties extends com.apptimize.support.properties.ABTProperties
{
	public    ABTApplicationProperties(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public    ABTApplicationProperties()
	{
		super();
	}
	
	
	/**
	 * Public and not final, so it can be replaced or set to null; the next sharedInstance call
	 * then builds a new, empty set.
	 */
	public static   com.apptimize.support.properties.ABTApplicationProperties _instance;
	
	public static synchronized   com.apptimize.support.properties.ABTApplicationProperties sharedInstance()
	{
		if (( com.apptimize.support.properties.ABTApplicationProperties._instance == null ))
		{
			com.apptimize.support.properties.ABTApplicationProperties._instance = new com.apptimize.support.properties.ABTApplicationProperties();
		}
		
		return com.apptimize.support.properties.ABTApplicationProperties._instance;
	}
	
	
}
