package ir.jalderia.quickguide.noticeurl.noticedata;

import ir.jalderia.quickguide.noticeurl.dataprovider.NoticeUrl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * انتخاب ادرس های قابل نمایش از یک لیست خبر نما.
 * لیست urls با هر فراخوانی getAvailableUrls دوباره پر می شود، بنابراین
 * برای هر بار استفاده باید یک نمونه جدید از این کلاس ساخته شود تا نمونه های
 * تکراری در لیست قرار نگیرند.
 */
public class UrlSelector {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    String[] curDate = sdf.format(new Date()).toString().split("-");
    List<String> urls = new ArrayList<>();
    List<NoticeUrl> noticeUrls = null;

    public UrlSelector(List<NoticeUrl> noticeUrls)
    {
        this.noticeUrls = noticeUrls;
    }

    //ساخت لیست ادرس های قابل نمایش
    private void AvailableUrls()
    {
        for (int i = 0; i < noticeUrls.size(); i++)
        {
            NoticeUrl uri = noticeUrls.get(i);
            //بررسی عدم نمایش مجدد خبر نما
            if (DA.getDontShowState(uri.getUrl())) {
                continue;
            }

            //بررسی قابلیت استفاده از یک خبر نما از نظر تاریخ
            if (!checkIsBetweenStartAndEndDate(uri.getStartDate(), uri.getEndDate())) {
                continue;
            }

            //بررسی قابلیت استفاده از یک خبر نما از نظر زمان
            if (!checkIsBetweenStartAndEndTime(uri.getStartHour(), uri.getEndHour())) {
                continue;
            }


            switch (uri.getCommand())
            {
                case 1:
                {
                    urls.add(uri.getUrl());
                    break;
                }
                //خبر نما هر چند روز یک بار نمایش داده شود؟
                //روز کنونی سال منهای اخرین روز های نمایش شده
                case 2:
                {
                    if (checkStateEveryNDayShow(uri.getShowedCount(), DA.getLastShowed(uri.getUrl())))
                        urls.add(uri.getUrl());
                    break;
                }
                //خبر نما تنها یک بار در معرض نمایش قرار گیرد
                case 3:
                {
                    if (checkOnlyOne(uri.getUrl())) {
                        urls.add(uri.getUrl());
                    }

                    break;
                }
                case 4:
                {
                    if (checkIsBetweenStartAndEndDate(uri.getStartDate(), uri.getEndDate())) {
                        urls.add(uri.getUrl());
                    }
                    break;
                }
                //هیچ گونه دستوالی
                default:
                    break;

            }
        }
    }

    /*
    بررسی قابلیت استفاده از یک خبر نما از نظر زمان
    */
    private boolean checkIsBetweenStartAndEndTime(Long startTime, Long endHour) {
        if (startTime == 0 && endHour == 0) return true;

        Calendar calendar = Calendar.getInstance();

        long currentTime = calendar.get(calendar.HOUR_OF_DAY) * 60 * 60 + calendar.get(calendar.MINUTE) * 60;

        if (currentTime < endHour && currentTime > startTime) {
            return true;
        }

        return false;
    }

    /*
        بررسی قابلیت استفاده از یک خبر نما از نظر تاریخ
    */
    private boolean checkIsBetweenStartAndEndDate(String startDateValue, String endDateValue)
    {
        //جهت مقایسه و بدست اوردن تعداد میلی ثانیه های یک تاریخ دلخواه
        //از یک ادرس دریافتی
        Calendar startDate =
                getCalendaAtMidNightByString(startDateValue, true);

        Calendar endDate =
                getCalendaAtMidNightByString(endDateValue, false);

        Calendar currentDate = Calendar.getInstance();

        if (currentDate.getTimeInMillis() >= startDate.getTimeInMillis() &&
                currentDate.getTimeInMillis() <= endDate.getTimeInMillis())
            return true;

        return false;
    }

    /*
        نمایش یک تاریخ برای اشکال زدایی
    */
    private String test(Calendar calendar)
    {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss-SSS");

        return calendar.getTimeInMillis() + "  -  " + simpleDateFormat.format(calendar.getTime());
    }

    private Calendar getCalendaAtMidNightByString(String value, boolean isStartDate)
    {
        String[] tempDate = value.split("-");
        Calendar tempCalendar = Calendar.getInstance();
        //ماه در Calendar از صفر شروع می شود، بنابراین عدد ماه یکی کمتر وارد می شود
        if (isStartDate)
            tempCalendar.set(Integer.valueOf(tempDate[0]), Integer.valueOf(tempDate[1]) - 1,
                    Integer.valueOf(tempDate[2]), 0, 0, 0);
        else
            tempCalendar.set(Integer.valueOf(tempDate[0]), Integer.valueOf(tempDate[1]) - 1,
                    Integer.valueOf(tempDate[2]), 23, 59, 59);

        return tempCalendar;
    }

    /*
      بررسی اکرانه بودن نمایش یک ادرس
     */
    private boolean checkOnlyOne(String url)
    {
        return DA.getUrlOnlyOnce(url) != 1;
    }

    /*
        دستورالمل نمایش هر چند روز یک بار
    */
    private Boolean checkStateEveryNDayShow(Integer dayCount, String lastDay)
    {
        String[] last = parseDate(lastDay);

        if ((daysFromFirstYear(last) + dayCount) ==
                daysFromFirstYear(curDate))
            return true;

        return false;
    }

    /*
       تجزیه تاریخ به سال و ماه و روز
    */
    private String[] parseDate(String date)
    {
        return date.split("-");
    }

    /*
        بدست اوردن تعداد روزها از اول سال تا یک تاریخ
    */
    private int daysFromFirstYear(String[] date)
    {
        int tempDay;

        tempDay = 2015 - Integer.parseInt(date[0]) * 365;

        tempDay += Integer.parseInt(date[1]) * 30;

        tempDay += Integer.parseInt(date[2]);

        return tempDay;
    }

    //جهت بروزرسانی ادرس های قابل دسترس
    public List<String> getAvailableUrls() {
        AvailableUrls();
        return urls;
    }

    //حتما این متد باید بعد از به روز سانی ادرس های قابل دسترس است
    public int getUrlsSize() {
        return urls.size();
    }

}
