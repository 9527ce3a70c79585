package com.mivorio.dev894599.app1028852;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's media store (authority "media"). Robolectric's own refuses rows with
 * _data, as Android 10+ does for apps targeting 29+; this one keeps them and answers queries on
 * "_data=?" and inserts. Register it with Robolectric.setupContentProvider(MediaStoreStub.class, "media").
 */
public class MediaStoreStub extends ContentProvider
{
    // The _data path of each row; a row's _id is its index plus one.
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data"});
        for (int i = 0; i < paths.size(); i++)
        {
            // Any non-null selection is matched as _data against its first argument, and
            // projection and sort order are ignored, unlike the real media store.
            if (selection == null || paths.get(i).equals(selectionArgs[0]))
            {
                cursor.addRow(new Object[] {i + 1, paths.get(i)});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        paths.add(values.getAsString("_data"));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri)
    {
        return "image/*";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
