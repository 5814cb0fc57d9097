package ir.jalderia.tncFramework.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jalderia.tncFramework.R;

/**
 * Value picker with an increment and a decrement button around a text view.
 * <p>
 * The orientation can be changed to vertical by setting the orientation param to vertical.
 * <br/>
 * This class is not a Layout. It's child of LinearLayout with horizontal orientation by default.
 * </p>
  */
public class HValuePicker extends LinearLayout{
	private SetMng manager;
	private ImageView imgPost , imgPre;
	private TextView valueHolder;
	private GestureDetector detetor = null;
	private boolean inProcess = false;
	private int TELORANCE = 5,lastTouchIndex;
	private IOnTouchListener [] actionListeners;
	/**
	 * Constructor with one parameter
	 * @param context
	 */
	public HValuePicker(Context context) {
		super(context);
		constructViews();
	}
	/**
	 * constructor with magical parameter
	 * @param context
	 * @param attrs (DO NOT SET VALUES MANUALY)
	 */
	public HValuePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		constructViews();
		initParam(attrs);
	}
	/**
	 * constructor with magical parameter
	 * @param context
	 * @param attrs (DO NOT SET VALUES MANUALY)
	 * @param defStyle
	 */
	public HValuePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		constructViews();
		initParam(attrs);
	}
	private String inputFormat = "";
	private void setInputFormat(String inputFormat) {
		if(inputFormat != null)
			this.inputFormat = inputFormat;
	}
	private void constructViews(){
		imgPost = new ImageView(getContext());
		imgPre = new ImageView(getContext());
		valueHolder = new TextView(getContext());
		valueHolder.setGravity(Gravity.CENTER);
		decorateLayout();
		detetor = new GestureDetector(new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {return true;}
			@Override
			public void onShowPress(MotionEvent e) {}
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return actionListeners[lastTouchIndex].onClickAction(e);
			}
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {return false;}
			@Override
			public void onLongPress(MotionEvent e) {
				actionListeners[lastTouchIndex].onPressAction(e);
			}
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {return false;}
		});
		setListener();
	}
	private void decorateLayout(){
		LinearLayout.LayoutParams params;
		if(getOrientation() == LinearLayout.VERTICAL){
			addView(imgPost);
			addView(valueHolder);
			addView(imgPre);
			setPadding(5, 1, 5, 1);
			params = new LayoutParams(LayoutParams.MATCH_PARENT ,LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 5, 0, 5);
		}
		else{
			addView(imgPre);
			addView(valueHolder);
			addView(imgPost);
			setPadding(1, 5, 1, 5);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.MATCH_PARENT);
			params.setMargins(5, 0, 5, 0);
		}
		imgPost.setPadding(10, 10, 10, 10);
		imgPre.setPadding(10, 10, 10, 10);
		valueHolder.setLayoutParams(params);
	}
	private void initParam(AttributeSet attrs){
		TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.HValuePicker);
		initSet(a.getString(R.styleable.HValuePicker_set));
		setPostImage(a.getDrawable(R.styleable.HValuePicker_incDrawableRes));
		setPreImage(a.getDrawable(R.styleable.HValuePicker_decDrawableRes));
		setInputFormat(a.getString(R.styleable.HValuePicker_inputFormat));
		if(a.getDimensionPixelSize(R.styleable.HValuePicker_textSize , -1) != -1)
			setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.HValuePicker_textSize , -1));
		if(a.getColor(R.styleable.HValuePicker_textColor , 0) != 0)
			setTextColor(a.getColor(R.styleable.HValuePicker_textColor , 0));
		requestLayout();
	}
	private void setListener(){
		instantiateListeners();
		imgPost.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// events inside the bounds go on; release or leaving the bounds stops a running continuous move
				if((event.getAction() != MotionEvent.ACTION_UP && !hasGoneOutSide(imgPre ,event.getX() , event.getY()))
						|| checkInProcessVariable(false)){
					lastTouchIndex = 0;
					detetor.onTouchEvent(event);
					return true;
				}
				return true;
			}
		});
		imgPre.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if((event.getAction() != MotionEvent.ACTION_UP && !hasGoneOutSide(imgPre ,event.getX() , event.getY()))
						|| checkInProcessVariable(false)){
					lastTouchIndex = 1;
					detetor.onTouchEvent(event);
					return true;
				}
				return true;
			}
		});
	}
	private boolean hasGoneOutSide(View v ,float x , float y){
		int [] O = new int[4];
		O[0] = -TELORANCE;
		O[1] = -TELORANCE;
		O[2] = v.getMeasuredWidth() + TELORANCE;
		O[3] = v.getMeasuredHeight() + TELORANCE;
		if(x < O[0] ||O[2] < x||y < O[1] ||O[3] < y)
			return true;
		return false;
	}
	private void instantiateListeners(){
		actionListeners = new IOnTouchListener[2];
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				move((Integer)msg.obj);
			}
		};
		actionListeners[0] = new IOnTouchListener(){
			@Override
			public boolean onClickAction(MotionEvent e) {
				move(1);
				return true;
			}
			@Override
			public boolean onPressAction(MotionEvent e) {
				continuousMove(1,mHandler);
				return true;
			}
		};
		actionListeners[1] = new IOnTouchListener(){
			@Override
			public boolean onClickAction(MotionEvent e) {
				move(-1);
				return true;
			}
			@Override
			public boolean onPressAction(MotionEvent e) {
				continuousMove(-1,mHandler);
				return true;
			}
		};
	}
	private void continuousMove(final int inc_dec,final Handler mHandler){
		if(checkInProcessVariable(true)){
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					int period = 200 ,i = 0;
					while(inProcess){
						try {
							Thread.currentThread().sleep(period);
						} catch (InterruptedException e) {}
						// speed up after every 11 steps
						if(i++ == 10){
							i = 0;
							period = (int)((double)period / 1.5);
						}
						Message m = mHandler.obtainMessage();
						m.obj = inc_dec;
						mHandler.sendMessage(m);
					}
				}
			});
			t.start();
		}
	}
	synchronized private boolean checkInProcessVariable(boolean newVal){
		if(inProcess){
			if(!newVal)
				inProcess = newVal;
			return false;
		}
		inProcess = newVal;
		return true;
	}
	private void move(int inc_dec){
		Object o = inc_dec > 0 ? manager.getNextValue() : manager.getPreviousValue();
		if(o != null)
			valueHolder.setText(inputFormat.equals("") ? o.toString() : String.format(inputFormat ,o));
	}
	/**
	 * initialize set of elements
	 * @param set comma separated values or a range "min...max", optionally followed by ",-d " and the default
	 */
	public void initSet(String set){
		manager = new SetMng();
		Integer i = null;
		if(set != null){
			int lastIndex = set.lastIndexOf(",-d ");
			if(lastIndex>0){
				i = Integer.parseInt(set.substring(lastIndex + 4));
				set = set.substring(0, lastIndex);
			}
			if(set.contains("...")){
				String bSet[] = set.split("\\.\\.\\.");;
				manager.setBounds(Integer.parseInt(bSet[0]), Integer .parseInt(bSet[1]),i);
			}
			else{
				String lSet[] = set.split(",");
				manager.setData(lSet ,i);
			}
			valueHolder.setText("" + (inputFormat.equals("") ? manager.getCurrentValue() :String.format(inputFormat ,manager.getCurrentValue())));
		}
	}
	/**
	 * set image of image view post drawables
	 * @param drawable
	 */
	public void setPostImage(Drawable drawable){
		if(drawable != null)
			imgPost.setImageDrawable(drawable);
		else
			if(getOrientation() == LinearLayout.VERTICAL)
				imgPost.setImageDrawable(getResources().getDrawable(R.drawable.up));
			else imgPost.setImageDrawable(getResources().getDrawable(R.drawable.right));
	}
	/**
	 * set image of image view pre drawables
	 * @param drawable
	 */
	public void setPreImage(Drawable drawable){
		if(drawable != null)
			imgPre.setImageDrawable(drawable);
		else
			if(getOrientation() == LinearLayout.VERTICAL)
				imgPre.setImageDrawable(getResources().getDrawable(R.drawable.down));
			else imgPre.setImageDrawable(getResources().getDrawable(R.drawable.left));
	}
	/**
	 * get text view to customize it
	 * @return
	 */
	public TextView getTextView(){
		return valueHolder;
	}
	/**
	 * set Tolerance of touch dispatcher to manage touch events
	 * @param newTelorance
	 */
	public void setTolerance(int newTelorance){
		TELORANCE = newTelorance;
	}
	/**
	 * set a interface to a {@link android.text.TextWatcher} in valueHolder
	 * @param listener var
	 */
	public void setTextWatcher(final IOnTextChanged listener){
		valueHolder.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2 ,int arg3) {}
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,int arg3) {}
			@Override
			public void afterTextChanged(Editable s) {
				listener.onTextChanged(s.toString());
			}
		});
	}
	/**
	 * see TextView's same method
	 * @param text
	 */
	public void setText(String text){
		manager.setValue(text);
		Object currentVal = manager.getCurrentValue();
		if(currentVal != null)
			valueHolder.setText(inputFormat.equals("") ? currentVal.toString() :String.format(inputFormat ,currentVal));
	}
	/**
	 * see TextView's same method
	 * @param integer
	 */
	public void setText(int integer){
		manager.setValue(integer);
		Object currentVal = manager.getCurrentValue();
		if(currentVal != null)
			valueHolder.setText(inputFormat.equals("") ? currentVal.toString() :String.format(inputFormat ,currentVal));
	}
	/**
	 * see TextView's same method
	 * @return
	 */
	public Object getText(){
		return manager.getCurrentValue();
	}
	public void setTextColor(int color){
		valueHolder.setTextColor(color);
	}
	public void setTextSize(int unit ,float size){
		valueHolder.setTextSize(unit, size);
	}
	public void setTypeface(Typeface typeface){
		valueHolder.setTypeface(typeface);
	}
	/**
	 * data manager for value picker
	 */
	private class SetMng{
		private String [] aSet = null;
		private int pointer ,upperBound ,lowerBound;
		private boolean isNumberic = true;
		/**
		 * set number range for picking values
		 * @param lowBound
		 * @param upBound
		 */
		private void setBounds(int lowBound ,int upBound ,Integer defaultIndex){
			upperBound = upBound;
			lowerBound = lowBound;
			isNumberic = true;
			if(defaultIndex == null || defaultIndex > upperBound || defaultIndex < lowerBound)
				pointer = (int) ((double) (upperBound + lowerBound) / 2);
			else
				pointer = defaultIndex;
		}
		/**
		 * set array for picking values
		 * @param set
		 */
		private void setData(String [] set ,Integer defaultIndex){
			aSet = set;
			isNumberic = false;
			upperBound = aSet.length-1;
			lowerBound = 0;
			if(defaultIndex == null || defaultIndex > upperBound || defaultIndex < lowerBound)
				pointer = 0;
			else
				pointer = defaultIndex;
		}
		/**
		 * get the next value
		 * @return if pointer in bounds returns new value, else return null
		 */
		private Object getNextValue(){
			if(pointer <  upperBound){
				pointer++;
				return isNumberic ? pointer : aSet[pointer];
			}
			return null;
		}
		/**
		 * get the previous value
		 * @return if pointer in bounds returns new value, else return null
		 */
		private Object getPreviousValue(){
			if(pointer > lowerBound){
				pointer--;
				return isNumberic ? pointer : aSet[pointer];
			}
			return null;
		}
		/**
		 * Get current value
		 * @return value corresponding to pointer position
		 */
		private Object getCurrentValue(){
			return isNumberic ? pointer : aSet[pointer];
		}
		/**
		 * set value to pointer if is lovely
		 * @param value
		 */
		private void setValue(Object value){
			if(value instanceof Integer){
				int newVal = (Integer)value;
				if(newVal >= lowerBound && newVal <= upperBound)
					pointer = newVal;
			}
			else
				for(int i = aSet.length-1; i >= 0; i--){
					if(value.toString().equals(aSet[i]))
						pointer = i;
				}
			
		}
	}
	/**
	 * an interface for controlling actions that happened on {@link HValuePicker}
	 */
	public interface IOnTouchListener{
		/**
		 * a action that has to be executed when simple click event happened  
		 * @param e
		 * @return
		 */
		public boolean onClickAction(MotionEvent e);
		/**
		 * a action that has to be executed when press event hapened  
		 * @param e completal event object
		 * @return 
		 */
		public boolean onPressAction(MotionEvent e);
	}
	/**
	 * an interface for processing on text changes
	 */
	public interface IOnTextChanged{
		public void onTextChanged(String newVal);
	}
}
