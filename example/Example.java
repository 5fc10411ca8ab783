/*
 * The library's example: setup against the stand-in backend (stubs/BackendStub.java), then the
 * decisions for two users, two events, the hotfix variants of one user, and shutdown.
 *
 *   java -cp target/classes example/Example.java http://127.0.0.1:8080
 */
import com.apptimize.Apptimize;
import com.apptimize.ApptimizeInternal;
import com.apptimize.VariantInfo;
import com.apptimize.events.ABTEventManager;
import com.apptimize.filter.ABTFilterEnvParams;
import com.apptimize.support.persistence.ABTPersistence;
import com.apptimize.support.properties.ABTApplicationProperties;
import com.apptimize.support.properties.ABTInternalProperties;
import com.apptimize.util.ABTUtilDictionary;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Example {
	static final String APP_KEY = "demo-key";

	public static void main(String[] args) throws Exception {
		String backend = args.length > 0 ? args[0] : "http://127.0.0.1:8080";
		// Must be set before setup, which reads the stored app key, metadata and anonymous id
		// through ABTPersistence; a new temporary directory gives each run a location that nothing
		// was written to before.
		ABTPersistence.path = Files.createTempDirectory("abt-example").resolve("state.json").toString();

		CountDownLatch initialized = new CountDownLatch(1);
		// Registered before setup because dispatchOnApptimizeInitialized calls only the listeners
		// present when it runs, so one added later would miss that call.
		ABTEventManager.addOnApptimizeInitializedListener(new haxe.lang.Function(0, 0) {
			@Override
			public Object __hx_invoke0_o() {
				initialized.countDown();
				return null;
			}
		});
		// The same backend serves the metadata and the groups requests, and the polling below
		// reads results back from it.
		Apptimize.setup(APP_KEY, Map.of("meta_data_url", backend + "/api/metadata/v4/", "groups_base_url", backend, "log_level", "info"));
		// Released only when downloaded metadata is put in use and _trySetReady reports true; ten
		// seconds without that ends the run with an exception.
		if (!initialized.await(10, TimeUnit.SECONDS)) {
			throw new IllegalStateException("setup did not complete");
		}

		for (String user : new String[] {"alice", "bob"}) {
			System.out.println(user + " runs checkout as: " + ApptimizeInternal._getCodeBlockMethod(user(user), "checkout"));
		}
		System.out.println("a code block without a name runs as: " + ApptimizeInternal._getCodeBlockMethod(user("alice"), ""));
		ApptimizeInternal.generateTrackEvent(user("alice"), "purchase", 9.99);
		ApptimizeInternal.generateTrackEvent(user("bob"), "opened", null);
		for (VariantInfo info : ApptimizeInternal.getWinnerVariantInfo("alice", Apptimize._getApptimizeAnonUserId(), Map.of("country", "DE"))) {
			System.out.println("alice is in hotfix " + info.getWinnerName() + " (variant " + info.getVariantId() + ", experiment " + info.getExperimentId() + ")");
		}

		// Two variant runs and two events were posted; wait for them before shutting down.
		String received = "[]";
		// Polls every 100 ms, at most 50 times (about 5 seconds), until "entries" appears four
		// times. Four occurrences split the text into five pieces, so a length of 5 stops the
		// loop, while the initial "[]" splits into one.
		for (int i = 0; i < 50 && received.split("\"entries\"").length < 5; i++) {
			Thread.sleep(100);
			received = new String(new URL(backend + "/api/results/" + APP_KEY).openStream().readAllBytes(), StandardCharsets.UTF_8);
		}
		// Shutdown comes after polling, so the queued logs were sent while the library still ran.
		ApptimizeInternal.shutdown();
		System.out.println("the stand-in received: " + received);
	}

	/**
	 * Every user gets the same anonymous id and a fixed country of DE, along with the shared
	 * application and internal properties.
	 */
	static ABTFilterEnvParams user(String userID) {
		return new ABTFilterEnvParams(userID, Apptimize._getApptimizeAnonUserId(), ABTUtilDictionary.nativeObjectToStringMap(Map.of("country", "DE")), APP_KEY, ABTApplicationProperties.sharedInstance(), ABTInternalProperties.sharedInstance());
	}
}
