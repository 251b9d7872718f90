/*
 * Edits one stored weight record whose _id arrives as the "idofitemtoedit" string extra. onCreate
 * shows the pound or kilogram fields according to the saved measurement system, then loads the row
 * and fills the date and time pickers and the input fields. On OK, onClick checks that the shown
 * fields are not empty and then calls processDataToEdit. That method recomputes every derived
 * column: the other unit's weight, both height forms, BMI, a 12-digit time string, epoch
 * milliseconds and a locale-dependent display date. It then updates the row and finishes. The
 * record's seconds are read in onCreate and written back unchanged, because the pickers have no
 * seconds.
 */
package jp.evtalin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Pattern;

public class SwrEditInput extends Activity implements View.OnClickListener {

	SharedPreferences		preferenceContent;
	String					currentMeasurement;
	DatePicker				datePicker;
	TimePicker				timePicker;
	EditText				weightField;
	LinearLayout			layoutFt;
	EditText				heightFtField;
	EditText				heightInCmField;
	Button					okButton;
	TextView				labelUnitLb;
	TextView				labelUnitKg;
	TextView				labelUnitIn;
	TextView				labelUnitCm;
	/**
	 * Used both for the select in onCreate and for the update in processDataToEdit.
	 */
	String					idOfItemToEdit;
	String					hourFromCursor;
	String					minuteFromCursor;
	/**
	 * The stored seconds value; processDataToEdit reuses it for the milliseconds, the 12-digit
	 * time string and the inputsecond column.
	 */
	String					secondFromCursor;

	/**
	 * Compiled once and used by convertCommaToPeriod on every formatted or loaded number.
	 */
	Pattern					commaToPeriodPattern;

	OpenHelper				oh;
	
