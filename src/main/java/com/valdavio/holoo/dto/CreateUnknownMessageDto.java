package com.valdavio.holoo.dto;

public class CreateUnknownMessageDto {
	private String bankId;
	private String bankName;
	private String bankPhone;
	private String smsText;

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBankPhone(String bankPhone) {
		this.bankPhone = bankPhone;
	}

	public void setSmsText(String smsText) {
		this.smsText = smsText;
	}
}
