/*
 * Runs an Android screen that edits the images and videos another screen hands over, with
 * cropping, filters, stickers and text tags, and reports the results back by broadcast. onCreate
 * builds the views, then loads every media file on a background thread into one
 * BitmapconditionBean each; messageHandler finishes setup on the main thread once loading ends.
 * The beans list and currentBean are shared by nearly every handler: each edit looks up the
 * current bean by id, updates its cut, filtered or finished bitmap and its parallel tag lists, and
 * resizes stickerView to match. saveAndFinish writes every finished bitmap to a file on a worker
 * thread and broadcasts the result, shaped by the noteType taken from the intent.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.filter.BitmapFilter;
import com.pelrerio.mobile.android.mall.selfdefineview.ChildListView;
import com.pelrerio.mobile.android.common.view.imagedeal.Logger;
import com.pelrerio.mobile.android.common.view.imagedeal.horizontallist.HorizontalListView;
import com.pelrerio.mobile.android.common.view.imagedeal.picture.ClipSquareImageView;
import com.pelrerio.mobile.android.common.view.imagedeal.picture.MonitoredActivity;
import com.pelrerio.mobile.android.common.view.imagedeal.picture.TouchImageView;
import com.pelrerio.mobile.android.common.view.imagedeal.sticker.DrawableSticker;
import com.pelrerio.mobile.android.common.view.imagedeal.sticker.Sticker;
import com.pelrerio.mobile.android.common.view.imagedeal.sticker.StickerView;
import com.pelrerio.mobile.android.common.view.imagedeal.tag.TagInfo;
import com.pelrerio.mobile.android.common.view.imagedeal.tag.TagView;
import com.pelrerio.mobile.android.common.view.imagedeal.tag.TagViewLeft;
import com.pelrerio.mobile.android.common.view.imagedeal.tag.TagViewRight;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.FlowLayout;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.adapter.EffectAdapter;
import com.pelrerio.mobile.android.sns.adapter.ImageDealAdapter;
import com.pelrerio.mobile.android.sns.adapter.TagAdapter;
import com.pelrerio.mobile.android.sns.util.ImageUtils;
import com.pelrerio.mobile.android.sns.normalbean.BitmapconditionBean;
import com.pelrerio.mobile.android.sns.normalbean.EffectBean;
import com.pelrerio.mobile.android.sns.normalbean.MediaBean;
import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;
import com.pelrerio.mobile.android.sns.normalbean.event.FinishActivityEvent;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.protocol.common.media.ImageLabelsResp;
import com.pelrerio.mobile.protocol.common.media.LabelTemplate;
import com.pelrerio.mobile.protocol.common.media.TextLabelsResp;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片处理界面：对选中的图片进行裁剪、滤镜、贴纸和打标签处理
 */
public class ImageDealActivity extends MonitoredActivity{
	
	/**
	 * Tag list inside the tag popup; rebound to the recommended labels each time showTagPopup
	 * runs.
	 */
	private ChildListView tagListView;
	private ListView searchResultListView;
	private RelativeLayout searchResultLayout;
	private ScrollView normalScrollView;
	private FlowLayout flowLayout;
	/**
	 * Position of the last finger lift on imageView, in imageView's own coordinates; addTag and
	 * computeDirection place a new tag from it.
	 */
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Display density, screen width and screen height, read once in initViews; tag positions are
	 * stored as fractions of the screen size and margins are clamped against screenWidth.
	 */
	private float density;
	private  int screenWidth;
	private  int screenHeight;

	/**
	 * Drag state for tag views. The "Raw" values and touchYInScreen are screen coordinates with
	 * the status bar height taken off Y; touchDownX/Y are the finger's offset inside the tag view.
	 * After every DOWN and MOVE event touchDownRawX equals touchRawX and touchDownRawY equals
	 * touchYInScreen, so moveTagView sees only the movement since the previous event.
	 */
	private float touchYInScreen;
	private float touchDownRawX;
	private float touchDownRawY;
	private float touchDownX;
	private float touchDownY;
	private float touchRawX;
	/**
	 * Where the current drag began; compared with the latest position on ACTION_UP to tell a tap
	 * from a drag.
	 */
	private float touchStartRawX;
	private float touchStartRawY;

	private TouchImageView touchImageView = null;
	private ClipSquareImageView clipImageView;
	private ImageView imageView;
	private ImageView backButton;
	private TextView completeText;
	private PopupWindow tagPopup;
	private View tagPopupView;
	private PopupWindow cropPopup;
	private View cropPopupView;
	private HorizontalListView effectListView;	//显示功能选项：裁剪、贴纸，以及滤镜、贴纸的具体选项
	private HorizontalListView mediaListView;	//显示所有需要处理的图片
	private RelativeLayout choiceLayout;		//返回功能选项列表的按钮


	private int sampleMode = 1;
	private String logTag = getClass().getSimpleName();
	/**
	 * Cached status bar height in pixels; 0 means not yet resolved, so getStatusBarHeight retries
	 * the lookup until it succeeds.
	 */
	static private int statusBarHeight = 0;
	private HashMap<Integer,TagView> tagViewsById = new HashMap<Integer,TagView>();
	/**
	 * One bean per media item, in the order of the intent's medialist. Each bean keeps its tag
	 * info list and tag view list parallel: the view at index j shows the tag info at index j.
	 */
	private List<BitmapconditionBean> beans = new ArrayList<BitmapconditionBean>();
	private List<EffectBean> effectList;		//全部功能选项列表
	private List<EffectBean> filterEffects;		//滤镜选项列表
	private List<EffectBean> stickerList;		//贴纸选项列表

	private List<TagView> tagViews = new ArrayList<TagView>();
	/**
	 * The bean whose image is on screen; the handlers find its entry in beans by comparing ids.
	 */
	private BitmapconditionBean currentBean;

	/**
	 * Hands sticker drawables fetched on a worker thread back to the main thread so
	 * addStickerDrawable can touch the views.
	 */
	private DrawableHandler drawableHandler;
	private static final int GETBITMAP = 0;

	private Context context = this;
	
	/**
	 * Image label templates from the server; when present, the first entry's images replace the
	 * local sticker choices.
	 */
	private List<LabelTemplate> imageLabels;
    /**
     * Id of the first image label template, copied onto the current bean each time a sticker is
     * added.
     */
    private String imgLabelId;
    private StickerView stickerView;
    /**
     * Echoed back unchanged as the "position" extra of the single-item result broadcast.
     */
    private int position;
    /**
     * Broadcast action for the result, read from the intent's "action" extra.
     */
    private String action;
    /**
     * Set by the cancel listener of the save progress dialog; the save thread checks it only right
     * before broadcasting and finishing.
     */
    boolean cancelled = false;
    /**
     * Adapter of the search result list; kept so the location, time and recommend tab clicks can
     * push the new tag type into it.
     */
    private TagAdapter labelAdapter;
    private String tagType = "recommend";		//标签类型：recommend、location、time
    /**
     * True while the tag search box holds text; currentTagType only picks location or time types
     * in that state.
     */
    private boolean searching = false;
	private List<LabelTemplate> recommendLabels;		//推荐标签
	private List<LabelTemplate> historyLabels;			//历史标签

	private View recommendView;
	private View locationView;
	private View timeView;

