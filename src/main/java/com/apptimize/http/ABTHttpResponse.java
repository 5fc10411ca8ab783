/*
 * A plain record that ABTHttpRequest._send fills in place; its fields start at 0 or null.
 */
package com.apptimize.http;

/**
 * What a request got back. With no answer at all, responseCode is 0 and text holds the error.
 */
public class ABTHttpResponse extends haxe.lang.HxObject
{
	public    ABTHttpResponse(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public    ABTHttpResponse()
	{
	}
	
	
	public   int responseCode;
	
	public   haxe.io.Bytes bytes;
	
	public   java.lang.String etag;
	
	public   java.lang.String text;
	
}
