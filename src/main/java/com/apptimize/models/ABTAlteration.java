/*
 * The base alteration only records the variant it belongs to. alterationFromJSON picks the class
 * from the JSON "type" field and passes the owning variant down, so every alteration can be traced
 * back to the variant that created it.
 */
package com.apptimize.models;

/*
    A change that a variant makes when it applies
 */
public class ABTAlteration extends haxe.lang.HxObject
{
	public    ABTAlteration(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public    ABTAlteration(com.apptimize.models.ABTVariant variant)
	{
		com.apptimize.models.ABTAlteration.__hx_ctor_apptimize_models_ABTAlteration(this, variant);
	}
	
	
	protected static   void __hx_ctor_apptimize_models_ABTAlteration(com.apptimize.models.ABTAlteration __hx_this, com.apptimize.models.ABTVariant variant)
	{
		__hx_this.variant = variant;
	}
	
	
	public   com.apptimize.models.ABTVariant variant;
	
	public   com.apptimize.models.ABTVariant getVariant()
	{
		return this.variant;
	}
	
	
	/**
	 * Type "block" gives an ABTBlockAlteration, any other type a plain alteration.
	 */
	public static   com.apptimize.models.ABTAlteration alterationFromJSON(java.lang.Object json, com.apptimize.models.ABTVariant variant)
	{
		// The comparison is by value; a missing type field fails it and yields a plain alteration.
		if (haxe.lang.Runtime.valEq(haxe.lang.Runtime.getField(json, "type", false), "block"))
		{
			return new com.apptimize.models.ABTBlockAlteration(variant, haxe.lang.Runtime.toString(haxe.lang.Runtime.getField(json, "methodName", false)));
		}
		
		return new com.apptimize.models.ABTAlteration(variant);
	}
	
	
}
