/*
 * Parses one metadata JSON string into a sequence number, secondary value URL templates, named
 * filters and variants, keeping the raw text as well. The etag and the secondary value lists are
 * not in that JSON; setEtag and setSecondaryValues set them afterwards. selectAlterationsIntoArray
 * walks the variants with a filter environment. bucketForUser puts each user into one of 100
 * buckets per experiment, so the variant ranges split users the same way on every call.
 */
package com.apptimize.models;

/*
    The experiments of an app key, as downloaded from the metadata server
 */
public class ABTMetadata extends haxe.lang.HxObject
{
	public    ABTMetadata(haxe.lang.EmptyObject empty)
	{
	}
	
	
	public    ABTMetadata(java.lang.String json)
	{
		com.apptimize.models.ABTMetadata.__hx_ctor_apptimize_models_ABTMetadata(this, json);
	}
	
	
	protected static   void __hx_ctor_apptimize_models_ABTMetadata(com.apptimize.models.ABTMetadata __hx_this, java.lang.String json)
	{
		// Parsing comes first, so malformed JSON throws before any field is set.
		java.lang.Object root = haxe.format.JsonParser.parse(json);
		__hx_this.json = json;
		__hx_this.sequenceNumber = haxe.lang.Runtime.toInt(haxe.lang.Runtime.getField(root, "sequenceNumber", false));
		__hx_this.secondaryValueUrlTemplates = new haxe.ds.StringMap<java.lang.String>();
		java.lang.Object templates = haxe.lang.Runtime.getField(root, "secondaryValueUrlTemplates", false);
		// A missing templates object yields an empty map rather than null.
		haxe.root.Array<java.lang.String> keys = ( (( templates == null )) ? (new haxe.root.Array<java.lang.String>()) : (haxe.root.Reflect.fields(templates)) );
		int i = 0;
		while (i < keys.length)
		{
			java.lang.String key = keys.__get(i);
			i = (i + 1);
			__hx_this.secondaryValueUrlTemplates.set(key, haxe.lang.Runtime.toString(haxe.root.Reflect.field(templates, key)));
		}
		
		__hx_this.namedFilters = new haxe.root.Array<com.apptimize.filter.ABTNamedFilter>();
		haxe.root.Array jsonNamedFilters = ( (haxe.root.Array) (haxe.lang.Runtime.getField(root, "namedFilters", false)) );
		i = 0;
		// A missing namedFilters array leaves the list empty; entries keep their JSON order.
		while (( jsonNamedFilters != null ) && ( i < jsonNamedFilters.length ))
		{
			__hx_this.namedFilters.push(new com.apptimize.filter.ABTNamedFilter(jsonNamedFilters.__get(i)));
			i = (i + 1);
		}
		
		__hx_this.variants = new haxe.root.Array<com.apptimize.models.ABTVariant>();
		haxe.root.Array jsonVariants = ( (haxe.root.Array) (haxe.lang.Runtime.getField(root, "variants", false)) );
		i = 0;
		while (( jsonVariants != null ) && ( i < jsonVariants.length ))
		{
			java.lang.Object jsonVariant = jsonVariants.__get(i);
			i = (i + 1);
			// Type "hotfix" selects ABTHotfixVariant; any other or absent type gives a plain
			// ABTVariant.
			__hx_this.variants.push(( (haxe.lang.Runtime.valEq(haxe.lang.Runtime.getField(jsonVariant, "type", false), "hotfix")) ? (new com.apptimize.models.ABTHotfixVariant(jsonVariant)) : (new com.apptimize.models.ABTVariant(jsonVariant)) ));
		}
		
	}
	
	
	/**
	 * The text this metadata was read from, kept so that it can be stored.
	 */
	public   java.lang.String json;
	
	public   java.lang.String etag;
	
	public   int sequenceNumber;
	
