/*
 * A form for creating a social group: a name and a profile, each with a live remaining-character
 * counter, a cover picture, a type chosen from a list and a grid of invited members that starts
 * with the current user. The cover arrives either as a local broadcast from the picker activity or
 * through onActivityResult, and either way it is stored in coverPath. Submitting validates the
 * fields and posts an ImageCompressGroupEvent; its handler runs on a background thread, writes
 * compressed copies to temporary files and uploads them one at a time to an OSS bucket. After the
 * last upload, createGroup posts the group as JSON, deletes the temporary files and leaves the
 * screen. The submit chain passes its state through the static Bimp.tempSelectBitmap list and the
 * pendingImages, uploadedUrls, uploadIndex and filePaths fields.
 */
package com.pelrerio.mobile.android.sns.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.mall.base.BaseToolbarFragment;
import com.pelrerio.mobile.android.mall.network.ApiCallback;
import com.pelrerio.mobile.android.mall.network.ApiClient;
import com.pelrerio.mobile.android.mall.network.HostType;
import com.pelrerio.mobile.android.mall.util.AppUtils;
import com.pelrerio.mobile.android.mall.util.DensityUtils;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.view.photo.Bimp;
import com.pelrerio.mobile.android.outsale.view.photo.FileUtils;
import com.pelrerio.mobile.android.outsale.view.photo.ImageItem;
import com.pelrerio.mobile.android.sns.activity.InvitefriendsActivity_group;
import com.pelrerio.mobile.android.sns.activity.PicAndVideoChoiceActivity;
import com.pelrerio.mobile.android.sns.adapter.AddTypeAdapter;
import com.pelrerio.mobile.android.sns.adapter.ImageGroupGridAdapter;
import com.pelrerio.mobile.android.sns.normalbean.AddType;
import com.pelrerio.mobile.android.sns.normalbean.CityBean;
import com.pelrerio.mobile.android.sns.normalbean.ImageUpload;
import com.pelrerio.mobile.android.sns.normalbean.NotePicBean;
import com.pelrerio.mobile.android.sns.normalbean.event.DeleteEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.ImageCompressGroupEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.InvitefriendsEvent;
import com.pelrerio.mobile.android.sns.normalbean.event.UpdateEvent;
import com.pelrerio.mobile.android.sns.utils.AnalticUtils;
import com.pelrerio.mobile.protocol.sns.SnsGroupMember;
import com.pelrerio.mobile.protocol.sns.SnsUser;
import com.pelrerio.mobile.protocol.sns.SnsUserGroup;
import com.pelrerio.mobile.protocol.sns.SnsUserGroupHomeResp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新建社群
 */
