/*
 * Shows the user's browse history in five categories (articles, clubs, topics, car series and car
 * specs), with a category list beside one shared history list. Picking a category sets mType and
 * calls refreshHistoryUI, which sets the heading and starts a loader thread. That thread replaces
 * the matching list field from its DAO and posts the type code to mHandler, which binds the
 * matching adapter on the UI thread and tags the history list with that code. onItemClick reads
 * each list's tag to tell a category pick from an entry tap, and opens the entry's detail screen.
 * The delete button asks for confirmation, then clears the current category in its DAO and reloads
 * it.
 */
package com.calbedor.mainhd.ui.browse.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.data.Constants;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.database.ArticleBrowseDao;
import com.calbedor.mainhd.database.CarSeriesBrowseDao;
import com.calbedor.mainhd.database.CarSpecBrowseDao;
import com.calbedor.mainhd.database.ClubBrowseDao;
import com.calbedor.mainhd.database.TopicBrowseDao;
import com.calbedor.mainhd.ui.article.activity.ArticlePageActivity;
import com.calbedor.mainhd.ui.article.entity.ArticleEntity;
import com.calbedor.mainhd.ui.browse.adapter.BrowseArticleListAdatper;
import com.calbedor.mainhd.ui.browse.adapter.BrowseClubListAdatper;
import com.calbedor.mainhd.ui.browse.adapter.BrowseSeriesListAdatper;
import com.calbedor.mainhd.ui.browse.adapter.BrowseSpecListAdatper;
import com.calbedor.mainhd.ui.browse.adapter.BrowseTopicListAdatper;
import com.calbedor.mainhd.ui.browse.adapter.BrowseTypeAdapter;
import com.calbedor.mainhd.ui.car.activity.CarSpecActivity;
import com.calbedor.mainhd.ui.car.entity.SeriesEntity;
import com.calbedor.mainhd.ui.car.entity.SpecEntity;
import com.calbedor.mainhd.ui.club.activity.ClubDetailActivity;
import com.calbedor.mainhd.ui.club.entity.ClubEntity;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;

import java.util.ArrayList;

/**
 * 浏览记录
 */

