/*
 * A custom on-screen keyboard view that loads six key layouts from XML, paints every key itself,
 * and edits whichever TextBox has focus in MyActivity.CurrentActivity. Key presses reach onKey in
 * the listener. It either edits the focused text, moves the caret or focus, or changes the shared
 * lang and shift state and calls RefreshKeyboard to pick a layout. showCustomKeyboard picks number
 * mode from the text box's input type, slides the view in and hides the system soft keyboard.
 * hideCustomKeyboard waits briefly and slides the view out only if no show call cleared
 * StartingHide in the meantime.
 */
package com.valdavio.holoo.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.valdavio.holoo.ILoader;
import com.valdavio.holoo.IRunnable;
import com.valdavio.holoo.MyActivity;
import com.valdavio.holoo.R;

import java.util.List;

public class HolooKeyboard extends KeyboardView {
    // Keyboard key codes
    // Special keys
    public final static int CodeCancel = -3; 			// Keyboard.KEYCODE_CANCEL = -3
    public final static int CodeDelete = -50;
    public final static int CodeClear = 55006;
    // Custom action key codes
    public final static int CodePrev = 55000;
    public final static int CodeLeft = 55002;
    public final static int CodeRight = 55003;
    public final static int CodeAllLeft = 55001;
    public final static int CodeAllRight = 55004;
    public final static int CodeNext = 55005;
    /**
     * Built once in the constructor; RefreshKeyboard chooses among them by lang, shift and
     * numberMode.
     */
    public Keyboard Keyboard_Fa;
    public Keyboard Keyboard_Fa_Shift;
    public Keyboard Keyboard_En;
    public Keyboard Keyboard_En_Shift;
    public Keyboard Keyboard_Number;
    public Keyboard Keyboard_Symbol;
    Language lang = Language.Persian;
    boolean shift=false;
    boolean numberMode=false;
    /**
     * Set by hideCustomKeyboard and cleared by showCustomKeyboard. The delayed hide checks it
     * after its sleep, so a show within the delay cancels the hide.
     */
    boolean StartingHide=false;
    /**
     * Reused for every key in onDraw and DrawIconOnKey, so no rectangle is allocated per key.
     */
    RectF rec=new RectF();
    RectF rec_img=new RectF();

