/*
 * Shows, adds and removes the photos of one record inside an Android fragment, keeping a local
 * SQLite cache reached through DataHelper1 in step with a signed HTTP API. onCreateView reads the
 * "ResId" argument and the user code, then starts MyAsync, which downloads EEIMGS rows into the
 * cache and afterwards fills a horizontal RecyclerView through Imageadapter from that cache. A
 * camera capture or a PickerBuilder gallery pick ends in one of the two onPhotoTaken methods,
 * which Base64-encode the image into a comma-separated NAME@@value string that MyAsyncTask sends
 * to /api/EEREIMs; the delete icon of a row sends the same kind of string with MNRCST Y through
 * MyAsyncTaskDelete. On success either task writes an EEREIM row and replaces this fragment with a
 * new instance, whose onCreateView reloads the list. The fields code, currentDateandTime, resid
 * and usercode are shared between the UI thread and the tasks, so they must hold the intended
 * values before a task is executed and until it finishes.
 */
package com.zenvirex.www.eatandearn_r;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInAnimator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("ALL")
public class AddResImg_r extends Fragment {


    /**
     * photoList is the horizontal strip of thumbnails; MyAsync.onPostExecute gives it an adapter
     * only when the cache holds at least one matching image row.
     */
    RecyclerView r1, photoList;
    /**
     * Target Uri handed to the camera app through EXTRA_OUTPUT; startCameraActivity sets it from
     * _path, so the full-size image lands in that file rather than coming back inside the result
     * Intent.
     */
    Uri outputFileUri;
    /**
     * Staging view for gallery picks: the chosen Uri is set on it and its drawable is read back as
     * a Bitmap for onPhotoTaken(Bitmap).
     */
    ImageView BillImg;


    /**
     * Lin is hidden and PPB shown while MyAsync runs; MyAsync.onPostExecute swaps them back.
     */
    LinearLayout Lin;


    /**
     * Record code of the image being sent: a fresh UUID from onPhotoTaken, or the code of the
     * tapped row from the delete handler. Both tasks read it in doInBackground and again in
     * onPostExecute, so it has to keep its value until the task has finished.
     */
    String code = "";
    String Version = "";

    /**
     * Timestamp of the last upload or delete in the form yyyy-MM-ddTHH:mm:ss; it goes into the
     * request body and, in onPostExecute, into the local EEREIM row, so both carry the same
     * instant.
     */
    String currentDateandTime = "";
    CardView cardadd;
    ProgressBar PPB;

    TextView txtadd, abttxt, Txtpolicy, TxtVersion, Txtterm, imagetext;

    private GlobalClass globalClass = null;
    protected boolean _taken;
    protected static final String PHOTO_TAKEN = "photo_taken";
    /**
     * Handles to the three tasks are kept so that onDestroy can cancel any of them that has not
     * finished.
     */
    MyAsync syncTask = null;
    MyAsyncTask uploadTask = null;
    MyAsyncTaskDelete deleteTask = null;
    /**
     * Camera target path. The dialog sets it to offer.jpg in the app's image folder before
     * startCameraActivity runs; onPhotoTaken() overwrites it with the copy kept in GlobalClass.
     */
    protected String _path;
    String id1, audtid;

    File file;
    DataAccess da;
    DataHelper1 dh;

    /**
     * Raw rows from the cache query in MyAsync.onPostExecute; each is split on '%' and its first
     * part taken as the image code.
     */
    ArrayList<String> lst_img = new ArrayList<String>();
    ArrayList<String> lst_imgco = new ArrayList<String>();
    /**
     * Image codes with ".png" appended; Imageadapter copies this list and each entry becomes the
     * file name requested under CONNECT_URL()/Photos/.
     */
    ArrayList<String> lst_imgname = new ArrayList<String>();


    /**
     * Last camera image, decoded at reduced size by onPhotoTaken().
     */
    Bitmap bitmap = null;
    /**
     * Base64 text of the most recent image, sent as the MNIMAG value of the upload.
     */
    String StrBase64 = "";
    /**
     * resid holds the "ResId" argument; it is sent as MNRECO, stored as MNREID and passed on when
     * the fragment recreates itself.
     */
    String resid = "";
    /**
     * usercode is read from ITPARM in onCreateView; it filters EEIMGS by IMHCOD, goes into the
     * download URL as HeaderCode and fills the creator fields of every request.
     */
    String usercode = "";

    /**
     * Arguments of this fragment; onCreateView requires the bundle to exist and to carry ResId.
     */
    Bundle b;

    /**
     * Unfinished tasks are cancelled so that their onPostExecute, which uses getActivity() and
     * replaces fragments, does not run once the fragment is gone. A cancelled AsyncTask gets
     * onCancelled instead, which closes the task's progress dialog.
     */
    @Override
    public void onDestroy() {


        if (syncTask != null) {
            if (syncTask.getStatus() != AsyncTask.Status.FINISHED)
                syncTask.cancel(true);
        }

        if (uploadTask != null) {
            if (uploadTask.getStatus() != AsyncTask.Status.FINISHED)
                uploadTask.cancel(true);
        }

        if (deleteTask != null) {
            if (deleteTask.getStatus() != AsyncTask.Status.FINISHED)
                deleteTask.cancel(true);
        }


        super.onDestroy();
    }


