package ir.jalderia.quickguide;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;

import ir.jalderia.tncFramework.baseclass.DeviceInfo;
import ir.jalderia.tncFramework.dataprovider.GuideEntityBase;

public class GuideEntity extends GuideEntityBase implements Parcelable {
	private int mContentImageSrcId	= -1;
	
	/**
	 * Big size shot arc
	 */
	private int mCustomArcImageSrcId = R.drawable.arc;
	
	/**
	 * TINY size  arc
	 */
	private int mCustomSmallArcImageSrcId = R.drawable.arc_short;
 
 	private int mLocationType = -1;
	private int mXCenter = -1;
	private int mYCenter = -1;
	private int mWidth;
	private int mHeight; 
	private int mTopScreenOffset;
	private static View mParentViewAnchor; 
	private int mAnchorViewId = -1;
	private int mMaxHeight = 480;
	private int mMaxWidth = 480;
	
	private View mAnchorView;
	private Rect mRectOfViewAnchor;
	
	public static final Parcelable.Creator<GuideEntity> CREATOR = new Parcelable.Creator<GuideEntity>() {
		
		@Override
		public GuideEntity[] newArray(int size) {
			return new GuideEntity[size];
		}
		@Override
		public GuideEntity createFromParcel(Parcel in) {
			return new GuideEntity(in);
		}
	};

	/**
	 * The GuideEntity contructor (called by parcel)
	 * @param in The parcelable.
	 */
	public GuideEntity(Parcel in) {
		super(in);
		calculateMaximumWidthHeight();
		mContentImageSrcId		= in.readInt(); 
		mCustomArcImageSrcId	= in.readInt(); 
		mCustomSmallArcImageSrcId	= in.readInt(); 
		
		mRectOfViewAnchor				= new Rect();
		mRectOfViewAnchor.left			= in.readInt(); 
		mRectOfViewAnchor.top			= in.readInt(); 
		mRectOfViewAnchor.right			= in.readInt(); 
		mRectOfViewAnchor.bottom		= in.readInt();
		
		mWidth						= in.readInt();
		mHeight						= in.readInt();
		
		mLocationType				= in.readInt(); 
		mTopScreenOffset			= in.readInt();

		mAnchorViewId				= in.readInt();
		mMaxWidth					= in.readInt();
		mMaxHeight					= in.readInt();
	}
	
	
	/**
	 * 
	 * @param codeID Unique int value for each item.
	 * @param Title The long text for showing the detail of the GuideEntity in polpup title.
	 * @param Content The long text for showing the detail of the GuideEntity in popup content.
	 * @param codeType One of The 4 predefine type {@link GuideEntityBase}
	 * @param visibleChkDontshow The visibility of the chktdontShow checkbox
	 * @param instanceOfclickedView The View that will be pointed by this guideEntity
	 */
	public GuideEntity(int codeID, String Title, String Content,
			int codeType, boolean visibleChkDontshow, View instanceOfclickedView) {
		super(codeID, Title, Content, codeType, visibleChkDontshow);
		calculateMaximumWidthHeight();

		mAnchorView					= instanceOfclickedView;
		mAnchorViewId				= instanceOfclickedView.getId();
		
		mParentViewAnchor			= mAnchorView.getRootView() ; 
		mRectOfViewAnchor			= m_getPointOf(mAnchorView);
		
		m_init_width_heght_of(mAnchorView);
	}
	
	public GuideEntity(GuideEntityBase model, View anchorView) {
		this(model.getID(), model.getTitle(), model.getContent(), model.getCodeType(),
				model.getVisibleChkDontshow(), anchorView);
		calculateMaximumWidthHeight();
	}
	
	@Override 
	public void writeToParcel(Parcel dest, int flags) { 
		super.writeToParcel(dest, flags);
		dest.writeInt(mContentImageSrcId);  
		dest.writeInt(mCustomArcImageSrcId);  
		dest.writeInt(mCustomSmallArcImageSrcId);  

		dest.writeInt(mRectOfViewAnchor.left);  
		dest.writeInt(mRectOfViewAnchor.top);  
		dest.writeInt(mRectOfViewAnchor.right);  
		dest.writeInt(mRectOfViewAnchor.bottom);
		
		dest.writeInt(mWidth);
		dest.writeInt(mHeight);						
		
		dest.writeInt(mLocationType);  
		dest.writeInt(mTopScreenOffset);  
		 
		dest.writeInt(mAnchorViewId);  
		dest.writeInt(mMaxWidth);
		dest.writeInt(mMaxHeight);
	}

