/*
 * Shows the settings menu with rows for login or logout, clearing the image cache, feedback and
 * about. onResume rebuilds the login label from the static DataCache login flag and user, so
 * coming back from the login screen shows the user name. Opening login, feedback or about finishes
 * this screen, and LoginActivity starts it again when it is done. Clearing the cache goes through
 * a confirmation dialog and then ClearCacheTask, which deletes the image records in the database
 * and the files directly inside the image directory on external storage while a horizontal
 * progress dialog is shown.
 */
package com.calbedor.mainhd.ui.setting.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.data.Constants;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.database.ImageDao;
import com.calbedor.mainhd.database.UserDao;
import com.calbedor.mainhd.widget.GetFileSizeUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 设置页面
 */
public class SettingActivity extends ResizedActivity implements
		View.OnClickListener {
	public static final String TAG = "SettingActivity";
	/**
	 * Passed to showDialog and matched in onCreateDialog.
	 */
	public static final int DIALOG_CLEAR_CACHE = 0;

	private ImageButton btnClose;
	private RelativeLayout login;
	private RelativeLayout clearCache;
	private RelativeLayout aboutUs;
	private RelativeLayout feedback;

	private TextView txtLogin;
	private TextView txtUsername;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
	}

	@Override
	public void onResume() {
		super.onResume();

		String resource;
		// When mIsLogin is true, DataCache.getUser() is dereferenced here to read the user name.
		if (DataCache.mIsLogin) {
			resource = getResources().getString(R.string.user_logout);
			txtLogin.setText(resource);
			txtUsername.setText(DataCache.getUser().getUserName());
		} else {
			resource = getResources().getString(R.string.user_login);
			txtLogin.setText(resource);
		}
	}

	@Override
	protected void onFillStaticUI() throws ExceptionMgr {
		btnClose = (ImageButton) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);

		login = (RelativeLayout) findViewById(R.id.setting_login);
		login.setOnClickListener(this);

		clearCache = (RelativeLayout) findViewById(R.id.setting_clear_cache);
		clearCache.setOnClickListener(this);

		feedback = (RelativeLayout) findViewById(R.id.setting_feedback);
		feedback.setOnClickListener(this);

		aboutUs = (RelativeLayout) findViewById(R.id.setting_about_us);
		aboutUs.setOnClickListener(this);

		txtLogin = (TextView) findViewById(R.id.txt_login);
		txtUsername = (TextView) findViewById(R.id.txt_username);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;
		case R.id.setting_login:
			if (DataCache.mIsLogin) {
				new AlertDialog.Builder(this)
						.setTitle("退出登录")
						.setMessage("确定要退出登录吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Clears the in-memory login flag and user and the stored
										// auto-login user, then resets the labels here, because
										// onResume is not called again while this screen stays in
										// front.
										DataCache.mIsLogin = false;
										DataCache.setUser(null);
										UserDao userDao=UserDao.getInstance();
										userDao.clearAutoLoginUser();
										Toast.makeText(SettingActivity.this,
												"退出登录成功！", Toast.LENGTH_LONG).show();

										String resource = getResources()
												.getString(R.string.user_login);
										txtLogin.setText(resource);
										txtUsername.setText("");
									}
								}).setNegativeButton("取消", null).show();

			} else {
				// Records a "Login" analytics event with MobclickAgent before leaving for the
				// login screen.
				MobclickAgent.onEvent(SettingActivity.this, "Login");
				gotoActivity(LoginActivity.class, true);
			}
			break;
		case R.id.setting_clear_cache:
			showDialog(DIALOG_CLEAR_CACHE);
			break;
		case R.id.setting_feedback:
			gotoActivity(FeedbackActivity.class, false);
			break;
		case R.id.setting_about_us:
			gotoActivity(AboutUsActivity.class, false);
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转页面，并关闭设置页面
	 * 
	 * @param clazz
	 *            跳转到的Activity
	 * @param isGotoLoginActivity
	 *            是否跳转到登录页面
	 */
	private <T> void gotoActivity(Class<T> clazz, boolean isGotoLoginActivity) {
		// The extra is added only for LoginActivity, so that its back and success paths reopen
		// settings; finish is always called, which keeps settings off the back stack.
		Intent intent = new Intent(this, clazz);
		if (isGotoLoginActivity) {
			intent.putExtra(
					LoginActivity.IS_FORM_SETTING_ACTIVITY,
					true);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_CLEAR_CACHE:
			String strOk = getResources().getString(R.string.ok);
			String strCancel = getResources().getString(R.string.cancel);
			String strTitle = getResources().getString(
					R.string.clear_cache_dialog_title);

			String strMsg = getResources().getString(
					R.string.are_you_sure_to_clear_cache);

			// The positive button starts ClearCacheTask and the negative button does nothing
			// beyond closing the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(strMsg);
			builder.setCancelable(true);
			builder.setTitle(strTitle);
			builder.setPositiveButton(strOk,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ClearCacheTask clearCacheTask = new ClearCacheTask(
									SettingActivity.this);
							// An argument is required because doInBackground reads params[0].
							clearCacheTask.execute("");
						}
					});
			builder.setNegativeButton(strCancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
			break;
		}
		return super.onCreateDialog(id);
	}

	private class ClearCacheTask extends AsyncTask<String, Void, String> {
		Context context;
		private ProgressDialog progressDialog;
		private String param;

		public ClearCacheTask(Context _context) {
			context = _context;
		}

		public void onPreExecute() {
			String msg = getResources().getString(R.string.cleanning_cache);
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(msg);
			// The horizontal style shows the per-file max and progress that doInBackground sets.
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		public String doInBackground(String... params) {
			// Database image records are cleared first, even when external storage is unavailable
			// and no files can be deleted.
			ImageDao imageDao = ImageDao.getInstance();
			imageDao.delete();

			File imgDir = getImgDir();
			// getImgDir returns null when external storage is not mounted, and isDirectory is
			// false when the folder does not exist, so in both cases no files are touched.
			if (imgDir != null) {
				File destDir = new File(imgDir.getPath());
				if (destDir.isDirectory()) {
					String[] children;
					// list() returns only direct children; with 3 files the max is 3 and the
					// progress goes 0, 1, 2, each set just before that file is deleted.
					children = destDir.list();
					progressDialog.setMax(children.length);
					for (int i = 0; i < children.length; i++) {
						progressDialog.setProgress(i);
						new File(destDir, children[i]).delete();
					}
				}
			}
			// The parameter is passed through unchanged as the result.
			param = params[0];
			return param;
		}

		public void onPostExecute(String param) {
			super.onPostExecute(param);
			String msg = getResources().getString(
					R.string.finished_cleanning_cache);

			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			File imgDir = getImgDir();
			if (imgDir != null) {
				File destDir = new File(imgDir.getPath());

				try {
					// Exceptions from measuring the directory size are only printed, so the
					// progress dialog is still dismissed.
					GetFileSizeUtil.getInstance().getFileSize(destDir);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			progressDialog.dismiss();
		}
	}

	/**
	 * 返回img文件夹
	 * 
	 * @return img文件夹，SD卡未挂载时为null
	 */
	private static File getImgDir() {
		// Returns a File for Constants.APP_IMG_DIR_PATH only when the storage state is
		// MEDIA_MOUNTED; whether the folder exists is not checked here.
		File sdCardImg = null;
		// 判断SD卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdCardImg = new File(Constants.APP_IMG_DIR_PATH);
		}
		return sdCardImg;
	}

}
