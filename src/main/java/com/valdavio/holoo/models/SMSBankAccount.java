/*
 * Maps a bank account number string to an account ID; both constructors leave id null.
 */
package com.valdavio.holoo.models;

public class SMSBankAccount {

	public Integer id;
	public String bankAccountNo;
	public Integer accountId;

	public SMSBankAccount(String bankAccountNo, Integer accountId) {
		super();

		this.bankAccountNo = bankAccountNo;
		this.accountId = accountId;
	}

	public SMSBankAccount() {
		super();
	}

	@Override
	public String toString() {
		return "SMSBankAccount{" + "id=" + id + ", bankAccountNo='" + bankAccountNo + '\''
				+ ", accountId=" + accountId + '}';
	}
}
