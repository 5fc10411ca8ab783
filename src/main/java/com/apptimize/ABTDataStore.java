/*
 * Keeps the metadata in use for the stored app key and turns track events and variant runs into
 * result logs sent through ABTApiClient. Metadata comes either from persistence at setup
 * (onMetadataLoaded) or from a download (onMetadataReceived). Either way, the one shared
 * newMdFetcher first fetches its secondary value urls, and overrideMetadata then decides whether
 * it replaces what is in use. Each log carries the id of the log sent before it for the same app
 * key and user, so the logs form a chain per user. The instance's monitor guards the mutable
 * fields, and network calls are made outside it.
 */
package com.apptimize;

import com.apptimize.api.ABTApiClient;
import com.apptimize.api.ABTApiResultsPost;
import com.apptimize.api.ABTSecondaryValueFetcher;
import com.apptimize.filter.ABTFilterEnvParams;
import com.apptimize.filter.ABTFilterEnvironment;
import com.apptimize.models.ABTMetadata;
import com.apptimize.models.ABTVariant;
import com.apptimize.models.results.ABTResultLog;
import com.apptimize.support.persistence.ABTPersistence;
import com.apptimize.support.properties.ABTApplicationProperties;
import com.apptimize.support.properties.ABTInternalProperties;

import haxe.ds.StringMap;
import haxe.lang.DynamicObject;
import haxe.lang.EmptyObject;
import haxe.lang.HxObject;
import haxe.root.Array;

/**
    Holds the metadata in use and turns decisions into result logs.
**/
public class ABTDataStore extends HxObject {
	public ABTDataStore(EmptyObject empty) {
	}
	
	
	public ABTDataStore() {
		__hx_ctor_apptimize_ABTDataStore(this);
	}
	
	
	protected static void __hx_ctor_apptimize_ABTDataStore(ABTDataStore store) {
		store.initialize();
	}
	
	
	public static ABTDataStore _instance;
	
	public static synchronized ABTDataStore sharedInstance() {
		if (_instance == null) {
			_instance = new ABTDataStore();
		}
		
		return _instance;
	}
	
	
	public static synchronized void shutdown() {
		// The next sharedInstance call builds a new store with no metadata, no run counts and no
		// chain of log ids; references to the old store still act on it.
		_instance = null;
	}
	
	
	/**
	 * Forgets what was stored for an earlier app key, and its queued result logs. The anonymous
	 * user id stays.
	 */
	public static void clear() {
		// Read before the stored key is cleared below, so the queue filter still knows which app
		// key's requests to drop.
		String appKey = getAppKey();
		ABTPersistence.setValue(ABTPersistence.kMetadataKey, null);
		ABTPersistence.setValue(ABTPersistence.kMetadataEtagKey, null);
		ABTPersistence.setValue(ABTPersistence.kAppKeyKey, null);
		ABTPersistence.setValue(ABTPersistence.kResultLogsKey, null);
		// Locks the queue's own monitor, the one pushRequest and the dispatch threads use, so no
		// request is taken or added while filtering.
		synchronized (ABTApiResultsPost._queue) {
			ABTApiResultsPost._queue.removeIf(request -> haxe.lang.Runtime.valEq(request.resultLog.appKey, appKey));
		}
	}
	
	
	public static String getAppKey() {
		return ABTPersistence.getValue(ABTPersistence.kAppKeyKey);
	}
	
	
	/**
	 * Seconds between two metadata downloads started by _checkForUpdatedMetadataIfNecessary.
	 */
	public static double kMetadataCheckInterval = 600.;
	
