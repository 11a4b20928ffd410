package com.evveza.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evveza.adson.activities.R;

import java.util.ArrayList;

/**
 * Spinner rows over times in seconds; each item stays the plain number, each row reads "N seconds".
 */
public class SpinnerTimeAdapter extends ArrayAdapter<String> {

	public SpinnerTimeAdapter(ArrayList<String> times, Activity activity) {
		super(activity, android.R.layout.simple_spinner_item, times);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return withSeconds(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return withSeconds(super.getDropDownView(position, convertView, parent), position);
	}

	private View withSeconds(View row, int position) {
		((TextView) row).setText(getContext().getString(R.string.seconds, getItem(position)));
		return row;
	}
}
