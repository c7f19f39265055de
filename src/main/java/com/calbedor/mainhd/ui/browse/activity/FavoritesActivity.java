/*
 * Shows the user's saved favorites in five categories (articles, forums, topics, car series and
 * car specs), with a category list on one side and the items of the chosen category on the other.
 * The base-class hooks find the views and create one adapter per category, fill the category names
 * and start the first load, and onResume reloads whichever category is current. Each load runs on
 * a new thread, replaces one list field and posts that category's constant to mHandler, which
 * binds the list to the shared history ListView on the main thread. In edit mode, rows show
 * checkboxes whose state is kept as a selected flag on each entity; delete asks for confirmation,
 * removes the flagged rows through the matching DAO on a worker thread and then reloads. mType and
 * the five list fields are shared by all of these paths.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.mainhd.Interface.ICheckedChangedListener;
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
 * <p>Description:收藏记录 Activity </p>
 */
public class FavoritesActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, ICheckedChangedListener {
	
	/** 列表类型 
	 * 用于区分 文章、论坛、帖子、车系、车型 类别
	 * 0：类型列表 1:文章 2:论坛 3:帖子 4:车系 5:车型 
	 * **/
	private static final int FAVORITES_TYPE = 0;
	/**
	 * Each constant is used in three ways: as the tag of a ListView, as the tag each adapter
	 * reports back, and as the Handler message code, so all three must stay equal.
	 */
	private static final int FAVORITES_ARTICLE = 1;
	private static final int FAVORITES_CLUB = 2;
	private static final int FAVORITES_TOPIC = 3;
	private static final int FAVORITES_SERIES = 4;
	private static final int FAVORITES_SPEC = 5;
	
	/** 收藏类型名称集合 **/
	private ArrayList<String> mTypeList = new ArrayList<String>();
	
	/**
	 * Load threads swap these references for new lists rather than changing them, and row
	 * selection is stored on the entities themselves, so a reload drops every selection.
	 */
	private ArrayList<ArticleEntity> mArticleList = new ArrayList<ArticleEntity>();
	private ArrayList<ClubEntity> mClubList = new ArrayList<ClubEntity>();
	private ArrayList<TopicEntity> mTopicList = new ArrayList<TopicEntity>();
	private ArrayList<SeriesEntity> mSeriesList = new ArrayList<SeriesEntity>();
	private ArrayList<SpecEntity> mSpecList = new ArrayList<SpecEntity>();
	
	/**
	 * Each adapter gets its category constant and this activity as ICheckedChangedListener; that
	 * constant comes back as the tag in onCheckedChanged(int, int, boolean).
	 */
	private BrowseArticleListAdatper mArticleListAdatper; //文章
	private BrowseClubListAdatper mClubListAdatper; //论坛
	private BrowseTopicListAdatper mTopicListAdatper; //帖子
	private BrowseSeriesListAdatper mSeriesListAdatper; //车系
	private BrowseSpecListAdatper mSpecListAdatper; //车型
	
	/** 收藏类型列表 界面控件**/
	private ListView mTypeListView;
	private BrowseTypeAdapter mTypeListAdapter;
	
	/** 收藏记录列表 界面控件**/
	private ListView mHistoryListView;
	/**
	 * Shown by mHistoryListView in place of the rows whenever the bound adapter has no items.
	 */
	private TextView emptyText;
	
	/**
	 * Holds select-all, delete and finish, and is visible only while edit mode is on; mEditBtn is
	 * shown in the opposite case.
	 */
	private LinearLayout mEditLayout;
	private CheckBox mSelectAllBtn;
	private Button mDeleteBtn;
	private Button mFinishBtn;
	
