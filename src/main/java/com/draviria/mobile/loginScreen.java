/*
 * Login screen activity that restores saved credentials, checks the form, signs the user in
 * through the shared user session and then opens the main menu or a notification's target screen.
 * On creation it reads the last username and password from the "Statics" preferences, falling back
 * once to the older "Settings" preferences, and fills the fields. If the logged-in flag is set, it
 * presses the login button itself, so the normal validation and login path runs. A successful
 * login optionally caches the credentials, syncs the messaging token and hands over to the next
 * activity. Login subscriptions are collected in one container that is cleared when the activity
 * stops.
 */
package com.draviria.mobile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.draviria.mobile.databinding.LoginBinding;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.SettingsHelper;
import com.draviria.mobile.messaging.FirebaseService;
import com.draviria.mobile.messaging.NotificationHelper;
import com.draviria.mobile.session.IUserSession;
import com.draviria.mobile.session.LruUserCache;
import com.draviria.mobile.session.UserSession;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class loginScreen extends AppCompatActivity
{
    private static final String TAG = "loginScreen";
    private LoginBinding binding;
    /**
     * Supplies the username list and stored passwords for the picker on the username field; it
     * gets a new entry only after a successful login with "remember" checked.
     */
    private LruUserCache mUserCache;
    private SharedPreferences mPrefs;
    /**
     * No-op click handler shared by info dialogs that need no follow-up action.
     */
    private DialogInterface.OnClickListener mEmptyListener;

    /**
     * Holds the pending login subscription; clear() in onStop disposes it but keeps the container
     * usable, so a later login after restart can still be added.
     */
    private final CompositeDisposable
            mSubscriptions = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = LoginBinding.inflate(getLayoutInflater());
        mPrefs=getSharedPreferences("Statics",Context.MODE_PRIVATE);
        mUserCache=new LruUserCache(this);

        // Order matters: prefs and cache exist before the listeners are set, and populateFields
        // runs last because it may call performClick on the login button, whose listener is
        // attached in setListenersAndAdapters.
        setContentView(binding.getRoot());

        setListenersAndAdapters();
        populateFields();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSubscriptions.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.login_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.help) {
            // Help text is two string resources joined by a blank line.
            DialogHelper.ShowInfo(this, (dialog, which) -> {
            }, getString(R.string.mainMenuHelp), getString(R.string.help_text1)+"\n\n"+getString(R.string.help_text4));
            return true;
        } else if (id == R.id.quit) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setListenersAndAdapters() {
        mEmptyListener = (dialog, which) -> {
        };

        // Checking the server option hides the extra holder for the school address and port;
        // unchecking it shows the holder again.
        binding.rbServer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            buttonView.playSoundEffect(SoundEffectConstants.CLICK);

            if(isChecked){
                binding.llExtraHolder.setVisibility(View.GONE);
            }
            else {
                binding.llExtraHolder.setVisibility(View.VISIBLE);
            }
        });

        binding.btLogin.setOnClickListener(v -> {
            v.playSoundEffect(SoundEffectConstants.CLICK);

            // Login receives the trimmed field values; otherwise a "mandatory fields" dialog is
            // shown.
            if(checkMandatoyFields()){
                Login(binding.etLoginUsername.getEditText().getText().toString().trim(),
                        binding.etLoginPassword.getEditText().getText().toString().trim());
            }
            else{
                DialogHelper.ShowInfo(this, mEmptyListener, getString(R.string.generalMandatoryTitle), getString(R.string.loginMandatoryMessage));
            }
        });

        binding.btNewUser.setOnClickListener(v -> startActivity(new Intent(this, newSchoolScreen.class)));

        // The picker icon is wired only if the cache had users at creation time, but the list is
        // re-read on each click, so later additions appear; "delete all" clears the whole cache.
        if(mUserCache.getUsers().length>0){
            binding.etLoginUsername.setEndIconOnClickListener(v -> {
                String[] users = mUserCache.getUsers();
                new AlertDialog.Builder(this)
                        .setNegativeButton(R.string.deleteAll, (dialog, which) -> mUserCache.clear())
                        .setItems(users, (dialog, which) -> {
                    // Ignores any index outside the array before filling both fields from the
                    // chosen entry.
                    if(!(which<0 || which>=users.length)){
                        String selectedUser = users[which];
                        binding.etLoginUsername.getEditText().setText(selectedUser);
                        binding.etLoginPassword.getEditText().setText(mUserCache.getUserPassword(selectedUser));
                    }
                }).show();
            });
        }
    }

    private void populateFields() {
        String username = mPrefs.getString("last_user", "");
        String password = mPrefs.getString("last_pwd", "");

        // Fall back to credentials stored in the older "Settings" prefs and remove them there
        if (username.isEmpty() && password.isEmpty()) {
            SharedPreferences temp_prefs = getSharedPreferences("Settings", MODE_PRIVATE);
            username = temp_prefs.getString("last_user", "");
            password = temp_prefs.getString("last_pwd", "");
            temp_prefs.edit().remove("last_user").remove("last_pwd").apply();
        }

        binding.etLoginUsername.getEditText().setText(username);
        binding.etLoginPassword.getEditText().setText(password);

        // An auto-click goes through the same checks as a manual click, so empty restored fields
        // produce the mandatory dialog instead of a login.
        if (mPrefs.getBoolean("isLoggedIn", false)) {
            binding.btLogin.performClick();
        }
    }

    /**
     * Username and password must be non-empty; with the school option checked, the form fails only
     * if both address and port are empty. For example, address "x" with an empty port passes.
     */
    private boolean checkMandatoyFields(){
        return  !TextUtils.isEmpty(binding.etLoginUsername.getEditText().getText())
                && !TextUtils.isEmpty(binding.etLoginPassword.getEditText().getText())
                && !(binding.rbSchool.isChecked() && (
                        TextUtils.isEmpty(binding.etLoginSchoolAddress.getText()) &&
                                TextUtils.isEmpty(binding.etLoginSchoolPort.getText()))
                    );
    }

    private void Login(String username, String password) {
        // The remember state is read once at click time and used for both the session call and the
        // cache update on success.
        boolean saveUser = binding.cbRemember.isChecked();
        IUserSession userSession = UserSession.Companion.getInstance(getApplication());

        mSubscriptions.add(
                userSession.login(this, username, password, SettingsHelper.SERVER_ROOT, saveUser) // was "https://app-server.example"
                .subscribe(user -> {
                    if(saveUser){
                        mUserCache.addUser(username, password);
                    }
                    proceedToApp();
                }, err -> {
                    Log.e(TAG, "Error logging in: "+err.getMessage());

                    DialogHelper.HideProgress();
                    DialogHelper.ShowInfo(this,
                            getString(R.string.dialogInternetErrorTitle),
                            err.getMessage() + "\n" + getString(R.string.splashTrail4)
                                    + "\n" + getString(R.string.splashTrail5)
                                    + "\n" + getString(R.string.splashTrail6));
        })
        );
    }

    /**
     * Copies only entries that read back as non-null Strings; keys whose values are null or throw
     * ClassCastException are skipped, so an empty bundle yields an empty map.
     */
    public static Map<String, String> bundleToMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();

        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                String value = bundle.getString(key);
                if (value != null) {
                    map.put(key, value);
                }
            } catch(ClassCastException ignore) {
            }
        }

        return map;
    }

    /**
     * The default target is the main menu with show_welcome set to true.
     */
    private void proceedToApp() {
        DialogHelper.HideProgress();

        FirebaseService.Companion.syncToken(this);
        Intent intent = new Intent(this, mainMenuScreen.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_welcome",true);
        intent.putExtras(bundle);

        // Launch extras are passed to NotificationHelper; a non-null result replaces the default
        // intent entirely, so the welcome flag is not sent in that case.
        if(getIntent().getExtras()!=null){
            Intent deepIntent = NotificationHelper.getNotificationTargetIntent(this,
                    bundleToMap(getIntent().getExtras()));

            if(deepIntent!=null){
                Log.i(TAG, "Received a notification of type. Proceeding to target intent");
                intent = deepIntent;
            }
        }

        startActivity(intent);
        DialogHelper.HideProgress();
        // Finishing removes the login screen from the back stack after the next activity starts.
        finish();
    }
}