public class HistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Category labels from the browse_type array; the row at position i in this list selects type
	 * code i + 1.
	 */
	private ArrayList<String> mTypeList = new ArrayList<String>();
	/**
	 * Each of these five lists is replaced whole by its loader thread, then read by mHandler,
	 * onItemClick and the delete check, so each holds the last loaded contents of its category.
	 */
	private ArrayList<ArticleEntity> mArticleList = new ArrayList<ArticleEntity>();
	private ArrayList<ClubEntity> mClubList = new ArrayList<ClubEntity>();
	private ArrayList<TopicEntity> mTopicList = new ArrayList<TopicEntity>();
	private ArrayList<SeriesEntity> mSeriesList = new ArrayList<SeriesEntity>();
	private ArrayList<SpecEntity> mSpecList = new ArrayList<SpecEntity>();
	private BrowseTypeAdapter mTypeListAdapter;
	private ListView mHistoryListView;
	private TextView mTypeView;
	private Button mDeleteBtn;
	

	/**
	 * One adapter per category, all created without data; mHandler swaps the matching one into
	 * mHistoryListView and fills it when a load finishes.
	 */
	private BrowseArticleListAdatper mArticleListAdatper;
	private BrowseClubListAdatper mClubListAdatper;
	private BrowseTopicListAdatper mTopicListAdatper;
	private BrowseSeriesListAdatper mSeriesListAdatper;
	private BrowseSpecListAdatper mSpecListAdatper;

	private ListView mTypeListView;

	// adapter type
	private final static int HISTORY_TYPE = 0 ;
	/**
	 * Codes 1 to 5 serve at once as mType values, Handler message codes and the history list's
	 * tag; they follow the row order of the type list, so its position 0 maps to 1.
	 */
	private final static int HISTORY_ARTICLE = 1;
	private final static int HISTORY_CLUB = 2;
	private final static int HISTORY_TOPIC = 3;
	private final static int HISTORY_SERIES = 4;
	private final static int HISTORY_SPEC = 5;

	private TextView emptyText;
	/**
	 * Starts at articles, matching the article load in onFillUI and the first row of the type
	 * list.
	 */
	private int mType = HISTORY_ARTICLE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
	}

	@Override
	protected void onFillStaticUI() throws ExceptionMgr {
		super.onFillStaticUI();
		mTypeView = (TextView)findViewById(R.id.type_name);
		mDeleteBtn = (Button)findViewById(R.id.btn_delete);
		mDeleteBtn.setOnClickListener(this);
		// type_listview param
		mTypeListView = (ListView) findViewById(R.id.type_listview);
		// Both lists share this activity as click listener, so the tag is what lets onItemClick
		// tell this list from the history list.
		mTypeListView.setTag(HISTORY_TYPE);
		mTypeListAdapter = new BrowseTypeAdapter(this);
		mTypeListView.setAdapter(mTypeListAdapter);
		mTypeListView.setOnItemClickListener(this);
		

		emptyText = (TextView) findViewById(android.R.id.empty);
		// history_listview param
		mHistoryListView = (ListView) findViewById(R.id.history_listview);
		// While the bound adapter has no rows, emptyText is shown in place of the list, for
		// example right after a delete.
		mHistoryListView.setEmptyView(emptyText);
		mArticleListAdatper = new BrowseArticleListAdatper(this,
				HISTORY_ARTICLE, null);
		mClubListAdatper = new BrowseClubListAdatper(this, HISTORY_CLUB, null);
		mTopicListAdatper = new BrowseTopicListAdatper(this, HISTORY_TOPIC, null);
		mSeriesListAdatper = new BrowseSeriesListAdatper(this, HISTORY_SERIES, null);
		mSpecListAdatper = new BrowseSpecListAdatper(this, HISTORY_SPEC, null);
		mHistoryListView.setOnItemClickListener(this);
	}

	@Override
	protected void onLoadData() throws ExceptionMgr {
		super.onLoadData();

		// Labels are appended in array order, and that order decides which type code each row
		// selects.
		String[] typeArray = getResources().getStringArray(R.array.browse_type);
		for (int i = 0; i < typeArray.length; i++) {
			mTypeList.add(typeArray[i]);
		}

	}

	@Override
	protected void onFillUI() throws ExceptionMgr {
		super.onFillUI();
		mTypeListAdapter.setList(mTypeList);
		mTypeListAdapter.notifyDataSetChanged();
		// Loads articles to match the default mType; the heading text is set only by
		// refreshHistoryUI.
		loadArticleList();
	}
	
	/**
	 * Reloads the current category each time the activity comes back to the foreground, so entries
	 * recorded while another screen was open appear without a new category pick.
	 */
	public void onResume(){
		super.onResume();
		refreshHistoryUI(mType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tag is HISTORY_TYPE for the category list and, for the history list, the type code
		// mHandler last bound, so a tapped row is looked up in the list its adapter was filled
		// from.
		switch (Integer.parseInt(parent.getTag().toString())) {
		// 第一个adapter
		case HISTORY_TYPE:
			// Example: the third row, position 2, gives mType 3, HISTORY_TOPIC; a position past
			// the fifth row gives a code that refreshHistoryUI ignores.
			mType = position + 1;
			refreshHistoryUI(mType);
			mTypeListAdapter.setSelectPosition(position);
			mTypeListAdapter.notifyDataSetChanged();
			break;
        // 第二个adapter
		case HISTORY_ARTICLE:
			mArticleList.get(position).getId();
			Intent articleIntent = new Intent(HistoryActivity.this,
					ArticlePageActivity.class);
			articleIntent.putExtra("have_list", false);
			articleIntent
					.putExtra("article_id", mArticleList.get(position).getId());
			startActivity(articleIntent);
			break;
		// The club screen gets id, name and type as separate string extras, while the topic case
		// below passes the whole entity as a Serializable.
		case HISTORY_CLUB:
			Bundle clubBundle = new Bundle();
			ClubEntity clubEntity = mClubList.get(position);

			clubBundle.putString("bbs_id",
					clubEntity.getBbsId());
			clubBundle.putString("bbs_name",
					clubEntity.getBbsName());
			clubBundle.putString("bbs_type",
					clubEntity.getBbsType());
			clubBundle.putBoolean("isJingXuan", false);
			Intent clubIntent = new Intent(HistoryActivity.this,
					ClubDetailActivity.class);
			clubIntent.putExtras(clubBundle);
			startActivity(clubIntent);

			break;
		case HISTORY_TOPIC:
			Bundle bundle = new Bundle();
			// A topic opens the same ClubDetailActivity as a club, but with the topic entity and
			// without_side_bar set.
			bundle.putBoolean("without_side_bar", true);
	        bundle.putSerializable("topic_entity", this.mTopicList.get(position));
	        Intent topiciIntent = new Intent(this, ClubDetailActivity.class);
	        topiciIntent.putExtras(bundle);
	        startActivity(topiciIntent);
			break;
		// Series and spec both open CarSpecActivity; a series passes only serieId, while a spec
		// passes its series id plus specId.
		case HISTORY_SERIES:
			Intent seriesIntent = new Intent(HistoryActivity.this,
					CarSpecActivity.class);
			seriesIntent.putExtra("serieId", mSeriesList.get(position).getId());
			startActivity(seriesIntent);
			break;
		case HISTORY_SPEC:
			Intent specIntent = new Intent(HistoryActivity.this,
					CarSpecActivity.class);
			specIntent.putExtra("serieId", mSpecList.get(position).getSeriesId());
			specIntent.putExtra("specId", mSpecList.get(position).getSpecId());
			startActivity(specIntent);
			break;
		}

	}

	/**
	 * Sets the heading and starts the matching loader; the list itself is rebound later by
	 * mHandler, not here, and codes outside 1 to 5 do nothing.
	 */
	private void refreshHistoryUI(int type) {
		switch (type) {
		case HISTORY_ARTICLE:
			mTypeView.setText("文章浏览历史");
			loadArticleList();
			break;
		case HISTORY_CLUB:
			mTypeView.setText("论坛浏览历史");
			loadClubList();
			break;
		case HISTORY_TOPIC:
			mTypeView.setText("帖子浏览历史");
			loadTopicList();
			break;
		case HISTORY_SERIES:
			mTypeView.setText("车系浏览历史");
			loadSeriesList();
			break;
		case HISTORY_SPEC:
			mTypeView.setText("车型浏览历史");
			loadSpecList();
			break;
		}
	}

	/**
	 * Created with the activity, so it runs on the UI thread. The loader threads only fetch data
	 * and leave every ListView and adapter change to this handler. msg.what is the same 1 to 5
	 * code as mType; a load of a type the user has since left is dropped.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != mType) {
				return;
			}
			switch (msg.what) {
			case HISTORY_ARTICLE:

				mHistoryListView.setAdapter(mArticleListAdatper);
				// The tag set here is what onItemClick parses to choose the list for a tapped row.
				mHistoryListView.setTag(HISTORY_ARTICLE);
				// The adapter receives the list object the loader just stored in the field.
				mArticleListAdatper.setList(mArticleList);
				mArticleListAdatper.notifyDataSetChanged();
				break;
			case HISTORY_CLUB:
				mHistoryListView.setAdapter(mClubListAdatper);
				mHistoryListView.setTag(HISTORY_CLUB);
				mClubListAdatper.setList(mClubList);
				mClubListAdatper.notifyDataSetChanged();
				break;
			case HISTORY_TOPIC:
				mHistoryListView.setAdapter(mTopicListAdatper);
				mHistoryListView.setTag(HISTORY_TOPIC);
				mTopicListAdatper.setList(mTopicList);
				mTopicListAdatper.notifyDataSetChanged();
				break;
			case HISTORY_SERIES:
				mHistoryListView.setAdapter(mSeriesListAdatper);
				mHistoryListView.setTag(HISTORY_SERIES);
				mSeriesListAdatper.setList(mSeriesList);
				mSeriesListAdatper.notifyDataSetChanged();
				break;
			case HISTORY_SPEC:
				mHistoryListView.setAdapter(mSpecListAdatper);
				mHistoryListView.setTag(HISTORY_SPEC);
				mSpecListAdatper.setList(mSpecList);
				mSpecListAdatper.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Runs the DAO query off the UI thread, stores the result in mArticleList and signals mHandler
	 * with HISTORY_ARTICLE; on ExceptionMgr no message is posted, so the history list keeps
	 * whatever it showed before.
	 */
	private void loadArticleList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mArticleList = ArticleBrowseDao.getInstance()
							.getArticleList(Constants.HISTORY);
					mHandler.sendEmptyMessage(HISTORY_ARTICLE);
				} catch (ExceptionMgr e) {
					showException(e);
				}
			}
		}).start();
	}

	/**
	 * Same pattern as loadArticleList; the club DAO returns a wrapper whose resourceList field
	 * holds the rows.
	 */
	private void loadClubList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mClubList = ClubBrowseDao.getInstance().findAll(
							Constants.HISTORY).resourceList;
					mHandler.sendEmptyMessage(HISTORY_CLUB);
				} catch (ExceptionMgr e) {
					showException(e);
				}
			}
		}).start();
	}

	/**
	 * Same pattern for topics, whose findAll returns the list itself.
	 */
	private void loadTopicList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mTopicList = TopicBrowseDao.getInstance().findAll(
							Constants.HISTORY);
					mHandler.sendEmptyMessage(HISTORY_TOPIC);
				} catch (ExceptionMgr e) {
					showException(e);
				}
			}
		}).start();
	}

	private void loadSeriesList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mSeriesList = CarSeriesBrowseDao.getInstance()
							.getSeriesList(Constants.HISTORY);
					mHandler.sendEmptyMessage(HISTORY_SERIES);
				} catch (ExceptionMgr e) {
					showException(e);
				}
			}
		}).start();
	}
	/**
	 * Same pattern for specs, posting HISTORY_SPEC when the query returns.
	 */
	private void loadSpecList(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mSpecList = CarSpecBrowseDao.getInstance()
							.getSpecList(Constants.HISTORY);
					mHandler.sendEmptyMessage(HISTORY_SPEC);
				} catch (ExceptionMgr e) {
					showException(e);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			// 判断是否有数据，有数据进行删除提示，无数据进行无可删除提示
			switch (mType) {
			case HISTORY_ARTICLE:
				if (mArticleList.size() > 0) {
					// onCreateDialog ignores the id, so every category shares one confirmation
					// dialog, which Activity creates on the first call and reuses afterwards.
					showDialog(0);
				} else {
					showToast("没有要删除的内容");
				}
				break;
			case HISTORY_CLUB:
				if (mClubList.size() > 0) {
					showDialog(0);
				} else {
					showToast("没有要删除的内容");
				}
				break;
			case HISTORY_TOPIC:
				if (mTopicList.size() > 0) {
					showDialog(0);
				} else {
					showToast("没有要删除的内容");
				}
				break;
			case HISTORY_SERIES:
				if (mSeriesList.size() > 0) {
					showDialog(0);
				} else {
					showToast("没有要删除的内容");
				}
				break;
			case HISTORY_SPEC:
				if (mSpecList.size() > 0) {
					showDialog(0);
				} else {
					showToast("没有要删除的内容");
				}
				break;
				default:
					break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog text is the same for every category; which category gets cleared is decided
		// from mType only when deleteHistory runs.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("温馨提示");
		builder.setMessage("您确定要删除全部浏览历史吗？");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						deleteHistory();
					}
				});

		// The empty listener still makes a cancel button, and pressing it just closes the dialog.
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		return builder.create();
	}

	/**
	 * Deletes on a worker thread, then calls the loader, which starts one more thread; the reload
	 * posts to mHandler so the list rebinds to what the store now holds.
	 */
	protected void deleteHistory() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				switch (mType) {
				case HISTORY_ARTICLE:
					ArticleBrowseDao.getInstance().delete(
							Constants.HISTORY);
					loadArticleList();
					break;
				case HISTORY_CLUB:
					ClubBrowseDao.getInstance().delete(
							Constants.HISTORY);
					loadClubList();
					break;
				case HISTORY_TOPIC:
					TopicBrowseDao.getInstance().delete(
							Constants.HISTORY);
					loadTopicList();
					break;
				case HISTORY_SERIES:
					CarSeriesBrowseDao.getInstance().delete(
							Constants.HISTORY);
					loadSeriesList();
					break;
				case HISTORY_SPEC:
					CarSpecBrowseDao.getInstance().delete(
							Constants.HISTORY);
					loadSpecList();
					break;
                default:
                	break;
				}

			}
		}).start();
	}
	
	/**
	 * Shows the nothing-to-delete notice from onClick; it is called only there, on the UI thread.
	 */
	private void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
