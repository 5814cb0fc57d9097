/*
 * Keeps pending records in an append-only file of Base64 lines, with an in-memory buffer for
 * records whose append failed. getNextSetOfElements reads from the saved file offset within a
 * character budget, merges the file records with the buffer, and hands the whole set to the
 * caller. The new offset is saved only through notifySuccessfulTransmission, so unconfirmed file
 * records are read again on the next call. A read that finds nothing deletes the file, resets the
 * offset and stops file reads until the next store.
 */
package ir.jalderia.tncFramework.wsManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import ir.jalderia.tncFramework.baseclass.FileHandler;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LogStorage {
    private static final String SHARED_PREF_STORAGE_PATH = "shPrefStoragePath";
    private static final String LOG_FILE_POINTER = "logFilePointer";

    /**
     * Character budget for one batch; characters already in the buffer are subtracted before
     * reading the file.
     */
    private static final int MAX_LENGTH = 7500;

    private ArrayList<String> buffer;
    private SharedPreferences mShPref;
    private boolean doReadFile;
    /**
     * Position returned by the last file read; it is persisted only after a confirmed upload.
     */
    private long filePointer;
    private String path;

    /**
     * A null context falls back to GlobalClass's context, and a NullPointerException is thrown if
     * that is also null.
     */
    public LogStorage(Context out) {
        buffer = new ArrayList<String>();
        doReadFile = true;
        filePointer = 0;

        mShPref = PreferenceManager.getDefaultSharedPreferences(out);
        if (out != null)
            path = out.getFilesDir() + "/logFile";
        else if (GlobalClass.getContext() == null)
            throw new NullPointerException();
        else
            path = GlobalClass.getContext().getFilesDir() + "/logFile";
    }

    /**
     * Also returns the element count. When the count is above zero, out[0] receives a copy of the
     * buffer and the buffer is emptied. Synchronising on buffer keeps reads and appends from
     * interleaving.
     */
    public int getNextSetOfElements(ArrayList<String>[] out) {
        synchronized (buffer) {
            // Let us fill the buffer if doReadFile is true; It may happen when storeLogs() is called ...
            if (doReadFile) {
                int bufferByteSize = 0;
                for (String value : buffer) {
                    bufferByteSize += value.length();
                }
                int elementsTobeRead = MAX_LENGTH - bufferByteSize;
                ArrayList<String> temp = readStorage(elementsTobeRead);
                if (temp != null)
                    buffer.addAll(temp);
            }
            int result = buffer.size();
            if (result > 0) {
                out[0] = new ArrayList<String>(buffer);
                buffer.clear();
            }
            return result;
        }
    }

    public void addToBuffer(String newLog) {
        synchronized (buffer) {
            // The file is tried first; the record stays only in memory if the append throws
            // IOException.
            if (!storeLogs(newLog))
                buffer.add(newLog);
        }
    }

    // Utility functions

    private long getOffset() {
        return mShPref.getLong(LOG_FILE_POINTER, 0);
    }

    private void setOffset(long offset) {
        mShPref.edit().putLong(LOG_FILE_POINTER, offset).commit();
    }

    public void notifySuccessfulTransmission() {
        if (filePointer > 0)
            setOffset(filePointer);
    }

    /**
     * maxRecords is the remaining character budget. Any exception yields null without changing
     * doReadFile.
     */
    private ArrayList<String> readStorage(int maxRecords) {
        try {
            File file = new File(path);
            FileHandler fh = new FileHandler();
            ArrayList<String> out = new ArrayList<String>();
            filePointer = fh.readTextLine(file, out, getOffset(), maxRecords);
            out = decryptDataList(out);
            if (out.size() != 0)
                return out;
            else {
                file.delete();
                doReadFile = false;
                setOffset(0);
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public boolean storeLogs(String newLog) {
        try {
            String txt = encrypt(newLog);
            File file = new File(path);
            FileHandler fh = new FileHandler();
            fh.append(file, txt);
            doReadFile = true;
        } catch (IOException io) {
            return false;
        }
        return true;
    }

    private String encrypt(String txt) {
        return Base64.encodeToString(txt.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Lines that fail Base64 decoding are skipped, and the rest keep their order.
     */
    private ArrayList<String> decryptDataList(ArrayList<String> list) {
        int l = list.size();
        if (l > 0) {
            ArrayList<String> out = new ArrayList<String>(l);
            for (int i = 0; i < l; ++i)
                try {
                    out.add(new String(Base64.decode(list.get(i), Base64.NO_WRAP)));
                } catch (Exception e) {
                    continue;
                }
            if (out.size() > 0)
                return out;
        }

        return new ArrayList<String>();
    }

    /**
     * Needs GlobalClass's context to be set.
     */
    public static long getStorageSize() {
        return new File(GlobalClass.getContext().getFilesDir(), "logFile").length();
    }
}
