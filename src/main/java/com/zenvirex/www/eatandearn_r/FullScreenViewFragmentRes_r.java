/*
 * Shows the images stored for one ResId as swipeable full-screen pages, with a "current/total"
 * counter, starting at the page index passed in. onCreateView reads the POS and ResId arguments.
 * It queries the local EEIMGS table through DataHelper1 for rows with IMRCST 'N' and IMLOCK '1',
 * newest IMSYDT first, and turns each row's first column into a "<code>.png" name in lst_imgname.
 * The inner mypage adapter reads that list to build one ImageFragRes_r per page, so the list is
 * filled before the adapter is set. In onResume, a key listener turns the back key into a switch
 * to AddResImg_r for the same ResId.
 */
package com.zenvirex.www.eatandearn_r;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvirex.www.floatingbutton.FloatingActionButton;
import com.zenvirex.www.mylibrary.PagerSlidingTabStrip;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

public class FullScreenViewFragmentRes_r extends android.support.v4.app.Fragment {

    String offerstatus = "";
    String usercode = "";
    private GlobalClass globalClass = null;
    ArrayList<String> LISTOFFER = new ArrayList<String>();
    ArrayList<String> OFFERCode = new ArrayList<String>();
    ArrayList<String> OFFERName = new ArrayList<String>();
    ArrayList<String> OFFERName1 = new ArrayList<String>();
    ArrayList<String> OFFERName2 = new ArrayList<String>();
    ArrayList<String> OFFERBonus = new ArrayList<String>();
    ArrayList<String> OFFERValid = new ArrayList<String>();
    ArrayList<String> OFFERPath = new ArrayList<String>();
    ArrayList<String> OFFERResid = new ArrayList<String>();
    ArrayList<String> RELEASED = new ArrayList<String>();
    String code = "";
    DataAccess da;
    String ResId = "";
    RecyclerView r1;
    DataHelper1 dh;
    private int selectedImage = 0;

    PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    private FullScreenImageAdapter adapter;
    private Context context;
    Bundle b;
    int pos;
    ImageView Image;
    String btext;
    private String yourText = "";
    FloatingActionButton badd;
    ProgressBar PB;

    /**
     * Page to open first, taken from the POS argument.
     */
    int Pos=0;
    /**
     * Raw query rows, each a '%'-separated string of the selected columns. lst_imgco and
     * lst_imgname hold one entry per row in query order, so index i matches page i.
     */
    ArrayList<String> lst_img = new ArrayList<String>();
    ArrayList<String> lst_imgco = new ArrayList<String>();
    ArrayList<String> lst_imgname = new ArrayList<String>();

