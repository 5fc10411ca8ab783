/*
 * initialize writes the OS name, OS version and default locale into the shared application
 * properties, and the SDK version and platform into the shared internal properties. It must run
 * before any filter reads them. shutdownPlatform stops result dispatching.
 */
package com.apptimize.support.initialize;

/**
 * Platform-specific start and stop of the library on the JVM.
 */
public class ABTPlatformInitialize extends haxe.lang.HxObject
{
	public    ABTPlatformInitialize(haxe.lang.EmptyObject empty)
	{
	}
	
	
	/**
	 * Fills the application and internal properties that filters read.
	 */
	public static   void initialize()
	{
		com.apptimize.support.properties.ABTApplicationProperties appProperties = com.apptimize.support.properties.ABTApplicationProperties.sharedInstance();
		// System.getProperty returns null for an unset key, and ABTProperties treats null as not
		// available.
		appProperties.setProperty("os_name", java.lang.System.getProperty("os.name"));
		appProperties.setProperty("os_version", java.lang.System.getProperty("os.version"));
		appProperties.setProperty("locale", java.util.Locale.getDefault().toString());
		com.apptimize.support.properties.ABTInternalProperties internalProperties = com.apptimize.support.properties.ABTInternalProperties.sharedInstance();
		internalProperties.setProperty("sdk_version", com.apptimize.Apptimize.getApptimizeSDKVersion());
		internalProperties.setProperty("sdk_platform", com.apptimize.Apptimize.getApptimizeSDKPlatform());
	}
	
	
	public static   void shutdownPlatform()
	{
		com.apptimize.api.ABTApiResultsPost.stopDispatching();
	}
	
	
}
