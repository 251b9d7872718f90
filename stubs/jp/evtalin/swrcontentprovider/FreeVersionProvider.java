// Stand-in for the content provider of the app's free version, another app that is not here. It is not in this app's
// manifest: whoever runs "import from the free version" registers it for its authority, jp.evtalin.swrcontentprovider
// (Robolectric.setupContentProvider). It keeps its own SQLite table, with the columns in the order SwrData reads them.
package jp.evtalin.swrcontentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class FreeVersionProvider extends ContentProvider {
	private static final String TABLE_NAME = "simpleweightrecorder";
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "swrcontentprovider.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table " + TABLE_NAME + " (_id integer primary key autoincrement, date text, height text,"
						+ " weight text, target text, bmi text, weightlb text, weightkg text, heightft text, heightin text,"
						+ " heightcm text, targetlb text, targetkg text, inputtimeinmillis text);");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insertOrThrow(TABLE_NAME, null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The free version's data is only read and added to here");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The free version's data is only read and added to here");
	}
}
