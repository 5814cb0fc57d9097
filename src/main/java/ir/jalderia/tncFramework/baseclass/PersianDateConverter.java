/*
 * Converts between Gregorian and Jalali (Persian solar) dates, and supplies localized weekday and
 * month names. Each date is turned into a day count: gregDays counts Gregorian days and jalaliDays
 * counts Jalali days, and GYearOff shifts one count into the other. The year is then estimated by
 * dividing the count by the mean year length. The leftover day-of-year is corrected at year
 * boundaries and walked through a month-length table to get the month and day. The name arrays are
 * filled from Android string resources through GlobalClass.getContext() when the class is first
 * loaded.
 */
package ir.jalderia.tncFramework.baseclass;

import android.content.Context;

import ir.jalderia.tncFramework.R;

public final class PersianDateConverter {

    /**
     * Offset between the two day counts: toPersianDate subtracts it from a Gregorian count and
     * toGregorianDate adds it to a Jalali count.
     */
    private static int GYearOff = 226894;
    /**
     * Both conversions divide by Solar - 0.0075757… = 365.25 - 1/132 = 365 + 8/33 ≈ 365.2424, the
     * mean year length of a 33-year cycle with 8 leap years.
     */
    private static double Solar = 365.25;

    /**
     * Row 0 holds the month lengths of a common year and row 1 those of a leap year, so gLeap's
     * 0/1 result selects the row directly.
     */
    private static int[][] gdaytable = {
            {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}, {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31},};

    /**
     * Jalali month lengths, with row 0 for common years and row 1 for leap years as returned by
     * jLeap; the rows differ only in the last month (29 vs 30).
     */
    private static int[][] jdaytable = {
            {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29}, {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 30}};

    /**
     * Static initializers run once at class load; if GlobalClass.getContext() is null then, these
     * arrays stay null and are never refreshed.
     */
    public static String[] weekdays = GetAllDay();
    /**
     * Ordered Mon, Tue, Wed, Thu, Fri, Sut, Sun, the same Monday-first order as
     * TNCDateTime.getDayOfWeek codes 0–6, which toPersianDateStr uses as the index.
     */
    public static String[] weekdays_g = GetAllDay_G();
    public static String[] month =  GetMonth();

    /**
     * Seven one-letter labels exposed only through getWeekDaysAbbr.
     */
    private static String[] weekdaysabbr = {"ش", "ی", "د", "س", "چ", "پ", "ج"};


    /**
     * Builds seven names starting at R.string.Sut; returns null when no context is available.
     */
    private static String[] GetAllDay(){

        Context context = GlobalClass.getContext();

        if (context != null){
            return new String[]{
                    context.getResources().getString(R.string.Sut), context.getResources().getString(R.string.Sun)
                    , context.getResources().getString(R.string.Mon), context.getResources().getString(R.string.Tue)
                    , context.getResources().getString(R.string.Wed), context.getResources().getString(R.string.Thu),
                    context.getResources().getString(R.string.Fri)};
        }

        return null;
    }

    private static String[] GetAllDay_G(){

        Context context = GlobalClass.getContext();

        if (context != null){
            return new String[]{
                    context.getResources().getString(R.string.Mon), context.getResources().getString(R.string.Tue),
                    context.getResources().getString(R.string.Wed), context.getResources().getString(R.string.Thu),
                    context.getResources().getString(R.string.Fri), context.getResources().getString(R.string.Sut),
                    context.getResources().getString(R.string.Sun)};
        }

        return null;
    }

    /**
     * Twelve month names in calendar order, so index month-1 gives the name, as toPersianDateStr
     * uses it.
     */
    public static String[] GetMonth(){

        Context context = GlobalClass.getContext();

        if (context != null){
            String[] ret = new String[]{
                    context.getResources().getString(R.string.Farvardin), context.getResources().getString(R.string.Ordibehesht) ,
                    context.getResources().getString(R.string.Khordad), context.getResources().getString(R.string.Tir),
                    context.getResources().getString(R.string.Mordad), context.getResources().getString(R.string.Shahrivar),
                    context.getResources().getString(R.string.Mehr), context.getResources().getString(R.string.Aban),
                    context.getResources().getString(R.string.Azar), context.getResources().getString(R.string.Deay),
                    context.getResources().getString(R.string.Bahman), context.getResources().getString(R.string.Sfand)};

            return ret;
        }

        return null;
    }

