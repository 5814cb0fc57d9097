/*
 * Serializable record of one SMS import: SMS ID, price and remaining balance as strings, type,
 * account number, bank details, state, caption, body, receive and transaction dates, unit and SMS
 * number.
 */
package com.valdavio.holoo.models;

import java.io.Serializable;

public class SmsImport implements Serializable {
	private final static long serialVersionUID = 1L;

	public Integer id;
	public Long smsId;
	public String price;
	public Integer type;
	public String remain;
	public String accountNo;
	public String bankName;
	public String bankIcon;
	public Integer state;
	public String caption;
	public String bankTitle;
	public Integer bankId;
	public String smsBody;
	public String reciveDate;

	public String unit;
	public String smsNo;

	public String transactionDate;

	@Override
	public String toString() {
		// Prints only smsId, price and smsNo joined by colons, e.g. 42:1000:123.
		return smsId + ":" + price + ":" + smsNo;
	}

}
