/*
 * Exercises the aurora_album channel against an in-memory SQLite table that answers as
 * MediaStore's files provider. MediaProvider serves both query forms, the Bundle form turning
 * offset and limit into a SQL LIMIT clause. Its insert notifies observers of the new row, which
 * lets the plugin report album_change. The test seeds three rows and registers PNG bytes for row
 * 3. It then checks album listing, paging, thumbnail keys, file copying, textures and change
 * events, cutting the leading "result " off each reply before parsing it as JSON.
 */
package com.quatetix.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import com.solrolor.start.AppStart;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlbumPluginTest {
    /** MediaStore's files table, as the media provider answers the loaders' queries. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set in onCreate and held for the life of this provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path opens an in-memory database, so each registered provider starts empty
            // and its row ids begin at 1.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, media_type INTEGER, mime_type TEXT, width INTEGER,"
                    + " height INTEGER, _size INTEGER, orientation INTEGER, duration INTEGER, resolution TEXT,"
                    + " bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The older query form ignores the uri and passes projection, selection, arguments and
            // sort straight to the files table.
            return db.query("files", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle q, CancellationSignal signal) {
            // Reads the standard ContentResolver query-arg keys, fixes the order to newest first
            // and builds the limit as "offset,limit", so offset 1 with limit 5 becomes "1,5"; a
            // key that is absent reads as 0.
            return db.query("files", projection, q.getString("android:query-arg-sql-selection"),
                    q.getStringArray("android:query-arg-sql-selection-args"), null, null, "date_added DESC",
                    q.getInt("android:query-arg-offset") + "," + q.getInt("android:query-arg-limit"));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The rowid returned by db.insert is appended to the caller's uri to form the new
            // row's uri.
            Uri row = ContentUris.withAppendedId(uri, db.insert("files", null, values));
            // This notification is what the album test's last step waits to see turned into an
            // album_change call.
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Uri of the external volume's files table; rows are inserted here, and row 3's uri gets the
     * PNG stream.
     */
    private static final Uri FILES = MediaStore.Files.getContentUri("external");

    /**
     * Inserts one media row through the resolver so that it reaches MediaProvider.insert and its
     * notification; every row gets the same 4x4 size, 99 bytes and 1000 ms duration.
     */
    private static void insert(String mime, int type, long bucket, String bucketName, long added) {
        ContentValues row = new ContentValues();
        row.put("media_type", type);
        row.put("mime_type", mime);
        row.put("width", 4);
        row.put("height", 4);
        row.put("_size", 99);
        row.put("duration", 1000);
        row.put("bucket_id", bucket);
        row.put("bucket_display_name", bucketName);
        row.put("date_added", added);
        RuntimeEnvironment.getApplication().getContentResolver().insert(FILES, row);
    }

    /** The album screen lists albums and assets, copies an asset to a file, draws it into a texture, and hears of changes. */
    @Test
    public void albumsAssetsFilesTexturesAndChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers MediaProvider under the "media" authority that FILES uses, so resolver calls
        // on FILES land in the in-memory table.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Rows get ids 1, 2 and 3 in insertion order; id 3 is the newest by date_added (300),
        // which makes it the cover of Recent.
        insert("image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 10, "Camera", 100);
        insert("video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 20, "Movies", 200);
        insert("image/png", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 10, "Camera", 300);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Only row 3 has readable content: the 8x8 PNG compressed above, used by the file-copy and
        // texture steps.
        shadowOf(app.getContentResolver()).registerInputStream(ContentUris.withAppendedId(FILES, 3),
                new ByteArrayInputStream(png.toByteArray()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflushing, so call lines the plugin prints after handle returns show up in out while
        // the final loop polls it.
        AppStart dart = AppStart.launch(new PrintStream(out, true));

        // substring(7) drops "result "; with media_type 0 the reply is Recent with all 3 rows and
        // cover id 3, then Camera (bucket 10, 2 rows), then Movies.
        JSONArray albums = new JSONArray(dart.handle("aurora_album getAlbumList {\"options\":{\"media_type\":0}}").substring(7));
        assertEquals(3, albums.length());
        assertEquals("Recent", albums.getJSONObject(0).getString("name"));
        assertEquals(3, albums.getJSONObject(0).getInt("count"));
        assertEquals("3", albums.getJSONObject(0).getJSONObject("cover_asset").getString("id"));
        assertEquals("Camera", albums.getJSONObject(1).getString("name"));
        assertEquals(2, albums.getJSONObject(1).getInt("count"));
        assertEquals("Movies", albums.getJSONObject(2).getString("name"));

        // The album id is the bucket id; offset 1 skips the newest Camera row (id 3, the png),
        // leaving only the jpeg.
        JSONArray camera = new JSONArray(dart.handle("aurora_album getAssetList {\"id\":\"10\",\"offset\":1,\"size\":5}").substring(7));
        assertEquals(1, camera.length());
        assertEquals("image/jpeg", camera.getJSONObject(0).getString("mime_type"));
        // An empty id with media_type 2 asks for videos from every bucket; the single mp4 row
        // carries duration 1000.
        JSONArray videos = new JSONArray(dart.handle("aurora_album getAssetList {\"id\":\"\",\"options\":{\"media_type\":2}}").substring(7));
        assertEquals(1000, videos.getJSONObject(0).getInt("duration"));

        assertEquals("result null\n", dart.handle("aurora_album setOptions {\"asset_width\":100,\"asset_height\":100}"));
        // The key joins the id with the width and height requested here, not the setOptions size:
        // id 3 at 200x100 gives "3_200x100".
        assertEquals("result \"3_200x100\"\n", dart.handle("aurora_album getKey {\"id\":\"3\",\"width\":200,\"height\":100}"));

        JSONObject file = new JSONObject(dart.handle("aurora_album getAssetFilePath {\"id\":\"3\"}").substring(7));
        // The copied file's length equals the PNG's byte count, so the whole registered stream was
        // written out.
        assertEquals(png.size(), new java.io.File(file.getString("file_path")).length());

        String texture = dart.handle("aurora_album requestTexture {\"id\":\"3\"}");
        // Any texture number is accepted; only the form of the reply is checked.
        assertTrue(texture, texture.matches("result \\d+\n"));
        assertEquals("result null\n", dart.handle("aurora_album resignTexture {\"id\":\"3\"}"));

        // A fourth row (id 4) fires the provider's notification, then the loop idles the main
        // looper for up to 200 rounds of 5 ms until album_change is printed.
        insert("image/png", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, 10, "Camera", 400);
        for (int i = 0; i < 200 && !out.toString().contains("call aurora_album album_change {}"); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(out.toString(), out.toString().contains("call aurora_album album_change {}"));
    }

    /** A zero thumbnail size is refused with an error reply, and the album keeps answering. */
    @Test
    public void zeroThumbnailSizeAnswersAnError() throws Exception {
        AppStart dart = AppStart.launch(new PrintStream(new ByteArrayOutputStream(), true));
        String answer = dart.handle("aurora_album setOptions {\"asset_width\":0,\"asset_height\":0}");
        // Zero width and height are refused with an error naming the method; the valid setOptions
        // after it shows that the channel still answers.
        assertTrue(answer, answer.startsWith("error AlbumMethod[setOptions] width and height must positive."));
        assertEquals("result null\n", dart.handle("aurora_album setOptions {\"asset_width\":100,\"asset_height\":100}"));
    }
}