	/**
	 * Compared with Locale.getDefault().toString() to choose the display date pattern.
	 */
	private static final String LOCALE_US ="en_US";
	private static final String LOCALE_JA ="ja_JP";

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.edit_input_activity);

		commaToPeriodPattern	= Pattern.compile (",");

		labelUnitLb				= (TextView)		findViewById (R.id.editinput_label_weight_lb);
		labelUnitKg				= (TextView)		findViewById (R.id.editinput_label_weight_kg);
		datePicker				= (DatePicker)		findViewById (R.id.editinput_datepicker);
		timePicker				= (TimePicker)		findViewById (R.id.editinput_timepicker);

		weightField				= (EditText)		findViewById (R.id.editinput_field_weight);
		layoutFt				= (LinearLayout)	findViewById (R.id.editinput_layout_ft);
		labelUnitIn				= (TextView)		findViewById (R.id.editinput_label_heightunit_in);
		labelUnitCm				= (TextView)		findViewById (R.id.editinput_label_heightunit_cm);
		heightFtField			= (EditText)		findViewById (R.id.editinput_inputfield_height_ft);
		heightInCmField			= (EditText)		findViewById (R.id.editinput_inputfield_height);

		okButton				= (Button)			findViewById (R.id.editinput_button_ok);
		okButton.setOnClickListener (this);

		preferenceContent		= getSharedPreferences ("SimpleWeightRecorder", MODE_PRIVATE);
		currentMeasurement		= preferenceContent.getString ("PrefRadioMeasurementSystem", "none");

		// Set the unit labels visible/invisible depends on measurement system
		if (currentMeasurement.equals ("imperial")) {
			// heightInCmField is shared: it holds inches in imperial mode and centimetres
			// otherwise, and the feet field is shown only in imperial mode.
			labelUnitKg.setVisibility (View.GONE);
			labelUnitCm.setVisibility (View.GONE);
			labelUnitLb.setVisibility (View.VISIBLE);
			layoutFt.setVisibility (View.VISIBLE);
			labelUnitIn.setVisibility (View.VISIBLE);
		} else {
			labelUnitLb.setVisibility (View.GONE);
			layoutFt.setVisibility (View.GONE);
			labelUnitIn.setVisibility (View.GONE);
			labelUnitKg.setVisibility (View.VISIBLE);
			labelUnitCm.setVisibility (View.VISIBLE);
		}

		Intent intent		= getIntent();
		idOfItemToEdit		= intent.getStringExtra ("idofitemtoedit");
		
		oh	= new OpenHelper (this);
		SQLiteDatabase db	= oh.getReadableDatabase();
		// Selects by _id with a bound argument; moveToFirst below expects that row to exist.
		Cursor cursor		= db.rawQuery ("select * from simpleweightrecorder where _id = ?", new String[] { idOfItemToEdit });
		startManagingCursor (cursor);

		cursor.moveToFirst();
		Integer currentYear		= Integer.parseInt (cursor.getString(Constants.COL_NUM_INPUTYEAR));
		Integer currentMonth	= Integer.parseInt (cursor.getString(Constants.COL_NUM_INPUTMONTH));
		Integer currentDay		= Integer.parseInt (cursor.getString(Constants.COL_NUM_INPUTDAY));
		Integer currentHour		= Integer.parseInt (cursor.getString(Constants.COL_NUM_INPUTHOUR));
		Integer currentMinute	= Integer.parseInt (cursor.getString(Constants.COL_NUM_INPUTMINUTE));

		// The stored month is the zero-based value written from DatePicker.getMonth, so it goes
		// straight back to updateDate with no offset.
		datePicker.updateDate (currentYear, currentMonth, currentDay);
		timePicker.setCurrentHour (currentHour);
		timePicker.setCurrentMinute (currentMinute);

		if (currentMeasurement.equals ("imperial")) {
			String weightLbFromCursor	= cursor.getString (Constants.COL_NUM_WEIGHTLB);
			// Stored numbers pass through the comma replacement so each field shows a period as
			// the decimal mark.
			weightLbFromCursor			= convertCommaToPeriod (weightLbFromCursor);
			weightField.setText (weightLbFromCursor);

			String heightFtFromCursor	= cursor.getString (Constants.COL_NUM_HEIGHTFT);
			heightFtFromCursor			= convertCommaToPeriod (heightFtFromCursor);
			heightFtField.setText (heightFtFromCursor);

			String heightInFromCursor	= cursor.getString (Constants.COL_NUM_HEIGHTIN);
			heightInFromCursor			= convertCommaToPeriod (heightInFromCursor);
			// Inches go into the shared height field in imperial mode.
			heightInCmField.setText (heightInFromCursor);
		} else {
			String weightKgFromCursor	= cursor.getString (Constants.COL_NUM_WEIGHTKG);
			weightKgFromCursor			= convertCommaToPeriod (weightKgFromCursor);
			weightField.setText (weightKgFromCursor);

			String heightCmFromCursor	= cursor.getString (Constants.COL_NUM_HEIGHTCM);
			heightCmFromCursor			= convertCommaToPeriod (heightCmFromCursor);
			// In metric mode the shared height field gets centimetres, and the feet field stays
			// hidden and unfilled.
			heightInCmField.setText (heightCmFromCursor);
		}	// end of if-else

		hourFromCursor		= cursor.getString (Constants.COL_NUM_INPUTHOUR);
		minuteFromCursor	= cursor.getString (Constants.COL_NUM_INPUTMINUTE);
		secondFromCursor	= cursor.getString (Constants.COL_NUM_INPUTSECOND);


		// タイムピッカーを24時間表示にセット
		timePicker.setIs24HourView (true);
	}	// end of onCreate


	// OKボタンクリック時の処理
	@Override
	public void onClick (View v) {
		// Weight is required in both systems; imperial also requires feet and inches, metric
		// requires centimetres.
		if (v.getId() == R.id.editinput_button_ok) {
			if (weightField.getText().toString().equals ("")) {
				Toast numBlankToast = Toast.makeText (getApplicationContext(), R.string.editinput_message_fill_all_fields, Toast.LENGTH_SHORT);
				numBlankToast.show();
			} else {
				if (currentMeasurement.equals ("imperial") ) {
					// The non-short-circuit | evaluates both checks, and either empty field blocks
					// the save.
					if ((heightFtField.getText().toString().equals ("")) | (heightInCmField.getText().toString().equals (""))) {
						Toast numBlankToast		= Toast.makeText (getApplicationContext(), R.string.editinput_message_fill_all_fields, Toast.LENGTH_SHORT);
						numBlankToast.show();
					} else {
						// Do calculation
						processDataToEdit();
					}	// end of if - else inner
				} else {	// end of if - else outer
					// In metric mode only the shared field, holding centimetres, is checked,
					// because the feet field is hidden.
					if (heightInCmField.getText().toString().equals ("")) {
						Toast numBlankToast		= Toast.makeText (getApplicationContext(), R.string.editinput_message_fill_all_fields, Toast.LENGTH_SHORT);
						numBlankToast.show();
					} else {
						// Do calculation
						processDataToEdit();
					}	// end of if - else inner
	
				}	// end of if-else outer
			}
		}

	}	// end of onClick


	// 編集後のデータを計算し保存する
	private void processDataToEdit() {
		// 計算機の設定と入力フィールドに応じて、日時データを取得
		String editedYearFourDigit; // 日時データから取得する場合は4桁のまま
		// The year is kept in two forms: four digits for the inputyear column and two digits for
		// the start of the 12-digit time string.
		String tempEditedYearTwoDigit; // 12桁時刻データ生成用
		Integer editedYearTwoDigitInt; // 12桁時刻データ生成用
		String editedYearTwoDigit; // 12桁時刻データ生成用
		String editedMonth;
		String editedDay;
		String editedHour;
		String editedMinute;
		String editedSecond;
		String editedDate;	// 表示用
		String editedTime; // 時刻データ書き込み用
		String editedMills;
		String editedWeightLb;
		String editedWeightKg;
		String editedHeightFt;
		String editedHeightIn;
		String editedHeightCm;
		String editedBmi;

		// 編集後のデータを取得 -共通データ部
		// DatePicker Year値取得
		editedYearFourDigit	= String.valueOf (datePicker.getYear());
		tempEditedYearTwoDigit		= editedYearFourDigit.substring (2, 4);
		editedYearTwoDigitInt		= Integer.parseInt (tempEditedYearTwoDigit);
		// substring(2, 4) takes the last two digits of the four-digit year; parsing and
		// reformatting with "00" keeps a leading zero, so "07" becomes 7 and then "07" again.
		editedYearTwoDigit		= new DecimalFormat ("00").format (editedYearTwoDigitInt);

		// DatePicker MONTH値取得
		editedMonth			= String.valueOf (datePicker.getMonth());
		
		// DatePicker DATE値取得
		editedDay			= String.valueOf (datePicker.getDayOfMonth());

		// TimePicker HOUR値取得
		editedHour			= String.valueOf (timePicker.getCurrentHour());

		// TimePicker MINUTE値取得
		editedMinute		= String.valueOf (timePicker.getCurrentMinute());

		// データに保存されているSECOND値は変更不可
		editedSecond		= secondFromCursor;

		// 編集後の日時をミリ秒で取得
		GregorianCalendar gCalendarForMillis	= new GregorianCalendar	(
				datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
				timePicker.getCurrentMinute(), Integer.parseInt (editedSecond));
		
		// Built in the default time zone from the zero-based picker month and the stored seconds,
		// so the millisecond value matches the record's exact second.
		editedMills	= String.valueOf (gCalendarForMillis.getTimeInMillis());

		// 12桁時刻データを生成
		String yearFor12digits		= editedYearTwoDigit;	// 0 and 1
		// Adds 1 because the 12-digit string uses a 1-based month, while the inputmonth column
		// keeps the zero-based picker value.
		String monthFor12digits		= new DecimalFormat ("00").format (datePicker.getMonth()+1); // 2 and 3
		String dayFor12digits		= new DecimalFormat ("00").format (datePicker.getDayOfMonth());	// 4 and 5
		String hourFor12digits		= new DecimalFormat ("00").format (timePicker.getCurrentHour());	// 6 and 7
		String minuteFor12digits	= new DecimalFormat ("00").format (timePicker.getCurrentMinute());	// 8 and 9
		String secondFor12digits	= new DecimalFormat ("00").format (Integer.parseInt (editedSecond));	// 10 and 11
		// For example, with month index 2, day 5, hour 9, minute 7 and second "3", the last ten
		// digits are "0305090703", placed after the two year digits.
		editedTime					= yearFor12digits + monthFor12digits + dayFor12digits + hourFor12digits + minuteFor12digits + secondFor12digits;

		// calendar getTime() -表示用日時
		Calendar calendar = Calendar.getInstance();
		// No seconds are set here; the display patterns below show only month, day, hours and
		// minutes.
		calendar.set (datePicker.getYear(), datePicker.getMonth(), datePicker
				.getDayOfMonth(), timePicker.getCurrentHour(), timePicker
				.getCurrentMinute());
		Locale local = Locale.getDefault();
		String localeString=local.toString(); 
		// Exact matches only: en_US gives a pattern like "Mar 05, 09:07", ja_JP gives "03/05,
		// 09:07", and any other locale gives "05 Mar, 09:07".
		if (localeString.equals(LOCALE_US)) {
			SimpleDateFormat sdf = new SimpleDateFormat ("MMM dd, HH:mm");
			editedDate	= sdf.format (calendar.getTime());
		} else if (localeString.equals(LOCALE_JA)) {
			SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd, HH:mm");
			editedDate	= sdf.format (calendar.getTime());
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat ("dd MMM, HH:mm");
			editedDate	= sdf.format (calendar.getTime());
		}

		if (currentMeasurement.equals ("imperial")) {
			// weightlb
			Double editedWeightLbDouble			= Double.parseDouble (weightField.getText().toString());
			// "00.0" rounds to one decimal and pads to at least two integer digits; the comma
			// replacement covers locales where DecimalFormat writes a comma as the decimal mark.
			editedWeightLb						= new DecimalFormat ("00.0").format (editedWeightLbDouble);
			editedWeightLb						= convertCommaToPeriod (editedWeightLb);

			// weightkg
			Double editedWeightKgDouble			= editedWeightLbDouble * 0.4536;
			// Uses 0.4536 kg per pound; 150 lb gives 68.04, stored as "68.0".
			editedWeightKg						= new DecimalFormat ("00.0").format (editedWeightKgDouble);
			editedWeightKg						= convertCommaToPeriod (editedWeightKg);

			// heightft
			Double editedHeightFtDouble	= Double.parseDouble (heightFtField.getText().toString());
			// "0.#" drops a zero fraction, so 5.0 ft is stored as "5" and 5.5 as "5.5".
			editedHeightFt					= new DecimalFormat ("0.#").format (editedHeightFtDouble);
			editedHeightFt					= convertCommaToPeriod (editedHeightFt);

			// heightin
			Double editedHeightInDouble		= Double.parseDouble (heightInCmField.getText().toString());
			editedHeightIn					= new DecimalFormat ("0.#").format (editedHeightInDouble);
			editedHeightIn					= convertCommaToPeriod (editedHeightIn);

			// heightCm for DB
			Double doubleHeightCmData	= (editedHeightFtDouble * 30.48) + (editedHeightInDouble * 2.54); 
			// Uses 30.48 cm per foot and 2.54 cm per inch; 5 ft 6 in gives 152.4 + 15.24 = 167.64,
			// stored as "167.6".
			editedHeightCm					= new DecimalFormat ("00.0").format (doubleHeightCmData);
			editedHeightCm					= convertCommaToPeriod (editedHeightCm);

			// bmi ft in
			Double inchUnit	= (editedHeightFtDouble * 12.0) + editedHeightInDouble;
			// Applies the 703 factor for pounds and inches; 150 lb at 5 ft 6 in gives 66 in total,
			// and 105450 / 4356 = 24.2.
			Double editedBmiDouble	= (editedWeightLbDouble * 703.0) / (inchUnit * inchUnit);
			editedBmi	= new DecimalFormat ("00.0").format (editedBmiDouble);
			editedBmi	= convertCommaToPeriod (editedBmi);
		} else {
			// weightkg
			Double tempEditedWeightKgDouble		= Double.parseDouble (weightField.getText().toString());
			// Metric branch: kilograms and centimetres are entered, and pounds, feet and inches
			// are derived from them.
			editedWeightKg						= new DecimalFormat ("00.0").format (tempEditedWeightKgDouble);
			editedWeightKg						= convertCommaToPeriod (editedWeightKg);

			// weightlb
			Double editedWeightLbDouble		= tempEditedWeightKgDouble * 2.2046;
			// Uses 2.2046 lb per kilogram; 70 kg gives 154.322, stored as "154.3".
			editedWeightLb					= new DecimalFormat ("00.0").format (editedWeightLbDouble);
			editedWeightLb					= convertCommaToPeriod (editedWeightLb);

			// heightCm
			Double tempEditedHeightCmDouble		= Double.parseDouble (heightInCmField.getText().toString());
			editedHeightCm						= new DecimalFormat ("00.0").format (tempEditedHeightCmDouble);
			editedHeightCm						= convertCommaToPeriod (editedHeightCm);

			// heightftin - for imperial form display
			// heightft
			Double	doubleheightftdata	= Double.parseDouble (editedHeightCm) / 30.48;
			// The period-converted one-decimal string is parsed here, and floor gives whole feet;
			// 160 cm gives 5.249 ft, so 5 ft.
			Integer intheightftdata		= (int) Math.floor (doubleheightftdata);
			editedHeightFt				= intheightftdata.toString();
			editedHeightFt				= convertCommaToPeriod (editedHeightFt);

			// heightin
			// Continuing the example, 0.58 ft times 30.48 is 17.8 cm, and divided by 2.54 that
			// rounds to 7 in. 12 inches after rounding are carried into feet, so 182.8 cm gives 6 ft 0 in.
			Integer intheightindata		= (int) Math.rint ((doubleheightftdata - intheightftdata) * 30.48 / 2.54);
			if (intheightindata == 12) {
				editedHeightFt			= String.valueOf (intheightftdata + 1);
				intheightindata			= 0;
			}

			editedHeightIn				= intheightindata.toString();
			editedHeightIn				= convertCommaToPeriod (editedHeightIn);

			// bmi metric
			Double editedBmiDouble	= tempEditedWeightKgDouble / (Double.parseDouble (heightInCmField.getText().toString()) / 100.0 * (Double.parseDouble (heightInCmField.getText().toString()) / 100.0));
			// BMI comes from the unrounded centimetre text in the field; 70 kg at 175 cm gives 70
			// / (1.75 × 1.75) ≈ 22.86, stored as "22.9".
			editedBmi				= new DecimalFormat("00.0").format (editedBmiDouble);
			editedBmi				= convertCommaToPeriod (editedBmi);
		}	// end of if-else outer

		// Write the edited data into DB; show error toast on failure, then close.
		try {
			// Every derived column is rewritten together, so the pound, kilogram, height, BMI and
			// time columns stay consistent with each other.
			SQLiteDatabase db	= oh.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put ("date"			, editedDate);
			values.put ("bmi"			, editedBmi);
			values.put ("weightlb"		, editedWeightLb);
			values.put ("weightkg"		, editedWeightKg);
			values.put ("heightft"		, editedHeightFt);
			values.put ("heightin"		, editedHeightIn);
			values.put ("heightcm"		, editedHeightCm);
			values.put ("inputtime"		, editedTime);
			values.put ("inputyear"		, editedYearFourDigit);
			values.put ("inputmonth"	, editedMonth);
			values.put ("inputdate"		, editedDay);
			values.put ("inputhour"		, editedHour);
			values.put ("inputminute"	, editedMinute);
			values.put ("inputsecond"	, editedSecond);
			values.put ("inputtimeinmillis", editedMills);
	
			// Updates only the row whose _id was passed in; the id is bound as an argument.
			db.update ("simpleweightrecorder", values, "_id = ?", new String[] { idOfItemToEdit });
		} catch (Exception e) {
			Toast.makeText (getApplicationContext(), R.string.editinput_message_db_error, Toast.LENGTH_LONG).show();
		}
		// Runs after a success or a failure; the list activity's onRestart then rebuilds its table
		// from the database.
		finish();
	}	// end of processDataToEdit



	private String convertCommaToPeriod (String str) {
		// Replaces every comma in the string, not just the first one.
		return commaToPeriodPattern.matcher (str).replaceAll (".");
	}	// end of convertCommaToPeriod


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper that was opened in onCreate and again in processDataToEdit.
		oh.close();
	}


}	// end of SwrEditInput
