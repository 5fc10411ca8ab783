/*
 * get and post both lead into _send. It opens the connection, sets the headers and an optional
 * UTF-8 body, and reads the status, ETag and body into one ABTHttpResponse. It then hands that
 * object to exactly one of the two callbacks. get runs _send on a new thread and returns at once,
 * while post runs it on the caller's thread.
 */
package com.apptimize.http;

/**
 * HTTP calls over java.net.HttpURLConnection. Success gets 2xx and 304 answers, failure any
 * other answer or none.
 */
public class ABTHttpRequest extends haxe.lang.HxObject
{
	public    ABTHttpRequest(haxe.lang.EmptyObject empty)
	{
	}
	
	
	/**
	 * Runs on its own thread, so the callbacks are called on that thread.
	 */
	public static   void get(java.lang.String url, haxe.ds.StringMap<java.lang.String> headers, haxe.lang.Function success, haxe.lang.Function failure)
	{
		// Each call starts a new thread and returns before the request is sent.
		new java.lang.Thread(() -> com.apptimize.http.ABTHttpRequest._send("GET", url, headers, null, success, failure)).start();
	}
	
	
	/**
	 * Sends a JSON body and blocks: the callbacks are called on the caller's thread.
	 */
	public static   void post(java.lang.String url, java.lang.String json, haxe.lang.Function success, haxe.lang.Function failure)
	{
		haxe.ds.StringMap<java.lang.String> headers = new haxe.ds.StringMap<java.lang.String>();
		// This is the only header post sends; its signature has no way to add others.
		headers.set("Content-Type", "application/json");
		com.apptimize.http.ABTHttpRequest._send("POST", url, headers, json, success, failure);
	}
	
	
	public static   void _send(java.lang.String method, java.lang.String url, haxe.ds.StringMap<java.lang.String> headers, java.lang.String body, haxe.lang.Function success, haxe.lang.Function failure)
	{
		com.apptimize.http.ABTHttpResponse response = new com.apptimize.http.ABTHttpResponse();
		try
		{
			java.net.HttpURLConnection connection = ( (java.net.HttpURLConnection) (new java.net.URL(url).openConnection()) );
			connection.setRequestMethod(method);
			// Allows 10 s to connect and 30 s to read. Running out of either throws and ends in
			// failure, with responseCode still 0 if no status had been read yet.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			if (( headers != null ))
			{
				haxe.ds._StringMap.StringMapKeyIterator<java.lang.String> keys = new haxe.ds._StringMap.StringMapKeyIterator<java.lang.String>(headers);
				while (keys.hasNext())
				{
					java.lang.String key = keys.next();
					connection.setRequestProperty(key, haxe.lang.Runtime.toString(headers.get(key)));
				}
				
			}
			
			// A null body opens no output stream at all, as with GET. setDoOutput must come before
			// getOutputStream.
			if (( body != null ))
			{
				connection.setDoOutput(true);
				// try-with-resources closes the stream before the response is read.
				try (java.io.OutputStream out = connection.getOutputStream())
				{
					out.write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
				}
				
			}
			
			response.responseCode = connection.getResponseCode();
			response.etag = connection.getHeaderField("ETag");
			// For codes of 400 and above, HttpURLConnection gives the body through the error
			// stream. Either stream may be null, which yields an empty body.
			java.io.InputStream in = ( (( response.responseCode >= 400 )) ? (connection.getErrorStream()) : (connection.getInputStream()) );
			byte[] data = ( (( in == null )) ? (new byte[0]) : (in.readAllBytes()) );
			if (( in != null ))
			{
				in.close();
			}
			
			response.bytes = haxe.io.Bytes.ofData(data);
			// text is always the UTF-8 decoding of the same bytes that bytes holds.
			response.text = new java.lang.String(data, java.nio.charset.StandardCharsets.UTF_8);
		}
		catch (java.lang.Exception e)
		{
			// Any exception, such as a malformed URL or a timeout, skips the status check. text
			// carries the exception's description and bytes stays null.
			response.text = e.toString();
			failure.__hx_invoke1_o(0., response);
			return;
		}
		
		// Example: 204 and 304 go to success, while 302 and 404 go to failure.
		if (( (( response.responseCode >= 200 ) && ( response.responseCode < 300 )) || ( response.responseCode == 304 ) ))
		{
			success.__hx_invoke1_o(0., response);
		}
		else
		{
			failure.__hx_invoke1_o(0., response);
		}
		
	}
	
	
}
