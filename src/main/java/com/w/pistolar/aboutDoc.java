package com.w.pistolar;

import android.app.Activity;
import android.os.Bundle;

/**
 * The about document: the app's heading and its description.
 */
public class aboutDoc extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_doc);
	}
}
