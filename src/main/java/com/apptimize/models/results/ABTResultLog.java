/*
 * Collects timestamped entries for one user under a random UUID id, and converts the log to and
 * from a JSON object form. addEvent and addVariantRun append loosely typed entries whose time is
 * the wall clock in milliseconds. toJSON wraps the header fields around the live entries array.
 * fromJSON rebuilds a log and then replaces the new id and entries with the stored ones.
 */
package com.apptimize.models.results;

/*
    What one user did: events and variant runs, sent to the results server as JSON
 */
public class ABTResultLog extends haxe.lang.HxObject
{
	public    ABTResultLog(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public    ABTResultLog(java.lang.String appKey, java.lang.String userID, java.lang.String anonID)
	{
		com.apptimize.models.results.ABTResultLog.__hx_ctor_apptimize_models_results_ABTResultLog(this, appKey, userID, anonID);
	}
	
	
	protected static   void __hx_ctor_apptimize_models_results_ABTResultLog(com.apptimize.models.results.ABTResultLog __hx_this, java.lang.String appKey, java.lang.String userID, java.lang.String anonID)
	{
		// A new id is made on every construction; fromJSON overwrites it, so a reloaded log keeps
		// the stored id.
		__hx_this.id = java.util.UUID.randomUUID().toString();
		__hx_this.appKey = appKey;
		__hx_this.userID = userID;
		__hx_this.anonID = anonID;
		__hx_this.entries = new haxe.root.Array<java.lang.Object>();
	}
	
	
	public   java.lang.String id;
	
	public   java.lang.String appKey;
	
	public   java.lang.String userID;
	
	public   java.lang.String anonID;
	
	public   haxe.root.Array<java.lang.Object> entries;
	
	public   void addEvent(java.lang.String name, java.lang.String source, haxe.ds.StringMap<java.lang.Object> attrs)
	{
		// Strings and objects go in the first pair of arrays and numbers, as doubles, in the
		// second. time is milliseconds since the epoch.
		this.entries.push(new haxe.lang.DynamicObject(new java.lang.String[]{"attrs", "name", "source", "type"}, new java.lang.Object[]{attrs, name, source, "event"}, new java.lang.String[]{"time"}, new double[]{java.lang.System.currentTimeMillis()}));
	}
	
	
	public   void addVariantRun(int variantID, int experimentID, int runCount)
	{
		// The ids and runCount are stored as doubles, which hold any int exactly.
		this.entries.push(new haxe.lang.DynamicObject(new java.lang.String[]{"type"}, new java.lang.Object[]{"variant"}, new java.lang.String[]{"experimentID", "runCount", "time", "variantID"}, new double[]{experimentID, runCount, java.lang.System.currentTimeMillis(), variantID}));
	}
	
	
	public   haxe.lang.DynamicObject toJSON()
	{
		// entries is the same array, not a copy, so entries added later also show in a result
		// returned earlier.
		return new haxe.lang.DynamicObject(new java.lang.String[]{"anonID", "appKey", "entries", "id", "userID"}, new java.lang.Object[]{this.anonID, this.appKey, this.entries, this.id, this.userID}, new java.lang.String[]{}, new double[]{});
	}
	
	
	public static   com.apptimize.models.results.ABTResultLog fromJSON(java.lang.Object json)
	{
		com.apptimize.models.results.ABTResultLog log = new com.apptimize.models.results.ABTResultLog(haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(json, "appKey", false)), haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(json, "userID", false)), haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(json, "anonID", false)));
		log.id = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(json, "id", false));
		// The stored array is used directly, replacing the empty one the constructor made.
		log.entries = ( (haxe.root.Array<java.lang.Object>) (haxe.lang.Runtime.getField(json, "entries", false)) );
		return log;
	}
	
	
}
