/*
 * A lazily created, shared property set, built on the first sharedInstance call while holding the
 * class lock.
 */
package com.apptimize.support.properties;

/**
 * Facts about the library itself, filled by ABTPlatformInitialize.
 */
public class ABTInternalProperties extends com.apptimize.support.properties.ABTProperties
{
	public    ABTInternalProperties(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public    ABTInternalProperties()
	{
		super();
	}
	
	
	/**
	 * Stays null until sharedInstance is first called.
	 */
	public static   com.apptimize.support.properties.ABTInternalProperties _instance;
	
	public static synchronized   com.apptimize.support.properties.ABTInternalProperties sharedInstance()
	{
		if (( com.apptimize.support.properties.ABTInternalProperties._instance == null ))
		{
			com.apptimize.support.properties.ABTInternalProperties._instance = new com.apptimize.support.properties.ABTInternalProperties();
		}
		
		return com.apptimize.support.properties.ABTInternalProperties._instance;
	}
	
	
}
