/*
 * Robolectric tests check the launcher screen: a four-page ViewPager of effects, left and right
 * arrows, a PodSlider that follows the pager, store buttons, and the storage permission request
 * made on start. Before every test the app is launched with the manifest's launch intent. The page
 * helper finds a page by its title, not by child index. idle runs the main looper's queue, and
 * EditorTest uses it too.
 */
package com.telrinia.amazingphotoeffects;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bhargavms.podslider.PodSlider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Names, pictures, pod icons and editors are all indexed by page position.
     */
    private static final String[] NAMES = {"Pixel Effect", "3D Effect", "Splash Effect", "Lens Effect"};
    private static final int[] PICTURES = {R.drawable.ic_main_bg_01, R.drawable.ic_main_bg_02,
            R.drawable.ic_main_bg_03, R.drawable.ic_main_bg_04};
    private static final int[] POD_ICONS = {R.drawable.ic_main_btn_01, R.drawable.ic_main_btn_02,
            R.drawable.ic_main_btn_03, R.drawable.ic_main_btn_04};
    private static final Class<?>[] EDITORS = {SubActivity01.class, SubActivity02.class,
            SubActivity03.class, SubActivity04.class};

    private MainActivity activity;
    private ViewPager pager;

    /** Starts the app as the launcher does, with the manifest's launch intent. */
    @Before
    public void launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This check fails if the manifest's launch intent names any activity other than
        // MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        pager = activity.findViewById(R.id.viewPager);
    }

    @Test
    public void pagesShowEachEffectAndTheArrowsBrowseThem() {
        assertEquals(4, pager.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View page = page(i);
            assertEquals(NAMES[i], ((TextView) page.findViewById(R.id.textView)).getText().toString());
            assertTrue(shows(((ImageView) page.findViewById(R.id.imageView)).getDrawable(), PICTURES[i]));
            if (i < 3) {
                click(R.id.btn_right);
                assertEquals(i + 1, pager.getCurrentItem());
            }
        }
        click(R.id.btn_right);
        // Right at the last page stays on page 3.
        assertEquals(3, pager.getCurrentItem());
        click(R.id.btn_left);
        assertEquals(2, pager.getCurrentItem());
        // This jumps straight to the first page, so the left arrow is tested at the start
        // boundary.
        pager.setCurrentItem(0);
        click(R.id.btn_left);
        // Left at page 0 stays on page 0.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void tappingAPageOpensItsEditor() {
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            // Idling lets the pager finish its work before the page is looked up and clicked.
            idle();
            page(i).performClick();
            assertStarted(EDITORS[i]);
        }
    }

    @Test
    public void podSliderFollowsThePagerAndOpensTheTappedEffect() {
        PodSlider slider = activity.findViewById(R.id.podSlider);
        assertEquals(4, slider.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertTrue(shows(((ImageView) slider.getChildAt(i)).getDrawable(), POD_ICONS[i]));
        }
        // Selection in the slider follows the pager: first page 0, then page 1 after the right
        // arrow.
        assertTrue(slider.getChildAt(0).isSelected());
        click(R.id.btn_right);
        assertTrue(slider.getChildAt(1).isSelected());
        assertFalse(slider.getChildAt(0).isSelected());
        for (int i = 0; i < 4; i++) {
            // Each started intent is taken off the queue by assertStarted, so every check sees
            // only the tap just made.
            slider.getChildAt(i).performClick();
            assertStarted(EDITORS[i]);
        }
    }

    @Test
    public void appButtonsOpenTheStoreListing() {
        int[] buttons = {R.id.app01, R.id.app02, R.id.app03, R.id.app04, R.id.app05, R.id.app06};
        int[] addresses = {R.string.strUriApp01, R.string.strUriApp02, R.string.strUriApp03,
                R.string.strUriApp04, R.string.strUriApp05, R.string.strUriApp06};
        StoreLinks.assertOpened(activity, buttons, addresses);
    }

    @Test
    public void storagePermissionIsAskedForOnStartAndADenialIsToldOf() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 100 is the only code whose denial shows a toast, as the next test confirms.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        activity.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("No permission to write external storage.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGrantAnInterruptedRequestOrAnotherCodeShowNothing() {
        String[] permissions = {WRITE_EXTERNAL_STORAGE};
        activity.onRequestPermissionsResult(100, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Empty grant results stand for an interrupted request.
        activity.onRequestPermissionsResult(100, permissions, new int[0]);
        activity.onRequestPermissionsResult(7, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aGrantedPermissionIsNotAskedForAgain() {
        // The permission is granted before a second activity is built, so that activity finds it
        // already held.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    private View page(int position) {
        idle();
        // Pager children are the laid-out pages, in no order tied to their position, so each is
        // matched by its title. contentEquals is used because getText returns a CharSequence.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (NAMES[position].contentEquals(((TextView) child.findViewById(R.id.textView)).getText())) {
                return child;
            }
        }
        // This is thrown when no laid-out child carries the title.
        throw new AssertionError("no page at " + position);
    }

    private boolean shows(Drawable drawable, int resource) {
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), resource);
        // Separate decodes give different objects, so the pixels are compared.
        return ((BitmapDrawable) drawable).getBitmap().sameAs(expected);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void assertStarted(Class<?> screen) {
        // getNextStartedActivity removes the intent from the queue and gives null when nothing was
        // started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    static void idle() {
        // This runs every task queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