    Button indisize;
    /**
     * Total shown after the slash. It is written once in onCreateView and read by the page
     * listener on every swipe.
     */
    int size=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_full_screen_viewr, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar1);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Set the icon to nav_menu in the toolbar
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("MANAGE IMAGE");
        // The arguments must be present. A missing POS reads as 0, and a missing ResId as null,
        // which string concatenation writes into the SQL as the text null.
        b=getArguments();
        Pos=b.getInt("POS");
        ResId=b.getString("ResId");

        dh = new DataHelper1(getActivity());
        // A failed open is only printed, and setup carries on.
        try {
            dh.openDataBase();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        da = new DataAccess();
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        indisize=(Button)view.findViewById(R.id.button5);
        try {
            lst_img.clear();
            lst_imgco.clear();
            lst_imgname.clear();
            // Two columns are selected, but only the first value of each row is used below.
            lst_img = dh.selectList("SELECT IMCODE,IMPATH FROM EEIMGS WHERE IMHCOD='" + ResId + "' AND IMRCST='N' AND IMLOCK='1' ORDER BY IMSYDT DESC ", null, 2);
            for (Iterator<String> i = lst_img.iterator(); i.hasNext(); ) {
                String item = i.next();
                // Example: a row "A17%x" splits into ["A17","x"], giving "A17" in lst_imgco and
                // "A17.png" in lst_imgname. The replace removes every "null" substring, so a null
                // code becomes ".png".
                String[] parser = (item.split("%"));
                lst_imgco.add(parser[0].trim().replace("null", ""));
                lst_imgname.add(parser[0].trim().replace("null", "") + ".png");
            }
        }
        catch (Exception e)
        {
            // Any query or split error appears as a toast with the exception text. The pager then
            // shows whatever rows were added before the failure.
            String error=e.toString().trim();
            dh.Toastinfo(getActivity(),error);
        }
        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        mypage adapter=new mypage(getChildFragmentManager(),getActivity());
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        // This is called after setAdapter so the pages exist. ViewPager clamps an index past the
        // end to the last page and ignores the call when there are no pages.
        viewPager.setCurrentItem(Pos);


        // The total counts the same images as the pages. This is outside the try, so a
        // non-numeric result throws.
        size=Integer.parseInt(dh.selectViewName("SELECT COUNT(*) FROM EEIMGS  WHERE IMHCOD='" + ResId + "' AND IMRCST='N' AND IMLOCK='1'", null));
        // Example: opening at index 2 with size 7 shows "3/7".
        String name=String.valueOf(viewPager.getCurrentItem()+1)+"/"+String.valueOf(size);
        indisize.setText(name);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Converts the zero-based position to one-based, so index 0 shows "1/size".
                String name=String.valueOf(position+1)+"/"+String.valueOf(size);
                indisize.setText(name);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        // The root view must be focusable and focused to get key events, such as back, through its
        // OnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {
                // Acts only on key release and returns true, so the activity's own back handling,
                // which runs on release, does not also run. Other keys return false and pass on.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {

                    Fragment fragment = new AddResImg_r();
                    if (fragment != null) {
                        Bundle args = new Bundle();
                        args.putString("ResId", ResId);
                        fragment.setArguments(args);
                        // Replaces the content of frame_container without adding to the back stack
                        // and hands on ResId so the target screen gets the same id.
                        FragmentTransaction t = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        t.replace(R.id.frame_container, fragment);
                        t.commit();
                    }
                    return true;

                }
                return false;
            }
        } );
    }

    /**
     * A PagerAdapter that loads each path from the /Photos/ folder under da.CONNECT_URL() with
     * Picasso. It shows the placeholder drawable while loading and on error.
     */
    public class FullScreenImageAdapter extends PagerAdapter {


        private Activity _activity;
        private ArrayList<String> _imagePaths = new ArrayList<String>();
        private LayoutInflater inflater;
        String yourText;
        ArrayList<String> imgNames;
        private Context context;
        TextView readMore;

        TouchImageView imgDisplay;

        // constructor
        public FullScreenImageAdapter(Context mContext, Activity activity,
                                      ArrayList<String> imagePaths) {
            this.context = mContext;
            _imagePaths.clear();
            _imagePaths.removeAll(imagePaths);
            // Keeps its own shallow copy, so later changes to the caller's list do not change
            // getCount or the paths loaded.
            this._imagePaths = (ArrayList<String>) imagePaths.clone();
        }

        @Override
        public int getCount() {
            return this._imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // check matches a view to its page.
            return view == ((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container,
                                      final int position) {

            inflater = (LayoutInflater) getActivity().getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);
            View viewLayout = inflater.inflate(R.layout.layout_fullscreen_imager,
                    container, false);

            imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
            Picasso.with(getActivity())
                    .load(da.CONNECT_URL() + "/Photos/" + _imagePaths.get(position))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imgDisplay);

            return viewLayout;
        }
    }

    /**
     * Builds page fragments on demand from lst_imgname. As a FragmentStatePagerAdapter, it may
     * destroy off-screen pages and keep only their saved state.
     */
    public class mypage extends FragmentStatePagerAdapter
    {
        private String Type="";
        public mypage(FragmentManager fm,Context c) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its index, its "<code>.png" name and the ResId, under the keys POS,
            // PATH and RES.
            Fragment detailFragment=new ImageFragRes_r();
            Bundle args=new Bundle();
            args.putInt("POS",position);
            args.putString("PATH",lst_imgname.get(position));
            args.putString("RES",ResId);
            detailFragment.setArguments(args);
            return detailFragment;

        }

        @Override
        public int getCount() {

            // The page count is the number of parsed rows. It is separate from size, which comes
            // from its own COUNT query.
            return lst_imgname.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

    }
}
