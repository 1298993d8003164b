/*
 * Runs each user job through MainActivity under Robolectric against a fresh IPTVSwitch HTTP
 * server, started before and stopped after every test. HandlerIPTV and PortActivity keep static
 * state, so setup clears it first, and AsyncTasks run inline so that idling the main looper after
 * a click finishes both the work and onPostExecute. Several tests log in again at the end to prove
 * their changes reached the switch and are read back from it.
 */
package com.torretix.matrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.IPTVSwitch;

// each job from the app's start, MainActivity, against a fresh switch stand-in on port 80
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    IPTVSwitch iptvSwitch;

    @Before
    public void freshSwitch() throws Exception {
        HandlerIPTV.myData = null;
        PortActivity.updateNameflag = PortActivity.updateTypeflag = false;
        // Port 80, as the app gives the switch only an address.
        iptvSwitch = new IPTVSwitch("admin", "secret").start(80);
        // doInBackground now runs on the thread that calls execute; only onPostExecute waits for
        // the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopSwitch() {
        iptvSwitch.stop();
    }

    @Test
    public void logInListsThePortsAndRoutesThatTheSwitchHolds() {
        // Port 0 becomes input Sat feeding output 4. Row 0 therefore shows Sat with nothing on the
        // right, row 4 shows the switch's default PORT5 fed by Sat, and row 5 stays PORT6 unfed;
        // 22 rows match the switch's port count.
        DataIPTV data = new DataIPTV();
        data.setPortname(0, "Sat");
        data.setType(0, true);
        data.switchInput(4, 0);
        onSwitch(data);

        MainActivity main = logIn("secret");
        assertEquals(22, list(main).getCount());
        assertEquals("Sat|", row(main, 0));
        assertEquals("PORT5|Sat", row(main, 4));
        assertEquals("PORT6|", row(main, 5));
    }

    @Test
    public void wrongPasswordOrNoAnswerIsToldAndListsNothing() throws Exception {
        // The switch answers 401, so the wrong-password toast shows and no row is added.
        MainActivity main = logIn("wrong");
        assertEquals("Wrong user or password", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(main).getCount());

        // With the server down the connection fails, which the app reports as no answer, and
        // myData stays null; a new server is started so stopSwitch has one to stop.
        iptvSwitch.stop();
        main = logIn("secret");
        assertEquals("No answer from the switch", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(main).getCount());
        assertNull(HandlerIPTV.myData);
        iptvSwitch = new IPTVSwitch("admin", "secret").start(80);
    }

    @Test
    public void tappingAnOutputRoutesItToTheChosenInput() {
        // Two inputs at ports 0 and 1, so dialog item 0 is Sat and item 1 is Cab.
        DataIPTV data = new DataIPTV();
        data.setPortname(0, "Sat");
        data.setType(0, true);
        data.setPortname(1, "Cab");
        data.setType(1, true);
        onSwitch(data);

        MainActivity main = logIn("secret");
        route(main, 5, 0);
        route(main, 6, 1);
        assertArrayEquals(new CharSequence[] {"Sat", "Cab"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        assertEquals("PORT6|Sat", row(main, 5));
        assertEquals("PORT7|Cab", row(main, 6));

        // A fresh login rereads the switch, showing that uploadMap stored both routes and left
        // port 7 unfed.
        main = logIn("secret");
        assertEquals("PORT6|Sat", row(main, 5));
        assertEquals("PORT7|Cab", row(main, 6));
        assertEquals("PORT8|", row(main, 7));
    }

    @Test
    public void portSettingsSaveNamesAndTypesOnTheSwitch() {
        MainActivity main = logIn("secret");
        PortActivity ports = portSettings(main);
        // The & and = in the name check that it arrives as one form field.
        edit(ports, 4, "Dvd & Tv=1");
        long start = System.currentTimeMillis();
        shadowOf(ports).clickMenuItem(R.id.save);
        // Saving must not block on the connection the switch keeps open.
        assertTrue(System.currentTimeMillis() - start < 10000);
        assertEquals("Dvd & Tv=1|", row(main, 4));

        ports = portSettings(main);
        edit(ports, 2, "Sat");
        edit(ports, 3, "Cab");
        toggle(ports, 2);
        toggle(ports, 3);
        shadowOf(ports).clickMenuItem(R.id.save);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ports.isFinishing());
        assertEquals("Sat|", row(main, 2));
        assertEquals("Cab|", row(main, 3));

        main = logIn("secret");
        assertEquals("Sat|", row(main, 2));
        assertEquals("Dvd & Tv=1|", row(main, 4));
        assertTrue(HandlerIPTV.myData.getinputType(2) && HandlerIPTV.myData.getinputType(3));
        // Ports 2 and 3 are now the only inputs on this fresh switch, so dialog item 1 is port 3,
        // Cab.
        route(main, 5, 1);
        assertEquals("PORT6|Cab", row(main, 5));
    }

    @Test
    public void portSettingsNeedALogInAndCancelChangesNothing() {
        // Built without a login, so myData is null: a toast shows and no activity starts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.port_setting);
        assertEquals("Log in first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        main = logIn("secret");
        PortActivity ports = portSettings(main);
        edit(ports, 2, "Sat");
        toggle(ports, 2);
        // Cancel drops both the rename and the toggle, on screen and on the switch.
        shadowOf(ports).clickMenuItem(R.id.cancel);
        assertTrue(ports.isFinishing());
        assertEquals("PORT3|", row(main, 2));

        logIn("secret");
        assertEquals("PORT3", HandlerIPTV.myData.getName(2));
        assertFalse(HandlerIPTV.myData.getinputType(2));
    }

    // puts names, types and routes on the switch as the app posts them
    private void onSwitch(DataIPTV data) {
        // Uses its own connection, so HandlerIPTV is untouched and the app must log in to see the
        // seeded data.
        ConnIPTV conn = new ConnIPTV();
        conn.setIp("127.0.0.1");
        conn.logIN("admin", "secret");
        conn.portCMD3(data.getioCMD());
        conn.portMap(data.getCMD());
    }

    private MainActivity logIn(String password) {
        // A new activity each time, so rows show only what this login read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.editIp)).setText("127.0.0.1");
        ((EditText) main.findViewById(R.id.editUser)).setText("admin");
        ((EditText) main.findViewById(R.id.editPass)).setText(password);
        main.findViewById(R.id.buttonLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.listView);
    }

    private static String row(MainActivity main, int port) {
        // A null convertView makes the adapter build a fresh row, so reading does not depend on
        // which rows are on screen.
        View row = list(main).getAdapter().getView(port, null, list(main));
        return ((TextView) row.findViewById(R.id.textViewLeft)).getText() + "|"
                + ((TextView) row.findViewById(R.id.textViewRight)).getText();
    }

    // the switch keeps a connection open unless asked to close it: routing must not wait on it
    private static void route(MainActivity main, int output, int inputItem) {
        long start = System.currentTimeMillis();
        // output is a port index; inputItem is a dialog position, which counts inputs only.
        list(main).performItemClick(null, output, output);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(inputItem);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.currentTimeMillis() - start < 10000);
    }

    private static PortActivity portSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.port_setting);
        Intent started = shadowOf(main).getNextStartedActivity();
        PortActivity ports = Robolectric.buildActivity(PortActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ports;
    }

    private static void edit(PortActivity ports, int port, String name) {
        // getChildAt counts from the first row on screen, so port equals the child index only
        // while the list is at its top.
        EditText text = ((ListView) ports.findViewById(R.id.portlist)).getChildAt(port).findViewById(R.id.textViewLeft2);
        text.requestFocus();
        text.setText(name);
    }

    /**
     * Flips the row's toggle, which the tests use to turn an output into an input.
     */
    private static void toggle(PortActivity ports, int port) {
        ((ListView) ports.findViewById(R.id.portlist)).getChildAt(port).findViewById(R.id.toggleButton1).performClick();
    }
}
