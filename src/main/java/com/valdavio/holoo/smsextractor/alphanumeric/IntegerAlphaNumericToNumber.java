/*
 * Turns number words in text into digits. Existing digit runs are first parked behind
 * placeholders. Each cached word pattern is then replaced by its value, tagged with <+>, or with
 * <*> for scale words. readConvertedString groups neighbouring tagged values and evaluates each
 * group with ItemContainer, and the parked digits are put back last. Text with no matching words
 * comes back unchanged.
 */
package com.valdavio.holoo.smsextractor.alphanumeric;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntegerAlphaNumericToNumber implements AlphaNumericConvertor {
    private Cache cache;

    public IntegerAlphaNumericToNumber() {
        cache = new Cache();
    }

    public String convert(String content) {
        // Digit runs already in the text are saved in order and swapped for the placeholder, so
        // the later \d+ scan sees only digits produced by the replacements.
        ArrayList<String> digitTokens = extractData(content, "\\d+");
        String regexTokens = "¥¥";
        String normalizedContent = content.replaceAll("\\d+", regexTokens);

        // Scale words become their value followed by <*>, so ItemContainer multiplies the
        // preceding sum by them. They are replaced before hundreds, tens and units.
        String convertedContent = normalizedContent
                .replaceAll(cache.memory.get("ALPHABETS_1000000000")[0], cache.memory.get("ALPHABETS_1000000000_VALUES")[0])    //billion
                .replaceAll(cache.memory.get("ALPHABETS_1000000")[0], cache.memory.get("ALPHABETS_1000000_VALUES")[0])            //million
                .replaceAll(cache.memory.get("ALPHABETS_1000")[0], cache.memory.get("ALPHABETS_1000_VALUES")[0]);        //thousand

        //replace hundreds
        String[] tempArray = cache.memory.get("ALPHABETS_100");
        String[] tempArray2 = cache.memory.get("ALPHABETS_100_VALUES");
        // Each of these loops walks its arrays from the last index down, so later patterns are
        // tried before earlier ones.
        for (int i = tempArray.length - 1; i >= 0; --i)
            convertedContent = convertedContent.replaceAll(tempArray[i], tempArray2[i]);

        //replace tens
        tempArray = cache.memory.get("ALPHABETS_10");
        tempArray2 = cache.memory.get("ALPHABETS_10_VALUES");
        for (int i = tempArray.length - 1; i >= 0; --i)
            convertedContent = convertedContent.replaceAll(tempArray[i], tempArray2[i]);

        //replace alphabets
        tempArray = cache.memory.get("ALPHABETS");
        tempArray2 = cache.memory.get("ALPHABETS_VALUES");
        for (int i = tempArray.length - 1; i >= 0; --i)
            convertedContent = convertedContent.replaceAll(tempArray[i], tempArray2[i]);

        // Comparing against the placeholder form, not the input, shows whether any word pattern
        // matched. If none did, the untouched input is returned with its own digits.
        if (!normalizedContent.equals(convertedContent)) { //we have some alphabets to convert
            convertedContent = readConvertedString(convertedContent);

            if (digitTokens.size() > 0)
                return replaceData(convertedContent, regexTokens, digitTokens);
            else
                return convertedContent;
        } else {
            return content;
        }

    }


    /**
     * Collects every match in order of appearance; the list is empty when nothing matches.
     */
    private ArrayList<String> extractData(String content, String extractRegex) {
        ArrayList<String> result = new ArrayList<String>(50);

        Matcher matcher = Pattern.compile(extractRegex).matcher(content);
        while (matcher.find()) {
            result.add(matcher.group());
        }
        return result;
    }

    /**
     * The n-th placeholder match gets the n-th entry of oldData, and text between matches is
     * copied as it is. Placeholder count and order must match oldData.
     */
    private String replaceData(String content, String normalizedRegex, ArrayList<String> oldData) {
        Matcher newDataMatcher = Pattern.compile(normalizedRegex).matcher(content);

        StringBuilder sb = new StringBuilder(200);

        int index = 0;
        int start = 0;
        while (newDataMatcher.find()) {
            if (newDataMatcher.start() > start)
                sb.append(content.substring(start, newDataMatcher.start()));

            sb.append(oldData.get(index++));

            start = newDataMatcher.end();
        }

        if (content.length() > start)
            sb.append(content.substring(start));

        return sb.toString();
    }


    /**
     * Example: "20<+> 3<+>" forms one container whose total, 23, replaces the span from "20" to
     * the last "<+>". "20<+> 30<+>" gives two containers, because put rejects 30, so the result is
     * "20 30".
     */
    private String readConvertedString(String content) {
        Matcher m = Pattern.compile("\\d+|<\\+>|<\\*>").matcher(content);
        LinkedList<ItemContainer> itemContainers = new LinkedList<ItemContainer>();

        int previousMatchEnd = 0;
        // convert calls this only after a replacement inserted a tagged value, so this first
        // container always gets an item before calculateResult reads its span.
        ItemContainer itemContainer = new ItemContainer();
        itemContainers.addLast(itemContainer);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            String itemCode = content.substring(start, end);

            try {
                if (previousMatchEnd > start) {
                    String distance = content.substring(previousMatchEnd, start).replaceAll("\\s*(\u0648|\u0627\u0645)?\\s*", "");
                    if (distance.length() > 0)
                        throw new AlphaNumericEndOfNumberException(AlphaNumericItem.itemFactory(itemCode, start, end));
                }
                AlphaNumericItem item = AlphaNumericItem.itemFactory(itemCode, start, end);
                itemContainer.put(item);
            } catch (final AlphaNumericEndOfNumberException exception) {
                itemContainer = new ItemContainer();
                itemContainers.addLast(itemContainer);
                AlphaNumericItem item = exception.getItem();
                itemContainer.put(item);
            }
            previousMatchEnd = end;
        }

        StringBuilder sb = new StringBuilder(content.length());
        int lastEndMatching = 0;
        // Only text between containers is copied; spaces inside a container's span are replaced
        // along with it by the single total.
        for (ItemContainer item : itemContainers) {
            item.calculateResult();
            if (item.getTextStartIndex() > lastEndMatching)
                sb.append(content.substring(lastEndMatching, item.getTextStartIndex()));
            sb.append(item.getResult());
            lastEndMatching = item.getTextEndIndex();
        }
        sb.append(content.substring(lastEndMatching));
        return sb.toString();
    }

    public void enableCache() {
        cache.enableCache();
    }

    public void clearCache() {
        cache.clearCache();
    }

    private static class Cache extends AbstractCacheAble {

        /**
         * Every pattern key gets a _VALUES array of equal length, and index i of the patterns maps
         * to index i of the values.
         */
        protected void populateMemory() {
            memory.put("ALPHABETS", new String[]{
                    "\u0635\u0641\u0631", "[\u064a\u064a][\u06a9\u0643]|\u0627\u0648\u0644", "\u062f\u0648", "\u0633\u0647", "\u0686\u0647\u0627\u0631|\u0686\u0627\u0631", "\u067e\u0646\u062c",
                    "\u0634\u0634|\u0634[\u064a\u064a]\u0634", "\u0647\u0641\u062a", "\u0647\u0634\u062a", "\u0646\u0647", "\u062f\u0647",
                    "[\u064a\u064a]\u0627\u0632\u062f\u0647", "\u062f\u0648\u0627\u0632\u062f\u0647", "\u0633[\u064a\u064a]\u0646\u061f\u0632\u062f\u0647",
                    "\u0686\u0647\u0627\u0631\u062f\u0647|\u0686\u0627\u0631\u062f\u0647", "\u067e\u0627\u0646\u0632\u062f\u0647|\u067e\u0648\u0646\u0632\u062f\u0647|\u067e\u0648\u0632\u062f\u0647",
                    "\u0634\u0627\u0646\u0632\u062f\u0647|\u0634\u0648\u0646\u0632\u062f\u0647|\u0634\u0648\u0632\u062f\u0647", "\u0647\u0641\u062f\u0647|\u0647\u064a\u0641\u062f\u0647|\u0647\u064a\u0648\u062f\u0647",
                    "\u0647\u062c\u062f\u0647|\u0647\u064a\u062c\u062f\u0647|\u0647\u064a\u0698\u062f\u0647", "\u0646\u0648\u0632\u062f\u0647"});

            memory.put("ALPHABETS_10", new String[]{
                    "\u0628[\u064a\u064a]\u0633\u062a", "\u0633[\u064a\u064a]", "\u0686\u0647\u0644", "\u067e\u0646\u062c\u0627\u0647",
                    "\u0634\u0633\u062a", "\u0647\u0641\u062a\u0627\u062f", "\u0647\u0634\u062a\u0627\u062f", "\u0646\u0648\u062f"});

            // The first pattern matches only at the start of the text or after whitespace, and
            // that whitespace is replaced with it.
            memory.put("ALPHABETS_100", new String[]{
                    "^\u0635\u062f|\\s+\u0635\u062f", "\u062f\u0648[\u064a\u064a]\u0633\u062a", "\u0633[\u064a\u064a]\u0635\u062f", "\u0686\u0647\u0627\u0631\u0635\u062f|\u0686\u0627\u0631\u0635\u062f", "\u067e\u0627\u0646\u0635\u062f|\u067e\u0648\u0646\u0635\u062f",
                    "\u0634\u0634\u0635\u062f|\u0634[\u064a\u064a]\u0634\u0635\u062f", "\u0647\u0641\u062a\u0635\u062f", "\u0647\u0634\u062a\u0635\u062f", "\u0646\u0647\u0635\u062f"});

            memory.put("ALPHABETS_1000", new String[]{"\u0647\u0632\u0627\u0631"});
            memory.put("ALPHABETS_1000000", new String[]{"\u0645[\u064a\u064a]\u0644[\u064a\u064a]\u0648\u0646|\u0645\u0644[\u064a\u064a]\u0648\u0646"});
            memory.put("ALPHABETS_1000000000", new String[]{"\u0645[\u064a\u064a]\u0644[\u064a\u064a]\u0627\u0631\u062f|\u0645\u0644[\u064a\u064a]\u0627\u0631\u062f"});

            // Values are (index + start) followed by postFix: units run from "0<+>" to "19<+>",
            // tens begin at "20<+>" and hundreds at "100<+>".
            addValues("ALPHABETS", 0, "<+>");
            addValues("ALPHABETS_10", 2, "0<+>");
            addValues("ALPHABETS_100", 1, "00<+>");

            memory.put("ALPHABETS_1000_VALUES", new String[]{"1000<*>"});
            memory.put("ALPHABETS_1000000_VALUES", new String[]{"1000000<*>"});
            memory.put("ALPHABETS_1000000000_VALUES", new String[]{"1000000000<*>"});
        }

        private void addValues(String alphabetKey, int start, String postFix) {
            String[] values = new String[memory.get(alphabetKey).length];
            for (int i = values.length - 1; i >= 0; --i) values[i] = (i + start) + postFix;
            memory.put(alphabetKey + "_VALUES", values);
        }
    }
}
