/*
 * Keeps news items from a server in the analytics database opened through Tools.analyticGetDB, and
 * records when the list was last refreshed. RefreshList writes the items and the timestamp in one
 * transaction. GetAll reads the newest items and marks them read, which lowers what GetNewCount
 * reports afterwards. The category helper appends a CategoryID filter to both queries, and
 * LastUpdateOn reads back the timestamp that RefreshList stores in Setting.
 */
package com.valdavio.holoo.dbdataservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.analytic.Application;
import com.valdavio.holoo.dataservice.IRssItemDataService;
import com.valdavio.holoo.models.RssItem;

import java.util.ArrayList;

// news items in the analytics DB (table RssItem); CategoryID 0 means every category
public class DBRssItemDataService implements IRssItemDataService {
    public DBRssItemDataService() {
    }

    // the newest items; the ones returned count as read from then on
    @Override
    public ArrayList<RssItem> GetAll(int categoryId, int top) {
        SQLiteDatabase db = Tools.analyticGetDB(Application.GetContext());
        // category(3) adds " AND CategoryID = 3"; WHERE 1 = 1 lets that piece start with AND, and
        // top goes straight into LIMIT
        Cursor cr = db.rawQuery("SELECT * FROM RssItem WHERE 1 = 1" + category(categoryId) + " ORDER BY PubDate DESC LIMIT " + top, null);
        ArrayList<RssItem> list = new ArrayList<>();
        while (cr.moveToNext())
            list.add(Read(cr));
        cr.close();
        // the writes run after the cursor is closed and only for items unread when fetched; the
        // returned items still show IsRead as it was before this call
        for (RssItem item : list)
            if (!item.IsRead)
                db.execSQL("UPDATE RssItem SET IsRead = 1 WHERE ID = ?", new Object[]{item.ID});
        db.close();
        return list;
    }

    @Override
    public int GetNewCount(int categoryId) {
        SQLiteDatabase db = Tools.analyticGetDB(Application.GetContext());
        // IFNULL makes rows whose IsRead is NULL count as unread as well
        long count = Tools.ScaleReader_Long(db, "SELECT Count(*) FROM RssItem WHERE IFNULL(IsRead, 0) = 0" + category(categoryId), new String[]{});
        db.close();
        return (int) count;
    }

    @Override
    public long LastUpdateOn() {
        SQLiteDatabase db = Tools.analyticGetDB(Application.GetContext());
        long on = Tools.ScaleReader_Long(db, "SELECT [Value] FROM Setting WHERE [Key] = 'RssLastUpdateOn' AND [Type] = 'Free'", new String[]{});
        db.close();
        return on;
    }

    // stores the items the server sent: new ones unread, known ones updated keeping their IsRead
    @Override
    public void RefreshList(ArrayList<RssItem> items) {
        SQLiteDatabase db = Tools.analyticGetDB(Application.GetContext());
        // if any statement throws, endTransaction runs without setTransactionSuccessful and every
        // change of this call is rolled back
        db.beginTransaction();
        try {
            for (RssItem i : items) {
                // the INSERT only creates a missing row and is ignored for an existing ID; the
                // UPDATE then overwrites the content fields in either case and leaves IsRead
                // untouched
                db.execSQL("INSERT OR IGNORE INTO RssItem (ID, Title, IsRead) VALUES (?, ?, 0)", new Object[]{i.ID, i.Title});
                db.execSQL("UPDATE RssItem SET Title = ?, Description = ?, PubDate = ?, Url = ?, Image = ?, Content = ?, CategoryID = ?, CategoryTitle = ? WHERE ID = ?",
                        new Object[]{i.Title, i.Description, i.PubDate, i.Url, i.Image, i.Content, i.CategoryID, i.CategoryTitle, i.ID});
            }
            // deleting before inserting keeps a single RssLastUpdateOn row, whose value is
            // milliseconds since the epoch
            db.execSQL("DELETE FROM Setting WHERE [Key] = 'RssLastUpdateOn' AND [Type] = 'Free'");
            db.execSQL("INSERT INTO Setting ([Key], [Value], [Type]) VALUES ('RssLastUpdateOn', ?, 'Free')", new Object[]{System.currentTimeMillis()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
    }

    private static String category(int categoryId) {
        return categoryId == 0 ? "" : " AND CategoryID = " + categoryId;
    }

    private static RssItem Read(Cursor cr) {
        RssItem item = new RssItem();
        item.ID = cr.getInt(cr.getColumnIndex("ID"));
        item.CategoryID = cr.getInt(cr.getColumnIndex("CategoryID"));
        item.CategoryTitle = cr.getString(cr.getColumnIndex("CategoryTitle"));
        item.Title = cr.getString(cr.getColumnIndex("Title"));
        item.Description = cr.getString(cr.getColumnIndex("Description"));
        item.Content = cr.getString(cr.getColumnIndex("Content"));
        item.Image = cr.getString(cr.getColumnIndex("Image"));
        item.Url = cr.getString(cr.getColumnIndex("Url"));
        item.PubDate = cr.getLong(cr.getColumnIndex("PubDate"));
        item.IsRead = cr.getInt(cr.getColumnIndex("IsRead")) == 1;
        return item;
    }
}
