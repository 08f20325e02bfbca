/*
 * Builds a settings screen whose state lives in the ITPARM and APPS tables, reached through
 * DataHelper1 (dh). onCreateView opens the database, reads the licensed user code, wires the
 * toggle, the close button and a scrollable inner list, and saves the toggle as ITPARM rows.
 * Fields such as dh, usercode and the lst_ lists carry state between onCreateView, the list
 * builders and the two adapters, so onCreateView must run before any other method queries dh.
 * sectques fills index-aligned group, count and child lists that ExpAdapter renders, while
 * Adapter1 renders the lst_us lists and writes checkbox changes back to APPS. Both the close
 * button and the back key return to Activity123_r with the user code.
 */
package com.zenvirex.www.eatandearn_r;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Settings fragment; every database call goes through dh, so it is only usable after onCreateView
 * has created and opened it.
 */
public class SettingFrag extends Fragment {
    /**
     * Dialog id that onCreateDialog maps to the horizontal download progress dialog; it must stay
     * distinct from DATE_DIALOG_ID.
     */
    public static final int progress_bar_type = 0;

    Dialog d;
    Bundle b;
    /**
     * name, pass and url are filled from the upgrade dialog's fields when its SET button is
     * pressed.
     */
    String _result, pass, name, url, s1, sn,btnEnabled,sft,sftn;
    ToggleButton tgsetting;
    TextView t1,tshif;
    ExpandableListView l1;
    DataHelper1 dh;
    DataAccess da;
    /**
     * Licensed user code read from ITPARM in onCreateView. It is embedded in every per-user query
     * and passed to Activity123_r, and it stays empty until onCreateView runs.
     */
    String usercode = "";
    /**
     * Both arrays receive the same snapshot of the group names when sectques runs.
     */
    String[] arrGroupelements,arrGroupelementsID;
    ListView lst1;
    Spinner Shift, shift1;
    ArrayList<String> lst_list = new ArrayList<>();
    ArrayList<String> lst_listcount = new ArrayList<>();
    ArrayList<String> lst_listcode = new ArrayList<>();
    ArrayList<String> lst_listcode1 = new ArrayList<>();
    ArrayList<String> lst_listg = new ArrayList<>();
    ArrayList<String> lst_listgcode1 = new ArrayList<>();
    ArrayList<String> lst_listglist = new ArrayList<>();
    ArrayList<String> lst_listname = new ArrayList<>();
    ArrayList<String> lst_listid = new ArrayList<>();
    ArrayList<String> lst_listuser = new ArrayList<>();
    ArrayList<String> lst_Shift = new ArrayList<>();
    ArrayList<String> lst_Shiftn = new ArrayList<>();
    /**
     * Outer index matches the index in lst_listgcode1 and lst_listcount. Each inner list holds the
     * distinct subjects for that group's event, so all three lists must always have the same
     * length.
     */
    ArrayList<ArrayList<String>> lst_listgcode = new ArrayList<ArrayList<String>>();
    String type = "", date = "",s;
    int f1,f2,f3;
    Button close,backup,upgrade,keep,send,master,update,setsh;
    RadioButton rk1,rk2,rk3,rk4,rs1,rs2,rs3;
    RadioGroup rkeep,rsend;
    ArrayList<String> lst_pmuser = new ArrayList<>();
    /**
     * lst_usname, lst_usvisi and lst_uscode are parallel lists read by Adapter1. lst_usvisi holds
     * "1" or "0" per row and is updated in place when a checkbox changes.
     */
    ArrayList<String> lst_usname = new ArrayList<>();
    ArrayList<String> lst_usvisi = new ArrayList<>();
    ArrayList<String> lst_uscode = new ArrayList<>();
    String keepString="",sendString="";
    String FILE = "https://203.0.113.10/Android/DWM.apk";
    File file;
    private ProgressDialog pDialog;
    String[] values,columns;
    File infile,dir;
    ArrayList<String> lst_tables = new ArrayList<>();
    ArrayList<String> lst_keys = new ArrayList<>();
    ArrayList<String> lst_updfield = new ArrayList<>();
    String zipLocation = "", unzipLocation = "";
    String docXml = "";
    int pos;
    DisplayMetrics dm;
    Button bdate;
    /**
     * Date picked in the date dialog. mMonth is zero-based, as DatePicker delivers it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Dialog id for the date picker; its value 1 keeps it apart from progress_bar_type (0) in the
     * onCreateDialog switch.
     */
    static final int DATE_DIALOG_ID = 1;
    static String xml = "";
    String UrlUserCode = "", IRNAME = "", returnXML = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.dialogsettingsr, container, false);

        b = this.getArguments();
        dh = new DataHelper1(getActivity());

        // A failure to open is only printed, so the queries below still run against whatever state
        // dh is in.
        try {
            dh.openDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        da = new DataAccess();
        // Folder for XML files on external storage. mkdirs creates any missing parents, and its
        // false result when the folder already exists is ignored.
        String LogTxtFile = Environment.getExternalStorageDirectory() + "/ACMESOFT/EATANDEARN/XML/";
        dir = new File(LogTxtFile);
        dir.mkdirs();

        // The user code comes from the ITPARM row keyed LICN/USER, held in its PMMEMO column.
        usercode  =dh.selectViewName("Select PMMEMO from ITPARM Where PMHARD ='LICN' AND PMSOFT='USER'",null);

        lst1 = (ListView) view.findViewById(R.id.listusr);
        l1 = (ExpandableListView) view.findViewById(R.id.explistnotif);
        tgsetting = (ToggleButton) view.findViewById(R.id.toggleSetting);
        close = (Button) view.findViewById(R.id.btnYes);
        upgrade = (Button) view.findViewById(R.id.butHos);
        keep = (Button) view.findViewById(R.id.butup);
        send = (Button) view.findViewById(R.id.butsync);
        update = (Button) view.findViewById(R.id.butUPDATE);
        master = (Button) view.findViewById(R.id.butMaster);

        rkeep = (RadioGroup) view.findViewById(R.id.radioGroup1);
        rsend = (RadioGroup) view.findViewById(R.id.radioGroup2);

        rk1 = (RadioButton) view.findViewById(R.id.radio0);
        rk2 = (RadioButton) view.findViewById(R.id.radio1);
        rk3 = (RadioButton) view.findViewById(R.id.radio2);
        rk4 = (RadioButton) view.findViewById(R.id.radio3);

        rs1 = (RadioButton) view.findViewById(R.id.radio01);
        rs2 = (RadioButton) view.findViewById(R.id.radio11);
        rs3 = (RadioButton) view.findViewById(R.id.radio21);
        backup = (Button)view.findViewById(R.id.ButBACK);

               lst1.setVisibility(View.VISIBLE);
            lst1.setEnabled(true);
            // The list sits inside a scrolling parent. Without this listener the parent would take
            // vertical drags and the list could not scroll.
            lst1.setOnTouchListener(new View.OnTouchListener() {
                // Setting on Touch Listener for handling the touch inside ScrollView
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of child view
                    int action = event.getAction();
                    switch (action) {
                        // On touch-down the parent is told not to intercept, so the list keeps the
                        // gesture. On touch-up interception is allowed again.
                        case MotionEvent.ACTION_DOWN:
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    // The event is still passed to the list's own handler so it scrolls and
                    // clicks. Returning true marks the event as consumed.
                    v.onTouchEvent(event);
                    return true;
                }
            });

        // The toggle starts checked only when the SETT/CODE value is exactly "1" after trimming.
        String strstatus = dh.selectViewName("Select PMVALU from ITPARM Where PMHARD ='SETT' AND PMSOFT='CODE'",null);
        if(strstatus.trim().equals("1"))
        {
            tgsetting.setChecked(true);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity after starting Activity123_r keeps the settings
                // screen out of the back stack.
                Intent i = new Intent(getActivity(), Activity123_r.class);
                i.putExtra("UserCode", usercode);
                getActivity().startActivity(i);
                getActivity().finish();
            }
        });


        tgsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read again at click time, because that is what decides whether the
                // rows must be inserted or only updated.
                String strstatus = dh.selectViewName("Select PMVALU from ITPARM Where PMHARD ='SETT' AND PMSOFT='CODE'",null);
                if(tgsetting.isChecked())
                {
                    // A null value, the literal text "null" or a blank value means the rows are
                    // absent. On a fresh database, switching on inserts SETT/CODE = '1' and
                    // LOGG/USCO = usercode. Otherwise both existing rows are updated.
                    if(strstatus == null || strstatus.trim().equals(null) || strstatus.trim().equals("null") || strstatus.trim().equals(""))
                    {
                        dh.ExecStatement("insert into ITPARM(PMHARD,PMSOFT,PMVALU) values('SETT','CODE','1')");
                        dh.ExecStatement("insert into ITPARM(PMHARD,PMSOFT,PMVALU) values('LOGG','USCO','"+usercode+"')");
                    }
                    else
                    {
                        dh.ExecStatement("update ITPARM set PMVALU='1' where PMHARD ='SETT' AND PMSOFT='CODE'");
                        dh.ExecStatement("update ITPARM set PMVALU='"+usercode+"' where PMHARD ='LOGG' AND PMSOFT='USCO'");
                    }
                }
                else
                {
                    // Switching off follows the same insert-or-update rule, but stores '0' and
                    // clears the saved user code.
                    if(strstatus == null || strstatus.trim().equals(null) || strstatus.trim().equals("null") || strstatus.trim().equals(""))
                    {
                        dh.ExecStatement("insert into ITPARM(PMHARD,PMSOFT,PMVALU) values('SETT','CODE','0')");
                        dh.ExecStatement("insert into ITPARM(PMHARD,PMSOFT,PMVALU) values('LOGG','USCO','')");
                    }
                    else
                    {
                        dh.ExecStatement("update ITPARM set PMVALU='0' where PMHARD ='SETT' AND PMSOFT='CODE'");
                        dh.ExecStatement("update ITPARM set PMVALU='' where PMHARD ='LOGG' AND PMSOFT='USCO'");
                    }

                }
            }
        });

        return view;
    }

    /**
     * Left-pads to two digits: 7 becomes "07" and 12 stays "12".
     */
    private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
    /** Showing Dialog */
    protected Dialog onCreateDialog(int id) {
        // Id 0 builds a non-cancellable 0–100 horizontal progress dialog and shows it. Id 1 builds
        // a date picker at the stored date, capped at today, and leaves showing it to the caller.
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.show();
                return pDialog;
            case DATE_DIALOG_ID:
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), mDateSetListener, mYear, mMonth, mDay);
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                return dialog;

            default:
                return null;
        }
    }

    /**
     * Before a cached date dialog is reused, it is reset to the stored date.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    /**
     * Saves the chosen date into the fields, then refreshes the button label from them.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDisplay();
        }
    };

    private void updateDisplay() {
        String dte = "";
        // substring(2) keeps the last two digits of a four-digit year. With day 5, the result
        // reads "05-<month text>-<two-digit year>", where the month text comes from
        // da.getmonthString(mMonth).
        String str = String.valueOf(mYear);
        str = str.substring(2);
        try {
            dte = pad(mDay) + "-" + da.getmonthString(mMonth) + "-" + str;
            System.out.println("Date Format " + dte);
        } catch (Exception e) {
            System.out.println("Error " + e.toString());
        }
        bdate.setText(dte);
    }

    /**
     * Rebuilds the notification tree for usercode and today's date from da.getDate(). It first
     * collects the distinct events, then a count of subjects per event, then the distinct subjects
     * per event ordered by NOCRTM. The results are stored in the shared lists that ExpAdapter
     * reads.
     */
    public void sectques() {
        lst_list.clear();
        lst_listgcode1.clear();
        lst_listcount.clear();
        lst_list = dh.selectList("Select Distinct NOEVNT,NOEVNT from PMNOTF where NOUSER='" + usercode + "' and NOCRDT='"+da.getDate()+"' ", null, 2);
        Iterator<String> i = lst_list.iterator();
        while (i.hasNext()) {
            String Rowelements = i.next();
            // selectList joins a row's columns with "%". Both selected columns are NOEVNT, so only
            // the first field is kept. Any literal "null" text is stripped out.
            String[] parser = Rowelements.split("%");
            lst_listgcode1.add(parser[0].trim().replace("null", ""));
            // The count is appended at the same index as its event, so the group label can pair
            // them.
            String countofnoti = dh.selectViewName("Select count(NOSUBJ) from PMNOTF where NOEVNT ='"+ parser[0].trim().replace("null", "")+"' and NOUSER='" + usercode + "' and NOCRDT='"+da.getDate()+"' order by NOCRTM", null);
            lst_listcount.add( countofnoti);
        }
        arrGroupelementsID = lst_listgcode1.toArray(new String[lst_listgcode1.size()]);
        arrGroupelements = lst_listgcode1.toArray(new String[lst_listgcode1.size()]);
        lst_listg.clear();
        lst_listgcode.clear();
        // i1 walks the events in order, so child list i1 always belongs to group i1.
        for (int i1 = 0; i1 < lst_listgcode1.size(); i1++) {
            ArrayList<String> Rowelements = dh.selectListColumnDetailsN("Select Distinct NOSUBJ,NOSUBJ from PMNOTF where NOEVNT ='" + lst_listgcode1.get(i1) + "' and NOUSER='" + usercode + "' and NOCRDT='"+da.getDate()+"' order by NOCRTM", null, new String[]{"NOSUBJ", "NOSUBJ"});
            lst_listgcode.add(new ArrayList<String>());
            for (int j = 0; j < Rowelements.size(); j++) {
                // selectListColumnDetailsN rows use "<>" as the separator. Only the first copy of
                // NOSUBJ is taken.
                String[] parser = Rowelements.get(j).split("<>");
                lst_listgcode.get(i1).add(parser[0].trim().replace("null", ""));
            }
            Rowelements.removeAll(Rowelements);
        }
        lst_list.removeAll(lst_list);
        ExpAdapter ef = new ExpAdapter(getActivity());
        // The adapter is attached only when at least one event exists. Otherwise the list keeps
        // whatever adapter it had before.
        if (lst_listgcode1.size() > 0) {
            l1.setAdapter(ef);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // handling keyboard events
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on key-up sends the user to Activity123_r just like the close button.
                // Returning true stops the default back handling from also running.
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
     * Renders the tree built by sectques: groups from lst_listgcode1 with counts from
     * lst_listcount, and children from lst_listgcode. getGroup and getChild return null and the
     * ids are all 0, so callers must work by position.
     */
    public class ExpAdapter extends BaseExpandableListAdapter {
        private LayoutInflater mInflater;
        private Context context;
        groupHolder groupholder;
        ArrayList<String> lst_dropdown = new ArrayList<String>();
        ArrayList<String> lst_dropdownscale = new ArrayList<String>();
        ArrayList<String> lst_detail = new ArrayList<String>();
        ArrayList<String> lst_value = new ArrayList<String>();
        ArrayList<String> lst_weight = new ArrayList<String>();
        ArrayList<Bitmap> imagearray = new ArrayList<>();
        private Bitmap mIcon1;
        childHolder childholder;
        public ExpAdapter(Context context) {
            mInflater = LayoutInflater.from(SettingFrag.this.getActivity());
            this.context = SettingFrag.this.getActivity();
            System.out.println("Declared");
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {

            final ArrayList<String> lst_list = new ArrayList<String>();
            final ArrayList lst_list1 = new ArrayList<String>();

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.childaar, null);
                childholder = new childHolder();
                childholder.namec = (TextView) convertView.findViewById(R.id.textView1);
                convertView.setTag(childholder);
            } else {
                childholder = (childHolder) convertView.getTag();
            }
            childholder.namec.setText(lst_listgcode.get(groupPosition).get(childPosition).trim());
            return convertView;
        }

        public class childHolder {
            TextView namec;
        }


        @Override
        public int getChildrenCount(int groupPosition) {
            // Reads the inner list at the group index. If the nested list falls out of step with
            // the group list, this throws an IndexOutOfBoundsException.
            return lst_listgcode.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return lst_listgcode1.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.childgar, null);
                groupholder = new groupHolder();
                groupholder.nameg = (TextView) convertView.findViewById(R.id.textView1);
                convertView.setTag(groupholder);
            } else {
                groupholder = (groupHolder) convertView.getTag();
            }
            // Label is the event plus its count. An event "ORDER" with count 3 shows as "ORDER ( 3
            // ) ".
            groupholder.nameg.setText(lst_listgcode1.get(groupPosition)+" ( "+lst_listcount.get(groupPosition)+" ) ");
            return convertView;
        }

        public class groupHolder {
            TextView nameg;

        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }
    }

    /**
     * Confirmation dialog for the keep setting. On Yes, Value is stored in the KEEP/USER memo,
     * read back from the table, and that stored value is passed to dh.keep. No closes the dialog
     * without writing anything.
     */
    private void doExit(final String Value) {
        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (this.getResources().getDisplayMetrics().density == 1.5) {
            d.setContentView(R.layout.dialogcloser);
        } else {
            d.setContentView(R.layout.dialogcloser);
        }

        d.setCancelable(true);
        d.show();
        TextView txtdialog = (TextView) d.findViewById(R.id.editdescription123);
        txtdialog.setText("Do you want to perform this action ?");

        Button yes = (Button) d.findViewById(R.id.btnYes);
        Button no = (Button) d.findViewById(R.id.btnNo);
        yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dh.ExecStatement("update ITPARM set PMMEMO='" + Value + "' Where PMHARD ='KEEP' AND PMSOFT='USER'");
                String Keep  =dh.selectViewName("Select PMMEMO from ITPARM Where PMHARD ='KEEP' AND PMSOFT='USER'",null);
                dh.keep(Keep);
                d.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                d.dismiss();
            }
        });
    }

    public boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // must come before isConnected.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }


    /**
     * Background task that shows a non-cancellable "Please Wait..." dialog while it runs.
     */
    private class xyz extends AsyncTask<Void, Void, String> {
        String Status = "";
        /**
         * The dialog is built when the task is constructed, so the task must be created while the
         * fragment is attached and getActivity is non-null.
         */
        private final ProgressDialog dialog = new ProgressDialog(getActivity());

        protected void onPreExecute() {
            dialog.setMessage("Please Wait...");
            dialog.show();
            dialog.setCancelable(false);
        }

        protected String doInBackground(Void... params) {

            return Status;
        }

        protected void onPostExecute(String message) {
            // The toast appears only if the dialog was still showing and the message is not blank.
            if (dialog.isShowing()) {
                dialog.dismiss();
                if (message.trim().length() > 0) {

                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Dialog for upgrade settings, with the Login button relabelled "SET". Each radio button
     * writes the VISI/USER memo ('N' or 'Y') as soon as it is clicked, and also hides or shows the
     * URL field. Pressing SET copies the three fields into name, pass and url, then starts xyz.
     */
    public void doUpgrade() {
        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (this.getResources().getDisplayMetrics().density == 1.5) {
            d.setContentView(R.layout.main1r);
        } else {
            d.setContentView(R.layout.main1r);
        }
        d.setCancelable(true);
        d.show();

        da = new DataAccess();
        final TextView txtUser = (TextView) d.findViewById(R.id.txtUserName);
        txtUser.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        final TextView txtPass = (TextView) d.findViewById(R.id.txtPassword);
        final TextView txtURL = (TextView) d.findViewById(R.id.txtURL);
        final TextView lblURL = (TextView) d.findViewById(R.id.lblURL);
        final TextView btnLog = (Button) d.findViewById(R.id.btnLogin);
        TextView btnExit = (Button) d.findViewById(R.id.btnCancel);
        TextView txtdate = (TextView) d.findViewById(R.id.txtDate);
        TextView txtversionname = (TextView) d.findViewById(R.id.lblVersion);
        RadioGroup group = (RadioGroup) d.findViewById(R.id.radioGroup1);
        RadioButton r1 = (RadioButton) d.findViewById(R.id.radio0);
        RadioButton r2 = (RadioButton) d.findViewById(R.id.radio1);

        txtversionname.setVisibility(View.GONE);
        txtdate.setVisibility(View.GONE);
        btnExit.setVisibility(View.GONE);
        btnLog.setText("SET");
        da = new DataAccess();
        try {
            dh.openDataBase();
        } catch (SQLException sqle) {
            Log.d("Error in Open Database ", sqle.getMessage());
            throw sqle;
        }


        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtURL.setVisibility(View.GONE);
                lblURL.setVisibility(View.GONE);

                dh.ExecStatement("update ITPARM set PMMEMO='N' Where PMHARD ='VISI' AND PMSOFT='USER'");
            }
        });


        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtURL.setVisibility(View.VISIBLE);
                lblURL.setVisibility(View.VISIBLE);
                dh.ExecStatement("update ITPARM set PMMEMO='Y' Where PMHARD ='VISI' AND PMSOFT='USER'");
            }
        });
        btnLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = txtUser.getText().toString().trim();
                pass = txtPass.getText().toString().trim();
                url = txtURL.getText().toString().trim();
                try {
                    // A new task instance is made on every click, because an AsyncTask can only be
                    // executed once.
                    new xyz().execute();
                } catch (Exception e) {
                    Log.e("Error in AsyncTask ", e.getMessage());
                    AlertDialog a = new AlertDialog.Builder(getActivity()).create();
                    a.setTitle("Error");
                    a.setMessage(e.toString());
                    a.show();
                }
            }
        });
    }

    /**
     * Same structure as xyz, but this one shows a short toast whenever its dialog was still
     * showing, even for an empty message.
     */
    private class xyz1 extends AsyncTask<Void, Void, String> {

        String Status = "";
        private final ProgressDialog dialog = new ProgressDialog(getActivity());

        protected void onPreExecute() {
            dialog.setMessage("Please Wait...");
            dialog.show();
            dialog.setCancelable(false);
        }

        @SuppressLint("LongLogTag")
        protected String doInBackground(Void... params) {

            return Status;
        }

        protected void onPostExecute(String message) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads the URL passed as the first execute argument into DWM.apk in the app folder on
     * external storage. While it runs it publishes a percentage, and when it finishes it opens the
     * package installer.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        private final ProgressDialog pDialog = new ProgressDialog(getActivity());


        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
        }

    /**
     * Downloading file in background thread
     */
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // connect() is called here only to read the content length. url.openStream below
                // opens a separate connection that carries the body.
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                String DWM = Environment.getExternalStorageDirectory().toString() + "/ACMESOFT/EATANDEARN/" + "DWM.apk";
                OutputStream output = new FileOutputStream(DWM);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // getContentLength returns -1 when the length is unknown, so this guard skips
                    // progress updates rather than dividing by it. Example: 512000 bytes out of
                    // 1024000 publishes "50". total is a long, so total*100 cannot overflow int.
                    if (lenghtOfFile > 0)
                        publishProgress(""+(int)((total*100)/lenghtOfFile));
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e));
                return String.valueOf(e);
            }

            // null means success; onPostExecute tests for exactly that.
            return null;
        }

    /**
     * Updating progress bar
     */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }


        /**
         * The progress dialog is always dismissed first. On error a toast is shown and the method
         * stops. On success it launches an ACTION_VIEW intent for the saved file with the APK MIME
         * type, using request code 123 through the host activity, so the result goes to the
         * activity.
         */
        protected void onPostExecute(String error) {
            pDialog.dismiss();
            if (error != null) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                return;
            }
            try {
                String apkPath = Environment.getExternalStorageDirectory().toString() + "/ACMESOFT/EATANDEARN/" + "DWM.apk";
                File file = new File(apkPath);
                Intent promptInstall = new Intent();
                promptInstall.setAction(Intent.ACTION_VIEW);
                promptInstall.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                getActivity().startActivityForResult(promptInstall, 123);
            } catch (Exception e) {

            }
        }
    }

    /**
     * List of entries from lst_usname, each with a checkbox driven by lst_usvisi. getCount uses
     * lst_uscode, so all three lists must have the same length.
     */
    public class Adapter1 extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;
        ViewHolder holder;
        private Bitmap mIcon1;
        ArrayList<String> listname = new ArrayList<>();

        ArrayList<String> lst_dropdown = new ArrayList<String>();

        public Adapter1(Context context) {
            mInflater = LayoutInflater.from(SettingFrag.this.getActivity());
            this.context = SettingFrag.this.getActivity();
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A fresh row is inflated on every call, with no recycling.
            convertView = mInflater.inflate(R.layout.listappsr, null);
            holder = new ViewHolder();
            holder.c1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
            holder.t1 = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
            // The checkbox is set before the listener is attached, so binding a row does not write
            // to the database.
            if (lst_usvisi.get(position).equals("1")) {
                holder.c1.setChecked(true);
            } else {
                holder.c1.setChecked(false);
            }
            holder.c1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a box sets APVISI to '1', and unchecking sets it to '0'. Only the
                    // APPS row matching usercode, type 'D', access 'Y' and that position's APCODE
                    // is changed. lst_usvisi is updated too, so a rebound row shows the new state.
                    if (isChecked) {
                        lst_usvisi.set(position, "1");
                        String Query = "Update APPS SET APVISI='1' where APUSER ='" + usercode + "' and APTYPE ='D' AND APACES ='Y' AND APCODE='" + lst_uscode.get(position) + "' ";

                        dh.ExecStatement(Query);
                    } else if (isChecked == false) {
                        lst_usvisi.set(position, "0");
                        String Query = "Update APPS SET APVISI='0' where APUSER ='" + usercode + "' and APTYPE ='D' AND APACES ='Y' AND APCODE='" + lst_uscode.get(position) + "' ";

                        dh.ExecStatement(Query);
                    }

                }

            });
            holder.t1.setText(lst_usname.get(position));
            return convertView;
        }

        public class ViewHolder {
            CheckBox c1;
            TextView t1;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the position itself rather than a data object.
         */
        public Object getItem(int position) {
            return position;
        }

        public int getCount() {
            return lst_uscode.size();
        }
    }


}
