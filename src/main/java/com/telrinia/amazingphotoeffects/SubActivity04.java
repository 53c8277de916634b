/*
 * Lets the user put a photo picked from the gallery into a square capture area, lay one of eight
 * frame drawables over it, add styled text, and drag, pinch-scale and twist both the photo and the
 * text by touch. onCreate starts the gallery pick, binds every view and wires all click and touch
 * listeners. The picked image returns through onActivityResult to mCallback, which makes
 * relCapture square and shows the decoded bitmap. Text is typed into an EditText inside
 * textUserBox, given a font and color from two panels, then snapshotted into a bitmap shown in
 * textUserToImage. The photo and the text each keep their own matrix, saved matrix, gesture mode,
 * anchor points and angle baseline, so the two gestures share only the stateless geometry helpers.
 */
package com.telrinia.amazingphotoeffects;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aviadmini.quickimagepick.PickCallback;
import com.aviadmini.quickimagepick.PickSource;
import com.aviadmini.quickimagepick.QiPick;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

import java.io.IOException;
import java.util.List;

/**
 * One screen built from activity_sub04; all view references are bound in onCreate before any
 * listener can fire.
 */
public class SubActivity04 extends AppCompatActivity {

    /**
     * Controls of the text box: clear and close it, toggle the font strip, open the color picker,
     * and render the text into an image.
     */
    private ImageButton
            imgBtnClearText,
            imgBtnFont,
            imgBtnColor,
            imgBtnDoneText;

    /**
     * btn01 toggles the frame strip, btn02 opens the text box and btn03 moves on to the next
     * screen; frame00 removes the overlay and frame01 to frame08 each set one frame drawable.
     */
    private Button btn01, btn02, btn03,
            frame00, frame01, frame02, frame03, frame04, frame05, frame06, frame07, frame08;

    /**
     * Strip of frame buttons; each of btn02 and btn03 hides it before doing its own work.
     */
    private HorizontalScrollView frameView;

    /**
     * Color wheel; the four bars below are attached to it in onCreate, so moving any bar changes
     * the value getColor returns.
     */
    private ColorPicker colPicCP;
    private SVBar colPicSVBar;
    private OpacityBar colPicOpacityBar;
    private SaturationBar colPicSaturationBar;
    private ValueBar colPicValueBar;

    /**
     * colPicBack only hides the picker, while colPicOk also applies the chosen color to the text.
     */
    private Button
            colPicBack,
            colPicOk;

    /**
     * imageUser shows the picked photo and is moved by matrix; imageFrame carries the chosen frame
     * as its background, not as its image.
     */
    private ImageView
            imageUser,
            imageFrame;

    /**
     * bitmapUser is null until a pick has decoded, and the font and color buttons refuse to work
     * while it is null; bitmapText is the unscaled snapshot of the text box.
     */
    private Bitmap
            bitmapUser,
            bitmapText;

    /**
     * Editable text whose color and typeface the panels change; its rendered pixels are what the
     * done button captures.
     */
    private EditText textUserInput;

    /**
     * Shows the rendered text bitmap and is moved by matrixText, independently of the photo.
     */
    private ImageView textUserToImage;

    /**
     * Holds the EditText and its four buttons; shown by btn02 and hidden by clear or done.
     */
    private RelativeLayout textUserBox;

    /**
     * Picker panel, shown by the color button and hidden by either of its own buttons.
     */
    private LinearLayout colPicMain;

    /**
     * Font strip, toggled by the font button and hidden by the color and done buttons so the two
     * panels are not open together.
     */
    private HorizontalScrollView linFont;

    /**
     * Loaded once in onCreate; fontNN is applied by imgBtnFontNN, one to one.
     */
    private Typeface
            font01,
            font02,
            font03,
            font04,
            font05,
            font06,
            font07,
            font08,
            font09,
            font10,
            font11,
            font12,
            font13,
            font14,
            font15,
            font16,
            font17;