    /**
     * Launches the camera app with request code 0 so the result reaches case 0 of
     * onActivityResult. _path must already name the target file, which the dialog handlers set
     * just before calling this.
     */
    protected void startCameraActivity() {


        File urifile = new File(_path);


        // From Lollipop on, the file is shared through a FileProvider content Uri whose authority,
        // the package name plus a fixed suffix, has to match a provider declared for the app, or
        // getUriForFile throws IllegalArgumentException. Earlier versions pass a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            outputFileUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".com.zenvirex.www.eatandearn_r.provider", urifile);

        } else {
            outputFileUri = Uri.fromFile(urifile);

        }

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        intent.putExtra("android.intent.extra.videoQuality", 1);
        intent.putExtra("android.intent.extras.CAMERA_FACING", true);
        startActivityForResult(intent, 0);
    }


    /**
     * Dispatches picker results: a cancelled result is ignored, code 1 loads the returned content
     * Uri as a bitmap, and code 0 means the camera has written the file whose path is kept in
     * GlobalClass. Any other code goes to the superclass.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {


        Uri selectedImage;
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 1:
                    // Code 1 expects the image Uri in data.getData(); when it is null nothing is
                    // uploaded.
                    if (data.getData() != null) {
                        Bitmap bitmap = null;
                        selectedImage = data.getData();
                        try {
                            // getBitmap decodes the full-size image without any sampling, unlike
                            // the camera path.
                            bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        onPhotoTaken(bitmap);
                    }
                    break;
                case 0:
                    // With EXTRA_OUTPUT set, the camera writes to the file and the result Intent
                    // may carry no data, which is why this case does not look at it.
                    onPhotoTaken();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }

    }

    /**
     * Resolves a content Uri to the file path stored in its MediaStore DATA column, reading the
     * first row of the query.
     */
    public String getpathfromuri(Uri contenturi) {

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contenturi, proj, null, null, null);
        int colindex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(colindex);
    }

    /**
     * Upload path for camera captures. The path is read back from GlobalClass, which belongs to
     * the Application and so outlives this fragment instance if it is recreated while the camera
     * app is in front.
     */
    protected void onPhotoTaken() {

        Log.i("MakeMachine", "onPhotoTaken");


        _taken = true;
        GlobalClass gc = (GlobalClass) getActivity().getApplication();
        _path = gc.getPhotoPath();


        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at 1/4 of the width and height, so 1/16 of the pixels. For example, 4000x3000
        // becomes 1000x750. decodeFile returns null if the file is missing or unreadable: then
        // there is nothing to send.
        options.inSampleSize = 4;

        Bitmap realBitmap = BitmapFactory.decodeFile(_path, options);
        if (realBitmap == null) {
            return;
        }
        bitmap = realBitmap;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect and the upload size depends only
        // on inSampleSize. The gallery path uses JPEG at quality 50 instead.
        realBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        // Base64.DEFAULT inserts line breaks but uses neither ',' nor '@', so the split on ',' and
        // "@@" in MyAsyncTask keeps MNIMAG whole.
        StrBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
        if (StrBase64.length() > 0) {

            // A fresh UUID per capture means the EEREIM count in MyAsyncTask normally finds no
            // row, and the upload goes out as a POST to the collection.
            code = UUID.randomUUID().toString();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            currentDateandTime = sdf.format(new Date());

            // The formatted "yyyy-MM-dd HH:mm:ss" value splits on whitespace into a date part and
            // a time part, which are rejoined with 'T' to give yyyy-MM-ddTHH:mm:ss.
            String[] splitStr = currentDateandTime.split("\\s+");
            currentDateandTime = splitStr[0] + "T" + splitStr[1];

            // Comma-separated NAME@@value pairs; MyAsyncTask turns each into a JSON string field,
            // so "MNRCST@@N" becomes "MNRCST":"N". No value may contain ',' or "@@", and a value
            // that is exactly EMPTY is left out of the JSON.
            String Parameter = "MNCODE@@" + code.trim() + ",MNRECO@@" + resid.trim() + ",MNCRBY@@" + usercode + ",MNCRDT@@" + currentDateandTime + ",MNDNBY@@" + usercode.trim() + ",MNSYDT@@" + currentDateandTime.trim() + ",MNDNDT@@" + currentDateandTime.trim() + ",MNRCST@@N,MNLOCK@@1,MNIMAG@@" + StrBase64;
            // Without a connected network only a toast is shown; the encoded image stays in
            // StrBase64, but nothing here sends it later.
            if (isNetworkAvailable()) {
                uploadTask = new MyAsyncTask();
                uploadTask.execute(Parameter);
            } else {
                Toast.makeText(getActivity(), "Please Connect to the Internet", Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * Quotes a value for string-built SQL: sqlEscapeString wraps it in single quotes and doubles
     * inner quotes, so ab'c becomes 'ab''c'. String.valueOf turns null into the four letters null,
     * which are then quoted like any other text.
     */
    private static String sqlText(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * True only when an active network exists and reports itself connected; it says nothing about
     * whether the API host answers.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    /**
     * Inflates the layout, reads the arguments, opens the local database, reads the user code and
     * sets up the toolbar before starting MyAsync. The database has to be opened before
     * selectViewName runs, and the arguments bundle must be present because b.getString is called
     * on it directly.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.menuentryr, container, false);

        b = getArguments();
        dh = new DataHelper1(getActivity());

        try {
            // A failure to open the database is only printed; the queries below still run on dh.
            dh.openDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        da = new DataAccess();

        resid = b.getString("ResId");

        // The user code is the PMMEMO of the ITPARM row with PMHARD LICN and PMSOFT USER.
        String userCodeQuery = "Select PMMEMO from ITPARM Where PMHARD ='LICN' AND PMSOFT='USER'";
        usercode = dh.selectViewName(userCodeQuery, null);


        globalClass = (GlobalClass) getActivity().getApplicationContext();

        // Keeps the host activity's window awake while photos are taken and uploaded; nothing in
        // this class clears the flag again.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar1);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // setSupportActionBar has just installed this layout's toolbar, so the action bar
        // configured below is that toolbar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("MANAGE IMAGE");


        photoList = (RecyclerView) view.findViewById(R.id.listmenu);

        cardadd = (CardView) view.findViewById(R.id.cardadd);
        // txtadd and cardadd receive the same handler logic below, so the two views act as one add
        // button.
        txtadd = (TextView) view.findViewById(R.id.butadd);
        Lin = (LinearLayout) view.findViewById(R.id.linHide);
        PPB = (ProgressBar) view.findViewById(R.id.progressBar1);
        BillImg = (ImageView) view.findViewById(R.id.BillImage1);
        imagetext = (TextView) view.findViewById(R.id.textView29);
        imagetext.setText("Photos");


        // Every new instance starts a fresh download here, which is how the fragment replacement
        // done by the tasks refreshes the list after an upload or delete.
        syncTask = new MyAsync();
        syncTask.execute();


        // On Marshmallow and later the picker dialog appears only when CAMERA is already granted;
        // otherwise the permissions are requested with code 0 and the tap does nothing more.
        // Before Marshmallow permissions are granted at install time, so the dialog is shown
        // directly.
        cardadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA);

                    // Only CAMERA is checked, although three permissions are requested.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    } else {

                        GlobalClass gc = (GlobalClass) getActivity().getApplication();
                        gc.setryot(audtid);

                        final CharSequence[] items = {"Take Picture",
                                "Select picture from Gallery"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Select");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                if (items[item].equals("Take Picture")) {
                                    // Take Picture: mkdirs creates the folder on first use and
                                    // returns false when it already exists. The fixed name
                                    // offer.jpg means each capture replaces the previous file, and
                                    // the path is stored in GlobalClass before the camera starts
                                    // so onPhotoTaken() can find it afterwards.
                                    _path = Environment.getExternalStorageDirectory() + "/ZENVIREX/EATANDEARN/IMAGE";
                                    file = new File(_path);
                                    file.mkdirs();

                                    _path = _path + "/offer.jpg";
                                    ((GlobalClass) getActivity().getApplication())
                                            .sets(id1);

                                    ((GlobalClass) getActivity().getApplication())
                                            .setPhotoPath(_path);

                                    GlobalClass gc = (GlobalClass) getActivity().getApplication();
                                    gc.setryot(audtid);
                                    startCameraActivity();
                                } else if (items[item].equals("Select picture from Gallery")) {
                                    // Gallery: PickerBuilder delivers the chosen image's Uri to
                                    // onImageReceived; a refused permission reaches the empty
                                    // listener and nothing further happens.
                                    new PickerBuilder(
                                            getActivity(),
                                            0
                                    ).setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                        @Override
                                        public void onImageReceived(Uri imageUri) {
                                            // setImageURI decodes the image into the view; the
                                            // cast assumes the resulting drawable is a
                                            // BitmapDrawable, and its bitmap is what gets
                                            // uploaded.
                                            BillImg.setImageURI(imageUri);
                                            Bitmap image = ((BitmapDrawable) BillImg.getDrawable()).getBitmap();
                                            onPhotoTaken(image);
                                        }
                                    }).setImageName("menu")
                                            .setImageFolderName("/ZENVIREX/EATANDEARN/IMAGE")
                                            .setCropScreenColor(Color.CYAN)
                                            .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                                @Override
                                                public void onPermissionRefused() {

                                                }
                                            })
                                            .start();


                                }
                            }

                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {

                    // Pre-Marshmallow branch: the same dialog as above, shown without a runtime
                    // check.
                    GlobalClass gc = (GlobalClass) getActivity().getApplication();
                    gc.setryot(audtid);

                    final CharSequence[] items = {"Take Picture",
                            "Select picture from Gallery"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Select");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item].equals("Take Picture")) {
                                _path = Environment.getExternalStorageDirectory() + "/ZENVIREX/EATANDEARN/IMAGE";
                                file = new File(_path);
                                file.mkdirs();

                                _path = _path + "/offer.jpg";
                                ((GlobalClass) getActivity().getApplication())
                                        .sets(id1);

                                ((GlobalClass) getActivity().getApplication())
                                        .setPhotoPath(_path);

                                GlobalClass gc = (GlobalClass) getActivity().getApplication();
                                gc.setryot(audtid);
                                startCameraActivity();
                            } else if (items[item].equals("Select picture from Gallery")) {
                                new PickerBuilder(
                                        getActivity(),
                                        0
                                ).setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                    @Override
                                    public void onImageReceived(Uri imageUri) {
                                        BillImg.setImageURI(imageUri);
                                        Bitmap image = ((BitmapDrawable) BillImg.getDrawable()).getBitmap();
                                        onPhotoTaken(image);
                                    }
                                }).setImageName("menu")
                                        .setImageFolderName("/ZENVIREX/EATANDEARN/IMAGE")
                                        .setCropScreenColor(Color.CYAN)
                                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                            @Override
                                            public void onPermissionRefused() {

                                            }
                                        })
                                        .start();


                            }
                        }

                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }


            }
        });


        // Same flow as the cardadd handler; a change to the dialog has to be made in both handlers
        // and in onRequestPermissionsResult, which repeat it.
        txtadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA);

                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    } else {

                        GlobalClass gc = (GlobalClass) getActivity().getApplication();
                        gc.setryot(audtid);

                        final CharSequence[] items = {"Take Picture",
                                "Select picture from Gallery"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Select");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                if (items[item].equals("Take Picture")) {
                                    _path = Environment.getExternalStorageDirectory() + "/ZENVIREX/EATANDEARN/IMAGE";
                                    file = new File(_path);
                                    file.mkdirs();

                                    _path = _path + "/offer.jpg";
                                    ((GlobalClass) getActivity().getApplication())
                                            .sets(id1);

                                    ((GlobalClass) getActivity().getApplication())
                                            .setPhotoPath(_path);

                                    GlobalClass gc = (GlobalClass) getActivity().getApplication();
                                    gc.setryot(audtid);
                                    startCameraActivity();
                                } else if (items[item].equals("Select picture from Gallery")) {
                                    new PickerBuilder(
                                            getActivity(),
                                            0
                                    ).setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                        @Override
                                        public void onImageReceived(Uri imageUri) {
                                            BillImg.setImageURI(imageUri);
                                            Bitmap image = ((BitmapDrawable) BillImg.getDrawable()).getBitmap();
                                            onPhotoTaken(image);
                                        }
                                    }).setImageName("menu")
                                            .setImageFolderName("/ZENVIREX/EATANDEARN/IMAGE")
                                            .setCropScreenColor(Color.CYAN)
                                            .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                                @Override
                                                public void onPermissionRefused() {

                                                }
                                            })
                                            .start();


                                }
                            }

                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {

                    GlobalClass gc = (GlobalClass) getActivity().getApplication();
                    gc.setryot(audtid);

                    final CharSequence[] items = {"Take Picture",
                            "Select picture from Gallery"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Select");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item].equals("Take Picture")) {
                                _path = Environment.getExternalStorageDirectory() + "/ZENVIREX/EATANDEARN/IMAGE";
                                file = new File(_path);
                                file.mkdirs();

                                _path = _path + "/offer.jpg";
                                ((GlobalClass) getActivity().getApplication())
                                        .sets(id1);

                                ((GlobalClass) getActivity().getApplication())
                                        .setPhotoPath(_path);

                                GlobalClass gc = (GlobalClass) getActivity().getApplication();
                                gc.setryot(audtid);
                                startCameraActivity();
                            } else if (items[item].equals("Select picture from Gallery")) {
                                new PickerBuilder(
                                        getActivity(),
                                        0
                                ).setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                    @Override
                                    public void onImageReceived(Uri imageUri) {
                                        BillImg.setImageURI(imageUri);
                                        Bitmap image = ((BitmapDrawable) BillImg.getDrawable()).getBitmap();
                                        onPhotoTaken(image);
                                    }
                                }).setImageName("menu")
                                        .setImageFolderName("/ZENVIREX/EATANDEARN/IMAGE")
                                        .setCropScreenColor(Color.CYAN)
                                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                            @Override
                                            public void onPermissionRefused() {

                                            }
                                        })
                                        .start();


                            }
                        }

                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

            }
        });


        return view;
    }


    /**
     * Handles request code 0 from the add handlers: when all three results, in the order CAMERA,
     * WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, are granted, the Take Picture / Gallery
     * dialog is shown; any refusal ends without a message.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {


                    GlobalClass gc = (GlobalClass) getActivity().getApplication();
                    gc.setryot(audtid);

                    // The same dialog as in the click handlers, shown once the permission request
                    // has succeeded.
                    final CharSequence[] items = {"Take Picture",
                            "Select picture from Gallery"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Select");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            if (items[item].equals("Take Picture")) {
                                _path = Environment.getExternalStorageDirectory() + "/ZENVIREX/EATANDEARN/IMAGE";
                                file = new File(_path);
                                file.mkdirs();

                                _path = _path + "/offer.jpg";
                                ((GlobalClass) getActivity().getApplication())
                                        .sets(id1);

                                ((GlobalClass) getActivity().getApplication())
                                        .setPhotoPath(_path);

                                GlobalClass gc = (GlobalClass) getActivity().getApplication();
                                gc.setryot(audtid);
                                startCameraActivity();
                            } else if (items[item].equals("Select picture from Gallery")) {
                                new PickerBuilder(
                                        getActivity(),
                                        0
                                ).setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                    @Override
                                    public void onImageReceived(Uri imageUri) {
                                        BillImg.setImageURI(imageUri);
                                        Bitmap image = ((BitmapDrawable) BillImg.getDrawable()).getBitmap();
                                        onPhotoTaken(image);
                                    }
                                }).setImageName("menu")
                                        .setImageFolderName("/ZENVIREX/EATANDEARN/IMAGE")
                                        .setCropScreenColor(Color.CYAN)
                                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                            @Override
                                            public void onPermissionRefused() {

                                            }
                                        })
                                        .start();


                            }
                        }

                    });
                    AlertDialog alert = builder.create();
                    alert.show();


                }
                return;
            }
        }
    }


    /**
     * The root view is made focusable and given focus because key events only reach a View's
     * OnKeyListener while it holds focus.
     */
    @Override
    public void onResume() {
        super.onResume();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the ACTION_UP of Back is consumed: it opens Activity123_r with the user
                // code and finishes the host activity. The matching ACTION_DOWN returns false and
                // is passed on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // handle back button's click listener

                    final Intent i = new Intent(getActivity(), Activity123_r.class);

                    i.putExtra("UserCode", usercode);
                    getActivity().startActivity(i);
                    getActivity().finish();


                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Upload path for gallery images. The bitmap arrives already decoded, is compressed as JPEG at
     * quality 50 and then follows the same steps as onPhotoTaken(): new UUID, timestamp, parameter
     * string and MyAsyncTask. It must not be null, since compress is called on it directly.
     */
    protected void onPhotoTaken(Bitmap bitmap) {

        Log.i("MakeMachine", "onPhotoTaken");
        _taken = true;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] byteArray = stream.toByteArray();

        StrBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
        if (StrBase64.length() > 0) {

            code = UUID.randomUUID().toString();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            currentDateandTime = sdf.format(new Date());
            String[] splitStr = currentDateandTime.split("\\s+");
            currentDateandTime = splitStr[0] + "T" + splitStr[1];

            String Parameter = "MNCODE@@" + code.trim() + ",MNRECO@@" + resid.trim() + ",MNCRBY@@" + usercode + ",MNCRDT@@" + currentDateandTime + ",MNDNBY@@" + usercode.trim() + ",MNSYDT@@" + currentDateandTime.trim() + ",MNDNDT@@" + currentDateandTime.trim() + ",MNRCST@@N,MNLOCK@@1,MNIMAG@@" + StrBase64;
            if (isNetworkAvailable()) {
                uploadTask = new MyAsyncTask();
                uploadTask.execute(Parameter);
            } else {
                Toast.makeText(getActivity(), "Please Connect to the Internet", Toast.LENGTH_SHORT).show();
            }


        }

    }


    /**
     * Downloads the user's image rows into the local EEIMGS table and then shows the cached rows.
     * It uses the inline progress bar and the Lin container rather than a dialog.
     */
    class MyAsync extends AsyncTask<String, String, Void> {
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        String url_select = "";
        InputStream inputStream = null;
        String result = "";
        String signature = "";
        String Resp = "";
        String mess = "";


        /**
         * The list area is hidden behind the progress bar until onPostExecute restores it.
         */
        protected void onPreExecute() {


            PPB.setVisibility(View.VISIBLE);
            Lin.setVisibility(View.GONE);


        }


        @Override
        protected Void doInBackground(String... params) {


            // Signing inputs: the current time in whole seconds, a new UUID as nonce, the app id,
            // the method, and a Base64 key that getHmacSHA256 decodes.
            String encodedURL = "";
            long timestamp = System.currentTimeMillis() / 1000;
            String Unique = UUID.randomUUID().toString();
            String Appid = "YOUR_APP_ID";
            String Method = "GET";
            String Time = String.valueOf(timestamp);
            String key = "YOUR_BASE64_SECRET_KEY";


            // Newest IMSYDT already cached for this user; when present it is sent as Sydt, so the
            // request carries the time of the last synced row. An empty table, an empty result and
            // 0 all mean that no Sydt is sent.
            String Max = dh.selectViewName("SELECT MAX(IMSYDT) FROM EEIMGS WHERE IMHCOD=" + sqlText(usercode) + " ", null);
            if (Max == null || Max.equals("") || Max.equals("0"))
                Max = "";

            String BodyHash = "";
            if (!Max.equals("")) {
                // A value stored with a space between date and time is rewritten to the T form, so
                // no space enters the query string.
                if (!Max.contains("T")) {
                    String[] splitStr = Max.split("\\s+");
                    Max = splitStr[0] + "T" + splitStr[1];
                }
                url_select = da.CONNECT_URL() + "/api/EEIMGS?HeaderCode=" + usercode + "&Sydt=" + Max;

            } else
                url_select = da.CONNECT_URL() + "/api/EEIMGS?HeaderCode=" + usercode;
            try {
                // The whole URL is percent-encoded and lowercased only for the signature; the
                // request itself uses url_select unchanged. Whatever verifies the header has to
                // rebuild exactly this string.
                encodedURL = URLEncoder.encode(url_select, "UTF-8");
                encodedURL = encodedURL.toLowerCase();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }


            try {

                // String to sign: app id, method, encoded URL, seconds, nonce and body hash,
                // concatenated without separators. A GET has no body, so BodyHash stays empty.
                String stringToSign = Appid + Method + encodedURL + Time + Unique + BodyHash;


                // If signing throws, the exception is dropped, signature keeps its earlier value
                // and the request is still sent.
                try {
                    signature = getHmacSHA256(key, stringToSign);

                } catch (Exception e) {
                }
                ArrayList<NameValuePair> param = new ArrayList<>();
                param.clear();
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();

                DefaultHttpClient httpClient = new DefaultHttpClient();
                BasicResponseHandler responseHandler = new BasicResponseHandler();
                HttpGet httpGet = new HttpGet(url_select);
                // Authorization header format: "amx " followed by app id, signature, nonce and
                // time joined by ':'.
                httpGet.setHeader("Authorization", "amx " + Appid + ":" + signature + ":" + Unique + ":" + Time);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                Resp = httpResponse.getStatusLine().toString();
                // On a network failure the catches below only log, inputStream stays null, and the
                // reading step then throws inside its own try, leaving result empty.
                inputStream = httpResponse.getEntity().getContent();


            } catch (UnsupportedEncodingException e) {
                Log.e("UnsupportedEncodi", e.toString());
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                Log.e("ClientProtocolException", e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                Log.e("IllegalStateException", e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOException", e.toString());
                e.printStackTrace();
            }
            try {
                BufferedReader bReader = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"), 8);
                StringBuilder sBuilder = new StringBuilder();

                String line = null;
                while ((line = bReader.readLine()) != null) {
                    sBuilder.append(line + "\n");
                }

                inputStream.close();
                result = sBuilder.toString();


            } catch (Exception e) {
                Log.e("StringBuilding & Buffe", "Error converting result " + e.toString());
            }

            // try parse the string to a JSON object
            try {
                // This block only logs whether the body starts as an object or an array; an empty
                // or malformed body makes nextValue throw, which is logged.
                if (result != null) {
                    String data = result;

                    Object json = new JSONTokener(data).nextValue();
                    if (json instanceof JSONObject) {
                        Log.i("JSON", "is OBJECT");
                    } else if (json instanceof JSONArray) {
                        Log.i("JSON", "is Array");
                    }
                }
            } catch (Exception e) {
                Log.e("Finding json ray", "Error  " + e.toString());

            }
            try {

                // Rows are written only when the body is a top-level JSON array; an object or an
                // empty string throws JSONException here and the cache is left as it was.
                // getString throws on a missing key, so a row lacking any of these fields stops
                // the loop, while rows already processed stay written.
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    Iterator keys = jObject.keys();

                    // Single quotes are doubled because each value is pasted between quotes in the
                    // SQL below.
                    String SIMCODE = jObject.getString("IMCODE").replace("'", "''");
                    String SIMLOGO = jObject.getString("IMLOGO").replace("'", "''");
                    String SIMHCOD = jObject.getString("IMHCOD").replace("'", "''");
                    String SIMPATH = jObject.getString("IMPATH").replace("'", "''");
                    String SIMCNTY = jObject.getString("IMCNTY").replace("'", "''");
                    String SIMFETR = jObject.getString("IMFETR").replace("'", "''");
                    String SIMCRBY = jObject.getString("IMCRBY").replace("'", "''");
                    String SIMCRDT = jObject.getString("IMCRDT").replace("'", "''");
                    String SIMDNBY = jObject.getString("IMDNBY").replace("'", "''");
                    String SIMDNDT = jObject.getString("IMDNDT").replace("'", "''");
                    String SIMSYDT = jObject.getString("IMSYDT").replace("'", "''");
                    String SIMRCST = jObject.getString("IMRCST").replace("'", "''");
                    String SIMLOCK = jObject.getString("IMLOCK").replace("'", "''");


                    // Delete-then-insert replaces any cached row with the same IMCODE, so
                    // downloading a record again updates it rather than duplicating it.
                    String deleteQuery = "DELETE FROM EEIMGS WHERE IMCODE='" + SIMCODE + "'";
                    dh.ExecStatement(deleteQuery);

                    String QUERY = "INSERT INTO EEIMGS (IMCODE,IMLOGO,IMHCOD,IMCRBY,IMCRDT,IMSYDT,IMDNDT,IMDNBY,IMRCST,IMLOCK,IMPATH,IMCNTY,IMFETR) VALUES ('" + SIMCODE + "','" + SIMLOGO + "','" + SIMHCOD + "','" + SIMCRBY + "','" + SIMCRDT + "','" + SIMSYDT + "','" + SIMDNDT + "','" + SIMDNBY + "','" + SIMRCST + "','" + SIMLOCK + "','" + SIMPATH + "','" + SIMCNTY + "','" + SIMFETR + "')";
                    dh.ExecStatement(QUERY);

                }
            } catch (JSONException e) {
                Log.e("JSONException", "Error: " + e.toString());
            }

            return null;
        }

        /**
         * Base64 MD5 digest of the request body, which is part of the string to sign. It uses the
         * same URL_SAFE | NO_WRAP encoding as the MAC, so a 16-byte digest gives 24 characters. It
         * returns null only if MD5 is unavailable, and then "null" is what gets concatenated into
         * the signature input.
         */
        public String getMd5Hash(String input) {
            String s = null;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");

                s = Base64.encodeToString(md.digest(input.getBytes()), Base64.URL_SAFE | Base64.NO_WRAP).replace('-', '+').replace('_', '/');
            } catch (NoSuchAlgorithmException e) {
                Log.e("MD5", e.getLocalizedMessage());
            }
            return s;
        }

        /**
         * HMAC-SHA256 of the UTF-8 input under the Base64-decoded key. Errors while decoding the
         * key or setting up the Mac propagate to the caller; an error while hashing is swallowed
         * and yields an empty string.
         */
        public String getHmacSHA256(String privateKey, String input) throws Exception {

            String algorithm = "HmacSHA256";
            String Ret = "";
            byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
            Key key = new SecretKeySpec(keyBytes, 0, keyBytes.length, algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(key);
            try {
                byte[] Hash = mac.doFinal(input.getBytes("UTF-8"));

                // Mapping '-' back to '+' and '_' back to '/' yields standard Base64 on a single
                // line with '=' padding. A 32-byte SHA-256 MAC becomes 44 characters.
                Ret = Base64.encodeToString(Hash, Base64.URL_SAFE | Base64.NO_WRAP).replace('-', '+').replace('_', '/');

            } catch (Exception e) {
            }


            return Ret;
        }

        /**
         * Runs on the main thread after the download, whether it succeeded or not, and builds the
         * list from the local cache, so rows cached earlier still show when the request failed.
         * Only this user's rows with IMRCST N and IMLOCK 1 are listed, newest IMSYDT first.
         */
        protected void onPostExecute(Void v) {

            try {

                lst_img.clear();
                lst_imgco.clear();
                lst_imgname.clear();


                lst_img = dh.selectList("SELECT IMCODE,IMPATH FROM EEIMGS WHERE IMHCOD=" + sqlText(usercode) + " AND IMRCST='N' AND IMLOCK='1' ORDER BY IMSYDT DESC ", null, 2);
                String[] parser;
                for (String val : lst_img) {

                    // Only the first '%'-separated part, the IMCODE, is used; replace removes the
                    // text null anywhere in it, so a null code turns into an empty string and its
                    // file name into ".png".
                    parser = val.split("%");
                    lst_imgco.add(parser[0].trim().replace("null", ""));
                    // For a code abc the file name is abc.png, which the adapter loads from
                    // CONNECT_URL()/Photos/abc.png.
                    lst_imgname.add(parser[0].trim().replace("null", "") + ".png");


                }


            } catch (Exception e) {

                // Any exception while reading the cache is shown through Toastinfo; the lists then
                // keep whatever was added before it.
                String error = e.toString().trim();
                dh.Toastinfo(getActivity(), error);
            }


            // With no rows the adapter is never set, so the strip stays empty; the progress bar is
            // hidden in either case.
            if (lst_imgname.size() > 0) {

                photoList.setEnabled(true);
                photoList.setNestedScrollingEnabled(false);
                photoList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                photoList.setItemAnimator(new FadeInAnimator());
                photoList.setHasFixedSize(true);
                Imageadapter imageAdapter = new Imageadapter(getActivity(), lst_imgname);
                AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(imageAdapter);
                ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);

                photoList.setAdapter(scaleAdapter);

            }


            PPB.setVisibility(View.GONE);
            Lin.setVisibility(View.VISIBLE);
        }
    }


    /**
     * RecyclerView adapter over image file names. Each row shows its image loaded by Picasso, a
     * delete icon that starts MyAsyncTaskDelete, and an image tap that opens
     * FullScreenViewFragmentRes_r.
     */
    public class Imageadapter extends RecyclerView.Adapter<Imageadapter.ViewHolder> implements View.OnClickListener {

        Context context;
        ArrayList<String> imglist1 = new ArrayList<String>();

        public Imageadapter(Context context, ArrayList<String> imglist) {

            this.context = context;
            imglist1.clear();
            imglist1.removeAll(imglist1);
            // clone gives the adapter its own shallow copy, so later clearing or reassigning of
            // the fragment's lists does not change what is displayed.
            imglist1 = (ArrayList) imglist.clone();

        }

        public class ViewHolder extends RecyclerView.ViewHolder {


            TextView Name1, Name2, Name3, Bonus, Valid;
            ImageView ImageDel, Image;

            /**
             * Listeners are attached once per holder and read getAdapterPosition at click time, so
             * after recycling they act on the row the holder currently shows.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                Image = (ImageView) itemView.findViewById(R.id.imageView6);
                ImageDel = (ImageView) itemView.findViewById(R.id.imageView5);
                ImageDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing ".png" from the tapped row's file name gives back the record
                        // code; it is written into the fragment's code field, which
                        // MyAsyncTaskDelete reads for its URL and its onPostExecute for the EEREIM
                        // row.
                        code = imglist1.get(getAdapterPosition()).replace(".png", "").trim();

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        currentDateandTime = sdf.format(new Date());
                        String[] splitStr = currentDateandTime.split("\\s+");
                        currentDateandTime = splitStr[0] + "T" + splitStr[1];

                        // Same shape as the upload string, but with MNRCST Y and no MNIMAG, so the
                        // PUT body carries the Y status and no image.
                        String Parameter = "MNCODE@@" + code.trim() + ",MNRECO@@" + resid.trim() + ",MNCRBY@@" + usercode + ",MNCRDT@@" + currentDateandTime + ",MNDNBY@@" + usercode.trim() + ",MNSYDT@@" + currentDateandTime.trim() + ",MNDNDT@@" + currentDateandTime.trim() + ",MNRCST@@Y,MNLOCK@@1";
                        if (isNetworkAvailable()) {
                            deleteTask = new MyAsyncTaskDelete();
                            deleteTask.execute(Parameter);
                        } else {
                            Toast.makeText(getActivity(), "Please Connect to the Internet", Toast.LENGTH_SHORT).show();
                        }


                    }
                });

                Image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the full-screen viewer at the tapped position; the value passed
                        // under the key ResId is usercode, not resid.
                        Fragment fragment = new FullScreenViewFragmentRes_r();
                        if (fragment != null) {
                            Bundle args = new Bundle();
                            args.putInt("POS", getAdapterPosition());
                            args.putString("ResId", usercode);
                            fragment.setArguments(args);
                            // The transaction replaces whatever is in frame_container, this
                            // fragment included, and is not added to the back stack.
                            FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                            t.replace(R.id.frame_container, fragment);
                            t.commit();
                        }


                    }
                });

            }
        }


        @Override
        public void onClick(View v) {
            final int itemCount = Imageadapter.this.getItemCount();

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from imglayoutr1, which holds both the image and the delete
            // icon.
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.imglayoutr1, parent, false);
            return new ViewHolder(itemview);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // The URL is CONNECT_URL() + "/Photos/" + the file name; the placeholder shows while
            // loading and also when the load fails.
            Picasso.with(AddResImg_r.this.getActivity()).load(da.CONNECT_URL() + "/Photos/" + imglist1.get(position)).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.Image);

        }

        @Override
        public int getItemCount() {
            // Counts the adapter's own copy, so the count stays fixed until a new adapter is
            // built.
            return imglist1.size();
        }
    }


    /**
     * Sends a delete for the record whose code is in the shared code field; on success it records
     * the record locally with status Y and reloads the fragment.
     */
    class MyAsyncTaskDelete extends AsyncTask<String, String, Void> {
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        String url_select = "";
        InputStream inputStream = null;
        String result = "";
        String signature = "";
        String Resp = "";
        String mess = "";


        /**
         * setCancelable(false) keeps Back and outside taps from closing the dialog, so the user
         * waits for the request to finish.
         */
        protected void onPreExecute() {


            progressDialog.setMessage("Deleting a Photo ...");
            progressDialog.show();
            progressDialog.setCancelable(false);

        }

        protected void onCancelled() {
            progressDialog.dismiss();
        }


        @Override
        protected Void doInBackground(String... params) {


            String encodedURL = "";
            long timestamp = System.currentTimeMillis() / 1000;
            String Unique = UUID.randomUUID().toString();
            String Appid = "YOUR_APP_ID";
            String Time = String.valueOf(timestamp);
            String key = "YOUR_BASE64_SECRET_KEY";


            String countQuery = "SELECT COUNT(*) FROM EEIMGS WHERE IMCODE=" + sqlText(code.trim());

            String Count = dh.selectViewName(countQuery, null);


            // Deletes always go as a PUT to /api/EEREIMs/ followed by the record code.
            url_select = da.CONNECT_URL() + "/api/EEREIMs/" + code.trim();


            String Method = "PUT";
            try {
                encodedURL = URLEncoder.encode(url_select, "UTF-8");
                encodedURL = encodedURL.toLowerCase();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            // Turns the parameter string back into a JSON object with string values. Every
            // comma-separated part must contain "@@" followed by a value, otherwise NamVal[1]
            // throws ArrayIndexOutOfBoundsException and the task stops.
            String[] NameValue = params[0].split(",");
            JSONObject jsonobj = new JSONObject();
            for (int i = 0; i < NameValue.length; i++) {
                String[] NamVal = NameValue[i].split("@@");

                String Name = NamVal[0];
                String Value = NamVal[1];

                // A value that is exactly EMPTY is skipped, so that field is missing from the JSON
                // rather than sent as text.
                if (!Value.equals("EMPTY")) {
                    try {
                        jsonobj.put(Name, String.valueOf(Value));
                    } catch (JSONException e) {
                        String error = e.toString();
                        error.trim();
                    }
                }
            }

            // The MD5 is taken over the same JSON text that is sent as the body, so the hash in
            // the signature covers exactly what the server receives.
            String BodyHash = getMd5Hash(jsonobj.toString());
            try {

                // Same string layout as in MyAsync, now with the method PUT and a real body hash.
                String stringToSign = Appid + Method + encodedURL + Time + Unique + BodyHash;


                try {
                    signature = getHmacSHA256(key, stringToSign);

                } catch (Exception e) {
                }
                ArrayList<NameValuePair> param = new ArrayList<>();
                param.clear();
                if (Method.equals("PUT")) {
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();


                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    BasicResponseHandler responseHandler = new BasicResponseHandler();
                    HttpPut httpPut = new HttpPut(url_select);
                    httpPut.setHeader("Content-Type", "application/json");
                    // The body is the JSON text as UTF-8 bytes, sent with a JSON content type.
                    httpPut.setEntity(new ByteArrayEntity(jsonobj.toString().getBytes("UTF8")));

                    httpPut.setHeader("Authorization", "amx " + Appid + ":" + signature + ":" + Unique + ":" + Time);
                    HttpResponse httpResponse = httpClient.execute(httpPut);
                    Resp = httpResponse.getStatusLine().toString();
                    mess = "";

                    // A status line such as HTTP/1.1 204 No Content counts as success; mess then
                    // has spaces on both sides, which onPostExecute removes with trim before
                    // comparing.
                    if (Resp.contains("204")) {
                        mess = " Successfully ";
                        Resp = "";

                    } else {
                        mess = " Failure. Please try again later.";
                        Resp = "\nStaus Code: " + Resp;

                    }
                    // Toasts need the main thread, so the message is posted to the main looper
                    // from this worker thread; the try absorbs failures if the fragment has lost
                    // its activity.
                    Handler hand = new Handler(getActivity().getMainLooper());
                    hand.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(getActivity(), "Deleted " + mess + Resp, Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {

                            }
                        }
                    });
                    HttpEntity resEntity = httpResponse.getEntity();
                } else {

                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();


                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    BasicResponseHandler responseHandler = new BasicResponseHandler();
                    HttpPost httpPost = new HttpPost(url_select);
                    httpPost.setHeader("Content-Type", "application/json");
                    httpPost.setEntity(new ByteArrayEntity(jsonobj.toString().getBytes("UTF8")));


                    httpPost.setHeader("Authorization", "amx " + Appid + ":" + signature + ":" + Unique + ":" + Time);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    Resp = httpResponse.getStatusLine().toString();
                    mess = "";

                    if (Resp.contains("Cre")) {
                        mess = " Successfully";
                        Resp = "";

                    } else {
                        mess = " Failure. Please try again later.";
                        Resp = "\nStaus Code: " + Resp;

                    }
                    Handler hand = new Handler(getActivity().getMainLooper());
                    hand.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(getActivity(), "Added " + mess + Resp, Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {

                            }
                        }
                    });
                    inputStream = httpResponse.getEntity().getContent();
                }


            } catch (UnsupportedEncodingException e) {
                Log.e("UnsupportedEncodingEx", e.toString());
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                Log.e("ClientProtocolException", e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                Log.e("IllegalStateException", e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOException", e.toString());
                e.printStackTrace();
            }


            return null;
        }

        /**
         * Same Base64 MD5 as MyAsync.getMd5Hash; here its output becomes the BodyHash of the
         * signature.
         */
        public String getMd5Hash(String input) {
            String s = null;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");

                s = Base64.encodeToString(md.digest(input.getBytes()), Base64.URL_SAFE | Base64.NO_WRAP).replace('-', '+').replace('_', '/');
            } catch (NoSuchAlgorithmException e) {
                Log.e("MD5", e.getLocalizedMessage());
            }
            return s;
        }

        /**
         * Same signing routine as MyAsync.getHmacSHA256.
         */
        public String getHmacSHA256(String privateKey, String input) throws Exception {

            String algorithm = "HmacSHA256";
            String Ret = "";
            byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
            Key key = new SecretKeySpec(keyBytes, 0, keyBytes.length, algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(key);
            try {
                byte[] Hash = mac.doFinal(input.getBytes("UTF-8"));

                Ret = Base64.encodeToString(Hash, Base64.URL_SAFE | Base64.NO_WRAP).replace('-', '+').replace('_', '/');

            } catch (Exception e) {
            }


            return Ret;
        }

        /**
         * On failure only the dialog is closed. On success the cached EEREIM row for this code is
         * replaced by one with status Y, and a new instance of this fragment with the same ResId
         * takes over frame_container, so MyAsync runs again and redraws the list.
         */
        protected void onPostExecute(Void v) {

            String Query = "";
            if (!mess.trim().equals("Successfully")) {
                progressDialog.dismiss();
                return;
            }


            // Removing first keeps a single EEREIM row per code.
            dh.ExecStatement("DELETE FROM EEREIM WHERE MNCODE=" + sqlText(code.trim()) + " ");


            Query = "Insert into  EEREIM(MNCODE,MNREID,MNCRBY,MNCRDT,MNSYDT,MNDNBY,MNDNDT,MNRCST,MNLOCK) Values(" + sqlText(code.trim()) + "," + sqlText(resid.trim()) + "," + sqlText(usercode.trim()) + ",'" + currentDateandTime + "','" + currentDateandTime + "'," + sqlText(usercode.trim()) + ",'" + currentDateandTime + "','Y','1')";

            dh.ExecStatement(Query);


            Fragment fragment = new AddResImg_r();
            if (fragment != null) {
                Bundle args = new Bundle();
                args.putString("ResId", resid);
                fragment.setArguments(args);
                FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                t.replace(R.id.frame_container, fragment);
                t.commit();

            }


            progressDialog.dismiss();
        }


    }

    /**
     * Uploads an image record: doInBackground chooses POST or PUT from the local EEREIM table,
     * signs the JSON body and sends it, and onPostExecute stores the record locally on success and
     * reloads the fragment.
     */
    class MyAsyncTask extends AsyncTask<String, String, Void> {
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        String url_select = "";
        InputStream inputStream = null;
        String result = "";
        String signature = "";
        String Resp = "";
        String mess = "";


        protected void onPreExecute() {


            progressDialog.setMessage("Uploading a Photo ...");
            progressDialog.show();
            progressDialog.setCancelable(false);

        }

        protected void onCancelled() {
            progressDialog.dismiss();
        }


        @Override
        protected Void doInBackground(String... params) {


            String encodedURL = "";
            long timestamp = System.currentTimeMillis() / 1000;
            String Unique = UUID.randomUUID().toString();
            String Appid = "YOUR_APP_ID";
            String Time = String.valueOf(timestamp);
            String key = "YOUR_BASE64_SECRET_KEY";


            // A code not yet in EEREIM, the usual case after a fresh UUID, is created with a POST
            // to the collection; a known code is updated with a PUT to its own URL. A null count
            // is treated as 0.
            String countQuery = "SELECT COUNT(*) FROM EEREIM WHERE MNCODE=" + sqlText(code.trim());

            String Count = dh.selectViewName(countQuery, null);

            if (Count == null)
                Count = "0";
            String Method = "";

            if (Count.equals("0")) {
                url_select = da.CONNECT_URL() + "/api/EEREIMs";
                Method = "POST";
            } else {
                url_select = da.CONNECT_URL() + "/api/EEREIMs/" + code.trim();

                Method = "PUT";
            }
            try {
                encodedURL = URLEncoder.encode(url_select, "UTF-8");
                encodedURL = encodedURL.toLowerCase();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            // Parsing, signing and headers follow MyAsyncTaskDelete; MNIMAG carries the whole
            // Base64 image, so the body and its MD5 cover the picture as well.
            String[] NameValue = params[0].split(",");
            JSONObject jsonobj = new JSONObject();
            for (int i = 0; i < NameValue.length; i++) {
                String[] NamVal = NameValue[i].split("@@");

                String Name = NamVal[0];
                String Value = NamVal[1];

                if (!Value.equals("EMPTY")) {
                    try {
                        jsonobj.put(Name, String.valueOf(Value));
                    } catch (JSONException e) {
                        String error = e.toString();
                        error.trim();
                    }
                }
            }

            String BodyHash = getMd5Hash(jsonobj.toString());
            try {

                // The method is part of the signed string, so the POST or PUT choice above has to
                // be made before signing.
                String stringToSign = Appid + Method + encodedURL + Time + Unique + BodyHash;


                try {
                    signature = getHmacSHA256(key, stringToSign);

                } catch (Exception e) {
                }
                ArrayList<NameValuePair> param = new ArrayList<>();
                param.clear();
                if (Method.equals("PUT")) {
                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();


                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    BasicResponseHandler responseHandler = new BasicResponseHandler();
                    HttpPut httpPut = new HttpPut(url_select);
                    httpPut.setHeader("Content-Type", "application/json");
                    httpPut.setEntity(new ByteArrayEntity(jsonobj.toString().getBytes("UTF8")));

                    httpPut.setHeader("Authorization", "amx " + Appid + ":" + signature + ":" + Unique + ":" + Time);
                    HttpResponse httpResponse = httpClient.execute(httpPut);
                    Resp = httpResponse.getStatusLine().toString();
                    mess = "";

                    // PUT success is a status line containing 204, as in HTTP/1.1 204 No Content.
                    if (Resp.contains("204")) {
                        mess = " Successfully";
                        Resp = "";

                    } else {
                        mess = " Failure. Please try again later.";
                        Resp = "\nStaus Code: " + Resp;

                    }
                    Handler hand = new Handler(getActivity().getMainLooper());
                    hand.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(getActivity(), "Updated " + mess + Resp, Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {

                            }
                        }
                    });
                    HttpEntity resEntity = httpResponse.getEntity();
                } else {

                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();


                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    BasicResponseHandler responseHandler = new BasicResponseHandler();
                    HttpPost httpPost = new HttpPost(url_select);
                    httpPost.setHeader("Content-Type", "application/json");
                    httpPost.setEntity(new ByteArrayEntity(jsonobj.toString().getBytes("UTF8")));


                    httpPost.setHeader("Authorization", "amx " + Appid + ":" + signature + ":" + Unique + ":" + Time);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    Resp = httpResponse.getStatusLine().toString();
                    mess = "";

                    // POST success is a status line containing "Cre", as in HTTP/1.1 201 Created;
                    // any other line, such as a 400 response, becomes a failure toast that shows
                    // the status line.
                    if (Resp.contains("Cre")) {
                        mess = " Successfully";
                        Resp = "";

                    } else {
                        mess = " Failure. Please try again later.";
                        Resp = "\nStaus Code: " + Resp;

                    }
                    Handler hand = new Handler(getActivity().getMainLooper());
                    hand.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Toast.makeText(getActivity(), "Added " + mess + Resp, Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {

                            }
                        }
                    });
                    inputStream = httpResponse.getEntity().getContent();
                }


            } catch (UnsupportedEncodingException e) {
                Log.e("UnsupportedEncodingEx", e.toString());
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                Log.e("ClientProtocolException", e.toString());
                e.printStackTrace();
            } catch (IllegalStateException e) {
                Log.e("IllegalStateException", e.toString());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("IOException", e.toString());
                e.printStackTrace();
            }


            return null;
        }

        public String getMd5Hash(String input) {
            String s = null;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");

                s = Base64.encodeToString(md.digest(input.getBytes()), Base64.URL_SAFE | Base64.NO_WRAP).replace('-', '+').replace('_', '/');
            } catch (NoSuchAlgorithmException e) {
                Log.e("MD5", e.getLocalizedMessage());
            }
            return s;
        }

        public String getHmacSHA256(String privateKey, String input) throws Exception {

            String algorithm = "HmacSHA256";
            String Ret = "";
            byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
            Key key = new SecretKeySpec(keyBytes, 0, keyBytes.length, algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(key);
            try {
                byte[] Hash = mac.doFinal(input.getBytes("UTF-8"));

                Ret = Base64.encodeToString(Hash, Base64.URL_SAFE | Base64.NO_WRAP).replace('-', '+').replace('_', '/');

            } catch (Exception e) {
            }


            return Ret;
        }

        /**
         * On failure only the dialog closes. On success a row with status N is inserted into
         * EEREIM, with no delete before it, and the fragment is replaced by a fresh instance
         * carrying the same ResId, which reloads the list.
         */
        protected void onPostExecute(Void v) {

            String Query = "";
            if (!mess.trim().equals("Successfully")) {
                progressDialog.dismiss();
                return;
            }

            Query = "Insert into  EEREIM(MNCODE,MNREID,MNCRBY,MNCRDT,MNSYDT,MNDNBY,MNDNDT,MNRCST,MNLOCK) Values(" + sqlText(code.trim()) + "," + sqlText(resid.trim()) + "," + sqlText(usercode.trim()) + ",'" + currentDateandTime + "','" + currentDateandTime + "'," + sqlText(usercode.trim()) + ",'" + currentDateandTime + "','N','1')";
            dh.ExecStatement(Query);


            Fragment fragment = new AddResImg_r();
            if (fragment != null) {
                Bundle args = new Bundle();
                args.putString("ResId", resid);
                fragment.setArguments(args);
                FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                t.replace(R.id.frame_container, fragment);
                t.commit();

            }


            progressDialog.dismiss();
        }


    }


}
