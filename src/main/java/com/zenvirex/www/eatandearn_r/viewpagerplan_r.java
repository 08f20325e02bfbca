/*
 * Shows a dashboard of three tabbed pages titled birthdays, anniversaries and all. Each page is a
 * Line_r built by the inner adapter mypage from the shared fields RESCODE, Value (day range) and
 * Value2 (group). onCreateView reads the launch arguments, opens the local database to look up the
 * licensed user code, binds the ViewPager to the TabLayout and fills the day and group spinners.
 * Changing either spinner copies both selections into Value and Value2 and re-sets the adapter, so
 * the pages are rebuilt with the new filters. The plan card and its text open OfferEntry_r with
 * the filters and current page. The Back key, handled in onResume, replaces this screen with
 * ListOffer_r.
 */
package com.zenvirex.www.eatandearn_r;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.zenvirex.www.floatingbutton.FloatingActionButton;
import com.zenvirex.www.mylibrary.PagerSlidingTabStrip;
import com.steema.teechart.TChart;
import com.steema.teechart.drawing.Color;
import com.steema.teechart.styles.Series;
import com.steema.teechart.tools.MarksTip;

import java.io.File;
import java.util.ArrayList;

public class viewpagerplan_r extends Fragment {

TabLayout TABS;
    EditText addtxt;
    CardView PlanCard;
    TextView lastdata;
    View view;

    TextView Title, PlanText;

    DataAccess da;
    DataHelper1 dh;
    String Ward,TYPE;

    ArrayList<String> lst_ward = new ArrayList<String>();
    ArrayList<String> lst_wardname = new ArrayList<String>();
    ArrayList<String> lst_wardcode = new ArrayList<String>();

    ArrayList<String> lst_pmuser = new ArrayList<String>();
    ArrayList<String> lst_usname = new ArrayList<String>();
    ArrayList<String> lst_uscode = new ArrayList<String>();

    ArrayList<String> lst_category = new ArrayList<String>();
    ArrayList<String> lst_cate = new ArrayList<String>();
    ArrayList<String> lst_catecode = new ArrayList<String>();
    ArrayList<String> lst_catype = new ArrayList<String>();

    ArrayList<String> lst_not = new ArrayList<String>();
    ArrayList<String> lst_notcode = new ArrayList<String>();
    ArrayList<String> lst_notname = new ArrayList<String>();

    ArrayList<String> lst_item = new ArrayList<String>();
    ArrayList<String> lst_itemcode = new ArrayList<String>();
    ArrayList<String> lst_rounds = new ArrayList<String>();
    ArrayList<String> lst_code = new ArrayList<String>();
    ArrayList<String> lst_itm = new ArrayList<String>();
    ArrayList<String> lst_cteg = new ArrayList<String>();
    ArrayList<String> lst_usr = new ArrayList<String>();
    ArrayList<String> lst_tpe = new ArrayList<String>();
    ArrayList<String> lst_dntm = new ArrayList<String>();
    ArrayList<String> lst_dndt = new ArrayList<String>();
    ArrayList<String> audt = new ArrayList<String>();
    File file;
    GridView g1;
    TextView cout;
    String audtid;
    Uri outputFileUri;
    ToggleButton But1,But2,But3;
    Bundle b;


    /**
     * currentPage is the tab index to show. It starts from the "POS" argument and is saved again
     * before every adapter reset so the pager lands back on the same tab.
     */
    int val = 0, pos, potion,currentPage = 0;
    ListView l1;

    LinearLayout lay,lay1,lay2,lay4,h1;
    String id1, code;
    String module;
    String type123;
    /**
     * RESCODE is overwritten from the "RESCO" argument and handed to every page as "RES".
     */
    String usercode,RESCODE = "";

    String notS, btext, cat;
    int l;

    Button butsave, butcan;
    ArrayList<String> imagedetail = new ArrayList<String>();
    ArrayList<String> cust = new ArrayList<String>();
    Bitmap bitmap = null;
    protected static final String PHOTO_TAKEN = "photo_taken";
    protected String _path;
    protected boolean _taken;
    boolean resetInput = false;
    boolean hasFinalResult = false;
    ArrayList<Bitmap> path = new ArrayList<Bitmap>();
    ArrayList<Integer> img = new ArrayList<Integer>();
    Bitmap bit;
    String drcate = "", dritem = "", drtype = "", drarea = "", druser = "";

