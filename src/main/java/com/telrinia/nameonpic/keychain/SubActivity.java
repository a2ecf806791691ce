/*
 * Lets the user pick a square frame image, type a caption in a chosen font and color, turn that
 * caption into a bitmap overlay that can be dragged, pinch-scaled and rotated over the frame, and
 * export the composed view as a JPEG, either into a gallery folder or through a share intent aimed
 * at one messaging app. onCreate binds every view, preloads the fonts, shows a timed spinner with
 * an interstitial ad, and registers every click and touch listener; after that, user input drives
 * everything through those listeners. The listeners share state through fields. bitmapUser marks
 * that a frame is set and gates the Text, Font, Color and Clear buttons, bitmapText marks that a
 * caption has been rendered, and matrix, savedMatrix and mode carry the gesture between touch
 * events. The expected order is frame, then text with font and color, then Done, then moving the
 * overlay, then save or share; Clear returns to the first step.
 */
package com.telrinia.nameonpic.keychain;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Uses two drawers. GravityCompat.END holds the main actions (frame, text, clear), and
 * GravityCompat.START holds both the frame grid and the font grid, which the handlers swap by
 * toggling the visibility of two containers.
 */
public class SubActivity extends AppCompatActivity {

    /**
     * One dialog is used both at start-up and after each save. Every use shows it and posts a
     * dismiss 3000 ms later, and onDestroy dismisses it as well.
     */
    private ProgressDialog spinner;

    /**
     * Shows the chosen frame bitmap. onCreate makes it square after layout, and its width and
     * height are the size the caption bitmap is stretched to on Done.
     */
    private ImageView imgUserFrame;
    /**
     * Holds the rendered caption bitmap as an overlay. Its image matrix is what the touch listener
     * drags, scales and rotates, and onCreate gives it the same square layout params as
     * imgUserFrame.
     */
    private ImageView textUserToImage;
    /**
     * Loaded once in onCreate and replayed on imgBtnFrame or imgBtnText to pulse the button for
     * the step the user should take next.
     */
    private Animation animZoom;
    /**
     * Opened at GravityCompat.END for the main actions and at GravityCompat.START for the frame
     * and font chooser; several handlers close one side before opening the other.
     */
    private DrawerLayout drawerLayout;
    /**
     * Header button that opens the END drawer; imgBtnNavSub opens the START drawer.
     */
    private RelativeLayout imgBtnNavMain;
    private RelativeLayout imgBtnNavSub;

    private ImageButton imgBtnFrame;
    private ImageButton imgBtnClear;
    private ImageButton imgBtnText;

    /**
     * Frame grid and font grid inside the START drawer. The handlers that switch the drawer's
     * content show one of these and hide the other before opening it.
     */
    private LinearLayout linNavSubFrame;
    private LinearLayout linNavSubFont;
    /**
     * Twenty-five frame thumbnails, each bound in onCreate to the ic_frame drawable with the same
     * number.
     */
    private ImageButton imgBtnFrame01;
    private ImageButton imgBtnFrame02;
    private ImageButton imgBtnFrame03;
    private ImageButton imgBtnFrame04;
    private ImageButton imgBtnFrame05;
    private ImageButton imgBtnFrame06;
    private ImageButton imgBtnFrame07;
    private ImageButton imgBtnFrame08;
    private ImageButton imgBtnFrame09;
    private ImageButton imgBtnFrame10;
    private ImageButton imgBtnFrame11;
    private ImageButton imgBtnFrame12;
    private ImageButton imgBtnFrame13;
    private ImageButton imgBtnFrame14;
    private ImageButton imgBtnFrame15;
    private ImageButton imgBtnFrame16;
    private ImageButton imgBtnFrame17;
    private ImageButton imgBtnFrame18;
    private ImageButton imgBtnFrame19;
    private ImageButton imgBtnFrame20;
    private ImageButton imgBtnFrame21;
    private ImageButton imgBtnFrame22;
    private ImageButton imgBtnFrame23;
    private ImageButton imgBtnFrame24;
    private ImageButton imgBtnFrame25;

    /**
     * Seventeen font buttons, each bound to the Typeface field with the same number.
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
     * Created once from assets in onCreate, so every press of a font button reuses the same
     * Typeface instance; font16 also styles the header title.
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

    /**
     * The caption entry. Its drawn appearance, with the current typeface and text color, is what
     * Done turns into bitmapText.
     */
    private EditText textUserInput;
    private ImageButton imgBtnClearText;
    private ImageButton imgBtnFont;
    private ImageButton imgBtnColor;
    private ImageButton imgBtnDoneText;

