// Stand-in for the image-pick library (not served here): it asks the system for an image pick and
// hands the activity's result to a PickCallback.
package com.aviadmini.quickimagepick;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class QiPick {

    static final int REQUEST_GALLERY = 0x5150;

    private final Activity activity;

    private QiPick(Activity activity) {
        this.activity = activity;
    }

    public static QiPick in(Activity activity) {
        return new QiPick(activity);
    }

    public void fromGallery() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    /**
     * Reports a gallery pick to the callback: one image to onImagePicked, several to
     * onMultipleImagesPicked, a cancel to onCancel and a result without an image to onError. Other
     * request codes are not this class's and are ignored.
     */
    public static void handleActivityResult(Context context, int requestCode, int resultCode, Intent data, PickCallback callback) {
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel(PickSource.GALLERY, requestCode);
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            callback.onError(PickSource.GALLERY, requestCode, "No image was picked");
        } else if (uris.size() == 1) {
            callback.onImagePicked(PickSource.GALLERY, requestCode, uris.get(0));
        } else {
            callback.onMultipleImagesPicked(requestCode, uris);
        }
    }
}
