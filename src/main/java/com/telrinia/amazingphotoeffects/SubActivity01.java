/*
 * Lets the user pick one photo from the gallery, move, zoom and rotate it with touch gestures, lay
 * a decorative frame drawable over it, and add styled text that is turned into an image and can be
 * moved the same way. onCreate starts the gallery pick and wires every button; the picked image
 * comes back through onActivityResult into mCallback, which squares the capture area and shows the
 * bitmap. Text is typed into an EditText, given a font and color, then snapshotted into a bitmap
 * shown in textUserToImage. Two separate sets of gesture fields drive the photo and the text
 * image, and the font and color tools refuse to open until bitmapUser is set.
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
 * Fields fall into groups: photo and frame views, the text editor, the color picker, the font
 * strip, and two parallel sets of gesture state, one for imageUser and one for textUserToImage.
 */
public class SubActivity01 extends AppCompatActivity {

    private ImageView imageUser;
    private ImageView imageFrame;
    /**
     * Static, so other classes can reach the capture area through the class name; it is squared to
     * its own width once a photo is picked.
     */
    public static RelativeLayout relCapture;
    private Button btn01, btn02, btn03;
    private HorizontalScrollView frameView;
    private Button
            frame00,
            frame01,
            frame02,
            frame03,
            frame04,
            frame05,
            frame06,
            frame07,
            frame08;

    /**
     * bitmapUser stays null until a pick succeeds, and the font and color buttons test it to
     * decide whether to open. bitmapText holds the last snapshot of the text input.
     */
    private Bitmap bitmapUser, bitmapText;

    /**
     * Shows the scaled text snapshot and receives the text drag, zoom and rotate gestures.
     */
    private ImageView textUserToImage;
    private RelativeLayout textUserBox;
    private EditText textUserInput;
    private ImageButton imgBtnClearText;
    private ImageButton imgBtnFont;
    private ImageButton imgBtnColor;
    private ImageButton imgBtnDoneText;

    private Button colPicBack, colPicOk;
    private LinearLayout colPicMain;
    private ColorPicker colPicCP;
    private SVBar colPicSVBar;
    private OpacityBar colPicOpacityBar;
    private SaturationBar colPicSaturationBar;
    private ValueBar colPicValueBar;

    /**
     * Strip of font buttons; its visibility is toggled by imgBtnFont and it is hidden whenever the
     * color picker opens or text is confirmed.
     */
    private HorizontalScrollView linFont;


