/*
 * Builds printer command bytes for text, bitmaps, barcodes and multi-row reports, and pushes them
 * to the inherited driver through sendData, which skips empty arrays. Farsi support comes in two
 * layers. GetSmartReverse and Reverse reorder characters and words. GetIntFromTable43 and
 * GetByteForPrint turn each character into one byte chosen from its neighbours, and setCodeTable
 * builds the escape bytes that carry a code-page value and a zoom value. Most print paths first
 * assemble a ByteArrayBuffer and send initPrinter ahead of it, and bitmap and report output is
 * wrapped between setPageMode and PM_setStdMode. Every write goes through the driver field from
 * BasePrinterService, so a driver must be set before any print call.
 */
package ir.jalderia.tncFramework.printer.commands;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.Elmevik.woosimprinter.Elmevik_woosim;
import com.Elmevik.woosimprinter.WoosimBarcode;
import com.Elmevik.woosimprinter.WoosimCmd;
import com.Elmevik.woosimprinter.WoosimImage;

import ir.jalderia.tncFramework.printer.Preferences;
import ir.jalderia.tncFramework.printer.drivers.PaperWidth;
import ir.jalderia.tncFramework.printer.handlers.AbstractPrinterCalculator;
import ir.jalderia.tncFramework.printer.handlers.BasePrinterService;
import ir.jalderia.tncFramework.printer.handlers.PrinterCalculatorForString;
import ir.jalderia.tncFramework.printer.handlers.ValueHolder;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class WoosimHandler extends BasePrinterService {
	private static final int ROW_HEIGHT = 50;
	/**
	 * Appended twice at the end of printReport, after all holders are sent; getBytes uses the
	 * default charset, and any ASCII-compatible charset encodes the newline as the single byte 10.
	 */
	private static final byte[] NEW_LINE = "\n".getBytes();
	/**
	 * Creates a handler without a context or device type; sendData dereferences driver, so
	 * printing through an instance made here needs driver to be set some other way.
	 */
	public WoosimHandler() {
		
	}
	/**
	 * Hands context and device type to BasePrinterService; its declared Exception propagates
	 * unchanged to the caller.
	 */
	public WoosimHandler(Context context, Preferences.DeviceType deviceType) throws Exception {
		super(context, deviceType);
	}
	@Override
	public void disconnect() {
		// The null check lets disconnect be called on an instance that never got a driver without
		// throwing NullPointerException.
		if(driver!=null){
			driver.disconnect();
		}
	}

	/**
	 * Every print method here writes through this one method; zero-length arrays are skipped, so
	 * the driver never gets an empty write, while a null array or a null driver throws
	 * NullPointerException.
	 */
	private void sendData(byte[] data) {
		
		if(data.length > 0){
			driver.print(data);
		}
	}

	/**
	 * Builds one buffer: Farsi setup with mode 3, the style flags, the text, two feed lines and
	 * the print-data command. initPrinter is sent as its own write before that buffer. Any
	 * exception while building or sending is caught and ignored, so the method returns normally
	 * and part of the output may already have gone out.
	 */
	@Override
	public void printText(String txt) {
		try {
			ByteArrayBuffer b = Elmevik_woosim.initializeFarsiPrint(new ByteArrayBuffer(1024), 3);
			b = Elmevik_woosim.setStyle(b, true, true, false, 0, 0, 2 );
			b = Elmevik_woosim.AppendFarsiTextToBuffer(b, txt);
			b = Elmevik_woosim.FeedLines(b, 2);
			byte[] cmd_prn = WoosimCmd.printData();
			b.append(cmd_prn, 0, cmd_prn.length);
			sendData(WoosimCmd.initPrinter());
			sendData(b.toByteArray());
		} catch (Exception e) {

		}
	}
	
	
	    /**
	     * Writes index i to position length-1-i, so "abc" gives "cba". An empty string returns
	     * empty and a null argument throws. It works on UTF-16 units, so a surrogate pair ends up
	     * with its halves swapped.
	     */
	    public static String Reverse(String NormalText)
	    {
	        char[] mWord = NormalText.toCharArray();
	        char[] mReword = new char[mWord.length];
	        for (int i = 0; i < mWord.length; i++)
	        {
	            mReword[(mWord.length - (i + 1))] = mWord[i];
	        }
	        return String.valueOf(mReword);
	    }
	    
	    /**
	     * Gathers characters found in the Farsi table into a pending run; any other character
	     * first flushes that run reversed and is then appended. A word's Direction is "rtl" only
	     * when its last character was in the table. With both kinds present, word order is
	     * reversed but each stretch of non-rtl words keeps its left-to-right order. With only
	     * table characters, word order is simply reversed; otherwise the rebuilt text is returned.
	     */
	    public static String GetSmartReverse(String NormalText)
	    {
	        char[] Farsi =  {};

	        // split(" ") yields empty tokens for doubled spaces and drops trailing empty ones, so
	        // Direction holds one slot per token rather than per visible word.
	        String[] mWord = NormalText.split(" ");
	        String[] Direction = new String[mWord.length];

	        String mTotal = "";
	        boolean HasFarsi = false;
	        boolean HasEnglish = false;
	        boolean IsFarsi = false;
	        

	        for (int i = 0; i < mWord.length; i++)
	        {
	            String mTemp = "";
	            char[] word_i = mWord[i].toCharArray();
	            for (int j = 0; j < word_i.length; j++)
	            {
	                // Reset for every character, so after the inner loop IsFarsi reflects only the
	                // word's last character, which the Direction choice below depends on.
	                IsFarsi = false;
	                for (int y = 0; y < Farsi.length; y++)
	                {
	                    if (Farsi[y] == word_i[j])
	                    {
	                        HasFarsi = true;
	                        IsFarsi = true;
	                        mTemp += word_i[j];
	                        break;
	                    }
	                }
	                if (!IsFarsi)
	                {
	                    HasEnglish = true;
	                    // A non-table character ends the current run: with a pending run AB and a
	                    // non-table character c, the output gets BA and then c.
	                    mTotal += Reverse(mTemp) + word_i[j];
	                    mTemp = "";
	                }
	            }
	            if (IsFarsi)
	            {
	                Direction[i] = "rtl";
	            }
	            else
	            {
	                Direction[i] = "";
	            }
	            // Flushes any run still pending at the end of the word, reversed, so a word made
	            // only of table characters comes out fully reversed.
	            if (mTemp != "")
	            {
	                mTotal += Reverse(mTemp);
	            }
	            // Words are rejoined with single spaces and no trailing space, which lets the
	            // re-split below produce the same token count.
	            if (i < mWord.length - 1)
	            {
	                mTotal += " ";
	            }
	        }

	        // Example with tokens F1 E1 E2 F2 and directions rtl, "", "", rtl. i=3 emits F2. At
	        // i=2 the backward scan stops at F1, giving StartIndex 1, so "E1 E2" is emitted in
	        // order. i becomes 1, the loop's decrement reaches 0, and F1 is emitted: "F2 E1 E2
	        // F1".
	        if (HasFarsi && HasEnglish)
	        {
	            // Indices of tmp line up with Direction only while the rebuilt text splits into as
	            // many tokens as the original did.
	            String[] tmp = mTotal.split(" ");
	            mTotal = "";
	            for (int i = tmp.length - 1; i >= 0; i--)
	            {
	                if (Direction[i] == "")
	                {
	                    // StartIndex stays 0 when no earlier word is rtl, so the stretch then runs
	                    // from the first word up to i.
	                    int StartIndex = 0, EndIndex = i;
	                    for (int j = i - 1; j >= 0; j--)
	                    {
	                        if (Direction[j] == "rtl")
	                        {
	                            StartIndex = j + 1;
	                            break;
	                        }
	                    }
	                    for (int j = StartIndex; j <= EndIndex; j++)
	                    {
	                        mTotal += tmp[j];
	                        if (j < EndIndex)
	                            mTotal += " ";
	                    }
	                    // Jumping i to the stretch start makes the loop's own decrement continue
	                    // with the word just before the stretch, so no word is emitted twice.
	                    i = StartIndex;
	                    if (i > 0)
	                        mTotal += " ";
	                }
	                else
	                {
	                    mTotal += tmp[i];
	                    if (i > 0)
	                        mTotal += " ";
	                }

	            }

	        }else if(HasFarsi && !HasEnglish){
	        	 // Only table characters seen: word order is reversed, so "A B C" becomes "C B A".
	        	 String[] tmp = mTotal.split(" ");
		            mTotal = "";
		            for (int i = tmp.length - 1; i >= 0; i--)
		            {
		                mTotal += tmp[i];
		                if (i > 0)
		                    mTotal += " ";
		            }
	        }
	        // When no character matched the table, neither branch runs and the words come back in
	        // their original order.
	        return mTotal;
	    }
	    
		// Maps a character to its printer code; Persian letters pick their joined form from the neighbouring characters.
		private static int GetIntFromTable43(char ch, char nextCh, char previouseCh, char previouseCh2) {
			// PreviouseAlphabet is tested against previouseCh and previouseCh2, and NextAlphabet
			// against nextCh; the first omits letters such as 'ا', 'د', 'ر' and 'و' that the
			// second includes.
			char[] PreviouseAlphabet = {'ئ', 'ب', 'پ', 'ت', 'ث', 'ج', 'چ', 'ح', 'خ', 'س', 'ش', 'ص', 'ض', 'ط', 'ظ', 'ع', 'غ', 'ف', 'ق', 'ک', 'ك', 'گ', 'ل', 'م', 'ن', 'ه', 'ی', 'ي',};
			char[] NextAlphabet = {'آ', 'ئ', 'ا', 'ب', 'پ', 'ت', 'ث', 'ج', 'چ', 'ح', 'خ', 'د', 'ذ', 'ر', 'ز', 'ژ', 'س', 'ش', 'ص', 'ض', 'ط', 'ظ', 'ع', 'غ', 'ف', 'ق', 'ک', 'ك', 'گ', 'ل', 'م', 'ن', 'و', 'ه', 'ی', 'ي',};
			
	            // Printable ASCII cases return the character's own code, so 'A' gives 65 and '0'
	            // gives 48; the shade, block and box-drawing cases return fixed codes between 176
	            // and 223.
	            switch (ch)
	            {
	                case ' ':
	                    return 32;
	                case '!':
	                    return 33;
	                case '"':
	                    return 34;
	                case '#':
	                    return 35;
	                case '$':
	                    return 36;
	                case '%':
	                    return 37;
	                case '&':
	                    return 38;
	             
	                case '(':
	                    return 40;
	                case ')':
	                    return 41;
	                case '*':
	                    return 42;
	                case '+':
	                    return 43;
	                case ',':
	                    return 44;
	                case '-':
	                    return 45;
	                case '.':
	                    return 46;
	                case '/':
	                    return 47;
	                case '0':
	                    return 48;
	                case '1':
	                    return 49;
	                case '2':
	                    return 50;
	                case '3':
	                    return 51;
	                case '4':
	                    return 52;
	                case '5':
	                    return 53;
	                case '6':
	                    return 54;
	                case '7':
	                    return 55;
	                case '8':
	                    return 56;
	                case '9':
	                    return 57;
					case ':':
						return 58;
					case ';':
						return 59;
					case '<':
						return 60;
					case '=':
						return 61;
	                case '>':
	                    return 62;
					case '?':
						return 63;
					case '@':
						return 64;
					case 'A':
						return 65;
					case 'B':
						return 66;
					case 'C':
						return 67;
					case 'D':
						return 68;
					case 'E':
						return 69;
					case 'F':
						return 70;
					case 'G':
						return 71;
					case 'H':
						return 72;
					case 'I':
						return 73;
					case 'J':
						return 74;
					case 'K':
						return 75;
					case 'L':
						return 76;
					case 'M':
						return 77;
					case 'N':
						return 78;
					case 'O':
						return 79;
					case 'P':
						return 80;
					case 'Q':
						return 81;
					case 'R':
						return 82;
					case 'S':
						return 83;
					case 'T':
						return 84;
					case 'U':
						return 85;
					case 'V':
						return 86;
					case 'W':
						return 87;
					case 'X':
						return 88;
					case 'Y':
						return 89;
					case 'Z':
						return 90;
					case '[':
						return 91;
					case '\\':
						return 92;
					case ']':
						return 93;
					case '^':
						return 94;
					case '_':
						return 95;
					case '`':
						return 96;
					case 'a':
						return 97;
					case 'b':
						return 98;
					case 'c':
						return 99;
					case 'd':
						return 100;
					case 'e':
						return 101;
					case 'f':
						return 102;
					case 'g':
						return 103;
					case 'h':
						return 104;
					case 'i':
						return 105;
					case 'j':
						return 106;
					case 'k':
						return 107;
					case 'l':
						return 108;
					case 'm':
						return 109;
					case 'n':
						return 110;
					case 'o':
						return 111;
					case 'p':
						return 112;
					case 'q':
						return 113;
					case 'r':
						return 114;
					case 's':
						return 115;
					case 't':
						return 116;
					case 'u':
						return 117;
					case 'v':
						return 118;
					case 'w':
						return 119;
					case 'x':
						return 120;
					case 'y':
						return 121;
					case 'z':
						return 122;
					case '{':
						return 123;
					case '|':
						return 124;
					case '}':
						return 125;
					case '~':
						return 126;
					case '▀':
						return 223;
					case '▄':
						return 220;
					case '▌':
						return 221;
					case '▐':
						return 222;
					case '▒':
						return 177;
					case '▓':
						return 178;
					case '█':
						return 219;
					case '│':
						return 179;
					case '┤':
						return 180;
					case '╡':
						return 181;
					case '╢':
						return 182;
					case '╖':
						return 183;
					case '╕':
						return 184;
					case '╣':
						return 185;
					case '║':
						return 186;
					case '╔':
						return 201;
					case '╗':
						return 187;
					case '╝':
						return 188;
					case '╜':
						return 189;
					case '╛':
						return 190;
					case '┐':
						return 191;
					case '└':
						return 192;
					case '┴':
						return 193;
					case '┬':
						return 194;
					case '├':
						return 195;
					case '─':
						return 196;
					case '┼':
						return 197;
					case '╞':
						return 198;
					case '╟':
						return 199;
					case '╚':
						return 200;
					case '╩':
						return 202;
					case '╦':
						return 203;
					case '╠':
						return 204;
					case '═':
						return 205;
					case '╬':
						return 206;
					case '╧':
						return 207;
					case '╨':
						return 208;
					case '╤':
						return 209;
					case '╥':
						return 210;
					case '╙':
						return 211;
					case '╘':
						return 212;
					case '╒':
						return 213;
					case '╓':
						return 214;
					case '╫':
						return 215;
					case '╪':
						return 216;
					case '┘':
						return 217;
					case '┌':
						return 218;
					case '░':
						return 176;
					// Persian digits map in order from '۰' at 128 to '۹' at 137, followed by '،'
					// at 138, 'ـ' at 139 and '؟' at 140.
					case '۱': return 129; 
		            case '۲': return 130;
		            case '۳': return 131;
		            case '۴': return 132; 
		            case '۵': return 133; 
		            case '۶': return 134; 
		            case '۷': return 135; 
		            case '۸': return 136; 
		            case '۹': return 137;
		            case '؟': return 140;
		            case 'ـ': return 139;
		            case 'و': return 248;
		            case '۰': return 128;
		            case '،': return 138; 
		            // Uses both neighbours: 250 when both are in their tables, 251 when only
		            // nextCh is, and 249 otherwise.
		            case 'ه': {
		            	
		            	boolean Prev=false,Next=false;
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                    {
		                    	Next=true;
		                    }
		                }
		                for (int i = 0; i < PreviouseAlphabet.length; i++)
		                {
		                    if (PreviouseAlphabet[i] == previouseCh)
		                    {
		                    	Prev=true;
		                    }
		                }
		                if(Prev && Next)
		                	return 250;
		                else if(!Prev && Next)
		                	return 251;
		                else if(Prev && !Next)
		                	return 249;
		                else
		                	return 249;
		            }
		            // 'ی' and 'ي' share one mapping: nextCh in NextAlphabet gives 254 whatever
		            // previouseCh is, only previouseCh gives 252, and neither gives 253.
		            case 'ی': {
		            	
		            	boolean Prev=false,Next=false;
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                    {
		                    	Next=true;
		                    }
		                }
		                for (int i = 0; i < PreviouseAlphabet.length; i++)
		                {
		                    if (PreviouseAlphabet[i] == previouseCh)
		                    {
		                    	Prev=true;
		                    }
		                }
		                if(Prev && Next)
		                	return 254;
		                else if(!Prev && Next)
		                	return 254;
		                else if(Prev && !Next)
		                	return 252;
		                else
		                	return 253;
		            }
		            case 'ي': {
		            	
		            	boolean Prev=false,Next=false;
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                    {
		                    	Next=true;
		                    }
		                }
		                for (int i = 0; i < PreviouseAlphabet.length; i++)
		                {
		                    if (PreviouseAlphabet[i] == previouseCh)
		                    {
		                    	Prev=true;
		                    }
		                }
		                if(Prev && Next)
		                	return 254;
		                else if(!Prev && Next)
		                	return 254;
		                else if(Prev && !Next)
		                	return 252;
		                else
		                	return 253;
		            }
		            // Only nextCh matters here: 142 when it is in NextAlphabet, 143 otherwise.
		            case 'ئ': {
			        	
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                    {
		                        return 142;
		                    }
		                }
		                return 143;
		            }
		            // Only the preceding parameters matter. previouseCh outside PreviouseAlphabet
		            // gives 144, and inside gives 145. If previouseCh is 'ل', 145 also needs
		            // previouseCh2 in the table and 0 is returned otherwise. For example 'ل' with
		            // 'ب' gives 145, but 'ل' with a space gives 0.
		            case 'ا':
		            { 
		                boolean Prev = false; boolean Prev2 = false;
		                for (int i = 0; i < PreviouseAlphabet.length; i++)
		                {
		                    if (PreviouseAlphabet[i] == previouseCh2)
		                    {
		                    	Prev2 = true;
		                    }
		                }
		                for (int i = 0; i < PreviouseAlphabet.length; i++)
		                {
		                    if (PreviouseAlphabet[i] == previouseCh)
		                    {
		                    	Prev = true;
		                    }
		                }
		                if (Prev)
		                {
		                    if (previouseCh == 'ل')
		                    {
		                        if (Prev2)
		                            return 145;
		                        return 0;
		                    }
		                    else
		                        return 145;
		                }
		                return 144;
		            }
	                // Two-code letters test only nextCh and return the higher code of their pair
	                // when it is in NextAlphabet; 'ب' followed by 'ا' gives 147, while 'ب'
	                // followed by a space gives 146.
	                case 'ب': 
	                {
	                	for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 147;
		                }
		                return 146;
	                }
	                case 'پ': {
			        	
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 149;
		                }
		                return 148;
		            }
	                case 'ت':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 151;
		                }
		                return 150;
		            }
	                case 'ث':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 153;
		                }
		                return 152;
		            }
	                case 'ج':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 155;
		                }
		                return 154;
		            }
	                case 'چ':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                    	return 157;
		                }
		                return 156;
		            }
	                case 'ح':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 159;
		                }
		                return 158;
		            }
	                case 'خ':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 161;
		                }
		                return 160;
		            }
	                // These letters have a single code whatever their neighbours are, running from
	                // 'د' at 162 to 'ژ' at 166; 'ط' and 'ظ' below are fixed as well.
	                case 'د': { return 162; }
		            case 'ذ': { return 163; }
		            case 'ر': { return 164; }
		            case 'ز': { return 165; }
		            case 'ژ': { return 166; }
		            case 'س':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 168;
		                }
		                return 167;
		            }
				   
		            case 'ش':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 170;
		                }
		                return 169;
		            }
		            case 'ص':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 172;
		                }
		                return 171;
		            }
		            case 'ض':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 174;
		                }
		                return 173;
		            }
		            case 'ط':
		            {
		                return 175;
		              
		            }
		            case 'ظ':
		            {
		                return 224;
		               
		            }
		            // Four codes picked by both neighbours: both give 227, only nextCh 228, only
		            // previouseCh 226, and neither 225; 'غ' follows the same pattern with 231,
		            // 232, 230 and 229.
		            case 'ع':
		            {
		            	boolean Prev=false,Next=false;
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                    {
		                    	Next=true;
		                    }
		                }
		                for (int i = 0; i < PreviouseAlphabet.length; i++)
		                {
		                    if (PreviouseAlphabet[i] == previouseCh)
		                    {
		                    	Prev=true;
		                    }
		                }
		                if(Prev && Next)
		                	return 227;
		                else if(!Prev && Next)
		                	return 228;
		                else if(Prev && !Next)
		                	return 226;
		                else
		                	return 225;
		            }
		            case 'غ':
		            {
		            	boolean Prev=false,Next=false;
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                    {
		                    	Next=true;
		                    }
		                }
		                for (int i = 0; i < PreviouseAlphabet.length; i++)
		                {
		                    if (PreviouseAlphabet[i] == previouseCh)
		                    {
		                    	Prev=true;
		                    }
		                }
		                if(Prev && Next)
		                	return 231;
		                else if(!Prev && Next)
		                	return 232;
		                else if(Prev && !Next)
		                	return 230;
		                else
		                	return 229;
		            }
		            case 'ف':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 234;
		                }
		                return 233;
		            }
		            case 'ق':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 236;
		                }
		                return 235;
		            }
		            // 'ک' and 'ك' share the pair 237 and 238.
		            case 'ک':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 238;
		                }
		                return 237;
		            }
		            case 'ك':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 238;
		                }
		                return 237;
		            }
		            case 'گ':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 240;
		                }
		                return 239;
		            }
		            // Both neighbours give 243 and previouseCh alone gives 241. nextCh alone gives
		            // 242 when nextCh is 'ا' and 243 otherwise, and neither gives 241.
		            case 'ل':
		            {
		            	boolean Prev=false,Next=false;
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                    {
		                    	Next=true;
		                    }
		                }
		                for (int i = 0; i < PreviouseAlphabet.length; i++)
		                {
		                    if (PreviouseAlphabet[i] == previouseCh)
		                    {
		                    	Prev=true;
		                    }
		                }
		                if(Prev && Next)
		                	return 243;
		                else if(Prev && !Next)
		                	return 241;
		                else if(!Prev && Next)
		                {
		                	if(nextCh=='ا')
		                	return 242;
		                	else
		                	return 243;
		                }
		                else
		                	return 241;
		            }
		            case 'م':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 245;
		                }
		                return 244;
		            }
		            case 'ن':
		            {
		                for (int i = 0; i < NextAlphabet.length; i++)
		                {
		                    if (NextAlphabet[i] == nextCh)
		                        return 247;
		                }
		                return 246;
		            }
	                // Any character not listed returns 0, the same value the 'ا' case can return.
	                default: return 0;
	            }
			
		}

	/**
	 * Produces one byte per UTF-16 unit. The second argument receives ch[i-1], and the third and
	 * fourth receive ch[i+1] and ch[i+2], so inside GetIntFromTable43 nextCh holds the preceding
	 * character and previouseCh the following one. Missing neighbours become 9787, which matches
	 * no table entry. For "با", 'ب' sees the sentinel as nextCh and gives 146, and 'ا' sees the
	 * sentinel as previouseCh and gives 144.
	 */
	public static byte[] GetByteForPrint(String Text) {
		char[] ch = Text.toCharArray();
		byte[] b = new byte[Text.length()];
		for (int i = 0; i < Text.length(); i++) {
			// The byte cast keeps the low 8 bits, so 250 is stored as -6 and still goes out as
			// 0xFA.
			b[i] = (byte) GetIntFromTable43(ch[i],
					(char) ((i > 0) ? ch[i - 1] : 9787),
					(char) ((i < Text.length() - 1) ? ch[i + 1] : 9787),
					(char) ((i < Text.length() - 2) ? ch[i + 2] : 9787));

		}
		return b;
	}

	/**
	 * Returns null for rejected input and otherwise returns six bytes holding the chosen code-page
	 * value and zoom.
	 */
	public static byte[] setCodeTable(int codePage, int font, int zoom) {
		int _CodePage;
		byte[] bImage = null;
		_CodePage = -1;
		// codePage must be 1 to 3, and font must be 0 to 50 or exactly 255; anything else returns
		// null, so callers must check for null.
		if (codePage < 1 || codePage > 0x3)
			return bImage;
		if ((font < 0 || font > 0x32) && font != 0xff)
			return bImage;
		// An out-of-range zoom is reset to 0 rather than rejected.
		if (zoom < 0 || zoom > 2)
			zoom = 0;
		// For code pages 1 and 2 only fonts 0 to 3, 12, 13 and 255 pass, and zoom 2 is lowered to
		// 1. setCodeTable(1, 13, 2) yields value 4 and zoom 1, while setCodeTable(1, 7, 0) returns
		// null. Code page 3 uses font as-is.
		if (codePage == 1 || codePage == 2) {
			_CodePage = font;
			if (font > 3 && font != 13 && font != 12 && font != 255)
				return bImage;
			if (font == 13)
				_CodePage = 4;
			if (font == 12)
				_CodePage = 5;
			if (zoom == 2)
				zoom = 1;
		} else {
			_CodePage = font;
		}
		// Two three-byte sequences, ESC 't' followed by the code-page value and ESC '!' followed
		// by the zoom. setCodeTable(3, 40, 5) gives {27, 116, 40, 27, 33, 0}.
		bImage = new byte[6];
		bImage[0] = (byte) 27;
		bImage[1] = (byte) 116;
		bImage[2] = (byte) (_CodePage & 0xff);
		bImage[3] = (byte) 27;
		bImage[4] = (byte) 33;
		bImage[5] = (byte) (zoom & 0xff);
		return bImage;
	}

	/**
	 * A null bitmap sends nothing. Otherwise the bitmap is converted at the given position and
	 * size, then recycled, so the caller's Bitmap is unusable afterwards. The data goes out
	 * between setPageMode and PM_setStdMode, with no initPrinter before it.
	 */
	@Override
	public void pirntBMPImage(int topLeftCornerX, int topLeftCornetrY, int width, int height, Bitmap bmp) {
		if(bmp!=null){
				byte[] data = WoosimImage.printBitmap(topLeftCornerX, topLeftCornetrY, width, height,bmp);
				bmp.recycle();
				sendData(WoosimCmd.setPageMode());
				sendData(data);
				sendData(WoosimCmd.PM_setStdMode());
		}
	}

	/**
	 * Prints nine fixed 1D samples from the same 11-digit data, except EAN8, which gets eight
	 * digits. Each is created with the same second and third arguments, 2 and 60, and
	 * human-readable enabled, and is followed by printData. Four of them are preceded by a
	 * CRLF-terminated label.
	 */
	public void print1DBarcode(View v) {
		byte[] barcode = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'0' };
		byte[] UPCA, UPCE, EAN13, EAN8, CODE39, CODEBAR, CODE128, CODE93, ITF;
		byte[] cmd_print = WoosimCmd.printData();
		ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
		boolean humanReadable = true;
		byte[] defaultHumanReadble = "".getBytes();
		UPCA = WoosimBarcode.createBarcode(65,
				2, 60, humanReadable, barcode);

		buffer.append(defaultHumanReadble, 0, defaultHumanReadble.length);
		buffer.append(UPCA, 0, UPCA.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		UPCE = WoosimBarcode.createBarcode(66,
				2, 60, humanReadable, barcode);

		buffer.append(defaultHumanReadble, 0, defaultHumanReadble.length);
		buffer.append(UPCE, 0, UPCE.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		EAN13 = WoosimBarcode.createBarcode(67,
				2, 60, humanReadable, barcode);

		buffer.append(defaultHumanReadble, 0, defaultHumanReadble.length);
		buffer.append(EAN13, 0, EAN13.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		EAN8 = WoosimBarcode.createBarcode(68,
				2, 60, humanReadable, "01234567".getBytes());

		buffer.append(defaultHumanReadble, 0, defaultHumanReadble.length);
		buffer.append(EAN8, 0, EAN8.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		CODE39 = WoosimBarcode.createBarcode(69,
				2, 60, humanReadable, barcode);

		// Label text goes into the same buffer as plain bytes, directly ahead of the symbol it
		// names.
		buffer.append("CODE39 Barcode\r\n".getBytes(), 0, "CODE39 Barcode\r\n"
				.getBytes().length);
		buffer.append(CODE39, 0, CODE39.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		ITF = WoosimBarcode.createBarcode(70,
				2, 60, humanReadable, barcode);

		buffer.append(defaultHumanReadble, 0, defaultHumanReadble.length);
		buffer.append(ITF, 0, ITF.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		CODEBAR = WoosimBarcode.createBarcode(71,
				2, 60, humanReadable, barcode);

		buffer.append("CODEBAR Barcode\r\n".getBytes(), 0,
				"CODEBAR Barcode\r\n".getBytes().length);
		buffer.append(CODEBAR, 0, CODEBAR.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		CODE93 = WoosimBarcode.createBarcode(72,
				2, 60, humanReadable, barcode);

		buffer.append("CODE93 Barcode\r\n".getBytes(), 0, 
				"CODE93 Barcode\r\n".getBytes().length);
		buffer.append(CODE93, 0, CODE93.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		CODE128 = WoosimBarcode.createBarcode(73,
				2, 60, humanReadable, barcode);

		buffer.append("CODE128 Barcode\r\n".getBytes(), 0,
				"CODE128 Barcode\r\n".getBytes().length);
		buffer.append(CODE128, 0, CODE128.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		// initPrinter goes out as a separate write, then the whole accumulated buffer as one
		// write.
		sendData(WoosimCmd.initPrinter());
		sendData(buffer.toByteArray());

	}

	/**
	 * Prints six fixed 2D samples, each preceded by a label and followed by printData. The three
	 * PDF417 variants share dotHeight and secLevel and use the 11-digit data, and MaxiCode gets
	 * its own 15-character array.
	 */
	public void print2DBarcode(View v) {
		int dotHeight = 3;
		int secLevel = 2;
		byte[] barcode_ = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'0' };
		byte[] codePDF117, dataMatrix, qrcode, microPDF417, truncPDF, maxiCode;
		boolean humanReadable = false;
		byte[] cmd_print = WoosimCmd.printData();
		ByteArrayBuffer buffer = new ByteArrayBuffer(1024);

		codePDF117 = WoosimBarcode.create2DBarcodePDF417(2, dotHeight, 4,
				secLevel, humanReadable, barcode_);
		buffer.append("PDF417 2D Barcode\r\n".getBytes(), 0,
				"PDF417 2D Barcode\r\n".getBytes().length);
		buffer.append(codePDF117, 0, codePDF117.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		dataMatrix = WoosimBarcode.create2DBarcodeDataMatrix(0, 0, 6, barcode_);
		buffer.append("DATAMATRIX 2D Barcode\r\n".getBytes(), 0,
				"DATAMATRIX 2D Barcode\r\n".getBytes().length);
		buffer.append(dataMatrix, 0, dataMatrix.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		qrcode = WoosimBarcode.create2DBarcodeQRCode(0, (byte) 'M', 5,
				barcode_);
		buffer.append("QR-CODE 2D Barcode\r\n".getBytes(), 0,
				"QR-CODE 2D Barcode\r\n".getBytes().length);
		buffer.append(qrcode, 0, qrcode.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		microPDF417 = WoosimBarcode.create2DBarcodeMicroPDF417(2, 2, 0, 2,
				barcode_);
		buffer.append("Micro PDF417 2D Barcode\r\n".getBytes(), 0,
				"Micro PDF417 2D Barcode\r\n".getBytes().length);
		buffer.append(microPDF417, 0, microPDF417.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		truncPDF = WoosimBarcode.create2DBarcodeTruncPDF417(2, dotHeight, 4,
				secLevel, humanReadable, barcode_);
		buffer.append("Truncated PDF417 2D Barcode\r\n".getBytes(), 0,
				"Truncated PDF417 2D Barcode\r\n".getBytes().length);
		buffer.append(truncPDF, 0, truncPDF.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		byte[] maxi_Code = { 'A', 'B', 'C', 'D', 'E', '1', '2', '3', '4', '5',
				'a', 'b', 'c', 'd', 'e' };
		maxiCode = WoosimBarcode.create2DBarcodeMaxicode(4, maxi_Code);
		buffer.append("Maxicode 2D Barcode\r\n".getBytes(), 0,
				"Maxicode 2D Barcode\r\n".getBytes().length);
		buffer.append(maxiCode, 0, maxiCode.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		sendData(WoosimCmd.initPrinter());
		sendData(buffer.toByteArray());

	}

	/**
	 * Prints seven GS1 DataBar samples, types 0 to 6, each labelled and followed by printData;
	 * types 0 to 4 share the 13-digit array and second argument 2, and types 5 and 6 get empty
	 * arrays, with 4 as type 6's second argument.
	 */
	public void printGS1Databar(View v) {
		byte[] data = { '0', '0', '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', '0' };
		byte[] GS0, GS1, GS2, GS3, GS4, GS5, GS6;
		byte[] cmd_print = WoosimCmd.printData();

		ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
		GS0 = WoosimBarcode.createGS1Databar(0, 2, data);
		buffer.append("GS1 Databar type0\r\n".getBytes(), 0,
				"GS1 Databar type0\r\n".getBytes().length);
		buffer.append(GS0, 0, GS0.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		GS1 = WoosimBarcode.createGS1Databar(1, 2, data);
		buffer.append("GS1 Databar type1\r\n".getBytes(), 0,
				"GS1 Databar type1\r\n".getBytes().length);
		buffer.append(GS1, 0, GS1.length);
		buffer.append(cmd_print, 0, cmd_print.length);
		GS2 = WoosimBarcode.createGS1Databar(2, 2, data);
		buffer.append("GS1 Databar type2\r\n".getBytes(), 0,
				"GS1 Databar type2\r\n".getBytes().length);
		buffer.append(GS2, 0, GS2.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		GS3 = WoosimBarcode.createGS1Databar(3, 2, data);
		buffer.append("GS1 Databar type3\r\n".getBytes(), 0,
				"GS1 Databar type3\r\n".getBytes().length);
		buffer.append(GS3, 0, GS3.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		GS4 = WoosimBarcode.createGS1Databar(4, 2, data);
		buffer.append("GS1 Databar type4\r\n".getBytes(), 0,
				"GS1 Databar type4\r\n".getBytes().length);
		buffer.append(GS4, 0, GS4.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		byte[] data_ = {};
		GS5 = WoosimBarcode.createGS1Databar(5, 2, data_);
		buffer.append("GS1 Databar type5\r\n".getBytes(), 0,
				"GS1 Databar type5\r\n".getBytes().length);
		buffer.append(GS5, 0, GS5.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		byte[] data__ = {};
		GS6 = WoosimBarcode.createGS1Databar(6, 4, data__);
		buffer.append("GS1 Databar type6\r\n".getBytes(), 0,
				"GS1 Databar type6\r\n".getBytes().length);
		buffer.append(GS6, 0, GS6.length);
		buffer.append(cmd_print, 0, cmd_print.length);

		sendData(WoosimCmd.initPrinter());
		sendData(buffer.toByteArray());

	}

	

	/**
	 * Prints each ValueHolder in turn, either as a centred bitmap or as a table laid out in page
	 * mode, and finishes with two newlines.
	 */
	@Override
	public void printReport(ArrayList<ValueHolder> values, int paperWidth) {

		ByteArrayBuffer commandBuffer = new ByteArrayBuffer(1024); 
	
		// The printing-width command is sent as its own write, before initPrinter.
		byte[] width_byte = WoosimCmd.setPrintingWidth(paperWidth);
		commandBuffer.append(width_byte , 0, width_byte.length);
		sendData(commandBuffer.toByteArray());
		
		
		ByteArrayBuffer textBuffer = new ByteArrayBuffer(1024); 
		
		
		
		sendData(WoosimCmd.initPrinter());
		// One textBuffer is reused for every holder and cleared at the end of each pass, so no
		// bytes carry over from one holder to the next.
		for (ValueHolder<?> valueHolder : values) {
				Elmevik_woosim.FeedLines(textBuffer, 1);
			if (valueHolder.getImage() != null) {
				Bitmap img = valueHolder.getImage();
				// Centres horizontally at y 5: with paperWidth 384 and a 200-pixel-wide image, x
				// is (384-200)/2 = 92; an image wider than the paper gives a negative x.
				byte[] data = WoosimImage.printBitmap((paperWidth - img.getWidth())/2 , 5,
						-1, -1, img);
				// Recycles the holder's own bitmap, so that holder's image cannot be printed
				// again.
				img.recycle();
				sendData(WoosimCmd.setPageMode());
				sendData(data);
				sendData(WoosimCmd.PM_setStdMode());
			} else {
				// The calculator gets 50 and getEMS() (16), plus a delegate through which it
				// writes page-mode position commands and Farsi text into whatever buffer it
				// passes.
				int maxHeightNedded = 50;
				AbstractPrinterCalculator<String> handler = new PrinterCalculatorForString(maxHeightNedded,getEMS(),new PrinterCalculatorForString.ITextOperatorDelegate() {
					
					@Override
					public void setPosition(int xOfSet, int yOfSet, ByteArrayBuffer buffer) {
						byte[] data = WoosimCmd.PM_setPosition(xOfSet, yOfSet);
						buffer.append(data, 0, data.length);
					}
					
					@Override
					public void appendFarsiTextToBuffer(ByteArrayBuffer buffer,
							String data) {
						Elmevik_woosim.AppendFarsiTextToBuffer(buffer, data);
					}
				});
				// The first row is consumed here to size the columns, and the same row is then the
				// first one rendered, so a text holder must yield at least one row.
				String[] row = valueHolder.getNextValue();
				AbstractPrinterCalculator.Column[] columns = handler.getAppropriateColumnFeatures(
						valueHolder, paperWidth, row);
				Elmevik_woosim.initializeFarsiPrint(textBuffer, 3);
				int heightNeded;
				boolean hasLine = false;
				int lastOfSet = 0;
					
				// Border flags: bit 2 draws a box per row, bit 4 draws a box per column, and type
				// exactly 1 draws one outer box. Type 3 has bit 2 set, so it gets row boxes and no
				// outer box; type 6 gets row and column boxes.
				if(valueHolder.getDrawBorderType()!=0)
					hasLine  =((valueHolder.getDrawBorderType() & 2)>0);
				else
					hasLine = false;
				// Each row is placed at lastOfSet and reports its height. With rows of 50, 50 and
				// 80 dots, boxes are drawn at y 0, 50 and 100, and lastOfSet ends at 180.
				while (true) {
					heightNeded = handler.appendARowTable(columns,
							row, lastOfSet, valueHolder.getAlign(), textBuffer);
					if(hasLine){
						// The first row's box passes 3 as the last argument, and every later row
						// passes 1.
						byte[] data = WoosimImage.drawBox(0, lastOfSet, paperWidth, heightNeded, ((lastOfSet==0)?3:1));
						textBuffer.append(data , 0, data.length);
					}
					lastOfSet += heightNeded;
					row = valueHolder.getNextValue();
					if (row == null)
						break;

				}
				// Column boxes run from y 0 to the full table height at each column's left margin,
				// 2 dots wider than the column. Setting hasLine here also suppresses the outer box
				// below.
				if((valueHolder.getDrawBorderType()& 4)==4){
					hasLine = true;
				for(int i=0;i<columns.length;i++){
					byte[] line = WoosimImage.drawBox(columns[i].leftMargine, 0, columns[i].width+2, lastOfSet,1);
					textBuffer.append(line , 0, line.length);
				}
				}
				// The outer box is drawn only for type exactly 1 with no row or column lines,
				// framing the whole table.
				if(!hasLine && valueHolder.getDrawBorderType() == 1){
					
					byte[] data = WoosimImage.drawBox(0, 0, paperWidth,lastOfSet, 1);
					textBuffer.append(data , 0, data.length);
				}
				
				// The page area needs the total height, which is known only after every row is
				// laid out, so the table is buffered first and sent as page mode, area, content,
				// then standard mode.
				sendData(WoosimCmd.setPageMode());
				sendData(WoosimCmd.PM_setArea(0, 0, paperWidth, lastOfSet));
				sendData(textBuffer.toByteArray());
				sendData(WoosimCmd.PM_setStdMode());

			}
			textBuffer.clear();
		}
		// textBuffer was cleared after the last holder, so this final write carries only the two
		// newlines.
		textBuffer.append(NEW_LINE, 0, NEW_LINE.length);
		textBuffer.append(NEW_LINE, 0, NEW_LINE.length);
		sendData(textBuffer.toByteArray());

	}
	
	/**
	 * Joins the array with index labels, so {"a", "b"} logs "   0:a   1:b" at debug level with an
	 * empty tag.
	 */
	private void logout(String[] a){
		String test = "";
		for(int x=0;x<a.length;x++)
			test +="   "+x+":"+a[x];
		Log.d("", test);
	}
	
	/**
	 * Returns a new PaperWidth built from the same four fixed values on every call, whatever
	 * device is connected.
	 */
	@Override
	public PaperWidth getPaperWidth() {

		return new PaperWidth(192,384,576,832);
	}
	/**
	 * The 16 returned here is the value printReport hands to PrinterCalculatorForString.
	 */
	@Override
	public int getEMS() {
		return 16;
	}
}
