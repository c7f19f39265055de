/*
 * Collects a user name and password, rejects either one when it is blank after trimming, and runs
 * the login call on a background AsyncTask while a progress dialog is shown. A boolean extra on
 * the launching intent decides where the screen goes next: when it is set, both back and a
 * successful login open a new SettingActivity, and otherwise back just finishes while success
 * finishes with RESULT_OK. isEmpty stores the trimmed input in fields that the task later reads,
 * so it must run before the task is executed.
 */
package com.calbedor.mainhd.ui.setting.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.entity.UserEntity;
import com.calbedor.mainhd.internet.manager.SettingDataMgr;

/**
 * 登录界面
 */
public class LoginActivity extends ResizedActivity implements
		View.OnClickListener {
	/** 是否是返回到设置界面 */
	public static final String IS_FORM_SETTING_ACTIVITY = "isFromSettingActivity";

	/** 是否是返回到设置界面 */
	private boolean isFromSettingActivity;

	private EditText edtUserName;
	private EditText edtPassword;
	/**
	 * Written by LoginTask with the value returned by the login call.
	 */
	private UserEntity userEntity;

	/**
	 * Set by isEmpty from the trimmed text fields and read later by LoginTask.doInBackground on
	 * its worker thread.
	 */
	private String userName;
	private String password;

	private ImageButton btnBack;
	private Button btnLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_login);
	}

	@Override
	protected void onFillStaticUI() throws ExceptionMgr {
		// Defaults to false, so any caller that does not pass the extra gets a plain finish
		// instead of a return to settings.
		isFromSettingActivity = getIntent().getBooleanExtra(
				IS_FORM_SETTING_ACTIVITY, false);

		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);

		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);

		edtUserName = (EditText) findViewById(R.id.edt_user_name);
		edtPassword = (EditText) findViewById(R.id.edt_password);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			if (isFromSettingActivity) {
				backToSettingActivity();
			} else {
				finish();
			}
			break;
		case R.id.btn_login:
			// isEmpty also fills userName and password, so it has to run first; on blank input it
			// shows a toast and no task is started.
			if (!isEmpty()) {
				LoginTask loginTask = new LoginTask();
				loginTask.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断userName或password是否为空
	 * 
	 * @return true为空或 false不为空
	 */
	private boolean isEmpty() {
		boolean isEmpty = true;
		// Concatenating with "" turns the Editable into a String; for example "  bob " trims to
		// "bob", while "   " trims to "" and counts as empty.
		userName = "" + edtUserName.getText();
		password = "" + edtPassword.getText();
		userName = userName.trim();
		password = password.trim();

		// The user name is checked first, so when both fields are blank only the user-name message
		// appears.
		if ("".equals(userName)) {
			String errorMsg = getResources().getString(
					R.string.empty_user_name_field);
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		} else if ("".equals(password)) {
			String errorMsg = getResources().getString(
					R.string.empty_password_field);
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		} else {
			isEmpty = false;
		}
		return isEmpty;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// A repeat count of 0 reacts only to the first key-down and not to auto-repeats; returning
		// true consumes the key so the default back handling does not also run, and other keys
		// return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isFromSettingActivity) {
				backToSettingActivity();
			} else {
				finish();
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * 从用户中心回到设置页面
	 */
	private void backToSettingActivity() {
		// A new SettingActivity is started because SettingActivity.gotoActivity finishes itself
		// before opening this screen.
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 登录异步任务
	 */
	private class LoginTask extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			String msg = getResources().getString(R.string.reading_user_data);
			progressDialog = ProgressDialog.show(LoginActivity.this, null,
					msg, true);
			progressDialog.setCancelable(true);
		}

		@Override
		protected String doInBackground(String... params) {
			// An empty string signals success; on ExceptionMgr the exception message becomes the
			// result and is shown as a toast.
			String errorMsg = "";
			try {
				userEntity = SettingDataMgr.getInstance().login(userName,
						password, 1);
			} catch (ExceptionMgr e) {
				errorMsg = e.getMessage();
			}
			return errorMsg;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// Only an empty result counts as a successful login.
			if ("".equals(result)) {
				if (isFromSettingActivity) {
					backToSettingActivity();
				} else {
					setResult(RESULT_OK);
					finish();
				}
			} else {
				Toast.makeText(LoginActivity.this, result, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
