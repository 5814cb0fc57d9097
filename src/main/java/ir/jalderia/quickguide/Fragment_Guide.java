package ir.jalderia.quickguide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** Shows its guides over a dark overlay: a hole at each anchor, an arrow and a Popup_Message. */
public class Fragment_Guide extends Fragment {
	protected static final String ARG_GUIDE_MODEL = "ARG_GUIDE_MODEL";
	protected static final String ARG_GUIDE_MODELS = "ARG_GUIDE_MODELS";
	protected Fragment_Guide_List.GuideListener mListener;
	protected Point mScreenSize;
	protected List<GuideEntity> mGuideModels;

	public Fragment_Guide() {
	}

	public static Fragment_Guide newInstance(GuideEntity guideModel) {
		Fragment_Guide fragment = new Fragment_Guide();
		Bundle args = new Bundle();
		args.putParcelable(ARG_GUIDE_MODEL, guideModel);
		fragment.setArguments(args);
		return fragment;
	}

	public void setOnHelpListener(Fragment_Guide_List.GuideListener listener) {
		mListener = listener;
	}

	public void show(Context context, FragmentManager fragmentManager, int containerId, boolean addToBackStack) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.replace(containerId, this, getClass().getName());
		if (addToBackStack)
			ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGuideModels = new ArrayList<GuideEntity>();
		GuideEntity guide = getArguments().getParcelable(ARG_GUIDE_MODEL);
		if (guide != null)
			mGuideModels.add(guide);
		else if (getArguments().getParcelableArrayList(ARG_GUIDE_MODELS) != null)
			mGuideModels = getArguments().getParcelableArrayList(ARG_GUIDE_MODELS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_guide, container, false);
		if (mGuideModels.size() > 0) {
			AbsoluteLayout layout = (AbsoluteLayout) v.findViewById(R.id.lyMainHelp);
			((ImageView) v.findViewById(R.id.imgBG)).setImageBitmap(m_get_background());
			for (GuideEntity guide : mGuideModels)
				m_show_guide(layout, guide);
		}
		return v;
	}

	@Override
	public void onPause() {
		for (GuideEntity guide : mGuideModels)
			if (guide.getAnchorView() != null)
				guide.getAnchorView().clearAnimation();
		super.onPause();
	}

	private Point m_getScreenSize() {
		if (mScreenSize == null) {
			Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			mScreenSize = new Point(display.getWidth(), display.getHeight() - mGuideModels.get(0).getTopOffset());
		}
		return mScreenSize;
	}

	private Bitmap m_get_background() {
		Point size = m_getScreenSize();
		Bitmap overlay = Bitmap.createBitmap(Math.max(size.x, 1), Math.max(size.y, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.drawARGB(195, 0, 0, 0);
		Paint clear = new Paint();
		clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		for (GuideEntity guide : mGuideModels)
			if (!guide.isDontShow(getActivity()))
				canvas.drawRoundRect(new RectF(guide.getRectOfViewAnchor()), 10, 10, clear);
		return overlay;
	}

	private void m_show_guide(AbsoluteLayout layout, GuideEntity guide) {
		if (guide.isDontShow(getActivity())) {
			if (mListener != null)
				mListener.onOK(guide);
			return;
		}
		int locationType = guide.getLocationType();
		if (locationType == GuideEntity.LOCATION_TYPE_AUTOMATIC) {
			// the screen as a 3x3 grid: the popup goes toward the larger free side
			int col = Math.min(2, Math.max(0, guide.getXCenter() * 3 / Math.max(1, m_getScreenSize().x)));
			int row = Math.min(2, Math.max(0, guide.getYCenter() * 3 / Math.max(1, m_getScreenSize().y)));
			int[][] grid = {{1, 3, 0}, {11, -1, 10}, {5, 2, 4}};
			locationType = grid[row][col];
			if (locationType == -1)
				locationType = guide.getYCenter() < m_getScreenSize().y / 2 ? 3 : 2;
		}
		switch (locationType) {
			case 0: m_show_guide_toBottomLeft(layout, guide); break;
			case 1: m_show_guide_toBottomRight(layout, guide); break;
			case 2: m_show_guide_toTop(layout, guide); break;
			case 3: m_show_guide_toBottom(layout, guide); break;
			case 4: m_show_guide_toTopLeft(layout, guide); break;
			case 5: m_show_guide_toTopRight(layout, guide); break;
			case 10: m_show_guide_toLeft(layout, guide); break;
			case 11: m_show_guide_toRight(layout, guide); break;
			default: break;
		}
	}

	protected void m_show_guide_toBottom(AbsoluteLayout layout, GuideEntity guide) {
		m_show(layout, guide, true, 90, false, false, 0, 1, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}

	protected void m_show_guide_toTop(AbsoluteLayout layout, GuideEntity guide) {
		m_show(layout, guide, true, 270, false, false, 0, -1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	protected void m_show_guide_toRight(AbsoluteLayout layout, GuideEntity guide) {
		m_show(layout, guide, true, 0, false, false, 1, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	protected void m_show_guide_toLeft(AbsoluteLayout layout, GuideEntity guide) {
		m_show(layout, guide, true, 180, false, false, -1, 0, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	protected void m_show_guide_toBottomRight(AbsoluteLayout layout, GuideEntity guide) {
		m_show(layout, guide, false, 0, false, false, 1, 1, Gravity.TOP | Gravity.LEFT);
	}

	protected void m_show_guide_toBottomLeft(AbsoluteLayout layout, GuideEntity guide) {
		m_show(layout, guide, false, 0, true, false, -1, 1, Gravity.TOP | Gravity.RIGHT);
	}

	protected void m_show_guide_toTopRight(AbsoluteLayout layout, GuideEntity guide) {
		m_show(layout, guide, false, 0, false, true, 1, -1, Gravity.BOTTOM | Gravity.LEFT);
	}

	protected void m_show_guide_toTopLeft(AbsoluteLayout layout, GuideEntity guide) {
		m_show(layout, guide, false, 0, true, true, -1, -1, Gravity.BOTTOM | Gravity.RIGHT);
	}

	/** arrow from the anchor toward (dirX, dirY), then the popup beyond its tail */
	private void m_show(AbsoluteLayout layout, GuideEntity guide, boolean shortArrow, int rotation,
						boolean flipX, boolean flipY, int dirX, int dirY, int gravity) {
		Rect r = guide.getRectOfViewAnchor();
		Drawable d = getResources().getDrawable(guide.getCustomArrowImageSrcId(shortArrow));
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		boolean turned = rotation == 90 || rotation == 270;
		int aw = turned ? h : w, ah = turned ? w : h;
		int x = dirY != 0 ? guide.getXCenter() : (dirX < 0 ? r.left : r.right);
		int y = dirY < 0 ? r.top : dirY > 0 ? r.bottom : guide.getYCenter();
		int ax = dirX > 0 ? x : dirX < 0 ? x - aw : x - aw / 2;
		int ay = dirY > 0 ? y : dirY < 0 ? y - ah : y - ah / 2;

		ImageView arrow = new ImageView(getActivity());
		arrow.setImageDrawable(d);
		arrow.setRotation(rotation);
		arrow.setScaleX(flipX ? -1 : 1);
		arrow.setScaleY(flipY ? -1 : 1);
		layout.addView(arrow, new AbsoluteLayout.LayoutParams(w, h, ax + (aw - w) / 2, ay + (ah - h) / 2));

		int pw = guide.getMaxRootViewWidth(), ph = guide.getMaxRootViewHeight();
		int px = dirX > 0 ? ax + aw : dirX < 0 ? ax - pw : x - pw / 2;
		int py = dirY > 0 ? ay + ah : dirY < 0 ? ay - ph : y - ph / 2;
		View view = new Popup_Message(getActivity(), guide, gravity, mListener, arrow).getView();
		view.setLayoutParams(new AbsoluteLayout.LayoutParams(pw, ph, px, py));
		m_validate_x_y_width_height_of(view, guide);
		layout.addView(view);
	}

	/** keeps the popup on the screen */
	protected void m_validate_x_y_width_height_of(View view, GuideEntity guide) {
		AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
		Point screen = m_getScreenSize();
		if (p.x < 0) {
			guide.setMaxRootViewWidth(guide.getMaxRootViewWidth() + p.x - 10);
			p.x = 10;
		}
		if (p.y < 0) {
			guide.setMaxRootViewHeight(guide.getMaxRootViewHeight() + p.y - 10);
			p.y = 10;
		}
		if (p.x + guide.getMaxRootViewWidth() > screen.x)
			guide.setMaxRootViewWidth(screen.x - p.x - 10);
		if (p.y + guide.getMaxRootViewHeight() > screen.y)
			guide.setMaxRootViewHeight(screen.y - p.y);
		p.width = guide.getMaxRootViewWidth();
		p.height = guide.getMaxRootViewHeight();
	}
}
