/*
 * Robolectric tests check the end screen of each editor. Before every test the editor is composed
 * with a green photo, and the test then follows the Next intent to the activity it names. The
 * capture area's view is kept from the editor, so written JPEGs can be compared with its laid-out
 * size and pixels. The tests cover sharing, saving to the app folder with a media store row and a
 * scan, failed writes, store buttons and the interstitial's log. Storage is redirected to one
 * emptied folder that stays the same across runs.
 */
package com.telrinia.amazingphotoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class EndScreenTest {

    @Parameters(name = "{0}")
    public static List<Object[]> editors() {
        return Arrays.asList(new Object[][]{{SubActivity01.class}, {SubActivity02.class},
                {SubActivity03.class}, {SubActivity04.class}});
    }

    private final Class<? extends Activity> editor;
    /**
     * This is the editor's capture area, which holds the size that every written image must have.
     */
    private View capture;
    private Activity end;

    public EndScreenTest(Class<? extends Activity> editor) {
        this.editor = editor;
    }

    /**
     * Gives the storage one fixed root, emptied, as on a device, since FileProvider keeps the root
     * it first reads; opens the editor, picks a green photo and goes on to the end screen with Next.
     */
    @Before
    public void composeAndGoOn() throws Exception {
        // The folder sits under target in the working directory, made absolute so the root is the
        // same path on every run.
        Path storage = Paths.get("target", "storage").toAbsolutePath();
        if (Files.exists(storage)) {
            try (Stream<Path> files = Files.walk(storage)) {
                // Reverse order puts children before their parents, so each folder is already
                // empty when it is deleted. Failed deletes are ignored.
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
        ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(storage));
        Activity editing = Robolectric.buildActivity(editor).setup().get();
        Photos.pick(editing, Photos.jpeg(200, 150, Color.GREEN));
        capture = editing.findViewById(R.id.relCapture);
        editing.findViewById(R.id.btn03).performClick();
        Intent next = shadowOf(editing).getNextStartedActivity();
        // The class comes from the started intent rather than from the parameters, so the test
        // follows whichever screen the editor named. The intent is passed on so the end screen
        // receives its extras.
        end = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    @Test
    public void shareWritesTheCaptureAsAJpegAndOffersIt() throws IOException {
        end.findViewById(R.id.btn_share_share).performClick();

        Intent chooser = shadowOf(end).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the actual ACTION_SEND intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // A content URI with a read grant is what lets the receiving app open the file.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The image is read back through this app's own resolver.
        assertHoldsTheCapture(end.getContentResolver().openInputStream(stream));
    }

    @Test
    public void saveWritesIntoTheAppFolderAndRegistersTheImage() throws IOException {
        // The provider is registered before the click so that the save's insert into the media
        // store is accepted.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
        File folder = new File(Environment.getExternalStorageDirectory(), "FunnyPictureEditor");
        end.findViewById(R.id.btn_share_save).performClick();

        assertTrue(folder.isDirectory());
        // On the first save the new folder's path is passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(folder.toString()));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The file name must be the folder's name, an underscore, fourteen digits and .jpg. The
        // name is also the failure message.
        assertTrue(saved[0].getName(), saved[0].getName().matches("FunnyPictureEditor_\\d{14}\\.jpg"));
        assertHoldsTheCapture(new FileInputStream(saved[0]));
        ShadowContentResolver resolver = shadowOf(end.getContentResolver());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
        ContentValues row = resolver.getInsertStatements().get(0).getContentValues();
        // The inserted row points at the saved file through its absolute path.
        assertEquals(saved[0].getAbsolutePath(), row.getAsString("_data"));
        assertEquals("File Saved", ShadowToast.getTextOfLatestToast());

        // The scanner is reset so that only the second save counts. The folder now exists, so no
        // path is scanned, yet a second row is still inserted.
        ShadowMediaScannerConnection.reset();
        end.findViewById(R.id.btn_share_save).performClick();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertEquals(2, resolver.getInsertStatements().size());
    }

    @Test
    public void aFailedWriteIsToldAndTheImageIsNeitherOfferedNorRegistered() throws IOException {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
        // A folder stands where the shared file goes, a file where the app's folder goes.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg").mkdir());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "FunnyPictureEditor").createNewFile());

        // Clearing the queue means a null below can only mean that share started nothing.
        shadowOf(end).clearNextStartedActivities();
        end.findViewById(R.id.btn_share_share).performClick();
        assertNull(shadowOf(end).getNextStartedActivity());
        assertEquals("File Not Shared", ShadowToast.getTextOfLatestToast());
        end.findViewById(R.id.btn_share_save).performClick();
        // A failed save inserts no media store row.
        assertTrue(shadowOf(end.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals("File Not Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeButtonsOpenTheirListings() {
        // Buttons and store addresses are paired by index.
        StoreLinks.assertOpened(end,
                new int[]{R.id.btn_share_app01, R.id.btn_share_app02, R.id.btn_share_app03},
                new int[]{R.string.strUriApp09, R.string.strUriApp10, R.string.strUriApp11});
    }

    @Test
    public void interstitialIsShownOnceLoaded() {
        // The check passes if any log entry tagged InterstitialAd has exactly this message.
        String shown = "show " + end.getString(R.string.interstitial_ad_unit_id);
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            found |= shown.equals(item.msg);
        }
        assertTrue(found);
    }

    /** The stream is a JPEG of the capture area: its size, and the green photo at its top left. */
    private void assertHoldsTheCapture(InputStream in) throws IOException {
        Bitmap saved;
        // This resource form closes the caller's stream once it is decoded.
        try (in) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertNotNull(saved);
        assertEquals(capture.getWidth(), saved.getWidth());
        assertEquals(capture.getHeight(), saved.getHeight());
        // The point (100, 75) is the centre of the 200×150 photo. The thresholds are loose because
        // JPEG does not keep the exact green.
        int pixel = saved.getPixel(100, 75);
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60);
    }

    /**
     * Robolectric's media store refuses a row's _data, as Android 10 does for apps that target it.
     * This app targets SDK 23, whose media store takes _data; this provider takes the row.
     */
    public static class LegacyMediaStore extends ContentProvider {

        /**
         * This counts the inserts, so each row gets a new id starting at 1.
         */
        private long rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returning a URI with an id makes the insert look successful to the caller.
            return ContentUris.withAppendedId(uri, ++rows);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only insert is used, so the other operations return nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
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
}
