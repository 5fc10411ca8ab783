/*
 * Holds the identity, property sources and named filters that filters are evaluated against, and
 * answers their lookups. The constructor copies identity and property objects from the params and
 * loads any custom attributes. It then indexes the named filters by name and hands them to a
 * calculator, which resolves one named filter at a time and guards against cycles. Filters read
 * values through valueForProperty and resolve other named filters through namedFilterResult.
 * secondaryUrlForKey builds secondary URLs by filling {name} placeholders from the prefixed
 * property lookup and appending the metadata sequence number. The __hx_ methods give the Haxe
 * runtime access to the same fields and methods by name.
 */
package com.apptimize.filter;

import com.apptimize.ABTLogger;
import com.apptimize.support.properties.ABTApplicationProperties;
import com.apptimize.support.properties.ABTCustomProperties;
import com.apptimize.support.properties.ABTInternalProperties;
import com.apptimize.support.properties.CustomPropertyNamespace;

import haxe.ds.StringMap;
import haxe.lang.Closure;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;
import haxe.root.EReg;

/**
	@brief A collection of all the environment variables and attributes, for resolving filters
*/
public  class ABTFilterEnvironment extends HxObject
{
	/**
	 * Runs no initialization, so every field stays null or zero until it is assigned, for example
	 * through __hx_setField.
	 */
	public    ABTFilterEnvironment(EmptyObject empty)
	{
	}
	
	
	/**
	 * params must not be null, because its fields are read unconditionally; namedFilters may be
	 * null and is then treated as empty.
	 */
	public    ABTFilterEnvironment(com.apptimize.filter.ABTFilterEnvParams params, haxe.ds.StringMap<java.lang.String> secondaryValueUrlTemplates, haxe.ds.StringMap<haxe.root.Array<java.lang.String>> secondaryValueLists, int metadataSequenceNumber, haxe.root.Array<com.apptimize.filter.ABTNamedFilter> namedFilters, haxe.ds.StringMap<com.apptimize.filter.ABTFilterResult> namedFilterResults)
	{
		com.apptimize.filter.ABTFilterEnvironment.__hx_ctor_apptimize_filter_ABTFilterEnvironment(this, params, secondaryValueUrlTemplates, secondaryValueLists, metadataSequenceNumber, namedFilters, namedFilterResults);
	}
	
	
	protected static   void __hx_ctor_apptimize_filter_ABTFilterEnvironment(com.apptimize.filter.ABTFilterEnvironment __hx_this, com.apptimize.filter.ABTFilterEnvParams params, haxe.ds.StringMap<java.lang.String> secondaryValueUrlTemplates, haxe.ds.StringMap<haxe.root.Array<java.lang.String>> secondaryValueLists, int metadataSequenceNumber, haxe.root.Array<com.apptimize.filter.ABTNamedFilter> namedFilters, haxe.ds.StringMap<com.apptimize.filter.ABTFilterResult> namedFilterResults)
	{
		// Identity is copied as given, and either ID may be null.
		__hx_this.userID = params.userID;
		__hx_this.anonID = params.anonID;
		// Each environment gets a new custom property store, so attributes set here belong to this
		// instance.
		__hx_this.customProperties = new com.apptimize.support.properties.ABTCustomProperties();
		__hx_this.secondaryValueUrlTemplates = secondaryValueUrlTemplates;
		__hx_this.secondaryValueLists = secondaryValueLists;
		__hx_this.applicationProperties = params.appProps;
		__hx_this.internalProperties = params.internalProps;
		__hx_this.appkey = params.appkey;
		// This value is what secondaryUrlForKey appends as metadataSequenceNumber.
		__hx_this.sequenceNumber = metadataSequenceNumber;
		
		
		// Custom attributes are optional; without them the new store receives only what its own
		// constructor and the app key write below put in it.
		if (params.customAttrs != null)
		{
			__hx_this.customProperties.setProperties(params.customAttrs);
		}
		
		
		// The app key is written in the ApptimizeLocal namespace after the caller's attributes are
		// loaded, whether or not any attributes were given.
		__hx_this.customProperties.setPropertyForNamespace(  "app_key",   params.appkey,   com.apptimize.support.properties.CustomPropertyNamespace.ApptimizeLocal);
		
		__hx_this.namedFilters = namedFilters;
		// A null list becomes an empty one, so the indexing loop below and later reads of
		// namedFilters never meet null.
		if (__hx_this.namedFilters == null)
		{
			__hx_this.namedFilters = new haxe.root.Array<com.apptimize.filter.ABTNamedFilter>();
		}
		
		// Indexes filters by filterName; if two filters share a name, the later one in the list
		// replaces the earlier in this map, though both stay in namedFilters.
		haxe.ds.StringMap<com.apptimize.filter.ABTNamedFilter> filtersByName = new haxe.ds.StringMap<com.apptimize.filter.ABTNamedFilter>();
		{
			int index = 0;
			haxe.root.Array<com.apptimize.filter.ABTNamedFilter> filters = __hx_this.namedFilters;
			while (index < filters.length)
			{
				com.apptimize.filter.ABTNamedFilter filter = filters.__get(index);
				index = (index + 1);
				filtersByName.set(filter.filterName, filter);
			}
			
		}
		
		// The calculator gets a new, empty evaluation stack, so cycle detection starts fresh for
		// this environment.
		__hx_this.namedFilterCalculator = new com.apptimize.filter.ABTNamedFilterCalculator(filtersByName, namedFilterResults, new haxe.root.Array<java.lang.String>());
	}
	
	
	/**
	 * May be null; getUserOrAnonID then falls back to anonID.
	 */
	public  String userID;
	
