package android.application.acs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in insurer server (stubs/server) in its own JVM on port 443, which the hosts
 * file and trust store that pom.xml hands the tests point the app's addresses at. Robolectric
 * loads this class once per sandbox, so the running server's pid is kept in a system property.
 */
public final class StubServer {

	public static void start() throws Exception {
		if (System.getProperty("stub.pid") != null) {
			return;
		}
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		Process server = new ProcessBuilder(java, "stubs/server/InsurerServer.java", "443",
				System.getProperty("stub.keystore"), System.getProperty("stub.storepass"),
				"stubs/server/insurer-data.tsv", System.getProperty("stub.orders"))
				.redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		System.setProperty("stub.pid", "" + server.pid());
		for (int i = 0; i < 300 && server.isAlive(); i++) {
			try (Socket socket = new Socket("127.0.0.1", 443)) {
				return;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("stand-in server did not start: see target/stub-server.log");
	}

	public static void stop() {
		String pid = System.clearProperty("stub.pid");
		if (pid != null) {
			ProcessHandle.of(Long.parseLong(pid)).ifPresent(p -> {
				p.destroy();
				p.onExit().join();
			});
		}
	}

	/**
	 * Runs the main looper until done holds and no load is running: loads finish on their own
	 * threads, and one may start the next.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		ThreadPoolExecutor loads = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0, calm = 0; i < 300 && calm < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			calm = loads.getActiveCount() == 0 && done.getAsBoolean() ? calm + 1 : 0;
			Thread.sleep(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
