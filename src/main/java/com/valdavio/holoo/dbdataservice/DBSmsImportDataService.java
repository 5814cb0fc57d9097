/*
 * Stores bank-SMS transactions in the SQLite table SmsImport and turns raw inbox rows into those
 * records. ImportSMS walks a cursor of inbox messages and skips ids already stored and junk
 * bodies. It tries the bank's regex parsers, which are built once per bank number and cached in
 * parsers. Parsed messages become SmsImport rows through Add; unparsed but valid ones are kept as
 * UnknownMessage records. Every query method opens its own database through Tools.GetDB() and
 * closes its cursor and then the database before returning. getAddressWhere and getTimeWhere build
 * SQL fragments for filtering the inbox query by sender number and by time.
 */
package com.valdavio.holoo.dbdataservice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.valdavio.holoo.R;
import com.valdavio.holoo.dataservice.ISmsImportDataService;
import com.valdavio.holoo.models.Bank;
import com.valdavio.holoo.models.BankSMSPattern;
import com.valdavio.holoo.models.Setting;
import com.valdavio.holoo.models.SmsImport;
import com.valdavio.holoo.models.UnknownMessage;
import com.valdavio.holoo.smsextractor.smsChecker.SMSInfo;
import com.valdavio.holoo.smsextractor.smsChecker.SMSParser;
import com.valdavio.holoo.utils.Common;