	/**
	 * Progress dialog shown while saving; message 1 on messageHandler dismisses it.
	 */
	private SweetAlertDialog cancelProgressDialog;


	
	/**
	 * Main-thread end of both background jobs. Message 1 comes from the save thread and only
	 * closes the save dialog. Any other value, sent as 0 when initData finishes loading, closes
	 * the loading progress, fills the media strip, selects the first bean and builds the filter
	 * and choice lists.
	 */
	Handler messageHandler = new Handler() {
		   public void handleMessage(android.os.Message msg) {
			   if(msg.what ==1){
					if(cancelProgressDialog != null){
						cancelProgressDialog.dismiss();
					}
			   }else{
				   dismissProgress();
				   ImageDealAdapter adapter = new ImageDealAdapter(ImageDealActivity.this, beans, new ImageDealAdapter.ImageDealCallback() {
				   });
				   mediaListView.setAdapter(adapter);

				   // Switching images: the previous bean's tags are hidden, stickers on screen are
				   // cleared, the new bean's tags are shown, and the displayed bitmap is chosen
				   // with the cut bitmap winning over the filtered one. stickerView is sized to
				   // that bitmap so tags and stickers line up with it; an unedited bean falls back
				   // to MATCH_PARENT.
				   mediaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					   @Override
					   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						   ImageDealAdapter adapter = (ImageDealAdapter)parent.getAdapter();
						   BitmapconditionBean bean = (BitmapconditionBean)adapter.getItem(position);
						   adapter.setSelectedPosition(position);
						   for(int i=0;i<beans.size();i++){
							   if(currentBean.getId()==beans.get(i).getId()){
								   int tagnum = beans.get(i).getTagInfoView().size();
								   for(int j =0 ;j<tagnum;j++){
									   beans.get(i).getTagInfoView().get(j).setVisibility(View.INVISIBLE);
								   }
								   break;
							   }
						   }
                           stickerView.removeAllStickers();
						   for(int i=0;i<beans.size();i++){
							   if(bean.getId()==beans.get(i).getId()){
								   int tagnum = beans.get(i).getTagInfoView().size();
								   for(int j =0 ;j<tagnum;j++){
									   beans.get(i).getTagInfoView().get(j).setVisibility(View.VISIBLE);
								   }
								   
								   // A filter applied after a crop is stored into the cut bitmap
								   // by the crop handler, so the iscut branch also covers cut plus
								   // filter.
								   if(beans.get(i).isDealed()&&!beans.get(i).iscut()){//有滤镜处理的
									   imageView.setImageBitmap(beans.get(i).getDealedbitmap());
									   RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(beans.get(i).getDealedbitmap().getWidth(),beans.get(i).getDealedbitmap().getHeight());
									   layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
									   stickerView.setLayoutParams(layoutParams);
								   }else if(beans.get(i).iscut()){
									   imageView.setImageBitmap(beans.get(i).getCutbitmap());
									   RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(beans.get(i).getCutbitmap().getWidth(),beans.get(i).getCutbitmap().getHeight());
									   layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
									   stickerView.setLayoutParams(layoutParams);
								   }else{
									   imageView.setImageBitmap(beans.get(i).getBitmap());
									   RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
									   layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
									   stickerView.setLayoutParams(layoutParams);
								   }
								   break;
							   }
						   }
						   currentBean = bean;
						   
						   MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(Long.toString(bean.getId())).build();
					   }
				   });
				   // Requires at least one loaded bean; the first one becomes current and is shown
				   // unedited.
				   BitmapconditionBean b = beans.get(0);
				   currentBean = b;
				   imageView.setImageBitmap(b.getBitmap());
				   initFilters(b);
				   initChoices();

				   Log.i("initData-testtime","end");


