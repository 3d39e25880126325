/*
 * Checks that the default uncaught-exception handler is a CrashHandler. It also checks that the
 * handler writes the exception to a file, logs that file's path, and clears
 * ConnectivityReceiver.s_JniStart.
 */
package com.zenvibex.ogre.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvibex.ogre.network.ConnectivityReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void uncaughtExceptionIsLoggedToAFileWhosePathReachesAppContext() throws Exception {
		// Set to true first so the test can see the handler clear it.
		ConnectivityReceiver.s_JniStart = true;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashHandler);
		try {
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("engine gone"));
		} catch (RuntimeException rethrown) {
			// the handler that was there before may rethrow
		}
		String path = null;
		// Takes the last log message ending in .log as the crash file's path.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.endsWith(".log")) {
				path = item.msg;
			}
		}
		String log = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
		assertTrue(log.contains("IllegalStateException: engine gone"));
		assertFalse(ConnectivityReceiver.s_JniStart);
	}
}
