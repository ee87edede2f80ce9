/*
 * Lays out adapter-supplied child views on an ellipse and rotates them with horizontal drags.
 * setAdapter builds one WheelChild per item, and initChild spaces their angles delta apart from
 * startAngle. onLayout places each child's center at radiusX·cos and radiusY·sin of its angle.
 * During a drag, onTouchEvent turns the horizontal distance into an offset that updateChildren
 * adds to each baseAngle and wraps; on release the new angles are saved as the base. Every touch
 * event ends with requestLayout, so positions follow the angles, and short taps click the child
 * under the finger.
 */
package com.dornetia.mojodroid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ViewGroup {
	private BaseAdapter mAdapter = null;
	private int mChildrenCount = 0;
	private List<WheelChild> mChildren = new ArrayList<WheelChild>();

	private boolean scrollable = true;
	private int downX = 0;
	private int downY = 0;
	/**
	 * Defaults only; onLayout recomputes both radii from the view's size before placing children.
	 */
	private int radiusX = 150;
	private int radiusY = 120;
	private int childWidth = 50;
	private int childHeight = 50;
	private float touchOneAngle = 0.0f;
	private double range = Math.PI; // y轴上方的空间
	/**
	 * delta, the angle between neighboring children, is fixed at construction to PI / 6, which is
	 * 30 degrees, so six gaps span the half circle.
	 */
	private double showSize = 6;
	private double delta = range / showSize;
	/**
	 * PI puts the first child at the left end of the ellipse; because screen y points down,
	 * growing angles move clockwise through the top.
	 */
	private double startAngle = Math.PI;

	public WheelView(Context context) {
		super( context );
	}

	private void calculateOffset(int touchOneNowX, int touchOneNowY) {
		// Turns the horizontal drag into radians by dividing by radiusX, truncated to hundredths
		// by integer division. Dragging 75 px with radiusX 150 gives 7500 / 150 = 50, so 0.5 rad,
		// while 1 px gives 0. A radiusX of 0 makes the integer division throw ArithmeticException.
		// Vertical movement is ignored.
		touchOneAngle = ( touchOneNowX - downX ) * 100 / radiusX / 100.0f;
		updateChildren( touchOneAngle );
	}

	/**
	 * 获取绘制点,绘制点为所显示view的中心。
	 */
	private int[] getDrawPoint(WheelChild child, int index) {
		// The ellipse is shifted so that it starts at x = childWidth/2 instead of around the
		// origin. At angle PI the center is (childWidth/2, radiusY + childHeight/2); at 3PI/2 it
		// is (radiusX + childWidth/2, childHeight/2), the top middle.
		return new int[] {
				(int) ( (float) radiusX * Math.cos( child.angle ) ) + radiusX
						+ childWidth / 2,
				(int) ( (float) radiusY * Math.sin( child.angle ) ) + radiusY
						+ childHeight / 2
		};
	}

	/**
	 * 获取指定孩子view。
	 */
	public View getChildView(int index) {
		if ( mChildren.size() > index ) {
			return mChildren.get( index ).view;
		}
		return null;
	}

	/**
	 * 初始化每个孩子的角度。
	 */
	public void initChild() {
		for ( int i = 0; i < mChildren.size(); ++i ) {
			WheelChild child = mChildren.get( i );
			// Child i starts i·delta past startAngle; with the defaults, child 3 sits at 3PI/2,
			// the top of the arc.
			child.angle = startAngle + (float) i * delta;
			child.baseAngle = child.angle;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw( canvas );
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Every touch goes to onTouchEvent and never to the children, so clicks and selection on
		// children are dispatched by hand there.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// radiusX keeps children horizontally inside the view: left edges are radiusX·(cos + 1),
		// from 0 to about width minus childWidth. radiusY is the full height, so a child at angle
		// PI or 2PI is centered childHeight/2 below the bottom edge.
		radiusX = ( r - l ) / 2 - childWidth / 2;
		radiusY = b - t;
		for ( int i = 0; i < mChildrenCount; i++ ) {
			WheelChild child = mChildren.get( i );
			int drawPoint[] = getDrawPoint( child, i );
			Rect bounds;
			// The Rect is reused and kept on the child, so touch hit tests read the latest layout.
			if ( child.bounds != null ) {
				bounds = child.bounds;
			} else {
				bounds = new Rect();
				child.bounds = bounds;

			}
			bounds.left = drawPoint[0] - childWidth / 2;
			bounds.top = drawPoint[1] - childHeight / 2;
			bounds.right = drawPoint[0] + childWidth / 2;
			bounds.bottom = drawPoint[1] + childHeight / 2;
			child.view.layout( bounds.left, bounds.top, bounds.right, bounds.bottom );
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Masking drops the pointer index bits, so pointer-down and pointer-up events match their
		// cases.
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		switch ( action ) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			// Children under the press point are marked selected.
			for ( WheelChild child : mChildren ) {
				if ( child.bounds != null
						&& child.bounds.contains( (int) event.getX(),
								(int) event.getY() ) ) {
					child.view.setSelected( true );
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: // 多点触控中使用
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			if ( scrollable ) {
				// With scrolling off, drags leave the angles alone, but taps still click.
				calculateOffset( (int) event.getX(), (int) event.getY() );
			}
			break;
		case MotionEvent.ACTION_UP:
			// This is the squared distance, so under 100 means under 10 pixels of movement;
			// together with under 400 ms since the down event, the gesture counts as a tap.
			final double distance = Math.pow( event.getX() - downX, 2 )
					+ Math.pow( event.getY() - downY, 2 );

			if ( event.getEventTime() - event.getDownTime() < 400
					&& distance < 100 ) { // 当点击和滑动的区别
				for ( WheelChild child : mChildren ) {
					if ( child.bounds != null
							&& child.bounds.contains( (int) event.getX(),
									(int) event.getY() ) ) {
						child.view.performClick();
					}
				}
			}
			// Selection is cleared for children under the release point, whether or not a click
			// fired.
			for ( WheelChild child : mChildren ) {
				if ( child.bounds != null
						&& child.bounds.contains( (int) event.getX(),
								(int) event.getY() ) ) {
					child.view.setSelected( false );
				}
			}
			// Current angles become the new base and the offset resets, so the next drag starts
			// from where this one ended rather than snapping back.
			saveChildrenStatus();
			touchOneAngle = 0.0f;

			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// Every event, even down and cancel, requests a layout, which moves children to their
		// current angles.
		requestLayout();
		return true;
	}

	/**
	 * 在用户操作的时候保存各个view的状态。
	 */
	public void saveChildrenStatus() {
		for ( int i = 0; i < mChildrenCount; ++i ) {
			WheelChild child = mChildren.get( i );
			child.baseAngle = child.angle;
		}
	}

	public void setAdapter(BaseAdapter baseAdapter) {
		mAdapter = baseAdapter;

		// Each adapter view becomes a child, built with no convertView or parent; angles stay 0
		// until initChild. A new adapter replaces the children of the old one.
		mChildren.clear();
		removeAllViews();
		// A null adapter throws here. From this point mChildrenCount equals mChildren.size(), and
		// onLayout and saveChildrenStatus loop by the count.
		mChildrenCount = mAdapter.getCount();

		for ( int i = 0; i < mChildrenCount; i++ ) {
			View child = mAdapter.getView( i, null, null );

			WheelChild wchild = new WheelChild( this );
			wchild.view = child;
			mChildren.add( wchild );

			addView( child );
		}
	}

	/**
	 * 获取指定index的view并改变背景资源,不启动动画。
	 */
	public View setChildBackground(int index, int backgroundResource) {
		return setChildBackground( index, backgroundResource, false );
	}

	/**
	 * 获取指定index的view并改变背景资源。
	 * 
	 * @param synchronize
	 *            是否在背景改变后启动背景的帧动画。
	 */
	public View setChildBackground(int index, int backgroundResource,
			boolean synchronize) {
		if ( mChildren.size() > index ) {
			WheelChild child = mChildren.get( index );
			// Children must be ImageViews for this cast.
			if ( child.view != null ) {
				( (ImageView) child.view ).setBackgroundResource( backgroundResource );
			}
			if ( synchronize
					&& child.view.getBackground() instanceof AnimationDrawable ) {
				( (AnimationDrawable) child.view.getBackground() ).start();
			}
			// Returns the child's view whether or not its animation started; the method returns
			// null when index is at or past the child count.
			return child.view;
		}
		return null;
	}

	/**
	 * The new size is read at the next layout; none is requested here.
	 */
	public void setChildHeight(int childViewHeight) {
		childHeight = childViewHeight;
	}

	/**
	 * Also feeds radiusX at the next layout; none is requested here.
	 */
	public void setChildWidth(int childViewWidth) {
		childWidth = childViewWidth;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/**
	 * Only angles computed after this call, by initChild and by the wrap in updateChildren, use
	 * the new value.
	 */
	public void setStartAngle(double startAngle) {
		this.startAngle = startAngle;
	}

	public void updateChildren(double offsetAngle) {
		for ( WheelChild child : mChildren ) {
			child.angle = child.baseAngle + offsetAngle;
			// limit is the angle spanned by all children, count·delta, and each angle is wrapped
			// into startAngle to startAngle + limit. With six children, limit is PI: a base of
			// 11PI/6 plus an offset of 1.0 gives about 6.76, more than PI past startAngle, so PI
			// is subtracted, leaving about 3.62, near the left end.
			double limit = delta * (float) mChildrenCount;
			while ( child.angle - startAngle > limit ) {
				child.angle -= limit;
			}
			while ( child.angle - startAngle < 0.0f ) {
				child.angle += limit;
			}
		}
	}

}
