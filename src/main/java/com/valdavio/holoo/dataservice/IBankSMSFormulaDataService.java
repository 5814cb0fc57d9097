/*
 * Contract for storing and reading BankSMSFormula records by integer id, including a lookup of all
 * formulas tied to one bank.
 */
package com.valdavio.holoo.DataService;

import com.valdavio.holoo.Models.BankSMSFormula;

import java.util.ArrayList;

public interface IBankSMSFormulaDataService {
    void Add(BankSMSFormula SMSBank);

    void Update(BankSMSFormula SMSBank);

    void Delete(int id);

    BankSMSFormula get(int id);

    ArrayList<BankSMSFormula> getAll();

    ArrayList<BankSMSFormula> getAll(int BankID);
}
