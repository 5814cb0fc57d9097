/*
 * Stores settings as rows of a Setting table with ID, Key, Value and Type columns, and maps whole
 * objects onto those rows. The plain CRUD methods read and write single rows, and each opens its
 * own connection from Tools.GetDB and closes it before returning. Get and Set treat a class as a
 * group of rows: Type holds the class name and Key holds a public field name, and values are
 * converted by reflection. A static map keyed by Class holds the object last loaded or saved for
 * each class, so Get reads the database only once per class until Set replaces the entry.
 */
package com.valdavio.holoo.dbdataservice;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.dataservice.ISettingDataService;
import com.valdavio.holoo.models.Setting;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class DBSettingDataService implements ISettingDataService
{
  /**
   * Keyed by Class, and each value is the instance itself, so every caller of Get for a class
   * receives the same object and can change it.
   */
  private static  HashMap cache = new HashMap();

  public Setting get(int ID)
  {
    SQLiteDatabase db = Tools.GetDB();

    Cursor cursor = db.rawQuery("SELECT * FROM Setting WHERE ID = ? ", new String[] { String.valueOf(ID) });
    // When no row matches, the caller gets a blank Setting rather than null.
    Setting model = new Setting();
    if (cursor.moveToNext())
      model = Read(cursor);

    cursor.close();
    db.close();

    return model;
  }

  public ArrayList<Setting> getAll()
  {
    SQLiteDatabase db = Tools.GetDB();

    Cursor cursor = db.rawQuery("SELECT * FROM Setting ", null);
    ArrayList models = new ArrayList();

    while (cursor.moveToNext()) {
      models.add(Read(cursor));
    }

    cursor.close();
    db.close();

    return models;
  }

  public ArrayList<Setting> getAll(int pageSize, int pageIndex)
  {
    SQLiteDatabase db = Tools.GetDB();

    // OFFSET is derived from the page number, with pages starting at 0; for example, pageSize 10
    // and pageIndex 2 give LIMIT 10 OFFSET 20, which returns the 21st to 30th rows.
    Cursor cursor = db.rawQuery("SELECT * FROM Setting LIMIT ? OFFSET ? ", new String[] { String.valueOf(pageSize), String.valueOf(pageIndex * pageSize) });
    ArrayList models = new ArrayList();

    while (cursor.moveToNext()) {
      models.add(Read(cursor));
    }

    cursor.close();
    db.close();
    return models;
  }

  public void Update(Setting model) {
    SQLiteDatabase db = Tools.GetDB();

    db.execSQL("UPDATE Setting SET Key= ? , Value= ? , Type= ? WHERE ID = ? ", new String[] { model.Key, model.Value, model.Type, String.valueOf(model.ID) });

    db.close();
  }

  public void Delete(int ID) {
    SQLiteDatabase db = Tools.GetDB();

    db.execSQL("DELETE FROM Setting WHERE ID= ? ", new String[] { String.valueOf(ID) });

    db.close();
  }

  public void Add(Setting model) {
    SQLiteDatabase db = Tools.GetDB();

    // ID is not supplied, so the stored row gets whatever ID the table assigns.
    db.execSQL("INSERT INTO Setting (Value ,Type, Key) VALUES(? , ? ,? ) ", new String[] { model.Value, model.Type, model.Key });

    db.close();
  }

  /**
   * Columns are looked up by name, so this works with SELECT * whatever the column order.
   */
  private Setting Read(Cursor cursor)
  {
    Setting model = new Setting();
    model.ID = cursor.getInt(cursor.getColumnIndex("ID"));
    model.Key = cursor.getString(cursor.getColumnIndex("Key"));
    model.Value = cursor.getString(cursor.getColumnIndex("Value"));
    model.Type = cursor.getString(cursor.getColumnIndex("Type"));

    return model;
  }

  public <T> T Get(Class<T> cls)
  {
    // A cached instance is returned without touching the database. A failed load returns null and
    // is not cached, so it is retried on the next call.
    if (cache.get(cls) != null) {
      return (T)cache.get(cls);
    }
    T model = null;
    try {
      model = cls.newInstance();

      ArrayList<Setting> settings = getByTypeName(cls.getName());
      for (Setting s : settings) {
        try {
          // getField finds only public fields and throws NoSuchFieldException instead of returning
          // null, so a row whose Key matches no field is logged and skipped.
          Field field = cls.getField(s.Key);
          if (field != null) {
            // The stored text is converted to the field's type before assignment; for example,
            // "42" for an int field becomes Integer 42.
            field.set(model, ChangeType(s.Value, field.getType()));
          }

        } catch (NoSuchFieldException e)
        {
          e.printStackTrace();
        }
      }

      cache.put(cls, model);
      return model;
    }
    catch (IllegalAccessException e)
    {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (SecurityException e) {
      e.printStackTrace();
    }

    return null;
  }
  public void Set(Object model) {
      SQLiteDatabase db = Tools.GetDB();
      db.beginTransaction();
      Class cls = model.getClass();
      Field[] fields = cls.getFields();
      if (cache.containsKey(cls)) {
          cache.remove(cls);
      }
      // The cache is updated before the writes, so Get returns this object even if some of the
      // field writes below fail.
      cache.put(cls, model);

      for (Field f : fields) {
          try {
              // Each public field gets one row. An existing Type/Key pair is updated, otherwise a
              // row is inserted, and any exception for one field is swallowed while the loop
              // continues.
              if (idExist(db, cls.getName(), f.getName())) {
                  db.execSQL(
                          "UPDATE Setting SET Value= ?  WHERE Type= ? AND Key= ? ",
                          new Object[]{f.get(model), cls.getName(), f.getName()});
              } else {

                  db.execSQL("INSERT INTO Setting (Value ,Type, Key) VALUES (?, ?, ? ) ",
                          new Object[]{f.get(model), cls.getName(), f.getName()}
                  );
              }
          } catch (Exception localException) {}
      }

      // Marking success commits all writes made in the loop together when the transaction ends.
      db.setTransactionSuccessful();
      db.endTransaction();
      db.close();
  }
  private ArrayList<Setting> getByTypeName(String Type) {
      SQLiteDatabase db = Tools.GetDB();

      Cursor cursor = db.rawQuery("SELECT * FROM Setting WHERE Type = ? ", new String[]{Type});
      ArrayList models = new ArrayList();

      while (cursor.moveToNext()) {
          models.add(Read(cursor));
      }

      cursor.close();
      db.close();

      return models;
  }
  /**
   * Uses the caller's open connection and leaves it open, so the check runs inside Set's
   * transaction.
   */
  private boolean idExist(SQLiteDatabase db, String setting, String key) {
    int count = 0;
    Cursor cursor = db.rawQuery("SELECT Count(*) AS cnt FROM Setting WHERE Type= ? AND Key= ? ", new String[] { setting, key });
    if (cursor.moveToNext()) {
      count = cursor.getInt(0);
    }
    cursor.close();
    return count > 0;
  }

  /**
   * Only int and the Integer, Float, Double and Boolean wrappers are parsed, and any other type
   * receives the raw string. Boolean.parseBoolean gives false for any text other than "true",
   * ignoring case.
   */
  private Object ChangeType(String v, Class t) {
    if (t.getName().equals(Integer.TYPE.getName())) {
      return Integer.valueOf(Integer.parseInt(v));
    }
    if (t.getName() == Integer.class.getName()) {
      return Integer.valueOf(Integer.parseInt(v));
    }
    if (t.getName() == Float.class.getName()) {
      return Float.valueOf(Float.parseFloat(v));
    }
    if (t.getName() == Double.class.getName()) {
      return Double.valueOf(Double.parseDouble(v));
    }
    if (t.getName() == Boolean.class.getName()) {
      return Boolean.valueOf(Boolean.parseBoolean(v));
    }

    return v;
  }
}
