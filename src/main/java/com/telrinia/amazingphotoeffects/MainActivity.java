/*
 * Builds the home screen: a four-page pager of effect previews bound to a PodSlider, arrow buttons
 * that step the pager, and six buttons that open app listings. Tapping a page or its matching pod
 * starts SubActivity01 to SubActivity04, mapping positions 0 to 3 the same way in both places.
 * From API 23 on, it asks for external-storage write permission at start and only reports a
 * refusal with a toast. The adapter reads backgroundResources and effectNames by page index, so
 * those arrays and the pod drawables must keep the same order and cover NUM_PAGE entries.
 */
package com.telrinia.amazingphotoeffects;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bhargavms.podslider.OnPodClickListener;
import com.bhargavms.podslider.PodSlider;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends AppCompatActivity {

    /**
     * Sent with the permission request and matched in onRequestPermissionsResult to recognise this
     * request's callback.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    private ImageButton btnApp01, btnApp02, btnApp03, btnApp04, btnApp05, btnApp06;
    private Button btnLeft, btnRight;

    /**
     * Indexed by pager position 0 to 3; fewer entries than NUM_PAGE would make instantiateItem
     * throw ArrayIndexOutOfBoundsException.
     */
    int[] backgroundResources = {R.drawable.ic_main_bg_01, R.drawable.ic_main_bg_02,
            R.drawable.ic_main_bg_03, R.drawable.ic_main_bg_04};

    /**
     * Captions for each page, using the same index as backgroundResources.
     */
    String[] effectNames = {"Pixel Effect", "3D Effect", "Splash Effect", "Lens Effect"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runtime permissions exist only from API 23; on earlier releases manifest permissions are
        // granted at install, so the check is skipped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!checkPermission()){
                // The request is asynchronous, so onCreate goes on building the UI before the user
                // answers.
                requestPermission();
            }
        }

        btnApp01 = findViewById(R.id.app01);
        btnApp02 = findViewById(R.id.app02);
        btnApp03 = findViewById(R.id.app03);
        btnApp04 = findViewById(R.id.app04);
        btnApp05 = findViewById(R.id.app05);
        btnApp06 = findViewById(R.id.app06);

        // Each of the six buttons opens its own listing: a market: URI first, then the same
        // resource string as a plain URI if no app can handle market:.
        btnApp01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp01)));
                    startActivity(intentPlayStore);
                } catch (ActivityNotFoundException anf) {
                    Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp01)));
                    startActivity(intentWebPlayStore);
                }
            }
        });

        // Same as the first button with strUriApp02; the following buttons use strUriApp03 through
        // strUriApp06 in order.
        btnApp02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp02)));
                    startActivity(intentPlayStore);
                } catch (ActivityNotFoundException anf) {
                    Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp02)));
                    startActivity(intentWebPlayStore);
                }
            }
        });

        btnApp03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp03)));
                    startActivity(intentPlayStore);
                } catch (ActivityNotFoundException anf) {
                    Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp03)));
                    startActivity(intentWebPlayStore);
                }
            }
        });

        btnApp04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp04)));
                    startActivity(intentPlayStore);
                } catch (ActivityNotFoundException anf) {
                    Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp04)));
                    startActivity(intentWebPlayStore);
                }
            }
        });

        btnApp05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp05)));
                    startActivity(intentPlayStore);
                } catch (ActivityNotFoundException anf) {
                    Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp05)));
                    startActivity(intentWebPlayStore);
                }
            }
        });

        btnApp06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp06)));
                    startActivity(intentPlayStore);
                } catch (ActivityNotFoundException anf) {
                    Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp06)));
                    startActivity(intentWebPlayStore);
                }
            }
        });

        btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_right);

        ViewPager viewPager = findViewById(R.id.viewPager);
        PodSlider podSlider = findViewById(R.id.podSlider);

        viewPager.setAdapter(new ViewPagerAdapter(this));
        podSlider.setUpWithViewPager(viewPager);

        // Pod icons follow the page order: index 0 pixel, 1 3D, 2 splash, 3 lens.
        Drawable pixel = getResources().getDrawable(R.drawable.ic_main_btn_01);
        Drawable three_d = getResources().getDrawable(R.drawable.ic_main_btn_02);
        Drawable splash = getResources().getDrawable(R.drawable.ic_main_btn_03);
        Drawable lense = getResources().getDrawable(R.drawable.ic_main_btn_04);

        podSlider.setPodDrawables(new Drawable[]{pixel, three_d, splash, lense}, PodSlider.DrawableSize.FIT_LARGE_CIRCLE);

        // Positions outside 0 to 3 match no branch and start nothing.
        podSlider.setPodClickListener(new OnPodClickListener() {
            @Override
            public void onPodClick(int position) {
                if (position == 0) {
                    startActivity(new Intent(MainActivity.this, SubActivity01.class));
                }
                if (position == 1) {
                    startActivity(new Intent(MainActivity.this, SubActivity02.class));
                }
                if (position == 2) {
                    startActivity(new Intent(MainActivity.this, SubActivity03.class));
                }
                if (position == 3) {
                    startActivity(new Intent(MainActivity.this, SubActivity04.class));
                }
            }
        });

        // ViewPager clamps the target to the valid range, so left on page 0 (target -1) or right
        // on page 3 (target 4) leaves the page unchanged.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewPager is a local the anonymous listener captures, which works because it is
                // never reassigned.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
    }

    /**
     * Returns true only when write access is granted now; ContextCompat also covers releases
     * before API 23.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for write access only; the user's answer arrives in onRequestPermissionsResult with
     * PERMISSION_REQUEST_CODE.
     */
    private void requestPermission(){
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this activity's own request code is handled; any other code falls to default and is
        // ignored.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // an interrupted request delivers no results
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // A grant shows nothing, and a denial only shows this toast while the screen
                    // stays usable, so saving in EndActivity04 then reaches its "File Not Saved"
                    // toast.
                    Toast.makeText(MainActivity.this, "No permission to write external storage.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A non-static inner class, so page click handlers can start activities through
     * MainActivity.this and read the outer arrays.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        Context ctx;
        /**
         * Fixed at 4, matching the four entries in backgroundResources, effectNames and the pod
         * drawables.
         */
        int NUM_PAGE = 4;
        LayoutInflater layoutInflater;

        public ViewPagerAdapter(Context context) {
            ctx = context;
            // The inflater is fetched once from the given context and reused for every page.
            layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return NUM_PAGE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, final int position) {
            // attachToRoot is false so the view can be added explicitly below and also returned as
            // the key.
            View itemView = layoutInflater.inflate(R.layout.viewpager_item, collection, false);
            ImageView imageView = itemView.findViewById(R.id.imageView);
            imageView.setImageResource(backgroundResources[position]);

            TextView textView = itemView.findViewById(R.id.textView);
            textView.setText(effectNames[position]);

            // position is final so the listener can capture it; page 0 opens SubActivity01 up to
            // page 3 opening SubActivity04, the same mapping as the pods.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == 0) {
                        startActivity(new Intent(MainActivity.this, SubActivity01.class));
                    }
                    if (position == 1) {
                        startActivity(new Intent(MainActivity.this, SubActivity02.class));
                    }
                    if (position == 2) {
                        startActivity(new Intent(MainActivity.this, SubActivity03.class));
                    }
                    if (position == 3) {
                        startActivity(new Intent(MainActivity.this, SubActivity04.class));
                    }
                }
            });

            // The pager expects instantiateItem to add the page to the container itself.
            collection.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // The cast requires viewpager_item's root to be a LinearLayout; removing the key view
            // undoes the addView in instantiateItem.
            collection.removeView((LinearLayout) view);
        }
    }
}
