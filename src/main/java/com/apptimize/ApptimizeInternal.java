/*
 * Holds the SDK's lifecycle state in _state (0 uninitialized, 1 initializing, 2 initialized, 3
 * ready), and the methods here read or write it only while holding the INITIALIZATION lock. _setup
 * claims the move from 0 to 1, applies caller properties and region or environment endpoints, and
 * initializes the data store and platform. It then defers log loading and result dispatching to a
 * callback that runs after persistence loads. shutdown saves state, tears everything down and
 * returns to 0. The query methods select alterations from the app key's metadata, and variants and
 * code block methods are derived from those alterations.
 */
package com.apptimize;

import com.apptimize.api.ABTApiResultsPost;
import com.apptimize.filter.ABTFilterEnvParams;
import com.apptimize.models.ABTAlteration;
import com.apptimize.models.ABTBlockAlteration;
import com.apptimize.models.ABTHotfixVariant;
import com.apptimize.models.ABTMetadata;
import com.apptimize.models.ABTVariant;
import com.apptimize.support.initialize.ABTPlatformInitialize;
import com.apptimize.support.persistence.ABTPersistence;
import com.apptimize.support.properties.ABTApplicationProperties;
import com.apptimize.support.properties.ABTConfigProperties;
import com.apptimize.support.properties.ABTInternalProperties;
import com.apptimize.util.ABTDataLock;
import com.apptimize.util.ABTUtilArray;
import com.apptimize.util.ABTUtilDictionary;
import com.apptimize.util.ArrayType;

import haxe.NativeStackTrace;
import haxe.ds.IntMap;
import haxe.ds.StringMap;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.Function;
import haxe.lang.HxObject;
import haxe.root.Array;
import haxe.root.Lambda;
import haxe.root.Type;

import java.util.List;
import java.util.Map;

