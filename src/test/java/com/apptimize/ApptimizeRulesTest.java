/*
 * Tests the rules the jobs depend on, one area at a time, mostly without a download: which server
 * URLs setup picks for an environment and region, how property, named and list filters give True,
 * False or Unknown, how secondary URL templates are filled in, and how users are bucketed into
 * variant ranges. Filter and template tests build their environment from the METADATA constant
 * through env(), and match() parses a filter and evaluates it. Only the URL and check interval
 * tests go through setup, so they rely on the base class's stop() to reset the config properties
 * afterwards.
 */
package com.apptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.apptimize.filter.ABTFilter;
import com.apptimize.filter.ABTFilterEnvParams;
import com.apptimize.filter.ABTFilterEnvironment;
import com.apptimize.filter.ABTFilterResult;
import com.apptimize.models.ABTAlteration;
import com.apptimize.models.ABTBlockAlteration;
import com.apptimize.models.ABTMetadata;
import com.apptimize.support.initialize.ABTPlatformInitialize;
import com.apptimize.support.properties.ABTApplicationProperties;
import com.apptimize.support.properties.ABTConfigProperties;
import com.apptimize.support.properties.ABTInternalProperties;
import com.apptimize.util.ABTUtilDictionary;

import haxe.ds.StringMap;
import haxe.format.JsonParser;
import haxe.root.Array;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The rules the jobs rest on: setup's server URLs, filters, url templates and bucketing. */
public class ApptimizeRulesTest extends StubBackendTestBase {
	/**
	 * Sequence number 7 is appended to every secondary URL. The templates hold an app key
	 * placeholder, a user property placeholder and a fixed path. Named filters "a" and "b" refer
	 * to each other, and experiment 5 splits the range into [0,30) for "low" and [30,100) for
	 * "high".
	 */
	static final String METADATA = """
		{"sequenceNumber": 7,
		 "secondaryValueUrlTemplates": {"beta": "/groups/{local_app_key}/beta.json", "byTeam": "/groups/q.json?team={user_team}", "other": "/groups/other.json"},
		 "namedFilters": [
		  {"filterName": "germany", "filters": [{"type": "property", "source": "user", "property": "country", "value": "DE"}]},
		  {"filterName": "falseBeatsUnknown", "filters": [{"type": "property", "source": "user", "property": "team", "value": "red"}, {"type": "named", "name": "germany"}]},
		  {"filterName": "a", "filters": [{"type": "named", "name": "b"}]},
		  {"filterName": "b", "filters": [{"type": "named", "name": "a"}]}],
		 "variants": [
		  {"variantID": 1, "experimentID": 5, "codeBlockName": "cb", "range": [0, 30], "alterations": [{"type": "block", "methodName": "low"}]},
		  {"variantID": 2, "experimentID": 5, "codeBlockName": "cb", "range": [30, 100], "alterations": [{"type": "block", "methodName": "high"}]}]}
		""";

	@Test
	public void setupPicksTheServerUrlsOfTheEnvironmentAndRegion() throws Exception {
		String local = backend + "/api/metadata/v4/";
		// config() always passes the local meta_data_url and groups_base_url. The table expects
		// the local meta_data_url to stay only for prod and for no environment, while eucs,
		// staging and local replace groups_base_url. The seed column is compared as a string, with
		// null where no seed is set.
		String[][] cases = {
			// environment, region: meta_data_url, meta_data_url_ll, groups_base_url, seed
			{"prod", "eucs", local, "https://md-ll.apptimize.eu/api/metadata/v4/", "https://mapi.apptimize.eu", "6925"},
			{"staging", "eucs", "https://staging-md.sdk-backend.example/api/metadata/v4/", null, "https://staging-mapi.sdk-backend.example", "206245"},
			{"staging", "gcp", "https://gcp-stag-md.sdk-backend.example/api/metadata/v4/", null, "https://gcp-stag-mapi.sdk-backend.example", "206245"},
			{"prod", "gcp", local, null, backend, null},
			{"local", null, "https://local.sdk-backend.example/api/metadata/v4/", null, "https://local.sdk-backend.example", "0"},
			{null, null, local, null, backend, null},
		};
		ABTConfigProperties config = ABTConfigProperties.sharedInstance();
		for (String[] c : cases) {
			CountDownLatch complete = new CountDownLatch(1);
			// The completion stops short of Apptimize._initialize, so nothing is downloaded.
			ApptimizeInternal._setup(APP_KEY, config("apptimize_environment", c[0], "apptimize_region", c[1]), fun(complete::countDown));
			// Waits for the completion callback, so the properties are read only after setup has
			// set them.
			assertTrue(complete.await(10, TimeUnit.SECONDS));
			String name = c[0] + "/" + c[1];
			assertEquals(name, c[2], config.valueForProperty(ABTConfigProperties.META_DATA_URL_KEY));
			assertEquals(name, c[3], config.valueForProperty(ABTConfigProperties.META_DATA_URL_LL_KEY));
			assertEquals(name, c[4], config.valueForProperty(ABTConfigProperties.GROUPS_BASE_URL_KEY));
			// Runtime.toString lets the seed compare as a string whatever type it is stored as,
			// and the cases without a seed expect null.
			assertEquals(name, c[5], haxe.lang.Runtime.toString(config.valueForProperty(ABTConfigProperties.APPTIMIZE_MAXEXP_SEED_KEY)));
			// Resets the config properties between cases, so a case does not inherit the URLs or
			// seed of the previous region.
			stop();
		}
	}

