/*
 * Static data-access helpers for stored notice rows, each looked up by its url string through the
 * shared DB.noticeUrlDao. Some lookups check isUrlExist first and return a fallback value for
 * unknown urls; others assume the row already exists. A network refresh first clears the must-save
 * flag on every row, and insertNewUrl sets it again on each existing row it updates, so
 * deleteNotRecievedNotice can remove the rows left unflagged. Next and previous navigation pick
 * neighbouring rows by id and filter them through UrlSelector, searching only cached rows while
 * UrlWithNetwork.errorConnect is true.
 */
package ir.jalderia.quickguide.noticeurl.noticedata;

import ir.jalderia.quickguide.noticeurl.dataprovider.DB;
import ir.jalderia.quickguide.noticeurl.dataprovider.NoticeUrl;
import ir.jalderia.quickguide.noticeurl.dataprovider.NoticeUrlDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DA
{
    /**
     * درج یک خبرنمای جدید. در صورتی که خبر نمایی با همین ادرس قبلا ذخیره
     * شده باشد مقادیر آن بروزرسانی شده و برای ذخیره علامت گذاری می شود.
     */
    public static void insertNewUrl(NoticeUrl noticeUrl)
    {
        // Matching is on the exact url string, so a notice with a url already stored overwrites
        // that row instead of adding a new one.
        if (isUrlExist(noticeUrl.getUrl()))
        {
            NoticeUrl temp = DB.noticeUrlDao.queryBuilder().where(
                    NoticeUrlDao.Properties.Url.eq(noticeUrl.getUrl())).unique();

            //بروزرسانی تمامی مقادیر برای خبر نمای جدید با یک url قدیمی
            temp.setCommand(noticeUrl.getCommand());
            temp.setShowedCount(noticeUrl.getShowedCount());
            temp.setEndDate(noticeUrl.getEndDate());
            temp.setStartDate(noticeUrl.getStartDate());
            temp.setUrlTitle(noticeUrl.getUrlTitle());
            // Fields not copied above, such as the don't-show flag, the cache flag and the
            // last-shown date, keep their stored values; the must-save flag marks the row as
            // received in this refresh.
            temp.setMustSave(true);

            DB.noticeUrlDao.update(temp);
        }
        else
        {
            // Clears any id the caller set so the insert does not reuse it as the key.
            noticeUrl.setId(null);
            DB.noticeUrlDao.insert(noticeUrl);
        }
    }

    /*
        بررسی وجود داشتن ادرس در اطلاعات ذخیره شده برای خبر نماها
     */
    private static Boolean isUrlExist(String url)
    {
        // True when a count query finds at least one row with this url.
        if (DB.noticeUrlDao.queryBuilder().where(
                NoticeUrlDao.Properties.Url.eq(url)
        ).count() == 0)
            return false;
        else
            return true;
    }

    /*
        بررسی حالت عدم نمایش دوباره خبر نما با فراخوانی متد مربوط به ان
     */
    public static Boolean getDontShowState(String url)
    {
        // An unknown url reports false instead of failing.
        if (isUrlExist(url))
            return
                    DB.noticeUrlDao.queryBuilder().where(
                            NoticeUrlDao.Properties.Url.eq(url)
                    ).unique()
                            .getDontShow();
        else
            return false;
    }

    /**
     * Runs one query per url and returns titles in the same order as the input; each url must
     * already be stored, because the unique() result is used directly.
     */
    public static List<String> selectTitles(List<String> url) {
        List<String> temp = new ArrayList<>();

        for (int i = 0; i < url.size(); i++) {
            temp.add(DB.noticeUrlDao.queryBuilder().where(
                    NoticeUrlDao.Properties.Url.eq(url.get(i))
            ).unique().getUrlTitle());
        }

        return temp;
    }

    /**
     * Same per-url lookup as selectTitles, giving content types index-aligned with the input urls.
     */
    public static List<Integer> selectContentType(List<String> url) {
        List<Integer> temp = new ArrayList<>();

        for (int i = 0; i < url.size(); i++) {
            temp.add(DB.noticeUrlDao.queryBuilder().where(
                    NoticeUrlDao.Properties.Url.eq(url.get(i))
            ).unique().getContentType());
        }

        return temp;
    }

    /*
    دریافت عنوان یک ادرس با دانستن خود ادرس
*/
    public static String selectTitle(String url)
    {
        // Returns the literal string "error" when the url is not stored.
        if (isUrlExist(url))
        {
            NoticeUrl temp = DB.noticeUrlDao.queryBuilder().where(
                    NoticeUrlDao.Properties.Url.eq(url)
            ).unique();

            return temp.getUrlTitle();
        }
        else
            return "error";
    }

    public static int selectContentType(String url) {

        if (isUrlExist(url)) {
            NoticeUrl temp = DB.noticeUrlDao.queryBuilder().where(
                    NoticeUrlDao.Properties.Url.eq(url)
            ).unique();

            return temp.getContentType();
        } else {
            // An unknown url returns 5 instead of a stored content type.
            return 5;
        }
    }

    /**
     * دریافت تاریخ اخرین نمایش یک ادرس
     */
    public static String getLastShowed(String url)
    {
        // Returns the stored last-shown text, which changePropertyWhenShowed writes in yyyy-MM-dd
        // form, or "error" for an unknown url.
        if (isUrlExist(url))
        {
            NoticeUrl temp = DB.noticeUrlDao.queryBuilder().where(
                    NoticeUrlDao.Properties.Url.eq(url)
            ).unique();
            return temp.getLastShowed();
        }
        else
            return "error";
    }

    /*
        تبدیل حالت عدم نمایش خبر نما
    */
    public static void changeDontShow(String url)
    {
        NoticeUrl temp = DB.noticeUrlDao.queryBuilder().where(
                NoticeUrlDao.Properties.Url.eq(url)
        ).unique();

        // Flips the flag so a row marked don't-show becomes showable and the reverse, then the row
        // is written back.
        if (temp.getDontShow())
            temp.setDontShow(false);
        else
            temp.setDontShow(true);

        DB.noticeUrlDao.update(temp);
    }

    /*
        دریافت دستور خبر نما
     */
    public static int selectCommand(String url)
    {
        // No existence check is made here, so the url is expected to be stored already.
        NoticeUrl temp = DB.noticeUrlDao.queryBuilder().where(
                NoticeUrlDao.Properties.Url.eq(url)
        ).unique();

        return temp.getCommand();
    }

    /*
    دریافت حالت بستن خبر نما
    */
    public static boolean selectCloseState(String url)
    {
        NoticeUrl temp = DB.noticeUrlDao.queryBuilder().where(
                NoticeUrlDao.Properties.Url.eq(url)
        ).unique();

        return temp.getCloseStatus();
    }

    /*
    بررسی اکرانه بودن خبر نما
 */
    public static int getUrlOnlyOnce(String url)
    {
        // An unknown url returns 1, the same value changePropertyWhenShowed stores after a notice
        // is shown.
        if (isUrlExist(url))
        {
            NoticeUrl temp = DB.noticeUrlDao.queryBuilder().where(
                    NoticeUrlDao.Properties.Url.eq(url)
            ).unique();
            return temp.getOnlyOnce();
        }
        else
            return 1;

    }

    /*
        ذخیره حالت کش شدن یک خبر نما
     */
    public void setCashed(String url)
    {
        // Marks the first row with this url as cached, which makes it visible to selectCashedUrls
        // and to the offline branches of next and previous navigation.
        NoticeUrl temp = DB.noticeUrlDao.queryBuilder().where(
                NoticeUrlDao.Properties.Url.eq(url)
        ).limit(1).unique();
        temp.setUrlIsCached(true);
        DB.noticeUrlDao.update(temp);
    }

    /*
       دریافت کش شده ها
   */
    public static List<NoticeUrl> selectCashedUrls()
    {
        // Source list for UrlWithoutNetwork, which offers only cached notices.
        return DB.noticeUrlDao.queryBuilder().where(
                NoticeUrlDao.Properties.UrlIsCached.eq(true)
        ).list();
    }

    /*
        گرفتن ادرش بعدی با مقایسه دو قسمت مکان یک خبر نما و دریافت لیسی
        از خبر نماهایی که بعد از ان قرار دارند و بررسی قابلیت نمایش انها
        بسته به روش های نمایش
    */
    private static String selectNextUrl(String url)
    {
        // While errorConnect is false, meaning a reply has been accepted, any stored row is a
        // candidate; otherwise only cached rows are searched.
        if (!UrlWithNetwork.errorConnect)
        {
            NoticeUrl temp = DB.noticeUrlDao.queryBuilder().where(
                    NoticeUrlDao.Properties.Url.eq(url)
            ).limit(1).unique();

            if (temp != null)
            {
                // Candidates are rows with a larger id than the current row; the first url that
                // UrlSelector accepts is the result.
                List<NoticeUrl> tempTwo = DB.noticeUrlDao.queryBuilder().
                        where(NoticeUrlDao.Properties.Id.gt(temp.getId())).list();

                // "no" signals that there is no next notice; it is also the result when the
                // current url is not found.
                if (tempTwo.size() != 0)
                    return new UrlSelector(tempTwo).getAvailableUrls().size() == 0 ?
                            "no" :
                            new UrlSelector(tempTwo).getAvailableUrls().get(0);

                else
                    return "no";

            }
        }
        else
        {
            // When offline, the current url must itself be cached to be found.
            NoticeUrl temp = DB.noticeUrlDao.queryBuilder().where(
                    NoticeUrlDao.Properties.Url.eq(url),
                    NoticeUrlDao.Properties.UrlIsCached.eq(true)
            ).limit(1).unique();

            if (temp != null)
            {
                List<NoticeUrl> tempTwo = DB.noticeUrlDao.queryBuilder().
                        where(NoticeUrlDao.Properties.Id.gt(temp.getId()),
                                NoticeUrlDao.Properties.UrlIsCached.eq(true)
                        ).list();

                if (tempTwo.size() != 0)
                    return new UrlSelector(tempTwo).getAvailableUrls().size() == 0 ?
                            "no" :
                            new UrlSelector(tempTwo).getAvailableUrls().get(0);

                else
                    return "no";
            }
            else
                return "no";
        }

        // Reached when online and the current url is not stored.
        return "no";
    }

    /*
    گرفتن ادرش قبلی با مقایسه دو قسمت مکان یک خبر نما و دریافت لیسی
    از خبر نماهایی که قبل از ان قرار دارند و بررسی قابلیت نمایش انها
    بسته به روش های نمایش آن
    */
    private static String selectPreUrl(String url)
    {
        // Stays "no" unless an earlier showable notice is found.
        String result = "no";
        if (!UrlWithNetwork.errorConnect)
        {
            NoticeUrl temp = DB.noticeUrlDao.queryBuilder().where(
                    NoticeUrlDao.Properties.Url.eq(url)
            ).limit(1).unique();

            if (temp != null)
            {
                // Descending id order puts the nearest earlier row first, so get(0) is the closest
                // predecessor that UrlSelector accepts; for example, with current id 7 and rows 3,
                // 5 and 6, they are checked as 6, 5, 3.
                List<NoticeUrl> tempTwo = DB.noticeUrlDao.queryBuilder().
                        where(NoticeUrlDao.Properties.Id.lt(temp.getId()))
                        .orderDesc(NoticeUrlDao.Properties.Id).list();

                result = tempTwo != null ?
                         (new UrlSelector(tempTwo).getAvailableUrls().size() == 0 ? "no" : new UrlSelector(tempTwo).getAvailableUrls().get(0)) :
                         "no";
            }
        }
        else
        {
            // The offline branch needs the current url to be cached as well.
            NoticeUrl temp = DB.noticeUrlDao.queryBuilder().where(
                    NoticeUrlDao.Properties.Url.eq(url),
                    NoticeUrlDao.Properties.UrlIsCached.eq(true)
            ).limit(1).unique();

            if (temp != null)
            {
                List<NoticeUrl> tempTwo = DB.noticeUrlDao.queryBuilder().
                        where(NoticeUrlDao.Properties.Id.lt(temp.getId()),
                                NoticeUrlDao.Properties.UrlIsCached.eq(true)).
                        orderDesc(NoticeUrlDao.Properties.Id).list();

                result = tempTwo != null ?
                        (new UrlSelector(tempTwo).getAvailableUrls().size() == 0 ? "no" : new UrlSelector(tempTwo).getAvailableUrls().get(0)) :
                        "no";
            }
        }
        return result;
    }

    public static String getNextUrl(String url)
    {
        return selectNextUrl(url);
    }

    public static String getPreUrl(String url)
    {
        return selectPreUrl(url);
    }

    /*
        تغییر خصوصیت های خبر نما بعد از نمایش توسط کابر
        شامل ذخیره کش خبر نما و تغییر تاریخ اخرین نمایش
        آن
    */
    public static void changePropertyWhenShowed(String url)
    {

        // Today's date as yyyy-MM-dd in the device locale, stored as the last-shown value.
        String curDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date()).toString();

        NoticeUrl temp = DB.noticeUrlDao.queryBuilder().where(
                NoticeUrlDao.Properties.Url.eq(url)
        ).unique();

        // A shown notice becomes cached so selectCashedUrls returns it later, and onlyOnce is set
        // to 1.
        temp.setUrlIsCached(true);
        temp.setOnlyOnce(1);
        temp.setLastShowed(curDate);

        DB.noticeUrlDao.update(temp);
    }

    public static void deleteNotRecievedNotice()
    {
        // Targets every row whose must-save flag is not true, which means rows not re-flagged
        // since setAllNoticeSaveStatusFalse ran.
        List<NoticeUrl> noticeUrls = DB.noticeUrlDao.queryBuilder().where(
                NoticeUrlDao.Properties.MustSave.notEq(true)).list();

        if (noticeUrls != null)
            DB.noticeUrlDao.deleteInTx(noticeUrls);
    }

    /**
     * First step of the refresh cycle: clears must-save on every row in one transaction, before
     * insertNewUrl re-flags the existing rows that arrive again.
     */
    public static void setAllNoticeSaveStatusFalse()
    {
        List<NoticeUrl> noticeUrls = DB.noticeUrlDao.loadAll();

        for (NoticeUrl noticeUrl : noticeUrls)
            noticeUrl.setMustSave(false);

        if (noticeUrls != null)
            DB.noticeUrlDao.updateInTx(noticeUrls);
    }

}