/**
    An internal class for managing global state in Apptimize.
**/
public class ApptimizeInternal extends HxObject {
	/**
	 * Leaves the object unconstructed, skipping the constructor hook that the no-argument
	 * constructor runs.
	 */
	public ApptimizeInternal(EmptyObject empty) {
	}
	
	
	public ApptimizeInternal() {
		__hx_ctor_apptimize_ApptimizeInternal(this);
	}
	
	
	protected static void __hx_ctor_apptimize_ApptimizeInternal(ApptimizeInternal internal) {
	}
	
	
	public static boolean _isInitialized() {
		ABTDataLock.INITIALIZATION.acquire();
		boolean initialized;
		try {
			// States 2 and 3 both count as initialized; state 1, setup in progress, does not.
			initialized = _state == 2 || _state == 3;
		}
		catch (Throwable e) {
			// Release the lock before rethrowing
			NativeStackTrace.exception.set(e);
			Object error = haxe.Exception.caught(e).unwrap();
			// The catch releases the lock itself because the release after the try is skipped once
			// an exception propagates; each locked method here follows this pattern.
			ABTDataLock.INITIALIZATION.release();
			throw (RuntimeException) haxe.Exception.thrown(error);
		}
		ABTDataLock.INITIALIZATION.release();
		return initialized;
	}
	
	
	/**
	 * No range or transition check is made, so the value is stored exactly as given.
	 */
	public static void setState(int newState) {
		ABTDataLock.INITIALIZATION.acquire();
		try {
			_state = newState;
		}
		catch (Throwable e) {
			NativeStackTrace.exception.set(e);
			Object error = haxe.Exception.caught(e).unwrap();
			ABTDataLock.INITIALIZATION.release();
			throw (RuntimeException) haxe.Exception.thrown(error);
		}
		ABTDataLock.INITIALIZATION.release();
	}
	
	
	/**
	 * Moves 2 to 3 inside one locked section, so when threads race only the first one sees true;
	 * from any other state it returns false and leaves _state unchanged.
	 */
	public static boolean _trySetReady() {
		boolean result = false;
		ABTDataLock.INITIALIZATION.acquire();
		try {
			if (_state == 2) {
				result = true;
				_state = 3;
			}
		}
		catch (Throwable e) {
			NativeStackTrace.exception.set(e);
			Object error = haxe.Exception.caught(e).unwrap();
			ABTDataLock.INITIALIZATION.release();
			throw (RuntimeException) haxe.Exception.thrown(error);
		}
		ABTDataLock.INITIALIZATION.release();
		return result;
	}
	
	
	public static void _setup(String appKey, Map properties, @SuppressWarnings(value={"hiding"}) Function setupComplete) {
		boolean performSetup = true;
		
		// Determine if we should proceed with setup
		ABTDataLock.INITIALIZATION.acquire();
		try {
			// Only a call that finds state 0 proceeds, and it marks the state 1, so repeated or
			// concurrent calls return early; the lock is released before the slow setup work
			// below.
			if (_state != 0) {
				performSetup = false;
				ABTLogger.w("Apptimize setup has already been called.", new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.apptimize.ApptimizeInternal", "src/apptimize/ApptimizeInternal.hx", "_setup"}, new String[]{"lineNumber"}, new double[]{73.}));
			}
			else {
				_state = 1;
			}
			
		}
		catch (Throwable e) {
			NativeStackTrace.exception.set(e);
			Object error = haxe.Exception.caught(e).unwrap();
			ABTDataLock.INITIALIZATION.release();
			throw (RuntimeException) haxe.Exception.thrown(error);
		}
		ABTDataLock.INITIALIZATION.release();
		
		if ( ! (performSetup)) {
			// Bail-out of this method.
			return;
		}
		
		ABTLogger.redirectTraceStatements();
		ABTConfigProperties configProperties = ABTConfigProperties.sharedInstance();
		// Supplied properties are merged into the shared config before anything reads it, so the
		// log level and endpoint keys below can come from them.
		if (properties != null) {
			configProperties.setProperties(ABTUtilDictionary.nativeObjectToStringMap(properties));
		}
		
		
		// The log level is applied first, so the messages logged later in setup follow it.
		if (configProperties.isPropertyAvailable(ABTConfigProperties.LOG_LEVEL_KEY)) {
			ABTLogger.setLogLevel(ABTLogger.logLevelFromString(haxe.lang.Runtime.toString(configProperties.valueForProperty(ABTConfigProperties.LOG_LEVEL_KEY))));
		}
		
		
		// Endpoint overrides run only when an environment or a region is given, and a missing one
		// takes a default; for example, region "eucs" alone means environment "prod".
		if ((configProperties.isPropertyAvailable(ABTConfigProperties.APPTIMIZE_ENVIRONMENT_KEY) || configProperties.isPropertyAvailable(ABTConfigProperties.APPTIMIZE_REGION_KEY))) {
			String environment = haxe.lang.Runtime.toString(configProperties.valueForProperty(ABTConfigProperties.APPTIMIZE_ENVIRONMENT_KEY));
			if (environment == null) {
				environment = "prod";
			}
			
			
			String region = haxe.lang.Runtime.toString(configProperties.valueForProperty(ABTConfigProperties.APPTIMIZE_REGION_KEY));
			if (region == null) {
				region = "default";
			}
			
			
			// Records whether the region has its own table; "default" and unrecognized regions
			// fall through to the generic table below.
			boolean matched = false;
			switch (region) {
				case "eucs":
				{
					matched = true;
					// Environments not listed for a region set nothing, and because matched is
					// already true the generic table is skipped too; for example, "gcp" with
					// "prod" keeps whatever URLs the config already held.
					switch (environment) {
						case "local":
						{
							configProperties.setProperty(ABTConfigProperties.META_DATA_URL_KEY, "https://local.sdk-backend.example/api/metadata/v4/");
							configProperties.setProperty(ABTConfigProperties.GROUPS_BASE_URL_KEY, "https://local.sdk-backend.example");
							configProperties.setProperty(ABTConfigProperties.APPTIMIZE_MAXEXP_SEED_KEY, 0);
							break;
						}
						
						
						case "staging":
						{
							if ( ! (haxe.lang.Runtime.valEq(region, "default"))) {
								ABTLogger.v("Apptimize region '" + region + "' does not have a staging environment. Falling back to default region.", new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.apptimize.ApptimizeInternal", "src/apptimize/ApptimizeInternal.hx", "_setup"}, new String[]{"lineNumber"}, new double[]{116.}));
							}
							
							
							configProperties.setProperty(ABTConfigProperties.META_DATA_URL_KEY, "https://staging-md.sdk-backend.example/api/metadata/v4/");
							configProperties.setProperty(ABTConfigProperties.GROUPS_BASE_URL_KEY, "https://staging-mapi.sdk-backend.example");
							configProperties.setProperty(ABTConfigProperties.APPTIMIZE_MAXEXP_SEED_KEY, 206245);
							break;
						}
						
						
						// The eucs production case sets the separate LL and HL metadata URL keys
						// instead of META_DATA_URL_KEY.
						case "prod":
						{
							configProperties.setProperty(ABTConfigProperties.META_DATA_URL_LL_KEY, "https://md-ll.apptimize.eu/api/metadata/v4/");
							configProperties.setProperty(ABTConfigProperties.META_DATA_URL_HL_KEY, "https://md-hl.apptimize.eu/api/metadata/v4/");
							configProperties.setProperty(ABTConfigProperties.GROUPS_BASE_URL_KEY, "https://mapi.apptimize.eu");
							configProperties.setProperty(ABTConfigProperties.APPTIMIZE_MAXEXP_SEED_KEY, 6925);
							break;
						}
						
						
					}
					
					
					break;
				}
				
				
				case "gcp":
				{
					matched = true;
					switch (environment) {
						case "local":
						{
							configProperties.setProperty(ABTConfigProperties.META_DATA_URL_KEY, "https://local.sdk-backend.example/api/metadata/v4/");
							configProperties.setProperty(ABTConfigProperties.GROUPS_BASE_URL_KEY, "https://local.sdk-backend.example");
							configProperties.setProperty(ABTConfigProperties.APPTIMIZE_MAXEXP_SEED_KEY, 0);
							break;
						}
						
						
						case "staging":
						{
							configProperties.setProperty(ABTConfigProperties.META_DATA_URL_KEY, "https://gcp-stag-md.sdk-backend.example/api/metadata/v4/");
							configProperties.setProperty(ABTConfigProperties.GROUPS_BASE_URL_KEY, "https://gcp-stag-mapi.sdk-backend.example");
							configProperties.setProperty(ABTConfigProperties.APPTIMIZE_MAXEXP_SEED_KEY, 206245);
							break;
						}
						
						
					}
					
					
					break;
				}
				
				
			}
			// The generic table handles "default" and unrecognized regions; only local and staging
			// change anything, so "prod" keeps the configured values.
			if ( ! (matched)) {
				switch (environment) {
					case "local":
					{
						configProperties.setProperty(ABTConfigProperties.META_DATA_URL_KEY, "https://local.sdk-backend.example/api/metadata/v4/");
						configProperties.setProperty(ABTConfigProperties.GROUPS_BASE_URL_KEY, "https://local.sdk-backend.example");
						configProperties.setProperty(ABTConfigProperties.APPTIMIZE_MAXEXP_SEED_KEY, 0);
						break;
					}
					
					
					case "staging":
					{
						// A non-default region reaches this check only when it is unrecognized;
						// for example, region "apac" with "staging" logs this message and uses the
						// staging endpoints.
						if ( ! (haxe.lang.Runtime.valEq(region, "default"))) {
							ABTLogger.v("Apptimize region '" + region + "' does not have a staging environment. Falling back to default region.", new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.apptimize.ApptimizeInternal", "src/apptimize/ApptimizeInternal.hx", "_setup"}, new String[]{"lineNumber"}, new double[]{116.}));
						}
						
						
						configProperties.setProperty(ABTConfigProperties.META_DATA_URL_KEY, "https://staging-md.sdk-backend.example/api/metadata/v4/");
						configProperties.setProperty(ABTConfigProperties.GROUPS_BASE_URL_KEY, "https://staging-mapi.sdk-backend.example");
						configProperties.setProperty(ABTConfigProperties.APPTIMIZE_MAXEXP_SEED_KEY, 206245);
						break;
					}
					
					
				}
				
				
			}
			
			
		}
		
		
		if (appKey != null) {
			ABTLogger.v("Initializing Apptimize with app key: \"" + appKey + "\".", new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.apptimize.ApptimizeInternal", "src/apptimize/ApptimizeInternal.hx", "_setup"}, new String[]{"lineNumber"}, new double[]{129.}));
		}
		
		
		// Data store and platform initialization happens only after all config properties above
		// are final.
		ABTDataStore.sharedInstance().initialize();
		
		
		ABTPlatformInitialize.initialize();
		
		// Held in an array so the completion callback reads the configured value
		int[] threadCount = {8};
		// Pool size defaults to 8; a configured value replaces it after conversion with
		// Runtime.toInt.
		if (configProperties.isPropertyAvailable(ABTConfigProperties.RESULT_POST_THREAD_POOL_SIZE_KEY)) {
			threadCount[0] = haxe.lang.Runtime.toInt(configProperties.valueForProperty(ABTConfigProperties.RESULT_POST_THREAD_POOL_SIZE_KEY));
		}
		// setupComplete and result dispatching wait for the high-latency persistence load to call
		// back; _setup returns before then and leaves _state at 1.
		Function onLoaded = new ApptimizeInternal__setup_141__Fun(threadCount, setupComplete);
		ABTPersistence.loadFromHighLatency(onLoaded);
	}
	
	
	/**
		Shuts down Apptimize.
	**/
	public static void shutdown() {
		ABTDataLock.INITIALIZATION.acquire();
		try {
			// Only states 2 and 3 can shut down; a call during setup or after a shutdown only logs
			// a warning. Logs and persistent storage are saved before the platform, data store and
			// persistence shut down, and _state returns to 0 last, which lets _setup run again.
			// The whole teardown holds the lock, so the locked methods above wait until it
			// finishes.
			if ( ! (((_state == 2) || (_state == 3)))) {
				ABTLogger.w("Apptimize is not initialized. Unable to shutdown().", new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.apptimize.ApptimizeInternal", "src/apptimize/ApptimizeInternal.hx", "shutdown"}, new String[]{"lineNumber"}, new double[]{162.}));
			}
			else {
				// Persist pending logs
				ABTApiResultsPost.savePendingLogs();
				
				// Sync the persistent storage to high latency storage
				ABTPersistence.saveToHighLatency();
				
				
				// Tell platform to shutdown.
				ABTPlatformInitialize.shutdownPlatform();
				
				
				// Shutdown Data Store.
				ABTDataStore.shutdown();
				
				
				// Shutdown persistence
				ABTPersistence.shutdown();
				
				// Reset to uninitialized.
				_state = 0;
				
				ABTLogger.i("Apptimize has shutdown", new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.apptimize.ApptimizeInternal", "src/apptimize/ApptimizeInternal.hx", "shutdown"}, new String[]{"lineNumber"}, new double[]{160.}));
			}
		}
		catch (Throwable e) {
			NativeStackTrace.exception.set(e);
			Object error = haxe.Exception.caught(e).unwrap();
			ABTDataLock.INITIALIZATION.release();
			throw (RuntimeException) haxe.Exception.thrown(error);
		}
		ABTDataLock.INITIALIZATION.release();
	}
	
	
	/**
		Generates an event for the given key. Events can be simple counts
		or carry an associated value.
	**/
	public static void generateTrackEvent(ABTFilterEnvParams environment, @SuppressWarnings(value={"hiding"}) String eventKey, Object value) {
		// args stays null for count-only events; a non-null value is wrapped under
		// kABTValueEventKey.
		StringMap<Object> args = null;
		if ( ! (haxe.lang.Runtime.eq(value, null))) {
			args = new StringMap<Object>();
			args.set(kABTValueEventKey, value);
		}
		
		
		// Events generated here are tagged with source kABTEventSourceApptimize.
		ABTDataStore.sharedInstance().generateEvent(eventKey, kABTEventSourceApptimize, args, environment);
	}
	
	
	public static String _getCodeBlockMethod(ABTFilterEnvParams environment, @SuppressWarnings(value={"hiding"}) String codeBlockName) {
		// Falls back to "baseline" when the name is null or empty and when no block alteration
		// matches.
		String resultMethod = "baseline";
		if (( ! ((codeBlockName == null)) && ( ! (haxe.lang.Runtime.valEq(codeBlockName, ""))))) {
			Array<ABTAlteration> alterations = _getAlterations(environment);
			int i = 0;
			
			while ((i < alterations.length)) {
				ABTAlteration alteration = alterations.__get(i);
				
				++i;
				// Classes are compared exactly, so only plain ABTBlockAlteration instances are
				// considered; null entries are skipped.
				if (( ! ((alteration == null)) && ((Object) Type.getClass(alteration) == ABTBlockAlteration.class))) {
					ABTBlockAlteration blockAlteration = ((ABTBlockAlteration) (alteration) );
					if (haxe.lang.Runtime.valEq(blockAlteration.getVariant().getCodeBlockName(), codeBlockName)) {
						// The first matching alteration wins: its variant run count is incremented
						// once per call, and any later matches are never examined.
						ABTDataStore.sharedInstance().incrementVariantRunCount(environment, blockAlteration.getVariant());
						resultMethod = blockAlteration.methodName;
						return resultMethod;
					}
					
					
				}
				
				
			}
			
			
			ABTLogger.w("Not participating in any code block experiments with name \"" + codeBlockName + "\". Returning baseline original variant.", new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.apptimize.ApptimizeInternal", "src/apptimize/ApptimizeInternal.hx", "_getCodeBlockMethod"}, new String[]{"lineNumber"}, new double[]{194.}));
		}
		else {
			ABTLogger.w("Attempting to runCodeBlock() without specifying a code block name! Returning baseline original variant.", new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.apptimize.ApptimizeInternal", "src/apptimize/ApptimizeInternal.hx", "_getCodeBlockMethod"}, new String[]{"lineNumber"}, new double[]{179.}));
		}
		
		
		return resultMethod;
	}
	
	
	public static List<VariantInfo> getWinnerVariantInfo(@SuppressWarnings(value={"hiding"}) String customUserID, @SuppressWarnings(value={"hiding"}) String customUserIDAttributeName, Map customUserAttributes) {
		Array<WinnerVariantInfo> result = new Array<WinnerVariantInfo>();
		StringMap<Object> customUserAttributesStringMap = ABTUtilDictionary.nativeObjectToStringMap(customUserAttributes);
		// The environment combines the caller's user ID, attribute name and attributes with the
		// stored app key and the shared properties.
		ABTFilterEnvParams environment = new ABTFilterEnvParams(customUserID, customUserIDAttributeName, customUserAttributesStringMap, ABTDataStore.getAppKey(), ABTApplicationProperties.sharedInstance(), ABTInternalProperties.sharedInstance());
		{
			int i = 0;
			// true restricts the list to variants whose class is exactly ABTHotfixVariant, which
			// the cast in the loop relies on.
			Array<ABTVariant> variants = _getVariants(environment, true);
			
			while ((i < variants.length)) {
				ABTVariant variant = variants.__get(i);
				
				++i;
				result.push(WinnerVariantInfo.initWithVariant(((ABTHotfixVariant) (variant) ), customUserID, customUserIDAttributeName));
			}
			
		}
		
		
		// ABTUtilArray converts the list to the platform list type.
		return ((List<VariantInfo>) (ABTUtilArray.toNativeArray(result, ArrayType.WinnerVariantInfo)) );
	}
	
	
	public static Array<ABTVariant> _getVariants(ABTFilterEnvParams environment, Object includeHotfixVariants) {
		// null means false; any other value must be a Boolean, or the cast throws.
		boolean includeHotfix = haxe.lang.Runtime.eq(includeHotfixVariants, null) ? false : haxe.lang.Runtime.toBool(((Boolean) (includeHotfixVariants) ));
		// Metadata is refreshed, if the store decides that is necessary, before alterations are
		// selected.
		ABTDataStore._checkForUpdatedMetadataIfNecessary();
		Array<ABTAlteration> alterations = _getAlterations(environment);
		IntMap<ABTVariant> variants = new IntMap<ABTVariant>();
		{
			int i = 0;
			
			while ((i < alterations.length)) {
				ABTAlteration alteration = alterations.__get(i);
				
				++i;
				ABTVariant variant = alteration.getVariant();
				// Keeps only hotfix variants when includeHotfix is true and only non-hotfix
				// variants when it is false, comparing classes exactly.
				if ((( (includeHotfix) && ((Object) Type.getClass(variant) == ABTHotfixVariant.class) ) || (( ! (includeHotfix) && ( ! ((Object) Type.getClass(variant) == ABTHotfixVariant.class)) )))) {
					// Several alterations can share a variant, so variants are keyed by ID and the
					// first one seen is kept; for example, three alterations of variant 12 produce
					// one entry.
					if ( ! (variants.exists(variant.getVariantID()))) {
						variants.set(variant.getVariantID(), variant);
					}
					
					
				}
				
				
			}
			
		}
		
		
		return Lambda.array(variants);
	}
	
	
	public static Array<ABTAlteration> _getAlterations(ABTFilterEnvParams environment) {
		// assume empty until otherwise
		Array<ABTAlteration> alterations = new Array<ABTAlteration>(new ABTAlteration[]{});
		ABTDataStore dataStore = ABTDataStore.sharedInstance();
		ABTMetadata metaData = dataStore.getMetaData(environment.appkey);
		if (metaData != null) {
			// Selection uses the environment that the data store builds from the params, not the
			// params directly.
			alterations = metaData.selectAlterationsIntoArray(dataStore.makeEnvironment(environment));
		}
		
		
		return alterations;
	}
	
	
	
	
	/**
		Event source for events generated by Apptimize.
	**/
	public static String kABTEventSourceApptimize = "a";
	
	/**
		Event info key under which an event's value is stored.
	**/
	public static String kABTValueEventKey = "value";
	
	/**
		State: 0 uninitialized, 1 initializing, 2 initialized, 3 ready.
	**/
	public static volatile int _state = 0;
}
