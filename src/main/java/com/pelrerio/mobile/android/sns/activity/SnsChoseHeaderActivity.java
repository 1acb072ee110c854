/*
 * Shows every photo from all albums that PhotoManager returns in one flat grid, and lets the user
 * pick one as a header image. Tapping a cell adds a one-photo list to
 * PhotoSelection.selectedPhotos, opens ClipPictureActivity and closes this screen. While the
 * activity is alive, a local broadcast with action "data.broadcast.action" redraws the grid. The
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.pelrerio.mobile.android.sns.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrerio.mobile.android.common.MyApplication;
import com.pelrerio.mobile.android.common.activity.BaseActivity;
import com.pelrerio.mobile.android.mall.selfdefineview.photo.PhotoAlbum;
import com.pelrerio.mobile.android.mall.selfdefineview.photo.PhotoFolder;
import com.pelrerio.mobile.android.mall.selfdefineview.photo.PhotoInitializer;
import com.pelrerio.mobile.android.mall.selfdefineview.photo.PhotoManager;
import com.pelrerio.mobile.android.mall.selfdefineview.photo.PhotoSelection;
import com.pelrerio.mobile.android.outsale.R;
import com.pelrerio.mobile.android.sns.adapter.AlbumPhotoGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class SnsChoseHeaderActivity extends BaseActivity {

    private GridView gridView;
    private PhotoManager photoManager;
    /**
     * Filled from getAlbums(true) in setupViews and only read there to build the flat photo list.
     */
    public List<PhotoAlbum> albums;
    private AlbumPhotoGridAdapter adapter;
    private TextView emptyText;
    /**
     * Grid positions index straight into this list, which the item click handler relies on.
     */
    private ArrayList<PhotoFolder> photos;
    private Intent intent;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        PhotoInitializer.init(this);
        setContentView(R.layout.activity_chose_header);
        IntentFilter intentFilter = new IntentFilter(
                "data.broadcast.action");
        // Registered on the application's LocalBroadcastManager, so onDestroy must unregister from
        // that same instance.
        LocalBroadcastManager.getInstance(MyApplication.getInstance())
                .registerReceiver(receiver, intentFilter);
        setupViews();
    }

    /**
     * Only redraws the adapter; it does not reload albums, so the photos list keeps the items
     * built in setupViews.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    private void setupViews() {
        photoManager = PhotoManager.getInstance();
        // The manager is initialised before getAlbums is called on it.
        photoManager.init(getApplicationContext());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        albums = photoManager.getAlbums(true);
        photos = new ArrayList<PhotoFolder>();
        // Photos are appended album by album, in the order the manager returned the albums.
        for (int i = 0; i < albums.size(); i++) {
            photos.addAll(albums.get(i).photoList);
        }
        intent = getIntent();
        intent.getExtras();

            gridView = (GridView) findViewById(R.id.gl_photo);
            adapter = new AlbumPhotoGridAdapter(SnsChoseHeaderActivity.this, photos);
            gridView.setAdapter(adapter);
            emptyText=(TextView)findViewById(R.id.myText);
            // Visibility is set by hand for the first draw; setEmptyView below keeps it in step
            // later.
            if (photos == null || photos.size() == 0 )
                 { emptyText.setVisibility(View.VISIBLE);}
            else{
                emptyText.setVisibility(View.GONE);
            }
            gridView.setEmptyView(emptyText);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // subList(position, position + 1) is copied into a new one-element list, so
                    // tapping position 3 adds [photos[3]]. Each tap appends a new entry, and
                    // earlier entries in selectedPhotos are not cleared here.
                    PhotoSelection.selectedPhotos.add(new ArrayList<PhotoFolder>(photos.subList(position, position + 1)));
                    startActivity(new Intent(SnsChoseHeaderActivity.this,ClipPictureActivity.class));
                    // Finishing means leaving the clip screen does not return to this picker.
                    finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver cannot outlive the activity.
        LocalBroadcastManager.getInstance(MyApplication.getInstance())
                .unregisterReceiver(receiver);
    }
}
