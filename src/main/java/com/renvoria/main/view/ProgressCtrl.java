/*
 * A hidden-by-default progress bar control drawn on a canvas. start, end and cancel set the
 * progress and show or hide the bar without redrawing. setProgress stores the value and posts an
 * invalidate, and onDraw paints a gray track with a filled bar over it only while visible.
 */
package com.renvoria.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.renvoria.main.R;
import com.renvoria.main.Rectangle;
import com.renvoria.main.utils.BaseFuction;

public class ProgressCtrl extends Control{

	private int progress;

	private Context context;
	
	public ProgressCtrl(Context context) {
		super(context);
		this.context = context;
		
		visible = false;
	}
	
	public ProgressCtrl(Context context,Rectangle rect) {
		super(context,rect);
		this.context = context;
		visible = false;
	}
	
	@Override
	public void cleanUp() {
		
	}
	
	public void start(){
		progress = 0;
		visible = true;
	}
	public void end(){
		progress = 100;
		visible = false;
	}
	
	public void cancel(){
		progress = 0;
		visible = false;
	}
	
	
	/**
	 * The only method that requests a redraw, so a change from start, end or cancel shows on
	 * screen only after a later invalidate.
	 */
	public void setProgress(int p){
		progress = p;
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas g) {
		if(visible){
			g.save();
			super.onDraw(g);
			// The clip keeps both fills inside the control's box, including the 6 px that the
			// square bar extends left of x.
			BaseFuction.setClip(x, y, width, height, g);
			BaseFuction.fillRect(x, y, width, height, Color.GRAY, g);
			// The width works out to width*progress/100, so width 300 and progress 40 gives 120.
			// Progress is not clamped; a larger value is cut off by the clip.
			BaseFuction.fillRect(x-6, y, (width*(progress*100/100))/100, height, context.getResources().getColor(R.color.progress_rate_color), g);
			BaseFuction.fillRoundRect(x, y, (width*(progress*100/100))/100, height, 6, 6, context.getResources().getColor(R.color.progress_rate_color), g);
			g.restore();
		}
	}

}
