/*
 * Serializable holder for an SMS body with its signature, bank ID, name and phone, and the SMS ID.
 */
package com.valdavio.holoo.models;

import java.io.Serializable;

public class UnknownMessage implements Serializable {
	public Integer id;
	public String signature;
	public String smsBody;
	public String bankId;
	public String bankName;
	public String bankPhone;
	public Long smsid;
}
