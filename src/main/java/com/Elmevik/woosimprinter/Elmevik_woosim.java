/*
 * Builds the bytes that let a Woosim printer print Farsi from a single-byte code page.
 * initializeFarsiPrint appends an ESC t / ESC ! command made by setCodeTable, and setStyle appends
 * bold, underline, reverse, size and ESC a alignment commands. AppendFarsiTextToBuffer turns a
 * string into one byte per character: GetSmartReverse first reorders it into the left-to-right
 * order the printer lays out, then GetIntFromTable43 maps each character, using its neighbours to
 * pick a joined form. Those bytes assume code table 43, which initializeFarsiPrint selects, so
 * that command goes into the buffer before the text. The methods keep no state between calls; each
 * append method writes into the caller's buffer and returns that same buffer.
 */
package com.Elmevik.woosimprinter;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Each CT_ value is the byte sent after ESC t, except that setCodeTable remaps two of them for
 * M16C and ARM. The MCU_ values bound setCodeTable's mcu check, and callers pass FONT_ and ALIGN_
 * values to initializeFarsiPrint and setStyle.
 */
public class Elmevik_woosim {
	/** MCU type: M16C */
	private static  int MCU_M16C = 1;
	/** MCU type: ARM */
	private static  int MCU_ARM = 2;
	/** MCU type: RX */
	private static  int MCU_RX = 3;
	
	/** Full cut */
	private static int CUT_FULL = 0;
	/** Partial cut */
	private static int CUT_PARTIAL = 1;
	
	/** Code table: CP437 */
	private static int CT_CP437 = 0;
	/** Code table: Katakana */
	private static int CT_KATAKANA = 1;
	/** Code table: CP850 */
	private static int CT_CP850 = 2;
	/** Code table: CP860 */
	private static int CT_CP860 = 3;
	/** Code table: CP863 */
	private static int CT_CP863 = 4;
	/** Code table: CP865 */
	private static int CT_CP865 = 5;
	
	/** Code table: CP852 */
	private static int CT_CP852 = 6;
	/** Code table: CP857 */
	private static int CT_CP857 = 7;
	/** Code table: CP737 */
	private static int CT_CP737 = 8;
	/** Code table: CP866 */
	private static int CT_CP866 = 9;
	/** Code table: CP862 (Hebrew) */
	private static int CT_CP862 = 10;
	/** Code table: CP775 */
	private static int CT_CP775 = 11;
	/** Code table: Polish */
	private static int CT_POLISH = 12;
	/** Code table: ISO8859-15 */
	private static int CT_ISO8859_15 = 13;
	/** Code table: Windows Latin-1 */
	private static int CT_WIN1252 = 14;
	/** Code table: CP858 */
	private static int CT_CP858 = 15;
	/** Code table: CP855 */
	private static int CT_CP855 = 16;
	/** Code table: Windows Cyrillic */
	private static int CT_WIN1251 = 17;
	/** Code table: Windows Latin-2 */
	private static int CT_WIN1250 = 18;
	/** Code table: Windows Greek */
	private static int CT_WIN1253 = 19;
	/** Code table: Windows Latin-5 */
	private static int CT_WIN1254 = 20;
	/** Code table: Windows Hebrew */
	private static int CT_WIN1255 = 21;
	/** Code table: Windows Vietnamese */
	private static int CT_WIN1258 = 22;
	/** Code table: Windows Baltic Rim */
	private static int CT_WIN1257 = 23;
	/** Code table: Azerbaijani */
	private static int CT_AZERBAIJANI = 24;
	
	/** Code table: Windows Thai */
	private static int CT_WIN874 = 30;
	/** Code table: CP720 */
	private static int CT_CP720 = 40;
	/** Code table: Iran System */
	private static int CT_IRAN_SYSTEM = 41;
	/**
	 * Shares the value 41 with CT_IRAN_SYSTEM, so both send the same byte.
	 */
	private static int CT_WIN1256 = 41;
	/** Code table: Arabic Farsi */
	private static int CT_ARABIC_FARSI = 42;
	/** Code table: Arabic Forms-B */
	private static int CT_ARABIC_FORMS_B = 43;
	
	/** Code table: Hindi-Devanagari */
	private static int CT_HINDI_DEVANAGARI = 50;
	
	/** Code table: 2-byte code page */
	private static int CT_DBCS = 255;



