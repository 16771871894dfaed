/*
 * Keeps a tile list's titles and text size, sending UIGlobal a distinct message code after each
 * change so the shown list can follow the data.
 */
package com.Drabeto.F3D;

import com.Drabeto.Application.UIGlobal;

public class AndroidTileList extends AndroidUI {
	public void setTextSize(int size) {
		mTitleSize = size;

		UIGlobal.sendMessage(this, 57);
	}

	public int getSelectedIndex() {
		return mIndex;
	}

	public void push(String title) {
		mData.add(title);

		UIGlobal.sendMessage(this, 58);
	}

	public void cleanUp() {
		mData.clear();

		UIGlobal.sendMessage(this, 59);
	}

	public void invalidateData() {
		UIGlobal.sendMessage(this, 60);
	}

	public int mTitleSize;

}
