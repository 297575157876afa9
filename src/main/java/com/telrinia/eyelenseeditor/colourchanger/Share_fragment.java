/*
 * Shows the edited picture passed in under the "BITMAP" argument, and offers save, share, three
 * promoted-app tiles and back, page and rate buttons, with interstitial ads and a timed progress
 * dialog around them. onCreateView binds the views and starts the ad-list request through
 * webservise. It then shows the dialog for three seconds, loads an interstitial that shows itself
 * once loaded, and wires every click listener. The tiles share state with the request callbacks: a
 * good reply fills addurl7 to addurl9 and the tile images, while a failed request sets adsbool so
 * each tile opens a fixed store link. Saving writes a JPEG of Main_fragment's static
 * relativeLayout and registers it in MediaStore; sharing writes the argument bitmap to a file and
 * sends it through a chooser.
 */
package com.telrinia.eyelenseeditor.colourchanger;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.telrinia.eyelenseeditor.colourchanger.utils.ProjectUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The back, page and rate buttons go through this class's own onClick, which switches on the view
 * id; save, share and the three tiles each get their own anonymous listener.
 */
public class Share_fragment extends Fragment implements View.OnClickListener {

    /**
     * Read from the fragment arguments in onCreateView and used again by the share button, so
     * sharing sends this image rather than the layout capture that save writes.
     */
    public  Bitmap bitmap;
    ImageView imagefetch,face_btn,rate_btn,close_btn;
    ImageView adbtn7,adbtn8,adbtn9;
    TextView adtxt7,adtxt8,adtxt9;
    Button sharebtn,savebtn;
    /**
     * Store links for tiles 7, 8 and 9. They are set only when the ad-list reply keeps at least
     * three entries, and they are read only while adsbool is false.
     */
    String addurl7, addurl8, addurl9;
    private ProgressDialog spinner;
    /**
     * Becomes true only in the request's error callback; from then on every tile opens the
     * strUriApp01 link instead of its addurl field.
     */
    boolean adsbool = false;
    private ProjectUtils utils;
    View rootview;