	private Button mEditBtn;
	private TextView mTypeView;
	/**
	 * The category now on screen; title, reload, select-all, delete and the Handler's filtering
	 * all branch on it, and it only ever changes in onItemClick.
	 */
	private int mType = FAVORITES_ARTICLE; //1:文章 2:论坛 3:帖子 4:车系 5:车型
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before onFillStaticUI looks up its views, or every findViewById
		// there returns null.
		setContentView(R.layout.favorites);
		
	}
	
	@Override
	protected void onFillStaticUI() throws ExceptionMgr {
		super.onFillStaticUI();
		
		mTypeView = (TextView) findViewById(R.id.type_name);
		mEditBtn = (Button) findViewById(R.id.btn_edit);
		mEditBtn.setOnClickListener(this);
		
		mEditLayout = (LinearLayout) findViewById(R.id.edit_layout);
		mSelectAllBtn = (CheckBox) findViewById(R.id.btn_select_all);
		mSelectAllBtn.setOnCheckedChangeListener(this);
		mDeleteBtn = (Button) findViewById(R.id.btn_delete);
		mDeleteBtn.setOnClickListener(this);
		mFinishBtn = (Button) findViewById(R.id.btn_finish);
		mFinishBtn.setOnClickListener(this);

        emptyText = (TextView)findViewById(android.R.id.empty);
		
		mTypeListView = (ListView) findViewById(R.id.type_listview);
		// The tag lets onItemClick tell the category list from the history list; the history list
		// gets its tag only when mHandler binds an adapter to it.
		mTypeListView.setTag(FAVORITES_TYPE);
		mTypeListAdapter = new BrowseTypeAdapter(this);
		mTypeListView.setAdapter(mTypeListAdapter);
		mTypeListView.setOnItemClickListener(this);

		mHistoryListView = (ListView) findViewById(R.id.history_listview);
        mHistoryListView.setEmptyView(emptyText);

		// Each adapter is passed its own constant so row checkbox callbacks say which list they
		// belong to.
		mArticleListAdatper = new BrowseArticleListAdatper(this,FAVORITES_ARTICLE, this);
		mClubListAdatper = new BrowseClubListAdatper(this,FAVORITES_CLUB,this);
		mTopicListAdatper = new BrowseTopicListAdatper(this,FAVORITES_TOPIC,this);
		mSeriesListAdatper = new BrowseSeriesListAdatper(this,FAVORITES_SERIES,this);
		mSpecListAdatper = new BrowseSpecListAdatper(this,FAVORITES_SPEC,this);
		
		mHistoryListView.setOnItemClickListener(this);
	
	}

	@Override
	protected void onLoadData() throws ExceptionMgr {
		super.onLoadData();
		
		// The order of this array decides which category each row opens (row i maps to constant i
		// + 1), so it must follow the constant order.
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
		
		// This matches the starting mType, FAVORITES_ARTICLE.
		loadArticleList();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Reloading on every resume picks up favorites that were added or removed in other screens
		// while this one was hidden.
		refreshFavoritesUI(mType);
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The tag is stored as an Integer, and parsing its string form turns it back into one of
		// the category constants.
		int listViewTag = Integer.parseInt(parent.getTag().toString());
		
		switch(listViewTag) {
			
		case FAVORITES_TYPE:
			
			// This runs while mType still names the old category, so it hides the checkboxes on
			// the adapter being left and clears select-all before the switch.
			accessEditState(false);
			
			// The type list's row order must match the constants. Row 0 maps to FAVORITES_ARTICLE
			// (1), and row 2 maps to FAVORITES_TOPIC (3). R.array.browse_type is what sets that
			// order.
			mType = position+1;
			refreshFavoritesUI(mType);
			
			// Marks the tapped row as the highlighted category; rebinding happens later, when the
			// load posts its message.
			mTypeListAdapter.setSelectPosition(position);
			mTypeListAdapter.notifyDataSetChanged();
			break;
		
		case FAVORITES_ARTICLE:
			
			//浏览文章
			mArticleList.get(position).getId();
			// have_list is false, so the article page opens a single article by id.
			Intent articleIntent = new Intent(this,ArticlePageActivity.class);
	        articleIntent.putExtra("have_list", false);
	        articleIntent.putExtra("article_id", mArticleList.get(position).getId());
	        startActivity(articleIntent);	
			break;
		case FAVORITES_CLUB:
			
			//浏览论坛
			
			Bundle clubBundle = new Bundle();
			ClubEntity clubEntity = mClubList.get(position);
        	clubBundle.putString("bbs_id",clubEntity.getBbsId());
        	clubBundle.putString("bbs_name", clubEntity.getBbsName());
        	clubBundle.putString("bbs_type", clubEntity.getBbsType());
        	// A favorite forum opens as an ordinary board built from its id, name and type.
        	clubBundle.putBoolean("isJingXuan", false); //此处为非精选分类

        	Intent clubIntent = new Intent(this, ClubDetailActivity.class);
        	clubIntent.putExtras(clubBundle);
        	startActivity(clubIntent);

			break;
			
		case FAVORITES_TOPIC:
			
			//浏览帖子
			Bundle bundle = new Bundle();
            // A topic opens in the same detail screen as a forum, passed as a whole Serializable
            // entity and without the side bar.
            bundle.putBoolean("without_side_bar", true);
            bundle.putSerializable("topic_entity", mTopicList.get(position));
            Intent topiciIntent = new Intent(this,ClubDetailActivity.class);
            topiciIntent.putExtras(bundle);
            startActivity(topiciIntent);
			break;
			
		case FAVORITES_SERIES:
			//浏览车系
			Intent seriesIntent = new Intent (this, CarSpecActivity.class);
			seriesIntent.putExtra("serieId", mSeriesList.get(position).getId());
			startActivity(seriesIntent);
			break;
			
		case FAVORITES_SPEC:
			//浏览车型
			Intent specIntent = new Intent (this, CarSpecActivity.class);
			specIntent.putExtra("serieId", mSpecList.get(position).getSeriesId());
			specIntent.putExtra("specId", mSpecList.get(position).getSpecId());
			startActivity(specIntent);
			break;

		}
	}

	/** 刷新收藏列表界面
	 * @param type 收藏类型
	 */
	private void refreshFavoritesUI(int type) {
		
		// Sets the title and starts the load for that category; a value outside 1 to 5 matches no
		// case and changes nothing.
		switch (type) {
		
		case FAVORITES_ARTICLE:
			
			mTypeView.setText("文章收藏");
			loadArticleList();
			
			break;
		case FAVORITES_CLUB:
			
			mTypeView.setText("论坛收藏");
			loadClubList();
			
			break;
		case FAVORITES_TOPIC:
			
			mTypeView.setText("帖子收藏");
			loadTopicList();
			
			break;
		case FAVORITES_SERIES:
			
			mTypeView.setText("车系收藏");
			loadSeriesList();
			
			break;
		case FAVORITES_SPEC:
			
			mTypeView.setText("车型收藏");
			loadSpecList();
			
			break;
		
		}
		
	}

	/** 加载文章记录 **/
	private void loadArticleList() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// If the DAO throws, the field keeps its old list and no message is posted, so the
				// screen keeps what it showed before.
				try {
					mArticleList = ArticleBrowseDao.getInstance().getArticleList(Constants.FAVORITE);
					mHandler.sendEmptyMessage(FAVORITES_ARTICLE);
				} catch (ExceptionMgr e) {
					showException(e);
				}
			}
		}).start();
	}
	
	
	/** 加载论坛记录 **/
	private void loadClubList() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					// This DAO returns a wrapper, and only its resourceList is kept.
					mClubList = ClubBrowseDao.getInstance().findAll(Constants.FAVORITE).resourceList;
					mHandler.sendEmptyMessage(FAVORITES_CLUB);
				} catch (ExceptionMgr e) {
					showException(e);
				}
			}
		}).start();
	}
	
	/** 加载帖子记录 **/
	private void loadTopicList() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					mTopicList = TopicBrowseDao.getInstance().findAll(Constants.FAVORITE);
					mHandler.sendEmptyMessage(FAVORITES_TOPIC);
				} catch (ExceptionMgr e) {
					showException(e);
				}
			}
		}).start();
	}

	/** 加载车系记录 **/
	private void loadSeriesList() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					mSeriesList = CarSeriesBrowseDao.getInstance().getSeriesList(Constants.FAVORITE);
					mHandler.sendEmptyMessage(FAVORITES_SERIES);
				} catch (ExceptionMgr e) {
					showException(e);
				}
			}
		}).start();
	}
	
	/** 加载车型记录 **/
	private void loadSpecList() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					mSpecList = CarSpecBrowseDao.getInstance().getSpecList(Constants.FAVORITE);
					mHandler.sendEmptyMessage(FAVORITES_SPEC);
				} catch (ExceptionMgr e) {
					showException(e);
				}
			}
		}).start();
	}

    @Override
    protected Dialog onCreateDialog(int id) {

        // Every dialog id gives this same confirmation; showDialog(1) in onClick is its only
        // caller here.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("您确定要删除收藏吗？");

        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Delete happens only on confirm; cancel does nothing, and the dialog closes
                // either way.
                deleteFavorites();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        return builder.create();
    }

    @Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.btn_edit:
			
			accessEditState(true);
			
			break;
		case R.id.btn_delete:

            // Turns true once any row in the current list is selected; the confirmation opens only
            // in that case.
            boolean deleteFlag = false;
			
			switch (mType) {
			
			case FAVORITES_ARTICLE:
				
				for (int i = 0; i < mArticleList.size(); i++) {
				    if (mArticleList.get(i).isSelected()){
                        deleteFlag= true;
                    }
				}

                // Example: three articles with none selected leave deleteFlag false, so no dialog
                // opens and the toast below is shown.
                if(mArticleList.size()>0 && deleteFlag){
                    //有选中的，弹出确认框
                    showDialog(1);
                }

				break;
				
			case FAVORITES_CLUB:
				for (int i = 0; i < mClubList.size(); i++) {
                    if(mClubList.get(i).isSelected()){
                        deleteFlag = true;
                    }
				}

                if(mClubList.size()>0 && deleteFlag){
                    //有选中的，弹出确认框
                    showDialog(1);
                }
				break;
				
			case FAVORITES_TOPIC:
				
				for (int i = 0; i < mTopicList.size(); i++) {
                    if(mTopicList.get(i).isSelected()){
                        deleteFlag = true;
                    }
				}

                if(mTopicList.size()>0 && deleteFlag){
                    //有选中的，弹出确认框
                    showDialog(1);
                }
				break;
				
			case FAVORITES_SERIES:
                for (int i = 0; i < mSeriesList.size(); i++) {
                    if(mSeriesList.get(i).isSelected()){
                        deleteFlag = true;
                    }

                }

                if(mSeriesList.size()>0 && deleteFlag){
                    //有选中的，弹出确认框
                    showDialog(1);
                }
				break;
				
			case FAVORITES_SPEC:
				
				for (int i = 0; i < mSpecList.size(); i++) {
                    if(mSpecList.get(i).isSelected()){
                        deleteFlag = true;
                    }

				}

                if(mSpecList.size()>0 && deleteFlag){
                    //有选中的，弹出确认框
                    showDialog(1);
                }
				break;
				
			}

            // This covers both an empty list and a list with no row checked.
            if(!deleteFlag){
                //没有数据，或者未选中任何选项

                showToast("请选择要删除的内容");
            }
			
			break;
		case R.id.btn_finish:
			
			accessEditState(false);
			
			break;
		}
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Select-all sets the same flag on every row of the current category, then posts that
		// category's message so the Handler rebinds the list and redraws the checkboxes.
		switch (mType) {
		
		case FAVORITES_ARTICLE:
			
			for (int i = 0; i < mArticleList.size(); i++) {
				mArticleList.get(i).setSelected(isChecked);
			}
			
			mHandler.sendEmptyMessage(FAVORITES_ARTICLE);
			
			break;
		case FAVORITES_CLUB:
			
			for (int i = 0; i < mClubList.size(); i++) {
				mClubList.get(i).setSelected(isChecked);
			}
			
			mHandler.sendEmptyMessage(FAVORITES_CLUB);
			
			break;
		case FAVORITES_TOPIC:
			
			for (int i = 0; i < mTopicList.size(); i++) {
				mTopicList.get(i).setSelected(isChecked);
			}
			
			mHandler.sendEmptyMessage(FAVORITES_TOPIC);
			
			break;
		case FAVORITES_SERIES:
			
			for (int i = 0; i < mSeriesList.size(); i++) {
				mSeriesList.get(i).setSelected(isChecked);
			}
			
			mHandler.sendEmptyMessage(FAVORITES_SERIES);
			
			break;
		case FAVORITES_SPEC:
			
			for (int i = 0; i < mSpecList.size(); i++) {
				mSpecList.get(i).setSelected(isChecked);
			}
			
			mHandler.sendEmptyMessage(FAVORITES_SPEC);
			
			break;
		
		}
	}
	
	/** 编辑状态 true:编辑 false:完成 **/
	private void accessEditState(boolean enable) {
		
		// Moves the screen in or out of edit mode and shows or hides row checkboxes on the adapter
		// of mType only.
		if (enable) {
			mEditLayout.setVisibility(View.VISIBLE);
			mEditBtn.setVisibility(View.GONE);
		} else {
			mEditBtn.setVisibility(View.VISIBLE);
			mEditLayout.setVisibility(View.GONE);
			
			// A CompoundButton only notifies when its state really changes, so if select-all was
			// on this clears every row's selection through onCheckedChanged; if it was off nothing
			// happens.
			mSelectAllBtn.setChecked(false);
		}
		
		switch (mType) {
		
		case FAVORITES_ARTICLE:
			
			mArticleListAdatper.showCheckBox(enable);
			mArticleListAdatper.notifyDataSetChanged();
			
			break;
		case FAVORITES_CLUB:
			
			mClubListAdatper.showCheckBox(enable);
			mClubListAdatper.notifyDataSetChanged();
			
			break;
		case FAVORITES_TOPIC:
			
			mTopicListAdatper.showCheckBox(enable);
			mTopicListAdatper.notifyDataSetChanged();
			
			break;
		case FAVORITES_SERIES:
			
			mSeriesListAdatper.showCheckBox(enable);
			mSeriesListAdatper.notifyDataSetChanged();
			
			break;
		case FAVORITES_SPEC:
			
			mSpecListAdatper.showCheckBox(enable);
			mSpecListAdatper.notifyDataSetChanged();
			
			break;
		
		}
		
	}
	
	/** 删除收藏 **/
	protected void deleteFavorites() {
		// Deletes on a worker thread, then starts a fresh load for the same category, which
		// rebuilds the list without the deleted rows.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				switch (mType) {
				
				case FAVORITES_ARTICLE:
					
					for (int i = 0; i < mArticleList.size(); i++) {
						if ( mArticleList.get(i).isSelected() ) {
							// Each category is deleted by its own key: article id, forum bbsId,
							// topicId, series id or specId.
							ArticleBrowseDao.getInstance().delete(mArticleList.get(i).getId(),Constants.FAVORITE);
						}
					}
					
					loadArticleList();
					
					break;
				case FAVORITES_CLUB:
					
					
					for (int i = 0; i < mClubList.size(); i++) {
						if ( mClubList.get(i).isSelected() ) {
							ClubBrowseDao.getInstance().delete(mClubList.get(i).getBbsId(),Constants.FAVORITE);
						}
					}
					
					loadClubList();
					
					break;
				case FAVORITES_TOPIC:
					
					
					for (int i = 0; i < mTopicList.size(); i++) {
						if ( mTopicList.get(i).isSelected() ) {
							TopicBrowseDao.getInstance().delete(mTopicList.get(i).getTopicId(),Constants.FAVORITE);
						}
					}
					
					loadTopicList();
					
					break;
					
				case FAVORITES_SERIES:
					
					for (int i = 0; i < mSeriesList.size(); i++) {
						if ( mSeriesList.get(i).isSelected() ) {
							CarSeriesBrowseDao.getInstance().delete(mSeriesList.get(i).getId(),Constants.FAVORITE);
						}
					}
					
					loadSeriesList();
					
					break;
				case FAVORITES_SPEC:
					
					for (int i = 0; i < mSpecList.size(); i++) {
						if ( mSpecList.get(i).isSelected() ) {
							CarSpecBrowseDao.getInstance().delete(mSpecList.get(i).getSpecId(),Constants.FAVORITE);
						}
					}
					
					loadSpecList();
					
					break;
				
				}
			}
		}).start();
	}
	
	
	@Override
	public void onCheckedChanged(int tag, int position, boolean enable) {
		
		switch (tag) {
		
		case FAVORITES_ARTICLE:
			
			mArticleList.get(position).setSelected(enable);
			mArticleListAdatper.setList(mArticleList);
			
			break;
		case FAVORITES_CLUB:
			
			mClubList.get(position).setSelected(enable);
			mClubListAdatper.setList(mClubList);
			
			break;
		case FAVORITES_TOPIC:
			
			mTopicList.get(position).setSelected(enable);
			mTopicListAdatper.setList(mTopicList);
			
			break;
		case FAVORITES_SERIES:
			
			mSeriesList.get(position).setSelected(enable);
			mSeriesListAdatper.setList(mSeriesList);
			
			break;
		case FAVORITES_SPEC:
			
			mSpecList.get(position).setSelected(enable);
			mSpecListAdatper.setList(mSpecList);
			
			break;
		
		}
		
	}
	
	private void showToast(String msg){

		// Shown with LENGTH_LONG; only the delete path uses it.
		Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Edit is allowed only when the loaded list has at least one item; for example, an empty topic
	 * list disables the button until a later load brings rows.
	 */
	private <T extends Object> void setEditButtonEnable(ArrayList<T> list) {
		if (list.size() > 0) {
			mEditBtn.setEnabled(true);
		} else {
			mEditBtn.setEnabled(false);
		}
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what is one of the type constants. The handler was created on the main thread,
			// so lists loaded on worker threads reach the views only here. A load of a type the
			// user has since left is dropped.
			if (msg.what != mType) {
				return;
			}
			switch (msg.what) {
			
			case FAVORITES_ARTICLE:
				
				// The one history ListView is shared by all categories, so the adapter and its tag
				// are reset on each load; the tag is what onItemClick reads to open the right
				// screen.
				mHistoryListView.setAdapter(mArticleListAdatper);
				mHistoryListView.setTag(FAVORITES_ARTICLE);
				
				mArticleListAdatper.setList(mArticleList);
				mArticleListAdatper.notifyDataSetChanged();
				
				// Runs after the list is bound, so the edit button always matches the category
				// just shown.
				setEditButtonEnable(mArticleList);
				
				break;
			case FAVORITES_CLUB:
				
				mHistoryListView.setAdapter(mClubListAdatper);
				mHistoryListView.setTag(FAVORITES_CLUB);
				
				mClubListAdatper.setList(mClubList);
				mClubListAdatper.notifyDataSetChanged();
				
				setEditButtonEnable(mClubList);
				
				break;
			case FAVORITES_TOPIC:
				
				mHistoryListView.setAdapter(mTopicListAdatper);
				mHistoryListView.setTag(FAVORITES_TOPIC);
				
				mTopicListAdatper.setList(mTopicList);
				mTopicListAdatper.notifyDataSetChanged();
				
				setEditButtonEnable(mTopicList);
				
				break;
			case FAVORITES_SERIES:
				
				mHistoryListView.setAdapter(mSeriesListAdatper);
				mHistoryListView.setTag(FAVORITES_SERIES);
				
				mSeriesListAdatper.setList(mSeriesList);
				mSeriesListAdatper.notifyDataSetChanged();
				
				setEditButtonEnable(mSeriesList);
				
				break;
			case FAVORITES_SPEC:
				
				mHistoryListView.setAdapter(mSpecListAdatper);
				mHistoryListView.setTag(FAVORITES_SPEC);
				
				mSpecListAdatper.setList(mSpecList);
				mSpecListAdatper.notifyDataSetChanged();
				
				setEditButtonEnable(mSpecList);
				
				break;
			
			}
		}
	};
	
}