    ImageButton imgcam;
    Spinner categ, type, ward, not;
    Spinner team, User;

    ViewFlipper vw;
    Spinner SpinDay,SpinGroup;

    viewpagerplan_r.mypage adapter,adapter1,adapter2;
    ViewPager viewPager;

    FloatingActionButton badd;
    PagerTabStrip page;
    PagerSlidingTabStrip tabs;


    public TChart chart;
    private Series series;
    private MarksTip marksTip;
    ArrayList<String> lst_chart = new ArrayList<String>();
    ArrayList<String> lst_date = new ArrayList<String>();
    ArrayList<String> lst_INCODE = new ArrayList<String>();
    ArrayList<String> lst_INNAME = new ArrayList<String>();
    ArrayList<String> lst_name = new ArrayList<String>();
    ArrayList<String> lst_actual = new ArrayList<String>();
    ArrayList<com.steema.teechart.drawing.Color> colorlist = new ArrayList<com.steema.teechart.drawing.Color>();
    ArrayList<String> lst_target = new ArrayList<String>();
    ArrayList<String> lst_days = new ArrayList<String>();
    ArrayList<String> lst_count = new ArrayList<String>();
    ArrayList<String> lst_list = new ArrayList<String>();
    ArrayList<String> lst_listcode = new ArrayList<String>();
    ArrayList<String> lst_listcode1 = new ArrayList<String>();
    ArrayList<String> lst_listg = new ArrayList<String>();
    ArrayList<String> lst_listgcode = new ArrayList<String>();
    ArrayList<String> lst_listgcode1= new ArrayList<String>();
    ArrayList<String> lst_listglist= new ArrayList<String>();
    ArrayList<String> lst_listname = new ArrayList<String>();
    ArrayList<String> lst_listid = new ArrayList<String>();
    ArrayList<String> lst_listuser= new ArrayList<String>();
    ArrayList<String> lst_listI= new ArrayList<String>();
    ArrayList<String> lst_listN= new ArrayList<String>();
    ArrayList<String> lst_listP= new ArrayList<String>();
    ArrayList<String> lst_listT= new ArrayList<String>();



    String ActivityName = "OverDueFrag";
    private Bundle extras;
    private float lastX;
    private static int serieSelected;
    static final int AREA            = 0;
    static final int BAR             = 1;
    static final int HORIZBAR        = 2;
    static final int LINE            = 3;
    static final int PIE             = 4;
    static final int BARM            = 5;
    static final int CONTOUR         = 6;
    private int descriptionSelected  = 0;

    /**
     * Value and Value2 hold the selected day-range and group labels. The defaults are replaced by
     * the VALUE and VALUE2 arguments, and mypage.getItem reads them each time it creates a page.
     */
    String Value = "TODAY", Value2 = "AGE";
    ArrayList<String> lst_Days = new ArrayList<String>();
    ArrayList<String> lst_Groups= new ArrayList<String>();


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        view= inflater.inflate(R.layout.viewpager2r, container, false);
        // The caller supplies POS, RESCO, VALUE and VALUE2 in the arguments. A missing POS reads
        // as 0 through Bundle.getInt, which shows the first tab.
        b = getArguments();
        dh = new DataHelper1(getActivity());
        // A failure to open the database is only printed, and execution continues to the
        // selectViewName query below.
        try {
            dh.openDataBase();
        } catch (Exception e) {
            e.printStackTrace();

        }
        currentPage=b.getInt("POS");
        RESCODE=b.getString("RESCO");
        Value=b.getString("VALUE");
        Value2=b.getString("VALUE2");

        // The user code is the PMMEMO of the ITPARM row with PMHARD 'LICN' and PMSOFT 'USER'. It
        // is forwarded as UserCode to OfferEntry_r and ListOffer_r.
        usercode = dh.selectViewName("Select PMMEMO from ITPARM Where PMHARD ='LICN' AND PMSOFT='USER'", null);
        da = new DataAccess();

        // The fragment's own toolbar becomes the activity's support action bar, so the
        // getSupportActionBar call that follows returns this toolbar and the title and home
        // indicator land on it.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar1);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("DashBoard");

        Title = (TextView) view.findViewById(R.id.menutitle);


        Title.setVisibility(View.GONE);


