/*
 * Hosts the restaurant-side screens behind a navigation drawer. onCreate finds the user code in
 * the UserCode extra that RegEntry_r passes, or else in ITPARM LICN/USER, and fills the drawer
 * with navMenuTitles. A drawer tap runs displayView, which builds the fragment for that position
 * with the arguments it reads and swaps it into frame_container. The toolbar home button opens the
 * drawer. Permission and activity results arrive here and are passed on to the shown fragment and
 * to PickerManager, so prompts and pickers that fragments start can finish.
 */
package com.zenvirex.www.eatandearn_r;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The main activity: frame_container holds the screen, the drawer lists the screens. Each
 * fragment sets its own Toolbar, whose ic_menu button opens the drawer.
 */
public class Activity123_r extends AppCompatActivity {
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    /**
     * Starts as "" and is set in onCreate; after the database lookup it is never null, because
     * selectViewName gives "" when there is no row.
     */
    String usercode = "";
    String[] navMenuTitles = {"Offers", "Dashboard", "Customer Feedback", "Transactions", "Menu",
            "Restaurant Images", "Settings"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity123r);

        // getStringExtra gives null when the starting Intent carries no UserCode, and only then is
        // the stored code read.
        usercode = getIntent().getStringExtra("UserCode");
        if (usercode == null) {
            DataHelper1 dh = new DataHelper1(this);
            try {
                // A failure here is only printed; selectViewName calls openDataBase itself, so the
                // lookup below tries to open the database again.
                dh.openDataBase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            usercode = dh.selectViewName("Select PMMEMO from ITPARM Where PMHARD ='LICN' AND PMSOFT='USER'", null);
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, navMenuTitles));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                displayView(position);
            }
        });

        // Only on first creation; after a configuration change the FragmentManager restores the
        // fragment in frame_container, and calling displayView again would replace the screen the
        // user was on.
        if (savedInstanceState == null) {
            displayView(0);
        }
    }

    /** Opens the drawer entry at position with the arguments its fragment reads. */
    private void displayView(int position) {
        Fragment fragment;
        Bundle args = new Bundle();
        // Positions match the navMenuTitles indexes 0..6; 6 (Settings) and any other value fall to
        // the default branch and show SettingFrag.
        switch (position) {
            case 0:
                fragment = new ListOffer_r();
                // Offers and Transactions get the same code under both UserCode and ResId, because
                // each fragment reads its own key.
                args.putString("UserCode", usercode);
                args.putString("CODE", " ");
                args.putString("ResId", usercode);
                break;
            case 1:
                fragment = new viewpagerplan_r();
                args.putInt("POS", 0);
                args.putString("RESCO", usercode);
                args.putString("VALUE", "TODAY");
                args.putString("VALUE2", "AGE GROUP");
                break;
            case 2:
                fragment = new CustomerFeedback_r();
                break;
            case 3:
                fragment = new TranSummary_r();
                args.putString("UserCode", usercode);
                args.putString("CODE", "");
                args.putString("ResId", usercode);
                break;
            case 4:
                fragment = new AddMenu_r();
                args.putString("ResId", usercode);
                break;
            case 5:
                fragment = new AddResImg_r();
                args.putString("ResId", usercode);
                break;
            default:
                fragment = new SettingFrag();
                break;
        }
        // Every fragment gets a Bundle, empty for CustomerFeedback_r and SettingFrag, so their
        // getArguments() is never null.
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button, which each fragment shows with the ic_menu
        // icon.
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // The fragments ask through ActivityCompat.requestPermissions(getActivity(), ...), so the
    // answer comes here and is handed on to the screen shown.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fragment now in frame_container gets the result, so a screen that asked and was
        // then replaced gets nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to PickerManager, which acts only on request codes 100 and 200 while a
        // picker is pending.
        PickerManager.deliverResult(requestCode, resultCode, data);
    }
}
