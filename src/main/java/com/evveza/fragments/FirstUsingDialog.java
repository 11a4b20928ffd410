/*
 * Builds a tutorial dialog with a custom title, an OK button and a "do not show next time"
 * checkbox. Each time the checkbox is ticked or unticked, its state is written at once to the
 * app's private shared preferences.
 */
package com.evveza.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evveza.adson.activities.R;

public class FirstUsingDialog extends DialogFragment {

	private CheckBox checkedTextViewDoNotShowNextTime;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder;
		try {
			// If building with the transparent style throws, the default-themed builder is used
			// instead.
			builder = new AlertDialog.Builder(getActivity(),R.style.Transparent);
		} catch (Exception ex) {
			builder = new AlertDialog.Builder(getActivity());
		}
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View dialoglayout = inflater.inflate(R.layout.dialog_first_time_use, null);
		checkedTextViewDoNotShowNextTime = (CheckBox) dialoglayout.findViewById(R.id.checkedTextViewDoNotShowNextTime);
		
		final SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string._SP_EVVEZA), Context.MODE_PRIVATE);
		checkedTextViewDoNotShowNextTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so the stored value matches the checkbox right
				// after each toggle.
				sharedPreferences.edit().putBoolean(getResources().getString(R.string._SP_SHOW_TUTORIAL_NOTIFICATION), isChecked).commit();
			}
		});

		builder.setView(dialoglayout);

		// setCustomTitle
		builder.setCustomTitle(inflater.inflate(R.layout.dialog_informative_title, null));
		builder.setTitle(getResources().getString(R.string.title_dialog_first_using));
		// A null listener means OK only dismisses the dialog.
		builder.setPositiveButton(R.string.button_ok_upper_case, null);
		AlertDialog dialog = builder.create();

		// set transparent color
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		return dialog;
	}
}
