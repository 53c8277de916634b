/*
 * Captures the picture shown by the static view relCapture of SubActivity01 and lets the user
 * share it, save it, or open one of three store links. Each time onCreate runs it requests an
 * interstitial ad and shows it as soon as it loads, then wires the five buttons. Share and save
 * follow the same path. Each redraws the view, reads its drawing cache, and writes a JPEG to
 * external storage. Share then hands the file to a chooser through a FileProvider URI, while save
 * registers the file with MediaStore. The three store buttons open a market: link built from a
 * string resource, and fall back to the bare string.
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
 * Keeps no state besides its button references. Every share or save reads SubActivity01.relCapture
 * at click time, so that view must be set and laid out with a non-zero width and height before
 * either button is pressed.
 */
public class EndActivity01 extends AppCompatActivity {

    /**
     * Both buttons capture the same view and write a JPEG. They differ in the file name and in
     * what is done with the file afterwards.
     */
    private ImageButton btnShareShare, btnShareSave;
    /**
     * Each button opens one store link, taken from strUriApp09, strUriApp10 and strUriApp11 in
     * that order.
     */
    private ImageButton btnShareApp01, btnShareApp02, btnShareApp03;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain all five button ids looked up below, or findViewById returns
        // null and the setOnClickListener calls further down fail.
        setContentView(R.layout.activity_end01);

        final InterstitialAd interstitial = new InterstitialAd(EndActivity01.this);
        interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        AdRequest adRequestInt = new AdRequest.Builder().build();
        interstitial.loadAd(adRequestInt);
        // Prepare an Interstitial Ad Listener
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad appears the moment it arrives, with no user action. If loading fails,
                // nothing is shown and the buttons stay usable.
                interstitial.show();
            }
        });

        btnShareShare = findViewById(R.id.btn_share_share);
        btnShareSave = findViewById(R.id.btn_share_save);

        btnShareApp01 = findViewById(R.id.btn_share_app01);
        btnShareApp02 = findViewById(R.id.btn_share_app02);
        btnShareApp03 = findViewById(R.id.btn_share_app03);

        btnShareShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");

                // Calling invalidate before buildDrawingCache makes the capture reflect the view's
                // current content. The capture runs again on every click.
                SubActivity01.relCapture.invalidate();
                SubActivity01.relCapture.buildDrawingCache();
                Bitmap b = SubActivity01.relCapture.getDrawingCache();
                // The target size is the view's own width and height, so the image keeps its
                // on-screen pixel size. Bitmap.createScaledBitmap rejects a zero width or height.
                Bitmap c = Bitmap.createScaledBitmap(b, SubActivity01.relCapture.getWidth(), SubActivity01.relCapture.getHeight(), false);

                // The same fixed name at the root of external storage is used for every share, so
                // each share overwrites the previous temporary image.
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");
                FileOutputStream fOut;
                try {
                    fOut = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG setting, but the output is still lossy.
                    c.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (FileNotFoundException e) {
                    // A write error is told to the user, and no chooser is opened.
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
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(EndActivity01.this, getPackageName() + ".fileprovider", file));
                // The read grant travels with the intent, so the app picked in the chooser can
                // open the content URI. The authority passed above must match a provider declared
                // for this package, or getUriForFile throws IllegalArgumentException.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });

        btnShareSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved images go to a FunnyPictureEditor folder at the root of external storage,
                // apart from the temporary share file.
                File mainFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "FunnyPictureEditor");
                // The folder is created, given permissions and scanned only when nothing exists at
                // that path. On later saves this block is skipped.
                if(!mainFolder.exists() && !mainFolder.isDirectory()){
                    mainFolder.mkdirs();
                    mainFolder.setExecutable(true);
                    mainFolder.setReadable(true);
                    mainFolder.setWritable(true);

                    // Scanning makes the new folder known to the media index. The image itself is
                    // registered by the insert further down.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{mainFolder.toString()},
                            null, null);
                }

                // The pattern gives 14 digits: day, month, year, then hour on the 24-hour clock
                // (00–23), minute, second. Two saves within the same second produce the same name,
                // so the later one overwrites the earlier.
                SimpleDateFormat sf = new SimpleDateFormat("ddMMyyyyHHmmss");

                SubActivity01.relCapture.invalidate();
                SubActivity01.relCapture.buildDrawingCache();
                Bitmap b1 = SubActivity01.relCapture.getDrawingCache();
                Bitmap b2 = Bitmap.createScaledBitmap(b1, SubActivity01.relCapture.getWidth(), SubActivity01.relCapture.getHeight(), false);

                // The clock is read here and again for the title and description below. If a
                // second boundary passes between these reads, those labels can differ from the
                // file name by one second.
                File file = new File(Environment.getExternalStorageDirectory()+"/FunnyPictureEditor", "FunnyPictureEditor_" + sf.format(Calendar.getInstance().getTime()) + ".jpg");
                FileOutputStream fOut1;
                try {
                    fOut1 = new FileOutputStream(file);
                    b2.compress(Bitmap.CompressFormat.JPEG, 100, fOut1);
                    fOut1.flush();
                    fOut1.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "File Not Saved", Toast.LENGTH_SHORT).show();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "File Not Saved", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Describes the file just written so that apps querying MediaStore images can list
                // it without waiting for a scan.
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.TITLE, "FunnyPictureEditor_" + sf.format(Calendar.getInstance().getTime()));
                values.put(MediaStore.Images.Media.DESCRIPTION,"FunnyPictureEditor_" + sf.format(Calendar.getInstance().getTime()));
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                // The bucket id is the String hash of the folder's path, lowercased with
                // Locale.US so the result does not depend on the device language.
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.getParent().toLowerCase(Locale.US).hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName().toLowerCase(Locale.US));
                // The _data column holds the absolute path of the written file and ties the row to
                // it. The title and bucket values are labels only.
                values.put("_data", file.getAbsolutePath());

                ContentResolver cr = getContentResolver();
                // The row is inserted and the toast shown only after the write above succeeded.
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Toast.makeText(getApplicationContext(), "File Saved", Toast.LENGTH_SHORT).show();
            }
        });

        btnShareApp01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The market: form is tried first. If no activity accepts it, startActivity
                    // throws ActivityNotFoundException and the catch opens the plain resource
                    // string instead.
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp09)));
                    startActivity(intentPlayStore);
                } catch (ActivityNotFoundException e) {
                    // The fallback passes the resource string unchanged, so it must be a complete
                    // URI that some installed app can open.
                    Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp09)));
                    startActivity(intentWebPlayStore);
                }
            }
        });

        btnShareApp02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same market-first pattern as the first store button, here with strUriApp10.
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp10)));
                    startActivity(intentPlayStore);
                } catch (ActivityNotFoundException e) {
                    Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp10)));
                    startActivity(intentWebPlayStore);
                }
            }
        });

        btnShareApp03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same pattern again, with strUriApp11.
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp11)));
                    startActivity(intentPlayStore);
                } catch (ActivityNotFoundException e) {
                    Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp11)));
                    startActivity(intentWebPlayStore);
                }
            }
        });

    }
}
