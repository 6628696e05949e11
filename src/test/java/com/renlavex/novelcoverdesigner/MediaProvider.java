/*
 * Serves a content provider under the media authority, answering queries from a static list of
 * file paths with a single _data column. install fills the list and registers the provider, uri
 * builds the content uri for a list index, and query maps such a uri back to its path. The insert,
 * delete and update methods change nothing.
 */
package com.renlavex.novelcoverdesigner;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device's media store, listing the pictures a test put there. */
public class MediaProvider extends ContentProvider {
    /**
     * Static, so the instance that Robolectric builds reads the same paths that install stored.
     */
    private static final List<String> PICTURES = new ArrayList<String>();

    /** Registers the store with these pictures; picture n has the uri content://media/…/n+1. */
    public static void install(String... paths) {
        // Clearing first means each install replaces the earlier pictures instead of adding to
        // them.
        PICTURES.clear();
        for (String path : paths) {
            PICTURES.add(path);
        }
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    public static Uri uri(int index) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/images/media"), index + 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
        // A numeric last segment selects one row: id n returns the picture at index n-1, so
        // /media/1 gives the first path. Any other uri returns every path. An id of 0 or above the
        // count makes subList throw IndexOutOfBoundsException. Projection, selection and sort
        // order are not used.
        List<String> rows = uri.getLastPathSegment().matches("\\d+")
                ? PICTURES.subList((int) ContentUris.parseId(uri) - 1, (int) ContentUris.parseId(uri)) : PICTURES;
        for (String path : rows) {
            cursor.addRow(new Object[]{path});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports image/png, whatever file is stored.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
