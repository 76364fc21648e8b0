package com.pririria.app.taximeter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.pririria.app.taximeter.lib.storage.MemoStore;
import com.pririria.taximeter.app.R;

/**
 * Adds a dealer typed by the user to the favourites in the memo store.
 */
public class TaxiDealerInfo extends Activity implements OnClickListener {
	private EditText nameText = null;
	private EditText phoneText = null;
	private EditText memoText = null;
	private CheckBox shareCheck = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dealer_info);
		nameText = (EditText) findViewById(R.id.edit_name);
		phoneText = (EditText) findViewById(R.id.edit_phone);
		memoText = (EditText) findViewById(R.id.edit_memo);
		shareCheck = (CheckBox) findViewById(R.id.check_share);
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.button_save).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.button_save:
				String name = nameText.getText().toString().trim();
				if (name.length() == 0) {
					Toast.makeText(this, R.string.dealer_name_needed, Toast.LENGTH_SHORT).show();
					break;
				}
				// Not uploaded yet, no position and no server id (0), as uploadPhones expects.
				MemoStore store = new MemoStore(this);
				store.open();
				store.insert(System.currentTimeMillis(), name, phoneText.getText().toString().trim(),
						memoText.getText().toString(), shareCheck.isChecked() ? 1 : 0, 0, -1, -1, 0);
				store.close();
				setResult(RESULT_OK);
				finish();
				break;
		}
	}
}