	/**
	 * Template text by key, copied from the JSON; empty when the JSON has none.
	 */
	public   haxe.ds.StringMap<java.lang.String> secondaryValueUrlTemplates;
	
	/**
	 * The fetched secondary value lists, by url.
	 */
	public   haxe.ds.StringMap<haxe.root.Array<java.lang.String>> secondaryValues;
	
	public   haxe.root.Array<com.apptimize.filter.ABTNamedFilter> namedFilters;
	
	public   haxe.root.Array<com.apptimize.models.ABTVariant> variants;
	
	public static   com.apptimize.models.ABTMetadata loadFromString(java.lang.String json)
	{
		return new com.apptimize.models.ABTMetadata(json);
	}
	
	
	public   void setEtag(java.lang.String etag)
	{
		this.etag = etag;
	}
	
	
	public   java.lang.String getEtag()
	{
		return this.etag;
	}
	
	
	public   void setSecondaryValues(haxe.ds.StringMap<haxe.root.Array<java.lang.String>> secondaryValues)
	{
		this.secondaryValues = secondaryValues;
	}
	
	
	/**
	 * The alterations of every variant, in order, whose filters all give True and whose bucket
	 * range holds the user's bucket for its experiment.
	 */
	public   haxe.root.Array<com.apptimize.models.ABTAlteration> selectAlterationsIntoArray(com.apptimize.filter.ABTFilterEnvironment env)
	{
		haxe.root.Array<com.apptimize.models.ABTAlteration> alterations = new haxe.root.Array<com.apptimize.models.ABTAlteration>();
		int i = 0;
		while (i < this.variants.length)
		{
			com.apptimize.models.ABTVariant variant = this.variants.__get(i);
			i = (i + 1);
			// Unknown counts as no match, the same as False.
			if (( com.apptimize.filter.ABTFilter.resultForFilters(variant.filters, env) != com.apptimize.filter.ABTFilterResult.ABTFilterResultTrue ))
			{
				continue;
			}
			
			// The bucket depends only on the experiment and the user. So every variant of one
			// experiment sees the same bucket, and ranges that don't overlap give a user at most
			// one of them.
			int bucket = com.apptimize.models.ABTMetadata.bucketForUser(variant.experimentID, env.getUniqueUserID());
			// Example: bucket 37 is in range [30,60) but not in [60,100), because rangeMax itself
			// is excluded.
			if (( ( bucket >= variant.rangeMin ) && ( bucket < variant.rangeMax ) ))
			{
				// concat builds a new array each time, so the result keeps variant order and
				// variant.alterations is left unchanged.
				alterations = alterations.concat(variant.alterations);
			}
			
		}
		
		return alterations;
	}
	
	
	/**
	 * The first four bytes of the MD5 of "<seed>_<experimentID>_<uniqueUserID>" as an unsigned
	 * number, modulo 100. The seed is the configured APPTIMIZE_MAXEXP_SEED_KEY, 0 when unset.
	 */
	public static   int bucketForUser(int experimentID, java.lang.String uniqueUserID)
	{
		// The seed is read on every call, so changing it moves users to new buckets.
		java.lang.Object seed = com.apptimize.support.properties.ABTConfigProperties.sharedInstance().valueForProperty(com.apptimize.support.properties.ABTConfigProperties.APPTIMIZE_MAXEXP_SEED_KEY);
		java.lang.String seedText = ( (( seed == null )) ? ("0") : (haxe.lang.Runtime.toString(seed)) );
		java.lang.String hash = haxe.crypto.Md5.encode(( ( ( ( seedText + "_" ) + experimentID ) + "_" ) + uniqueUserID ));
		// Example: a hash starting "0000007b" gives 123, and 123 % 100 is 23. Eight hex digits
		// always fit in a long without going negative, so the result is always 0 to 99.
		return ( (int) (( java.lang.Long.parseLong(hash.substring(0, 8), 16) % 100 )) );
	}
	
	
}
