/*
 * Holds one guide message (id, title, content, code type) and remembers per id whether the user
 * chose not to see it again, keeping that choice in the default SharedPreferences. The don't-show
 * flag is a three-state byte cache. It starts unknown, is filled from preferences on the first
 * isDontShow call, and is overwritten by either setDontShow overload. The entity can also be
 * passed between Android components as a Parcelable, carrying the cache state with it.
 */
package ir.jalderia.tncFramework.dataprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

public class GuideEntityBase implements Parcelable{
    public static final int IMAGE_SOURCE_ID_NONE = -1;
    /**
     * Prefix of the preference key; the guide id is appended, so id 7 is stored under PREF_KEY_7.
     */
    private static final String KEY = "PREF_KEY_";
    public static final int CODE_TYPE_INFO = 0;
    public static final int CODE_TYPE_ERROR = 1;
    public static final int CODE_TYPE_WARNING = 2;
    public static final int CODE_TYPE_SECURITY = 3;
    public static final int CODE_TYPE_NONE = -1;
    /**
     * Byte states for the don't-show cache, where NULL means preferences have not been read yet;
     * mVisibleChkDontshow reuses TRUE and FALSE as a plain boolean.
     */
    protected static final byte DONT_SHOW_TRUE = 1;
    protected static final byte DONT_SHOW_FALSE = 0;
    protected static final byte DONT_SHOW_NULL = -1;

    public static final int LOCATION_TYPE_BOTTOM_LEFT = 0;
    public static final int LOCATION_TYPE_BOTTOM_RIGHT = 1;
    public static final int LOCATION_TYPE_TOP = 2;
    public static final int LOCATION_TYPE_BOTTOM = 3;
    public static final int LOCATION_TYPE_TOP_LEFT = 4;
    public static final int LOCATION_TYPE_TOP_RIGHT = 5;
    public static final int LOCATION_TYPE_LEFT = 10;
    public static final int LOCATION_TYPE_RIGHT = 11;
    public static final int LOCATION_TYPE_AUTOMATIC = -1;

    protected int mID;
    protected String mTitle ="";
    private String mContent ="";
    protected int mCodeType = CODE_TYPE_NONE;
    protected byte mDontShow =DONT_SHOW_NULL;
    protected byte mVisibleChkDontshow = DONT_SHOW_TRUE;

    /**
     * Leaves mDontShow unknown, so the stored choice is read on the first isDontShow call, which
     * has the Context this constructor lacks.
     */
    public GuideEntityBase(int ID, String title, String content, int codeType) {
        mTitle = title;
        mContent = content;
        mID = ID;
        mCodeType = codeType;
    }


    /**
     * enableShowAgain goes into mVisibleChkDontshow; the other constructors keep its default of
     * TRUE.
     */
    public GuideEntityBase(int id, String title, String content, int codeType, boolean enableShowAgain) {
        this(id, title, content,codeType);
        setVisibleChkDontshow(enableShowAgain);
    }
    public GuideEntityBase(){}


    public int getCodeType() {
        return mCodeType;
    }
    public void setCodeType(int codeType) {
        mCodeType = codeType;
    }
    public int getID() {
        return mID;
    }
    public void setID(int id) {
        mID = id;
    }
    public String getTitle() {
        return mTitle;
    }
    public void setTitle(String title) {
        mTitle = title;
    }
    /**
     * Reads preferences only while the cache is unknown, and a missing key counts as false. After
     * that the cached byte answers, so later writes to the same key by other instances are not
     * seen here.
     */
    public boolean isDontShow(Context context) {
        if(mDontShow == DONT_SHOW_NULL) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            String key = KEY + mID;
            boolean val = pref.getBoolean(key, false);
            mDontShow =m_getDontShowInByte(val);
        }
        return mDontShow == DONT_SHOW_TRUE;
    }
    /**
     * Writes the choice synchronously with commit before updating the cache, so a new instance
     * with the same id reads the same value on its first isDontShow call.
     */
    public void setDontShow(Context context, boolean dontShow) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String key = KEY + mID;
        pref.edit().putBoolean(key, dontShow).commit();
        mDontShow = m_getDontShowInByte(dontShow);
    }
    /**
     * Changes only the cached state; nothing is written to preferences, so the choice is lost once
     * this object is gone.
     */
    public void setDontShow(boolean dontShow) {
        mDontShow = m_getDontShowInByte(dontShow);
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Stored with the same byte encoding as the don't-show flag, but it never goes through
     * preferences.
     */
    public void setVisibleChkDontshow(boolean visibleChkDontshow) {
        mVisibleChkDontshow = m_getDontShowInByte(visibleChkDontshow);
    }

    public boolean getVisibleChkDontshow() {
        return mVisibleChkDontshow == DONT_SHOW_TRUE;
    }

    private byte m_getDontShowInByte(boolean dontShowState) {
        byte dontShow = dontShowState ? DONT_SHOW_TRUE : DONT_SHOW_FALSE;
        return dontShow;
    }



    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other would mix up the values.
     */
    public GuideEntityBase(Parcel source) {
        mTitle = source.readString();
        mContent = source.readString();
        mID = source.readInt();
        mCodeType = source.readInt();
        mDontShow = source.readByte();
        mVisibleChkDontshow = source.readByte();
    }

    public static final Parcelable.Creator<GuideEntityBase> CREATOR = new Parcelable.Creator<GuideEntityBase>() {
        @Override
        public GuideEntityBase createFromParcel(Parcel source) {
            return new GuideEntityBase(source);
        }

        @Override
        public GuideEntityBase[] newArray(int size) {
            return new GuideEntityBase[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeInt(mID);
        dest.writeInt(mCodeType);
        // The cache byte is sent as it is, so an unknown state stays unknown on the receiving side
        // and is read from preferences there.
        dest.writeByte(mDontShow);
        dest.writeByte(mVisibleChkDontshow);
    }

}
