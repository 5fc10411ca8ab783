/*
 * Runs each public job of the library against BackendStub serving the files in stubs/data: setup,
 * code block selection with its posted runs, tracked events, winner variant info, shutdown
 * persistence, ETag reuse on a restart, failed downloads and a change of app key. Most tests start
 * with the base class's setup, which waits for the initialized listener.
 * StubBackendTestBase.freshState gives each test a new persistence file and an empty
 * BackendStub.results, and stop() shuts the library down afterwards. The static state of
 * ApptimizeInternal, ABTDataStore and ABTApiResultsPost is therefore shared, so every test has to
 * leave it shut down.
 */
package com.apptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.apptimize.api.ABTApiResultsPost;
import com.apptimize.filter.ABTFilterEnvParams;
import com.apptimize.support.persistence.ABTPersistence;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import stubs.BackendStub;

/** One test for each job the library offers, against the stand-in backend. */
public class ApptimizeJobsTest extends StubBackendTestBase {
	@Test
	public void setupReachesTheInitializedListenerWithMetadataInUse() throws Exception {
		setup(APP_KEY);
		// After setup the test expects _state to be 3, the same value
		// aFailedDownloadStillMakesItReady expects; shutdown leaves 0.
		assertEquals(3, ApptimizeInternal._state);
		assertTrue(ABTDataStore.sharedInstance().hasMetadata(APP_KEY));
	}

	@Test
	public void codeBlockGivesTheUsersVariantAndPostsItsRuns() throws Exception {
		setup(APP_KEY);
		// With the served metadata, bob and alice in DE land on different variants of "checkout",
		// and alice keeps hers on a second call.
		assertEquals("variantA", ApptimizeInternal._getCodeBlockMethod(user("bob", "DE"), "checkout"));
		assertEquals("variantB", ApptimizeInternal._getCodeBlockMethod(user("alice", "DE"), "checkout"));
		assertEquals("variantB", ApptimizeInternal._getCodeBlockMethod(user("alice", "DE"), "checkout"));
		// A user outside DE, an empty block name and an unknown block all fall back to "baseline";
		// the size check below expects these fallbacks to post no run.
		assertEquals("baseline", ApptimizeInternal._getCodeBlockMethod(user("alice", "FR"), "checkout"));
		assertEquals("baseline", ApptimizeInternal._getCodeBlockMethod(user("alice", "DE"), ""));
		assertEquals("baseline", ApptimizeInternal._getCodeBlockMethod(user("alice", "DE"), "no-such-block"));

		List<String> logs = results(3);
		assertEquals(3, logs.size());
		String bobRun = find(logs, "\"userID\":\"bob\"");
		assertTrue(bobRun, bobRun.contains("\"variantID\":11") && bobRun.contains("\"runCount\":1") && bobRun.contains("\"prev\":null"));
		// The ",time" suffix keeps a runCount that only starts with 1 from matching, and variantID
		// 12 rules out bob's first run, which also has runCount 1.
		String aliceFirst = find(logs, "\"runCount\":1,\"time\"", "\"variantID\":12");
		String aliceSecond = find(logs, "\"runCount\":2");
		// The greedy regex keeps the value of the last "id" field. If the log has none, replaceAll
		// returns the whole log, and the check below fails.
		String firstId = aliceFirst.replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
		// Each run of the same user and block points back to the id of the run before it, and a
		// first run has prev null.
		assertTrue(aliceSecond, aliceSecond.contains("\"prev\":\"" + firstId + "\""));
	}

	@Test
	public void trackedEventsReachTheResultsServer() throws Exception {
		setup(APP_KEY);
		// A numeric value is sent as attrs {"value":9.99}, and a null value as attrs null.
		ApptimizeInternal.generateTrackEvent(user("alice", "DE"), "purchase", 9.99);
		ApptimizeInternal.generateTrackEvent(user("bob", "DE"), "opened", null);

		List<String> logs = results(2);
		assertTrue(find(logs, "\"name\":\"purchase\"").contains("\"attrs\":{\"value\":9.99}"));
		assertTrue(find(logs, "\"name\":\"opened\"").contains("\"attrs\":null"));
	}

	@Test
	public void winnerVariantInfoListsTheHotfixesOfTheUser() throws Exception {
		setup(APP_KEY);
		String anonId = Apptimize._getApptimizeAnonUserId();
		// The winner entry carries back the user id and the anonymous id it was asked with.
		List<VariantInfo> infos = ApptimizeInternal.getWinnerVariantInfo("alice", anonId, Map.of("country", "DE"));
		assertEquals(1, infos.size());
		VariantInfo info = infos.get(0);
		assertEquals(21, info.getVariantId());
		assertEquals(2, info.getExperimentId());
		assertEquals("fix-login", info.getWinnerName());
		assertEquals("alice", info.getUserId());
		assertEquals(anonId, info.getAnonymousUserId());
		// bob with no attributes gets an empty list, not null.
		assertTrue(ApptimizeInternal.getWinnerVariantInfo("bob", anonId, Map.of()).isEmpty());
	}

