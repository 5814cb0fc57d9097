/*
 * Fetches notices from a remote service through TNCLoggerClient, parses the JSON reply into
 * NoticeUrl rows, stores them through DA, and keeps the received list in memory for the
 * availability getters. getUrls must run before the getAvailable methods, because those methods
 * filter only the notices held in memory. The static errorConnect flag is shared by all instances
 * and also steers DA's next and previous lookups. After parsing, stored rows whose titles were not
 * received are deleted, and an empty or missing reply clears the whole table.
 */
package ir.jalderia.quickguide.noticeurl.noticedata;

import ir.jalderia.quickguide.noticeurl.dataprovider.DB;
import ir.jalderia.quickguide.noticeurl.dataprovider.NoticeUrl;
import ir.jalderia.tncFramework.DevTool;
import ir.jalderia.tncFramework.wsManager.TNCLoggerClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * کلاس مربوط به دریافت پست های خبر نما از طریق شبکه و ذخیره آنها.
 */
public class UrlWithNetwork implements ShowUrlState
{
    /**
     * Starts true and is set to false only after a reply that does not start with "error"; nothing
     * in this class sets it back to true.
     */
    public static Boolean errorConnect = true;
    /**
     * Holds the notices parsed from replies in arrival order; it is never cleared, so a second
     * getUrls call adds to it.
     */
    List<NoticeUrl> noticeUrls = new ArrayList<>();
    private String methodName;
    private String parameterValue;

    public UrlWithNetwork(String methodName, String parameterValue, String reserved1,
                          String reserved2)
    {
        super();
        this.methodName=methodName;
        this.parameterValue = parameterValue;
    }

    @Override
    public void getUrls()
    {
        List<String> params = new ArrayList<String>();
        params.clear();
        params.add(parameterValue);
        TNCLoggerClient client = new TNCLoggerClient();
        // methodName must match a TNCLoggerClient.MethodName constant, because valueOf resolves it
        // by name.
        client.setSVC(TNCLoggerClient.MethodName.valueOf(methodName));
        client.send(params);
        // The reply is processed only when the client reports no errors; otherwise the stored
        // notices and errorConnect stay as they are.
        if (client.error == null || client.error.size() == 0)
            processResponse(client.response);
    }

    /**
     *
     * @param response لیست استرینگ هایی که توسط سرور ارسال شده است
     * در این پکیج فرض میکنیم که سرور حتما یک استرینگ فرمت یافته به جیسان
     * را بازگشت می دهد
     */
    private void processResponse(List<String> response)
    {
        if(response != null && response.size()!=0) {
            String value = response.get(0);
            // A reply starting with "error" leaves storage and errorConnect unchanged.
            if (value.startsWith("error"))
                return;
            errorConnect = false;
            // Clears must-save on every row so that insertNewUrl can re-flag the rows received
            // again.
            setAllNoticeSaveStatusFalse();
            //error handling
            try {
                // The tokener reads successive top-level JSON values: arrays are processed element
                // by element, single objects directly, and any other value is skipped.
                JSONTokener tokener = new JSONTokener(value);
                while (tokener.more()) {
                    Object json = tokener.nextValue();
                    if (json instanceof JSONArray) {
                        JSONArray jsonArray = (JSONArray) json;
                        for (int j = 0; j < jsonArray.length(); j++)
                            processJSONObject(jsonArray.getJSONObject(j));
                    } else {
                        if (json instanceof JSONObject) {
                            JSONObject jobject = (JSONObject) json;
                            processJSONObject(jobject);
                        }
                    }
                }

                List<NoticeUrl> allNotices = DB.noticeUrlDao.loadAll();

                // Removes from allNotices one entry for each received notice with an equal title,
                // leaving the stored rows absent from this reply; for example, with stored A, B
                // and C and received A and C, only B is deleted.
                for (NoticeUrl ns : noticeUrls) {
                    for (int i = 0; i < allNotices.size(); i++) {
                        if (allNotices.get(i).getUrlTitle().equals(ns.getUrlTitle())) {
                            allNotices.remove(i);
                            break;
                        }
                    }
                }

                if (allNotices.size() > 0)
                    DB.noticeUrlDao.deleteInTx(allNotices);

            } catch (JSONException e) {
                // A parse error stops processing: notices handled before it are already stored,
                // but the deletion of stale rows is skipped.
                DevTool.getInstance().logger.log(Level.SEVERE, "exception in opening notice", e);
                return;
            }
        } else {
            // An empty or missing response removes every stored notice.
            DB.noticeUrlDao.deleteAll();
        }
    }

