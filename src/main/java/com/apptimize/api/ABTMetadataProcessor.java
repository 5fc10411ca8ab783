/*
 * Turns a downloaded metadata body into text: null or zero-length bytes give null, and anything
 * else is decoded with Bytes.toString.
 */
package com.apptimize.api;

public class ABTMetadataProcessor extends haxe.lang.HxObject
{
	public    ABTMetadataProcessor(haxe.lang.EmptyObject empty)
	{
	}
	
	
	/**
	 * The downloaded body as UTF-8 text, or null when there is no body.
	 */
	public static   java.lang.String jsonFromMetadataDownload(haxe.io.Bytes bytes)
	{
		if (( ( bytes == null ) || ( bytes.length == 0 ) ))
		{
			return null;
		}
		
		return bytes.toString();
	}
	
	
}
