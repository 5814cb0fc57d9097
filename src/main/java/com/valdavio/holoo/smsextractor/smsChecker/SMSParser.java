package com.valdavio.holoo.smsextractor.smsChecker;

import com.valdavio.holoo.smsextractor.alphanumeric.DateAlphaNumeric;
import com.valdavio.holoo.smsextractor.alphanumeric.IntegerAlphaNumericToNumber;
import com.valdavio.holoo.utils.DateCst;

import org.joda.time.DateTime;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A bank pattern is a regex with named groups: amount (required), account, type, sign (+/-), remain, date, unit.
 * The direction comes from sign, else a sign in amount, else the words of type. Failure is an exception.
 */
public class SMSParser<T extends SMSInfo> {
	private static final Pattern GROUP_NAME = Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>");
	private static final Pattern POSITIVE = Pattern.compile("واریز|سود|دریافت|بستانکار|افزایش");
	private static final Pattern NEGATIVE = Pattern.compile("برداشت|خرید|پرداخت|کارمزد|بدهکار|کسر");

	private final Class<T> infoClass;
	private final Pattern pattern;
	private final Set<String> groups = new HashSet<String>();

	public SMSParser(Class<T> infoClass, String regex) {
		this.infoClass = infoClass;
		pattern = Pattern.compile(regex);
		Matcher m = GROUP_NAME.matcher(regex);
		while (m.find())
			groups.add(m.group(1));
		if (!groups.contains("amount"))
			throw new IllegalArgumentException("pattern without amount group");
	}

	public T parseSMS(String body, Long date) throws Exception {
		Matcher m = pattern.matcher(latinDigits(body));
		if (!m.find())
			throw new IllegalArgumentException("no match");

		T info = infoClass.newInstance();
		String amount = group(m, "amount"), type = group(m, "type"), sign = group(m, "sign");
		String remain = group(m, "remain"), account = group(m, "account"), day = group(m, "date"), unit = group(m, "unit");

		info.amount = number(amount);
		info.remain = remain == null || remain.trim().length() == 0 ? 0 : number(remain);
		info.accountNumber = account == null ? "" : account.trim();
		info.transactionType = type == null ? "" : type.trim();

		if (sign == null && amount.matches("(?s).*[-+].*"))
			sign = amount;
		if (sign != null)
			info.positiveInfluence = !sign.contains("-");
		else if (type != null && POSITIVE.matcher(type).find())
			info.positiveInfluence = true;
		else if (type == null || !NEGATIVE.matcher(type).find())
			throw new IllegalArgumentException("no direction");

		if (day != null && day.trim().length() > 0) {
			info.date = new DateAlphaNumeric().convert(arabicLetters(day.trim()));
		} else {
			DateTime t = new DateTime(date);
			info.date = DateCst.ToPersianDays(t) + " " + t.toString("HH:mm");
		}
		info.unit = (unit != null ? unit : body).contains(SMSInfo.Unit.TOMAN.getLocalName()) ? SMSInfo.Unit.TOMAN : SMSInfo.Unit.RIAL;
		return info;
	}

	private String group(Matcher m, String name) {
		return groups.contains(name) ? m.group(name) : null;
	}

	// digits only; a number written in words goes through the alphanumeric convertor
	private static long number(String text) {
		String digits = text.replaceAll("\\D", "");
		if (digits.length() == 0)
			digits = new IntegerAlphaNumericToNumber().convert(arabicLetters(text)).replaceAll("\\D", "");
		return Long.parseLong(digits);
	}

	// the convertors' words are spelt with the Arabic yeh and kaf
	private static String arabicLetters(String s) {
		return s.replace('\u06cc', '\u064a').replace('\u06a9', '\u0643');
	}

	private static String latinDigits(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c >= '\u06f0' && c <= '\u06f9')
				c = (char) (c - '\u06f0' + '0');
			else if (c >= '\u0660' && c <= '\u0669')
				c = (char) (c - '\u0660' + '0');
			sb.append(c);
		}
		return sb.toString();
	}
}
