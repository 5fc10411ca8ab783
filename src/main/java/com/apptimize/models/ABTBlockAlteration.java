/*
 * Adds the methodName of a block alteration to the base alteration. The constructor runs the base
 * helper first, so the variant is set, and then stores the name.
 */
package com.apptimize.models;

/*
    Selects the method that a code block runs
 */
public class ABTBlockAlteration extends com.apptimize.models.ABTAlteration
{
	public    ABTBlockAlteration(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public    ABTBlockAlteration(com.apptimize.models.ABTVariant variant, java.lang.String methodName)
	{
		super(haxe.lang.EmptyObject.EMPTY);
		com.apptimize.models.ABTBlockAlteration.__hx_ctor_apptimize_models_ABTBlockAlteration(this, variant, methodName);
	}
	
	
	protected static   void __hx_ctor_apptimize_models_ABTBlockAlteration(com.apptimize.models.ABTBlockAlteration __hx_this, com.apptimize.models.ABTVariant variant, java.lang.String methodName)
	{
		com.apptimize.models.ABTAlteration.__hx_ctor_apptimize_models_ABTAlteration(__hx_this, variant);
		__hx_this.methodName = methodName;
	}
	
	
	public   java.lang.String methodName;
	
}
