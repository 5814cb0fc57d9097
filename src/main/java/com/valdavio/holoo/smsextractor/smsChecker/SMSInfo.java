package com.valdavio.holoo.smsextractor.smsChecker;

public class SMSInfo {

	public enum Unit {
		RIAL("ریال"), TOMAN("تومان");

		private final String localName;

		Unit(String localName) {
			this.localName = localName;
		}

		public String getLocalName() {
			return localName;
		}
	}

	String accountNumber = "", transactionType = "", date;
	long amount, remain;
	boolean positiveInfluence;
	Unit unit = Unit.RIAL;

	public String getAccountNumber() {
		return accountNumber;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public long getAmount() {
		return amount;
	}

	public long getRemain() {
		return remain;
	}

	public String getDate() {
		return date;
	}

	public boolean isPositiveInfluence() {
		return positiveInfluence;
	}

	public Unit getUnit() {
		return unit;
	}
}
