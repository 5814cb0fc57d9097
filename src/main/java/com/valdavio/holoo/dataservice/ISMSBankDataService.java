/*
 * Contract for storing and reading SMSBank records by integer id, returning them either all
 * together or one page at a time.
 */
package com.valdavio.holoo.DataService;

import com.valdavio.holoo.Models.SMSBank;

import java.util.ArrayList;

public interface ISMSBankDataService {
    void Add(SMSBank SMSBank);

    void Update(SMSBank SMSBank);

    void Delete(int id);

    SMSBank get(int id);

    ArrayList<SMSBank> getAll();

    ArrayList<SMSBank> getAll(int PageNumber, int PageSize);
}
