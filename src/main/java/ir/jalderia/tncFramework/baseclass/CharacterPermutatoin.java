/*
 * Builds spelling variants of a string by swapping characters between the rows of CHAR_SET, where
 * each row holds groups of characters and groups in the same column correspond across rows. A
 * static block compiles one character-class pattern per row. getStringOverloads finds the first
 * row whose characters occur in the input, then rewrites those characters into each other row's
 * groups.
 */
package ir.jalderia.tncFramework.baseclass;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class CharacterPermutatoin
{
	/**
	 * Columns must line up across rows, because getStringOverloads takes the other row's group at
	 * the same column index as the matched row's group.
	 */
	private static final String[][] CHAR_SET = new String[][]
	{
		{"\u0649\u06cc", "\u06a9"},
		{"\u064a", "\u0643"}
	};
	
	private static final Pattern[] PROBLEMATIC_CHARS_PATTERNS = new Pattern[CHAR_SET.length];
	
	private static int getProblematicLangIndex(String target)
	{
		for(int langIndex = 0; langIndex < PROBLEMATIC_CHARS_PATTERNS.length; ++langIndex)
		if(PROBLEMATIC_CHARS_PATTERNS[langIndex].matcher(target).find())
			return langIndex;
		return -1;
	}
	
	static
	{
		// Each row's pattern is one bracketed class joining all of its groups, so it matches any
		// single character from that row.
		for(int langIndex = 0; langIndex < CHAR_SET.length; ++langIndex)
		{
			final StringBuilder sb = new StringBuilder();
			sb.append('[');
			for(int charIndex = 0; charIndex < CHAR_SET[langIndex].length; ++charIndex)
			sb.append(CHAR_SET[langIndex][charIndex]);
			PROBLEMATIC_CHARS_PATTERNS[langIndex] = Pattern.compile(sb.append(']').toString());
		}
	}
	
	public static ArrayList<String> getStringOverloads(String target)
	{
		ArrayList<String> results = new ArrayList<String>(PROBLEMATIC_CHARS_PATTERNS.length * 2);
		// Only the first matching row counts; characters of other rows already in the string are
		// left unchanged.
		int problematicLangIndex = getProblematicLangIndex(target);
		if(problematicLangIndex < 0)
		{
			results.add(target);
			return results;
		}
		
		// Example: an input that matches only row 1 yields three entries. Row 0 gives two, because
		// its first group holds two characters, and row 1 adds the unchanged input.
		for(int langIndex = 0; langIndex < PROBLEMATIC_CHARS_PATTERNS.length; ++langIndex)
		{
			if(langIndex != problematicLangIndex)
			{
				ArrayList<String> tmp = new ArrayList<String>();
				tmp.add(target);
				for(int charIndex = 0; charIndex < CHAR_SET[langIndex].length; ++charIndex)
				{
					char[] problematicChars = CHAR_SET[langIndex][charIndex].toCharArray();
					// Built from the matched row's group in the same column, so every match of
					// that group is replaced by a character of this row's group.
					final String pattern = "["+CHAR_SET[problematicLangIndex][charIndex]+"]";
					for(int i = tmp.size() - 1; i >= 0; --i)
					{
						tmp.set(i, tmp.get(i).replaceAll(pattern, ""+problematicChars[0]));
						for(int j = 1; j < problematicChars.length; ++j)
							tmp.add(tmp.get(i).replaceAll(pattern, ""+problematicChars[j]));
					}
				}
				results.addAll(tmp);
			}
			else results.add(target);
		}
		return results;
	}
	
}
