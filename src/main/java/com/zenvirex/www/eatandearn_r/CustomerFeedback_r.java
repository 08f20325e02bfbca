/*
 * Records a customer's contact details for feedback, working against a local SQLite store and a
 * REST API. When the view is created it starts a background download that brings four reference
 * tables up to date. As a 10-digit phone number is typed, the name and dates are filled from
 * today's local customer row, or else from a server member lookup. On save, the fields travel as
 * one "NAME=value,..." string into MyAsyncTask, which sends them as signed JSON by POST or PUT
 * and, on success, rewrites the local row and opens CustomerResponse_r. The listeners and the
 * three tasks share state through the fields code, dob, Adob, phoneAtSave and the two timestamps.
 */
package com.zenvirex.www.eatandearn_r;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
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

public class CustomerFeedback_r extends Fragment {
	/**
	 * The picker on screen, if any. Both date fields set it to null on a pick or a cancel, so
	 * onResume shows it again only while it is still open.
	 */
	DatePickerDialog dpd;
	// Camera
	Uri outputFileUri;
	/**
	 * Used only by the camera path: _path is read by startCameraActivity and set again by
	 * onPhotoTaken from the GlobalClass photo path.
	 */
	File file;
	Bundle b;
	protected String _path;
	protected boolean _taken;
	protected static final String PHOTO_TAKEN = "photo_taken";

	/**
	 * usercode and ResId hold the same value, read in onCreateView. code is the CUAUDT key of the
	 * customer row: it is cleared on every phone edit, set by a local match, or set to a new UUID
	 * at save.
	 */
	String usercode = "";
	String code = "";
	String ResId = "";
	String id1;

	String strmemid = "", strbillamount = "", strpointsavailable = "", stroffercode = "", strpointsredeemed = "",
			strpay = "CASH";
	MaterialEditText addmemid, memname, memdate, memadate;
	/**
	 * currentDateandTime is today at midnight and serves as the CUCRDT value that matches
	 * "today's" customer row. DcurrentDateandTime is the full time. Both are fixed once, when the
	 * view is created. Adob may hold the sentinel "EMPTY" between a save and its result.
	 */
	String memid = "", billamount = "", Adob = "", dob = "", pointsavailable = "", offercode = "",
			pointsredeemed = "", pay = "CASH", currentDateandTime = "", DcurrentDateandTime = "", TRID = "",
			StrBase64 = "", phoneAtSave = "", navflg = "";
	Bitmap bitmap = null;

	/**
	 * dh runs every local query and statement. da supplies the server base URL and the date
	 * conversions.
	 */
	DataHelper1 dh;
	DataAccess da;
	String audtid;
	/**
	 * Parallel lists: the entry at each index gives one table's request URL, its table name and
	 * its column prefix, and MyFeedBack walks them together.
	 */
	ArrayList<String> lst_URL = new ArrayList<String>();
	ArrayList<String> lst_TABLE = new ArrayList<String>();
	ArrayList<String> lst_PREFIX = new ArrayList<String>();

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Opens the local database, sets up the toolbar, reads the user code, starts the
		// background sync, fixes the timestamps and wires the three input fields, in that order.
		View view = inflater.inflate(R.layout.customerfeedentryr, container, false);
		b = this.getArguments();
		dh = new DataHelper1(getActivity());
		// A failure to open the database is only printed, and the later dh calls still run.
		try {
			dh.openDataBase();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		da = new DataAccess();
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar1);
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle("Customer Feedback_r");

		// ResId is copied from the user code and travels as CUREST in lookups, in the saved JSON
		// and in the local row.
		usercode = dh.selectViewName("Select PMMEMO from ITPARM Where PMHARD ='LICN' AND PMSOFT='USER'", null);
		ResId = usercode;

		// The sync runs in the background while the listeners below are wired; its progress dialog
		// can't be cancelled, so it blocks input until all four tables are done.
		MyFeedBack f = new MyFeedBack();
		f.execute();

		// The time part is literal text, so any time of day becomes "yyyy-MM-dd 00:00:00", and all
		// rows saved on one day share the same CUCRDT.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		currentDateandTime = sdf.format(new Date());

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DcurrentDateandTime = sdf1.format(new Date());

		addmemid = (MaterialEditText) view.findViewById(R.id.txtmemid);
		memname = (MaterialEditText) view.findViewById(R.id.txtmemname);
		memdate = (MaterialEditText) view.findViewById(R.id.butdate);
		memadate = (MaterialEditText) view.findViewById(R.id.butadate);

