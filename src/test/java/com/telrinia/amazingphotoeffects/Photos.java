/*
 * Builds one-colour JPEG files as file Uris and feeds them to an editor activity as the answer to
 * the gallery pick it started, under Robolectric. jpeg writes each photo to a new temp file. pick
 * packs one or more Uris into a result Intent and hands it to answerPick. answerPick finds the
 * pending started-for-result intent, delivers the result to the activity, and then idles through
 * MainActivityTest.idle so the editor can react. The editor must already have started its pick, or
 * there is no pending request to answer.
 */
package com.telrinia.amazingphotoeffects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Photos for the editors' gallery pick, which each editor asks for as it opens. */
final class Photos {

    private Photos() {
    }

    /** A JPEG file of one colour. */
    static Uri jpeg(int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the editor's gallery pick with the given result and lets it lay itself out. */
    static void answerPick(Activity editor, int resultCode, Intent result) {
        // Peeking leaves the request queued. The intent carries the editor's request code, so
        // receiveResult can deliver the result to onActivityResult with that same code.
        Intent pick = shadowOf(editor).peekNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, resultCode, result);
        MainActivityTest.idle();
    }

    /**
     * The first photo is always the Intent's data. With more than one, all of them, the first
     * included, also go into the ClipData, and the QiPick stub reads the clip before the data. For
     * example, pick(editor, a, b) sets data a and a clip of a, b, and the stub reports that as a
     * multiple pick. At least one photo is needed, because photos[0] is read first.
     */
    static void pick(Activity editor, Uri... photos) {
        Intent result = new Intent().setData(photos[0]);
        if (photos.length > 1) {
            ClipData clip = ClipData.newRawUri("photos", photos[0]);
            for (int i = 1; i < photos.length; i++) {
                clip.addItem(new ClipData.Item(photos[i]));
            }
            result.setClipData(clip);
        }
        answerPick(editor, Activity.RESULT_OK, result);
    }
}
