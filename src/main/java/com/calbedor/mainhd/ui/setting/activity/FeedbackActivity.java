/*
 * Lets the user send feedback and see earlier feedback for this device in a paged pull-to-refresh
 * list, whose header holds the content and contact fields. Loading goes through
 * reloadFeedbackListData. It fetches a page from SettingDataMgr by device unique id, replaces or
 * extends the shared feedbackList, and sets the list's page count. AFListView's IRefeshListData
 * callbacks call that method and then push feedbackList into the adapter. Sending runs
 * SendFeedbackTask, which posts a JSON string and, on a JSON reply, clears the fields and reloads
 * the list.
 */
package com.calbedor.mainhd.ui.setting.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.calbedor.mainhd.Interface.IRefeshListData;
import com.calbedor.mainhd.MyApplication;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.helper.PhoneHelper;
import com.calbedor.mainhd.helper.SystemHelper;
import com.calbedor.mainhd.internet.manager.SettingDataMgr;
import com.calbedor.mainhd.internet.request.RequestApi;
import com.calbedor.mainhd.ui.setting.adapter.FeedbackAdapter;
import com.calbedor.mainhd.ui.setting.entity.FeedbackEntity;
import com.calbedor.mainhd.widget.AFListView;
import com.calbedor.mainhd.widget.PullView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends ResizedActivity implements View.OnClickListener , IRefeshListData{

	public static final String TAG = "FeedbackActivity";
	
	private ImageButton btnBack,btnSend;
	private EditText edtFeedbackContent,edtFeedbackContactInfo;
	private PullView pullView;
	private AFListView listView;
	private View header;
	
	private FeedbackAdapter feedbackAdapter;
	/**
	 * Shared by the loaders and the UI callbacks. It is null until the first reload, replaced on
	 * each reload and appended to on each load-more.
	 */
	private ArrayList<FeedbackEntity> feedbackList;
	
	// sending feedback
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.setting_feedback);
	}
	
	@Override
	protected void onFillStaticUI() throws ExceptionMgr {
		btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		
		btnSend = (ImageButton)findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);
		
		header = LayoutInflater.from(this).inflate(R.layout.setting_feedback_header, null);		 
		edtFeedbackContent = (EditText)header.findViewById(R.id.edt_feedback_content);
		edtFeedbackContactInfo = (EditText)header.findViewById(R.id.edt_feedback_contact_info);
		
		pullView = (PullView) findViewById(R.id.pull_view);
		listView = (AFListView) findViewById(R.id.af_listview);
		listView.setRefeshListListener(this, 0, pullView);
		listView.setAutoLoadData(true);
		listView.setNoDataWords("");
		listView.showFooterView(false);
		
		listView.addHeaderView(header);
		
		feedbackAdapter = new FeedbackAdapter(this);
		listView.setAdapter(feedbackAdapter);
	}

	@Override
	protected void onLoadData() throws ExceptionMgr {
		reloadFeedbackListData(listView,false,false);
	}

	@Override
	protected void onFillUI() throws ExceptionMgr {
		// A missing or empty list leaves the adapter as it was; the list is asked to reload either
		// way.
		if(feedbackList!=null&&feedbackList.size()>0){
			feedbackAdapter.setList(feedbackList);
			feedbackAdapter.notifyDataSetChanged();
		}
		
		listView.doReload();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_send:
			// Blocks a second send until the empty-content check or onPostExecute makes the button
			// clickable again.
			btnSend.setClickable(false);
			// Content is trimmed and loses every newline and space. Backslashes are then doubled
			// before quotes are escaped, so the backslash added for a quote is not doubled again:
			// a "b" c becomes a\"b\"c.
			String content = edtFeedbackContent.getText().toString().trim()
					.replace("\n", "").replace(" ", "").replace("\\","\\\\").replace("\"", "\\\"");
			// 联系方式同样会被写入JSON，需转义
			String contactInfo = edtFeedbackContactInfo.getText().toString().trim()
					.replace("\\","\\\\").replace("\"", "\\\"");
			
			//验证内容
			if ("".equals(content)) {
				// Input made only of spaces or newlines also ends up empty here. The error is
				// shown on the field, the button is re-enabled, and break skips sending.
				String errorMsg = getResources().getString(R.string.feed_back_content_error_msg);
				edtFeedbackContent.setError(errorMsg);
				btnSend.setClickable(true);
				break;
			}
			
			//关闭输入法
			InputMethodManager im = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(im.isActive()){
				im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}					
			
			// 发送反馈信息
			SendFeedbackTask sendFeedbackTask = new SendFeedbackTask();
			// doInBackground reads content as params[0] and contact as params[1], so this order
			// matters.
			sendFeedbackTask.execute(new String[]{content ,contactInfo});
			break;				
		case R.id.btn_back:				
			backToSettingActivity();
			break;		
		default:
			break;
		}
	}
	
	
	@Override
	public void refeshListUI(AFListView lv) {
		// Marks the end once the page reaches totalPage. With no feedback totalPage is 0, so page
		// 1 already counts as the end.
		if (lv.page >= lv.totalPage) {
			lv.setIsEnd(true);
		} else {
			lv.setIsEnd(false);
		}

		if (feedbackList != null && feedbackList.size() > 0) {
			feedbackAdapter.setList(feedbackList);
			feedbackAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void beginListData(AFListView lv) {
		
	}

	@Override
	public boolean reloadListData(AFListView lv) {
		boolean succeeded = true;
		lv.page = 1;
		try {
			reloadFeedbackListData(lv,false,true);
		} catch (ExceptionMgr e) {
			Log.e(getClass().getName(), "reloadListData : e = " + e);
			showException(e);
			try {
				reloadFeedbackListData(lv,false,false);
			} catch (ExceptionMgr e1) {
				Log.e(getClass().getName(), "reloadListData : e = " + e1);
				succeeded = false;
			}
		}

		return succeeded;
	}

	@Override
	public boolean refeshListData(AFListView lv) {
		boolean succeeded = true;
		try {
			reloadFeedbackListData(lv,true,true);
		} catch (ExceptionMgr e) {
			Log.e(getClass().getName(), "reloadListData : e = " + e);
			showException(e);
			succeeded = false;
		}
		return succeeded;
	}

	@Override
	public void reloadComplete(AFListView lv) {
		if (lv.page >= lv.totalPage) {
			lv.setIsEnd(true);
		} else {
			lv.setIsEnd(false);
		}

		if (feedbackList != null && feedbackList.size() > 0) {
			feedbackAdapter.setList(feedbackList);
			feedbackAdapter.notifyDataSetChanged();
		}
	}

	private void reloadFeedbackListData(AFListView lv,boolean isLoadMore,boolean refresh) throws ExceptionMgr {
		int page = lv.page;
		if (isLoadMore) {
			page++;
		}
		String uniqueId = PhoneHelper.getUniqueId(this);
		Log.i(TAG, "Device unique ID = "+uniqueId);
		// The literals 6 and 2 are the same values SendFeedbackTask sends as PID and SID.
		BaseDataResult<FeedbackEntity> result = SettingDataMgr.getInstance().getFeedbackListData(uniqueId,6,2,page, lv.PAGE_SIZE,refresh);
		if (isLoadMore) {
			feedbackList.addAll(result.resourceList);
		} else {
			feedbackList = result.resourceList;
		}
		lv.totalNum = result.total;
		// Rounds up: with PAGE_SIZE 10, a total of 25 is 2 with remainder 5, so 3 pages, while 20
		// gives exactly 2.
		lv.totalPage = (result.total % lv.PAGE_SIZE) == 0 ? result.total / lv.PAGE_SIZE : result.total / lv.PAGE_SIZE + 1;
	}

	
		
	/**
	 * Posts one feedback entry off the UI thread. It takes content, then contact, and returns the
	 * reply text.
	 */
	private class SendFeedbackTask extends
	AsyncTask<String, Void, String> {

		private String result;
		@Override
		public void onPreExecute() {
			String msg = FeedbackActivity.this.getResources().getString(R.string.sending);
			// Cancelling the dialog only closes it, since no cancel listener stops the task;
			// onPostExecute still runs.
			progressDialog = ProgressDialog.show(FeedbackActivity.this, null, msg, true);
			progressDialog.setCancelable(true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// 取得TelephonyManager
			TelephonyManager telephonyManager = PhoneHelper
					.getTelephonyManager();

			ConnectivityManager cManager = (ConnectivityManager) MyApplication
					.getInstance().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			

			String url = "http://sp.carsite.example/statistics/Feedback.ashx";
			// Stays empty if building the payload throws, and that empty value is still posted.
			String postData = "";
			try {
				
				// Has eight %s slots, filled in order: PV version, DT device model, SV OS release,
				// NT network type, CT contact, C content, UN user name, DID unique id. Values go
				// in as they are, so content and contact depend on the escaping done in onClick.
				String feedbackFromat = "{"
						 +"\"PID\":\"6\","
						 +"\"PV\":\"%s\","
						 +"\"DT\":\"%s\","
						 +"\"SID\":\"2\","
						 +"\"SV\":\"%s\", "
						 +"\"NT\":\"%s\","
						 +"\"CT\":\"%s\","
						 +"\"C\":\"%s\","
						 +"\"UN\":\"%s\","
						 +"\"DID\":\"%s\""
						+ "}";

				String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
				String osVersion = Build.VERSION.RELEASE;
				String networkType = PhoneHelper.getNetWorkName(telephonyManager.getNetworkType());
				String userName = "";
				String uniqueId = PhoneHelper.getUniqueId(FeedbackActivity.this);	
				if(DataCache.getUser()!=null){
					userName = DataCache.getUser().getUserName();
				}
				// An active network whose type name is "WIFI" replaces the telephony network name
				// with "wifi". With no active network, the telephony name stays.
				if (cManager.getActiveNetworkInfo() != null) {
					String netTypeName = cManager.getActiveNetworkInfo()
							.getTypeName();
					if (netTypeName.equals("WIFI")) {
						networkType = "wifi";
					}
				}
				String content = params[0];
				String contactType = params[1];
				String versionNo = "";
				 try {
					 versionNo = getPackageManager().getPackageInfo(getPackageName(),
							 0).versionName;
				 } catch (PackageManager.NameNotFoundException e) {
					 e.printStackTrace();
				 } 
				
				// The whole JSON string is URL-encoded with the GB2312 charset and sent as the
				// single form field fj.
				postData = URLEncoder.encode(String.format(feedbackFromat,versionNo,deviceModel,osVersion,networkType,contactType,content,userName,uniqueId),"GB2312");
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
				
			try {
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams
						.add(new BasicNameValuePair("fj", postData));
				result = RequestApi.getInstance().post(url, postParams);
				
			} catch (Exception e) {
				// A failed post makes the exception message the result; onPostExecute shows it as
				// text because it is not JSON.
				result = e.getMessage().toString();
			}

			return result;
		}

		/**
		 * Runs on the UI thread and first re-enables sending and closes the dialog, whatever the
		 * outcome. A JSON reply with a message key clears both fields, shows the message and
		 * reloads the list. A reply that is not JSON, or lacks that key, is shown as it is. An
		 * empty reply opens a dialog with a fixed title and message.
		 */
		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			
			btnSend.setClickable(true);
			progressDialog.dismiss();
			if (!"".equals(result)) {
				try {
					JSONObject json = new JSONObject(result);				
					String msg = json.getString("message");
					
					// 清除已输入的反馈内容和联系方式
					edtFeedbackContent.setText("");
					edtFeedbackContactInfo.setText("");
					showMessage(msg);
					listView.doReload();
				} catch (JSONException e) {
					showMessage(result);
				}
			} else {
				String title = "意见反馈";
				String msg = "未知错误！";
				SystemHelper.DialogShowCardStoregeLow(
						FeedbackActivity.this, title, msg, true);
			}

			
		}
	}
	
	private void showMessage(String message){
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {	
    	// Consumes BACK; only its first press navigates. Other keys go on to the default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		backToSettingActivity();
        } 
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

	/**
	 * Starts SettingActivity and finishes this screen, so it does not stay on the back stack.
	 */
	private void backToSettingActivity() {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
		finish();
	}
}
