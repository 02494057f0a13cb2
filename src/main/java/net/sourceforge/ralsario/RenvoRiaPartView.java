/*
 * Paints one piece of a split-picture collage: the position value picks a region of the canvas,
 * the drawable is drawn across the parent's full size inside that region, and the region's
 * dividing edges are stroked in white. Callers must call setParentView and init before the first
 * draw, since every drawing path reads the parent's width and height and the drawable.
 */
package net.sourceforge.ralsario;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RenvoRiaPartView extends View {

	/**
	 * Either one full piece, the top or bottom of two pieces, or the top, bottom-left or
	 * bottom-right of three pieces.
	 */
	public enum  PIC_POSITION {
		SINGLE,
		TWO_TOP,
		TWO_BOTTOM,
		THREE_TOP,
		THREE_BLEFT,
		THREE_BRIGHT
	}
	
	
	private PIC_POSITION picPosition;
	public RenvoRiaPartView(final Context context) {
		super(context);
	}
	public RenvoRiaPartView(final Context context,final AttributeSet attrs) {
		super(context,attrs);
	}

	public RenvoRiaPartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private Drawable mDrawable = null;
	private Paint mPaint = new Paint();
	private Path clipPath = new Path();
	private boolean takePic = false;
	/**
	 * Doubled in init, so the divider lines are stroked 4 units wide.
	 */
	private float strokeWidth = 2f;
	
	/**
	 * Supplies the width and height for all clip and line geometry; this view's own size is never
	 * read.
	 */
	private FrameLayout parentView = null;
	
	public FrameLayout getParentView() {
		return parentView;
	}
	public void setParentView(FrameLayout parentView) {
		this.parentView = parentView;
	}
	/**
	 * Replaces any drawable given earlier through setDrawable with a transparent placeholder, so
	 * setDrawable must come after init to show a picture.
	 */
	public void init(PIC_POSITION picPosition)
	{
		setPicPosition(picPosition);
		// Color.alpha(0) yields 0, a fully transparent color.
		mDrawable = new ColorDrawable(Color.alpha(0));
		mPaint.setColor(Color.rgb(255, 255, 255));
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(strokeWidth*2);
	}
	public void setPicPosition(PIC_POSITION picPosition)
	{
		this.picPosition = picPosition;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// If init was never called, picPosition is null, no branch matches and only the superclass
		// draws.
		if(picPosition == PIC_POSITION.SINGLE){
			draw_1_Shaper(canvas);
		}else if(picPosition == PIC_POSITION.TWO_TOP){
			draw_2_TopShaper(canvas);
		}else if(picPosition == PIC_POSITION.TWO_BOTTOM){
			draw_2_BottomShaper(canvas);
		}else if(picPosition == PIC_POSITION.THREE_TOP){
			draw_3_TopShaper(canvas);
		}else if(picPosition == PIC_POSITION.THREE_BLEFT){
			draw_3_BLeftShaper(canvas);
		}else if(picPosition == PIC_POSITION.THREE_BRIGHT){
			draw_3_BRightShaper(canvas);
		}
	}
	private void draw_1_Shaper(Canvas canvas) {
		// The single piece needs no clip, so the path is only reset.
		clipPath.reset();
		 
		mDrawable.setBounds(0, 0, parentView.getWidth(), 
				parentView.getHeight());
		mDrawable.draw(canvas);
	}
	private void draw_2_TopShaper(Canvas canvas) {
		clipPath.reset();
		clipPath.moveTo(0, 0);
		// Integer division: with a height of 1200 the divider runs from y 700 at the left edge to
		// y 500 at the right edge, slanting upward.
		clipPath.lineTo(0, parentView.getHeight()/2+parentView.getHeight()/12);
		clipPath.lineTo(parentView.getWidth(),
				parentView.getHeight()/2-parentView.getHeight()/12);
		clipPath.lineTo(parentView.getWidth(), 0);
		// Starts an empty contour; the quadrilateral before it is closed implicitly when used as a
		// clip.
		clipPath.moveTo(0, 0);
		canvas.clipPath(clipPath);
		 
		mDrawable.setBounds(0, 0, parentView.getWidth(), 
				parentView.getHeight());
		mDrawable.draw(canvas);
		// Drawn after the drawable so the divider sits on top of the picture, along the same edge
		// as the clip.
		canvas.drawLine(0, parentView.getHeight()/2+parentView.getHeight()/12,
				parentView.getWidth(), parentView.getHeight()/2-parentView.getHeight()/12, mPaint);
	}
	private void draw_2_BottomShaper(Canvas canvas) {
		clipPath.reset();
		// Uses the same slanted edge as the top piece, so the two pieces meet without a gap or
		// overlap.
		clipPath.moveTo(0, parentView.getHeight()/2+parentView.getHeight()/12);
		clipPath.lineTo(0, parentView.getHeight());
		clipPath.lineTo(parentView.getWidth(),
				parentView.getHeight());
		clipPath.lineTo(parentView.getWidth(), parentView.getHeight()/2-parentView.getHeight()/12);
		clipPath.moveTo(0, parentView.getHeight()/2+parentView.getHeight()/12);
		canvas.clipPath(clipPath);
		 
		mDrawable.setBounds(0, 0, parentView.getWidth(), 
				parentView.getHeight());
		mDrawable.draw(canvas);
		canvas.drawLine(parentView.getWidth(), parentView.getHeight()/2-parentView.getHeight()/12,
				0, parentView.getHeight()/2+parentView.getHeight()/12, mPaint);
	}
	private void draw_3_TopShaper(Canvas canvas) {
		clipPath.reset();
		// With width 800 and height 1200 the center is (400, 600) and the side points are at y
		// 400, giving a pentagon from the center through both side points and the top corners.
		clipPath.moveTo(parentView.getWidth()/2, parentView.getHeight()/2);
		clipPath.lineTo(0, parentView.getHeight()/2-parentView.getHeight()/6);
		clipPath.lineTo(0, 0);
		clipPath.lineTo(parentView.getWidth(), 0);
		clipPath.lineTo(parentView.getWidth(), parentView.getHeight()/2-parentView.getHeight()/6);
		clipPath.moveTo(parentView.getWidth()/2, parentView.getHeight()/2);
		canvas.clipPath(clipPath);
		 
		mDrawable.setBounds(0, 0, parentView.getWidth(), 
				parentView.getHeight());
		mDrawable.draw(canvas);
		// Both slanted edges run from a side point to the center, outlining the V-shaped bottom of
		// the top piece.
		canvas.drawLine(parentView.getWidth()/2, parentView.getHeight()/2, 
				0, parentView.getHeight()/2-parentView.getHeight()/6, mPaint);
		canvas.drawLine(parentView.getWidth(), parentView.getHeight()/2-parentView.getHeight()/6, 
				parentView.getWidth()/2, parentView.getHeight()/2, mPaint);
	}
	private void draw_3_BLeftShaper(Canvas canvas) {
		clipPath.reset();
		// Bounded by the left slanted edge, the left and bottom borders, and the vertical center
		// line.
		clipPath.moveTo(parentView.getWidth()/2, parentView.getHeight()/2);
		clipPath.lineTo(0, parentView.getHeight()/2-parentView.getHeight()/6);
		clipPath.lineTo(0, parentView.getHeight());
		clipPath.lineTo(parentView.getWidth()/2, parentView.getHeight());
		clipPath.lineTo(parentView.getWidth()/2, parentView.getHeight()/2);
		canvas.clipPath(clipPath);
		 
		mDrawable.setBounds(0, 0, parentView.getWidth(), 
				parentView.getHeight());
		mDrawable.draw(canvas);
		canvas.drawLine(parentView.getWidth()/2, parentView.getHeight()/2, 0, parentView.getHeight()/2-
				parentView.getHeight()/6, mPaint);
		// The vertical divider between the bottom pieces; the bottom-right piece draws the same
		// line, so it is drawn twice where both are shown.
		canvas.drawLine(parentView.getWidth()/2, parentView.getHeight(), parentView.getWidth()/2, 
				parentView.getHeight()/2, mPaint);
	}
	private void draw_3_BRightShaper(Canvas canvas) {
		clipPath.reset();
		// Mirror image of the bottom-left piece, using the right slanted edge.
		clipPath.moveTo(parentView.getWidth()/2, parentView.getHeight()/2);
		clipPath.lineTo(parentView.getWidth(), parentView.getHeight()/2-parentView.getHeight()/6);
		clipPath.lineTo(parentView.getWidth(), parentView.getHeight());
		clipPath.lineTo(parentView.getWidth()/2, parentView.getHeight());
		clipPath.lineTo(parentView.getWidth()/2, parentView.getHeight()/2);
		canvas.clipPath(clipPath);
		 
		mDrawable.setBounds(0, 0, parentView.getWidth(), 
				parentView.getHeight());
		mDrawable.draw(canvas);
		canvas.drawLine(parentView.getWidth()/2, parentView.getHeight()/2, parentView.getWidth(), 
				parentView.getHeight()/2-parentView.getHeight()/6, mPaint);
		canvas.drawLine(parentView.getWidth()/2, parentView.getHeight(), parentView.getWidth()/2, 
				parentView.getHeight()/2, mPaint);
	}
	public void setDrawable(Drawable mDrawable) {
		this.mDrawable = mDrawable;
	}
	/**
	 * Only stored and exposed; no drawing path in this class reads it.
	 */
	public boolean isTakePic() {
		return takePic;
	}
	public void setTakePic(boolean takePic) {
		this.takePic = takePic;
	}
}
