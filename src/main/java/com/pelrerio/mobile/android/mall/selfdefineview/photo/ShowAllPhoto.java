/*
 * Shows pictures from PhotoManager in a four-column grid: the album at index "album" when that
 * extra is given, else the pictures of every album, one album after another. A tap appends the
 * picture to the PhotoSelection list of the slot read from "mPosition", unless the slot already
 * holds ActivityStack.maxCount. Either way the tap then starts GalleryActivity with the slot and,
 * as "ID", the index of the slot's last picture.
 */
package com.pelrerio.mobile.android.mall.selfdefineview.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelrerio.mobile.android.sns.adapter.AlbumPhotoGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's pictures in a grid: one album's (extra "album", from ImageFile) or all of them.
 * A tap adds the picture to slot "mPosition" of PhotoSelection, up to ActivityStack.maxCount,
 * and opens GalleryActivity on the slot.
 */
public class ShowAllPhoto extends Activity {

    /**
     * Holds the slot number from "mPosition", not an album index.
     */
    private int albumPosition;
    private ArrayList<PhotoFolder> photos = new ArrayList<PhotoFolder>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.activities.add(this);
        albumPosition = slotOf(getIntent());
        PhotoManager manager = PhotoManager.getInstance();
        manager.init(getApplicationContext());
        List<PhotoAlbum> albums = manager.getAlbums(true);
        // -1 when the extra is missing, which selects every album.
        int album = getIntent().getIntExtra("album", -1);
        for (int i = 0; i < albums.size(); i++) {
            if (album < 0 || album == i) {
                photos.addAll(albums.get(i).photoList);
            }
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setAdapter(new AlbumPhotoGridAdapter(this, photos));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the same picture twice adds it twice.
                List<PhotoFolder> selected = PhotoSelection.slot(albumPosition);
                // With maxCount 9, a tenth tap adds nothing but still opens the gallery on the
                // ninth picture, as ID 8.
                if (selected.size() < ActivityStack.maxCount) {
                    selected.add(photos.get(position));
                }
                Intent intent = new Intent(ShowAllPhoto.this, GalleryActivity.class);
                intent.putExtra("position", "2");
                intent.putExtra("mPosition", "" + albumPosition);
                intent.putExtra("ID", selected.size() - 1);
                startActivity(intent);
            }
        });
        setContentView(grid);
    }

    /** The slot an intent names in "mPosition", which the photo screens send as text or number. */
    static int slotOf(Intent intent) {
        // "3" and 3 are read alike through toString; no extras or no key gives slot 0, and text
        // that is not a number throws NumberFormatException.
        Object value = intent.getExtras() == null ? null : intent.getExtras().get("mPosition");
        return value == null ? 0 : Integer.parseInt(value.toString());
    }
}
