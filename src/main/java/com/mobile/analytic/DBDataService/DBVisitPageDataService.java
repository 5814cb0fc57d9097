package com.mobile.analytic.DBDataService;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.analytic.Application;
import com.mobile.analytic.DataService.IVisitPageDataService;
import com.mobile.analytic.Models.VisitPage;

import java.util.ArrayList;

public class DBVisitPageDataService implements IVisitPageDataService {

    @Override
    public void StartVisit(String PageName) {
        SQLiteDatabase db = Tools.GetDB(Application.GetContext());
        Tools.ExecNonQuery(db, "INSERT INTO VisitPage (Page, StartOn, Finished) VALUES (?, ?, ?)", new Object[]{PageName, System.currentTimeMillis(), 0});
        db.close();
    }

    @Override
    public void Update(String PageName, long EndOn) {
        SQLiteDatabase db = Tools.GetDB(Application.GetContext());
        Tools.ExecNonQuery(db, "UPDATE VisitPage SET Finished = 1, EndOn = ? WHERE Page = ? AND Finished = 0", new Object[]{EndOn, PageName});
        db.close();
    }

    @Override
    public VisitPage EndVisit(String PageName) {
        SQLiteDatabase db = Tools.GetDB(Application.GetContext());
        final String SELECT_ID = "SELECT * FROM [VisitPage] WHERE Page = ? AND Finished = 0";
        Cursor c = db.rawQuery(SELECT_ID, new String[]{PageName});

        VisitPage model = null;
        if (c.moveToNext()) {
            model = Reader(c);
        }
        c.close();
        db.close();

        if (model != null) {
            model.EndOn = System.currentTimeMillis();
            model.Finished = true;
            Update(PageName, model.EndOn);
        }

        return model;
    }

    @Override
    public ArrayList<VisitPage> ClearCache() {
        SQLiteDatabase db = Tools.GetDB(Application.GetContext());
        final String SELECT_ID = "SELECT * FROM [VisitPage] WHERE Finished = 0";
        Cursor c = db.rawQuery(SELECT_ID, null);

        ArrayList<VisitPage> list = new ArrayList<>();
        while (c.moveToNext())
            list.add(Reader(c));

        c.close();
        Tools.ExecNonQuery(db, "DELETE FROM [VisitPage]", new Object[]{});
        db.close();
        return list;
    }

    private static VisitPage Reader(Cursor c) {
        VisitPage model = new VisitPage();

        model.ID = c.getInt(c.getColumnIndex("ID"));
        model.Page = c.getString(c.getColumnIndex("Page"));
        model.StartOn = c.getLong(c.getColumnIndex("StartOn"));
        model.EndOn = c.getLong(c.getColumnIndex("EndOn"));

        return model;
    }

}
