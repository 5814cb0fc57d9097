/*
 * Stores and reads people in the Person table, implementing IPersonDataService; each method opens
 * its own connection with Tools.GetDB() and closes it before returning. Rows become Person models
 * through Read. Lookups differ on a miss: get returns an empty Person, getByName returns 0 and
 * getByTokenID returns null.
 */
package com.valdavio.holoo.dbdataservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.dataservice.IPersonDataService;
import com.valdavio.holoo.models.Person;

import java.util.ArrayList;

public class DBPersonDataService implements IPersonDataService {


    public DBPersonDataService() {
    }


    @Override
    public Person get(int id) {
        SQLiteDatabase sd = Tools.GetDB();
        Cursor sc = sd.rawQuery("SELECT * FROM Person WHERE ID = ? ", new String[]{String.valueOf(id)});
        Person model = new Person();
        if (sc.moveToNext())
            model = Read(sc);
        sc.close();
        sd.close();
        return model;
    }

    @Override
    public ArrayList<Person> getAll() {
        SQLiteDatabase sd = Tools.GetDB();
        // the sort key rewrites five letters as two-character sequences, so each sorts just after
        // the letter placed in front of it instead of at its own code point
        Cursor sc = sd.rawQuery("Select * From  Person Order By Replace(Replace(Replace(Replace(Replace(Name, 'ک', 'قک'), 'گ', 'قگ'), 'پ', 'بپ'), 'ژ', 'زژ'), 'چ', 'جچ')", null);
        ArrayList<Person> models = new ArrayList<>();
        while (sc.moveToNext()) {
            models.add(Read(sc));
        }
        sc.close();
        sd.close();
        return models;
    }

    @Override
    public ArrayList<Person> getAll(int size, int page) {
        SQLiteDatabase sd = Tools.GetDB();
        // page counts from 0 with the newest ID first: size 10, page 1 gives LIMIT 10 OFFSET 10
        Cursor sc = sd.rawQuery("SELECT * FROM Person Order By ID DESC LIMIT ? OFFSET ? ", new String[]{String.valueOf(size), String.valueOf(page * size)});
        ArrayList<Person> models = new ArrayList<>();
        while (sc.moveToNext()) {
            models.add(Read(sc));
        }
        sc.close();
        sd.close();
        return models;
    }

    @Override
    public void Update(Person model) {
        SQLiteDatabase sd = Tools.GetDB();
        // only Name and TokenID are written; the row is matched by the model's ID
        sd.execSQL("UPDATE Person SET Name = ? , TokenID = ? WHERE ID = ? ", new Object[]{model.Name, model.TokenID, model.ID});
        sd.close();
    }

    @Override
    public void Delete(int id) {
        SQLiteDatabase sd = Tools.GetDB();
        sd.execSQL("DELETE FROM Person WHERE ID= ? ", new Object[]{id});
        sd.close();
    }

    @Override
    public void Add(Person model) {
        SQLiteDatabase sd = Tools.GetDB();
        sd.execSQL("INSERT INTO Person(Name,TokenID) VALUES(?, ?)", new Object[]{model.Name, model.TokenID});
        // the largest ID after the insert is taken as the new person's ID and written back into
        // the model
        Cursor sc = sd.rawQuery("SELECT MAX(ID) FROM Person", null);
        if (sc.moveToNext())
            model.ID = (int) sc.getInt(0);
        sc.close();
        sd.close();
    }

    private Person Read(Cursor sc) {
        Person model = new Person();
        model.ID = sc.getInt(sc.getColumnIndex("ID"));
        model.Name = sc.getString(sc.getColumnIndex("Name"));
        model.TokenID = sc.getInt(sc.getColumnIndex("TokenID"));
        return model;
    }

    @Override
    public int getByName(String name) {
        SQLiteDatabase sd = Tools.GetDB();
        // 0 stands for no match; when several people share the name, the first row returned wins
        Cursor sc = sd.rawQuery("SELECT ID FROM Person WHERE Name = ? ", new String[]{name});
        int personId = 0;
        if (sc.moveToNext())
            personId = sc.getInt(0);
        sc.close();
        sd.close();
        return personId;
    }

    @Override
    public Person getByTokenID(int id) {
        SQLiteDatabase sd = Tools.GetDB();
        Cursor sc = sd.rawQuery("SELECT * FROM Person WHERE TokenID = ? ",
                new String[]{String.valueOf(id)});
        // unlike get, a miss here returns null, so callers must check before use
        Person model = null;
        if (sc.moveToNext())
            model = Read(sc);
        sc.close();
        sd.close();
        return model;
    }
}
