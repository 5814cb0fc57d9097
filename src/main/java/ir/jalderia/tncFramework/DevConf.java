/*
 * Loads developer settings once, when the class is initialised, from TNC/devConf.txt under the
 * external Downloads folder, and exposes them through one shared instance. A missing or unreadable
 * file still yields an instance built from empty properties, so each field falls back to its
 * default. It also appends timestamped messages to files in the same TNC folder.
 */
package ir.jalderia.tncFramework;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Properties;

public final class DevConf {
    private static DevConf instance;

    public final String wsUrl;
    public final boolean createDevLog;
    public final String outputMode;
    public final String bankGate;
    public final boolean logExtraInfo;

    static {
        Properties prop = new Properties();
        InputStream inStream = null;
        File file = new File(getExternalDir(), "TNC"+ File.separator+"devConf.txt");

        try {
            inStream = new FileInputStream(file);
            prop.load(inStream);
        } catch (Exception e){
            // Just do nothing...
        } finally {
            // Built in finally so an instance exists even when opening or loading the file threw.
            instance = new DevConf(prop);
            if(inStream != null)
                try {
                    inStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
        }
    }

    private static File getExternalDir() {
        // Uses the public Downloads folder when external storage is mounted, otherwise a Downloads
        // folder under the system root directory.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) :
                new File(Environment.getRootDirectory(), Environment.DIRECTORY_DOWNLOADS);
    }

    public void writeToFile(String fileName, String msg) {
        File externalDir = getExternalDir();
        if(externalDir != null) {
            File folder = new File(externalDir, "TNC");
            boolean success = true;
            if (!folder.exists()) {
                // If the folder cannot be created, nothing is written.
                success = folder.mkdirs();
            }
            if (success) {
                fileName = fileName == null? "DEV_LOG.txt": fileName;
                File file = new File(folder , fileName);
                PrintWriter out = null;
                try{
                    // Opens in append mode, so each call adds an entry made of the date, a colon,
                    // a newline, the message and a blank line.
                    out = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
                    out.append(new Date().toString()).append(":\n").append(msg).append("\n\n");
                } catch (IOException e) {
                    e.printStackTrace();
                    System.err.println(e);
                } finally {
                    if(out != null)
                        out.close();
                }
            }
        }
    }

    private DevConf(Properties conf) {
        this.wsUrl = conf.getProperty("wsUrl", null);
        this.outputMode = this.readOutputMode(conf);
        this.createDevLog = getBooleanValue(conf, "createDevLog", false);
        this.logExtraInfo = getBooleanValue(conf, "logExtraInfo", false);
        this.bankGate = conf.getProperty("bankGate", null);
    }

    private boolean getBooleanValue(Properties conf, String name, boolean def) {
        try {
            // A missing key makes getProperty return null and toLowerCase throw, which returns the
            // default; any value other than true, in any letter case, gives false.
            return Boolean.valueOf(conf.getProperty(name).toLowerCase());
        } catch (Exception e) {
            return def;
        }
    }

    private String readOutputMode(Properties conf) {
        // Defaults to file; any other value, recognised or not, becomes console.
        String output = conf.getProperty("outputMode", "file").toLowerCase();
        if(output.equals( "file"))
            return output;
        return "console";
    }

    public static DevConf getInstance() {
        return instance;
    }
}
