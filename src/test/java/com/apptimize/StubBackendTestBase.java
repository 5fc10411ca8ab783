/*
 * Starts BackendStub once per test class on a free port, serving a temporary copy of stubs/data,
 * and gives the tests their shared helpers. setup() calls Apptimize.setup with config() pointing
 * the metadata and groups URLs at this server, then blocks on the initialized semaphore. A single
 * listener, registered once per JVM, releases that semaphore. Before each test, freshState gives
 * the library a new persistence file and clears the received results. After each test, stop()
 * shuts the library down and clears the config properties that tests change, so the static state
 * of the library starts over for the next test.
 */
package com.apptimize;

import static org.junit.Assert.assertTrue;

import com.apptimize.api.ABTApiResultsPost;
import com.apptimize.events.ABTEventManager;
import com.apptimize.filter.ABTFilterEnvParams;
import com.apptimize.support.persistence.ABTPersistence;
import com.apptimize.support.properties.ABTApplicationProperties;
import com.apptimize.support.properties.ABTConfigProperties;
import com.apptimize.support.properties.ABTInternalProperties;
import com.apptimize.util.ABTUtilDictionary;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import stubs.BackendStub;

/** Runs the library against stubs/BackendStub.java, serving a copy of stubs/data. */
public abstract class StubBackendTestBase {
	static final String APP_KEY = "demo-key";
	/**
	 * One permit is released per initialization, and freshState drains the leftovers so that a
	 * wait matches its own setup.
	 */
	static final Semaphore initialized = new Semaphore(0);
	/**
	 * Static across test classes in one JVM, so the listener is added only once; each extra
	 * registration would release one more permit per initialization.
	 */
	static boolean listening;
	static Path data;
	static HttpServer server;
	static String backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		data = Files.createTempDirectory("abt-data");
		// Files.walk gives the root before its contents, so each directory is created before the
		// files inside it are copied.
		try (var files = Files.walk(Path.of("stubs/data"))) {
			for (Path from : (Iterable<Path>) files::iterator) {
				Path to = data.resolve(Path.of("stubs/data").relativize(from).toString());
				if (Files.isDirectory(from)) {
					Files.createDirectories(to);
				} else {
					Files.copy(from, to);
				}
			}
		}
		// Tests can add files, such as this zero-byte metadata, to the copy without changing
		// stubs/data.
		Files.write(data.resolve("empty-key.json"), new byte[0]);
		server = BackendStub.start(0, data);
		backend = "http://127.0.0.1:" + server.getAddress().getPort();
		if (!listening) {
			listening = true;
			ABTEventManager.addOnApptimizeInitializedListener(fun(initialized::release));
		}
	}

	@AfterClass
	public static void stopBackend() {
		server.stop(0);
	}

	@Before
	public void freshState() throws Exception {
		// A new persistence file per test keeps stored metadata, ETags, anonymous ids and pending
		// logs from carrying over.
		ABTPersistence.path = Files.createTempDirectory("abt-state").resolve("state.json").toString();
		initialized.drainPermits();
		BackendStub.results.clear();
	}

	@After
	public void stop() {
		// A setup that never reached initialization still has its state reset and its result
		// dispatching stopped.
		if (ApptimizeInternal._isInitialized()) {
			ApptimizeInternal.shutdown();
		} else {
			ApptimizeInternal.setState(0);
			ABTApiResultsPost.stopDispatching();
		}
		// Clears the keys that some setups add. meta_data_url and groups_base_url are not cleared,
		// because config() sets them again for every setup.
		for (String key : new String[] {ABTConfigProperties.APPTIMIZE_ENVIRONMENT_KEY, ABTConfigProperties.APPTIMIZE_REGION_KEY, ABTConfigProperties.META_DATA_URL_LL_KEY, ABTConfigProperties.META_DATA_URL_HL_KEY, ABTConfigProperties.APPTIMIZE_MAXEXP_SEED_KEY, ABTConfigProperties.RESULT_POST_THREAD_POOL_SIZE_KEY}) {
			ABTConfigProperties.sharedInstance().setProperty(key, null);
		}
		// Puts back the info level, since some tests switch to verbose.
		ABTLogger.setLogLevel(ABTLogger.LOG_LEVEL_INFO);
	}

	static Map<String, Object> config(Object... keysAndValues) {
		// Copied into a HashMap because keys are added afterwards and Map.of rejects null values,
		// which the region cases pass. For example, config("log_level", "verbose") gives three
		// entries. An odd number of arguments throws on the missing value.
		Map<String, Object> config = new HashMap<>(Map.of("meta_data_url", backend + "/api/metadata/v4/", "groups_base_url", backend));
		for (int i = 0; i < keysAndValues.length; i += 2) {
			config.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return config;
	}

	/** Apptimize.setup, then waits for the initialized listener. */
	static void setup(String appKey, Object... keysAndValues) throws InterruptedException {
		Apptimize.setup(appKey, config(keysAndValues));
		// Fails after 10 seconds if the listener has not released a permit.
		assertTrue("initialized listener called", initialized.tryAcquire(10, TimeUnit.SECONDS));
	}

	static ABTFilterEnvParams user(String userID, String country) {
		// Each user gets the current anonymous id and APP_KEY, so the result logs end up under
		// demo-key.
		return new ABTFilterEnvParams(userID, Apptimize._getApptimizeAnonUserId(), ABTUtilDictionary.nativeObjectToStringMap(Map.of("country", country)), APP_KEY, ABTApplicationProperties.sharedInstance(), ABTInternalProperties.sharedInstance());
	}

	/** The result logs the stand-in received for APP_KEY, once there are at least count. */
	static List<String> results(int count) throws InterruptedException {
		// Polls up to 100 times at 50 ms, so it waits about five seconds before failing.
		for (int i = 0; i < 100; i++) {
			List<String> bodies = BackendStub.results.getOrDefault(APP_KEY, List.of());
			// Locks the same list that BackendStub.results locks while adding a body, and returns
			// a copy so that later posts don't change it.
			synchronized (bodies) {
				if (bodies.size() >= count) {
					return new ArrayList<>(bodies);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("fewer than " + count + " result logs: " + BackendStub.results);
	}

	/** What the library printed while the action ran. */
	static String output(Action action) throws Exception {
		// Restored in finally, so a failing action doesn't leave System.out captured for later
		// tests.
		PrintStream original = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so everything printed is in the buffer once the action returns.
		System.setOut(new PrintStream(printed, true));
		try {
			action.run();
		} finally {
			System.setOut(original);
		}
		return printed.toString();
	}

	interface Action {
		void run() throws Exception;
	}

	static haxe.lang.Function fun(Runnable body) {
		// A Haxe function with no arguments, called through __hx_invoke0_o, which runs the body
		// and returns null.
		return new haxe.lang.Function(0, 0) {
			@Override
			public Object __hx_invoke0_o() {
				body.run();
				return null;
			}
		};
	}
}
