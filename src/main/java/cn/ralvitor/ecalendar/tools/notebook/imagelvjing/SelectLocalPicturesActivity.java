package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Lets the user pick pictures from the device's media store, or take or draw one. The chosen paths
 * go back as "pictures" and their rotations in degrees as "orientation", in matching order.
 */
public class SelectLocalPicturesActivity extends EFragmentActivity implements OnClickListener { 

	class GridItemHolder { 
		TuKuImageView imageView; 
		LinearLayout selectLayout; 
		LinearLayout rootLayout;
	} 
	
	class FolderViewHolder {
		TextView nameView;
		ETNetworkImageView coverView;
		TextView countView;
	}

	/**
	 * One row of the folder menu: a bucket's name, the image shown as its cover, and its picture
	 * count.
	 */
	class AlbumInfo {
		String bucketName = "";
		String coverPath;
		long coverId;
		int coverOrientation;
		int count;
	}
	
	class PictureInfo {
		String path = "";
		long id;
		int index = 0;
		boolean checked = false;
	}
	
	class FolderAdapter extends BaseAdapter {
		 

		@Override 
		public int getCount() { 
			return folderInfos.size(); 
		} 

		@Override 
		public Object getItem(int position) { 
			return null; 
		} 

		@Override 
		public long getItemId(int position) { 
			return 0; 
		} 

		@Override 
		public View getView(int position, View convertView, ViewGroup parent) { 
			FolderViewHolder fHolder; 
			if (convertView == null) { 
				convertView = inflater.inflate(R.layout.folder_select_item, null);
				fHolder = new FolderViewHolder(); 
				fHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				fHolder.countView = (TextView) convertView.findViewById(R.id.tv_count);
				fHolder.coverView = (ETNetworkImageView) convertView.findViewById(R.id.imageView1);
				convertView.setTag(fHolder);
			} else { 
				fHolder = (FolderViewHolder) convertView.getTag(); 
			} 
			
			AlbumInfo folder = folderInfos.get(position);
			fHolder.nameView.setText(folder.bucketName);
			
			// The first folder row never shows a count.
			if(position==0){
				fHolder.countView.setVisibility(View.INVISIBLE);
			}else{
				fHolder.countView.setVisibility(View.VISIBLE);
				fHolder.countView.setText("("+folder.count+"张)");
			}
			
			fHolder.coverView.loadImage(folder.coverPath, -1);
			return convertView; 
		} 
	} 




	
	


	/**
	 * Grid of the pictures in the currently selected folder.
	 */
	class PictureAdapter extends BaseAdapter { 

		private GridItemHolder gridHolder = null;

		private ArrayList<PictureInfo> items = new ArrayList<PictureInfo>();


		public PictureAdapter() { 
		} 
		
		/**
		 * Keeps the given list itself rather than a copy, so later changes to it show up after the
		 * next refresh.
		 */
		public void setPictures(ArrayList<PictureInfo> list){
			items = list;
		}

		@Override 
		public int getCount() { 
			return items.size(); 
		} 

		@Override 
		public Object getItem(int position) { 
			return null; 
		} 

		@Override 
		public long getItemId(int position) { 
			return position; 
		} 

		@Override 
		public View getView(int position, View convertView, ViewGroup parent) { 
	
			if (convertView == null) { 
				convertView = inflater.inflate(R.layout.select_pictures_from_device_activity_item, parent, false);
				gridHolder = new GridItemHolder();
				gridHolder.imageView = (TuKuImageView) convertView.findViewById(R.id.imageView1);
				gridHolder.imageView.setCustomBitmapWidth(itemWidth);
				gridHolder.selectLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_select);
				gridHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_root);
				convertView.setTag(gridHolder);
			} else { 
				gridHolder = (GridItemHolder) convertView.getTag(); 
			} 
			
