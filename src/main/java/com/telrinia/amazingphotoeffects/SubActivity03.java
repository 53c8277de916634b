/*
 * Lets the user pick a gallery photo, lay a chosen frame over it inside a square capture area, add
 * coloured and styled text turned into an image, and pan, pinch-zoom and rotate both the photo and
 * the text image. onCreate starts the gallery pick at once, then finds the views and wires every
 * button; the picked image comes back through onActivityResult, which hands it to QiPick with
 * mCallback, and mCallback decodes it into bitmapUser. A non-null bitmapUser is what unlocks the
 * font and colour buttons. The photo and the text image each have their own touch listener with a
 * separate set of matrices, mode and gesture anchors, while small helpers work out finger
 * distance, midpoint and angle.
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

public class SubActivity03 extends AppCompatActivity {

    //Frame Button:
    private Bitmap bitmapUser;
    /**
     * Shows the picked photo; the photo touch listener replaces its image matrix on every touch
     * event.
     */
    private ImageView imageUser;
    /**
     * Frame overlay, drawn as this view's background; a resource id of 0 removes it.
     */
    private ImageView imageFrame;
    /**
     * Square area that holds the photo, frame and text layers; it is public and static, so code
     * outside this class can reach it.
     */
    public static RelativeLayout relCapture;
    private Button btn01;
    private Button btn02;
    /**
     * Strip of frame buttons: btn01 shows or hides it, and btn02 and btn03 hide it.
     */
    private HorizontalScrollView frameView;
    private Button frame00;
    private Button frame01;
    private Button frame02;
    private Button frame03;
    private Button frame04;
    private Button frame05;
    private Button frame06;
    private Button frame07;
    private Button frame08;
    private Button btn03;

    //Text Button:
    private RelativeLayout textUserBox;
    /**
     * Text editor that is turned into an image when Done is pressed; btn02 sizes it as a square
     * matching the capture width.
     */
    private EditText textUserInput;
    private ImageButton imgBtnClearText;
    private ImageButton imgBtnFont;
    private ImageButton imgBtnColor;
    private ImageButton imgBtnDoneText;
    /**
     * Shows the text image made from textUserInput; the text touch listener moves, scales and
     * rotates it.
     */
    private ImageView textUserToImage;
    /**
     * Drawing cache of textUserInput taken by the Done button, before it is scaled to the photo's
     * size.
     */
    private Bitmap bitmapText;


    //Zoom and Rotation
    float [] lastEvent = null;
    /**
     * Angle in degrees between the two fingers when the second one went down; each move rotates by
     * the current angle minus this value.
     */
    float d = 0f;
    /**
     * Most recent two-finger angle, read in ACTION_MOVE.
     */
    float newRot = 0f;
    /**
     * Transform currently applied to imageUser; it keeps its value from one gesture to the next,
     * so the photo stays where it was left.
     */
    private Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken when a gesture starts; each move starts again from this copy, so
     * offsets and scales are measured from the gesture start and don't build up event after event.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * Gesture states: NONE ignores moves, DRAG pans with one finger, ZOOM scales and rotates with
     * two.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    int mode = NONE;
    /**
     * Position of the first finger at ACTION_DOWN; drag offsets are measured from it.
     */
    private PointF start = new PointF();
    /**
     * Point halfway between the two fingers when the second one landed; scaling is done around it.
     */
    private PointF mid = new PointF();
    /**
     * Finger distance when the second finger landed; it is the divisor of the zoom ratio.
     */
    float oldDist = 1f;

    //Text Zoom and Rotation
    float [] lastEventText = null;
    /**
     * Angle at two-finger start for the text image, used the same way as d.
     */
    float dText = 0f;
    float newRotText = 0f;
    /**
     * Transform of the text image; it is kept apart from matrix so moving the text doesn't move
     * the photo.
     */
    private Matrix matrixText = new Matrix();
    private Matrix savedMatrixText = new Matrix();
    private static final int NONEText = 0;
    private static final int DRAGText = 1;
    private static final int ZOOMText = 2;
    int modeText = NONEText;
    private PointF startText = new PointF();
    private PointF midText = new PointF();
    float oldDistText = 1f;

    //Color Button:
    private LinearLayout colPicMain;
    /**
     * Colour wheel; the OK button reads its colour, which includes the changes made with the bars
     * attached in onCreate.
     */
    private ColorPicker colPicCP;
    private SVBar colPicSVBar;
    private OpacityBar colPicOpacityBar;
    private SaturationBar colPicSaturationBar;
    private ValueBar colPicValueBar;
    private Button colPicBack;
    private Button colPicOk;

    //Font Button
    private HorizontalScrollView linFont;
    /**
     * Font buttons; each one applies the typeface with the same number.
     */
    private ImageButton imgBtnFont01;
    private ImageButton imgBtnFont02;
    private ImageButton imgBtnFont03;
    private ImageButton imgBtnFont04;
    private ImageButton imgBtnFont05;
    private ImageButton imgBtnFont06;
    private ImageButton imgBtnFont07;
    private ImageButton imgBtnFont08;
    private ImageButton imgBtnFont09;
    private ImageButton imgBtnFont10;
    private ImageButton imgBtnFont11;
    private ImageButton imgBtnFont12;
    private ImageButton imgBtnFont13;
    private ImageButton imgBtnFont14;
    private ImageButton imgBtnFont15;
    private ImageButton imgBtnFont16;
    private ImageButton imgBtnFont17;

    /**
     * Typefaces loaded from assets once in onCreate, so a font button click doesn't reload a file.
     */
    private Typeface font01;
    private Typeface font02;
    private Typeface font03;
    private Typeface font04;
    private Typeface font05;
    private Typeface font06;
    private Typeface font07;
    private Typeface font08;
    private Typeface font09;
    private Typeface font10;
    private Typeface font11;
    private Typeface font12;
    private Typeface font13;
    private Typeface font14;
    private Typeface font15;
    private Typeface font16;
    private Typeface font17;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_sub03);

        // Banner ad; the emulator is registered as a test device so runs on it get test ads.
        AdView adView = findViewById(R.id.ad_view);
        AdRequest adRequestBanner = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequestBanner);

        // Opens the gallery picker as soon as the screen is created; the chosen image reaches
        // mCallback through onActivityResult.
        QiPick.in(this).fromGallery();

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

        btn01.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the frame strip between GONE and VISIBLE; any other visibility is
                        // left unchanged.
                        if (frameView.getVisibility() == View.GONE) {
                            frameView.setVisibility(View.VISIBLE);
                        } else if (frameView.getVisibility() == View.VISIBLE) {
                            frameView.setVisibility(View.GONE);
                        }
                    }
                }
        );

        btn02.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Entering text mode hides the frame strip so the two panels don't
                        // overlap.
                        if (frameView.getVisibility() == View.VISIBLE){
                            frameView.setVisibility(View.GONE);
                        }
                        textUserBox.setVisibility(View.VISIBLE);
                        // Posted so it runs after layout, when relCapture has a width; the editor
                        // is set to that width both ways, for example 1080 gives a 1080 x 1080
                        // editor.
                        textUserInput.post(new Runnable() {
                            @Override
                            public void run() {
                                int w1 = relCapture.getWidth();
                                ViewGroup.LayoutParams layoutParams1 = textUserInput.getLayoutParams();
                                layoutParams1.width = w1;
                                layoutParams1.height = w1;
                                textUserInput.setLayoutParams (layoutParams1);
                            }
                        });
                        // Shows the cursor again, since Done hides it, and clears the earlier text
                        // image so only the new text will show.
                        textUserInput.setCursorVisible(true);
                        textUserToImage.setImageBitmap(null);

                    }
                }
        );

        btn03.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hides the frame strip before moving on to EndActivity03.
                        if (frameView.getVisibility() == View.VISIBLE) {
                            frameView.setVisibility(View.GONE);
                        }
                        startActivity(new Intent(SubActivity03.this, EndActivity03.class));
                    }
                }
        );


        frame00.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Resource id 0 removes the frame, leaving the photo bare.
                        imageFrame.setBackgroundResource(0);
                    }
                }
        );

        frame01.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the old background and then sets this button's frame drawable, so
                        // only one frame shows at a time; the other frame buttons do the same with
                        // their own drawables.
                        imageFrame.setBackgroundResource(0);
                        imageFrame.setBackgroundResource(R.drawable.ic_sub03_frm_main_01);
                    }
                }
        );

        frame02.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageFrame.setBackgroundResource(0);
                        imageFrame.setBackgroundResource(R.drawable.ic_sub03_frm_main_02);
                    }
                }
        );

        frame03.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageFrame.setBackgroundResource(0);
                        imageFrame.setBackgroundResource(R.drawable.ic_sub03_frm_main_03);
                    }
                }
        );

        frame04.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageFrame.setBackgroundResource(0);
                        imageFrame.setBackgroundResource(R.drawable.ic_sub03_frm_main_04);
                    }
                }
        );

        frame05.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageFrame.setBackgroundResource(0);
                        imageFrame.setBackgroundResource(R.drawable.ic_sub03_frm_main_05);
                    }
                }
        );

        frame06.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageFrame.setBackgroundResource(0);
                        imageFrame.setBackgroundResource(R.drawable.ic_sub03_frm_main_06);
                    }
                }
        );

        frame07.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageFrame.setBackgroundResource(0);
                        imageFrame.setBackgroundResource(R.drawable.ic_sub03_frm_main_07);
                    }
                }
        );

        frame08.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageFrame.setBackgroundResource(0);
                        imageFrame.setBackgroundResource(R.drawable.ic_sub03_frm_main_08);
                    }
                }
        );

        //Text Button Call:
        textUserBox = findViewById(R.id.text_user_box);
        textUserInput = findViewById(R.id.text_user_input);
        imgBtnClearText = findViewById(R.id.img_btn_clear_text);
        imgBtnFont = findViewById(R.id.img_btn_font);
        imgBtnColor = findViewById(R.id.img_btn_color);
        imgBtnDoneText = findViewById(R.id.img_btn_done_text);
        textUserToImage = findViewById(R.id.text_user_to_image);

        imgBtnClearText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empties the editor, sets the colour back to white, passes a null
                        // typeface and closes the text box, so the next text starts over.
                        textUserInput.setText("");
                        textUserInput.setTextColor(Color.WHITE);
                        textUserInput.setTypeface(null);
                        textUserBox.setVisibility(View.GONE);
                    }
                }
        );

        imgBtnFont.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Needs a picked photo and non-empty text, with a toast for each missing
                        // one; when both are there it flips the font strip open or shut.
                        if(bitmapUser != null){
                            if (textUserInput.getText().toString().matches("")){
                                Toast.makeText(getApplicationContext(), "Enter Some Text First!", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                if (linFont.getVisibility() == View.GONE) {
                                    linFont.setVisibility(View.VISIBLE);
                                } else if (linFont.getVisibility() == View.VISIBLE) {
                                    linFont.setVisibility(View.GONE);
                                }
                            }
                        }
                        else{
                            Toast.makeText(getApplicationContext(), "Set Frame First!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
        );

        imgBtnColor.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same checks as the font button; the font strip is hidden so the colour
                        // picker shows on its own.
                        if (bitmapUser != null) {
                            if (textUserInput.getText().toString().matches("")) {
                                Toast.makeText(getApplicationContext(), "Enter Some Text First!", Toast.LENGTH_SHORT).show();
                            } else {
                                if (linFont.getVisibility() == View.VISIBLE) {
                                    linFont.setVisibility(View.GONE);
                                }
                                colPicMain.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Set Frame First!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        imgBtnDoneText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only checks for text, not for a picked photo.
                        if (textUserInput.getText().toString().matches("")){
                            Toast.makeText(getApplicationContext(), "Enter Some Text First!", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // The cursor is hidden before the capture so it isn't drawn into the
                            // text image.
                            textUserInput.setCursorVisible(false);

                            if (linFont.getVisibility() == View.VISIBLE) {
                                linFont.setVisibility(View.GONE);
                            }

                            // Redraws the editor and builds its drawing cache, so the bitmap taken
                            // next shows the current text, font and colour.
                            textUserInput.invalidate();
                            textUserInput.buildDrawingCache();
                            bitmapText = Bitmap.createBitmap(textUserInput.getDrawingCache());
                            // Closes the editor and shows the image layer in its place.
                            textUserBox.setVisibility(View.GONE);
                            textUserToImage.setVisibility(View.VISIBLE);
                            // Stretches the capture to imageUser's current size so the text image
                            // lines up with the photo area, for example a 1080 x 1080 capture to a
                            // 1000 x 1000 view; false turns off filtering.
                            Bitmap bmScaled = Bitmap.createScaledBitmap(bitmapText, imageUser.getWidth(), imageUser.getHeight(), false);
                            textUserToImage.setImageBitmap(bmScaled);
                        }
                    }
                }
        );

        //Color Buttons
        colPicMain = findViewById(R.id.clr_pic_main);
        colPicBack = findViewById(R.id.col_pic_back);
        colPicOk = findViewById(R.id.col_pic_ok);
        colPicCP = findViewById(R.id.clr_pic_1);
        colPicSVBar = findViewById(R.id.clr_pic_2);
        colPicOpacityBar = findViewById(R.id.clr_pic_3);
        colPicSaturationBar = findViewById(R.id.clr_pic_4);
        colPicValueBar = findViewById(R.id.clr_pic_5);

        // Linking the bars to the wheel means bar changes show up in the wheel's colour, which the
        // OK button reads.
        colPicCP.addSVBar(colPicSVBar);
        colPicCP.addOpacityBar(colPicOpacityBar);
        colPicCP.addSaturationBar(colPicSaturationBar);
        colPicCP.addValueBar(colPicValueBar);

        colPicBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Back closes the picker and leaves the text colour as it was.
                        colPicMain.setVisibility(View.GONE);
                    }
                }
        );

        colPicOk.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // OK closes the picker and gives the editor the chosen colour; an existing
                        // text image changes only when Done is pressed again.
                        colPicMain.setVisibility(View.GONE);
                        textUserInput.setTextColor(colPicCP.getColor());
                    }
                }
        );

        //Font Button
        linFont = findViewById(R.id.lin_font);

        //create font from asset
        font01 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_01.ttf");
        // Each asset path becomes one Typeface; font10 and font13 have different file extensions
        // from the rest, and each path must match its asset file.
        font02 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_02.ttf");
        font03 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_03.ttf");
        font04 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_04.ttf");
        font05 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_05.ttf");
        font06 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_06.ttf");
        font07 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_07.ttf");
        font08 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_08.ttf");
        font09 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_09.ttf");
        font10 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_10.otf");
        font11 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_11.ttf");
        font12 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_12.ttf");
        font13 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_13.TTF");
        font14 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_14.ttf");
        font15 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_15.ttf");
        font16 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_16.ttf");
        font17 = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/ic_font_17.ttf");

        // Button n is tied to fontn in the listeners below.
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

        imgBtnFont01.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sets the typeface on the editor only; the text image is made again only
                        // when Done is pressed.
                        textUserInput.setTypeface(font01);
                    }
                }
        );

        imgBtnFont02.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font02);
                    }
                }
        );

        imgBtnFont03.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font03);
                    }
                }
        );

        imgBtnFont04.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font04);
                    }
                }
        );

        imgBtnFont05.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font05);
                    }
                }
        );

        imgBtnFont06.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font06);
                    }
                }
        );

        imgBtnFont07.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font07);
                    }
                }
        );

        imgBtnFont08.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font08);
                    }
                }
        );

        imgBtnFont09.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font09);
                    }
                }
        );

        imgBtnFont10.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font10);
                    }
                }
        );

        imgBtnFont11.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font11);
                    }
                }
        );

        imgBtnFont12.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font12);
                    }
                }
        );

        imgBtnFont13.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font13);
                    }
                }
        );

        imgBtnFont14.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font14);
                    }
                }
        );

        imgBtnFont15.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font15);
                    }
                }
        );

        imgBtnFont16.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font16);
                    }
                }
        );

        imgBtnFont17.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textUserInput.setTypeface(font17);
                    }
                }
        );


        //----------------- Zoom and Rotation Start ------------------

        imageUser.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // ACTION_MASK removes the pointer-index bits from the action, so
                        // POINTER_DOWN and POINTER_UP match whichever finger caused them.
                        switch (event.getAction() & MotionEvent.ACTION_MASK)
                        {
                            case MotionEvent.ACTION_DOWN:
                                // A new touch saves the current transform and the touch point and
                                // starts a drag; lastEvent is cleared so rotation stays off until
                                // a second finger lands.
                                savedMatrix.set(matrix);
                                start.set(event.getX(), event.getY());
                                mode = DRAG;
                                lastEvent = null;
                                break;

                            case MotionEvent.ACTION_POINTER_DOWN:
                                // Zoom only starts when the fingers are more than 10 pixels apart;
                                // otherwise mode stays DRAG, so the moves that follow keep
                                // panning.
                                oldDist = spacing(event);
                                if (oldDist > 10f)
                                {
                                    savedMatrix.set(matrix);
                                    midPoint(mid, event);
                                    mode = ZOOM;
                                }
                                // Saves both finger positions; in ACTION_MOVE only the fact that
                                // lastEvent is non-null matters, as the flag that turns rotation
                                // on.
                                lastEvent = new float[4];
                                lastEvent[0] = event.getX(0);
                                lastEvent[1] = event.getX(1);
                                lastEvent[2] = event.getY(0);
                                lastEvent[3] = event.getY(1);
                                d = rotation(event);
                                break;

                            case MotionEvent.ACTION_POINTER_UP:
                                // Lifting either of two fingers ends the gesture; the finger left
                                // down does nothing until a fresh ACTION_DOWN starts a new one.
                                mode = NONE;
                                lastEvent = null;
                                break;

                            case MotionEvent.ACTION_MOVE:
                                if (mode == DRAG){
                                    // Pans by the total offset from the start point: a start of
                                    // (100, 200) and a current point of (150, 260) gives a shift
                                    // of (50, 60) applied to the saved transform.
                                    matrix.set(savedMatrix);
                                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                                }
                                else if( mode == ZOOM && event.getPointerCount() ==  2)
                                {
                                    // Scale is the current spacing over the starting spacing,
                                    // around the saved midpoint: 200 px growing to 300 px gives
                                    // 1.5; spacings of 10 px or less are skipped so a very small
                                    // divisor doesn't cause jumps.
                                    float newDist = spacing(event);
                                    matrix.set(savedMatrix);
                                    if (newDist > 10f) {
                                        float scales = newDist / oldDist;
                                        matrix.postScale(scales, scales, mid.x, mid.y);
                                    }
                                    // Rotates by how far the finger angle has turned since the
                                    // gesture started, around the view centre: d of 30 and a new
                                    // angle of 75 gives 45 degrees.
                                    if(lastEvent != null) {
                                        newRot = rotation(event);
                                        float r = newRot - d;
                                        matrix.postRotate(r, imageUser.getMeasuredWidth()/2, imageUser.getMeasuredHeight()/2);
                                    }
                                }
                                break;
                        }
                        // Applied after every event; returning true takes the gesture, so this
                        // listener keeps getting its moves and ups.
                        imageUser.setImageMatrix(matrix);
                        return true;
                    }
                }
        );

        textUserToImage.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Same gesture handling as the photo listener, using the text image's own
                        // matrices, mode and anchors.
                        switch (event.getAction() & MotionEvent.ACTION_MASK)
                        {
                            case MotionEvent.ACTION_DOWN:
                                savedMatrixText.set(matrixText);
                                startText.set(event.getX(), event.getY());
                                modeText = DRAGText;
                                lastEventText = null;
                                break;

                            case MotionEvent.ACTION_POINTER_DOWN:
                                oldDistText = spacing(event);
                                if (oldDistText > 10f)
                                {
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
                                if (modeText == DRAGText){
                                    matrixText.set(savedMatrixText);
                                    matrixText.postTranslate(event.getX() - startText.x, event.getY() - startText.y);
                                }
                                else if( modeText == ZOOMText && event.getPointerCount() ==  2)
                                {
                                    // spacingText and rotationText work out the same values as
                                    // spacing and rotation, which the ACTION_POINTER_DOWN branch
                                    // uses, so the starting and current values match.
                                    float newDistText = spacingText(event);
                                    matrixText.set(savedMatrixText);
                                    if (newDistText > 10f) {
                                        float scales = newDistText / oldDistText;
                                        matrixText.postScale(scales, scales, midText.x, midText.y);
                                    }
                                    if(lastEventText != null) {
                                        newRotText = rotationText(event);
                                        float r = newRotText - dText;
                                        matrixText.postRotate(r, textUserToImage.getMeasuredWidth()/2, textUserToImage.getMeasuredHeight()/2);
                                    }
                                }
                                break;
                        }
                        // The text transform goes onto the text image view only, which leaves the
                        // photo where it is.
                        textUserToImage.setImageMatrix(matrixText);
                        return true;
                    }
                }
        );


        //----------------- Zoom and Rotation End ------------------

    }

    /**
     * Takes the results of the gallery pick started in onCreate; onActivityResult is what calls
     * it.
     */
    private final PickCallback mCallback = new PickCallback() {
        @Override
        public void onImagePicked(PickSource source, int type, Uri imageUri) {
            try {
                //Make the capture area square:
                relCapture.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after layout so the width is known, then sets the height to match;
                        // a width of 1080 gives a 1080 x 1080 capture area.
                        int w = relCapture.getWidth();
                        ViewGroup.LayoutParams layoutParams = relCapture.getLayoutParams();
                        layoutParams.width = w;
                        layoutParams.height = w;
                        relCapture.setLayoutParams(layoutParams);
                    }
                });
                // An IOException leaves bitmapUser unchanged, prints the trace and tells the user.
                bitmapUser = PickedPhoto.decode(SubActivity03.this, imageUri);
                // Shows the new photo; its image matrix is whatever the photo touch listener left.
                imageUser.setImageBitmap(bitmapUser);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Image Not Loaded", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onMultipleImagesPicked(int type, List<Uri> pImageUris) {
            // Only the first URI is used, and it goes through the single-image path.
            onImagePicked(PickSource.GALLERY, type, pImageUris.get(0));
        }

        // Errors and cancels leave bitmapUser null, so the font and colour buttons keep showing
        // their toast. An error's message is also shown in a toast.
        @Override
        public void onError(PickSource source, int type, String message) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(PickSource source, int type) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QiPick reads the result and calls the matching mCallback method.
        super.onActivityResult(requestCode, resultCode, data);
        QiPick.handleActivityResult(getApplicationContext(), requestCode, resultCode, data, mCallback);
    }

    //Rotation Method:
    private float rotation(MotionEvent event) {
        // Angle of the line from finger 1 to finger 0, from atan2 in degrees between -180 and 180:
        // dx 100 and dy 100 gives 45.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    //Zoom Method:
    private float spacing(MotionEvent event) {
        // Straight-line distance between the first two fingers: dx 30 and dy 40 gives 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event){
        // Midpoint is the average of the two finger positions: (100, 200) and (300, 400) give
        // (200, 300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    //Text Zoom Rotation Method:
    private float rotationText(MotionEvent event) {
        // Same angle formula as rotation, used by the text listener's ACTION_MOVE.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private float spacingText(MotionEvent event) {
        // Same distance formula as spacing, used by the text listener's ACTION_MOVE.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPointText(PointF point, MotionEvent event){
        // Same midpoint formula as midPoint, stored in midText as the text scaling centre.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


}