				   // For a cover the crop popup opens straight away; posting with a delay makes it
				   // run after this handler returns and the list and image are in place.
				   if("NOTE_COVER".equals(noteType)){
					   Handler handler = new Handler();
					   handler.postDelayed(new Runnable() {

						   @Override
						   public void run() {
							   showCropPopup(currentBean.getBitmap());
						   }
					   }, 10);
				   }

			   }
		   }
	};








	/**
	 * Order matters: initViews must run first because initData writes to completeText and the
	 * loaded beans end up in mediaListView. loadImageLabels only starts a request and fills
	 * imageLabels later.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_imagedeal);
		initViews();
        initData();
        loadImageLabels();
    }
	
	/**
	 * Finds the views and wires their listeners. For a cover the image view is made screen-wide
	 * with the height ImageUtils.getScaledWidth returns for "16:9".
	 */
	private void initViews(){
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics(); 
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		density = displayMetrics.density;

		drawableHandler = new DrawableHandler();
		mediaListView = (HorizontalListView)findViewById(R.id.horizon_listview);
		imageView = (ImageView)findViewById(R.id.wm_image);
		if ("NOTE_COVER".equals(getIntent().getStringExtra("flag"))) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, ImageUtils.getScaledWidth(this,0,"16:9"));
			layoutParams.gravity = Gravity.CENTER;
			imageView.setLayoutParams(layoutParams);
		}

		// Only ACTION_UP does anything: it records the lift point used for the next tag and, for a
		// cover, opens the tag popup. Returning true keeps every event of the gesture coming to
		// this listener.
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v , MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_CANCEL:

						break;
					case MotionEvent.ACTION_DOWN:

						break;
					case MotionEvent.ACTION_UP:
						lastTouchX = event.getX();
						lastTouchY = event.getY();
						imageView.requestFocus();
						// 弹出标签选择popup
						if ("NOTE_COVER".equals(noteType)) {
							showTagPopup();
						}
						break;
					case MotionEvent.ACTION_MOVE:

						break;
					default:
						break;
				}

				return true;
			}

		});

		backButton = (ImageView)findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		completeText = (TextView)findViewById(R.id.complete);
		completeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				saveAndFinish();
			}
		});
		
		effectListView = (HorizontalListView)findViewById(R.id.horizon_effect);
		
		choiceLayout = (RelativeLayout)findViewById(R.id.backchoice);
		choiceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceLayout.setVisibility(View.GONE);
				effectListView.setAdapter(new EffectAdapter(ImageDealActivity.this, effectList));
			}
		});
		
		// After a sticker is deleted, dragged, zoomed or flipped, the current bean's finished
		// bitmap is taken again from stickerView.createBitmap with the tag views set to GONE, then
		// the tags are shown again, so the tag views are not visible while the bitmap is produced.
		stickerView = (StickerView) findViewById(R.id.mRootLayout);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                Log.d(logTag, "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d(logTag, "onStickerDeleted");
                for(int i=0;i<beans.size();i++){
 				   if(currentBean.getId()==beans.get(i).getId()){
 					   int tagnum = beans.get(i).getTagInfoView().size();
 					   for(int j =0 ;j<tagnum;j++){
 						   beans.get(i).getTagInfoView().get(j).setVisibility(View.GONE);
 					   }
 					   Bitmap donebitmap = stickerView.createBitmap();
 					  beans.get(i).setDonebitmap(donebitmap);
 					   int tagnum1 = beans.get(i).getTagInfoView().size();
 					   for(int j =0 ;j<tagnum1;j++){
 						   beans.get(i).getTagInfoView().get(j).setVisibility(View.VISIBLE);
 					   }
 					   beans.get(i).setDonebitmap(donebitmap);

 					   break;
 				   }
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                  for(int i=0;i<beans.size();i++){
   				   if(currentBean.getId()==beans.get(i).getId()){
   					   int tagnum = beans.get(i).getTagInfoView().size();
   					   for(int j =0 ;j<tagnum;j++){
   						   beans.get(i).getTagInfoView().get(j).setVisibility(View.GONE);
   					   }
   					   Bitmap donebitmap = stickerView.createBitmap();
   					  beans.get(i).setDonebitmap(donebitmap);
   					   int tagnum1 = beans.get(i).getTagInfoView().size();
   					   for(int j =0 ;j<tagnum1;j++){
   						   beans.get(i).getTagInfoView().get(j).setVisibility(View.VISIBLE);
   					   }
   					   beans.get(i).setDonebitmap(donebitmap);

   					   break;
   				   }
                  }
               
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d(logTag, "onStickerZoomFinished");
                for(int i=0;i<beans.size();i++){
  				   if(currentBean.getId()==beans.get(i).getId()){
  					   int tagnum = beans.get(i).getTagInfoView().size();
  					   for(int j =0 ;j<tagnum;j++){
  						   beans.get(i).getTagInfoView().get(j).setVisibility(View.GONE);
  					   }
  					   Bitmap donebitmap = stickerView.createBitmap();
  					  beans.get(i).setDonebitmap(donebitmap);
  					   int tagnum1 = beans.get(i).getTagInfoView().size();
  					   for(int j =0 ;j<tagnum1;j++){
  						   beans.get(i).getTagInfoView().get(j).setVisibility(View.VISIBLE);
  					   }

  					   break;
  				   }
                 }
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d(logTag, "onStickerFlipped");
                for(int i=0;i<beans.size();i++){
  				   if(currentBean.getId()==beans.get(i).getId()){
  					   int tagnum = beans.get(i).getTagInfoView().size();
  					   for(int j =0 ;j<tagnum;j++){
  						   beans.get(i).getTagInfoView().get(j).setVisibility(View.GONE);
  					   }
  					   Bitmap donebitmap = stickerView.createBitmap();
  					  beans.get(i).setDonebitmap(donebitmap);
  					   int tagnum1 = beans.get(i).getTagInfoView().size();
  					   for(int j =0 ;j<tagnum1;j++){
  						   beans.get(i).getTagInfoView().get(j).setVisibility(View.VISIBLE);
  					   }

  					   break;
  				   }
                 }
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                Log.d(logTag, "onDoubleTapped: double tap will be with two click");
            }

        });

		Log.i("initView-testtime","end");

	}
	
	/**
	 * Saving runs on a worker thread behind a cancellable dialog. Each bean's finished bitmap is
	 * written to a file named after the bean id and wrapped in a NotePicBean with its tags,
	 * original path, id, video flag and label id. A cancel only stops the broadcast and finish:
	 * the files are still written, and message 1 is always sent to close the dialog.
	 */
	private void saveAndFinish(){
		cancelled = false;
		cancelProgressDialog = showCancelProgress(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelled = true;
			}
		});
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<NotePicBean> list = new ArrayList<NotePicBean>();
				NotePicBean picbean = null;
				BitmapconditionBean bitbean = null;
				int size = beans.size();
				for(int i=0;i<size;i++){
					picbean = new NotePicBean();
					bitbean = beans.get(i);
					String fileName = bitbean.getId()+"";
					File file = ImageUtils.createImageFile(ImageDealActivity.this,fileName);
					picbean.setTagInfoList(beans.get(i).getTagInfoList());
					picbean.setFilepath(ImageUtils.saveBitmapToFile(file, beans.get(i).getDonebitmap()));
					picbean.setVideopath(bitbean.getFilepath());
					picbean.setImgId(bitbean.getId());
					picbean.setIsvideo(bitbean.isvideo());
					picbean.setImgLabId(bitbean.getImgLabId());
					list.add(picbean);
				}
				// Single-item modes send only the first NotePicBean under "bean" with the echoed
				// position; a noteType matching neither branch broadcasts nothing.
				if ("NOTE_COVER".equals(noteType) || "NOTE_SINGLEPIC".equals(noteType) || "NOTE_VIDEO".equals(noteType)) {
					Intent intent = new Intent();
					intent.setAction(action);
					intent.putExtra("position", position);
					intent.putExtra("flag", noteType);
					intent.putExtra("bean", (Serializable)list.get(0));
					if(!cancelled){
						sendBroadcast(intent);
						finish();
						EventBus.getDefault().post(new FinishActivityEvent());
					}
				} else if ("NOTE_MULTIPLEPIC".equals(noteType)) {
					Intent intent = new Intent();
					intent.setAction(action);
					intent.putExtra("flag", noteType);
					Bundle bundle = new Bundle();
					bundle.putSerializable("notelist", (Serializable)list);
					intent.putExtra("", bundle);
					if(!cancelled){
						sendBroadcast(intent);
						finish();
						EventBus.getDefault().post(new FinishActivityEvent());
					}
				}
				
				
				messageHandler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * The popup and its view are inflated once and reused; the lists, tabs, search box and history
	 * chips are rebound on every call. Picking a recommended label, a search result or a history
	 * chip adds a tag at the last touch point through addTag and closes the popup.
	 */
	private void showTagPopup(){
		if(tagPopup == null){
			tagPopupView = LayoutInflater.from(this).inflate(R.layout.view_tagchoice, null);
			tagPopup = new PopupWindow(tagPopupView,RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		tagListView = (ChildListView)tagPopupView.findViewById(R.id.taglist);
		TagAdapter adapter = new TagAdapter(this, recommendLabels,"normal");
		tagListView.setAdapter(adapter);
		tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TagAdapter adapter = (TagAdapter)parent.getAdapter();
				LabelTemplate item = (LabelTemplate) adapter.getItem(position);
				String name = item.getName();
				addTag(name);
				tagPopup.dismiss();
			}
		});
		searchResultListView = (ListView)tagPopupView.findViewById(R.id.lv_searchresult);
		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TagAdapter adapter = (TagAdapter)parent.getAdapter();
				LabelTemplate item = (LabelTemplate) adapter.getItem(position);
				String name = item.getName();
				addTag(name);
				tagPopup.dismiss();
			}
		});
		flowLayout = (FlowLayout)tagPopupView.findViewById(R.id.flout);
		// History chips are rebuilt only when history labels exist; otherwise the flow layout
		// keeps whatever it already holds.
		if(historyLabels!=null&&historyLabels.size()>0){
			flowLayout.removeAllViews();
			for(int i=0,size=historyLabels.size();i<size;i++){
				View v = LayoutInflater.from(this).inflate(R.layout.view_tag_flow, null);
				final TextView text = (TextView)v.findViewById(R.id.content);
				text.setText(historyLabels.get(i).getName());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = 9;
				params.rightMargin = 9;
				params.topMargin = 12;
				params.bottomMargin = 12;
				v.setLayoutParams(params);
				v.setBackground(getResources().getDrawable(R.drawable.shap_tag_history));
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String content = (String) text.getText();
						addTag(content);
						tagPopup.dismiss();
					}
				});
				flowLayout.addView(v);
			}
		}
		EditText des_search = (EditText)tagPopupView.findViewById(R.id.des_search);
		searchResultLayout = (RelativeLayout)tagPopupView.findViewById(R.id.rl_searchresult);
		recommendView = tagPopupView.findViewById(R.id.v_recommend);
		locationView = tagPopupView.findViewById(R.id.v_location);
		timeView = tagPopupView.findViewById(R.id.v_time);
		RelativeLayout rl_recommend = (RelativeLayout)tagPopupView.findViewById(R.id.rl_recommend);
		normalScrollView = (ScrollView)tagPopupView.findViewById(R.id.sv_normal);
		// Each tab stores its tag type and shows only its own underline view; the type reaches the
		// search adapter at once and later searches through the field.
		rl_recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tagType = "recommend";
				if (labelAdapter != null) {
					labelAdapter.setTagType(tagType);
				}
				recommendView.setVisibility(View.VISIBLE);
				locationView.setVisibility(View.GONE);
				timeView.setVisibility(View.GONE);
			}
		});
		RelativeLayout rl_location = (RelativeLayout)tagPopupView.findViewById(R.id.rl_location);
		rl_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tagType = "location";
				if (labelAdapter != null) {
					labelAdapter.setTagType(tagType);
				}
				recommendView.setVisibility(View.GONE);
				locationView.setVisibility(View.VISIBLE);
				timeView.setVisibility(View.GONE);
			}
		});
		RelativeLayout rl_time = (RelativeLayout)tagPopupView.findViewById(R.id.rl_time);
		rl_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tagType = "time";
				if (labelAdapter != null) {
					labelAdapter.setTagType(tagType);
				}
				recommendView.setVisibility(View.GONE);
				locationView.setVisibility(View.GONE);
				timeView.setVisibility(View.VISIBLE);
			}
		});
		des_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				String searchString = s.toString();
				// Non-empty text switches to the result list and starts a server search on every
				// change; clearing the box returns to the normal list and resets searching.
				if(!TextUtils.isEmpty(searchString)){
					searching = true;
					searchResultLayout.setVisibility(View.VISIBLE);
					normalScrollView.setVisibility(View.GONE);
					searchLabels(searchString,tagType);
				}else{
					searching = false;
					normalScrollView.setVisibility(View.VISIBLE);
					searchResultLayout.setVisibility(View.GONE);
				}

			}
		});
		TextView cancelTv = (TextView)tagPopupView.findViewById(R.id.cancel);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tagPopup.dismiss();
			}
		});
		// The popup is made focusable so the search EditText can take input; a back press while it
		// shows is caught in onKeyDown.
		tagPopup.setBackgroundDrawable(new ColorDrawable());
		tagPopup.setFocusable(true);
		tagPopup.showAtLocation(tagPopupView, Gravity.BOTTOM, 0, 0);
	}


	//显示编辑照片popup
	private void showCropPopup(Bitmap bitmap) {
		// The popup fills the screen below the status bar. Its back button finishes the whole
		// activity, and its top complete button saves the beans as they stand without applying the
		// crop in progress.
		int popHeight = screenHeight-getStatusBarHeight();
		if(cropPopup == null){
			cropPopupView = LayoutInflater.from(this).inflate(R.layout.view_crop, null);
			cropPopup = new PopupWindow(cropPopupView,RelativeLayout.LayoutParams.MATCH_PARENT,popHeight);
		}
		ImageView backView = (ImageView)cropPopupView.findViewById(R.id.pop_back);
		TextView completeView = (TextView)cropPopupView.findViewById(R.id.pop_complete);
		completeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndFinish();
			}
		});
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		clipImageView = (ClipSquareImageView)cropPopupView.findViewById(R.id.showcutimage);
		clipImageView.setImageBitmap(bitmap);
		LinearLayout ratioLayout = (LinearLayout)cropPopupView.findViewById(R.id.rl_ratio_choice);
		if ("NOTE_COVER".equals(noteType)) {
			ratioLayout.setVisibility(View.GONE);
		}
		View blank = cropPopupView.findViewById(R.id.blankonpop);
		blank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropPopup.dismiss();
			}
		});
		// Each ratio button sets the crop frame's width to height weights on clipImageView, for
		// example 16 by 9.
		RelativeLayout ratio43 = (RelativeLayout)cropPopupView.findViewById(R.id.ratio43);
		ratio43.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				clipImageView.setBorderWeight(4, 3);
			}
		});
		RelativeLayout ratio169 = (RelativeLayout)cropPopupView.findViewById(R.id.ratio169);
		ratio169.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				clipImageView.setBorderWeight(16,9);
			}
		});
		RelativeLayout ratio11 = (RelativeLayout)cropPopupView.findViewById(R.id.ratio11);
		ratio11.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				clipImageView.setBorderWeight(1, 1);
			}
		});
		RelativeLayout ratio34 = (RelativeLayout)cropPopupView.findViewById(R.id.ratio34);
		ratio34.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				clipImageView.setBorderWeight(3, 4);
			}
		});
		RelativeLayout rl_cancel = (RelativeLayout)cropPopupView.findViewById(R.id.rl_cancel);
		rl_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cropPopup.dismiss();
			}
		});
		RelativeLayout rl_complete = (RelativeLayout)cropPopupView.findViewById(R.id.rl_complete);
		// Applying a crop: the clipped bitmap becomes the current bean's cut bitmap. If the bean
		// already had a filter, the same filter type is run again on the cut image through
		// applyFilter, which now reads the cut bitmap, and the result replaces the cut bitmap.
		// stickerView is then sized to the clip and each tag is passed through moveTagView to fit
		// it.
		rl_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int width;
				int height;
				Bitmap cutbitmap = clipImageView.clip();
				BitmapconditionBean bean = null;
				for(int i=0,size=beans.size();i<size;i++){
					if(currentBean.getId()==beans.get(i).getId()){
						   int tagnum = beans.get(i).getTagInfoView().size();
						   for(int j =0 ;j<tagnum;j++){
							   beans.get(i).getTagInfoView().get(j).setVisibility(View.GONE);
						   }
						   bean = beans.get(i);
						   beans.get(i).setIscut(true);
						   beans.get(i).setCutbitmap(cutbitmap);
						   if(beans.get(i).isfilter()){
							   //已有滤镜时，对裁剪后的图片重新应用滤镜
							   EffectBean effectBean = new EffectBean();
							   effectBean.setFiltertype(beans.get(i).getFiltertype());
							   effectBean.setFilter(true);
							   Bitmap dealedbitmap = applyFilter(effectBean, beans.get(i));
							   beans.get(i).setCutbitmap(dealedbitmap);

							   Bitmap bit = stickerView.createBitmap();
							   beans.get(i).setDonebitmap(bit);
							   imageView.setImageBitmap(dealedbitmap);
						   }else{
							   imageView.setImageBitmap(cutbitmap);
							   beans.get(i).setDonebitmap(cutbitmap);
						   }

						   int tagnum1 = beans.get(i).getTagInfoView().size();
						   for(int j =0 ;j<tagnum1;j++){
							   beans.get(i).getTagInfoView().get(j).setVisibility(View.VISIBLE);
						   }
						break;
					}
				}
				width = cutbitmap.getWidth();
				height = cutbitmap.getHeight();
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				for(int j =0,tagnum = bean.getTagInfoView().size() ;j<tagnum;j++){
					bean.getTagInfoView().get(j).setVisibility(View.VISIBLE);
			   }
				
				// With the drag fields left equal by the last gesture, moveTagView moves nothing
				// here; it clamps each tag's margins to the new image height and applies them
				// again.
				for(int i=0,size=beans.size();i<size;i++){
					if(beans.get(i).getId()==currentBean.getId()){
						for(int j=0,size1 = beans.get(i).getTagInfoList().size();j<size1;j++){
							moveTagView(beans.get(i).getTagInfoView().get(j), beans.get(i).getTagInfoList().get(j));
						}
						break;
					}
				}
			  stickerView.setLayoutParams(layoutParams);

				cropPopup.dismiss();
			}
		});
		cropPopup.setBackgroundDrawable(new ColorDrawable());

		// The default frame is set in a posted runnable, so it runs on a later pass of the main
		// loop after showAtLocation: 4:3 normally, 16:9 for a cover, whose ratio row is hidden.
		if(!"NOTE_COVER".equals(noteType)){
			Handler handler = new Handler();
			cropPopup.showAtLocation(cropPopupView, Gravity.BOTTOM, 0, 0);
			handler.post(new Runnable() {
				@Override
				public void run() {
					clipImageView.setBorderWeight(4, 3);
				}
			});
		}else{
			Handler handler = new Handler();
			cropPopup.showAtLocation(cropPopupView, Gravity.BOTTOM, 0, 0);
			ratioLayout.setVisibility(View.GONE);
			handler.post(new Runnable() {
				@Override
				public void run() {
					clipImageView.setBorderWeight(16,9);
				}
			});
		}
	}


	
	/**
	 * Mode from the intent's "flag" extra: NOTE_COVER, NOTE_SINGLEPIC, NOTE_VIDEO or
	 * NOTE_MULTIPLEPIC in the branches below.
	 */
	private String noteType;

	/**
	 * 设置视频、图片处理数据：视频/图片的id、路径和tagInfoList，
	 * 最后将图片存入beans(BitmapconditionBean类)，显示在listview中
	 */
	private void initData(){
		Log.i("initData-testtime","start");
        Intent intent = getIntent();
        // Everything is read from the Bundle stored under the empty extra name; its "medialist"
        // must hold a List of MediaBean.
        final Bundle bundle = intent.getBundleExtra("");
        noteType = intent.getStringExtra("flag");
        if ("NOTE_SINGLEPIC".equals(noteType) || "NOTE_VIDEO".equals(noteType)) {
			completeText.setText("");
		}
        position = intent.getIntExtra("position", 0);
        action = intent.getStringExtra("action");
        Log.i("for-testtime","start");

		showCancelProgress();
        // Each bean is added to beans before its bitmap loads, and its finished bitmap starts as
        // the loaded bitmap, so saving without edits writes the loaded image. Views are not
        // touched here; message 0 hands control back to the main thread.
        new Thread(new Runnable() {
			@Override
			public void run() {
				List<MediaBean> listBeans = (List<MediaBean>)bundle.getSerializable("medialist");
				int size = listBeans.size();
				for(int i=0;i<size;i++){
					ArrayList<TagInfo> taglist = new ArrayList<TagInfo>();
					ArrayList<View> tagViews = new ArrayList<View>();
					BitmapconditionBean bean = new BitmapconditionBean();
					bean.setId(listBeans.get(i).getId());
					bean.setTagInfoList(taglist);
					bean.setTagInfoView(tagViews);
					bean.setIsvideo(listBeans.get(i).isvideo());
					bean.setFilepath(listBeans.get(i).getFilepath());
					bean.setIsvideo(listBeans.get(i).isvideo());
					beans.add(bean);
					loadBitmap(beans.get(i));
					bean.setDonebitmap(beans.get(i).getBitmap());
				}
				messageHandler.sendEmptyMessage(0);
			}
		}).start();
       
    }
    
    /**
     * Builds the filter option list for the "filter" choice: nine options with filter types 15, 1,
     * 3, 4, 5, 7, 8, 12 and 14, in that order, each flagged "filtercontent".
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initFilters(BitmapconditionBean bean){
    	Log.i("initFilter-testtime","start");
    	filterEffects = new ArrayList<EffectBean>();
    	EffectBean effectBean = new EffectBean();
    	effectBean.setName("");
    	effectBean.setFlag("filtercontent");
    	effectBean.setFiltertype(15);
    	effectBean.setFilter(true);
    	filterEffects.add(effectBean);
    	
    	effectBean = new EffectBean();
    	effectBean.setName("");
    	effectBean.setFlag("filtercontent");
    	effectBean.setFiltertype(1);
    	effectBean.setFilter(true);
    	filterEffects.add(effectBean);
    	
    	effectBean = new EffectBean();
    	effectBean.setName("");
    	effectBean.setFlag("filtercontent");
    	effectBean.setFiltertype(3);
    	effectBean.setFilter(true);
    	filterEffects.add(effectBean);
    	
    	effectBean = new EffectBean();
    	effectBean.setName("");
    	effectBean.setFlag("filtercontent");
    	effectBean.setFiltertype(4);
    	effectBean.setFilter(true);
    	filterEffects.add(effectBean);
    	
    	effectBean = new EffectBean();
    	effectBean.setName("");
    	effectBean.setFlag("filtercontent");
    	effectBean.setFiltertype(5);
    	effectBean.setFilter(true);
    	filterEffects.add(effectBean);
    	
    	effectBean = new EffectBean();
    	effectBean.setName("");
    	effectBean.setFlag("filtercontent");
    	effectBean.setFiltertype(7);
    	effectBean.setFilter(true);
    	filterEffects.add(effectBean);
    	
    	effectBean = new EffectBean();
    	effectBean.setName("");
    	effectBean.setFlag("filtercontent");
    	effectBean.setFiltertype(8);
    	effectBean.setFilter(true);
    	filterEffects.add(effectBean);
    	
    	effectBean = new EffectBean();
    	effectBean.setName("");
    	effectBean.setFlag("filtercontent");
    	effectBean.setFiltertype(12);
    	effectBean.setFilter(true);
    	filterEffects.add(effectBean);
    	
    	effectBean = new EffectBean();
    	effectBean.setName("");
    	effectBean.setFlag("filtercontent");
    	effectBean.setFiltertype(14);
    	effectBean.setFilter(true);
    	filterEffects.add(effectBean);
    	BitmapFactory.decodeResource(getResources(), R.drawable.filter_normal);
    	
    	Log.i("initFilter-testtime","end");
	}
    
	/**
	 * Images are decoded in two passes: bounds only, then at a sample size that brings the shorter
	 * side of a landscape image, or the width otherwise, to about 720 px. Example: 4000x3000 gives
	 * (int)(3000/720) = 4, a 3000x4000 portrait also gives 4, and 800x600 gives 1. The width and
	 * height stored on the bean are the full file size, not the decoded size. Videos get a
	 * thumbnail instead.
	 */
	private void loadBitmap(BitmapconditionBean beanlist){
		String filepath = beanlist.getFilepath();
		if(!beanlist.isvideo()){
			//图片加载
			Log.i("abcdefg","1");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(filepath, opts);
			opts.inJustDecodeBounds = false;
			
			int width = opts.outWidth;
			int height = opts.outHeight;
			int sampleSize = 1;
			Logger.log(width+""+height);
			
			beanlist.setWidth(width);
			beanlist.setHeight(height);
			
			if(width > height && height > 720){
				sampleSize = (int)(opts.outHeight / (float)720);
			}else if(width > 720){
				sampleSize = (int)(opts.outWidth / (float)720);
			}
			if (sampleSize <= 1) {
				sampleSize = 1;
			}
			opts.inSampleSize = sampleSize;
			Log.i("abcdefg","2");
			
			try {
				bitmap = BitmapFactory.decodeFile(filepath, opts);
			} catch (Exception e) {
				bitmap = null;
			}
			Log.i("abcdefg","3");

			//按EXIF方向信息旋转图片
	        ExifInterface exif = null;
			try {
				exif = new ExifInterface(filepath);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			Log.i("abcdefg","4");
	        int digree = 0;
	        if (exif != null) {
	            // 读取图片中相机方向信息
	            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
	                    ExifInterface.ORIENTATION_UNDEFINED);
	            // Only the three plain rotations are turned into degrees; any other orientation
	            // value leaves the bitmap as decoded.
	            switch (ori) {
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                    digree = 90;
	                    break;
	                case ExifInterface.ORIENTATION_ROTATE_180:
	                    digree = 180;
	                    break;
	                case ExifInterface.ORIENTATION_ROTATE_270:
	                    digree = 270;
	                    break;
	            }
	        }
	        if (digree != 0) {
	            Matrix m = new Matrix();
	            m.postRotate(digree);
	            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
	                    bitmap.getHeight(), m, true);
	        }
	        // The bitmap is re-encoded as JPEG under about 500 KB and decoded again, so the bean
	        // holds the recompressed pixels.
	        byte[] data = compressToBytes(bitmap);
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			
			beanlist.setBitmap(bitmap);
		}else{
			Bitmap videobit = ImageUtils.createVideoThumbnail(filepath,MyApplication.getInstance().screenWidth);
			beanlist.setBitmap(videobit);
		}
	}
	
	
	/**
	 * Starts at JPEG quality 100 and lowers it by 5 until the output is under 500 KB or quality
	 * reaches 0, so at most 21 encodings run. Example: 900 KB at 100 and 480 KB at 95 stops at 95.
	 * A null bitmap yields an empty array.
	 */
	public static byte[] compressToBytes(Bitmap bitmap) {
	    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);
			int quality = 100;
			while (true) {
				int size = localByteArrayOutputStream.toByteArray().length / 1024;
				if ((size < 500)
						|| (quality <= 0))
					break;
				localByteArrayOutputStream.reset();
				quality -= 5;
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, localByteArrayOutputStream);
			}
			Logger.log("预处理最终大小结果 = " + localByteArrayOutputStream.toByteArray().length / 1024 + "");
			return localByteArrayOutputStream.toByteArray();
		}
		return new byte[0];
	}



	/**
	 * Builds the top-level choices, crop (empty flag) and sticker, and one click handler that
	 * dispatches on the clicked option's flag, whichever list the strip is currently showing. The
	 * backchoice layout made visible by the sub-lists restores effectList when tapped.
	 */
	private void initChoices(){
		Log.i("initChoice-testtime","start");

		effectList = new ArrayList<EffectBean>();
    	EffectBean effectBean = new EffectBean();
    	effectBean.setFilter(false);
    	effectBean.setName("");
    	effectBean.setFlag("");
    	effectBean.setId(R.drawable.imagedeal_cut);
    	effectList.add(effectBean);
    	
    	effectBean = new EffectBean();
    	effectBean.setFilter(false);
    	effectBean.setName("");
    	effectBean.setFlag("sticker");
    	effectBean.setId(R.drawable.imagedeal_sticker);
    	effectList.add(effectBean);
    	
    	effectListView.setAdapter(new EffectAdapter(this, effectList));
    	effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			EffectAdapter adapter = (EffectAdapter)parent.getAdapter();
    			final EffectBean bean = (EffectBean) adapter.getItem(position);
    			BitmapconditionBean delaedbean = null;
    			for(int i=0,size=beans.size();i<size;i++){
    				if(currentBean.getId()==beans.get(i).getId()){
    					delaedbean = beans.get(i);
    					break;
    				}
    			}
    			if("filter".equals(bean.getFlag())){//选择了滤镜
    				choiceLayout.setVisibility(View.VISIBLE);
					effectListView.setAdapter(new EffectAdapter(ImageDealActivity.this, filterEffects));
				}else if("sticker".equals(bean.getFlag())){//选择了贴纸
					choiceLayout.setVisibility(View.VISIBLE);
					// Server stickers replace the two local ones only when label data has arrived;
					// the first template's image URLs become the options, and a template without
					// images leaves the list empty, which shows the toast.
					if (imageLabels != null && imageLabels.size() != 0) {
						stickerList.clear();
						LabelTemplate labels = imageLabels.get(0);
                        if (labels.getImages() != null) {
                            for(int j = 0,stickerSize=labels.getImages().size();j<stickerSize;j++){
                                EffectBean stickerbean = new EffectBean();
								stickerbean.setFlag("stickercontent");
								stickerbean.setImgurl(labels.getImages().get(j));//贴纸url
								stickerbean.setName(labels.getName());
								stickerList.add(stickerbean);
                            }
                        }
					}
                    if (stickerList == null || stickerList.size() == 0) {
						Toast.makeText(ImageDealActivity.this, "对不起，暂无贴图！", Toast.LENGTH_SHORT).show();
					} else {
						effectListView.setAdapter(new EffectAdapter(ImageDealActivity.this, stickerList));
					}
				}else if("stickercontent".equals(bean.getFlag())){
    				//水印数据 从网络访问拿到图片
                    if (bean.getImgurl() != null && !"".equals(bean.getImgurl())) {
    					// Picasso's blocking get runs on a worker thread; the drawable then goes
    					// through drawableHandler so the sticker is added on the main thread. A
    					// failed load is only logged.
    					new Thread(new Runnable() {
    						@Override
    						public void run() {
								try {
									Bitmap temp = Picasso.with(ImageDealActivity.this).load(bean.getImgurl()).config(Bitmap.Config.RGB_565).error(R.drawable.default_image).get();
	    							 BitmapDrawable drawable = new BitmapDrawable(temp);
	    							 Message msg = drawableHandler.obtainMessage();
	    							 msg.obj = drawable;
	    							 msg.what = GETBITMAP;
	    							 drawableHandler.sendMessage(msg);
								} catch (IOException e) {
									e.printStackTrace();
								}
    						}
    					}).start();
                        Logger.log("加了一个贴纸 imgLabelId = " + imgLabelId);
                    } else {//水印数据 没有图片地址，采用本地资源代替
                        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), bean.getId());
                        addStickerDrawable(drawable);
                    }
    			}else if("filtercontent".equals(bean.getFlag())){
    				// The filter is applied to the current bean and its finished bitmap becomes
    				// the filtered bitmap itself.
    				Bitmap dealedbitmap = applyFilter(bean, delaedbean);
    				imageView.setImageBitmap(dealedbitmap);
    				for(int i=0,size=beans.size();i<size;i++){
        				if(currentBean.getId()==beans.get(i).getId()){
        				   int tagnum = beans.get(i).getTagInfoView().size();
        				   for(int j =0 ;j<tagnum;j++){
        					   beans.get(i).getTagInfoView().get(j).setVisibility(View.GONE);
        				   }
        				   stickerView.createBitmap();
        				   beans.get(i).setDonebitmap(dealedbitmap);
        				   int tagTotal = beans.get(i).getTagInfoView().size();
        				   for(int j =0 ;j<tagTotal;j++){
        					   beans.get(i).getTagInfoView().get(j).setVisibility(View.VISIBLE);
        				   }
        				   break;
        				}
    				}
    			}else if("tag".equals(bean.getFlag())){//选择了标签
    				showTagPopup();
    			}else if("".equals(bean.getFlag())){//选择了裁剪
    				// Cropping always starts from the bean's original bitmap, so a new crop
    				// replaces any earlier one instead of cutting it further.
    				showCropPopup(delaedbean == null ? currentBean.getBitmap() : delaedbean.getBitmap());
    				for(int i=0,tagnum = delaedbean.getTagInfoView().size();i<tagnum;i++){
     					delaedbean.getTagInfoView().get(i).setVisibility(View.INVISIBLE);
     				}
    			}
            }

        });
    	
    	initStickerChoices();
    	Log.i("initChoice-testtime","end");
	}
	
	/**
	 * Local fallback stickers: two drawable resources with no URL, so choosing one takes the
	 * local-resource branch.
	 */
	private void initStickerChoices(){
		stickerList = new ArrayList<EffectBean>();
		EffectBean bean = new EffectBean();
		bean.setFilter(false);
		bean.setName("");
		bean.setFlag("stickercontent");
    	bean.setId(R.drawable.wm_5);
    	stickerList.add(bean);
    	bean = new EffectBean();
		bean.setFilter(false);
		bean.setName("");
		bean.setFlag("stickercontent");
    	bean.setId(R.drawable.wm_6);
    	stickerList.add(bean);
		
	}
	
	private class DrawableHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GETBITMAP:
					Drawable drawable = (Drawable)msg.obj;
					addStickerDrawable(drawable);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Adds the sticker to stickerView, stores the current image label id on the current bean, and
	 * takes its finished bitmap again from createBitmap with the tags hidden.
	 */
	private void addStickerDrawable(Drawable drawable){
		stickerView.addSticker(new DrawableSticker(drawable));
		final Sticker currentSticker = (Sticker) stickerView.getStickers().get(0);

		for(int i=0,size=beans.size();i<size;i++){
			if(currentBean.getId()==beans.get(i).getId()){
                beans.get(i).setImgLabId(imgLabelId);
                Logger.log("addWaterMarker2 " + imgLabelId);
			   int tagnum = beans.get(i).getTagInfoView().size();
			   for(int j =0 ;j<tagnum;j++){
				   beans.get(i).getTagInfoView().get(j).setVisibility(View.GONE);
			   }
			   Bitmap donebitmap = stickerView.createBitmap();
			   beans.get(i).setDonebitmap(donebitmap);
			   int tagnum1 = beans.get(i).getTagInfoView().size();
			   for(int j =0 ;j<tagnum1;j++){
				   beans.get(i).getTagInfoView().get(j).setVisibility(View.VISIBLE);
			   }

				break;
			}
		}
	}
	
	/**
	 * Maps the option's filter type onto the types BitmapFilter is given here; any other value
	 * falls back to 15, so type 2 becomes 15. The source is the cut bitmap when the bean was
	 * cropped, else the original, so filters never stack. The bean is marked filtered with the
	 * type used, and null is returned when no bean is given.
	 */
	private Bitmap applyFilter(EffectBean bean , BitmapconditionBean delaedbean){
		if(delaedbean == null){
			return null;
		}
		int filtertype = 15;
		switch(bean.getFiltertype()){
			case 1:
				filtertype = 1;
				break;
			case 3:
				filtertype = 3;
				break;
			case 4:
				filtertype = 4;
				break;
			case 5:
				filtertype = 5;
				break;
			case 7:
				filtertype = 7;
				break;
			case 8:
				filtertype = 8;
				break;
			case 12:
				filtertype = 12;
				break;
			case 14:
				filtertype = 14;
				break;
			default:
				break;
		}
		Bitmap resultbitmap = BitmapFilter.applyFilter(delaedbean.iscut()==true?delaedbean.getCutbitmap():delaedbean.getBitmap(),filtertype);
		delaedbean.setDealedbitmap(resultbitmap);
    	delaedbean.setDealed(true);
    	delaedbean.setFiltertype(filtertype);
    	delaedbean.setIsfilter(true);
    	return resultbitmap;
	}
	
	/**
	 * Builds a tag at the last touch point. pic_x and pic_y are fractions of the screen, so a lift
	 * at x = 540 on a 1080 px screen gives 0.5. Left tags hang right of the point: with density 3,
	 * leftMargin = 540 - 15 = 525. Right tags hang left of it through rightMargin = 1080 - 540 -
	 * 15 = 525.
	 */
	private void addTag(String name){

		TagInfo tagInfo = new TagInfo();
		tagInfo.id = ImageUtils.generateRandomId();
		tagInfo.bid = 2;
		tagInfo.bname = name;
		tagInfo.direct = computeDirection(tagInfo.bname);
		tagInfo.pic_x = lastTouchX/screenWidth;
		tagInfo.pic_y = lastTouchY/screenHeight;
		tagInfo.type = currentTagType();

		switch(tagInfo.direct){
			case Left:
				tagInfo.leftMargin = (int)(lastTouchX-density*5);
				tagInfo.topMargin = (int)(lastTouchY-density*5);
				tagInfo.rightMargin = 5;
				tagInfo.bottomMargin = 5;

				break;
			case Right:
				tagInfo.leftMargin = 5;
				tagInfo.topMargin = (int)(lastTouchY-density*5);
				tagInfo.rightMargin = screenWidth-(int)lastTouchX-(int)(density*5);
				tagInfo.bottomMargin = 5;
				break;

		}

		Logger.w("ImageDealActivity","11 tagInfo.pic_x:"+tagInfo.pic_x);
		Logger.w("ImageDealActivity","tagInfo.pic_y:"+tagInfo.pic_y);
		addTagView(tagInfo);

		Logger.w("ImageDealActivity", "-@@@@------- tagInfo.leftMargin:"+tagInfo.leftMargin);
		Logger.w("ImageDealActivity", "tagInfo.topMargin:"+tagInfo.topMargin);
		Logger.w("ImageDealActivity", "tagInfo.rightMargin:"+tagInfo.rightMargin);
		Logger.w("ImageDealActivity", "tagInfo.bottomMargin:"+tagInfo.bottomMargin);
	}

	/**
	 * Location and time types are only given while a search is active; picks from the normal lists
	 * are always official points.
	 */
	private TagInfo.Type currentTagType(){
		if(searching){
			if("location".equals(tagType)){
				return TagInfo.Type.LocationPoint;
			}else if("time".equals(tagType)){
				return TagInfo.Type.TimePoint;
			}else{
				return TagInfo.Type.OfficalPoint;
			}
		}else{
			return TagInfo.Type.OfficalPoint;
		}
	}


	/**
	 * Creates a left- or right-pointing tag view for the tag, adds it to stickerView at the stored
	 * margins, and appends the info and the view to the current bean's parallel lists together.
	 * Clicking a tag removes it from stickerView and, in the bean that holds it, from both lists
	 * at the same index, keeping them parallel.
	 */
	private void addTagView(final TagInfo tagInfo) {
		final TagView newTagView;
		switch (tagInfo.direct){
			case Left:
				newTagView = new TagViewLeft(this, null);
				break;
			case Right:
				newTagView = new TagViewRight(this, null);
				break;
			default:
				newTagView = null;
				break;
		}
		newTagView.setData(tagInfo);

		FrameLayout.LayoutParams layp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layp.setMargins(tagInfo.leftMargin, tagInfo.topMargin, tagInfo.rightMargin, tagInfo.bottomMargin);
		stickerView.addView(newTagView, layp);

		newTagView.setTagViewListener(new TagView.TagViewListener() {
			@Override
			public void onTagViewClicked(View v, TagInfo tagInfo) {
				final TagView deleteTagView = ((TagView)v);
				stickerView.removeView(deleteTagView);

				for(BitmapconditionBean bean : beans){
					int index = bean.getTagInfoView().indexOf(deleteTagView);
					if(index >= 0){
						bean.getTagInfoList().remove(index);
						bean.getTagInfoView().remove(index);
					}
				}

			}
		});


		newTagView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = false;
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						touchDownX = event.getX();
						touchDownY = event.getY();
						touchDownRawX = event.getRawX();
						// All vertical screen positions drop the status bar height so they share
						// one frame with touchYInScreen.
						touchDownRawY = event.getRawY()-getStatusBarHeight();
						touchRawX = event.getRawX();
						touchYInScreen = event.getRawY()-getStatusBarHeight();
						Logger.w(logTag, "statusBarHeight:"+statusBarHeight);
						touchStartRawX = event.getRawX();
						touchStartRawY = event.getRawY()-getStatusBarHeight();
						break;
					case MotionEvent.ACTION_UP:
						Logger.e(logTag, "图片各个角Left："+v.getLeft()+"-Right："+v.getRight()+""+v.getTop()+"-Bottom："+v.getBottom());
						switch(tagInfo.direct){
							case Left:
								// The stored position is the tag's anchor, 15 dp in from the tag's
								// left edge for left tags or its right edge for right tags and 15
								// dp below its top, as a fraction of the screen.
								tagInfo.pic_x = (v.getLeft()+density * 15)/screenWidth;
								tagInfo.pic_y = (v.getTop()+density *15)/screenHeight;
								break;
							case Right:
								tagInfo.pic_x = (v.getRight()-density * 15)/screenWidth;
								tagInfo.pic_y = (v.getTop()+density *15)/screenHeight;
								break;
						}

						Logger.w(logTag, "22 tagInfo.pic_x:"+tagInfo.pic_x);
						Logger.w(logTag, "tagInfo.pic_y:"+tagInfo.pic_y);
						
						// 移动距离小于5像素时视为点击，不消费事件
						if((Math.abs(touchStartRawX-touchRawX)<5)&&(Math.abs(touchStartRawY-touchYInScreen)<5)){

						}else{
							consumed = true;
						}
						break;
					case MotionEvent.ACTION_MOVE:

						int[] location = new int[2];
						imageView.getLocationOnScreen(location);

                        touchRawX = event.getRawX();
                        touchYInScreen = event.getRawY()-getStatusBarHeight();

						Logger.e("","xInScreen:"+touchRawX+"：yInScreen:"+touchYInScreen+""+touchDownY);


						// Clamps the finger so the tag's top stays on screen and its bottom stays
						// within 20 px of the image's bottom on screen; past that the finger is
						// pinned 30 px above the image bottom.
						if((touchYInScreen-touchDownY)<0){
							touchYInScreen = touchDownY;
							Logger.w(logTag, "yInScreenssssssssss:"+touchYInScreen);
						}else if(touchYInScreen+v.getHeight()-touchDownY>imageView.getHeight()+location[1]-20){
                              int imageHeight = imageView.getHeight();
                              int imageTop = imageView.getTop();
                              int imageBottom = imageView.getBottom();
							  Logger.w(logTag, "yInScreen_TAG:a="+imageHeight+""+imageTop+""+imageBottom);

							Logger.w(logTag, "yInScreen_TAG:location[0]="+location[0]+"location[1]="+location[1]);
							  touchYInScreen = location[1]+imageView.getHeight()-30;
							Logger.w(logTag, "yInScreen_TAG:"+touchYInScreen);

						}
						float tagBottom = touchYInScreen+v.getHeight()-touchDownY;
                       android.util.Log.e("dispalayajaldadasafd", "::::" + tagBottom);

						moveTagView(v, tagInfo);
							// Resetting the start point after each move makes the next moveTagView
							// apply only the new movement.
							touchDownRawX = touchRawX;
							touchDownRawY = touchYInScreen;

						break;
					default:
						break;
				}
				// Returning false lets the tag view's own touch handling see the event; a drag of
				// 5 px or more on ACTION_UP returns true, so it is not handled as a tap.
				return consumed;
			}
		});

		BitmapconditionBean bitbean = null;
		int size = beans.size();
		for(int i=0;i<size;i++){
			if(currentBean.getId()==beans.get(i).getId()){
				bitbean = beans.get(i);
				break;
			}
		}
		bitbean.getTagInfoList().add(tagInfo);
		bitbean.getTagInfoView().add(newTagView);
		tagViews.add(newTagView);
	}

	//文字搜索并显示结果
	private void searchLabels(String text,final String tagType) {
		// Posts the keyword to media/textLabels. A state of 0 leaves the old results in place; an
		// empty answer shows one blank LabelTemplate row. The adapter takes the activity's tagType
		// field, not the parameter.
		Map<String, String> params = new HashMap<>();
		params.put("keyword", text);
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "media/textLabels", this,params,
				TextLabelsResp.class, new ApiCallback<TextLabelsResp>() {
					@Override
					public void onError(Exception e,int statusCode) {
						Log.i("ssssssss","aaaaaaaaaaaa");
					}

					@Override
					public void onSuccess(TextLabelsResp data) {
						Log.i("ssssssss","aaaaaaaaaaaa");
						if (context == null) return;
						if(data.getState()==0){
							return;
						}
						List<LabelTemplate> labels = data.getLabels();
						if(labels==null || labels.size()==0){
							labels = new ArrayList<>();
                            labels.add(new LabelTemplate());
                        }

						searchResultListView.setAdapter(labelAdapter = new TagAdapter(ImageDealActivity.this,labels,
								ImageDealActivity.this.tagType));
					}
				});
	}

	/*
     * 请求图片标签（贴纸）列表
     */
	private void loadImageLabels() {
		// Requests the image label templates once at start; until the answer arrives, or if it
		// fails, the sticker choice uses the local stickers.
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(), "media/imageLabels", ImageDealActivity.this, null,
				ImageLabelsResp.class, new ApiCallback<ImageLabelsResp>() {
					@Override
                    public void onError(Exception e,int statusCode) {
						Log.i("ssssssss","aaaaaaaaaaaa");
                    }
                    @Override
                    public void onSuccess(ImageLabelsResp data) {
						imageLabels = data.getLabels();
						if (imageLabels != null && imageLabels.size() > 0) {
							imgLabelId = imageLabels.get(0).getId();
						}
					}
                });
	}

	// 移动标签的位置
	private void moveTagView(View view, TagInfo tagInfo) {
		// Applies the drag delta to the margins that anchor the tag: left tags move leftMargin,
		// right tags move rightMargin the opposite way. Horizontal margins are clamped to 0
		// through screenWidth minus the tag width. topMargin is clamped so the tag ends 10 px
		// above the image bottom: a 1000 px image and a 60 px tag allow at most 930.
		float xMove = touchRawX - touchDownRawX;
		float yMove = touchYInScreen - touchDownRawY;
		Log.e("yMove", "yMove::::::"+yMove);
		int viewWidth = (int) measureTagWidth(tagInfo.bname);
		switch(tagInfo.direct){
			case Left:
				tagInfo.leftMargin += xMove;
				tagInfo.topMargin += yMove;
				if(tagInfo.leftMargin<0){
					tagInfo.leftMargin = 0;
				}else if(tagInfo.leftMargin+viewWidth>screenWidth){
					tagInfo.leftMargin = screenWidth-viewWidth;
				}
				break;
			case Right:
				tagInfo.topMargin += yMove;
				tagInfo.rightMargin -= xMove;
				Logger.w(logTag, "1111111 tagInfo.rightMargin:"+tagInfo.rightMargin);
				if(tagInfo.rightMargin<0){
					tagInfo.rightMargin = 0;
					Logger.w(logTag, "222222222 tagInfo.rightMargin:"+tagInfo.rightMargin);
				}else if(tagInfo.rightMargin+viewWidth>screenWidth){
					tagInfo.rightMargin = screenWidth-viewWidth;
					Logger.w(logTag, "333333333 tagInfo.rightMargin:"+tagInfo.rightMargin);
				}
				break;
		}

		int displayHeight = screenHeight;
		Log.e("constantheight", "displayHeight:" + displayHeight);
		int[] location = new int[2];
		imageView.getLocationOnScreen(location);
		if (tagInfo.topMargin < 0) {
			tagInfo.topMargin = 0;
			Log.e("constantheighttoptoptop", "displayHeight:" + displayHeight);
		} else if (tagInfo.topMargin + view.getHeight()>imageView.getHeight()-10) {
			tagInfo.topMargin = imageView.getHeight() -10- view.getHeight();
		}
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(tagInfo.leftMargin, tagInfo.topMargin, tagInfo.rightMargin, tagInfo.bottomMargin);
		view.setLayoutParams(layoutParams);
		
	}

	/**
	 * Estimated tag width: the label text at 12 dp times density plus 46 dp of fixed space.
	 */
	private float measureTagWidth(String text){
		float viewSize = ImageUtils.measureTextWidth(text, textSizeUnit*density);
		Logger.w(logTag,"getDirection viewSize:"+viewSize);
		float viewWidth = viewSize+46*density;
		Logger.w(logTag, "viewWidth:" +viewWidth);
		return viewWidth;
	}

	//获取状态栏高度
	private int getStatusBarHeight() {
		// Looks up the status_bar_height field by reflection on the internal dimen class and
		// resolves it with getDimensionPixelSize; on any failure the value stays 0.
		if(statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(obj);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}


	int textSizeUnit= 12;//textSize  dp
	/**
	 * A tag points right when its estimated width, text plus 32 dp, would run past the screen edge
	 * from the touch point. Example: 100 px of text at density 3 is 196 px; from x = 900 on a 1080
	 * px screen that reaches 1096, so Right.
	 */
	private TagInfo.Direction computeDirection(String text){
		float viewWidth = ImageUtils.measureTextWidth(text, textSizeUnit * density) +32*density;
		Logger.w("ImageDealActivity", "getDirection showSize:" + viewWidth);
		if(viewWidth+lastTouchX>screenWidth){
			return TagInfo.Direction.Right;
		}else{
			return TagInfo.Direction.Left;
		}
	}
	
	/**
	 * Back closes the tag popup first instead of leaving the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && tagPopup!=null && tagPopup.isShowing()){
			tagPopup.dismiss();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}


	@Override
	public void onBackPressed() {
		// Closes the progress dialog held in pDialog before the default back handling runs.
		if(pDialog.isShowing()) {
			dismissProgress();
		}
		super.onBackPressed();
	}

}
