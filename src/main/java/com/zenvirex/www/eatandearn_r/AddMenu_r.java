/*
 * Shows one restaurant's menu photos and lets the user add or remove them, keeping a local EEMENU
 * table in step with a remote REST service. When the view is created, a MyAsync task asks for rows
 * changed since the newest local MNSYDT and stores them. It then fills a horizontal RecyclerView
 * with images loaded by URL. A camera shot or gallery pick is Base64-encoded and sent by
 * MyAsyncTask. The delete icon on a card sends the same record with MNRCST set to Y through
 * MyAsyncTaskDelete. The fields code, currentDateandTime, resid and usercode are shared state:
 * they are set before a task starts and read again in its onPostExecute to write the local row,
 * after which a fresh AddMenu_r for the same ResId replaces this one (the upload does so only when
 * the reloaded list is non-empty).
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

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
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

/**
 * Must be created with an arguments Bundle holding a "ResId" string, because onCreateView reads it
 * straight from getArguments(). The upload and delete tasks recreate the fragment that way, so any
 * other caller has to do the same.
 */
public class AddMenu_r extends Fragment {

    /**
     * Cancels whichever of the three tasks is still running, so no onPostExecute touches views or
     * getActivity() after the fragment is gone. A cancelled AsyncTask calls onCancelled instead of
     * onPostExecute, which closes the task's progress dialog.
     */
    @Override
    public void onDestroy() {

        // A task that already reached FINISHED has delivered its result and is left alone; one
        // still PENDING or RUNNING is cancelled with interruption allowed.
        if (syncTask != null && syncTask.getStatus() != AsyncTask.Status.FINISHED) {
            syncTask.cancel(true);

        }
        if (uploadTask != null && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
            uploadTask.cancel(true);

        }
        if (deleteTask != null && deleteTask.getStatus() != AsyncTask.Status.FINISHED) {
            deleteTask.cancel(true);

        }
        super.onDestroy();


    }

