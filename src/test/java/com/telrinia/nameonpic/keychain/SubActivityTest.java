/*
 * Robolectric tests of the editor screen, reached as a user reaches it: from the home screen's
 * Start button, with storage already granted. Views are found in three places: the window, the
 * header of nav_view_main (menu) and the header of nav_view_sub (lists), where the frame and font
 * panels take turns. Nearly every step goes through click(), which clicks and then calls settle(),
 * so that delayed tasks run and drawers advance. The tests cover frame choice, text entry, fonts,
 * the colour picker, touch transforms of the text overlay, clearing, saving a JPEG with a
 * MediaStore row, and sharing to WhatsApp.
 */
package com.telrinia.nameonpic.keychain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubActivityTest {

    /**
     * The editor under test, set by open() together with the next three fields.
     */
    private SubActivity editor;
    /**
     * The editor window's decor view; settle() draws it and click() searches it.
     */
    private View screen;
    /**
     * Header view of nav_view_main, holding the Text and Clear buttons.
     */
    private View menu;
    /**
     * Header view of nav_view_sub, holding the frame and font buttons.
     */
    private View lists;

    /** Opens the editor as a user does, storage granted: the home screen's Start button. */
    private void open() {
        // Granting first makes the home screen skip its permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.img_btn_start).performClick();
        // The editor is built from the exact intent that Start queued, so whatever that intent
        // carries reaches SubActivity.
        editor = Robolectric.buildActivity(SubActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        screen = editor.getWindow().getDecorView();
        menu = ((NavigationView) editor.findViewById(R.id.nav_view_main)).getHeaderView(0);
        lists = ((NavigationView) editor.findViewById(R.id.nav_view_sub)).getHeaderView(0);
        // Lets the start-up drawer opening and layout complete before a test looks at them.
        settle();
    }

    /** Lets a second pass and draws a frame, as the display would: drawers move only when drawn. */
    private void settle() {
        // Runs a second of delayed main-looper work, draws the whole window into a throwaway
        // bitmap so drawer motion advances, then runs whatever the draw posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View parent, int id) {
        parent.findViewById(id).performClick();
        settle();
    }

    private DrawerLayout drawers() {
        return editor.findViewById(R.id.drawer_layout);
    }

    private EditText input() {
        return editor.findViewById(R.id.text_user_input);
    }

    private ImageView overlay() {
        return editor.findViewById(R.id.text_user_to_image);
    }

    private Bitmap shown(int id) {
        // Null when the ImageView has no drawable; any drawable that is set is expected to be a
        // BitmapDrawable.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    private int visibility(int id) {
        return editor.findViewById(id).getVisibility();
    }

    /** Picks frame 3, types the name and presses Done. */
    private void placeText(String name) {
        // The frame is chosen before text entry, because the Text button refuses to open without
        // one.
        click(lists, R.id.img_btn_frame_03);
        click(menu, R.id.img_btn_text);
        input().setText(name);
        click(screen, R.id.img_btn_done_text);
    }

    /** The Font and Colour buttons: without a frame, then with frame 1 but no text, each only toasts. */
    private void needsFrameThenText(int button) {
        // The first press comes before any frame is chosen; frame 1 is then picked so that the
        // second press meets the missing-text check instead.
        click(screen, button);
        assertEquals("Set Frame First!", ShadowToast.getTextOfLatestToast());
        click(lists, R.id.img_btn_frame_01);
        click(screen, button);
        assertEquals("Enter Some Text First!", ShadowToast.getTextOfLatestToast());
    }

    private static void touch(View view, int action, float... xy) {
        // One pointer per x,y pair; an odd trailing value is dropped, so five values make two
        // pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1, … in the order of the pairs; coordinates are view-local
            // pixels.
            ids[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i];
            points[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down and event times are the same uptime; the trailing arguments give meta and button
        // state 0, x and y precision 1, and device, edge flags, source and flags 0. The event goes
        // straight to the view, bypassing hit-testing.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void startOpensTheMenuWithTheFrameListReadyAndASquareFrameArea() {
        open();
        // After start-up the end drawer is open and the frame panel is the visible one.
        assertTrue(drawers().isDrawerOpen(GravityCompat.END));
        assertEquals(View.VISIBLE, visibility(R.id.lin_nav_sub_frame));
        View frame = editor.findViewById(R.id.img_user_frame);
        assertTrue(frame.getWidth() > 0);
        // The frame area is square, and the overlay shares the same LayoutParams object, so both
        // cover the same box.
        assertEquals(frame.getWidth(), frame.getHeight());
        assertEquals(frame.getLayoutParams(), overlay().getLayoutParams());
        assertTrue(((TextView) editor.findViewById(R.id.text_appname_header)).getTypeface() != Typeface.DEFAULT);
        ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ads Loading please wait...", shadowOf(spinner).getMessage());
        // By now the Ads log holds two interstitial load requests, counted across the home screen
        // and the editor.
        assertEquals(2, ShadowLog.getLogsForTag("Ads").size());

        // Both drawers are closed before each nav button, so the check sees the drawer that button
        // opens: nav_sub opens the start drawer and nav_main the end drawer.
        drawers().closeDrawers();
        click(screen, R.id.img_btn_nav_sub);
        assertTrue(drawers().isDrawerOpen(GravityCompat.START));
        drawers().closeDrawers();
        click(screen, R.id.img_btn_nav_main);
        assertTrue(drawers().isDrawerOpen(GravityCompat.END));
    }

    @Test
    public void eachFrameButtonShowsItsOwnFrame() {
        open();
        for (int n = 1; n <= 25; n++) {
            String name = String.format("ic_frame_%02d", n);
            drawers().closeDrawers();
            // "ic_frame_" is 9 characters, so substring(9) keeps the two digits: for n = 7,
            // ic_frame_07 gives the button img_btn_frame_07.
            click(lists, editor.getResources().getIdentifier("img_btn_frame_" + name.substring(9), "id", editor.getPackageName()));
            Bitmap expected = BitmapFactory.decodeResource(editor.getResources(),
                    editor.getResources().getIdentifier(name, "drawable", editor.getPackageName()));
            // sameAs compares pixels, so the frame view must show that drawable's bitmap exactly
            // as a default decode yields it.
            assertTrue(name, shown(R.id.img_user_frame).sameAs(expected));
            // Until text is placed, picking a frame reopens the end drawer, which is why the loop
            // closes the drawers first.
            assertTrue(drawers().isDrawerOpen(GravityCompat.END));
        }
        // The text button records one animation per frame pick, 25 in all.
        assertEquals("Text button pulses", 25, shadowOf((View) menu.findViewById(R.id.img_btn_text)).getAnimations().size());

        // Once text is placed, a new frame no longer reopens the menu.
        placeText("Ann");
        drawers().closeDrawers();
        click(lists, R.id.img_btn_frame_25);
        assertFalse(drawers().isDrawerOpen(GravityCompat.END));
    }

    @Test
    public void textNeedsAFrameAndDoneRasterizesItOntoTheOverlay() {
        open();
        click(menu, R.id.img_btn_text);
        assertEquals("Set Frame First!", ShadowToast.getTextOfLatestToast());
        // Without a frame the text box stays hidden.
        assertEquals(View.GONE, visibility(R.id.text_user_box));

        click(lists, R.id.img_btn_frame_03);
        click(menu, R.id.img_btn_text);
        assertEquals(View.VISIBLE, visibility(R.id.text_user_box));
        click(screen, R.id.img_btn_done_text);
        assertEquals("Enter Some Text First!", ShadowToast.getTextOfLatestToast());
        // Done on empty input only toasts, and the overlay gets no bitmap.
        assertNull(shown(R.id.text_user_to_image));

        input().setText("Alice");
        click(screen, R.id.img_btn_done_text);
        assertEquals(View.GONE, visibility(R.id.text_user_box));
        assertEquals(View.VISIBLE, overlay().getVisibility());
        Bitmap text = shown(R.id.text_user_to_image);
        // The rasterized text bitmap is as wide as the frame view.
        assertEquals(editor.findViewById(R.id.img_user_frame).getWidth(), text.getWidth());

        click(menu, R.id.img_btn_text);
        click(screen, R.id.img_btn_clear_text);
        // Clear Text empties the input and hides the box again.
        assertEquals("", input().getText().toString());
        assertEquals(View.GONE, visibility(R.id.text_user_box));
    }

    @Test
    public void fontButtonsNeedAFrameAndTextAndEachAppliesItsOwnFont() {
        open();
        needsFrameThenText(R.id.img_btn_font);
        // Neither refused press opens the font panel.
        assertEquals(View.GONE, visibility(R.id.lin_nav_sub_font));

        input().setText("Bob");
        click(screen, R.id.img_btn_font);
        assertEquals(View.VISIBLE, visibility(R.id.lin_nav_sub_font));
        // With text present, Font swaps the frame panel for the font panel and opens the start
        // drawer.
        assertEquals(View.GONE, visibility(R.id.lin_nav_sub_frame));
        assertTrue(drawers().isDrawerOpen(GravityCompat.START));
        Set<Typeface> fonts = new HashSet<>();
        for (int n = 1; n <= 17; n++) {
            click(lists, editor.getResources().getIdentifier(String.format("img_btn_font_%02d", n), "id", editor.getPackageName()));
            fonts.add(input().getTypeface());
        }
        // Buttons img_btn_font_01 to img_btn_font_17: the set reaches 17 only if no two buttons
        // give the same Typeface.
        assertEquals(17, fonts.size());
        // After the picks the start drawer is closed again.
        assertFalse(drawers().isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void colourPickerAppliesThePickedColourOnlyOnOk() {
        open();
        needsFrameThenText(R.id.img_btn_color);
        assertEquals(View.GONE, visibility(R.id.clr_pic_main));

        input().setText("Cy");
        click(screen, R.id.img_btn_color);
        assertEquals(View.VISIBLE, visibility(R.id.clr_pic_main));
        ColorPicker picker = editor.findViewById(R.id.clr_pic_1);
        picker.setColor(Color.BLUE);
        click(screen, R.id.col_pic_back);
        assertEquals(View.GONE, visibility(R.id.clr_pic_main));
        // A colour set on the picker but left with Back is discarded, and the input text stays
        // white.
        assertEquals(Color.WHITE, input().getCurrentTextColor());

        click(screen, R.id.img_btn_color);
        click(screen, R.id.col_pic_ok);
        assertEquals(View.GONE, visibility(R.id.clr_pic_main));
        // OK copies the picker's current colour to the input text.
        assertEquals(picker.getColor(), input().getCurrentTextColor());
    }

    @Test
    public void oneFingerDragsAndTwoFingersZoomAndRotateTheOverlay() {
        open();
        placeText("Dee");
        // Holds the image matrix's nine values in row order, indexed by the Matrix.M* constants.
        float[] m = new float[9];

        touch(overlay(), MotionEvent.ACTION_DOWN, 100, 100);
        touch(overlay(), MotionEvent.ACTION_MOVE, 130, 90);
        overlay().getImageMatrix().getValues(m);
        // A one-finger drag from (100,100) to (130,90) moves the overlay by (+30,−10), so its
        // matrix started with no translation.
        assertEquals(30, m[Matrix.MTRANS_X], 0.01);
        assertEquals(-10, m[Matrix.MTRANS_Y], 0.01);

        // ACTION_POINTER_DOWN with pointer index 1 packed above ACTION_POINTER_INDEX_SHIFT: a
        // second finger lands.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(overlay(), second, 100, 100, 200, 100);
        touch(overlay(), MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
        overlay().getImageMatrix().getValues(m);
        // The fingers start 100 px apart and spread to 200 px, so the scale doubles to 2; with no
        // turn, MSKEW_X stays 0.
        assertEquals(2, m[Matrix.MSCALE_X], 0.01);
        assertEquals(0, m[Matrix.MSKEW_X], 0.01);

        // The second finger swings a quarter turn around the first: the overlay turns with it.
        touch(overlay(), MotionEvent.ACTION_MOVE, 100, 100, 100, 200);
        // The second finger's offset from the first goes from (200,0) to (0,100): length 200→100
        // halves the scale back to 1, and the direction turns 90°. A scale-1 quarter turn puts cos
        // 0 on MSCALE_X and ±sin, that is ±1, on MSKEW_X.
        overlay().getImageMatrix().getValues(m);
        assertEquals(0, m[Matrix.MSCALE_X], 0.01);
        assertEquals(1, Math.abs(m[Matrix.MSKEW_X]), 0.01);
    }

    @Test
    public void clearResetsTheWorkOrOnlyTheInputWithoutAFrame() {
        open();
        input().setText("typed");
        click(menu, R.id.img_btn_clear);
        // Without a frame, Clear still empties the input but shows only this toast.
        assertEquals("Set Frame First", ShadowToast.getTextOfLatestToast());
        assertEquals("", input().getText().toString());

        placeText("Eve");
        // Colour and font are changed first, so that the reset is visible.
        input().setTextColor(Color.RED);
        click(lists, R.id.img_btn_font_05);
        click(menu, R.id.img_btn_clear);
        assertEquals("Frame Cleared, Create New One!", ShadowToast.getTextOfLatestToast());
        assertNull(shown(R.id.img_user_frame));
        assertNull(shown(R.id.text_user_to_image));
        assertEquals("", input().getText().toString());
        assertEquals(Color.WHITE, input().getCurrentTextColor());
        // Clear removes both bitmaps, restores white text and leaves a null typeface.
        assertNull(input().getTypeface());
        click(menu, R.id.img_btn_text);
        // The frame really is gone: text entry is refused again.
        assertEquals("Set Frame First!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesTheFrameAndTextToAJpegAndAMediaRowOrSaysItCannot() throws Exception {
        open();
        placeText("Finn");
        // A file stands where the folder goes: nothing is written, and no media row is added.
        File blocker = new File(Environment.getExternalStorageDirectory(), "NameOnPics");
        // createNewFile returns true only if the NameOnPics path was free beforehand.
        assertTrue(blocker.createNewFile());
        click(screen, R.id.btn_save);
        assertEquals("Could Not Save The Image!", ShadowToast.getTextOfLatestToast());
        // No MediaStore insert is recorded. The blocker is then deleted so the next save can go
        // through.
        assertTrue(shadowOf(editor.getContentResolver()).getInsertStatements().isEmpty());
        assertTrue(blocker.delete());

        int logs = ShadowLog.getLogsForTag("Ads").size();
        click(screen, R.id.btn_save);
        assertEquals("File Saved To Gallery", ShadowToast.getTextOfLatestToast());
        // A successful save adds exactly one Ads log entry and shows a dialog.
        assertEquals(logs + 1, ShadowLog.getLogsForTag("Ads").size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        File[] saved = new File(Environment.getExternalStorageDirectory(), "NameOnPics").listFiles();
        assertEquals(1, saved.length);
        // Exactly one file is in the folder, named Frame_ plus 14 digits plus .jpg.
        assertTrue(saved[0].getName().matches("Frame_\\d{14}\\.jpg"));
        ShadowContentResolver.InsertStatement row = shadowOf(editor.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        ContentValues values = row.getContentValues();
        // The media row's _data column holds the saved file's absolute path.
        assertEquals(saved[0].getAbsolutePath(), values.getAsString("_data"));

        // Across the middle of the picture: the frame's colour, and the white strokes of the name.
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The reference frame colour is the drawable's pixel at (150,150).
        int colour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.ic_frame_03).getPixel(150, 150);
        int y = picture.getHeight() / 2;
        boolean frame = false, text = false;
        // Scans the middle half of the centre row, x from width/4 up to below 3·width/4.
        for (int x = picture.getWidth() / 4; x < picture.getWidth() * 3 / 4; x++) {
            int c = picture.getPixel(x, y);
            // A pixel counts as frame colour when its summed RGB distance from the reference is
            // under 30, which allows for JPEG loss.
            frame |= Math.abs(Color.red(c) - Color.red(colour)) + Math.abs(Color.green(c) - Color.green(colour))
                    + Math.abs(Color.blue(c) - Color.blue(colour)) < 30;
            // A pixel counts as text when every channel is above 220, that is, near white.
            text |= Color.red(c) > 220 && Color.green(c) > 220 && Color.blue(c) > 220;
        }
        assertTrue(frame && text);
    }

    @Test
    public void whatsAppShareNeedsWhatsAppAndSendsTheJpegToIt() {
        open();
        placeText("Gus");
        click(screen, R.id.btn_whatsapp);
        assertEquals("Please, Install Whatsapp!", ShadowToast.getTextOfLatestToast());
        // Without a com.whatsapp package there is only a toast, and no intent is started.
        assertNull(shadowOf(editor).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering a PackageInfo under com.whatsapp makes the shadow package manager report
        // that package as installed.
        shadowOf(editor.getPackageManager()).installPackage(whatsApp);
        click(screen, R.id.btn_whatsapp);
        // The picture is written to temporary_file.jpg at the storage root before the share
        // starts.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg").length() > 0);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("com.whatsapp", send.getPackage());
        // The chooser wraps a SEND of image/jpeg, addressed to com.whatsapp, that carries a stream
        // URI.
        assertNotNull((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
