/*
 * Wraps a mutable Calendar with 1-based month getters, a Monday-first weekday code, formatting
 * through shared formatters built from GlobalClass patterns, and a Jalali date string from
 * DateCst.MyConvert. Overloads that take a Date first move the wrapped calendar to that date.
 * plusDays and minusDays change the instance in place and return it for chaining.
 */
package ir.jalderia.tncFramework.baseclass;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TNCDateTime {

    /**
     * Each field is zero-padded to at least two digits, e.g. 1403, 2, 5 → "1403/02/05".
     */
    public static final String SHORT_DATE_PATTERN = "%02d/%02d/%02d";

    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat(GlobalClass.datePattern, Locale.ENGLISH);
    public static final SimpleDateFormat longDateTimeFormat = new SimpleDateFormat(GlobalClass.dateTimePattern, Locale.ENGLISH);
    public static final SimpleDateFormat shortTimeFormat = new SimpleDateFormat(GlobalClass.timePattern, Locale.ENGLISH);

    private Calendar calendar = Calendar.getInstance();

    public TNCDateTime(){
        setDate(new Date());
    }

    /**
     * Keeps the caller's Calendar object itself, so later changes made through this instance show
     * up in it.
     */
    public TNCDateTime(Calendar calendar) {
        setCalendar(calendar);
    }

    public TNCDateTime(Date date) {
        setDate(date);
    }

    /**
     * month is 1-based here and converted to Calendar's zero-based month; the time-of-day fields
     * keep the current time from Calendar.getInstance().
     */
    public TNCDateTime(int year,int month, int day) {
        calendar.set(year, month - 1, day);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public Date getDate() {
        return calendar.getTime();
    }

    public void setDate(Date date) {
        calendar.setTime(date);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonthOfYear() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Monday : 0
     * Tuesday : 1
     * Wednesday : 2
     * Thursday : 3
     * Friday : 4
     * Saturday : 5
     * Sunday : 6
     * @return
     */
    public int getDayOfWeek() {
        // Codes run Monday=0 through Sunday=6 and index PersianDateConverter.weekdays_g;
        // DAY_OF_WEEK is always one of the seven constants, so -1 is never returned.
        int weekOfDay ;
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekOfDay = 6;
                break;
            case Calendar.MONDAY:
                weekOfDay = 0;
                break;
            case Calendar.TUESDAY:
                weekOfDay = 1;
                break;
            case Calendar.WEDNESDAY:
                weekOfDay = 2;
                break;
            case Calendar.THURSDAY:
                weekOfDay = 3;
                break;
            case Calendar.FRIDAY:
                weekOfDay = 4;
                break;
            case Calendar.SATURDAY:
                weekOfDay = 5;
                break;
            default:
                weekOfDay = -1;
        }
        return weekOfDay;
    }

    /**
     * These overloads overwrite the stored date before reading the field.
     */
    public int getYear(Date dt) {
        calendar.setTime(dt);
        return getYear();
    }

    public int getMonthOfYear(Date dt) {
        calendar.setTime(dt);
        return getMonthOfYear();
    }

    public int getDayOfMonth(Date dt) {
        calendar.setTime(dt);
        return getDayOfMonth();
    }

    public int getDayOfWeek(Date dt) {
        calendar.setTime(dt);
        return getDayOfWeek();
    }

    @Override
    public String toString() {
        return toString(shortDateFormat);
    }

    /**
     * Also replaces the stored date with the given one.
     */
    public String toString(Date date) {
        calendar.setTime(date);
        return this.toString();
    }

    public String getJalaliDateInString() {
        // The month is passed zero-based to DateCst.MyConvert, and the result is read as year,
        // month, day.
        int[] jDate = DateCst.MyConvert(this.getYear(), this.getMonthOfYear() - 1, this.getDayOfMonth());
        return String.format(SHORT_DATE_PATTERN, jDate[0], jDate[1], jDate[2]);
    }

    public String toString(SimpleDateFormat format) {
        return format.format(calendar.getTime());
    }

    /**
     * Days to milliseconds: 1 day → 24*60*60*1000 = 86,400,000.
     */
    private long convertDaysToTimeStamp(long days) {
        long temp;
        temp = days * 24;           //hour
        temp = temp * 60;           //minute
        temp = temp * 60;           //sec
        temp = temp * 1000;         //millisecond
        return temp;
    }

    public TNCDateTime minusDays(int days) {
        Calendar cal = this.getCalendar();
        // Moves by fixed 24-hour blocks, so across a daylight-saving change the local clock time
        // shifts by the size of that change.
        cal.setTimeInMillis(cal.getTimeInMillis() + convertDaysToTimeStamp(-days));
        return this;
    }

    public TNCDateTime minusDays() {
        return this.minusDays(1);
    }

    public TNCDateTime plusDays(int days){
        Calendar cal = this.getCalendar();
        cal.setTimeInMillis(cal.getTimeInMillis() + convertDaysToTimeStamp(days));
        return this;
    }

    public TNCDateTime plusDays(){
        return this.plusDays(1);
    }

    public Date toDate() {
        return calendar.getTime();
    }


}
