/*
 * Builds a photo editing screen: on creation it opens the gallery picker, and the picked photo is
 * decoded into imageUser inside relCapture, which is then resized to a square. Frame buttons swap
 * the drawable behind imageFrame. A text panel lets the user type, choose one of seventeen asset
 * fonts and a color from the picker, then snapshots the EditText into a bitmap shown in
 * textUserToImage. Two touch listeners move, pinch-scale and twist the photo and the text image,
 * each with its own matrix, saved matrix, mode and gesture anchors shared only between that
 * listener's event cases. The font and color buttons need a picked photo and non-empty text; the
 * done button needs non-empty text.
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

public class SubActivity02 extends AppCompatActivity {

    /**
     * Seventeen typefaces loaded from the app assets in onCreate; font01 to font17 are applied by
     * the font buttons of the same number.
     */
    private Typeface font01, font02, font03, font04, font05, font06, font07, font08, font09, font10,
            font11, font12, font13, font14, font15, font16, font17;

    /**
     * Shows the picked photo; its touch listener replaces its image matrix on every touch event.
     */
    private ImageView imageUser;
    private ImageView imageFrame;
    /**
     * Decoded photo from the picker; it stays null until a pick succeeds, and the font and color
     * buttons check it before opening their panels.
     */
    private Bitmap bitmapUser;

    /**
     * Container holding the photo, the frame and the text image; being static, it can be reached
     * as SubActivity02.relCapture without an instance, and it is made square after each pick.
     */
    public static RelativeLayout relCapture;
    private Button btn01, btn02, btn03;

    /**
     * Horizontal strip of frame buttons, toggled by btn01 and hidden by btn02 and btn03.
     */
    private HorizontalScrollView frameView;
    private Button frame00, frame01, frame02, frame03, frame04, frame05, frame06, frame07, frame08;

    /**
     * Panel holding the EditText and its clear, font, color and done buttons; btn02 shows it, and
     * the clear and done buttons hide it.
     */
    private RelativeLayout textUserBox;
    private EditText textUserInput;
    private ImageButton imgBtnClearText, imgBtnFont, imgBtnColor, imgBtnDoneText;

    private ImageButton imgBtnFont01, imgBtnFont02, imgBtnFont03, imgBtnFont04, imgBtnFont05, imgBtnFont06,
            imgBtnFont07, imgBtnFont08, imgBtnFont09, imgBtnFont10, imgBtnFont11, imgBtnFont12, imgBtnFont13,
            imgBtnFont14, imgBtnFont15, imgBtnFont16, imgBtnFont17;

    /**
     * Displays the text snapshot taken by the done button, scaled to the photo view's size.
     */
    private ImageView textUserToImage;
    private Bitmap bitmapText;

    private Button colPicOk, colPicBack;
    private LinearLayout colPicMain;
    private ColorPicker colPicCP;
    private SVBar colPicSVBar;
    private OpacityBar colPicOpacityBar;
    private SaturationBar colPicSaturationBar;
    private ValueBar colPicValueBar;

    /**
     * Strip of font buttons, toggled by imgBtnFont and hidden by the color and done buttons.
     */
    private HorizontalScrollView linFont;

    //Variable To Rotate Image
    float[] lastEvent = null;
    /**
     * Finger angle in degrees captured when the second finger goes down; each later move rotates
     * by the current angle minus this one.
     */
    float d = 0f;
    float newRot = 0f;

    //Variable To Resize And Move Image
    private Matrix matrix = new Matrix();
    /**
     * Matrix as it was when the current gesture began; each move restarts from it, so offsets and
     * scales are measured from the gesture start rather than compounded per event.
     */
    private Matrix savedMatrix = new Matrix();
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * NONE, DRAG or ZOOM. ACTION_DOWN enters DRAG, a second finger more than 10 px away enters
     * ZOOM, and lifting a second finger returns to NONE.
     */
    int mode = NONE;
    /**
     * Touch point of ACTION_DOWN, the origin for drag offsets.
     */
    private PointF start = new PointF();
    /**
     * Midpoint between the two fingers at second-finger-down, used as the scale pivot.
     */
    private PointF mid = new PointF();
    /**
     * Finger spacing at second-finger-down; ZOOM is only entered when it is above 10, so the scale
     * division never divides by zero.
     */
    float oldDist = 1f;

    //Variable To Rotate Text
    float[] lastEventText = null;
    /**
     * Same roles as d, savedMatrix, mode and the other photo gesture fields above, kept separately
     * so the text image transforms independently of the photo.
     */
    float dText = 0f;
    float newRotText = 0f;

    //Variable To Resize And Move Text
    private Matrix matrixText = new Matrix();
    private Matrix savedMatrixText = new Matrix();
    private static final int NONEText = 0;
    private static final int DRAGText = 1;
    private static final int ZOOMText = 2;
    int modeText = NONEText;
    private PointF startText = new PointF();
    private PointF midText = new PointF();
    float oldDistText = 1f;

    //#################################################################################//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub02);

        //########### AdMob Ad ##########//
        AdView mAdView = findViewById(R.id.ad_view);
        AdRequest adRequestBanner = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        // The banner request marks the emulator as a test device. The gallery picker launched next
        // runs on every onCreate, so a re-created activity opens it again; its result returns
        // through onActivityResult.
        mAdView.loadAd(adRequestBanner);
        //###############################//

        //QiImage Click...
        QiPick.in(this).fromGallery();
        //Binding User Input Image 'ImageView'
        imageUser = findViewById(R.id.imageUser);
        imageFrame = findViewById(R.id.imageFrame);

        // relCapture wraps the photo and the frame; the picker callback reshapes it to a square.
        relCapture = findViewById(R.id.relCapture);

        btn01 = findViewById(R.id.btn01);
        btn02 = findViewById(R.id.btn02);
        btn03 = findViewById(R.id.btn03);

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

        // Toggles the frame strip between GONE and VISIBLE; if it is INVISIBLE, neither branch
        // matches and a click changes nothing.
        btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frameView.getVisibility() == View.GONE) {
                    frameView.setVisibility(View.VISIBLE);
                } else if (frameView.getVisibility() == View.VISIBLE) {
                    frameView.setVisibility(View.GONE);
                }
            }
        });

        // Opens the text editor: hides the frame strip, shows textUserBox and clears any earlier
        // text image. textUserBox and textUserInput are assigned further down in onCreate, which
        // finishes before any click can reach this listener.
        btn02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frameView.getVisibility() == View.VISIBLE) {
                    frameView.setVisibility(View.GONE);
                }
                textUserBox.setVisibility(View.VISIBLE);

                //Make EditText 'text_user_input' A Square As Wide As `relCapture`
                textUserInput.post(new Runnable() {
                    @Override
                    public void run() {
                        final int width = relCapture.getWidth();
                        final ViewGroup.LayoutParams layoutParams = textUserInput.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = width;
                        textUserInput.setLayoutParams(layoutParams);
                    }
                });
                // The cursor is shown while editing, and the done button hides it again before
                // taking the snapshot.
                textUserInput.setCursorVisible(true);
                //Clear Image View from Bitmap...
                textUserToImage.setImageBitmap(null);
            }
        });

        btn03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frameView.getVisibility() == View.VISIBLE) {
                    frameView.setVisibility(View.GONE);
                }
                // The new activity is started without finishing this one, so Back returns to the
                // edited screen.
                startActivity(new Intent(SubActivity02.this, EndActivity02.class));
            }
        });


        // Resource id 0 removes the background, leaving imageFrame with no frame.
        frame00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Clear Image View from Drawable...
                imageFrame.setBackgroundResource(0);
            }
        });

        frame01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Clear Image View from Drawable...
                imageFrame.setBackgroundResource(0);
                // Each frame button clears the old background and then sets its own drawable;
                // frame01 to frame08 map to ic_sub02_frm_main_01 to ic_sub02_frm_main_08.
                imageFrame.setBackgroundResource(R.drawable.ic_sub02_frm_main_01);
            }
        });

        frame02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub02_frm_main_02);
            }
        });

        frame03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub02_frm_main_03);
            }
        });

        frame04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub02_frm_main_04);
            }
        });

        frame05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub02_frm_main_05);
            }
        });

        frame06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub02_frm_main_06);
            }
        });

        frame07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub02_frm_main_07);
            }
        });

        frame08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub02_frm_main_08);
            }
        });

        textUserBox = findViewById(R.id.text_user_box);
        textUserInput = findViewById(R.id.text_user_input);
        imgBtnClearText = findViewById(R.id.img_btn_clear_text);
        imgBtnFont = findViewById(R.id.img_btn_font);
        imgBtnColor = findViewById(R.id.img_btn_color);
        imgBtnDoneText = findViewById(R.id.img_btn_done_text);

        //Binding Text User Input Image 'ImageView'
        textUserToImage = findViewById(R.id.text_user_to_image);

        // Clears the text and resets the color to white and the typeface to the default before
        // hiding the panel; a text image already in textUserToImage is left as it is.
        imgBtnClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Set Text In EditText `text_user_input`...
                textUserInput.setText("");
                //Reset Color And Font, Then Hide The Text Box
                textUserInput.setTextColor(Color.WHITE);
                textUserInput.setTypeface(null);
                textUserBox.setVisibility(View.GONE);
            }
        });

        imgBtnFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires a picked photo first, then non-empty text; only then does it toggle the
                // font strip between GONE and VISIBLE.
                if (bitmapUser != null) {
                    // matches("") is true only for an empty string, so text made only of spaces
                    // counts as entered.
                    if (textUserInput.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Enter Some Text First!", Toast.LENGTH_SHORT).show();
                    } else {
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

        imgBtnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bitmapUser != null) {
                    if (textUserInput.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Enter Some Text First!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The font strip is hidden so the color picker panel opens alone.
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

        imgBtnDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Check Text Input Is Empty Or Not...
                if (textUserInput.getText().toString().matches("")) {
                    Toast.makeText(getApplicationContext(), "Enter Some Text First!", Toast.LENGTH_SHORT).show();
                } else {
                    // The cursor and font strip are hidden and the view invalidated before the
                    // drawing cache is built, so the snapshot shows only the styled text.
                    textUserInput.setCursorVisible(false);
                    if (linFont.getVisibility() == View.VISIBLE) {
                        linFont.setVisibility(View.GONE);
                    }
                    textUserInput.invalidate();
                    //Convert TextView Into Bitmap...
                    textUserInput.buildDrawingCache();
                    // createBitmap copies the cache into a separate bitmap held in bitmapText.
                    bitmapText = Bitmap.createBitmap(textUserInput.getDrawingCache());
                    textUserBox.setVisibility(View.GONE);
                    textUserToImage.setVisibility(View.VISIBLE);
                    //Putting Bitmap Into 'ImageView' With Bitmap Reference `bitmapText`...
                    Bitmap text = Bitmap.createScaledBitmap(bitmapText, imageUser.getWidth(), imageUser.getHeight(), false);
                    textUserToImage.setImageBitmap(text);
                }
            }
        });

        //-- ColorPicker Code --//
        //Initialization `ColorPicker`
        colPicMain = findViewById(R.id.clr_pic_main);
        colPicBack = findViewById(R.id.col_pic_back);
        colPicOk = findViewById(R.id.col_pic_ok);
        colPicCP = findViewById(R.id.clr_pic_1);
        colPicSVBar = findViewById(R.id.clr_pic_2);
        colPicOpacityBar = findViewById(R.id.clr_pic_3);
        colPicSaturationBar = findViewById(R.id.clr_pic_4);
        colPicValueBar = findViewById(R.id.clr_pic_5);

        //To Connect `ColorPicker` With `SVBar` `OpacityBar` `SaturationBar` and `ValueBar`
        colPicCP.addSVBar(colPicSVBar);
        colPicCP.addOpacityBar(colPicOpacityBar);
        colPicCP.addSaturationBar(colPicSaturationBar);
        colPicCP.addValueBar(colPicValueBar);

        // Back closes the picker without changing the text color.
        colPicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colPicMain.setVisibility(View.GONE);
            }
        });

        // OK closes the picker and applies the wheel's current color to the EditText, which the
        // next snapshot then captures.
        colPicOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colPicMain.setVisibility(View.GONE);
                textUserInput.setTextColor(colPicCP.getColor());
            }
        });
        //-- Color Picker Code End --//

        linFont = findViewById(R.id.lin_font);

        //Binding Fonts...
        font01 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_01.ttf");
        font02 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_02.ttf");
        font03 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_03.ttf");
        font04 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_04.ttf");
        font05 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_05.ttf");
        font06 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_06.ttf");
        font07 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_07.ttf");
        font08 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_08.ttf");
        font09 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_09.ttf");
        // font10 is an OpenType file; createFromAsset loads it the same way as the .ttf files.
        font10 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_10.otf");
        font11 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_11.ttf");
        font12 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_12.ttf");
        // Asset paths are matched exactly, so this one must keep the upper-case extension of the
        // stored file.
        font13 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_13.TTF");
        font14 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_14.ttf");
        font15 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_15.ttf");
        font16 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_16.ttf");
        font17 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_17.ttf");

        // Each imgBtnFontNN is paired with fontNN in the listeners below; each listener only sets
        // the typeface and leaves the strip open.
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

        //OnClickListener...
        imgBtnFont01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies to the live EditText; the done button's snapshot uses whichever font is
                // set at that moment.
                textUserInput.setTypeface(font01);
            }
        });

        imgBtnFont02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font02);
            }
        });

        imgBtnFont03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font03);
            }
        });

        imgBtnFont04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font04);
            }
        });

        imgBtnFont05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font05);
            }
        });

        imgBtnFont06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font06);
            }
        });

        imgBtnFont07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font07);
            }
        });

        imgBtnFont08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font08);
            }
        });

        imgBtnFont09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font09);
            }
        });

        imgBtnFont10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font10);
            }
        });

        imgBtnFont11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font11);
            }
        });

        imgBtnFont12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font12);
            }
        });

        imgBtnFont13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font13);
            }
        });

        imgBtnFont14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font14);
            }
        });

        imgBtnFont15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font15);
            }
        });

        imgBtnFont16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font16);
            }
        });

        imgBtnFont17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textUserInput.setTypeface(font17);
            }
        });

        //-- Code To RESIZE And ROTATE And MOVE USER IMAGE --//
        imageUser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK strips the pointer index bits, so down and up events from a second
                // or third finger match the POINTER cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    //When Only One Finger Used...
                    case MotionEvent.ACTION_DOWN:
                        // A first finger starts a drag: the current matrix is saved as the base
                        // and any rotation anchor is dropped.
                        savedMatrix.set(matrix);
                        start.set(event.getX(), event.getY());
                        mode = DRAG;
                        lastEvent = null;
                        break;
                    //When 2nd Finger Goes Down
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger enters ZOOM only if it is more than 10 px from the
                        // first; otherwise mode stays DRAG and moves keep translating from the
                        // first touch.
                        oldDist = spacing(event);
                        if (oldDist > 10f) {
                            savedMatrix.set(matrix);
                            midPoint(mid, event);
                            mode = ZOOM;
                        }
                        // lastEvent and d are recorded even below the 10 px threshold, but they
                        // only take effect in ZOOM mode.
                        lastEvent = new float[4];
                        lastEvent[0] = event.getX(0);
                        lastEvent[1] = event.getX(1);
                        lastEvent[2] = event.getY(0);
                        lastEvent[3] = event.getY(1);
                        d = rotation(event);

                        break;
                    //When 2nd Finger Is Up
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting either of two fingers ends the gesture, and the remaining finger
                        // does nothing until a new ACTION_DOWN. ACTION_UP has no case, so mode
                        // keeps its value until the next ACTION_DOWN resets it.
                        mode = NONE;
                        lastEvent = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Drag example: a down at (50,50) followed by a move to (80,90) restores
                        // the saved matrix and translates it by (30,40).
                        if (mode == DRAG) {
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                        } else if (mode == ZOOM && event.getPointerCount() == 2) {
                            float newDist = spacing(event);
                            matrix.set(savedMatrix);
                            if (newDist > 10f) {
                                // Scale is the ratio to the spacing at second-finger-down: 200 px
                                // grown to 300 px gives 1.5 about the saved midpoint.
                                float scale = newDist / oldDist;
                                matrix.postScale(scale, scale, mid.x, mid.y);
                            }
                            if (lastEvent != null) {
                                newRot = rotation(event);
                                // Rotation is the change in finger angle since second-finger-down:
                                // -135 degrees then -90 gives 45, applied after the scale about
                                // the view center. The center uses integer halves, so a width of
                                // 1081 pivots at 540.
                                float r = newRot - d;
                                matrix.postRotate(r, imageUser.getMeasuredWidth() / 2, imageUser.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }
                // The matrix is set on every event, including ones that changed nothing. Returning
                // true consumes ACTION_DOWN, which Android requires before it sends the following
                // moves to this listener.
                imageUser.setImageMatrix(matrix);
                return true;
            }
        });

        //-- Code To RESIZE And ROTATE And MOVE TEXT BITMAP IMAGE --//
        textUserToImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same state machine as the photo listener, but it uses the text fields and pivots
                // on textUserToImage, so the two images transform independently.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    //When Only One Finger Used...
                    case MotionEvent.ACTION_DOWN:
                        savedMatrixText.set(matrixText);
                        startText.set(event.getX(), event.getY());
                        modeText = DRAGText;
                        lastEventText = null;
                        break;
                    //When 2nd Finger Goes Down
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // spacing and spacingText compute the same distance, as do rotation and
                        // rotationText and the two midpoint methods, so mixing them here gives
                        // equal results.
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
                    //When 2nd Finger Is Up
                    case MotionEvent.ACTION_POINTER_UP:
                        modeText = NONEText;
                        lastEventText = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (modeText == DRAGText) {
                            matrixText.set(savedMatrixText);
                            matrixText.postTranslate(event.getX() - startText.x, event.getY() - startText.y);
                        } else if (modeText == ZOOMText && event.getPointerCount() == 2) {
                            float newDist = spacingText(event);
                            matrixText.set(savedMatrixText);
                            if (newDist > 10f) {
                                float scale = newDist / oldDistText;
                                matrixText.postScale(scale, scale, midText.x, midText.y);
                            }
                            if (lastEventText != null) {
                                newRotText = rotationText(event);
                                float r = newRotText - dText;
                                // The pivot is textUserToImage's measured center, not the photo's.
                                matrixText.postRotate(r, textUserToImage.getMeasuredWidth() / 2, textUserToImage.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }
                textUserToImage.setImageMatrix(matrixText);
                return true;
            }
        });

    }

    //#################################################################################//

    //ACTIVITY FOR RESULT FOR PICK AN IMAGE FROM GALLERY (USER INPUT IMAGE)...
    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        // QiPick reads the result and calls mCallback. mCallback is a field initialised with the
        // instance, so it exists before any result arrives.
        super.onActivityResult(pRequestCode, pResultCode, pData);
        QiPick.handleActivityResult(getApplicationContext(), pRequestCode, pResultCode, pData, mCallback);
    }

    /**
     * Receives the picker's outcome: one image, several images of which only the first is used, a
     * cancel, or an error.
     */
    private final PickCallback mCallback = new PickCallback() {
        @Override
        public void onImagePicked(PickSource pPickSource, int pRequestType, Uri pImageUri) {

            try {
                // Queued to run after layout, so the square resize uses relCapture's measured
                // width, while the decode below runs right away.
                relCapture.post(new Runnable() {
                    @Override
                    public void run() {
                        final int width = relCapture.getWidth();
                        final ViewGroup.LayoutParams layoutParams = relCapture.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = width;
                        relCapture.setLayoutParams(layoutParams);
                    }
                });
                // The image is decoded on the UI thread. On IOException the stack trace is printed,
                // a toast tells the user, and bitmapUser keeps its previous value, null if nothing
                // was picked before.
                bitmapUser = PickedPhoto.decode(SubActivity02.this, pImageUri);
                imageUser.setImageBitmap(bitmapUser);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Image Not Loaded", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onMultipleImagesPicked(int pRequestType, List<Uri> pImageUris) {
            // Uses only the first URI; the list must hold at least one, since get(0) on an empty
            // list throws IndexOutOfBoundsException.
            onImagePicked(PickSource.GALLERY, pRequestType, pImageUris.get(0));
        }

        // A cancel leaves the previous photo and bitmapUser unchanged.
        @Override
        public void onCancel(PickSource pPickSource, int pRequestType) {
            // DO NOTHING...
        }

        // An error leaves the photo unchanged like a cancel, and its message is shown in a toast.
        @Override
        public void onError(PickSource pPickSource, int pRequestType, String pErrorString) {
            Toast.makeText(getApplicationContext(), pErrorString, Toast.LENGTH_SHORT).show();
        }
    };
    //END...

    //#################################################################################//

    //-- FOR RESIZE AND ROTATE SELECTED USER IMAGE (USER INPUT IMAGE) --//

    // Determine The Angle Between The First Two Fingers
    private float rotation(MotionEvent event) {
        // atan2 of the vector from pointer 1 to pointer 0, in degrees from -180 to 180: pointers
        // at (0,0) and (100,100) give -135.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    // Determine The Space Between The First Two Fingers
    private float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1: (100,200) and (400,600) give 500.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Calculate The Mid Point Of The First Two Fingers
    private void midPoint(PointF point, MotionEvent event) {
        // Averages the two pointers into the given PointF: (100,200) and (300,400) give (200,300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    //-- FOR RESIZE AND ROTATE SELECTED USER IMAGE (USER INPUT IMAGE) END --//

    //#################################################################################//

    //-- FOR RESIZE AND ROTATE SELECTED TEXT BITMAP IMAGE (USER INPUT TEXT) --//

    // Determine The Angle Between The First Two Fingers
    private float rotationText(MotionEvent event) {
        // Same formula as rotation. The text listener stores dText with rotation and compares it
        // with rotationText, so a change to one must be matched in the other.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    // Determine The Space Between The First Two Fingers
    private float spacingText(MotionEvent event) {
        // Same formula as spacing. The text listener stores oldDistText with spacing and divides
        // by spacingText, so a change to one must be matched in the other.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Calculate The Mid Point Of The First Two Fingers
    private void midPointText(PointF point, MotionEvent event) {
        // Same average as midPoint; it writes the pivot for scaling the text image.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    //-- FOR RESIZE AND ROTATE SELECTED TEXT BITMAP IMAGE (USER INPUT TEXT) END --//

}