    /**
     * Panel that holds the color picker; imgBtnColor shows it, and both colPicBack and colPicOk
     * hide it.
     */
    private LinearLayout colPicMain;
    private Button colPicBack;
    private Button colPicOk;
    /**
     * The picker wheel. onCreate attaches the four bars below to it, and colPicOk reads the
     * resulting color with getColor.
     */
    private ColorPicker colPicCP;
    private SVBar colPicSVBar;
    private OpacityBar colPicOpacityBar;
    private SaturationBar colPicSaturationBar;
    private ValueBar colPicValueBar;

    private TextView textAppNameHeader;

    /**
     * Share button; its handler builds a send intent limited to one package name and checks with
     * isPackageInstalled first.
     */
    private Button btnWhatsApp;
    private Button btnSave;

    /**
     * Null until a frame button decodes a drawable into it, and null again after Clear. The Text,
     * Font, Color and Clear handlers test it to decide whether a frame exists.
     */
    private Bitmap bitmapUser;
    /**
     * Snapshot of the caption entry taken by Done. While it is non-null, picking a frame does not
     * reopen the main drawer; Clear sets it back to null.
     */
    private Bitmap bitmapText;

    /**
     * Container for the caption entry and its buttons. The Text handler shows it, and Clear Text,
     * Done and Clear hide it.
     */
    private RelativeLayout textUserBox;

    /**
     * The layout rasterized by both save and share, so whatever it draws at that moment is exactly
     * what goes into the JPEG.
     */
    private RelativeLayout captureView;

    // These matrices will be used to scale points of the image
    private Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken when a gesture starts. Each move rebuilds matrix from this copy, so the
     * transform reflects total finger movement instead of piling up per event.
     */
    private Matrix savedMatrix = new Matrix();

    // Remember some things for zooming
    private PointF start = new PointF();
    /**
     * Midpoint between the two fingers when the second finger lands; it is the pivot for scaling.
     */
    private PointF mid = new PointF();
    /**
     * Finger spacing when the second finger lands and the divisor of the scale ratio. ZOOM is only
     * entered when it is above 10 px, which keeps the ratio finite.
     */
    float oldDist = 1f;

    // We can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Set to DRAG by ACTION_DOWN, to ZOOM by ACTION_POINTER_DOWN when the fingers are more than 10
     * px apart, and back to NONE by ACTION_POINTER_UP.
     */
    int mode = NONE;
    /**
     * Positions of the first two pointers at the second finger's down event, stored as x0, x1, y0,
     * y1. Being non-null is what lets a ZOOM move also apply rotation.
     */
    float[] lastEvent = null;

    /**
     * oldRot holds the two-finger angle at the start of the pinch. newRot holds the latest angle,
     * and their difference is the rotation applied.
     */
    float newRot = 0f;
    float oldRot = 0f;