    private ImageButton
            imgBtnFont01,
            imgBtnFont02,
            imgBtnFont03,
            imgBtnFont04,
            imgBtnFont05,
            imgBtnFont06,
            imgBtnFont07,
            imgBtnFont08,
            imgBtnFont09,
            imgBtnFont10,
            imgBtnFont11,
            imgBtnFont12,
            imgBtnFont13,
            imgBtnFont14,
            imgBtnFont15,
            imgBtnFont16,
            imgBtnFont17;

    /**
     * Static, so it is reachable from other classes without a reference to this activity and keeps
     * pointing at the last view bound by onCreate.
     */
    public static RelativeLayout relCapture;




    /************************************* Rotate Image ******************************************/
    float[] lastEvent = null;
    /**
     * Finger angle in degrees when the second finger went down; ACTION_MOVE rotates by the change
     * from this baseline, not by the absolute angle.
     */
    float d = 0f;
    /**
     * Latest finger angle, compared against d on each move.
     */
    float newRot = 0f;
    /**
     * Transform currently applied to imageUser.
     */
    private Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix at the start of a drag or pinch; each move rebuilds matrix from it, so a
     * drag of 10px and then 20px total yields a shift of 20, not 30.
     */
    private Matrix savedMatrix = new Matrix();

    // we can be in one of these 3 states
    private static final int NONE = 0;
    /**
     * DRAG moves with one finger; ZOOM scales and rotates with two; NONE ignores moves until a new
     * first touch.
     */
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Starts at NONE, set to DRAG on ACTION_DOWN and to ZOOM only when two fingers are more than
     * 10px apart.
     */
    int mode = NONE;

    // remember some things for zooming
    private PointF start = new PointF();
    /**
     * Pivot for scaling, the midpoint of the two fingers when the pinch started.
     */
    private PointF mid = new PointF();
    /**
     * Finger spacing when the pinch started, the divisor of the scale factor; a pinch only starts
     * when it is above 10, so the division never uses a tiny value.
     */
    float oldDist = 1f;
    /*********************************************************************************************/




    /*********************************** Rotate Text *********************************************/
    float[] lastEventText = null;
    /**
     * Same roles as the photo-gesture fields above, applied to textUserToImage.
     */
    float dText = 0f;
    float newRotText = 0f;
    /**
     * Kept apart from matrix so moving the text never shifts the photo and the other way round.
     */
    private Matrix matrixText = new Matrix();
    private Matrix savedMatrixText = new Matrix();

    // we can be in one of these 3 states
    private static final int NONEText = 0;
    private static final int DRAGText = 1;
    private static final int ZOOMText = 2;
    /**
     * Same three-state cycle as mode, driven only by touches on the text image.
     */
    int modeText = NONEText;

