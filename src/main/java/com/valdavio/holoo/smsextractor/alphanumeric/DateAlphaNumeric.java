/*
 * Replaces each month pattern in the text with its month number, using the MONTHS regex array and
 * the parallel MONTHS_VALUES array from the cache.
 */
package com.valdavio.holoo.smsextractor.alphanumeric;

public class DateAlphaNumeric implements AlphaNumericConvertor {
	private Cache cache;

	public DateAlphaNumeric() {
		cache = new Cache();
	}

	public String convert(String content) {
		// Pattern i is replaced by value i, working from the last index down to the first.
		String months[] = cache.memory.get("MONTHS");
		String monthsValue[] = cache.memory.get("MONTHS_VALUES");

		//replace alphabets
		for (int i = months.length - 1; i >= 0; --i)
			content = content.replaceAll(months[i], monthsValue[i]);

		return content;
	}

	public void enableCache() {
		cache.enableCache();
	}

	public void clearCache() {
		cache.clearCache();
	}

	private static class Cache extends AbstractCacheAble {

		protected void populateMemory() {
			memory.put("MONTHS", new String[]{"\u0641\u0631\u0648\u0631\u062f[\u064a\u064a]\u0646", "\u0627\u0631\u062f[\u064a\u064a]\u0628\u0647\u0634\u062a", "\u062e\u0631\u062f\u0627\u062f", "\u062a[\u064a\u064a]\u0631", "\u0645\u0631\u062f\u0627\u062f|\u0622.?\u0645\u0631\u062f\u0627\u062f", "\u0634\u0647\u0631[\u064a\u064a]\u0648\u0631", "\u0645\u0647\u0631", "[\u0622\u0627]\u0628\u0627\u0646", "[\u0622\u0627]\u0630\u0631", "\u062f[\u064a\u064a]", "\u0628\u0647\u0645\u0646", "\u0627\u0633\u0641\u0646\u062f"});
			String[] values = new String[memory.get("MONTHS").length];
			// Each value is its index plus one, so the first pattern becomes "1" and the twelfth
			// becomes "12".
			for (int i = values.length - 1; i >= 0; --i) values[i] = String.valueOf(i + 1);
			memory.put("MONTHS_VALUES", values);
		}
	}
}
