/*
 * Runs the settings page. Two spinners set the delay before a reply and the delay between replies,
 * and three boxes set call silence, text silence and showing the auto reply in the response. Each
 * choice is written to SharedPrefrence at once, where the main page also reads the silent flags.
 * Each spinner also stores its position, so its selection comes back on the next create. The
 * silence boxes change the ringer right away, and populateView re-syncs the boxes from storage on
 * create and after every resume and pause through BaseFragment.
 */
package com.pelleria.autotextreply.fragment;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.pelleria.autotextreply.R;
import com.pelleria.autotextreply.util.Global;
import com.pelleria.autotextreply.util.SharedPrefrence;

public class SettingFragment extends BaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	public static String TAG = "SettingFragment";

	/**
	 * Kept so that populateView and addListeners can look up views after onCreateView; both assume
	 * it is already set.
	 */
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.setting_fragmen_root_view, container, false);
		root.setTag(TAG);
		((Spinner) root.findViewById(R.id.dropdown_timeDelayInReply)).setSelection(SharedPrefrence
				.getTimeDelayBeforeReplyIndex());
		((Spinner) root.findViewById(R.id.dropdown_timeDelayBetweenReply)).setSelection(SharedPrefrence
				.getTimeDelayBetweenReplyIndex());

		// The boxes are restored before the listeners are attached, so opening the page leaves the
		// ringer alone. On resume a box that changes to checked silences it.
		populateView();
		// Listeners are attached only after every restore, including the spinner positions above.
		addListeners();
		return root;
	}

	private void addListeners() {

		root.findViewById(R.id.btn_otherApp).setOnClickListener(this);

		((Spinner) root.findViewById(R.id.dropdown_timeDelayInReply))
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

						// Each position stores a fixed delay plus its own index, e.g. position 2
						// stores 5; a position past 6 stores nothing.
						switch (position) {

						case 0:
							SharedPrefrence.saveTimeDelayBeforeReply(0);
							SharedPrefrence.saveTimeDelayBeforeReplyIndex(position);
							break;
						case 1:
							SharedPrefrence.saveTimeDelayBeforeReply(1);
							SharedPrefrence.saveTimeDelayBeforeReplyIndex(position);
							break;
						case 2:
							SharedPrefrence.saveTimeDelayBeforeReply(5);
							SharedPrefrence.saveTimeDelayBeforeReplyIndex(position);
							break;
						case 3:
							SharedPrefrence.saveTimeDelayBeforeReply(10);
							SharedPrefrence.saveTimeDelayBeforeReplyIndex(position);
							break;
						case 4:
							SharedPrefrence.saveTimeDelayBeforeReply(20);
							SharedPrefrence.saveTimeDelayBeforeReplyIndex(position);
							break;
						case 5:
							SharedPrefrence.saveTimeDelayBeforeReply(30);
							SharedPrefrence.saveTimeDelayBeforeReplyIndex(position);
							break;
						case 6:
							SharedPrefrence.saveTimeDelayBeforeReply(60);
							SharedPrefrence.saveTimeDelayBeforeReplyIndex(position);
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		((Spinner) root.findViewById(R.id.dropdown_timeDelayBetweenReply))
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

						// Position 0 stores 100, position 7 stores 24 * 60 = 1440 and position 8
						// stores 0; a position past 8 stores nothing.
						switch (position) {

						case 0:
							SharedPrefrence.saveTimeBetweenEachReply(100);
							SharedPrefrence.saveTimeDelayBetweenReplyIndex(position);
							break;
						case 1:
							SharedPrefrence.saveTimeBetweenEachReply(5);
							SharedPrefrence.saveTimeDelayBetweenReplyIndex(position);
							break;
						case 2:
							SharedPrefrence.saveTimeBetweenEachReply(10);
							SharedPrefrence.saveTimeDelayBetweenReplyIndex(position);
							break;
						case 3:
							SharedPrefrence.saveTimeBetweenEachReply(20);
							SharedPrefrence.saveTimeDelayBetweenReplyIndex(position);
							break;
						case 4:
							SharedPrefrence.saveTimeBetweenEachReply(30);
							SharedPrefrence.saveTimeDelayBetweenReplyIndex(position);
							break;
						case 5:
							SharedPrefrence.saveTimeBetweenEachReply(60);
							SharedPrefrence.saveTimeDelayBetweenReplyIndex(position);
							break;
						case 6:
							SharedPrefrence.saveTimeBetweenEachReply(120);
							SharedPrefrence.saveTimeDelayBetweenReplyIndex(position);
							break;
						case 7:
							int oneday = 24 * 60;
							SharedPrefrence.saveTimeBetweenEachReply(oneday);
							SharedPrefrence.saveTimeDelayBetweenReplyIndex(position);
							break;
						case 8:
							SharedPrefrence.saveTimeBetweenEachReply(0);
							SharedPrefrence.saveTimeDelayBetweenReplyIndex(position);
							break;

						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		

		((CheckBox) root.findViewById(R.id.cb_callSilence)).setOnCheckedChangeListener(this);
		((CheckBox) root.findViewById(R.id.cb_textSilence)).setOnCheckedChangeListener(this);
		((CheckBox) root.findViewById(R.id.cb_showAutoReplyInResponse)).setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_otherApp:
			// The parsed URI goes to whatever activity handles ACTION_VIEW for it.
			Uri uri = Uri.parse("https://play.google.com/store/search?q=com.pelleria&hl=en");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A ticked silence box saves its flag and silences the ringer at once; the third box only
		// saves its flag.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.cb_callSilence:
				SharedPrefrence.saveSilentPhoneRing(true);
				AudioManager audio_mngr = (AudioManager) Global.getMyApplicationContext().getSystemService(
						Context.AUDIO_SERVICE);
				audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				break;
			case R.id.cb_textSilence:
				SharedPrefrence.saveSilentTextRing(true);
				AudioManager audio_mngr1 = (AudioManager) Global.getMyApplicationContext().getSystemService(
						Context.AUDIO_SERVICE);
				audio_mngr1.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				break;
			case R.id.cb_showAutoReplyInResponse:
				SharedPrefrence.saveShowAutoReplyText(true);
				break;
			}

		} else {
			// Unticking a silence box restores the normal ringer only if the other silent flag is
			// also off. So unticking call silence while text silence stays on leaves the phone
			// silent.
			switch (buttonView.getId()) {
			case R.id.cb_callSilence:
				SharedPrefrence.saveSilentPhoneRing(false);
				if (!SharedPrefrence.getSilentTextRing()) {
					AudioManager audio_mngr = (AudioManager) Global.getMyApplicationContext().getSystemService(
							Context.AUDIO_SERVICE);
					audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

				}

				break;
			case R.id.cb_textSilence:
				SharedPrefrence.saveSilentTextRing(false);
				if (!SharedPrefrence.getSilentPhoneRing()) {
					AudioManager audio_mngr = (AudioManager) Global.getMyApplicationContext().getSystemService(
							Context.AUDIO_SERVICE);
					audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}

				break;
			case R.id.cb_showAutoReplyInResponse:
				SharedPrefrence.saveShowAutoReplyText(false);
				break;
			}
		}

	}

	private void showToast(String Msg) {
		Toast.makeText(getActivity(), Msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Once listeners exist, a box whose stored value differs from its state fires
	 * onCheckedChanged. That saves the same value back and may change the ringer.
	 */
	@Override
	public void populateView() {
		((CheckBox) root.findViewById(R.id.cb_callSilence)).setChecked(SharedPrefrence.getSilentPhoneRing());
		((CheckBox) root.findViewById(R.id.cb_textSilence)).setChecked(SharedPrefrence.getSilentTextRing());
		((CheckBox) root.findViewById(R.id.cb_showAutoReplyInResponse)).setChecked(SharedPrefrence.getShowAutoReplyText());

	}

	@Override
	public void refreshData() {
		// On pause, the boxes are re-read from storage, picking up flags changed elsewhere.
		populateView();
		
	}
}
