/*
 * Checks the app shell: sign-in, the login screen's refusal of an empty user code and its
 * remember-me skip, and the side drawer routing to each screen. It also covers the settings
 * screen's notifications, the delivery of permission results to the requesting screen, and the
 * application's crash-report setup. Drawer navigation taps the toolbar's ImageButton, advances the
 * main looper frame by frame while pumping computeScroll so the drawer's slide completes, and then
 * clicks a ListView entry. Tests identify screens by drawer position, so SCREENS must stay in the
 * drawer's order.
 */
package com.zenvirex.www.eatandearn_r;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestSupport {

    /**
     * Index i is the drawer position that must open that class. The tests rely on settings at 6
     * and AddMenu_r at 4.
     */
    static final Class<?>[] SCREENS = {ListOffer_r.class, viewpagerplan_r.class, CustomerFeedback_r.class,
            TranSummary_r.class, AddMenu_r.class, AddResImg_r.class, SettingFrag.class};

    /** Taps the menu button (ic_menu) in the current screen's toolbar, then the drawer entry. */
    private Fragment drawerEntry(int position) throws Exception {
        // Finds the first Toolbar depth-first under the current screen and clicks every
        // ImageButton directly inside it.
        Toolbar toolbar = findToolbar(current().getView());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        frames();
        // Asserting the drawer is open before choosing an entry makes a failure show up here
        // rather than as a wrong screen later.
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        ListView list = (ListView) activity.findViewById(R.id.list_slidermenu);
        // The view is null and the position doubles as the row id.
        list.performItemClick(null, position, position);
        settle();
        // A second run of frames lets the drawer finish closing, which
        // eachDrawerEntryOpensItsScreen asserts.
        frames();
        return current();
    }

    /** Runs a second of frames, so the drawer's slide (driven by computeScroll while drawing) ends. */
    private void frames() {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Sixty steps of 16 ms add up to about 0.96 s of looper time. computeScroll after each
        // step advances the slide, since nothing draws in these tests.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    private static Toolbar findToolbar(View v) {
        // Depth-first search that returns null when no Toolbar exists, in which case drawerEntry
        // would throw on its first call.
        if (v instanceof Toolbar) return (Toolbar) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Toolbar t = findToolbar(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void signInStoresUserAndServerAndLandsOnOffers() throws Exception {
        signIn("R001");
        assertTrue(current() instanceof ListOffer_r);
        assertEquals("R001", current().getArguments().getString("ResId"));
        // Sign-in must store the user code in PMMEMO of the ITPARM row keyed LICN/USER.
        assertEquals("R001", dh.selectViewName("Select PMMEMO from ITPARM Where PMHARD ='LICN' AND PMSOFT='USER'", null));
        // DataAccess must report the test server's address after sign-in.
        assertEquals(server.url(), new DataAccess().CONNECT_URL());
    }

    @Test
    public void emptyUserCodeIsRefused() {
        // setup() takes the activity through create, start and resume with no user code typed.
        RegEntry_r reg = Robolectric.buildActivity(RegEntry_r.class).setup().get();
        reg.findViewById(R.id.btnLogin).performClick();
        assertEquals("User code is Mandatory", ShadowToast.getTextOfLatestToast());
        // No activity is started and this one is not finishing, so the user stays on the login
        // screen.
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void rememberOnSkipsSignInOnNextStartAndOffDoesNot() throws Exception {
        signIn("R001");
        SettingFrag settings = (SettingFrag) drawerEntry(6);
        // The first click turns remember-me on and the second, further down, turns it off.
        settings.getView().findViewById(R.id.toggleSetting).performClick();

        // A fresh login activity now goes straight to Activity123_r with the remembered code and
        // finishes itself.
        RegEntry_r next = Robolectric.buildActivity(RegEntry_r.class).setup().get();
        Intent main = shadowOf(next).getNextStartedActivity();
        assertEquals(Activity123_r.class.getName(), main.getComponent().getClassName());
        assertEquals("R001", main.getStringExtra("UserCode"));
        assertTrue(next.isFinishing());

        settings.getView().findViewById(R.id.toggleSetting).performClick();
        RegEntry_r again = Robolectric.buildActivity(RegEntry_r.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    @Test
    public void settingsListTodaysNotificationsPerEvent() throws Exception {
        signIn("R001");
        SettingFrag settings = (SettingFrag) drawerEntry(6);
        // Two notifications are dated today via SQLite's date('now', 'localtime') and one is old.
        // All three share the event 'Offer', so only today's two are expected under a single
        // group.
        dh.ExecStatement("INSERT INTO PMNOTF (NOUSER, NOEVNT, NOSUBJ, NOCRDT, NOCRTM) VALUES"
                + " ('R001', 'Offer', 'Released', date('now', 'localtime'), '1'),"
                + " ('R001', 'Offer', 'Planned', date('now', 'localtime'), '2'),"
                + " ('R001', 'Offer', 'Old', '2000-01-01', '3')");
        // Called by hand to reload the list after the rows were inserted behind the screen's back.
        settings.sectques();
        ExpandableListView list = (ExpandableListView) settings.getView().findViewById(R.id.explistnotif);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void settingsCloseReturnsToMain() throws Exception {
        signIn("R001");
        // btnYes on the settings screen leaves it for Activity123_r, carrying the user code.
        drawerEntry(6).getView().findViewById(R.id.btnYes).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity123_r.class.getName(), main.getComponent().getClassName());
        assertEquals("R001", main.getStringExtra("UserCode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() throws Exception {
        signIn("R001");
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Every entry is opened from the screen the previous entry opened, so each of these
        // screens must offer the drawer from its toolbar.
        for (int i = 0; i < SCREENS.length; i++) {
            Fragment f = drawerEntry(i);
            assertEquals(SCREENS[i], f.getClass());
            assertNotNull(f.getView());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void permissionAnswerReachesTheScreenThatAsked() throws Exception {
        signIn("R001");
        AddMenu_r menu = (AddMenu_r) drawerEntry(4);
        menu.getView().findViewById(R.id.cardadd).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // On AddMenu_r the cardadd tap asks for the camera permission first.
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result goes to the activity. The chooser titled "Select" appearing proves it was
        // passed on to the fragment. Three grant results are supplied, one per permission the
        // screen requests.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(select.isShowing());
        assertEquals("Select", shadowOf(select).getTitle().toString());
    }

    @Test
    public void applicationIsGlobalClassWithAcraToasting() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalClass);
        // ACRA must be set to report by toast, using the ErrorMessage string.
        assertTrue(ACRA.isInitialised());
        assertEquals(ReportingInteractionMode.TOAST, ACRA.getConfig().reportingInteractionMode());
        assertEquals(R.string.ErrorMessage, ACRA.getConfig().resToastText());
    }
}
