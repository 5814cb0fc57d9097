/*
 * Plain data holder for an account: title, account number, owning bank ID and description.
 */
package com.valdavio.holoo.models;

public class Account {

	public Integer ID;
	public String Title;
	public String AccountNumber;
	public Integer BankID;
	public String Description;
}
