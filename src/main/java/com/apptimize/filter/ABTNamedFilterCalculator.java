/*
 * Resolves a named filter by name for a filter environment. It returns ABTFilterResultUnknown when
 * the name is unknown or when resolving it would recurse into a filter already being evaluated.
 * The evaluation stack records the names currently being resolved: each resolve pushes its name
 * before matching and removes it afterwards. Nested resolutions made during matching therefore see
 * every name above them. The __hx_ methods expose the fields and resolve to the Haxe runtime by
 * name.
 */
package com.apptimize.filter;

import com.apptimize.ABTLogger;

import haxe.ds.StringMap;
import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

/**
	@brief Resolves named filters by name, detecting circular references between them
*/
public  class ABTNamedFilterCalculator extends HxObject
{
	public    ABTNamedFilterCalculator(EmptyObject empty)
	{
	}
	
	
	/**
	 * evaluationStack is used and changed in place; ABTFilterEnvironment passes a new empty array.
	 */
	public    ABTNamedFilterCalculator(haxe.ds.StringMap<com.apptimize.filter.ABTNamedFilter> allNamedFilters, haxe.ds.StringMap<com.apptimize.filter.ABTFilterResult> cachedNamedFilterResults, haxe.root.Array<java.lang.String> evaluationStack)
	{
		com.apptimize.filter.ABTNamedFilterCalculator.__hx_ctor_apptimize_filter_ABTNamedFilterCalculator(this, allNamedFilters, cachedNamedFilterResults, evaluationStack);
	}
	
	
	protected static   void __hx_ctor_apptimize_filter_ABTNamedFilterCalculator(com.apptimize.filter.ABTNamedFilterCalculator __hx_this, haxe.ds.StringMap<com.apptimize.filter.ABTNamedFilter> allNamedFilters, haxe.ds.StringMap<com.apptimize.filter.ABTFilterResult> cachedNamedFilterResults, haxe.root.Array<java.lang.String> evaluationStack)
	{
		__hx_this.allNamedFilters = allNamedFilters;
		__hx_this.evaluationStack = evaluationStack;
	}
	
	
	/**
	 * Lookup table from filter name to filter; a name absent from it resolves to Unknown.
	 */
	public  haxe.ds.StringMap<com.apptimize.filter.ABTNamedFilter> allNamedFilters;
	
	/**
	 * Names currently being resolved, outermost first. A name appears at most once, because
	 * resolve refuses to push a name already present.
	 */
	public  haxe.root.Array<java.lang.String> evaluationStack;
	
	
	public  com.apptimize.filter.ABTFilterResult resolve(java.lang.String filterName, com.apptimize.filter.ABTFilterEnvironment env)
	{
		com.apptimize.filter.ABTNamedFilter filter = ( (com.apptimize.filter.ABTNamedFilter) (this.allNamedFilters.get(filterName)) );
		
		if (filter == null)
		{
			ABTLogger.e(("Failed to resolve filter " + java.lang.String.valueOf(filterName)), new DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"com.apptimize.filter.ABTNamedFilterCalculator", "src/apptimize/filter/ABTFilterEnvironment.hx", "resolve"}, new java.lang.String[]{"lineNumber"}, new double[]{230.0}));
			return com.apptimize.filter.ABTFilterResult.ABTFilterResultUnknown;
		}
		
		
		// Cycle check: if A's matching resolves B and B's matching resolves A, the inner call
		// finds A on the stack, logs, and returns Unknown to B instead of recursing without end.
		if (this.evaluationStack.contains(filterName))
		{
			ABTLogger.e(("Found a circular reference on resolving " + java.lang.String.valueOf(filterName)), new DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"com.apptimize.filter.ABTNamedFilterCalculator", "src/apptimize/filter/ABTFilterEnvironment.hx", "resolve"}, new java.lang.String[]{"lineNumber"}, new double[]{241.0}));
			return com.apptimize.filter.ABTFilterResult.ABTFilterResultUnknown;
		}
		
		
		// Pushed before matching, so any nested resolve during
		// performFilterMatchingWithEnvironment sees this name.
		this.evaluationStack.push(filterName);
		
		// Only the result field of the matching outcome is kept, read dynamically through the
		// runtime.
		com.apptimize.filter.ABTFilterResult result = ( (com.apptimize.filter.ABTFilterResult) (haxe.lang.Runtime.getField(filter.performFilterMatchingWithEnvironment(env), "result", true)) );
		
		// Popped after matching, so a later, separate reference to the same filter is not mistaken
		// for a cycle. The unknown-name and cycle exits return before pushing, so they leave the
		// stack unchanged.
		this.evaluationStack.remove(filterName);
		
		return result;
	}
	
	
	/**
	 * Reflective setter for the two fields; other names go to HxObject.
	 */
	@Override public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "allNamedFilters":
				{
					this.allNamedFilters = ( (StringMap<com.apptimize.filter.ABTNamedFilter>) (value) );
					return value;
				}
				
				
				case "evaluationStack":
				{
					this.evaluationStack = ( (Array<java.lang.String>) (value) );
					return value;
				}
				
				
				default:
				{
					break;
				}
				
			}
		}
		
		return super.__hx_setField(field, value, handleProperties);
	}
	
	
	/**
	 * resolve is returned as a Closure bound to this calculator.
	 */
	@Override public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "resolve":
				{
					return new Closure(this, "resolve");
				}
				
				
				case "allNamedFilters":
				{
					return this.allNamedFilters;
				}
				
				
				case "evaluationStack":
				{
					return this.evaluationStack;
				}
				
				
				default:
				{
					break;
				}
				
			}
		}
		
		return super.__hx_getField(field, throwErrors, isCheck, handleProperties);
	}
	
	
	/**
	 * Dynamic call of resolve: dynargs[0] is the name and dynargs[1] the environment.
	 */
	@Override public  java.lang.Object __hx_invokeField(java.lang.String field, java.lang.Object[] dynargs)
	{
		if (field != null)
		{
			switch (field)
			{
				case "resolve":
				{
					return this.resolve(haxe.lang.Runtime.toString(dynargs[0]), ( (com.apptimize.filter.ABTFilterEnvironment) (dynargs[1]) ));
				}
				
				
				default:
				{
					break;
				}
				
			}
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	@Override public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("evaluationStack");
		baseArr.push("allNamedFilters");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
}