	@Override
	public int describeContents() {
		return 0;
	}
		
	@Override
	public String toString(){
		return mTitle;
	}
	//getters -------------------------------
	/** 
	 * Getting the rectangle of the view. The put this information at the parcelable too
	 * @return the rect build with the x,y,r,b view's point.
	 */
	public Rect getRectOfViewAnchor() {
		return mRectOfViewAnchor;
	}  	  

	public int getTopOffset() {
		return mTopScreenOffset;
	}  	
	
	public int getHeight() {
		return mHeight;
	}

	public int getWidth() {
		return mWidth;
	}

	/** 
	 * Getting x position of center rectangle of the view.
	 * @return the center value
	 */
	public int getXCenter() {
		if (mXCenter==-1)
			mXCenter = mRectOfViewAnchor.left + mWidth/2;
		return mXCenter;
	}

	/**
	 * Getting cener position of the view (y)
	 * @return calculated center point
	 */
	public int getYCenter() {	 
		if (mYCenter==-1)
			mYCenter = mRectOfViewAnchor.top + mHeight/2;
		return mYCenter;
	}

	public static View getParentViewAnchor() {
		return mParentViewAnchor;
	}

	//getting views properties --------------------
	
	/** 
	 * Getting rectangle of the view.
	 * @return The rectangle of the view on screen, with the top measured from the top
	 * 			of the visible display frame; (-1, -1, -1, -1) if the view is null
	 */
	private Rect m_getPointOf(View anchor) {
		if (anchor!=null){
			int[] locaArray = new int[2];
			anchor.getLocationOnScreen(locaArray);
			Rect r = new Rect();  
			Activity activity = ((Activity)(anchor.getContext()));  
			Window window = activity.getWindow();  
			View v = window.getDecorView();  
			v.getWindowVisibleDisplayFrame(r);  
			mTopScreenOffset  = r.top;	
			int x = locaArray[0];
			int y = locaArray[1] - r.top;
			return new Rect(x,y, x+anchor.getWidth(), y+anchor.getHeight());		
		} else 
			return new Rect(-1, -1, -1, -1);
	} 	

	private void m_init_width_heght_of(View v){
		if (v!=null){
	 		mWidth = v.getWidth();
			mHeight = v.getHeight();			
		}else {
	 		mWidth  = 0;
			mHeight  = 0;
		}
	}

	private void calculateMaximumWidthHeight(){
		if ((DeviceInfo.getDispDencity() > 0) && (DeviceInfo.getDispWidthInPix() > 0) &&
			(DeviceInfo.getDispHeightInPix() > 0)){
			mMaxWidth = (int) (0.7f * DeviceInfo.getDispWidthInPix());
			mMaxHeight = (int) (0.7f * DeviceInfo.getDispHeightInPix());
		}

	}

	public void setCustomSmallArcImageSrcId(int customArrowImageSrcId) {
		mCustomSmallArcImageSrcId = customArrowImageSrcId;
	}

	public int getCustomArrowImageSrcId(boolean shortArrow) {
		if (mCustomSmallArcImageSrcId == R.drawable.arc_short) {
			return shortArrow ? mCustomSmallArcImageSrcId : mCustomArcImageSrcId;
		} else {
			return mCustomSmallArcImageSrcId;
		}
	}

	public int getLocationType() {
		return mLocationType;
	}

	public void setLocationType(int locationType2) {
		this.mLocationType = locationType2;
	}
	
	public int getContentImageSrcId() {
		return mContentImageSrcId;
	}

	public void setContentImageSrcId(int imageSrcId) {
		this.mContentImageSrcId = imageSrcId;
	}

	public View getAnchorView() {
		if (mAnchorView==null)
			mAnchorView = mParentViewAnchor.findViewById(mAnchorViewId);
		return mAnchorView;
	}

	public int getMaxRootViewHeight() {
		return mMaxHeight;
	}

	public void setMaxRootViewHeight(int rootHeight) {
		this.mMaxHeight = rootHeight;
	}

	public int getMaxRootViewWidth() {
		return mMaxWidth;
	}

	public void setMaxRootViewWidth(int rootWidth) {
		this.mMaxWidth = rootWidth;
	}

}
