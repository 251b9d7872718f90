/*
 * Lets the user choose a metric or imperial measurement system and enter height, target weight and
 * initial weight, all kept as strings in the private "SimpleWeightRecorder" preferences. onCreate
 * reads the saved system, shows only the unit labels and feet row that fit it, fills the fields
 * from saved values, and only then attaches the listeners. Toggling the radio group swaps the
 * visible labels and clears every field, refilling them only when the newly chosen system matches
 * the one last saved. The OK button checks the required fields, writes the system and all four
 * field texts, and closes the screen.
 */
package jp.evtalin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class SwrSettings extends Activity implements View.OnClickListener {
	/**
	 * Holds the saved system ("imperial", "metric" or the default "none") and changes only in
	 * onClick just before saving, so the radio listener compares against the last saved choice
	 * rather than the current selection.
	 */
	String currentMeasurement;
	int currentCheckedButton;
	RadioGroup radiogroupMeasurementSystem;
	TextView labelHeightunitIn;
	TextView labelHeightForCmIn;
	TextView labelHeightunitCm;
	TextView labelTargetWeightunitLb;
	TextView labelTargetWeightunitKg;
	TextView labelInitialWeightunitLb;
	TextView labelInitialWeightunitKg;
	RadioButton radiobuttonMetric;
	RadioButton radiobuttonImperial;
	/**
	 * Shared height field whose unit label reads cm under metric and in under imperial; its text
	 * is saved under "PrefFieldHeight" in both cases.
	 */
	EditText inputFieldHeightInCm;
	EditText inputFieldHeightFt;
	EditText inputFieldTargetWeight;
	EditText inputFieldInitialWeight;
	LinearLayout layoutFt;
	Button settingsOkButton;
	SharedPreferences preferenceSettings;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard closed when the screen opens, even though the layout holds text
		// fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.settings_activity);

		inputFieldHeightInCm = (EditText) findViewById(R.id.settings_inputfield_height);
		inputFieldHeightFt = (EditText) findViewById(R.id.settings_inputfield_height_ft);
		inputFieldTargetWeight = (EditText) findViewById(R.id.settings_inputfield_targetweight);
		inputFieldInitialWeight = (EditText) findViewById(R.id.settings_inputfield_initialweight);
		settingsOkButton = (Button) findViewById(R.id.settings_button_ok);

		preferenceSettings = getSharedPreferences("SimpleWeightRecorder",
				MODE_PRIVATE);
		// On first run the key is absent and "none" is returned; every value other than
		// "imperial", including "none", gets the metric layout below.
		currentMeasurement = preferenceSettings.getString(
				"PrefRadioMeasurementSystem", "none");

		layoutFt = (LinearLayout) findViewById(R.id.settings_layout_ft);
		labelHeightForCmIn = (TextView) findViewById(R.id.settings_label_height_for_cmin);
		labelHeightunitCm = (TextView) findViewById(R.id.settings_label_heightunit_cm);
		labelHeightunitIn = (TextView) findViewById(R.id.settings_label_heightunit_in);
		labelTargetWeightunitKg = (TextView) findViewById(R.id.settings_label_targetweightunit_kg);
		labelTargetWeightunitLb = (TextView) findViewById(R.id.settings_label_targetweightunit_lb);
		labelInitialWeightunitKg = (TextView) findViewById(R.id.settings_label_initialweightunit_kg);
		labelInitialWeightunitLb = (TextView) findViewById(R.id.settings_label_initialweightunit_lb);
		// Hides the views of the system not in use; the other set keeps the visibility the layout
		// gives it.
		if (currentMeasurement.equals("imperial")) {
			labelHeightForCmIn.setVisibility(View.GONE);
			labelHeightunitCm.setVisibility(View.GONE);
			labelTargetWeightunitKg.setVisibility(View.GONE);
			labelInitialWeightunitKg.setVisibility(View.GONE);
		} else {
			layoutFt.setVisibility(View.GONE);
			labelHeightunitIn.setVisibility(View.GONE);
			labelTargetWeightunitLb.setVisibility(View.GONE);
			labelInitialWeightunitLb.setVisibility(View.GONE);
		}

		radiogroupMeasurementSystem = (RadioGroup) findViewById(R.id.settings_radiogroup_measurement_system);
		// The check happens before the change listener is attached further down, so it does not
		// trigger the clearing logic, and the saved values filled in next stay in place.
		if (currentMeasurement.equals("imperial")) {
			radiogroupMeasurementSystem
					.check(R.id.settings_radiobutton_imperial);
		} else {
			radiogroupMeasurementSystem.check(R.id.settings_radiobutton_metric);
		}

		// A missing key yields null, which leaves the field empty, the same state onClick treats
		// as blank.
		inputFieldHeightInCm.setText(preferenceSettings.getString(
				"PrefFieldHeight", null));
		inputFieldHeightFt.setText(preferenceSettings.getString(
				"PrefFieldHeightFt", null));
		inputFieldTargetWeight.setText(preferenceSettings.getString(
				"PrefFieldTargetWeight", null));
		inputFieldInitialWeight.setText(preferenceSettings.getString(
				"PrefFieldInitialWeight", null));

		settingsOkButton.setOnClickListener(this);

		radiogroupMeasurementSystem
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Runs whenever the selection changes after setup: it swaps which unit
						// labels and feet row are visible, then decides whether saved values
						// belong in the fields.
						if (checkedId == R.id.settings_radiobutton_imperial) {
							labelHeightForCmIn.setVisibility(View.GONE);
							labelHeightunitCm.setVisibility(View.GONE);
							labelTargetWeightunitKg.setVisibility(View.GONE);
							labelInitialWeightunitKg.setVisibility(View.GONE);

							layoutFt.setVisibility(View.VISIBLE);
							labelHeightunitIn.setVisibility(View.VISIBLE);
							labelTargetWeightunitLb.setVisibility(View.VISIBLE);
							labelInitialWeightunitLb
									.setVisibility(View.VISIBLE);

							// All four fields are cleared first, so numbers entered under one unit
							// are never left showing beside another unit's labels.
							inputFieldHeightInCm.setText(null);
							inputFieldHeightFt.setText(null);
							inputFieldTargetWeight.setText(null);
							inputFieldInitialWeight.setText(null);
							// Example: if the saved system is "imperial" and the user taps metric
							// and then imperial again, the saved values come back; if the saved
							// system is metric, switching to imperial leaves the fields empty.
							if (currentMeasurement.equals("imperial")) {
								inputFieldHeightInCm
										.setText(preferenceSettings.getString(
												"PrefFieldHeight", null));
								inputFieldHeightFt
										.setText(preferenceSettings.getString(
												"PrefFieldHeightFt", null));
								inputFieldTargetWeight
										.setText(preferenceSettings.getString(
												"PrefFieldTargetWeight", null));
								inputFieldInitialWeight
										.setText(preferenceSettings.getString(
												"PrefFieldInitialWeight", null));
							}
						} else {
							layoutFt.setVisibility(View.GONE);
							labelHeightunitIn.setVisibility(View.GONE);
							labelTargetWeightunitLb.setVisibility(View.GONE);
							labelInitialWeightunitLb.setVisibility(View.GONE);

							labelHeightForCmIn.setVisibility(View.VISIBLE);
							labelHeightunitCm.setVisibility(View.VISIBLE);
							labelTargetWeightunitKg.setVisibility(View.VISIBLE);
							labelInitialWeightunitKg.setVisibility(View.VISIBLE);

							inputFieldHeightInCm.setText(null);
							inputFieldHeightFt.setText(null);
							inputFieldTargetWeight.setText(null);
							inputFieldInitialWeight.setText(null);
							// The feet field is not restored because its row is hidden under
							// metric; a first-run "none" never matches, so the fields stay empty.
							if (currentMeasurement.equals("metric")) {
								inputFieldHeightInCm
										.setText(preferenceSettings.getString(
												"PrefFieldHeight", null));
								inputFieldTargetWeight
										.setText(preferenceSettings.getString(
												"PrefFieldTargetWeight", null));
								inputFieldInitialWeight
										.setText(preferenceSettings.getString(
												"PrefFieldInitialWeight", null));
							}
						}

					}
				});
	}

	public void onClick(View v) {
		if (v.getId() == R.id.settings_button_ok) {
			currentCheckedButton = radiogroupMeasurementSystem
					.getCheckedRadioButtonId();
			// Under imperial, the height field, the feet field and the target weight must all be
			// non-empty; the initial weight is optional under both systems.
			if (currentCheckedButton == R.id.settings_radiobutton_imperial) {
				if (inputFieldHeightInCm.getText().toString().equals("")
						| (inputFieldHeightFt.getText().toString().equals(""))
						| (inputFieldTargetWeight.getText().toString()
								.equals(""))) {
					Toast numBlankToast = Toast.makeText(
							getApplicationContext(),
							R.string.settings_message_isEmpty,
							Toast.LENGTH_SHORT);
					numBlankToast.show();
					return;
				}
			} else {
				// Under metric, only height and target weight are required; the hidden feet field
				// is not checked.
				if (inputFieldHeightInCm.getText().toString().equals("")
						| (inputFieldTargetWeight.getText().toString()
								.equals(""))) {
					Toast numBlankToast = Toast.makeText(
							getApplicationContext(),
							R.string.settings_message_isEmpty,
							Toast.LENGTH_SHORT);
					numBlankToast.show();
					return;
				}
			}

			if (inputFieldInitialWeight.equals(null)) {
				inputFieldInitialWeight.setText("none");
			}

			currentCheckedButton = radiogroupMeasurementSystem
					.getCheckedRadioButtonId();
			// Maps the checked button to the stored string; any id other than the imperial button
			// is saved as "metric".
			if (currentCheckedButton == R.id.settings_radiobutton_imperial) {
				currentMeasurement = "imperial";
			} else {
				currentMeasurement = "metric";
			}

			// All five keys are written through one editor, so the feet text is stored even under
			// metric; commit writes synchronously before the activity closes.
			SharedPreferences.Editor editor = preferenceSettings.edit();
			editor.putString("PrefRadioMeasurementSystem", currentMeasurement);
			editor.putString("PrefFieldHeight", inputFieldHeightInCm.getText()
					.toString());
			editor.putString("PrefFieldHeightFt", inputFieldHeightFt.getText()
					.toString());
			editor.putString("PrefFieldTargetWeight",
					inputFieldTargetWeight.getText().toString());
			editor.putString("PrefFieldInitialWeight",
					inputFieldInitialWeight.getText().toString());
			editor.commit();

			// Closes the screen without returning a result; other screens read the new values from
			// the preferences.
			finish();
		}
	}
}
