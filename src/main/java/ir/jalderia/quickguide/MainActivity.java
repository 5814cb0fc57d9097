/*
 * Drives a demo screen that opens quick-guide screens from its buttons and reads back what they
 * return. Two buttons build guide entities tied to the sample button and pass them to a guide
 * activity or a list activity. A third button sends one entity already marked don't-show and waits
 * for it under request code 46546. The sample button can be resized by typing "width,height" into
 * the message field. It can also be moved by drag and drop once a long click has set
 * mIsPermissionForDrag, which the touch listener checks and the drop listener clears.
 */
package ir.jalderia.quickguide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import ir.jalderia.tncFramework.dataprovider.GuideEntityBase;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends Activity { 
	private Button mbtnHelpSample;
	private Button mbtnHelpList;
	private TextView mtvTitle;
	private TextView mtvMessage;
	/**
	 * Set by a long click on the sample button, checked on touch-down before a drag starts and
	 * cleared when the drop lands, so each drag needs a fresh long click.
	 */
	private boolean mIsPermissionForDrag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mbtnHelpSample	= (Button)findViewById(R.id.btnHelpSample);
		mbtnHelpList	= (Button)findViewById(R.id.btnHelpList);
		mtvTitle 		=(TextView)findViewById(R.id.etTitle);
		mtvMessage 		=(TextView)findViewById(R.id.etMessage);
		mtvMessage.setOnClickListener(new View.OnClickListener() {
			/**
			 * Resize the sample button to the "width,height" typed in the message field
			 */
			@Override
			public void onClick(View v) {
		        // Starting from the current size means a failed parse leaves the button as it is;
		        // if only the second number fails, the new width is kept with the old height.
		        int x = mbtnHelpSample.getWidth();;
		        int y = mbtnHelpSample.getHeight();;
		        try {
			        // Input "120,48" gives x=120 and y=48; text with no comma or a non-number
			        // throws and is shown in a toast below.
			        String[] strs = mtvMessage.getText().toString().split(",");
		        	x =  Integer.parseInt(strs[0]);
		        	y =  Integer.parseInt(strs[1]);
		        } catch(Exception e){
		        	Toast.makeText(MainActivity.this, "ERROR : " + e, Toast.LENGTH_LONG).show();
		        }
		        mbtnHelpSample.setLayoutParams(new AbsoluteLayout.LayoutParams(x, y, 0, 0));		        
			}
		});
		// Drag listeners are attached only on a fresh start, not when the activity is rebuilt from
		// saved state.
		if (savedInstanceState == null){
 			m_init_btnHelpSample_dragDrop();
		}	 
	}
 	
	/**
	 * The chosen theme lives in a static field so it outlives the finish-and-restart in
	 * changeToTheme; -1 means none was picked and leaves the activity's default theme.
	 */
	static class ThemeUtils {
		private static int cTheme =-1;
		public static void changeToTheme(Activity activity, int theme){
			cTheme = theme;
			activity.finish();
			activity.startActivity(new Intent(activity, activity.getClass()));
		}

		/**
		 * Android only honours setTheme before views are inflated, so this must run before
		 * setContentView.
		 */
		public static void onActivityCreateSetTheme(Activity activity){
			if (cTheme != -1)
				activity.setTheme(cTheme);
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data!=null) {
			// Result code 6450 carries a list of guide entities, each turned into one line with
			// its title and whether it is still shown; a null list leaves textView1 empty.
			if ( resultCode == 6450 ){
				List<GuideEntity> array = data.getParcelableArrayListExtra("EXTRA_HELP_MODEL_LIST");
				String mDefaultText = "";
				if (array!=null)
					for(GuideEntity model : array)
						mDefaultText += "\r\n" + model.getTitle() + " (is showing : " + !model.isDontShow(this) + " )";
				TextView tv = (TextView)findViewById(R.id.textView1);
				tv.setText(mDefaultText);
			}else if ( requestCode == 46546 ){
				GuideEntity model = data.getParcelableExtra("EXTRA_GUIDE_MODEL");
				if (model != null)
					Toast.makeText(this, model.getTitle() + " - isShowing " + !model.isDontShow(this), Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	public void onHelpSample(View view){
		m_show_help_activity();
	}

	public void onHelpList(View view){
		m_show_help_list_activity();
	}

	public void onHelpDontShow(View view){
		m_show_help_dontshow_activity();
	}
	
	
	@SuppressLint("NewApi")
	private void m_init_btnHelpSample_dragDrop(){
		//-------- make the button dragable
		mbtnHelpSample.setOnTouchListener(new MyTouchListener());

		mbtnHelpSample.setOnLongClickListener(new View.OnLongClickListener() {
			// Defines the one method for the interface, which is called when the View is long-clicked
			public boolean onLongClick(View v) {
				mIsPermissionForDrag = true;
				Toast.makeText(MainActivity.this, "OK Drag and Drop Button", Toast.LENGTH_LONG).show();
				return false;
			}
		});
		findViewById(R.id.lyMain).setOnDragListener(new MyDragListener());
		//----------------


	}
	
	/**
	 * The entity is marked don't-show before it is sent, and its result returns to
	 * onActivityResult under 46546.
	 */
	private void m_show_help_dontshow_activity(){
		Intent intent = new Intent(this, QuickGuideActivity.class);
		GuideEntity model = new GuideEntity(16, "title", "Comtect", 
				0, true,
				findViewById(R.id.btnHelpSample));
 		model.setDontShow(this, true);
		intent.putExtra("EXTRA_GUIDE_MODEL", model);
		startActivityForResult(intent, 46546);
	}

	private void m_show_help_list_activity(){
		List<GuideEntityBase> list = new ArrayList<GuideEntityBase>();
		list.add(m_getGuidModel1());
		list.add(m_getGuidModel2());
		QuickGuideListActivity.startActivity(this, list);
	}
	 	
	private void m_show_help_activity() {
		QuickGuideActivity.startActivity(this, m_getGuidModel1(), m_getGuidModel2());
	}

	private GuideEntity m_getGuidModel1(){
		return new GuideEntity(12, 
				"AAAA BBBB CCC adadasd", 
				"sample content AAAAAAA BBBB BBBB CCCC CCCCCC DDDD DDDDDDD EEEEEEEEE FFFFFFFF GGGGG HHHHHHHH IIIIIIII JJJJJJJJJ KKKKKK LLLLLLLL MMMMMMMMMM NNNNNNNNNNNNNN OOOOOOOOOOO PPPPPPPPPPPPPP QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ RRRRRRRRRRRR SSSSSSSSSSSSSSSSSSSSSS TTTTTTTTTTTTTTTTTTTTTTKKKKKK LLLLLLLL MMMMMMMMMM NNNNNNNNNNNNNN OOOOOOOOOOO PPPPPPPPPPPPPP QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ RRRRRRRRRRRR SSSSSSSSSSSSSSSSSSSSSS TTTTTTTTTTTTTTTTTTTTTTKKKKKK LLLLLLLL MMMMMMMMMM NNNNNNNNNNNNNN OOOOOOOOOOO PPPPPPPPPPPPPP QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ RRRRRRRRRRRR SSSSSSSSSSSSSSSSSSSSSS TTTTTTTTTTTTTTTTTTTTTTKKKKKK LLLLLLLL MMMMMMMMMM NNNNNNNNNNNNNN OOOOOOOOOOO PPPPPPPPPPPPPP QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ RRRRRRRRRRRR SSSSSSSSSSSSSSSSSSSSSS TTTTTTTTTTTTTTTTTTTTTTAAAAAAA BBBB BBBB CCCC CCCCCC DDDD DDDDDDD EEEEEEEEE FFFFFFFF GGGGG HHHHHHHH IIIIIIII JJJJJJJJJ KKKKKK LLLLLLLL MMMMMMMMMM NNNNNNNNNNNNNN OOOOOOOOOOO PPPPPPPPPPPPPP QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ RRRRRRRRRRRR SSSSSSSSSSSSSSSSSSSSSS TTTTTTTTTTTTTTTTTTTTTTKKKKKK LLLLLLLL MMMMMMMMMM NNNNNNNNNNNNNN OOOOOOOOOOO PPPPPPPPPPPPPP QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ RRRRRRRRRRRR SSSSSSSSSSSSSSSSSSSSSS TTTTTTTTTTTTTTTTTTTTTTKKKKKK LLLLLLLL MMMMMMMMMM NNNNNNNNNNNNNN OOOOOOOOOOO PPPPPPPPPPPPPP QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ RRRRRRRRRRRR SSSSSSSSSSSSSSSSSSSSSS TTTTTTTTTTTTTTTTTTTTTTKKKKKK LLLLLLLL MMMMMMMMMM NNNNNNNNNNNNNN OOOOOOOOOOO PPPPPPPPPPPPPP QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ RRRRRRRRRRRR SSSSSSSSSSSSSSSSSSSSSS TTTTTTTTTTTTTTTTTTTTTT",
				1, true, mbtnHelpSample);
	}

	private GuideEntity m_getGuidModel2(){
		return new GuideEntity(14, 
				"adad", 
				"sflaslfk lskfj lskfj ", 
				2, true, mbtnHelpSample);
	}

	
	class MyDragListener implements View.OnDragListener {
		 

		@Override
		public boolean onDrag(View v, DragEvent event) {
			final int action = event.getAction();

			switch(action){
			// Only the drop is handled, but returning true for every action keeps this layout
			// receiving the rest of the drag's events.
			case DragEvent.ACTION_DROP:
                // disable dragging 
                mIsPermissionForDrag = false;             
            	// get the DRAGGED view
                View view = (View) event.getLocalState(); 
                
                // get relative position x and y of the location
                final float x = event.getX() - (float) (view.getWidth() /2);
                final float y = event.getY() - (float) (view.getHeight()/2);

                // Centres the view on the drop point: a 100x40 view dropped at (300,200) gets its
                // top-left at (250,180).
                view.setX(x);
                view.setY(y); 
                // make the DRAGGED view to be shown
                view.setVisibility(View.VISIBLE); 
				break;
			}
			return true;
		}

	}

	private final class MyTouchListener implements View.OnTouchListener {
		
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// A drag starts only on touch-down after a long click has armed it. The button itself
			// goes as local state so the drop listener can move it, and it stays hidden until the
			// drop shows it again. Returning false otherwise leaves normal click handling in
			// place.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && mIsPermissionForDrag) {
				View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
				view.startDrag(
						ClipData.newPlainText("", ""),  
						shadowBuilder, view, 0);
				view.setVisibility(View.INVISIBLE);
				return true;
			} else {
				return false;
			}
		}
	}


}
