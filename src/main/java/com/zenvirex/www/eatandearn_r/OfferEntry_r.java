/*
 * Shows an editable offer form, fills it from the local EEOFFR row when an offer code is passed
 * in, and sends the edited offer to the server before copying it into the local table.
 * onCreateView reads the arguments and wires the fields. The save and delete menu items pack the
 * form into a comma-separated Name@@Value string, which MyAsyncTask turns into a signed JSON
 * request: POST when no local row exists for the code, PUT when one does. onPostExecute inserts or
 * updates the local row and replaces this fragment with the list or pager screen, but only when
 * the server reported success. A camera or gallery photo is held as Base64 in StrBase64 and sent
 * as OFIMAG, and released holds the offer state, "P" or "R".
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferEntry_r extends android.support.v4.app.Fragment {
	Switch mySwitch = null;
	/**
	 * usercode and ResId come from the fragment arguments and go into every request, as
	 * OFCRBY/OFDNBY and OFREID.
	 */
	String usercode = "";String ResId = "";
	/**
	 * Values read from the local row of an existing offer. strvalidtill holds the validity date in
	 * yyyy-MM-dd layout, because the date code cuts it at fixed positions 0-4, 5-7 and 8-10.
	 */
	String stroffer1 = "", stroffer2 = "", stroffer3 = "", strphoto = "", strbonus = "",strvalidtill ="";
	String  strrel ="";
	MaterialEditText addoffer1, addoffer2, addoffer3, addphoto, addbonus;
	/**
	 * Field values as sent. A blank one holds "EMPTY" from packing until onPostExecute turns it
	 * back into "" for the local SQL.
	 */
	String offer1 = "", offer2 = "", offer3 = "", photo = "", bonus = "",
			validtill = "", Release = "";
	MaterialEditText date;
	String currentDateandTime = "";
	protected static final String PHOTO_TAKEN = "photo_taken";
	DataHelper1 dh;
	Bitmap bitmap;
	/**
	 * released is "P" or "R". It is set by the switch and by the stored OFSTAT. "R" adds an OFREON
	 * timestamp to the request and makes the delete item visible.
	 */
	String released = "P",id1;
	File file;
	/**
	 * code is the offer key; a blank code means a new offer, which gets a random UUID on save.
	 * _path is the file the camera writes to.
	 */
	String code;protected String _path ;protected boolean _taken;String ofpath,audtid;
	Bundle b;DataAccess da;
  /**
   * local_ofcrdt keeps the stored creation time, so saving an edited offer sends its original
   * OFCRDT rather than the current time.
   */
  String ofreon,ofimag,local_ofcrdt,local_ofsysdt,ofdnby,ofcrby; 
  DatePickerDialog dpd;
  /**
   * Screen "V" returns the user to the pager with pos, Value and Value2; any other value returns
   * to the offer list.
   */
  String Screen ="", Value="", Value2="";int pos = 0;
  /**
   * Base64 of the photo chosen on this screen. "" or "EMPTY" means there is no new photo, and then
   * OFIMAG is neither sent nor written to the local row.
   */
  String StrBase64 = "";
  int bns = 0;
  /**
   * Rcst becomes "Y" once delete is chosen, and onPostExecute stores it as OFRCST in the local
   * row.
   */
  String Rcst = "N";
 
	public OfferEntry_r() {
	
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		View v = inflater.inflate(R.layout.planforofferr, container,false);
		
		// The arguments must be present and CODE must be set, since code.equals is called on it
		// further down.
		b = getArguments();
   		usercode = b.getString("UserCode");
   		code = b.getString("CODE");
   		ResId =  b.getString("ResId");
   		Screen = b.getString("SCREEN");
   		Value = b.getString("VALUE");
   		Value2 = b.getString("VALUE2");
   		pos = b.getInt("POS");
   		// The database is opened once here. Every later query and statement in this fragment,
   		// including those in the background task, goes through dh.
   		dh = new DataHelper1(getActivity());
   		 try {
				dh.openDataBase();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
   		 da = new DataAccess();
  		// The fragment's own toolbar becomes the activity's action bar, so the items from
  		// onCreateOptionsMenu appear on it.
  		Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar1);
			((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
			ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
			ab.setHomeAsUpIndicator(R.drawable.ic_menu);// set a custom icon for the default home button
	        ab.setDisplayHomeAsUpEnabled(true); // show or hide the default home button
	        ab.setDisplayShowTitleEnabled(true);
	        
	        ab.setTitle("Plan an Offer");	
	        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //to keep the screen awake
	        
		addoffer1 = (MaterialEditText) v.findViewById(R.id.txtdes1);
		addoffer2 = (MaterialEditText) v.findViewById(R.id.txtdec2);
		addoffer3 = (MaterialEditText) v.findViewById(R.id.txtdec3);
		addphoto = (MaterialEditText) v.findViewById(R.id.txtIMAGE);
		addbonus = (MaterialEditText) v.findViewById(R.id.txtBONUS);
		// The bonus field is hidden. Its stored value is still loaded into it and read back on
		// save.
		addbonus.setVisibility(View.GONE);
		mySwitch = (Switch)v. findViewById(R.id.btn);
		BillImg = (ImageView)v.findViewById(R.id.BillImage1);
		date = (MaterialEditText) v.findViewById(R.id.butdate);
		
		// On Android 6 and later, tapping the photo field first asks for camera and storage
		// permission, and shows the camera-or-gallery chooser only once permission is held.
		// onRequestPermissionsResult builds the same chooser again for the case where the user
		// grants permission at the prompt.
		addphoto.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
								!= PackageManager.PERMISSION_GRANTED)
							{
								// onRequestPermissionsResult matches request code 0 and checks the
								// three grants by their position in this array.
								ActivityCompat.requestPermissions(getActivity(),
												new String[]{Manifest.permission.CAMERA, 
										Manifest.permission.WRITE_EXTERNAL_STORAGE, 
										Manifest.permission.READ_EXTERNAL_STORAGE},0);
						} else {
							   //user has previously accepted this permission
							   ((GlobalClass) getActivity().getApplication()).setryot(audtid);
							   final CharSequence[] items = new CharSequence[] {"Take Picture",	"Select picture from Gallery"};
							   AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							   builder.setTitle("Select");
							   builder.setItems(items, new DialogInterface.OnClickListener() {
								   @Override
								   public void onClick(DialogInterface dialog, int item) {

									   // The camera writes to a fixed file, offer.jpg, in the
									   // app's image folder, so each new shot replaces the
									   // previous one. The path is also stored in GlobalClass, and
									   // onPhotoTaken() reads it back from there after the camera
									   // returns.
									   if (items[item].equals("Take Picture")) {
										   _path = Environment.getExternalStorageDirectory() + "/ZENVIREX/EATANDEARN/IMAGE";
										   file = new File(_path);
										   file.mkdirs();
										   _path = _path + "/offer.jpg";
										   ((GlobalClass) getActivity().getApplication()).sets(id1);
										   ((GlobalClass) getActivity().getApplication()).setPhotoPath(_path);
										   ((GlobalClass) getActivity().getApplication()).setryot(audtid);
										   startCameraActivity();
									   } else if (items[item].equals("Select picture from Gallery")) {
										   // A gallery pick goes through PickerBuilder. Its
										   // callback shows the image, reads the bitmap back from
										   // the view's drawable, and encodes it through
										   // onPhotoTaken(Bitmap).
										   new PickerBuilder(getActivity(), 0)
												   .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
													   @Override
													   public void onImageReceived(Uri imageUri) {
														   BillImg.setImageURI(imageUri);
														   Bitmap BillImag = ((BitmapDrawable) BillImg.getDrawable()).getBitmap();
														   onPhotoTaken(BillImag);
													   }
												   })
												   .setImageName("offer")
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
				   ((GlobalClass) getActivity().getApplication()).setryot(audtid);
				   final CharSequence[] items = new CharSequence[] {
						   "Take Picture",	"Select picture from Gallery" };
				   AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				   builder.setTitle("Select");
				   builder.setItems(items, new DialogInterface.OnClickListener() {
					   @Override
					   public void onClick(DialogInterface dialog, int item) {
						   if (items[item].equals("Take Picture")) {
							   _path = Environment.getExternalStorageDirectory() + "/ZENVIREX/EATANDEARN/IMAGE";
							   file = new File(_path);
							   file.mkdirs();
							   _path = _path + "/offer.jpg";
							   ((GlobalClass) getActivity().getApplication()).sets(id1);
							   ((GlobalClass) getActivity().getApplication()).setPhotoPath(_path);
							   ((GlobalClass) getActivity().getApplication()).setryot(audtid);
							   startCameraActivity();
						   } else if (items[item].equals("Select picture from Gallery")) {
							   new PickerBuilder(getActivity(), 0)
									   .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
										   @Override
										   public void onImageReceived(Uri imageUri) {
											   BillImg.setImageURI(imageUri);
											   Bitmap BillImag = ((BitmapDrawable) BillImg.getDrawable()).getBitmap();
											   onPhotoTaken(BillImag);
										   }
									   })
									   .setImageName("offer")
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
		// The switch only sets released. The value is used later, when a menu item builds the
		// request and when onPostExecute writes the local row.
		mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked)
				{
					released = "R";
				}
				else {
					released="P";
				}
			
			}
			
			
		});
		if(released.equals("R"))
		{
			String	 strUpdatecore2 =" ,OFREON='" + currentDateandTime + "'";
		}
		
		if (strvalidtill == null) {
			strvalidtill = da.getDateYr_Mn_Dt(da.getDate());
		} 
		// On a fresh fragment strvalidtill is still "", so the field starts with today's date from
		// DataAccess in yyyy-MM-dd layout.
		if (strvalidtill.length() < 10 || strvalidtill.equals("")) {
			strvalidtill = da.getDateYr_Mn_Dt(da.getDate());
		}	
			date.setFocusable(true);
			// Cutting out positions 0-4, 5-7 and 8-10 drops the separators and gives yyyyMMdd
			// digits, which getDateFormat turns into display text.
			date.setText(da.getDateFormat(strvalidtill.substring(0, 4)
					+ strvalidtill.substring(5, 7)
					+ strvalidtill.substring(8, 10)));
			date.setClickable(true);
			date.setEnabled(true);
			addphoto.setFocusable(false);
			// For an existing offer, each column is read by a separate query. selectViewName may
			// return null or the text "null", and both are replaced by a default.
			if (!code.equals("")) {

				stroffer1 = dh.selectViewName("SELECT OFDES1 FROM EEOFFR WHERE  OFCODE ='"
						+ (code.trim().replace("'", "''")) + "'", null);

				if (stroffer1 == null || stroffer1.equals("null")) {
					stroffer1 = "";
				}

				stroffer2 = dh.selectViewName("SELECT OFDES2 FROM EEOFFR WHERE  OFCODE ='"
						+ (code.trim().replace("'", "''")) + "'", null);

				if (stroffer2 == null || stroffer2.equals("null")) {
					stroffer2 = "";
				}
				stroffer3 = dh.selectViewName("SELECT OFDES3 FROM EEOFFR WHERE  OFCODE ='"
						+ (code.trim().replace("'", "''")) + "'", null);

				if (stroffer3 == null || stroffer3.equals("null")) {
					stroffer3 = "";
				}

				strbonus = dh.selectViewName("SELECT OFBONS FROM EEOFFR WHERE  OFCODE ='"
						+ (code.trim().replace("'", "''")) + "'", null);

				if (strbonus == null || strbonus.equals("null")) {
					strbonus = "";
				}
				
				// A stored OFVALD must also be in yyyy-MM-dd layout with at least ten characters,
				// because it is cut by position below and again in the date picker.
				strvalidtill = dh.selectViewName("SELECT OFVALD FROM EEOFFR WHERE  OFCODE ='"
						+ (code.trim().replace("'", "''")) + "'", null);

				if (strvalidtill == null || strvalidtill.equals("null")) {
					strvalidtill = "";
				}				
				
				released = dh
						.selectViewName(
								"SELECT OFSTAT FROM EEOFFR WHERE  OFCODE ='"
										+ (code.trim().replace("'", "''")) + "'", null);
				if (released == null || released.equals("null")) {
					released = "P";
				}
				
				local_ofcrdt = dh
						.selectViewName(
								"SELECT OFCRDT FROM EEOFFR WHERE OFCODE ='"
										+ (code.trim().replace("'", "''")) + "'", null);
				if (local_ofcrdt == null || local_ofcrdt.equals("null")) {
					local_ofcrdt = "";
				}
				local_ofsysdt = dh
						.selectViewName(
								"SELECT OFSYDT FROM EEOFFR WHERE OFCODE ='"
										+ (code.trim().replace("'", "''")) + "'", null);
				if (local_ofsysdt == null || local_ofsysdt.equals("null")) {
					local_ofsysdt = "";
				}
				ofpath = dh
						.selectViewName(
								"SELECT OFPATH FROM EEOFFR WHERE OFCODE ='"
										+ (code.trim().replace("'", "''")) + "'", null);
				if (ofpath == null || ofpath.equals("null")) {
					ofpath = "";
				}
				// The current photo is loaded from the server at CONNECT_URL/Photos/<code>.png.
				// The placeholder shows while it loads and when loading fails.
				Picasso	.with(getActivity())
				.load(da.CONNECT_URL()+"/Photos/"+code+".png")
				.placeholder(R.drawable.placeholder)
				.error(R.drawable.placeholder)
				.into(BillImg);
				
					
					if (stroffer1 == null) {
						stroffer1 = "";
					}
					
					if (stroffer2 == null) {
						stroffer2 = "";
					}
					if (stroffer3 == null) {
						stroffer3 = "";
					}
					
					if  (strbonus == null) {
						strbonus = "";
					}
					// An empty stored date is replaced by da.getDate() before the substrings below
					// cut it at fixed positions.
					if ((strvalidtill == null)||(strvalidtill.equals(""))) {
						strvalidtill = da.getDate();
					}
					if  (released == null) {
						released = "P";
					}
					
					
					
				
					// The switch's change listener is already attached, so setChecked also updates
					// released. A released offer cannot be switched back from this screen.
					if (released.equals("R")) {
						mySwitch.setChecked(true);
						mySwitch.setEnabled(false);

					} else {
						mySwitch.setChecked(false);
						mySwitch.setEnabled(true);
					}
					
			// The form fields are filled only after every value has been defaulted, so no field
			// shows null.
			addoffer1.setText(stroffer1);
			addoffer2.setText(stroffer2);
			addoffer3.setText(stroffer3);
			addbonus.setText(strbonus);
			date.setFocusable(true);
			date.setText(da.getDateFormat(strvalidtill.substring(0, 4)
					+ strvalidtill.substring(5, 7)
					+ strvalidtill.substring(8, 10)));
			date.setClickable(true);
			date.setEnabled(true);
			
			}
		
			addbonus.addTextChangedListener(new TextWatcher() {

				@Override

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Only a three-character entry is compared: "150" shows the warning, and one
					// or two digits cannot exceed 100. The text itself is not changed; the toast
					// is the only effect.
					String Value = s.toString().trim();
					if(Value.length()==3){
						if(Integer.parseInt(Value)>100){

							Toast.makeText(getActivity(), "the bonus should not be more than 100", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			// The picker opens on the date held in strvalidtill, so that field must be in
			// yyyy-MM-dd layout whenever the date field is tapped.
			date.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Calendar now = Calendar.getInstance();
				int year = Integer.parseInt(strvalidtill
						.substring(0, 4));
				int mon = Integer.parseInt(strvalidtill
						.substring(5, 7));
				// DatePickerDialog counts months from 0, so a stored month of 03 opens as 2, and
				// the listener adds 1 back.
				mon = mon - 1;
				int dt = Integer.parseInt(strvalidtill
						.substring(8, 10));
					
					 dpd = DatePickerDialog.newInstance(
				                null,year,mon, dt
				        );
					 dpd.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePickerDialog view, int year,
								int monthOfYear, int dayOfMonth) {

							String dte = "";
							// Day and month are padded to two digits. dayOfMonth 5 gives "05".
							// monthOfYear 8 gives "09", while 9 gives "10", because the padding
							// test runs on the value before 1 is added.
							if (dayOfMonth <= 9) {
								dte = "0" + String.valueOf(dayOfMonth);
							} else {
								dte = String.valueOf(dayOfMonth);
							}

							String mon = "";
							if (monthOfYear < 9) {
								mon = "0" + String.valueOf(monthOfYear + 1);
							} else {
								mon = String.valueOf(monthOfYear + 1);
							}

							// Dte is yyyyMMdd. getDateYr_Mn_Dt converts it back into the layout
							// strvalidtill keeps, and the field shows the getDateinDayFormat text.
							String Dte = String.valueOf(year) + mon + dte;

							strvalidtill = da.getDateYr_Mn_Dt(Dte);
									
							
							date.setText(da.getDateinDayFormat(strvalidtill
									.substring(0, 4)
									+ strvalidtill.substring(5, 7)
									+ strvalidtill.substring(8, 10)));
							
						

						}
					});
					 dpd.setThemeDark(false);
					 dpd.vibrate(true);
					 dpd.dismissOnPause(true);
					 dpd.showYearPickerFirst(false);
					 dpd.setAccentColor(Color.parseColor("#9C27B0"));
					 // The picker is shown through the activity's framework fragment manager, not
					 // the support one used for screen changes.
					 dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
				}
			});
		return v;
		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Request code 0 matches the requestPermissions call in the photo field's listener. All
		// three grants must be present, checked by position. Otherwise nothing is shown, and the
		// user must tap the field again.
		switch (requestCode) {
			case 0: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
					((GlobalClass) getActivity().getApplication()).setryot(audtid);
					final CharSequence[] items = new CharSequence[]{
							"Take Picture", "Select picture from Gallery"
					};
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("Select");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// Same chooser as in onCreateView: the camera path is stored in
							// GlobalClass, and a gallery pick goes through PickerBuilder.
							if (items[item].equals("Take Picture")) {
								_path = Environment.getExternalStorageDirectory() + "/ZENVIREX/EATANDEARN/IMAGE";
								file = new File(_path);
								file.mkdirs();
								_path = _path + "/offer.jpg";
								((GlobalClass) getActivity().getApplication()).sets(id1);
								((GlobalClass) getActivity().getApplication()).setPhotoPath(_path);
								((GlobalClass) getActivity().getApplication()).setryot(audtid);
								startCameraActivity();
							} else if (items[item].equals("Select picture from Gallery")) {
								new PickerBuilder(getActivity(), 0)
										.setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
											@Override
											public void onImageReceived(Uri imageUri) {
												BillImg.setImageURI(imageUri);
												Bitmap BillImag = ((BitmapDrawable) BillImg.getDrawable()).getBitmap();
												onPhotoTaken(BillImag);
											}
										})
										.setImageName("offer")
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
					
					return;
				}
			}
		}

	}

	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuInflater menuInflater = getActivity().getMenuInflater();
		menuInflater.inflate(R.menu.save_1_r, menu);
		
		// Delete is hidden in two cases: when released is "P" and the offer has no code yet, or
		// when released holds a value other than "P" or "R". Save and cancel are always visible.
		if (released.equals("R")) {
			menu.findItem(R.id.data).setVisible(true);
			menu.findItem(R.id.delete).setVisible(true);
		
			

		} 
		else if(released.equals("P") && !(code.equals(""))){
			menu.findItem(R.id.data).setVisible(true);
			menu.findItem(R.id.delete).setVisible(true);

		}
		else {
			menu.findItem(R.id.data).setVisible(true);
			menu.findItem(R.id.delete).setVisible(false);

		}
		
		
		menu.findItem(R.id.can).setVisible(true);
		// The menu is inflated with the activity's inflater. This method runs only because
		// onCreate called setHasOptionsMenu(true).
		super.onCreateOptionsMenu(menu, menuInflater);
	}
	public void onCheckedChanged(CompoundButton buttonView, boolean IsChecked) {
	}

	@Override
			public boolean onOptionsItemSelected(MenuItem item) {
				// flag is the value returned as handled. It stays false when save is rejected for
				// an empty first description.
				boolean flag = false;
				switch (item.getItemId()) {

				// Cancel leaves without saving. With Screen "V" it goes to the pager, restoring
				// its position and values; otherwise it goes to the offer list with a blank CODE
				// of " ".
				case R.id.can:
					flag = true;
					if(Screen.equals("V"))
					{
						Fragment dlFragment;
						dlFragment = new viewpagerplan_r();
						FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
						Bundle args = new Bundle();
						args.putInt("POS",pos);
						args.putString("RESCO",ResId);
						args.putString("VALUE",Value);
						args.putString("VALUE2",Value2);
						dlFragment.setArguments(args);
						t.replace(R.id.frame_container, dlFragment);
						t.commit();
					}
					else
					{
					Fragment dlFragment;
						dlFragment = new ListOffer_r();
					FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
					Bundle args = new Bundle();
					args.putString("UserCode",usercode);
					args.putString("CODE"," ");
					args.putString("ResId",ResId);
					dlFragment.setArguments(args);
					t.replace(R.id.frame_container, dlFragment);
					t.commit();
					}
					break;
				case R.id.data:

					String txtdes1 = addoffer1.getText().toString().trim();
					
					String txtdec2 = addoffer2.getText().toString().trim();
					String txtdec3 = addoffer3.getText().toString().trim();
					String txtBONUS = addbonus.getText().toString().trim();
					String txtVALID = date.getText().toString().trim();
				
					// The first description is the only field that must be filled.
					if (txtdes1.equals("")) {
						Toast.makeText(getActivity(), "Please Enter Offer Description",Toast.LENGTH_SHORT).show();
						flag = false;
					}

					else {
					
						offer1 = txtdes1.trim();
						offer2 = txtdec2.trim();
						offer3 = txtdec3.trim();
						bonus = txtBONUS.trim();
						validtill = txtVALID.trim();
						// A displayed date longer than nine characters is converted by
						// da.getDateandtimstamp before sending; shorter text is sent as it is.
						if (validtill.length()>9)
						{
							validtill = da.getDateandtimstamp(validtill);
						}
											
						// Blank fields become "EMPTY" so that every Name@@Value pair still has a
						// value after the split in doInBackground. Those pairs are then left out
						// of the JSON.
						if (offer1.equals("")) {
							offer1 = "EMPTY";
						}
						if (offer2.equals("")) {
							offer2 = "EMPTY";
						}
						if (offer3.equals("")) {
							offer3 = "EMPTY";
						}
						if (bonus.equals("")) {
							bonus = "EMPTY";
						}
						if (validtill.equals("")) {
							validtill = "EMPTY";
						}
						
						
						if (StrBase64.trim().equals(""))
						{
							StrBase64 = "EMPTY";	
						}
						// A new offer gets a random UUID as its key here. The same code is then
						// used in the server URL and in the local row.
						if (code.trim().length() <= 0) {
							code = UUID.randomUUID().toString();
						}
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// One timestamp serves OFSYDT, OFREON and, for a new offer, OFCRDT, so
						// these fields match exactly.
						currentDateandTime = sdf.format(new Date());
						
						String isRel = "";

						if (released.equals("R")) {
							// OFREON is added only when released is "R".
							isRel = ",OFREON@@" + currentDateandTime;

						}
						
						String isRel1 = "";

						// OFIMAG is added only when a photo was taken or picked on this screen;
						// otherwise the request has no image field.
						if (!(StrBase64.trim().equals("EMPTY"))) {
							isRel1 = ",OFIMAG@@" + StrBase64;

						}
						
						
						// Pairs are joined with commas. doInBackground splits them with a regex
						// that breaks only at a comma followed by an upper-case name and "@@", so
						// "OFDES1@@Buy one, get one,OFDES2@@x" splits only before OFDES2. In this
						// save path, OFPATH and OFRCST are fixed to "N" and OFLOCK to "1".
						String Parameter = 
							"OFCODE@@"+code.trim()+
							",OFSTAT@@"+released.trim()+
							",OFREID@@"+ResId.trim()+
							",OFDES1@@"+offer1.trim()+
							",OFDES2@@"+offer2.trim()+
							",OFDES3@@"+offer3.trim()+
							",OFBONS@@"+bonus.trim()+
							",OFVALD@@"+validtill.trim()+
							",OFCRBY@@"+usercode+
							",OFCRDT@@"+(local_ofcrdt == null || local_ofcrdt.equals("") ? currentDateandTime : local_ofcrdt)+
							",OFDNBY@@"+usercode.trim()+
							",OFSYDT@@"+  currentDateandTime.trim()+
							",OFPATH@@"+  "N"+
							",OFRCST@@"+  "N"+
							",OFLOCK@@"+  "1"+
							isRel+
							isRel1;
						
						// Without a connection, nothing is sent and no local row is written, but
						// flag still marks the item as handled.
						if(isNetworkAvailable()==true)
						{
							
							new MyAsyncTask().execute(Parameter);
						}
						else
						{
							Toast.makeText(getActivity(), "Please Connect to the Internet", Toast.LENGTH_SHORT).show();
						}
						
						flag = true;
					}
					
					
				break;
				// Delete needs no first description. It sends the same record with OFRCST "Y" and
				// OFBONS "EMPTY", which drops the bonus key from the JSON. It uses the same
				// POST-or-PUT path as save and, on success, writes the local row with Rcst "Y".
				case R.id.delete:
					// Rcst is set before the task starts, because onPostExecute writes it into the
					// local row.
					Rcst ="Y";
					String txtdes11 = addoffer1.getText().toString().trim();
					
					String txtdec22 = addoffer2.getText().toString().trim();
					String txtdec33 = addoffer3.getText().toString().trim();
					String txtBONUS1 = addbonus.getText().toString().trim();
					String txtVALID11 = date.getText().toString().trim();
				
					
					offer1 = txtdes11.trim();
					offer2 = txtdec22.trim();
					offer3 = txtdec33.trim();
					bonus = txtBONUS1.trim();
					validtill = txtVALID11.trim();
					if (validtill.length()>9)
					{
						validtill = da.getDateandtimstamp(validtill);
					}
										
					if (offer1.equals("")) {
						offer1 = "EMPTY";
					}
					if (offer2.equals("")) {
						offer2 = "EMPTY";
					}
					if (offer3.equals("")) {
						offer3 = "EMPTY";
					}
					if (bonus.equals("")) {
						bonus = "EMPTY";
					}
					if (validtill.equals("")) {
						validtill = "EMPTY";
					}
					
					
					if (StrBase64.trim().equals(""))
					{
						StrBase64 = "EMPTY";	
					}
					if (code.trim().length() <= 0) {
						code = UUID.randomUUID().toString();
					}
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					currentDateandTime = sdf.format(new Date());
					
					String isRel = "";

					if (released.equals("R")) {
						isRel = ",OFREON@@" + currentDateandTime;

					}
					
					String isRel1 = "";

					if (!(StrBase64.trim().equals("EMPTY"))) {
						isRel1 = ",OFIMAG@@" + StrBase64;

					}
						String Parameter = 
							"OFCODE@@"+code.trim()+
							",OFSTAT@@"+released.trim()+
							",OFREID@@"+ResId.trim()+
							",OFDES1@@"+offer1.trim()+
							",OFDES2@@"+offer2.trim()+
							",OFDES3@@"+offer3.trim()+
							",OFBONS@@"+"EMPTY"+
							",OFVALD@@"+validtill.trim()+
							",OFCRBY@@"+usercode+
							",OFCRDT@@"+(local_ofcrdt == null || local_ofcrdt.equals("") ? currentDateandTime : local_ofcrdt)+
							",OFDNBY@@"+usercode.trim()+
							",OFSYDT@@"+  currentDateandTime.trim()+
							",OFPATH@@"+  "N"+
							",OFRCST@@"+  "Y"+
							",OFLOCK@@"+  "1"+
							isRel+
							isRel1;
							
						if(isNetworkAvailable()==true)
						{
							
							new MyAsyncTask().execute(Parameter);
						}
						else
						{
							Toast.makeText(getActivity(), "Please Connect to the Internet", Toast.LENGTH_SHORT).show();
						}
						
						flag = true;
					
					
				break;
				default:
					flag = super.onOptionsItemSelected(item);
					
				
				}			
				
				return flag;
				
			} 
			
			
			@Override
			public void onCreate(Bundle savedInstanceState) {

				// Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called
				// for this fragment.
				setHasOptionsMenu(true);
				super.onCreate(savedInstanceState);

			}
			@Override
			public void onResume() {

				   super.onResume();
			  
			   // The root view must be focusable and hold focus to receive the back key. The
			   // listener then replaces this fragment the same way the cancel item does.
			   getView().setFocusableInTouchMode(true);
			   getView().requestFocus();
			    getView().setOnKeyListener(
			        new View.OnKeyListener() {
			             @Override

			            public boolean onKey(View v, int keyCode,
			                   KeyEvent event) {
			                // It reacts only on key release, so one press of back navigates once.
			                if (event.getAction() == KeyEvent.ACTION_UP
			                      && keyCode == KeyEvent.KEYCODE_BACK) {
			               	  if(Screen.equals("V"))
								{
									Fragment dlFragment;
									dlFragment = new viewpagerplan_r();
									FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
									Bundle args = new Bundle();
									args.putInt("POS",pos);
									args.putString("RESCO",ResId);
									args.putString("VALUE",Value);
									args.putString("VALUE2",Value2);
									dlFragment.setArguments(args);
									t.replace(R.id.frame_container, dlFragment);
									t.commit();
								}
								else
								{
								Fragment dlFragment;
									dlFragment = new ListOffer_r();
								FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
								Bundle args = new Bundle();
								args.putString("UserCode",usercode);
								args.putString("CODE"," ");
								args.putString("ResId",ResId);
								dlFragment.setArguments(args);
								t.replace(R.id.frame_container, dlFragment);
								t.commit();
								}
			                   return true;

			                } else {

			                   // Other keys, and the press-down event of back, are left to default
			                   // handling.
			                   return false;

			                }
			            }
			         });
			 }

			@Override 
			public void onPrepareOptionsMenu(Menu menu) {

				super.onPrepareOptionsMenu(menu);
			
			}
			
			/**
			 * Returns true only when there is an active network that reports itself connected.
			 * With no network, getActiveNetworkInfo gives null, and the result is false.
			 */
			public boolean isNetworkAvailable() {
				ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo networkInfo = cm.getActiveNetworkInfo();

				return networkInfo != null && networkInfo.isConnected();

			}
			
			
			Uri outputFileUri;
			/**
			 * Gives the camera app an output Uri for _path, so the photo is written to that file
			 * instead of being returned in the result. From Lollipop on, the Uri comes from a
			 * FileProvider whose authority is the package name plus the provider suffix; that
			 * authority must match the app's declared provider. Earlier versions use a plain file
			 * Uri.
			 */
			protected void startCameraActivity() {
				File urifile = new File(_path);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					outputFileUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext()
							.getPackageName() + ".com.zenvirex.www.eatandearn_r.provider", urifile);
				} else {
					outputFileUri = Uri.fromFile(urifile);
				}

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// to put captured image in our own image file
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				intent.putExtra("android.intent.extras.CAMERA_FACING", true);
				// Request code 0 is handled by the camera branch of onActivityResult.
				startActivityForResult(intent, 0);
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {

				super.onActivityResult(requestCode, resultCode, data);

				Activity act = getActivity();

				// A cancelled result changes nothing, so an earlier photo, if any, stays in
				// StrBase64.
				if (resultCode == Activity.RESULT_CANCELED) {

				} else {
					// Request code 1 reads a bitmap from the returned content Uri; code 0 decodes
					// the file the camera wrote to _path.
					if (requestCode == 1) { // from gallery

						if (data.getData() != null) {
							Uri contentURI = null;

							Bitmap bitmap = null;
							contentURI = data.getData();

							try {
								bitmap = android.provider.MediaStore.Images.Media
										.getBitmap(getActivity().getContentResolver(), contentURI);

							} catch (IOException e) {
								e.printStackTrace();
							}
							onPhotoTaken(bitmap);
						}

					} else if (requestCode == 0) { // from camera                        

						onPhotoTaken();

					}

				}
			}

			/**
			 * Chooses the RealPathUtil helper by API level: below 11, 11 to 18, and 19 and up.
			 */
			public String getpathfromuri(Uri contenturi) {

				String ReturnValue;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				// SDK < Api11
						ReturnValue = RealPathUtil
						.getRealPathFromURI_BelowAPI11(getActivity(), contenturi);

				else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				// SDK >= 11 && SDK < 19
						ReturnValue = RealPathUtil
						.getRealPathFromURI_API11to18(getActivity(), contenturi);

				// SDK >= 19 (Android 4.4)
				else
					ReturnValue = RealPathUtil
							.getRealPathFromURI_API19(getActivity(), contenturi);

				return ReturnValue;
			}
			protected void onPhotoTaken() {
				Log.i("MakeMachine", "onPhotoTaken");
				_taken = true;
				
				// The path is read from GlobalClass, where the chooser stored it before the camera
				// started.
				_path = ((GlobalClass) getActivity().getApplication())
				.getPhotoPath();

				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 4 keeps every fourth pixel in each direction, so a 4000x3000 photo
				// loads as 1000x750, using one sixteenth of the memory.
				options.inSampleSize = 4;
				bitmap = BitmapFactory.decodeFile(_path, options);
				// A missing or unreadable file decodes to null: then there is no photo to take.
				if (bitmap == null) {
					return;
				}
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect. The Base64 text goes
				// into StrBase64 and is sent with the next save.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				StrBase64 = Base64.encodeToString(stream.toByteArray(),
						Base64.DEFAULT);
				// The preview and the field label change only when encoding produced text.
				if (!(StrBase64.equals(""))) {
					
					BillImg.setImageBitmap(bitmap);
				
					
					addphoto.setText("Photo uploaded");
					
				}

			}
			
			ImageView BillImg;
			/**
			 * Gallery images are encoded as JPEG at quality 50, while camera shots are encoded as
			 * PNG. Both results end up in StrBase64.
			 */
			protected void onPhotoTaken(Bitmap bitmap) {
				Log.i("MakeMachine", "onPhotoTaken");
				_taken = true;

			
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
				StrBase64 = Base64.encodeToString(stream.toByteArray(),
						Base64.DEFAULT);
				if (!(StrBase64.equals(""))) {
					
				
					BillImg.setImageBitmap(bitmap);
					addphoto.setText("Photo uploaded");
					
				}

			}

			/**
			 * Sends one packed record to the server off the main thread and, on success, copies it
			 * into the local table. mess is set in doInBackground and read in onPostExecute. "
			 * Successfully" means the server accepted the change, a failure text means it answered
			 * with another status, and "" means no answer was read.
			 */
			class MyAsyncTask extends AsyncTask<String, String, Void> {

				/**
				 * The dialog is created with the activity when the task is constructed. Cancelling
				 * the dialog cancels the task.
				 */
				private ProgressDialog progressDialog = new ProgressDialog(getActivity());
				InputStream inputStream = null;
				String result = "";
				String signature = "";
				String mess = "";
				
				protected void onPreExecute() {
					progressDialog.setMessage("Sending the request...");
					progressDialog.show();
					progressDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									MyAsyncTask.this.cancel(true);
								}
							});
				}

				@Override
				protected Void doInBackground(String... params) {
					HttpResponse httpResponse;
					HttpPut httpPut;
					HttpPost httpPost;
					// Unix time in seconds, which goes into both the signed text and the
					// Authorization header.
					long timestamp = System.currentTimeMillis() / 1000;
					String Unique = UUID.randomUUID().toString();
					String Appid = "YOUR_APP_ID";
					String Time = String.valueOf(timestamp);
					String key = "YOUR_SECRET_KEY";
					String encodedURL = "";
					String Resp ="";
					
					// The HTTP method follows the local table. With no row for this code, the task
					// POSTs to the collection; with a row, it PUTs to /api/EEOFFRs/<code>.
					String Count = dh.selectViewName("SELECT COUNT(*) FROM EEOFFR WHERE OFCODE='"+code.trim().replace("'", "''")+"'",null);
					if (Count == null) {
						Count = "0";
					}
					String Method = "";
					String url_select = "";
					if (Count.equals("0")) {
						Method = "POST";
						url_select = da.CONNECT_URL()	+ "/api/EEOFFRs";
					}
					else {
						Method = "PUT";
						url_select = da.CONNECT_URL()	+ "/api/EEOFFRs/" + code.trim();
					}
					
					
					
					try {
						// The URL used in the signature is URL-encoded and lower-cased, while the
						// request itself goes to the plain url_select.
						encodedURL = URLEncoder.encode(url_select, "UTF-8")
								.toLowerCase();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// parameter is a list of Name@@Value pairs, split at each comma that starts one
					String[] NameValue = params[0].split(",(?=[A-Z0-9]+@@)");

					// A flat JSON object of string values. Pairs whose value is "EMPTY" are
					// skipped, so blank fields are absent rather than sent as empty strings.
					JSONObject jsonobj = new JSONObject();

					// Each pair must split on "@@" into a name and a non-empty value, which is why
					// blank fields travel as "EMPTY". No value may contain "@@", or the pairs split
					// in the wrong places.
					for (int i = 0; i < (NameValue).length; i++) {
						String[] NamVal = NameValue[i].split("@@");
						String Name = NamVal[0];
						String Value = NamVal[1];

						if (!(Value.equals("EMPTY"))) {
							try {
								jsonobj
										.put(Name, String.valueOf(Value));
							} catch (JSONException e) {
								String error = e.toString();
								error.trim();
							}
						}

					}
					// The signed text joins the app id, method, encoded URL, time, a random nonce
					// and the MD5 of the exact JSON text that is sent. A change to any of these
					// gives a different signature.
					String BodyHash = getMd5Hash(jsonobj.toString());
					String stringToSign = Appid + Method + encodedURL + Time
							+ Unique + BodyHash;
					try {

						// If signing throws, signature keeps its previous value ("" on the first
						// run) and the request is still sent with it.
						try{
							signature = getHmacSHA256(key, stringToSign);
						}
						catch(Exception ex)
						{
							
						}
						ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
						param.clear();
						if (Method.equals("PUT")) {
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

							HttpClient httpClient = new DefaultHttpClient();
							ResponseHandler<String> responseHandler = new BasicResponseHandler();
							httpPut = new HttpPut(url_select);

							httpPut.setHeader("Content-Type",
									"application/json");
							HttpEntity entity = new ByteArrayEntity(jsonobj.toString().getBytes("UTF8"));
							
							httpPut.setEntity(entity);

							// The header is "amx " followed by the app id, signature, nonce and
							// time, joined by colons. The server needs the nonce and time to
							// rebuild stringToSign.
							httpPut.setHeader("Authorization", "amx " + Appid
									+ ":" + signature + ":"
									+ Unique + ":" + Time);

							// Execute HTTP Put Request
							httpResponse = httpClient.execute(httpPut);
							
							Resp = httpResponse.getStatusLine().toString();
							
							
							mess = "";
							
							// PUT counts as a success only when the status line contains "204". A
							// 404 gets the failure text without the status; other codes add the
							// status to Resp, but only mess reaches this toast.
							if(Resp.contains("204"))
							{
								mess =" Successfully";
								Resp = "";
							}
							else if(Resp.contains("404"))
							{
								mess =" Failure. Please try again later.";
								Resp = "";
							}
							else {
								mess =" Failure. Please try again later.";
								Resp = "\nStaus Code: "+Resp;
							}
							
							// Toasts must run on the main thread, so they are posted to the main
							// looper from this background thread. Any exception raised while
							// showing one is ignored.
							Handler hand = new Handler(getActivity().getMainLooper());
				        	
				        	final String Message = "Updated "+mess;

				        	 hand.post(new Runnable() {
				               @Override
				               public void run() {

			            	  try {
								Toast.makeText(getActivity(),
										Message, Toast.LENGTH_SHORT)
										.show();
			            	  }
			            	  catch(Exception e)
			            	  {
			            		  
			            	  }
				               }});
							httpResponse.getEntity();
							

						} else {

							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

							HttpClient httpClient = new DefaultHttpClient();
							ResponseHandler<String> responseHandler = new BasicResponseHandler();
							httpPost = new HttpPost(url_select);

							httpPost.setHeader("Content-Type",
									"application/json");
							

							httpPost.setEntity(new ByteArrayEntity(jsonobj
									.toString().getBytes("UTF8")));

							httpPost.setHeader("Authorization", "amx " + Appid
									+ ":" + signature + ":"
									+ Unique + ":" + Time);

							// Execute HTTP Post Request
							httpResponse = httpClient.execute(httpPost);
							Resp = httpResponse.getStatusLine().toString();
							
							mess = "";
							
							// POST counts as a success when the status line contains "Cre", as in
							// "201 Created". Otherwise the status line is appended to the toast.
							if(Resp.contains("Cre"))
							{
								mess =" Successfully";
								Resp = "";
							}
							
							else {
								mess =" Failure. Please try again later.";
								Resp = "\nStaus Code: "+Resp;
							}
							

							Handler hand = new Handler(getActivity().getMainLooper());
				        	
				        	final String Message = "Added "+mess + Resp;

				        	 hand.post(new Runnable() {
				               @Override
				               public void run() {

				            	   try {
									Toast.makeText(getActivity(),
											Message, Toast.LENGTH_SHORT)
											.show();
				            	   }
				            	   catch(Exception e)
				            	   {
				            		   
				            	   }
				               }});
							inputStream = httpResponse.getEntity().getContent();

						}

					}

					catch (UnsupportedEncodingException e) {
						// Any of these exceptions leaves mess as "", which onPostExecute reports
						// as a failure.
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
				 * Returns the MD5 of the string's bytes in the standard Base64 alphabet, with
				 * padding and no line breaks. URL_SAFE produces '-' and '_', and the replace calls
				 * turn them back into '+' and '/'. Returns null when MD5 is unavailable.
				 */
				public String getMd5Hash(String input) {
					try {

						// Create MD5 Hash
						MessageDigest digest = MessageDigest.getInstance("MD5");
						byte[] messageDigest = digest.digest(input.getBytes());
						return Base64.encodeToString(messageDigest, Base64.URL_SAFE | Base64.NO_WRAP)
								.replace('-', '+').replace('_', '/');
					} catch (NoSuchAlgorithmException e) {

						Log.e("MD5", e.getLocalizedMessage());

						return null;
					}

				}

				/**
				 * The key string is Base64-decoded to get the raw HMAC key, so a key that is not
				 * valid Base64 throws to the caller. The result is encoded in the same alphabet as
				 * getMd5Hash, and the server must compute it the same way.
				 */
				public String getHmacSHA256(String privateKey, String input)
						throws Exception {
					String algorithm = "HmacSHA256";

					byte[] keyBytes = Base64.decode(privateKey, Base64.NO_WRAP);
					Key key = new SecretKeySpec(keyBytes, 0, keyBytes.length,
							algorithm);
					Mac mac = Mac.getInstance(algorithm);
					mac.init(key);
					String Ret = "";
					try {
						
						byte[] bytes = mac.doFinal(input.getBytes("UTF-8"));
						Ret = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP).replace('-', '+')
								.replace('_', '/');
								return Ret;
						
					} catch (Exception ex) {
					}

					return Ret;
				}

				@Override
				protected void onPostExecute(Void v) {

					
					
					
					// The local row is written only once the server took the change; without an
					// answer the failure is shown here. Count is read again here, so an INSERT runs
					// only when the row is still absent.
					if (!mess.equals(" Successfully")) {
						if (mess.equals("")) {
							Toast.makeText(getActivity(), "Failure. Please try again later.", Toast.LENGTH_SHORT).show();
						}
						progressDialog.dismiss();
						return;
					}
					String Count = dh.selectViewName("SELECT COUNT(*) FROM EEOFFR WHERE OFCODE='"+code.trim().replace("'", "''")+"'",null);
					
					// "EMPTY" markers are turned back into "" before the values go into SQL text,
					// so the local row stores blanks, not the marker.
					if(offer1.equals("EMPTY"))
					{
						offer1 ="";
					}
					
					if(offer2.equals("EMPTY"))
					{
						offer2 ="";
					}
					
					if(offer3.equals("EMPTY"))
					{
						offer3 ="";
					}
					
					if(bonus.equals("EMPTY"))
					{
						bonus ="";
					}
					
					if(validtill.equals("EMPTY"))
					{
						validtill ="";
					}
					
					if(StrBase64.equals("EMPTY"))
					{
						StrBase64 ="";
					}

					if (Count == null) {
						Count = "0";
					}


					String	 strUpdatecore ="" ;
					
					String	 strUpdatecore1 ="";
					
					// strUpdatecore is the SET fragment for the update, and strUpdatecore1 is the
					// bare value for the insert. Both stay empty for an offer that is not
					// released.
					if(released .equals("R"))
						{
						strUpdatecore =" ,OFREON='"+ currentDateandTime+"'";
						}
					
					if(released .equals("R"))
					{
						strUpdatecore1 = currentDateandTime;
					}
					
					String	 strUpdatecore2 ="" ; 
					String	 strUpdatecore3 ="" ;
					
					
				
					// An image is written only when one was taken. In an update, leaving out the
					// OFIMAG clause keeps the stored image.
					if(!(StrBase64 .equals("EMPTY")) && !(StrBase64 .equals("")))
					{
						strUpdatecore2 =" ,OFIMAG='"+StrBase64+"'"; 
						strUpdatecore3 =StrBase64; 
					}
					
					
					
					if(Count.equals("0"))
					{
						
					
					// The insert also fills OFDNDT with the same timestamp, and stores OFREON and
					// OFIMAG as "" when they are absent. Single quotes in text are doubled to fit
					// inside the SQL literal.
					String strInsert = "Insert into  EEOFFR(OFCODE,OFREID,OFDES1,OFDES2,OFDES3,OFBONS,OFVALD,OFCRBY,OFCRDT,OFSYDT,OFDNBY,OFSTAT,OFDNDT,OFREON,OFIMAG,OFRCST,OFLOCK)"
							+ " Values('"
							+ code.trim().replace("'", "''").trim()
							+ "','"
							+ ResId.trim().replace("'", "''").trim()
							+ "','"
							+ offer1.trim().replace("'", "''").trim()
							+ "','"
							+ offer2.trim().replace("'", "''").trim()
							+ "','"
							+ offer3.trim().replace("'", "''").trim()
							+ "','"
							+ bonus.trim().replace("'", "''").trim()
							+ "','"
							+ validtill.trim().replace("'", "''").trim()
							+ "','"
							+ usercode.trim().replace("'", "''").trim()
							+ "', '"
							+ currentDateandTime
							+ "','"
							+ currentDateandTime
							+ "','"
							+ usercode.trim().replace("'", "''").trim()
							+ "','"
							+ released.trim()
							+ "','"
							+  currentDateandTime 
							+ "','"
							+ strUpdatecore1
							+ "','"
							+ strUpdatecore3
							+ "','"
							+ Rcst
							+ "','"
							+  "1"
							+ "')";

					dh.ExecStatement(strInsert);	
					}
					else {
						
						// The update leaves OFCRBY, OFCRDT, OFSYDT and OFDNBY as stored. It
						// changes the descriptions, bonus, date, state, OFRCST and OFLOCK, plus
						// OFREON and OFIMAG when present.
						strUpdatecore ="Update EEOFFR Set OFDES1='"+offer1.replace("'", "''").trim()+"', OFDES2='"+offer2.trim().replace("'", "''").trim()+
								"',OFDES3='"+offer3.trim().replace("'", "''").trim()+"',OFBONS='"+bonus.trim().replace("'", "''").trim()+
								"',OFVALD='"+validtill.trim().replace("'", "''").trim()+"',OFSTAT='"+released.trim()+"',OFRCST='"+Rcst+"',OFLOCK='"+1+"' "+
								strUpdatecore +strUpdatecore2 + "  where  OFCODE='"+code.trim().replace("'", "''").trim() +"'";
						
						dh.ExecStatement(strUpdatecore);
						
					}
					
					
					// After a successful save, the screen returns the same way the cancel item
					// does.
					if(Screen.equals("V"))
					{
						Fragment dlFragment;
						dlFragment = new viewpagerplan_r();
						FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
						Bundle args = new Bundle();
						args.putInt("POS",pos);
						args.putString("RESCO",ResId);
						args.putString("VALUE",Value);
						args.putString("VALUE2",Value2);
						dlFragment.setArguments(args);
						t.replace(R.id.frame_container, dlFragment);
						t.commit();
					}
					else
					{
					Fragment dlFragment;
						dlFragment = new ListOffer_r();
					FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
					Bundle args = new Bundle();
					args.putString("UserCode",usercode);
					args.putString("CODE"," ");
					args.putString("ResId",ResId);
					dlFragment.setArguments(args);
					t.replace(R.id.frame_container, dlFragment);
					t.commit();
					}
					// The dialog is also dismissed on the failure path above, so it closes
					// whatever the outcome.
					progressDialog.dismiss();
				}
			}
			
			
			/**
			 * Downloads an image from CONNECT_URL/Photos/<name> into an ImageView. The view is
			 * held weakly, so it can be collected while the download runs.
			 */
			class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		        
		      private final WeakReference<ImageView> imageViewReference;
		      String Code ="";InputStream inputStream = null;
		       String result ="";String result1 ="";
		        public ImageDownloaderTask(ImageView imageView) {
		        	imageViewReference = new WeakReference<ImageView>(imageView);
		          
		        }

		        @Override
		        protected Bitmap doInBackground(String... params) {
		        	
		        	Code = params[0];
		            Bitmap bitmap = null;
		            HttpURLConnection urlConnection = null;
		            
		            try {
		            	URL uri = new URL(da.CONNECT_URL()+"/Photos/"+  Code) ;
		            	 urlConnection = (HttpURLConnection) uri.openConnection();
		                int statusCode = urlConnection.getResponseCode();
		                // Any status other than 200 returns null, which makes onPostExecute show
		                // the placeholder.
		                if (statusCode != HttpStatus.SC_OK) {
		                    return bitmap;
		                }
		                
		                InputStream is = urlConnection.getInputStream();
		                
		                if (is != null) {
		                	
		                    bitmap = BitmapFactory.decodeStream(is);
		                }

		            } catch (Exception e) {
		                urlConnection.disconnect();
		               
		            } finally {
		                if (urlConnection != null) {
		                    urlConnection.disconnect();
		                }
		            }
		            return bitmap;
		        }

		        
		        @Override
		        protected void onPostExecute(Bitmap bitmap) {
		          
		   	  // A cancelled task shows the placeholder instead of any bitmap it received.
		   	  if (isCancelled()) {
		   		bitmap = null;
		            }

		   	  if (imageViewReference != null) {
		   		
		             ImageView imageView = imageViewReference.get();
		             // When the view has already been collected, the result is dropped.
		             if (imageView != null) {
		   		  
		   	   if (bitmap != null) {
		   		   
		   	 imageView.setImageBitmap(bitmap);
		             }
		                else {
		                	

		           imageView.setImageResource(R.drawable.placeholder);
			             }
		             }
		             }
		             
		        }
		    
		        }

}