    private OnKeyboardActionListener mOnKeyboardActionListener = new OnKeyboardActionListener() {
        @Override
        public void onPress(int arg0) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }


        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // Only a focused view whose class is exactly TextBox is edited. Comparing class names
            // excludes subclasses, and any other focus makes the press do nothing, including shift
            // and language keys.
            View focusCurrent = MyActivity.CurrentActivity.getWindow().getCurrentFocus();
            if (focusCurrent == null || !focusCurrent.getClass().getName().equals(TextBox.class.getName()))
                return;
            TextBox edittext = (TextBox) focusCurrent;
            Editable editable = edittext.getText();
            // Apply the key to the edittext
            int start = edittext.getSelectionStart();
            // start and end bound the selection; equal values mean a plain caret with nothing
            // selected.
            int end = edittext.getSelectionEnd();
            if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                shift=!shift?true:false;
                RefreshKeyboard();
            } else if (primaryCode == HolooKeyboard.CodeCancel) {
                hideCustomKeyboard();
            } else if (primaryCode == HolooKeyboard.CodeDelete) {
                // Returns when there is no selection and nothing before the caret (caret at 0), so
                // delete(start - 1, start) never receives -1.
                if (editable == null || start < 1 && end <= start)
                    return;
                // Delete the selection or the previous character
                if (end > start)
                    editable.delete(start, end);
                else
                    editable.delete(start - 1, start);
            } else if (primaryCode == HolooKeyboard.CodeClear) {
                if (editable != null)
                    editable.clear();
            } else if (primaryCode == HolooKeyboard.CodeLeft) {
                // Left and right move the caret by one character and collapse any selection. The
                // bounds checks keep the new position within 0..length.
                if (start > 0)
                    edittext.setSelection(start - 1);
            } else if (primaryCode == HolooKeyboard.CodeRight) {
                if (start < edittext.length())
                    edittext.setSelection(start + 1);
            } else if (primaryCode == HolooKeyboard.CodeAllLeft) {
                edittext.setSelection(0);
            } else if (primaryCode == HolooKeyboard.CodeAllRight) {
                edittext.setSelection(edittext.length());
            } else if (primaryCode == HolooKeyboard.CodePrev) {
                // Prev and Next move focus in the framework's backward or forward order; if no
                // view is found, focus stays put.
                View focusNew = edittext.focusSearch(View.FOCUS_BACKWARD);
                if (focusNew != null)
                    focusNew.requestFocus();
            } else if (primaryCode == HolooKeyboard.CodeNext) {
                View focusNew = edittext.focusSearch(View.FOCUS_FORWARD);
                if (focusNew != null)
                    focusNew.requestFocus();
            }else if(primaryCode==-1000){
                switchLanguage(Language.Number);
            }else if(primaryCode==-1001){
                switchLanguage(Language.English);
            }else if(primaryCode==-1002){
                switchLanguage(Language.Persian);
            }else if(primaryCode==13){
                editable.replace(start, end, "\r\n");
            } else{
                // Builds the inserted text from every positive code in keyCodes, so zero and
                // negative filler entries are skipped.
                String res="";
                for(int chr:keyCodes){
                    if(chr>0)
                        res+=Character.toString((char) chr);
                }
                if(res=="")
                    res+=Character.toString((char) primaryCode);
                editable.replace(start, end, res);
                // After replacing a selection, the caret lands right after the new text. For
                // example, selection 2..5 replaced by "a" puts the caret at 3.
                if (end > start)
                    edittext.setSelection(res.length()+start);
            }
        }

    };
    Typeface mTypeFace;
    Paint text_paint,rect_paint;
    Bitmap icon_space,icon_hide,icon_enter,icon_shift_down,icon_shift_up,icon_delete;

    public HolooKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        Keyboard_Fa = new Keyboard(context, R.xml.holoo_keyboard_fa);
        Keyboard_Fa_Shift = new Keyboard(context, R.xml.holoo_keyboard_fa_shift);
        Keyboard_En = new Keyboard(context, R.xml.holoo_keyboard_en);
        Keyboard_En_Shift = new Keyboard(context, R.xml.holoo_keyboard_en_shift);
        Keyboard_Number=new Keyboard(context, R.xml.holoo_keyboard_num);
        Keyboard_Symbol=new Keyboard(context, R.xml.holoo_keyboard_symbol);

        // The last call decides the first layout shown: Keyboard_Fa, which matches the Persian
        // default of lang.
        setKeyboard(Keyboard_En_Shift);
        setKeyboard(Keyboard_En);
        setKeyboard(Keyboard_Fa_Shift);
        setKeyboard(Keyboard_Fa);
        setOnKeyboardActionListener(mOnKeyboardActionListener);
        // Reads assets through MyActivity.CurrentActivity, so that activity must be set before
        // this view is constructed.
        mTypeFace = Typeface.createFromAsset(MyActivity.CurrentActivity.getAssets(), "AdobeArabic-Bold.ttf");
        float fsize=this.getResources().getDimension(R.dimen.keyboard_font_size);
        text_paint=new Paint();
        text_paint.setTextAlign(Paint.Align.CENTER);
        text_paint.setTextSize(fsize);
        text_paint.setTypeface(mTypeFace);
        text_paint.setColor(Color.WHITE);

        rect_paint=new Paint();
        // rect_paint also draws the icon bitmaps, so icons get the same shadow layer as the key
        // backgrounds.
        rect_paint.setShadowLayer(3, 0, 0, Color.BLACK);
        rect_paint.setStrokeWidth(1);

        icon_space= BitmapFactory.decodeResource(getResources(), R.drawable.key_space);
        icon_hide= BitmapFactory.decodeResource(getResources(), R.drawable.key_hide);
        icon_enter= BitmapFactory.decodeResource(getResources(), R.drawable.key_enter);
        icon_shift_down= BitmapFactory.decodeResource(getResources(), R.drawable.key_shift_down);
        icon_shift_up= BitmapFactory.decodeResource(getResources(), R.drawable.key_shift_up);
        icon_delete= BitmapFactory.decodeResource(getResources(), R.drawable.key_delete);
    }
    public void switchLanguage(Language lang){
        this.lang=lang;
        RefreshKeyboard();
    }
    /**
     * numberMode overrides both language and shift, and the Number language ignores shift.
     * Language.Symbol has no case here, so switching to it leaves the current layout in place.
     */
    private void RefreshKeyboard(){
        if(numberMode){
            setKeyboard(Keyboard_Number);
            return;
        }
        switch (lang){
            case English:
                setKeyboard(!shift?Keyboard_En:Keyboard_En_Shift);
                break;
            case Persian:
                setKeyboard(!shift?Keyboard_Fa:Keyboard_Fa_Shift);
                break;
            case Number:
                setKeyboard(Keyboard_Symbol);
                break;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Each key is inset 2 px per side to leave gaps. A baseline shift of a quarter of the text
        // size roughly centres the glyphs: 40 px text is shifted down 10 px.
        int buttonSpace=2;
        float text_padding_top=text_paint.getTextSize()/4;
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (Keyboard.Key key : keys) {
            // The gradient spans only this key's own height, so every key shades from dark gray at
            // its top to near-black at its bottom.
            rect_paint.setShader(new LinearGradient(0,key.y,0,key.y+key.height,Color.DKGRAY,Color.argb(255,40,40,40), Shader.TileMode.MIRROR));
            rec.set(key.x+buttonSpace, key.y+buttonSpace, key.x + key.width-buttonSpace, key.y + key.height-buttonSpace);
            canvas.drawRoundRect(rec,5,5,rect_paint);
            if (key.label != null) {
                String text = key.label.toString();
                canvas.drawText(text, key.x + key.width/2, key.y + key.height/2+text_padding_top, text_paint);
            }
            // Icons are chosen by the first code: 32 (space), CodeCancel, 13, shift and
            // CodeDelete. The last argument is the total vertical margin as a fraction of the key
            // height. The shift icon follows the current shift state.
            if(key.codes!=null && key.codes.length>0 && key.codes[0]==32)
                DrawIconOnKey(canvas,rec,icon_space,rec.height()*1.7f/4);
            if(key.codes!=null && key.codes.length>0 && key.codes[0]==CodeCancel)
                DrawIconOnKey(canvas,rec,icon_hide,rec.height()*2.5f/4);
            if(key.codes!=null && key.codes.length>0 && key.codes[0]==13)
                DrawIconOnKey(canvas,rec,icon_enter,rec.height()*2.2f/4);
            if(key.codes!=null && key.codes.length>0 && key.codes[0]==Keyboard.KEYCODE_SHIFT)
                DrawIconOnKey(canvas,rec,shift?icon_shift_down:icon_shift_up,rec.height()*2.5f/4);
            if(key.codes!=null && key.codes.length>0 && key.codes[0]==CodeDelete)
                DrawIconOnKey(canvas,rec,icon_delete,rec.height()*2.5f/4);
        }
    }

    /**
     * Scales the icon to height rec.height() - skip, keeping its aspect ratio, and centres it
     * horizontally, with skip split equally above and below. Example: key height 80 and skip 50
     * give icon height 30 and top = rec.top + 25. A 60x40 bitmap then becomes 45 wide.
     */
    private void DrawIconOnKey(Canvas canvas,RectF rec,Bitmap icon,float skip){
        float hSkip =skip/2;
        float height = rec.height()-skip;
        float width = icon.getWidth() * height/ icon.getHeight();
        float left = (rec.width() - width)/ 2f + rec.left;
        float top = hSkip+rec.top;
        rec_img.set(left,top,left + width,top+height);
        canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), rec_img, rect_paint);
    }

    /**
     * Symbol is declared but not handled by RefreshKeyboard.
     */
    public static enum Language {
        English, Persian,Symbol,Number
    }

    /**
     * Hide the CustomKeyboard after a short delay, unless it was shown again meanwhile.
     */
    public void hideCustomKeyboard() {
        // Raised before the wait, so a showCustomKeyboard call during the 100 ms sleep clears it
        // and makes OnStart return false.
        StartingHide=true;
        // BeginLoad is given a loader whose OnStart result is passed to the runnable's run. The
        // hide proceeds only when that result is true.
        MyActivity.CurrentActivity.BeginLoad(new ILoader<Boolean>() {
            @Override
            public Boolean OnStart() {
                try {
                    Thread.currentThread().sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(!StartingHide)
                    return false;
                return true;
            }
        }, new IRunnable<Boolean>() {
            @Override
            public void run(Boolean result) {
                if(!result)
                    return ;
                // The view is set GONE and disabled only in onAnimationEnd, so the keyboard stays
                // visible while it slides out.
                Animation slideOut= AnimationUtils.loadAnimation(MyActivity.CurrentActivity,R.anim.slid_out);
                slideOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        HolooKeyboard.this.setVisibility(View.GONE);
                        HolooKeyboard.this.setEnabled(false);
                    }
                });
                // The slide-out starts only if the view is still visible, so a repeated hide after
                // it is gone does nothing.
                if(isCustomKeyboardVisible())
                    HolooKeyboard.this.startAnimation(slideOut);
            }
        },false);
    }

    /**
     * Make the CustomKeyboard visible, and hide the system keyboard for view v.
     */
    public void showCustomKeyboard(View v) {
        // Cancels any hide still waiting in hideCustomKeyboard.
        StartingHide=false;
        if(v instanceof TextBox) {
            TextBox txt = (TextBox) v;
            int editType=txt.getOrginalInputType();
            // The decimal flag bit in the text box's original input type selects the number
            // layout; otherwise the layout follows lang and shift. For non-TextBox views the
            // previous layout is kept.
            if((editType & InputType.TYPE_NUMBER_FLAG_DECIMAL)==InputType.TYPE_NUMBER_FLAG_DECIMAL){
                numberMode=true;
            }
            else{
                numberMode=false;
            }
            RefreshKeyboard();
        }
        Animation slideIn= AnimationUtils.loadAnimation(MyActivity.CurrentActivity,R.anim.slid_in);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        // Only a hidden keyboard is shown, enabled, given FLAG_ALT_FOCUSABLE_IM on the window and
        // animated. Calls while already visible just refresh the layout and hide the soft input.
        if(!isCustomKeyboardVisible()) {
            this.setVisibility(View.VISIBLE);
            this.setEnabled(true);
            MyActivity.CurrentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            this.startAnimation(slideIn);
        }
        // Runs on every call with a non-null view, dismissing the system keyboard for that view's
        // window even when the custom keyboard was already showing.
        if( v!=null)
            ((InputMethodManager)MyActivity.CurrentActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * Returns whether the CustomKeyboard is visible.
     */
    public boolean isCustomKeyboardVisible() {
        // Only VISIBLE counts as shown; both INVISIBLE and GONE report false.
        return this.getVisibility() == View.VISIBLE;
    }

}