	/** Font size: large */
	public static  int FONT_LARGE = 0;
	/** Font size: medium */
	public static  int FONT_MEDIUM = 1;
	/** Font size: small */
	public static  int FONT_SMALL = 2;

	/**
	 * setStyle sends this unchanged as the byte after ESC a and does not range-check it.
	 */
	public static  int  ALIGN_LEFT = 0;
	public static  int  ALIGN_CENTER =1;
	public static  int  ALIGN_RIGHT =2;


	/**
	 * MCU_RX and table 43 pass every check in setCodeTable, so the command here is never null, and
	 * a FontSize outside 0..2 becomes 0. For FontSize 1 the appended bytes are 27, 116, 43, 27,
	 * 33, 1.
	 */
	public static ByteArrayBuffer initializeFarsiPrint(ByteArrayBuffer buffer,int FontSize){
		byte[] cmd_CodeTable = setCodeTable(MCU_RX, CT_ARABIC_FORMS_B, FontSize);
		buffer.append(cmd_CodeTable, 0, cmd_CodeTable.length);
		return buffer;
	}
	
	

	/**
	 * Appends the 12-byte command from setTextStyle and then the 3-byte ESC a command, so each
	 * call adds 15 bytes.
	 */
	public static  ByteArrayBuffer setStyle(ByteArrayBuffer buffer,boolean Bold, boolean Underline , boolean Reverse , int FontWidth , int FontHeight ,int Alignment){
		byte[] style_ = setTextStyle(Bold, Underline, Reverse, FontWidth, FontHeight);
		buffer.append( style_ , 0, style_.length);
		byte[] Algn = {0x1B , 0x61 , (byte) Alignment};//1B 61 0-Left 1-Center 2-Right
		buffer.append(Algn , 0, Algn.length);
		return buffer;
	}

	/**
	 * Set text style<br>
	 * @param bold Boldface font
	 * @param underline Underline
	 * @param reverse Reverse printing
	 * @param extWidth Extended width
	 * @param extHeight Extended height
	 * @return Printer command
	 */
	private static  byte[] setTextStyle(boolean bold, boolean underline, boolean reverse, int extWidth, int extHeight) {
		// Turns the 1-based width and height multipliers into the 0-based values that GS ! takes,
		// clamped to 0..7. As a result, 0 and 1 both give normal size, and anything above 8 acts
		// as 8.
		int n1 = extWidth - 1;
		int n2 = extHeight - 1;
		if(n1 < 0) n1 = 0;
		if(n1 > 7) n1 = 7;
		if(n2 < 0) n2 = 0;
		if(n2 > 7) n2 = 7;
		// Width goes in the low nibble and height in the high nibble: width 2 and height 3 give n1
		// 1, n2 2 and nL 0x21.
		byte nL = (byte) (((n1) & 0x0f) | ((n2<< 4) & 0xf0));
		// Sends ESC E, ESC - and GS B, each with 1 or 0 for bold, underline and reverse, then GS !
		// with the packed size byte.
		byte cmd[] = { 0x1b, 0x45, (byte)(bold?1:0), 0x1b, 0x2d, (byte)(underline?1:0), 0x1d, 0x42, (byte)(reverse?1:0), 0x1d, 0x21, nL };
		return cmd;
	}
	


	/**
	 * @param Text : TEXT to return as ByteArray
	 * @return ByteArray of Text for printing Farsi language using Woosim printers
	 */
	public static  byte[] GetByteForPrintFarsi(String Text){
		// The reordered string maps one character to one byte, so the result has exactly
		// s.length() bytes.
		String s = GetSmartReverse(Text);
		char[] ch = s.toCharArray();
		byte[] b = new byte[s.length()];
		for( int i = 0 ; i<s.length() ; i++){
			// After reversal, the character that comes before in reading order sits at i+1 and the
			// one that comes after sits at i-1. That is why ch[i-1] is passed as nextCh and
			// ch[i+1], ch[i+2] as the previous ones. Past either end 0x263B is passed instead; it
			// is in neither of GetIntFromTable43's lists, so an edge counts as unjoined.
			b[i] =(byte) GetIntFromTable43(ch[i] , i>0 ? ch[i-1] : 0x263B , i<s.length()-1 ? ch[i+1] : 0x263B , i<s.length()-2 ? ch[i+2] : 0x263B);
		}
		return b;
	}
	
	
	/**
	 * Characters with no mapping, a newline among them, reach the buffer as byte 0, so line breaks
	 * have to come from FeedLines.
	 */
	public static  ByteArrayBuffer AppendFarsiTextToBuffer(ByteArrayBuffer buffer , String Text){
		byte[] b = GetByteForPrintFarsi(Text);
		buffer.append( b , 0, b.length);
		return buffer;
	}
	