import ir.jalderia.tncFramework.Utils;
import ir.jalderia.tncFramework.baseclass.GlobalClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class DBSmsImportDataService implements ISmsImportDataService {
    /**
     * Parsers cached per bank, keyed by bank.Sms1; filled lazily by getRequiredParser and kept for
     * the life of this instance.
     */
    private HashMap<String, ArrayList<SMSParser>> parsers = new HashMap<>();
    /**
     * Formats an SMS send time (epoch millis) into the reciveDate text stored on each row.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(GlobalClass.dateTimePattern);
    /**
     * Bodies that match this pattern as a whole (matches(), not find()) are skipped during import
     * before any parsing.
     */
    private Pattern junkSMSPattern = Pattern.compile(GlobalClass.getStringFromResources(R.string.junkSMSPattern));
    /**
     * Unit text given to models built by genrateSMSImport and setData.
     */
    private String txt_rial = "";


    /**
     * Returns a fresh empty SmsImport rather than null when no row has this ID, so callers must
     * check fields instead of testing for null.
     */
    @Override
    public SmsImport get(int id) {
        SQLiteDatabase db = Tools.GetDB();
        Cursor cur = db.rawQuery("SELECT * FROM SmsImport WHERE ID = ? ",
                new String[]{String.valueOf(id)});
        SmsImport result = new SmsImport();
        if (cur.moveToNext())
            result = Read(cur);

        cur.close();
        db.close();
        return result;
    }

    /**
     * Finds a stored row by exact sender and exact body; Add uses it as its duplicate test. Like
     * get, it returns an empty model when nothing matches.
     */
    @Override
    public SmsImport getSpecialSmsWithTextAndBankNumber(String SmsNo, String smsBody) {

        SQLiteDatabase db = Tools.GetDB();
        Cursor cur = db.rawQuery("SELECT * FROM SmsImport WHERE smsNo = ? AND smsBody = ?",
                new String[]{SmsNo, smsBody});
        SmsImport result = new SmsImport();
        if (cur.moveToNext()) {
            result = Read(cur);
        }

        cur.close();
        db.close();
        return result;
    }

    /**
     * Returns every row grouped by bankId, for example all rows of bank 2 before those of bank 5.
     */
    @Override
    public ArrayList<SmsImport> getAll() {
        SQLiteDatabase db = Tools.GetDB();
        Cursor cur = db.rawQuery("Select * From SmsImport Order By bankId", null);
        ArrayList<SmsImport> result = new ArrayList<SmsImport>();

        while (cur.moveToNext())
            result.add(Read(cur));

        cur.close();
        db.close();
        return result;

    }

    /**
     * The offset is pageIndex * pageSize, so pageSize 20 and pageIndex 2 skip 40 rows and return
     * at most rows 41 to 60; pageIndex starts at 0.
     */
    @Override
    public ArrayList<SmsImport> getAll(int pageSize, int pageIndex) {
        SQLiteDatabase db = Tools.GetDB();
        Cursor cur = db.rawQuery("SELECT * FROM SmsImport LIMIT ? OFFSET ? ",
                new String[]{String.valueOf(pageSize), String.valueOf(pageIndex * pageSize)});

        ArrayList<SmsImport> result = new ArrayList<SmsImport>();

        while (cur.moveToNext())
            result.add(Read(cur));

        cur.close();
        db.close();
        return result;

    }

    /**
     * Overwrites all sixteen data columns of the row whose ID equals smsimport.id. The array order
     * must match the placeholder order exactly, with id last for the WHERE clause.
     */
    @Override
    public void Update(SmsImport smsimport) {
        SQLiteDatabase db = Tools.GetDB();
        db.execSQL("UPDATE SmsImport SET "
                        + " smsId = ? , "
                        + "price = ? , "
                        + "bankId = ? , "
                        + "bankIcon = ? , "
                        + " bankTitle = ? , "
                        + "reciveDate = ? , "
                        + "transactionDate = ? , "
                        + " smsNo = ? , "
                        + "remain = ? , "
                        + "accountNo = ? , "
                        + "state = ? ,"
                        + "bankName=? , "
                        + "unit=? , "
                        + "type=?, "
                        + "caption=? , "
                        + "smsBody = ? " +
                        " WHERE ID = ? ",
                new Object[]{smsimport.smsId,
                        smsimport.price,
                        smsimport.bankId,
                        smsimport.bankIcon,
                        smsimport.bankTitle,
                        smsimport.reciveDate,
                        smsimport.transactionDate,
                        smsimport.smsNo,
                        smsimport.remain,
                        smsimport.accountNo,
                        smsimport.state,
                        smsimport.bankName,
                        smsimport.unit,
                        smsimport.type,
                        smsimport.caption,
                        smsimport.smsBody,
                        smsimport.id});

        db.close();
    }

    /**
     * Removes one row by ID; the overload without arguments below empties the whole table.
     */
    @Override
    public void Delete(int id) {
        SQLiteDatabase db = Tools.GetDB();
        db.execSQL("DELETE FROM SmsImport WHERE ID= ? ", new Object[]{id});
        db.close();
    }

    @Override
    public void Delete() {
        SQLiteDatabase db = Tools.GetDB();
        db.execSQL("DELETE FROM SmsImport");
        db.close();
    }

    /**
     * Inserts a parsed SMS unless a stored row with the same sender and body already carries an
     * smsId, in which case it returns without writing. Before inserting it normalizes price and
     * account number, and afterwards it stores the new row's ID in si.id.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void Add(SmsImport si) {
        SmsImport smsImport = getSpecialSmsWithTextAndBankNumber(si.smsNo,si.smsBody);

        // A row loaded by Read always has a boxed smsId, so any match on sender and body stops the
        // insert here.
        if (smsImport != null && smsImport.smsId != null) return;

        prepareModelBeforeInsert(si);
        SQLiteDatabase db = Tools.GetDB();
        String sql = "INSERT OR REPLACE INTO SmsImport(" +
                "smsId, " +
                "price, " +
                "bankId, " +
                "bankIcon, " +
                "bankTitle, " +
                "reciveDate, " +
                " transactionDate, " +
                "smsNo, " +
                "remain, " +
                "accountNo, " +
                "state, " +
                "bankName, " +
                "unit, " +
                "type," +
                "caption," +
                "smsBody) " +
                "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

        if (smsImport == null) {
            sql = "INSERT INTO SmsImport(" +
                    "smsId, " +
                    "price, " +
                    "bankId, " +
                    "bankIcon, " +
                    "bankTitle, " +
                    "reciveDate, " +
                    " transactionDate, " +
                    "smsNo, " +
                    "remain, " +
                    "accountNo, " +
                    "state, " +
                    "bankName, " +
                    "unit, " +
                    "type," +
                    "caption," +
                    "smsBody) " +
                    "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
        }

        // Write-ahead logging is switched on only for this insert and switched off right after;
        // errors from switching it off are ignored so the insert still counts.
        db.enableWriteAheadLogging();
        db.execSQL(sql, new Object[]{si.smsId,
                si.price,
                si.bankId,
                si.bankIcon,
                si.bankTitle,
                si.reciveDate,
                si.transactionDate,
                si.smsNo,
                si.remain,
                si.accountNo,
                si.state,
                si.bankName,
                si.unit,
                si.type,
                si.caption,
                si.smsBody
        });
        try {
            db.disableWriteAheadLogging();
        } catch (Exception ex) {
        }

        // Reads MAX(ID) on the same connection right after the insert and takes it as the ID of
        // the row just written.
        Cursor cur = db.rawQuery("SELECT MAX(ID) FROM SmsImport", null);
        if (cur.moveToNext())
            si.id = cur.getInt(0);

        cur.close();
        db.close();
    }

    /**
     * Same insert as Add, with no duplicate check. It returns the new row's ID, which is also
     * written into si.id.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int AddTrue(SmsImport si) {
        prepareModelBeforeInsert(si);

        SQLiteDatabase db = Tools.GetDB();
        String sql = "INSERT INTO SmsImport(" +
                "smsId, " +
                "price, " +
                "bankId, " +
                "bankIcon, " +
                "bankTitle, " +
                "reciveDate, " +
                " transactionDate, " +
                "smsNo, " +
                "remain, " +
                "accountNo, " +
                "state, " +
                "bankName, " +
                "unit, " +
                "type," +
                "caption," +
                "smsBody) " +
                "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

        db.enableWriteAheadLogging();
        db.execSQL(sql, new Object[]{si.smsId,
                si.price,
                si.bankId,
                si.bankIcon,
                si.bankTitle,
                si.reciveDate,
                si.transactionDate,
                si.smsNo,
                si.remain,
                si.accountNo,
                si.state,
                si.bankName,
                si.unit,
                si.type,
                si.caption,
                si.smsBody
        });
        try {
            db.disableWriteAheadLogging();
        } catch (Exception ex) {
        }

        Cursor cur = db.rawQuery("SELECT MAX(ID) FROM SmsImport", null);
        if (cur.moveToNext())
            si.id = cur.getInt(0);

        cur.close();
        db.close();
        return si.id;
    }

    /**
     * Normalizes a model in place before any insert: it formats a plain numeric price and keeps
     * only the digits of the account number.
     */
    private void prepareModelBeforeInsert(SmsImport si) {
        // A price that already holds a comma is treated as formatted and left alone. Any other
        // price must parse as a Double, for example "1500000" becomes
        // Utils.formatNumber(1500000.0); otherwise Double.valueOf throws to the caller.
        if (si.price != null && !si.price.contains(",")) {
            si.price = Utils.formatNumber(Double.valueOf(si.price));
        }

        if (si.accountNo!=null) {
            String accountNumber = si.accountNo;
            int len = accountNumber.length();
            StringBuilder dest = new StringBuilder(len);

            // Keeps only digits as judged by Character.isDigit, so "12-34.56" becomes "123456"; a
            // string with no digits becomes empty.
            for (int i = 0; i < len; i++) {
                char c = accountNumber.charAt(i);
                if (Character.isDigit(c)) {
                    dest.append(c);
                }
            }
            si.accountNo = dest.toString();
        }
    }

    /**
     * Maps the current cursor row to a model by column name; it does not move the cursor, so
     * callers position it first.
     */
    private SmsImport Read(Cursor cur) {
        SmsImport smsImport = new SmsImport();
        smsImport.id = cur.getInt(cur.getColumnIndex("ID"));
        smsImport.smsId = cur.getLong(cur.getColumnIndex("smsId"));
        smsImport.price = cur.getString(cur.getColumnIndex("price"));
        smsImport.bankId = cur.getInt(cur.getColumnIndex("bankId"));
        smsImport.bankIcon = cur.getString(cur.getColumnIndex("bankIcon"));
        smsImport.bankTitle = cur.getString(cur.getColumnIndex("bankTitle"));
        smsImport.reciveDate = cur.getString(cur.getColumnIndex("reciveDate"));
        smsImport.transactionDate = cur.getString(cur.getColumnIndex("transactionDate"));
        smsImport.smsNo = cur.getString(cur.getColumnIndex("smsNo"));
        smsImport.remain = cur.getString(cur.getColumnIndex("remain"));
        smsImport.accountNo = cur.getString(cur.getColumnIndex("accountNo"));
        smsImport.state = cur.getInt(cur.getColumnIndex("state"));
        smsImport.bankName = cur.getString(cur.getColumnIndex("bankName"));
        smsImport.unit = cur.getString(cur.getColumnIndex("unit"));
        smsImport.type = cur.getInt(cur.getColumnIndex("type"));
        smsImport.caption = cur.getString(cur.getColumnIndex("Caption"));
        smsImport.smsBody = cur.getString(cur.getColumnIndex("smsBody"));
        return smsImport;
    }

    /**
     * Imports every message in the cursor for one bank and returns a user-facing text. The text
     * names only the last message added, or a not-recognized text if none was added. Any exception
     * stops the loop and is swallowed, so messages handled before the failure stay imported.
     */
    @Override
    public String ImportSMS(Bank bank, Cursor cur) {
        String[] parts;
        String result = "";
        String bodyTrue = "";

        // Loads the inbox ids of all stored imports once up front, so each message is checked
        // against the set instead of the database.
        Set<Long> times = getAllParsedSMSIds();
        try {
            if (cur.moveToFirst()) {
                result = "";

                int addressCol = cur.getColumnIndex("address");
                int bodyCol = cur.getColumnIndex("body");
                int sentTimeCol = cur.getColumnIndex("date");
                int messageIdCol = cur.getColumnIndex("_id");

                // Inside a do-while, continue jumps to the while test, so each skipped message
                // still advances the cursor.
                do {
                    // Skip messages that were parsed before; this also saves a lot of processing.
                    if(times.contains(cur.getLong(messageIdCol)))
                        continue;

                    bodyTrue = cur.getString(bodyCol);

                    // bodyTrue is kept after the loop; if nothing is imported, the last body read
                    // is shown in the not-recognized text.
                    if(junkSMSPattern.matcher(bodyTrue).matches())
                        continue;

                    // Returns null when no cached parser for this bank accepts the body.
                    SMSInfo mi = parseSMS(bank, cur.getString(bodyCol), cur.getLong(sentTimeCol));

                    // Unparsed bodies are stored as unknown messages only when
                    // Tools.checkSMSValidity accepts them; everything else is dropped silently.
                    if (mi == null) {
                        if (com.valdavio.holoo.utils.Tools.checkSMSValidity(bodyTrue)) {
                            handleUnknownMessage(bank, bodyTrue, cur.getString(addressCol), cur.getLong(messageIdCol));
                        }
                        continue;
                    }

                    SmsImport model = new SmsImport();

                    model.bankName = bank.Title;
                    model.bankTitle = bank.Title;
                    model.bankIcon = bank.Icon;
                    model.bankId = bank.ID;
                    model.smsBody = bodyTrue;
                    model.reciveDate = sdf.format(new Date(cur.getLong(sentTimeCol)));
                    model.smsId = cur.getLong(messageIdCol);
                    model.smsNo = cur.getString(addressCol).trim();
                    model.accountNo = mi.getAccountNumber();
                    model.caption = mi.getTransactionType();
                    model.price = Utils.formatNumber(mi.getAmount());
                    model.remain = Utils.formatNumber(mi.getRemain());
                    model.state = 0;
                    model.transactionDate = mi.getDate();
                    // Stored as the enum ordinal, so reordering TransactionOperation would change
                    // the meaning of saved rows and break the type filters in getSMSList.
                    Common.TransactionOperation type = mi.isPositiveInfluence() ? Common.TransactionOperation.INCOME : Common.TransactionOperation.OUTCOME;
                    model.type = type.ordinal();
                    model.unit = mi.getUnit().getLocalName();
                    // Add can still skip the insert if another stored row has the same sender and
                    // body, even though the inbox id was not in times.
                    Add(model);

                    if (model.type == Common.TransactionOperation.INCOME.ordinal())
                        result = GlobalClass.getStringFromResources(R.string.addToIncome, bodyTrue);
                    else
                        result = GlobalClass.getStringFromResources(R.string.addToExpense, bodyTrue);

                    // Once a message is imported, any unknown-message record made earlier for the
                    // same inbox id is removed.
                    new DBUnknownMessageDataService().deleteBySmsId(model.smsId);

                } while (cur.moveToNext());
            }

            // The cursor is closed only on this normal path; when an exception is caught above it
            // is left as it is.
            if (!cur.isClosed())
                cur.close();

        } catch (Exception ex) {
            String msg = ex.getMessage();
        }

        if (result.length() == 0) {
            if (bodyTrue.length() > 0)
                result = GlobalClass.getStringFromResources(R.string.notRecognize, bodyTrue);
            else {
                result = GlobalClass.getStringFromResources(R.string.notRecognize, "");
                // With an empty body argument the resource text is joined into one line by
                // dropping its newline characters.
                parts = result.split("\n");
                result = "";
                for (int i = 0; i < parts.length; i++)
                    result += parts[i];
            }
        }

        return result;
    }


    @Override
    public void ImportSMS(Activity activity) {
    }

    @Override
    public void ImportSMS(String phoneNumber, String smsBody) {
        for (Bank bank : new DBBankDataService().getAll()) {
        }
    }


    /**
     * Parses the given sms with the bank patterns.
     * @param bank The sms's bank
     * @param smsBody the sms itself.
     * @param date the time the sms was sent.
     * @return The sms info if it recognized the sms; null otherwise.
     */
    private SMSInfo parseSMS(Bank bank, String smsBody, Long date) {
        // Iterate over all available parsers for given bank.
        for (SMSParser smsParser : getRequiredParser(bank)) {
            // Parsers are tried in the order of the cached list, and the first one that does not
            // throw wins; later patterns are never tried for that body.
            try {
                return (SMSInfo) smsParser.parseSMS(smsBody, date);
            } catch (Exception e) {
                // That's okay. We just don't recognize this sms with current parser. Go and try other patterns.
            }
        }
        // There is no reg to parse it. :(
        return null;
    }

    /**
     * Builds the parser list for a bank on first use from the patterns stored for bank.Sms1 and
     * caches it, so later calls do no database reads.
     */
    @NonNull
    private ArrayList<SMSParser> getRequiredParser(Bank bank) {
        ArrayList<SMSParser> smsParsers = parsers.get(bank.Sms1);
        if(smsParsers == null) {
            smsParsers = new ArrayList<>();
            // The list is cached before it is filled, and it stays cached even if empty. A bank
            // with no valid patterns is therefore not queried again, and banks sharing an Sms1
            // share one list.
            parsers.put(bank.Sms1, smsParsers);
            DBBankSMSPatternDataService smsPatterns = new DBBankSMSPatternDataService();
            for (BankSMSPattern smsPattern : smsPatterns.getPatternsByBankPhone(bank.Sms1)) {
                try {
                    smsParsers.add(new SMSParser(SMSInfo.class, smsPattern.getRegexPattern()));
                }
                catch(Exception e) {
                    // Invalid pattern; skip it.
                }
            }
        }
        return smsParsers;
    }

    /**
     * Collects the inbox ids of all stored imports; it reads the full table through getAll on a
     * new instance of this service.
     */
    private Set<Long> getAllParsedSMSIds() {
        Set<Long> ids = new HashSet<>();
        for(SmsImport imp : new DBSmsImportDataService().getAll()){
            ids.add(imp.smsId);
        }
        return ids;
    }

    /**
     * Records a body no parser accepted, with a generalized text and a letters-only signature, and
     * skips it when its signature is already stored.
     */
    private void handleUnknownMessage(Bank bank, String bodyTrue, String address, long smsId) {
        UnknownMessage unknownMessage = new UnknownMessage();
        unknownMessage.bankId = bank.ID.toString();
        // Replace according to regex, in order to see the new sms pattern.
        unknownMessage.smsBody = bodyTrue.replaceAll("\\d", "1");
        // Keeps only letters, so "Paid 500 at 10:30" gives the signature "Paidat". Bodies that
        // differ only in numbers, spaces or punctuation count as the same unknown message.
        unknownMessage.signature = bodyTrue.replaceAll("[^\\p{L}]+", "");
        unknownMessage.bankName = bank.Title;
        unknownMessage.bankPhone = address;
        unknownMessage.smsid = smsId;
        DBUnknownMessageDataService unknownMessageDataService = new DBUnknownMessageDataService();
        if (unknownMessageDataService.select(unknownMessage.signature) == null){
            unknownMessageDataService.add(unknownMessage);
        }
    }

    /**
     * Builds an SQL IN clause over every prefix variant of each non-empty sender number. Sms1
     * "1234" gives address IN('1234','+981234','981234','01234','001234','00981234','0981234'),
     * and each further number adds its list after a comma. Any exception yields an empty string.
     */
    @Override
    public String getAddressWhere(Bank bank) {
        try {
            String addressWhere = "address IN(";
            if (bank.Sms1 != null && bank.Sms1.length() > 0)
                addressWhere = "address IN(" + createAllPossiblePhoneNumbers(bank.Sms1);

            if (bank.Sms2 != null && bank.Sms2.length() > 0)
                addressWhere = addressWhere + " ," + createAllPossiblePhoneNumbers(bank.Sms2);

            if (bank.Sms3 != null && bank.Sms3.length() > 0)
                addressWhere = addressWhere + " ," + createAllPossiblePhoneNumbers(bank.Sms3);

            if (bank.Sms4 != null && bank.Sms4.length() > 0)
                addressWhere = addressWhere + " ," + createAllPossiblePhoneNumbers(bank.Sms4);

            if (bank.Sms5 != null && bank.Sms5.length() > 0)
                addressWhere = addressWhere + " ," + createAllPossiblePhoneNumbers(bank.Sms5);

            addressWhere = addressWhere + ")";
            return addressWhere;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * A bound of zero or less means no bound on that side. From 1000 and end 2000 give "date>=1000
     * And 2000>=date"; from 1000 and end 0 give "date>=1000"; two non-positive values give "".
     */
    @Override
    public String getTimeWhere(long fromTime, long endTime) {
        if(fromTime > 0 && endTime > 0)
            return "date>=" + fromTime+" And "+endTime+">=date";
        else if(fromTime > 0)
            return "date>=" + fromTime;
        else if(endTime > 0)
            return endTime+">=date";
        else
            return "";
    }

    // Quoted list of the number with each supported prefix variant.
    private String createAllPossiblePhoneNumbers(String phone) {
        // Every "~" is replaced with the number, so "1234" becomes seven quoted values from '1234'
        // to '0981234'. The number goes in as written, with no escaping of quotes.
        String result = "'~','+98~','98~','0~','00~','0098~','098~'";
        result = result.replace("~", phone);
        return result;
    }

    /**
     * Builds an unsaved model with only bank title and icon, body, formatted receive date and unit
     * set; the other fields stay at their defaults.
     */
    private SmsImport genrateSMSImport(long smsId, Bank bank, String smsNo, String smsBody, long date) {
        Date d = new Date(date);
        SmsImport model = new SmsImport();

        model.bankTitle = bank.Title;
        model.bankIcon = bank.Icon;
        model.smsBody = smsBody;
        model.reciveDate = sdf.format(d);
        model.unit = txt_rial;
        return model;
    }

    /**
     * Public form of the same partial model: bank title and icon, body, receive date formatted
     * from the epoch millis, and txt_rial as unit.
     */
    public SmsImport setData(Bank bank, String smsNo, String smsBody, long date) {
        Date d = new Date(date);
        SmsImport model = new SmsImport();
        model.bankTitle = bank.Title;
        model.bankIcon = bank.Icon;
        model.smsBody = smsBody;
        model.reciveDate = sdf.format(d);
        model.unit = txt_rial;
        return model;
    }

    /**
     * Linear search by id that returns the first match, or null when there is none or the list
     * cannot be walked.
     */
    private TData getDataById(List<TData> data, int id) {
        try {
            for (TData d : data) {
                if (d.id == id)
                    return d;
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * True only when a row with this inbox id exists and its ID is above zero; a database error
     * also gives false.
     */
    private Boolean isExistSmsId(long smsId) {
        try {
            SQLiteDatabase db = Tools.GetDB();
            Cursor curTable = db.rawQuery("SELECT ID FROM SmsImport WHERE smsId = ? ", new String[]{String.valueOf(smsId)});
            Boolean found = false;
            if (curTable.moveToNext()) {
                if (curTable.getInt(curTable.getColumnIndex("ID")) > 0) {
                    found = true;
                }
            } else {
                found = false;
            }
            curTable.close();
            db.close();
            return found;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
            return false;
        }
    }

    /**
     * Reads the setting whose key equals "MAXSMSID" ignoring case and parses its value. It returns
     * 0 when there is no such setting or when reading or parsing fails.
     */
    private long getMaxSmsId() {
        try {
            DBSettingDataService settingService = new DBSettingDataService();
            ArrayList<Setting> settingList = settingService.getAll();
            Setting foundedSetting = null;
            for (Setting s : settingList) {
                if (s.Key.equalsIgnoreCase("MAXSMSID")) {
                    foundedSetting = s;
                    break;
                }
            }

            if (foundedSetting == null)
                return 0;
            else
                return Long.valueOf(foundedSetting.Value);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
            return 0;
        }
    }

    /**
     * Stores the largest smsId in SmsImport under the "MAXSMSID" setting, creating the setting on
     * first use and updating it later. Returns false if any step throws.
     */
    private Boolean setMaxSmsId() {
        try {
            SQLiteDatabase db = Tools.GetDB();
            Cursor curTable = db.rawQuery("SELECT Max(smsId) ID  FROM SmsImport", null);
            long maxValue = 0;
            if (curTable.moveToNext()) {
                maxValue = curTable.getLong(curTable.getColumnIndex("ID"));
            }
            curTable.close();
            db.close();
            DBSettingDataService settingService = new DBSettingDataService();
            ArrayList<Setting> settingList = settingService.getAll();
            Setting foundedSetting = null;
            for (Setting s : settingList) {
                if (s.Key.equalsIgnoreCase("MAXSMSID")) {
                    foundedSetting = s;
                    break;
                }
            }

            // A new setting gets Type "Free"; an existing one keeps its type and only its value
            // changes.
            if (foundedSetting == null) {
                Setting setting = new Setting();
                setting.Type = "Free";
                setting.Key = "MAXSMSID";
                setting.Value = String.valueOf(maxValue);
                settingService.Add(setting);
            } else {
                foundedSetting.Value = String.valueOf(maxValue);
                settingService.Update(foundedSetting);
            }
            return true;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
            return false;
        }
    }



    /**
     * Rows of one type and state, newest inbox id first. A bankId of zero or less means all banks;
     * otherwise the number is appended to the SQL directly, not bound.
     */
    @Override
    public ArrayList<SmsImport> getSMSList(Common.SMSState  state, Common.TransactionOperation  type, int bankId) {
        SQLiteDatabase db = Tools.GetDB();
        String rawQuery = "select * from SmsImport where type=? and state=?";
        if (bankId > 0)
            rawQuery = rawQuery + " and bankId=" + bankId;
        rawQuery = rawQuery + " order by smsId Desc";
        Cursor cur = db.rawQuery(rawQuery, new String[]{ String .valueOf(type.ordinal()),String .valueOf(state.ordinal())});
        ArrayList<SmsImport> result = new ArrayList<>();

        while (cur.moveToNext())
            result.add(Read(cur));

        cur.close();
        db.close();
        return result;
    }

    /**
     * Same query as the overload above, with the bank id taken as the second argument.
     */
    @Override
    public ArrayList<SmsImport> getSMSList(Common.SMSState state, int bankId, Common.TransactionOperation type) {
        SQLiteDatabase db = Tools.GetDB();
        String rawQuery = "select * from SmsImport where type=? and state=?";
        if (bankId > 0)
            rawQuery = rawQuery + " and bankId=" + bankId;
        rawQuery = rawQuery + " order by smsId Desc";
        Cursor cur = db.rawQuery(rawQuery, new String[]{String .valueOf(type.ordinal()),String .valueOf(state.ordinal())});
        ArrayList<SmsImport> result = new ArrayList<>();

        while (cur.moveToNext())
            result.add(Read(cur));

        cur.close();
        db.close();
        return result;
    }

    /**
     * Rows of one type and state across all banks, newest inbox id first.
     */
    @Override
    public ArrayList<SmsImport> getSMSList(Common.SMSState state, Common.TransactionOperation type) {
        SQLiteDatabase db = Tools.GetDB();
        String rawQuery = "select * from SmsImport where type=? and state=?";
        rawQuery = rawQuery + " order by smsId Desc";
        Cursor cur = db.rawQuery(rawQuery, new String[]{String .valueOf(type.ordinal()),String .valueOf(state.ordinal())});
        ArrayList<SmsImport> result = new ArrayList<>();

        while (cur.moveToNext())
            result.add(Read(cur));

        cur.close();
        db.close();
        return result;
    }

    /**
     * Each positive id in the list adds its own "and bankId=" condition to the WHERE clause; ids
     * of zero or less are ignored, and an empty list gives the all-banks query.
     */
    @Override
    public ArrayList<SmsImport> getSMSList(Common.SMSState state,
                                           ArrayList<Integer> bankId, Common.TransactionOperation type) {
        SQLiteDatabase db = Tools.GetDB();
        String rawQuery = "select * from SmsImport where type=? and state=?";
        for (int i = 0 ; i <bankId.size();i++) {
            if (bankId.get(i) > 0)
                rawQuery = rawQuery + " and bankId=" + String.valueOf(bankId.get(i));
        }
        rawQuery = rawQuery + " order by smsId Desc";
        Cursor cur = db.rawQuery(rawQuery, new String[]{String .valueOf(type.ordinal()), String .valueOf(state.ordinal())});
        ArrayList<SmsImport> result = new ArrayList<>();

        while (cur.moveToNext())
            result.add(Read(cur));

        cur.close();
        db.close();
        return result;
    }

    /**
     * Returns one [bankTitle, bankId] pair per bank whose stored title contains txt, with the id
     * read as text.
     */
    @Override
    public ArrayList<String[]> getDesiredBanksTitleID(String txt) {
        SQLiteDatabase db = Tools.GetDB();
        String query = "select bankTitle,bankId from SmsImport where bankTitle like ? group by bankId";
        // txt is wrapped in % for a substring match, so any % or _ it contains also acts as a LIKE
        // wildcard.
        Cursor cur = db.rawQuery(query, new String[]{"%" + txt + "%"});
        ArrayList<String[]> result = new ArrayList<>();

        while (cur.moveToNext())
            result.add(new String[]{cur.getString(cur.getColumnIndex("bankTitle")), cur.getString(cur.getColumnIndex("bankId"))});

        cur.close();
        db.close();
        return result;
    }

    // Only the first line longer than one character is checked.
    private boolean checkSMSOwner(String SmsFrom, Bank bank, Pattern pattern) {
        // find() succeeds when the pattern occurs anywhere in that line; lines of length 0 or 1
        // are passed over, and a text made only of such lines gives false.
        String[] parts = SmsFrom.split("\n");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() > 1)
                return pattern.matcher(parts[i]).find();
        }
        return false;
    }

    /**
     * Plain holder of an id and two strings, searched by getDataById.
     */
    class TData {
        public String value;
        public String data;
        int id;
    }
}
