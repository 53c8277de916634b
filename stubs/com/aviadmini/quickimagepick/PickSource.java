// Stand-in for the image-pick library (not served here): where a picked image came from.
package com.aviadmini.quickimagepick;

public enum PickSource {
    GALLERY
}