	/**
	 * Starts a download when the last one began more than kMetadataCheckInterval ago.
	 */
	public static void _checkForUpdatedMetadataIfNecessary() {
		if ( ! (ApptimizeInternal._isInitialized())) {
			return;
		}
		
		ABTDataStore store = sharedInstance();
		ABTMetadata md;
		synchronized (store) {
			// With the default 600 seconds the limit is 600000 ms, so a call 300000 ms after the
			// last start returns here. initialize stamps the time too, so a call within ten
			// minutes of a new store does nothing.
			if ((System.currentTimeMillis() - store.lastMetadataCheck) < (kMetadataCheckInterval * 1000)) {
				return;
			}
			
			// Stamped inside the lock before downloading, so two concurrent callers can't both
			// start a download.
			store.lastMetadataCheck = System.currentTimeMillis();
			md = store.metaData;
		}
		
		// Runs outside the lock and sends the etag of the metadata in use, or null when there is
		// none.
		ABTApiClient.sharedInstance().downloadMetaDataForKey(getAppKey(), (md == null) ? null : md.getEtag());
	}
	
	
	/**
	 * The metadata in use, for the stored app key.
	 */
	public ABTMetadata metaData;
	
	/**
	 * One fetcher per store, so each delivery is compared with the lists of the previous one.
	 */
	public ABTSecondaryValueFetcher newMdFetcher;
	
	/**
	 * Variant runs so far, by user and variant.
	 */
	public StringMap<Object> runCounts;
	
	/**
	 * The id of the last result log sent, by user.
	 */
	public StringMap<String> lastResultLogIds;
	
	/**
	 * When the last metadata download began, in milliseconds; setup begins one.
	 */
	public long lastMetadataCheck;
	
