/*
 * Builds a vertical bar of dialog buttons: a one-pixel gray rule on top, then a row of two
 * equal-weight buttons split by a one-pixel gray divider. Sizes scale with the shared layout width
 * from OtherUtils, in units of width/600. Callers set each button's text, listener and visibility
 * after construction.
 */
package com.mellerel.framework.util.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerel.framework.util.view.utils.OtherUtils;

public class BottomLayout extends LinearLayout {
	/**
	 * Base length for all sizes. It is set at the start of init, before any button is created,
	 * because createButton reads it.
	 */
	private int mLayoutWidth;
	private Button mLeftButton,mRightButton;
	
	public BottomLayout(Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		init(context);
	}
	/**
	 * The tag argument is not used; this builds the same layout as the one-argument constructor.
	 */
	public BottomLayout(Context context,int tag) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		init(context);
	}
	/**
	 * Hiding uses GONE, so the remaining button takes the row's free space through its weight.
	 */
	public void setVisible(boolean left,boolean right){
		mLeftButton.setVisibility(left?VISIBLE:GONE);
		mRightButton.setVisibility(right?VISIBLE:GONE);
	}
	public void setLeftText(String text) {
		mLeftButton.setText(text);
	}
	public void setRightText(String text) {
		mRightButton.setText(text);
	}
	public void setLeftButtonListener(OnClickListener listener) {
		this.mLeftButton.setOnClickListener(listener);
	}
	public void setRightButtonListener(OnClickListener listener) {
		this.mRightButton.setOnClickListener(listener);
	}
	private Button createButton(Context context,Drawable drawable, int width) {
		Button button = new Button(context);
		button.setTextColor(Color.BLACK);
		// Text size in pixels scales with the layout width; for example, a width of 600 gives 38
		// px and 900 gives 57 px.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX,mLayoutWidth * 38 / 600);
		button.setBackgroundDrawable(drawable);
		button.setGravity(Gravity.CENTER);
		int h = mLayoutWidth * 20 / 600;
		button.setPadding(0, h, 0, h);
		// Width 0 with weight 1 makes both buttons share the row equally, whatever their text
		// length.
		LayoutParams params = new LayoutParams(width, android.view.ViewGroup.LayoutParams.MATCH_PARENT,1);
		button.setLayoutParams(params);
		return button;
	}
	private TextView createLine(Context context) {
		LayoutParams params = new LayoutParams(1, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setBackgroundColor(Color.GRAY);
		text.setLayoutParams(params);
		return text;
	}
	private TextView createH(Context context) {
		LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setBackgroundColor(Color.GRAY);
		text.setLayoutParams(params);
		return text;
	}
	private void init(Context context) {
		mLayoutWidth = OtherUtils.getLayoutWidth(context);
		LinearLayout layout=new LinearLayout(context);
		// The bar's height is 94/600 of the layout width, for example 141 px for a width of 900.
		this.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, mLayoutWidth * 94 / 600));
		// Each button gets its own selector instance, so pressed states are not shared between the
		// two.
		mLeftButton = createButton(context,OtherUtils.getSelector(context), 0);
		mRightButton = createButton(context,OtherUtils.getSelector(context), 0);
		TextView line = createLine(context);
		layout.addView(mLeftButton);
		layout.addView(line);
		layout.addView(mRightButton);
		// The horizontal rule is added first so it sits above the button row.
		addView(createH(context));
		addView(layout);
	}
}
