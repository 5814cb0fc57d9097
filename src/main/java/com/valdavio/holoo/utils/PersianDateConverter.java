/*
 * Converts dates between the Gregorian and Persian (Jalali) calendars by turning a date into a
 * running day count, moving it by the fixed offset GYearOff, and splitting the count back into
 * year, month and day in the other calendar. Each direction estimates the year by division,
 * corrects the edge cases at day 0 and day 366, then walks a month-length table chosen by the leap
 * flag. The static block fills the name arrays from string resources through Tools.GetContext(),
 * so that context must be ready before the class is first touched.
 */
package com.valdavio.holoo.utils;

import android.content.Context;

import com.valdavio.holoo.R;

public final class PersianDateConverter {
    public static String[] weekdays;
    public static String[] month;
    public static String[] weekdays_g;
    /**
     * Maps an index in weekdays_g to the index of the same day in weekdays; for example,
     * weekdays_g[0] is Mon and dayOrder[0] = 2 gives weekdays[2], which is also Mon, and
     * weekdays_g[5] (Sut) maps to 0.
     */
    public static int[] dayOrder;
    private static int GYearOff = 226894;
    private static double Solar = 365.25;
    /**
     * Row 0 holds common-year month lengths and row 1 holds leap-year lengths, so gLeap's 0 or 1
     * result indexes the row directly.
     */
    private static int[][] gdaytable =
            {{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}, {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}};
    /**
     * The rows differ only in month 12, which has 29 days in a common year and 30 in a leap year;
     * jLeap's result picks the row.
     */
    private static int[][] jdaytable =
            {{31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29}, {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 30}};

    static {
        // weekdays starts at Sut, while weekdays_g starts at Mon.
        weekdays = PersianDateConverter.GetAllDay();
        weekdays_g = PersianDateConverter.GetAllDay_G();
        month = PersianDateConverter.GetMonth();
        dayOrder = PersianDateConverter.GetDayOrder();
    }

    private static String[] GetAllDay() {

        final Context ctx = Tools.GetContext();

        final String[] dayNames = {
                ctx.getResources().getString(R.string.Sut),
                ctx.getResources().getString(R.string.Sun),
                ctx.getResources().getString(R.string.Mon),
                ctx.getResources().getString(R.string.Tue),
                ctx.getResources().getString(
                        R.string.Wed),
                ctx.getResources().getString(R.string.Thu),
                ctx.getResources().getString(
                        R.string.Fri)};

        return dayNames;
    }

    private static String[] GetAllDay_G() {

        final Context ctx = Tools.GetContext();

        final String[] dayNames = {
                ctx.getResources().getString(R.string.Mon),
                ctx.getResources().getString(R.string.Tue),
                ctx.getResources().getString(
                        R.string.Wed),
                ctx.getResources().getString(R.string.Thu),
                ctx.getResources().getString(
                        R.string.Fri),
                ctx.getResources().getString(R.string.Sut),
                ctx.getResources().getString(R.string.Sun)};

        return dayNames;
    }

    private static String[] GetAllDay_G_Now() {

        final Context ctx = Tools.GetContext();

        final String[] dayNames = {
                ctx.getResources().getString(R.string.Sun),
                ctx.getResources().getString(R.string.Mon),
                ctx.getResources().getString(R.string.Tue),
                ctx.getResources().getString(
                        R.string.Wed),
                ctx.getResources().getString(R.string.Thu),
                ctx.getResources().getString(
                        R.string.Fri),
                ctx.getResources().getString(R.string.Sut)};

        return dayNames;
    }

    private static String[] GetMonth() {
        final Context ctx = Tools.GetContext();

        final String[] monthNames = { ctx.getResources()
                .getString(R.string.Farvardin),
                ctx.getResources().getString(R.string.Ordibehesht),
                ctx.getResources().getString(
                        R.string.Khordad),
                ctx.getResources().getString(R.string.Tir),
                ctx.getResources().getString(
                        R.string.Mordad),
                ctx.getResources().getString(
                        R.string.Shahrivar),
                ctx.getResources().getString(R.string.Mehr),
                ctx.getResources().getString(
                        R.string.Aban),
                ctx.getResources().getString(
                        R.string.Azar),
                ctx.getResources().getString(
                        R.string.Deay),
                ctx.getResources().getString(
                        R.string.Bahman),
                ctx.getResources()
                        .getString(R.string.Sfand) };
        return monthNames;
    }

    private static int[] GetDayOrder() {
        final int[] day = { 2, 3, 4, 5, 6, 0, 1 };
        return day;
    }

    /**
     * Pads a value to two characters, so 7 becomes "07" and 12 stays "12".
     */
    private static String toDouble(int i) {
        return (i > 9 ? Integer.toString(i) : "0" + Integer.toString(i));
    }

    private static int[][] getGDayTable() {
        return gdaytable;
    }

    private static int[][] getJDayTable() {
        return jdaytable;
    }

    static int monthDays(int mon) {
        // Always reads the leap-year row, so month 12 reports 30 days whatever the year; mon is
        // 1-based.
        return PersianDateConverter.getJDayTable()[1][mon - 1];
    }

    static String[] getWeekDaysAbbr() {
        return weekdaysabbr;
    }

    private static String[] weekdaysabbr = {"ش", "ی", "د", "س", "چ", "پ", "ج"};

    static String[] getWeekDays() {
        return weekdays;
    }

    /**
     * Returns the quotient and writes the remainder into out[0]; Java's % keeps the sign of top.
     */
    private static int divRem(int top, int bot, int[] out) {
        out[0] = top % bot;
        return top / bot;
    }

