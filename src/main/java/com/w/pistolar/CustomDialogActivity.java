package com.w.pistolar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**
 * Result dialog at the end of a game. It shows the mission status and hit ratio it was sent, and
 * answers game_result CANCEL (play the mode again) or NEXT (go on to the next mode).
 */
public class CustomDialogActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialog);

		Intent intent = getIntent();
		if("Y".equals(intent.getStringExtra("pass_flag"))){
			findViewById(R.id.dialog_pass).setVisibility(View.VISIBLE);
		}
		((TextView)findViewById(R.id.dialog_mission_status)).setText(
				getString(R.string.dialog_mission_status_str, intent.getCharSequenceExtra("mission_status")));
		((TextView)findViewById(R.id.dialog_hit_ratio)).setText(
				getString(R.string.dialog_hit_ratio_str, intent.getStringExtra("hit_ratio")));

		findViewById(R.id.dialog_again).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finishWith("CANCEL");
			}
		});
		findViewById(R.id.dialog_next).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finishWith("NEXT");
			}
		});
	}

	private void finishWith(String gameResult){
		setResult(RESULT_OK, new Intent().putExtra("game_result", gameResult));
		finish();
	}
}