    /**
     * Does all setup in one pass: view lookups after setContentView, fonts, the start-up spinner
     * and ad, picker wiring, the initial drawer state, and then every listener. Nothing else runs
     * until the user acts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before every findViewById below, because those lookups search the view tree
        // this call inflates.
        setContentView(R.layout.activity_sub);

        textAppNameHeader = findViewById(R.id.text_appname_header);

        drawerLayout = findViewById(R.id.drawer_layout);
        imgBtnNavMain = findViewById(R.id.img_btn_nav_main);
        imgBtnNavSub = findViewById(R.id.img_btn_nav_sub);

        // createFromAsset fails at start-up if a path does not match a file in assets. Note that
        // the extensions differ (.otf, .TTF), and asset lookups are case-sensitive.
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

        final NavigationView navigationViewMain = findViewById(R.id.nav_view_main);
        final NavigationView navigationViewSub = findViewById(R.id.nav_view_sub);

        // The drawer buttons live in each NavigationView's header layout, so they are found
        // through getHeaderView(0) and not through the activity's own findViewById.
        View viewHeaderMain = navigationViewMain.getHeaderView(0);
        imgBtnFrame = viewHeaderMain.findViewById(R.id.img_btn_frame);
        imgBtnText = viewHeaderMain.findViewById(R.id.img_btn_text);
        imgBtnClear = viewHeaderMain.findViewById(R.id.img_btn_clear);

        View viewHeaderSub = navigationViewSub.getHeaderView(0);
        linNavSubFrame = viewHeaderSub.findViewById(R.id.lin_nav_sub_frame);
        linNavSubFont = viewHeaderSub.findViewById(R.id.lin_nav_sub_font);

        // Each id here must match a button in the sub header; a missing id returns null and the
        // matching setOnClickListener below would then throw.
        imgBtnFrame01 = viewHeaderSub.findViewById(R.id.img_btn_frame_01);
        imgBtnFrame02 = viewHeaderSub.findViewById(R.id.img_btn_frame_02);
        imgBtnFrame03 = viewHeaderSub.findViewById(R.id.img_btn_frame_03);
        imgBtnFrame04 = viewHeaderSub.findViewById(R.id.img_btn_frame_04);
        imgBtnFrame05 = viewHeaderSub.findViewById(R.id.img_btn_frame_05);
        imgBtnFrame06 = viewHeaderSub.findViewById(R.id.img_btn_frame_06);
        imgBtnFrame07 = viewHeaderSub.findViewById(R.id.img_btn_frame_07);
        imgBtnFrame08 = viewHeaderSub.findViewById(R.id.img_btn_frame_08);
        imgBtnFrame09 = viewHeaderSub.findViewById(R.id.img_btn_frame_09);
        imgBtnFrame10 = viewHeaderSub.findViewById(R.id.img_btn_frame_10);
        imgBtnFrame11 = viewHeaderSub.findViewById(R.id.img_btn_frame_11);
        imgBtnFrame12 = viewHeaderSub.findViewById(R.id.img_btn_frame_12);
        imgBtnFrame13 = viewHeaderSub.findViewById(R.id.img_btn_frame_13);
        imgBtnFrame14 = viewHeaderSub.findViewById(R.id.img_btn_frame_14);
        imgBtnFrame15 = viewHeaderSub.findViewById(R.id.img_btn_frame_15);
        imgBtnFrame16 = viewHeaderSub.findViewById(R.id.img_btn_frame_16);
        imgBtnFrame17 = viewHeaderSub.findViewById(R.id.img_btn_frame_17);
        imgBtnFrame18 = viewHeaderSub.findViewById(R.id.img_btn_frame_18);
        imgBtnFrame19 = viewHeaderSub.findViewById(R.id.img_btn_frame_19);
        imgBtnFrame20 = viewHeaderSub.findViewById(R.id.img_btn_frame_20);
        imgBtnFrame21 = viewHeaderSub.findViewById(R.id.img_btn_frame_21);
        imgBtnFrame22 = viewHeaderSub.findViewById(R.id.img_btn_frame_22);
        imgBtnFrame23 = viewHeaderSub.findViewById(R.id.img_btn_frame_23);
        imgBtnFrame24 = viewHeaderSub.findViewById(R.id.img_btn_frame_24);
        imgBtnFrame25 = viewHeaderSub.findViewById(R.id.img_btn_frame_25);

        imgBtnFont01 = viewHeaderSub.findViewById(R.id.img_btn_font_01);
        imgBtnFont02 = viewHeaderSub.findViewById(R.id.img_btn_font_02);
        imgBtnFont03 = viewHeaderSub.findViewById(R.id.img_btn_font_03);
        imgBtnFont04 = viewHeaderSub.findViewById(R.id.img_btn_font_04);
        imgBtnFont05 = viewHeaderSub.findViewById(R.id.img_btn_font_05);
        imgBtnFont06 = viewHeaderSub.findViewById(R.id.img_btn_font_06);
        imgBtnFont07 = viewHeaderSub.findViewById(R.id.img_btn_font_07);
        imgBtnFont08 = viewHeaderSub.findViewById(R.id.img_btn_font_08);
        imgBtnFont09 = viewHeaderSub.findViewById(R.id.img_btn_font_09);
        imgBtnFont10 = viewHeaderSub.findViewById(R.id.img_btn_font_10);
        imgBtnFont11 = viewHeaderSub.findViewById(R.id.img_btn_font_11);
        imgBtnFont12 = viewHeaderSub.findViewById(R.id.img_btn_font_12);
        imgBtnFont13 = viewHeaderSub.findViewById(R.id.img_btn_font_13);
        imgBtnFont14 = viewHeaderSub.findViewById(R.id.img_btn_font_14);
        imgBtnFont15 = viewHeaderSub.findViewById(R.id.img_btn_font_15);
        imgBtnFont16 = viewHeaderSub.findViewById(R.id.img_btn_font_16);
        imgBtnFont17 = viewHeaderSub.findViewById(R.id.img_btn_font_17);

        // Root of the area that gets exported; the frame and overlay views are looked up
        // separately below.
        captureView = findViewById(R.id.capture_view);

        imgUserFrame = findViewById(R.id.img_user_frame);
        btnWhatsApp = findViewById(R.id.btn_whatsapp);
        btnSave = findViewById(R.id.btn_save);

        textUserBox = findViewById(R.id.text_user_box);
        textUserInput = findViewById(R.id.text_user_input);
        imgBtnClearText = findViewById(R.id.img_btn_clear_text);
        imgBtnFont = findViewById(R.id.img_btn_font);
        imgBtnColor = findViewById(R.id.img_btn_color);
        imgBtnDoneText = findViewById(R.id.img_btn_done_text);

        textUserToImage = findViewById(R.id.text_user_to_image);
        colPicMain = findViewById(R.id.clr_pic_main);
        colPicBack = findViewById(R.id.col_pic_back);
        colPicOk = findViewById(R.id.col_pic_ok);
        colPicCP = findViewById(R.id.clr_pic_1);
        colPicSVBar = findViewById(R.id.clr_pic_2);
        colPicOpacityBar = findViewById(R.id.clr_pic_3);
        colPicSaturationBar = findViewById(R.id.clr_pic_4);
        colPicValueBar = findViewById(R.id.clr_pic_5);

        // Cancelable, so a back press can close it early; otherwise the handler below closes it
        // after 3 seconds, whether or not the ad has arrived.
        spinner = new ProgressDialog(SubActivity.this);
        spinner.setCancelable(true);

        spinner.setMessage("Ads Loading please wait...");
        spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        spinner.show();

        // Created on the UI thread here, so the posted dismiss also runs on the UI thread.
        Handler spinnerHandler = new Handler();
        spinnerHandler.postDelayed(new Runnable() {
            public void run() {
                spinner.dismiss();
            }
        }, 3000);

        // A fresh interstitial is built, loading starts at once, and the listener shows the ad as
        // soon as it finishes loading, which may be before or after the spinner goes away.
        final InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        AdRequest adRequestInt = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequestInt);

        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });

        /**
         * Color Picker code starts here
         */

