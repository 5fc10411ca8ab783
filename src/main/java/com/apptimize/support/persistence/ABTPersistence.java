/*
 * All state is static and shared by the whole process. loadFromHighLatency merges the file's keys
 * into the in-memory map on a background thread and then marks the store loaded. saveToHighLatency
 * writes the whole map back as JSON, but only once loaded, so a map that hasn't been merged never
 * overwrites the file. shutdown empties the map and clears the flag, so another load must finish
 * before the next save writes anything.
 */
package com.apptimize.support.persistence;

/**
 * The library's stored state: string values by key, kept in memory and written to one JSON file.
 */
public class ABTPersistence extends haxe.lang.HxObject
{
	public    ABTPersistence(haxe.lang.EmptyObject empty)
	{
	}
	
	
	/**
	 * The file that holds the values between runs.
	 */
	public static   java.lang.String path = ( java.lang.System.getProperty("user.home") + "/.abt-sdk-persistence.json" );
	
	/**
	 * Every access within this class holds the class lock, through the synchronized methods.
	 */
	public static   haxe.ds.StringMap<java.lang.String> _values = new haxe.ds.StringMap<java.lang.String>();
	
	public static final   java.lang.String kMetadataKey = "metadata";
	
	public static final   java.lang.String kMetadataEtagKey = "metadata_etag";
	
	public static final   java.lang.String kAppKeyKey = "app_key";
	
	public static final   java.lang.String kAnonymousUserIDKey = "anonymous_user_id";
	
	public static final   java.lang.String kResultLogsKey = "pending_result_logs";
	
	/**
	 * Whether the file has been read since the last shutdown; until then nothing is written, so
	 * the values in memory never replace the stored ones.
	 */
	public static volatile   boolean _loaded = false;
	
	public static synchronized   java.lang.String getValue(java.lang.String key)
	{
		return haxe.lang.Runtime.toString(com.apptimize.support.persistence.ABTPersistence._values.get(key));
	}
	
	
	/**
	 * A null value removes the key.
	 */
	public static synchronized   void setValue(java.lang.String key, java.lang.String value)
	{
		if (( value == null ))
		{
			com.apptimize.support.persistence.ABTPersistence._values.remove(key);
		}
		else
		{
			com.apptimize.support.persistence.ABTPersistence._values.set(key, value);
		}
		
	}
	
	
	/**
	 * Reads the file on its own thread, adds its values to those in memory, then calls done. A
	 * missing or unreadable file leaves the values as they are.
	 */
	public static   void loadFromHighLatency(haxe.lang.Function done)
	{
		new java.lang.Thread(() -> {
			try
			{
				java.lang.String text = java.nio.file.Files.readString(java.nio.file.Paths.get(com.apptimize.support.persistence.ABTPersistence.path));
				java.lang.Object stored = haxe.format.JsonParser.parse(text);
				haxe.root.Array<java.lang.String> keys = haxe.root.Reflect.fields(stored);
				int i = 0;
				while (i < keys.length)
				{
					java.lang.String key = keys.__get(i);
					i = (i + 1);
					// A key from the file overwrites the same key already set in memory, and keys
					// that exist only in memory are kept. Values that aren't strings are converted
					// to text.
					com.apptimize.support.persistence.ABTPersistence.setValue(key, haxe.lang.Runtime.toString(haxe.root.Reflect.field(stored, key)));
				}
				
			}
			catch (java.lang.Exception e)
			{
				// A missing or unparsable file is only logged at verbose level; loading still
				// completes.
				com.apptimize.ABTLogger.v(( "No stored state loaded: " + e ), new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"com.apptimize.support.persistence.ABTPersistence", "src/apptimize/support/persistence/ABTPersistence.hx", "loadFromHighLatency"}, new java.lang.String[]{"lineNumber"}, new double[]{72.}));
			}
			
			// The flag is set even after a failure, so the next save writes the in-memory values
			// and replaces whatever file is there.
			com.apptimize.support.persistence.ABTPersistence._loaded = true;
			// done runs on the loader thread, after _loaded is set.
			done.__hx_invoke0_o();
		}).start();
	}
	
	
	public static synchronized   void saveToHighLatency()
	{
		// Until a load completes this returns silently; values set so far are written only by a
		// later save.
		if ( ! (com.apptimize.support.persistence.ABTPersistence._loaded))
		{
			return;
		}
		
		try
		{
			// The whole map is written each time, and the file is replaced, not merged.
			java.lang.String json = haxe.format.JsonPrinter.print(com.apptimize.support.persistence.ABTPersistence._values, null, null);
			java.nio.file.Files.writeString(java.nio.file.Paths.get(com.apptimize.support.persistence.ABTPersistence.path), json);
		}
		catch (java.io.IOException e)
		{
			// Only IOException is caught here; any other exception reaches the caller.
			com.apptimize.ABTLogger.e(( "Failed to save state: " + e ), new haxe.lang.DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"com.apptimize.support.persistence.ABTPersistence", "src/apptimize/support/persistence/ABTPersistence.hx", "saveToHighLatency"}, new java.lang.String[]{"lineNumber"}, new double[]{88.}));
		}
		
	}
	
	
	public static synchronized   void shutdown()
	{
		// With the values dropped and the flag cleared, a save right after shutdown writes
		// nothing.
		com.apptimize.support.persistence.ABTPersistence._values = new haxe.ds.StringMap<java.lang.String>();
		com.apptimize.support.persistence.ABTPersistence._loaded = false;
	}
	
	
}
