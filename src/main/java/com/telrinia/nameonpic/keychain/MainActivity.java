package com.telrinia.nameonpic.keychain;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends AppCompatActivity {

    /**
     * Slot N uses adtxtN for its title, adbtnN for its image and click target, and addurlN for its
     * store path, all filled from favourite_list entry N-1.
     */
    TextView adtxt1,adtxt2,adtxt3,adtxt4,adtxt5,adtxt6;
    ImageView adbtn1,adbtn2,adbtn3,adbtn4,adbtn5,adbtn6;

    String addurl1,addurl2,addurl3,addurl4,addurl5,addurl6;

    /**
     * The same code is passed to requestPermissions and matched in onRequestPermissionsResult;
     * results with any other code are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private Typeface typeface;
    private TextView textAppNameHeader;
    private Button imgBtnStart, imgBtnMore, imgBtnRate, imgBtnShare;

    /**
     * Used only to show a toast when the ads list comes back empty.
     */
    private ProjectUtils utils;
    /**
     * Shown in onCreate, then closed either by the 3000 ms delayed dismiss or by onDestroy,
     * whichever comes first.
     */
    private ProgressDialog spinner;

    /**
     * Stays false until the ads request fails or its answer can't be read; the click handlers of
     * all six slots branch on it.
     */
    boolean adsbool = false;

    /**
     * Each entry maps the keys id, image_title, url and image_path to the strings read from one
     * JSON object of the response.
     */
    private ArrayList<HashMap<String, String>> favourite_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        utils = new ProjectUtils(this);

        adbtn1=findViewById(R.id.app01);
        adbtn2=findViewById(R.id.app02);
        adbtn3=findViewById(R.id.app03);
        adbtn4=findViewById(R.id.app04);
        adbtn5=findViewById(R.id.app05);
        adbtn6=findViewById(R.id.app06);

        adtxt1=findViewById(R.id.txt1);
        adtxt2=findViewById(R.id.txt2);
        adtxt3=findViewById(R.id.txt3);
        adtxt4=findViewById(R.id.txt4);
        adtxt5=findViewById(R.id.txt5);
        adtxt6=findViewById(R.id.txt6);


        // Runtime permission requests only exist from API 23 (M); on older versions the manifest
        // grant applies and no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            }
        }

        // The request is asynchronous, and its callbacks write to the adbtn and adtxt views. They
        // are therefore looked up above, before the request is sent.
        webservise(1);

        spinner = new ProgressDialog(MainActivity.this);
        spinner.setCancelable(true);
        spinner.setMessage("Ads Loading please wait...");
        spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        spinner.show();
        // The Handler is created on the main thread, so the dismiss runs there after 3000 ms
        // whether or not the ads answer has arrived. Because the dialog is cancelable, the user
        // can also close it earlier with back.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                spinner.dismiss();
            }
        }, 3000);

        // The interstitial is shown from onAdLoaded, right when loading finishes, with no user
        // action. The load is asynchronous, so setting the listener just after loadAd still
        // catches the callback.
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequestInt = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequestInt);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });


        // The font is read once from assets and shared by the header and the four buttons. A
        // missing asset file makes createFromAsset throw, which would stop onCreate.
        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/ic_font_16.ttf");
        textAppNameHeader = findViewById(R.id.text_appname_header);
        imgBtnStart = findViewById(R.id.img_btn_start);
        imgBtnMore = findViewById(R.id.img_btn_more);
        imgBtnRate = findViewById(R.id.img_btn_rate);
        imgBtnShare = findViewById(R.id.img_btn_share);

        textAppNameHeader.setTypeface(typeface);
        imgBtnStart.setTypeface(typeface);
        imgBtnMore.setTypeface(typeface);
        imgBtnRate.setTypeface(typeface);
        imgBtnShare.setTypeface(typeface);
        imgBtnStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SubActivity.class));
            }
        });
        imgBtnMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://" + getResources().getString(R.string.strUriMoreAppAndroid)));
                    startActivity(intentPlayStore);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getResources().getString(R.string.strUriMoreAppWeb)));
                    startActivity(intentWebPlayStore);
                }
            }
        });

        imgBtnRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://" + getResources().getString(R.string.strUriRating)));
                    startActivity(intentPlayStore);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getResources().getString(R.string.strUriWebApps) + getResources().getString(R.string.strUriRating)));
                    startActivity(intentWebPlayStore);
                }

            }
        });

        imgBtnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares strUriShare as plain text through a system chooser titled strShareIntro,
                // so the user picks the target app.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        getResources().getString(R.string.strUriShare));
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.strShareIntro)));
            }
        });


        // banner ads box

         adbtn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adsbool) {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://" + getResources().getString(R.string.strUriApp01)));
                        startActivity(intentPlayStore);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getResources().getString(R.string.strUriWebApps) + getResources().getString(R.string.strUriApp01)));
                        startActivity(intentWebPlayStore);
                    }
                } else {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl1));
                        startActivity(intentPlayStore);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriWebApps) + addurl1));
                        startActivity(intentWebPlayStore);
                    }

                }
            }
        });

        // Same two-way choice as slot 1, except that the fetched path comes from addurl2.
        adbtn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adsbool) {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://" + getResources().getString(R.string.strUriApp01)));
                        startActivity(intentPlayStore);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getResources().getString(R.string.strUriWebApps) + getResources().getString(R.string.strUriApp01)));
                        startActivity(intentWebPlayStore);
                    }
                } else {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl2));
                        startActivity(intentPlayStore);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriWebApps) + addurl2));
                        startActivity(intentWebPlayStore);
                    }

                }
            }
        });
       // Same as slot 1, but the fetched path is addurl3.
       adbtn3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adsbool) {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://" + getResources().getString(R.string.strUriApp01)));
                        startActivity(intentPlayStore);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getResources().getString(R.string.strUriWebApps) + getResources().getString(R.string.strUriApp01)));
                        startActivity(intentWebPlayStore);
                    }
                } else {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl3));
                        startActivity(intentPlayStore);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriWebApps) + addurl3));
                        startActivity(intentWebPlayStore);
                    }

                }
            }
        });

        // Same as slot 1, but the fetched path is addurl4.
        adbtn4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adsbool) {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://" + getResources().getString(R.string.strUriApp01)));
                        startActivity(intentPlayStore);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getResources().getString(R.string.strUriWebApps) + getResources().getString(R.string.strUriApp01)));
                        startActivity(intentWebPlayStore);
                    }
                } else {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl4));
                        startActivity(intentPlayStore);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriWebApps) + addurl4));
                        startActivity(intentWebPlayStore);
                    }

                }
            }
        });  adbtn5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adsbool) {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://" + getResources().getString(R.string.strUriApp01)));
                        startActivity(intentPlayStore);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getResources().getString(R.string.strUriWebApps) + getResources().getString(R.string.strUriApp01)));
                        startActivity(intentWebPlayStore);
                    }
                } else {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl5));
                        startActivity(intentPlayStore);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriWebApps) + addurl5));
                        startActivity(intentWebPlayStore);
                    }

                }
            }
        });   adbtn6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (adsbool) {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://" + getResources().getString(R.string.strUriApp01)));
                        startActivity(intentPlayStore);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getResources().getString(R.string.strUriWebApps) + getResources().getString(R.string.strUriApp01)));
                        startActivity(intentWebPlayStore);
                    }
                } else {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl6));
                        startActivity(intentPlayStore);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriWebApps) + addurl6));
                        startActivity(intentWebPlayStore);
                    }

                }
            }
        });

    }

    /**
     * Only position 1 builds and sends a request; any other value returns without doing anything.
     * onCreate calls it once, with 1.
     */
    private void webservise(int position) {

        if (position == 1) {
            // Volley delivers both listeners on the main thread, so the callbacks below can set
            // views and fields directly without posting to a Handler.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.baseUrl), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {
                        // The response must be a top-level JSON array; a JSON object or non-JSON
                        // text throws JSONException, which is caught below and leaves the slots
                        // unchanged, their clicks opening strUriApp01 as after a request error.
                        JSONArray jsonArray = new JSONArray(response);

                        // An empty array shows the "not found" toast and leaves every slot with
                        // its layout defaults; adsbool stays false.
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                jsonObject.getInt("position");

                                HashMap<String, String> hashMap = new HashMap<>();

                                // getString throws JSONException when a key is absent. That ends
                                // the loop: maps added before the failure stay in the list, no
                                // slot is filled, and the catch sets adsbool.
                                hashMap.put("id", jsonObject.getString("id"));
                                hashMap.put("image_title", jsonObject.getString("image_title"));
                                hashMap.put("url", jsonObject.getString("url"));
                                hashMap.put("image_path", jsonObject.getString("image_path"));

                                // The list is only appended to and never cleared, so indexes 0 to
                                // 5 always refer to the first six entries parsed, or the blanks
                                // added after a shorter list.
                                favourite_list.add(hashMap);

                            }
                            // A shorter list fills its slots in order; blank entries leave the
                            // rest without a title, a url or an image (Picasso clears it on null).
                            while (favourite_list.size() < 6) {
                                // For example, four parsed entries get two empty maps appended,
                                // giving six. Slots 5 and 6 then get null titles and urls.
                                favourite_list.add(new HashMap<String, String>());
                            }
                            if (favourite_list.size() > 0) {
                                // Entries 0 to 5 exist here because of the padding above. A
                                // missing title is null, and TextView shows it as empty text.
                                adtxt1.setText(favourite_list.get(0).get("image_title"));
                                adtxt2.setText(favourite_list.get(1).get("image_title"));
                                adtxt3.setText(favourite_list.get(2).get("image_title"));
                                adtxt4.setText(favourite_list.get(3).get("image_title"));
                                adtxt5.setText(favourite_list.get(4).get("image_title"));
                                adtxt6.setText(favourite_list.get(5).get("image_title"));

                                // These fields are read later by the slot click handlers, so a
                                // slot's link follows whichever answer was parsed last.
                                addurl1=favourite_list.get(0).get("url");
                                addurl2=favourite_list.get(1).get("url");
                                addurl3=favourite_list.get(2).get("url");
                                addurl4=favourite_list.get(3).get("url");
                                addurl5=favourite_list.get(4).get("url");
                                addurl6=favourite_list.get(5).get("url");

                                // fit() scales the image to the ImageView's measured size, so
                                // Picasso waits until the view has been laid out before decoding.
                                Picasso.with(getApplicationContext()).load(favourite_list.get(0).get("image_path")).fit().into(adbtn1);

                                Picasso.with(getApplicationContext()).load(favourite_list.get(1).get("image_path")).fit().into(adbtn2);

                                Picasso.with(getApplicationContext()).load(favourite_list.get(2).get("image_path")).fit().into(adbtn3);

                                Picasso.with(getApplicationContext()).load(favourite_list.get(3).get("image_path")).fit().into(adbtn4);

                                Picasso.with(getApplicationContext()).load(favourite_list.get(4).get("image_path")).fit().into(adbtn5);

                                Picasso.with(getApplicationContext()).load(favourite_list.get(5).get("image_path")).fit().into(adbtn6);



                            } else {
                                utils.showtoast("Ads List Not Founds");
                            }

                        } else {
                            utils.showtoast("Ads List Not Founds");
                        }

                    } catch (JSONException e) {
                        // After a parse failure only the flag changes; titles and images keep
                        // whatever they showed before.
                        e.printStackTrace();
                        adsbool = true;
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    // After a network or server error, every slot gets the drawable icon and the
                    // "More Apps" title, and the flag sends all slot clicks to strUriApp01.
                    adsbool=true;

                    adbtn1.setImageResource(R.drawable.icon);
                    adbtn2.setImageResource(R.drawable.icon);
                    adbtn3.setImageResource(R.drawable.icon);
                    adbtn4.setImageResource(R.drawable.icon);
                    adbtn5.setImageResource(R.drawable.icon);
                    adbtn6.setImageResource(R.drawable.icon);

                    adtxt1.setText("More Apps");
                    adtxt2.setText("More Apps");
                    adtxt3.setText("More Apps");
                    adtxt4.setText("More Apps");
                    adtxt5.setText("More Apps");
                    adtxt6.setText("More Apps");
                }
            }) {
                // Returning null adds no form fields to the POST, so the request goes to baseUrl
                // without parameters.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return null;
                }
            };

            // A new queue is created on each call; with the single call from onCreate, there is
            // one queue per activity instance.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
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
     * Returns true only when WRITE_EXTERNAL_STORAGE is currently granted; any other result counts
     * as not granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * The system dialog answers asynchronously through onRequestPermissionsResult, with
     * PERMISSION_REQUEST_CODE as the request code.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for PERMISSION_REQUEST_CODE are handled; any other request code falls
        // through the switch with no effect.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // A single permission is requested, so index 0 holds its result; an interrupted
                // request has none. A grant needs no action here, and anything else is only
                // reported with a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "No permission to write external storage.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
