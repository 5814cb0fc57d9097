/*
 * Builds the delimited text records sent to the logging service: device info, device software,
 * contact-us, advertisement, and device-log lines grouped under a per-period header. Most records
 * start with a two-character type prefix and a '0', then fields joined by FIELD_DELIMETER, with
 * missing values written as NULL in the NULL-checked fields. Device logs accumulate in one line:
 * foramtDeviceLog either starts a header ending in '=' (Android id, app number, current period) or
 * appends to an existing line. isLogRefersToCurPeriod reads the period back from the eight
 * characters before '='. The only instance state is the PersianDateConverter used to build that
 * period.
 */
package ir.jalderia.tncFramework.wsManager;

import ir.jalderia.tncFramework.baseclass.DeviceInfo;
import ir.jalderia.tncFramework.baseclass.PersianDateConverter;
import ir.jalderia.tncFramework.dataprovider.BaseDB;

import java.util.Calendar;

public class LogFormatter {
    // Prefixes
    private final static String DEVICE_LOG = "02";
    private final static String DEVICE_INFO = "00";
    private final static String DEVICE_SOFTWARE = "01";
    private final static String ADVERTISEMENT = "04";
    private final static String CONTACT_US = "03";

    // Modes
    private final static String MODE_ORDER = "00";
    private final static String MODE_NAME = "01";

    // Records naming ...
    private static final String RECORD_DELIMITER = ";,;";
    /**
     * Separates fields inside one record; the device-log line uses plain ';' instead.
     */
    private static final String FIELD_DELIMETER = ";,";

    // Constants
    private static final String DATE_FORMAT = "%02d%02d%02d";
    /**
     * Written in place of a field whose value is null (or, through getValue, empty).
     */
    private static final String _NULL = "NULL";
    /**
     * Has 24 entries, indexed by Calendar.HOUR_OF_DAY (0 to 23); the selected byte is appended as
     * decimal digits at the end of device-log entries and advertisement records.
     */
    private static final byte[] TIME_SLICES = {
            0, 0, 0, 1, 1, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 0
    };

    /**
     * Created once per formatter; only getCurPeriodString uses it.
     */
    private PersianDateConverter pdc;

    public LogFormatter() {
        this.pdc = new PersianDateConverter();
    }

    /**
     * Fields after the fixed leading number are Wi-Fi id, Android id, network type, OS version id,
     * manufacturer, model, SIM id and phone number, in that order; the last field gets no trailing
     * delimiter, so the server must not expect one.
     */
    public String generateDeviceInfo() {
        final StringBuilder deviceInfo = new StringBuilder(100).append(DEVICE_INFO).append('0').append(123456789)
                .append(FIELD_DELIMETER);
        String temp = DeviceInfo.getWifiID();
        deviceInfo.append(temp == null ? _NULL : temp).append(FIELD_DELIMETER);
        temp = DeviceInfo.getAndroidId();
        deviceInfo.append(temp == null ? _NULL : temp).append(FIELD_DELIMETER);
        temp = DeviceInfo.getNetworkType();
        deviceInfo.append(temp == null ? _NULL : temp).append(FIELD_DELIMETER);
        temp = DeviceInfo.getOsVrId() + "";
        deviceInfo.append(temp == null ? _NULL : temp).append(FIELD_DELIMETER);
        temp = DeviceInfo.getManufacturer();
        deviceInfo.append(temp == null ? _NULL : temp).append(FIELD_DELIMETER);
        temp = DeviceInfo.getModel();
        deviceInfo.append(temp == null ? _NULL : temp).append(FIELD_DELIMETER);
        temp = DeviceInfo.getSimId();
        deviceInfo.append(temp == null ? _NULL : temp).append(FIELD_DELIMETER);
        temp = DeviceInfo.getTel();
        deviceInfo.append(temp == null ? _NULL : temp);

        return deviceInfo.toString();
    }

    /**
     * deviceInfoId is the server-issued id that LogSender keeps in preferences. The fields are app
     * number, software name, APK version name, APK version id and software serial, with no
     * trailing delimiter.
     */
    public String generateDeviceSoftware(long deviceInfoId) {
        final StringBuilder deviceSw = new StringBuilder().append(DEVICE_SOFTWARE).append('0').append(deviceInfoId)
                .append(FIELD_DELIMETER);
        String temp = BaseDB.appNo + "";
        deviceSw.append(temp == null ? _NULL : temp).append(FIELD_DELIMETER);

        temp = DeviceInfo.getSoftwareName();
        deviceSw.append(temp == null ? _NULL : temp).append(FIELD_DELIMETER);

        temp = DeviceInfo.getApkVrName();
        deviceSw.append(temp == null ? _NULL : temp).append(FIELD_DELIMETER);

        temp = DeviceInfo.getApkVrId() + "";
        deviceSw.append(temp == null ? _NULL : temp).append(FIELD_DELIMETER);

        temp = DeviceInfo.getSerialSoftware()+"";
        deviceSw.append(temp == null ? _NULL : temp);

        return deviceSw.toString();
    }

