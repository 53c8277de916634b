// Stand-in for the image-pick library (not served here): how QiPick.handleActivityResult reports
// a pick. The request type is the request code that the pick was started with.
package com.aviadmini.quickimagepick;

import android.net.Uri;

import java.util.List;

public interface PickCallback {

    void onImagePicked(PickSource pickSource, int requestType, Uri imageUri);

    void onMultipleImagesPicked(int requestType, List<Uri> imageUris);

    void onError(PickSource pickSource, int requestType, String errorString);

    void onCancel(PickSource pickSource, int requestType);
}
