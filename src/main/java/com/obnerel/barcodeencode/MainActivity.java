/*
 * Shows a one-button screen; tapping the button asks BarcodeUtil to encode a fixed URL with the
 * "TEXT_TYPE" type, passing this activity.
 */
package com.obnerel.barcodeencode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cc.appmaker.A281.R;

public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layout/barcode_main holds the one button, R.id.encode_btn.
		setContentView(R.layout.barcode_main);

		findView();
	}

	private void findView() {
		Button encodeBtn = (Button) findViewById(R.id.encode_btn);
		encodeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only encode_btn is handled; clicks from any other view fall through the switch.
		switch (v.getId()) {
		case R.id.encode_btn:
			new BarcodeUtil().encodeBarcode("TEXT_TYPE",
					"http://www.samplesite.example", this);
			break;
		}
	}
}