	public  String anonID;
	
	/**
		@brief All normal app properties
	*/
	public  com.apptimize.support.properties.ABTCustomProperties customProperties;
	
	/**
	 * Answers lookups for the device property source in valueForProperty.
	 */
	public  com.apptimize.support.properties.ABTApplicationProperties applicationProperties;
	
	/**
		@brief Internal properties, consulted after the custom properties for prefixed lookups
	*/
	public  com.apptimize.support.properties.ABTInternalProperties internalProperties;
	
	/**
		@brief The version of the metadata file, used for constructing endpoints (eg secondaries)
	*/
	public  int sequenceNumber;
	
	/**
	 * Copied from params.appkey; it prefixes getUniqueUserID and is also stored as the app_key
	 * custom property.
	 */
	public  String appkey;
	
	/**
		@brief URL templates of the secondary values, by key
	*/
	public  haxe.ds.StringMap<java.lang.String> secondaryValueUrlTemplates;
	
	public  haxe.ds.StringMap<haxe.root.Array<java.lang.String>> secondaryValueLists;
	
	/**
		@brief Note the ability to have a circular dependency error here if done wrong
	*/
	public  haxe.root.Array<com.apptimize.filter.ABTNamedFilter> namedFilters;
	
	/**
	 * Resolves named filters for namedFilterResult; it is built in the constructor from
	 * namedFilters.
	 */
	public  com.apptimize.filter.ABTNamedFilterCalculator namedFilterCalculator;
	
