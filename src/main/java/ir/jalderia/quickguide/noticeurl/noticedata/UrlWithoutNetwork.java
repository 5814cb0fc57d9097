/*
 * Offline source of notices: getUrls loads the cached rows through DA.selectCashedUrls, and the
 * getAvailable methods filter that list with UrlSelector before looking up titles and content
 * types. The list is empty until getUrls runs, and getErrorConnection always reports false.
 */
package ir.jalderia.quickguide.noticeurl.noticedata;

import ir.jalderia.quickguide.noticeurl.dataprovider.NoticeUrl;

import java.util.ArrayList;
import java.util.List;

public class UrlWithoutNetwork implements ShowUrlState
{
    List<NoticeUrl> noticeUrls = new ArrayList<>();

    public UrlWithoutNetwork(){}

    private List<String> availableList()
    {
        return new UrlSelector(noticeUrls).getAvailableUrls();
    }

    @Override
    public List<String> getAvailableUrlList()
    {
        return availableList();
    }

    @Override
    public void getUrls()
    {
        noticeUrls = DA.selectCashedUrls();
    }

    @Override
    public Boolean getErrorConnection()
    {
        return false;
    }

    @Override
    public List<String> getAvailableTitles() {
        return DA.selectTitles(new UrlSelector(noticeUrls).getAvailableUrls());
    }

    @Override
    public List<Integer> getAvailableContentType() {
        return DA.selectContentType(new UrlSelector(noticeUrls).getAvailableUrls());
    }
}
