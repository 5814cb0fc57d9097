/*
 * Downloads bank records and SMS patterns through TNCLoggerClient and stores them with the DB data
 * services. execute calls updateBanks first, so a failure there stops patterns from being fetched.
 * It is synchronized on the class, so two runs cannot overlap. Each step checks the network first
 * and throws unless the first response line starts with "true".
 */
package com.valdavio.holoo.controls;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdavio.holoo.NoInternetConnectionException;
import com.valdavio.holoo.dbdataservice.DBBankDataService;
import com.valdavio.holoo.dbdataservice.DBBankSMSPatternDataService;
import com.valdavio.holoo.models.Bank;
import com.valdavio.holoo.models.BankSMSPattern;

import ir.jalderia.tncFramework.DevTool;
import ir.jalderia.tncFramework.wsManager.TNCLoggerClient;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.logging.Level;

public class RegexMessageService {

    private static void updateBanks() throws Exception {
        TNCLoggerClient serializerClient = new TNCLoggerClient();
        if (!serializerClient.hasNetwork())
            throw new NoInternetConnectionException();
        serializerClient.setSVC(TNCLoggerClient.MethodName.getMessageBank);
        serializerClient.send();

        // Requires a non-null, non-empty response whose first element starts with "true"; anything
        // else falls through to the exception below.
        if (serializerClient.response != null && serializerClient.response.size() > 0
                && serializerClient.response.get(0).startsWith("true")) {
            // Drops the four-character "true" prefix, so "true[...]" leaves "[...]" to parse as
            // JSON.
            String json = serializerClient.response.get(0).substring(4);
            if (json.length() > 0) {
                Gson gson = new Gson();
                // Parsing into plain TreeMaps makes Gson read numbers as Double, which is why the
                // id is converted below.
                TreeMap<Object, Object>[] banks = gson.fromJson(json, TreeMap[].class);
                ArrayList<Bank> list = new ArrayList<>(banks.length);
                for (TreeMap<Object, Object> bank : banks) {
                    Bank newBank = new Bank();
                    String id = fetchStringData(bank.get("id"));
                    // An id read as "12.0" goes through Double and is truncated to 12; a missing
                    // id leaves ID null.
                    newBank.ID = id != null ? Integer.valueOf((int) Double.valueOf(id).doubleValue()) : null;
                    newBank.Title = fetchStringData(bank.get("title"));
                    newBank.Sms1 = fetchStringData(bank.get("sms1"));
                    newBank.Sms2 = fetchStringData(bank.get("sms2"));
                    newBank.Sms3 = fetchStringData(bank.get("sms3"));
                    newBank.Sms4 = fetchStringData(bank.get("sms4"));
                    newBank.Sms5 = fetchStringData(bank.get("sms5"));
                    newBank.smsTitleLike = fetchStringData(bank.get("smsTitleLike"));
                    // The icon arrives as Base64 and is decoded to bytes, while icName is kept as
                    // text.
                    newBank.icondata = fetchBinaryData(bank.get("icon"));
                    newBank.Icon = fetchStringData(bank.get("icName"));
                    list.add(newBank);
                }

                DBBankDataService s = new DBBankDataService();
                s.insertOrUpdate(list);
                DevTool.getInstance().logger.log(Level.INFO, "downloading finished");
                return;
            }
        }

        // Reached when the prefix check fails or the JSON after it is empty.
        throw new Exception();
    }

    /**
     * Missing keys map to null rather than the string "null".
     */
    private static String fetchStringData(Object property) {
        if (property != null)
            return property.toString();
        return null;
    }

    private static byte[] fetchBinaryData(Object property) {
        // Badly formed Base64 makes decode throw IllegalArgumentException, which ends the whole
        // bank update.
        if (property != null)
            return Base64.decode(property.toString(), Base64.DEFAULT);
        return null;
    }

    private static void updatePatterns() throws Exception {
        TNCLoggerClient serializerClient = new TNCLoggerClient();

        if (!serializerClient.hasNetwork()) {
            throw (new NoInternetConnectionException());
        }

        serializerClient.setSVC(TNCLoggerClient.MethodName.getUnknownMessage);
        serializerClient.send();

        if (serializerClient.response == null || serializerClient.response.size() <= 0
                || !serializerClient.response.get(0).startsWith("true")) {
            throw (new Exception());
        }

        String json = serializerClient.response.get(0).substring(4);

        if (json.length() <= 0) {
            throw (new Exception());
        }

        DBBankSMSPatternDataService dbService = new DBBankSMSPatternDataService();
        // Stored patterns are replaced wholesale, but only after the response has passed its
        // checks, so a failed download keeps the old ones.
        dbService.deleteAll();

        JsonElement jelement = new JsonParser().parse(json);
        // A top-level value that is not an array throws here, and the error leaves this method.
        JsonArray jarray = jelement.getAsJsonArray();

        for (JsonElement item : jarray) {
            // Each entry has its own try, so a bad entry (not an object, or bad Base64) is skipped
            // while the rest are still added.
            try {
                JsonObject jobject = item.getAsJsonObject();

                JsonElement a = jobject.get("phoneno");
                JsonElement b = jobject.get("regexPattern");

                // Entries missing either key are skipped.
                if (a != null && b != null) {
                    BankSMSPattern pattern = new BankSMSPattern();
                    // The pattern is trimmed, Base64-decoded and read as UTF-8 text.
                    pattern.setRegexPattern(new String(Base64.decode(b.getAsString().trim(), Base64.DEFAULT), "UTF-8"));
                    pattern.setBankphone(a.getAsString());
                    dbService.add(pattern);

                }
            }
            catch (Exception e) {
                // skip malformed entries
            }
        }
    }

    public static synchronized void execute() throws Exception {
        updateBanks();
        updatePatterns();
    }
}
