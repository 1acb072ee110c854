/*
 * A content provider that serves Images.Media rows built from real files: fill writes three images
 * into the public Pictures and DCIM/Camera folders, and every query or openFile rescans those
 * folders through rows. Nothing is cached, so a row's id comes from its path's place in sorted
 * order at the time of the call; an id read from a query opens the same file later only while the
 * files stay as they are. query keeps rows matching the selection, sorts them and copies the asked
 * columns into a MatrixCursor; writes are refused.
 */
package com.pelrerio.mobile.android.outsale;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * The phone's gallery, as the host gives it: photos in its Pictures and DCIM folders, listed by MediaStore's provider
 * (authority "media", registered by AppStart.phone). Images.Media rows (_id, _data, mime_type, date_added,
 * date_modified) are read off the files on each query; a selection of "column=?" terms joined by "or", and a sort on
 * one column, are honoured; a row's content uri opens its file.
 */
public class PhoneGallery extends ContentProvider {

    /**
     * Each row array holds its values in this order, so column()'s index serves for both names and
     * values.
     */
    static final String[] COLUMNS = {Media._ID, Media.DATA, Media.MIME_TYPE, Media.DATE_ADDED, Media.DATE_MODIFIED};

    /** Writes the photos the phone holds: a photo saved in Pictures and two taken with the camera, a minute apart. */
    static void fill() throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Minutes ago 3, 2, 1: bread.jpg is oldest and IMG_0002.png newest, so date_modified desc
        // lists IMG_0002, IMG_0001, then bread.
        write(new File(pictures, "bread.jpg"), "jpg", new Color(0xC08040), 3);
        write(new File(camera, "IMG_0001.jpg"), "jpg", new Color(0x2E7D32), 2);
        write(new File(camera, "IMG_0002.png"), "png", new Color(0x1565C0), 1);
    }

    private static void write(File file, String format, Color colour, int minutesAgo) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 120);
        g.setColor(colour);
        g.fillOval(30, 10, 100, 100);
        g.dispose();
        file.getParentFile().mkdirs();
        ImageIO.write(image, format, file);
        // Backdates the file, e.g. 3 minutes gives 180 000 ms before now; the long literal keeps
        // the product a long.
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60_000L);
    }

    /** The image files under Pictures and DCIM by path, each with its mime type; a row's id is its place plus one. */
    private static List<Object[]> rows() {
        // A TreeMap orders by absolute path, so with both folders under one root
        // DCIM/Camera/IMG_0001.jpg gets id 1, IMG_0002.png id 2 and Pictures/bread.jpg id 3.
        Map<String, String> files = new TreeMap<>();
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        List<Object[]> rows = new ArrayList<>();
        for (Map.Entry<String, String> f : files.entrySet()) {
            // Milliseconds to seconds; date_added and date_modified both take this value.
            long seconds = new File(f.getKey()).lastModified() / 1000;
            // The id is boxed as a Long, which openFile's equals against a long id needs; an
            // Integer would never match.
            rows.add(new Object[]{(long) rows.size() + 1, f.getKey(), f.getValue(), seconds, seconds});
        }
        return rows;
    }

    private static void scan(File dir, Map<String, String> files) {
        File[] in = dir.listFiles();
        // listFiles gives null for a missing folder, which ends the loop at once.
        for (int i = 0; in != null && i < in.length; i++) {
            String name = in[i].getName().toLowerCase();
            // With no dot lastIndexOf gives -1, so the whole name counts as the extension.
            String ext = name.substring(name.lastIndexOf('.') + 1);
            if (in[i].isDirectory()) {
                scan(in[i], files);
            } else if (ext.matches("jpe?g|png|gif")) {
                // jpg and jpeg both map to image/jpeg; png and gif keep their own name.
                files.put(in[i].getAbsolutePath(), "image/" + (ext.equals("jpg") ? "jpeg" : ext));
            }
        }
    }

    private static int column(String name) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equalsIgnoreCase(name.trim())) {
                return i;
            }
        }
        // Any other column name in a projection, selection or sort throws.
        throw new IllegalArgumentException("no column " + name);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object[]> rows = rows();
        if (selection != null) {
            // Only "column=?" terms joined by "or" are understood: "_id=? or _data=?" becomes two
            // terms, and term i is compared with selectionArgs[i] as a string, so id 3 matches
            // "3".
            String[] terms = selection.split("(?i) or ");
            List<Object[]> kept = new ArrayList<>();
            for (Object[] row : rows) {
                for (int i = 0; i < terms.length; i++) {
                    if (String.valueOf(row[column(terms[i].replace("=?", ""))]).equals(selectionArgs[i])) {
                        kept.add(row);
                        // A row matching several terms is kept once.
                        break;
                    }
                }
            }
            rows = kept;
        }
        if (sortOrder != null) {
            // E.g. "date_modified DESC" sorts on that column reversed; a missing or other second
            // word sorts ascending.
            String[] sort = sortOrder.trim().split("\\s+");
            Comparator<Object[]> order = Comparator.comparing(row -> (Comparable) row[column(sort[0])]);
            rows.sort(sort.length > 1 && sort[1].equalsIgnoreCase("desc") ? order.reversed() : order);
        }
        String[] names = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(names);
        for (Object[] row : rows) {
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                values[i] = row[column(names[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseId reads the uri's last segment; the file opens read-only whatever mode is asked.
        long id = ContentUris.parseId(uri);
        for (Object[] row : rows()) {
            if (row[0].equals(id)) {
                return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The gallery is read-only here: insert, delete and update throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
