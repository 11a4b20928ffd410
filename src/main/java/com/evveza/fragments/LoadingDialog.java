package com.evveza.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.evveza.adson.activities.R;
import com.evveza.constants.MessageConstants;

/**
 * Non-cancelable loading dialog whose message is picked by the type given to the constructor.
 */
public class LoadingDialog extends DialogFragment {

	private TextView textViewDialogLoadingTitle;

	private int type;

	/**
	 * The framework uses this constructor when recreating the fragment; type then stays 0, giving
	 * the plain loading text.
	 */
	public LoadingDialog() {
	}

	public LoadingDialog(int type) {
		this.type = type;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Use the Builder class for convenient dialog construction
		setStyle(STYLE_NO_TITLE, getTheme());
		View dialoglayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_loading, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialoglayout);
		builder.setCancelable(false);
		// Both the builder and the fragment are made non-cancelable, so Back and outside touches
		// don't dismiss it.
		this.setCancelable(false);
		textViewDialogLoadingTitle = (TextView) dialoglayout.findViewById(R.id.textViewDialogLoadingTitle);

		switch (type) {
		case MessageConstants.MESSAGE_TEXT_COMES_DIRECTLY:
			textViewDialogLoadingTitle.setText(getResources().getString(R.string.title_message_loading));
			break;

		// Cases 1 and 2 equal MessageConstants INVALID_OPTIONS_VIDEO_TRIMING and TRIMMING; case 2
		// shows the snapshot text, and other values keep the layout's own text.
		case 1:
			textViewDialogLoadingTitle.setText(getResources().getString(R.string.title_dialog_loading_trimming));
			break;

		case 2:
			textViewDialogLoadingTitle.setText(getResources().getString(R.string.title_dialog_loading_snapshoting));
			break;

		default:
			break;
		}

		// Create the AlertDialog object and return it
		return builder.create();
	}
}
