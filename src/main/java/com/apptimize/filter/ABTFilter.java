/*
 * Decides one targeting condition with three-valued logic. Each filter keeps the fields of its
 * JSON object, and _match reads them by type. A property filter compares an environment value with
 * value, a named filter asks the environment for that filter's result, and a list filter checks
 * whether the user's or anonymous id is in a fetched secondary value list. resultForFilters ANDs a
 * list of filters, and missing data gives Unknown rather than False.
 */
package com.apptimize.filter;

/**
	@brief One condition of a variant or named filter, built from metadata JSON
*/
public class ABTFilter extends haxe.lang.HxObject
{
	public    ABTFilter(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public    ABTFilter(java.lang.Object json)
	{
		com.apptimize.filter.ABTFilter.__hx_ctor_apptimize_filter_ABTFilter(this, json);
	}
	
	
	protected static   void __hx_ctor_apptimize_filter_ABTFilter(com.apptimize.filter.ABTFilter __hx_this, java.lang.Object json)
	{
		__hx_this.type = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(json, "type", false));
		__hx_this.property = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(json, "property", false));
		__hx_this.value = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(json, "value", false));
		__hx_this.name = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(json, "name", false));
		__hx_this.key = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(json, "key", false));
		java.lang.String source = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(json, "source", false));
		// Only "user" and "prefixed" are recognised; any other or missing source reads the device
		// properties.
		if (haxe.lang.Runtime.valEq(source, "user"))
		{
			__hx_this.source = com.apptimize.filter.ABTFilterPropertySource.ABTFilterPropertySourceUser;
		}
		else if (haxe.lang.Runtime.valEq(source, "prefixed"))
		{
			__hx_this.source = com.apptimize.filter.ABTFilterPropertySource.ABTFilterPropertySourcePrefixed;
		}
		else
		{
			__hx_this.source = com.apptimize.filter.ABTFilterPropertySource.ABTFilterPropertySourceDevice;
		}
		
	}
	
	
	/**
		@brief "property", "named" or "list"
	*/
	public   java.lang.String type;
	
	public   java.lang.String property;
	
	public   com.apptimize.filter.ABTFilterPropertySource source;
	
	public   java.lang.String value;
	
	/**
		@brief The named filter that a "named" filter refers to
	*/
	public   java.lang.String name;
	
	/**
		@brief The secondary value url key of a "list" filter
	*/
	public   java.lang.String key;
	
	/**
	 * Builds each filter of a JSON array; null gives an empty array.
	 */
	public static   haxe.root.Array<com.apptimize.filter.ABTFilter> filtersFromJSON(java.lang.Object json)
	{
		haxe.root.Array<com.apptimize.filter.ABTFilter> filters = new haxe.root.Array<com.apptimize.filter.ABTFilter>();
		haxe.root.Array jsonFilters = ( (haxe.root.Array) (json) );
		int i = 0;
		while (( jsonFilters != null ) && ( i < jsonFilters.length ))
		{
			filters.push(new com.apptimize.filter.ABTFilter(jsonFilters.__get(i)));
			i = (i + 1);
		}
		
		return filters;
	}
	
	
	/**
	 * Combines filters: any False gives False, else any Unknown gives Unknown, else True.
	 */
	public static   com.apptimize.filter.ABTFilterResult resultForFilters(haxe.root.Array<com.apptimize.filter.ABTFilter> filters, com.apptimize.filter.ABTFilterEnvironment env)
	{
		// An empty filter list stays True.
		com.apptimize.filter.ABTFilterResult result = com.apptimize.filter.ABTFilterResult.ABTFilterResultTrue;
		int i = 0;
		while (i < filters.length)
		{
			// Each result comes back through the "result" field of the object that
			// performFilterMatchingWithEnvironment returns.
			com.apptimize.filter.ABTFilterResult filterResult = ( (com.apptimize.filter.ABTFilterResult) (haxe.lang.Runtime.getField(filters.__get(i).performFilterMatchingWithEnvironment(env), "result", true)) );
			i = (i + 1);
			// False ends the loop: [True, Unknown, False] returns False at the third filter, while
			// [True, Unknown] ends Unknown.
			if (( filterResult == com.apptimize.filter.ABTFilterResult.ABTFilterResultFalse ))
			{
				return filterResult;
			}
			
			if (( filterResult == com.apptimize.filter.ABTFilterResult.ABTFilterResultUnknown ))
			{
				result = filterResult;
			}
			
		}
		
		return result;
	}
	
	
	/**
	 * Returns an object whose "result" field is the ABTFilterResult for env.
	 */
	public   java.lang.Object performFilterMatchingWithEnvironment(com.apptimize.filter.ABTFilterEnvironment env)
	{
		return new haxe.lang.DynamicObject(new java.lang.String[]{"result"}, new java.lang.Object[]{this._match(env)}, new java.lang.String[]{}, new double[]{});
	}
	
	
	public   com.apptimize.filter.ABTFilterResult _match(com.apptimize.filter.ABTFilterEnvironment env)
	{
		// A null type maps to "" because a Java switch on a null string throws; "" then falls to
		// the default.
		switch (( (this.type == null) ? "" : this.type ))
		{
			case "property":
			{
				java.lang.String actual = env.valueForProperty(this.property, this.source);
				// A property the environment lacks gives Unknown, not False.
				if (( actual == null ))
				{
					return com.apptimize.filter.ABTFilterResult.ABTFilterResultUnknown;
				}
				
				// Case-sensitive comparison: country "DE" against value "de" is False.
				return ( (haxe.lang.Runtime.valEq(actual, this.value)) ? (com.apptimize.filter.ABTFilterResult.ABTFilterResultTrue) : (com.apptimize.filter.ABTFilterResult.ABTFilterResultFalse) );
			}
			
			
			case "named":
			{
				return env.namedFilterResult(this.name);
			}
			
			
			case "list":
			{
				java.lang.String url = env.secondaryUrlForKey(this.key);
				// Unknown when the key has no url, no lists were fetched, or the url's list is
				// absent, which is how the fetcher leaves a list that failed to load.
				haxe.root.Array<java.lang.String> list = ( (( ( url == null ) || ( env.secondaryValueLists == null ) )) ? (null) : (( (haxe.root.Array<java.lang.String>) (env.secondaryValueLists.get(url)) )) );
				if (( list == null ))
				{
					return com.apptimize.filter.ABTFilterResult.ABTFilterResultUnknown;
				}
				
				// Membership of env.getUserOrAnonID() in the list decides True or False.
				return ( (list.contains(env.getUserOrAnonID())) ? (com.apptimize.filter.ABTFilterResult.ABTFilterResultTrue) : (com.apptimize.filter.ABTFilterResult.ABTFilterResultFalse) );
			}
			
			
			default:
			{
				// An unrecognised type is Unknown, so it never excludes on its own but keeps
				// resultForFilters from returning True.
				return com.apptimize.filter.ABTFilterResult.ABTFilterResultUnknown;
			}
			
		}
		
	}
	
	
}
