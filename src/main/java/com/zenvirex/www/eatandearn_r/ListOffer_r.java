/*
 * Syncs a restaurant's offers from a web API into the local EEOFFR table, then shows them as a
 * two-column card grid. onCreateView reads the arguments, opens the local database, sets up the
 * toolbar and starts MyAsyncTask1. The task's background step fetches the JSON, and its
 * onPostExecute writes each offer row and then calls ListAllOffers, which reads the rows back into
 * parallel lists that Myadapter binds by index. The grid is drawn from the database rather than
 * from the response, so stored offers still appear when the request fails. Tapping a card or the
 * add button swaps an OfferEntry_r fragment into frame_container.
 */
package com.zenvirex.www.eatandearn_r;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvirex.www.mylibrary.PagerSlidingTabStrip;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Key;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.LandingAnimator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ListOffer_r  extends Fragment {

    ProgressBar PB;
    ImageView Image;
    RecyclerView recyclerView;
    Adapter1 ef;

    DataAccess da;
    FloatingActionButton badd;

    int pos;
    String btext ;

    PagerSlidingTabStrip tabs;
    ViewPager viewPager;
    Bundle b;
    DataHelper1 dh;

    String offerstatus="";
    String usercode = "";
    /**
     * Set from the application context in onCreateView; the cast means the app's Application
     * object must be a GlobalClass.
     */
    private GlobalClass globalClass = null;

    /**
     * Raw rows from the last query, each one string of the seven selected columns joined by '%';
     * ListAllOffers splits each row into the lists below.
     */
    ArrayList<String> LISTOFFER = new ArrayList<String>();
    /**
     * These are parallel lists: entry i of each describes the same offer, in query order, and
     * getItemCount uses OFFERCode's size, so all of them must be filled together.
     */
    ArrayList<String> OFFERCode = new ArrayList<String>();
    ArrayList<String> OFFERName = new ArrayList<String>();
    ArrayList<String> OFFERName1 = new ArrayList<String>();
    ArrayList<String> OFFERName2 = new ArrayList<String>();
    ArrayList<String> OFFERBonus = new ArrayList<String>();
    ArrayList<String> OFFERValid = new ArrayList<String>();

    /**
     * Image file name per offer, the offer code plus '.png', requested under /Photos/ on the
     * server.
     */
    ArrayList<String> OFFERPath = new ArrayList<String>();
    ArrayList<String> OFFERResid = new ArrayList<String>();
    ArrayList<String> RELEASED  = new ArrayList<String>();

    /**
     * code and ResId come from the fragment arguments; ResId selects which restaurant's offers are
     * synced and listed.
     */
    String code="";
    String ResId="";
    /**
     * Kept so that onDestroy can cancel a sync that is still running.
     */
    MyAsyncTask1 syncTask=null;


    /**
     * Requires arguments carrying UserCode, CODE and ResId; if getArguments returned null, the
     * first getString call would throw. A sync starts on every view creation, and the grid is only
     * filled when that sync finishes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.listrelationr, container, false);
        b = getArguments();

        usercode = b.getString("UserCode");
        code = b.getString("CODE");
        ResId = b.getString("ResId");

        // The database must be open before the task runs, because both the sync and ListAllOffers
        // query it; an open failure is only printed.
        dh = new DataHelper1(getActivity());
        try {
            dh.openDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        da = new DataAccess();
        Toolbar mToolbar = (Toolbar) v.findViewById(R.id.toolbar1);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity())
                .getSupportActionBar();

        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("Offers");
        // Replaces the UserCode argument with the value stored locally in ITPARM under PMHARD
        // 'LICN' and PMSOFT 'USER'; navigation from this screen passes on this value.
        usercode = dh.selectViewName("Select PMMEMO from ITPARM Where PMHARD ='LICN' AND PMSOFT='USER'", null);

        recyclerView = (RecyclerView) v.findViewById(R.id.listView1);
        PB = (ProgressBar) v.findViewById(R.id.progressBar1);
        globalClass = (GlobalClass) getActivity().getApplicationContext();

        badd = (FloatingActionButton) v.findViewById(R.id.floatingActionButton1);
        // Started last, after PB and badd are found, because the task's callbacks use both.
        syncTask = new ListOffer_r.MyAsyncTask1();
        syncTask.execute();

        return v;

    }

    /**
     * Cancelling a running sync stops its onPostExecute, which touches views and the database,
     * from running after the fragment is gone; a cancelled AsyncTask calls onCancelled instead.
     */
    @Override
    public void onDestroy() {
        if (syncTask != null && syncTask.getStatus() != AsyncTask.Status.FINISHED) {
            syncTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the parallel lists from EEOFFR, installs a fresh adapter and sets up the add
     * button; it runs on the main thread from the sync's onPostExecute. Clearing the lists first
     * keeps them aligned when it runs again.
     */
    public void ListAllOffers() {

        try
        {
            LISTOFFER.clear();
            OFFERCode.clear();
            OFFERName.clear();
            OFFERName1.clear();
            OFFERName2.clear();
            OFFERBonus.clear();
            OFFERValid.clear();
            RELEASED.clear();
            OFFERPath.clear();
            // Loads this restaurant's offers with OFRCST 'N', newest validity first; single
            // quotes in ResId are doubled so the value stays inside the SQL literal.
            LISTOFFER = dh.selectList("Select OFCODE,OFDES1,OFDES2,OFDES3,OFBONS,OFVALD,OFSTAT  from EEOFFR  WHERE  OFREID = '" + ResId.trim().replace("'", "''") + "'  AND OFRCST='N' ORDER BY OFVALD DESC", null, 7);
            Iterator<String> i = LISTOFFER.iterator();
            while (i.hasNext()) {
                // Columns arrive in SELECT order: code, three description lines, bonus, validity
                // and status. Any text 'null' in a column is removed, so a missing value shows as
                // empty.
                String[] parser = i.next().split("%");
                OFFERCode.add(parser[0].trim().replace("null", ""));
                OFFERName.add(parser[1].trim().replace("null", ""));
                OFFERName1.add(parser[2].trim().replace("null", ""));
                OFFERName2.add(parser[3].trim().replace("null", ""));
                OFFERBonus.add(parser[4].trim().replace("null", ""));
                OFFERValid.add(parser[5].trim().replace("null", ""));
                RELEASED.add(parser[6].trim().replace("null", ""));
                // The image name derives from the code; for example, code 12 gives 12.png.
                OFFERPath.add(parser[0].trim().replace("null", "") + ".png");
            }
        }catch(Exception e){
            // A failure while loading or splitting is shown as a toast, and the lists keep
            // whatever rows were added before it.
            String error = e.toString().trim();
            dh.Toastinfo(getActivity(),error);
        }

        // With no offers, no adapter is set and the grid is left as it was.
        if(OFFERCode.size()>0) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            // The adapter is wrapped twice, so cards fade in through AlphaInAnimationAdapter and
            // scale in through ScaleInAnimationAdapter as they bind, while LandingAnimator
            // animates item changes.
            recyclerView.setItemAnimator(new LandingAnimator());
            recyclerView.setHasFixedSize(true);
            Myadapter adap = new Myadapter(getActivity());
            AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adap);
            ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
            recyclerView.setAdapter(scaleAdapter);
        }

        // The add button is only set up here, so it appears once the sync has finished and the
        // list is loaded.
        badd.setVisibility(View.VISIBLE);
        badd.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_add_white_18dp));
        badd.setPadding(0, 0, 0, 5);

        // Opens OfferEntry_r with an empty CODE, unlike a card tap, which passes the offer's code.
        // Both replace this fragment in frame_container without adding to the back stack.
        badd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment detailFragment = new  OfferEntry_r();
                FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putString("UserCode", usercode);
                args.putString("CODE", "");
                args.putString("ResId", usercode);
                args.putString("SCREEN", "L");
                args.putString("VALUE", "TODAY");
                args.putString("VALUE2", "AGE GROUP");
                args.putInt("POS", 0);
                detailFragment.setArguments(args);
                t.replace(R.id.frame_container, detailFragment);
                t.commit();

           }
        });
     }

    /**
     * The root view takes focus on every resume so that it receives key events. Releasing Back
     * closes the whole activity instead of popping a fragment, and the key-down event is left
     * unhandled.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for options-menu callbacks; onPrepareOptionsMenu below only defers to the
        // superclass.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Binds the outer fragment's parallel lists by position and holds no data of its own, so the
     * lists must not change without a new adapter or a notify call.
     */
    public class Myadapter extends RecyclerView.Adapter<Myadapter.ViewHolder> implements View.OnClickListener {

        Context context;
        public Myadapter( Context context) {
            this.context=context;
        }

        @Override
        public void onClick(View v) {
            getItemCount();
        }

        @Override
        public ListOffer_r.Myadapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemview =LayoutInflater.from(parent.getContext()).inflate(R.layout.listoffers1r,parent,false);
            return new ViewHolder(itemview);
        }

        @Override
        public void onBindViewHolder(ListOffer_r.Myadapter.ViewHolder holder, int position) {

            holder.offer1.setText(OFFERName.get(position));
            holder.offer2.setText(OFFERName1.get(position));
            holder.offer3.setText(OFFERName2.get(position));
            // Bonus shows as a percent; for example, a stored 10 gives 'BONUS 10%'. Status 'R'
            // reads Released, and any other value, empty included, reads Planned.
            holder.bonus.setText("BONUS "+OFFERBonus.get(position) + "%");
            holder.released.setText(RELEASED.get(position).equals("R") ? "Released" : "Planned");
            // The stored validity string is formatted by DataAccess.getdt_monstr_yr before
            // display.
            holder.validity.setText("VALID TILL " + da.getdt_monstr_yr(OFFERValid.get(position)));
            // Network and memory caching are both off, so each bind fetches the image again; the
            // placeholder shows while loading and on any load error.
            Picasso.with(getActivity()).load(da.CONNECT_URL() + "/Photos/" + OFFERPath.get(position))
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.Image);

        }

        @Override
        public int getItemCount() {
            return OFFERCode.size();
        }

        /**
         * Looks up the card's views once per inflated card, so binding does not search the layout
         * again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView offer1,offer2,offer3,bonus,validity,released,ResName,ResAddr,ResPhone;
            ImageView Image;

            public ViewHolder(View itemView) {
                super(itemView);
                offer1 = (TextView)itemView.findViewById(R.id.txtoffer1);
                offer2 = (TextView)itemView.findViewById(R.id.txtoffer2);
                offer3 = (TextView)itemView.findViewById(R.id.txtoffer3);
                bonus = (TextView)itemView.findViewById(R.id.txtbonus);
                validity = (TextView)itemView.findViewById(R.id.txtvalid);
                released = (TextView)itemView.findViewById(R.id.txtoffrstatus);
                Image = (ImageView)itemView.findViewById(R.id.docimg);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment detailFragment = new OfferEntry_r();
                        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putString("UserCode", usercode);
                        // getAdapterPosition gives the card's index at tap time, which picks the
                        // matching code from OFFERCode.
                        args.putString("CODE", OFFERCode.get(getAdapterPosition()));
                        args.putString("ResId", usercode);
                        args.putString("SCREEN", "L");
                        args.putString("VALUE", "TODAY");
                        args.putString("VALUE2", "AGE GROUP");
                        args.putInt("POS", 0);
                        detailFragment.setArguments(args);
                        t.replace(R.id.frame_container, detailFragment);
                        t.commit();
                    }
                });
            }
        }
    }

    /**
     * ListView adapter over two string lists; the constructor keeps clone copies, so later changes
     * to the caller's lists do not reach it.
     */
    public class Adapter1 extends BaseAdapter {
        ArrayList<String> First = new ArrayList<String>();
        ArrayList<String> Second = new ArrayList<String>();
        private LayoutInflater mInflater;
        private Context context;

        public Adapter1(Context context, ArrayList<String> fir,ArrayList<String> sec) {
            mInflater = LayoutInflater.from(context);
            this.context = getActivity();
            System.out.println("Declared");
            First.clear();
            First.clear();
            First = (ArrayList<String>) fir.clone();
            Second = (ArrayList<String>) sec.clone();
        }

        public class ViewHolder {
            TextView FIR,SEC;
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Adapter1.ViewHolder holder;
            LayoutInflater inflater = getActivity().getLayoutInflater();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listoffersr, parent, false);
                holder = new Adapter1.ViewHolder();
            }else{
                holder = (Adapter1.ViewHolder) convertView.getTag();}
            holder.FIR.setText(First.get(position));
            holder.SEC.setText(Second.get(position));

            return convertView;
        }
    }


    /**
     * Downloads one image from the server's Photos folder on a background thread and sets it on an
     * ImageView. The view is held weakly, so a pending download does not keep a discarded view in
     * memory.
     */
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        String Code="";
        InputStream inputStream = null;
        String result= "",result1= "";

        public ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // params[0] is the file name appended to CONNECT_URL() plus /Photos/.
            Code = params[0];
            Bitmap bitmap = null;
            HttpURLConnection urlConnection = null;
            try {

                URL uri =  new URL(da.CONNECT_URL() + "/Photos/" + Code);
                urlConnection = (HttpURLConnection) uri.openConnection();
                int statusCode = urlConnection.getResponseCode();

                // Any status other than 200 yields no bitmap, which onPostExecute turns into the
                // placeholder.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    bitmap = BitmapFactory.decodeStream(inputStream);

                }
            } catch (Exception e) {
                urlConnection.disconnect();

            } finally {
                // The connection is released on every path out of the try.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task shows the placeholder rather than a late image.
            if (isCancelled()) {
                bitmap= null;
            }

            // The view is only updated if it has not been garbage collected.
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }else{
                        imageView.setImageResource(R.drawable.placeholder);

                    }
                }
            }
        }
    }
    /**
     * The background step reads the last sync time from the database, requests newer offers with a
     * signed GET and buffers the body in result. onPostExecute, on the main thread, then writes
     * the offers into EEOFFR and refreshes the list.
     */
    class MyAsyncTask1 extends AsyncTask<String, String, Void> {
        /**
         * Cancelling this dialog cancels the task through the listener set in onPreExecute.
         */
        private ProgressDialog progressDialog = new ProgressDialog(getActivity());
        InputStream inputStream = null;
        String result= "",signature= "";

        protected void onPreExecute() {
            progressDialog.setMessage("Refreshing  data...");

            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialog) {

                    MyAsyncTask1.this.cancel(true);
                }
            });

            // PB stays visible until onPostExecute hides it.
            PB.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {

            String url_select = "";String encodedURL = "";

            // The restaurant's newest OFSYDT stored locally marks its last sync; only newer rows
            // are requested, and no row triggers a full fetch.
            String Max = dh.selectViewName("SELECT MAX(OFSYDT) FROM EEOFFR WHERE OFREID=?", new String[]{ResId.trim()});
            // A null, empty or '0' maximum means no offer is stored yet for this restaurant.
            if (Max == null || Max.equals("") || Max.equals("0")) {
                Max = "";
            }

            if (!Max.equals("")) {
                // A stored value with a space between date and time is rejoined with 'T'
                // ("date time" becomes "dateTtime"), the form sent as SYDT.
                if(!(Max.contains("T"))){
                    String[] splitStr = Max.split("\\s+");
                    Max = splitStr[0] + "T" + splitStr[1];
                }
                // The request itself uses this unencoded URL; the encoded form below is used only
                // for signing.
                url_select = da.CONNECT_URL() + "/api/EEOFFRs?ResId=" + ResId + "&SYDT=" + Max;
            }else{
                url_select = da.CONNECT_URL() + "/api/EEOFFRs?ResId=" + ResId;
            }

            try {
                // The full URL is percent-encoded and lowercased only to build the string that is
                // signed; if encoding fails, encodedURL stays empty.
                encodedURL = URLEncoder.encode(url_select, "UTF-8").toLowerCase();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Time is in whole seconds (1234567 ms gives 1234), and a fresh random UUID serves as
            // a nonce, so repeated requests for the same URL sign different strings.
            long timestamp = System.currentTimeMillis() / 1000;
            String Unique = UUID.randomUUID().toString();
            String Appid = "YOUR_APP_ID";
            String Method = "GET";
            String Time = String.valueOf(timestamp);
            // App id, method, encoded URL, time and nonce are joined in this order with no
            // separators.
            String stringToSign = Appid + Method + encodedURL + Time + Unique;

            String key = "YOUR_BASE64_SECRET_KEY";

            try {
                try {
                    // If signing throws, signature stays empty and the request is still sent.
                    signature = getHmacSHA256(key, stringToSign);
                }catch( Exception e)
                {}

                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url_select);
                // The header carries the app id, signature, nonce and time after the word 'amx',
                // separated by colons, matching the values signed above.
                httpget.setHeader("Authorization", "amx " + Appid + ":" + signature + ":" + Unique + ":" + Time);
                HttpResponse response = httpClient.execute(httpget);
                HttpEntity entity = response.getEntity();
                // The body is read whatever the HTTP status; a body that is not an array later
                // fails JSON parsing and leaves the table unchanged.
                inputStream = entity.getContent();

            } catch (UnsupportedEncodingException e) {
                // Each failure is only logged; inputStream then stays null, the read below throws
                // and result stays empty.
                Log.e("UnsupportedEncodingExc", e.toString());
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
                // Reads the body line by line and re-adds a newline after each line, so two lines
                // a and b give "a\nb\n".
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
                StringBuilder builder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                inputStream.close();
                result = builder.toString();
            } catch (Exception e) {
                Log.e("StringBuildi & Buffer", "Error converting result " + e.toString());
            }

            try {
                // This check only logs whether the body is an object or an array; parsing for
                // storage happens in onPostExecute.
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
                Log.e("Finson obj or array", "Error  " + e.toString());
            }

            return null;
        }

        /**
         * Decodes the Base64 key, computes HMAC-SHA256 over the UTF-8 bytes of input and returns
         * the digest as Base64.
         */
        public String getHmacSHA256(String privateKey, String input) throws Exception {

            String algorithm = "HmacSHA256";
            String Ret = ""; // output string
            byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);

            Key key = new SecretKeySpec(keyBytes, 0, keyBytes.length, algorithm);

            Mac mac = Mac.getInstance(algorithm);
            mac.init(key);

            try {
                // URL_SAFE encoding uses '-' and '_'; swapping them back to '+' and '/' gives the
                // standard Base64 alphabet, and NO_WRAP keeps the result on one line for the
                // header. If encoding throws, an empty string is returned.
                Ret = Base64.encodeToString((mac.doFinal(input.getBytes("UTF-8"))), Base64.URL_SAFE | Base64.NO_WRAP).replace('-', '+').replace('_', '/');
            } catch (Exception ee) {
            }
            return Ret;
        }

        @Override
        protected void onPostExecute(Void v) {
            // parse json data

            try {
                // An empty or non-array result throws JSONException here, which is logged; the
                // table is left as it is and the list is still rebuilt below.
                JSONArray jArray = new JSONArray(result);

                for (int i = 0; i < jArray.length(); i++) {
                    String SOFCODE,SOFREID,SOFOFID,SOFDES1,SOFDES2,SOFDES3,SOFIMAG,SOFVALD,SOFBONS,SOFSTAT,SOFREON,SOFCRBY,SOFCRDT,SOFDNBY,SOFDNDT,SOFSYDT,SOFRCST,SOFLOCK;
                    String SOFPATH;
                    JSONObject jObject = jArray.getJSONObject(i);

                    jObject.keys();
                    // Single quotes in each value are doubled because the values are spliced into
                    // SQL literals. getString throws on a missing key, which ends the loop with
                    // the earlier rows already written.
                    SOFCODE = jObject.getString("OFCODE").replace("'","''");
                    SOFREID = jObject.getString("OFREID").replace("'","''");
                    SOFOFID = jObject.getString("OFOFID").replace("'","''");
                    SOFDES1 = jObject.getString("OFDES1").replace("'","''");
                    SOFDES2 = jObject.getString("OFDES2").replace("'","''");
                    SOFDES3 = jObject.getString("OFDES3").replace("'","''");
                    // OFIMAG is stored empty; the grid loads images from the server by offer code
                    // instead.
                    SOFIMAG = "";
                    SOFVALD = jObject.getString("OFVALD").replace("'","''");
                    SOFBONS = jObject.getString("OFBONS").replace("'","''");
                    SOFSTAT = jObject.getString("OFSTAT").replace("'","''");
                    SOFREON = jObject.getString("OFREON").replace("'","''");
                    SOFCRBY = jObject.getString("OFCRBY").replace("'","''");
                    SOFCRDT = jObject.getString("OFCRDT").replace("'","''");
                    SOFDNBY = jObject.getString("OFDNBY").replace("'","''");
                    SOFDNDT = jObject.getString("OFDNDT").replace("'","''");
                    // OFSYDT is stored as received, and the largest stored value becomes the SYDT
                    // of the next request.
                    SOFSYDT = jObject.getString("OFSYDT").replace("'","''");
                    SOFRCST = jObject.getString("OFRCST").replace("'","''");
                    SOFLOCK = jObject.getString("OFLOCK").replace("'","''");
                    SOFPATH = jObject.getString("OFPATH").replace("'","''");

                    // Deleting by OFCODE before inserting makes each received offer replace its
                    // local copy, so a resent offer does not create a duplicate.
                    dh.ExecStatement("DELETE FROM EEOFFR WHERE OFCODE='" + SOFCODE + "'");
                    String QUERY ="INSERT INTO EEOFFR (OFCODE,OFREID,OFOFID,OFDES1,OFDES2,OFDES3,OFIMAG,OFVALD,OFBONS,OFSTAT,OFREON,OFCRBY,OFCRDT,OFDNBY,OFDNDT,OFSYDT,OFRCST,OFLOCK,OFPATH)" +
                            " VALUES ('" + SOFCODE + "','" + SOFREID + "','" + SOFOFID + "','" + SOFDES1 + "','" + SOFDES2 + "','" + SOFDES3 + "','" + SOFIMAG + "','" + SOFVALD + "','" + SOFBONS + "','" +
                            SOFSTAT + "','" + SOFREON + "','" + SOFCRBY + "','" + SOFCRDT + "','" + SOFDNBY + "','" + SOFDNDT + "','" + SOFSYDT + "','" + SOFRCST + "','" + SOFLOCK + "','" + SOFPATH + "')";
                    dh.ExecStatement(QUERY);
                }
            } catch (JSONException e) {
                Log.e("JSONException", "Error: " + e.toString());
            }
            // Runs after the loop whether or not parsing succeeded, so the spinner hides and the
            // list shows whatever is stored.
            PB.setVisibility(View.GONE);
            ListAllOffers();
        }
    }
}