    /**
     * Loaded from assets once in onCreate and reused by the seventeen font buttons.
     */
    private Typeface font01, font02, font03, font04, font05, font06, font07, font08, font09, font10,
            font11, font12, font13, font14, font15, font16, font17;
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
     * Gesture modes. The text constants share the values 0, 1 and 2 with the image constants, so
     * only the separate mode fields keep the two gestures apart.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int NONEText = 0;
    private static final int DRAGText = 1;
    private static final int ZOOM = 2;
    private static final int ZOOMText = 2;
    /**
     * Non-null only while a two-finger gesture is active; the move handler rotates the image only
     * when this is set.
     */
    float[] lastEvent = null;    //Image
    /**
     * Finger angle in degrees taken when the second finger went down; later rotation is measured
     * relative to it.
     */
    float d = 0f;
    /**
     * Finger angle on the latest move event during a two-finger gesture.
     */
    float newRot = 0f;
    /**
     * The live transform applied to imageUser after every touch event.
     */
    private Matrix matrix = new Matrix();    //Image
    /**
     * Snapshot of matrix taken at the start of a drag or zoom; each move rebuilds matrix from
     * this, so transforms do not pile up across events.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * NONE, DRAG or ZOOM; decides what ACTION_MOVE does.
     */
    int mode = NONE;
    /**
     * Where the first finger went down, the origin for drag offsets.
     */
    private PointF start = new PointF();
    /**
     * Midpoint between the two fingers when zoom began, used as the scale pivot.
     */
    private PointF mid = new PointF();
    /**
     * Finger distance when zoom began; starts at 1 so a scale never divides by zero before the
     * first measurement.
     */
    float oldDist = 1f;
    /**
     * Text-image counterparts of the photo gesture fields above, with identical roles, so the two
     * gestures never disturb each other.
     */
    float[] lastEventText = null;    //Text
    float dText = 0f;
    float newRotText = 0f;
    private Matrix matrixText = new Matrix();
    private Matrix savedMatrixText = new Matrix();
    int modeText = NONEText;
    private PointF startText = new PointF();
    private PointF midText = new PointF();
    float oldDistText = 1f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.activity_sub01);

        AdView mAdView = findViewById(R.id.ad_view);
        // Requests from the emulator are marked as test requests, so they get test ads.
        AdRequest adRequestBanner = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequestBanner);

        //Pick Image From Gallery...
        QiPick.in(this).fromGallery();

        // The gallery was opened just above, but its result arrives through onActivityResult only
        // after onCreate returns, so these views are assigned by the time mCallback uses them.
        imageUser = findViewById(R.id.imageUser);
        imageFrame = findViewById(R.id.imageFrame);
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

        // Toggles the frame strip between GONE and VISIBLE; any other visibility is left
        // unchanged.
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

        // Opens the text editor: hides the frame strip, shows the text box, makes the input square
        // and clears any earlier text image.
        btn02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frameView.getVisibility() == View.VISIBLE) {
                    frameView.setVisibility(View.GONE);
                }
                textUserBox.setVisibility(View.VISIBLE);
                //Show Text ScaleBox...
                textUserInput.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after layout via post, when relCapture has a real width; read
                        // during onCreate-time layout it would be 0.
                        int relWidth = relCapture.getWidth();
                        ViewGroup.LayoutParams layoutParams = textUserInput.getLayoutParams();
                        // Width and height both take the capture width, so the input is a square
                        // the size of the capture area, for example 1080 by 1080.
                        layoutParams.width = relWidth;
                        layoutParams.height = relWidth;
                        textUserInput.setLayoutParams(layoutParams);

                    }
                });
                // The cursor is shown while editing and hidden again by the done button so it is
                // not captured in the snapshot.
                textUserInput.setCursorVisible(true);
                // Removes the previous text image so the old overlay does not sit under the new
                // text while editing.
                textUserToImage.setImageBitmap(null);
            }
        });

        // Hides the frame strip and opens EndActivity01; no extras are put on the intent.
        btn03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frameView.getVisibility() == View.VISIBLE) {
                    frameView.setVisibility(View.GONE);
                }
                Intent intent = new Intent(SubActivity01.this, EndActivity01.class);
                startActivity(intent);

            }
        });

        // Resource 0 clears the background, leaving the photo with no frame.
        frame00.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFrame.setBackgroundResource(0);
            }
        });

        // Each frame button first clears the background, then sets its own frame drawable, so only
        // one frame shows at a time.
        frame01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub01_frm_main_01);
            }
        });

        frame02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub01_frm_main_02);
            }
        });

        frame03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub01_frm_main_03);
            }
        });

        frame04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub01_frm_main_04);
            }
        });

        frame05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub01_frm_main_05);
            }
        });

        frame06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub01_frm_main_06);
            }
        });

        frame07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub01_frm_main_07);
            }
        });

        frame08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageFrame.setBackgroundResource(0);
                imageFrame.setBackgroundResource(R.drawable.ic_sub01_frm_main_08);
            }
        });

        // These views are assigned after the btn02 listener that uses them, which works because
        // the listener only runs on a click after onCreate has finished.
        textUserBox = findViewById(R.id.text_user_box);
        textUserInput = findViewById(R.id.text_user_input);
        imgBtnClearText = findViewById(R.id.img_btn_clear_text);
        imgBtnFont = findViewById(R.id.img_btn_font);
        imgBtnColor = findViewById(R.id.img_btn_color);
        imgBtnDoneText = findViewById(R.id.img_btn_done_text);
        textUserToImage = findViewById(R.id.text_user_to_image);

        //Cancel Text Scale Box...
        imgBtnClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets text, color to white and typeface to the default, then hides the box; any
                // text image already shown stays.
                textUserInput.setText("");
                textUserInput.setTextColor(Color.WHITE);
                textUserInput.setTypeface(null);
                textUserBox.setVisibility(View.GONE);
            }
        });

        //Set Font For Text...
        imgBtnFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two checks in order: a photo must be loaded, then the input must not be empty;
                // only then does the font strip toggle.
                if (bitmapUser != null) {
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

        //Set Color For Text...
        imgBtnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gating as the font button: photo first, then non-empty text.
                if (bitmapUser != null) {
                    if (textUserInput.getText().toString().matches("")) {
                        Toast.makeText(getApplicationContext(), "Enter Some Text First!", Toast.LENGTH_SHORT).show();
                    } else {
                        // Hides the font strip so only one tool panel is open while picking a
                        // color.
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

        //Create Text Image And Set On ImageView By Using DrawingCache...
        imgBtnDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty input gives a toast and leaves the editor open.
                if (textUserInput.getText().toString().matches("")) {
                    Toast.makeText(getApplicationContext(), "Enter Some Text First!", Toast.LENGTH_SHORT).show();
                } else {
                    // The cursor and font strip are hidden before capture so neither appears in
                    // the text bitmap.
                    textUserInput.setCursorVisible(false);
                    if (linFont.getVisibility() == View.VISIBLE) {
                        linFont.setVisibility(View.GONE);
                    }
                    // invalidate marks the view for redraw and buildDrawingCache renders it into a
                    // cached bitmap; createBitmap then copies that cache into bitmapText.
                    textUserInput.invalidate();
                    textUserInput.buildDrawingCache();

                    bitmapText = Bitmap.createBitmap(textUserInput.getDrawingCache());
                    // The editor box is hidden and the image view shown, so the snapshot replaces
                    // the live text on screen.
                    textUserBox.setVisibility(View.GONE);
                    textUserToImage.setVisibility(View.VISIBLE);

                    // Stretches the snapshot to imageUser's current size without filtering, so the
                    // text overlay covers the same area as the photo view.
                    Bitmap bmp1 = Bitmap.createScaledBitmap(bitmapText, imageUser.getWidth(), imageUser.getHeight(), false);
                    textUserToImage.setImageBitmap(bmp1);

                }
            }
        });

        //Text Color-Picker...
        colPicMain = findViewById(R.id.clr_pic_main);
        colPicBack = findViewById(R.id.col_pic_back);
        colPicOk = findViewById(R.id.col_pic_ok);
        colPicCP = findViewById(R.id.clr_pic_1);
        colPicSVBar = findViewById(R.id.clr_pic_2);
        colPicOpacityBar = findViewById(R.id.clr_pic_3);
        colPicSaturationBar = findViewById(R.id.clr_pic_4);
        colPicValueBar = findViewById(R.id.clr_pic_5);
        // Each bar is attached to the picker, so moving a bar changes the color getColor returns.
        colPicCP.addSVBar(colPicSVBar);
        colPicCP.addOpacityBar(colPicOpacityBar);
        colPicCP.addSaturationBar(colPicSaturationBar);
        colPicCP.addValueBar(colPicValueBar);

        colPicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the picker and keeps the current text color.
                colPicMain.setVisibility(View.GONE);
            }
        });

        colPicOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK closes the picker and applies the chosen color, including its opacity, to the
                // input text.
                colPicMain.setVisibility(View.GONE);
                textUserInput.setTextColor(colPicCP.getColor());
            }
        });

        //Set Font For Text...
        linFont = findViewById(R.id.lin_font);
        // Each typeface is read from the app's asset folder; file names differ in extension case,
        // for example .otf and .TTF.
        font01 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_01.ttf");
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

        // Button N here pairs with fontN below.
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

        // Every font button only swaps the input's typeface; the change is captured when the done
        // button takes a snapshot.
        imgBtnFont01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //Drag, Zoom And Rotate...
        imageUser.setOnTouchListener(new View.OnTouchListener() {    //Image
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Masking drops the pointer index bits, so ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP match no matter which finger caused them.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // First finger down: snapshot the matrix, remember the touch point and start a
                    // drag; clearing lastEvent stops any rotation.
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(matrix);
                        start.set(event.getX(), event.getY());
                        mode = DRAG;
                        lastEvent = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Second finger down: measure finger distance to start a zoom.
                        oldDist = spacing(event);
                        // Fingers closer than 10 pixels do not enter zoom, which keeps scale =
                        // newDist / oldDist from blowing up on a tiny divisor.
                        if (oldDist > 10f) {
                            savedMatrix.set(matrix);
                            midPoint(mid, event);
                            mode = ZOOM;
                        }
                        // Recorded whenever a second finger lands, even if zoom was refused; its
                        // presence enables rotation on later moves.
                        lastEvent = new float[4];
                        lastEvent[0] = event.getX(0);
                        lastEvent[1] = event.getX(1);
                        lastEvent[2] = event.getY(0);
                        lastEvent[3] = event.getY(1);
                        // Base angle of the line between the two fingers; rotation on move is the
                        // change from this value.
                        d = rotation(event);
                        break;
                    // Lifting either finger ends the gesture; the finger left down does nothing
                    // until a fresh ACTION_DOWN starts a new drag.
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = NONE;
                        lastEvent = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == DRAG) {
                            // Drag offset is measured from start and applied to the snapshot, so
                            // moving 40 pixels right shifts the image 40 pixels from where the
                            // gesture began.
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - start.x, event
                                    .getY() - start.y);
                        } else if (mode == ZOOM && event.getPointerCount() == 2) {
                            // Scale is the new finger distance over the one at zoom start, pivoted
                            // on the starting midpoint: 100 growing to 150 scales by 1.5.
                            float newDist = spacing(event);
                            matrix.set(savedMatrix);
                            // The matrix is reset to the snapshot first; a distance at or under 10
                            // pixels leaves it unscaled for this event.
                            if (newDist > 10f) {
                                float scale = newDist / oldDist;
                                matrix.postScale(scale, scale, mid.x, mid.y);
                            }
                            if (lastEvent != null) {
                                // Angle change from the base angle, applied around the view's
                                // center rather than the fingers' midpoint: 45 degrees turning to
                                // 90 rotates by 45.
                                newRot = rotation(event);
                                float r = newRot - d;
                                matrix.postRotate(r, imageUser.getMeasuredWidth() / 2, imageUser.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }
                // Applied after every event, including down and up, so the image always shows the
                // latest matrix.
                imageUser.setImageMatrix(matrix);
                // Returning true consumes the whole gesture, so this view keeps receiving the move
                // and up events.
                return true;
            }
        });

        // Same gesture logic as the photo, driving matrixText and textUserToImage with the text
        // fields.
        textUserToImage.setOnTouchListener(new View.OnTouchListener() {    //Text
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        savedMatrixText.set(matrixText);
                        startText.set(event.getX(), event.getY());
                        modeText = DRAGText;
                        lastEventText = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDistText = spacing(event);
                        // The same 10-pixel threshold guards the text zoom.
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
                            matrixText.postTranslate(event.getX() - startText.x, event
                                    .getY() - startText.y);
                        } else if (modeText == ZOOMText && event.getPointerCount() == 2) {
                            // Uses the text helpers, whose formulas match spacing and rotation
                            // exactly.
                            float newDist = spacingText(event);
                            matrixText.set(savedMatrixText);
                            if (newDist > 10f) {
                                float scale = newDist / oldDistText;
                                matrixText.postScale(scale, scale, midText.x, midText.y);
                            }
                            if (lastEventText != null) {
                                // Rotation pivots on the center of textUserToImage.
                                newRotText = rotationText(event);
                                float r = newRotText - dText;
                                matrixText.postRotate(r, textUserToImage.getMeasuredWidth() / 2, textUserToImage.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }
                // The text image shows the latest matrixText after every event.
                textUserToImage.setImageMatrix(matrixText);
                return true;
            }
        });

    }

    /**
     * Receives the result of the gallery pick started in onCreate, routed here by
     * onActivityResult.
     */
    private final PickCallback mCallback = new PickCallback() {
        @Override
        public void onImagePicked(PickSource pPickSource, int pRequestType, Uri pImageUri) {

            try {
                // The squaring runs later on the UI thread, after the current layout, so getWidth
                // reflects the real size; it is queued before the image is loaded.
                relCapture.post(new Runnable() {
                    @Override
                    public void run() {
                        // The capture area becomes a square as tall as it is wide.
                        int relWidth = relCapture.getWidth();
                        ViewGroup.LayoutParams layoutParams = relCapture.getLayoutParams();
                        layoutParams.width = relWidth;
                        layoutParams.height = relWidth;
                        relCapture.setLayoutParams(layoutParams);

                    }
                });
                // If loading throws, the trace is printed, a toast tells the user, and bitmapUser
                // keeps its previous value, which is null on the first pick.
                bitmapUser = PickedPhoto.decode(SubActivity01.this, pImageUri);
                // Runs only when decode returned without throwing.
                imageUser.setImageBitmap(bitmapUser);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Image Not Loaded", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onMultipleImagesPicked(int pRequestType, List<Uri> pImageUris) {
            // Only the first URI is used; the others are ignored.
            onImagePicked(PickSource.GALLERY, pRequestType, pImageUris.get(0));
        }

        // An error is shown in a toast and a cancel is ignored. The screen stays open with no
        // photo, and the text tools keep refusing.
        @Override
        public void onError(PickSource pPickSource, int pRequestType, String pErrorString) {
            Toast.makeText(getApplicationContext(), pErrorString, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(PickSource pPickSource, int pRequestType) {

        }
    };

    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        super.onActivityResult(pRequestCode, pResultCode, pData);

        // super runs first; QiPick then matches the request code and calls one of mCallback's
        // methods with the result.
        QiPick.handleActivityResult(getApplicationContext(), pRequestCode, pResultCode, pData, mCallback);
    }

    /**
     * Angle of the line from pointer 1 to pointer 0 in degrees: pointer 0 at (100, 100) and
     * pointer 1 at (0, 0) give atan2(100, 100), which is 45.
     */
    private float rotation(MotionEvent event) {    //Image
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Straight-line distance between the first two pointers: (0, 0) and (30, 40) give 50.
     */
    private float spacing(MotionEvent event) {    //Image
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Average of the first two pointers: (0, 0) and (100, 60) give (50, 30).
     */
    private void midPoint(PointF point, MotionEvent event) {    //Image
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Same formula as rotation, used by the text gesture.
     */
    private float rotationText(MotionEvent event) {    //Text
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Same formula as spacing, used by the text gesture.
     */
    private float spacingText(MotionEvent event) {    //Text
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Same formula as midPoint, writing into midText.
     */
    private void midPointText(PointF point, MotionEvent event) {    //Text
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
}
