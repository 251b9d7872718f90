/*
 * Checks two screens the way a user drives them. The settings screen swaps its unit fields between
 * metric and imperial and saves only complete input. The edit screen rewrites every stored column
 * derived from the date, time, weight and height it is given. The tests use radio and OK clicks,
 * typed fields and picker values.
 */
package jp.evtalin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TimePicker;

import java.util.GregorianCalendar;

import org.junit.Test;

public class SettingsAndEditTest extends AppTest {

	@Test
	public void settingsSwapUnitsForTheChosenSystemAndSaveOnlyWhenRequiredFieldsAreFilled() {
		SwrSettings settings = open(SwrSettings.class, null);
		// Metric is the default: the feet field is hidden and the centimetre label is shown.
		assertEquals(View.GONE, settings.findViewById(R.id.settings_layout_ft).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_label_heightunit_cm).getVisibility());

		// Choosing imperial shows the feet field and the inch and pound labels, and hides the
		// metric ones.
		click(settings, R.id.settings_radiobutton_imperial);
		assertTrue(((RadioButton) settings.findViewById(R.id.settings_radiobutton_imperial)).isChecked());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_layout_ft).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_label_heightunit_in).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_label_targetweightunit_lb).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.settings_label_heightunit_cm).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.settings_label_initialweightunit_kg).getVisibility());

		type(settings, R.id.settings_inputfield_height, "9");
		type(settings, R.id.settings_inputfield_targetweight, "150");
		// With feet blank, OK toasts, keeps the screen open and saves nothing.
		click(settings, R.id.settings_button_ok);
		assertEquals(text(R.string.settings_message_isEmpty), toast());
		assertFalse(settings.isFinishing());
		assertNull(pref("PrefFieldHeight"));

		type(settings, R.id.settings_inputfield_height_ft, "5");
		click(settings, R.id.settings_button_ok);
		assertTrue(settings.isFinishing());
		// A blank initial weight is saved as an empty string, not left out.
		assertEquals(asList("imperial", "9", "5", "150", ""), asList(pref("PrefRadioMeasurementSystem"),
				pref("PrefFieldHeight"), pref("PrefFieldHeightFt"), pref("PrefFieldTargetWeight"), pref("PrefFieldInitialWeight")));
	}

	@Test
	public void editingARowRecomputesEveryDerivedColumnAndRefusesABlankField() throws Exception {
		settings("metric", "175", "", "70", "");
		SimpleWeightRecorder main = openMain();
		enter(main, "70");
		// The pickers set no seconds, so the row keeps its original second, which is read here for
		// the expected values.
		String second = rows("inputsecond").get(0).get(0);
		click(main, R.id.tab2_button_edit_input);
		SwrEditInput edit = (SwrEditInput) next(main);
		// A blank weight refuses the edit and keeps the screen open.
		type(edit, R.id.editinput_field_weight, "");
		click(edit, R.id.editinput_button_ok);
		assertEquals(text(R.string.editinput_message_fill_all_fields), toast());
		assertFalse(edit.isFinishing());

		((DatePicker) edit.findViewById(R.id.editinput_datepicker)).updateDate(2024, 2, 5);
		((TimePicker) edit.findViewById(R.id.editinput_timepicker)).setHour(7);
		((TimePicker) edit.findViewById(R.id.editinput_timepicker)).setMinute(9);
		// The pickers above set 2024, month 2 (March, counted from 0), day 5, 07:09. With 72 kg at
		// 180 cm the BMI is 72 / 3.24 = 22.2, the weight is 158.7 lb, and the height is 70.9 in,
		// shown as 5 ft 11 in.
		type(edit, R.id.editinput_field_weight, "72");
		type(edit, R.id.editinput_inputfield_height, "180");
		click(edit, R.id.editinput_button_ok);
		assertTrue(edit.isFinishing());
		// inputtime pads the second to two digits, while inputsecond keeps it unpadded: a second
		// of 4 gives "...04" and "4".
		String twoDigitSecond = second.length() == 1 ? "0" + second : second;
		// The expected millis are those of the local calendar time with the kept second.
		assertEquals(asList(asList("Mar 05, 07:09", "22.2", "72.0", "158.7", "180.0", "5", "11", "2403050709" + twoDigitSecond,
				"2024", "2", "5", "7", "9", second,
				String.valueOf(new GregorianCalendar(2024, 2, 5, 7, 9, Integer.parseInt(second)).getTimeInMillis()))), rows("date, bmi, weightkg, weightlb, heightcm, heightft, heightin,"
						+ " inputtime, inputyear, inputmonth, inputdate, inputhour, inputminute, inputsecond, inputtimeinmillis"));
	}
}