	public synchronized void initialize() {
		this.metaData = null;
		this.newMdFetcher = new ABTSecondaryValueFetcher();
		this.runCounts = new StringMap<Object>();
		this.lastResultLogIds = new StringMap<String>();
		this.lastMetadataCheck = System.currentTimeMillis();
	}
	
	
	public synchronized ABTMetadata getMetaData(String appKey) {
		// Null also when appKey isn't the stored key, for instance after clear removed it.
		if ((this.metaData == null) || ! (haxe.lang.Runtime.valEq(appKey, getAppKey()))) {
			return null;
		}
		
		return this.metaData;
	}
	
	
	public boolean hasMetadata(String appKey) {
		return this.getMetaData(appKey) != null;
	}
	
	
	public ABTFilterEnvironment makeEnvironment(ABTFilterEnvParams params) {
		// Expects hasMetadata(params.appkey) to hold: with no metadata, md is null and reading its
		// fields throws.
		return this._makeEnvironment(params, this.getMetaData(params.appkey));
	}
	
	
	public ABTFilterEnvironment _makeEnvironment(ABTFilterEnvParams params, ABTMetadata md) {
		return new ABTFilterEnvironment(params, md.secondaryValueUrlTemplates, md.secondaryValues, md.sequenceNumber, md.namedFilters, new StringMap<com.apptimize.filter.ABTFilterResult>());
	}
	
	
	/**
	 * The secondary value urls that md's templates give for the anonymous user.
	 */
	public Array<String> getUrlsForMetadata(ABTMetadata md) {
		// Built with no user id and no custom properties, only the anonymous id and the stored app
		// key; templates that yield no url are left out.
		ABTFilterEnvParams params = new ABTFilterEnvParams(null, Apptimize._getApptimizeAnonUserId(), null, getAppKey(), ABTApplicationProperties.sharedInstance(), ABTInternalProperties.sharedInstance());
		ABTFilterEnvironment env = this._makeEnvironment(params, md);
		Array<String> urls = new Array<String>();
		haxe.ds._StringMap.StringMapKeyIterator<String> keys = new haxe.ds._StringMap.StringMapKeyIterator<String>(md.secondaryValueUrlTemplates);
		while (keys.hasNext()) {
			String url = env.secondaryUrlForKey(keys.next());
			if (url != null) {
				urls.push(url);
			}
		}
		
		return urls;
	}
	
	
	/**
	 * Just downloaded: its secondary values are fetched, then it is put in use.
	 */
	public void onMetadataReceived(ABTMetadata md) {
		Array<String> urls = this.getUrlsForMetadata(md);
		this.newMdFetcher.fetch(urls, new ABTDataStore_onMetadataReceived_348__Fun(urls, md, this));
	}
	
	
	/**
	 * Kept from an earlier run: its secondary values are fetched, then it is put in use.
	 */
	public void onMetadataLoaded(ABTMetadata md) {
		Array<String> urls = this.getUrlsForMetadata(md);
		this.newMdFetcher.fetch(urls, new ABTDataStore_onMetadataLoaded_310__Fun(urls, md, this));
	}
	
	
	/**
	 * Puts md in use. Metadata kept from an earlier run never replaces one already in use, and
	 * once in use starts the download with its etag; downloaded metadata is stored and marks the
	 * SDK ready.
	 */
	public void overrideMetadata(ABTMetadata md, boolean fromNetwork, boolean valuesUpdated) {
		synchronized (this) {
			// Metadata from the network always replaces; kept metadata only fills an empty slot.
			if ( ! (fromNetwork) && (this.metaData != null)) {
				return;
			}
			
			this.metaData = md;
		}
		
		ABTLogger.v("Metadata in use: sequence number " + md.sequenceNumber + (valuesUpdated ? ", secondary values updated." : ", secondary values unchanged."), new DynamicObject(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.apptimize.ABTDataStore", "src/apptimize/ABTDataStore.hx", "overrideMetadata"}, new String[]{"lineNumber"}, new double[]{380.}));
		if (fromNetwork) {
			ABTPersistence.setValue(ABTPersistence.kMetadataKey, md.json);
			ABTPersistence.setValue(ABTPersistence.kMetadataEtagKey, md.getEtag());
			// Stored before readiness is signalled, so listeners run after the metadata and etag
			// were written, and only when _trySetReady reports true.
			ABTPersistence.saveToHighLatency();
			if (ApptimizeInternal._trySetReady()) {
				com.apptimize.events.ABTEventManager.dispatchOnApptimizeInitialized();
			}
		}
		else {
			// Loaded metadata is in use now; _initialize left this download with its etag to
			// happen here.
			ABTApiClient.sharedInstance().downloadMetaDataForKey(getAppKey(), md.getEtag());
		}
	}
	
	
	public void generateEvent(String eventKey, String source, StringMap<Object> args, ABTFilterEnvParams env) {
		ABTResultLog log = new ABTResultLog(env.appkey, env.userID, env.anonID);
		log.addEvent(eventKey, source, args);
		this._postResultLog(env, log);
	}
	
	
	public void incrementVariantRunCount(ABTFilterEnvParams env, ABTVariant variant) {
		// For app key "demo-key", user "alice" and variant 7 the key is "demo-key_alice_7". The
		// log below carries the count after this run.
		String key = (_userKey(env) + "_") + variant.getVariantID();
		int runCount;
		synchronized (this) {
			runCount = haxe.lang.Runtime.toInt(this.runCounts.get(key)) + 1;
			this.runCounts.set(key, runCount);
		}
		
		ABTResultLog log = new ABTResultLog(env.appkey, env.userID, env.anonID);
		log.addVariantRun(variant.getVariantID(), variant.getExperimentID(), runCount);
		this._postResultLog(env, log);
	}
	
	
	public void _postResultLog(ABTFilterEnvParams env, ABTResultLog log) {
		String userKey = _userKey(env);
		String prev;
		// Reads and replaces in one locked step: for logs A then B of one user, B's prev is A's id
		// and A's prev is the id before it.
		synchronized (this) {
			prev = haxe.lang.Runtime.toString(this.lastResultLogIds.get(userKey));
			this.lastResultLogIds.set(userKey, log.id);
		}
		
		ABTApiClient.sharedInstance().postResultsForKey(prev, log);
	}
	
	
	public static String _userKey(ABTFilterEnvParams env) {
		// The user id when given, else the anonymous id, always prefixed with the app key.
		return (env.appkey + "_") + ((env.userID != null) ? env.userID : env.anonID);
	}
	
	
}
