/*
 * Sends messages to Android logcat and, when enabled, appends them to a text file on external
 * storage. The flags and the folder are static fields shared by every caller, so enableLog,
 * disableLog and the file-write switches act process-wide and affect only later calls. Each d, i,
 * w or e call takes its tag from the caller's source file name, logs under that tag, and passes
 * the same tag to writeToFile, which adds a date and time prefix.
 */
package com.talnotix.conceptlib.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

/**
 * Custom logging helper
 */
public class Log {
    /**
     * Gates d, i and w only; e logs regardless of this flag.
     */
    private static boolean isDebugEnabled = true;
    private static boolean isFileWriteEnabled = false;
    /**
     * Folder under external storage that holds logs/log.log; enableWriteToFile replaces it.
     */
    private static String filePath = "conceptlib";

    public static void disableLog() {
        isDebugEnabled = false;
    }

    public static void enableLog() {
        isDebugEnabled = true;
    }

    /**
     * Only switches file output on and sets the folder; the directory itself is created on the
     * first write.
     */
    public static void enableWriteToFile(String applicationFolder) {
        isFileWriteEnabled = true;
        filePath = applicationFolder;
    }

    public static void disableWriteToFile() {
        isFileWriteEnabled = false;
    }

    public static void d(String message) {
        if (isDebugEnabled) {
            // Frame 3 is taken as the method that called d, so the tag is e.g. "MainActivity" for
            // MainActivity.java. Calling these methods through another wrapper would shift the
            // frame and change the tag.
            String fullClassName = Thread.currentThread().getStackTrace()[3].getFileName().replace(".java", "");
            android.util.Log.d(fullClassName, message);
            writeToFile(message, "D", fullClassName);
        }
    }

    /**
     * Same as d(String) but also hands the throwable to logcat; the file gets only its message.
     */
    public static void d(String message, Throwable exception) {
        if (isDebugEnabled) {
            String fullClassName = Thread.currentThread().getStackTrace()[3].getFileName().replace(".java", "");
            android.util.Log.d(fullClassName, message, exception);
            writeToFile(message, "D", exception, fullClassName);
        }
    }

    public static void i(String message) {
        if (isDebugEnabled) {
            String fullClassName = Thread.currentThread().getStackTrace()[3].getFileName().replace(".java", "");
            android.util.Log.i(fullClassName, message);
            writeToFile(message, "I", fullClassName);
        }
    }

    public static void i(String message, Throwable exception) {
        if (isDebugEnabled) {
            String fullClassName = Thread.currentThread().getStackTrace()[3].getFileName().replace(".java", "");
            android.util.Log.i(fullClassName, message, exception);
            writeToFile(message, "I", exception, fullClassName);
        }
    }

    public static void w(String message) {
        if (isDebugEnabled) {
            String fullClassName = Thread.currentThread().getStackTrace()[3].getFileName().replace(".java", "");
            android.util.Log.w(fullClassName, message);
            writeToFile(message, "W", fullClassName);
        }
    }

    public static void w(String message, Throwable exception) {
        if (isDebugEnabled) {
            String fullClassName = Thread.currentThread().getStackTrace()[3].getFileName().replace(".java", "");
            android.util.Log.w(fullClassName, message, exception);
            writeToFile(message, "W", exception, fullClassName);
        }
    }

    /**
     * There is no isDebugEnabled check, so errors always reach logcat and, when file writing is
     * on, the file.
     */
    public static void e(String message) {
        String fullClassName = Thread.currentThread().getStackTrace()[3].getFileName().replace(".java", "");
        android.util.Log.e(fullClassName, message);
        writeToFile(message, "E", fullClassName);
    }

    public static void e(String message, Throwable exception) {
        String fullClassName = Thread.currentThread().getStackTrace()[3].getFileName().replace(".java", "");
        android.util.Log.e(fullClassName, message, exception);
        writeToFile(message, "E", exception, fullClassName);
    }

    /**
     * Does nothing unless enableWriteToFile was called; I/O errors are printed and never reach the
     * caller.
     */
    private static void writeToFile(String s, String level, String szClassDescription) {
        if (isFileWriteEnabled) {
            FileOutputStream fos = null;
            try {
                // Every call rebuilds the path and reopens the file in append mode, so a changed
                // filePath takes effect on the next line. A failed mkdirs shows up as the
                // FileNotFoundException caught below.
                File f = new File(Environment.getExternalStorageDirectory() + "/" + filePath + "/logs");
                f.mkdirs();
                File f1 = new File(Environment.getExternalStorageDirectory() + "/" + filePath + "/logs", "log.log");
                fos = new FileOutputStream(f1, true);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                String date = getCurrentDate();
                String time = getCurrentTime();
                // Lines look like "[DD-MM-YYYY][HH:MM:SS][D][MainActivity] message".
                String formattedString = date + time + "[" + level + "][" + szClassDescription + "] " + s + "\n";
                osw.write(formattedString);
                osw.flush();
                osw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the stream even when the write threw, because osw.close above is skipped
                // in that case.
                try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

    private static void writeToFile(String s, String level, Throwable throwable, String szClassDescription) {
        if (isFileWriteEnabled) {
            FileOutputStream fos = null;
            try {
                File f = new File(Environment.getExternalStorageDirectory() + "/" + filePath + "/logs");
                f.mkdirs();
                File f1 = new File(Environment.getExternalStorageDirectory() + "/" + filePath + "/logs", "log.log");
                fos = new FileOutputStream(f1, true);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                String date = getCurrentDate();
                String time = getCurrentTime();
                String formattedString = date + time + "[" + level + "][" + szClassDescription + "] " + s + "\n";
                // Only the throwable's message is added, not its stack trace; a null message is
                // written as the text "null".
                formattedString += throwable.getMessage() + "\n";
                osw.write(formattedString);
                osw.flush();
                osw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

    private static String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        String id = "[";
        // The day is zero-padded to two digits, e.g. day 7 becomes "07".
        if (c.get(Calendar.DAY_OF_MONTH) < 10)
            id += ("0" + c.get(Calendar.DAY_OF_MONTH));
        else
            id += ("" + c.get(Calendar.DAY_OF_MONTH));
        id += "-";

        // Calendar.MONTH counts from 0, hence the +1: index 2 is written as "03".
        if ((c.get(Calendar.MONTH) + 1) < 10)
            id += "0" + ((c.get(Calendar.MONTH) + 1));
        else
            id += ((c.get(Calendar.MONTH) + 1));
        id += "-";
        id += (c.get(Calendar.YEAR));
        id += "]";
        return id;
    }

    private static String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        String id = "";
        id += "[";
        // Uses the 24-hour field, and hour, minute and second are each padded, so 9:05:03 becomes
        // "[09:05:03]".
        if (c.get(Calendar.HOUR_OF_DAY) < 10) {
            id += "0" + c.get(Calendar.HOUR_OF_DAY);
        } else {
            id += c.get(Calendar.HOUR_OF_DAY);
        }
        id += ":";
        if (c.get(Calendar.MINUTE) < 10) {
            id += "0" + c.get(Calendar.MINUTE);
        } else {
            id += c.get(Calendar.MINUTE);
        }
        id += ":";
        if (c.get(Calendar.SECOND) < 10) {
            id += "0" + c.get(Calendar.SECOND);
        } else {
            id += c.get(Calendar.SECOND);
        }
        id += "]";
        return id;
    }

}
