/*
 * Queues formatted records into LogStorage and uploads them in batches to the logging service
 * through TNCLoggerClient. The first construction in a process sets up the shared static storage,
 * preferences and formatter. If needed, it also registers the device on a background thread: the
 * device-info record is posted, a server id is fetched and saved, and a device-software record is
 * queued. Device-log lines are merged in preferences by categorizeLog, and only a finished or full
 * period line reaches storage. send allows one upload thread at a time, joins each batch with
 * DELIMETER, retries with random waits, and reports the outcome to TNCSenderActivator for the next
 * alarm.
 */
package ir.jalderia.tncFramework.wsManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ir.jalderia.tncFramework.DevTool;
import ir.jalderia.tncFramework.baseclass.DeviceInfo;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.util.ArrayList;
import java.util.Random;
import java.util.logging.Level;

public class LogSender {

    public static String INSTALL_ACTION_NO = "0";
    public static String UPDATE_ACTION_NO = "1";
    public static String RUN_ACTION_NO = "2";
    public static String LINK_ACTION_NO = "3";
    public static String SEND_APP_ACTION_NO = "4";
    public static String OUTGO_ACTION_NO = "5";
    public static String INCOME_ACTION_NO = "6";
    public static String CHEQUE_ACTION_NO = "7";
    public static String LOAN_ACTION_NO = "8";

    /**
     * Preference key for the server-issued device id; readers use -1 when it is absent.
     */
    private static final String DEVICE_INFO_ID = "myServerID";
    private static final String DEVICE_SW_SERIAL = "swSerial";
    private static final String DELIMETER = "#DMT#";
    /**
     * Preference key holding the device-log line still being filled for the current period.
     */
    private static final String TEMP_LOG_HOLDER = "curLogPeriod";

    /**
     * A held period line of 100 characters or more is handed to storage even if its period has not
     * ended.
     */
    private static final int MAX_REQ_LENGTH = 100;
    /**
     * Three failed attempts end the upload; only the first two are followed by a wait.
     */
    private static final byte MAX_SEND_FAILURE_TIME = 3;

    private static SharedPreferences mSharedPref;
    /**
     * True while an upload thread runs; send returns at once while it is set, and the thread
     * clears it in its finally block.
     */
    private static boolean onSendingOperation;
    private static LogStorage mStorage;
    private Context mContext;
    private static LogFormatter mLogFormatter;

    /**
     * The alarm is enabled on every construction, but the static fields are set only while
     * mStorage is still null, so later instances reuse the first instance's storage, preferences
     * and formatter.
     */
    public LogSender(Context context) {
        mContext = context;
        TNCSenderActivator.enableAlarm(mContext);
        if (mStorage == null) {
            mStorage = new LogStorage(mContext);
            mSharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            mLogFormatter = new LogFormatter();
            boolean mostSendSerial = false;
            String preSerial = mSharedPref.getString(DEVICE_SW_SERIAL, "");
            // Serial must be (re)sent when a software serial is now available but the saved one is
            // blank or "000000".
            if (DeviceInfo.getSerialSoftware().length() > 0 && (preSerial.trim().length() == 0 || preSerial.equals("000000")))
                mostSendSerial = true;
            if (!mSharedPref.getBoolean("isBasicInfoSent", false) || mostSendSerial) {
                boolean finalMostSendSerial = mostSendSerial;
                new Thread() {
                    @Override
                    public void run() {
                        // Registration runs again when no server id is stored or the serial has to
                        // be resent. isBasicInfoSent and the serial are saved only after
                        // sendDeviceInfo succeeds, so a failure is retried on a later first
                        // construction.
                        if ((mSharedPref.getLong(DEVICE_INFO_ID, -1) < 0)
                                || finalMostSendSerial)
                            // Send device basic info ...
                            if (sendDeviceInfo()) {
                                String logLine = mLogFormatter.generateDeviceSoftware(mSharedPref.getLong(DEVICE_INFO_ID, -1));
                                insertLog(logLine, LogType.DEVICE_SOFTWARE);
                                mSharedPref.edit().putBoolean("isBasicInfoSent", true).putString(DEVICE_SW_SERIAL, GlobalClass.MyUserDef.softwareSerial).commit();
                            }
                    }
                }.start();
            }
        }
    }