    // remember some things for zooming
    private PointF startText = new PointF();
    private PointF midText = new PointF();
    /**
     * Spacing at pinch start for the text gesture, used as the divisor of its scale.
     */
    float oldDistText = 1f;
    /*********************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or each lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub04);


        /************************** ADMOB  ************************/
        AdView adView = findViewById(R.id.ad_view);
        // The emulator is registered as a test device, so ads served there are marked as test ads.
        final AdRequest adRequestBanner = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequestBanner);
        /***************************************************/
        QiPick.in(this).fromGallery();

        // The gallery pick started just above returns later through onActivityResult, so until
        // then imageUser is empty and bitmapUser is null.
        imageUser = findViewById(R.id.imageUser);
        imageFrame = findViewById(R.id.imageFrame);

        // Assigned into the static field, replacing whatever an earlier instance of this screen
        // stored.
        relCapture = findViewById(R.id.relCapture);

        btn01 = findViewById(R.id.btn01);
        btn02 = findViewById(R.id.btn02);
        btn03 = findViewById(R.id.btn03);

        // Frame buttons sit inside this strip; their listeners only change imageFrame, never the
        // strip's visibility.
        frameView = findViewById(R.id.frameView);
        frame00 = findViewById(R.id.frm_00);
        frame01 = findViewById(R.id.frm_01);
        frame02 = findViewById(R.id.frm_02);
        frame03 = findViewById(R.id.frm_03);
        frame04 = findViewById(R.id.frm_04);
        frame05 = findViewById(R.id.frm_05);
        frame06 = findViewById(R.id.frm_06);
        frame07 = findViewById(R.id.frm_07);
        frame08 = findViewById(R.id.frm_08);

        /************************* Btn - Toggle Frames ************************/
        btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only GONE and VISIBLE are handled; if the strip were INVISIBLE neither branch
                // runs and the tap does nothing.
                if (frameView.getVisibility() == View.GONE) {
                    frameView.setVisibility(View.VISIBLE);
                } else if (frameView.getVisibility() == View.VISIBLE) {
                    frameView.setVisibility(View.GONE);
                }
            }
        });

        /************************* Btn - Text *********************************/
        btn02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The frame strip is closed before the text box opens so both panels are not shown
                // together.
                if (frameView.getVisibility() == View.VISIBLE) {
                    frameView.setVisibility(View.GONE);
                }

                // textUserBox, textUserInput and textUserToImage are assigned further down in
                // onCreate; this works because click callbacks only run after onCreate has
                // returned.
                textUserBox.setVisibility(View.VISIBLE);

                // Posted so relCapture's width is read after a layout pass; read earlier it can
                // still be 0.
                textUserInput.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = relCapture.getWidth();
                        ViewGroup.LayoutParams params = textUserInput.getLayoutParams();
                        // Makes the input square and as wide as the capture area, e.g. a width of
                        // 720 gives 720 by 720, matching the square set on relCapture after a
                        // pick.
                        params.width = width;
                        params.height = width;
                        textUserInput.setLayoutParams(params);
                    }
                });
                textUserInput.setCursorVisible(true);
                // Removes any earlier rendered text so only the editable box shows while editing.
                textUserToImage.setImageBitmap(null);
            }
        });


        /************************* Btn - Next *********************************/
        btn03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the frame strip so it is not left open when the user returns.
                if (frameView.getVisibility() == View.VISIBLE) {
                    frameView.setVisibility(View.GONE);
                }
                // Started without finish, so this screen stays on the back stack and Back returns
                // to the edited photo.
                Intent intNext = new Intent(SubActivity04.this, EndActivity04.class);
                startActivity(intNext);

            }
        });


        /************************* Frames Overlaying **************************/
        frame00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resource id 0 removes the background, leaving the photo without a frame.
                imageFrame.setBackgroundResource(0);
            }
        });

        frame01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the old frame first, then sets the new one; only one frame is ever shown
                // at a time.
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub04_frm_main_01);
            }
        });

        frame02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub04_frm_main_02);
            }
        });

        frame03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub04_frm_main_03);
            }
        });

        frame04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub04_frm_main_04);
            }
        });

        frame05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub04_frm_main_05);
            }
        });

        frame06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub04_frm_main_06);
            }
        });

        frame07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub04_frm_main_07);
            }
        });

        frame08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub04_frm_main_08);
            }
        });





        /*********************************** Text Box *************************************/
        textUserBox = findViewById(R.id.text_user_box);


        /*********************************** Text Input ***********************************/
        textUserInput = findViewById(R.id.text_user_input);


        /*********************************** Clear Text Button ****************************/
        imgBtnClearText = findViewById(R.id.img_btn_clear_text);


        /*********************************** Font Button **********************************/
        imgBtnFont = findViewById(R.id.img_btn_font);


        /*********************************** Color Picker Button **************************/
        imgBtnColor = findViewById(R.id.img_btn_color);


        /*********************************** Done Text Button *****************************/
        imgBtnDoneText = findViewById(R.id.img_btn_done_text);


        /*********************************** Text to ImageView ****************************/
        textUserToImage = findViewById(R.id.text_user_to_image);


        /************************************ Clear Text **********************************/
        imgBtnClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets text, color and font to their starting state, so reopening the box starts
                // fresh; the last rendered text image is left in place.
                textUserInput.setText("");
                textUserInput.setTextColor(Color.WHITE);
                // A null typeface falls back to the view's default font.
                textUserInput.setTypeface(null);
                textUserBox.setVisibility(View.GONE);
            }
        });

        /************************************* Set Font ***********************************/
        imgBtnFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a photo must be loaded, then the text must be non-empty,
                // and only then is the strip toggled.
                if (bitmapUser != null) {
                    // matches("") is true only for empty text; text made only of spaces passes.
                    if (textUserInput.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Enter Some Text First!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only GONE and VISIBLE are toggled; any other state is left as it is.
                        if (linFont.getVisibility() == View.GONE) {
                            linFont.setVisibility(View.VISIBLE);
                        } else if (linFont.getVisibility() == View.VISIBLE) {
                            linFont.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Set Frame First!", Toast.LENGTH_SHORT).show();
                }


            }
        });

        /************************************* Set Color **********************************/
        imgBtnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two checks as the font button, in the same order.
                if (bitmapUser != null) {
                    if (textUserInput.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Enter Some Text First!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The font strip is closed before the picker opens so they never overlap.
                        if (linFont.getVisibility() == View.VISIBLE) {
                            linFont.setVisibility(View.GONE);
                        }
                        colPicMain.setVisibility(View.VISIBLE);

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Set Frame First!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        /************************* Done Text - render text into an image ************************/
        imgBtnDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the font and color buttons, rendering needs only non-empty text and does
                // not check for a loaded photo.
                if (textUserInput.getText().toString().matches("")) {
                    Toast.makeText(getApplicationContext(), "Enter Some Text First!", Toast.LENGTH_SHORT).show();
                } else {
                    // The cursor is hidden first so it is not captured in the snapshot.
                    textUserInput.setCursorVisible(false);
                    if (linFont.getVisibility() == View.VISIBLE) {
                        linFont.setVisibility(View.GONE);
                    }
                    // Invalidate and buildDrawingCache make the drawing cache hold the current
                    // text, color and font before the bitmap is built from it.
                    textUserInput.invalidate();
                    textUserInput.buildDrawingCache();
                    bitmapText = Bitmap.createBitmap(textUserInput.getDrawingCache());
                    // The editable box is hidden and the rendered image shown in its place, so
                    // from here on touches move the picture of the text.
                    textUserBox.setVisibility(View.GONE);
                    textUserToImage.setVisibility(View.VISIBLE);
                    // Stretched to imageUser's size without filtering; a 720 by 720 snapshot into
                    // a 1080 by 720 view is widened 1.5 times horizontally.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapText, imageUser.getWidth(), imageUser.getHeight(), false);
                    textUserToImage.setImageBitmap(scaledBitmap);
                }
            }
        });

        /*********************************** Color Picker *********************************/
        colPicMain = findViewById(R.id.clr_pic_main);
        colPicBack = findViewById(R.id.col_pic_back);
        colPicOk = findViewById(R.id.col_pic_ok);
        colPicCP = findViewById(R.id.clr_pic_1);
        colPicSVBar = findViewById(R.id.clr_pic_2);
        colPicOpacityBar = findViewById(R.id.clr_pic_3);
        colPicSaturationBar = findViewById(R.id.clr_pic_4);
        colPicValueBar = findViewById(R.id.clr_pic_5);

        // Linking the bars to the wheel makes saturation, value and opacity part of the color read
        // in colPicOk.
        colPicCP.addSVBar(colPicSVBar);
        colPicCP.addOpacityBar(colPicOpacityBar);
        colPicCP.addSaturationBar(colPicSaturationBar);
        colPicCP.addValueBar(colPicValueBar);

        colPicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colPicMain.setVisibility(View.GONE);
            }
        });

        // The color is applied only on OK; closing with Back leaves the text color unchanged.
        colPicOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colPicMain.setVisibility(View.GONE);
                // The value includes the opacity chosen on the OpacityBar.
                textUserInput.setTextColor(colPicCP.getColor());
            }
        });

        /********************************* Font Scroll Views *************************************/
        linFont = findViewById(R.id.lin_font);

        /********************************* Font Click Images *************************************/
        font01 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_01.ttf");
        // Asset paths are case-sensitive, so the .otf and .TTF names here must match the files
        // exactly as stored.
        font02 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_02.ttf");
        font03 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_03.ttf");
        font04 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_04.ttf");
        font05 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_05.ttf");
        font06 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_06.ttf");
        font07 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_07.ttf");
        font08 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_08.ttf");
        font09 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_09.ttf");
        font10 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_10.otf");
        font11 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_11.ttf");
        font12 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_12.ttf");
        font13 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_13.TTF");
        font14 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_14.ttf");
        font15 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_15.ttf");
        font16 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_16.ttf");
        font17 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_17.ttf");

        imgBtnFont01 = findViewById(R.id.img_btn_font_01);
        imgBtnFont02 = findViewById(R.id.img_btn_font_02);
        imgBtnFont03 = findViewById(R.id.img_btn_font_03);
        imgBtnFont04 = findViewById(R.id.img_btn_font_04);
        imgBtnFont05 = findViewById(R.id.img_btn_font_05);
        imgBtnFont06 = findViewById(R.id.img_btn_font_06);
        imgBtnFont07 = findViewById(R.id.img_btn_font_07);
        imgBtnFont08 = findViewById(R.id.img_btn_font_08);
        imgBtnFont09 = findViewById(R.id.img_btn_font_09);
        imgBtnFont10 = findViewById(R.id.img_btn_font_10);
        imgBtnFont11 = findViewById(R.id.img_btn_font_11);
        imgBtnFont12 = findViewById(R.id.img_btn_font_12);
        imgBtnFont13 = findViewById(R.id.img_btn_font_13);
        imgBtnFont14 = findViewById(R.id.img_btn_font_14);
        imgBtnFont15 = findViewById(R.id.img_btn_font_15);
        imgBtnFont16 = findViewById(R.id.img_btn_font_16);
        imgBtnFont17 = findViewById(R.id.img_btn_font_17);

        // Each font button sets one typeface, which stays until another font is chosen or the
        // clear button resets it.
        imgBtnFont01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font01);
            }
        });

        imgBtnFont02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font02);
            }
        });

        imgBtnFont03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font03);
            }
        });

        imgBtnFont04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font04);
            }
        });

        imgBtnFont05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font05);
            }
        });

        imgBtnFont06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font06);
            }
        });

        imgBtnFont07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font07);
            }
        });

        imgBtnFont08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font08);
            }
        });

        imgBtnFont09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font09);
            }
        });

        imgBtnFont10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font10);
            }
        });

        imgBtnFont11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font11);
            }
        });

        imgBtnFont12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font12);
            }
        });

        imgBtnFont13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font13);
            }
        });

        imgBtnFont14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font14);
            }
        });

        imgBtnFont15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font15);
            }
        });

        imgBtnFont16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font16);
            }
        });

        imgBtnFont17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textUserInput.setTypeface(font17);
            }
        });


        /************************* Rotate Image *******************************/
        imageUser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Handle touch events here...
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // ACTION_MASK strips the pointer-index bits, so a second or third finger going
                    // down still matches ACTION_POINTER_DOWN.
                    case MotionEvent.ACTION_DOWN:
                        // Saves the current transform and the touch point as the base for the
                        // following drag.
                        savedMatrix.set(matrix);
                        start.set(event.getX(), event.getY());
                        mode = DRAG;
                        lastEvent = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Measured for every extra finger, but only the first two pointers are
                        // used.
                        oldDist = spacing(event);
                        // Fingers 10px apart or less do not start a pinch; mode stays DRAG and the
                        // first finger keeps dragging.
                        if (oldDist > 10f) {
                            savedMatrix.set(matrix);
                            midPoint(mid, event);
                            mode = ZOOM;
                        }

                        // Creating this array is what lets the rotation step in ACTION_MOVE run;
                        // it is cleared again on DOWN and POINTER_UP.
                        lastEvent = new float[4];
                        lastEvent[0] = event.getX(0);
                        lastEvent[1] = event.getX(1);
                        lastEvent[2] = event.getY(0);
                        lastEvent[3] = event.getY(1);
                        // Baseline angle for the twist, taken even when no pinch starts.
                        d = rotation(event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting any finger ends the gesture; the remaining finger does nothing
                        // until all fingers lift and a new ACTION_DOWN arrives.
                        mode = NONE;
                        lastEvent = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // ACTION_UP is not handled, so mode keeps its value until the next
                        // ACTION_DOWN resets it.
                        if (mode == DRAG) {
                            matrix.set(savedMatrix);
                            // Translation is the total offset from the first touch, e.g. start
                            // (100,100) and now (130,90) gives postTranslate(30,-10) on the saved
                            // matrix.
                            matrix.postTranslate(event.getX() - start.x, event.getY()
                                    - start.y); // create the transformation in the matrix of points
                        } else if (mode == ZOOM) {
                            // pinch zooming
                            if (event.getPointerCount() == 2) {

                                // Runs only with exactly two pointers; with three fingers down a
                                // move changes nothing.
                                float newDist = spacing(event);
                                // Reset to the saved matrix first so scale and rotation are
                                // applied once each relative to the pinch start.
                                matrix.set(savedMatrix);
                                // If the fingers come within 10px the scale step is skipped,
                                // leaving the saved scale instead of shrinking to near zero.
                                if (newDist > 10f) {
                                    // Fingers 200px apart at start and 300px now give a scale of
                                    // 1.5 about the pinch midpoint.
                                    float scale = newDist / oldDist; // setting the scaling of the
                                    // matrix...if scale > 1 means
                                    // zoom in...if scale < 1 means
                                    // zoom out
                                    matrix.postScale(scale, scale, mid.x, mid.y);
                                }

                                if (lastEvent != null) {
                                    newRot = rotation(event);
                                    // Example: start fingers at (0,0) and (100,0) give 180
                                    // degrees; moving the second to (0,100) gives -90, so r is
                                    // -270, the same turn as 90.
                                    float r = newRot - d;
                                    // Rotation pivots on the view's center, not the pinch
                                    // midpoint; the integer halves drop the odd pixel, e.g. 301
                                    // becomes 150.
                                    matrix.postRotate(r, (imageUser.getMeasuredWidth()) / 2,
                                            (imageUser.getMeasuredHeight()) / 2);
                                }
                            }
                        }
                        break;
                }

                // The matrix is applied after every event, including DOWN and POINTER_UP where it
                // has not changed.
                imageUser.setImageMatrix(matrix);
                // Returning true on ACTION_DOWN is what makes the view receive the rest of the
                // gesture.
                return true; // indicate event was handled
            }
        });



        /************************* Rotate Text ********************************/
        textUserToImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Handle touch events here...
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // Same state machine as the photo listener, using only the text fields.
                    case MotionEvent.ACTION_DOWN:
                        savedMatrixText.set(matrixText);
                        startText.set(event.getX(), event.getY());
                        modeText = DRAGText;
                        lastEventText = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Uses spacing and rotation from the photo helpers; they compute the same
                        // values as the Text variants used in ACTION_MOVE.
                        oldDistText = spacing(event);
                        if (oldDistText > 10f) {
                            savedMatrixText.set(matrixText);
                            midPointText(midText, event);
                            modeText = ZOOMText;
                        }

                        lastEventText = new float[4];
                        lastEventText[0] = event.getX(0);
                        lastEventText[1] = event.getX(1);
                        lastEventText[2] = event.getY(0);
                        lastEventText[3] = event.getY(1);
                        dText = rotation(event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        modeText = NONEText;
                        lastEventText = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (modeText == DRAGText) {
                            matrixText.set(savedMatrixText);
                            matrixText.postTranslate(event.getX() - startText.x, event.getY()
                                    - startText.y); // create the transformation in the matrixText of points
                        } else if (modeText == ZOOMText) {
                            // pinch zooming
                            if (event.getPointerCount() == 2) {

                                // Same pinch scale as for the photo, e.g. 200px to 300px gives 1.5
                                // about midText.
                                float newDist = spacingText(event);
                                matrixText.set(savedMatrixText);
                                if (newDist > 10f) {
                                    float scale = newDist / oldDistText; // setting the scaling of the
                                    // matrixText...if scale > 1 means
                                    // zoom in...if scale < 1 means
                                    // zoom out
                                    matrixText.postScale(scale, scale, midText.x, midText.y);
                                }

                                if (lastEventText != null) {
                                    newRotText = rotationText(event);
                                    float r = newRotText - dText;
                                    // Pivots on textUserToImage's own center, so a twist turns the
                                    // text about the middle of that view.
                                    matrixText.postRotate(r, (textUserToImage.getMeasuredWidth()) / 2,
                                            (textUserToImage.getMeasuredHeight()) / 2);
                                }
                            }
                        }
                        break;
                }

                // Applied after every event so the text image always shows matrixText's current
                // state.
                textUserToImage.setImageMatrix(matrixText);
                return true; // indicate event was handled
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super is called first so other result handling still runs before the picker's result is
        // parsed.
        super.onActivityResult(requestCode, resultCode, data);
        // QiPick reads the gallery result and calls back into mCallback with the image, an error
        // or a cancel.
        QiPick.handleActivityResult(getApplicationContext(), requestCode, resultCode, data, mCallback);
    }

    /**
     * Final field, so the same callback is used for every result this activity handles.
     */
    private final PickCallback mCallback = new PickCallback() {
        @Override
        public void onImagePicked(PickSource pickSource, int requestType, Uri imageUri) {

            try {
                // Posted so relCapture's width is read after layout; making it square here gives
                // the text box the same square size later.
                relCapture.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = relCapture.getWidth();
                        ViewGroup.LayoutParams params = relCapture.getLayoutParams();
                        params.width = width;
                        // Height is set equal to width, e.g. 720 wide becomes 720 by 720.
                        params.height = width;
                        relCapture.setLayoutParams(params);
                    }
                });

                // Loads the picked image. On IOException a stack trace is printed, a toast tells
                // the user, and bitmapUser and the view keep what they had.
                bitmapUser = PickedPhoto.decode(SubActivity04.this, imageUri);
                // Only reached when decode did not throw.
                imageUser.setImageBitmap(bitmapUser);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Image Not Loaded", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onMultipleImagesPicked(int requestType, List<Uri> imageUris) {

            // Only the first URI is used and reported as a gallery pick; any further images are
            // ignored.
            PickSource pickSource = PickSource.GALLERY;
            Uri imageUri = imageUris.get(0);
            onImagePicked(pickSource, requestType, imageUri);
        }

        // Errors and cancels from the picker leave the photo as it is; an error's message is
        // shown in a toast.
        @Override
        public void onError(PickSource pickSource, int requestType, String errorString) {
            Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(PickSource pickSource, int requestType) {

        }
    };


    /************************************* Rotate Image *******************************************/
    private float rotation(MotionEvent event) {
        // Angle of the vector from the second pointer to the first; atan2 keeps the result within
        // -180 to 180 degrees.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Straight-line distance between the first two pointers, e.g. offsets of 3 and 4 give 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Averages the first two pointers, e.g. (100,200) and (300,400) give (200,300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }



    /************************************* Rotate Text *******************************************/
    private float rotationText(MotionEvent event) {
        // Same formula as rotation; used by the text gesture's ACTION_MOVE.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacingText(MotionEvent event) {
        // Same formula as spacing; used by the text gesture's ACTION_MOVE.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPointText(PointF point, MotionEvent event) {
        // Same formula as midPoint; writes the pivot for the text pinch into the given point.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

}