        lastdata = (TextView) view.findViewById(R.id.lastSy);
        PlanCard = (CardView) view.findViewById(R.id.card3);
        PlanText = (TextView) view.findViewById(R.id.buttcan);
        badd= (FloatingActionButton) view.findViewById(R.id.floatingActionButton1);

        // The child fragment manager is used because the Line_r pages live inside this fragment
        // rather than directly in the activity.
        adapter = new viewpagerplan_r.mypage(getChildFragmentManager(), getActivity());
        viewPager = (ViewPager) view.findViewById(R.id.viewpage1);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        TABS = (TabLayout) view.findViewById(R.id.tablayout);
        SpinDay= (Spinner) view.findViewById(R.id.spinner_nav);
        SpinGroup= (Spinner) view.findViewById(R.id.spinner_nav1);
        adapter.notifyDataSetChanged();
        // The adapter must be set before setCurrentItem, and the tabs are bound afterwards so they
        // take their labels from getPageTitle. Value and Value2 already hold the argument values
        // here, so the first pages get the caller's filters.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
        TABS.setupWithViewPager(viewPager);

        lst_Groups.clear();
        // Group labels. The same strings are passed on as VALUE2, so an incoming VALUE2 restores
        // its selection only if it matches one exactly, e.g. "SUB URBAN" gives index 1.
        lst_Groups.add(0,"AGE GROUP");
        lst_Groups.add(1,"SUB URBAN");

        ArrayAdapter spin1 = new ArrayAdapter(getActivity(), R.layout.text5r,lst_Groups);
        spin1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinGroup.setAdapter(spin1);
        // An empty Value2 falls back to the first group, "AGE GROUP".
        if (!Value2.equals("")) {
            SpinGroup.setSelection(lst_Groups.indexOf(Value2));
        } else {
            SpinGroup.setSelection(0);
        }
        // Changing the filter rebuilds the pages so they reload with the new values
        SpinGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The day value is read from the day spinner's position, so both filters always
                // come from the widgets. This relies on lst_Days, filled further down, being
                // populated by the time a selection is delivered.
                Value = lst_Days.get(SpinDay.getSelectedItemPosition());
                Value2 = lst_Groups.get(position);
                // The current tab is saved first because setting an adapter on a ViewPager moves
                // it back to item 0.
                currentPage = viewPager.getCurrentItem();
                adapter.notifyDataSetChanged();
                // Re-setting the adapter discards the existing pages, and getItem runs again,
                // creating Line_r pages with the updated Value and Value2.
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(currentPage);
                // The tabs are rebound to the pager after its adapter was replaced.
                TABS.setupWithViewPager(viewPager);



            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        lst_Days.clear();
        // Day-range labels, passed on as VALUE. An incoming VALUE such as "7 DAYS" restores
        // position 2 through indexOf.
        lst_Days.add(0,"TODAY");
        lst_Days.add(1,"TOMO");
        lst_Days.add(2,"7 DAYS");
        lst_Days.add(3,"30 DAYS");

