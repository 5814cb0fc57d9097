/*
 * Declares lookup of an SMSBankAccount by bank number string, plus add and update.
 */
package com.valdavio.holoo.dataservice;

import com.valdavio.holoo.models.SMSBankAccount;

public interface ISMSBankAccountDataService {

    SMSBankAccount get(String bankNumber);

    void add(SMSBankAccount smsBankAccount);

    void update(SMSBankAccount smsBankAccount);
}
