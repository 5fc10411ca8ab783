/*
 * fetch starts one GET per url against the groups base URL, each with a callback that shares the
 * result map and a countdown; the last callback to finish calls _deliver. _deliver compares the
 * new lists with lastValues through _describe, stores them, and calls done with the lists and
 * whether they changed.
 */
package com.apptimize.api;

/**
 * Fetches the secondary value lists (JSON arrays of strings) that list filters read.
 */
public class ABTSecondaryValueFetcher extends haxe.lang.HxObject
{
	public    ABTSecondaryValueFetcher(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public    ABTSecondaryValueFetcher()
	{
	}
	
	
	/**
	 * The lists delivered last, to tell whether new ones differ.
	 */
	public   haxe.ds.StringMap<haxe.root.Array<java.lang.String>> lastValues;
	
	/**
	 * GETs each url from the groups server, then calls done(listsByUrl, updated) once. A list
	 * that fails to load is left out.
	 */
	public   void fetch(haxe.root.Array<java.lang.String> urls, haxe.lang.Function done)
	{
		haxe.ds.StringMap<haxe.root.Array<java.lang.String>> lists = new haxe.ds.StringMap<haxe.root.Array<java.lang.String>>();
		// With no urls, done is called at once with an empty map, which counts as updated if the
		// previous delivery held lists.
		if (( urls.length == 0 ))
		{
			this._deliver(lists, done);
			return;
		}
		
		java.lang.String baseUrl = haxe.lang.Runtime.toString(com.apptimize.support.properties.ABTConfigProperties.sharedInstance().valueForProperty(com.apptimize.support.properties.ABTConfigProperties.GROUPS_BASE_URL_KEY));
		// A one-element array, so every callback decrements the same count; it also serves as
		// their lock.
		int[] remaining = new int[]{urls.length};
		int i = 0;
		while (i < urls.length)
		{
			java.lang.String url = urls.__get(i);
			i = (i + 1);
			com.apptimize.api.ABTSecondaryValueFetcher_fetch_46__Fun callback = new com.apptimize.api.ABTSecondaryValueFetcher_fetch_46__Fun(url, lists, remaining, done, this);
			// The same object handles both success and failure.
			com.apptimize.http.ABTHttpRequest.get(( baseUrl + url ), null, callback, callback);
		}
		
	}
	
	
	/**
	 * Synchronized so deliveries from concurrent fetches compare and replace lastValues one at a
	 * time; done runs inside the lock.
	 */
	public synchronized   void _deliver(haxe.ds.StringMap<haxe.root.Array<java.lang.String>> lists, haxe.lang.Function done)
	{
		boolean updated = ( ( this.lastValues == null ) || ! (haxe.lang.Runtime.valEq(com.apptimize.api.ABTSecondaryValueFetcher._describe(this.lastValues), com.apptimize.api.ABTSecondaryValueFetcher._describe(lists))) );
		this.lastValues = lists;
		done.__hx_invoke2_o(0., lists, 0., updated);
	}
	
	
	/**
	 * The lists as text, sorted by url, so that equal lists give equal text.
	 */
	public static   java.lang.String _describe(haxe.ds.StringMap<haxe.root.Array<java.lang.String>> lists)
	{
		// The TreeMap sorts by url, so the text doesn't depend on the map's iteration order.
		java.util.TreeMap<java.lang.String, java.lang.String> sorted = new java.util.TreeMap<java.lang.String, java.lang.String>();
		haxe.ds._StringMap.StringMapKeyIterator<haxe.root.Array<java.lang.String>> keys = new haxe.ds._StringMap.StringMapKeyIterator<haxe.root.Array<java.lang.String>>(lists);
		while (keys.hasNext())
		{
			java.lang.String key = keys.next();
			sorted.put(key, haxe.lang.Runtime.toString(lists.get(key)));
		}
		
		return sorted.toString();
	}
	
	
	/**
	 * True when the two url lists don't hold the same urls.
	 */
	public   boolean needNewUrls(haxe.root.Array<java.lang.String> urls, haxe.root.Array<java.lang.String> otherUrls)
	{
		// Order and duplicates don't matter: ["a", "b", "a"] and ["b", "a"] give equal sets, so
		// this returns false.
		return ! (new java.util.HashSet<java.lang.Object>(com.apptimize.util.ABTUtilArray.toNativeArray(urls, null)).equals(new java.util.HashSet<java.lang.Object>(com.apptimize.util.ABTUtilArray.toNativeArray(otherUrls, null))));
	}
	
	
}
