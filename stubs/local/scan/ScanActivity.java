/*
 * Stand-in for the camera QR scanner that the "QRCode" plugin starts (the camera is a device): the
 * player types what the code says, OK hands it back to the calling activity as a scanner does
 * (RESULT_OK with extras SCAN_RESULT and SCAN_RESULT_FORMAT); back cancels.
 */
package local.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ScanActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText text = new EditText(this);
		text.setId(1);
		Button ok = new Button(this);
		ok.setId(2);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text.getText().toString()).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
				finish();
			}
		});
		layout.addView(text);
		layout.addView(ok);
		setContentView(layout);
	}
}
