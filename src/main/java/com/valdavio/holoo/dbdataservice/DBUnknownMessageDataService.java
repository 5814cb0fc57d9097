/*
 * Stores SMS messages with their bank id, bank name, sender phone, signature and SMS id in the
 * UnknownMessage SQLite table, and reads, looks up and deletes them. Each method opens its own
 * connection through Tools.GetDB and closes it before returning, so no connection is shared
 * between calls. add first asks readSignature whether the signature is already stored, and inserts
 * only when it is not. read turns a cursor row into an UnknownMessage for getAll and select.
 */
package com.valdavio.holoo.dbdataservice;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdavio.holoo.dataservice.IUnknownMessageDataService;
import com.valdavio.holoo.models.UnknownMessage;

import ir.jalderia.tncFramework.DevTool;

import java.util.ArrayList;
import java.util.logging.Level;

public class DBUnknownMessageDataService implements IUnknownMessageDataService {

    @Override
    @SuppressLint("NewApi")
    public void add(UnknownMessage msg) {
        // If any stored row already has this signature, add returns without inserting and msg.id
        // is left as it was.
        ArrayList<String> ar = readSignature(msg.signature);
        if (ar.size() > 0)
            return;
        SQLiteDatabase db = Tools.GetDB();
        // Write-ahead logging is on only for the insert; a failure to turn it off again is
        // swallowed so the ID read-back still runs.
        db.enableWriteAheadLogging();
        db.execSQL("INSERT INTO UnknownMessage(bankId, smsBody, signature, bankPhone, bankName, smsid) VALUES(?, ?, ?, ?, ?, ?) ",
                new Object[]{msg.bankId, msg.smsBody, msg.signature, msg.bankPhone, msg.bankName, msg.smsid});
        try {
            db.disableWriteAheadLogging();
        } catch (Exception e) {
        }

        // msg.id gets the highest ID in the table at this moment; with rows 1 to 7 present after
        // the insert, msg.id becomes 7.
        Cursor cr = db.rawQuery("SELECT MAX(ID) FROM UnknownMessage", null);
        if (cr.moveToNext()) {
            msg.id = cr.getInt(0);
        }
        cr.close();
        db.close();
    }

    /**
     * Returns every stored signature equal to the argument; add uses only whether the list is
     * empty.
     */
    private ArrayList<String> readSignature(String signature) {
        SQLiteDatabase db = Tools.GetDB();
        Cursor cr = db.rawQuery("SELECT signature FROM UnknownMessage WHERE signature = ?", new String[]{signature});

        ArrayList<String> signatures = new ArrayList<>();

        while (cr.moveToNext()) {
            signatures.add(cr.getString(0));
        }
        cr.close();
        db.close();

        return signatures;

    }

    @Override
    public void update(UnknownMessage msg) {

    }

    @Override
    public ArrayList<UnknownMessage> getAll() {

        SQLiteDatabase db = Tools.GetDB();
        Cursor cr = db.rawQuery("Select * From UnknownMessage", null);

        ArrayList<UnknownMessage> msgs = new ArrayList<>();
        while (cr.moveToNext()) {

            UnknownMessage msg = read(cr);

            msgs.add(msg);
        }

        cr.close();
        db.close();

        return msgs;
    }

    /**
     * Columns are looked up by name, so the column order of the SELECT * result does not matter.
     */
    private UnknownMessage read(Cursor cr) {

        UnknownMessage msg = new UnknownMessage();
        msg.id = cr.getInt(cr.getColumnIndex("ID"));
        msg.bankId = cr.getString(cr.getColumnIndex("bankId"));
        msg.smsBody = cr.getString(cr.getColumnIndex("smsBody"));
        msg.signature = cr.getString(cr.getColumnIndex("signature"));
        msg.bankName = cr.getString(cr.getColumnIndex("bankName"));
        msg.bankPhone = cr.getString(cr.getColumnIndex("bankPhone"));
        msg.smsid =  cr.getLong(cr.getColumnIndex("smsid"));
        return msg;

    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = Tools.GetDB();
        // Removes every row, with no condition.
        db.execSQL("DELETE FROM UnknownMessage");
        db.close();
    }

    @Override
    public void delete(UnknownMessage msg) {
        SQLiteDatabase db = Tools.GetDB();
        db.execSQL("DELETE FROM UnknownMessage where ID = " + msg.id);
        db.close();
    }

    @Override
    public UnknownMessage select(String signure) {

        SQLiteDatabase db = Tools.GetDB();
        // String.valueOf turns a null signature into the text "null", so a null argument matches
        // only rows whose signature is that literal text.
        Cursor cr = db.rawQuery("Select * From UnknownMessage where signature = ?", new String[]{String.valueOf(signure)});
        UnknownMessage msg = null;
        // Only the first matching row is read; with no match the method returns null.
        if (cr.moveToNext()) {
            msg = read(cr);
        }
        cr.close();
        db.close();
        return msg;

    }

    @Override
    public void deleteByMsgBody(String body) {
        try {
            SQLiteDatabase db = Tools.GetDB();
            db.execSQL("DELETE FROM UnknownMessage where smsBody = ?", new String[]{body});
            db.close();
        } catch (Exception ex) {
            DevTool.getInstance().logger.log(Level.INFO, "", ex);
        }
    }

    @Override
    public void deleteBySmsId(long smsid) {

        try {
            SQLiteDatabase db = Tools.GetDB();
            db.execSQL("DELETE FROM UnknownMessage where smsid = ?", new Object[]{smsid});
            db.close();
        } catch (Exception ex) {
            DevTool.getInstance().logger.log(Level.INFO, "", ex);
        }
    }
}
