/*
 * Carries the identifiers of one chosen hotfix variant (variant id, experiment id and hotfix name)
 * together with the user id and anonymous user id it was chosen for. Instances are normally built
 * by initWithVariant from an ABTHotfixVariant, and the plain getters serve the VariantInfo
 * interface. The __hx_ overrides let haxe runtime code read, write and list the five fields by
 * their string names, and fetch or invoke the getters by name. Any name not matched here, and a
 * null name, falls through to the parent's handling.
 */
package com.apptimize;

public class WinnerVariantInfo extends haxe.lang.HxObject implements com.apptimize.VariantInfo
{
	/**
	 * Leaves every field at its Java default, so ids read 0 and names and user ids read null until
	 * they are set.
	 */
	public    WinnerVariantInfo(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public    WinnerVariantInfo(int variantId, java.lang.String hotfixName, java.lang.String userId, java.lang.String anonUserId, int experimentId)
	{
		com.apptimize.WinnerVariantInfo.__hx_ctor_apptimize_WinnerVariantInfo(this, variantId, hotfixName, userId, anonUserId, experimentId);
	}
	
	
	/**
	 * Shared constructor body; the parameter order puts experimentId last, after both user ids, so
	 * callers must pass values in that order.
	 */
	protected static    void __hx_ctor_apptimize_WinnerVariantInfo(com.apptimize.WinnerVariantInfo target, int variantId, java.lang.String hotfixName, java.lang.String userId, java.lang.String anonUserId, int experimentId)
	{
		target._variantId = variantId;
		target._hotfixName = hotfixName;
		target._userId = userId;
		target._experimentId = experimentId;
		target._anonymousUserId = anonUserId;
	}
	
	
	public   int _variantId;
	
	public   java.lang.String _hotfixName;
	
	public   java.lang.String _userId;
	
	public   int _experimentId;
	
	public   java.lang.String _anonymousUserId;
	
	/**
	 * The hotfix variant's IDs and name, with the ids of the user it was chosen for.
	 */
	public static   com.apptimize.WinnerVariantInfo initWithVariant(com.apptimize.models.ABTHotfixVariant variant, java.lang.String userId, java.lang.String anonymousUserId)
	{
		// The arguments are reordered to fit the constructor, with the experiment id moved to the
		// end; the hotfix name becomes what getWinnerName returns.
		return new com.apptimize.WinnerVariantInfo(variant.getVariantID(), variant.getHotfixName(), userId, anonymousUserId, variant.getExperimentID());
	}
	
	
	public   int getExperimentId()
	{
		return this._experimentId;
	}
	
	
	/**
	 * Returns the stored hotfix name; no separate winner name is kept.
	 */
	public   java.lang.String getWinnerName()
	{
		return this._hotfixName;
	}
	
	
	public   java.lang.String getUserId()
	{
		return this._userId;
	}
	
	
	public   int getVariantId()
	{
		return this._variantId;
	}
	
	
	public   java.lang.String getAnonymousUserId()
	{
		return this._anonymousUserId;
	}
	
	
	/**
	 * Numeric setter that covers only the two int fields; the cast truncates the double, so 3.9
	 * stores 3, yet the original 3.9 is returned.
	 */
	@Override public   double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "_experimentId":
				{
					this._experimentId = ( (int) (value) );
					return value;
				}
				
				
				case "_variantId":
				{
					this._variantId = ( (int) (value) );
					return value;
				}
				
				
				default:
				{
					break;
				}
				
			}
		}
		
		return super.__hx_setField_f(field, value, handleProperties);
	}
	
	
	/**
	 * Strings are converted with Runtime.toString and ints with Runtime.toInt, and the value is
	 * returned as it was passed rather than as it was stored.
	 */
	@Override public   java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "_anonymousUserId":
				{
					this._anonymousUserId = haxe.lang.Runtime.toString(value);
					return value;
				}
				
				
				case "_hotfixName":
				{
					this._hotfixName = haxe.lang.Runtime.toString(value);
					return value;
				}
				
				
				case "_experimentId":
				{
					this._experimentId = haxe.lang.Runtime.toInt(value);
					return value;
				}
				
				
				case "_userId":
				{
					this._userId = haxe.lang.Runtime.toString(value);
					return value;
				}
				
				
				case "_variantId":
				{
					this._variantId = haxe.lang.Runtime.toInt(value);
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
	 * Getter names yield a Closure bound to this instance, so the method can be called later;
	 * field names yield the current value, with ints boxed.
	 */
	@Override public   java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "getExperimentId":
				{
					return new haxe.lang.Closure(this, "getExperimentId");
				}
				
				
				case "getVariantId":
				{
					return new haxe.lang.Closure(this, "getVariantId");
				}
				
				
				case "getUserId":
				{
					return new haxe.lang.Closure(this, "getUserId");
				}
				
				
				case "getAnonymousUserId":
				{
					return new haxe.lang.Closure(this, "getAnonymousUserId");
				}
				
				
				case "_experimentId":
				{
					return this._experimentId;
				}
				
				
				case "getWinnerName":
				{
					return new haxe.lang.Closure(this, "getWinnerName");
				}
				
				
				case "_anonymousUserId":
				{
					return this._anonymousUserId;
				}
				
				
				case "_hotfixName":
				{
					return this._hotfixName;
				}
				
				
				case "_userId":
				{
					return this._userId;
				}
				
				
				case "_variantId":
				{
					return this._variantId;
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
	 * Only the int fields are readable here, and they are returned widened to double.
	 */
	@Override public   double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "_experimentId":
				{
					return this._experimentId;
				}
				
				
				case "_variantId":
				{
					return this._variantId;
				}
				
				
				default:
				{
					break;
				}
				
			}
		}
		
		return super.__hx_getField_f(field, throwErrors, handleProperties);
	}
	
	
	/**
	 * Each getter takes no arguments, so dynargs is not read for these names.
	 */
	@Override public   java.lang.Object __hx_invokeField(java.lang.String field, java.lang.Object[] dynargs)
	{
		if (field != null)
		{
			switch (field)
			{
				case "getExperimentId":
				{
					return this.getExperimentId();
				}
				
				
				case "getVariantId":
				{
					return this.getVariantId();
				}
				
				
				case "getUserId":
				{
					return this.getUserId();
				}
				
				
				case "getAnonymousUserId":
				{
					return this.getAnonymousUserId();
				}
				
				
				case "getWinnerName":
				{
					return this.getWinnerName();
				}
				
				
				default:
				{
					break;
				}
				
			}
		}
		
		return super.__hx_invokeField(field, dynargs);
	}
	
	
	/**
	 * This class's five names are pushed before the parent adds its own, so they come first in
	 * baseArr.
	 */
	@Override public   void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("_experimentId");
		baseArr.push("_anonymousUserId");
		baseArr.push("_userId");
		baseArr.push("_variantId");
		baseArr.push("_hotfixName");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
	
}