        ArrayAdapter spin = new ArrayAdapter(getActivity(), R.layout.text5r,lst_Days);
        spin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinDay.setAdapter(spin);
        if (!Value.equals("")) {
            SpinDay.setSelection(lst_Days.indexOf(Value));
        } else {
            SpinDay.setSelection(0);
        }
        SpinDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the group listener with the roles swapped: the day comes from the
                // clicked position and the group from the other spinner.
                Value = lst_Days.get(position);
                Value2 = lst_Groups.get(SpinGroup.getSelectedItemPosition());
                currentPage = viewPager.getCurrentItem();
                adapter.notifyDataSetChanged();
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(currentPage);
                TABS.setupWithViewPager(viewPager);



            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The same view is looked up again and hidden, so the sync text is never shown on this
        // screen.
        lastdata= (TextView) view.findViewById(R.id.lastSy);
        lastdata.setVisibility(View.GONE);
        // The card opens OfferEntry_r with both filters and the current page. This transaction goes
        // on the back stack under "Offers", so Back returns here.
        PlanCard.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Fragment detailFragment = new OfferEntry_r();
                                            FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                                            Bundle args = new Bundle();
                                            args.putString("UserCode", usercode);
                                            // CODE is empty and ResId is fixed at "1". Only the
                                            // two filters and the tab vary between calls, which
                                            // lets OfferEntry_r send them back to rebuild this
                                            // screen as it was.
                                            args.putString("CODE", "");
                                            args.putString("ResId", "1");
                                            args.putString("SCREEN", "V");
                                            args.putString("VALUE", lst_Days.get(SpinDay.getSelectedItemPosition()));
                                            args.putString("VALUE2", lst_Groups.get(SpinGroup.getSelectedItemPosition()));
                                            args.putInt("POS", viewPager.getCurrentItem());
                                            detailFragment.setArguments(args);
                                            t.replace(R.id.frame_container, detailFragment);
                                            t.addToBackStack("Offers").commit();

                                        }
                                    }
        );

        // Builds the same arguments as the card, but the commit skips addToBackStack, so Back from
        // the entry screen does not pop back to this fragment.
        PlanText.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Fragment detailFragment = new OfferEntry_r();
                                            FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                                            Bundle args = new Bundle();
                                            args.putString("UserCode", usercode);
                                            args.putString("CODE", "");
                                            args.putString("ResId", "1");
                                            args.putString("SCREEN", "V");
                                            args.putString("VALUE", lst_Days.get(SpinDay.getSelectedItemPosition()));
                                            args.putString("VALUE2", lst_Groups.get(SpinGroup.getSelectedItemPosition()));
                                            args.putInt("POS", viewPager.getCurrentItem());
                                            detailFragment.setArguments(args);
                                            t.replace(R.id.frame_container, detailFragment);
                                            t.commit();

                                        }
                                    }
        );

        // The button is hidden, so it receives no clicks while GONE.
        badd.setVisibility(View.GONE);

        badd.setColorNormal(android.graphics.Color.RED);
        badd.setPadding(0,0,0,5);

        badd.setOnClickListener(new View.OnClickListener() {


                                    @Override
                                    public void onClick(View v) {

                                        // This handler sends no VALUE, VALUE2 or POS, unlike the
                                        // card and text handlers.
                                        Fragment detailFragment = new OfferEntry_r();
                                        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                                        Bundle args = new Bundle();
                                        args.putString("UserCode", usercode);
                                        args.putString("CODE", "");
                                        args.putString("ResId", "1");
                                        args.putString("SCREEN", "V");
                                        detailFragment.setArguments(args);
                                        t.replace(R.id.frame_container, detailFragment);
                                        t.commit();
                                    }
                                }

        );

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable in touch mode and hold focus; otherwise its
        // OnKeyListener never receives the Back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Back key returns to the offer list
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {

                // Only ACTION_UP is handled, so one press navigates once rather than on both down
                // and up. Returning true consumes the key so the activity's default Back handling
                // does not also run.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {

                    Fragment detailFragment = new ListOffer_r();
                    FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
                    Bundle args = new Bundle();
                    args.putString("UserCode", usercode);
                    // CODE is a single space here, and ResId carries the user code rather than a
                    // fixed value.
                    args.putString("CODE", " ");
                    args.putString("ResId", usercode);
                    detailFragment.setArguments(args);
                    t.replace(R.id.frame_container, detailFragment);
                    // This replaces the current content without adding a back-stack entry.
                    t.commit();
                    return true;
                }
                else
                    return false;
            }
        } );

    }


    /**
     * Pager adapter with a fixed three pages; the count is the length of TITLES.
     */
    public class mypage extends FragmentStatePagerAdapter {

        String[] TITLES = new String[] { "BIRTHDAYS", "ANNIVERSARIES","ALL"};
        private String Type="";

        public mypage(FragmentManager fm, Context con) {
            super(fm);
            getActivity();
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(final int position) {
            // Each call creates a new Line_r whose arguments are frozen at creation, so later
            // changes to Value or Value2 reach only pages built after them. This is why both
            // spinner listeners re-set the adapter. For example, picking "30 DAYS" while tab 1 is
            // shown rebuilds that page with VALUE "30 DAYS", the current group as VALUE2 and POS
            // 1.
            final Fragment detailFragment = new Line_r();
            Bundle args = new Bundle();

            args.putString("RES", RESCODE);
            args.putString("VALUE", Value);
            args.putString("VALUE2", Value2);
            // POS tells the page which tab it fills, in TITLES order: 0 for birthdays, 1 for
            // anniversaries and 2 for all.
            args.putInt("POS",position);
            detailFragment.setArguments(args);
            return detailFragment;

        }

        @Override
        public CharSequence getPageTitle(final int position)
        {
            // The TabLayout labels come from here, indexed by the same position as getItem.
            return TITLES[position];
        }
    }


}
