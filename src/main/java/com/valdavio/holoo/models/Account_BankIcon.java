/*
 * Adds a bank icon string and an account credit amount to the account record.
 */
package com.valdavio.holoo.models;

public class Account_BankIcon extends Account{

	public String BankIcon;
	public Double AccountCredit;
}