public class CreateGroupFragment extends BaseToolbarFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView addImage;
	private ImageView coverImage;
	private ListView typeListView;
	private EditText groupNameEdit;
	private EditText profileEdit;
	private TextView groupNameCount;
	private TextView profileCount;
	private RelativeLayout selectPictureLayout;
	/**
	 * Set by the picker broadcast or by the gallery result; submitting requires it to be
	 * non-empty, and it is decoded again on the background thread before upload.
	 */
	private String coverPath;
	String currentUserId;
	private GridView imageGridView;
	private AddTypeAdapter typeAdapter;
	private List<CityBean> selectedItems;
	private ImageGroupGridAdapter imageAdapter;
	private Activity activity;
	private TextView memberCount;
	private TextView coverHint;
	/**
	 * Temporary files written during compression; they are deleted in both createGroup callbacks,
	 * but an upload failure never reaches those callbacks, so the files stay on disk.
	 */
	private ArrayList<String> filePaths;
	/**
	 * Sized to the number of images being compressed; slot i receives the URL of upload i, and
	 * slot 0 becomes the group's cover image.
	 */
	private String[] uploadedUrls;
	/**
	 * Compressed copies in upload order; uploadIndex walks this list.
	 */
	private ArrayList<ImageItem> pendingImages;
	private TextView groupNameCountAll;
	private TextView profileCountAll;
	/**
	 * Used only for the counter text and for clamping the cursor; the watchers below do not stop
	 * the user from typing past it.
	 */
	private int groupNameMaxLength = 10;
	private int profileMaxLength = 140;
	/**
	 * Reset to 0 before the first upload and advanced in each success callback, so it also picks
	 * the object key and the uploadedUrls slot.
	 */
	private int uploadIndex;
	private OSSClient ossClient;
	final String ossEndpoint = "https://oss-cn-shanghai.aliyuncs.com";
	final String accessKey = "";
	final String secretKey = "";
	final String ossBucket = "";
	/**
	 * "1" until the first InvitefriendsEvent arrives, then "2" for the rest of the fragment's
	 * life, which switches later events to the merge that skips duplicate ids.
	 */
	private String invitePhase="1";
	/**
	 * Only action_finish starts submission, but the listener returns true for every item, so it
	 * consumes all toolbar menu clicks.
	 */
	private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			if (item.getItemId() == R.id.action_finish) {
				validateAndSubmit();
			}
			return true;
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Paired with the unregister in onDestroy, so the @Subscribe handlers below receive events
		// for the whole life of the fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onToolbarReady() {
		setToolbarTitle(toolbar, "");
		toolbar.setOnMenuItemClickListener(menuItemClickListener);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.edit, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.creategroup_fragmnet;
	}

	@Override
	protected void setupViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for the permission check, the OSS client and the API callbacks, which test it for
		// null before touching the UI.
		activity = getActivity();
		setupImageGrid();
		bindViews();
		setupTypeList();
		setupTextWatchers();
	}
	
	private void setupImageGrid() {
		imageGridView = (GridView) contentView.findViewById(R.id.comm_imageupload_gridview);
	    // The column count is (screen width − 5dp) / 55dp with integer division; for example, a
	    // 1080px screen where dp2px gives 15 and 165 yields 1065 / 165 = 6 columns.
	    int gridWidth =  getResources().getDisplayMetrics().widthPixels-DensityUtils.dp2px(5f,getActivity()) ;
	    int colums = gridWidth/DensityUtils.dp2px(55f,getActivity());
        imageGridView.setNumColumns(colums);
        imageAdapter = new ImageGroupGridAdapter(getActivity(),true);
		imageGridView.setAdapter(imageAdapter);
		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a cell whose item has an empty uri opens the invite screen; member cells,
                // including the current user's, always carry a uri and ignore taps.
                if(TextUtils.isEmpty(imageAdapter.getUploadAt(position).getUri())){
					Bundle bundle = new Bundle();
					bundle.putString("","");
                	launchActivity(InvitefriendsActivity_group.class,bundle);
                }
			}
		});
	}

	private void bindViews() {
		selectPictureLayout = (RelativeLayout) contentView.findViewById(R.id.rl_selectpicture);
		typeListView = (ListView) contentView.findViewById(R.id.addtypelist);
		groupNameEdit = (EditText) contentView.findViewById(R.id.et_group_name);
		groupNameCount = (TextView) contentView.findViewById(R.id.tv_number_groupname);
		profileEdit = (EditText) contentView.findViewById(R.id.et_group_profile);
		profileCount = (TextView) contentView.findViewById(R.id.tv_group_profile_num);
		memberCount = (TextView) contentView.findViewById(R.id.tv_num);
		coverHint=(TextView)contentView.findViewById(R.id.tv_cover);
		addImage=(ImageView)contentView.findViewById(R.id.iv_add);
		groupNameCountAll = (TextView) contentView.findViewById(R.id.tv_number_groupname_all);
		profileCountAll = (TextView) contentView.findViewById(R.id.tv_group_profile_num_all);
		groupNameCountAll.setText("/" + groupNameMaxLength);
		profileCountAll.setText("/" + profileMaxLength);
		coverImage = (ImageView) contentView.findViewById(R.id.iv_picture);
		// The grid is seeded with one entry for the current user, so its uri is never empty;
		// createGroup later removes this entry by its id, and the member counters subtract one for
		// it.
		String url = UserManager.getInstance().getAvatarUrl();
        currentUserId = UserManager.getInstance().getUserId();
		List<ImageUpload> imageUploads = new ArrayList<ImageUpload>();
		ImageUpload imageUpload = new ImageUpload();
		if(!TextUtils.isEmpty(url)){
			// The ";mine" suffix is appended to the avatar URL, and "defaultimage" is used when
			// there is no avatar; both are just uri strings handed to the adapter.
			imageUpload.setUri(url+";mine");
			imageUpload.setId(currentUserId);
		}else{
			imageUpload.setUri("defaultimage");
			imageUpload.setId(currentUserId);
		}
		imageUploads.add(imageUpload);
		imageAdapter.addUploads(imageUploads);
	    memberCount.setText("");
	}

	private void setupTypeList() {
		// typeAdapter supplies the selected auth type in createGroup, and onItemClick below
		// updates its selection.
		typeAdapter = new AddTypeAdapter(getActivity(), new AddType().getAddGroupTypes());
		typeListView.setAdapter(typeAdapter);
	}
	private void setupTextWatchers() {
		selectPictureLayout.setOnClickListener(this);
		typeListView.setOnItemClickListener(this);
		groupNameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the characters left: with the limit of 10, "abc" shows 7,
				// while 12 characters show "0" and place the cursor at position 10, which exists
				// because the text is longer than the limit.
				String text = s.toString();
				if(TextUtils.isEmpty(text)) {
					groupNameCount.setText(""+ groupNameMaxLength);
					
				} else {
					if((groupNameMaxLength - text.length()) >= 0) {
						groupNameCount.setText(""+(groupNameMaxLength - text.length()));
					} else {
						groupNameCount.setText("0");
						groupNameEdit.setSelection(groupNameMaxLength);
					}
				}
			}
		});
		
		profileEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the name counter, with the limit of 140.
				String text = s.toString();
				if(TextUtils.isEmpty(text)) {
					profileCount.setText(""+profileMaxLength);
				} else {
					if((profileMaxLength - text.length()) >= 0) {
						profileCount.setText(""+(profileMaxLength - text.length()));
					} else {
						profileCount.setText("0");
						profileEdit.setSelection(profileMaxLength);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_selectpicture:
			// Without WRITE_EXTERNAL_STORAGE the code only requests it with request code 1020 and
			// returns, so the picker opens only on a tap made after permission has been granted.
			if (ContextCompat.checkSelfPermission(
					activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(
						activity, new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, 1020);
				} else {
					Intent intent = new Intent(activity,PicAndVideoChoiceActivity.class);
                    // This action must match the IntentFilter registered in onStart, and the flag
                    // must match the check in imageBroadcastReceiver, or the chosen cover is never
                    // received.
                    intent.putExtra("action", "broadcast_to_creategroupfragment");
                    intent.putExtra("flag","NOTE_SINGLEPIC");
					startActivity(intent);
				}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Delivered through LocalBroadcastManager on the main thread; only the NOTE_SINGLEPIC flag is
	 * handled, and it records the file path in coverPath before decoding it for display.
	 */
	private BroadcastReceiver imageBroadcastReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String methodName = intent.getStringExtra("flag");
            if("NOTE_SINGLEPIC".equals(methodName)){
                
                NotePicBean bean = (NotePicBean) intent.getSerializableExtra("bean");
                coverPath = bean.getFilepath();
                Bitmap bmp = BitmapFactory.decodeFile(coverPath);
                ImageView coverImage = (ImageView) contentView.findViewById(R.id.iv_picture);
                
                // Hiding the hint and the add icon leaves only the chosen picture visible, the
                // same as showCoverImage does.
                coverHint.setVisibility(View.INVISIBLE);
                addImage.setVisibility(View.INVISIBLE);
                coverImage.setImageBitmap(bmp);
            }
            
        }
    };
    @Override
    public void onStart() {
        super.onStart();
        // Registered on each onStart and unregistered in onDestroy, so the receiver is attached to
        // the application-wide local broadcast manager.
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_to_creategroupfragment");
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).registerReceiver(imageBroadcastReceiver, filter);
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the gallery pick: the returned content Uri is resolved to a file path
		// through the MediaStore DATA column, and that path becomes the cover.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {// 相册选择照片

			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			coverPath = cursor.getString(columnIndex);
			showCoverImage(coverPath);
			cursor.close();
		}
		// Request code 2 saves the camera thumbnail from the "data" extra under a timestamp name
		// and adds it to Bimp.tempSelectBitmap, but only when external storage is mounted.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK && null != data) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String name = String.valueOf(System.currentTimeMillis());
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bitmap, name);

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bitmap);
				Bimp.tempSelectBitmap.add(takePhoto);
			}
		}
	}
	
	private void showCoverImage(String path) {
		Bitmap bmp = BitmapFactory.decodeFile(path);
		coverImage.setImageBitmap(bmp);
		coverHint.setVisibility(View.INVISIBLE);
		addImage.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The checks run in order and show the first failing message; the message texts say that the
	 * group name, the profile and the cover must not be empty.
	 */
	private void validateAndSubmit() {
		if (TextUtils.isEmpty(groupNameEdit.getEditableText().toString().trim())) {
			AppUtils.showAppToast("社群名称不能为空！");
		} else if (TextUtils.isEmpty(profileEdit.getEditableText().toString().trim())) {
			AppUtils.showAppToast("社群简介不可为空！");
		} else if (TextUtils.isEmpty(coverPath)) {
			AppUtils.showAppToast("封面不可为空！");
		} else {
			// Clearing the shared list first means onDataSynEvent starts with only the cover it
			// adds itself; the event is then handled on a background thread while the loading
			// indicator stays up.
			Bimp.tempSelectBitmap.clear();
			showLoading();
			EventBus.getDefault().post(new ImageCompressGroupEvent());
		}
	}

	/**
	 * A new client is built on every submission from the endpoint and key fields; it must exist
	 * before uploadImage runs.
	 */
	public void initOssClient(){
		OSSCredentialProvider credentialProvider =
				new OSSPlainTextAKSKCredentialProvider(accessKey, secretKey);

		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15 * 1000); // 连接超时15秒。
		conf.setSocketTimeout(15 * 1000); // socket超时15秒。
		conf.setMaxConcurrentRequest(8); // 最大并发请求数。
		conf.setMaxErrorRetry(2); // 失败后最大重试次数。
		ossClient = new OSSClient(activity, ossEndpoint, credentialProvider,conf);
	}

	/**
	 * Uploads one file asynchronously under a key built from uploadIndex; the success callback
	 * starts the next upload, so uploads run strictly one after another rather than in parallel.
	 */
	public void uploadImage(String path){

		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setContentType("");

		final String imgFileName = AppUtils.buildImageFileName(uploadIndex);

		PutObjectRequest put = new PutObjectRequest(ossBucket, imgFileName, path);
		put.setMetadata(metadata);
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
			}
		});
		ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				Log.d("PutObject", "UploadSuccess");
				Log.d("ETag", result.getETag());
				Log.d("RequestId", result.getRequestId());
				// The URL is built from the bucket and key alone, and it is stored at the current
				// index before the index moves on.
				String url = ossClient.presignPublicObjectURL(ossBucket, imgFileName);
				Log.i("url",url);
				uploadedUrls[uploadIndex] = url;
				uploadIndex ++ ;
				// Example: with only the cover pending, index 0 uploads, uploadIndex becomes 1, 1
				// > 0 holds, and createGroup runs; with three images, the chain calls uploadImage
				// twice more first.
				if(uploadIndex > pendingImages.size() - 1) {
					createGroup();
				} else {
					uploadImage(pendingImages.get(uploadIndex).getImagePath());
				}

			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
				// A failure ends the chain: the loading indicator is dismissed, createGroup never
				// runs, and the user has to submit again.
				dismissLoading();
				// 请求异常
				if (clientExcepion != null) {
					// 本地异常如网络异常等
					clientExcepion.printStackTrace();
				}
				if (serviceException != null) {
					// 服务异常
					Log.e("ErrorCode", serviceException.getErrorCode());
					Log.e("RequestId", serviceException.getRequestId());
					Log.e("HostId", serviceException.getHostId());
					Log.e("RawMessage", serviceException.getRawMessage());
				}
			}
		});
	}


	/**
	 * Deletes the file only if it exists; the result of delete is ignored.
	 */
	private void deleteFile(String file) {
		File f = new File(file);
		if (f.exists()) {
			f.delete();
		}
	}
	/**
	 * Builds the SnsUserGroup from the form and from the member grid, then posts it as JSON under
	 * the parameter "userGroup" to the group-creation endpoint on the SNS host.
	 */
	private void createGroup() {
		Map<String, String> params = new HashMap<String, String>();
		SnsUserGroup usergroup = new SnsUserGroup();
		ArrayList<ImageUpload> usersId = imageAdapter.getUploads();
		ImageUpload imageUpload=null;
        // Finds the grid entry of the current user so it can be removed, leaving only the invited
        // members.
        for (int i = 0; i < usersId.size(); i++) {
            imageUpload = ((usersId.get(i).getId() == currentUserId)?usersId.get(i):imageUpload);
        }
        if(imageUpload!=null){
        	usersId.remove(imageUpload);
        }
		// Members are set only when invited entries remain, and entries with an empty id are
		// skipped; with no invitees the group is sent without a member list.
		if(usersId!=null&&usersId.size()!=0){
			List<SnsGroupMember> snsGroupMemberUsers = new ArrayList<SnsGroupMember>();
			for (int i = 0; i < usersId.size(); i++) {
				if(!TextUtils.isEmpty(usersId.get(i).getId())){
					SnsGroupMember groupMembe = new SnsGroupMember();
					SnsUser user = new SnsUser();
					user.setId(usersId.get(i).getId());
					groupMembe.setUser(user);
					snsGroupMemberUsers.add(groupMembe);
				}
			}
			usergroup.setMembers(snsGroupMemberUsers);
		}
		usergroup.setTitle(groupNameEdit.getEditableText().toString().trim());
		usergroup.setSummery(profileEdit.getEditableText().toString().trim());
		// Slot 0 holds the URL of the first compressed image, which is the cover because
		// validateAndSubmit cleared the shared list before the cover was added.
		usergroup.setCoverImage(uploadedUrls[0]);
		usergroup.setAuthType(typeAdapter.getAuthType());
		params.put("userGroup", new Gson().toJson(usergroup));
		Log.i("Parms", params.toString());
		ApiClient.getInstance().postParams(HostType.SNS_HOST.ordinal(),
				"usergroup/userGroupCreated", activity, params, SnsUserGroupHomeResp.class,
				new ApiCallback<SnsUserGroupHomeResp>() {

					@Override
					public void onSuccess(SnsUserGroupHomeResp resp) {
						Log.i("success", "");
						dismissLoading();
						if(activity!=null){
							// Temporary files are deleted before the response state is checked, so
							// they are removed whether the server accepts or rejects the group.
							for(int i=0;i<filePaths.size();i++){
								deleteFile(filePaths.get(i));
							}
							// State 0 is treated as a rejection and shows the server message, or a
							// fallback message when it is null; any other state records an
							// analytics event, posts UpdateEvent and leaves the screen.
							if (resp.getState() == 0) {
								Toast.makeText(activity, resp.getMsg()==null?"对不起，参数错误！":resp.getMsg(), Toast.LENGTH_SHORT).show();
							} else {
								AnalticUtils.getInstance(activity).trackCreateCommu(groupNameEdit.getEditableText().toString().trim(), null);
								AppUtils.showAppToast("");
								EventBus.getDefault().post(new UpdateEvent());
								goBack();
							}
						}
					}

					@Override
					public void onError(Exception ex, int status) {
						Log.i("fail", "");
						dismissLoading();
						if(activity!=null){
							// On a transport error the temporary files are still deleted, but the
							// form stays open for another attempt.
							for(int i=0;i<filePaths.size();i++){
								deleteFile(filePaths.get(i));
							}
						}
					}
				});
	}
	
	/**
	 * Pops this fragment when the back stack holds more than one entry, otherwise finishes the
	 * host activity; any exception is only printed.
	 */
	private void goBack() {
		int fragments = getFragmentManager().getBackStackEntryCount();
		try {
			if(fragments >1) {
				getFragmentManager().popBackStack();
			} else {
				getActivity().finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		typeAdapter.setSelectedPosition(position);
	}
	
	@Subscribe
	public void onEvent(InvitefriendsEvent event){
	    selectedItems = event.getSelectedItem();
		List<ImageUpload> imageUploads = new ArrayList<ImageUpload>();
		List<ImageUpload> repeateid =new ArrayList<ImageUpload>();
         if(invitePhase.equals("1")){
        	 invitePhase = "2";
			 if(selectedItems!=null&&selectedItems.size()!=0){
				for(int i=0;i<selectedItems.size();i++){
					ImageUpload imageUpload = new ImageUpload();
					imageUpload.setId(selectedItems.get(i).getId());
					imageUpload.setUri(selectedItems.get(i).getUrl());
					imageUploads.add(imageUpload);
				}
				imageAdapter.addUploads(imageUploads);
	        }
         }else{
        	 // These are the entries currently in the grid, including the current user's, which
        	 // are compared by id against the new selection.
        	 List<ImageUpload> imageUploads1 = imageAdapter.getUploads();
			 if(selectedItems!=null&&selectedItems.size()!=0){
					for(int i=0;i<selectedItems.size();i++){
						ImageUpload imageUpload = new ImageUpload();
						imageUpload.setId(selectedItems.get(i).getId());
						imageUpload.setUri(selectedItems.get(i).getUrl());
						imageUploads.add(imageUpload);
					}
					if(imageUploads1 != null && imageUploads1.size() > 0 ){
							if(imageUploads1.size() > imageUploads.size()){
								for(int j =0; j < imageUploads1.size(); j++){
									for(int i=0;i < imageUploads.size();i++){
										if(imageUploads.get(i).getId().equals(imageUploads1.get(j).getId())){
											repeateid.add(imageUploads.get(i));
										}
									}
								}
								
								imageUploads.removeAll(repeateid);
								imageAdapter.addUploads(imageUploads);
							}else if(imageUploads1.size() < imageUploads.size()){
								// Mirror of the branch above for when the selection outnumbers the
								// grid; the loop variables swap roles, but the repeats are still
								// taken from the new selection.
								for(int j =0; j < imageUploads.size(); j++){
									for(int i=0;i < imageUploads1.size();i++){
										if(imageUploads.get(j).getId().equals(imageUploads1.get(i).getId())){
											repeateid.add(imageUploads.get(j));
										}
									}
								}

								imageUploads.removeAll(repeateid);
								imageAdapter.addUploads(imageUploads);
							}
					}
			 }
         }
		 // The member counter is the adapter count minus one for the current user's entry; for
		 // example, 4 cells show 3.
		 if(selectedItems.size()!=0){
           int imageCount =  imageAdapter.getCount();
           memberCount.setText((imageCount-1)+"");
         }
	}
	
    @Subscribe
    public void onEvent(DeleteEvent event){
       int imageCount =  imageAdapter.getCount();
       memberCount.setText((imageCount-1)+"");
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering from both buses here keeps the receiver and the subscribers from touching
		// the views after the fragment is destroyed.
		LocalBroadcastManager.getInstance(MyApplication.getInstance()).unregisterReceiver(imageBroadcastReceiver);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs on an EventBus background thread, so no views are touched here; it adds the decoded
	 * cover to the shared list and then compresses every item in that list.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onDataSynEvent(ImageCompressGroupEvent event){
		Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
		ImageItem imageItem = new ImageItem();
		imageItem.setBitmap(bitmap);
		Bimp.tempSelectBitmap.add(imageItem);


        filePaths = new ArrayList<String>();
		if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
			uploadedUrls = new String[Bimp.tempSelectBitmap.size()];
			pendingImages = new ArrayList<ImageItem>();
			// Each bitmap is shrunk by limitBitmapSize, saved under a timestamp name in
			// FileUtils.SDPATH, and that file path is recorded both for upload and for later
			// deletion.
			for (ImageItem imgItem : Bimp.tempSelectBitmap) {

				Bitmap bitmap2 = imgItem.getBitmap();
				String path = imgItem.getImagePath();
				ImageItem imageItem2 = new ImageItem();
				Bitmap bmp = AppUtils.limitBitmapSize(bitmap2);
				String name = String.valueOf(System.currentTimeMillis());
				FileUtils.saveBitmap(bmp, name);
				path = new File(FileUtils.SDPATH, name + "").getPath();
				filePaths.add(path);

				imageItem2.setBitmap(bmp);
				imageItem2.setImagePath(path);
				pendingImages.add(imageItem2);
			}
			if (pendingImages != null && pendingImages.size() > 0) {
				String imagePath = pendingImages.get(0).getImagePath();
				// The index is reset and the OSS client is built before the first upload, because
				// uploadImage reads both.
				uploadIndex = 0;
				initOssClient();
				uploadImage(imagePath);
			}
		} else {
			uploadedUrls = null;
		}
	}
	}
