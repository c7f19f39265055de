/*
 * Shows the about screen, with a back button and a label that holds a fixed prefix followed by the
 * app's versionName from the package manager. Both the back button and a first BACK press call
 * backToSettingActivity, which starts SettingActivity and finishes this screen.
 */
package com.calbedor.mainhd.ui.setting.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calbedor.mainhd.R;

public class AboutUsActivity extends ResizedActivity implements View.OnClickListener {
	private ImageButton btnBack;
	private TextView txtVersionNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about_us);

		 btnBack = (ImageButton)findViewById(R.id.btn_back);
		 btnBack.setOnClickListener(this);

		 txtVersionNo = (TextView)findViewById(R.id.txt_version_no);
		 String versionNo="版本";
		 // If the package lookup fails, the stack trace is printed and the label shows only the
		 // prefix.
		 try {
			 versionNo+=getPackageManager().getPackageInfo(getPackageName(),
					 0).versionName;
		 } catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
		 } 
		 txtVersionNo.setText(versionNo);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {				
		case R.id.btn_back:				
			backToSettingActivity();
			break;		
		default:
			break;
		}
	}	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {	
    	// BACK is consumed; only its first press, not auto-repeats, leaves the screen. Other keys
    	// go on to the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		backToSettingActivity();
        } 
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

	private void backToSettingActivity() {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
		// finish() removes this screen, so leaving SettingActivity does not land here again.
		finish();
	}

}
