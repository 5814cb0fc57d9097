/*
 * Mutable record of one account entry with income and expense amounts, category, target, date,
 * person, SMS ID and title strings for the category, account and bank.
 */
package com.valdavio.holoo.models;

public class AccountDetails {

	public Integer ID;
	public Double Income;
	public Double Expense;
	public Integer AccountID;
	public boolean DetailType;
	public Integer CategoryID;
	public Integer TargetType;
	public Integer TargetID;
	public String Date;
	public Integer Person;
	public String Description;
	public Integer RelatedTarget;
	public String CatTitle;
	public String AccTitle;
	public String BankTitle;
	public Integer SmsID;
}