    private boolean sendDeviceInfo() {
        String deviceInfo = mLogFormatter.generateDeviceInfo();
        TNCLoggerClient tncLoggerClient = new TNCLoggerClient();
        tncLoggerClient.setSVC(TNCLoggerClient.MethodName.recorderSVC);
        tncLoggerClient.send(deviceInfo);
        if (tncLoggerClient.response != null && tncLoggerClient.response.size() > 0 &&
                tncLoggerClient.response.get(0).equals("yes I got that")) {
            tncLoggerClient = new TNCLoggerClient();
            tncLoggerClient.setSVC(TNCLoggerClient.MethodName.getMyID);
            tncLoggerClient.send(deviceInfo);
            if (tncLoggerClient.response != null && tncLoggerClient.response.size() > 0 &&
                    Long.valueOf(tncLoggerClient.response.get(0)) > 0) {
                long avlblTime = Long.valueOf(tncLoggerClient.response.get(0));
                mSharedPref.edit().putLong(DEVICE_INFO_ID, avlblTime).commit();
                return true;
            }
        }
        return false;
    }

    /**
     * Work happens on a new thread. For DEVICE_LOG, categorizeLog returns null while the current
     * period is still open, so nothing is stored yet. Contact-us records trigger send even when
     * TNCSenderActivator.allowSend() is false. The caller then sleeps 400 ms before returning.
     */
    public void insertLog(final String data, final LogType type) {
        new Thread() {
            @Override
            public void run() {
                String formatedData;
                if (type == LogType.DEVICE_LOG)
                    formatedData = categorizeLog(data);
                else
                    formatedData = data;
                if (formatedData != null) {
                    mStorage.addToBuffer(formatedData);
                    if (TNCSenderActivator.allowSend() || type == LogType.CONTACT_US)
                        send();
                }
            }
        }.start();
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries one direct request first and falls back to storage plus the usual send trigger only
     * when that request is not acknowledged.
     */
    public void sendLogWithoutStorage(final String data, final LogType type) {
        new Thread() {
            @Override
            public void run() {
                String formatedData;
                if (type == LogType.DEVICE_LOG)
                    formatedData = categorizeLog(data);
                else
                    formatedData = data;
                if (formatedData != null)
                    if (!sendRequest(formatedData)) {
                        mStorage.addToBuffer(formatedData);
                        if (TNCSenderActivator.allowSend() || type == LogType.CONTACT_US)
                            send();
                    }
            }
        }.start();
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a line to store, or null. When the held line belongs to an earlier period or has
     * reached MAX_REQ_LENGTH, it is returned and a new header line holding data replaces it.
     * Otherwise data is appended to the held line and null is returned. For example, a
     * 100-character held line in the current hour is still returned.
     */
    private String categorizeLog(String data) {
        String savedData, retVal = null;
        savedData = mSharedPref.getString(TEMP_LOG_HOLDER, null);
        if (savedData != null && (!mLogFormatter.isLogRefersToCurPeriod(savedData) || savedData.length() >= MAX_REQ_LENGTH)) {
            // The held period is finished (or full); hand it over and start a new one
            retVal = savedData;
            savedData = mLogFormatter.foramtDeviceLog(null, data);
            mSharedPref.edit().putString(TEMP_LOG_HOLDER, savedData).commit();
        } else {
            savedData = mLogFormatter.foramtDeviceLog(savedData, data);
            mSharedPref.edit().putString(TEMP_LOG_HOLDER, savedData).commit();
        }

        return retVal;
    }

    /**
     * Does nothing when offline or when an upload is already running. Otherwise it marks the
     * upload as running and drains storage batch by batch on a worker thread.
     */
    public synchronized void send() {
        if (!TNCSenderActivator.isOnline(mContext) || LogSender.onSendingOperation)
            return;

        onSendingOperation = true;
        new Thread() {
            public void run() {
                boolean wasSuccessful = false, storageHasMoreData = false;
                try {
                    // One-element array used as an out parameter by getNextSetOfElements.
                    ArrayList<String>[] holder = new ArrayList[1];
                    // With nothing to send, the finally block still schedules the next alarm,
                    // reporting no success and no remaining data.
                    if (mStorage.getNextSetOfElements(holder) <= 0)
                        return;

                    storageHasMoreData = true;
                    String curData = gatherAllDataTogether(holder[0]);
                    while (true) {
                        byte reqCounts = 0;
                        // Failures 1 and 2 wait a random 2 to 16 minutes; the third failure ends
                        // the upload with wasSuccessful false.
                        while (!sendRequest(curData)) {
                            ++reqCounts;
                            if (reqCounts < MAX_SEND_FAILURE_TIME)
                                waitForAWhile(15);
                            else {
                                wasSuccessful = false;
                                return;
                            }
                        }
                        // Called only after an acknowledged request, so the stored file offset
                        // moves past records the server confirmed.
                        mStorage.notifySuccessfulTransmission();
                        wasSuccessful = true;
                        holder[0] = null;

                        try {
                            // Pauses one second between batches.
                            currentThread().sleep(1000);
                        } catch (Exception e) {
                        }
                        if (mStorage.getNextSetOfElements(holder) <= 0)
                            return;
                        curData = gatherAllDataTogether(holder[0]);
                    }
                } catch (Exception e) {
                    // The next alarm is still scheduled below
                } finally {
                    TNCSenderActivator.setNextAlarm(mContext, wasSuccessful, storageHasMoreData);
                    onSendingOperation = false;
                }
            }
        }.start();
    }

    /**
     * data must be non-empty, because get(0) is read first; getNextSetOfElements only fills the
     * holder when it returns more than zero.
     */
    private String gatherAllDataTogether(ArrayList<String> data) {
        StringBuilder out = new StringBuilder();
        out.append(data.get(0));
        for (int i = 1, l = data.size(); i < l; ++i) {
            out.append(DELIMETER).append(data.get(i));
        }
        return out.toString();
    }

    /**
     * nextInt(period) yields 0 to period-1, plus 2, in minutes: with 15 the sleep lasts 2 to 16
     * minutes.
     */
    private void waitForAWhile(int period) {
        try {
            Thread.sleep((new Random().nextInt(period) + 2) * 60 * 1000);
        } catch (Exception e) {
        }
    }

    private boolean sendRequest(String data) {
        TNCLoggerClient tncLoggerClient = new TNCLoggerClient();
        tncLoggerClient.setSVC(TNCLoggerClient.MethodName.recorderSVC);
        DevTool.getInstance().logger.log(Level.INFO, data);
        tncLoggerClient.send(data);
        return (tncLoggerClient.response != null && tncLoggerClient.response.size() != 0 &&
                tncLoggerClient.response.get(0).equals("yes I got that"));
    }

    public long getDeviceInfoId() {
        return mSharedPref.getLong(DEVICE_INFO_ID, -1);
    }

    /**
     * Line feeds and carriage returns are removed from the whole record. sendNow chooses a direct
     * attempt instead of storing first.
     */
    public void insertContactUs(String name, String age,
                                String email, String gender, String mobileNo, String tel, String contactUs, boolean sendNow) {
        String contactUsData = mLogFormatter.foramtContactUs(getDeviceInfoId(), name, age, email, gender, mobileNo, tel, contactUs);//Contact Us
        contactUsData = contactUsData.replaceAll("\n", "");
        contactUsData = contactUsData.replaceAll("\r", "");
        if (sendNow)
            sendLogWithoutStorage(contactUsData, LogType.CONTACT_US);
        else
            insertLog(contactUsData, LogType.CONTACT_US);
    }

    /**
     * Same record as insertContactUs, returned without sending or storing.
     */
    public String getContactUsData(String name, String age,
                                   String email, String gender, String mobileNo, String tel, String contactUs) {
        String contactUsData = mLogFormatter.foramtContactUs(getDeviceInfoId(), name, age, email, gender, mobileNo, tel, contactUs);//Contact Us
        contactUsData = contactUsData.replaceAll("\n", "");
        contactUsData = contactUsData.replaceAll("\r", "");
        return contactUsData;
    }

    /**
     * Overload that includes contactTypeIndex and omits the serial field.
     */
    public String getContactUsData(String name, String age,
                                   String email, String gender, String mobileNo, String tel, String contactTypeIndex, String contactUs) {
        String contactUsData = mLogFormatter.foramtContactUs(getDeviceInfoId(), name, age, email, gender, mobileNo, tel, contactTypeIndex, contactUs);//Contact Us
        contactUsData = contactUsData.replaceAll("\n", "");
        contactUsData = contactUsData.replaceAll("\r", "");
        return contactUsData;
    }

    public void insertLog(final String data) {
        insertLog(data, LogType.DEVICE_LOG);
    }

    public void insertAdvertisementLog(int adCode) {
        insertLog(mLogFormatter.formatAdvertisement(getDeviceInfoId(), adCode), LogType.ADVERTISEMENT);
    }

    public static enum LogType {
        DEVICE_LOG, DEVICE_INFO, DEVICE_SOFTWARE, CONTACT_US, ADVERTISEMENT
    }
}
