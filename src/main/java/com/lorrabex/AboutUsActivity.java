package com.lorrabex;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrabex.util.ClsCommon;

/**
 * Says what the app does.
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ViewGroup home = (ViewGroup) findViewById(android.R.id.home).getParent();
			((ImageView) home.getChildAt(0)).setImageResource(R.drawable.back_icon);
		}
		Typeface tf = Typeface.createFromAsset(getAssets(), "font/HELVETI0.TTF");
		ClsCommon.setAppFont((ViewGroup) findViewById(R.id.main_container), tf, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