	/**
	 * Appends one newline byte per line; a LineCount of zero or less appends nothing.
	 */
	public static  ByteArrayBuffer FeedLines(ByteArrayBuffer buffer , int LineCount){
		byte[] snl = new String("\n").getBytes();
		for( int i = 0 ; i<LineCount ; i++){
			buffer.append( snl , 0, snl.length);
		}
		return buffer;
	}



	/**
	 * Reverses char by char; GetSmartReverse applies it only to runs of Farsi characters, never to
	 * a whole word that mixes in other characters.
	 */
	private static  String Reverse(String s){
		char[] charArray = s.toCharArray();
		char[] reversed_ = new char[charArray.length];
		for( int i = 0 ; i<charArray.length ; i++){
			reversed_[charArray.length - i - 1] = charArray[i];
		}
		return String.valueOf(reversed_);
	}
	
	/**
	 * Swaps ASCII digits for U+06F0 to U+06F9. Those are in GetSmartReverse's Farsi list and map
	 * to bytes 0x80 to 0x89. ASCII digits, by contrast, count as non-Farsi, keep their order and
	 * print as 48 to 57. Call this before appending text whose numbers should come out as Farsi
	 * digits.
	 */
	public static  String GetFarsiNumbers(String Text){
		String _text = Text.replace('0', (char)0x06F0).replace('1', (char)0x06F1).replace('2', (char)0x06F2)
				.replace('3', (char)0x06F3).replace('4', (char)0x06F4).replace('5', (char)0x06F5)
				.replace('6', (char)0x06F6).replace('7', (char)0x06F7).replace('8', (char)0x06F8)
				.replace('9', (char)0x06F9) ;
		return _text;
	}


