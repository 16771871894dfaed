/*
 * Stores label text, text size and colors in fields and, after each change, sends UIGlobal a
 * numeric message code specific to that property so the change can be applied to the shown label.
 */
package com.Drabeto.F3D;

import android.graphics.Color;

import com.Drabeto.Application.UIGlobal;

public class AndroidLabel extends AndroidUI {


	public void setText(String text) {
		mText = text;
		UIGlobal.sendMessage(this, 36);
	}

	public void setTextColor(int color) {
		// Keeps the low 24 bits and forces full alpha, since the byte named b lands in Color.rgb's
		// red slot; e.g. 0x00FF8000 becomes 0xFFFF8000.
		int b = (color & 0xFF0000) >> 16;
		int g = (color & 0xFF00) >> 8;
		int r = (color & 0xFF);
		mTitleColor = Color.rgb(b, g, r);
		UIGlobal.sendMessage(this, 34);
	}

	public void setTextSize(int size) {
		mTitleSize = size;
		UIGlobal.sendMessage(this, 33);
	}

	public void setBgColor(int color) {
		int b = (color & 0xFF0000) >> 16;
		int g = (color & 0xFF00) >> 8;
		int r = (color & 0xFF);
		mBackColor = Color.rgb(b, g, r);
		UIGlobal.sendMessage(this, 35);
	}

	public int mTitleSize;
	public int mTitleColor;
	public int mBackColor;
}
