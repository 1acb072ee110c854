/*
 * Lists the picture albums from PhotoManager, one row each. A row is labelled with the name of the
 * folder holding the album's newest picture and with its picture count. A tap starts ShowAllPhoto
 * for that album. The slot number arrives in the intent's "mPosition" extra and is passed on as
 * text, together with the tapped row's index as the int extra "album".
 */
package com.pelrerio.mobile.android.mall.selfdefineview.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's photo albums, each by its folder name and picture count. A tap opens
 * ShowAllPhoto on that album for the same slot ("mPosition").
 */
public class ImageFile extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.activities.add(this);
        final int albumPosition = ShowAllPhoto.slotOf(getIntent());
        PhotoManager manager = PhotoManager.getInstance();
        manager.init(getApplicationContext());
        // Reads MediaStore again every time the screen opens, on the main thread.
        List<PhotoAlbum> albums = manager.getAlbums(true);
        List<String> names = new ArrayList<String>();
        for (PhotoAlbum album : albums) {
            // The folder name comes from the parent directory of the first picture, which is the
            // newest; an album with no pictures gets an empty name.
            String folder = album.photoList.isEmpty() ? "" : new File(album.photoList.get(0).getPath()).getParentFile().getName();
            // /sdcard/DCIM/Camera/a.jpg as the newest of 12 pictures gives the row "Camera (12)".
            names.add(folder + " (" + album.photoList.size() + ")");
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ImageFile.this, ShowAllPhoto.class);
                intent.putExtra("mPosition", "" + albumPosition);
                // The row index equals the album's index in getAlbums; ShowAllPhoto reads the
                // albums again and indexes that new list with this number, so it relies on the
                // same bucket order.
                intent.putExtra("album", position);
                startActivity(intent);
            }
        });
        setContentView(list);
    }
}
