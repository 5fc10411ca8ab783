/*
 * A filter whose outcome comes only from the child filters parsed from its JSON "filters" array.
 * filterName is read from the same object and is never used when matching.
 */
package com.apptimize.filter;

/**
	@brief A filter defined once in metadata under a name, and referred to by "named" filters
*/
public class ABTNamedFilter extends com.apptimize.filter.ABTFilter
{
	public    ABTNamedFilter(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public    ABTNamedFilter(java.lang.Object json)
	{
		super(haxe.lang.EmptyObject.EMPTY);
		// The parent is first built with the empty marker, so its fields are set once, by its own
		// helper. This class's fields are set after that.
		com.apptimize.filter.ABTNamedFilter.__hx_ctor_apptimize_filter_ABTNamedFilter(this, json);
	}
	
	
	protected static   void __hx_ctor_apptimize_filter_ABTNamedFilter(com.apptimize.filter.ABTNamedFilter __hx_this, java.lang.Object json)
	{
		com.apptimize.filter.ABTFilter.__hx_ctor_apptimize_filter_ABTFilter(__hx_this, json);
		__hx_this.filterName = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(json, "filterName", false));
		__hx_this.filters = com.apptimize.filter.ABTFilter.filtersFromJSON(haxe.lang.Runtime.getField(json, "filters", false));
	}
	
	
	public   java.lang.String filterName;
	
	public   haxe.root.Array<com.apptimize.filter.ABTFilter> filters;
	
	@Override public   com.apptimize.filter.ABTFilterResult _match(com.apptimize.filter.ABTFilterEnvironment env)
	{
		// The result depends only on the child filters and env, never on filterName.
		return com.apptimize.filter.ABTFilter.resultForFilters(this.filters, env);
	}
	
	
}
