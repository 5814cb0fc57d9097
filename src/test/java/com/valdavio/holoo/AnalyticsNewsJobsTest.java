package com.valdavio.holoo;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.valdavio.holoo.repositories.RssNews;
import com.valdavio.holoo.utils.PersianReshapeHoloo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 11: page-visit analytics and the news list, from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsNewsJobsTest extends StubServerTestBase {

    private long visitField(String page, String field) {
        String visit = stored("visits.txt").replaceAll("(?s).*(\"Page\":\"" + page + "\"[^\\n]*)\\n.*", "$1");
        return Long.parseLong(visit.replaceAll(".*\"" + field + "\":(\\d+).*", "$1"));
    }

    @Test
    public void pageVisitsReachServerAndWaitWhileItIsDown() throws Exception {
        startApp(MainActivity.class);
        assertTrue(until(() -> RssNews.GetNewsCount(0) > 0, 15000)); // news to open
        open(R.id.img_messages); // the main page's visit ends
        assertTrue(until(() -> stored("visits.txt").contains("\"Page\":\"MainPage\""), 10000));
        assertTrue(visitField("MainPage", "StartOn") > 0 && visitField("MainPage", "EndOn") >= visitField("MainPage", "StartOn"));
        assertTrue(until(() -> stored("startups.txt").contains("\"Type\":\"RequestStartApp\""), 10000)); // the app's start went too
        ListView list = (ListView) top().findViewById(R.id.item_List);
        server(false);
        click(list.getAdapter().getView(0, null, list)); // the news list's visit ends while the server is down
        next();
        assertFalse(until(() -> stored("visits.txt").contains("\"Page\":\"MessageList\""), 1000));
        server(true);
        back();
        click(list.getAdapter().getView(0, null, list)); // the next visit to end takes the waiting one along
        next();
        assertTrue(until(() -> stored("visits.txt").split("\"Page\":\"MessageList\"", -1).length == 3, 10000));
    }

    @Test
    public void newsFromServerListedAndOpened() throws Exception {
        startApp(MainActivity.class);
        assertTrue(until(() -> RssNews.GetNewsCount(0) == 3, 15000)); // the header's refresh fetched them
        stack.peek().pause().resume();
        assertEquals("3", text(R.id.txt_message)); // the header's badge
        assertEquals(View.VISIBLE, top().findViewById(R.id.messageLayout).getVisibility());
        open(R.id.img_messages);
        ListView list = (ListView) top().findViewById(R.id.item_List);
        assertEquals(3, list.getAdapter().getCount());
        String[] titles = {"نسخه ۱.۱ هلو", "ثبت چک"}; // the newest first
        for (int i = 0; i < titles.length; i++) {
            click(list.getAdapter().getView(i, null, list));
            assertTrue(next() instanceof MessageContent);
            assertEquals(PersianReshapeHoloo.reshape(titles[i]), text(R.id.txt_title));
            back();
        }
        assertEquals(0, RssNews.GetNewsCount(0)); // listed: read
    }

    @Test
    public void newsWithServerDownDoesNotHang() throws Exception {
        server(false);
        long t0 = System.currentTimeMillis();
        startApp(MainActivity.class);
        assertTrue(System.currentTimeMillis() - t0 < 5000);
        assertTrue(until(() -> text(R.id.txt_message).equals("0"), 15000));
        assertEquals(View.GONE, top().findViewById(R.id.messageLayout).getVisibility());
        open(R.id.img_messages);
        assertEquals(0, ((ListView) top().findViewById(R.id.item_List)).getAdapter().getCount());
    }
}