    // سالی که قرار است کبیسه باشد را تشخیص می دهد
    public static int jLeap(int jYear) {
        int[] leap = {0};
        PersianDateConverter.divRem(jYear, 33, leap);
        // A year is leap when its remainder mod 33 is one of these eight values; for example, 1403
        // % 33 = 17, which gives 1.
        return (1 == leap[0] || 5 == leap[0] || 9 == leap[0] || 13 == leap[0]
                || 17 == leap[0] || 22 == leap[0] || 26 == leap[0] || 30 == leap[0] ? 1
                : 0);

    }

    private static int gLeap(int GYear) {
        // Gregorian rule: divisible by 4 but not by 100, or divisible by 400; so 2024 gives 1,
        // 1900 gives 0 and 2000 gives 1.
        return (0 == GYear % 4 && 0 != GYear % 100 || 0 == GYear % 400 ? 1 : 0);
    }

    /**
     * Counts days from the start of year 1 up to and including the date; for example, 2024-03-01
     * gives 2023*365 + 505 - 20 + 5 = 738885, plus 31 + 29 for January and February, plus 1, which
     * is 738946.
     */
    private static int gregDays(int GYear, int GMonth, int GDay) {
        GYear -= 1;
        int A = GYear / 4;
        int B = GYear / 100;
        int C = GYear / 400;
        int D = GYear * 365;
        int E = D + A - B + C;
        int F = gLeap(GYear + 1);
        for (int i = 0; i < GMonth - 1; i++)
            E += PersianDateConverter.getGDayTable()[F][i];
        E += GDay;
        return E;
    }

    // Counts the leap years in the 33-year cycle up to the given year
    private static int jLeapYears(int jyrs) {
        // Each full 33-year cycle holds 8 leap years, and the rest counts remainders 1, 5, 9, 13
        // and 17, then 22, 26 and 30; for example, jyrs = 40 gives 8 + 2 (years 1 and 5 of the
        // partial cycle) = 10.
        int n0 = jyrs / 33;
        int re0 = jyrs - 33 * n0;
        int n1 = 8 * n0;
        int cnt = 0;
        if (re0 > 0)
            for (int i = 1; i <= 18 && i <= re0; i += 4)
                ++cnt;
        if (re0 > 21)
            for (int i = 22; i <= 31 && i <= re0; i += 4)
                ++cnt;
        return n1 + cnt;
    }

    /**
     * Mirrors gregDays for the Persian calendar: days in the earlier months of the year, plus the
     * day, plus 365 per earlier year, plus the leap years before it.
     */
    private static int jalaliDays(int JYear, int JMonth, int JDay) {
        int F = jLeap(JYear);
        int E = 0;
        for (int i = 0; i < JMonth - 1; i++)
            E += PersianDateConverter.getJDayTable()[F][i];
        E += JDay;
        E += 365 * (JYear - 1);
        E = E + jLeapYears(JYear - 1);
        return E;
    }

    public static int[] toPersianDate(int Y, int M, int D, int H, int I, int S) {
        int jdn = gregDays(Y, M, D) - GYearOff;
        // The integer division only estimates the number of completed Persian years, and the steps
        // below correct it by subtracting whole years and fixing the boundary days.
        int JYear = (int) (jdn / (Solar - 0.007575757575757576));

        jdn -= (365 * JYear + jLeapYears(JYear));
        // A remainder of 0 means the last day of the previous year, and 366 in a year that is not
        // leap means day 1 of the next year.
        if (0 == jdn) {
            JYear--;
            if (1 == jLeap(JYear + 1))
                jdn = 366;
            else
                jdn = 365;
        } else if (366 == jdn && 1 != jLeap(JYear + 1)) {
            JYear++;
            jdn = 1;
        }
        int F = jLeap(JYear + 1);
        int i = 0;
        // Walks the months and subtracts full month lengths until the remainder fits; for example,
        // jdn = 40 drops month 1's 31 days and leaves month 2, day 9.
        for (; i <= 12 && jdn > PersianDateConverter.getJDayTable()[F][i]; i++)
            jdn -= PersianDateConverter.getJDayTable()[F][i];
        int JMonth = ++i;
        int JDay = jdn;
        // JYear counts completed years, hence the +1; hour, minute and second are passed back
        // unchanged.
        return new int[]{JYear + 1, JMonth, JDay, H, I, S};
    }

    public static int[] toGregorianDate(int JYear, int JMonth, int JDay) {
        int jdn = jalaliDays(JYear, JMonth, JDay) + PersianDateConverter.GYearOff;
        int GYear = (int) (jdn / (PersianDateConverter.Solar - 0.007575757575757576));
        // Subtracts the estimated whole Gregorian years along with their leap days, using the same
        // arithmetic as gregDays.
        jdn = jdn - 365 * GYear
                - (GYear / 4 - GYear / 100 + GYear / 400);
        if (0 == jdn) {
            GYear--;
            if (1 == gLeap(GYear + 1))
                jdn = 366;
            else
                jdn = 365;
        } else if (366 == jdn && 1 != gLeap(GYear + 1)) {
            GYear++;
            jdn = 1;
        }
        int F = gLeap(GYear + 1);
        int i = 0;
        for (; i <= 12 && jdn > PersianDateConverter.getGDayTable()[F][i]; i++)
            jdn -= PersianDateConverter.getGDayTable()[F][i];
        int GMonth = ++i;
        int GDay = jdn;
        // Returns only year, month and day, with the year again shifted by +1 from completed
        // years.
        return new int[]{GYear + 1, GMonth, GDay};
    }

}
