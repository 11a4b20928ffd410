package com.evveza.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;
import android.widget.ImageView;

import com.evveza.adson.activities.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Full-screen view of one screenshot whose path arrives in the launching intent's extras.
 */
public class ScreenshotsActivity extends ActionBarActivity {
    private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_screenshots);
		Bundle bundle = getIntent().getExtras();
		String path = bundle.getString(getResources().getString(R.string._B_FILE_SCREENSHOT_PATH));

        imageView = (ImageView) findViewById(R.id.imageViewScreenshots);
        File imgFile = new File(path);
        // A missing file leaves the ImageView empty. Picasso loads the image off the main thread.
        if (imgFile.exists()) {

            // Use Picasso helper class
            Picasso.with(this).load(imgFile.getAbsoluteFile()).into(imageView);
        }
	}
}
