package com.valdavio.holoo.utils;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

public class DateCst extends ir.jalderia.tncFramework.baseclass.DateCst {

    // "yyyy-MM-dd[ HH:mm...]" as stored in the database -> Jalali "y/m/d"
    public static String ToPersianSqlite(String sqlDate) {
        try {
            String[] p = sqlDate.trim().split("[ T]")[0].split("-");
            int[] d = MyConvert(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
            return d[0] + "/" + d[1] + "/" + d[2];
        } catch (Exception ex) {
            return sqlDate;
        }
    }

    public static String ToPersianDays(LocalDateTime date) {
        int[] d = MyConvert(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        return d[0] + "/" + d[1] + "/" + d[2];
    }

    public static String ToPersianDays(DateTime date) {
        return ToPersianDays(date.toLocalDateTime());
    }
}
