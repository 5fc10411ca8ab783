/*
 * One lazily created, shared set of configuration values, plus the key names they are stored
 * under. sharedInstance is synchronized, so concurrent first calls create one instance.
 */
package com.apptimize.support.properties;

/**
 * The configuration passed to setup, and the values that setup derives from it.
 */
public class ABTConfigProperties extends com.apptimize.support.properties.ABTProperties
{
	public    ABTConfigProperties(haxe.lang.EmptyObject empty)
	{
		super(haxe.lang.EmptyObject.EMPTY);
	}
	
	
	public    ABTConfigProperties()
	{
		super();
	}
	
	
	public static   com.apptimize.support.properties.ABTConfigProperties _instance;
	
	public static synchronized   com.apptimize.support.properties.ABTConfigProperties sharedInstance()
	{
		if (( com.apptimize.support.properties.ABTConfigProperties._instance == null ))
		{
			com.apptimize.support.properties.ABTConfigProperties._instance = new com.apptimize.support.properties.ABTConfigProperties();
		}
		
		return com.apptimize.support.properties.ABTConfigProperties._instance;
	}
	
	
	/**
	 * The keys are plain strings, and setProperty accepts any key, so these constants are the only
	 * thing keeping names consistent across readers and writers.
	 */
	public static final   java.lang.String LOG_LEVEL_KEY = "log_level";
	
	public static final   java.lang.String APPTIMIZE_ENVIRONMENT_KEY = "apptimize_environment";
	
	public static final   java.lang.String APPTIMIZE_REGION_KEY = "apptimize_region";
	
	public static final   java.lang.String META_DATA_URL_KEY = "meta_data_url";
	
	public static final   java.lang.String META_DATA_URL_LL_KEY = "meta_data_url_ll";
	
	public static final   java.lang.String META_DATA_URL_HL_KEY = "meta_data_url_hl";
	
	public static final   java.lang.String GROUPS_BASE_URL_KEY = "groups_base_url";
	
	/**
	 * ABTMetadata.bucketForUser reads this on every bucket calculation. Changing it reassigns
	 * users to buckets, and when it is unset the seed text is "0".
	 */
	public static final   java.lang.String APPTIMIZE_MAXEXP_SEED_KEY = "apptimize_maxexp_seed";
	
	public static final   java.lang.String RESULT_POST_THREAD_POOL_SIZE_KEY = "result_post_thread_pool_size";
	
}