    static int[][] getGDayTable() {
        return gdaytable;
    }

    static int[][] getJDayTable() {
        return jdaytable;
    }


    static String[] getWeekDaysAbbr() {
        return weekdaysabbr;
    }

    static String[] getWeekDays() {
        return weekdays;
    }


    /**
     * Returns the quotient and writes the remainder into r[0]; Java truncates toward zero, so
     * divRem(-5, 4, r) returns -1 with r[0] = -1.
     */
    static int divRem(int n, int p, int[] r) {
        r[0] = n % p;
        return n / p;
    }

    /**
     * این متد بررسی میکند تا مشخص کند که آیا سال مورد نظر نسبت به ایام
     * کبیسه می باشد یا نه
     *
     * @param p_nYear سال شمسی
     * @return 1 کبیسه 0 غیر کبیسه
     */
    public static int jLeap(int p_nYear) {
        // Leap when year mod 33 is 1, 5, 9, 13, 17, 22, 26 or 30, giving 8 leap years per cycle;
        // e.g. 1403 mod 33 = 17 → 1.
        int[] rrem = {0};
        divRem(p_nYear, 33, rrem);
        int rem = rrem[0];
        switch (rem) {
            case 1:
            case 5:
            case 9:
            case 13:
            case 17:
            case 22:
            case 26:
            case 30:
                return 1;
        }
        return 0;
    }

    /**
     * در این متد بررسی میگردد که آیا سال میلادی مورد نظر کبیسه هست یا نه
     *
     * @param p_nYear سال میلادی مورد نظر
     * @return 1 کبیسه یا 0 غیر کبیسه
     */

