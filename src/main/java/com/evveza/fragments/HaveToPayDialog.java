package com.evveza.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evveza.adson.activities.R;

/**
 * Tells the user that the longer recording durations are for paying users.
 */
public class HaveToPayDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.title_dialog_have_to_pay)
				.setMessage(R.string.message_have_to_pay)
				.setPositiveButton(R.string.button_ok_upper_case, null)
				.create();
	}
}
