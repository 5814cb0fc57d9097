package ir.jalderia.tncFramework.baseclass;

import java.util.ArrayList;

/**
 * This class is about date convertion from Gregorian to Jalali(persian) date
 *
 */
public class DateCst {


    /**
     * this is a field of type array and save converted date in it
     * [0]=>year
     * [1]=>month
     * [2]=>day
     */
    public static int[] Date;
    /**
     * determin count of days of every month at gregorian type
     */
    private static int[] g_days_in_month = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * determin count of days of every month  at jalali(persian) type
     */
    private static int[] j_days_in_month = new int[]{31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

    private static String[] monthNames = new String[]{"jan", "feb", "mar", "apr", "may", "jun", "jul",
            "aug", "sep", "oct", "nov", "dec"};
    private static ArrayList<String> days = new ArrayList<String>();


    /**
     * this method make  Convert
     * from Gregorian
     * to jalali(persian)
     * After every Convert, converted values(
     * [0]=>year
     * [1]=>month
     * [2]=>day
     * ) saved in "Date" static Field
     *  @param  year int
     @param month  int
     @param day  int
     */
    public static void Convert(int year, int month, int day) {
        Date = gregorian_to_jalali(year, month, day);
    }

    /**
     * this method make  Convert
     * from Gregorian
     * to jalali(persian)
     * with a zero-based month; the result is saved in "Date" static Field
     * and also returned(
     * [0]=>year
     * [1]=>month
     * [2]=>day
     * )
     * @param year
     * @param month zero-based month
     * @param day
     * @return  int[]
     */
    public static int[] MyConvert(int year, int month, int day) {
        Date = gregorian_to_jalali(year, month + 1, day);
        return Date;
    }

    private static int div(int a, int b) {
        return (int) (a / b);
    }

    private static int remainder(int a, int b) {
        return a - div(a, b) * b;
    }

    public static int GetMonthSpace(int year, int month) {
        if (month == 12) {
            if (PersianDateConverter.jLeap(year) == 1) {
                return 30;
            } else {
                return 29;
            }
        } else if (month <= 6) {
            return 31;
        } else {
            return 30;
        }
    }

    /***
     * Converts a date string made of five space separated parts
     * (day, English month name or its abbreviation, Gregorian year, hh:mm time, ...)
     * to a Jalali date followed by the time.
     * Strings in any other form are returned unchanged.
     * @param daty
     * @return daty ba tarikhe shamsi
     */
    public static String ToPersian(String daty) {
        String result = "";
        String arrayDaty[] = daty.split(" ");
        if (arrayDaty.length != 5)
            return daty;
        if (days.size() < 1) {
            days.add(monthNames[0]);
            days.add(monthNames[1]);
            days.add(monthNames[2]);
            days.add(monthNames[3]);
            days.add(monthNames[4]);
            days.add(monthNames[5]);
            days.add(monthNames[6]);
            days.add(monthNames[7]);
            days.add(monthNames[8]);
            days.add(monthNames[9]);
            days.add(monthNames[10]);
            days.add(monthNames[11]);
        }
        int day = Integer.valueOf(arrayDaty[0]);
        int month = days.indexOf(arrayDaty[1].toLowerCase()) + 1;
        int month2 = Integer.valueOf(arrayDaty[2]);
        String timeParts[] = arrayDaty[3].split(":");
        int yy[] = gregorian_to_jalali(month2, month, day);
        result = String.valueOf(yy[0]) + "/" + String.valueOf(yy[1]) + "/"
                + String.valueOf(yy[2]) + " , " + timeParts[0] + ":" + timeParts[1];
        return result;
    }

    private static int[] gregorian_to_jalali(int g_y, int g_m, int g_d) {
        int gy, gm, gd;
        int jy, jm, jd;
        int g_day_no, j_day_no;
        int j_np;

        int i;


        gy = g_y - 1600;
        gm = g_m - 1;
        gd = g_d - 1;

        g_day_no = 365 * gy + div(gy + 3, 4) - div(gy + 99, 100) + div(gy + 399, 400);

        for (i = 0; i < gm; ++i)
            g_day_no += g_days_in_month[i];
        if ((gm > 1) && (((gy % 4 == 0) && (gy % 100 != 0)) || (gy % 400 == 0))) {
            /* leap and after Feb */
            ++g_day_no;
        }
        g_day_no += gd;

        j_day_no = g_day_no - 79;

        j_np = div(j_day_no, 12053);
        /* 12053 = 365*33 + 32/4 */
        j_day_no = remainder(j_day_no, 12053);

        jy = 979 + 33 * j_np + 4 * div(j_day_no, 1461);
        /* 1461 = 365*4 + 4/4 */

        j_day_no = remainder(j_day_no, 1461);

        if (j_day_no >= 366) {
            jy += div(j_day_no - 1, 365);
            j_day_no = remainder(j_day_no - 1, 365);
        }

        for (i = 0; i < 11 && j_day_no >= j_days_in_month[i]; ++i) {
            j_day_no -= j_days_in_month[i];
        }
        jm = i + 1;
        jd = j_day_no + 1;
        return new int[]{jy, jm, jd};
    }
}