    DataHelper1 dh;
    DataAccess da;
    TextView TxtVersion, Txtterm, Txtpolicy, txtadd, abttxt;
    RecyclerView r1, photoList;
    Bundle b;
    ImageView BillImg;
    /**
     * code is the MNCODE of the record being uploaded or deleted, and currentDateandTime its
     * timestamp in yyyy-MM-ddTHH:mm:ss form. Both are set on the UI thread just before a task
     * starts and read again by that task's onPostExecute, so a second task started before the
     * first finishes overwrites them for both.
     */
    String usercode = "", resid = "", id1, audtid, code = "", Version = "", currentDateandTime = "";
    private GlobalClass globalClass = null;
    CardView cardadd;
    LinearLayout Lin;
    ProgressBar PPB;
    File file;
    Uri outputFileUri;
    protected boolean _taken;
    /**
     * _path is the camera output file. It is built when "Take Picture" is chosen, stored in
     * GlobalClass through setPhotoPath, and read back from there in onPhotoTaken().
     */
    protected String _path;
    protected static final String PHOTO_TAKEN = "photo_taken";
    /**
     * Kept as fields so onDestroy can cancel them; a new instance is made for every run, because
     * an AsyncTask can be executed only once.
     */
    MyAsync syncTask = null;
    MyAsyncTask uploadTask = null;
    MyAsyncTaskDelete deleteTask = null;
    /**
     * lst_img holds the raw rows returned by DataHelper1.selectList, lst_imgco the MNCODE values,
     * and lst_imgname the same codes with ".png" appended, which the adapter turns into photo
     * URLs. All three are cleared and refilled together after each sync, upload or delete.
     */
    ArrayList<String> lst_img = new ArrayList<String>();
    ArrayList<String> lst_imgco = new ArrayList<String>();
    ArrayList<String> lst_imgname = new ArrayList<String>();
    /**
     * bitmap is the last camera file decoded by onPhotoTaken(); StrBase64 is the Base64 text of
     * whichever image was encoded last, by either overload.
     */
    Bitmap bitmap = null;
    String StrBase64 = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menuentryr, container, false);
        b = getArguments();
        // If opening the database throws, the exception is printed and the fragment carries on
        // with the same DataHelper1 instance, so later queries run against whatever state it was
        // left in.
        dh = new DataHelper1(getActivity());
        try {
            dh.openDataBase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        da = new DataAccess();

        // resid scopes everything to one restaurant: the sync URL, the local list query and the
        // MNRECO of every record sent all use it.
        resid = b.getString("ResId");
        // usercode is read from the ITPARM row with PMHARD LICN and PMSOFT USER. It is sent as
        // MNCRBY and MNDNBY in every record and passed as "UserCode" when Back is pressed.
        usercode = dh.selectViewName("Select PMMEMO from ITPARM Where PMHARD ='LICN' AND PMSOFT='USER'", null);
        globalClass = ((GlobalClass) getActivity().getApplicationContext());
        // Keeps the host activity's screen on while this screen is in use.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar1);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("MANAGE MENU");
        photoList = (RecyclerView) view.findViewById(R.id.listmenu);
        cardadd = (CardView) view.findViewById(R.id.cardadd);
        txtadd = (TextView) view.findViewById(R.id.butadd);
        Lin = (LinearLayout) view.findViewById(R.id.linHide);
        PPB = (ProgressBar) view.findViewById(R.id.progressBar1);
        BillImg = (ImageView) view.findViewById(R.id.BillImage1);
        // The first sync starts as soon as the views exist; MyAsync.onPreExecute shows PPB and
        // hides Lin, so both must be found before execute() is called.
        syncTask = new MyAsync();
        syncTask.execute();
        cardadd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23 the camera permission is checked at run time. When it is
                    // missing, camera, write and read storage are requested with request code 0
                    // and no dialog opens on this tap; the fragment's onRequestPermissionsResult
                    // handles code 0 by opening the same chooser.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);

                    } else {

                        ((GlobalClass) getActivity().getApplication()).setryot(audtid);
                        // The chosen entry is matched by its text, so these strings and the
                        // equals() checks below must stay identical.
                        final CharSequence[] items = {"Take Picture",
                                "Select picture from Gallery"};

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getActivity());
                        builder.setTitle("Select");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {

                                if (items[item].equals("Take Picture")) {


                                    // The image folder is created if absent (mkdirs does nothing
                                    // when it already exists), and every shot goes to the same
                                    // offer.jpg, replacing the previous file.
                                    _path = android.os.Environment.getExternalStorageDirectory() + "/ZENVIREX/EATANDEARN/IMAGE";
                                    file = new File(_path);
                                    file.mkdirs();
                                    _path += "/offer.jpg";
                                    ((GlobalClass) getActivity().getApplication()).sets(id1);
                                    ((GlobalClass) getActivity().getApplication()).setPhotoPath(_path);
                                    ((GlobalClass) getActivity().getApplication()).setryot(audtid);
                                    // The path is stored in GlobalClass before the camera starts
                                    // because onPhotoTaken() reads it from there, not from the
                                    // _path field.
                                    startCameraActivity();


                                } else if (items[item]
                                        .equals("Select picture from Gallery")) {
                                    // PickerBuilder is configured with the image name "menu", the
                                    // same image folder and a cyan crop screen colour; its
                                    // listener receives the chosen image's URI.
                                    new PickerBuilder(getActivity(), 0)
                                            .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                                @Override
                                                public void onImageReceived(Uri imageUri) {
                                                    // setImageURI decodes the picture into BillImg, and
                                                    // the Bitmap is taken back from its drawable, so the
                                                    // cast needs that drawable to be a BitmapDrawable;
                                                    // BillImg keeps showing the picked picture.
                                                    BillImg.setImageURI(imageUri);
                                                    Bitmap image = ((BitmapDrawable) BillImg.getDrawable()).getBitmap();
                                                    onPhotoTaken(image);

                                                }
                                            })
                                            .setImageName("menu")
                                            .setImageFolderName("/ZENVIREX/EATANDEARN/IMAGE")
                                            .setCropScreenColor(Color.CYAN)
                                            .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                                @Override
                                                public void onPermissionRefused() {
                                                    // A refused permission ends the pick: nothing is
                                                    // shown or uploaded.
                                                    return;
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
                    ((GlobalClass) getActivity().getApplication()).setryot(audtid);
                    // Below API 23 permissions are granted at install time, so the chooser opens
                    // directly. This branch repeats the dialog code above, and any edit to one
                    // copy needs the same edit in the others.
                    final CharSequence[] items = {"Take Picture",
                            "Select picture from Gallery"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    builder.setTitle("Select");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {

                            if (items[item].equals("Take Picture")) {


                                _path = android.os.Environment.getExternalStorageDirectory() + "/ZENVIREX/EATANDEARN/IMAGE";
                                file = new File(_path);
                                file.mkdirs();
                                _path += "/offer.jpg";
                                ((GlobalClass) getActivity().getApplication()).sets(id1);
                                ((GlobalClass) getActivity().getApplication()).setPhotoPath(_path);
                                ((GlobalClass) getActivity().getApplication()).setryot(audtid);
                                startCameraActivity();


                            } else if (items[item]
                                    .equals("Select picture from Gallery")) {
                                new PickerBuilder(getActivity(), 0)
                                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                            @Override
                                            public void onImageReceived(Uri imageUri) {
                                                BillImg.setImageURI(imageUri);
                                                Bitmap image = ((BitmapDrawable) BillImg.getDrawable()).getBitmap();
                                                onPhotoTaken(image);

                                            }
                                        })
                                        .setImageName("menu")
                                        .setImageFolderName("/ZENVIREX/EATANDEARN/IMAGE")
                                        .setCropScreenColor(Color.CYAN)
                                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                            @Override
                                            public void onPermissionRefused() {
                                                return;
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
        // The add text starts exactly the same flow as the card. Together with
        // onRequestPermissionsResult there are five copies of the chooser, and they must be kept
        // in step.
        txtadd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);

                    } else {

                        ((GlobalClass) getActivity().getApplication()).setryot(audtid);
                        final CharSequence[] items = {"Take Picture",
                                "Select picture from Gallery"};

                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                getActivity());
                        builder.setTitle("Select");
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {

                                if (items[item].equals("Take Picture")) {


                                    // Same camera path as in the card listener: the folder is
                                    // made, offer.jpg is the target, and the path is stored in
                                    // GlobalClass before the camera starts.
                                    _path = android.os.Environment.getExternalStorageDirectory() + "/ZENVIREX/EATANDEARN/IMAGE";
                                    file = new File(_path);
                                    file.mkdirs();
                                    _path += "/offer.jpg";
                                    ((GlobalClass) getActivity().getApplication()).sets(id1);
                                    ((GlobalClass) getActivity().getApplication()).setPhotoPath(_path);
                                    ((GlobalClass) getActivity().getApplication()).setryot(audtid);
                                    startCameraActivity();


                                } else if (items[item]
                                        .equals("Select picture from Gallery")) {
                                    // Same gallery path as in the card listener; the received
                                    // image goes through BillImg into onPhotoTaken(Bitmap).
                                    new PickerBuilder(getActivity(), 0)
                                            .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                                @Override
                                                public void onImageReceived(Uri imageUri) {
                                                    BillImg.setImageURI(imageUri);
                                                    Bitmap image = ((BitmapDrawable) BillImg.getDrawable()).getBitmap();
                                                    onPhotoTaken(image);

                                                }
                                            })
                                            .setImageName("menu")
                                            .setImageFolderName("/ZENVIREX/EATANDEARN/IMAGE")
                                            .setCropScreenColor(Color.CYAN)
                                            .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                                @Override
                                                public void onPermissionRefused() {
                                                    return;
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
                    ((GlobalClass) getActivity().getApplication()).setryot(audtid);
                    final CharSequence[] items = {"Take Picture",
                            "Select picture from Gallery"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    builder.setTitle("Select");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {

                            if (items[item].equals("Take Picture")) {


                                // Pre-API 23 copy of the camera path, identical to the others.
                                _path = android.os.Environment.getExternalStorageDirectory() + "/ZENVIREX/EATANDEARN/IMAGE";
                                file = new File(_path);
                                file.mkdirs();
                                _path += "/offer.jpg";
                                ((GlobalClass) getActivity().getApplication()).sets(id1);
                                ((GlobalClass) getActivity().getApplication()).setPhotoPath(_path);
                                ((GlobalClass) getActivity().getApplication()).setryot(audtid);
                                startCameraActivity();


                            } else if (items[item]
                                    .equals("Select picture from Gallery")) {
                                // Pre-API 23 copy of the gallery path, identical to the others.
                                new PickerBuilder(getActivity(), 0)
                                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                            @Override
                                            public void onImageReceived(Uri imageUri) {
                                                BillImg.setImageURI(imageUri);
                                                Bitmap image = ((BitmapDrawable) BillImg.getDrawable()).getBitmap();
                                                onPhotoTaken(image);

                                            }
                                        })
                                        .setImageName("menu")
                                        .setImageFolderName("/ZENVIREX/EATANDEARN/IMAGE")
                                        .setCropScreenColor(Color.CYAN)
                                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                            @Override
                                            public void onPermissionRefused() {
                                                return;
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

    protected void startCameraActivity() {
        final File urifile = new File(_path);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH){
            outputFileUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".com.zenvirex.www.eatandearn_r.provider", urifile);
        }
        else {
            outputFileUri = Uri.fromFile(urifile);
        }
        // The camera app writes the image to outputFileUri instead of returning it in the Intent.
        // Request code 0 sends the result to the case 0 branch of onActivityResult.
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra("android.intent.extras.CAMERA_FACING", true);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // Cancelled captures and picks are ignored. Request code 1 expects a content URI in the
        // returned Intent and decodes it at full size. Code 0 is the camera, whose file is read
        // back by onPhotoTaken().
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 1) {
                if (imageReturnedIntent.getData() != null) {
                    Bitmap bitmap = null;
                    Uri uri = imageReturnedIntent.getData();
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    onPhotoTaken(bitmap);
                }
            } else {
                switch (requestCode) {
                    case 0:

                        onPhotoTaken();
                        break;


                    default:
                        // Other request codes go to the default Fragment handling.
                        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
                        break;
                }
            }
        }
    }

    /**
     * Resolves a MediaStore content URI to the file path stored in its DATA column, reading the
     * first row; the cursor is closed before the path is returned.
     */
    public String getpathfromuri(Uri contenturi) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contenturi, projection, null, null, null);
        int colindex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(colindex);
        cursor.close();
        return path;
    }

    /**
     * Handles the camera result. It decodes the saved file at a quarter of its width and height
     * (inSampleSize 4 keeps one pixel in sixteen), so a 4000x3000 shot becomes 1000x750, then
     * builds and sends the same record as the gallery path.
     */
    protected void onPhotoTaken() {
        Log.i("MakeMachine", "onPhotoTaken");
        _taken = true;
        // The path comes from GlobalClass, where the chooser stored it before the camera started.
        _path = ((GlobalClass) getActivity().getApplication()).getPhotoPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;


        bitmap = BitmapFactory.decodeFile(_path, options);
        // decodeFile returns null for a missing or unreadable file: then there is nothing to send.
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        // Base64.DEFAULT wraps lines with newlines. The text still passes through the comma and @@
        // separated parameter string unharmed, since the Base64 alphabet holds neither a comma nor
        // an @.
        StrBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
        // Only a non-empty encoding is sent; otherwise code and currentDateandTime keep their
        // earlier values and no task starts.
        if (StrBase64.length() > 0) {
            // A fresh random UUID becomes MNCODE, so the upload task's local COUNT finds no row
            // with it and chooses POST.
            code = UUID.randomUUID().toString();

            // Formatted in the device's default time zone with a space, then rejoined with T, so
            // "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-ddTHH:mm:ss"; this is the same form the sync
            // sends as SYDT.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            currentDateandTime = sdf.format(new Date());
            String[] splitStr = currentDateandTime.split("\\s+");
            currentDateandTime = splitStr[0] + "T" + splitStr[1];

            // Each record is flattened as NAME@@value pairs joined by commas, which the task
            // splits back into JSON. No value here may contain a comma or @@, and none may be
            // empty. MNRCST N marks a live record.
            String Parameter = "MNCODE@@" + code.trim() + ",MNRECO@@" + resid.trim() + ",MNCRBY@@" + usercode + ",MNCRDT@@" + currentDateandTime + ",MNDNBY@@" + usercode.trim() + ",MNSYDT@@" + currentDateandTime.trim() + ",MNDNDT@@" + currentDateandTime.trim() + ",MNRCST@@N,MNLOCK@@1,MNIMAG@@" + StrBase64;


            // Offline, the photo is dropped after a toast; nothing is queued for later.
            if (isNetworkAvailable()) {
                uploadTask = new MyAsyncTask();
                uploadTask.execute(Parameter);

            } else {
                Toast.makeText(getActivity(), "Please Connect to the Internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside for an SQLite literal, so ab'c
     * becomes 'ab''c'. A null becomes the text null through String.valueOf and is quoted as
     * 'null'.
     */
    private static String quoted(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * True only when an active network exists and reports itself connected; it says nothing about
     * whether the server can be reached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles request code 0 from the chooser listeners. All three results must be granted,
        // and the index checks rely on the three-permission array used there, in the same order.
        if (requestCode == 0) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                ((GlobalClass) getActivity().getApplication()).setryot(audtid);
                final CharSequence[] items = {"Take Picture",
                        "Select picture from Gallery"};

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle("Select");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        if (items[item].equals("Take Picture")) {


                            // Camera path, as in the chooser listeners.
                            _path = android.os.Environment.getExternalStorageDirectory() + "/ZENVIREX/EATANDEARN/IMAGE";
                            file = new File(_path);
                            file.mkdirs();
                            _path += "/offer.jpg";
                            ((GlobalClass) getActivity().getApplication()).sets(id1);
                            ((GlobalClass) getActivity().getApplication()).setPhotoPath(_path);
                            ((GlobalClass) getActivity().getApplication()).setryot(audtid);
                            startCameraActivity();


                        } else if (items[item]
                                .equals("Select picture from Gallery")) {
                            // Gallery path, as in the chooser listeners.
                            new PickerBuilder(getActivity(), 0)
                                    .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                                        @Override
                                        public void onImageReceived(Uri imageUri) {
                                            BillImg.setImageURI(imageUri);
                                            Bitmap image = ((BitmapDrawable) BillImg.getDrawable()).getBitmap();
                                            onPhotoTaken(image);

                                        }
                                    })
                                    .setImageName("menu")
                                    .setImageFolderName("/ZENVIREX/EATANDEARN/IMAGE")
                                    .setCropScreenColor(Color.CYAN)
                                    .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                                        @Override
                                        public void onPermissionRefused() {
                                            return;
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
    }

    /**
     * Handles the gallery and request-code-1 results. It compresses the given bitmap as JPEG at
     * quality 50, whereas the camera path sends PNG, and then builds the same record and starts
     * the same upload.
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

            // Same record layout as the camera path; the two must change together, since the
            // upload task parses both with one splitter.
            String Parameter = "MNCODE@@" + code.trim() + ",MNRECO@@" + resid.trim() + ",MNCRBY@@" + usercode + ",MNCRDT@@" + currentDateandTime + ",MNDNBY@@" + usercode.trim() + ",MNSYDT@@" + currentDateandTime.trim() + ",MNDNDT@@" + currentDateandTime.trim() + ",MNRCST@@N,MNLOCK@@1,MNIMAG@@" + StrBase64;


            if (isNetworkAvailable()) {
                uploadTask = new MyAsyncTask();
                uploadTask.execute(Parameter);
            } else {
                Toast.makeText(getActivity(), "Please Connect to the Internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key listener receives Back only if the root view can take focus in touch mode and
        // holds it, so these two calls must come before setOnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On release of Back it opens Activity123_r with the user code and finishes the
                // host activity, instead of letting the fragment manager pop this fragment. Other
                // keys return false and are handled normally.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Intent i = new Intent(getActivity(), Activity123_r.class);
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
     * Shows one card per photo file name (MNCODE plus ".png"). Each card's image can be opened
     * full screen, and its delete icon marks the record deleted on the server.
     */
    public class Imageadapter extends
            RecyclerView.Adapter<Imageadapter.ViewHolder> implements View.OnClickListener {

        Context context;
        ArrayList<String> imglist1 = new ArrayList<String>();

        /**
         * clone() gives a shallow copy of the list, so the fragment can clear and refill
         * lst_imgname without changing what an existing adapter shows.
         */
        public Imageadapter(Context c, ArrayList<String> imglist) {
            imglist1.clear();
            imglist1.removeAll(imglist1);
            this.context = c;
            imglist1 = (ArrayList<String>) imglist.clone();

        }

        @Override
        public void onClick(View v) {
            int itemCount = getItemCount();

        }

        @Override
        public Imageadapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View itemview = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.imglayoutr1, parent, false);
            return new ViewHolder(itemview);
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Loads DataAccess.CONNECT_URL() + "/Photos/" + name, so a code abc is fetched from
            // <base>/Photos/abc.png. The placeholder shows while loading and stays if the load
            // fails.
            Picasso.with(AddMenu_r.this.getActivity())
                    .load(da.CONNECT_URL() + "/Photos/" + imglist1.get(position))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.Image);
        }

        @Override
        public int getItemCount() {
            return imglist1.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView Name1, Name2, Name3, Bonus, Valid;
            ImageView Image, ImageDel;


            public ViewHolder(View itemView) {
                super(itemView);
                Image = (ImageView) itemView.findViewById(R.id.imageView6);
                ImageDel = (ImageView) itemView.findViewById(R.id.imageView5);
                ImageDel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition() is read at click time, so the code belongs to the
                        // card currently at that spot; stripping ".png" gives back the MNCODE.
                        code = imglist1.get(ViewHolder.this.getAdapterPosition()).replace(".png","").trim();

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        currentDateandTime = sdf.format(new Date());
                        String[] splitStr = currentDateandTime.split("\\s+");
                        currentDateandTime = splitStr[0] + "T" + splitStr[1];
                        // The delete record has the same fields but MNRCST Y and no image. The
                        // code comes from a listed local row, so the task's COUNT is non-zero and
                        // it sends PUT to /api/EEMENUs/<code>.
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

                        // Opens FullScreenViewFragment_r in frame_container with the tapped
                        // position as POS and usercode under the "ResId" key; the transaction is
                        // not added to the back stack.
                        Fragment fragment = new FullScreenViewFragment_r();

                        if (fragment != null) {
                            Bundle args = new Bundle();
                            args.putInt("POS", ViewHolder.this.getAdapterPosition());
                            args.putString("ResId", usercode);
                            fragment.setArguments(args);
                            FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                            t.replace(R.id.frame_container, fragment);
                            t.commit();
                        }

                    }
                });
            }
        }

    }

    /**
     * Runs the sync. It asks the server only for this restaurant's rows changed after the newest
     * local MNSYDT, replaces each returned row locally by MNCODE, then rebuilds the photo list on
     * the UI thread.
     */
    class MyAsync extends AsyncTask<String, String, Void> {
        private ProgressDialog progressDialog = new ProgressDialog(
                getActivity());
        InputStream inputStream = null;
        String result = "", signature = "";
        String Resp = "";
        String mess = "";

        protected void onPreExecute() {

            // Hides the content block behind the spinner while syncing; onPostExecute swaps them
            // back.
            PPB.setVisibility(View.VISIBLE);
            Lin.setVisibility(View.GONE);

        }

        @Override
        protected Void doInBackground(String... params) {
            String encodedURL = "";
            // Seconds since the epoch; together with the random nonce in Unique it makes each
            // signed request distinct.
            long timestamp = System.currentTimeMillis() / 1000;
            String Unique = UUID.randomUUID().toString();
            String Appid = "YOUR_APP_ID";
            String Method = "GET";
            String Time = String.valueOf(timestamp);
            String key = "YOUR_API_KEY";
            // MAX is taken only over this restaurant's rows, so each restaurant syncs from its own
            // newest time.
            String Max = dh.selectViewName("SELECT MAX(MNSYDT) FROM EEMENU WHERE MNRECO=?", new String[]{resid.trim()});
            // MAX over no rows of this restaurant can come back as null, empty or "0". All three
            // mean "no local rows" and lead to a request for the full list.
            if (Max == null || Max.equals("") || Max.equals("0")) {
                Max = "";
            }
            String url_select;
            if (!Max.equals("")) {
                // A stored value in space form is rewritten to T form before it goes into the SYDT
                // query parameter, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-ddTHH:mm:ss"; values
                // that already contain T are used as they are.
                if (!Max.contains("T")) {
                    String[] splitStr = Max.split("\\s+");
                    Max = splitStr[0] + "T" + splitStr[1];
                }
                url_select = da.CONNECT_URL() + "/api/EEMENUs?ResCode=" + resid + "&SYDT=" + Max;
            } else {
                url_select = da.CONNECT_URL() + "/api/EEMENUs?ResCode=" + resid;
            }
            try {
                encodedURL = URLEncoder.encode(url_select, "UTF-8").toLowerCase();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // A GET has no body, so the body-hash part of the signed string is empty.
            String BodyHash = "";
            // Request signature: app id, method, encoded URL, time, nonce and body hash
            String stringToSign = Appid + Method + encodedURL + Time + Unique + BodyHash;


            // Making HTTP Request
            try {
                try {
                    // If signing throws, signature keeps whatever it held (empty for a new task),
                    // and the request is still sent with that value in the header.
                    signature = getHmacSHA256(key, stringToSign);
                } catch (Exception e) {

                }
                ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
                param.clear();
                ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                DefaultHttpClient httpClient = new DefaultHttpClient();
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                HttpGet httpGet = new HttpGet(url_select);
                // The header is "amx " followed by appid:signature:nonce:seconds; the nonce and
                // time sent here must be the same values that went into stringToSign.
                httpGet.setHeader("Authorization", "amx " + Appid + ":" + signature + ":" + Unique + ":" + Time);
                // On any failure below, inputStream stays null. The read then throws inside its
                // own catch, result stays empty, and no local rows change.
                HttpResponse httpResponse = httpClient.execute(httpGet);
                Resp = httpResponse.getStatusLine().toString();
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
            // Parse response to string
            try {
                // Reads the whole body line by line, adding a newline after each, so result holds
                // the full JSON text whatever the HTTP status was.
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
                // Only logs whether the body parses as an object or an array; nothing later
                // depends on it.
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
            // Try Parse the JSON
            try {

                // A body that is not a JSON array, such as an error object or empty text, throws
                // here and no rows change. Each returned row is deleted by MNCODE and then
                // inserted, so a row seen again replaces the old one instead of duplicating it.
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    jObject.keys();
                    // Single quotes are doubled by hand because these values are spliced into the
                    // SQL text. The MNIMAG image is not stored locally, since photos are fetched
                    // by URL.
                    String SIMCODE = jObject.getString("MNCODE").replace("'", "''");
                    String SIMRECO = jObject.getString("MNRECO").replace("'", "''");
                    String SIMCRBY = jObject.getString("MNCRBY").replace("'", "''");
                    String SIMCRDT = jObject.getString("MNCRDT").replace("'", "''");
                    String SIMDNBY = jObject.getString("MNDNBY").replace("'", "''");
                    String SIMDNDT = jObject.getString("MNDNDT").replace("'", "''");
                    String SIMSYDT = jObject.getString("MNSYDT").replace("'", "''");
                    String SIMRCST = jObject.getString("MNRCST").replace("'", "''");
                    String SIMLOCK = jObject.getString("MNLOCK").replace("'", "''");

                    dh.ExecStatement("DELETE FROM EEMENU WHERE MNCODE='" + SIMCODE + "'");
                    String QUERY = "INSERT INTO EEMENU (MNCODE,MNRECO,MNCRBY,MNCRDT,MNSYDT,MNDNDT,MNDNBY,MNRCST,MNLOCK)" + " " +
                            "VALUES ('" + SIMCODE + "','" + SIMRECO + "','" + SIMCRBY + "','" + SIMCRDT + "','" + SIMSYDT + "','" + SIMDNDT + "','" + SIMDNBY + "','" + SIMRCST + "','" + SIMLOCK + "')";
                    dh.ExecStatement(QUERY);
                }
            } catch (JSONException e) {
                Log.e("JSONException", "Error: " + e.toString());

            }


            return null;
        }

        public String getMd5Hash(String input) {
            String s = null;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");

                // Computes the MD5 digest. Encoding as URL_SAFE and then mapping '-' and '_' back
                // to '+' and '/' gives standard Base64 with padding.
                s = Base64.encodeToString(md.digest(input.getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
                s = s.replace('-', '+').replace('_', '/');

            } catch (NoSuchAlgorithmException e) {
                Log.e("MD5", e.getLocalizedMessage());
            }

            return s;

        }

        /**
         * Computes HMAC-SHA256, with the key supplied as Base64 and decoded
         * first. The 32-byte MAC becomes 44 characters of standard Base64.
         */
        public String getHmacSHA256(String privateKey, String input) throws Exception {
            String algoName = "HmacSHA256";
            String Ret = "";
            byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
            Key secretKeySpec =
                    new SecretKeySpec(keyBytes, 0, keyBytes.length, algoName);
            Mac mac = Mac.getInstance(algoName);
            mac.init(secretKeySpec);
            try {
                byte[] values = mac.doFinal(input.getBytes("UTF-8"));
                Ret = Base64.encodeToString(values, Base64.URL_SAFE | Base64.NO_WRAP);
                Ret = Ret.replace('-', '+').replace('_', '/');
            } catch (Exception e) {

            }
            return Ret;

        }

        /**
         * Reloads live (MNRCST='N') codes for this restaurant, newest MNSYDT first, from the local
         * table rather than from the response, so rows stored by earlier syncs also show.
         */
        protected void onPostExecute(Void v) {

            try {
                lst_img.clear();
                lst_imgco.clear();
                lst_imgname.clear();
                lst_img = dh.selectList("SELECT MNCODE,MNCODE FROM EEMENU WHERE   MNRECO=" + quoted(resid) + " AND MNRCST='N'" + " ORDER BY MNSYDT DESC", null, 2);
                for (Iterator<String> i = lst_img.iterator(); i
                        .hasNext(); ) {
                    // Each row arrives as text joined by "%", and only the part before the first
                    // "%", the MNCODE, is kept.
                    String[] parser = i.next().split("%");
                    // Turns an MNCODE read back as the text null into an empty code; UUID codes,
                    // being hexadecimal, never contain that word.
                    lst_imgco.add(parser[0].trim().replace("null", ""));
                    lst_imgname.add(parser[0].trim().replace("null", "") + ".png");
                }
            } catch (Exception e) {
                String error = e.toString().trim();
                dh.Toastinfo(getActivity(), error);

            }

            // With no rows, the RecyclerView keeps whatever adapter it had (none on the first
            // load) and only the spinner is swapped out.
            if (lst_imgname.size() > 0) {
                photoList.setEnabled(true);
                photoList.setNestedScrollingEnabled(false);
                photoList.setLayoutManager(new LinearLayoutManager(
                        AddMenu_r.this.getActivity(), LinearLayoutManager.HORIZONTAL, false));
                FadeInAnimator fadeIn = new FadeInAnimator();

                photoList.setItemAnimator(fadeIn);
                photoList.setHasFixedSize(true);
                // The Picasso-backed adapter is wrapped first in the alpha and then in the scale
                // animation adapter, and the outer one is what the RecyclerView uses.
                Imageadapter imageAdapter = new Imageadapter(AddMenu_r.this.getActivity(), lst_imgname);
                AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(imageAdapter);
                ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                photoList.setAdapter(scaleAdapter);


            }
            // Whether or not the list was drawn, the spinner is hidden and the content shown
            // again, undoing onPreExecute.
            PPB.setVisibility(View.GONE);
            Lin.setVisibility(View.VISIBLE);
        }

    }

    class MyAsyncTask extends AsyncTask<String, String, Void> {
        private ProgressDialog progressDialog = new ProgressDialog(
                getActivity());
        InputStream inputStream = null;
        String result = "", signature = "";
        String Resp = "";
        String mess = "";

        protected void onPreExecute() {

            progressDialog.setMessage("Uploading a Photo ...");
            progressDialog.show();
            // Not cancelable, so Back cannot close it; it is dismissed only in onPostExecute or
            // onCancelled.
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
            String key = "YOUR_API_KEY";
            // The local COUNT(*) chooses the verb. "0", or a null result, means POST to
            // /api/EEMENUs; any other count means PUT to /api/EEMENUs/<code>. New photos carry a
            // fresh UUID and take the POST branch.
            String Count = dh.selectViewName("SELECT COUNT(*) FROM EEMENU WHERE MNCODE=" + quoted(code.trim()), null);
            if (Count == null) {
                Count = "0";
            }
            String url_select, Method;
            if (Count.equals("0")) {
                Method = "POST";
                url_select = da.CONNECT_URL() + "/api/EEMENUs";
            } else {
                Method = "PUT";
                url_select = da.CONNECT_URL() + "/api/EEMENUs/" + code.trim();
            }
            try {
                encodedURL = URLEncoder.encode(url_select, "UTF-8").toLowerCase();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // "MNRCST@@N" gives the name MNRCST and the value N. A value equal to EMPTY is left
            // out of the JSON. An empty value throws here, because split drops the trailing empty
            // string and NamVal[1] does not exist.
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
            // The hash covers the exact JSON text sent below, so jsonobj must not change between
            // hashing and sending.
            String BodyHash = getMd5Hash(jsonobj.toString());
            String stringToSign = Appid + Method + encodedURL + Time + Unique + BodyHash;
            try {
                try {
                    signature = getHmacSHA256(key, stringToSign);
                } catch (Exception e) {

                }
                ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
                param.clear();
                if (Method.equals("PUT")) {
                    ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    HttpPut httpPut = new HttpPut(url_select);
                    httpPut.setHeader("Content-Type", "application/json");
                    httpPut.setEntity(new ByteArrayEntity(jsonobj.toString().getBytes("UTF8")));
                    httpPut.setHeader("Authorization", "amx " + Appid + ":" + signature + ":" + Unique + ":" + Time);
                    HttpResponse httpResponse = httpClient.execute(httpPut);
                    Resp = httpResponse.getStatusLine().toString();
                    mess = "";
                    // PUT counts as success only when the status line contains 204. mess keeps a
                    // leading space for the toast text, and onPostExecute compares it trimmed
                    // against "Successfully".
                    if (Resp.contains("204")) {
                        mess = " Successfully";
                        Resp = "";
                    } else {
                        mess = " Failure. Please try again later.";
                        Resp = "\nStaus Code: " + Resp;
                    }
                    // The toast is posted to the main looper because doInBackground runs on a
                    // worker thread. Any exception while showing it is ignored.
                    Handler hand = new Handler(AddMenu_r.this.getActivity().getMainLooper());
                    hand.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Toast.makeText(AddMenu_r.this.getActivity(),
                                        "Updated " + mess + Resp, Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {

                            }
                        }
                    });
                    httpResponse.getEntity();
                } else {
                    ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    HttpPost httpPost = new HttpPost(url_select);
                    httpPost.setHeader("Content-Type", "application/json");
                    httpPost.setEntity(new ByteArrayEntity(jsonobj.toString().getBytes("UTF8")));
                    httpPost.setHeader("Authorization", "amx " + Appid + ":" + signature + ":" + Unique + ":" + Time);
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    Resp = httpResponse.getStatusLine().toString();
                    mess = "";
                    // POST counts as success only when the status line contains "Cre", as in
                    // "HTTP/1.1 201 Created".
                    if (Resp.contains("Cre")) {
                        mess = " Successfully";
                        Resp = "";
                    } else {
                        mess = " Failure. Please try again later.";
                        Resp = "\nStaus Code: " + Resp;
                    }
                    Handler hand = new Handler(AddMenu_r.this.getActivity().getMainLooper());
                    hand.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Toast.makeText(AddMenu_r.this.getActivity(),
                                        "Added " + mess + Resp, Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {

                            }
                        }
                    });
                    inputStream = httpResponse.getEntity().getContent();
                }

            } catch (UnsupportedEncodingException e) {
                // After any of these exceptions mess is still "", so onPostExecute only closes the
                // dialog and writes nothing locally.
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
         * MD5 of the JSON text in the platform default charset, as standard Base64 without line
         * breaks; the 16-byte digest always gives 24 characters ending in "==".
         */
        public String getMd5Hash(String input) {
            String s = null;
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");

                s = Base64.encodeToString(md.digest(input.getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
                s = s.replace('-', '+').replace('_', '/');

            } catch (NoSuchAlgorithmException e) {
                Log.e("MD5", e.getLocalizedMessage());
            }

            return s;

        }

        /**
         * Signs the string the same way as the sync task's copy. All three task classes hold their
         * own copy, so a change to the signing scheme must be made in each one.
         */
        public String getHmacSHA256(String privateKey, String input) throws Exception {
            String algoName = "HmacSHA256";
            String Ret = "";
            byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
            Key secretKeySpec =
                    new SecretKeySpec(keyBytes, 0, keyBytes.length, algoName);
            Mac mac = Mac.getInstance(algoName);
            mac.init(secretKeySpec);
            try {
                byte[] values = mac.doFinal(input.getBytes("UTF-8"));
                Ret = Base64.encodeToString(values, Base64.URL_SAFE | Base64.NO_WRAP);
                Ret = Ret.replace('-', '+').replace('_', '/');
            } catch (Exception e) {

            }
            return Ret;

        }

        /**
         * Runs once the upload succeeded. The local row gets the same code and timestamp that were
         * sent, so the next sync's MAX(MNSYDT) starts from this time.
         */
        protected void onPostExecute(Void v) {
            // A failed upload writes nothing locally, so a retry with the same code would again
            // find no row and POST.
            if (!mess.trim().equals("Successfully")) {
                progressDialog.dismiss();
                return;
            }
            // On the POST path the code is new, so no local row is replaced. Every date column
            // gets the client's time in T form, and the next sync sends it as SYDT.
            String Query = "Insert into  EEMENU(MNCODE,MNRECO,MNCRBY,MNCRDT,MNSYDT,MNDNBY,MNDNDT,MNRCST,MNLOCK)" +
                    " Values(" + quoted(code.trim()) + "," + quoted(resid.trim()) + "," + quoted(usercode.trim()) + "," + quoted(currentDateandTime) + "," + quoted(currentDateandTime) + "," + quoted(usercode.trim()) + "," + quoted(currentDateandTime) + ",'N','1')";
            dh.ExecStatement(Query);
            try {
                lst_img.clear();
                lst_imgco.clear();
                lst_imgname.clear();
                // Same reload query as the sync. Here the refilled lists serve only the size check
                // that follows.
                lst_img = dh.selectList("SELECT MNCODE,MNCODE FROM EEMENU WHERE   MNRECO=" + quoted(resid) + " AND MNRCST='N'" + " ORDER BY MNSYDT DESC", null, 2);
                for (Iterator<String> i = lst_img.iterator(); i
                        .hasNext(); ) {
                    String[] parser = i.next().split("%");
                    lst_imgco.add(parser[0].trim().replace("null", ""));
                    lst_imgname.add(parser[0].trim().replace("null", "") + ".png");
                }
            } catch (Exception e) {
                String error = e.toString().trim();
                dh.Toastinfo(getActivity(), error);

            }

            if (lst_imgname.size() > 0) {
                // Replaces this fragment with a new AddMenu_r for the same ResId; its onCreateView
                // runs a fresh sync and draws the list again.
                Fragment fragment = new AddMenu_r();

                if (fragment != null) {
                    Bundle args = new Bundle();
                    args.putString("ResId", resid);
                    fragment.setArguments(args);
                    FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                    t.replace(R.id.frame_container, fragment);
                    t.commit();
                }
            }
            // commit() runs asynchronously, so the dialog closes before the new fragment appears.
            progressDialog.dismiss();

        }

    }

    /**
     * Runs the delete. Request building and signing are the same as in the upload, but the record
     * carries MNRCST Y and no image. The POST branch runs only if no local row with the code
     * exists.
     */
    class MyAsyncTaskDelete extends AsyncTask<String, String, Void> {
        private ProgressDialog progressDialog = new ProgressDialog(
                getActivity());
        InputStream inputStream = null;
        String result = "", signature = "";
        String Resp = "";
        String mess = "";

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
            String key = "YOUR_API_KEY";
            // Same verb choice as the upload task; a listed photo always has a local row, so this
            // finds a count of at least one.
            String Count = dh.selectViewName("SELECT COUNT(*) FROM EEMENU WHERE MNCODE=" + quoted(code.trim()), null);
            if (Count == null) {
                Count = "0";
            }
            String url_select, Method;
            if (Count.equals("0")) {
                Method = "POST";
                url_select = da.CONNECT_URL() + "/api/EEMENUs";
            } else {
                Method = "PUT";
                url_select = da.CONNECT_URL() + "/api/EEMENUs/" + code.trim();
            }
            try {
                encodedURL = URLEncoder.encode(url_select, "UTF-8").toLowerCase();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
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
            String stringToSign = Appid + Method + encodedURL + Time + Unique + BodyHash;
            try {
                try {
                    signature = getHmacSHA256(key, stringToSign);
                } catch (Exception e) {

                }
                ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
                param.clear();
                if (Method.equals("PUT")) {
                    ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    HttpPut httpPut = new HttpPut(url_select);
                    httpPut.setHeader("Content-Type", "application/json");
                    httpPut.setEntity(new ByteArrayEntity(jsonobj.toString().getBytes("UTF8")));
                    httpPut.setHeader("Authorization", "amx " + Appid + ":" + signature + ":" + Unique + ":" + Time);
                    HttpResponse httpResponse = httpClient.execute(httpPut);
                    Resp = httpResponse.getStatusLine().toString();
                    mess = "";
                    // Only 204 is a successful delete.
                    if (Resp.contains("204")) {
                        mess = " Successfully ";
                        Resp = "";
                    } else {
                        mess = " Failure. Please try again later.";
                        Resp = "\nStaus Code: " + Resp;
                    }
                    Handler hand = new Handler(AddMenu_r.this.getActivity().getMainLooper());
                    hand.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Toast.makeText(AddMenu_r.this.getActivity(),
                                        "Deleted " + mess + Resp, Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {

                            }
                        }
                    });
                    httpResponse.getEntity();
                } else {
                    ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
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
                    Handler hand = new Handler(AddMenu_r.this.getActivity().getMainLooper());
                    hand.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Toast.makeText(AddMenu_r.this.getActivity(),
                                        "Added " + mess + Resp, Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {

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

                s = Base64.encodeToString(md.digest(input.getBytes()), Base64.URL_SAFE | Base64.NO_WRAP);
                s = s.replace('-', '+').replace('_', '/');

            } catch (NoSuchAlgorithmException e) {
                Log.e("MD5", e.getLocalizedMessage());
            }

            return s;

        }

        public String getHmacSHA256(String privateKey, String input) throws Exception {
            String algoName = "HmacSHA256";
            String Ret = "";
            byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
            Key secretKeySpec =
                    new SecretKeySpec(keyBytes, 0, keyBytes.length, algoName);
            Mac mac = Mac.getInstance(algoName);
            mac.init(secretKeySpec);
            try {
                byte[] values = mac.doFinal(input.getBytes("UTF-8"));
                Ret = Base64.encodeToString(values, Base64.URL_SAFE | Base64.NO_WRAP);
                Ret = Ret.replace('-', '+').replace('_', '/');
            } catch (Exception e) {

            }
            return Ret;

        }

        /**
         * Mirrors the server change locally by deleting and re-inserting the same MNCODE with
         * MNRCST='Y'. This drops it from the list query, which shows only 'N'. As with the upload,
         * this runs only when the server took the change.
         */
        protected void onPostExecute(Void v) {
            if (!mess.trim().equals("Successfully")) {
                progressDialog.dismiss();
                return;
            }
            // MNCRDT is overwritten as well, with the deletion time, because the insert uses
            // currentDateandTime for every date column, together with this fragment's resid and
            // usercode.
            String Query = "DELETE FROM EEMENU WHERE MNCODE=" + quoted(code.trim());
            dh.ExecStatement(Query);
            Query = "Insert into  EEMENU(MNCODE,MNRECO,MNCRBY,MNCRDT,MNSYDT,MNDNBY,MNDNDT,MNRCST,MNLOCK)" +
                    " Values(" + quoted(code.trim()) + "," + quoted(resid.trim()) + "," + quoted(usercode.trim()) + "," + quoted(currentDateandTime) + "," + quoted(currentDateandTime) + "," + quoted(usercode.trim()) + "," + quoted(currentDateandTime) + ",'Y','1')";
            dh.ExecStatement(Query);
            try {
                lst_img.clear();
                lst_imgco.clear();
                lst_imgname.clear();
                // Rows just marked Y drop out here, since only MNRCST 'N' is listed.
                lst_img = dh.selectList("SELECT MNCODE,MNCODE FROM EEMENU WHERE   MNRECO=" + quoted(resid) + " AND MNRCST='N'" + " ORDER BY MNSYDT DESC", null, 2);
                for (Iterator<String> i = lst_img.iterator(); i
                        .hasNext(); ) {
                    String[] parser = i.next().split("%");
                    lst_imgco.add(parser[0].trim().replace("null", ""));
                    lst_imgname.add(parser[0].trim().replace("null", "") + ".png");
                }
            } catch (Exception e) {
                String error = e.toString().trim();
                dh.Toastinfo(getActivity(), error);

            }

            {
                // Unlike the upload, the fragment is recreated whether or not any live photos
                // remain, so deleting the last photo still redraws an empty screen.
                Fragment fragment = new AddMenu_r();

                if (fragment != null) {

                    Bundle args = new Bundle();
                    args.putString("ResId", resid);
                    fragment.setArguments(args);
                    FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                    t.replace(R.id.frame_container, fragment);
                    t.commit();
                }
            }
            // Closed only after the replacement is scheduled, as in the upload task.
            progressDialog.dismiss();

        }

    }


}
