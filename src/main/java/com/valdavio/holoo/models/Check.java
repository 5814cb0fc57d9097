/*
 * Check record: type and status codes, issue, due and alarm dates as strings, amount, payee,
 * serial, linked person, account and account-detail IDs, and notified and passed flags.
 */
package com.valdavio.holoo.models;

public class Check {
	public Integer ID;
	public int CheckType;
	public int CheckStatus;
	public String IssueDate;
	public String DueDate;
	public Double Amount;
	public int PersonID;
	public int AccountDetailID;
	public boolean IsNotified;
	public String Serial;
	public String AlarmDate;
	public Integer AccountID;
	public String Payee;
	public boolean IsPass;

}
