package com.pelleria.autotextreply;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.pelleria.autotextreply.activity.BaseActivity;
import com.pelleria.autotextreply.adapter.MainActionPagerAdapter;
import com.pelleria.autotextreply.fragment.SettingFragment;
import com.pelleria.autotextreply.util.IAction;
import com.pelleria.autotextreply.util.SharedPrefrence;

/**
 * @desc This is main activity of the app. It holds the auto reply page and the
 *       settings page in a view pager and switches between them with two buttons.
 */
public class MainActivity extends BaseActivity implements
		ActionBar.TabListener, View.OnClickListener {
	// this adapter for setting the two fragmnet one is for auto reply and another is settings fragment
	private PagerAdapter mAppSectionsPagerAdapter;
	
	private ViewPager mViewPager;
	private Button autoReplyButton, settingsButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//get the id of both tabs 
		autoReplyButton = findViewById(R.id.btn_autoReplySettings);
		settingsButton = findViewById(R.id.btn_settingsSettings);
		//set the listener to both buttons
		autoReplyButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		//set the adapter to view pager
		mAppSectionsPagerAdapter = new MainActionPagerAdapter(
				getSupportFragmentManager());
		mViewPager = findViewById(R.id.pager);
		mViewPager.setAdapter(mAppSectionsPagerAdapter);
		// Page 0 is the auto reply page and page 1 the settings page. onClick and onPageSelected
		// both rely on this order.
		mViewPager.setCurrentItem(0);
		//listener setting with the view pager
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Every page change refreshes the settings fragment, then gives the selected page's
			// button bg_color and the other primary_black. Keep these colors in step with onClick.
			@Override
			public void onPageSelected(int position) {
				//if the settings fragment exists then do refresh
				if (getSupportFragmentManager().findFragmentByTag(
						SettingFragment.TAG) != null) {
					((SettingFragment) getSupportFragmentManager()
							.findFragmentByTag(SettingFragment.TAG))
							.refreshData();
				}
				//switch between settings button and auto reply button
				if (position == 0) {
					autoReplyButton.setBackgroundColor(getResources().getColor(
							R.color.bg_color));
					settingsButton.setBackgroundColor(getResources().getColor(
							R.color.primary_black));
				} else {
					settingsButton.setBackgroundColor(getResources().getColor(
							R.color.bg_color));
					autoReplyButton.setBackgroundColor(getResources().getColor(
							R.color.primary_black));
				}
			}

			// This runs many times during one swipe, so refreshData is called repeatedly.
			// findFragmentByTag returns null until the settings fragment has been added, and then
			// nothing is refreshed.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (getSupportFragmentManager().findFragmentByTag(
						SettingFragment.TAG) != null) {
					((SettingFragment) getSupportFragmentManager()
							.findFragmentByTag(SettingFragment.TAG))
							.refreshData();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu resource is inflated here, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The tab callbacks stay empty because pages are switched by the two buttons and by swiping
	 * the view pager.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Each button jumps to its page and sets the same colors as onPageSelected uses for that page.
	 */
	@Override
	public void onClick(View v) {
		if (R.id.btn_autoReplySettings == v.getId()) {
			mViewPager.setCurrentItem(0);
			autoReplyButton.setBackgroundColor(getResources().getColor(
					R.color.bg_color));
			settingsButton.setBackgroundColor(getResources().getColor(
					R.color.primary_black));
		} else if (R.id.btn_settingsSettings == v.getId()) {
			mViewPager.setCurrentItem(1);
			settingsButton.setBackgroundColor(getResources().getColor(
					R.color.bg_color));
			autoReplyButton.setBackgroundColor(getResources().getColor(
					R.color.primary_black));
		}

		
	}

	/**
	 * SILENT_PHONE_RING reloads the call silence checkbox and SILENT_TEXT_RING the text silence
	 * checkbox from the saved settings. Other values are ignored. Nothing changes if no view in
	 * the pager carries the SettingFragment.TAG tag.
	 */
	@Override
	public void performUserAction(int action) {
		switch (action) {
		case IAction.SILENT_PHONE_RING:
			//refresh the call silence check box from the saved setting
			View v = mViewPager.findViewWithTag(SettingFragment.TAG);
			if (v != null) {
				((CheckBox) v.findViewById(R.id.cb_callSilence))
						.setChecked(SharedPrefrence.getSilentPhoneRing());
			}
			break;
		case IAction.SILENT_TEXT_RING:
			//refresh the text silence check box from the saved setting
			v = mViewPager.findViewWithTag(SettingFragment.TAG);
			if (v != null) {
				((CheckBox) v.findViewById(R.id.cb_textSilence))
						.setChecked(SharedPrefrence.getSilentTextRing());
			}
			break;
		default:
			break;
		}
	}
}
