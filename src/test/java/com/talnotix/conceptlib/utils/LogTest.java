/*
 * Checks that Log, once file writing is enabled, appends stamped lines to log.log in the logs
 * folder on external storage. It also checks that LogUtils writes to a file of its own name only
 * when its third argument is true, and that disableLog keeps only errors. restoreLog after each
 * test re-enables logging and turns file writing off, so the tests don't depend on each other's
 * state.
 */
package com.talnotix.conceptlib.utils;

import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    /**
     * Matches the prefix [dd-dd-dddd][dd:dd:dd]; which of the first two fields is the day is not
     * checked.
     */
    private static final String STAMP = "\\[\\d\\d-\\d\\d-\\d{4}\\]\\[\\d\\d:\\d\\d:\\d\\d\\]";

    private static List<String> lines(String file) throws Exception {
        return Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "busuioc/logs/" + file).toPath());
    }

    /** Log takes its tag from the file of its caller's caller on the JVM: this test's own. */
    private static void logAll() {
        Log.d("debug");
        Log.i("info");
        Log.w("warning");
        Log.e("error");
    }

    @After
    public void restoreLog() {
        Log.enableLog();
        Log.disableWriteToFile();
    }

    @Test
    public void linesAreAppendedUnderTheFolder() throws Exception {
        Log.enableWriteToFile("busuioc");
        logAll();
        List<String> lines = lines("log.log");
        assertEquals(4, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches(STAMP + "\\[D\\]\\[LogTest\\] debug"));
        assertTrue(lines.get(3), lines.get(3).matches(STAMP + "\\[E\\]\\[LogTest\\] error"));

        // Two writers on the same file: the info line must be the second line, so each LogUtils
        // appends instead of overwriting.
        new LogUtils("game", "busuioc", true).w("shaken");
        new LogUtils("game", "busuioc", true).i("again");
        assertTrue(lines("game.log").get(1).matches(STAMP + "\\[I\\]\\[game\\] again"));
        // With its flag false, LogUtils must not even create the file.
        new LogUtils("quiet", "busuioc", false).e("unwritten");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "busuioc/logs/quiet.log").exists());
    }

    @Test
    public void disableLogSilencesAllButErrors() throws Exception {
        Log.enableWriteToFile("busuioc");
        Log.disableLog();
        logAll();
        List<String> lines = lines("log.log");
        // The debug, info and warning lines are dropped, so the file holds the error line alone.
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).endsWith("[E][LogTest] error"));
    }
}
