/*
 * Lets the user write either a new forum topic or a reply that mixes text, inline face icons and
 * photos, and then uploads it as a multipart post. onFillStaticUI reads the launching intent's
 * extras and wires the views, and onFillUI fills the face grid. Camera and album images come back
 * through onActivityResult, are downsampled and shown in a preview dialog where they can be
 * rotated. On confirmation the image is saved as a JPEG and inserted into the content as a
 * "(SIMAGE:name)" token, and picSrcMap records the file path for that token. publish() validates
 * the input, collects image paths by matching those tokens and fills a JSON template, then hands
 * everything to HttpMultipartPost, whose callbacks (onPostStart, onPostProgress, onPostFinished)
 * drive the progress dialog and set the activity result.
 */
package com.calbedor.mainhd.ui.club.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.mainhd.Interface.IPostProgressListener;
import com.calbedor.mainhd.R;
import com.calbedor.mainhd.base.BaseActivity;
import com.calbedor.mainhd.data.Constants;
import com.calbedor.mainhd.data.DataCache;
import com.calbedor.mainhd.data.ExceptionMgr;
import com.calbedor.mainhd.internet.helper.MakeUrl;
import com.calbedor.mainhd.internet.request.HttpMultipartPost;
import com.calbedor.mainhd.ui.club.adapter.FaceGridViewAdapter;
import com.calbedor.mainhd.ui.club.entity.FaceEntity;
import com.calbedor.mainhd.ui.club.entity.TopicEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The activity is itself the click, grid-item, focus and upload-progress listener, so the views
 * wired in onFillStaticUI and the upload task all call back into the methods below.
 */
public class PublishTopicActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,IPostProgressListener ,View.OnFocusChangeListener{

	public static final String TAG = "PublishTopicActivity";

	/**
	 * onActivityResult treats this request code as a speech-recognition result and appends the
	 * first match to the content.
	 */
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	/**
	 * The camera is told to write to this file, and its Uri is kept in originalUri.
	 */
	private File mCurrentPhotoFile; // / 照像机拍照得到的图片

	private TextView txtNewTopicTitle;
	private TextView txtTitle;
	private ImageButton btnClose;
	private ImageButton btnPublish;

	private ImageButton btnPhoto;
	private ImageButton btnAlbum;
	private ImageButton btnBiaoqiang;

	private int floor = 0;
	private String replyUserName = "";
	/**
	 * "0" means the reply targets the topic owner, which also selects the header text in
	 * onFillStaticUI.
	 */
	private String replyTargetFloor = "0"; //回复楼层
	private String topicOwnerName = "";

	private EditText edtNewTopicTitle; //新主题的标题

	private TopicEntity topicEntity;
	private boolean isNewTopic;  //新主题还是回复主题

	private String bbsId; //论坛板块id
	private String bbsType; //论坛板块类型

	private String bbsName; //论坛板块名字
	private EditText edtContent;

	/**
	 * Camera output Uri, used by onActivityResult when the camera returns no data Uri. Being
	 * static, it outlives this activity instance.
	 */
	private static Uri originalUri;

	/**
	 * Base request code for images. Camera and album both add an index of 0, so they share 2000,
	 * and onActivityResult treats any OK result other than the voice code as an image.
	 */
	public static final int CAMERA_WITH_DATA = 2000;

	/**
	 * Overwritten first with the picked image's source path and then with the path of the saved
	 * JPEG copy.
	 */
	private static String photoPath = ""; //照片存放的路径

	/**
	 * Maps each inserted "(SIMAGE:file)" token to its saved file path, which publish looks up.
	 * Because it is static, entries from earlier instances stay in it.
	 */
	private static HashMap<String, String> picSrcMap = new HashMap<String, String>(); // 标签对应的的图片路径

	/**
	 * Created in onPostStart and set back to null by its own dismiss listener.
	 */
	private ProgressDialog mSendProgressDialog;

