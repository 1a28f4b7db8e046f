/*
 * Main menu screen shown after login. It first checks that a user session exists. It then sets the
 * action bar title to the user's name, may greet the user and open reminders at most once per
 * calendar day, and wires the menu tiles to feature screens. Some tiles read the "Settings"
 * SharedPreferences to choose which screen to open. Runtime permissions are requested one at a
 * time through the permissionsDone counter and the result callback, and an app update check runs
 * last. Every Rx subscription goes into mSubscriptions, which onDestroy disposes.
 */
package com.draviria.mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.draviria.mobile.Entities.dto.ErrorMessage;
import com.draviria.mobile.Entities.dto.MessagingMethod;
import com.draviria.mobile.Entities.dto.UserDTO;
import com.draviria.mobile.entity_utils.StudentUtils;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.GreetingHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.VersionChecker;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.http.rx.AdiUsersRESTClient;
import com.draviria.mobile.http.rx.core.RetrofitException;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.screens.BusinessItemsActivity;
import com.draviria.mobile.screens.EditTemplatesActivity;
import com.draviria.mobile.screens.PreferencesActivity;
import com.draviria.mobile.screens.ReportsActivity;
import com.draviria.mobile.screens.ResourceTableActivity;
import com.draviria.mobile.screens.StudentsActivity;
import com.draviria.mobile.screens.TeachersActivity;
import com.draviria.mobile.screens.WeekScheduleActivity;
import com.draviria.mobile.session.UserSession;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Date;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.BLUETOOTH;
import static android.Manifest.permission.BLUETOOTH_ADMIN;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements the permission-result callback so the one-at-a-time permission chain in
 * requestPermissions can continue after each system dialog.
 */
