/*
 * Declares storage for BankSMSPattern entries with paged listing and CRUD, plus lookups by bank
 * number: the regex strings for one number, and a single record chosen from an SMS text and that
 * number.
 */
package com.valdavio.holoo.dataservice;

import com.valdavio.holoo.models.BankSMSPattern;

import java.util.ArrayList;

public interface IBankSMSPatternDataService {

    ArrayList<BankSMSPattern> getAll();

    ArrayList<BankSMSPattern> getAll(int pageIndex, int pageSize);

    /**
     * add and addList return an int, while update, delete and deleteAll return nothing.
     */
    int add(BankSMSPattern bankSMSPattern);

    int addList(ArrayList<BankSMSPattern> bankSMSPatterns);

    BankSMSPattern get(int id);

    void update(BankSMSPattern bankSMSPattern);

    void delete(int id);

    void deleteAll();

    ArrayList<String> getRegexList(String bankNumber);

    BankSMSPattern getSpecialRecord(String sms, String bankNumber);
}
