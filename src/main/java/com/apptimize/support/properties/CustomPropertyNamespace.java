/*
 * Two namespaces, each keeping the string prefix that its properties are stored under, set once at
 * construction.
 */
package com.apptimize.support.properties;

/**
 * Namespaces of custom properties; a property is stored under its namespace's prefix.
 */
public enum CustomPropertyNamespace
{
	ApptimizeLocal("local_"),
	UserAttribute("user_");
	
	CustomPropertyNamespace(java.lang.String prefix)
	{
		this.prefix = prefix;
	}
	
	
	public final   java.lang.String prefix;
	
}