			PictureInfo picInfo = items.get(position);
			// In the first folder, positions 0 and 1 are the camera and drawing tiles, not
			// pictures. Every branch sets the scale type, background and selection mark, because a
			// recycled view may still carry another tile's state.
			if(selectedFolderIndex==0&&position==0){
				gridHolder.imageView.setScaleType(ScaleType.CENTER_INSIDE);
				gridHolder.rootLayout.setBackgroundColor(getResources().getColor(R.color.blue));
				gridHolder.imageView.setImageResource(R.drawable.btn_ic_camera);
				gridHolder.selectLayout.setVisibility(View.GONE);
			}else if(selectedFolderIndex==0&&position==1){
				gridHolder.imageView.setScaleType(ScaleType.CENTER_INSIDE);
				gridHolder.rootLayout.setBackgroundColor(getResources().getColor(R.color.green));
				gridHolder.imageView.setImageResource(R.drawable.btn_ic_draw);
				gridHolder.selectLayout.setVisibility(View.GONE);
			}else{
				gridHolder.imageView.setScaleType(ScaleType.CENTER_CROP);
				gridHolder.rootLayout.setBackgroundColor(0x00000000);
				imageLoader.display(gridHolder.imageView, picInfo.path, R.drawable.blank, picInfo.id, !loadOnlyWhenIdle);
				gridHolder.selectLayout.setVisibility(picInfo.checked?View.VISIBLE:View.GONE);
			}
			return convertView; 
		} 
	}
	
	
	TextView countView;
	ImageView arrowView;
	GridView pictureGridView = null; 
	LoadingView loadingView = null; // 等待图标
	TextView folderNameView;
	TextView titleView;
	LinearLayout completeLayout;
	FrameLayout listLayout;
	ListView folderListView;
	
	private LinearLayout categoryHeadLayout;
	
	ArrayList<PictureInfo> folders = new ArrayList<PictureInfo>();
	ArrayList<AlbumInfo> folderInfos = new ArrayList<AlbumInfo>();
	LayoutInflater inflater;
	HashMap<Integer, ArrayList<PictureInfo>> picturesByFolder = new HashMap<Integer, ArrayList<PictureInfo>>(); 
	ContentResolver contentResolver;
	Cursor cursor;
	PictureAdapter pictureAdapter = null; 
	FolderAdapter folderAdapter;

	int canSelectNum = -1;//能选择的数量，负数为不限制
	ArrayList<String> selectedPaths = new ArrayList<String>();
	ArrayList<Integer> selectedOrientations = new ArrayList<Integer>();
	private ThumbnailLoader imageLoader;
	private int itemWidth = 0;
	
	private Button backButton;
	boolean loadOnlyWhenIdle = true;
	boolean onlyOne = false;
	String tempPath = "";
	int selectedFolderIndex = 0;//区分显示的文件夹为菜单中的第几个
	private int listHeight = 480;
	private String capturePath = "";
	private RelativeLayout rootLayout;
	int imagesNum = 0;//已经拥有的图片数
	Handler handler = new SelectPicturesHandler(this);

	static final String[] PROJECTION = new String[] { 
		MediaStore.Images.Media.DATA, 
		MediaStore.Images.Media.DISPLAY_NAME,
		MediaStore.Images.Media.LATITUDE, 
		MediaStore.Images.Media.LONGITUDE,
		MediaStore.Images.Media._ID, 
		MediaStore.Images.Media.ORIENTATION};
	
	 
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_selectlocalpictures); 
		
		// A missing extra keeps -1, which means no limit.
		canSelectNum =getIntent().getIntExtra("canselectPicNums", canSelectNum);
		onlyOne =getIntent().getBooleanExtra("only", false);
		imagesNum =getIntent().getIntExtra("imagesNum", 0);
		contentResolver = getContentResolver();
		inflater = LayoutInflater.from(this);
		DisplayMetrics dm = new DisplayMetrics(); getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Three grid columns share the screen width minus 24dp. For example, 1080px at density 3
		// gives (1080 - 72) / 3 = 336px per item.
		itemWidth = (AppConstants.screenWidth
				-AppUtils.dipToPx(getApplicationContext(), 24.0F))/3;
		
		// The folder list takes two thirds of the screen height after 20dp is subtracted. For
		// example, 1920px at density 3 gives (1920 - 60) * 2 / 3 = 1240px.
		listHeight = (int) ((dm.heightPixels-20*dm.density)*2/3);
		imageLoader = ThumbnailLoader.getInstance(getApplicationContext());
		initViews();
	} 
	


	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		setTheme(rootLayout);
		folderNameView = (TextView) findViewById(R.id.textView1);
		titleView = (TextView) findViewById(R.id.textView_title);
		backButton = (Button) findViewById(R.id.button_back);
		completeLayout = (LinearLayout) findViewById(R.id.layout_complete);
		categoryHeadLayout = (LinearLayout) findViewById(R.id.layout_head_category);
		categoryHeadLayout.setOnClickListener(this);
		arrowView = (ImageView) findViewById(R.id.iv_arrow);
		folderListView = (ListView) findViewById(R.id.listView1);
		folderListView.setOnItemClickListener(new BucketClickListener(this));
		listLayout = (FrameLayout) findViewById(R.id.layout_listview);
		countView = (TextView) findViewById(R.id.textView2);
		backButton.setOnClickListener(this);
		pictureGridView = (GridView) findViewById(R.id.gridView1); 
		
		if(imagesNum>0){
			folderNameView.setVisibility(View.VISIBLE);
			// Only exactly -1 shows the bare count. Any other limit, including another negative
			// value, shows "count/limit".
			if(-1==canSelectNum){
				folderNameView.setText(""+imagesNum);
			}else{
				folderNameView.setText(imagesNum+"/"+canSelectNum);
			}
			
			titleView.setTextColor(getResources().getColor(
					R.color.white));
		}else{
			folderNameView.setVisibility(View.GONE);
			titleView.setTextColor(getResources().getColor(
					R.color.white));
		}
		loadingView = (LoadingView) findViewById(R.id.loadingView1); 
		completeLayout.setOnClickListener(this);
		// The complete button starts disabled.
		completeLayout.setEnabled(false);
		
		listLayout.setVisibility(View.GONE);
		listLayout.setFocusable(false);
		listLayout.setClickable(false);
		listLayout.setOnClickListener(this);
		
		initGridView();
	}



	/**
	 * Sizes the folder list and starts loading folders. loadFolders must stay after the listeners
	 * are set.
	 */
	private void initGridView() {
		FrameLayout.LayoutParams lp = 
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, listHeight);
		folderListView.setLayoutParams(lp); 
		pictureGridView.setOnScrollListener(new PictureScrollListener(this));
		pictureGridView.setOnItemClickListener(new PictureClickListener(this));
		loadFolders();
	}



	/**
	 * Launches the camera with request code 0 and writes the photo to a timestamped file in
	 * iconDir. If iconDir cannot be created, the file goes to tempDir instead. If neither
	 * directory exists, or no camera app is found, message 5 is sent and nothing is launched.
	 */
	final void openCamera() {
		
		try{
			File file = new File(AppConstants.iconDir);
			if(!file.exists()){
				file.mkdirs();
			}
			
			capturePath = AppConstants.iconDir+new Date().getTime()+".jpg";

			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

			// Checked again after mkdirs, because creating the directory can fail without
			// throwing.
			if(!file.exists()){
				capturePath = AppConstants.tempDir+new Date().getTime()+".jpg";
				if(!new File(AppConstants.tempDir).exists()){
					handler.sendEmptyMessage(5);
					return;
				}
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));

			startActivityForResult(intent, 0);
		}catch(ActivityNotFoundException e){
			e.printStackTrace();
			handler.sendEmptyMessage(5);
		}

	}


	/**
	 * Its result is read from the "filePath" extra under request code 5.
	 */
	final void openPaintActivity() {
		Intent intent = new Intent(this, FingerPaintActivity.class);
		startActivityForResult(intent, 5);
	}

	/**
	 * Deletes only files under iconDir, so a capture that fell back to tempDir is kept. Message 22
	 * is sent whether or not anything was deleted.
	 */
	private void deleteCaptureFile(){
		if(capturePath!=null&&!capturePath.equals("")&&capturePath.contains(AppConstants.iconDir)){
			File file = new File(capturePath);
			if(file.exists()){
				file.delete();
			}
		}
		handler.sendEmptyMessage(22);
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		if(resultCode == Activity.RESULT_OK) {
			// Request 100 finishes with RESULT_OK and no data.
			if(requestCode==100){
				setResult(Activity.RESULT_OK);
				finish();
				return;
			}else if(requestCode==0){//拍照返回
				Intent mintent = new Intent();
				selectedPaths.clear();
				selectedPaths.add(capturePath);
				selectedOrientations.clear();
				selectedOrientations.add(getImageOrientation(capturePath));
				mintent.putStringArrayListExtra("pictures", selectedPaths);
				mintent.putIntegerArrayListExtra("orientation", selectedOrientations);
				setResult(Activity.RESULT_OK, mintent);
				finish();
				return;
			}else if(requestCode==5){
				Intent mintent = new Intent();
				String mPath = data.getStringExtra("filePath");
				selectedPaths.clear();
				selectedPaths.add(mPath);
				selectedOrientations.clear();
				selectedOrientations.add(getImageOrientation(mPath));
				mintent.putStringArrayListExtra("pictures", selectedPaths);
				mintent.putIntegerArrayListExtra("orientation", selectedOrientations);
				setResult(Activity.RESULT_OK, mintent);
				finish();
				return;
			}
		}else{//拍照出错时
			deleteCaptureFile();
		}
	} 
	



	/**
	 * Returns 0, 90, 180 or 270 degrees. The result is 0 when the file cannot be read, the tag is
	 * absent, or the tag holds any value other than a plain rotation, such as a mirrored one.
	 */
	public int getImageOrientation(String imagePath){ 
		int rotate = 0; 
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(imagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exif != null) {
			// 读取图片中相机方向信息  
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,  
					-1); 
			if(ori!=-1){
				switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90: 
					rotate = 90; 
					break; 
				case ExifInterface.ORIENTATION_ROTATE_180: 
					rotate = 180; 
					break; 
				case ExifInterface.ORIENTATION_ROTATE_270: 
					rotate = 270; 
					break; 
				} 
			} 
		}

		return rotate; 
	} 


	@Override
	public void onClick(View view) {
		if(view==backButton){
			// Back first closes an open folder list, and only cancels the activity when the list
			// is already hidden.
			if(listLayout.getVisibility()==View.VISIBLE){
				listLayout.setVisibility(View.GONE);
				pictureGridView.setEnabled(true);
			}else{
				setResult(Activity.RESULT_CANCELED);
				close();
			}
		}else if(view==completeLayout){
			if(selectedPaths.size()>0){
				Intent mintent = new Intent();
				mintent.putStringArrayListExtra("pictures", selectedPaths);
				mintent.putIntegerArrayListExtra("orientation", selectedOrientations);
				setResult(Activity.RESULT_OK, mintent);
				close();
			}else{
				close();
			}
		}else if(view==categoryHeadLayout||view==listLayout){
			if(listLayout.getVisibility()==View.VISIBLE){
				pictureGridView.setEnabled(true);
				listLayout.setVisibility(View.GONE);
				arrowView.setImageResource(R.drawable.ic_arrow_down);
			}else{
				listLayout.setVisibility(View.VISIBLE);
				pictureGridView.setEnabled(false);
				arrowView.setImageResource(R.drawable.ic_arrow_up);
			}
		}
	}
	
	
	
	/**
	 * Clears the folders, then loads them on a background thread.
	 */
	private void loadFolders(){
		folderInfos.clear();
		new Thread(new BucketLoader(this)).start();
	}


	
	/**
	 * Uses the bucket's most recently added image as its cover. Buckets are matched by display
	 * name, so different folders with the same name share one cover. Column indices follow the
	 * projection order.
	 */
	void loadFolderCover(AlbumInfo project) {

		Cursor cursor = this.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.ORIENTATION},
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?", new String[]{project.bucketName}, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
		if (cursor != null) {
			cursor.moveToFirst();
			project.coverPath = cursor.getString(0);
			project.coverId = cursor.getLong(1);
			project.coverOrientation = cursor.getInt(2);
			cursor.close();
		}
	}


	/**
	 * Drops the thumbnail loader's cache and releases it.
	 */
	@Override
	protected void onClose() {
		super.onClose();

		imageLoader.clearCache();
		imageLoader.release();
	}



	@Override
	protected void onDestroy() {
		if(picturesByFolder!=null){
			picturesByFolder.clear();
		}
		super.onDestroy();
	}



	/**
	 * Handles the back key the same way as the back button. Other keys and actions go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_BACK) {
			if(listLayout.getVisibility()==View.VISIBLE){
				listLayout.setVisibility(View.GONE);
				pictureGridView.setEnabled(true);
			}else{
				setResult(Activity.RESULT_CANCELED);
				close();
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}





	final void scanImages() {
		new PictureLoader(this).start();
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


}
