/*
 * Lists the comments on one article and lets a logged-in user post a top-level comment or a reply
 * to a floor. The article id and title come from the intent extras. The comment list pages through
 * the AFListView callbacks, and its order follows the sort checkbox through mOrder. For posting, a
 * touch on the empty input box selects a top-level reply and Reply selects a floor reply;
 * sendComment then builds a JSON body and posts it with HttpMultipartPost. That poster reports
 * back through onPostStart, onPostProgress and onPostFinished, and a successful post clears the
 * box and reloads the list. If the user is not logged in, touching the box or replying opens
 * LoginActivity instead.
 */
package com.calbedor.mainhd.ui.article.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.mainhd.Interface.IPostProgressListener;
import com.calbedor.mainhd.Interface.IRefeshListData;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.base.BaseDataResult;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.manager.ArticleDataMgr;
import com.calbedor.mainhd.internet.request.HttpMultipartPost;
import com.calbedor.mainhd.ui.article.Interface.IReplyListener;
import com.calbedor.mainhd.ui.article.adapter.ArticleCommentAdatper;
import com.calbedor.mainhd.ui.article.entity.ArticleCommentEntity;
import com.calbedor.mainhd.ui.setting.activity.LoginActivity;
import com.calbedor.mainhd.widget.AFListView;
import com.calbedor.mainhd.widget.PullView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ArticleCommentActivity extends BaseActivity implements
		IReplyListener, IRefeshListData, CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, View.OnTouchListener, IPostProgressListener {
	/**
	 * Also used as the analytics event id for each MobclickAgent.onEvent call here.
	 */
	public static final String TAG = "ArticleCommentActivity";
	private TextView mTitleView;
    private PullView mPullView;
	private AFListView mCommentListView;
	private Button mBackBtn, mSendBtn;
	private CheckBox mSortBtn;
	private EditText mCommentEdit;
	private ArrayList<ArticleCommentEntity> mCommentList = new ArrayList<ArticleCommentEntity>();
	private ArticleCommentAdatper mCommentAdatper;
	private int mOrder = 0; // 评论的排序 0:从后向前 1:从前向后
	private String mArticleId;// 文章Id
	private String mArticleTitle;// 文章标题
	/**
	 * Values for mReplyType; its initial value of 0 matches neither of them.
	 */
	private final static int REPLY_HOST = 1;
	private final static int REPLY_FLOOR = 2;
	/** 回复的类型 主楼，楼中楼 */
	private int mReplyType;
	/** 回复主楼或者楼中楼的id */
	private String mReplyId;
	private ProgressDialog mSendProgressDialog;
	/**
	 * Request code passed to startActivityForResult whenever the login screen is opened.
	 */
	private final static int START_LOGIN_ACTICITY = 1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_comment);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onFillStaticUI() throws ExceptionMgr {
		super.onFillStaticUI();
		mArticleId = getIntent().getStringExtra("article_id");
		mArticleTitle = getIntent().getStringExtra("article_title");
        mPullView = (PullView) findViewById(R.id.pull_view);
		mCommentListView = (AFListView) findViewById(R.id.comment_listview);
		mCommentListView.setRefeshListListener(this, 0, mPullView);
		mCommentListView.setAutoLoadData(true);
		mCommentAdatper = new ArticleCommentAdatper(this, this);
		mCommentListView.setAdapter(mCommentAdatper);
		mSortBtn = (CheckBox) findViewById(R.id.btn_sort);
		mSortBtn.setOnCheckedChangeListener(this);
		mBackBtn = (Button) findViewById(R.id.btn_back);
		mBackBtn.setOnClickListener(this);
		mTitleView = (TextView) findViewById(R.id.title);
		mTitleView.setText(mArticleTitle);
		mCommentEdit = (EditText) findViewById(R.id.comment_edit);
		mCommentEdit.setOnTouchListener(this);
		mSendBtn = (Button) findViewById(R.id.btn_send);
		mSendBtn.setOnClickListener(this);
	}

	@Override
	protected void onLoadData() throws ExceptionMgr {
		super.onLoadData();
	}

	@Override
	protected void onFillUI() throws ExceptionMgr {
		super.onFillUI();
		// onLoadData fetches nothing, so the first page arrives only through this reload and
		// reloadListData.
		mCommentListView.doReload();
	}

	@Override
	public void refeshListUI(AFListView lv) {
		if (lv.page >= lv.totalPage) {
			lv.setIsEnd(true);
		} else {
			lv.setIsEnd(false);
		}
		mCommentAdatper.setList(mCommentList);
		mCommentAdatper.notifyDataSetChanged();
	}

	@Override
	public boolean refeshListData(AFListView lv) {
		boolean isSuccess = true;
		try {
			loadMoreArticleCommentListData(lv, true);
		} catch (ExceptionMgr e) {
			Log.e(getClass().getName(), "refeshListData : e = " + e);
			isSuccess = false;
			showException(e);
		}
		return isSuccess;
	}

	@Override
	public void beginListData(AFListView lv) {

	}

	@Override
	public boolean reloadListData(AFListView lv) {
		boolean isSuccess = true;
		try {
			// Only one attempt is made, refreshing from the network. On failure mCommentList is
			// left unassigned, so the previous list stays.
			reloadArticleCommentListData(lv, true);
		} catch (ExceptionMgr e) {
			Log.e(getClass().getName(), "reloadListData : e = " + e);
			isSuccess = false;
			showException(e);
		}
		return isSuccess;
	}

	@Override
	public void reloadComplete(AFListView lv) {
		if (lv.page >= lv.totalPage) {
			lv.setIsEnd(true);
		} else {
			lv.setIsEnd(false);
		}
		mCommentAdatper.setList(mCommentList);
		mCommentAdatper.notifyDataSetChanged();
	}

	private void reloadArticleCommentListData(AFListView lv, boolean isRefresh)
			throws ExceptionMgr {
		// Unlike the article list, this helper resets the page itself, so both refresh paths start
		// from page 1.
		lv.page = 1;
		BaseDataResult<ArticleCommentEntity> temp = ArticleDataMgr
				.getInstance().getArticleCommentData(mArticleId, lv.page,
						lv.PAGE_SIZE, mOrder, isRefresh);
		mCommentList = temp.resourceList;
		lv.totalNum = temp.total;
		// Rounds up: with a page size of 20, 41 comments give 2 + 1 = 3 pages.
		lv.totalPage = temp.total % lv.PAGE_SIZE == 0 ? temp.total
				/ lv.PAGE_SIZE : (temp.total / lv.PAGE_SIZE) + 1;
	}

	private void loadMoreArticleCommentListData(AFListView lv, boolean isRefresh)
			throws ExceptionMgr {
		BaseDataResult<ArticleCommentEntity> temp = ArticleDataMgr
				.getInstance().getArticleCommentData(mArticleId, lv.page + 1,
						lv.PAGE_SIZE, mOrder, isRefresh);
		// Appends without moving lv.page, and needs mCommentList to hold the rows of the last
		// reload.
		mCommentList.addAll(temp.resourceList);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			MobclickAgent.onEvent(this, TAG, "从最前一楼");
			mSortBtn.setText("从最前一楼");
		} else {
			MobclickAgent.onEvent(this, TAG, "从最后一楼");
			mSortBtn.setText("从最后一楼");
		}
		// Checked maps to 1 (oldest floor first), unchecked to 0 (newest first); the reload then
		// refetches page 1 in the new order.
		mOrder = isChecked ? 1 : 0;
		mCommentListView.doReload();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			MobclickAgent.onEvent(this, TAG, "写评论");
			sendComment();
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	private void sendComment() {
		if (mReplyType == REPLY_HOST) {
			// A top-level comment is sent with reply id "0"; a floor reply keeps the id stored by
			// Reply.
			mReplyId = "0";
		}
		// Reads the key of the logged-in user, so this path needs DataCache.getUser() to return a
		// user.
		String url = MakeUrl.makeCommentReplyUrl() + "Authorization="
				+ DataCache.getUser().getKey();
		// 内容直接拼进JSON，需转义反斜杠和换行并替换双引号
		String content = mCommentEdit.getText().toString()
				.replace("\\", "\\\\").replace("\"", "\u201C")
				.replace("\r", "\\r").replace("\n", "\\n");
		Map<String, String> params = new HashMap<String, String>();
		// The escaping cannot make empty text non-empty, so the check still works after it; text
		// made only of spaces passes.
		if (content.equals("")) {
			mCommentEdit.setError("请输入内容！");
		} else {
			// newsid and replyid go in unquoted, so the JSON is valid only if both are numeric
			// text; content is quoted and already escaped.
			String cmtContent = String
					.format("{\"phoneType\": \"%s\",\"requestInfo\": {\"newsid\": %s,\"replyid\":%s,\"content\": \"%s\"}}",
							"Android\t2.3\tautohomeHD\t2.1\tAndroidPad",
							mArticleId, mReplyId, content);
			params.put("comment", cmtContent);
			// The empty array means no files are attached; this activity gets the progress and
			// finish callbacks.
			HttpMultipartPost poster = new HttpMultipartPost(this, url, params,
					new String[] {}, ArticleCommentActivity.this);
			poster.execute();
			// Hides the keyboard as soon as the post starts, without waiting for the result.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
		}
	}

	@Override
	public void Reply(String info, String id) {
		MobclickAgent.onEvent(this, TAG, "回复某楼层");
		// The target floor and the reply type are stored before the login check, so they are set
		// in both branches.
		mReplyId = id;
		mReplyType = REPLY_FLOOR;
		if (!DataCache.mIsLogin) {
			Intent intent = new Intent(ArticleCommentActivity.this,
					LoginActivity.class);
			startActivityForResult(intent, START_LOGIN_ACTICITY);
		} else {
			mCommentEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED opens the keyboard on the input box, which was just focused, to start
			// the floor reply.
			imm.showSoftInput(mCommentEdit, InputMethodManager.SHOW_FORCED);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When not logged in, the break on ACTION_UP skips the default branch, so the touch is
		// consumed and the box gets no focus.
		boolean isConsumed = true;
		switch (v.getId()) {
		case R.id.comment_edit:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (!DataCache.mIsLogin) {
					Intent intent = new Intent(ArticleCommentActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, START_LOGIN_ACTICITY);
					break;
				}
				if (mCommentEdit.getText().toString().equals("")) {
					// Only an empty box switches to a top-level reply; if text is already typed,
					// an earlier floor reply stays selected.
					mReplyType = REPLY_HOST;
				}
			}
			// 已登录时不消费事件，交给输入框处理
		default:
			isConsumed = false;
			break;
		}
		return isConsumed;
	}

	@Override
	public void onPostStart() {
		// The dialog is created lazily. The dismiss listener clears the field, so each post gets a
		// new dialog, and onPostProgress and onPostFinished skip one the user has cancelled.
		if (mSendProgressDialog == null) {
			mSendProgressDialog = new ProgressDialog(this);
			mSendProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mSendProgressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							mSendProgressDialog = null;
						}
					});
		}
		mSendProgressDialog.show();
	}

	@Override
	public void onPostProgress(int progress) {
		// Called on the upload thread; the dialog is gone once the user has cancelled it.
		ProgressDialog dialog = mSendProgressDialog;
		if (dialog != null)
			dialog.setProgress(progress);
	}

	@Override
	public void onPostFinished(boolean success, String result) {
		// Dismissing runs the listener, which clears mSendProgressDialog so the next post builds a
		// new dialog.
		if (mSendProgressDialog != null)
			mSendProgressDialog.dismiss();
		if (!success) {
			// A failed transport shows a generic message and keeps the typed text.
			Toast.makeText(ArticleCommentActivity.this, "无法连接网络,请稍后重试.",
					Toast.LENGTH_LONG).show();
		} else {
			String resultString = "", message = "";
			String sucess = "";
			try {
				JSONObject jobj = new JSONObject(result);
				resultString = result;
				Log.i("resultString", resultString);
				// The response key is spelled "sucess" and must match the server. A reply that
				// does not parse counts as a failure and shows 发布失败.
				sucess = jobj.getString("sucess");
				message = jobj.getString("message");
			} catch (Exception e) {
				e.toString();
				message = "发布失败";
			}
			// Only "1" counts as success. If "sucess" parses but "message" is missing, the catch
			// sets 发布失败 while sucess is already "1", so the success path still runs.
			if (sucess.equals("1")) {
				Toast.makeText(ArticleCommentActivity.this, "发布成功",
						Toast.LENGTH_LONG).show();
				mCommentEdit.setText("");
				// Clears the box and reloads from page 1 so the new comment can appear in the
				// list.
				mCommentListView.doReload();
			} else {
				Toast.makeText(ArticleCommentActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
