/*
 * Robolectric tests run each editor activity through the same checks, once per row of the
 * parameters, and build the editor fresh before every test. A test drives views by id: click
 * performs the click and then runs the main looper's queue, so the state that the test checks
 * already holds any posted work. Each check reads one of three things: view visibility, drawables
 * and image matrices, the latest toast, or the intents the editor started. Gesture checks build
 * multi-pointer MotionEvents by hand and compare the touched view's image matrix with one worked
 * out by Matrix. Font checks compare typefaces by the pixels they draw.
 */
package com.telrinia.amazingphotoeffects;

import static com.telrinia.amazingphotoeffects.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class EditorTest {

    /**
     * Index i belongs to button img_btn_font_(i+1). Each name is joined to "fonts/" to open the
     * asset, so the names, including the case of each extension, have to match the asset files
     * exactly.
     */
    private static final String[] FONTS = {"ic_font_01.ttf", "ic_font_02.ttf", "ic_font_03.ttf",
            "ic_font_04.ttf", "ic_font_05.ttf", "ic_font_06.ttf", "ic_font_07.ttf", "ic_font_08.ttf",
            "ic_font_09.ttf", "ic_font_10.otf", "ic_font_11.ttf", "ic_font_12.ttf", "ic_font_13.TTF",
            "ic_font_14.ttf", "ic_font_15.ttf", "ic_font_16.ttf", "ic_font_17.ttf"};

    /**
     * {0} is the editor number, so number 1 names the run "SubActivity01".
     */
    @Parameters(name = "SubActivity0{0}")
    public static List<Object[]> editors() {
        // Each row holds the editor's number, the editor and the end screen it should open. The
        // number also builds the editor's frame drawable names.
        return Arrays.asList(new Object[][]{
                {1, SubActivity01.class, EndActivity01.class},
                {2, SubActivity02.class, EndActivity02.class},
                {3, SubActivity03.class, EndActivity03.class},
                {4, SubActivity04.class, EndActivity04.class}});
    }

    /**
     * This is the number used in ic_subNN_frm_main_MM drawable names, formatted as two digits.
     */
    private final int number;
    private final Class<? extends Activity> editor;
    private final Class<? extends Activity> endScreen;
    private Activity activity;

    public EditorTest(int number, Class<? extends Activity> editor, Class<? extends Activity> endScreen) {
        this.number = number;
        this.editor = editor;
        this.endScreen = endScreen;
    }

    @Before
    public void open() {
        // setup() takes the editor from create through to visible. The views then have laid-out
        // sizes, and the photo request made on opening is already recorded.
        activity = Robolectric.buildActivity(editor).setup().get();
    }

    @Test
    public void pickedPhotoIsShownAndTheCaptureAreaMadeSquare() throws Exception {
        assertTrue(view(R.id.ad_view) instanceof AdView);
        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        Photos.pick(activity, Photos.jpeg(200, 150, Color.GREEN));
        Bitmap shown = shownBitmap(R.id.imageUser);
        assertEquals(200, shown.getWidth());
        assertEquals(150, shown.getHeight());
        // The centre of the 200×150 photo is checked against loose thresholds because JPEG does
        // not keep the exact green.
        int pixel = shown.getPixel(100, 75);
        assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60);
        View capture = view(R.id.relCapture);
        assertTrue(capture.getWidth() > 0);
        // The capture area's layout width and height are both set to its own measured width, which
        // makes it square.
        assertEquals(capture.getWidth(), capture.getLayoutParams().width);
        assertEquals(capture.getWidth(), capture.getLayoutParams().height);
    }

    @Test
    public void severalPhotosAtOnceUseTheFirst() throws Exception {
        // Both photos arrive in one result, and only the first one's width of 200 is expected.
        Photos.pick(activity, Photos.jpeg(200, 150, Color.RED), Photos.jpeg(90, 60, Color.BLUE));
        assertEquals(200, shownBitmap(R.id.imageUser).getWidth());
    }

    @Test
    public void aLargePhotoIsScaledDownWhileItsShorterSideStillSpansTheScreen() throws Exception {
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // Worked through with a 480-px screen, the photo is 3840×2880. The shorter side gives
        // 2880/480 = 6, and highestOneBit makes that 4, so the result is 960×720, which is 2×480
        // by 6×480/4.
        Photos.pick(activity, Photos.jpeg(8 * screen, 6 * screen, Color.GREEN));
        Bitmap shown = shownBitmap(R.id.imageUser);
        assertEquals(2 * screen, shown.getWidth());
        assertEquals(6 * screen / 4, shown.getHeight());
    }

    @Test
    public void withoutAPhotoFontAndColourAreRefused() {
        // Neither a cancelled pick nor an OK result with an empty intent sets a photo, so font and
        // colour both stay refused.
        Photos.answerPick(activity, Activity.RESULT_CANCELED, null);
        typeText("Hello");
        click(R.id.img_btn_font);
        assertEquals("Set Frame First!", ShadowToast.getTextOfLatestToast());

        Photos.answerPick(activity, Activity.RESULT_OK, new Intent());
        // Resetting here means the second check cannot pass on the toast left by the first.
        ShadowToast.reset();
        click(R.id.img_btn_color);
        assertEquals("Set Frame First!", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) view(R.id.imageUser)).getDrawable());
        assertEquals(View.GONE, view(R.id.lin_font).getVisibility());
        assertEquals(View.GONE, view(R.id.clr_pic_main).getVisibility());
    }

    @Test
    public void frameButtonsSetTheEditorsOwnFrameAndNoneRemovesIt() {
        // btn01 opens the frame strip here, and clicking it again at the end hides the strip.
        click(R.id.btn01);
        assertEquals(View.VISIBLE, view(R.id.frameView).getVisibility());
        for (int i = 1; i <= 8; i++) {
            // Buttons frm_01 to frm_08 are found by name. For example, editor 3 with button 5
            // expects drawable ic_sub03_frm_main_05.
            click(resource(String.format("frm_%02d", i), "id"));
            int frame = resource(String.format("ic_sub%02d_frm_main_%02d", number, i), "drawable");
            Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), frame);
            // Separate decodes give distinct Bitmap objects, so sameAs compares their pixels.
            assertTrue(((BitmapDrawable) view(R.id.imageFrame).getBackground()).getBitmap().sameAs(expected));
        }
        click(R.id.frm_00);
        assertNull(view(R.id.imageFrame).getBackground());
        click(R.id.btn01);
        assertEquals(View.GONE, view(R.id.frameView).getVisibility());
    }

    @Test
    public void doneTurnsTheTextIntoAnImageOverThePhoto() throws Exception {
        Photos.pick(activity, Photos.jpeg(200, 150, Color.GREEN));
        click(R.id.btn01);
        // Opening the text box also closes the frame strip that btn01 opened.
        click(R.id.btn02);
        assertEquals(View.GONE, view(R.id.frameView).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.text_user_box).getVisibility());
        View input = view(R.id.text_user_input);
        // The text input is made square at the capture area's width.
        assertEquals(view(R.id.relCapture).getWidth(), input.getLayoutParams().width);
        assertEquals(view(R.id.relCapture).getWidth(), input.getLayoutParams().height);

        click(R.id.img_btn_done_text);
        // Done with no text is refused, and the box stays open.
        assertEquals("Enter Some Text First!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.text_user_box).getVisibility());

        typeText("Hello");
        click(R.id.img_btn_done_text);
        assertEquals(View.GONE, view(R.id.text_user_box).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.text_user_to_image).getVisibility());
        Bitmap text = shownBitmap(R.id.text_user_to_image);
        assertEquals(view(R.id.imageUser).getWidth(), text.getWidth());
        assertEquals(view(R.id.imageUser).getHeight(), text.getHeight());
        // The text image is compared with a blank bitmap of the same size and config, which proves
        // that something was drawn into it.
        assertFalse(text.sameAs(Bitmap.createBitmap(text.getWidth(), text.getHeight(), text.getConfig())));

        click(R.id.btn02);
        // Opening the text box again leaves the text view's drawable in place, but the drawable no
        // longer holds a bitmap.
        assertNull(((BitmapDrawable) ((ImageView) view(R.id.text_user_to_image)).getDrawable()).getBitmap());
    }

    @Test
    public void clearEmptiesTheTextAndResetsColourAndFont() throws Exception {
        Photos.pick(activity, Photos.jpeg(200, 150, Color.GREEN));
        click(R.id.btn02);
        EditText input = typeText("Hello");
        // The colour is set directly so that the test can see clear put it back to white. Font 02
        // is picked for the same reason.
        input.setTextColor(Color.RED);
        click(R.id.img_btn_font);
        click(R.id.img_btn_font_02);
        click(R.id.img_btn_clear_text);
        assertEquals("", input.getText().toString());
        assertEquals(Color.WHITE, input.getCurrentTextColor());
        // A null typeface here means the input is back on the default font.
        assertNull(input.getTypeface());
        assertEquals(View.GONE, view(R.id.text_user_box).getVisibility());
    }

    @Test
    public void fontButtonsSetTheFontOfTheirFile() throws Exception {
        Photos.pick(activity, Photos.jpeg(200, 150, Color.GREEN));
        click(R.id.btn02);
        click(R.id.img_btn_font);
        // Asking for a font with no text shows the toast and keeps the font strip hidden.
        assertEquals("Enter Some Text First!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.lin_font).getVisibility());

        EditText input = typeText("Wg");
        click(R.id.img_btn_font);
        assertEquals(View.VISIBLE, view(R.id.lin_font).getVisibility());
        for (int i = 0; i < FONTS.length; i++) {
            click(resource(String.format("img_btn_font_%02d", i + 1), "id"));
            Typeface file = Typeface.createFromAsset(activity.getAssets(), "fonts/" + FONTS[i]);
            // Typefaces loaded separately are different objects, so their drawn "Wg" is compared
            // instead. The file name is the failure message, so a failing check names its font.
            assertTrue(FONTS[i], drawn(input.getTypeface()).sameAs(drawn(file)));
        }
        click(R.id.img_btn_font);
        assertEquals(View.GONE, view(R.id.lin_font).getVisibility());
    }

    @Test
    public void colourPickerSetsTheTextColourOnOkAndBackKeepsIt() throws Exception {
        Photos.pick(activity, Photos.jpeg(200, 150, Color.GREEN));
        click(R.id.btn02);
        EditText input = typeText("Hello");
        click(R.id.img_btn_font);
        click(R.id.img_btn_color);
        // Opening the colour picker hides the font strip.
        assertEquals(View.GONE, view(R.id.lin_font).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.clr_pic_main).getVisibility());

        ColorPicker picker = (ColorPicker) view(R.id.clr_pic_1);
        picker.setColor(Color.BLUE);
        click(R.id.col_pic_ok);
        // The expected value is what the picker reports, not Color.BLUE, so the check holds
        // whatever value the picker keeps for the colour it was given.
        assertEquals(picker.getColor(), input.getCurrentTextColor());
        assertEquals(View.GONE, view(R.id.clr_pic_main).getVisibility());

        int chosen = input.getCurrentTextColor();
        click(R.id.img_btn_color);
        picker.setColor(Color.RED);
        click(R.id.col_pic_back);
        // Back closes the picker and keeps the colour chosen earlier with OK, not the red set
        // afterwards.
        assertEquals(chosen, input.getCurrentTextColor());
        assertEquals(View.GONE, view(R.id.clr_pic_main).getVisibility());
    }

    @Test
    public void gesturesMoveScaleAndTurnThePhotoAndTheTextEachOnItsOwn() throws Exception {
        Photos.pick(activity, Photos.jpeg(200, 150, Color.GREEN));
        click(R.id.btn02);
        typeText("Hello");
        click(R.id.img_btn_done_text);
        ImageView photo = (ImageView) view(R.id.imageUser);
        ImageView text = (ImageView) view(R.id.text_user_to_image);

        // The matrix is copied so that this snapshot stays fixed while the view's matrix changes.
        Matrix textBefore = new Matrix(text.getImageMatrix());
        assertGesturesTransform(photo);
        // Gestures on the photo must leave the text's matrix unchanged, and the next step checks
        // the reverse.
        assertEquals(textBefore, text.getImageMatrix());

        Matrix photoBefore = new Matrix(photo.getImageMatrix());
        assertGesturesTransform(text);
        assertEquals(photoBefore, photo.getImageMatrix());
    }

    @Test
    public void nextClosesTheFrameStripAndOpensTheEndScreen() {
        click(R.id.btn01);
        click(R.id.btn03);
        assertEquals(View.GONE, view(R.id.frameView).getVisibility());
        // Next must start the end screen that belongs to this editor.
        assertEquals(endScreen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A drag by (30, 20) moves the view's image; a second finger 100 px away that moves to 200 px
     * scales it by 2 about the fingers' midpoint; turning the finger line a quarter turn turns the
     * image a quarter turn about the view's centre; after a finger lifts, moves change nothing.
     */
    private void assertGesturesTransform(ImageView view) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40, 30);
        touch(view, MotionEvent.ACTION_UP, 40, 30);
        // This passes only if the image's origin sat at (0, 0) before the drag.
        assertMaps(view, 0, 0, 30, 20);

        Matrix moved = new Matrix(view.getImageMatrix());
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The second pointer goes down 100 px to the right of the first. The move below takes it
        // to 200 px away, a factor of 2 about the first midpoint (150, 100).
        touch(view, pointerAction(MotionEvent.ACTION_POINTER_DOWN), 100, 100, 200, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
        Matrix scaled = new Matrix(moved);
        scaled.postScale(2, 2, 150, 100);
        assertEquals(scaled, view.getImageMatrix());

        // The second finger now sits 100 px below the first. That is the original distance, so the
        // scale is 1, and the finger line has turned 90°. Only the image origin is compared,
        // within 0.01, because the rotation is worked out in floating point.
        touch(view, MotionEvent.ACTION_MOVE, 100, 100, 100, 200);
        Matrix turned = new Matrix(moved);
        turned.postRotate(90, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
        float[] expected = {0, 0};
        float[] actual = {0, 0};
        turned.mapPoints(expected);
        view.getImageMatrix().mapPoints(actual);
        assertEquals(expected[0], actual[0], 0.01);
        assertEquals(expected[1], actual[1], 0.01);

        Matrix lifted = new Matrix(view.getImageMatrix());
        // Once the second pointer lifts, the move and up that follow must leave the matrix as it
        // was.
        touch(view, pointerAction(MotionEvent.ACTION_POINTER_UP), 100, 100, 100, 200);
        touch(view, MotionEvent.ACTION_MOVE, 0, 0);
        touch(view, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(lifted, view.getImageMatrix());
    }

    private static int pointerAction(int action) {
        // This puts pointer index 1 into the action, marking the second pointer as the one that
        // went down or up. With a shift of 8, ACTION_POINTER_DOWN (5) becomes 0x105.
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    private static void assertMaps(ImageView view, float x, float y, float toX, float toY) {
        float[] point = {x, y};
        view.getImageMatrix().mapPoints(point);
        assertEquals(toX, point[0], 0.01);
        assertEquals(toY, point[1], 0.01);
    }

    /** Sends one touch event with a pointer at each (x, y) pair. */
    private static void touch(View view, int action, float... xy) {
        // An odd number of coordinates drops the last one.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // The ids are 0, 1, and so on, equal to the pointer indices that pointerAction refers
            // to.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same. Meta state, button state, device, edge flags,
        // source and flags are all 0, and the x and y precision are 1.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to the pool once dispatched and is not used again.
        event.recycle();
    }

    /** The word "Wg" drawn in the given typeface. */
    private static Bitmap drawn(Typeface typeface) {
        // The bitmap size, text size and baseline are the same for every call, so only the
        // typeface changes the pixels. A baseline of 45 in a height of 60 leaves room for the
        // descender of g.
        Bitmap bitmap = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        paint.setTextSize(40);
        new Canvas(bitmap).drawText("Wg", 5, 45, paint);
        return bitmap;
    }

    private EditText typeText(String text) {
        EditText input = (EditText) view(R.id.text_user_input);
        input.setText(text);
        return input;
    }

    private Bitmap shownBitmap(int id) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view(id)).getDrawable();
        // A missing drawable fails here as an assertion. A drawable that is not a BitmapDrawable
        // throws ClassCastException on the cast above.
        assertNotNull(drawable);
        return drawable.getBitmap();
    }

    /** The id of a numbered view or drawable, looked up by its name. */
    private int resource(String name, String type) {
        // getIdentifier returns 0 when no resource has that name, and the view lookup then finds
        // nothing.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Idling after the click lets work posted by the click run before the test asserts.
        idle();
    }
}