	@Test
	public void propertyFiltersReadTheirSource() {
		// The platform is initialized here before device properties are read.
		ABTPlatformInitialize.initialize();
		ABTFilterEnvironment env = env("alice", Map.of("country", "DE"));
		// os_name is compared with the JVM's os.name, so this case matches on any machine.
		assertEquals(ABTFilterResult.ABTFilterResultTrue, match("{'type': 'property', 'source': 'device', 'property': 'os_name', 'value': '" + System.getProperty("os.name") + "'}", env));
		assertEquals(ABTFilterResult.ABTFilterResultFalse, match("{'type': 'property', 'source': 'device', 'property': 'os_name', 'value': 'none'}", env));
		// A property the source does not have gives Unknown, not False. The device source has no
		// country, and this user has no team attribute.
		assertEquals(ABTFilterResult.ABTFilterResultUnknown, match("{'type': 'property', 'source': 'device', 'property': 'country', 'value': 'DE'}", env));
		assertEquals(ABTFilterResult.ABTFilterResultTrue, match("{'type': 'property', 'source': 'user', 'property': 'country', 'value': 'DE'}", env));
		assertEquals(ABTFilterResult.ABTFilterResultUnknown, match("{'type': 'property', 'source': 'user', 'property': 'team', 'value': 'red'}", env));
		// The prefixed source reads local_app_key as demo-key, the APP_KEY passed in by env(), and
		// sdk_platform as Java.
		assertEquals(ABTFilterResult.ABTFilterResultTrue, match("{'type': 'property', 'source': 'prefixed', 'property': 'local_app_key', 'value': 'demo-key'}", env));
		assertEquals(ABTFilterResult.ABTFilterResultTrue, match("{'type': 'property', 'source': 'prefixed', 'property': 'sdk_platform', 'value': 'Java'}", env));
	}

	@Test
	public void namedFiltersCombineTheirFiltersAndStopAtCircles() {
		ABTFilterEnvironment germany = env("alice", Map.of("country", "DE"));
		ABTFilterEnvironment france = env("alice", Map.of("country", "FR"));
		assertEquals(ABTFilterResult.ABTFilterResultTrue, match("{'type': 'named', 'name': 'germany'}", germany));
		// With country FR the single property filter of germany fails, so the named filter gives
		// False.
		assertEquals(ABTFilterResult.ABTFilterResultFalse, match("{'type': 'named', 'name': 'germany'}", france));
		// Filters inside a named filter combine so that False wins over Unknown, and Unknown wins
		// over True: with DE the unknown team gives Unknown, and with FR it gives False.
		assertEquals(ABTFilterResult.ABTFilterResultUnknown, match("{'type': 'named', 'name': 'falseBeatsUnknown'}", germany));
		assertEquals(ABTFilterResult.ABTFilterResultFalse, match("{'type': 'named', 'name': 'falseBeatsUnknown'}", france));
		// The circle from a to b and back ends in Unknown rather than looping, and a name with no
		// definition also gives Unknown.
		assertEquals(ABTFilterResult.ABTFilterResultUnknown, match("{'type': 'named', 'name': 'a'}", germany));
		assertEquals(ABTFilterResult.ABTFilterResultUnknown, match("{'type': 'named', 'name': 'missing'}", germany));
	}

	@Test
	public void listFiltersLookForTheUserInTheFetchedList() {
		ABTFilterEnvironment alice = env("alice", Map.of());
		// env() stores the list ["alice"] under the filled beta URL, so alice is in it and bob is
		// not.
		assertEquals(ABTFilterResult.ABTFilterResultTrue, match("{'type': 'list', 'key': 'beta'}", alice));
		assertEquals(ABTFilterResult.ABTFilterResultFalse, match("{'type': 'list', 'key': 'beta'}", env("bob", Map.of())));
		// "other" has a template but no fetched list, byTeam gets no URL without a team attribute,
		// and "nope" has no template; all three give Unknown.
		assertEquals(ABTFilterResult.ABTFilterResultUnknown, match("{'type': 'list', 'key': 'other'}", alice));
		assertEquals(ABTFilterResult.ABTFilterResultUnknown, match("{'type': 'list', 'key': 'byTeam'}", alice));
		assertEquals(ABTFilterResult.ABTFilterResultUnknown, match("{'type': 'list', 'key': 'nope'}", alice));
	}

