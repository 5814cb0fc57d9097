/*
 * Reads developer settings once, at class initialisation, from TNC/devConf.txt under the external
 * Downloads folder. It publishes them through one shared instance, together with a configured
 * java.util.logging logger named TNC. The output mode decides logging: none turns the logger off,
 * and console only sets its level. The file mode also attaches a handler that appends each record
 * to the log file and flushes it. Load failures are swallowed, so a missing file gives an instance
 * with every default, which means logging off.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public final class DevTool {
    /**
     * Initialised before the static block below runs, since static initialisers execute in textual
     * order.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss:SSS");

    private static DevTool instance;

    public final String wsUrl;
    public final String analyticUrl;
    public final String bankGate;
    public final boolean createDevLog;
    public final boolean createWSLog;
    public final String outputMode;
    public final boolean smsModuleEnabled;
    public final boolean SOCKET_LOG_ENABLED;
    public final boolean IGNORE_ROOT_EXCEPTION;
    public final boolean TEST_MAP_ENABLED;

    private final String logFilePath;
    private final Level logLevel;
    public final Logger logger;

    static {
        Properties prop = new Properties();
        InputStream inStream = null;
        File folder = new File(getExternalDir(), "TNC"+File.separator);
        File file = new File(folder, "devConf.txt");

        try {
            inStream = new FileInputStream(file);
            prop.load(inStream);
        } catch (Exception e){
            // Just do nothing...
        } finally {
            // Constructed in finally so an instance exists even when reading the file threw.
            instance = new DevTool(prop);
            if(inStream != null)
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    private static File getExternalDir() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) :
                new File(Environment.getRootDirectory(), Environment.DIRECTORY_DOWNLOADS);
    }

    private DevTool(Properties conf) {
        this.wsUrl = conf.getProperty("wsUrl", null);
        this.analyticUrl = conf.getProperty("analyticUrl", null);
        this.bankGate = conf.getProperty("bankGate", null);
        this.createWSLog = getBooleanValue(conf, "createWSLog", false);
        this.outputMode = readOutputMode(conf);
        // Logging is on whenever the mode is file or console.
        this.createDevLog = !this.outputMode.equals("none");
        // With logging off, the level is OFF regardless of any logLevel key.
        this.logLevel = this.createDevLog ? readLogLevel(conf) : Level.OFF;
        // Defaults to TNC/DEV_LOG.txt beside the config file when no logFilePath key is given.
        this.logFilePath = conf.getProperty("logFilePath", new File(getExternalDir(), "TNC"+ File.separator+"DEV_LOG.txt").getAbsolutePath());
        // Must come after outputMode, logLevel and logFilePath are assigned, because getLogger and
        // initLoggerHandler read them.
        this.logger = getLogger();
        // Unlike getBooleanValue, these flags need exactly lowercase true; True gives false.
        this.smsModuleEnabled = conf.getProperty("smsModuleEnabled", "false").equals("true");

        this.SOCKET_LOG_ENABLED = conf.getProperty("socketLogEnabled", "false").equals("true");
        this.IGNORE_ROOT_EXCEPTION = conf.getProperty("ignoreRootException", "false").equals("true");
        this.TEST_MAP_ENABLED = conf.getProperty("testMapEnabled", "false").equals("true");
    }

    private boolean getBooleanValue(Properties conf, String name, boolean def) {
        try {
            // A missing key throws on toLowerCase and yields the default.
            return Boolean.valueOf(conf.getProperty(name).toLowerCase());
        } catch (Exception e) {
            return def;
        }
    }

    private String readOutputMode(Properties conf) {
        // Case-insensitive; anything other than file or console, including no key at all, becomes
        // none.
        String output = conf.getProperty("outputMode", "none").toLowerCase();
        if(output.equals("file"))
            return "file";
        if(output.equals("console"))
            return "console";
        return "none";
    }

    private Level readLogLevel(Properties conf) {
        String levelStr = conf.getProperty("logLevel", "ALL").toUpperCase();
        try {
            // Level.parse accepts level names or integer values; an unrecognised value falls back
            // to ALL.
            return Level.parse(levelStr);
        } catch (Exception e) {
            return Level.ALL;
        }
    }

    private Logger getLogger() {
        // Logger.getLogger returns the same logger for the same name, so this configures the
        // shared TNC logger.
        Logger logger = Logger.getLogger("TNC");
        logger.setLevel(this.logLevel);
        if(this.outputMode.equals("file"))
            this.initLoggerHandler(logger);
        return logger;
    }

    private void initLoggerHandler(Logger logger) {
        try {
            File f = new File(this.logFilePath);
            File loggerFolder = f.getParentFile();
            // The handler is attached only when the parent folder and the file exist or can be
            // created and the file is writable. Any exception just leaves the logger without a
            // file handler.
            if((loggerFolder.exists() || loggerFolder.mkdirs()) &&
                    (f.exists() || f.createNewFile()) && f.canWrite()) {
                Handler h = new Handler() {
                    private FileWriter fw;
                    private BufferedWriter bw;
                    private PrintWriter writer;

                    {
                        try {
                            fw = new FileWriter(f, true);
                            bw = new BufferedWriter(fw);
                            writer = new PrintWriter(bw);
                        } catch (IOException e) {
                            close();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void publish(LogRecord record) {
                        if(writer != null) {
                            writer.append(DATE_FORMAT.format(new Date(record.getMillis())));
                            // A record without a throwable writes the timestamp, the source class
                            // and method, then the message on the next line. A record with one
                            // writes its stack trace instead of the message.
                            if(record.getThrown() == null) {
                                writer.append(": ")
                                        .append(record.getSourceClassName()).append('.')
                                        .append(record.getSourceMethodName()).append('\n')
                                        .append(record.getMessage());
                            } else {
                                writer.append('\n');
                                record.getThrown().printStackTrace(writer);
                            }
                            writer.append("\n\n");
                            // Flushed per record so entries reach the file without waiting for
                            // close.
                            writer.flush();
                        }
                    }

                    @Override
                    public void flush() {
                        if(writer != null)
                            writer.flush();
                    }

                    @Override
                    public void close() {
                        if(writer != null)
                            writer.close();
                        if(bw != null) {
                            try { bw.close(); } catch (Exception notUsed) {}
                        }
                        if(fw != null) {
                            try { fw.close(); } catch (Exception notUsed) {}
                        }
                        // Fields are nulled so repeated close calls and later publish calls do
                        // nothing.
                        writer = null;
                        bw = null;
                        fw = null;
                    }
                };
                logger.addHandler(h);
            }
        } catch (Exception e) {
            // Do Nothing
        }
    }

    public static DevTool getInstance() {
        return instance;
    }
}