    /**
     * Filled in webservise with one map per kept reply element, keyed id, image_title, url and
     * image_path; entries 0, 1 and 2 drive the three tiles.
     */
    private ArrayList<HashMap<String,String>> favourite_list = new ArrayList<>();
    InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_share, container, false);
        // Supplies the failure toasts for save, share and the ad-list callback, so it must exist
        // before any of those can run.
        utils = new ProjectUtils(getActivity());

        savebtn = (Button) rootview.findViewById(R.id.btnsave);
        sharebtn = (Button) rootview.findViewById(R.id.btnshare);
        imagefetch = (ImageView) rootview.findViewById(R.id.imageshare);
        adbtn7 = (ImageView) rootview.findViewById(R.id.app07);
        adbtn8 = (ImageView) rootview.findViewById(R.id.app08);
        adbtn9 = (ImageView) rootview.findViewById(R.id.app09);
        adtxt7 = (TextView) rootview.findViewById(R.id.txt7);
        adtxt8 = (TextView) rootview.findViewById(R.id.txt8);
        adtxt9 = (TextView) rootview.findViewById(R.id.txt9);
        close_btn = (ImageView) rootview.findViewById(R.id.share_back_btn);
        face_btn = (ImageView) rootview.findViewById(R.id.share_face_btn);
        rate_btn = (ImageView) rootview.findViewById(R.id.share_rate_btn);

        // The request is asynchronous and Volley delivers its callbacks on the main thread, so the
        // tiles keep their layout images and text until a reply or an error arrives.
        webservise(1);

        // Shown right away with a cancelable spinner; the runnable posted below dismisses it after
        // 3000 ms, whether or not the ads have loaded by then.
        spinner = new ProgressDialog(getActivity());
        spinner.setCancelable(true);
        spinner.setMessage("Ads Loading please wait...");
        spinner.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        spinner.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                spinner.dismiss();
            }
        }, 3000);


        // A fresh interstitial is requested each time this view is created, and the listener shows
        // it the moment it loads, which can be before or after the dialog is dismissed.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }


        });



        // getArguments() is null when the fragment was created without a Bundle, so its creator
        // must set arguments holding a Parcelable bitmap under the key BITMAP.
        bitmap = getArguments().getParcelable("BITMAP");
        imagefetch.setImageBitmap(bitmap);
        close_btn.setOnClickListener(this);
        face_btn.setOnClickListener(this);
        rate_btn.setOnClickListener(this);

        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The folder sits at the root of external storage and is the same path the image
                // file below is built on.
                File mainFolder = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "EyeLenseChanger");

                // Created only when absent, then made readable, writable and executable and handed
                // to the media scanner.
                if (!mainFolder.exists() && !mainFolder.isDirectory()) {
                    mainFolder.mkdirs();
                    mainFolder.setExecutable(true);
                    mainFolder.setReadable(true);
                    mainFolder.setWritable(true);
                    MediaScannerConnection.scanFile(getContext(), new String[]{mainFolder.toString()}, null, null);
                }

                // The pattern is day, month, year, then 24-hour HH, mm and ss, giving 14 digits.
                SimpleDateFormat sf = new SimpleDateFormat("ddMMyyyyHHmmss");
                // Invalidating and then building the drawing cache captures the layout as it looks
                // now; the cache is scaled to the layout's own width and height to get the bitmap
                // that is written.
                Main_fragment.relativeLayout.invalidate();
                Main_fragment.relativeLayout.buildDrawingCache();
                Bitmap drawingCache = Main_fragment.relativeLayout.getDrawingCache();
                Bitmap capture = Bitmap.createScaledBitmap(drawingCache, Main_fragment.relativeLayout.getWidth(), Main_fragment.relativeLayout.getHeight(), false);

                // The name is EyeLenseChanger_ plus the 14-digit stamp. A save at 14:05:09 ends in
                // 140509.jpg, so two saves within the same second reuse one file name.
                File file = new File(Environment.getExternalStorageDirectory() + "/EyeLenseChanger", "EyeLenseChanger_" + sf.format(Calendar.getInstance().getTime()) + ".jpg");

                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // JPEG at quality 100. A failed write is toasted and ends the save, with no
                    // MediaStore row.
                    capture.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    utils.showtoast("image not saved");
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    utils.showtoast("image not saved");
                    return;
                }

                // The row points MediaStore at the file just written through the _data column. The
                // bucket id is the hashCode of the lower-cased full path and the bucket name is
                // the lower-cased file name.
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.TITLE, "EyeLenseChanger" + sf.format(Calendar.getInstance().getTime()));
                contentValues.put(MediaStore.Images.Media.DESCRIPTION, "EyeLenseChanger" + sf.format(Calendar.getInstance().getTime()));
                contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                contentValues.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.toString().toLowerCase(Locale.US).hashCode());
                contentValues.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(Locale.US));
                contentValues.put("_data", file.getAbsolutePath());
                ContentResolver contentResolver = getContext().getContentResolver();
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                // Reached only after the file write succeeded, since both catch blocks return.
                Toast.makeText(getContext(),"image save",Toast.LENGTH_SHORT).show();

                // Each save brings the same three-second dialog back, and it reuses the spinner
                // built in onCreateView.
                spinner.setCancelable(true);
                spinner.setMessage("Ads Loading please wait...");
                spinner.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
                spinner.show();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spinner.dismiss();
                    }
                }, 3000);


                // A new interstitial replaces the one in mInterstitialAd and is shown as soon as
                // it loads, so each save can show one more ad.
                mInterstitialAd = new InterstitialAd(getContext());
                mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        mInterstitialAd.show();
                    }
                });

            }
        });

        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sent as the text extra beside the image.
                String applink = "Look my photo after using Eye Lense Changer app by #sampledev  https://link.example/share";

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                // The argument bitmap is written to temporaryy_file.jpg at the external storage
                // root, replaced on each share; if the write fails, a toast is shown and no
                // chooser opens.
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temporaryy_file.jpg");
                try {
                    FileOutputStream fout = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    fout.flush();
                    fout.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    utils.showtoast("image not saved");
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    utils.showtoast("image not saved");
                    return;
                }

                // The stream is given as a fixed file URI string, while the text extra carries
                // applink.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/temporaryy_file.jpg"));
                intent.putExtra(Intent.EXTRA_TEXT, applink);
                intent.setType("image/*");
                startActivity(Intent.createChooser(intent, "Share Image"));


            }
        });
        // Each tile first tries a market: URI, which only a store app handles, and on
        // ActivityNotFoundException opens the plain link instead. With adsbool set, it opens
        // strUriApp01; otherwise tile 7 uses addurl7.
        adbtn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsbool) {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp01)));
                        startActivity(intentPlayStore);
                    } catch (ActivityNotFoundException e) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp01)));
                        startActivity(intentWebPlayStore);
                    }
                } else {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl7));
                        startActivity(intentPlayStore);
                    } catch (ActivityNotFoundException e) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(addurl7));
                        startActivity(intentWebPlayStore);
                    }

                }

            }
        });
        // Same flow as tile 7, with addurl8 as the link when adsbool is false.
        adbtn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (adsbool) {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp01)));
                        startActivity(intentPlayStore);
                    } catch (ActivityNotFoundException e) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp01)));
                        startActivity(intentWebPlayStore);
                    }
                } else {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl8));
                        startActivity(intentPlayStore);
                    } catch (ActivityNotFoundException e) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(addurl8));
                        startActivity(intentWebPlayStore);
                    }
                }
            }
        });
        // Same flow as tile 7, with addurl9 as the link when adsbool is false.
        adbtn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsbool) {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + getResources().getString(R.string.strUriApp01)));
                        startActivity(intentPlayStore);
                    } catch (ActivityNotFoundException e) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp01)));
                        startActivity(intentWebPlayStore);
                    }
                } else {
                    try {
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + addurl9));
                        startActivity(intentPlayStore);
                    } catch (ActivityNotFoundException e) {
                        Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(addurl9));
                        startActivity(intentWebPlayStore);
                    }
                }
            }
        });





        return rootview;
    }

    /**
     * Only position 1 does anything: it POSTs to baseUrl and expects a JSON array of ad objects in
     * reply. Other values do nothing.
     */
    private void webservise(int position) {
        if (position == 1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.baseUrl),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            Log.e("Share Ads listing", s);

                            try {
                                // A reply that is not a JSON array, or an element lacking
                                // position, id, image_title, url or image_path, throws
                                // JSONException. That is only printed, with no toast, and the
                                // tiles stay as they were.
                                JSONArray jsonArray = new JSONArray(s);
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // An element is kept only when its position field equals
                                        // its 1-based index. For example, the third element is
                                        // kept only if position is 3, so an out-of-order reply
                                        // keeps fewer entries and can drop below the three the
                                        // tiles need.
                                        if ((i + 1) == jsonObject.getInt("position")) {
                                            HashMap<String, String> hashMap = new HashMap<>();

                                            hashMap.put("id", jsonObject.getString("id"));
                                            hashMap.put("image_title", jsonObject.getString("image_title"));
                                            hashMap.put("url", jsonObject.getString("url"));
                                            hashMap.put("image_path", jsonObject.getString("image_path"));
                                            favourite_list.add(hashMap);

                                        }
                                    }
                                    // The three slots read list entries 0, 1 and 2, in that order,
                                    // so fewer than three kept entries count as no list.
                                    if (favourite_list.size() > 2) {


                                        adtxt7.setText(favourite_list.get(0).get("image_title"));
                                        adtxt8.setText(favourite_list.get(1).get("image_title"));
                                        adtxt9.setText(favourite_list.get(2).get("image_title"));


                                        addurl7 = favourite_list.get(0).get("url");
                                        addurl8 = favourite_list.get(1).get("url");
                                        addurl9 = favourite_list.get(2).get("url");

                                        // Picasso loads each image_path into its tile, and fit()
                                        // sizes the image to the tile's measured bounds.
                                        Picasso.with(getActivity())
                                                .load(favourite_list.get(0).get("image_path"))
                                                .fit()
                                                .into(adbtn7);

                                        Picasso.with(getActivity())
                                                .load(favourite_list.get(1).get("image_path"))
                                                .fit()
                                                .into(adbtn8);

                                        Picasso.with(getActivity())
                                                .load(favourite_list.get(2).get("image_path"))
                                                .fit()
                                                .into(adbtn9);



                                    } else {
                                        // Shown when fewer than three entries were kept; the tiles
                                        // keep their layout defaults and their links stay unset.
                                        utils.showtoast("Ads List Not Founds");
                                    }

                                } else {
                                    // An empty array lands here.
                                    utils.showtoast("Ads List Not Founds");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                            // Any network or server error switches the tiles to fallback mode: the
                            // app icon, the label More Apps and, through adsbool, the strUriApp01
                            // link.
                            adsbool = true;
                            adbtn7.setImageResource(R.drawable.icon);
                            adbtn8.setImageResource(R.drawable.icon);
                            adbtn9.setImageResource(R.drawable.icon);
                            adtxt7.setText("More Apps");
                            adtxt8.setText("More Apps");
                            adtxt9.setText("More Apps");
                        }
                    })
            {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // With null params, Volley sends the POST with no form body.
                    return null;
                }

            };

            // Each call builds its own request queue before adding the request.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
    }



    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.share_back_btn:

                // Back puts a new Main_fragment into R.id.frame with replace and no back-stack
                // entry, so this fragment's view is destroyed.
                Main_fragment fragment = new Main_fragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame,fragment);
                fragmentTransaction.commit();
                break;

            case R.id.share_face_btn:

                try {
                    // Opens the page link through ACTION_VIEW, and the catch starts an intent for
                    // that same link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampledev/"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampledev/"));
                    startActivity(intent);
                }


                break;

            case R.id.share_rate_btn:


                try
                {
                    // Rate uses strUriApp00, which differs from the tiles' strUriApp01; it tries
                    // the market: URI first and opens the plain link when no store app is present.
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("market://"+getResources().getString(R.string.strUriApp00)));
                    startActivity(intentPlayStore);
                }
                catch(ActivityNotFoundException e)
                {
                    Intent intentWebPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.strUriApp00)));
                    startActivity(intentWebPlayStore);
                }


                break;
        }
    }
}
