/*
 * Serializable bean pairing a regex pattern with a bank phone number under an ID, exposed only
 * through getters and setters; toString prints all three fields.
 */
package com.valdavio.holoo.models;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the serialized form's ID is computed from the class shape and
 * changes when members change.
 */
public class BankSMSPattern implements Serializable{

	private Integer id;
	private String regexPattern;
	private String bankphone;
	
	
	

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getBankphone() {
		return bankphone;
	}
	public void setBankphone(String bankphone) {
		this.bankphone = bankphone;
	}
	public String getRegexPattern() {
		return regexPattern;
	}
	public void setRegexPattern(String regexPattern) {
		this.regexPattern = regexPattern;
	}
	
	@Override
	public String toString() {
		return "BankSMSPattern [id=" + id + ", bankphone=" + bankphone + ", regexPattern=" + regexPattern + "]";
	}
	
	
}
