/*
 * Syncs one restaurant's transaction records from a REST endpoint into the local EEACTV table,
 * then shows totals grouped by month. onCreateView reads the arguments, opens the local database,
 * sets up the toolbar and starts MyAsyncTask. In the background, the task builds the request from
 * the newest local TRSYDT, signs it with HMAC-SHA256 in an Authorization header and reads the body
 * into result. Back on the UI thread, onPostExecute stores each JSON row and calls ListSummary.
 * ListSummary fills four parallel lists that Myadapter reads by position. Tapping a month opens
 * its detail screen, and the back key opens the offer list.
 */
package com.zenvirex.www.eatandearn_r;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.zenvirex.www.floatingbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.Key;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FlipInBottomXAnimator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TranSummary_r  extends Fragment
{
	ListView l1;
	RecyclerView recyclerView;
	ProgressBar PB;
	/**
	 * These four lists are filled together by ListSummary. The same index in ar_monyear,
	 * ar_amount, ar_pts and ar_bill describes one month, so they are cleared and appended as a
	 * set.
	 */
	ArrayList<String> ar_amount = new ArrayList<String>();
	ArrayList<String> ar_pts = new ArrayList<String>();
	ArrayList<String> ar_bill = new ArrayList<String>();
	ArrayList<String> ar_monyear = new ArrayList<String>();
	Spinner type,ward,User,categ;
	DataAccess da;
	ArrayList<String> LISTTRANS = new ArrayList<String>();
	ArrayList<String> LIST2 = new ArrayList<String>();
	TextView  TxtActivity, Txttotamt,Txtpnt,Txtbonus,Txttotbill, Txtmonthyear;
	int pos;  
	float totamt;
	Bundle b;
	/**
	 * usercode starts as the UserCode argument, but onCreateView overwrites it with a value read
	 * from ITPARM. resid stays the ResId argument and scopes the sync query and the request.
	 */
	String usercode = "", code = "", resid = "";
	DataHelper1 dh;
	ArrayList<String> LIST = new ArrayList<String>();
	String Hospital = "", Specialty = "", Location = "";
	private GlobalClass globalClass = null;	
	String btext;
	FloatingActionButton badd ;
	Bitmap  bit;
		
	private TextDrawable.IBuilder mDrawableBuilder;

	private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
	ArrayList<String> RESID = new ArrayList<String>();
	ArrayList<String> BONUS = new ArrayList<String>();				
	String StrMemberId = "", StrMemName="", StrBillAmont="",StrPoint="", monthyear="";
	int totbills = 0;
	float totpoints = 0;
	/**
	 * Kept so onDestroy can cancel a sync that is still running.
	 */
	MyAsyncTask syncTask=null;
	/**
	 * Both are replaced by copies of the lists passed to Adapter1's constructor.
	 */
	ArrayList<String> First = new ArrayList<String>();
	ArrayList<String> Second = new ArrayList<String>();
	
	
	@Override
	public void onDestroy() 
	{
		// cancel(true) also interrupts the worker thread. A cancelled AsyncTask calls onCancelled
		// instead of onPostExecute, so nothing is stored and no views are touched after destroy.
		if(syncTask!=null && syncTask.getStatus()!=AsyncTask.Status.FINISHED)
		{
			syncTask.cancel(true);
		}
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 	Bundle savedInstanceState)
	{
		
		View view = inflater.inflate(R.layout.transummaryr, container, false);

		// A Bundle must have been set with setArguments; with none, b is null and the next line
		// throws.
		b = getArguments();
		usercode = b.getString("UserCode");
		code = b.getString("CODE");
		resid =  b.getString("ResId");
		dh = new DataHelper1(getActivity());
		
		try
		{
			// A failed open is only printed, and the screen carries on and queries dh anyway.
			dh.openDataBase();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		da = new DataAccess();
		// Replaces the UserCode argument with the PMMEMO value stored for the licensed user. This
		// value is what gets passed on to the next screens.
		usercode = dh.selectViewName("Select PMMEMO from ITPARM Where PMHARD ='LICN' AND PMSOFT='USER'",null);
		globalClass = (GlobalClass)getActivity().getApplicationContext();
		Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar1);
		((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
		ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("Transaction Summary");
		
		recyclerView = (RecyclerView)view.findViewById(R.id.listView1);
		recyclerView.setEnabled(false);
		PB = (ProgressBar)view.findViewById(R.id.progressBar1);
		Txtmonthyear = (TextView)view.findViewById(R.id.txtmonthyear);
		Txttotamt = (TextView)view.findViewById(R.id.txtamount);
		Txttotbill = (TextView)view.findViewById(R.id.txttotbills);
		Txtbonus = (TextView)view.findViewById(R.id.txtbonus);

		// The task downloads, stores and then lists, so the list stays empty until it finishes.
		syncTask = new MyAsyncTask();
		syncTask.execute();
		return view;
	}
	
	class MyAsyncTask extends AsyncTask<String,String,Void> 
	{
		/**
		 * The dialog is built from the host activity when the task is constructed, so the task
		 * must be created while the fragment is attached.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(getActivity());
		protected void onPreExecute() 
		{
			progressDialog.setMessage("Refreshing  data...");
			progressDialog.setCancelable(false);
			// This runs on the UI thread before doInBackground. Only the inline progress bar is
			// shown, and onPostExecute hides it again.
			PB.setVisibility(View.VISIBLE);
		}

		InputStream inputStream = null;
		String result = "",signature="";
				
		protected Void doInBackground(final String... args) 
		{
			String url_select = "";
			// The restaurant's newest local TRSYDT is the incremental sync point. No row (null), "" or
			// "0" means a full fetch for this ResCode.
			String Max  = dh.selectViewName("SELECT MAX(TRSYDT) FROM EEACTV WHERE TRREID=?", new String[]{resid.trim()});
			if(Max== null || Max.equals("") || Max.equals("0"))
			{
				Max = "";
			}
			
			if(Max.equals(""))
			{
				// Full fetch: the URL carries no sync time.
				url_select = da.CONNECT_URL() + "/api/EEACTVS?ResCode="+resid.trim();
			}
			
			else
			{
				// Rebuild the last sync time as date + "T" + time; from hour 3 on the minutes are lowered by 5
				if(!Max.contains("T"))
				{
					// Splits a space-separated value into date and time. The time must have hour,
					// minute and second parts for the index lookups below.
					String[] splitStr = Max.split("\\s+");
					String s1 = splitStr[1].split(":")[1];
					String ss = "";
					if(Integer.parseInt(splitStr[1].split(":")[0])>=3)
					{
						// Below 5 minutes the hour gives up 60 minutes, so 10:03 becomes 9:58.
						int minutes = Integer.parseInt(splitStr[1].split(":")[0]) * 60 + Integer.parseInt(splitStr[1].split(":")[1]) - 5;
						// The result is not zero-padded: 14:07:30 gives 842 minutes, written as
						// 14:2:30.
						ss = String.valueOf(minutes / 60) + ":" + String.valueOf(minutes % 60) + ":" + splitStr[1].split(":")[2];
					}
					else
					{
						// Before hour 3 the time is kept as it is, but the minutes are parsed and
						// written back, which drops a leading zero: 02:07:30 becomes 02:7:30.
						ss = splitStr[1].split(":")[0] + ":" + String.valueOf(Integer.parseInt(splitStr[1].split(":")[1])) + ":" + splitStr[1].split(":")[2];
					}
					
					Max = splitStr[0] + "T" + ss;
				}
				else
				{
					// Same adjustment for a value already in date-T-time form, split at the T
					// instead of at whitespace.
					String[] splitStr = Max.split("T");
					String s1 = splitStr[1].split(":")[1];
					String ss = "";
					if(Integer.parseInt(splitStr[1].split(":")[0])>=3)
					{
						// Below 5 minutes the hour gives up 60 minutes, so 10:03 becomes 9:58.
						int minutes = Integer.parseInt(splitStr[1].split(":")[0]) * 60 + Integer.parseInt(splitStr[1].split(":")[1]) - 5;
						ss = String.valueOf(minutes / 60) + ":" + String.valueOf(minutes % 60) + ":" + splitStr[1].split(":")[2];
					}
					else
					{
						ss = splitStr[1].split(":")[0] + ":" + String.valueOf(Integer.parseInt(splitStr[1].split(":")[1])) + ":" + splitStr[1].split(":")[2];
					}
					
					Max = splitStr[0] + "T" + ss;
				}
				// The incremental request adds the rebuilt time as SYDT, for example
				// ...&SYDT=<date>T14:2:30.
				url_select = da.CONNECT_URL() + "/api/EEACTVS?ResCode="+resid+"&SYDT="+Max;
			}

			
			String encodedURL = "";
			
			try 
			{
				// The signed string uses the percent-encoded, then lowercased URL, while the
				// request below goes to the raw url_select. If encoding fails, encodedURL stays ""
				// and the signature covers only the other parts.
				encodedURL = URLEncoder.encode(url_select, "UTF-8").toLowerCase();

			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			
			// Unix seconds plus a random UUID make each signature differ even for the same URL.
			// Both values are also sent in the header.
			long timestamp = System.currentTimeMillis() / 1000;
			String Unique = UUID.randomUUID().toString();
			String Appid = "YOUR_APP_ID";
			String Method = "GET";
			String Time  = String.valueOf(timestamp);
			// Joined with no separators, in this order: app id, method, encoded URL, seconds,
			// nonce.
			String stringToSign = Appid+Method+encodedURL+Time+Unique;
			String key ="YOUR_BASE64_API_KEY";
			new ArrayList<String>();
			try
			{
			
				try 
				{
					 // If signing throws (for example an undecodable key), signature stays "" and
					 // the request is still sent.
					 signature = getHmacSHA256(key,stringToSign);				
				} 
				catch (Exception ex) 
				{
				}
							
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(url_select);
				// Header layout: amx <appid>:<signature>:<nonce>:<seconds>.
				httpget.setHeader("Authorization","amx "+Appid+ ":"+signature+ ":"+Unique+ ":" + Time +"");	
				// On any network or protocol failure, the matching catch logs it and inputStream
				// stays null.
				inputStream = httpClient.execute(httpget).getEntity().getContent();
			}
			 catch (UnsupportedEncodingException e)
			{
				Log.e("dEncodingException", e.toString());
				e.printStackTrace();
			} 
			 catch (ClientProtocolException e)
			{
				Log.e("ClientProtocolException", e.toString());
				e.printStackTrace();
			}
			catch (IllegalStateException e) 
			{
				Log.e("IllegalStateException", e.toString());
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				Log.e("IOException", e.toString());
				e.printStackTrace();
			}

			try 
			{
				// With a null inputStream the reader setup throws, the catch logs it, and result
				// stays "".
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"), 8);

				StringBuilder sb = new StringBuilder();
				String line = null;

				while ((line = reader.readLine()) != null) 
				{
					// A newline is appended to every line, so result always ends with one.
					sb.append(line + "\n");
				}

				inputStream.close();
				result = sb.toString();

			} catch (Exception e) 
			{
				Log.e("StringBui & BufferedRe", "Error converting result "+ e.toString());
			}
			try 	
			{
				// result is never null here, so this block only logs whether the body starts as a
				// JSON object or an array. An empty body makes nextValue throw, and the catch logs
				// it. Storage parsing happens in onPostExecute.
				if (result != null)
				{

					String data = result;
					JSONTokener tokener = new JSONTokener(data);
					Object val = tokener.nextValue();

					if(val instanceof JSONObject)
					{
						Log.i("JSON","is OBJECT");
					}

					else if(val instanceof JSONArray)
					{
						Log.i("JSON","is Array");
					}
				}
			} 
			catch (Exception e)
			{
				Log.e("Findi json obj or array","Error  "+ e.toString());
			}
			return null;
		}

		// Signs the input with HMAC-SHA256 and returns it as standard Base64
		public String getHmacSHA256(String privateKey, String data) throws Exception
		{
			String algorithm = "HmacSHA256";
			String Ret = "";
			// The key text must be standard Base64 without line breaks. A decode failure is thrown
			// to the caller, which swallows it.
			byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
			Key key = new SecretKeySpec(keyBytes, 0, keyBytes.length, algorithm);
			Mac mac = Mac.getInstance(algorithm);
			mac.init(key);
			try 
			{
				// URL_SAFE alone keeps the '=' padding, and the two replaces map the URL-safe
				// alphabet back to the standard one. A 32-byte HMAC therefore becomes a
				// 44-character string ending in '='. If this step fails, Ret stays "" and is
				// returned as is.
				Ret = Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP).replace('-', '+').replace('_', '/');
			}
			catch (Exception ex) 
			{
			}
			return Ret;
		}
		

		protected void onPostExecute(Void v) 
		{
			JSONArray jArray;
			try {
				// Anything that is not a JSON array throws here and skips storage, including the
				// "" left by a failed request. The progress bar is still hidden and the local data
				// is still listed.
				jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++)
				{
					JSONObject jObject = jArray.getJSONObject(i);
					jObject.keys();
					// Each single quote is doubled so the value can sit inside the quoted SQL
					// literals below. getString throws if a key is missing, which ends the loop at
					// that element; rows stored before it stay.
					String STRCODE = jObject.getString("TRCODE").replace("'", "''");;
					String STRMEID = jObject.getString("TRMEID").replace("'", "''");;
					String STRREID = jObject.getString("TRREID").replace("'", "''");;
					String STRDATE = jObject.getString("TRDATE").replace("'", "''");;
					String STRPAXN = jObject.getString("TRPAXN").replace("'", "''");;
					String STRTRID = jObject.getString("TRTRID").replace("'", "''");;
					String STRSTAT = jObject.getString("TRSTAT").replace("'", "''");;
					String STRAMNT = jObject.getString("TRAMNT").replace("'", "''");;
					String STRBILL = jObject.getString("TRBILL").replace("'", "''");;
					String STRPONT = jObject.getString("TRPONT").replace("'", "''");;
					String STRBONS = jObject.getString("TRBONS").replace("'", "''");;
					String STRPTTY = jObject.getString("TRPTTY").replace("'", "''");;
					String STRCRBY = jObject.getString("TRCRBY").replace("'", "''");;
					String STRCRDT = jObject.getString("TRCRDT").replace("'", "''");;
					String STRDNBY = jObject.getString("TRDNBY").replace("'", "''");;
					String STRDNDT = jObject.getString("TRDNDT").replace("'", "''");;
					String STRSYDT = jObject.getString("TRSYDT").replace("'", "''");;
					String STRLOCK = jObject.getString("TRLOCK").replace("'", "''");;
					String STRRCST = jObject.getString("TRRCST").replace("'", "''");;
					String STRREPT = jObject.getString("TRREPT").replace("'", "''");;
					String STROFFR = jObject.getString("TROFFR").replace("'", "''");;
					String STMNYR = jObject.getString("TRMNYR").replace("'", "''");;
					
					
					// Deleting before inserting makes TRCODE act as the row key, so a record
					// fetched again replaces its local copy instead of duplicating it.
					dh.ExecStatement("DELETE FROM EEACTV WHERE TRCODE='"+STRCODE+"'");
					
					String QUERY = "INSERT INTO EEACTV (TRCODE,TRMEID,TRREID,TRDATE,TRPAXN,TRTRID,TRSTAT,TRAMNT,TRBILL,TRPONT,TRBONS,TRPTTY,TRCRBY,TRCRDT,TRDNBY,TRDNDT,TRSYDT,TRLOCK,TRRCST,TRREPT,TROFFR,TRMNYR) VALUES ('"+STRCODE+"','"+STRMEID+"','"+STRREID+"','"+STRDATE+"','"+STRPAXN+"','"+STRTRID+"','"+STRSTAT+"','"+STRAMNT+"','"+STRBILL+"','"+STRPONT+"','"+STRBONS+"','"+STRPTTY+"','"+STRCRBY+"','"+STRCRDT+"','"+STRDNBY+"','"+STRDNDT+"','"+STRSYDT+"','"+STRLOCK+"','"+STRRCST+"','"+STRREPT+"','"+STROFFR+"','"+STMNYR+"')";	
					dh.ExecStatement(QUERY);
			     }

			} 
			catch (JSONException e) 
			{
				Log.e("JSONException", "Error: " + e.toString());
			}
			
			PB.setVisibility(View.GONE);
			// Called after storing, so the summary includes the rows just written.
			ListSummary();

		}

		public void ListSummary() 
		{			
			try {
				
				// All lists are cleared first so a repeated call does not append a second copy of
				// every month.
				LISTTRANS.clear();
				
				ar_amount.clear();
				ar_pts.clear();
				ar_bill.clear();
				LIST2.clear();
				ar_monyear.clear();
				// Totals are grouped over every row in EEACTV with a non-empty TRMNYR, with no
				// TRREID filter. Each returned string is split on '%' into the four selected
				// columns.
				LIST2 = dh.selectList("SELECT TRMNYR, SUM(TRAMNT) AS TOTAMT,SUM(TRPONT) AS TOTPOINTS ,COUNT(*) AS TOTBILLS  FROM EEACTV WHERE (TRMNYR <> '' AND  TRMNYR IS  NOT NULL    ) GROUP BY TRMNYR ORDER BY TRDATE ASC",null,4);
				String[] parser;
				for(Iterator<String> i = LIST2.iterator();i.hasNext();)
				{
					String s1 = i.next();
					parser = s1.split("%");
					// replace works on substrings. A null column becomes "" for month, points and
					// bills, but "0" for amount, so onBindViewHolder can still parse it as an int.
					ar_monyear.add(parser[0].trim().replace("null", ""));
					ar_amount.add(parser[1].trim().replace("null", "0"));
					ar_pts.add(parser[2].trim().replace("null", ""));
					ar_bill.add(parser[3].trim().replace("null", ""));
				}
								
			}
			catch (Exception ex)
			{
				// Any failure is shown as a toast, including a row with fewer than four parts.
				// Values appended before the failure remain in the lists.
				String ss = ex.toString().trim();				
				dh.Toastinfo(getActivity(),ss);
			}
			
			
			// With no months, no adapter is set and the list stays blank.
			if(ar_monyear.size() >  0)
			{
				recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
				recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
				recyclerView.setItemAnimator(new FlipInBottomXAnimator());
				recyclerView.setHasFixedSize(true);	
				Myadapter adap = new Myadapter(getActivity());				
				AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adap);
				// Myadapter is wrapped twice, so rows fade in and scale in as they appear.
				ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
				recyclerView.setAdapter(scaleAdapter);
			}								
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused to receive key events through this listener.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener( new View.OnKeyListener()
		{
			    @Override
			    public boolean onKey( View v, int keyCode, KeyEvent event )
			    {
			        // Acting only on ACTION_UP handles the back key once per press. Returning true
			        // consumes it, so the activity's own back handling does not also run.
			        if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
			        {
			                     
					  	 Fragment detailFragment = new ListOffer_r();
						 
						 FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
						 Bundle args = new Bundle();				
						 args.putString("UserCode",usercode);
						 args.putString("CODE","");
						 // ResId for the offer screen is filled with usercode, the ITPARM value,
						 // not the resid this screen received.
						 args.putString("ResId",usercode);
						 detailFragment.setArguments(args);
						 t.replace(R.id.frame_container, detailFragment);
						 // Added to the back stack as "Offer Screen", so pressing back there
						 // returns here.
						 t.addToBackStack("Offer Screen").commit();
						 return true;
			        }
			        return false;
			    }
		} );
	}
	
	
	public class Adapter1 extends BaseAdapter 
	{
		private Context context;
		
		public Adapter1(Context context,ArrayList<String>fir,ArrayList<String> sec) 
		{	
			mInflater = LayoutInflater.from(context);
			this.context = getActivity();
			System.out.println("Declared");
			// Replaces the fragment's First and Second with shallow copies of fir and sec, so
			// later changes to the caller's lists do not show here.
			First.clear();
			First.clear();
			First = (ArrayList<String>) fir.clone();
			Second = (ArrayList<String>) sec.clone();
		}

		private LayoutInflater mInflater;

		

		public int getCount() {
			// Reports no rows, so a list using this adapter never asks getView for a view.
			return 0;
		}


		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A newly inflated view gets a fresh holder; a recycled view takes its holder from its
			// tag.
			ViewHolder holder;
			LayoutInflater inflater = getActivity().getLayoutInflater();
			if (convertView == null) 
			{		    	 
				convertView = inflater.inflate(R.layout.transdetailsr, parent, false);
								
				holder = new ViewHolder();
				
			} 
			
			else 
				holder = (ViewHolder) convertView.getTag();

			holder.FIR.setText(First.get(position));
			holder.SEC.setText(Second.get(position));
			
			return convertView;
		}

		public class ViewHolder 
		{
			TextView FIR, SEC;
		}
	}
	
	/**
	 * Reads the fragment's four lists directly, so it must be created after ListSummary has filled
	 * them. It shows whatever they hold at bind time.
	 */
	public class Myadapter extends RecyclerView.Adapter<Myadapter.ViewHolder>  implements View.OnClickListener
	{
		Context context;	
		public Myadapter(Context context)
		{
			this.context = context;
		}
		public void onClick(View v)
		{
			getItemCount();	
		}
			      

		public class ViewHolder extends RecyclerView.ViewHolder
		{
			TextView bill,monyear,point,amt;
				
			public ViewHolder(View itemView) 
			{
				super(itemView);
				// These ids match the fragment's header TextViews but are looked up inside the
				// row's own layout.
				bill = (TextView)itemView.findViewById(R.id.txttotbills);
				monyear = (TextView)itemView.findViewById(R.id.txtmonthyear);
				point = (TextView)itemView.findViewById(R.id.txtbonus);
				amt = (TextView)itemView.findViewById(R.id.txtamount);
				
				itemView.setOnClickListener(new View.OnClickListener() 
				{					
					@Override
					public void onClick(View v) 
					{
						// Opens the month's detail screen with that month's totals, taken from the
						// lists at the row's adapter position. This transaction is not added to
						// the back stack.
						Fragment detailFragment = new TransDet_r();
						 FragmentTransaction t= getActivity().getSupportFragmentManager().beginTransaction();
						 Bundle args = new Bundle();						
						 args.putString("UserCode", usercode);
						 args.putString("MNTHYR", ar_monyear.get(getAdapterPosition()));
						 // As on the back path, ResId carries the ITPARM-derived usercode.
						 args.putString("ResId",usercode);	
						 args.putString("CODE","");	
						 args.putString("AMOUNT",ar_amount.get(getAdapterPosition()));
						 args.putString("POINT",ar_pts.get(getAdapterPosition()));
						 args.putString("BILLS",ar_bill.get(getAdapterPosition()));					 
						 detailFragment.setArguments(args);
						 t.replace(R.id.frame_container, detailFragment);
						 t.commit();
					}
				});
			}	
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
		{
			View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.transdetailsr, parent,false);			
			return new ViewHolder(itemview);
		}
		
		@Override
	    public void onBindViewHolder(ViewHolder holder, int position)
		{
	        DecimalFormat formatter = new DecimalFormat("#,###,###");
	        // The amount must be integer text: 1234567 is shown as Rs.1,234,567.
	        String Value = "Rs." + formatter.format(Integer.parseInt(ar_amount.get(position)));
			holder.amt.setText(Value);
			holder.point.setText(ar_pts.get(position) + " Points given");
			holder.bill.setText(ar_bill.get(position) + " Bill(s)");
			
	        // Upper-casing applies to the display only; the click handler passes on the original
	        // text.
	        String BindText = ar_monyear.get(position).toUpperCase();
	        
	        holder.monyear.setText(BindText);	       
	    }
		
		  @Override
		    public int getItemCount() {
		        // The count comes from ar_monyear, and binding assumes the other three lists are
		        // at least this long.
		        return ar_monyear.size();
		        
		    }
			
	}
}