	@Test
	public void shutdownKeepsPendingLogsForTheNextSetup() throws Exception {
		// A shutdown before any setup only prints a warning to System.out, which output captures.
		assertTrue(output(ApptimizeInternal::shutdown).contains("WARN Apptimize is not initialized"));

		// With a result post pool size of 0, the event is not sent before shutdown, so the test
		// expects it in the file at ABTPersistence.path.
		setup(APP_KEY, "result_post_thread_pool_size", 0);
		ApptimizeInternal.generateTrackEvent(user("alice", "DE"), "kept", null);
		ApptimizeInternal.shutdown();
		assertEquals(0, ApptimizeInternal._state);
		assertTrue(Files.readString(Path.of(ABTPersistence.path)).contains("kept"));

		// The anonymous id, asked for before the stored state is loaded, must not overwrite it.
		Apptimize.setup(APP_KEY, config("result_post_thread_pool_size", 2));
		// Apptimize.setup is called directly, not through the setup helper, so that the anonymous
		// id is asked for before the initialized listener is awaited.
		Apptimize._getApptimizeAnonUserId();
		assertTrue(initialized.tryAcquire(10, TimeUnit.SECONDS));
		// With a pool size of 2 the kept event is now posted, and find fails unless exactly one
		// log has it.
		find(results(1), "\"name\":\"kept\"");
	}

	@Test
	public void aSecondRunSendsTheStoredEtagAndANotModifiedAnswerMakesItReady() throws Exception {
		setup(APP_KEY);
		// Both the anonymous id and the metadata ETag are persisted by the shutdown below, and the
		// next setup reads them back.
		String anonId = Apptimize._getApptimizeAnonUserId();
		ApptimizeInternal.shutdown();

		String printed = output(() -> setup(APP_KEY, "log_level", "verbose"));
		// Verbose logging prints the response code, and 304 shows that BackendStub matched the
		// ETag sent in If-None-Match.
		assertTrue(printed, printed.contains("Got HTTP response 304"));
		assertEquals(anonId, Apptimize._getApptimizeAnonUserId());
		assertEquals("variantA", ApptimizeInternal._getCodeBlockMethod(user("bob", "DE"), "checkout"));
		ApptimizeInternal.shutdown();

		// Starting and at once stopping a server gives a port that nothing listens on, so the
		// metadata download fails.
		HttpServer gone = BackendStub.start(0, data);
		gone.stop(0);
		setup(APP_KEY, "meta_data_url", "http://127.0.0.1:" + gone.getAddress().getPort() + "/api/metadata/v4/");
		// The variant still comes from the metadata stored by the earlier runs, because this
		// test's persistence file was not replaced.
		assertEquals("variantA", ApptimizeInternal._getCodeBlockMethod(user("bob", "DE"), "checkout"));
	}

	@Test
	public void aFailedDownloadStillMakesItReady() throws Exception {
		// Uses the same closed port, but here the persistence file is new, so there is no stored
		// metadata to fall back on.
		HttpServer gone = BackendStub.start(0, data);
		gone.stop(0);
		setup(APP_KEY, "meta_data_url", "http://127.0.0.1:" + gone.getAddress().getPort() + "/api/metadata/v4/");
		assertEquals(3, ApptimizeInternal._state);
		assertFalse(ABTDataStore.sharedInstance().hasMetadata(APP_KEY));
		ApptimizeInternal.shutdown();

		// startBackend wrote empty-key.json with no bytes, so this download succeeds with an empty
		// body, and still no metadata is kept.
		setup("empty-key");
		assertEquals(3, ApptimizeInternal._state);
		assertFalse(ABTDataStore.sharedInstance().hasMetadata("empty-key"));
	}

	@Test
	public void aDifferentStoredAppKeyIsClearedOnSetup() throws Exception {
		setup(APP_KEY, "result_post_thread_pool_size", 0);
		String anonId = Apptimize._getApptimizeAnonUserId();
		ApptimizeInternal.generateTrackEvent(user("alice", "DE"), "pending", null);
		ApptimizeInternal.shutdown();

		// Holding the persistence lock keeps the stored state from loading until the event is queued.
		synchronized (ABTPersistence.class) {
			Apptimize.setup("other-key", config("result_post_thread_pool_size", 0));
			// The early event uses the new app key but the anonymous id from the old run.
			ApptimizeInternal.generateTrackEvent(new ABTFilterEnvParams("carol", anonId, null, "other-key", null, null), "early", null);
		}
		assertTrue(initialized.tryAcquire(10, TimeUnit.SECONDS));
		// Once initialized, the stored metadata of the old key is gone.
		assertEquals("other-key", ABTDataStore.getAppKey());
		assertNull(ABTPersistence.getValue(ABTPersistence.kMetadataKey));
		// The queue holds only the early event, so the "pending" event of demo-key was dropped.
		assertEquals(1, ABTApiResultsPost._queue.size());
		assertEquals("other-key", ABTApiResultsPost._queue.getFirst().resultLog.appKey);
		// The anonymous id outlives the change of app key.
		assertEquals(anonId, Apptimize._getApptimizeAnonUserId());
	}

	/** The one log that holds every part. */
	static String find(List<String> logs, String... parts) {
		// Returns the only log that contains every part. No match, or a second match, fails the
		// test.
		String found = null;
		for (String log : logs) {
			boolean all = true;
			for (String part : parts) {
				// Uses &= so that every part is checked. With no parts at all, every log matches,
				// and more than one log then fails the assertion below.
				all &= log.contains(part);
			}
			if (all) {
				assertNull("only one log holds " + List.of(parts), found);
				found = log;
			}
		}
		assertTrue("a log holds " + List.of(parts) + ": " + logs, found != null);
		return found;
	}
}
