/*
 * Lets the user keep a list of short text notes that lives in SharedPreferences as one hash-tag
 * separated string. onCreate reads the file and key from the intent extras, loads the stored
 * string, and splits it into mNoteList. If the key is absent, it falls back to the intent's
 * default values. The options menu adds notes through a text prompt, and the row context menu
 * deletes them. Both change mNoteList in place and then refresh the inner adapter, which reads
 * that same list. saveNoteList joins the list back into one string on pause and on destroy.
 */
package com.draviria.mobile;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows an editable list of notes kept as one hash-tag separated string in the SharedPreferences
 * file named by STORAGE_KEY_EXTRA, under the key LIST_KEY_EXTRA. The list is written back when
 * the activity is paused and when it is destroyed.
 */
public class notesScreen extends ListActivity {

    public static final String TITLE_EXTRA = "title";
    public static final String LIST_KEY_EXTRA = "key";
    public static final String STORAGE_KEY_EXTRA = "storage_key";
    public static final String DEFAULTS_EXTRA = "default_values";

    private NoteListAdapter mListAdapter;

    private List<String> mNoteList;
    private String mKey;
    private String mStorageKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Create view and set as the current view: must be done before setting the listeners and adapter
        setContentView(R.layout.notes);

        // Both names are needed before any read or write; saveNoteList uses the same pair, so
        // notes are written back to exactly where they were loaded from.
        mStorageKey = getIntent().getStringExtra(STORAGE_KEY_EXTRA);
        mKey = getIntent().getExtras().getString(LIST_KEY_EXTRA);

        setTitle(getIntent().getStringExtra(TITLE_EXTRA));

        // This must run before the list is loaded below, because it resets mNoteList to a new
        // empty list; called afterwards it would discard the loaded notes.
        setListenersAndAdapters();

        SharedPreferences prefs = getSharedPreferences(mStorageKey, MODE_PRIVATE);

        String[] defaults_array = getIntent().getStringArrayExtra(DEFAULTS_EXTRA);
        // The defaults are only used when the preferences have no value under mKey, so a stored
        // list always wins over the intent's default values.
        List<String> item_list = Utils.splitHasTagSeparatedStringList(prefs.getString(mKey, combineStrings(defaults_array)));

        // When the split yields nothing, mNoteList stays the empty list made in
        // setListenersAndAdapters, so the screen starts blank rather than null.
        if(item_list.size() > 0) {
            mNoteList = item_list;
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Joins the default values into the stored string form and adds one trailing "#" when the
     * result is non-empty; a null array gives "" and no separator.
     */
    private String combineStrings(String[] array) {
        if (array == null)
            return "";

        StringBuilder result = new StringBuilder(Utils.combineHashTagSeparatedStrings(Arrays.asList(array)));
        if (result.length() > 0)
            result.append("#");
        return result.toString();
    }

    public void saveNoteList() {
        SharedPreferences prefs = getSharedPreferences(mStorageKey, MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        // The whole list is rewritten each time; an empty list is stored as whatever
        // combineHashTagSeparatedStrings returns for no items, not removed.
        editor.putString(mKey, Utils.combineHashTagSeparatedStrings(mNoteList));

        // Commit the edits!
        editor.apply();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onPause() {
        // Persist on pause, since the process may be killed in the background before onDestroy.
        saveNoteList();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The list is also persisted in onPause, so edits survive a process kill in the background.
        saveNoteList();
        super.onDestroy();
    }

    private void setListenersAndAdapters()
    {
        mNoteList = new ArrayList<>();
        mListAdapter = new NoteListAdapter(this);
        setListAdapter(mListAdapter);
        registerForContextMenu(getListView());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.notes_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.add_note:
                // Null or empty input is ignored; duplicates are accepted, so the same text can
                // appear in several rows.
                DialogHelper.onTextRecieved recibe = new DialogHelper.onTextRecieved() {
                    public void Recieve(String text) {
                        if (text != null && text.length() != 0) {
                            mNoteList.add(text);
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                };

                DialogHelper.showTextPrompt(this, getString(R.string.notesAdd), recibe);
                return true;
            // There is no return after finish(), so control falls into the default branch and the
            // result is whatever the superclass returns for this item.
            case R.id.main_menu:
                finish();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.notes_context_menu, menu);

        menu.setHeaderTitle(R.string.generalContextTitle);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case R.id.context_notes_delete:
                // info.position can index mNoteList directly because the adapter maps each row
                // position one to one onto the list index.
                mNoteList.remove(info.position);
                mListAdapter.notifyDataSetChanged();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Reads the activity's mNoteList on every call, so any change to that list shows after
     * notifyDataSetChanged without copying data into the adapter.
     */
    private class NoteListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        public NoteListAdapter(Context c) {
            this.mContext = c;
            mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return mNoteList.size();
        }

        /**
         * Returns the row position rather than the note text; callers needing the text must index
         * mNoteList themselves.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuse the recycled row view when available
            View view = convertView != null ? convertView : mInflater.inflate(R.layout.notes_row, parent, false);

            TextView tvNote = (TextView)view.findViewById(R.id.tvNote);

            tvNote.setText(mNoteList.get(position));

            return view;
        }
    }
}
