package com.calbedor.mainhd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.helper.SharedPreferencesHelper;

/**
 * First-start screen. Its start button marks this version as started and opens the main screen.
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // No title bar, as on the launch screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);
        findViewById(R.id.btn_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Later launches skip this screen until the version name changes.
        SharedPreferencesHelper.getInstance().setFirstTimeStart(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