    public static int gLeap(int p_nYear) {

        // Gregorian rule: divisible by 4 and not by 100, or by 400. For example, 1900 gives
        // rem4=0, rem100=0, rem400=300 → 0, while 2000 → 1.
        int[] rrem = {0};
        divRem(p_nYear, 4, rrem);
        int rem4 = rrem[0];
        rrem = new int[]{0};
        divRem(p_nYear, 100, rrem);
        int rem100 = rrem[0];

        rrem = new int[]{0};
        divRem(p_nYear, 400, rrem);
        int rem400 = rrem[0];

        if ((rem4 == 0 && rem100 != 0) || rem400 == 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Day number counted from Jan 1 of year 1 (day 1): 365 per earlier year, plus leap days up to
     * that year, plus the lengths of earlier months plus the day. For 2000-03-01: 1999*365 +
     * (499-19+4) + (1+31+29) = 730180.
     */
    private static int gregDays(int p_nYear, int p_nMonth, int p_nDay) {
        int result = p_nYear - 1;
        int nD1 = result / 4;
        int nD2 = result / 100;
        int nD3 = result / 400;

        int leap = gLeap(p_nYear);
        for (int i = 0; i < (p_nMonth - 1); i++)
            p_nDay += getGDayTable()[leap][i];

        result = (result * 365) + p_nDay + (nD1 - nD2 + nD3);

        return result;
    }

    /**
     * Counts leap years among years 1..year: 8 per full 33-year cycle, plus the remainder
     * positions ≤ rem in {1,5,9,13,17} and, when rem > 21, in {22,26,30}. For year=40: num=1,
     * rem=7, A=2 → 10.
     */
    public static int jLeapYears(int year) {
        int num = (int) (year / 33);
        int rem = year - (int) (num * 33);
        int A = 0;
        if (rem > 0) {
            for (int i = 1; i <= 18; i += 4)
                if (i > rem)
                    break;
                else
                    A++;
        }
        if (rem > 21) {
            for (int i = 22; i <= 31; i += 4)
                if (i > rem)
                    break;
                else
                    A++;
        }
        return ((int) (num * 8)) + A;
    }

    /**
     * Jalali counterpart of gregDays: 365 per earlier year, plus jLeapYears of the earlier years,
     * plus the earlier months of this year and the day.
     */
    static int jalaliDays(int p_nYear, int p_nMonth, int p_nDay) {
        int jLeap = jLeap(p_nYear);

        for (int i = 0; i < p_nMonth - 1; i++)
            p_nDay += getJDayTable()[jLeap][i];

        int result = (p_nYear - 1);
        result = (result * 365) + jLeapYears(result) + p_nDay;
        return result;
    }

    public static int[] toPersianDate(int year, int month, int day, int hour, int min, int sec) {
        // gday is now a Jalali day count.
        int gday = gregDays(year, month, day) - GYearOff;
        // Estimated number of completed Jalali years; near a year boundary it can be off by one,
        // and the branches below correct that.
        int shamsiY = (int) (gday / (Solar - 0.007575757575757576));

        // What remains is the day-of-year in year shamsiY+1, where 0 means the last day of the
        // previous year.
        gday -= (int) ((shamsiY * 365) + jLeapYears(shamsiY));

        shamsiY = shamsiY + 1;

        int s = 1;

        if (gday == 0) // -- آخرین روز سال شمسی
        {
            shamsiY--;
            // That last day is day 366 in a leap year and day 365 otherwise.
            if (jLeap(shamsiY) == 1) {
                gday = 366; // کبيسه
            } else {
                gday = 365; // غير کبيسه
            }
        } else {
            // Day 366 of a non-leap year is really day 1 of the following year.
            if (gday == 366 && jLeap(shamsiY) != 1) {
                shamsiY++;
                gday = 1;
            }
        }

        int jleap = jLeap(shamsiY);

        int i = 0;
        // Subtracts month lengths until the rest fits. For day 100 of a common year: 100-31-31-31
        // = 7, so i=3 gives month 4, day 7.
        while (i <= 12 && gday > getJDayTable()[jleap][i]) {
            gday -= getJDayTable()[jleap][i];
            i++;
        }

        s = i + 1;

        int gi = gday;

        return new int[]{shamsiY, s, gi, hour, min, sec};
    }

    /**
     * Mirrors toPersianDate: the Jalali day count is shifted by GYearOff, the Gregorian year is
     * estimated with the same divisor, and the rest is walked through the Gregorian month table.
     */
    public static int[] toGregorianDate(int year, int month, int day) {
        int shamsiDay = jalaliDays(year, month, day);

        int gday = shamsiDay + GYearOff;
        int gregorianY = (int) (gday / (Solar - 0.007575757575757576));

        int nY = gregorianY;

        // Removes the days of nY full Gregorian years: 365 each plus nY/4 - nY/100 + nY/400 leap
        // days.
        gday -= (int) ((gregorianY * 365) + (int) (nY / 4) - (int) (nY / 100) + (int) (nY / 400));

        gregorianY++;

        int s = 1;
        if (gday == 0) // -- آخرین روز سال میلادی
        {
            gregorianY--;

            if (gLeap(gregorianY) == 1)
                gday = 366;
            else
                gday = 365;

        } else {
            if (gday == 366 && gLeap(gregorianY) != 1) {
                gregorianY++;
                gday = 1;
            }
        }

        int gleap = gLeap(gregorianY);

        int i = 0;
        while (i <= 12 && gday > getGDayTable()[gleap][i]) {
            gday -= getGDayTable()[gleap][i];
            i++;
        }
        s = i + 1;

        int gi = gday;

        return new int[]{gregorianY, s, gi};
    }

    /**
     * Zero-pads one-digit values, e.g. 7 → "07", 12 → "12".
     */
    private static String toDouble(int number) {
        if (number > 9)
            return Integer.toString(number);
        else
            return "0" + Integer.toString(number);
    }

    /**
     * Always reads the leap-year row, so month 12 gives 30 for every year; monthNumber must be
     * 1..12.
     */
    static int monthDays(int monthNumber) {
        return getJDayTable()[1][monthNumber - 1];
    }

    /**
     * Builds "weekday day monthName year", passing the Gregorian month zero-based to
     * DateCst.MyConvert and reading its result as year, month, day.
     */
    public static String toPersianDateStr(TNCDateTime dtiTaq) {
        int[] shamsi = DateCst.MyConvert(dtiTaq.getYear(), dtiTaq.getMonthOfYear() - 1, dtiTaq.getDayOfMonth());
        int d = dtiTaq.getDayOfWeek();
        return weekdays_g[d] + " " + shamsi[2] + " " + month[shamsi[1] - 1] + " " + shamsi[0];
    }

    /**
     * Months 1–6 have 31 days and 7–11 have 30; month 12 has 30 in a Jalali leap year and 29
     * otherwise. Values outside 1..12 fall into the same ranges (0 → 31, 13 → 30).
     */
    public static int getMonthDay(int year, int month) {
        if (month == 12) {
            if (jLeap(year) == 1)
                return 30;
            else
                return 29;
        } else if (month <= 6)
            return 31;
        else
            return 30;
    }
}
