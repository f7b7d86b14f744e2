/*
 * instalar registers the provider under the media store's authority, so the screens' resolver
 * calls reach it during the Robolectric run. It must be called before a screen shares an image.
 */
package br.com.ralvira.istunning;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;

/**
 * The device's media store, which Robolectric lacks: images shared from the screens are written
 * to temporary files.
 */
public class MediaDeTeste extends ContentProvider {

	public static void instalar() {
		Robolectric.setupContentProvider(MediaDeTeste.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A nanoTime suffix gives each insert its own URI.
		return Uri.withAppendedPath(uri, String.valueOf(System.nanoTime()));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		try {
			// Each open creates a new empty file whatever the URI, deleted when the JVM exits.
			File f = File.createTempFile("media", ".jpg");
			f.deleteOnExit();
			return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI reports image/jpeg; delete reports 0 rows and update reports 1.
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 1;
	}
}