        colPicCP.addSVBar(colPicSVBar);
        // Linking the bars to the wheel lets each bar edit the wheel's color, so getColor in the
        // OK handler reflects every bar the user moved.
        colPicCP.addOpacityBar(colPicOpacityBar);
        colPicCP.addSaturationBar(colPicSaturationBar);
        colPicCP.addValueBar(colPicValueBar);

        //ColorPicker Code Ends

        textAppNameHeader.setTypeface(font16);

        // Loaded once and reused by every handler that pulses a button; startAnimation on a view
        // restarts the pulse if it is already running.
        animZoom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);

        // Puts the frame grid in the START drawer at launch, since choosing a frame is the first
        // step.
        if (linNavSubFrame.getVisibility() == View.GONE) {
            linNavSubFrame.setVisibility(View.VISIBLE);
        }

        // Opens the main drawer at launch. The pulse on the Frame button is posted 200 ms later,
        // after the drawer has started opening.
        drawerLayout.openDrawer(GravityCompat.END);

        Handler animHandler = new Handler();
        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imgBtnFrame.startAnimation(animZoom);
            }
        }, 200);

        // post runs this once the view has been attached and laid out, when the measured width is
        // known. The frame view then becomes a square of that side; for example, a 1080 px wide
        // view becomes 1080 x 1080.
        imgUserFrame.post(new Runnable() {
            @Override
            public void run() {

                int w = imgUserFrame.getMeasuredWidth();

                // The same LayoutParams object goes to both the frame view and the overlay, so
                // both get the same square size, and the caption stretched on Done lines up with
                // the frame.
                ViewGroup.LayoutParams params = imgUserFrame.getLayoutParams();
                params.width = w;
                params.height = w;

                imgUserFrame.setLayoutParams(params);
                textUserToImage.setLayoutParams(params);
            }
        });

        // Reopens the main action drawer from the toolbar.
        imgBtnNavMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });

        // Reopens the chooser drawer with whichever grid was last left visible.
        imgBtnNavSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        // Moves the caption overlay: one finger drags it, two fingers scale it about their
        // midpoint and rotate it about the view's center. Each move rebuilds matrix from
        // savedMatrix and then applies it to the view, and returning true keeps the view receiving
        // the rest of the gesture.
        textUserToImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_MASK strips the pointer-index bits, so a second finger's down and up
                // events match ACTION_POINTER_DOWN and ACTION_POINTER_UP whichever pointer caused
                // them.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:
                        // Snapshots the transform and the touch point. For example, a down at
                        // (100,200) followed by a move to (130,180) gives postTranslate(30,-20) on
                        // the snapshot.
                        savedMatrix.set(matrix);
                        start.set(event.getX(), event.getY());
                        mode = DRAG;
                        // No rotation reference exists until a second finger lands.
                        lastEvent = null;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Example: fingers at (100,100) and (160,180) are 100 px apart, which is
                        // above 10 px, so the gesture becomes ZOOM around midpoint (130,140). At
                        // 10 px or less the mode stays DRAG.
                        oldDist = spacing(event);
                        if (oldDist > 10f) {
                            savedMatrix.set(matrix);
                            midPoint(mid, event);
                            mode = ZOOM;
                        }

                        // Records both pointers and the starting angle whether or not ZOOM was
                        // entered; oldRot is the reference every later move subtracts from.
                        lastEvent = new float[4];
                        lastEvent[0] = event.getX(0);
                        lastEvent[1] = event.getX(1);
                        lastEvent[2] = event.getY(0);
                        lastEvent[3] = event.getY(1);
                        oldRot = rotation(event);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting either of two fingers ends the whole gesture. The remaining
                        // finger does not drag again until it is lifted and pressed again, because
                        // only ACTION_DOWN sets DRAG.
                        mode = NONE;
                        lastEvent = null;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Translation is measured from the finger-down point and applied to the
                        // snapshot, so only the total displacement matters, not how many move
                        // events arrived.
                        if (mode == DRAG) {
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                        } else if (mode == ZOOM && event.getPointerCount() == 2) {
                            float newDist = spacing(event);
                            matrix.set(savedMatrix);
                            if (newDist > 10f) {
                                // Example: fingers that started 100 px apart and are now 150 px
                                // apart give a scale of 1.5 about mid. If they come within 10 px
                                // of each other, the scale step is skipped and only rotation is
                                // applied to the snapshot.
                                float scale = (newDist / oldDist);
                                matrix.postScale(scale, scale, mid.x, mid.y);
                            }
                            if (lastEvent != null) {
                                newRot = rotation(event);
                                // Example: a start angle of 30 degrees and a current angle of 75
                                // give a 45 degree turn. The pivot is the overlay view's center
                                // computed with integer division (a width of 1081 gives 540), not
                                // the finger midpoint.
                                float r = newRot - oldRot;
                                matrix.postRotate(r, textUserToImage.getMeasuredWidth() / 2, textUserToImage.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                // Runs after every event, including DOWN and POINTER_UP, so the view shows the
                // matrix as last rebuilt.
                textUserToImage.setImageMatrix(matrix);
                return true;
            }
        });

        // Writes the capture to one fixed JPEG on external storage, overwriting the previous one,
        // and passes it to a send intent limited to one package. Nothing is sent if that package
        // is absent or the write throws.
        btnWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked first, so the capture and file write only happen when the target package
                // exists; otherwise a toast asks the user to install it.
                if (isPackageInstalled("com.whatsapp", SubActivity.this)) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    intent.setPackage("com.whatsapp");

                    // invalidate and then buildDrawingCache render the current state into the
                    // view's cache, and getDrawingCache returns that bitmap.
                    captureView.invalidate();

                    captureView.buildDrawingCache();
                    Bitmap captured = captureView.getDrawingCache();
                    // The output size is the capture view's current width and height in pixels;
                    // filter false means no smoothing is applied.
                    Bitmap scaledCapture = Bitmap.createScaledBitmap(captured, captureView.getWidth(), captureView.getHeight(), false);
                    // Every share reuses this name, so the file always holds only the latest
                    // shared image.
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");

                    try {
                        FileOutputStream outputStream = new FileOutputStream(file);
                        // Quality 100 is the highest JPEG quality setting; flush and close run
                        // only on the path with no exception.
                        scaledCapture.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Could Not Save The Image!", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Could Not Save The Image!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/temporary_file.jpg"));
                    // createChooser shows the system picker titled Share Image. Because of
                    // setPackage, it lists only matching activities of that one package.
                    startActivity(Intent.createChooser(intent, "Share Image"));

                } else {
                    Toast.makeText(getApplicationContext(), "Please, Install Whatsapp!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Saves the capture into the NameOnPics folder under a timestamped name, registers it in
        // the media store so gallery apps list it, and then runs the spinner and interstitial
        // again.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File mainFolder = new File(Environment.getExternalStorageDirectory() +
                        File.separator + "NameOnPics");

                // Runs only when the folder is missing: it is created, its permission bits are
                // set, and the media scanner is told about the path.
                if (!mainFolder.exists() && !mainFolder.isDirectory()) {
                    mainFolder.mkdirs();
                    mainFolder.setExecutable(true);
                    mainFolder.setReadable(true);
                    mainFolder.setWritable(true);

                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{mainFolder.toString()}, null, null);
                }

                // Produces 14 digits, ddMMyyyy followed by hhmmss, where hh is the hour on the
                // 12-hour clock.
                SimpleDateFormat sf = new SimpleDateFormat("ddMMyyyyhhmmss");

                captureView.invalidate();
                captureView.buildDrawingCache();
                Bitmap captured = captureView.getDrawingCache();
                Bitmap scaledCapture = Bitmap.createScaledBitmap(captured, captureView.getWidth(), captureView.getHeight(), false);

                // The name is Frame_ plus those digits plus .jpg. Two saves in the same second, or
                // at the same 12-hour time in the morning and the evening of one day, give the
                // same name, and the later save overwrites the earlier file.
                File file = new File(Environment.getExternalStorageDirectory() + "/NameOnPics", "Frame_" + sf.format(Calendar.getInstance().getTime()) + ".jpg");

                try {
                    FileOutputStream outputStream = new FileOutputStream(file);
                    scaledCapture.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Could Not Save The Image!", Toast.LENGTH_SHORT).show();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Could Not Save The Image!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 7 is only an initial size; six columns are put below.
                ContentValues values = new ContentValues(7);
                // Title and description call format again, so they can be one second later than
                // the file name if the clock ticks between calls.
                values.put(MediaStore.Images.ImageColumns.TITLE, "NameOnPics" + sf.format(Calendar.getInstance().getTime()));
                values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "NameOnPics" + sf.format(Calendar.getInstance().getTime()));
                // Milliseconds since the epoch at the time the row is built.
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                // The bucket is the folder: its id is the hash of the lowercased folder path, and
                // its name is the lowercased folder name, so every save lands in one album.
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, mainFolder.toString().toLowerCase(Locale.US).hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, mainFolder.getName().toLowerCase(Locale.US));
                // The raw data column holds the absolute path, which ties the new row to the JPEG
                // just written.
                values.put("_data", file.getAbsolutePath());

                ContentResolver cr = getContentResolver();
                // Inserting into the external images table is what makes the picture appear in
                // gallery apps; the returned row URI is not kept.
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                Toast.makeText(getApplicationContext(), "File Saved To Gallery", Toast.LENGTH_SHORT).show();

                //Show full screen AD
                spinner.setCancelable(true);

                // The same dialog object from onCreate is set up and shown again, with its own
                // 3-second dismiss.
                spinner.setMessage("Ads Loading please wait...");
                spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                spinner.show();

                Handler spinnerHandler = new Handler();
                spinnerHandler.postDelayed(new Runnable() {
                    public void run() {
                        spinner.dismiss();
                    }
                }, 3000);

                // Each save builds and loads a new interstitial, which is shown as soon as it
                // loads, the same way as at start-up.
                final InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

                AdRequest adRequestInt = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequestInt);

                interstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        interstitialAd.show();
                    }
                });
            }
        });

        // Closes the picker without changing the caption color.
        colPicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colPicMain.setVisibility(View.GONE);
            }
        });

        // Applies the wheel's current color to the entry; it only reaches the overlay when Done
        // takes a new snapshot.
        colPicOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colPicMain.setVisibility(View.GONE);
                textUserInput.setTextColor(colPicCP.getColor());
            }
        });

        // Empties the entry and hides the editing box; an overlay already placed over the frame
        // stays.
        imgBtnClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textUserInput.setText("");
                textUserBox.setVisibility(View.GONE);
            }
        });

        // Opening the font grid requires both a frame and a non-empty entry. matches with an empty
        // pattern is true only when the text has no characters, so text made only of spaces
        // passes.
        imgBtnFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bitmapUser != null) {
                    if (textUserInput.getText().toString().matches("")) {

                        Toast.makeText(getApplicationContext(), "Enter Some Text First!", Toast.LENGTH_SHORT).show();

                    } else {
                        // Swaps the START drawer from the frame grid to the font grid before
                        // opening it.
                        if (linNavSubFrame.getVisibility() == View.VISIBLE) {
                            linNavSubFrame.setVisibility(View.GONE);
                        }
                        linNavSubFont.setVisibility(View.VISIBLE);
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                } else {
                    imgBtnFrame.startAnimation(animZoom);
                    Toast.makeText(getApplicationContext(), "Set Frame First!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Has the same checks as the Font button, then shows the picker panel over the screen.
        imgBtnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bitmapUser != null) {
                    if (textUserInput.getText().toString().matches("")) {

                        Toast.makeText(getApplicationContext(), "Enter Some Text First!", Toast.LENGTH_SHORT).show();

                    } else {

                        colPicMain.setVisibility(View.VISIBLE);

                    }
                } else {
                    imgBtnFrame.startAnimation(animZoom);
                    Toast.makeText(getApplicationContext(), "Set Frame First!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Turns the entry into the overlay. An empty entry only gets a toast; otherwise the cursor
        // is hidden first so it does not show up in the snapshot.
        imgBtnDoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (textUserInput.getText().toString().matches("")) {

                    Toast.makeText(getApplicationContext(), "Enter Some Text First!", Toast.LENGTH_SHORT).show();

                } else {
                    textUserInput.setCursorVisible(false);
                    textUserInput.invalidate();
                    textUserInput.buildDrawingCache();
                    // bitmapText is taken from the entry's drawing cache, so it carries the
                    // current typeface, text color and size of the entry as drawn.
                    bitmapText = Bitmap.createBitmap(textUserInput.getDrawingCache());
                    textUserBox.setVisibility(View.GONE);

                    textUserToImage.setVisibility(View.VISIBLE);

                    // Stretched to the frame view's size without keeping the aspect ratio. For
                    // example, a 900 x 150 snapshot fills a 1080 x 1080 frame.
                    Bitmap scaledText = Bitmap.createScaledBitmap(bitmapText, imgUserFrame.getWidth(), imgUserFrame.getHeight(), false);
                    textUserToImage.setImageBitmap(scaledText);

                    // Returns the START drawer to the frame grid for the next time it opens.
                    if (linNavSubFont.getVisibility() == View.VISIBLE) {
                        linNavSubFont.setVisibility(View.GONE);
                    }
                    if (linNavSubFrame.getVisibility() == View.GONE) {
                        linNavSubFrame.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Moves from the main drawer to the chooser drawer showing the frame grid; this works
        // whether or not a frame is set.
        imgBtnFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.END);
                drawerLayout.openDrawer(GravityCompat.START);
                linNavSubFrame.setVisibility(View.VISIBLE);

                if (linNavSubFont.getVisibility() == View.VISIBLE) {
                    linNavSubFont.setVisibility(View.GONE);
                }
            }
        });

        // Starts a new caption: the editing box opens and the current overlay image is removed.
        // Unlike Clear, the field matrix is not reset here.
        imgBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bitmapUser != null) {
                    drawerLayout.closeDrawer(GravityCompat.END);

                    textUserBox.setVisibility(View.VISIBLE);
                    textUserInput.setCursorVisible(true);
                    textUserToImage.setImageBitmap(null);
                } else {
                    imgBtnFrame.startAnimation(animZoom);
                    Toast.makeText(getApplicationContext(), "Set Frame First!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // With a frame set, resets the whole session: frame, entry text, default typeface, white
        // text color, overlay image and transform, and the drawer contents. Without a frame, it
        // only clears the entry and pulses the Frame button.
        imgBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bitmapUser != null) {
                    drawerLayout.closeDrawer(GravityCompat.END);

                    bitmapUser = null;
                    imgUserFrame.setImageBitmap(null);
                    textUserInput.setText("");
                    bitmapText = null;
                    // Passing null sets the entry back to the default typeface.
                    textUserInput.setTypeface(null);
                    textUserInput.setTextColor(Color.WHITE);
                    textUserToImage.setImageBitmap(null);
                    // The view's transform and the stored matrix are both reset, so the next
                    // overlay starts unmoved.
                    textUserToImage.setImageMatrix(null);
                    matrix.reset();
                    textUserToImage.invalidate();

                    if (textUserBox.getVisibility() == View.VISIBLE) {
                        textUserBox.setVisibility(View.GONE);
                    }

                    if (linNavSubFrame.getVisibility() == View.GONE) {
                        linNavSubFrame.setVisibility(View.VISIBLE);
                    }
                    if (linNavSubFont.getVisibility() == View.VISIBLE) {
                        linNavSubFont.setVisibility(View.GONE);
                    }

                    Toast.makeText(getApplicationContext(), "Frame Cleared, Create New One!", Toast.LENGTH_SHORT).show();
                } else {
                    // No frame is set, so only the entry is emptied and hidden, and the Frame
                    // button pulses.
                    imgBtnFrame.startAnimation(animZoom);
                    textUserInput.setText("");
                    if (textUserBox.getVisibility() == View.VISIBLE) {
                        textUserBox.setVisibility(View.GONE);
                    }
                    Toast.makeText(getApplicationContext(), "Set Frame First", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each frame button decodes its drawable into bitmapUser, shows it, and closes the
        // chooser. While no caption has been rendered, it then opens the main drawer and pulses
        // the Text button 200 ms later. The twenty-four handlers below differ only in the drawable
        // id.
        imgBtnFrame01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_01);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                // A non-null bitmapText means a caption already exists; the frame then changes
                // silently and the overlay keeps its place and transform.
                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        // Same steps as the first frame handler, using ic_frame_02; a change to this flow has to
        // be repeated in all twenty-five handlers.
        imgBtnFrame02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_02);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_03);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_04);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_05);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_06);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_07);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_08);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_09);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_10);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_11);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_12);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        // Same steps as the first frame handler, using ic_frame_13.
        imgBtnFrame13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_13);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_14);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_15);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_16);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_17);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_18);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_19);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_20);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_21);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_22);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_23);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        imgBtnFrame24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_24);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        // Last of the twenty-five frame handlers, using ic_frame_25.
        imgBtnFrame25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bitmapUser = BitmapFactory.decodeResource(getResources(), R.drawable.ic_frame_25);
                imgUserFrame.setImageBitmap(bitmapUser);
                drawerLayout.closeDrawer(GravityCompat.START);

                if (bitmapText == null) {
                    drawerLayout.openDrawer(GravityCompat.END);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgBtnText.startAnimation(animZoom);
                        }
                    }, 200);
                }
            }
        });

        // Each font button closes the chooser and sets the entry's typeface. The overlay changes
        // only when Done snapshots the entry again, and Clear sets the typeface back to the
        // default.
        imgBtnFont01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font01);
            }
        });

        imgBtnFont02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font02);
            }
        });

        imgBtnFont03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font03);
            }
        });

        imgBtnFont04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font04);
            }
        });

        imgBtnFont05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font05);
            }
        });

        imgBtnFont06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font06);
            }
        });

        imgBtnFont07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font07);
            }
        });

        imgBtnFont08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font08);
            }
        });

        imgBtnFont09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font09);
            }
        });

        imgBtnFont10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font10);
            }
        });

        imgBtnFont11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font11);
            }
        });

        imgBtnFont12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font12);
            }
        });

        imgBtnFont13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font13);
            }
        });

        imgBtnFont14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font14);
            }
        });

        imgBtnFont15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font15);
            }
        });

        imgBtnFont16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                textUserInput.setTypeface(font16);
            }
        });

        imgBtnFont17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.closeDrawer(GravityCompat.START);
                // Applies the last of the seventeen fonts, the same one used for the header title.
                textUserInput.setTypeface(font17);
            }
        });
    }

    /**
     * A spinner still showing is closed with the screen, so its window does not leak; the delayed
     * dismiss then does nothing.
     */
    @Override
    protected void onDestroy() {
        spinner.dismiss();
        super.onDestroy();
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from atan2, in the range -180 to
     * 180. Example: pointer 0 at (200,200) and pointer 1 at (100,100) give atan2(100,100), which
     * is 45 degrees. Crossing the -180/180 boundary changes the difference by nearly 360, which
     * rotates the overlay to nearly the same position.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Straight-line distance between pointers 0 and 1. A gap of (60,80) gives 100. Callers only
     * use it when at least two pointers are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of the first two pointers into the given point instead of returning a new
     * object, so the mid field is reused across gestures.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Asks the package manager for the package. NameNotFoundException means it is absent, and any
     * other outcome counts as installed; GET_ACTIVITIES only widens the returned info and does not
     * change the answer.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
