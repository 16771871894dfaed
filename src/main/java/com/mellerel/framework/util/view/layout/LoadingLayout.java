/*
 * Builds a horizontal loading indicator: a spinning asset image followed by white text on a
 * translucent dark rounded background. The constructor calls init, which builds the children sized
 * from the layout width. setText only replaces the label.
 */
package com.mellerel.framework.util.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerel.framework.util.view.utils.OtherUtils;

public class LoadingLayout extends LinearLayout {
	/**
	 * init content and style
	 * */
	public void init(Context context) {
		// Must run before the create calls, because they read mLayoutWidth.
		mLayoutWidth = OtherUtils.getLayoutWidth(context);
		ImageView imageView = createLoadingImage(context);
		mText = createTitleView(context);
		mText.setText("正在加载...");
		// This ARGB color is black with alpha 0xB3 (179 of 255), so the background is partly
		// see-through.
		this.setBackgroundDrawable(OtherUtils.getDrawable(context,
				0xB3000000));
		this.setLayoutParams(new LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, mLayoutWidth * 94 / 600));
		// Padding on every side is 30/600 of the width, for example 45 px for a width of 900.
		int i = mLayoutWidth * 30 / 600;
		this.setPadding(i, i, i, i);
		this.addView(imageView);
		this.addView(mText);
		this.setGravity(Gravity.CENTER);
	}

	public LoadingLayout(Context context) {
		super(context);
		init(context);
	}

	private ImageView createLoadingImage(Context context) {
		ImageView img=new ImageView(context);
		img.setImageDrawable(OtherUtils.getDrawable(context, 
				"demo_ic_loading"));
		// The rotation starts here when the image is created, so it is already running whenever
		// this layout is shown.
		img.startAnimation(OtherUtils.setAnimation(context));
		// The image is a square with a side of 30/600 of the width, and a 20/600 right margin
		// separates it from the text.
		LayoutParams params = new LayoutParams(mLayoutWidth * 30 / 600,  mLayoutWidth * 30 / 600);
		params.rightMargin = mLayoutWidth * 20 / 600;
		img.setLayoutParams(params);
		return img;
	}

	private TextView createTitleView(Context context) {
		TextView title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				mLayoutWidth * 28 / 600);
		return title;
	}

	private int mLayoutWidth;
	/**
	 * The label is created in init; setText relies on the constructor having run init.
	 */
	private TextView mText;

	public void setText(String text) {
		mText.setText(text);
	}
}
