/*
 * Static Android helpers for digit normalization, input validation, bitmap handling, popup
 * placement, orientation locking, bit flags, nullable parsing and runtime permission requests.
 * Digit normalization starts in normalizeFaster (or its no-null and text variants), which finds
 * runs of digits above the Latin-1 range. regenerateString then passes each run through
 * makeAsciiString and convertUnicodeDigitsToAscii, which parse it and reprint it with the shared
 * English "#" formatter. checkValidation normalizes a field's text first so ASCII-only checks and
 * patterns can match, and reports failures through GlobalClass toasts. The popup helpers measure
 * the popup off-screen before choosing a position inside an anchor view, and lockOrientation is
 * meant to be paired with a later unlockOrientation.
 */
package ir.jalderia.tncFramework;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import ir.jalderia.tncFramework.baseclass.DeviceInfo;
import ir.jalderia.tncFramework.baseclass.GlobalClass;
import ir.jalderia.tncFramework.component.HEditText;
import ir.jalderia.tncFramework.wsManager.LogSender;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * Matches a possibly empty run of Unicode decimal digits in any script; normalizeMoreReliable
     * is its only user.
     */
    private static final Pattern pattern = Pattern.compile("[\\p{Nd}]*");
    /**
     * Shared English-locale formatter whose "#" pattern prints an integer as plain ASCII digits
     * with no grouping, whatever the device locale; convertUnicodeDigitsToAscii relies on it for
     * its output.
     */
    private final static DecimalFormat SIMPLE_DEC_FORMATTER;
    static {
        SIMPLE_DEC_FORMATTER = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        SIMPLE_DEC_FORMATTER.applyPattern("#");
    }

    enum content {
        sale,
        product,
        cash,
        bank,
        DocDoc,
        Party,
        Remind,
        chart
    }
    /**
     * Groups digits by threes with commas; the two-argument overload does the cutting.
     */
    public static String moneySeperator(String s){
        return moneySeperator(s,",");
    }
    /**
     * Walks the view tree depth first and reapplies each text view's current text and color with
     * FontSizeType.fNone through GlobalClass.setViewProp, so its font settings reach every label;
     * any exception silently stops the walk.
     */
    public static void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                GlobalClass.setViewProp(v, ((TextView)v).getText().toString()
                        , ((TextView) v).getCurrentTextColor(), GlobalClass.FontSizeType.fNone);
            } else if (v instanceof EditText) {
                GlobalClass.setViewProp(v, ((EditText)v).getText().toString()
                        , ((EditText) v).getCurrentTextColor(), GlobalClass.FontSizeType.fNone);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Inserts token between groups of three characters counted from the right, assuming st holds
     * only digits with no sign or decimal part. The leading group takes the remainder: "1234567"
     * has length 7, dotpart 2 and first 1, giving "1", then "1,234", then "1,234,567". For
     * "123456" first is 0, so the empty head is replaced by "123" instead of being prefixed with a
     * token, giving "123,456".
     */
    public static String moneySeperator(String st,String token){
        int stCount = st.length();

        int dotpart = stCount/3;
        int first = stCount - dotpart*3;
        String ans = st.substring(0,first);

        for(int i = 0;i < dotpart; i++){
            ans = ans.equals("")?st.substring(first,first+3):ans+token+ st.substring(first,first+3);
            first += 3;
        }

        return ans;
    }
    /**
     * Formats with English grouping and separators, so 1234.5 becomes "1,234.5". A null
     * maxFractionDigits uses 340, the largest fraction length DecimalFormat keeps for a double, so
     * no fraction digits are cut.
     */
    public static String formatNumber(double value, Integer maxFractionDigits) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);

        formatter.setMaximumFractionDigits(maxFractionDigits != null ? maxFractionDigits : 340);
        return formatter.format(value);
    }
    public static String formatNumber(double value){
        return formatNumber(value,null);
    }
    /**
     * Builds the storage folder from the configured file-dialog path, adding a trailing separator
     * and then the entity's simple class name as a subfolder. Throws when no path is configured; a
     * null class yields just the root.
     */
    public static String getRootPathOfEntity(Class<?> entityClass) throws Exception {
        String selectfiledialogpath = GlobalClass.softwareSettings.getSelectfiledialogpath();
        if(selectfiledialogpath == null || selectfiledialogpath.isEmpty()){
            throw new Exception("no_root_path");
        }
        if(!selectfiledialogpath.endsWith(File.separator))
            selectfiledialogpath += File.separator;
        if(entityClass != null)
            selectfiledialogpath += entityClass.getSimpleName()+ File.separator;
        return selectfiledialogpath;
    }
    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, only reads the image size into
     * options, and m_calculateInSampleSize picks a subsampling factor from it. The second decodes
     * the pixels at that factor. Returns null when the file does not exist.
     */
    public static Bitmap loadImageFileBySize(String filePath, int reqWidth, int reqHeight){
        File file = new File(filePath);
        if(!file.exists())
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        options.inDither = false;
        options.inScaled = false;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = m_calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inDither = true;
        return BitmapFactory.decodeFile(filePath, options);
    }
    /**
     * Takes the smaller of the rounded height and width ratios, so both decoded sides stay roughly
     * at or above the request. A 4000x3000 image requested at 1000x1000 gives a height ratio of 3
     * and a width ratio of 4, so 3 is used. Images already within the request keep 1.
     */
    private static int m_calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Returns normalizeFaster's result, or the input unchanged when there were no digits to
     * convert.
     */
    public static String normalizeText(String txt){
        String x = normalizeFaster(txt);
        return ((x = (x==null?txt:x)) == null)? txt: x;
    }

    /**
     * Collects digit runs through the regex and returns null when it finds no nonempty run,
     * otherwise the regenerated string.
     */
    public static String normalizeMoreReliable(String txt){
        Matcher matcher = pattern.matcher(txt);
        int matchStartIndex = 0;
        int matchEndIndex = 0;
        int len = 0;
        ArrayList<int[]> matchesIndexes = new ArrayList<>();

        while(matcher.find()){
            len = matcher.group().length();
            if(len>0){//at least one digit was found
                matchStartIndex = matchEndIndex;
                matchEndIndex = matchStartIndex+len;
                matchesIndexes.add(new int[]{matchStartIndex,matchEndIndex});
            }else{//no digit was found
                matchEndIndex++;
            }
        }

        return (matchesIndexes.size()==0) ? null : regenerateString(new StringBuilder(txt), matchesIndexes);
    }

    /**
     * Scans once, recording [start, end) for each run of digit characters above 0xff, that is,
     * digits outside ASCII and Latin-1 such as Arabic-Indic ones; ASCII digits are left alone.
     * Returns null when there is no such run, so callers can tell "unchanged" from a new string.
     * pos is a two-element array so that processNumericPart can advance the shared cursor.
     */
    public static String normalizeFaster(String txt){
        ArrayList<int[]> matchesIndexes = new ArrayList<>();
        int[] pos = new int[]{0,txt.length()};
        while (pos[0]<pos[1]){
            char c = txt.charAt(pos[0]);
            if(c > 0xff && Character.isDigit(c)) {
                int i = pos[0];
                processNumericPart(pos, txt);
                matchesIndexes.add(new int[]{i, pos[0]});
            }
            // After a run this step also skips the character that ended it, which is already known
            // not to be a convertible digit.
            pos[0]++;
        }

        return (matchesIndexes.size()==0) ? null : regenerateString(new StringBuilder(txt), matchesIndexes);
    }

    /**
     * Same scan as normalizeFaster, but returns the input itself when nothing needs converting, so
     * callers always get a string.
     */
    public static String normalizeFasterNoNull(String txt){
        ArrayList<int[]> matchesIndexes = new ArrayList<>();
        int[] pos = new int[]{0,txt.length()};
        while (pos[0]<pos[1]){
            char c = txt.charAt(pos[0]);
            if(c > 0xff && Character.isDigit(c)) {
                int i = pos[0];
                processNumericPart(pos, txt);
                matchesIndexes.add(new int[]{i, pos[0]});
            }
            pos[0]++;
        }
        return (matchesIndexes.size()==0) ? txt : regenerateString(new StringBuilder(txt), matchesIndexes);
    }

    /**
     * Advances pos[0] to the first character that is Latin-1 or not a digit, or to pos[1] at the
     * end of the text. The caller uses the new pos[0] as the run's exclusive end.
     */
    private static void processNumericPart(int[] pos, String txt){
        while(pos[0]<pos[1]) {
            char c = txt.charAt(pos[0]);
            if(c <= 0xff || !Character.isDigit(c))
                return;
            pos[0]++;
        }
    }

    /**
     * Replaces the runs in the order they were recorded. A successful conversion keeps a run's
     * length, so the later start and end indexes still point at the right characters.
     */
    private static String regenerateString(StringBuilder builder, ArrayList<int[]> matchesIndexes){
        for(int[] indexes : matchesIndexes){
            builder.replace(indexes[0], indexes[1],makeAsciiString(builder.substring(indexes[0], indexes[1])));
        }
        return (builder.toString());
    }

    /**
     * A nine-digit value always fits in an int (the limit is 2147483647), so longer runs are
     * converted in nine-digit slices plus a remainder. For 20 digits, counter is 2, giving slices
     * [0,9) and [9,18) and then the tail [18,20). On any exception the run becomes an empty
     * string.
     */
    private static String makeAsciiString(String digit){
        try {
            int digitLen = digit.length();
            if(digitLen > 9) {//integers having more that 9 digits cannot be parsed at one time. so break them into pieces
                int counter = digitLen / 9;
                StringBuilder builder = new StringBuilder(digitLen);
                int i = 0;
                int end = i;
                for (i = 0; i < counter; i++) {
                    ++end;
                    builder.append(convertUnicodeDigitsToAscii(digit.substring(i * 9, end * 9)));
                }
                if (digitLen % 9 > 0){
                    builder.append(convertUnicodeDigitsToAscii(digit.substring(end*9, digitLen)));

                }
                return builder.toString();
            }
            return convertUnicodeDigitsToAscii(digit);
        }catch (Exception ignored){ }
        return "";

    }
    /**
     * Integer.parseInt accepts decimal digits of any Unicode script, and the formatter writes them
     * back in ASCII. Parsing drops leading zeros, so they are padded back to keep the length. A
     * three-digit run reading 007 parses to 7, formats as "7" and gets two zeros prepended to
     * become "007".
     */
    private static String convertUnicodeDigitsToAscii(String digit) {
        String s = SIMPLE_DEC_FORMATTER.format(Integer.parseInt(digit));
        int i = digit.length() - s.length();
        if(i > 0){
            StringBuilder builder = new StringBuilder(i);
            for(int ii=0; ii<i; ii++){
                builder.append('0');
            }
            return builder.append(s).toString();
        }
        return s;
    }

    /**
     * Normalizes in place, through reflection, every String field declared directly on the
     * entity's runtime class, private ones included; inherited fields are not visited. Null values
     * and fields needing no change are left untouched, and access errors are only logged.
     */
    public static void normalizeEntity(Object entity){
        Field[] fields = entity.getClass().getDeclaredFields();
        if(fields !=null){
            for(Field f : fields){
                if(f.getType().equals(String.class)){
                    try {
                        f.setAccessible(true);
                        Object objValue = (f.get(entity));
                        if(objValue != null) {
                            String newValue = normalizeFaster(objValue.toString());
                            if (newValue != null) {
                                f.set(entity, newValue);
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        Log.e("TNC", "utils.normalizeEntity Exception: " + e);
                    } catch (IllegalAccessException e) {
                        Log.e("TNC", "utils.normalizeEntity Exception: " + e);
                    }
                }
            }
        }
    }
    /**
     * Pins the activity to the orientation it shows now; release it with unlockOrientation.
     */
    public static void lockOrientation(Activity activity) {
        // Stop the screen orientation changing during an event
        int currentOrientation = getCurrentOrientation(activity);
        lockRotationByValue(activity, currentOrientation);
    }

    /**
     * Returns a Surface.ROTATION_* value, adjusted for devices whose natural orientation is
     * landscape, for use with lockRotationByValue.
     */
    public static int getCurrentOrientation(Activity activity) {

        int rotation = ((Activity) activity).getWindowManager().getDefaultDisplay()
                .getRotation();
        Configuration config = activity.getResources().getConfiguration();
        int orientation;
        // The natural orientation is landscape when the display reports rotation 0 or 180 with a
        // landscape configuration, or rotation 90 or 270 with a portrait one. The orientation
        // variable records that natural orientation, not the current one.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }

        // natural orientation is landscape: shift the rotation by a quarter turn
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // On a landscape-natural tablet, rotation 0 becomes 1, which lockRotationByValue maps
            // to SCREEN_ORIENTATION_LANDSCAPE; rotation 3 wraps to 0 through the modulo.
            rotation++;
            rotation %= 4;
        }
        return rotation;
    }

    public static void lockRotationByValue(Activity activity, int rotation) {
        // Any value other than the four Surface constants leaves the requested orientation
        // unchanged.
        switch (rotation) {
            case Surface.ROTATION_0://portrait
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_90:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_180:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_270:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
        }

    }

    /**
     * SCREEN_ORIENTATION_USER returns rotation control to the sensor and the user's rotation
     * preference.
     */
    public static void unlockOrientation(Activity activity) {
        // Release the orientation lock
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }
    /**
     * Shows popView at window coordinates (x, y) over anchorView, sized to its content on a
     * transparent background. Outside touches dismiss it and it takes focus. The window is
     * returned so the caller can dismiss it later.
     */
    public static PopupWindow showPopView(int x,int y, View popView, int mStyle, View anchorView, boolean is_dynamic_height) {
        Context context = popView.getContext();

        PopupWindow popUpPNumberWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popUpPNumberWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_bg));
        popUpPNumberWindow.setOutsideTouchable(true);
        popUpPNumberWindow.setFocusable(true);
        popUpPNumberWindow.setIgnoreCheekPress();
        popUpPNumberWindow.setAnimationStyle(mStyle);
        popUpPNumberWindow.setContentView(popView);
        // With is_dynamic_height, the content is measured first. If placing it at y would run past
        // the anchor's height, the window height is cut to the space that remains: with an anchor
        // 800 tall, y at 600 and a measured height of 300, the window becomes 200 tall.
        if(is_dynamic_height) {
            int[] spec = estimatePopUpWindowDimension(popView);
            int mHeight = anchorView.getHeight();
            if (spec[1] + y > mHeight) {
                popUpPNumberWindow.setHeight(mHeight - y);
            }
        }
        popUpPNumberWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x,y);
        return popUpPNumberWindow;
    }
    /**
     * Positions the popup relative to holder within anchorView through measurePopupXYPosition,
     * without the dynamic-height clipping.
     */
    public static PopupWindow showPopView(View holder,View popView,int mStyle,View anchorView){
        int[] xy = measurePopupXYPosition(holder,popView,anchorView);
        return showPopView(xy[0],xy[1],popView,mStyle,anchorView,false);
    }


    /*
    Private Functions
     */

    private static int[] measurePopupXYPosition(View holder, View popView,View anchorView){
        // Both rectangles are in window coordinates. The anchor is shrunk by 5 px on every side so
        // the popup keeps a margin from its edges. x is centred on the holder, and y puts the
        // popup on whichever side of the holder has more room.
        Point[] holderCoord = getCoordinations(holder);
        Point[] anchorCoord = getCoordinations(anchorView);

        int[] spec = estimatePopUpWindowDimension(popView);
        int spacing = 5;//px

        // setPadding changes anchorCoord in place, so it must run before both position
        // calculations read it.
        setPadding(anchorCoord,spacing);
        return new int[]{
                getBestPositionWillingToBeAtCenter(holderCoord[0].x,holderCoord[1].x,anchorCoord[0].x,anchorCoord[1].x,spec[0]),
                getBestPosition(holderCoord[0].y,holderCoord[1].y,anchorCoord[0].y,anchorCoord[1].y,spec[1])
        };
    }

    /**
     * Returns the top-left and bottom-right corners of v in its window; a view that has not been
     * laid out has zero size, so both points coincide.
     */
    public static Point[] getCoordinations(View v){
        int coords[] = new int[2];
        v.getLocationInWindow(coords);
        return new Point[] {
                new Point(coords[0], coords[1]),
                new Point(coords[0] + v.getWidth(), coords[1] + v.getHeight())
        };
    }

    private static void setPadding(Point[] coords,int spacing ){
        coords[0].x += spacing;
        coords[0].y += spacing;
        coords[1].x -= spacing;
        coords[1].y -= spacing;
    }
    /**
     * Compares the room before the holder (start - limit_start) with the room after it (limit_end
     * - end), and ties go to the before side. For a holder spanning 400 to 450 in an anchor from 5
     * to 795 with a 200 px popup, there are 395 px before and 345 after, so the popup goes before.
     * Since 395 > 200 it starts at 400 - 200 = 200; had it not fitted, it would start at
     * limit_start.
     */
    private static int getBestPosition(int start,int end,int limit_start,int limit_end,int obj_size){
        int best = start-limit_start;
        int best_count = limit_end-end;

        int temp = -1;
        if(best_count > best){
            temp = best_count>obj_size?end:best_count-obj_size;
        }else{
            temp = best>obj_size?start-obj_size:limit_start;
        }
        return temp;
    }
    /**
     * Centres the popup on the holder, then clamps it against the far edge and then the near edge,
     * so a popup wider than the anchor starts at limit_start. For a holder at 100 to 200, a 300 px
     * popup and an anchor from 5 to 475, the centred start is 0. Its end at 300 fits, but 0 < 5,
     * so 5 is returned.
     */
    private static int getBestPositionWillingToBeAtCenter(int start,int end,int limit_start,int limit_end,int obj_size){
        int pos = ((start+end)/2) - obj_size/2;
        if(pos + obj_size > limit_end) pos = limit_end - obj_size;
        if(pos < limit_start) pos = limit_start;

        return pos;
    }

    /**
     * Measures v inside a throwaway FrameLayout, so v must not already have a parent or addView
     * throws. The raw 1000 passed to measure carries no mode bits, so both dimensions are measured
     * UNSPECIFIED. Removing v afterwards leaves it free to become a popup's content. Returns
     * {width, height} in px.
     */
    public static int[] estimatePopUpWindowDimension(View v){

        //temporary parent used only to measure the view
        FrameLayout parent = new FrameLayout(v.getContext());
        parent.addView(v, new AbsListView.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        v.forceLayout();
        v.measure(1000, 1000);
        int[] spec = new int[]{v.getMeasuredWidth(), v.getMeasuredHeight()};
        parent.removeAllViews();
        return spec;

    }

    /**
     * Accepts a 9 followed by nine digits, optionally prefixed by 0, 98, +98 or 0098. When the
     * number is valid and rv is given, rv[0] receives the 11-digit form, "0" plus the last ten
     * digits, so "+989120000000" becomes "09120000000". rv may be the same array that supplied
     * cellNum.
     */
    public static boolean checkAndCorrectCellPhoneNo(@NonNull String cellNum, @Nullable String[] rv){
        boolean ok = cellNum.matches("((\\+|00)?98|0)?9[0-9]{9}");
        if(ok && rv!=null){
            rv[0] = "0"+cellNum.substring(cellNum.length()-10);
        }
        return ok;
    }

    /**
     * Requires at least three ASCII digits and nothing else.
     */
    public static boolean checkPhoneNumber(@NonNull String TelephoneNum){
        return TelephoneNum.matches("[0-9]{3,}");
    }

    public static boolean checkEmailValidity(@NonNull String emailStr) {
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(emailStr);
        return matcher.matches();
    }

    /**
     * Checks a ten-digit number by its check digit. The first nine digits are weighted 10 down to
     * 2 and the sum is taken mod 11. The tenth digit must equal that remainder when it is below 2,
     * and 11 minus the remainder otherwise. 123456789 weights to 210, and 210 mod 11 is 1, so
     * 1234567891 passes. A non-digit character makes Integer.valueOf throw NumberFormatException.
     */
    public static boolean checkNationalId(@NonNull String nationalId){
        if(nationalId.length() != 10) return false;//valid size
        int[] digits = new int[10];
        for (int i=0; i<10; i++){
            digits[i] = Integer.valueOf(nationalId.substring(i, i + 1));
        }

        boolean sameDigits = true;
        int sum = 0;
        // One pass both compares neighbouring digits for the all-same test and builds the weighted
        // sum.
        for(int i=0; i<9; i++){
            if (sameDigits && (digits[i] != digits[i+1]))
                sameDigits = false;
            sum += digits[i] *(10-i);
        }

        if(sameDigits)//ids made of one repeated digit are rejected
            return false;

        int lastDigit = sum%11;
        if(lastDigit < 2){
            return digits[9] == lastDigit;
        }else {
            return digits[9] == (11 - lastDigit);
        }
    }



    /**
     * Validates an EditText and, on success, appends its trimmed, digit-normalized text to
     * normalizedString. An HEditText marked required must first pass its own check. Empty text
     * fails only when requiredDefaultMessage is given. Otherwise validationType picks the rule:
     * null accepts anything, "_cp_" checks a cell phone and swaps in its canonical form,
     * "_email_", "_nid_", "_tel_" needs 3 or more digits, "_pc_" needs 6 or more, and any other
     * value is used as a regex. A failure toasts appMessage, or the msgNoValidElement resource
     * filled with the text.
     */
    public static boolean checkValidation(EditText editText, String validationType, String appMessage, String requiredDefaultMessage, StringBuffer normalizedString){
        if(editText instanceof HEditText) {
            if ((((HEditText) editText).isRequired()) && (!((HEditText) editText).checkRequired(requiredDefaultMessage != null ? requiredDefaultMessage : ""))) {
                return false;
            }
        }
        String text = "";

        if(editText.getText() != null && editText.getText().length() > 0)
            text = Utils.normalizeFasterNoNull(editText.getText().toString().trim()) ;
        if(text.length() > 0 ) {
            if (validationType == null) {
            } else {
                if (validationType.equals("_cp_")) {
                    // ret starts out holding the text so checkAndCorrectCellPhoneNo can overwrite
                    // it with the canonical number.
                    String[] ret = {text};
                    boolean b = Utils.checkAndCorrectCellPhoneNo(ret[0], ret);
                    if (!b) {
                        String text_msg = appMessage != null ? appMessage : String.format(GlobalClass.getStringResource(R.string.msgNoValidElement), text);
                        Utils.showMessage(text_msg);
                        return false;
                    } else {
                        text = ret[0];
                    }
                } else if (validationType.equals("_email_")) {
                    boolean b = Utils.checkEmailValidity(text);
                    if (!b) {
                        String text_msg = appMessage != null ? appMessage : String.format(GlobalClass.getStringResource(R.string.msgNoValidElement), text);
                        Utils.showMessage(text_msg);
                        return false;
                    }
                } else if (validationType.equals("_nid_")) {
                    boolean b = Utils.checkNationalId(text);
                    if (!b) {
                        String text_msg = appMessage != null ? appMessage : String.format(GlobalClass.getStringResource(R.string.msgNoValidElement), text);
                        Utils.showMessage(text_msg);
                        return false;
                    }
                } else if (validationType.equals("_tel_")) {
                    boolean b = text.matches("\\d{3,}");
                    if (!b) {
                        String text_msg = appMessage != null ? appMessage : String.format(GlobalClass.getStringResource(R.string.msgNoValidElement), text);
                        Utils.showMessage(text_msg);
                        return false;
                    }
                } else if (validationType.equals("_pc_")) {
                    boolean b = text.matches("\\d{6,}");
                    if (!b) {
                        String text_msg = appMessage != null ? appMessage : String.format(GlobalClass.getStringResource(R.string.msgNoValidElement), text);
                        Utils.showMessage(text_msg);
                        return false;
                    }
                } else {
                    // String.matches anchors both ends, so a custom pattern must match the whole
                    // text.
                    boolean b = text.matches(validationType);
                    if (!b) {
                        String text_msg = appMessage != null ? appMessage : String.format(GlobalClass.getStringResource(R.string.msgNoValidElement), text);
                        Utils.showMessage(text_msg);
                        return false;
                    }
                }
            }
        }else {
            // For empty text, requiredDefaultMessage acts as the required flag: when it is null,
            // an empty field passes with an empty result.
            if(requiredDefaultMessage != null){
                GlobalClass.showMeaasge(requiredDefaultMessage ,Toast.LENGTH_LONG);
                return false;
            }
        }
        if (normalizedString != null)
            normalizedString.append(text);
        return true;
    }

    /**
     * Runs the StringBuffer overload and stores the normalized text at indexedBuffer[index] only
     * on success, so a failed field leaves its slot as it was.
     */
    public static boolean checkValidation(EditText editText, String validationType, String appMessage, String requiredDefaultMessage, String[] indexedBuffer, int index){
        StringBuffer buffer = new StringBuffer();
        boolean b = checkValidation(editText, validationType, appMessage, requiredDefaultMessage, buffer);
        if(b)
            indexedBuffer[index] = buffer.toString();
        return b;
    }
    /**
     * Ignores null or empty text, so callers can pass optional messages straight through.
     */
    public static void showMessage(String text) {
        if(text != null && text.length()>0)
            GlobalClass.showMeaasge(text ,Toast.LENGTH_LONG);
    }

    /**
     * Applies a zero-saturation colour filter. The background is filtered only when changeBg is
     * set, and an ImageView also gets its image filtered. A ViewGroup's children are visited only
     * when changeChildren is set. Other content, such as text colour, is not changed.
     */
    public static void grayscaleView(View v,boolean changeBg,boolean changeChildren){
        android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
        matrix.setSaturation(0); //0 means grayscale
        android.graphics.ColorMatrixColorFilter cf = new android.graphics.ColorMatrixColorFilter(matrix);

        if(changeBg) {
            Drawable background = v.getBackground();
            if (background != null)
                background.setColorFilter(cf);
        }

        if(v instanceof ImageView){
            ((ImageView) v).setColorFilter(cf);
        }
        else if(v instanceof  ViewGroup){

            ViewGroup vg = (ViewGroup)v;
            int count = vg.getChildCount();
            if(changeChildren)
                for(int i = 0; i < count; i++)
                    grayscaleView(vg.getChildAt(i),changeBg,changeChildren);
        }
    }

    /**
     * Turns the throwable's stack trace into text and queues it through LogSender as a CONTACT_US
     * entry of kind "Exception". The message carries the APK version name as a prefix, along with
     * the phone and software serial from DeviceInfo. These lookups are best effort: if one throws,
     * the fields not yet filled keep their defaults.
     */
    public static void sendExceptionLog(Throwable e){
        final Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        printWriter.flush();

        String apkVer = "";
        String tel = "";
        String serial = "000000";
        try {
            apkVer = "apkVrName "+ DeviceInfo.getApkVrName()+":";
            tel=DeviceInfo.getTel();
            serial=DeviceInfo.getSerialSoftware();
        } catch (Exception ignored) { }

        LogSender logSender = new LogSender(GlobalClass.getContext());

        logSender.insertLog(logSender.getContactUsData(
                apkVer + e.toString()
                ,""
                ,tel
                ,""
                ,""
                ,"Exception"
                ,result.toString()
                ,serial), LogSender.LogType.CONTACT_US);
    }

    /**
     * The view must have nonzero width and height, meaning it has been laid out, because
     * Bitmap.createBitmap rejects zero sizes.
     */
    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        }   else{
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }
    /**
     * Keeps the aspect ratio and truncates the new height, so 400x300 scaled to width 200 becomes
     * 200x150. A width of 0 or less returns the same bitmap object.
     */
    public static Bitmap scaleBitmapByWidth(Bitmap bitmap, int newWidth) {
        if(newWidth <= 0)
            return bitmap;
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();

        float scaleFactor = (float)newWidth/(float)oldWidth;

        int height = (int)(oldHeight * scaleFactor);

        return Bitmap.createScaledBitmap(bitmap, newWidth, height, true);
    }
    /**
     * Sets or clears bit targetIndex of dataContainer and returns the new value. 5 (binary 101)
     * with index 1 and true gives 7; with index 0 and false it gives 4. Negative arguments throw.
     */
    public static int putValueIntoNum(int dataContainer, int targetIndex, boolean value){
        if(dataContainer<0 || targetIndex<0)
            throw new RuntimeException("dataContainer or targetIndex can not be smaller than 0");
        int num = 0x01<<targetIndex;
        if(num < targetIndex)
            throw new RuntimeException("container is not big enough. Please pic a bigger data type.");

        if(value)
            dataContainer |= num;
        else
            dataContainer &= (~num);
        return dataContainer;
    }
    /**
     * Reads bit targetIndex: 5 with index 2 gives true, and with index 1 false.
     */
    public static boolean getValueFromNum(int dataContainer, int targetIndex){
        if(dataContainer<0 || targetIndex<0)
            throw new RuntimeException("dataContainer or targetIndex can not be smaller than 0");
        int num = 0x01<<targetIndex;
        if(num < targetIndex)
            throw new RuntimeException("container is not big enough. Please pic a bigger data type.");
        num = dataContainer & num;
        return num>0;
    }

    /**
     * Null passes through as null; text that is not a number makes Double.valueOf throw
     * NumberFormatException.
     */
    public static Double getDouble(String s){
        return (s==null)?null:Double.valueOf(s);
    }
    /**
     * Removes every character that is not an ASCII digit, decimal points and signs included, and
     * parses the rest, so "1,250" gives 1250.0. Null or digit-free input gives 0.
     */
    public static double getDoubleNotNull(CharSequence s){
        if(s != null){
            String string = s.toString().replaceAll("\\D","");
            if(string.length() > 0)
                return Double.valueOf(string);
        }
        return 0;
    }
    /**
     * Reports only whether the active network is connected, without contacting any host; any
     * exception, such as a missing permission, gives false.
     */
    public static boolean isConnectedToTheInternet(Context context){
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()) ? true : false;
        }catch(Exception e){
            return false;
        }
    }
    /**
     * Encodes as PNG, which is lossless, so the quality argument has no effect. The bitmap is then
     * recycled, so the caller must not draw or reuse it afterwards.
     */
    public static byte[] convertBitmapToArrayByte(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] sendData = stream.toByteArray();
        bitmap.recycle();
        return sendData;
    }
    /**
     * Also recycles the bitmap, through convertBitmapToArrayByte; Base64.DEFAULT inserts line
     * breaks into the output.
     */
    public static String convertBitmapToBase64String(Bitmap bitmap){
        return Base64.encodeToString(convertBitmapToArrayByte(bitmap), Base64.DEFAULT);
    }
    /**
     * Height counterpart of scaleBitmapByWidth: 400x300 scaled to height 150 becomes 200x150.
     */
    public static Bitmap scaleBitmapByHeight(Bitmap bitmap, int newHeight) {
        if(newHeight <= 0)
            return bitmap;
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        float scaleFactor = (float)newHeight/(float)oldHeight;
        int width = (int)(oldWidth * scaleFactor);
        return Bitmap.createScaledBitmap(bitmap, width, newHeight, true);
    }
    /**
     * Same null pass-through as getDouble; unparsable text throws NumberFormatException, as it
     * does in getInteger.
     */
    public static Long getLong(String s){
        return (s==null)?null:Long.valueOf(s);
    }
    public static Integer getInteger(String s){
        return (s==null)?null:Integer.valueOf(s);
    }
    /**
     * Boolean.valueOf does not throw: any text other than "true", ignoring case, gives false.
     */
    public static Boolean getBoolean(String s){
        return (s==null)?null:Boolean.valueOf(s);
    }
    /**
     * Uses the deprecated Date(String) parser; any parsing exception gives null.
     */
    public static Date getDate(String s){
        try {
            return new Date(s);
        }catch (Exception ignored){ }
        return null;
    }
    /**
     * Below Android M there are no runtime permissions, so true is returned at once. On M and
     * later, a denied permission launches PermissionActivity with the permission, the rationale
     * title and details, and, when nextIntent is given, nextIntent and requestCode; false is then
     * returned and the caller should leave the flow to that activity. Errors are logged through
     * sendExceptionLog, shown to the user, and also return false.
     */
    public static boolean checkPermissionGranted(Activity activity, String permission, String rationale_massege, String[] rationale_message_details, Intent nextIntent, int requestCode){
        boolean result = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            try {
                result = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if (!result) {
                    Intent permissionsIntent = new Intent(activity, PermissionActivity.class);
                    permissionsIntent.putExtra("data", new PermissionActivity.PermissionPkg(permission,rationale_massege,rationale_message_details));
                    if(nextIntent != null){
                        permissionsIntent.putExtra("nextClass",nextIntent);
                        permissionsIntent.putExtra("resultCode",requestCode);
                    }
                    activity.startActivity(permissionsIntent);
                }
            }catch (Exception err){
                result = false;
                Utils.sendExceptionLog(err);
                GlobalClass.showMeaasge(R.string.msgGrantingPermissionFailed);
            }
        }
        return result;

    }

    /**
     * Loads the string resource and parses it as HTML through getTextAsHtml(String).
     */
    public static CharSequence getTextAsHtml(Context context,int stringId){
        String html = context.getResources().getString(stringId);

        return Utils.getTextAsHtml(html);
    }

    public static CharSequence getTextAsHtml(String html){

        // Html.fromHtml with a flags argument exists only from API 24; older versions fall back to
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Because of the short-circuiting &&, fine location is checked only once coarse location is
     * granted, so each call launches at most one PermissionActivity; true means both permissions
     * are granted.
     */
    public static boolean checkFineCoarsePermission(Activity activity, Intent mainIntent, int resultCodeForMainActivity){
        boolean result  = true;

        result = result && Utils.checkPermissionGranted(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                activity.getResources().getString(R.string.txtFineCoarsePermissionTitle),
                activity.getResources().getStringArray(R.array.whyWeNeedLocationAccessPermission),
                mainIntent,
                resultCodeForMainActivity);

        result = result && Utils.checkPermissionGranted(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION,
                activity.getResources().getString(R.string.txtFineCoarsePermissionTitle),
                activity.getResources().getStringArray(R.array.whyWeNeedLocationAccessPermission),
                mainIntent,
                resultCodeForMainActivity);

        return result;

    }


}
