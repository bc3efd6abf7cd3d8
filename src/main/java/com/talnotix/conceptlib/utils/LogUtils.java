/*
 * Writes each message to Android logcat under a fixed tag and, when the debug flag is set, appends
 * it to a per-instance file on external storage. The constructor fixes the tag, the file name and
 * the folder for the object's whole life. Every level method logs first and then calls
 * writeToFile, which reopens <folder>/logs/<fileName>.log in append mode for each line.
 */
package com.talnotix.conceptlib.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class LogUtils {
    /**
     * Used both as the logcat tag and as the log file's base name, e.g. "net" gives net.log.
     */
    private String fileName = null;
    private String folderName = null;
    /**
     * Controls only the file copy; logcat output happens on every call.
     */
    private boolean isDebug = true;

    public LogUtils(String fileName, String folderName, boolean isDebug) {
        this.fileName = fileName;
        this.folderName = folderName;
        this.isDebug = isDebug;
    }

    public void d(String s) {
        android.util.Log.d(fileName, s);
        writeToFile(s, "D");
    }

    public void w(String s) {
        android.util.Log.w(fileName, s);
        writeToFile(s, "W");
    }

    public void i(String s) {
        android.util.Log.i(fileName, s);
        writeToFile(s, "I");
    }

    public void v(String s) {
        android.util.Log.v(fileName, s);
        writeToFile(s, "V");
    }

    public void e(String s) {
        android.util.Log.e(fileName, s);
        writeToFile(s, "E");
    }

    public void wtf(String s) {
        android.util.Log.wtf(fileName, s);
        // The level written to the file is the full text "WTF" rather than a single letter.
        writeToFile(s, "WTF");
    }

    private void writeToFile(String s, String level) {
        if (isDebug) {
            FileOutputStream fos = null;
            try {
                File f = new File(Environment.getExternalStorageDirectory() + "/" + folderName + "/logs");
                // mkdirs runs on every write. If the folder cannot be created, the open below
                // fails and the exception is only printed.
                f.mkdirs();
                File f1 = new File(Environment.getExternalStorageDirectory() + "/" + folderName + "/logs", fileName + ".log");
                fos = new FileOutputStream(f1, true);
                OutputStreamWriter osw = new OutputStreamWriter(fos);
                String date = getCurrentDate();
                String time = getCurrentTime();
                // The bracketed tag is fileName, so lines look like
                // "[DD-MM-YYYY][HH:MM:SS][W][net] message".
                String formattedString = date + time + "[" + level + "][" + fileName + "] " + s + "\n";
                osw.write(formattedString);
                osw.flush();
                osw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs even when writing failed, so the stream is closed although osw.close was
                // skipped.
                try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
    }

    private String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        String id = "[";
        if (c.get(Calendar.DAY_OF_MONTH) < 10)
            id += ("0" + c.get(Calendar.DAY_OF_MONTH));
        else
            id += ("" + c.get(Calendar.DAY_OF_MONTH));
        id += "-";

        // MONTH is zero-based, so index 0 is written as "01".
        if ((c.get(Calendar.MONTH) + 1) < 10)
            id += "0" + ((c.get(Calendar.MONTH) + 1));
        else
            id += ((c.get(Calendar.MONTH) + 1));
        id += "-";
        id += (c.get(Calendar.YEAR));
        id += "]";
        return id;
    }

    private String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        String id = "";
        id += "[";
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