public class mainMenuScreen extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Created at the start of onCreate, before the session check. Used by the greeting's login
     * refresh and by the payment-link option.
     */
    private AdiUsersRESTClient mUsersClient;
    /**
     * Holds every subscription this activity starts. Disposing it in onDestroy cancels pending
     * callbacks, and anything added after disposal is disposed at once.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    private static final int PERM_REQ_CODE = 100;
    /**
     * Permissions are asked in this array order, one dialog per entry. The position in the array
     * is the index that permissionsDone walks.
     */
    private final String[] permissions = { ACCESS_NETWORK_STATE, CALL_PHONE, CAMERA, READ_CALENDAR, WRITE_CALENDAR,
            READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, BLUETOOTH_ADMIN, BLUETOOTH,
            GET_ACCOUNTS, READ_CONTACTS
    };
    /**
     * Index of the next permission to check, running from 0 up to permissions.length (12). It
     * advances when a permission is already granted or after each result callback. Because it is
     * an instance field, it restarts at 0 whenever the activity is recreated.
     */
    private int permissionsDone = 0;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.main_menu);
        // Built before the session check, so it exists even on the path that finishes immediately.
        mUsersClient = new AdiUsersRESTClient(this);

        ///////////////////////////////////////////
		/*
		 *  Session check: make sure a logged in user exists.
		 */

        if (!UserSession.Companion.getInstance(this).checkLogin(this)) {
            // finish() does not end this method, so the return is needed to keep UI setup from
            // running without a logged-in user.
            finish();
            return;
        }
        ///////////////////////////////////////////

        ActionBarHelper.setupActionBar(this);

        // Guards getUser() with isLoggedIn, so the title is set only when a user is available.
        if (UserSession.Companion.getInstance(getApplicationContext()).isLoggedIn())
            getSupportActionBar().setTitle(UserSession.Companion.getInstance(getApplicationContext()).getUser().getName());

        // Order matters here: the greeting may start the reminders screen, listeners need the
        // layout set above, the permission chain starts once, and the update check runs last.
        showWelcomeMessage();
        setListenersAndAdapters();
        writeNames();
        requestPermissions();

        CheckVersion();
    }

    /**
     * Subscribes to the version checker. Nothing happens unless an update exists. A mandatory
     * update shows an info dialog, and an optional one shows a question dialog. Both dialogs share
     * clickListener, which acts only on the positive button.
     */
    private void CheckVersion() {
        DialogInterface.OnClickListener clickListener = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens this package's page in the store app. If no app handles the market URI,
                // the error is logged and the screen still finishes below.
                intent.setData(Uri.parse("market://details?id=com.draviria.mobile"));
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Log.e("loginScreen", "No activity found to handle market intent");
                }

                // Runs after the positive button whether or not the store page opened, so
                // accepting the update always closes the main menu.
                finish();
            }
        };

        VersionChecker checker = new VersionChecker(this);
        mSubscriptions.add(checker.checkVersion().subscribe(versionCheckResult -> {
            if (versionCheckResult.getUpdateExists()) {
                if (versionCheckResult.isMandatory())
                    DialogHelper.ShowInfo(mainMenuScreen.this, clickListener, getString(R.string.loginUpdateTitle), getString(R.string.loginUpdateMandatory));
                else
                    DialogHelper.ShowQuestion(mainMenuScreen.this, clickListener, getString(R.string.loginUpdateTitle), getString(R.string.loginUpdate));
            }
        }));
    }

    /**
     * Works only when the launching intent carries a "show_welcome" extra. "last_login" holds the
     * millis of the last welcome day. shownToday compares that with today's date, so a stored 0
     * (the default, or the value after logout) reads as a past day and both the greeting and the
     * "once" reminders appear.
     */
    private void showWelcomeMessage() {
        UserDTO user = UserSession.Companion.getInstance(this).getUser();
        if ((getIntent().getExtras() != null) && (getIntent().getExtras().containsKey("show_welcome"))) {
            SharedPreferences sp = getSharedPreferences("Settings", MODE_PRIVATE);
            Date today = new Date();

            boolean shownToday = Utils.isSameDate(today, new Date(sp.getLong("last_login", 0)));
            if (!shownToday)
                mSubscriptions.add(mUsersClient.login().onErrorReturnItem(Result.response(Response.success(user))).subscribe(r -> {
                    // The server body is used only when the call succeeded with a non-null body.
                    // Otherwise the cached user from the session is greeted.
                    boolean hasResponse = !r.isError() && r.response() != null && r.response().isSuccessful() && r.response().body() != null;
                    UserDTO currentUser = (hasResponse) ? r.response().body() : user;
                    GreetingHelper.INSTANCE.displayHelloMessage(this, currentUser);
                }));

            // An "always" value opens reminders on every welcome launch. "once" opens them only on
            // the first welcome of the day. Any other value never opens them.
            String remindersSetting = sp.getString("show_reminders", "once");
            if (remindersSetting.equals("always") || (remindersSetting.equals("once") && !shownToday))
                startActivity(new Intent(this, bulletinScreen.class));

            // Written after both shownToday checks, so they saw the previous day's value. The date
            // goes through Utils.RemoveFromDate with REMOVE_TIME before it is stored.
            sp.edit().putLong("last_login", Utils.RemoveFromDate(today, Utils.REMOVE_TIME).getTime()).apply();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * One listener serves all ten tiles and dispatches on the clicked view's id.
     */
    private void setListenersAndAdapters() {
        View.OnClickListener onClick = v -> {
            // Preferences are read on each click, so a changed setting takes effect on the next
            // tap without recreating the screen.
            SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
            Intent intent;
            switch (v.getId()) {
                case R.id.llSchedule:
                    startActivity(new Intent(mainMenuScreen.this,WeekScheduleActivity.class));
                    break;
                case R.id.llStudents:
                    startActivity(new Intent(mainMenuScreen.this,StudentsActivity.class));
                    break;
                case R.id.llTeachers:
                    startActivity(new Intent(mainMenuScreen.this,TeachersActivity.class));
                    break;
                case R.id.llCars:
                    startActivity(new Intent(mainMenuScreen.this, carsScreen.class));
                    break;
                case R.id.llTests:
                    startActivity(new Intent(mainMenuScreen.this, testsScreen.class));
                    break;
                case R.id.llBookkeeping:
                    startActivity(new Intent(mainMenuScreen.this, bookkeepingScreen.class));
                    break;
                case R.id.llArrangment:
                    // The default "teacher" opens arrangmentScreen. Any other stored value opens
                    // scheduleScreen.
                    String arrangement_source = settings.getString("schedule", "teacher");
                    if (arrangement_source.equals("teacher"))
                        startActivity(new Intent(mainMenuScreen.this, arrangmentScreen.class));
                    else
                        startActivity(new Intent(mainMenuScreen.this, scheduleScreen.class));
                    break;
                case R.id.llVisualization:
                    // Registration lets showContextMenu work on this tile. onCreateContextMenu
                    // then inflates the visualization menu for this id, and the three web items
                    // unregister the tile afterwards.
                    registerForContextMenu(findViewById(v.getId()));
                    findViewById(v.getId()).showContextMenu();
                    break;
                case R.id.llReports:
                    startActivity(new Intent(mainMenuScreen.this, ReportsActivity.class));
                    break;
                case R.id.llAvailabilityTable:

                    // Defaults to "car_new", which opens ResourceTableActivity. A stored value
                    // matching none of the three cases opens nothing.
                    switch (settings.getString("availability", "car_new")) {
                        case "weekly":
                            intent = new Intent(mainMenuScreen.this, availabilityWeeklyScreen.class);
                            startActivity(intent);
                            break;
                        case "car":
                            intent = new Intent(mainMenuScreen.this, availabilityScreen.class);
                            startActivity(intent);
                            break;
                        case "car_new":
                            intent = new Intent(mainMenuScreen.this, ResourceTableActivity.class);
                            startActivity(intent);
                            break;
                    }
                    break;
            }
        };

        // Each id here must exist in main_menu, or findViewById returns null and
        // setOnClickListener throws.
        findViewById(R.id.llSchedule).setOnClickListener(onClick);
        findViewById(R.id.llStudents).setOnClickListener(onClick);
        findViewById(R.id.llArrangment).setOnClickListener(onClick);
        findViewById(R.id.llBookkeeping).setOnClickListener(onClick);
        findViewById(R.id.llTeachers).setOnClickListener(onClick);
        findViewById(R.id.llTests).setOnClickListener(onClick);
        findViewById(R.id.llCars).setOnClickListener(onClick);
        findViewById(R.id.llVisualization).setOnClickListener(onClick);
        findViewById(R.id.llReports).setOnClickListener(onClick);
        findViewById(R.id.llAvailabilityTable).setOnClickListener(onClick);
    }

    /**
     * Picks the menu by view: the visualization tile gets visualization_menu, and any other
     * registered view (the title, via the settings option) gets settings_menu. The
     * central-settings entry is removed when the current user is not an admin.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        if (v.getId() == R.id.llVisualization) {
            inflater.inflate(R.menu.visualization_menu, menu);
            menu.setHeaderTitle(R.string.generalContextTitle);
        } else {
            inflater.inflate(R.menu.settings_menu, menu);
            menu.setHeaderTitle(R.string.settingsTitle);
            if (!UsersDataHelper.getCurrentUser(this).getIsAdmin())
                menu.removeItem(R.id.settings_central);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposal cancels subscriptions still pending, such as the version check or payment link,
        // so their callbacks do not run on a destroyed activity.
        mSubscriptions.dispose();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The three notes entries open the same notesScreen and differ only in the extras: "key"
        // names the page, "storage_key" names where notes are kept, and "title" is the heading.
        // Notes and messages start with an empty default list, while test notes are preloaded from
        // a string array resource.
        Intent intent;

        switch (item.getItemId()) {
            case R.id.settings_notes: // Menu item -> Notes, just as title.
                intent = new Intent(this, notesScreen.class);
                intent.putExtra("default_values", new String[0]);
                intent.putExtra("key", "notes_list");
                intent.putExtra("storage_key", "notes");
                intent.putExtra("title", getString(R.string.notesTitle));
                startActivity(intent);
                return true;
            case R.id.settings_messages:
                intent = new Intent(this, notesScreen.class);
                intent.putExtra("default_values", new String[0]);
                intent.putExtra("key", "messages_list");
                intent.putExtra("storage_key", "messages");
                intent.putExtra("title", getString(R.string.messagesTitle));
                startActivity(intent);
                return true;

            case R.id.settings_test_notes:
                intent = new Intent(this, notesScreen.class);
                intent.putExtra("default_values", getResources().getStringArray(R.array.default_test_notes));
                intent.putExtra("key", "test_notes_list"); // The key identifying this specific note "page".
                intent.putExtra("storage_key", "test_notes"); // The key used to store the notes.
                intent.putExtra("title", getString(R.string.testNotesTitle));

                startActivity(intent);
                return true;
            case R.id.settings_central:
                startActivity(new Intent(this, centralConfigScreen.class));
                return true;
            case R.id.settings_local:
                startActivity(new Intent(this, PreferencesActivity.class));
                return true;
            case R.id.settings_message_templates:
                startActivity(new Intent(this, EditTemplatesActivity.class));
                return true;
            case R.id.settings_suggestion:
                startActivity(new Intent(this, suggestionScreen.class));
                return true;
            case R.id.settings_business_items:
                startActivity(new Intent(this, BusinessItemsActivity.class));
                return true;
            // Opens the page in whatever app handles ACTION_VIEW and only logs if none exists. The
            // tile is then unregistered, so a long press no longer opens the menu until the tile
            // is tapped again.
            case R.id.visualization_video:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://vendor.example/teo/Videos.html"));
                try {
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Log.e("mainMenuScreen", "Cannot find activity to handle URI??");
                }
                unregisterForContextMenu(findViewById(R.id.llVisualization));

                return true;
            case R.id.visualiztion_interactive:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://vendor.example/teo/"));
                try {
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Log.e("mainMenuScreen", "Cannot find activity to handle URI??");
                }
                unregisterForContextMenu(findViewById(R.id.llVisualization));

                return true;

            case R.id.visualization_images:
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://vendor.example/VisualLearning/index.html"));
                try {
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Log.e("mainMenuScreen", "Cannot find activity to handle URI??");
                }
                unregisterForContextMenu(findViewById(R.id.llVisualization));

                return true;
            case R.id.visualization_link:
                String url = getString(R.string.visualLearningLink);
                // Builds a message whose text is the link string, with the other two text
                // arguments empty and the default messaging method, then hands it to
                // StudentUtils.sendSMS.
                Message message = new Message(url, "", "", MessagingMethod.DEFAULT);
                StudentUtils.sendSMS(this, message);
                return true;
            default:
                // Unhandled ids fall through to the framework, which returns false.
                return super.onContextItemSelected(item);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so returning to the
        // app shows this menu without a new login check.
        this.moveTaskToBack(true);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.logout:
                // Clears the stored welcome date before ending the session, unlike clearCache
                // below.
                logout();
                return true;
            case R.id.reminders:
                startActivity(new Intent(this, bulletinScreen.class));
                return true;
            case R.id.help:
                // A no-op listener is passed because this ShowInfo overload takes one.
                DialogInterface.OnClickListener dummyListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                };
                // The help text is four string resources joined with blank lines, with a single
                // line break between the second and third.
                DialogHelper.ShowInfo(this, dummyListener, getString(R.string.mainMenuHelp), getString(R.string.help_text1) + "\n\n" + getString(R.string.help_text2) + "\n" + getString(R.string.help_text3) + "\n\n" + getString(R.string.help_text4));

                return true;
            case R.id.quit:
                // Finishes only this activity; the session stays as it is.
                finish();
                return true;
            case R.id.settings:
                // Registers the title only long enough for showContextMenu, which leads
                // onCreateContextMenu to build the settings menu for this view. Unregistering
                // right after keeps a long press on the title from opening it.
                registerForContextMenu(findViewById(R.id.tvMainMenuTitle));
                findViewById(R.id.tvMainMenuTitle).showContextMenu();
                unregisterForContextMenu(findViewById(R.id.tvMainMenuTitle));

                return true;
            case R.id.brosh:
                // Opens an external page through ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://drivertec.mot.gov.il")));
                return true;
            case R.id.registerUpay:
                // Opens an external signup page through ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.upay.co.il/API6/clientsecure/interface.php?minoraction=signup&livesystem=1&parentid=YOUR_PARENT_ID")));
                return true;
            case R.id.clearCache:
                // Ends the session with true as the second argument, where logout() passes false,
                // and leaves "last_login" untouched.
                UserSession.Companion.getInstance(this).logout(this, true);
                finish();

                return true;
            case R.id.pay:
                // A 201 response opens the URL from its Location header. Any other HTTP response
                // has its error body parsed into ErrorMessage and shown. When there is no response
                // at all, a general error text is shown.
                mSubscriptions.add(mUsersClient.createUserPaymentLink().subscribe(r -> {
                    if (r.response() != null && r.response().code() == 201) {
                        Intent payIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(r.response().headers().get("Location")));
                        startActivity(payIntent);
                    } else {
                        String errorMessage = null;
                        if (r.response() != null) {
                            ErrorMessage eMessage = RetrofitException.httpError(r.response().raw().request().url().toString(), r.response(), UserSession.Companion.getInstance(this).getRetrofit()).getErrorBodyAs(ErrorMessage.class);
                            errorMessage = eMessage.getMessage();
                            DialogHelper.ShowInfo(mainMenuScreen.this, getString(R.string.paymentLinkErrorTitle), errorMessage);
                        } else {
                            DialogHelper.ShowInfo(mainMenuScreen.this, getString(R.string.paymentLinkErrorTitle), getString(R.string.paymentLinkErrorGeneral));
                        }
                    }
                }));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Resets the stored last login date and logs the user out.
     */
    private void logout() {
        // Resetting "last_login" to 0 makes the next welcome launch count as a new day, so the
        // greeting and the "once" reminders both appear.
        getSharedPreferences("Settings", MODE_PRIVATE).edit().putLong("last_login", 0).apply();
        UserSession.Companion.getInstance(this).logout(this, false);
        finish();
    }

    /**
     * Each tile label is two string resources joined by a line break.
     */
    private void writeNames() {
        ((TextView) findViewById(R.id.tvMainMenuSchedule)).setText(getString(R.string.mainMenuSchedule1) + "\n" + getString(R.string.mainMenuSchedule2));
        ((TextView) findViewById(R.id.tvMainMenuStudents)).setText(getString(R.string.mainMenuStudents1) + "\n" + getString(R.string.mainMenuStudents2));
        ((TextView) findViewById(R.id.tvMainMenuCars)).setText(getString(R.string.mainMenuCars1) + "\n" + getString(R.string.mainMenuCars2));
        ((TextView) findViewById(R.id.tvMainMenuTests)).setText(getString(R.string.mainMenuTests1) + "\n" + getString(R.string.mainMenuTests2));
        ((TextView) findViewById(R.id.tvMainMenuArrangment)).setText(getString(R.string.mainMenuArrangment1) + "\n" + getString(R.string.mainMenuArrangment2));

        ((TextView) findViewById(R.id.tvMainMenuVisualization)).setText(getString(R.string.mainMenuVisualization1) + "\n" + getString(R.string.mainMenuVisualization2));
        ((TextView) findViewById(R.id.tvBookkeepingReports)).setText(getString(R.string.bookkeepingReports1) + "\n" + getString(R.string.bookkeepingReports2));
        ((TextView) findViewById(R.id.tvMainMenuAvailability)).setText(getString(R.string.mainMenuAvailability1) + "\n" + getString(R.string.mainMenuAvailability2));
        ((TextView) findViewById(R.id.tvMainMenuTeachers)).setText(getString(R.string.mainMenuTeachers1) + "\n" + getString(R.string.mainMenuTeachers2));

        // Only for devices whose release string is exactly "2.3.3", the tile labels are
        // right-aligned.
        if (Build.VERSION.RELEASE.equals("2.3.3")) {
            ((TextView) findViewById(R.id.tvMainMenuSchedule)).setGravity(Gravity.RIGHT);
            ((TextView) findViewById(R.id.tvMainMenuStudents)).setGravity(Gravity.RIGHT);
            ((TextView) findViewById(R.id.tvMainMenuCars)).setGravity(Gravity.RIGHT);
            ((TextView) findViewById(R.id.tvMainMenuBookkeeping)).setGravity(Gravity.RIGHT);
            ((TextView) findViewById(R.id.tvMainMenuTests)).setGravity(Gravity.RIGHT);
            ((TextView) findViewById(R.id.tvMainMenuArrangment)).setGravity(Gravity.RIGHT);

            ((TextView) findViewById(R.id.tvMainMenuVisualization)).setGravity(Gravity.RIGHT);
            ((TextView) findViewById(R.id.tvMainMenuBookkeeping)).setGravity(Gravity.RIGHT);
            ((TextView) findViewById(R.id.tvMainMenuAvailability)).setGravity(Gravity.RIGHT);
            ((TextView) findViewById(R.id.tvMainMenuTeachers)).setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Walks the array from permissionsDone. Already granted entries are skipped by advancing and
     * recursing at once. The first missing one triggers a system request, and the walk stops until
     * the callback resumes it. Example: if the first two are granted and CAMERA is not, the
     * counter goes 0, 1, 2, CAMERA is requested, and the callback moves on to index 3. The walk
     * ends at 12, so recursion depth is at most 12.
     */
    private void requestPermissions() {
        if (shouldAskPermission() && permissionsDone < permissions.length) {
            if (ContextCompat.checkSelfPermission(this, permissions[permissionsDone]) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{permissions[permissionsDone]}, PERM_REQ_CODE);
            else {
                permissionsDone++;
                requestPermissions();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Advances whatever the user chose, so a denied permission is not asked again in this
        // chain before the next one is checked.
        permissionsDone++;
        requestPermissions();
    }

    /**
     * Returns true from API 23 upward, since LOLLIPOP_MR1 is API 22. Runtime permission requests
     * exist only on those versions.
     */
    private static boolean shouldAskPermission() {
        // here we check the Android system, if >= Android M then return true else false (previous versions)
        return(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }
}
