/*
 * Shows the last screen, which turns the composed picture into a JPEG and lets the user share it,
 * save it to a gallery folder, or open one of three app listings, while a full-screen ad loads on
 * entry. Share and save both render the static view SubActivity04.relCapture through its drawing
 * cache, so they rely on that view being non-null and sized when a button is pressed. Share writes
 * one fixed temporary file and hands it out through the FileProvider. Save writes a timestamped
 * file and then registers it with MediaStore.
 */
package com.telrinia.amazingphotoeffects;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Keeps no state besides the five buttons; all behaviour lives in listeners attached in onCreate.
 */
public class EndActivity04 extends AppCompatActivity {

    private ImageButton btnShareShare, btnShareSave, btnShareApp01, btnShareApp02, btnShareApp03;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end04);

        // The ad is a local, declared final so the anonymous listener below can capture it and
        // show it later.
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequestInt = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequestInt);

        // Only onAdLoaded is overridden, so the ad is shown as soon as loading finishes, with no
        // user action, and nothing happens if loading fails.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });


        btnShareShare = findViewById(R.id.btn_share_share);
        btnShareSave = findViewById(R.id.btn_share_save);
        btnShareApp01 = findViewById(R.id.btn_share_app01);
        btnShareApp02 = findViewById(R.id.btn_share_app02);
        btnShareApp03 = findViewById(R.id.btn_share_app03);

        btnShareShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with an image/jpeg type lets the chooser list apps that accept a
                // single JPEG stream.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                // Invalidating before building the cache makes the cached bitmap reflect the
                // view's current content rather than an older render.
                SubActivity04.relCapture.invalidate();
                SubActivity04.relCapture.buildDrawingCache();
                Bitmap b1 = SubActivity04.relCapture.getDrawingCache();
                // The target size is the view's own width and height, e.g. a 720 by 960 view gives
                // a 720 by 960 bitmap; a width or height of zero would make this call throw.
                Bitmap b2 = Bitmap.createScaledBitmap(b1,
                        SubActivity04.relCapture.getWidth(), SubActivity04.relCapture.getHeight(), false);

                // Every share overwrites this same file at the root of external storage, so only
                // the latest capture is kept there.
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
                // If the write fails, a stack trace is printed, the user is told, and no chooser
                // opens.
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG setting, though JPEG stays lossy.
                    b2.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "File Not Shared", Toast.LENGTH_SHORT).show();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "File Not Shared", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The file above is offered through the app's FileProvider, which lets the chosen
                // app read it.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(EndActivity04.this, getPackageName() + ".fileprovider", file));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // createChooser shows the picker on every share, even when a default share target
                // has been set.
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });

        btnShareSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder path is built here and again by hand for the file below, so the two
                // must change together.
                File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "FunnyPictureEditor");
                // The creation steps run only when nothing exists at that path; if mkdirs cannot
                // make the folder, the write below fails into the FileNotFoundException branch and
                // its toast.
                if (!folder.exists() && !folder.isDirectory()) {
                    folder.mkdirs();
                    folder.setExecutable(true);
                    folder.setReadable(true);
                    folder.setWritable(true);
                    // Asks the media scanner to index the new folder path; no mime types or
                    // completion callback are given.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{folder.toString()}, null, null);
                }

                // The pattern gives 14 digits. HH is a 24-hour clock. Two saves in one second
                // write to the same file.
                SimpleDateFormat sf = new SimpleDateFormat("ddMMyyyyHHmmss");

                // Same capture steps as in the share button, rerun so the saved image matches the
                // view at the moment of the tap.
                SubActivity04.relCapture.invalidate();
                SubActivity04.relCapture.buildDrawingCache();
                Bitmap b1 = SubActivity04.relCapture.getDrawingCache();
                Bitmap b2 = Bitmap.createScaledBitmap(b1,
                        SubActivity04.relCapture.getWidth(), SubActivity04.relCapture.getHeight(), false);

                // ddMMyyyyHHmmss puts day, month, year, hour, minute and second in that order, so
                // the name is FunnyPictureEditor_ followed by those 14 digits and .jpg.
                File file = new File(Environment.getExternalStorageDirectory() + "/FunnyPictureEditor", "FunnyPictureEditor_" + sf.format(Calendar.getInstance().getTime()) + ".jpg");
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    b2.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "File Not Saved", Toast.LENGTH_SHORT).show();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "File Not Saved", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The row points MediaStore at the already written file through the _data column
                // instead of streaming bytes into a new entry.
                ContentValues image = new ContentValues();

                // format is called again here with a fresh Calendar time, not the stamp used in
                // the file name.
                image.put(MediaStore.Images.Media.TITLE, "FunnyPictureEditor_" + sf.format(Calendar.getInstance().getTime()));
                image.put(MediaStore.Images.Media.DESCRIPTION, "FunnyPictureEditor_" + sf.format(Calendar.getInstance().getTime()));
                // DATE_TAKEN holds epoch milliseconds taken at insert time.
                image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                // The bucket id is the hash of the lowercased folder path, so all saves share it.
                image.put(MediaStore.Images.Media.BUCKET_ID, file.getParent().toLowerCase(Locale.US).hashCode());
                // The display name is the folder's own name lowercased, so it matches the bucket
                // id's source.
                image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName().toLowerCase(Locale.US));
                image.put("_data", file.getAbsolutePath());

                ContentResolver cr = getContentResolver();
                // The URI returned by insert is not used.
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

                // The toast appears only after the write above succeeded.
                Toast.makeText(getApplicationContext(), "File Saved",
                        Toast.LENGTH_SHORT).show();

            }
        });

        // Builds a market: URI from the string resource; if no app handles it,
        // ActivityNotFoundException leads to the same string parsed as its own URI, and that
        // second startActivity has no catch of its own.
        btnShareApp01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp09)));
                    startActivity(intentPlayStore);
                } catch (ActivityNotFoundException anf) {
                    Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp09)));
                    startActivity(intentWebPlayStore);
                }
            }
        });

        // Same pattern as the first listing button, using strUriApp10.
        btnShareApp02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp10)));
                    startActivity(intentPlayStore);
                } catch (ActivityNotFoundException anf) {
                    Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp10)));
                    startActivity(intentWebPlayStore);
                }
            }
        });

        // Same pattern again, using strUriApp11.
        btnShareApp03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp11)));
                    startActivity(intentPlayStore);
                } catch (ActivityNotFoundException anf) {
                    Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp11)));
                    startActivity(intentWebPlayStore);
                }
            }
        });

    }
}
