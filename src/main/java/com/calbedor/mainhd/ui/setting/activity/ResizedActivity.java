package com.calbedor.mainhd.ui.setting.activity;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;

/**
 * Base of the setting screens: the window is sized to the setting panel.
 */
public class ResizedActivity extends BaseActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Set after the content, because installing the decor resets a floating window's layout.
		int width = getResources().getDimensionPixelSize(R.dimen.setting_activity_width);
		int height = getResources().getDimensionPixelSize(R.dimen.setting_activity_height);
		getWindow().setLayout(width, height);
	}
}
