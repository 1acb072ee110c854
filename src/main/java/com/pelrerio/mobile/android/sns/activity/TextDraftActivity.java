/*
 * Lists the one draft stored in app preferences, so the list holds either zero items or one. The
 * list is rebuilt on every resume, which picks up a draft saved or changed on another screen.
 * Tapping the row opens PublishingDynamicsActivity. A long press opens a dialog whose confirm
 * action overwrites the stored draft with an empty one marked as having no draft, commits it and
 * reloads the list. A screen-view analytics event is sent once when the activity is created.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.util.UserManager;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.outsale.util2.OutsalePreferences;
import com.pelrerio.mobile.android.outsale.view.sweetalert.SweetAlertDialog;
import com.pelrerio.mobile.android.sns.utils.SensorsAnalyticsUtils;
import com.pelrerio.mobile.protocol.sns.ModeDraft;
import com.pelrerio.mobile.protocol.sns.SnsCard;

import java.util.ArrayList;
import java.util.List;

public class TextDraftActivity extends BaseActivity {

    private ListView draftList;
    private LinearLayout    emptyView;
    private ImageView backButton;;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_textdraft);
        initViews();
        
        // Sent from onCreate rather than onResume, so it fires once per creation and not on every
        // return to this screen.
        SensorsAnalyticsUtils.getInstance(this).trackViewScreen("", "", "sns.m.lppz.local/click/functionId=toSnsDraftBox", "", false, null, null, "", null, null, null, UserManager.getInstance().getUserId(), null, null, 0, null, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Also covers the first display, since onResume always follows onCreate. Coming back from
		// the publishing screen re-reads the stored draft.
		refreshDraftList();
	}

    private void initViews() {
    	emptyView = (LinearLayout) findViewById(R.id.draft_empty_root);
    	
    	backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		draftList = (ListView) findViewById(R.id.lv_draft);
		draftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The intent carries neither a position nor any draft data, because the list can
                // hold at most one entry.
                startActivity(new Intent(TextDraftActivity.this, PublishingDynamicsActivity.class));
            }
        });
		draftList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                    long id) {
            	// Fetched when the long press happens and captured as final so the confirm
            	// callback can write to it.
            	final OutsalePreferences preferences = MyApplication.getOutsaleHelper();
                // The first listener is the confirm action that deletes the draft; the second only
                // closes the dialog.
                showDeleteAlert("请选择您的操作", new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                        // The draft is cleared by saving a fresh ModeDraft with hasDraft set to
                        // false rather than by removing the entry; refreshDraftList treats that as
                        // no draft.
                        ModeDraft draft = new ModeDraft();
                        draft.setHasDraft(false);
                    	preferences.setModeDraft(draft);
                    	// The change is committed before the refresh, which then reads the draft
                    	// back from the same helper.
                    	preferences.commit();
                        refreshDraftList();
                    }

                }, new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so the item click that opens the
                // publishing screen does not fire as well.
                return true;
            }
        });

    }

	private void refreshDraftList() {
		// Yields zero or one card. For example, a stored draft with hasDraft true but a null card
		// produces an empty list, and the empty view is shown.
		ModeDraft draft = MyApplication.getOutsaleHelper().getModeDraft();
		List<SnsCard> draftBeans = new ArrayList<>();
		if (draft != null && draft.isHasDraft() && draft.getSnsCard() != null) {
			draftBeans.add(draft.getSnsCard());
		}
		if(draftBeans.isEmpty()){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
		// A new adapter is set on each refresh instead of notifying the old one of changes.
		draftList.setAdapter(new DraftAdapter(this, draftBeans));
		Log.i("ssss", "kkkkkk");
	}

    private class DraftAdapter extends BaseAdapter {

        private List<SnsCard> drafts;
        private Context context;

        public DraftAdapter(Context context, List<SnsCard> drafts) {
            super();
            this.context = context;
            this.drafts = drafts;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows. getItem and getItemId below follow the same guard.
            return drafts == null ? 0 : drafts.size();
        }

        @Override
        public Object getItem(int position) {
            return drafts == null ? null : drafts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return drafts == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Row views are recycled. The holder is built and tagged only when a new row is
            // inflated, and is read back from the tag otherwise.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_textdraft, null);
                holder.coverImage = (ImageView) convertView.findViewById(R.id.cover);
                holder.titleText = (TextView) convertView.findViewById(R.id.tittle);
                holder.timeText = (TextView) convertView.findViewById(R.id.edittime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            SnsCard outsaleNote = drafts.get(position );
            // Null or empty content shows as an empty title.
            holder.titleText.setText(TextUtils.isEmpty(outsaleNote.getContent())? "" : outsaleNote.getContent());
            // Only the first media item's image path is used for the cover, decoded from a local
            // file. decodeFile returns null if the file cannot be decoded, which leaves the image
            // view blank.
            if(outsaleNote.getMediaContents() !=null&& outsaleNote.getMediaContents().size()>0 ){
            	String path = outsaleNote.getMediaContents().get(0).getImage();
            	if(!TextUtils.isEmpty(path)){
            		Bitmap bm = BitmapFactory.decodeFile(path) ;
            		holder.coverImage.setImageBitmap(bm);
            	}
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView coverImage;
            private TextView titleText;
            private TextView timeText;
        }

    }
}