    /**
     * @param jsonObj
     * @throws JSONException
     */
    private void processJSONObject(JSONObject jsonObj) throws JSONException
    {
        //نوع نمایش خبر نما
        //مقدار را 1 افزایش داده تا با دستورات خبر نما در UrlSelector منطبق شود
        //مقادیر خارج از بازه 1 تا 3 به 1 تبدیل می شوند
        int noticeShowType = jsonObj.getInt("Show_Type");
        // Example: Show_Type 1 gives 2, the type lastshowed moves back by Day_Count, while
        // Show_Type 5 gives 6 and falls back to 1.
        noticeShowType = noticeShowType + 1;

        if (noticeShowType < 1 || noticeShowType > 3)
            noticeShowType = 1;

        // Status is stored negated, and Day_Count feeds both lastshowed and its own field; a
        // missing key makes the org.json getter throw JSONException, which processResponse
        // handles.
        NoticeUrl noticeUrl =new NoticeUrl(null, jsonObj.getString("Title"),
                jsonObj.getString("url"), false,
                lastshowed(noticeShowType, jsonObj.getInt("Day_Count")),
                noticeShowType, jsonObj.getInt("Day_Count"),
                0, jsonObj.getString("from_date"), jsonObj.getString("to_date"),
                false, getHourInSecond(jsonObj.getString("from_hour")),
                getHourInSecond(jsonObj.getString("to_hour")), !jsonObj.getBoolean("Status"),
                jsonObj.getInt("Content_Type"), true);

        noticeUrls.add(noticeUrl);
        // Also kept in memory, so the availability getters see only notices from replies, not
        // every stored row.
        DA.insertNewUrl(noticeUrl);
    }

    //تبدیل ساعت و دقیقه به ثانیه
    public static long getHourInSecond(String time) {

        // Only a value with more than two colon-separated parts is converted, and its seconds part
        // is ignored: "08:30:00" gives 8*3600 + 30*60 = 30600, while "08:30" gives 0.
        String[] times = time.split(":");

        if (times.length > 2)
            return (Integer.parseInt(times[0]) * 60 * 60)
                    + (Integer.parseInt(times[1])  * 60);

        return 0;
    }

    private void deleteNotRecievedNotice()
    {
        DA.deleteNotRecievedNotice();
    }

    private void setAllNoticeSaveStatusFalse()
    {
        DA.setAllNoticeSaveStatusFalse();
    }

    //if 1 is true else false
    private Boolean getCloseStatus(String value)
    {
        return value.equals("1");
    }

    @Override
    public Boolean getErrorConnection()
    {
        return errorConnect;
    }

    /*
        تعیین تاریخ اخرین نمایش اولیه خبر نما.
        برای نمایش هر چند روز یک بار، روز جاری به اندازه تعداد روزها
        عقب برده می شود.
    */
    private String lastshowed(int type, int dayCount)
    {
        String curDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).
                format(new Date());

        // Every type other than 2 starts from today.
        if (type != 2)
            return curDate;

        String[] date = curDate.split("-");

        // For type 2 the day of month is moved back by dayCount only if it stays positive: day 15
        // with dayCount 3 gives day 12 of the same month, while day 2 with dayCount 3 keeps today.
        if ((Integer.parseInt(date[2]) - dayCount) > 0) {
            return date[0] + "-" + date[1] + "-" +
                    String.valueOf(Integer.parseInt(date[2]) - dayCount);
        }

        return curDate;
    }

    private List<String> availableUrls() {
        return new UrlSelector(noticeUrls).getAvailableUrls();
    }

    @Override
    public List<String> getAvailableUrlList()
    {
        return availableUrls();
    }

    @Override
    public List<String> getAvailableTitles() {
        // Titles are read from the database rows that match the urls UrlSelector accepts from this
        // instance's in-memory list.
        return DA.selectTitles(new UrlSelector(noticeUrls).getAvailableUrls());
    }

    @Override
    public List<Integer> getAvailableContentType() {
        return DA.selectContentType(new UrlSelector(noticeUrls).getAvailableUrls());
    }

}