		addmemid.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Runs after every edit. code is reset first, so a key found for an earlier number
			// never carries over to a new one, and a lookup happens only when the trimmed text is
			// exactly 10 characters long.
			public void afterTextChanged(Editable s) {
				String ID = s.toString().trim();
				code = "";
				if (ID.length() == 10) {
					// Looks for a customer row this restaurant created today for this number. A
					// match means the entry is being edited again, and it is later saved by PUT
					// under the same key.
					String VALUE = dh.selectViewName("SELECT CUAUDT FROM EECUST WHERE CUCRDT=" + sqlQuote(currentDateandTime.trim())
							+ " AND CUMOBL=" + sqlQuote(ID.toString().trim()) + " AND CUREST =" + sqlQuote(ResId), null);
					// selectViewName can return null when no row matches, so null is turned into
					// "" before the comparison.
					if (VALUE == null) {
						VALUE = "";
					}
					if (!VALUE.equals("")) {
						String MemName = dh.selectViewName("SELECT CUNAME FROM EECUST WHERE CUAUDT=" + sqlQuote(VALUE), null);
						if (MemName == null || MemName.equals("")) {
							MemName = "";
						}
						memname.setText(MemName);

						// A missing birth date, or one shorter than 10 characters, falls back to
						// today. The substrings then expect "YYYY-MM-DD..." and pass "YYYYMMDD" to
						// getDateFormat.
						dob = dh.selectViewName("SELECT CUDOBH FROM EECUST WHERE CUAUDT=" + sqlQuote(VALUE), null);
						if (dob == null) {
							dob = da.getDateYr_Mn_Dt(da.getDate());
						}
						if (dob.length() < 10 || dob.equals("")) {
							dob = da.getDateYr_Mn_Dt(da.getDate());
						}
						memdate.setText(da.getDateFormat(dob.substring(0, 4) + dob.substring(5, 7) + dob.substring(8, 10)));

						Adob = dh.selectViewName("SELECT CUANNV FROM EECUST WHERE CUAUDT=" + sqlQuote(VALUE), null);
						// Null, the text "null" in three casings, and the save sentinel "EMPTY"
						// all mean no anniversary. In that case memadate keeps whatever text it
						// already shows.
						if (Adob == null || Adob.equals(null) || Adob.equals("null") || Adob.equals("Null") || Adob.equals("NULL")
								|| Adob.equals("EMPTY"))
							Adob = "";
						if (!Adob.equals(""))
							memadate.setText(
									da.getDateFormat(Adob.substring(0, 4) + Adob.substring(5, 7) + Adob.substring(8, 10)));
						// Keeping the local key makes a later save address this same row.
						code = VALUE.trim();

					} else {
						// With no row for today, the member is fetched from the server by phone
						// number, and that task fills the fields when it finishes.
						MyAsyncMember f = new MyAsyncMember();
						f.execute(ID);
					}
				}
			}
		});

		memadate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar now = Calendar.getInstance();
				// The picker always starts at today; Adob changes only when a date is picked.
				String today = da.getDateYr_Mn_Dt(da.getDate());

				// today is in "yyyy-MM-dd" form, and the picker's months count from 0, so "…-03-…"
				// opens at month 2.
				int year = Integer.parseInt(today.substring(0, 4));
				int mon = Integer.parseInt(today.substring(5, 7)) - 1;
				int dt = Integer.parseInt(today.substring(8, 10));
				// The listener is passed as null here and attached just below, once dpd exists.
				dpd = DatePickerDialog.newInstance(null, year, mon, dt);
				// The maximum is now, so no future date can be picked.
				dpd.setMaxDate(Calendar.getInstance());
				dpd.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
						String dte = null, mon = null;
						// Pads to two digits. Day 7 becomes "07". The month arrives 0-based, so 8
						// (September) becomes "09" and 9 becomes "10", which is why the test is "<
						// 9" and not "<= 9".
						if (dayOfMonth <= 9) {
							dte = "0" + String.valueOf(dayOfMonth);
						} else {
							dte = String.valueOf(dayOfMonth);
						}

						if (monthOfYear < 9) {
							mon = "0" + String.valueOf(monthOfYear + 1);
						} else {
							mon = String.valueOf(monthOfYear + 1);
						}
						// Dte is compact "yyyyMMdd". getDateYr_Mn_Dt turns it into the dashed form
						// that the substring indexes below and the save string expect.
						String Dte = String.valueOf(year) + mon + dte;
						Adob = da.getDateYr_Mn_Dt(Dte);
						// Clearing dpd keeps onResume from showing a picker that has already been
						// answered.
						dpd = null;
						// <====**** get Date Format ****====>

						memadate.setText(
								da.getDateinDayFormat(Adob.substring(0, 4) + Adob.substring(5, 7) + Adob.substring(8, 10)));
					}
				});
				dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dpd = null;
					}
				});
				dpd.setThemeDark(false);
				dpd.vibrate(true);
				// A pause dismisses the dialog without a cancel, so dpd stays set and onResume
				// shows the picker again.
				dpd.dismissOnPause(true);
				dpd.showYearPickerFirst(false);
				dpd.setAccentColor(Color.parseColor("#9C27B0"));
				dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
			}
		});

		// Works like the anniversary picker but writes dob. The starting date is chosen as the
		// existing comment inside says.
		memdate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Calendar now = Calendar.getInstance();

				// The picker starts at dob once a phone lookup or a pick has filled it, else today.
				String start = dob.length() < 10 ? da.getDateYr_Mn_Dt(da.getDate()) : dob;
				// start is assumed to be at least 10 characters in "yyyy-MM-dd" layout. A dob from
				// a lookup or an earlier pick, or today's date, has that shape.
				int year = Integer.parseInt(start.substring(0, 4));
				int mon = Integer.parseInt(start.substring(5, 7)) - 1;
				int dt = Integer.parseInt(start.substring(8, 10));
				// As with the anniversary picker, it starts with a null listener and gets its real
				// one just below.
				dpd = DatePickerDialog.newInstance(null, year, mon, dt);
				dpd.setMaxDate(Calendar.getInstance());
				dpd.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
						String dte = null, mon = null;
						if (dayOfMonth <= 9) {
							dte = "0" + String.valueOf(dayOfMonth);
						} else {
							dte = String.valueOf(dayOfMonth);
						}

						if (monthOfYear < 9) {
							mon = "0" + String.valueOf(monthOfYear + 1);
						} else {
							mon = String.valueOf(monthOfYear + 1);
						}
						String Dte = String.valueOf(year) + mon + dte;
						// dob is set only here, by the phone lookups and by the save trim, and it
						// goes into the CUDOBH value.
						dob = da.getDateYr_Mn_Dt(Dte);
						dpd = null;
						// <====**** get Date Format ****====>

						memdate.setText(
								da.getDateinDayFormat(dob.substring(0, 4) + dob.substring(5, 7) + dob.substring(8, 10)));
					}
				});
				dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dpd = null;
					}
				});
				dpd.setThemeDark(false);
				dpd.vibrate(true);
				dpd.dismissOnPause(true);
				dpd.showYearPickerFirst(false);
				dpd.setAccentColor(Color.parseColor("#9C27B0"));
				dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
			}
		});
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates save_r with the activity's own inflater instead of the one passed in. The menu
		// gives this screen its cancel and save actions.
		MenuInflater infla1 = getActivity().getMenuInflater();
		infla1.inflate(R.menu.save_r, menu);
		super.onCreateOptionsMenu(menu, infla1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without this call the fragment gets no onCreateOptionsMenu or onOptionsItemSelected
		// callbacks.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		int id1 = item.getItemId();

		switch (id1) {
		// Cancel goes to ListOffer_r and passes along the current key. It is "" unless a local
		// match or a save set it.
		case R.id.can:
			Fragment fragment2 = new ListOffer_r();
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Bundle fin = new Bundle();
			fin.putString("UserCode", usercode);
			fin.putString("CODE", code);
			fin.putString("ResId", ResId);
			fragment2.setArguments(fin);
			fragmentTransaction.replace(R.id.frame_container, fragment2);
			fragmentTransaction.commit();
			flag = true;
			break;
		case R.id.data:

			String txtmemid = addmemid.getText().toString().trim();
			String txtmemname = memname.getText().toString().trim();
			// An empty anniversary becomes "EMPTY" so MyAsyncTask leaves CUANNV out of the JSON.
			// If validation fails here, Adob stays "EMPTY", which the lookups and the result
			// handler treat as blank.
			dob = dob.trim();
			Adob = Adob.trim();
			if (Adob.equals(""))
				Adob = "EMPTY";
			if (txtmemid.equals("")) {
				Toast.makeText(getActivity(), "Phone number is Mandatory", Toast.LENGTH_SHORT).show();
			} else if (txtmemname.equals("")) {
				Toast.makeText(getActivity(), "Name is Mandatory", Toast.LENGTH_SHORT).show();
			} else {
				// A new UUID is made only when no key exists. It stays in code, so a retry after a
				// failed send reuses the same key.
				if (code.trim().length() <= 0) {
					code = (UUID.randomUUID()).toString();
				}
				// MyAsyncTask rebuilds the request body by splitting this text at each ',' that
				// starts a NAME= pair and then at the first '='. An empty value such as CUDOBH=
				// is sent as "".
				String Parameter = "CUREST=" + ResId.trim() + ",CUAUDT=" + code.trim() + ",CUMOBL=" + txtmemid.trim()
						+ ",CUNAME=" + txtmemname.trim() + ",CUDOBH=" + dob.trim() + ",CUANNV=" + Adob.trim() + ",CUCRBY="
						+ usercode + ",CUCRDT=" + currentDateandTime + ",CUDNBY=" + usercode.trim() + ",CUDNDT="
						+ DcurrentDateandTime.trim() + ",CUSYDT=" + DcurrentDateandTime.trim() + ",CURCST=N,CULOCK=1";

				// phoneAtSave records the phone number at save time for MyAsyncTask's choice between
				// POST and PUT.
				if (isNetworkAvailable()) {
					// The number is read from the view here, on the main thread, so the background
					// task compares against the number as it stood when save was tapped.
					phoneAtSave = addmemid.getText().toString().trim();
					MyAsyncTask a = new MyAsyncTask();
					a.execute(Parameter);
				} else {
					Toast.makeText(getActivity(), "Please Connect to the Internet", Toast.LENGTH_SHORT).show();
				}

				// The menu event counts as handled even when the device is offline and nothing is
				// sent.
				flag = true;
			}

			break;

		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	public boolean isNetworkAvailable() {
		// Returns false when there is no active network, because getActiveNetworkInfo then gives
		// null, and also when the active network is not yet connected.
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Wraps the value as an SQL string literal and doubles any single quote inside it, so "it's"
	 * becomes 'it''s'. String.valueOf turns a null into the literal 'null'.
	 */
	private static String sqlQuote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Builds a comma-separated list of quoted literals for a VALUES clause. For example ("a","b")
	 * gives 'a','b', and no arguments give "".
	 */
	private static String sqlValues(String... values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(',');
			sb.append(sqlQuote(values[i]));
		}
		return sb.toString();
	}

	/**
	 * Needs _path to be set before the call. On API levels above KITKAT_WATCH the camera gets a
	 * FileProvider content URI under the package-name-based authority, and on older levels a plain
	 * file URI. Request code 0 ties the reply to onActivityResult.
	 */
	protected void startCameraActivity() {

		File urifile = new File(_path);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			outputFileUri = FileProvider.getUriForFile(getActivity(),
					getActivity().getApplicationContext().getPackageName() + ".com.zenvirex.www.eatandearn_r.provider", urifile);
		} else {
			outputFileUri = Uri.fromFile(urifile);
		}

		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		intent.putExtra("android.intent.extras.CAMERA_FACING", true);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data == null || data.equals(null)) {
					onPhotoTaken();
				} else {

					GlobalClass UrlFilename = (GlobalClass) (getActivity().getApplication());
					UrlFilename.setPhotoPath(getpathfromuri(data.getData()));
					onPhotoTaken();
				}
				break;
			// A cancel passes the cancelled result code on to the host activity.
			case Activity.RESULT_CANCELED:
				Log.i("MakeMachine", "User cancelled");
				getActivity().setResult(resultCode);
				break;
			}
		}
	}

	public String getpathfromuri(Uri contenturi) {

		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().managedQuery(contenturi, proj, null, null, null);
		int colindex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(colindex);
	}

	/**
	 * Takes the photo path from GlobalClass, decodes it at reduced size, re-encodes it as PNG and
	 * keeps the Base64 text in StrBase64.
	 */
	protected void onPhotoTaken() {
		Log.i("MakeMachine", "onPhotoTaken");
		_taken = true;
		GlobalClass g = (GlobalClass) getActivity().getApplication();
		_path = g.getPhotoPath();

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 keeps every fourth pixel in each direction, so a 4000x3000 photo
		// decodes as 1000x750, one sixteenth of the pixels.
		options.inSampleSize = 4;

		bitmap = BitmapFactory.decodeFile(_path, options);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byte_arr = stream.toByteArray();

		// Base64.DEFAULT adds line breaks to the encoded text.
		StrBase64 = Base64.encodeToString(byte_arr, Base64.DEFAULT);
		if (!StrBase64.equals("")) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A picker still open when the screen paused (dismissOnPause) is shown again; a picked or
		// cancelled one is cleared.
		if (dpd != null) {
			dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
		}
		// The root view must be focusable and focused, or its key listener never receives the back
		// key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Reacts only on key release, so a single press triggers one navigation. Returning
				// true consumes the event, so the activity's own back handling does not also run.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					Fragment fragment = null;
					fragment = new ListOffer_r();
					if (fragment != null) {

						FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
						Bundle inte = new Bundle();
						inte.putString("UserCode", usercode);
						// Unlike the cancel menu item, back always passes an empty CODE to
						// ListOffer_r.
						inte.putString("CODE", "");
						inte.putString("ResId", ResId);
						fragment.setArguments(inte);
						FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						fragmentTransaction.replace(R.id.frame_container, fragment);
						// The transaction is added to the back stack under "Offers", whereas the
						// cancel action replaces the screen without one.
						fragmentTransaction.addToBackStack("Offers").commit();

					}
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * Brings the local EEPAGE, EESECT, EESUQU and EESUTM tables up to date from the server, one
	 * signed GET per table, and upserts every returned row by its code column.
	 */
	class MyFeedBack extends AsyncTask<String, String, Void> {
		private ProgressDialog progressDialog = new ProgressDialog(getActivity());
		InputStream inputStream = null;
		String result = "", signature = "";
		String Table = "", Prefix = "";

		protected void onPreExecute() {
			progressDialog.setMessage("Please Wait...downloading data");
			progressDialog.show();
			progressDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(final String... params) {
			// The lists must be empty before the add(index, …) calls below. Otherwise each run
			// would insert four more entries ahead of the old ones, and the loop would run eight
			// times.
			lst_URL.clear();
			lst_TABLE.clear();
			lst_PREFIX.clear();

			String Max0, url_select0;
			// Incremental sync: the newest sync time stored locally limits the request to newer
			// rows, and an empty table, or "0", asks for everything.
			Max0 = dh.selectViewName("SELECT MAX(PASYDT) FROM EEPAGE", null);
			if (Max0 == null || Max0.equals("") || Max0.equals("0"))
				Max0 = "";
			if (!Max0.equals("")) {
				// A stored value like "yyyy-MM-dd HH:mm:ss" is turned into "yyyy-MM-ddTHH:mm:ss"
				// for the query string. The value must then have a time part after the whitespace.
				if (!Max0.contains("T")) {
					String[] splitStr = Max0.split("\\s+");
					Max0 = splitStr[0] + "T" + splitStr[1];
				}
				url_select0 = da.CONNECT_URL() + "/api/EEPAGEs?&SYDT=" + Max0;
			} else
				url_select0 = da.CONNECT_URL() + "/api/EEPAGEs";
			lst_URL.add(0, url_select0);
			lst_TABLE.add(0, "EEPAGE");
			lst_PREFIX.add(0, "PA");

			String Max1, url_select1;
			Max1 = dh.selectViewName("SELECT MAX(SESYDT) FROM EESECT", null);
			if (Max1 == null || Max1.equals("") || Max1.equals("0"))
				Max1 = "";

			if (!Max1.equals("")) {
				if (!Max1.contains("T")) {
					String[] splitStr = Max1.split("\\s+");
					Max1 = splitStr[0] + "T" + splitStr[1];
				}
				url_select1 = da.CONNECT_URL() + "/api/EESECTs?&SYDT=" + Max1;
			} else
				url_select1 = da.CONNECT_URL() + "/api/EESECTs";
			lst_URL.add(1, url_select1);
			lst_TABLE.add(1, "EESECT");
			lst_PREFIX.add(1, "SE");

			String Max2, url_select2;
			Max2 = dh.selectViewName("SELECT MAX(QUSYDT) FROM EESUQU", null);
			if (Max2 == null || Max2.equals("") || Max2.equals("0"))
				Max2 = "";

			if (!Max2.equals("")) {
				if (!Max2.contains("T")) {
					String[] splitStr = Max2.split("\\s+");
					Max2 = splitStr[0] + "T" + splitStr[1];
				}
				url_select2 = da.CONNECT_URL() + "/api/EESUQUs?&SYDT=" + Max2;
			} else
				url_select2 = da.CONNECT_URL() + "/api/EESUQUs";
			lst_URL.add(2, url_select2);
			lst_TABLE.add(2, "EESUQU");
			lst_PREFIX.add(2, "QU");

			String Max3, url_select3;
			Max3 = dh.selectViewName("SELECT MAX(STSYDT) FROM EESUTM", null);
			if (Max3 == null || Max3.equals("") || Max3.equals("0"))
				Max3 = "";
			if (!Max3.equals("")) {
				if (!Max3.contains("T")) {
					String[] splitStr = Max3.split("\\s+");
					Max3 = splitStr[0] + "T" + splitStr[1];
				}
				url_select3 = da.CONNECT_URL() + "/api/EESUTMs?&SYDT=" + Max3;
			} else
				url_select3 = da.CONNECT_URL() + "/api/EESUTMs";
			lst_URL.add(3, url_select3);
			lst_TABLE.add(3, "EESUTM");
			lst_PREFIX.add(3, "ST");

			// Tables are fetched and written one after another in list order, and each request
			// gets its own timestamp and nonce.
			for (int l = 0; l < lst_TABLE.size(); l++) {
				String encodedURL = "";
				String url_select = lst_URL.get(l);
				Table = lst_TABLE.get(l);
				Prefix = lst_PREFIX.get(l);

				try {
					encodedURL = URLEncoder.encode(url_select, "UTF-8").toLowerCase();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				// Time is whole seconds since the epoch. For a GET the signed text is app id,
				// method, encoded URL, time and nonce joined with no separators, and the header
				// repeats the app id, signature, nonce and time separated by colons.
				long timestamp = System.currentTimeMillis() / 1000;
				String Unique = (UUID.randomUUID()).toString();
				String Appid = "YOUR_APP_ID";
				String Method = "GET";
				String Time = String.valueOf(timestamp);
				String stringToSign = Appid + Method + encodedURL + Time + Unique;
				String key = "YOUR_BASE64_SECRET_KEY";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				try {

					try {
						// If signing throws, signature keeps its earlier value (first "" and later
						// the previous table's signature), and the request is still sent.
						signature = getHmacSHA256(key, stringToSign);

					} catch (Exception e1) {
					}
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpget = new HttpGet(url_select);
					httpget.setHeader("Authorization", "amx " + Appid + ":" + signature + ":" + Unique + ":" + Time);
					// inputStream, result and signature are fields of the task. When a request here
					// fails, the reading and parsing below work on whatever the previous iteration
					// left in them.
					HttpResponse httpResponse = httpClient.execute(httpget);
					HttpEntity httpEntity = httpResponse.getEntity();
					inputStream = httpEntity.getContent();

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

				try {
					// The buffer size of 8 only sets how much is read at a time. Every line gets a
					// "\n" appended, which JSON parsing ignores.
					BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
					StringBuilder sBuilder = new StringBuilder();
					String line = null;

					while ((line = bReader.readLine()) != null) {
						sBuilder.append(line + "\n");
					}
					inputStream.close();
					result = sBuilder.toString();

				} catch (Exception e) {
					Log.e("StringBui & BuffRea", "Error converting result " + e.toString());
				}

				// try parse the string to a JSON object
				try {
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
					Log.e("Finding json obj or arr", "Error  " + e.toString());
				}

				// try parse the string to a JSON array of objects
				if (Table.equals("EEPAGE")) {
					try {

						JSONArray jArray = new JSONArray(result);
						JSONObject jObject;

						for (int i = 0; i < jArray.length(); i++) {
							jObject = jArray.getJSONObject(i);

							// Get the json inner object keys
							Iterator<String> iter = jObject.keys();
							String SPACODE = jObject.getString("PACODE");
							String SPANAME = jObject.getString("PANAME");
							String SPASTID = jObject.getString("PASTID");
							String SPADESC = jObject.getString("PADESC");
							String SPAFNAM = jObject.getString("PAFNAM");
							String SPAFSIZ = jObject.getString("PAFSIZ");
							String SPABOLD = jObject.getString("PABOLD");
							String SPAUNDE = jObject.getString("PAUNDE");
							String SPAFCOL = jObject.getString("PAFCOL");
							String SPACRBY = jObject.getString("PACRBY");
							String SPADNBY = jObject.getString("PADNBY");
							String SPACRDT = jObject.getString("PACRDT");
							String SPADNDT = jObject.getString("PADNDT");
							String SPASYDT = jObject.getString("PASYDT");
							String SPARCST = jObject.getString("PARCST");
							String SPALOCK = jObject.getString("PALOCK");
							String SPASEQN = jObject.getString("PASEQN");
							String SPANAM1 = jObject.getString("PANAM1");
							String SPANAM2 = jObject.getString("PANAM2");
							String SPANAM3 = jObject.getString("PANAM3");
							String SPANAM4 = jObject.getString("PANAM4");
							String SPANAM5 = jObject.getString("PANAM5");
							String SPADES1 = jObject.getString("PADES1");
							String SPAFNA1 = jObject.getString("PAFNA1");
							String SPAFONT = jObject.getString("PAFONT");
							String SPABOL1 = jObject.getString("PABOL1");
							String SPAUND1 = jObject.getString("PAUND1");
							String SPAFCO1 = jObject.getString("PAFCO1");
							String SPAFNA2 = jObject.getString("PAFNA2");
							String SPAFSI2 = jObject.getString("PAFSI2");
							String SPABOL2 = jObject.getString("PABOL2");
							String SPAUND2 = jObject.getString("PAUND2");
							String SPAFCO2 = jObject.getString("PAFCO2");
							String SPAD1L1 = jObject.getString("PAD1L1");
							String SPAD1L2 = jObject.getString("PAD1L2");
							String SPAD1L3 = jObject.getString("PAD1L3");
							String SPAD1L4 = jObject.getString("PAD1L4");
							String SPAD1L5 = jObject.getString("PAD1L5");
							String SPAD2L1 = jObject.getString("PAD2L1");
							String SPAD2L2 = jObject.getString("PAD2L2");
							String SPAD2L3 = jObject.getString("PAD2L3");
							String SPAD2L4 = jObject.getString("PAD2L4");
							String SPAD2L5 = jObject.getString("PAD2L5");

							dh.ExecStatement("DELETE FROM EEPAGE WHERE PACODE=" + sqlQuote(SPACODE));
							String QUERY = "INSERT INTO EEPAGE (PACODE,PANAME,PASTID,PADESC,PAFNAM,PAFSIZ,PABOLD,PAUNDE,PAFCOL,PACRBY,PADNBY,PACRDT,PADNDT,PASYDT,PARCST,PALOCK,PASEQN,PANAM1,PANAM2,PANAM3,PANAM4,PANAM5,PADES1,PAFNA1,PAFONT,PABOL1,PAUND1,PAFCO1,PAFNA2,PAFSI2,PABOL2,PAUND2,PAFCO2,PAD1L1,PAD1L2,PAD1L3,PAD1L4,PAD1L5,PAD2L1,PAD2L2,PAD2L3,PAD2L4,PAD2L5) "
									+ "  VALUES (" + sqlValues(SPACODE, SPANAME, SPASTID, SPADESC, SPAFNAM,
									SPAFSIZ, SPABOLD, SPAUNDE, SPAFCOL, SPACRBY,
									SPADNBY, SPACRDT, SPADNDT, SPASYDT, SPARCST,
									SPALOCK, SPASEQN, SPANAM1, SPANAM2, SPANAM3,
									SPANAM4, SPANAM5, SPADES1, SPAFNA1, SPAFONT,
									SPABOL1, SPAUND1, SPAFCO1, SPAFNA2, SPAFSI2,
									SPABOL2, SPAUND2, SPAFCO2, SPAD1L1, SPAD1L2,
									SPAD1L3, SPAD1L4, SPAD1L5, SPAD2L1, SPAD2L2,
									SPAD2L3, SPAD2L4, SPAD2L5) + ")";
							dh.ExecStatement(QUERY);

						}

					} catch (JSONException e) {
						Log.e("JSONException", "Error: " + e.toString());
					}

				} else if (Table.equals("EESECT")) {
					try {

						JSONArray jArray = new JSONArray(result);
						JSONObject jObject;

						for (int i = 0; i < jArray.length(); i++) {
							jObject = jArray.getJSONObject(i);

							// Get the json inner object keys
							Iterator<String> iter = jObject.keys();
							String SSECODE = jObject.getString("SECODE");
							String SSENAME = jObject.getString("SENAME");
							String SSESTID = jObject.getString("SESTID");
							String SSEDESC = jObject.getString("SEDESC");
							String SSEFNAM = jObject.getString("SEFNAM");
							String SSEFSIZ = jObject.getString("SEFSIZ");
							String SSEBOLD = jObject.getString("SEBOLD");
							String SSEUNDE = jObject.getString("SEUNDE");
							String SSEFCOL = jObject.getString("SEFCOL");
							String SSESBCO = jObject.getString("SESBCO");
							String SSEBCOL = jObject.getString("SEBCOL");
							String SSECRBY = jObject.getString("SECRBY");
							String SSEDNBY = jObject.getString("SEDNBY");
							String SSECRDT = jObject.getString("SECRDT");
							String SSEDNDT = jObject.getString("SEDNDT");
							String SSESYDT = jObject.getString("SESYDT");
							String SSERCST = jObject.getString("SERCST");
							String SSELOCK = jObject.getString("SELOCK");
							String SSEPAID = jObject.getString("SEPAID");
							String SSESBCK = jObject.getString("SESBCK");
							String SSECONS = jObject.getString("SECONS");
							String SSESEQN = jObject.getString("SESEQN");
							String SSECHCK = jObject.getString("SECHCK");
							String SSENAM1 = jObject.getString("SENAM1");
							String SSENAM2 = jObject.getString("SENAM2");
							String SSENAM3 = jObject.getString("SENAM3");
							String SSENAM4 = jObject.getString("SENAM4");
							String SSENAM5 = jObject.getString("SENAM5");

							dh.ExecStatement("DELETE FROM EESECT WHERE SECODE=" + sqlQuote(SSECODE));
							String QUERY = "INSERT INTO EESECT (SECODE,SENAME,SESTID,SEDESC,SEFNAM,SEFSIZ,SEBOLD,SEUNDE,SEFCOL,SESBCO,SEBCOL,SECRBY,SEDNBY,SECRDT,SEDNDT,SESYDT,SERCST,SELOCK,SEPAID,SESBCK,SECONS,SESEQN,SECHCK,SENAM1,SENAM2,SENAM3,SENAM4,SENAM5)"
									+ "                            VALUES(" + sqlValues(SSECODE, SSENAME, SSESTID,
									SSEDESC, SSEFNAM, SSEFSIZ, SSEBOLD, SSEUNDE,
									SSEFCOL, SSESBCO, SSEBCOL, SSECRBY, SSEDNBY,
									SSECRDT, SSEDNDT, SSESYDT, SSERCST, SSELOCK,
									SSEPAID, SSESBCK, SSECONS, SSESEQN, SSECHCK,
									SSENAM1, SSENAM2, SSENAM3, SSENAM4, SSENAM5) + ")";
							dh.ExecStatement(QUERY);

						}

					} catch (JSONException e) {
						Log.e("JSONException", "Error: " + e.toString());
					}

				} else if (Table.equals("EESUQU")) {
					try {

						JSONArray jArray = new JSONArray(result);
						JSONObject jObject;

						for (int i = 0; i < jArray.length(); i++) {
							jObject = jArray.getJSONObject(i);

							// Get the json inner object keys
							Iterator<String> iter = jObject.keys();
							String SQUCODE = jObject.getString("QUCODE");
							String SQUNAME = jObject.getString("QUNAME");
							String SQUSTID = jObject.getString("QUSTID");
							String SQUPAID = jObject.getString("QUPAID");
							String SQUSEID = jObject.getString("QUSEID");
							String SQUTYPE = jObject.getString("QUTYPE");
							String SQUHELP = jObject.getString("QUHELP");
							String SQUDETA = jObject.getString("QUDETA");
							String SQURDAT = jObject.getString("QURDAT");
							String SQURLEN = jObject.getString("QURLEN");
							String SQURDEC = jObject.getString("QURDEC");
							String SQUVMAN = jObject.getString("QUVMAN");
							String SQUVSDT = jObject.getString("QUVSDT");
							String SQUVEDT = jObject.getString("QUVEDT");
							String SQUVATL = jObject.getString("QUVATL");
							String SQUVTXT = jObject.getString("QUVTXT");
							String SQURNUM = jObject.getString("QURNUM");
							String SQURLB1 = jObject.getString("QURLB1");
							String SQURLB2 = jObject.getString("QURLB2");
							String SQURLB3 = jObject.getString("QURLB3");
							String SQURLB4 = jObject.getString("QURLB4");
							String SQURLB5 = jObject.getString("QURLB5");
							String SQURLB6 = jObject.getString("QURLB6");
							String SQURLB7 = jObject.getString("QURLB7");
							String SQURLB8 = jObject.getString("QURLB8");
							String SQURLB9 = jObject.getString("QURLB9");
							String SQURLB0 = jObject.getString("QURLB0");
							String SQURWE1 = jObject.getString("QURWE1");
							String SQURWE2 = jObject.getString("QURWE2");
							String SQURWE3 = jObject.getString("QURWE3");
							String SQURWE4 = jObject.getString("QURWE4");
							String SQURWE5 = jObject.getString("QURWE5");
							String SQURWE6 = jObject.getString("QURWE6");
							String SQURWE7 = jObject.getString("QURWE7");
							String SQURWE8 = jObject.getString("QURWE8");
							String SQURWE9 = jObject.getString("QURWE9");
							String SQURWE0 = jObject.getString("QURWE0");
							String SQUCHOI = jObject.getString("QUCHOI");
							String SQUROWS = jObject.getString("QUROWS");
							String SQUCOLS = jObject.getString("QUCOLS");
							String SQUCRBY = jObject.getString("QUCRBY");
							String SQUDNBY = jObject.getString("QUDNBY");
							String SQUCRDT = jObject.getString("QUCRDT");
							String SQUDNDT = jObject.getString("QUDNDT");
							String SQUSYDT = jObject.getString("QUSYDT");
							String SQURCST = jObject.getString("QURCST");
							String SQULOCK = jObject.getString("QULOCK");
							String SQUQUID = jObject.getString("QUQUID");
							String SQUSHLD = jObject.getString("QUSHLD");
							String SQUCATG = jObject.getString("QUCATG");
							String SQUDEPT = jObject.getString("QUDEPT");
							String SQUATTR = jObject.getString("QUATTR");
							String SQUVALU = jObject.getString("QUVALU");
							String SQUCONS = jObject.getString("QUCONS");
							String SQURESP = jObject.getString("QURESP");
							String SQUSEQN = jObject.getString("QUSEQN");
							String SQUNAM1 = jObject.getString("QUNAM1");
							String SQUNAM2 = jObject.getString("QUNAM2");
							String SQUNAM3 = jObject.getString("QUNAM3");
							String SQUNAM4 = jObject.getString("QUNAM4");
							String SQUNAM5 = jObject.getString("QUNAM5");
							String SQUCHO1 = jObject.getString("QUCHO1");
							String SQUCHO2 = jObject.getString("QUCHO2");
							String SQUCHO3 = jObject.getString("QUCHO3");
							String SQUCHO4 = jObject.getString("QUCHO4");
							String SQUCHO5 = jObject.getString("QUCHO5");

							dh.ExecStatement("DELETE FROM EESUQU WHERE QUCODE=" + sqlQuote(SQUCODE));
							String QUERY = "INSERT INTO EESUQU (QUCODE,QUNAME,QUSTID,QUPAID,QUSEID,QUTYPE,QUHELP,QUDETA,QURDAT,QURLEN,QURDEC,QUVMAN,QUVSDT,QUVEDT,QUVATL,QUVTXT,QURNUM,QURLB1,QURLB2,QURLB3,QURLB4,QURLB5,QURLB6,QURLB7,QURLB8,QURLB9,QURLB0,QURWE1,QURWE2,QURWE3,QURWE4,QURWE5,QURWE6,QURWE7,QURWE8,QURWE9,QURWE0,QUCHOI,QUROWS,QUCOLS,QUCRBY,QUDNBY,QUCRDT,QUDNDT,QUSYDT,QURCST,QULOCK,QUQUID,QUSHLD,QUCATG,QUDEPT,QUATTR,QUVALU,QUCONS,QURESP,QUSEQN,QUNAM1,QUNAM2,QUNAM3,QUNAM4,QUNAM5,QUCHO1,QUCHO2,QUCHO3,QUCHO4,QUCHO5) VALUES "
									+ "(" + sqlValues(SQUCODE, SQUNAME, SQUSTID, SQUPAID, SQUSEID,
									SQUTYPE, SQUHELP, SQUDETA, SQURDAT, SQURLEN,
									SQURDEC, SQUVMAN, SQUVSDT, SQUVEDT, SQUVATL,
									SQUVTXT, SQURNUM, SQURLB1, SQURLB2, SQURLB3,
									SQURLB4, SQURLB5, SQURLB6, SQURLB7, SQURLB8,
									SQURLB9, SQURLB0, SQURWE1, SQURWE2, SQURWE3,
									SQURWE4, SQURWE5, SQURWE6, SQURWE7, SQURWE8,
									SQURWE9, SQURWE0, SQUCHOI, SQUROWS, SQUCOLS,
									SQUCRBY, SQUDNBY, SQUCRDT, SQUDNDT, SQUSYDT,
									SQURCST, SQULOCK, SQUQUID, SQUSHLD, SQUCATG,
									SQUDEPT, SQUATTR, SQUVALU, SQUCONS, SQURESP,
									SQUSEQN, SQUNAM1, SQUNAM2, SQUNAM3, SQUNAM4,
									SQUNAM5, SQUCHO1, SQUCHO2, SQUCHO3, SQUCHO4,
									SQUCHO5) + ")";
							dh.ExecStatement(QUERY);

						}

					} catch (JSONException e) {
						Log.e("JSONException", "Error: " + e.toString());
					}

				} else if (Table.equals("EESUTM")) {
					try {

						JSONArray jArray = new JSONArray(result);
						JSONObject jObject;

						for (int i = 0; i < jArray.length(); i++) {
							jObject = jArray.getJSONObject(i);

							// Get the json inner object keys
							Iterator<String> iter = jObject.keys();
							String SSTCODE = jObject.getString("STCODE");
							String SSTNAME = jObject.getString("STNAME");
							String SSTDESC = jObject.getString("STDESC");
							String SSTTYPE = jObject.getString("STTYPE");
							String SSTSTAT = jObject.getString("STSTAT");
							String SSTCRBY = jObject.getString("STCRBY");
							String SSTDNBY = jObject.getString("STDNBY");
							String SSTCRDT = jObject.getString("STCRDT");
							String SSTDNDT = jObject.getString("STDNDT");
							String SSTSYDT = jObject.getString("STSYDT");
							String SSTRCST = jObject.getString("STRCST");
							String SSTLOCK = jObject.getString("STLOCK");
							String SSTMAND = jObject.getString("STMAND");
							String SSTAREA = jObject.getString("STAREA");
							String SSTVISI = jObject.getString("STVISI");
							String SSTNAM1 = jObject.getString("STNAM1");
							String SSTNAM2 = jObject.getString("STNAM2");
							String SSTNAM3 = jObject.getString("STNAM3");
							String SSTNAM4 = jObject.getString("STNAM4");
							String SSTNAM5 = jObject.getString("STNAM5");
							String SSTTMTY = jObject.getString("STTMTY");

							dh.ExecStatement("DELETE FROM EESUTM WHERE STCODE=" + sqlQuote(SSTCODE));
							String QUERY = "INSERT INTO EESUTM (STCODE,STNAME,STDESC,STTYPE,STSTAT,STCRBY,STDNBY,STCRDT,STDNDT,STSYDT,STRCST,STLOCK,STMAND,STAREA,STVISI,STNAM1,STNAM2,STNAM3,STNAM4,STNAM5,STTMTY) VALUES ("
									+ sqlValues(SSTCODE, SSTNAME, SSTDESC, SSTTYPE, SSTSTAT,
									SSTCRBY, SSTDNBY, SSTCRDT, SSTDNDT, SSTSYDT,
									SSTRCST, SSTLOCK, SSTMAND, SSTAREA, SSTVISI,
									SSTNAM1, SSTNAM2, SSTNAM3, SSTNAM4, SSTNAM5,
									SSTTMTY) + ")";
							dh.ExecStatement(QUERY);

						}

					} catch (JSONException e) {
						Log.e("JSONException", "Error: " + e.toString());
					}

				}
			}

			return null;
		}

		/**
		 * This computes HmacSHA256 with the Base64-decoded key. The URL_SAFE
		 * output has '-' and '_' mapped back to '+' and '/', and padding is kept, which gives
		 * standard Base64. A 32-byte MAC becomes 44 characters ending in one '='. A failure in
		 * doFinal returns "". Key decoding and init errors are thrown to the caller.
		 */
		public String getHmacSHA256(String privateKey, String input) throws Exception {
			final String algorithm = "HmacSHA256";
			String Ret = "";

			byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
			Key key = new SecretKeySpec(keyBytes, 0, keyBytes.length, algorithm);
			Mac mac = Mac.getInstance(algorithm);
			mac.init(key);

			// encode the string into bytes
			try {
				byte[] bytes = mac.doFinal(input.getBytes("UTF-8"));
				Ret = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP).replace('-', '+').replace('_', '/');
			} catch (Exception ex) {
			}

			return Ret;

		}

		/**
		 * Keys the HMAC with the raw UTF-8 bytes of sKey rather than Base64-decoded ones, and
		 * returns lowercase hex. A 32-byte MAC gives 64 characters, a byte 0x0A becomes "0a", and
		 * any listed exception gives null.
		 */
		public String sStringToHMACSHA256(String sMessage, String sKey) {
			String sEncodedString = null;

			try {
				SecretKeySpec key = new SecretKeySpec((sKey).getBytes("UTF-8"), "HmacSHA256");
				Mac mac = Mac.getInstance("HmacSHA256");
				mac.init(key);

				byte[] bytes = mac.doFinal(sMessage.getBytes("UTF-8"));

				StringBuffer hash = new StringBuffer();
				for (int i = 0; i < bytes.length; i++) {
					String hex = Integer.toHexString(0xFF & bytes[i]);
					if (hex.length() == 1) {
						hash.append('0');
					}
					hash.append(hex);
				}
				sEncodedString = hash.toString();
			} catch (UnsupportedEncodingException e) {
			} catch (InvalidKeyException e) {
			} catch (NoSuchAlgorithmException e) {
			}

			return sEncodedString;

		}

		@Override
		protected void onPostExecute(Void v) {
			// The dialog closes only after every table has been processed, whether each request
			// succeeded or not.
			progressDialog.dismiss();

		}
	}

	/**
	 * Sends the customer entry built in onOptionsItemSelected and, if the server accepts it,
	 * mirrors it into the local EECUST table and moves on to the response screen.
	 */
	class MyAsyncTask extends AsyncTask<String, String, Void> {

		private ProgressDialog progressDialog = new ProgressDialog(getActivity());
		InputStream inputStream = null;
		String result = "", signature = "";
		String Resp = "", mess = "";

		protected void onPreExecute() {
			progressDialog.setMessage("Sending the request...");
			progressDialog.show();
			progressDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancelling through the dialog cancels the task. AsyncTask then calls
					// onCancelled instead of onPostExecute, so the result handling below is
					// skipped.
					MyAsyncTask.this.cancel(true);
				}
			});
		}

		@Override
		protected Void doInBackground(final String... params) {

			String encodedURL = "";
			long timestamp = System.currentTimeMillis() / 1000;
			String Unique = (UUID.randomUUID()).toString();
			String Appid = "YOUR_APP_ID";
			String Time = String.valueOf(timestamp);
			String key = "YOUR_BASE64_SECRET_KEY";
			String stringToSign;

			String Count;
			String Method, url_select;
			// Chooses the method from the local table: with no row for today, this number and this
			// restaurant, the entry is created by POST to the collection, and otherwise it is
			// updated by PUT to the URL of the current key.
			Count = dh.selectViewName("SELECT COUNT(*) FROM EECUST WHERE CUCRDT=" + sqlQuote(currentDateandTime.trim()) + " AND CUMOBL="
					+ sqlQuote(phoneAtSave.trim()) + " AND CUREST =" + sqlQuote(ResId), null);
			if (Count == null)
				Count = "0";

			if (Count.equals("0")) {
				Method = "POST";
				url_select = da.CONNECT_URL() + "/api/EECUSTs";
			} else {
				Method = "PUT";
				url_select = da.CONNECT_URL() + "/api/EECUSTs/" + code.trim();
			}
			try {
				encodedURL = URLEncoder.encode(url_select, "UTF-8").toLowerCase();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			// The lookahead keeps each "NAME=" with its pair. For example "CUMOBL=98,CUNAME=A, B"
			// splits into "CUMOBL=98" and "CUNAME=A, B", because ", B" is not followed by "NAME=".
			// The limit of 2 keeps any later '=' inside the value.
			String[] NameValue = params[0].split(",(?=[A-Z0-9]+=)");
			JSONObject jsonobj = new JSONObject();
			for (int b = 0; b < NameValue.length; b++) {
				String[] NamVal = NameValue[b].split("=", 2);
				String Name = NamVal[0];
				String Value = NamVal[1];
				// Pairs whose value is the "EMPTY" sentinel are left out of the JSON, so no
				// anniversary means no CUANNV key at all.
				if (!Value.equals("EMPTY")) {
					try {
						jsonobj.put(Name, (String.valueOf(Value)));
					} catch (JSONException e) {
						String error = e.toString();
						error = error.trim();
					}
				}
			}

			// For a write, the Base64 MD5 of the exact JSON text sent as the body is appended to
			// the signed text, after the nonce.
			String BodyHash = getMd5Hash(jsonobj.toString());
			stringToSign = Appid + Method + encodedURL + Time + Unique + BodyHash;
			try {

				try {
					signature = getHmacSHA256(key, stringToSign);
				} catch (Exception e1) {

				}
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.clear();

				// PUT counts as a success only when the status line contains "204". Resp is kept
				// for onPostExecute, which decides from it what happens next.
				if (Method.equals("PUT")) {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					HttpClient httpClient = new DefaultHttpClient();
					ResponseHandler<String> responseBody = new BasicResponseHandler();
					HttpPut httpPost = new HttpPut(url_select);
					httpPost.setHeader("Content-Type", "application/json");
					httpPost.setEntity(new ByteArrayEntity(jsonobj.toString().getBytes("UTF8")));
					httpPost.setHeader("Authorization", "amx " + Appid + ":" + signature + ":" + Unique + ":" + Time);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					Resp = httpResponse.getStatusLine().toString();
					mess = "";
					if (Resp.contains("204")) {
						mess = " Successfully";// Saved on the server
					} else {
						mess = " Failure. Please try again later.";
						Resp = "\nStaus Code: " + Resp;
					}
					final Handler hand = new Handler(getActivity().getMainLooper());
					hand.post(new Runnable() {
						@Override
						public void run() {
						}
					});

					HttpEntity httpEntity = httpResponse.getEntity();
				} else {
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					HttpClient httpClient = new DefaultHttpClient();
					ResponseHandler<String> responseBody = new BasicResponseHandler();
					HttpPost httpPost = new HttpPost(url_select);
					httpPost.setHeader("Content-Type", "application/json");
					httpPost.setEntity(new ByteArrayEntity(jsonobj.toString().getBytes("UTF8")));
					httpPost.setHeader("Authorization", "amx " + Appid + ":" + signature + ":" + Unique + ":" + Time);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// For POST, Resp holds a full status line such as "HTTP/1.1 201 Created", and
					// onPostExecute looks for "201" in it.
					Resp = httpResponse.getStatusLine().toString();
					mess = "";
					if (Resp.contains("OK")) {
						mess = " Successfully";// Saved on the server
					} else {
						mess = " Failure. Please try again later.";
						Resp = "\nStaus Code: " + Resp;
					}
					final Handler hand = new Handler(getActivity().getMainLooper());
					hand.post(new Runnable() {
						@Override
						public void run() {
						}
					});

					HttpEntity httpEntity = httpResponse.getEntity();
					inputStream = httpEntity.getContent();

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
		 * A 16-byte MD5 digest becomes 24 characters of standard Base64 ending in "==", using the
		 * same URL_SAFE-and-map-back trick as the HMAC. The result is null if MD5 is unavailable.
		 */
		public String getMd5Hash(String input) {
			MessageDigest md = null;
			String s = null;
			try {
				md = MessageDigest.getInstance("MD5");
				s = (Base64.encodeToString(md.digest(input.getBytes()), Base64.URL_SAFE | Base64.NO_WRAP))
						.replace('-', '+').replace('_', '/');
			} catch (NoSuchAlgorithmException e) {
				Log.e("MD5", e.getLocalizedMessage());
			}

			return s;
		}

		/**
		 * Computes the same as MyFeedBack.getHmacSHA256: a Base64-decoded key, standard Base64
		 * output, and "" if doFinal fails.
		 */
		public String getHmacSHA256(String privateKey, String input) throws Exception {
			final String algorithm = "HmacSHA256";
			String Ret = "";

			byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
			Key key = new SecretKeySpec(keyBytes, 0, keyBytes.length, algorithm);
			Mac mac = Mac.getInstance(algorithm);
			mac.init(key);

			// encode the string into bytes
			try {
				byte[] bytes = mac.doFinal(input.getBytes("UTF-8"));
				Ret = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP).replace('-', '+').replace('_', '/');
			} catch (Exception ex) {
			}

			return Ret;

		}

		protected void onPostExecute(Void v) {

			// 201 (created by POST) and 204 (updated by PUT) are handled the same way. The local
			// row for the key is replaced with the field values as they are now, and the next
			// screen gets the key with SCREEN "M".
			if (Resp.contains("201")) {
				String txtmemid = addmemid.getText().toString().trim();
				String txtmemname = memname.getText().toString().trim();
				dob = dob.trim();
				Adob = Adob.trim();
				// Turns the "EMPTY" sentinel from save back into "", so the local CUANNV is stored
				// blank and the lookups show no anniversary.
				if (Adob.equals("") || Adob.equals("EMPTY"))
					Adob = "";
				// Deleting first makes the insert act as a replace, so editing again never leaves
				// two rows with the same key.
				dh.ExecStatement("DELETE FROM EECUST WHERE CUAUDT=" + sqlQuote(code.trim()) + " ");

				String Query = "Insert into  EECUST(CUAUDT,CUNAME,CUMOBL,CUDOBH,CUANNV,CUREST,CUCRBY,CUCRDT,CUSYDT,CUDNBY,CUDNDT,CURCST,CULOCK)  "
						+ "Values(" + sqlValues(code.trim(), txtmemname.trim(), txtmemid.trim(), dob.trim(),
						Adob.trim(), ResId.trim(), usercode.trim(), currentDateandTime,
						DcurrentDateandTime, usercode.trim(), DcurrentDateandTime) + ",'N','1')";
				dh.ExecStatement(Query);
				Fragment dlFragment = new CustomerResponse_r();
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				Bundle fin = new Bundle();
				fin.putString("CODE", code);
				fin.putString("SCREEN", "M");
				dlFragment.setArguments(fin);
				fragmentTransaction.replace(R.id.frame_container, dlFragment);
				fragmentTransaction.commit();

			} else if (Resp.contains("204")) {
				String txtmemid = addmemid.getText().toString().trim();
				String txtmemname = memname.getText().toString().trim();
				dob = dob.trim();
				Adob = Adob.trim();
				if (Adob.equals("") || Adob.equals("EMPTY"))
					Adob = "";
				dh.ExecStatement("DELETE FROM EECUST WHERE CUAUDT=" + sqlQuote(code.trim()) + " ");

				String Query = "Insert into  EECUST(CUAUDT,CUNAME,CUMOBL,CUDOBH,CUANNV,CUREST,CUCRBY,CUCRDT,CUSYDT,CUDNBY,CUDNDT,CURCST,CULOCK)  "
						+ "Values(" + sqlValues(code.trim(), txtmemname.trim(), txtmemid.trim(), dob.trim(),
						Adob.trim(), ResId.trim(), usercode.trim(), currentDateandTime,
						DcurrentDateandTime, usercode.trim(), DcurrentDateandTime) + ",'N','1')";
				dh.ExecStatement(Query);
				Fragment dlFragment = new CustomerResponse_r();
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				Bundle fin = new Bundle();
				fin.putString("CODE", code);
				fin.putString("SCREEN", "M");
				dlFragment.setArguments(fin);
				fragmentTransaction.replace(R.id.frame_container, dlFragment);
				fragmentTransaction.commit();
			} else {
				// On any other outcome the screen stays as it is and code keeps its key, so saving
				// again targets the same record.
				Toast.makeText(getActivity(), "Some Problem occured", Toast.LENGTH_SHORT).show();
			}

			// The dialog is dismissed on every path that reaches onPostExecute.
			progressDialog.dismiss();

		}
	}

	/**
	 * Fetches the members with a given mobile number from the server, stores them in the local
	 * EEMEMB table, and then fills the form from that table on the main thread.
	 */
	class MyAsyncMember extends AsyncTask<String, String, Void> {
		private ProgressDialog progressDialog = new ProgressDialog(getActivity());
		InputStream inputStream = null;
		String result = "", signature = "";
		String Table = "", Prefix = "";

		protected void onPreExecute() {
			progressDialog.setMessage("Please Wait...");
			progressDialog.show();
			progressDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					MyAsyncMember.this.cancel(true);
				}
			});
		}

		/**
		 * Set in the background step and read again in onPostExecute, which uses it to query the
		 * rows just stored.
		 */
		String MemberId = "";

		@Override
		protected Void doInBackground(final String... params) {
			MemberId = params[0].trim();
			String encodedURL = "";
			// The number goes into the query string as typed. Like the other GETs, the signature
			// covers the percent-encoded, lowercased form of this URL.
			String url_select = da.CONNECT_URL() + "/api/EEMEMBs?MobileNumber=" + MemberId;
			try {
				encodedURL = URLEncoder.encode(url_select, "UTF-8").toLowerCase();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			long timestamp = System.currentTimeMillis() / 1000;
			String Unique = (UUID.randomUUID()).toString();
			String Appid = "YOUR_APP_ID";
			String Method = "GET";
			String Time = String.valueOf(timestamp);
			String stringToSign = Appid + Method + encodedURL + Time + Unique;
			String key = "YOUR_BASE64_SECRET_KEY";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			try {

				try {
					signature = getHmacSHA256(key, stringToSign);

				} catch (Exception e1) {
				}
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(url_select);
				httpget.setHeader("Authorization", "amx " + Appid + ":" + signature + ":" + Unique + ":" + Time);
				HttpResponse httpResponse = httpClient.execute(httpget);
				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();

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

			try {
				BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
				StringBuilder sBuilder = new StringBuilder();
				String line = null;

				while ((line = bReader.readLine()) != null) {
					sBuilder.append(line + "\n");
				}
				inputStream.close();
				result = sBuilder.toString();

			} catch (Exception e) {
				Log.e("StringBui & BuffRea", "Error converting result " + e.toString());
			}

			// try parse the string to a JSON object
			try {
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
				Log.e("Finding json obj or arr", "Error  " + e.toString());
			}

			// try parse the string to a JSON array of objects

			try {

				// Each returned member is upserted by MECODE. If nothing comes back, the table is
				// left unchanged, and onPostExecute can still find older local rows for the
				// number.
				JSONArray jArray = new JSONArray(result);
				JSONObject jObject;

				for (int i = 0; i < jArray.length(); i++) {
					jObject = jArray.getJSONObject(i);

					// Get the json inner object keys
					Iterator<String> iter = jObject.keys();
					String SMECODE = jObject.getString("MECODE");
					String SMEMEID = jObject.getString("MEMEID");
					String SMEFTNM = jObject.getString("MEFTNM");
					String SMEMDNM = jObject.getString("MEMDNM");
					String SMELSNM = jObject.getString("MELSNM");
					String SMEMOBL = jObject.getString("MEMOBL");
					String SMEMAIL = jObject.getString("MEMAIL");
					String SMEGOGL = jObject.getString("MEGOGL");
					String SMEFACE = jObject.getString("MEFACE");
					String SMESUBY = jObject.getString("MESUBY");
					String SMESUON = jObject.getString("MESUON");
					String SMEDOBH = jObject.getString("MEDOBH");
					String SMEWEDD = jObject.getString("MEWEDD");
					String SMEPASS = jObject.getString("MEPASS");
					String SMECAT1 = jObject.getString("MECAT1");
					String SMECAT2 = jObject.getString("MECAT2");
					String SMEEARN = jObject.getString("MEEARN");
					String SMEREDM = jObject.getString("MEREDM");
					String SMEVALD = jObject.getString("MEVALD");

					String SMECRBY = jObject.getString("MECRBY");
					String SMECRDT = jObject.getString("MECRDT");
					String SMEDNBY = jObject.getString("MEDNBY");
					String SMEDNDT = jObject.getString("MEDNDT");
					String SMESYDT = jObject.getString("MESYDT");
					String SMERCST = jObject.getString("MERCST");
					String SMELOCK = jObject.getString("MELOCK");

					dh.ExecStatement("DELETE FROM EEMEMB WHERE MECODE=" + sqlQuote(SMECODE));
					String QUERY = "INSERT INTO EEMEMB (MECODE,MEMEID,MEFTNM,MEMDNM,MELSNM,MEMOBL,MEMAIL,MEGOGL,MEFACE,MESUBY,MESUON,MEDOBH,MEWEDD,MEPASS,MECAT1,MECAT2,MEEARN,MEREDM,MEVALD,MECRBY,MECRDT,MEDNBY,MEDNDT,MESYDT,MERCST,MELOCK) VALUES ("
							+ sqlValues(SMECODE, SMEMEID, SMEFTNM, SMEMDNM, SMELSNM, SMEMOBL,
							SMEMAIL, SMEGOGL, SMEFACE, SMESUBY, SMESUON,
							SMEDOBH, SMEWEDD, SMEPASS, SMECAT1, SMECAT2, SMEEARN,
							SMEREDM, SMEVALD, SMECRBY, SMECRDT, SMEDNBY,
							SMEDNDT, SMESYDT, SMERCST, SMELOCK) + ")";
					dh.ExecStatement(QUERY);

				}

			} catch (JSONException e) {
				Log.e("JSONException", "Error: " + e.toString());
			}

			return null;
		}

		public String getHmacSHA256(String privateKey, String input) throws Exception {
			final String algorithm = "HmacSHA256";
			String Ret = "";

			byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
			Key key = new SecretKeySpec(keyBytes, 0, keyBytes.length, algorithm);
			Mac mac = Mac.getInstance(algorithm);
			mac.init(key);

			// encode the string into bytes
			try {
				byte[] bytes = mac.doFinal(input.getBytes("UTF-8"));
				Ret = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP).replace('-', '+').replace('_', '/');
			} catch (Exception ex) {
			}

			return Ret;

		}

		public String sStringToHMACSHA256(String sMessage, String sKey) {
			String sEncodedString = null;

			try {
				SecretKeySpec key = new SecretKeySpec((sKey).getBytes("UTF-8"), "HmacSHA256");
				Mac mac = Mac.getInstance("HmacSHA256");
				mac.init(key);

				byte[] bytes = mac.doFinal(sMessage.getBytes("UTF-8"));

				StringBuffer hash = new StringBuffer();
				for (int i = 0; i < bytes.length; i++) {
					String hex = Integer.toHexString(0xFF & bytes[i]);
					if (hex.length() == 1) {
						hash.append('0');
					}
					hash.append(hex);
				}
				sEncodedString = hash.toString();
			} catch (UnsupportedEncodingException e) {
			} catch (InvalidKeyException e) {
			} catch (NoSuchAlgorithmException e) {
			}

			return sEncodedString;

		}

		@Override
		protected void onPostExecute(Void v) {
			// Runs on the main thread after the download and reads only the local table, so the
			// form shows whatever EEMEMB holds for the number, whether just fetched or stored
			// earlier.
			progressDialog.dismiss();
			{
				// Only the first-name column fills the name field. The middle and last names are
				// stored but not shown.
				String MemName = dh.selectViewName("SELECT MEFTNM FROM EEMEMB WHERE MEMOBL=" + sqlQuote(MemberId), null);
				if (MemName == null || MemName.equals("")) {
					MemName = "";
				}
				memname.setText(MemName);

				// As in the local lookup, a missing or short birth date becomes today, so the
				// substrings below always have 10 characters to work on.
				dob = dh.selectViewName("Select MEDOBH FROM EEMEMB WHERE MEMOBL=" + sqlQuote(MemberId), null);
				if (dob == null || dob.equals("")) {
					dob = da.getDateYr_Mn_Dt(da.getDate());
				}
				if (dob.length() < 10 || dob.equals("")) {
					dob = da.getDateYr_Mn_Dt(da.getDate());
				}
				memdate.setText(da.getDateFormat(dob.substring(0, 4) + dob.substring(5, 7) + dob.substring(8, 10)));

				// A JSON null read through getString is stored as the text "null", and replace
				// removes it here before the checks below.
				Adob = dh.selectViewName("Select MEWEDD FROM EEMEMB WHERE MEMOBL=" + sqlQuote(MemberId), null).replace("null", "");

				if (Adob == null || Adob.equals(null) || Adob.equals("null") || Adob.equals("Null") || Adob.equals("NULL")
						|| Adob.equals("EMPTY"))
					Adob = "";
				if (!Adob.equals(""))
					memadate.setText(da.getDateFormat(Adob.substring(0, 4) + Adob.substring(5, 7) + Adob.substring(8, 10)));

				// count decides the state of the fields below. "0" means the server returned no
				// member for this number and none was stored before.
				String count = dh.selectViewName("SELECT COUNT(*) FROM EEMEMB WHERE MEMOBL=" + sqlQuote(MemberId), null);
				if (count == null || count.equals(""))
					count = "0";

				// When no member is found, the date fields open pickers without a keyboard and the
				// name can be typed. When a member is found, all three fields are disabled so that
				// its values stand, until a number without a member is looked up.
				if (count.equals("0")) {
					memadate.setEnabled(true);
					memdate.setEnabled(true);
					memname.setEnabled(true);
					memadate.setFocusable(false);
					memadate.setClickable(true);
					memdate.setFocusable(false);
					memdate.setClickable(true);
					memname.setFocusable(true);
				} else {
					memadate.setEnabled(false);
					memdate.setEnabled(false);
					memname.setEnabled(false);
				}

			}
		}
	}
}
