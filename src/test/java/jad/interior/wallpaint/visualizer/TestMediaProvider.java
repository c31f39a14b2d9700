package jad.interior.wallpaint.visualizer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;

/**
 * Test-only stand-in for Android's media provider (authority "media"), which Robolectric lacks:
 * what MediaStore.Images.Media.insertImage needs. It keeps the last uri it handed out so a test
 * can compare it with what was shared. The picture's bytes go to a stream registered for that uri
 * with Robolectric rather than through openFile: closing a ParcelFileDescriptor fails on Java 17
 * unless java.io is opened to Robolectric, which the build's argLine does not do.
 */
public class TestMediaProvider extends ContentProvider {
    public static Uri lastInserted;
    private long next;

    @Override public boolean onCreate() { lastInserted = null; return true; }

    @Override public Uri insert(Uri uri, ContentValues values) {
        lastInserted = ContentUris.withAppendedId(uri, ++next);
        shadowOf(getContext().getContentResolver()).registerOutputStream(lastInserted, new ByteArrayOutputStream());
        return lastInserted;
    }

    @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
    @Override public int delete(Uri uri, String where, String[] args) { return 1; }
    @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri uri) { return "image/jpeg"; }
}
