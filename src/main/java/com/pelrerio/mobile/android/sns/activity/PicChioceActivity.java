/*
 * Lets the user pick images from a grid of recent photos or from an album folder, then forwards
 * the choice to ImageEditActivity. onCreate restores a pending camera file path, binds views and
 * registers with EventBus, then initFromIntent reads options from the launching Intent, fills a
 * three-column grid with the 20 newest images and prepares the album popup. Choosing an album
 * calls loadAlbum, which replaces the grid and clears selections. The complete button or a
 * finished camera shot packs MediaBeans into a Bundle for the editor. A FinishActivityEvent closes
 * the screen, and onDestroy unregisters from the bus.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.PhotoAlbumAdapter;
import com.pelrerio.mobile.android.sns.adapter.PicChoiceAdapter;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.util.MediaUtils;
import com.pelrerio.mobile.android.sns.normalbean.MediaBean;
import com.pelrerio.mobile.android.sns.normalbean.PhotoAlbumLVItem;
import com.pelrerio.mobile.android.sns.normalbean.event.FinishActivityEvent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings({"MissingPermission", "unchecked"})
public class PicChioceActivity extends BaseActivity implements View.OnClickListener {

	private GridView gridView;
	private ImageView arrowView;
	private TextView completeButton;
	private TextView backButton;
	private TextView titleView;
	private PopupWindow albumPopup;
	private PicChoiceAdapter adapter;
	private View popupView;
	// Size of the first image query; shown as the count of the first popup entry.
	private int totalCount;
	// Mode string from the Intent, passed to the adapter and the editor; two of its values make
	// the screen close after completing.
	private String flag;
	private int position;
	private String action;
	private String source;
	// Id and path of the file the camera is asked to write into, kept in fields because the result
	// arrives later in onActivityResult.
	private int currentPicId;
	private String currentPicPath;
	private int chooseNum;
	private int commentImgCount;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored first so onActivityResult can still find the camera file if the activity was
		// recreated while the camera was open.
		currentPicPath = savedInstanceState == null ? null : savedInstanceState.getString("currentPicPath");
		setContentView(R.layout.activity_pic_chioce);
		bindViews();
		setListeners();
		initFromIntent();
	}

	private void bindViews() {
		// Each onCreate registers once, matched by the unregister in onDestroy.
		EventBus.getDefault().register(this);
		gridView = (GridView) findViewById(R.id.dynamic_grid);
		arrowView = (ImageView) findViewById(R.id.img_video_select_down_arrow);
		completeButton = (TextView) findViewById(R.id.complete);
		backButton = (TextView)findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.tittle);

	}
	private void setListeners(){
		arrowView.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void initFromIntent(){
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		position=intent.getIntExtra("position",0);
		commentImgCount=intent.getIntExtra("commentImgCount",0);
		action=intent.getStringExtra("action");
		source=intent.getStringExtra("from");
		chooseNum=intent.getIntExtra("choosenum",0);
		// The first screen loads only the 20 newest images; choosing the first popup entry later
		// reloads with up to 100.
		ArrayList<MediaBean> firstImageList = MediaUtils.queryRecentImages(20,getApplicationContext());
		totalCount=firstImageList.size();
		this.adapter = new PicChoiceAdapter(getApplicationContext(), firstImageList,flag,source,chooseNum,commentImgCount);
		this.gridView.setAdapter(adapter);
		gridView.setNumColumns(3);
		titleView.setText("");
		arrowView.setVisibility(View.VISIBLE);
		this.adapter.setListener(new PicChoiceAdapter.OnPicSelectListener() {
			@Override
			public void onPicSelected(MediaBean mb) {
				if(!"".equals(mb.getFlag())) {
					if ("".equals(mb.getFlag())) {
						if (Build.VERSION.SDK_INT >= 23) {
							//判断权限
							int mediaPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
							// Without CAMERA permission this tap only requests it, with request
							// code 222; no capture starts.
							if (mediaPermission != PackageManager.PERMISSION_GRANTED) {
								//请求权限
								ActivityCompat.requestPermissions(PicChioceActivity.this, new String[]{Manifest.permission.CAMERA}, 222);
							} else {
								// A random id names the new image file, and its absolute path
								// becomes the capture target.
								currentPicId = ImageUtils.generateRandomId();
								File picFile = ImageUtils.createImageFile(getApplicationContext(), currentPicId + "");
								currentPicPath = picFile.getAbsolutePath();
								Intent intent = null;
								Uri uri = null;
								if (Build.VERSION.SDK_INT >= 24) {
									intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									final ContentValues values = new ContentValues(1);
									values.put(MediaStore.Images.Media.DATA, picFile.getAbsolutePath());
									uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
								} else {
									intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									uri = Uri.fromFile(picFile);
								}
								if (intent != null) {
									intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
									// Request code 1 matches the case handled in onActivityResult.
									startActivityForResult(intent, 1);
								}
							}
						} else {
							currentPicId = ImageUtils.generateRandomId();
							File picFile = ImageUtils.createImageFile(getApplicationContext(), currentPicId + "");
							currentPicPath = picFile.getAbsolutePath();
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							Uri uri = Uri.fromFile(picFile);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intent, 1);
						}
					}
				}
			}
		});
		showAlbumPopup();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tittle:
			case R.id.img_video_select_down_arrow:
				// The title and the arrow both toggle the album popup, which drops down 5 px below
				// the title.
				if (albumPopup.isShowing()) {
					albumPopup.dismiss();
				} else {
					albumPopup.showAsDropDown(titleView, 0, 5);
				}
				break;
			case R.id.complete:
				List<MediaBean> choosedList = adapter.getSelectedList();
				// A null or empty selection shows a toast and leaves the screen open.
				if(choosedList == null || choosedList.size() == 0) {
					String title=titleView!=null?titleView.getText().toString():"";
                    Toast.makeText(
                            getApplicationContext(),
                            "".equals(title)?"":"",
                            Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(this, ImageEditActivity.class);
					Bundle b = new Bundle();
					// The cast needs the selected list to be a Serializable type such as
					// ArrayList; any other list type throws ClassCastException here.
					b.putSerializable("medialist", (Serializable) choosedList);
					intent.putExtra("",b);
					intent.putExtra("flag", flag);
					intent.putExtra("position",position);
					intent.putExtra("action",action);

					startActivity(intent);
					// The caller gets result code 5 with the same Intent that started the editor.
					setResult(5, intent);
					// Only these two flags close the screen right away; other flags leave it on
					// the back stack behind the editor.
					if(flag.equals("NOTE_SINGLEPIC")||flag.equals("NOTE_COVER")){
						finish();
					}
				}
				break;
			case R.id.back:
				finish();
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentPicPath", currentPicPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// The outcome is judged by the file, not by resultCode: the editor opens only if
				// the file exists with non-zero length, otherwise nothing happens.
				File file = new File(currentPicPath);
				if (file.exists() && file.length() > 0) {
					// Wraps the single photo as a non-video MediaBean and sends it to the editor
					// the same way the complete button does, then always finishes.
					MediaBean mb = new MediaBean();
					mb.setFilepath(currentPicPath);
					mb.setId(currentPicId);
					mb.setIsvideo(false);
					ArrayList<MediaBean> list = new ArrayList<>();
					list.add(mb);
					Intent intent = new Intent(this, ImageEditActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("medialist", (Serializable) list);
					intent.putExtra("", b);
					intent.putExtra("flag", flag);
					intent.putExtra("position",position);
					intent.putExtra("action",action);
					startActivity(intent);
					setResult(5,intent);
					finish();
				}
				break;
		}
	}

	private void showAlbumPopup() {
		// The popup and its view are created only when absent; later calls reuse them.
		if (albumPopup == null) {
			popupView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.view_picalbumchoice, null);
			albumPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			albumPopup.setFocusable(true);
		}
		ListView sectionListView = (ListView) popupView.findViewById(R.id.select_img_listView);
		sectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Row 0 is the entry added at the top of the list below, which loads up to 100
				// recent images; every other row gives a folder path to scan.
				if (i == 0) {
					loadAlbum(200,"");
					albumPopup.dismiss();
				} else {
					PhotoAlbumAdapter adapter = (PhotoAlbumAdapter)adapterView.getAdapter();
					PhotoAlbumLVItem item = (PhotoAlbumLVItem)adapter.getItem(i);
					String pathname = item.getPathName();
					loadAlbum(100, pathname);
					albumPopup.dismiss();
				}
			}
		});

		ArrayList<PhotoAlbumLVItem> dataList=new ArrayList<PhotoAlbumLVItem>();
		// Putting this entry first shifts the albums from queryAlbums down by one, matching the i
		// == 0 check above.
		dataList.add(new PhotoAlbumLVItem("", totalCount, ""));
		dataList.addAll(MediaUtils.queryAlbums(getApplicationContext()));
		sectionListView.setAdapter(new PhotoAlbumAdapter(this , dataList));
		// Giving the PopupWindow a background drawable lets outside touches and the back key
		// dismiss it on older platforms.
		albumPopup.setBackgroundDrawable(new ColorDrawable());
	}

	// Type 100 scans the folder at args, type 200 loads up to 100 recent images, and any other
	// type leaves the list empty, which clears the grid.
	private void loadAlbum(int type, String args) {
		ArrayList<MediaBean> list = new ArrayList<>();
		if (type == 100) {
			// The title uses the last path segment: for example, "/storage/emulated/0/DCIM/Camera"
			// gives "Camera", which maps to a fixed title; names not listed are shown as they are.
			String name=args.substring(args.lastIndexOf(File.separator)+1);
			if("Screenshots".equals(name)){
				titleView.setText("");
			}else if("Camera".equals(name)){
				titleView.setText("");
			}else if("Pictures".equals(name)){
				titleView.setText("");
			}else{
				titleView.setText(name);
			}
			// scanDirectory runs twice, once for the null check and again for the data.
			if (MediaUtils.scanDirectory(args) != null) {
				list.addAll(MediaUtils.scanDirectory(args));
			}
		} else if (type == 200) {
			titleView.setText("");
			arrowView.setVisibility(View.VISIBLE);
			list.addAll(MediaUtils.queryRecentImages(100,getApplicationContext()));
		}

		// Selections are cleared before the list is replaced so picks from the previous folder do
		// not carry over.
		adapter.clearSelected();
		adapter.updateList(list);
		int size = list.size();
		// Scrolls back to the top only when there is something to show.
		if (size > 0) {
			gridView.smoothScrollToPosition(0);
		}
	}

	// MAIN delivery makes finish run on the UI thread whatever thread posted the event.
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFinishEvent(FinishActivityEvent event){
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}



}
