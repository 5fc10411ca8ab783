/*
 * Public entry point: setup passes the key and properties to ApptimizeInternal._setup, and
 * _initialize finishes by storing the key and then either resuming from stored metadata or
 * downloading fresh metadata. The anonymous user id is created lazily and persisted.
 */
package com.apptimize;

import com.apptimize.api.ABTApiClient;
import com.apptimize.models.ABTMetadata;
import com.apptimize.support.persistence.ABTPersistence;

import haxe.lang.EmptyObject;
import haxe.lang.HxObject;

import java.util.Map;

/**
    The library's entry point.
**/
public class Apptimize extends HxObject {
	public Apptimize(EmptyObject empty) {
	}
	
	
	/**
		Starts the library for appKey. properties holds the configuration keys of
		ABTConfigProperties. Listeners added with
		ABTEventManager.addOnApptimizeInitializedListener are called once setup is complete.
	**/
	public static void setup(String appKey, Map properties) {
		ApptimizeInternal._setup(appKey, properties, new Apptimize_setup_420__Fun(appKey));
	}
	
	
	/**
	 * Made once, then kept in persistence for every later call and run.
	 */
	public static synchronized String _getApptimizeAnonUserId() {
		// Synchronized so two first callers can't each make and store a different id.
		String anonId = ABTPersistence.getValue(ABTPersistence.kAnonymousUserIDKey);
		if (anonId == null) {
			anonId = java.util.UUID.randomUUID().toString();
			ABTPersistence.setValue(ABTPersistence.kAnonymousUserIDKey, anonId);
			ABTPersistence.saveToHighLatency();
		}
		
		return anonId;
	}
	
	
	public static String getApptimizeSDKPlatform() {
		return "Java";
	}
	
	
	public static String getApptimizeSDKVersion() {
		return "1.0.0";
	}
	
	
	/**
	 * The end of setup: the app key is stored, and a download of new metadata begins; when
	 * metadata is kept from an earlier run, only once that metadata is in use.
	 */
	public static void _initialize(String appKey) {
		ABTPersistence.setValue(ABTPersistence.kAppKeyKey, appKey);
		ApptimizeInternal.setState(2);
		String storedMetadata = ABTPersistence.getValue(ABTPersistence.kMetadataKey);
		if (storedMetadata != null) {
			ABTMetadata md = ABTMetadata.loadFromString(storedMetadata);
			// The stored etag goes with it, so the download that overrideMetadata starts once it
			// is in use sends that etag.
			md.setEtag(ABTPersistence.getValue(ABTPersistence.kMetadataEtagKey));
			ABTDataStore.sharedInstance().onMetadataLoaded(md);
		}
		else {
			// Nothing is stored, so the download starts with no etag.
			ABTApiClient.sharedInstance().downloadMetaDataForKey(appKey, null);
		}
	}
	
	
}