	/**
	 * Joins the app key and the preferred ID with an underscore: appkey "k1", userID null and
	 * anonID "a9" give "k1_a9". Because String.valueOf is used, a null part appears as the text
	 * "null" rather than throwing.
	 */
	public  java.lang.String getUniqueUserID()
	{
		return (java.lang.String.valueOf(this.appkey) + "_") + java.lang.String.valueOf(this.getUserOrAnonID());
	}
	
	
	/**
	 * Returns userID whenever it is set, otherwise anonID, which may itself be null.
	 */
	public  java.lang.String getUserOrAnonID()
	{
		if (this.userID != null)
		{
			return this.userID;
		}
		
		
		return this.anonID;
	}
	
	
	public  java.lang.String getUserID()
	{
		return this.userID;
	}
	
	
	public  java.lang.String getAnonID()
	{
		return this.anonID;
	}
	
	
	/**
	 * Picks a store by source. Device reads applicationProperties, User reads customProperties in
	 * the UserAttribute namespace, and Prefixed reads customProperties first, then
	 * internalProperties. Any other source, including null, yields null.
	 */
	public  java.lang.String valueForProperty(java.lang.String propName, com.apptimize.filter.ABTFilterPropertySource source)
	{
		if ((source == com.apptimize.filter.ABTFilterPropertySource.ABTFilterPropertySourceDevice))
		{
			return haxe.lang.Runtime.toString(this.applicationProperties.valueForProperty(propName));
		}
		
		
		if ((source == com.apptimize.filter.ABTFilterPropertySource.ABTFilterPropertySourceUser))
		{
			return haxe.lang.Runtime.toString(this.customProperties.valueForNamespacedProperty(propName, CustomPropertyNamespace.UserAttribute));
		}
		
		
		if ((source == com.apptimize.filter.ABTFilterPropertySource.ABTFilterPropertySourcePrefixed))
		{
			java.lang.String prop = haxe.lang.Runtime.toString(this.customProperties.valueForProperty(propName));
			// Custom properties take precedence; internal properties are consulted only when no
			// custom value was found.
			if (prop == null)
			{
				prop = haxe.lang.Runtime.toString(this.internalProperties.valueForProperty(propName));
			}
			
			return prop;
		}
		
		
		return null;
	}
	
	
	/**
	 * Passes this environment along, so the filter being resolved can read properties and resolve
	 * further named filters; that nesting is where circular references are caught.
	 */
	public  com.apptimize.filter.ABTFilterResult namedFilterResult(java.lang.String filterName)
	{
		return this.namedFilterCalculator.resolve(filterName, this);
	}
	
	
	/**
	 * Builds the fetch URL for a secondary value: it looks up the template, fills its
	 * placeholders, then appends the sequence number as a query parameter. Null is returned for a
	 * null or empty key, for an unknown key (which is also logged) or for a template with any
	 * unfilled placeholder.
	 */
	public  java.lang.String secondaryUrlForKey(java.lang.String key)
	{
		if ((key == null) || haxe.lang.Runtime.valEq(key, ""))
		{
			return null;
		}
		
		// secondaryValueUrlTemplates must be non-null here; a key absent from it gives null, which
		// is handled below.
		java.lang.String urlTemplate = haxe.lang.Runtime.toString(this.secondaryValueUrlTemplates.get(key));
		if (urlTemplate == null)
		{
			ABTLogger.e(("unknown secondary url key " + java.lang.String.valueOf(key)), new DynamicObject(new java.lang.String[]{"className", "fileName", "methodName"}, new java.lang.Object[]{"com.apptimize.filter.ABTFilterEnvironment", "src/apptimize/filter/ABTFilterEnvironment.hx", "secondaryUrlForKey"}, new java.lang.String[]{"lineNumber"}, new double[]{160.0}));
			return null;
		}
		
		java.lang.String url = this.injectPropsInUrlTemplate(urlTemplate);
		if (url == null)
		{
			return null;
		}
		
		// Uses & when the filled URL already has a query string and ? otherwise. With pid "42" and
		// sequenceNumber 7, template "/v/{pid}" gives "/v/42?metadataSequenceNumber=7", while
		// "/v?id={pid}" gives "/v?id=42&metadataSequenceNumber=7".
		java.lang.String connector = "&";
		if (haxe.lang.StringExt.indexOf(url, "?", null) == -1)
		{
			connector = "?";
		}
		
		url = (java.lang.String.valueOf(url) + java.lang.String.valueOf(connector));
		url = (java.lang.String.valueOf(url) + "metadataSequenceNumber=");
		return (java.lang.String.valueOf(url) + java.lang.String.valueOf(this.sequenceNumber));
	}
	
	
	/**
		@brief Replaces each {property} in the template with its URL-encoded value; null if any property is missing
	*/
	public  java.lang.String injectPropsInUrlTemplate(java.lang.String url)
	{
		// Matches every brace pair that holds at least one character other than a closing brace
		// and captures the name inside; an empty {} is not matched and stays in the URL as
		// written.
		EReg propMatcher = new EReg("\\{([^}]+)}", "g");
		// A one-element array, so the callback object can record a missing property that this
		// method reads after map returns.
		final boolean[] missingSome = new boolean[]{false};
		url = propMatcher.map(url, new com.apptimize.filter.ABTFilterEnvironment_injectPropsInUrlTemplate_193__Fun(missingSome, this));
		
		// A single missing property discards the whole URL: "/s/{a}/{b}" with a set and b absent
		// returns null rather than a partly filled string.
		if (missingSome[0])
		{
			return null;
		}
		
		return url;
	}
	
	
	/**
	 * Reflective setter: a known field name assigns the converted value and returns it, while any
	 * other name, or a null name, is passed to HxObject.
	 */
	@Override public  java.lang.Object __hx_setField(java.lang.String field, java.lang.Object value, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "secondaryValueUrlTemplates":
				{
					this.secondaryValueUrlTemplates = ( (StringMap<java.lang.String>) (value) );
					return value;
				}
				
				
				case "anonID":
				{
					this.anonID = haxe.lang.Runtime.toString(value);
					return value;
				}
				
				
				case "applicationProperties":
				{
					this.applicationProperties = ( (ABTApplicationProperties) (value) );
					return value;
				}
				
				
				case "namedFilters":
				{
					this.namedFilters = ( (Array<com.apptimize.filter.ABTNamedFilter>) (value) );
					return value;
				}
				
				
				case "internalProperties":
				{
					this.internalProperties = ( (ABTInternalProperties) (value) );
					return value;
				}
				
				
				case "secondaryValueLists":
				{
					this.secondaryValueLists = ( (StringMap<Array<java.lang.String>>) (value) );
					return value;
				}
				
				
				case "customProperties":
				{
					this.customProperties = ( (ABTCustomProperties) (value) );
					return value;
				}
				
				
				case "namedFilterCalculator":
				{
					this.namedFilterCalculator = ( (com.apptimize.filter.ABTNamedFilterCalculator) (value) );
					return value;
				}
				
				
				case "appkey":
				{
					this.appkey = haxe.lang.Runtime.toString(value);
					return value;
				}
				
				
				case "userID":
				{
					this.userID = haxe.lang.Runtime.toString(value);
					return value;
				}
				
				
				case "sequenceNumber":
				{
					// Dynamic values are converted with Runtime.toInt, since the field is an int.
					this.sequenceNumber = haxe.lang.Runtime.toInt(value);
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
	
	
	@Override public  double __hx_setField_f(java.lang.String field, double value, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "sequenceNumber":
				{
					// The double is cast to int, which drops any fraction: 7.9 is stored as 7.
					this.sequenceNumber = ((int) (value) );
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
	 * Returns field values by name. For a method name it returns a Closure bound to this instance,
	 * so the method can be called later. Unrecognized names go to HxObject.
	 */
	@Override public  java.lang.Object __hx_getField(java.lang.String field, boolean throwErrors, boolean isCheck, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "secondaryValueUrlTemplates":
				{
					return this.secondaryValueUrlTemplates;
				}
				
				
				case "secondaryUrlForKey":
				{
					return new Closure(this, "secondaryUrlForKey");
				}
				
				
				case "anonID":
				{
					return this.anonID;
				}
				
				
				case "applicationProperties":
				{
					return this.applicationProperties;
				}
				
				
				case "namedFilters":
				{
					return this.namedFilters;
				}
				
				
				case "internalProperties":
				{
					return this.internalProperties;
				}
				
				
				case "secondaryValueLists":
				{
					return this.secondaryValueLists;
				}
				
				
				case "appkey":
				{
					return this.appkey;
				}
				
				
				case "userID":
				{
					return this.userID;
				}
				
				
				case "sequenceNumber":
				{
					return this.sequenceNumber;
				}
				
				
				case "getUserOrAnonID":
				{
					return new Closure(this, "getUserOrAnonID");
				}
				
				
				case "namedFilterCalculator":
				{
					return this.namedFilterCalculator;
				}
				
				
				case "getUserID":
				{
					return new Closure(this, "getUserID");
				}
				
				
				case "getAnonID":
				{
					return new Closure(this, "getAnonID");
				}
				
				
				case "customProperties":
				{
					return this.customProperties;
				}
				
				
				case "namedFilterResult":
				{
					return new Closure(this, "namedFilterResult");
				}
				
				
				case "getUniqueUserID":
				{
					return new Closure(this, "getUniqueUserID");
				}
				
				
				case "valueForProperty":
				{
					return new Closure(this, "valueForProperty");
				}
				
				
				case "injectPropsInUrlTemplate":
				{
					return new Closure(this, "injectPropsInUrlTemplate");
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
	 * Numeric getter that handles only sequenceNumber, widened to double; other names go to
	 * HxObject.
	 */
	@Override public  double __hx_getField_f(java.lang.String field, boolean throwErrors, boolean handleProperties)
	{
		if (field != null)
		{
			switch (field)
			{
				case "sequenceNumber":
				{
					return this.sequenceNumber;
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
	 * Calls a method by name with positional arguments from dynargs, converted to the parameter
	 * types; dynargs must hold as many entries as the method takes.
	 */
	@Override public  java.lang.Object __hx_invokeField(java.lang.String field, java.lang.Object[] dynargs)
	{
		if (field != null)
		{
			switch (field)
			{
				case "secondaryUrlForKey":
				{
					return this.secondaryUrlForKey(haxe.lang.Runtime.toString(dynargs[0]));
				}
				
				
				case "getUserOrAnonID":
				{
					return this.getUserOrAnonID();
				}
				
				
				case "getUserID":
				{
					return this.getUserID();
				}
				
				
				case "getAnonID":
				{
					return this.getAnonID();
				}
				
				
				case "namedFilterResult":
				{
					return this.namedFilterResult(haxe.lang.Runtime.toString(dynargs[0]));
				}
				
				
				case "getUniqueUserID":
				{
					return this.getUniqueUserID();
				}
				
				
				case "valueForProperty":
				{
					return this.valueForProperty(haxe.lang.Runtime.toString(dynargs[0]), ( (com.apptimize.filter.ABTFilterPropertySource) (dynargs[1]) ));
				}
				
				
				case "injectPropsInUrlTemplate":
				{
					return this.injectPropsInUrlTemplate(haxe.lang.Runtime.toString(dynargs[0]));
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
	 * Adds the names of the eleven data fields, not the methods, before the names HxObject
	 * contributes.
	 */
	@Override public  void __hx_getFields(haxe.root.Array<java.lang.String> baseArr)
	{
		baseArr.push("namedFilterCalculator");
		baseArr.push("namedFilters");
		baseArr.push("secondaryValueLists");
		baseArr.push("secondaryValueUrlTemplates");
		baseArr.push("appkey");
		baseArr.push("sequenceNumber");
		baseArr.push("internalProperties");
		baseArr.push("applicationProperties");
		baseArr.push("customProperties");
		baseArr.push("anonID");
		baseArr.push("userID");
		{
			super.__hx_getFields(baseArr);
		}
		
	}
	
}
