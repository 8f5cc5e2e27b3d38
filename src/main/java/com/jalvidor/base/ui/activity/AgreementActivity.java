/*
 * Shows the user agreement and keeps the app from being used until the user accepts it. Accepting
 * stores AGREEMENT_PASS as true in PrefStore and returns RESULT_OK to the caller. Declining, or
 * pressing back, calls finishAll() and then kills the process.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.ms.R;

import app.helper.PrefStore;

public class AgreementActivity extends TitlebarActivity {

	private TextView positiveButton;
	private TextView negativeButton;
	private TextView agreementText;

	public static void launch(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, AgreementActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}
	
	
	private void clearAgreementText() {
		agreementText.setText("");
	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		
		// Back counts as declining. The process ends here, so the caller never gets a result.
		finishAll();
        Process.killProcess(Process.myPid());
        System.exit(1);
        
        return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		setTitle(R.string.agreement_title);

		positiveButton = (TextView) findViewById(R.id.dialog_positive);
		negativeButton = (TextView) findViewById(R.id.dialog_negative);
		agreementText = (TextView) findViewById(R.id.tv_agreement);

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is written before setResult, so a caller checking it on RESULT_OK finds
				// it set.
				PrefStore.getInstance().putBoolean("AGREEMENT_PASS", true).commit();
				setResult(RESULT_OK);
				finish();
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAll();
		        Process.killProcess(Process.myPid());
		        System.exit(1);
			}
		});
	}
}