	private GridView face_icon;
	private FaceGridViewAdapter faceGridViewAdapter;
	private View line;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The views are looked up in onFillStaticUI, so that method depends on this layout having
		// been set first.
		setContentView(R.layout.club_publish_topic);
	}

	@Override
	protected void onFillStaticUI() throws ExceptionMgr {
		Bundle bundle = getIntent().getExtras();
		floor = bundle.getInt("floor");
		replyTargetFloor = bundle.getString("reply_target_floor");
		topicOwnerName = bundle.getString("topic_owner_name");
		topicEntity = (TopicEntity) bundle.getSerializable("topic_entity");
		isNewTopic = bundle.getBoolean("is_new_topic");
		bbsId = bundle.getString("bbs_id");
		bbsType = bundle.getString("bbs_type");
		bbsName = bundle.getString("bbs_name");
		txtTitle = (TextView) findViewById(R.id.txt_club_title);

		face_icon = (GridView) findViewById(R.id.face_icon);
		face_icon.setOnItemClickListener(this);

		txtNewTopicTitle = (TextView) findViewById(R.id.txt_new_topic_title);
		edtNewTopicTitle = (EditText) findViewById(R.id.edt_new_topic_title);
		edtNewTopicTitle.setOnClickListener(this);
		edtNewTopicTitle.setOnFocusChangeListener(this);

		line = findViewById(R.id.line);

		edtContent = (EditText) findViewById(R.id.edt_new_topic_content);
		edtContent.setOnClickListener(this);
		edtContent.setOnFocusChangeListener(this);

		btnClose = (ImageButton) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);
		btnPublish = (ImageButton) findViewById(R.id.btn_club_publish);
		btnPublish.setOnClickListener(this);

		btnPhoto = (ImageButton) findViewById(R.id.btn_club_photo);
		btnPhoto.setOnClickListener(this);
		btnAlbum = (ImageButton) findViewById(R.id.btn_club_album);
		btnAlbum.setOnClickListener(this);
		btnBiaoqiang = (ImageButton) findViewById(R.id.btn_club_biaoqiang);
		btnBiaoqiang.setOnClickListener(this);

		// For replies the title field and separator are hidden, and publish skips the title check
		// because isNewTopic is false.
		if (isNewTopic == false) {
			edtNewTopicTitle.setVisibility(View.GONE);
			txtNewTopicTitle.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			if ("0".equals(replyTargetFloor)) {
				txtTitle.setText("回复楼主");
			} else {
				txtTitle.setText("回复" + topicOwnerName);
			}
		} else {
			txtTitle.setText(bbsName);
		}

	}

	@Override
	protected void onFillUI() throws ExceptionMgr {
		// editInsertBitmap indexes the adapter's faces array by grid position, so the grid and the
		// array must keep the same order.
		faceGridViewAdapter =  new FaceGridViewAdapter(this);
		face_icon.setAdapter(faceGridViewAdapter);
		faceGridViewAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;
		case R.id.btn_club_publish:
			publish();
			break;
		// Tapping either text field hides the face grid, as onFocusChange does, so the grid and
		// the keyboard are not shown together.
		case R.id.edt_new_topic_title:
			face_icon.setVisibility(View.GONE);
			break;

		case R.id.edt_new_topic_content:
			face_icon.setVisibility(View.GONE);
			break;

		case R.id.btn_club_photo:
			// The camera is only used when external storage is mounted. The album path below makes
			// no such check.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//检查外部存储器是否可用
				// 如果sdcard卡可用
				takePhoto(0);
			} else {
				showToast("没有SD卡");
			}
			break;
		case R.id.btn_club_album:
			selectPhotoFromAlbum(0);
			break;
		case R.id.btn_club_biaoqiang:
			showBioaqing();
			break;

		default:
			break;
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		editInsertBitmap(position);
	}

   /**
    * The face code is wrapped in an ImageSpan, so the editor shows the icon while
    * getText().toString() still yields the code, and that code is what publish sends.
    * SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
    */
   public void editInsertBitmap(int faceindex){

	   FaceEntity face = faceGridViewAdapter.faces[faceindex];
	   Bitmap bmp = BitmapFactory.decodeResource(getResources(), face.resId);
	   // 用ImageSpan把表情代码显示成图片
	   SpannableString ss = new SpannableString(face.faceCode);
	   ImageSpan span =new ImageSpan(bmp,ImageSpan.ALIGN_BASELINE);
	   ss.setSpan(span, 0, face.faceCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	   int cursor = edtContent.getSelectionStart();
       edtContent.getText().insert(cursor, ss);
    }

	/**
	 * Toggles the grid. Hiding it shows the keyboard on the content field, and showing it hides
	 * the keyboard from whichever view has focus, if any.
	 */
	private void showBioaqing(){
		if (face_icon.getVisibility() == View.VISIBLE) {
			face_icon.setVisibility(View.GONE);
			InputMethodManager mInputMethodManager =
					(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mInputMethodManager.showSoftInput(edtContent, 0);
		} else {
			face_icon.setVisibility(View.VISIBLE);
			if(getCurrentFocus() != null) {
				InputMethodManager mInputMethodManager =
						(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				
				mInputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	private void selectPhotoFromAlbum(int index) {
		try {
			// GET_CONTENT with an image MIME type lets any picker app answer, and the chosen item
			// comes back as data.getData().
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, CAMERA_WITH_DATA + index);

		} catch (ActivityNotFoundException e) {
			showToast("找不到该相片");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request code, so originalUri keeps its last
		// value.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (matches != null && matches.size() > 0) {
				edtContent.append(matches.get(0));
			}

		} else {
			final Uri selectedUri;

			// The album returns a data Uri. The camera, given EXTRA_OUTPUT, may return none, and
			// then the Uri saved by takePhoto is used.
			if (data != null && data.getData() != null) {
				selectedUri = data.getData();
			} else {
				if (originalUri == null) { //未选择图片
					return;
				}
				selectedUri = originalUri;
			}

			photoPath = getRealPathFromURI(selectedUri);

			// The bounds-only decode reads the size without allocating pixels. The scale is the
			// longest side divided by 500 and truncated: for 3264x2448 it gives 6.528, so
			// inSampleSize is 6. Below 500 px the cast gives 0, which the decoder treats as 1.
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			Bitmap bm = BitmapFactory.decodeFile(photoPath, op);
			int w = op.outWidth;
			int h = op.outHeight;
			int max = w;
			if (w < h)
				max = h;

			op.inJustDecodeBounds = false;
			double f = max / 500.0;
			// When the bounds decode fails, outWidth and outHeight are -1 and f is negative. f is
			// then forced to 1.0, the second decode returns null and the toast is shown.
			if (f <= 0.0)
				f = 1.0;
			op.inSampleSize = (int) (f);
			bm = BitmapFactory.decodeFile(photoPath, op);
			if (bm == null) {
				showToast("请确认您选择的资源是图片资源!");
			} else
				showBitmapSettingDlg(bm);
			 
		}
	}

	/**
	 * A file Uri yields its path directly, and a content Uri is resolved through the MediaStore
	 * DATA column of its first row.
	 */
	public String getRealPathFromURI(Uri contentUri){
        String res = null;   
        //如果是file  
        if(contentUri.getScheme().equals("file"))  
             res = contentUri.getPath();   
        //如果是content  
        else   
        {  
             String[] proj = { MediaStore.Images.Media.DATA };     
             Cursor cursor = managedQuery(contentUri, proj, null, null, null);     
             // With no cursor, no data column or no row the path stays null, and the caller's
             // decode then fails with its toast.
             if (cursor == null)
                  return null;
             int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
             if (column_index != -1 && cursor.moveToFirst())
                  res = cursor.getString(column_index);
             try  
             {  // 低于4.0的系统需要手动关闭cursor
            	  // Build.VERSION.SDK is a string, so it is parsed, and a parse failure is only
            	  // logged.
            	  if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH){  
            		  cursor.close();   
            	  }  
              }  
              catch(Exception e)  
              {  
            	  Log.e("publishTab_getRealPathFromURI", "error:"+e.toString());
              }  
        }  
        return res; 
   }
   
	/**
	 * The current bitmap lives in the ImageView's tag, so a rotation can replace it and the
	 * discard and save handlers always act on the latest version.
	 */
	public void showBitmapSettingDlg(final Bitmap bitmap){
		 final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialogNoTitleFullScreen);
		 dialog.setContentView(R.layout.select_photo);
 		   
		 final ImageView img = (ImageView) dialog.findViewById(R.id.bitmapset);
	   	 
		 img.setImageBitmap(bitmap);
		 img.setTag(bitmap);
		 
	   	 // Back and delete behave the same: they close the dialog and recycle the bitmap without
	   	 // inserting anything.
	   	 dialog.findViewById(R.id.goback).setOnClickListener(new View.OnClickListener(){
 				@Override
 				public void onClick(View arg0) {
 					dialog.dismiss();
 					((Bitmap)img.getTag()).recycle();
 				}});
		  	   
 	   dialog.findViewById(R.id.btnBmpDel).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				((Bitmap)img.getTag()).recycle();
			}            		  
 	   	  }); 
 	   
 	   dialog.findViewById(R.id.btnBmpRotate).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// rotate recycles the old bitmap when it makes a new one, so the tag is replaced
				// first and the view is then pointed at the new bitmap.
				img.setTag( rotate((Bitmap)img.getTag(), 90));
				img.setImageBitmap((Bitmap)img.getTag());
				img.invalidate();
			}            		  
 	   	  });
 	   
 	   dialog.findViewById(R.id.btnBmpSet).setOnClickListener(new View.OnClickListener(){
 			@Override
 			public void onClick(View arg0) {
 				dialog.dismiss();
 				Bitmap bitmap = (Bitmap) img.getTag();
 				
				// The token embeds this file name. Because the name has no ")", the token regex in
				// publish captures all of it.
				String  fname = getPhotoFileName();
				
 				File newfile = new File(Constants.APP_PUBLISH_DIR_PATH, fname);
				try {
					newfile.createNewFile();
				
					FileOutputStream fOut = new FileOutputStream(newfile);
					
	  				// The JPEG is written at quality 80 into the publish directory, and this copy
	  				// is what gets uploaded.
	  				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);//80 is the quality setting.
			 		fOut.flush();
	   				fOut.close();

	   				
	   				photoPath = Constants.APP_PUBLISH_DIR_PATH + "/" + fname;
	   				
	   				// The token shown in the editor and the picSrcMap key are the same string,
	   				// which lets publish map each token in the content back to this file.
	   				editInsertPicture("(SIMAGE:" + fname + ")", photoPath);
	   				
	   				picSrcMap.put("(SIMAGE:" + fname + ")", photoPath);
				} catch (IOException e) {
					e.printStackTrace();
					showToast("图片保存失败");
				} 
 			}
 		});
 	   
 	   WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes(); 		   
 	   // An alpha of 0.8 makes the full-screen preview window partly transparent.
 	   layoutParams.alpha = 0.8f; 
 	   dialog.getWindow().setAttributes(layoutParams); 
 	   		   
		 dialog.show();
	}
   
	private String getPhotoFileName() {   
		 Date date = new Date(System.currentTimeMillis());   
		 // The quoted 'IMG' is literal text, and the rest gives a name of the form
		 // IMG_yyyy-MM-dd_HH_mm_ss.jpg with one-second resolution.
		 SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd_HH_mm_ss");   
		 return dateFormat.format(date) + ".jpg";   
	}

	private static Bitmap rotate(Bitmap b, int degrees) {
		   if (degrees != 0 && b != null) {
		       Matrix m = new Matrix();
		       // The rotation pivots on the bitmap's center, and createBitmap with filtering
		       // produces the rotated copy.
		       m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
		       try {
		           Bitmap b2 = Bitmap.createBitmap(
		                   b, 0, 0, b.getWidth(), b.getHeight(), m, true);
		           // The source is recycled only when createBitmap returned a new object. A degree
		           // of 0 or a null bitmap is returned unchanged.
		           if (b != b2) {
		               b.recycle();
		               b = b2;
		           }
		       } catch (OutOfMemoryError ex) {
		           // 内存不足时返回原始的bitmap对象
		       }
		   }
		   return b;
		}
   
	/**
	 * Decodes a thumbnail of the saved file for the editor and inserts it as a spanned token on
	 * its own line.
	 */
	public void editInsertPicture(String picCode, String filestr)
	 {
		  BitmapFactory.Options op = new BitmapFactory.Options();    
	      op.inJustDecodeBounds = true;   
	     
	      Bitmap bm = BitmapFactory.decodeFile(filestr, op);
	      
	      DisplayMetrics dm = new DisplayMetrics(); 
          getWindowManager().getDefaultDisplay().getMetrics(dm); 
           
          op.inJustDecodeBounds = false;
          // The target longest side is 400 px, 250 when the image's longest side is under 800, and
          // 100 on a 240-px-wide screen. For example, 1500x1000 gives 1500/400 = 3.75, so the
          // sample size is 3, and 600x400 gives 600/250 = 2.4, so it is 2.
          int max = 400; //default 
          int w = op.outWidth;
          int h = op.outHeight;
          int val;
          if (w < h)
        	  val = h;
          else
        	  val = w;
          
          if(val < 800)
        	  max = 250;
          if(dm.widthPixels == 240)
        	  max = 100;
          
          double f = (double) val / max;
          if(f <= 0.0)
          f = 1.0;
          
          op.inSampleSize = (int)(f);
		   
          bm = BitmapFactory.decodeFile(filestr, op);
         
		 SpannableString ss = new SpannableString(picCode);
		 ImageSpan span =new ImageSpan(bm,ImageSpan.ALIGN_BASELINE);
		 
		 ss.setSpan(span,0,picCode.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		 int cursor = edtContent.getSelectionStart();
		 // All three inserts use the same cursor, so each lands before the previous one and the
		 // result is newline, token, newline.
		 edtContent.getText().insert(cursor, "\n");
		 edtContent.getText().insert(cursor, ss);
		 edtContent.getText().insert(cursor, "\n");
	 }
	
	 /***
     * 用相机拍照
     * @param index 请求码的偏移量
     */
    protected void takePhoto(int index) {
        try {
            // 拍照保存的文件
            mCurrentPhotoFile = new File(Constants.APP_PUBLISH_DIR_PATH, "club_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The Uri is kept statically so that onActivityResult can find the photo when the
            // camera returns no data. The millisecond timestamp gives each shot its own file name.
            originalUri = Uri.fromFile(mCurrentPhotoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
            startActivityForResult(intent, CAMERA_WITH_DATA + index);
        } catch (ActivityNotFoundException e) {
        	
           showToast("找不到该相片");		
        }
    }

	// 转义JSON字符串中的反斜杠和双引号
	private static String escapeJson(String text) {
		// Backslashes are doubled first so the backslashes added before quotes are not doubled
		// again. For example, a"b\c becomes a\"b\\c.
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private void publish() {
		// Publishing is disabled until validation fails or onPostFinished runs, which blocks a
		// second submit while an upload is running.
		btnPublish.setClickable(false);
		String title = edtNewTopicTitle.getText().toString();
		String content = edtContent.getText().toString();

		// Only a trailing backslash is swapped for the full-width ＼, before escaping. For example,
		// "abc\" becomes "abc＼".
		if (title.lastIndexOf("\\") != -1 && title.lastIndexOf("\\") == title.length() - 1) {
			title = title.substring(0, title.length() - 1);
			title = title + "＼";
		}

		if (content.lastIndexOf("\\") != -1 && content.lastIndexOf("\\") == content.length() - 1) {
			content = content.substring(0, content.length() - 1);
			content = content + "＼";
		}

		// These stripped copies are used only for the emptiness checks: text made only of spaces
		// and newlines counts as empty, and the quote swap does not affect what is sent.
		String replaceTitle = title.replace(" ", "");
		replaceTitle = replaceTitle.replace("\n", "");

		String replaceContent = content.replace(" ", "");
		replaceContent = replaceContent.replace("\n", "");
		replaceContent = replaceContent.replace("\"", "“");

		// A title is required only for new topics.
		if (replaceTitle.equals("") && isNewTopic) {
			edtNewTopicTitle.setError("标题还空着哎~补上吧！");

			btnPublish.setClickable(true);
		} else if (replaceContent.equals("")) {
			edtContent.setError("内容还空着哎~补上吧！");
			btnPublish.setClickable(true);
		} else {
			// The user's key is appended as-is after the base URL as the Authorization parameter.
			String key = DataCache.getUser().getKey();

			String phoneType = "Android\t2.3\tautohomeHD\t2.1\tAndroidPad";
			// 取得所有的图片路径
			ArrayList<String> imggroup = new ArrayList<String>();
			// Each match runs from "(SIMAGE:" to the first ")", and its path is looked up in
			// picSrcMap in content order. A token with no map entry adds null.
			Pattern i_pattern = Pattern
					.compile("\\(SIMAGE\\:[^\\)]*\\)");
			Matcher i_matcher = i_pattern.matcher(content);
			while (i_matcher.find()) {
				imggroup.add(picSrcMap.get(i_matcher.group()));
			}

			String[] picSrc = null;

			// With no tokens, picSrc stays null and picCount is sent as "0".
			if (imggroup.size() == 0)
				picSrc = null;
			else {
				picSrc = new String[imggroup.size()];
				for (int k = 0; k < picSrc.length; k++) {
					picSrc[k] = imggroup.get(k);
				}
			}

			int pictureCount = 0;
			if (picSrc != null) {
				pictureCount = picSrc.length;
			}


			Map<String,String> postParams=new HashMap<String,String>();

			String asyncURL;
			String url;
			String request;
			if (isNewTopic) {   //发表主题
				asyncURL = MakeUrl.makePublishTopicUrl();
				url = asyncURL + "Authorization=" + key;
				request = "topic";
				// The arguments follow the template's slots: phoneType, bbsId, bbsType, topicId
				// "0", title, content, picCount.
				String json = String.format(JSON_POST, phoneType, bbsId,bbsType,"0",escapeJson(title),escapeJson(content),pictureCount + "");
				// Raw CR and LF become \r and \n escapes after formatting, so content "a" newline
				// "b" is sent as a\nb inside the JSON string.
				json = json.replace("\r", "\\r").replace("\n", "\\n");
				Log.i(TAG, "Ready to publish: " + json);
				postParams.put(request, json);
			} else {  						//回复
				asyncURL = MakeUrl.makeReplyTopicUrl();
				url = asyncURL + "Authorization=" + key;
				String topicId = topicEntity.getTopicId();
				request = "reply";
				// For a reply, replyId is "0" and targetReplyId is the floor passed in by the
				// caller.
				String json = String.format(JSON_POST_REPLY, phoneType, bbsId,bbsType,topicId, "0", replyTargetFloor, escapeJson(content),pictureCount + "");
				json = json.replace("\r", "\\r").replace("\n", "\\n");
				Log.i(TAG, "Ready to publish: " + json);
				postParams.put(request, json);
			}
			// This activity is passed both as the context and as the listener that receives the
			// progress callbacks below.
			new HttpMultipartPost(this, url, postParams, picSrc, this).execute();

		}

	}

	/**
	 * Seven %s slots, filled in publish. picCount is sent as a quoted string.
	 */
	private static String JSON_POST = 
			"{" +
				"\"phoneType\": \"%s\"," +
				"\"requestInfo\": {" +
					"\"bbsId\": \"%s\"," +
					"\"bbsType\": \"%s\", " +
					"\"topicId\": \"%s\"," +
					"\"title\": \"%s\"," +
					"\"content\": \"%s\"," +
					"\"picCount\":\"%s\"" +
				"}}";

	/**
	 * Eight %s slots, with replyId and targetReplyId between topicId and content.
	 */
	private static String JSON_POST_REPLY =
			"{" +
					"\"phoneType\": \"%s\"," +
					"\"requestInfo\": {" +
					"\"bbsId\": \"%s\"," +
					"\"bbsType\": \"%s\"," +
					"\"topicId\": \"%s\"," +
					"\"replyId\":\"%s\"," +
					"\"targetReplyId\": \"%s\"," +
					"\"content\": \"%s\"," +
					"\"picCount\":\"%s\"" +
					"}}";


	@Override
	public void onPostStart() {
		// An existing dialog is reused. After a dismiss the listener has cleared the field, so the
		// next upload builds a fresh dialog.
		if (mSendProgressDialog == null) {
			mSendProgressDialog = new ProgressDialog(this);
			mSendProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mSendProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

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
	public void onPostFinished(boolean ret, String result) {
		// On a network failure the activity stays open with the text intact so the user can retry.
		btnPublish.setClickable(true);
		if (!ret) {
			if (mSendProgressDialog != null)
				mSendProgressDialog.dismiss();
			showToast("无法连接网络,请稍后重试");
		} else {
			try {
				JSONObject root = new JSONObject(result);

				Log.i(TAG, "Publish response: " + result);

				// The field names, including "sucess", must match the server's response. Any JSON
				// error skips setResult, so the caller gets the default cancelled result.
				String sucess = root.getString("sucess");
				String message = root.getString("message");

				if (sucess.equals("1")) {
					Log.i(TAG, "Publish success");
					// The title is read before the fields are cleared, because it goes into the
					// result bundle.
					String title = edtNewTopicTitle.getText().toString();
					edtContent.setText("");
					edtNewTopicTitle.setText("");
					showToast("发布成功");
					Bundle bundle = new Bundle();
					// A new topic returns its topic id and title. A reply returns the reply id, reply
					// count and page index for the caller.
					if (isNewTopic == true) {
						String topicID = root.getString("topicID");
						bundle.putString("topic_id", topicID);
						bundle.putString("title", title);
					} else {
						int outReplyId = root.getInt("outReplyId");
						int replyCount = root.getInt("replyCount");
						int pageIndex = root.getInt("pageIndex");
						bundle.putInt("out_reply_id", outReplyId);
						bundle.putInt("reply_count", replyCount);
						bundle.putInt("page_index", pageIndex);
					}
					Intent intent = new Intent();
					intent.putExtras(bundle);

					setResult(RESULT_OK, intent);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Toggles the soft keyboard, with the HIDE_NOT_ALWAYS flag, before the
					// activity finishes.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					// 发表失败
					Bundle bundle = new Bundle();
					bundle.putString("message", message);
					Intent intent = new Intent();
					intent.putExtras(bundle);

					// The server's message is handed back so the caller can show why publishing
					// failed.
					setResult(RESULT_CANCELED, intent);
				}
			} catch (Exception e) {
				e.toString();
			}
			// After any server response, success or not, the dialog is closed and the activity
			// finishes.
			if (mSendProgressDialog != null)
				mSendProgressDialog.dismiss();
			finish();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// When either text field gains focus, the face grid is hidden so the keyboard can take its
		// place.
		if (hasFocus) {
			face_icon.setVisibility(View.GONE);
		}
	}
}
