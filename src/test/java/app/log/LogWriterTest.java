/*
 * Checks the log file lifecycle in order. FLog writes a line into the current log file,
 * LogPackageTask turns an earlier hour's .log into a .pkg, LogUploadTask sends the package and
 * removes it, and LogCleanTask deletes an old package. Each task runs synchronously through run(),
 * and after each step the test asserts that the current file survives.
 */
package app.log;

import com.jalvidor.lib.log.FLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.remote.RemoteDataManagerTest;
import config.ApiConfig;
import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** N6: log lines are written to the hour's file, older files packaged, uploaded and cleaned. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LogWriterTest {

    /**
     * Any read failure yields no text, so a file that does not exist yet simply fails the contains
     * check and the wait goes on.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static String decode(String query) {
        try {
            return URLDecoder.decode(query, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void logsAreWrittenPackagedUploadedAndCleaned() throws Exception {
        RemoteDataManagerTest.signIn("demo123");
        FLog.d("LogWriterTest", "hello log");
        File current = RemoteDataManagerTest.await(() -> {
            String path = FLog.getCurrentLogPath();
            return path != null && read(new File(path)).contains("hello log") ? new File(path) : null;
        }, "log line");

        File dir = new File(ApiConfig.CacheDirs.logDir);
        // The name follows the log naming for an earlier hour, so the package task treats the file
        // as finished while leaving the current hour's file alone.
        File earlier = new File(dir, "CF365.2024-01-01_09.log");
        Files.write(earlier.toPath(), "earlier line".getBytes(StandardCharsets.UTF_8));
        new LogPackageTask("LogZip", 5).run();
        File pkg = new File(dir, "CF365.2024-01-01_09.pkg");
        assertTrue(pkg.exists());
        assertFalse(earlier.exists());
        assertTrue(current.exists());

        new LogUploadTask("LogUpload", 10).run();
        RemoteDataManagerTest.await(() -> pkg.exists() ? null : Boolean.TRUE, "uploaded package removed");
        assertTrue(StubServer.journal().stream().anyMatch(r -> r.path.equals("logging/upload")
                && decode(r.query).contains("logDate=2024-01-01 09:00:00")));

        File stale = new File(dir, "CF365.2023-01-01_09.pkg");
        Files.write(stale.toPath(), new byte[] {1});
        // The package is made eight days old; the clean task deletes it, while the fresh current
        // log survives.
        stale.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        new LogCleanTask("LogClean", 5).run();
        assertFalse(stale.exists());
        assertTrue(current.exists());
    }
}