	@Test
	public void urlTemplatesTakeEncodedPropertiesOrGiveNull() {
		// The sequence number is added with "?", or with "&" when the template already has a
		// query, and property values are percent-encoded, a space becoming %20.
		assertEquals("/groups/demo-key/beta.json?metadataSequenceNumber=7", env("alice", Map.of()).secondaryUrlForKey("beta"));
		assertEquals("/groups/q.json?team=red%20team&metadataSequenceNumber=7", env("alice", Map.of("team", "red team")).secondaryUrlForKey("byTeam"));
		// A template whose property the user lacks gives null, not a URL with an empty value.
		assertNull(env("alice", Map.of()).secondaryUrlForKey("byTeam"));
	}

	@Test
	public void bucketingRespectsRangesAndStaysTheSameForAUser() throws Exception {
		ABTMetadata md = ABTMetadata.loadFromString(METADATA);
		Set<String> seen = new HashSet<>();
		// A null seed hashes as "0", so the two passes check the default seed and a set one.
		for (String seed : new String[] {null, "6925"}) {
			ABTConfigProperties.sharedInstance().setProperty(ABTConfigProperties.APPTIMIZE_MAXEXP_SEED_KEY, seed);
			for (int i = 0; i < 200; i++) {
				ABTFilterEnvironment env = env("u" + i, Map.of());
				// The hashed text is seed, experiment id, app key and user id joined by
				// underscores, for example "0_5_demo-key_u3".
				byte[] hash = MessageDigest.getInstance("MD5").digest(((seed == null ? "0" : seed) + "_5_demo-key_u" + i).getBytes("UTF-8"));
				// The first four digest bytes are read big-endian as an unsigned value, and the
				// first byte is widened to long so that a set top bit doesn't make the value and
				// the bucket negative. For example, bytes 00 00 01 2C give 300, bucket 0, and so
				// "low".
				long bucket = (((hash[0] & 0xffL) << 24) | ((hash[1] & 0xff) << 16) | ((hash[2] & 0xff) << 8) | (hash[3] & 0xff)) % 100;
				String method = method(md.selectAlterationsIntoArray(env));
				assertEquals("u" + i, bucket < 30 ? "low" : "high", method);
				// A second selection for the same user must pick the same variant.
				assertEquals(method, method(md.selectAlterationsIntoArray(env)));
				seen.add(method);
			}
		}
		// Across 400 users both ranges must be hit, so neither branch is left untested.
		assertEquals(Set.of("low", "high"), seen);
	}

	@Test
	public void metadataIsDownloadedAgainOnlyAfterTheCheckInterval() throws Exception {
		setup(APP_KEY, "log_level", "verbose");
		Action winners = () -> ApptimizeInternal.getWinnerVariantInfo("alice", "anon", Map.of());
		// Right after setup the metadata is fresh, so asking for winners starts no check.
		assertFalse(output(winners).contains("Checking for new metadata"));
		double interval = ABTDataStore.kMetadataCheckInterval;
		// The interval is a static field shared by every test, so it is put back in finally even
		// when the assertion fails.
		ABTDataStore.kMetadataCheckInterval = 0;
		try {
			assertTrue(output(winners).contains("Checking for new metadata from url: " + backend + "/api/metadata/v4/" + APP_KEY));
		} finally {
			ABTDataStore.kMetadataCheckInterval = interval;
		}
	}

	static String method(Array<ABTAlteration> alterations) {
		// Expects exactly one alteration, and casts it as a block alteration.
		assertEquals(1, alterations.length);
		return ((ABTBlockAlteration) alterations.__get(0)).methodName;
	}

	static ABTFilterEnvironment env(String userID, Map<String, Object> attributes) {
		// Loads METADATA fresh on each call, so list values stored by one environment don't leak
		// into another.
		ABTMetadata md = ABTMetadata.loadFromString(METADATA);
		StringMap<Array<String>> lists = new StringMap<>();
		// Only the filled beta URL gets a list, which is why the "other" key stays Unknown.
		lists.set("/groups/demo-key/beta.json?metadataSequenceNumber=7", new Array<>(new String[] {"alice"}));
		md.setSecondaryValues(lists);
		ABTFilterEnvParams params = new ABTFilterEnvParams(userID, "anon", ABTUtilDictionary.nativeObjectToStringMap(attributes), APP_KEY, ABTApplicationProperties.sharedInstance(), ABTInternalProperties.sharedInstance());
		return ABTDataStore.sharedInstance()._makeEnvironment(params, md);
	}

	static ABTFilterResult match(String filter, ABTFilterEnvironment env) {
		// Filters are written with single quotes to save escaping, then turned into double quotes
		// before JSON parsing.
		Object json = JsonParser.parse(filter.replace('\'', '"'));
		// The filter match returns a dynamic object, and its "result" field holds the
		// ABTFilterResult.
		return (ABTFilterResult) haxe.lang.Runtime.getField(new ABTFilter(json).performFilterMatchingWithEnvironment(env), "result", true);
	}
}
