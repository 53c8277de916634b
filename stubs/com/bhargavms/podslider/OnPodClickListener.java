// Stand-in for the pod-slider library (not served here): told which pod was tapped.
package com.bhargavms.podslider;

public interface OnPodClickListener {

    void onPodClick(int position);
}
