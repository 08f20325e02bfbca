/*
 * Fragment that shows one restaurant photo full screen with an "n/total" counter and returns to
 * the restaurant image list on Back. onCreateView reads the position, photo path and restaurant id
 * from its arguments. It opens the local database to count that restaurant's EEIMGS rows with
 * IMRCST='N', and has Picasso fetch the photo from the server's /Photos/ folder into the
 * TouchImageView. onResume installs a key listener that swaps AddResImg_r into frame_container
 * with the same restaurant id. The inner ImageDownloaderTask is a separate path for fetching a
 * photo from that server folder on a background thread.
 */
package com.zenvirex.www.eatandearn_r;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.zenvirex.www.floatingbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ImageFragRes_r extends Fragment {


    DataHelper1 dh;
    Bundle b;
    int pos;
    String ResID = "";
    Bitmap bit;
    TouchImageView imgDisplay;
    Spinner categ,type,ward;
    ListView l1;
    ArrayList<String> lst_category = new ArrayList<String>();
    ArrayList<String> lst_cate = new ArrayList<String>();
    ArrayList<String> lst_catecode = new ArrayList<String>();
    ArrayList<String> lst_catype = new ArrayList<String>();
    ArrayList<String> lst_item = new ArrayList<String>();
    ArrayList<String> lst_itemcode = new ArrayList<String>();
    ArrayList<Bitmap> path = new ArrayList<Bitmap>();
    ArrayList<String> lst_item1 = new ArrayList<String>();
    ArrayList<String> lst_rounds = new ArrayList<String>();
    ArrayList<String> lst_ward = new ArrayList<String>();
    ArrayList<String> lst_wardname = new ArrayList<String>();
    ArrayList<String> lst_wardcode = new ArrayList<String>();
    ArrayList<String> lst_pmuser = new ArrayList<String>();
    ArrayList<String> lst_usname = new ArrayList<String>();
    ArrayList<String> lst_uscode = new ArrayList<String>();
    ArrayList<String> lst_code = new ArrayList<String>();
    ArrayList<String> lst_itm = new ArrayList<String>();
    ArrayList<String> lst_cteg = new ArrayList<String>();
    ArrayList<String> lst_usr = new ArrayList<String>();
    ArrayList<String> lst_tpe = new ArrayList<String>();
    ArrayList<String> lst_dntm = new ArrayList<String>();
    ArrayList<String> lst_dndt = new ArrayList<String>();
    FloatingActionButton badd;
    DataAccess da;
    String usercode = "",btext;

    Spinner User;
    Button indisize;
    private GlobalClass globalClass = null;
    /**
     * Zero-based index of the shown image in the restaurant's list; the counter shows it as Pos +
     * 1.
     */
    int Pos = 0;
    String Path = "";
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_fullscreen_imager, container, false);
        // The caller must pass arguments holding POS, PATH and RES. A missing POS reads as 0, and
        // a missing PATH or RES reads as null, which then ends up as text in the URL and in the
        // SQL.
        b = getArguments();
        Pos = b.getInt("POS");
        Path = b.getString("PATH");
        ResID = b.getString("RES");
        dh = new DataHelper1(getActivity());
        // A failure to open is only printed; the queries below still run against dh.
        try {
            dh.openDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        da = new DataAccess();


        // Reads into usercode the PMMEMO value of the ITPARM row keyed by the given PMHARD and
        // PMSOFT values.
        usercode = dh.selectViewName("Select PMMEMO from ITPARM Where PMHARD ='LICN' AND PMSOFT='USER'", null);

        // The cast succeeds only when GlobalClass is the app's Application class.
        globalClass = (GlobalClass) getActivity().getApplicationContext();
        imgDisplay = (TouchImageView) rootView.findViewById(R.id.imgDisplay);


        indisize = (Button) rootView.findViewById(R.id.button5);
        // Shows the current image number out of the restaurant's total
        int size = Integer.parseInt(dh.selectViewName("SELECT COUNT(*) FROM EEIMGS WHERE IMHCOD='" + ResID +"' AND IMRCST='N'", null));
        // For example, Pos 2 with a count of 5 gives "3/5".
        String name = String.valueOf(Pos + 1) + "/" + String.valueOf(size);
        indisize.setText(name);


        // Picasso loads asynchronously and returns at once; the placeholder shows while the
        // request runs and again if it fails.
        Picasso.with(getActivity())
                .load(da.CONNECT_URL() + "/Photos/" + Path)
                .placeholder(R.drawable.placeholder)   // optional
                .error(R.drawable.placeholder)      // optional
                .into(imgDisplay);
        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus, or it does not receive the Back key
        // events the listener waits for.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Back key returns to the restaurant image list
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP handles each press once, because a press delivers both
                // a down event and an up event. Returning true consumes the event.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {

                    Fragment fragment = null;
                    fragment = new AddResImg_r();
                    if (fragment != null) {
                        Bundle arguments = new Bundle();
                        arguments.putString("ResId",ResID);
                        fragment.setArguments(arguments);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                        FragmentTransaction ft = fragmentManager.beginTransaction();
                        // Uses replace with no addToBackStack, so this image screen is removed
                        // rather than kept for a later Back.
                        ft.replace(R.id.frame_container, fragment);
                        ft.commit();

                    }

                    return true;
                } else return false;
            }
        });

    }



    ArrayList<String> LIST = new ArrayList<String>();
    ArrayList<String> Doctorcode = new ArrayList<String>();
    ArrayList<String> Doctorname = new ArrayList<String>();
    ArrayList<String> Qualification = new ArrayList<String>();
    ArrayList<String> Designation = new ArrayList<String>();
    ArrayList<String> Department = new ArrayList<String>();

    String Hospital="",Specialty="",Location="";

    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

        String Code="",Code2="";
        InputStream inputStream = null;
        String result = "",result1 = "";
        /**
         * A weak reference lets the ImageView be collected if the screen goes away before the
         * download finishes.
         */
        private final WeakReference<ImageView> imageViewReference;

        public ImageDownloaderTask(ImageView imageView) {

            imageViewReference = new WeakReference<ImageView>(imageView);

        }

        /**
         * Runs off the UI thread, with param[0] as the photo path under /Photos/. A non-200 status
         * or any exception yields null, and the finally block disconnects on every exit from the
         * try.
         */
        @Override
        protected Bitmap doInBackground(String... param) {

            Bitmap bm1 = null;
            HttpURLConnection urlConnection = null;
            try {

                Code=param[0];


                URL uri1 = new URL(da.CONNECT_URL() + "/Photos/" + param[0]);
                urlConnection = (HttpURLConnection) uri1.openConnection();
                // getResponseCode sends the request and blocks until the status line arrives.
                int statusCode = urlConnection.getResponseCode();
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    return bm1;
                }
                InputStream inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    bm1 = BitmapFactory.decodeStream(inputStream);
                    return bm1;
                }

            } catch (Exception e) {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return bm1;
        }

        /**
         * Runs on the UI thread with the result of doInBackground. A cancelled task or a null
         * download shows the placeholder; if the view has already been collected, nothing is
         * changed.
         */
        @Override
        protected void onPostExecute(final Bitmap bitmap) {

            Bitmap bm = bitmap;

            if (isCancelled()) {
                bm = null;
            }
            if (imageViewReference != null) {
                final ImageView imageView = imageViewReference.get();

                if (imageView != null) {

                    if (bm != null) {
                        imageView.setImageBitmap(bitmap);


                    } else {
                        imageView.setImageResource(R.drawable.placeholder);
                    }
                }
            }
        }

    }





}