    /**
     * With a null curData a fresh header is started; otherwise the entry is appended to the held
     * line. A ';' separator is added only when the line does not end in '=', so the first entry
     * follows the header directly: "…=a" plus a digit, then "…=aD;bD" after a second call, where D
     * is the TIME_SLICES digit for that hour. curData must not be empty, because charAt(length -
     * 1) would throw.
     */
    public String foramtDeviceLog(String curData, String deviceLog) {
        final StringBuilder formattedLog = new StringBuilder(50);
        if (curData == null)
            formattedLog.append(getDeviceLogHeader());
        else
            formattedLog.append(curData);
        if (formattedLog.charAt(formattedLog.length() - 1) != '=')
            formattedLog.append(';');
        formattedLog.append(deviceLog);
        formattedLog.append(TIME_SLICES[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)]);
        return formattedLog.toString();
    }

    /**
     * Header layout: DEVICE_LOG prefix, MODE_ORDER, Android id, ';', app number, ';', period
     * string, then '='.
     */
    private String getDeviceLogHeader() {
        final StringBuilder header = new StringBuilder();
        header.append(DEVICE_LOG).append(MODE_ORDER);
        String temp = DeviceInfo.getAndroidId();
        header.append(temp == null ? _NULL : temp).append(';');
        temp = BaseDB.appNo +"";
        header.append(temp == null ? _NULL : temp).append(';');
        header.append(getCurPeriodString()).append('=');
        return header.toString();
    }

    /**
     * Minutes and seconds are passed as 0, so the period changes once per hour. The result is the
     * converted year modulo 100 followed by three zero-padded two-digit fields. For example, a
     * year part of 15 with fields 3, 7 and 8 gives "15030708".
     */
    private String getCurPeriodString() {
        final Calendar cal = Calendar.getInstance();
        final int[] date = pdc.toPersianDate(
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), 0, 0);
        return (date[0] % 100) + String.format(DATE_FORMAT, date[1], date[2], date[3]);
    }

    /**
     * Compares the eight characters just before the first '=' with the current period. The log
     * must contain '=' with at least eight characters before it; otherwise substring throws
     * StringIndexOutOfBoundsException.
     */
    public boolean isLogRefersToCurPeriod(String log) {
        final String curPeriod = getCurPeriodString();
        int index = log.indexOf('=');
        return curPeriod.equals(log.substring(index - 8, index));
    }

    /**
     * Every field goes through getValue, so null or empty inputs become NULL. The device id is
     * stringified first, so an unregistered device's -1 is sent as "-1". The software serial is
     * trimmed and, like every field, followed by a trailing delimiter.
     */
    public String foramtContactUs(long deviceInfoId, String name, String age,
                                  String email, String gender, String mobileNo, String tel, String contactUs) {
        final StringBuilder deviceSw = new StringBuilder(100).append(CONTACT_US).append('0').append(
                getValue(deviceInfoId + "")).append(FIELD_DELIMETER);
        deviceSw.append(getValue(BaseDB.appNo + "")).append(FIELD_DELIMETER);
        deviceSw.append(getValue(name)).append(FIELD_DELIMETER);
        deviceSw.append(getValue(age)).append(FIELD_DELIMETER);
        deviceSw.append(getValue(email)).append(FIELD_DELIMETER);
        deviceSw.append(getValue(gender)).append(FIELD_DELIMETER);
        deviceSw.append(getValue(mobileNo)).append(FIELD_DELIMETER);
        deviceSw.append(getValue(tel)).append(FIELD_DELIMETER);
        deviceSw.append(getValue(contactUs)).append(FIELD_DELIMETER);

        deviceSw.append(getValue(DeviceInfo.getSerialSoftware().trim())).append(FIELD_DELIMETER);

        return deviceSw.toString();
    }

    /**
     * Adds contactTypeIndex before the message and omits the serial field. contactUs must be
     * non-null, because trim is called before getValue.
     */
    public String foramtContactUs(long deviceInfoId, String name, String age,
                                  String email, String gender, String mobileNo, String tel, String contactTypeIndex, String contactUs) {
        final StringBuilder deviceSw = new StringBuilder(100).append(CONTACT_US).append('0').append(
                getValue(deviceInfoId + "")).append(FIELD_DELIMETER);
        deviceSw.append(getValue(BaseDB.appNo + "")).append(FIELD_DELIMETER);
        deviceSw.append(getValue(name)).append(FIELD_DELIMETER);
        deviceSw.append(getValue(age)).append(FIELD_DELIMETER);
        deviceSw.append(getValue(email)).append(FIELD_DELIMETER);
        deviceSw.append(getValue(gender)).append(FIELD_DELIMETER);
        deviceSw.append(getValue(mobileNo)).append(FIELD_DELIMETER);
        deviceSw.append(getValue(tel)).append(FIELD_DELIMETER);
        deviceSw.append(getValue(contactTypeIndex)).append(FIELD_DELIMETER);
        deviceSw.append(getValue(contactUs.trim())).append(FIELD_DELIMETER);

        return deviceSw.toString();
    }

    /**
     * Treats null and the empty string alike.
     */
    private String getValue(String value) {
        String temp;
        if (value != null && value.length() != 0)
            temp = value;
        else
            temp = _NULL;
        return temp;
    }

    /**
     * MODE_ORDER sits between the '0' and the device id, with no delimiter before the id. The
     * record ends with the hour digit from TIME_SLICES rather than a delimiter.
     */
    public String formatAdvertisement(long deviceInfoId, int advId) {
        final StringBuilder deviceSw = new StringBuilder(100).append(ADVERTISEMENT).append('0').append(
                MODE_ORDER).append(getValue(deviceInfoId + "")).append(FIELD_DELIMETER);
        deviceSw.append(getValue(BaseDB.appNo + "")).append(FIELD_DELIMETER);
        deviceSw.append(getValue(advId + "")).append(FIELD_DELIMETER);
        deviceSw.append(getValue(DeviceInfo.getSerialSoftware().trim())).append(FIELD_DELIMETER);
        deviceSw.append(TIME_SLICES[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)]);

        return deviceSw.toString();
    }

}
