/*
 * Records page visits in the analytics VisitPage table. StartVisit inserts an open row (Finished =
 * 0) with the start time. EndVisit reads the first open row for the page, stamps an end time and
 * calls Update, which closes the open rows for that page in the database. ClearCache returns the
 * rows still open and then empties the table. Each call opens its own connection through
 * Tools.analyticGetDB with the application context and closes it.
 */
package com.valdavio.holoo.dbdataservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.analytic.Application;
import com.valdavio.holoo.dataservice.IVisitPageDataService;
import com.valdavio.holoo.models.VisitPage;

import java.util.ArrayList;

public class DBVisitPageDataService implements IVisitPageDataService {

    @Override
    public void StartVisit(String pageName) {

        SQLiteDatabase db = Tools.analyticGetDB(Application.GetContext());
        Tools.analyticExecNonQuery(db, "INSERT INTO VisitPage (Page, StartOn, Finished) VALUES (?, ?, ?)",
                new Object[]{pageName, System.currentTimeMillis(), 0});
        db.close();
    }

    @Override
    public void Update(String pageName, long currentTimeMillis){
        SQLiteDatabase db = Tools.analyticGetDB(Application.GetContext());
        // Every open row for the page is closed, not only one, so two StartVisit calls for a page
        // are both finished by a single EndVisit.
        Tools.analyticExecNonQuery(db, "UPDATE VisitPage SET Finished = 1, EndOn = ? WHERE Page = ? AND Finished = 0",
                new Object[]{currentTimeMillis, pageName});
        db.close();
    }

    @Override
    public VisitPage EndVisit(String pageName) {

        SQLiteDatabase db = Tools.analyticGetDB(Application.GetContext());
        Cursor cr = db.rawQuery("SELECT * FROM [VisitPage] WHERE Page = ? AND Finished = 0", new String[]{pageName});
        VisitPage visitPage = null;
        if(cr.moveToNext())
            visitPage = Reader(cr);

        cr.close();
        // The connection is closed here because Update opens its own.
        db.close();
        if(visitPage != null) {
            // The returned object carries the same end time that Update writes to the table.
            visitPage.EndOn = System.currentTimeMillis();
            visitPage.Finished = true;
            Update(pageName, visitPage.EndOn);
        }
        return visitPage;
    }

    @Override
    public ArrayList<VisitPage> ClearCache() {
        SQLiteDatabase db = Tools.analyticGetDB(Application.GetContext());
        // Only unfinished rows are returned, but the following DELETE removes finished rows as
        // well.
        Cursor cr = db.rawQuery("SELECT * FROM [VisitPage] WHERE Finished = 0", null);
        ArrayList<VisitPage> visitPages = new ArrayList<>();
        while(cr.moveToNext()) {
            VisitPage visitPage = Reader(cr);
            visitPages.add(visitPage);
        }

        cr.close();

        Tools.analyticExecNonQuery(db, "DELETE FROM [VisitPage]", new Object[0]);

        db.close();
        return visitPages;
    }

    /**
     * Finished is not read from the row; EndVisit sets it itself. For an open row EndOn is NULL,
     * which getLong reads as 0.
     */
    private static VisitPage Reader(Cursor cr){
        VisitPage visitPage = new VisitPage();
        visitPage.ID = cr.getInt(cr.getColumnIndex("ID"));
        visitPage.Page = cr.getString(cr.getColumnIndex("Page"));
        visitPage.StartOn = cr.getLong(cr.getColumnIndex("StartOn"));
        visitPage.EndOn = cr.getLong(cr.getColumnIndex("EndOn"));
        return visitPage;
    }
}
