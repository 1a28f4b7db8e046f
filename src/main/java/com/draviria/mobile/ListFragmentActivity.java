/*
 * Adds list-activity helpers to a FragmentActivity: each time content is set, onContentChanged
 * caches the android.R.id.list view and gives it android.R.id.empty as its empty view, which
 * setListAdapter and getListView then use.
 */
package com.draviria.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

public class ListFragmentActivity extends FragmentActivity {

		private ListView listView = null;
		
	    public void setListAdapter(ListAdapter adap){
	    	listView.setAdapter(adap);
	    }
	
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // If a subclass sets its content after super.onCreate, this finds nothing, and
	        // onContentChanged supplies the list instead.
	        listView = (ListView)findViewById(android.R.id.list);
	    }
	    
		/**
		 * Get the activity's list view widget.
		 */
		public ListView getListView() {
		    return listView;
		}
	    
	    @Override
	    public void onContentChanged() {
	        super.onContentChanged();
	        View emptyView = findViewById(android.R.id.empty);	
	        ListView lv = (ListView)findViewById(android.R.id.list); 
	        listView = lv;
	        lv.setEmptyView(emptyView);
	    }	
}
