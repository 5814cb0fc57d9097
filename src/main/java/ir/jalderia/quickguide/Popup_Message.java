/*
 * Builds the view of one guide popup from a guide entity and wires its OK button. The constructor
 * inflates the layout and, for a non-null entity, fills gravity, icon, image, content, title,
 * checkbox, button and theme in that order, then starts a blink on the entity's anchor view.
 * Pressing OK saves the checkbox as the entity's don't-show setting, stops the blink, hides both
 * the popup and the arc view and hands the entity to the listener; with no listener the button
 * does nothing. Callers get the inflated view from getView.
 */
package ir.jalderia.quickguide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.jalderia.tncFramework.baseclass.GlobalClass;

public class Popup_Message {
	private TextView mtvTitle;
	private TextView mtvContentText;
	private GuideEntity mGuideModel;
	private View mRootView; 
	private Context mContext;
	private ImageView mImageIcon;
	private CheckBox mchkDontShow;
	private int mGravity;
	private Fragment_Guide_List.GuideListener mListener;
	private View mArcView;
	
	@SuppressLint("InflateParams")
	public Popup_Message(Context context, GuideEntity model, int popUpGravity, Fragment_Guide_List.GuideListener listener, View arcView) {	
		mArcView	= arcView;
		mListener	= listener;
		mContext 	= context;
		mGuideModel = model;
		mGravity    = popUpGravity;
		mRootView  = LayoutInflater.from(mContext).inflate(R.layout.popup_message, null, true);
		// With a null entity the view stays as inflated, with no texts set and no OK handler.
		if (mGuideModel!=null){
			m_init_lyGravity(mRootView);
			m_init_imgIcon(mRootView);
			m_init_imgContent(mRootView);
			m_init_tvContentText(mRootView);
			m_init_tvTitle(mRootView);
			m_init_chkDontShow(mRootView);
			m_init_btnOK(mRootView);
			// Must stay after m_init_tvTitle, since it reads mtvTitle and its text.
			m_init_theme(mRootView);
		}
		if (model!=null)
			m_start_animation_of_viewAnchor(model.getAnchorView()); 
	}

	

	public void setOnGuideListener(Fragment_Guide_List.GuideListener listener) {
		this.mListener = listener;
	}

	public View getView() {
		return mRootView;
	}
	

	private void m_init_imgIcon(View activity){
		mImageIcon = (ImageView)activity.findViewById(R.id.imgIcon);
		// code type: 0 info, 1 error, 2 warning, 3 security
		switch (mGuideModel.getCodeType()){
			case 0:
				mImageIcon.setImageResource(R.drawable.ic_info);
				break;
			case 1:
				mImageIcon.setImageResource(R.drawable.ic_error);
				break;
			case 2:
				mImageIcon.setImageResource(R.drawable.ic_warning);
				break;
			case 3:
				mImageIcon.setImageResource(R.drawable.ic_security);
				break;
			// Any other code hides the icon rather than showing a default one.
			default:
				mImageIcon.setVisibility(View.GONE);
		}		
	}

	private void m_init_tvTitle(View activity){
		mtvTitle = (TextView)activity.findViewById(R.id.tvTitle);
		// A null or empty title hides the field so no blank row is left.
		if ((mGuideModel.getTitle()==null) || (mGuideModel.getTitle().equals(""))){
			mtvTitle.setVisibility(View.GONE);
		} else {
			mtvTitle.setText(mGuideModel.getTitle());
		}				
	}

	private void m_init_tvContentText(View activity){
		mtvContentText = (TextView)activity.findViewById(R.id.tvContent);
		if ((mGuideModel.getContent()==null) || (mGuideModel.getContent().equals(""))){
			mtvContentText.setVisibility(View.GONE);
		} else {
			mtvContentText.setText(mGuideModel.getContent());
		}				
	}

	private void m_init_imgContent(View activity){
		// -1 marks an entity with no content image, which hides the image view.
		if (mGuideModel.getContentImageSrcId()!=-1){
			ImageView imgContent = (ImageView) activity.findViewById(R.id.imgContent);
			imgContent.setImageResource(mGuideModel.getContentImageSrcId());
		} else {
			ImageView imgContent = (ImageView) activity.findViewById(R.id.imgContent);
			imgContent.setVisibility(View.GONE);
		}				
	}

	private void m_init_lyGravity(View activity){
		LinearLayout ly = (LinearLayout)activity.findViewById(R.id.lyGravity);
		ly.setGravity(mGravity);
	}
	
	private void m_init_btnOK(View activity){
		activity.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The setting is saved before the listener is called, so onOK already sees the new
				// don't-show value.
				if (mListener!=null){
					mGuideModel.setDontShow(mContext, mchkDontShow.isChecked());					
					m_stop_animation_of_viewAnchor(mGuideModel);
					mRootView.setVisibility(View.GONE);
					mArcView.setVisibility(View.GONE);
					mListener.onOK(mGuideModel); 
				}
			}
		});
	}
	
	private void m_init_chkDontShow(View activity){
		mchkDontShow = (CheckBox)activity.findViewById(R.id.chkDontShow);
		// The checkbox starts from the stored setting, so when it is hidden OK writes that same
		// value back.
		mchkDontShow.setChecked(mGuideModel.isDontShow(mContext));
		if (mGuideModel.getVisibleChkDontshow()==false)
			mchkDontShow.setVisibility(View.GONE);
	}
	
	/**
	 * A null anchor is skipped; m_stop_animation_of_viewAnchor later clears the animation on the
	 * same anchor.
	 */
	private void m_start_animation_of_viewAnchor(View anchorView) {
		if (anchorView!=null){
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.blink);
			anchorView.startAnimation(animation);  
		}
	}
	
	private void m_stop_animation_of_viewAnchor(GuideEntity model) {
		if (model.getAnchorView()!=null)
			model.getAnchorView().clearAnimation();
	}
	
	private void m_init_theme(View activity){
		GlobalClass.loadSoftwareTheme(activity.findViewById(R.id.lyTitle).getBackground());
		GlobalClass.setViewProp(mtvTitle, mtvTitle.getText().toString(), 0, GlobalClass.FontSizeType.fNone);
	}
	
 }