	// Reverses runs of Farsi characters and reorders the words for right-to-left printing
	private static  String GetSmartReverse(String text){

		// These are the characters counted as Farsi, the ASCII colon among them. Any other
		// character counts as non-Farsi, including 0x060C and 0x0640, which GetIntFromTable43 does
		// map.
		char[] farsi = {(char)0x061F, (char)0x06F0, (char)0x06F1, (char)0x06F2, (char)0x06F3, (char)0x06F4, (char)0x06F5, (char)0x06F6, (char)0x06F7, (char)0x06F8, (char)0x06F9
				, (char) 0x0626 , (char) 0x0621 , (char) 0x0622 , (char) 0x0627 ,(char) 0x0628 ,(char) 0x067E ,(char) 0x062A ,(char) 0x062B ,
				(char) 0x062C ,(char) 0x0686 ,(char) 0x062D ,(char) 0x062E ,(char) 0x062F ,(char) 0x0630 ,(char) 0x0631 ,(char) 0x0632 ,
				(char) 0x0698 ,(char) 0x0633 ,(char) 0x0634 ,(char) 0x0635 ,(char) 0x0636 ,(char) 0x0637 ,(char) 0x0638 ,(char) 0x0639 ,
				(char) 0x063A ,(char) 0x0641 ,(char) 0x0642 ,(char) 0x06A9 ,(char) 0x0643 ,(char) 0x06AF, (char)0x0644 ,(char) 0x0645 ,
				(char) 0x0646 ,(char) 0x0648 ,(char) 0x0647 ,(char) 0x06CC ,(char) 0x064A, (char) 0x003A,  (char) 0x0629,(char) 0x008D};
		// The split is on single spaces, so a double space yields an empty word, and its Direction
		// keeps the isFarsi value left over from the previous word.
		String[] words = text.split(" ");
		String[] Direction = new String[words.length];
		String totalText = "";
		boolean hasFarsi= false , hasEnglish = false ,isFarsi = false;
		for( int w = 0 ;  w<words.length ; w++){
			String farsiText = "";
			char[] words_w = words[w].toCharArray();
			// Farsi characters collect in farsiText, and the run is reversed and flushed when a
			// non-Farsi character arrives. Non-Farsi characters therefore stay in place: a Farsi
			// run x y followed by '.' comes out as y x '.'.
			for( int ch = 0 ; ch<words_w.length ; ch++){
				isFarsi = false;
				for( int f = 0 ; f<farsi.length ; f++){
					if(farsi[f] == words_w[ch]){
						hasFarsi = true;
						isFarsi = true;
						farsiText += String.valueOf(words_w[ch]);
						break;
					}	
				}
				if(!isFarsi){
					hasEnglish = true;
					totalText += Reverse(farsiText) + String.valueOf(words_w[ch]);
					farsiText = "";
				}
			}
			// Only the word's last character decides its direction: a word ending in a Farsi
			// character is rtl even if it starts with Latin letters.
			if(isFarsi){
				Direction[w] = "rtl";
			}else{
				Direction[w] = "ltr";
			}
			// Flushes a Farsi run that reaches the end of the word.
			if(farsiText != ""){
				totalText += Reverse(farsiText);
			}
			if(w<words.length - 1){
				totalText += " ";
			}
		}
		// For mixed text, words are emitted last to first, but each run of consecutive ltr words
		// keeps its own order. Given words A B c d E with only c and d ltr, the result is E c d B
		// A.
		if(hasFarsi && hasEnglish){
			// Each word was rebuilt without adding or removing spaces, so tmp[i] and Direction[i]
			// describe the same word.
			String[] tmp = totalText.split(" ");
			totalText = "";
			for( int i = tmp.length-1  ; i>=0 ; i--){
				if(Direction[i] == "ltr"){
					int firstIndex = 0;
					int lastIndex = i;
					// Walks back to the nearest rtl word; firstIndex becomes the start of the ltr
					// run ending at i, or 0 if there is no rtl word before it.
					for( int d = i-1 ; d>=0 ; d--){
						if(Direction[d] == "rtl"){
							firstIndex = d+1;
							break;
						}
					}
					for( int t = firstIndex ; t<=lastIndex ; t++){
						totalText += tmp[t];
						if(t < lastIndex){
							totalText += " ";
						}
					}
					// Setting i to firstIndex makes the loop's i-- resume just before the run, so
					// its words are not emitted twice.
					i = firstIndex;
					if(i>0){
						totalText += " ";
					}
				}else{
					totalText += tmp[i];
					if(i>0){
						totalText += " ";
					}
				}
			}
			return totalText;
		}else if( hasFarsi && !hasEnglish){
			String[] tmp = totalText.split(" ");
			totalText = "";
			for( int i = tmp.length-1  ; i>=0 ; i--){
				totalText += tmp[i];
				if(i>0){
					totalText += " ";
				}
			}
		}
		return totalText;
	}
	/**
	 * @param ch 
	 * @param nextCh
	 * @param previouseCh
	 * @return Int for printing 1 char of Arabic table
	 * <p>use this function in a loop to get full ByteArray.</p>
	 */
	private static int GetIntFromTable43(char ch ,char nextCh , char previouseCh , char previouseCh2){
		// Returns the byte for ch, or 0 for any character without a case, newline and the ASCII
		// apostrophe among them. Letters with several forms choose one from their neighbours.
		// previouseCh being in p selects a form joined to the character before, and nextCh being
		// in n selects a form joined to the character after.
		int i = 0 ;
		// p lists the characters whose presence before ch makes ch take a backward-joined form.
		char[] p = {0x0626 , 0x0628 , 0x067E , 0x062A , 0x062B , 0x062C , 0x0686 , 0x062D , 0x062E ,0x0633 , 0x0634 , 0x0635 , 0x0636 , 0x0637, 0x0638
				, 0x0639, 0x063A, 0x0641, 0x0642, 0x06A9, 0x0643, 0x06AF, 0x0644 , 0x0645, 0x0646, 0x0647, 0x06CC , 0x064A};
		// n lists the characters whose presence after ch makes ch take a forward-joined form.
		char[] n = {0x0622 , 0x0626 , 0x0627, 0x0628, 0x067E, 0x062A, 0x062B, 0x062C, 0x0686, 0x062D, 0x062E,
				0x062F, 0x0630, 0x0631, 0x0632, 0x0698, 0x0633, 0x0634, 0x0635, 0x0636, 0x0637, 0x0638, 0x0639, 0x063A, 0x0641, 0x0642, 0x06A9, 0x0643, 0x06AF, 0x0644, 0x0645, 0x0646, 0x0648, 0x0647, 0x06CC, 0x064A, 0x0629	
		};
		switch (ch){
		case 0x060C : i = 138 ; break;
		case 0x061F : i = 140 ; break;
		case 0x0622 : i = 141 ; break;
		// Gives 143 by default and 142 when the next character is in n.
		case 0x0626 :
			i = 143 ;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 142 ; break;
				}
			}
			break;
		// Gives 0x91 after a character in p and 0x90 otherwise. After 0x0644 it gives 0x91 only
		// when the character before that one is also in p, and 0 otherwise. In that same case, the
		// 0x0644 case emits 0xF2 for the pair.
		case 0x0627 :
			boolean isEndا = false;
			boolean isStickyلا = false;
			for( int j = 0 ; j<p.length ; j++){
				if(p[j] == previouseCh2){
					isStickyلا = true;
				}				
			}
			for( int j = 0 ; j<p.length ; j++){
				if(p[j] == previouseCh){
					isEndا = true;
				}				
			}
			if (isEndا){
				if (previouseCh == 0x0644){
					i = isStickyلا ? 0x91 : 0;
				}else{
					i = 0x91;
				}
			}else{
				i = 0x90;
			}
			break;
		// Two-form letters like this one look only at nextCh. Followed by 0x0627 the result is
		// 0x93; at the end of a word it is 0x92.
		case 0x0628 :
			i = 0x92;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0x93 ; break;
				}				
			}
			break;
		case 0x067E :
			i = 0x94;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0x95 ; break;
				}				
			}
			break;
		case 0x062A :
			i = 0x96;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0x97 ; break;
				}				
			}
			break;
		case 0x062B :
			i = 0x98;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0x99 ; break;
				}				
			}
			break;
		case 0x062C :
			i = 0x9A;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0x9B ; break;
				}				
			}
			break;
		case 0x0686 :
			i = 0x9C;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0x9D ; break;
				}				
			}
			break;
		case 0x062D :
			i = 0x9E;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0x9F ; break;
				}				
			}
			break;
		case 0x062E :
			i = 0xA0;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0xA1 ; break;
				}				
			}
			break;
		// Letters from here to 0x0698, as well as 0x0637, 0x0638 and 0x0648, have a single byte
		// whatever their neighbours.
		case 0x062F : i = 0xA2 ; break;
		case 0x0630 : i = 0xA3 ; break;
		case 0x0631 : i = 0xA4 ; break;
		case 0x0632 : i = 0xA5 ; break;
		case 0x0698 : i = 0xA6 ; break;
		case 0x0633 :
			i = 0xA7;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0xA8 ; break;
				}				
			}
			break;
		case 0x0634 :
			i = 0xA9;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0xAA ; break;
				}				
			}
			break;
		case 0x0635 :
			i = 0xAB;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0xAC ; break;
				}				
			}
			break;
		case 0x0636 :
			i = 0xAD;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0xAE ; break;
				}				
			}
			break;
		case 0x0637 : i = 0xAF ; break;
		case 0x0638 : i = 0xE0 ; break;
		case 0x0639 : 
			boolean isEndع = false;
			boolean isFirstع = false;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					isFirstع = true;
				}				
			}
			for( int j = 0 ; j<p.length ; j++){
				if(p[j] == previouseCh){
					isEndع = true;
				}				
			}
			// Next in n and previous in p gives 0xE3, only the previous gives 0xE2, only the next
			// gives 0xE4, and neither gives 0xE1.
			if (isFirstع && isEndع){
				i = 0xE3;
			}else if (!isFirstع && isEndع){
				i = 0xE2;
			}else if (isFirstع && !isEndع){
				i = 0xE4;
			}else{
				i = 0xE1;
			}
			break;
		case 0x063A : 
			boolean isEndغ = false;
			boolean isFirstغ = false;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					isFirstغ = true;
				}				
			}
			for( int j = 0 ; j<p.length ; j++){
				if(p[j] == previouseCh){
					isEndغ = true;
				}				
			}
			// Same four-way choice as 0x0639, with bytes 0xE7, 0xE6, 0xE8 and 0xE5.
			if (isFirstغ && isEndغ){
				i = 0xE7;
			}else if (!isFirstغ && isEndغ){
				i = 0xE6;
			}else if (isFirstغ && !isEndغ){
				i = 0xE8;
			}else{
				i = 0xE5;
			}
			break;
		case 0x0640 : i = 0x8B ; break;
		case 0x0641 :
			i = 0xE9; 
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0xEA ; break;
				}				
			}
			break;
		case 0x0642 : 
			i = 0xEB; 
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0xEC ; break;
				}				
			}
			break;
		case 0x06A9 : 
			i = 0xED; 
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0xEE ; break;
				}				
			}
			break;
		// 0x0643 shares the bytes of 0x06A9.
		case 0x0643 : 
			i = 0xED; 
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0xEE ; break;
				}				
			}
			break;
		case 0x06AF : 
			i = 0xEF; 
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0xF0 ; break;
				}				
			}
			break;
		case 0x0644 : 
			boolean isEndل = false;
			boolean isFirstل = false;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					isFirstل = true;
				}				
			}
			for( int j = 0 ; j<p.length ; j++){
				if(p[j] == previouseCh){
					isEndل = true;
				}				
			}
			if (isFirstل && isEndل){
				i = 0xF3;
			}else if (!isFirstل && isEndل){
				i = 0xF1;
			}else if (isFirstل && !isEndل){
				// When only the next character joins, the result is 0xF2 if that character is
				// 0x0627 and 0xF3 otherwise. This pairs with the 0 that the 0x0627 case returns
				// for the same neighbours.
				i = nextCh == 0x0627 ? 0xF2 : 0xF3;
			}else{
				i = 0xF1;
			}
			break;
		case 0x0645 : 
			i = 0xF4; 
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0xF5 ; break;
				}				
			}
			break;
		case 0x0646 : 
			i = 0xF6; 
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					i = 0xF7 ; break;
				}				
			}
			break;
		case 0x0648 : i = 0xF8 ; break;
		case 0x0647 : 
			boolean isEndه = false;
			boolean isFirstه = false;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					isFirstه = true;
				}				
			}
			for( int j = 0 ; j<p.length ; j++){
				if(p[j] == previouseCh){
					isEndه = true;
				}				
			}
			// Both sides give 0xFA and only the next gives 0xFB; whenever the next character is
			// not in n, the result is 0xF9.
			if (isFirstه && isEndه){
				i = 0xFA;
			}else if (!isFirstه && isEndه){
				i = 0xF9;
			}else if (isFirstه && !isEndه){
				i = 0xFB;
			}else{
				i = 0xF9;
			}
			break;
		case 0x064A : 
			boolean isEndي = false;
			boolean isFirstي = false;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					isFirstي = true;
				}				
			}
			for( int j = 0 ; j<p.length ; j++){
				if(p[j] == previouseCh){
					isEndي = true;
				}				
			}
			// 0x064A and 0x06CC use the same bytes. The result is 0xFE whenever the next character
			// is in n, 0xFC when only the previous is in p, and 0xFD when neither is.
			if (isFirstي && isEndي){
				i = 0xFE;
			}else if (!isFirstي && isEndي){
				i = 0xFC;
			}else if (isFirstي && !isEndي){
				i = 0xFE;
			}else{
				i = 0xFD;
			}
			break;
		case 0x06CC : 
			boolean isEndی = false;
			boolean isFirstی = false;
			for( int j = 0 ; j<n.length ; j++){
				if(n[j] == nextCh){
					isFirstی = true;
				}				
			}
			for( int j = 0 ; j<p.length ; j++){
				if(p[j] == previouseCh){
					isEndی = true;
				}				
			}
			if (isFirstی && isEndی){
				i = 0xFE;
			}else if (!isFirstی && isEndی){
				i = 0xFC;
			}else if (isFirstی && !isEndی){
				i = 0xFE;
			}else{
				i = 0xFD;
			}
			break;
		// The Farsi digits map to 0x80 through 0x89 in order.
		case (char)0x06F0 : i = 0x80 ; break;
		case (char)0x06F1 : i = 0x81 ; break;
		case 0x06F2 : i = 0x82 ; break;
		case 0x06F3 : i = 0x83 ; break;
		case 0x06F4 : i = 0x84 ; break;
		case 0x06F5 : i = 0x85 ; break;
		case 0x06F6 : i = 0x86 ; break;
		case 0x06F7 : i = 0x87 ; break;
		case 0x06F8 : i = 0x88 ; break;
		case 0x06F9 : i = 0x89 ; break;
		// These U+25xx characters map to fixed single bytes between 0xB0 and 0xDF.
		case 0x2500 : i = 0xC4 ; break;
		case 0x2502 : i = 0xB3 ; break;
		case 0x250C : i = 0xDA ; break;
		case 0x2510 : i = 0xBF ; break;
		case 0x2514 : i = 0xC0 ; break;
		case 0x2518 : i = 0xD9 ; break;
		case 0x251C : i = 0xC3 ; break;
		case 0x2524 : i = 0xB4 ; break;
		case 0x252C : i = 0xC2 ; break;
		case 0x2534 : i = 0xC1 ; break;
		case 0x253C : i = 0xC5 ; break;
		case 0x2550 : i = 0xCD ; break;
		case 0x2551 : i = 0xBA ; break;
		case 0x2552 : i = 0xD5 ; break;
		case 0x2553 : i = 0xD6 ; break;
		case 0x2554 : i = 0xC9 ; break;
		case 0x2555 : i = 0xB8 ; break;
		case 0x2556 : i = 0xB7 ; break;
		case 0x2557 : i = 0xBB ; break;
		case 0x2558 : i = 0xD4 ; break;
		case 0x2559 : i = 0xD3 ; break;
		case 0x255A : i = 0xC8 ; break;
		case 0x255B : i = 0xBE ; break;
		case 0x255C : i = 0xBD ; break;
		case 0x255D : i = 0xBC ; break;
		case 0x255E : i = 0xC6 ; break;
		case 0x255F : i = 0xC7 ; break;
		case 0x2560 : i = 0xCC ; break;
		case 0x2561 : i = 0xB5 ; break;
		case 0x2562 : i = 0xB6 ; break;
		case 0x2563 : i = 0xB9 ; break;
		case 0x2564 : i = 0xD1 ; break;
		case 0x2565 : i = 0xD2 ; break;
		case 0x2566 : i = 0xCB ; break;
		case 0x2567 : i = 0xCF ; break;
		case 0x2568 : i = 0xD0 ; break;
		case 0x2569 : i = 0xCA ; break;
		case 0x256A : i = 0xD8 ; break;
		case 0x256B : i = 0xD7 ; break;
		case 0x256C : i = 0xCE ; break;
		case 0x2580 : i = 0xDF ; break;
		case 0x2584 : i = 0xDC ; break;
		case 0x2588 : i = 0xDB ; break;
		case 0x258C : i = 0xDD ; break;
		case 0x2590 : i = 0xDE ; break;
		case 0x2591 : i = 0xB0 ; break;
		case 0x2592 : i = 0xB1 ; break;
		case 0x2593 : i = 0xB2 ; break;
		// Printable ASCII keeps its own value, except 0x27, which has no case and falls through to
		// 0.
		case 0x20 : i = 32 ; break;
		case 0x21 : i = 33 ; break;
		case 0x22 : i = 34 ; break;
		case 0x23 : i = 35 ; break;
		case 0x24 : i = 36 ; break;
		case 0x25 : i = 37 ; break;
		case 0x26 : i = 38 ; break;
		case 0x28 : i = 40 ; break;
		case 0x29 : i = 41 ; break;
		case 0x2A : i = 42 ; break;
		case 0x2B : i = 43 ; break;
		case 0x2C : i = 44 ; break;
		case 0x2D : i = 45 ; break;
		case 0x2E : i = 46 ; break;
		case 0x2F : i = 47 ; break;
		case 0x30 : i = 48 ; break;
		case 0x31 : i = 49 ; break;
		case 0x32 : i = 50 ; break;
		case 0x33 : i = 51 ; break;
		case 0x34 : i = 52 ; break;
		case 0x35 : i = 53 ; break;
		case 0x36 : i = 54 ; break;
		case 0x37 : i = 55 ; break;
		case 0x38 : i = 56 ; break;
		case 0x39 : i = 57 ; break;
		case 0x3A : i = 58 ; break;
		case 0x3B : i = 59 ; break;
		case 0x3C : i = 60 ; break;
		case 0x3D : i = 61 ; break;
		case 0x3E : i = 62 ; break;
		case 0x3F : i = 63 ; break;
		case 0x40 : i = 64 ; break;
		case 0x41 : i = 65 ; break;
		case 0x42 : i = 66 ; break;
		case 0x43 : i = 67 ; break;
		case 0x44 : i = 68 ; break;
		case 0x45 : i = 69 ; break;
		case 0x46 : i = 70 ; break;
		case 0x47 : i = 71 ; break;
		case 0x48 : i = 72 ; break;
		case 0x49 : i = 73 ; break;
		case 0x4A : i = 74 ; break;
		case 0x4B : i = 75 ; break;
		case 0x4C : i = 76 ; break;
		case 0x4D : i = 77 ; break;
		case 0x4E : i = 78 ; break;
		case 0x4F : i = 79 ; break;
		case 0x50 : i = 80 ; break;
		case 0x51 : i = 81 ; break;
		case 0x52 : i = 82 ; break;
		case 0x53 : i = 83 ; break;
		case 0x54 : i = 84 ; break;
		case 0x55 : i = 85 ; break;
		case 0x56 : i = 86 ; break;
		case 0x57 : i = 87 ; break;
		case 0x58 : i = 88 ; break;
		case 0x59 : i = 89 ; break;
		case 0x5A : i = 90 ; break;
		case 0x5B : i = 91 ; break;
		case 0x5C : i = 92 ; break;
		case 0x5D : i = 93 ; break;
		case 0x5E : i = 94 ; break;
		case 0x5F : i = 95 ; break;
		case 0x60 : i = 96 ; break;
		case 0x61 : i = 97 ; break;
		case 0x62 : i = 98 ; break;
		case 0x63 : i = 99 ; break;
		case 0x64 : i = 100 ; break;
		case 0x65 : i = 101 ; break;
		case 0x66 : i = 102 ; break;
		case 0x67 : i = 103 ; break;
		case 0x68 : i = 104 ; break;
		case 0x69 : i = 105 ; break;
		case 0x6A : i = 106 ; break;
		case 0x6B : i = 107 ; break;
		case 0x6C : i = 108 ; break;
		case 0x6D : i = 109 ; break;
		case 0x6E : i = 110 ; break;
		case 0x6F : i = 111 ; break;
		case 0x70 : i = 112 ; break;
		case 0x71 : i = 113 ; break;
		case 0x72 : i = 114 ; break;
		case 0x73 : i = 115 ; break;
		case 0x74 : i = 116 ; break;
		case 0x75 : i = 117 ; break;
		case 0x76 : i = 118 ; break;
		case 0x77 : i = 119 ; break;
		case 0x78 : i = 120 ; break;
		case 0x79 : i = 121 ; break;
		case 0x7A : i = 122 ; break;
		case 0x7B : i = 123 ; break;
		case 0x7C : i = 124 ; break;
		case 0x7D : i = 125 ; break;
		case 0x7E : i = 126 ; break;
		default : i = 0 ;
		}
		return i;

	}

	/**
	 * Set code table<br>
	 * @param mcu MCU_M16C / MCU_ARM / MCU_RX
	 * @param codeTable See CT_xxx
	 * @param size 0:large, 1:medium, 2:small
	 * @return Printer command
	 */
	public static  byte[] setCodeTable(int mcu, int codeTable, int size) {
		byte[] cmd = null;
		int CT = codeTable;
		int SZ = size;
		// Returns null for an mcu outside 1..3, or for a code table outside 0..50 other than 255.
		// An out-of-range size is replaced with 0 rather than rejected.
		if(mcu < MCU_M16C || mcu > MCU_RX)return null;
		if((codeTable < CT_CP437 || codeTable > CT_HINDI_DEVANAGARI) && codeTable != CT_DBCS)return null;
		if(size < 0 || size > 2 )  SZ = 0;
		// For M16C and ARM, only tables 0 to 3, Polish, ISO8859-15 and 255 are accepted. Polish is
		// sent as 5 and ISO8859-15 as 4, and size 2 is sent as 1. For example, (MCU_ARM,
		// CT_ISO8859_15, 2) gives 27, 116, 4, 27, 33, 1.
		if(mcu == MCU_M16C || mcu == MCU_ARM){
			if(codeTable > CT_CP860 && codeTable != CT_ISO8859_15 && codeTable != CT_POLISH && codeTable != CT_DBCS)return null;
			if(codeTable == CT_ISO8859_15 )CT = 4;
			if(codeTable == CT_POLISH )CT = 5;
			if(size == 2)SZ = 1;
		}

		// ESC t selects the table and ESC ! the size; a codeTable of 255 is cast to byte and sent
		// as 0xFF.
		cmd = new byte[] { 27, 't', (byte) CT, 27, '!', (byte) SZ };
		return cmd;
	}
	
	

}
