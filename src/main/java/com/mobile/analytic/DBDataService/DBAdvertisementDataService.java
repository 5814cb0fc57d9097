package com.mobile.analytic.DBDataService;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.analytic.Application;
import com.mobile.analytic.DataService.IAdvertisementDataService;
import com.valdavio.holoo.models.Advertisement;

public class DBAdvertisementDataService implements IAdvertisementDataService {

    @Override
    public void Add(Advertisement advertise) {
        SQLiteDatabase db = Tools.GetDB(Application.GetContext());
        String SQL = "Insert OR Replace Into [Advertisement] ([ID], [Link],[Place], [Content], [PhotoLink1], [PhotoLink2], [PhotoLink3], [IsActive], [StartDate], [ToDate], [Culture], [Tooltip] ) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        Tools.ExecNonQuery(db, SQL, new Object[]{advertise.ID, advertise.Link, advertise.Place, advertise.Content, advertise.PhotoLink1, advertise.PhotoLink2, advertise.PhotoLink3, (advertise.IsActive ? 1 : 0), advertise.StartDate, advertise.ToDate, advertise.Culture, advertise.Tooltip});
        db.close();
    }

    @Override
    public void ClearNotInUse(long date) {
        SQLiteDatabase db = Tools.GetDB(Application.GetContext());
        String SQL = "Delete From [Advertisement] Where Date(?) Between Date([StartDate]) AND Date([ToDate]) AND IsActive = 0";
        Tools.ExecNonQuery(db, SQL, new Object[]{date});

        db.close();
    }

    private Advertisement Read(Cursor Reader)
    {
        Advertisement advertise = new Advertisement();

        advertise.ID = Reader.getInt(Reader.getColumnIndex("ID"));
        advertise.Link = Reader.getString(Reader.getColumnIndex("Link"));
        advertise.Place = Reader.getString(Reader.getColumnIndex("Place"));
        advertise.Content = Reader.getString(Reader.getColumnIndex("Content"));
        advertise.PhotoLink1 = Reader.getString(Reader.getColumnIndex("PhotoLink1"));
        advertise.PhotoLink2 = Reader.getString(Reader.getColumnIndex("PhotoLink2"));
        advertise.PhotoLink3 = Reader.getString(Reader.getColumnIndex("PhotoLink3"));
        advertise.IsActive = Reader.getInt(Reader.getColumnIndex("IsActive")) == 1;
        advertise.StartDate = Reader.getString(Reader.getColumnIndex("StartDate"));
        advertise.ToDate = Reader.getString(Reader.getColumnIndex("ToDate"));
        advertise.Culture = Reader.getString(Reader.getColumnIndex("Culture"));
        advertise.Tooltip = Reader.getString(Reader.getColumnIndex("Tooltip"));

         return advertise;
    }
    @Override
    public Advertisement Pick(long date) {
        SQLiteDatabase db = Tools.GetDB(Application.GetContext());
        String SELECT_ID = "SELECT * FROM Advertisement Where ? Between [StartDate] AND [ToDate] AND IsActive = 1";
        Cursor c = db.rawQuery(SELECT_ID, new String[] { String.valueOf(date) });
        Advertisement advertise = null;
        if (c.moveToNext()) {
            advertise = Read(c);
        }
        c.close();
        db.close();
        return advertise;
    }

}
