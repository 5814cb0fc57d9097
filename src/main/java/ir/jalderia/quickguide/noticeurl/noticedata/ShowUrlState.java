/*
 * Contract shared by the online and offline notice sources: getUrls loads the notices, and the
 * other getters report them.
 */
package ir.jalderia.quickguide.noticeurl.noticedata;

import java.util.List;

public interface ShowUrlState {

    List<String> getAvailableUrlList();

    void getUrls();

    Boolean getErrorConnection();

    List<String> getAvailableTitles();

    List<Integer> getAvailableContentType();
}
