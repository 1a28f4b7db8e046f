/*
 * Base activity for tabbed screens. onCreate inflates a layout with a toolbar, a ViewPager and a
 * TabLayout, builds a fragment adapter, lets the subclass add its tabs through setupTabs, and then
 * links the tabs to the pager. The first tab shown is the last one unless the launching intent
 * passes defaultTabIndex. Every fragment receives the intent's extras as its arguments.
 */
package com.draviria.mobile.screens;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draviria.mobile.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class AdiMaterialTabsActivity extends AppCompatActivity {

	/**
	 * Intent extra key read in setupViewPager to choose the tab shown first.
	 */
	public static final String DefaultTabIndexParam = "defaultTabIndex";
	
	private ViewPagerAdapter mAdapter;
	private ViewPager mViewPager;
	private TabLayout tabLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.adi_material_tabs);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false); //remove default title to replace custom Material title

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// The pager gets its adapter and tabs here, before setupWithViewPager reads that adapter
		// to build the tab strip.
		setupViewPager(mViewPager);

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(mViewPager);

		// The activity's title goes into the custom toolbar text view because the default title is
		// switched off above.
		setActivityTitle(getTitle().toString());
        
        // The pager's bottom padding is set to the system bar's bottom inset so page content is
        // not drawn under the navigation bar. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(mViewPager, (v, insets) -> {
            Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            // Apply bottom padding for navigation bar
            v.setPadding(
                    v.getPaddingLeft(),
                    v.getPaddingTop(),
                    v.getPaddingRight(),
                    systemBarInsets.bottom
            );

            return insets;
        });
        // Asks for an insets pass so the listener runs at least once.
        ViewCompat.requestApplyInsets(mViewPager);
	}

	protected void setActivityIcon(int resId) {
		ImageView icon = (ImageView)findViewById(R.id.icon);
		icon.setImageResource(resId);
	}
	
	protected void setActivityTitle(String title) {
		TextView tvTitle = (TextView)findViewById(R.id.toolbar_title);
		tvTitle.setText(title);
	}

	protected void setCurrentItem(int pos) {
		mViewPager.setCurrentItem(pos);
	}

	private void setupViewPager(ViewPager viewPager) {
		mAdapter = new ViewPagerAdapter(getSupportFragmentManager());

		setupTabs(mAdapter);

		viewPager.setAdapter(mAdapter);
		// For example, three tabs give index 2; with no tabs the index is -1.
		int currentItem = mAdapter.getCount() - 1; //defaults to the last tab

		if(getIntent().getExtras() != null){
			// The extra replaces the default only when present; a missing key keeps the last-tab
			// default.
			currentItem = getIntent().getExtras().getInt(DefaultTabIndexParam, currentItem);
		}

		setCurrentItem(currentItem);
		final int initiallySelectedIndex = currentItem;

		// setupTabs has already run, so its addFrag calls don't trigger this observer. Any later
		// notifyDataSetChanged, for example from a later addFrag, jumps back to the first-selected
		// tab.
		mAdapter.registerDataSetObserver(new DataSetObserver(){
			@Override
			public void onChanged() {
				super.onChanged();
				setCurrentItem(initiallySelectedIndex);
			}
		});
	}
	
	protected ViewPagerAdapter getViewPagerAdapter(){
		return mAdapter;
	}

	protected abstract void setupTabs(ViewPagerAdapter adapter);

	protected class ViewPagerAdapter extends FragmentPagerAdapter {

		private final List<Fragment> mFragmentList = new ArrayList<>();
		private final List<String> mFragmentTitleList = new ArrayList<>();

		public ViewPagerAdapter(FragmentManager manager) {
			// Only the visible fragment is resumed; the others stay at most started.
			super(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		/**
		 * The fragment and title lists are filled together, so they stay the same length and one
		 * position indexes both.
		 */
		public void addFrag(Fragment fragment, String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);

			// Arguments come from the intent extras, which can be null when the activity was
			// started without any.
			fragment.setArguments(getIntent().getExtras());
			notifyDataSetChanged();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitleList.get(position);
		}
	}
}
