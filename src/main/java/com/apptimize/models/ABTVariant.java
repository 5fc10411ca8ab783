/*
 * A variant is built only from JSON. The constructor hands the object to fromJSON, which reads the
 * ids, code block name, bucket range, filters and alterations. Each alteration is given this
 * variant as its owner. ABTMetadata uses the filters and the range to decide whether the
 * alterations apply.
 */
package com.apptimize.models;

/*
    Apptimize Variant: who it applies to and what it alters
 */
public class ABTVariant extends haxe.lang.HxObject
{
	public    ABTVariant(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public    ABTVariant(java.lang.Object fromJSONObject)
	{
		com.apptimize.models.ABTVariant.__hx_ctor_apptimize_models_ABTVariant(this, fromJSONObject);
	}
	
	
	protected static   void __hx_ctor_apptimize_models_ABTVariant(com.apptimize.models.ABTVariant __hx_this, java.lang.Object fromJSONObject)
	{
		// Calling fromJSON again on an existing variant replaces every field, including the
		// filters and alterations.
		__hx_this.fromJSON(fromJSONObject);
	}
	
	
	public   int variantID;
	
	public   int experimentID;
	
	public   java.lang.String codeBlockName;
	
	/**
	 * Buckets [rangeMin, rangeMax) of 100 that the variant takes.
	 */
	public   int rangeMin;
	
	public   int rangeMax;
	
	public   haxe.root.Array<com.apptimize.filter.ABTFilter> filters;
	
	public   haxe.root.Array<com.apptimize.models.ABTAlteration> alterations;
	
	public   void fromJSON(java.lang.Object fromJSONObject)
	{
		this.variantID = haxe.lang.Runtime.toInt(haxe.lang.Runtime.getField(fromJSONObject, "variantID", false));
		this.experimentID = haxe.lang.Runtime.toInt(haxe.lang.Runtime.getField(fromJSONObject, "experimentID", false));
		this.codeBlockName = haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(fromJSONObject, "codeBlockName", false));
		haxe.root.Array range = ( (haxe.root.Array) (haxe.lang.Runtime.getField(fromJSONObject, "range", false)) );
		// A missing range means all 100 buckets, [0,100); a present range is read as [first entry,
		// second entry).
		this.rangeMin = ( (( range == null )) ? (0) : (haxe.lang.Runtime.toInt(range.__get(0))) );
		this.rangeMax = ( (( range == null )) ? (100) : (haxe.lang.Runtime.toInt(range.__get(1))) );
		this.filters = com.apptimize.filter.ABTFilter.filtersFromJSON(haxe.lang.Runtime.getField(fromJSONObject, "filters", false));
		this.alterations = new haxe.root.Array<com.apptimize.models.ABTAlteration>();
		haxe.root.Array jsonAlterations = ( (haxe.root.Array) (haxe.lang.Runtime.getField(fromJSONObject, "alterations", false)) );
		int i = 0;
		// A missing alterations array leaves an empty list.
		while (( jsonAlterations != null ) && ( i < jsonAlterations.length ))
		{
			// Every other field is already set when this is passed on; only the alterations list
			// is still being filled.
			this.alterations.push(com.apptimize.models.ABTAlteration.alterationFromJSON(jsonAlterations.__get(i), this));
			i = (i + 1);
		}
		
	}
	
	
	public   int getVariantID()
	{
		return this.variantID;
	}
	
	
	public   int getExperimentID()
	{
		return this.experimentID;
	}
	
	
	public   java.lang.String getCodeBlockName()
	{
		return this.codeBlockName;
	}
	
	
}
