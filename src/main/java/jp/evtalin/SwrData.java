/*
 * Runs a data-management screen for a weight log kept in the SQLite table simpleweightrecorder,
 * reached through OpenHelper. Delete-all and close end the activity with a result for the caller,
 * and the edit button opens the per-entry editor. Export, CSV import and provider import each wait
 * for a confirmation dialog and do their work in its OK callback. Export builds CSV text in
 * getStringForCSV and writes it to simpleweightrecorder.csv on external storage; CSV import checks
 * every line of that file before clearing the table and inserting rows. Provider import clears the
 * table and copies each row from CONTENT_URI, rebuilding the time fields from milliseconds.
 */
package jp.evtalin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SwrData extends Activity implements View.OnClickListener {

	/**
	 * Authority of the content provider queried when the import-from-free-version dialog is
	 * confirmed.
	 */
	public static final String AUTHORITY = "jp.evtalin.swrcontentprovider";
	/**
	 * The path segment matches the local table name that the import writes into.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/simpleweightrecorder");

	/**
	 * Created in onCreate and used for every local read and write, so the click handlers rely on
	 * onCreate having run first.
	 */
	OpenHelper oh;
    /**
     * Compared with Locale.getDefault().toString() when choosing the date label format for
     * provider-imported rows; any other locale gets a day-first format.
     */
    private static final String LOCALE_US = "en_US";
    private static final String LOCALE_JA = "ja_JP";


    /**
     * Used by getStringForCSV to turn commas inside the date label into hyphens, because commas
     * separate the CSV fields; CSV import reverses this with hyphenToCommaPattern.
     */
    Pattern commaToHyphenPattern = Pattern.compile(",");
	Pattern hyphenToCommaPattern = Pattern.compile("-");
	/**
	 * Same regex as commaToHyphenPattern, but convertCommaToPeriod replaces its matches with a
	 * period, so "70,5" becomes "70.5".
	 */
	Pattern commaToPeriodPattern = Pattern.compile(",");
	/**
	 * Compiled in onClick when the CSV-import button is pressed, before its dialog is shown, and
	 * read only inside that dialog's OK callback.
	 */
	Pattern dataLinePattern;

	Button deleteAllButton;
	Button closeButton;
	Button importFromFreeButton;
	Button csvToSdButton;
	Button csvFromSdButton;
	Button visitMarketButton;
	Button editDeleteIndividualInputs;

	/**
	 * Set to "deleteall" just before the confirmation dialog opens; the dialog's OK callback sends
	 * it back as the dataIntentResult extra.
	 */
	public String inputKeyData;
	public static final String PROMARKETURL = "market://details?id=com.beyonj.simpleweightrecorderpro";
	/**
	 * Assigned by the import dialog's OK callback right before startImportingFreeVersionData runs,
	 * and that method takes all of its rows from this cursor.
	 */
	Cursor cursorFromFreeVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_activity);

        deleteAllButton = (Button)findViewById(R.id.data_button_deleteall);
        closeButton = (Button)findViewById(R.id.data_button_close);
        importFromFreeButton = (Button)findViewById(R.id.data_button_import_from_free_version);
        csvToSdButton = (Button)findViewById(R.id.data_button_csv_to_sd);
        csvFromSdButton = (Button)findViewById(R.id.data_button_csv_from_sd);
        editDeleteIndividualInputs = (Button)findViewById(R.id.data_button_edit_individual_inputs);


        deleteAllButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        importFromFreeButton.setOnClickListener(this);
        csvToSdButton.setOnClickListener(this);
        csvFromSdButton.setOnClickListener(this);
        editDeleteIndividualInputs.setOnClickListener(this);


        // One helper is kept for the life of the activity and shared by export and both imports.
        oh = new OpenHelper(this);
	}

	/**
	 * Dispatches on the clicked view's id. Delete-all and the three import and export actions only
	 * open a confirmation dialog here; their work runs in the positive-button callback, so Cancel
	 * changes nothing.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.data_button_deleteall) {
			//inputkeyをsetしておく
			inputKeyData = "deleteall";
			//アラートダイアログでの確認
			AlertDialog.Builder deleteAllDialog = new AlertDialog.Builder(this);
			deleteAllDialog.setMessage(R.string.data_message_sure_to_delete_all);
			deleteAllDialog.setPositiveButton(R.string.data_label_dialogbutton_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					//RESULTでインテントを返す
					Intent intentData = new Intent();
					// This activity deletes no rows itself; the deletion is left to whichever
					// activity receives this RESULT_OK and its "deleteall" key.
					intentData.putExtra("dataIntentResult", inputKeyData);
					setResult(RESULT_OK, intentData);
					finish();
				}
			});
			deleteAllDialog.setNegativeButton(R.string.data_label_dialogbutton_cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	//do nothing
	            }
	        });
			deleteAllDialog.show();

		}
		else if(v.getId() == R.id.data_button_close) {
			// RESULT_CANCELED with no intent lets the caller tell a plain close apart from a
			// confirmed delete-all.
			setResult(RESULT_CANCELED);
			finish();
		}
		else if ( v.getId() == R.id.data_button_import_from_free_version) {
			//ここではインポートのみ
			//アラートダイアログでの確認
			AlertDialog.Builder sureToImportDialog = new AlertDialog.Builder(this);
			sureToImportDialog.setMessage(R.string.data_message_sure_to_import);
			sureToImportDialog.setPositiveButton(R.string.data_label_dialogbutton_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
			        //SQLフリー版からデータをインポートする
					cursorFromFreeVersion = managedQuery(CONTENT_URI, null, null, null, null);
					if (cursorFromFreeVersion == null) {
                        Toast importFailedToast = Toast
                        .makeText(getApplicationContext(), R.string.data_message_import_failed, Toast.LENGTH_LONG);
				        importFailedToast.show();
					}
					else{
						startImportingFreeVersionData();
					}
				}
			});
			sureToImportDialog.setNegativeButton(R.string.data_label_dialogbutton_cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	//do nothing
	            }
	        });
			sureToImportDialog.show();
		}
		else if (v.getId() == R.id.data_button_csv_to_sd) {
			//ここではCSVエクスポート用メソッド
			//アラートダイアログでの確認
			AlertDialog.Builder exportCsvToSDDialog = new AlertDialog.Builder(this);
			exportCsvToSDDialog.setMessage(R.string.data_message_sure_to_export_csv_sd);
			exportCsvToSDDialog.setPositiveButton(R.string.data_label_dialogbutton_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					//データを取得
					String stringForCSV = null;
					try {
						// The whole file text is built in memory from the database before the
						// output file is opened.
						stringForCSV = getStringForCSV();
					} catch (Exception e) {
                        Toast readFailedToast = Toast
                        .makeText(getApplicationContext(), R.string.data_message_read_failed, Toast.LENGTH_LONG);
				        readFailedToast.show();
					}


					File path = Environment.getExternalStorageDirectory();
					// The file name is fixed, and the CSV import reads this same path, so an
					// export followed by an import goes through one file.
					File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/simpleweightrecorder.csv");
					String myFileNameAndDirectoryTemp = myFile.getPath();

					// Checking that the storage root is writable gives a specific toast instead of
					// the generic write-error toast from the catch below. The file is opened with
					// append set to false, so an earlier export is overwritten, and it is written
					// as UTF-8 rather than in the platform default charset.
					try {
					    	//SDカードに書き込めるかどうか
					    	if(!path.canWrite()){
								Toast cannotWriteToast = Toast
								.makeText(getApplicationContext(), R.string.data_message_make_sure_sd_writable, Toast.LENGTH_LONG);
								cannotWriteToast.show();
								return;
					    	}
					    	else{
								//SD to write
					        	FileOutputStream fos = new FileOutputStream(myFile, false);
					        	OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
					        	BufferedWriter bw = new BufferedWriter(osw);

					        	bw.write(stringForCSV);

					        	bw.flush();
					        	bw.close();
					    	}
				        } catch (Exception e) {
							Toast cannotWriteToast = Toast
							.makeText(getApplicationContext(), R.string.data_message_error_while_writing, Toast.LENGTH_LONG);
							cannotWriteToast.show();
							// Returning here skips the completion toast, so success is reported
							// only after the writer has closed.
							return;
				        }
					// The full file path is put into the format placeholder of the completion
					// message.
					String myFileNameAndDirectory = String.format(getString(R.string.data_message_export_complete_location), myFileNameAndDirectoryTemp);
					Toast exportCompleteToast = Toast
					.makeText(getApplicationContext(), myFileNameAndDirectory, Toast.LENGTH_LONG);
			        exportCompleteToast.show();
				}
			});
			exportCsvToSDDialog.setNegativeButton(R.string.data_label_dialogbutton_cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	//do nothing
	            }
	        });
			exportCsvToSDDialog.show();
		}
		else if (v.getId() == R.id.data_button_csv_from_sd) {
			//カンマはハイフンで代用して読み込む。月から1引く
			//小数点は点で読み込む
			String re1=".*?";	// Non-greedy match on filler
			// The assembled pattern must match the whole line. It allows any filler for the date
			// field, then a comma, an all-digit input time, and eight more numbers separated by
			// commas. Each of those numbers is digits, optionally followed by a period and at most
			// one more digit. For example "d,100000000000,154.3,70,5,7,170,150,68,24.2" passes,
			// but a field such as "70.25" makes the line fail.
			String re2="(,)";	// Comma 1
			String re3="(\\d+)";	// Integer Number 1
			String re4="(,)";	// Comma 2
			String re5="(\\d+)\\.?(\\d?)";
			String re6="(,)";	// Comma 3
			String re7="(\\d+)\\.?(\\d?)";
			String re8="(,)";	// Comma 4
			String re9="(\\d+)\\.?(\\d?)";
			String re10="(,)";	// Comma 5
			String re11="(\\d+)\\.?(\\d?)";
			String re12="(,)";	// Comma 6
			String re13="(\\d+)\\.?(\\d?)";
			String re14="(,)";	// Comma 7
			String re15="(\\d+)\\.?(\\d?)";
			String re16="(,)";	// Comma 8
			String re17="(\\d+)\\.?(\\d?)";
			String re18="(,)";	// Comma 9
			String re19="(\\d+)\\.?(\\d?)";
			// CASE_INSENSITIVE has no effect on these digit and comma parts; DOTALL lets the
			// leading filler match any character.
			dataLinePattern = Pattern.compile(re1+re2+re3+re4+re5+re6+re7+re8+re9+re10+re11+re12+re13+re14+re15+re16+re17+re18+re19,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);


			//アラートダイアログでの確認
			AlertDialog.Builder importCsvFromSDDialog = new AlertDialog.Builder(this);
			importCsvFromSDDialog.setMessage(R.string.data_message_sure_to_import_csv_sd);
			importCsvFromSDDialog.setPositiveButton(R.string.data_label_dialogbutton_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					//SDカードから読み込むためのファイルを取得
					File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/simpleweightrecorder.csv");

					try {
					    	//SDカードにファイルがあるかどうか
					    	if(!myFile.exists() || !myFile.canRead()){
					    		Toast.makeText(getApplicationContext(), R.string.data_message_make_sure_file_exists_readable, Toast.LENGTH_LONG).show();
								return;
					    	}
					    	else{
					    		//DBにセットするためのContentValues
					    		SQLiteDatabase db = oh.getWritableDatabase();
					    		ContentValues values = new ContentValues();

					    		String processedInputYearString;
					    		String processedMonthString;
					    		String processedInputDateString;
					    		String processedInputHourString;
					    		String processedInputMinuteString;
					    		String processedInputSecondString;

								//各行の形式を一度調査、間違った値があればエラーを出して終了
					        	BufferedReader brForCheck = new BufferedReader(new FileReader(myFile));
					        	// First pass reads the file only to check it. Any bad line returns
					        	// before the table is cleared, so a malformed file leaves the
					        	// existing data as it was.
					        	String lineForCheck = brForCheck.readLine();//タイトル行を飛ばす
					        	// Starts at 1 for the skipped title row, so the number in the
					        	// error toast is the line's 1-based position in the file; the
					        	// first data line reports 2.
					        	int lineCounter = 1;
					            do {
					            	lineForCheck = brForCheck.readLine();
					            	lineCounter++;
					            	// End of file. A file that is empty or holds only a title row
					            	// passes with nothing checked, and the second pass then clears
					            	// the table and inserts nothing.
					            	if(lineForCheck == null) {
					            		brForCheck.close();
					            		break;
					            	}
					            	Matcher matcher = dataLinePattern.matcher(lineForCheck);
									boolean matchFound = matcher.matches();
					            	if(!matchFound){
					            		brForCheck.close();
										String readErrorLine = String.format(getString(R.string.data_message_read_line_donenot_match), String.valueOf(lineCounter));
										Toast.makeText(getApplicationContext(), readErrorLine, Toast.LENGTH_LONG).show();
										return;
					            	}
					            	else {
					            		//10カンマ以上の列がないかどうか
					            		int commaCounter = 0;
						            	// The leading .*? can take in extra commas, so a matching
						            	// line may still have more than nine. Rejecting those
						            	// lines means a split on commas gives exactly ten fields.
						            	int lengthOfLine = lineForCheck.length();
						            	for (int i = 0; i < lengthOfLine; i++) {
						            		char charAtI = lineForCheck.charAt(i);
						            		if ( charAtI == ',' ) commaCounter++;
						            	}
						            	if (commaCounter > 9) {
						            		brForCheck.close();
											String readErrorLine = String.format(getString(R.string.data_message_read_line_donenot_match), String.valueOf(lineCounter));
											Toast.makeText(getApplicationContext(), readErrorLine, Toast.LENGTH_LONG).show();
											return;
						            	}
					            	}
					            }while(true);

								//追加に先立って削除。
								try{
									// The where clause matches every row with a positive _id. If
									// the delete throws, only a toast is shown and the inserts
									// below still run.
									db.delete("simpleweightrecorder", " _id > 0 ", null);
								}catch (Exception e){
				                    Toast.makeText(getApplicationContext(), R.string.tab3_message_db_error, Toast.LENGTH_SHORT).show();
								}

								boolean noError = true;
								BufferedReader br = new BufferedReader(new FileReader(myFile));
								// Second pass over the same file, again skipping the title row.
								String line = br.readLine();//タイトル行を飛ばす

							    do {
									line = br.readLine();
							    	if(line == null) {
							    		br.close();
							    		break;
							    	}

									//要素をカンマで分ける
									String[] entriesOfOneLine = line.split(",");

									//ContentValuesにセットする
									//日付のハイフンをカンマに戻す
									Matcher dateMatcher = hyphenToCommaPattern.matcher(entriesOfOneLine[0]);
									// Export wrote the date with hyphens in place of commas;
									// replacing them restores the commas.
									String processedDate = dateMatcher.replaceAll(",");
									String inputTimeForCalc = entriesOfOneLine[1];

									// values is reused for every line, but each line writes all
									// ten data keys, and both branches below write all six time
									// keys, so nothing carries over from the previous line.
									values.put("date", processedDate);
									values.put("inputtime", inputTimeForCalc);
									values.put("weightlb", entriesOfOneLine[2]);
									values.put("weightkg", entriesOfOneLine[3]);
									values.put("heightft", entriesOfOneLine[4]);
									values.put("heightin", entriesOfOneLine[5]);
									values.put("heightcm", entriesOfOneLine[6]);
									values.put("targetlb", entriesOfOneLine[7]);
									values.put("targetkg", entriesOfOneLine[8]);
									values.put("bmi", entriesOfOneLine[9]);

									//Inputtimeが12桁以上ある場合は日時に分解する
									if (inputTimeForCalc.length() > 11) {
										// Only an inputtime of twelve or more characters is split
										// as yyMMddHHmmss. Shorter ones, such as "000037", which
										// the provider import builds from id 37, get empty time
										// parts.
										processedInputYearString = inputTimeForCalc.substring(0, 2);
										// A two-digit year NN is prefixed with "20" and parsed, so
										// it is stored as the integer 20NN.
										processedInputYearString = String.valueOf(Integer.parseInt("20" + processedInputYearString));
										values.put("inputyear", processedInputYearString);

										//1引く、strに
										processedMonthString = String.valueOf(Integer.parseInt(inputTimeForCalc.substring(2, 4)) - 1);
										// Months are stored zero-based, matching the
										// Calendar.MONTH value the provider import writes, so a
										// file month of "07" is stored as "6".
										values.put("inputmonth", processedMonthString);
										// parseInt drops leading zeros, so "05" is stored as "5".
										processedInputDateString = String.valueOf(Integer.parseInt(inputTimeForCalc.substring(4, 6)));
										values.put("inputdate", processedInputDateString);
										processedInputHourString = String.valueOf(Integer.parseInt(inputTimeForCalc.substring(6, 8)));
										values.put("inputhour", processedInputHourString);
										processedInputMinuteString = String.valueOf(Integer.parseInt(inputTimeForCalc.substring(8, 10)));
										values.put("inputminute", processedInputMinuteString);
										processedInputSecondString = String.valueOf(Integer.parseInt(inputTimeForCalc.substring(10, 12)));
										values.put("inputsecond", processedInputSecondString);
									}
									else {
										//Inputtimeがない場合
										values.put("inputyear", "");
										// Empty strings rather than absent keys, so each row still
										// carries all six time columns.
										values.put("inputmonth", "");
										values.put("inputdate", "");
										values.put("inputhour", "");
										values.put("inputminute", "");
										values.put("inputsecond", "");
									}

									try{
										// When an insert fails, the reader is closed and the
										// handler returns. The table was already cleared, and rows
										// inserted before this one stay.
										db.insertOrThrow("simpleweightrecorder", null, values);
									} catch(Exception e){
										noError = false;
										br.close();
							    		Toast.makeText(getApplicationContext(), R.string.data_message_error_while_reading, Toast.LENGTH_LONG).show();
										return;
									}
							    }while(true);

							    // noError is cleared only just before a return, so reaching this
							    // line means every line was inserted.
							    if(noError){
									Toast.makeText(getApplicationContext(), R.string.data_message_read_succeed, Toast.LENGTH_SHORT).show();
							    }
					    	}
					    }catch (Exception e) {
					// Any other exception, such as an IOException from either reader, ends the
					// import with the read-error toast; rows already inserted are kept.
					Toast.makeText(getApplicationContext(), R.string.data_message_error_while_reading, Toast.LENGTH_LONG).show();
					return;
				        }
				}
			});
			importCsvFromSDDialog.setNegativeButton(R.string.data_label_dialogbutton_cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	//do nothing
	            }
	        });
			importCsvFromSDDialog.show();
		}
		else if (v.getId() == R.id.data_button_edit_individual_inputs) {
			//SwrDeleteEditInputsへ
			Intent swrDeleteEditInputsIntent = new Intent(getApplicationContext(), SwrDeleteEditInputs.class);
			// Started as a plain activity, so no result comes back to this screen.
			startActivity(swrDeleteEditInputsIntent);
		}
	}

	/**
	 * Reads every row in ascending inputtime order, but each formatted line is inserted at the
	 * front of the builder. The finished text therefore lists the rows in reverse of the query
	 * order, with the title row put ahead of them last.
	 */
	private String getStringForCSV() {
        SQLiteDatabase db =oh.getReadableDatabase();
        String s = "select * from simpleweightrecorder order by inputtime asc ";
        Cursor c = db.rawQuery(s, null);
        // The activity manages this cursor's lifecycle, so the method does not close it.
        startManagingCursor(c);

		//ここでCSV文字列をつくり、リターン
		StringBuilder builder = new StringBuilder();
		//ループ
		while (c.moveToNext()) {
			//CSV形式にするため、マッチャーでカンマをハイフンに置換して取得
				String dateFromCursor = c.getString(Constants.COL_NUM_DATE);
				// Dates can contain commas, for example the "MMM dd, HH:mm" labels written by the
				// provider import. Swapping them for hyphens keeps each line at ten fields.
				Matcher dateMatcher = commaToHyphenPattern.matcher(dateFromCursor);
				dateFromCursor = dateMatcher.replaceAll("-");
			// Columns are read by the fixed indexes in Constants, which must match the column
			// order of select *. inputtime is copied unchanged, and the CSV import requires it to
			// be all digits.
			String inputTimeFromCursor = c.getString(Constants.COL_NUM_INPUTTIME);
			String weightLbFromCursor = c.getString(Constants.COL_NUM_WEIGHTLB);
				//カンマをピリオドに変換
				weightLbFromCursor = convertCommaToPeriod(weightLbFromCursor);
			// Decimal commas in numeric fields become periods, because the import pattern accepts
			// only a period.
			String weightKgFromCursor = c.getString(Constants.COL_NUM_WEIGHTKG);
				//カンマをピリオドに変換
				weightKgFromCursor = convertCommaToPeriod(weightKgFromCursor);
			String heightFtFromCursor = c.getString(Constants.COL_NUM_HEIGHTFT);
				//カンマをピリオドに変換
				heightFtFromCursor = convertCommaToPeriod(heightFtFromCursor);
			String heightInFromCursor = c.getString(Constants.COL_NUM_HEIGHTIN);
				//カンマをピリオドに変換
				heightInFromCursor = convertCommaToPeriod(heightInFromCursor);
			String heightCmFromCursor = c.getString(Constants.COL_NUM_HEIGHTCM);
				//カンマをピリオドに変換
				heightCmFromCursor = convertCommaToPeriod(heightCmFromCursor);
			String targetLbFromCursor = c.getString(Constants.COL_NUM_TARGETLB);
				//カンマをピリオドに変換
				targetLbFromCursor = convertCommaToPeriod(targetLbFromCursor);
			String targetKgFromCursor = c.getString(Constants.COL_NUM_TARGETKG);
				//カンマをピリオドに変換
				targetKgFromCursor = convertCommaToPeriod(targetKgFromCursor);
			String bmiFromCursor = c.getString(Constants.COL_NUM_BMI);
				//カンマをピリオドに変換
				bmiFromCursor = convertCommaToPeriod(bmiFromCursor);
			//１行分の文字列
			String tempAll = dateFromCursor + "," + inputTimeFromCursor + "," + weightLbFromCursor + "," + weightKgFromCursor + ","
			+heightFtFromCursor + "," + heightInFromCursor + "," + heightCmFromCursor + "," + targetLbFromCursor + "," + targetKgFromCursor + "," + bmiFromCursor + "\n";
			// Field order in the line above is the order the CSV import reads back by index 0 to
			// 9. Inserting at index 0 reverses the cursor order.
			builder.insert(0, tempAll);
		}
		//タイトル行
		String titleRow = getString(R.string.data_string_export_csv_title);
		// Inserted after the loop, so it ends up before every data line.
		builder.insert(0, titleRow);

		return builder.toString();

	}

	/**
	 * Replaces the whole local table with the rows of cursorFromFreeVersion, which the import
	 * dialog sets just before calling this method.
	 */
	protected void startImportingFreeVersionData(){

        // Read once per import and used only to choose the date label format.
        final Locale locale = Locale.getDefault();
        final String localeString = locale.toString();

        try{
        	//追加に先立って削除。
        	SQLiteDatabase db =oh.getWritableDatabase();
        	try{
        		// Same clear-all where clause as the CSV import. A failed delete shows a toast and
        		// the copy still goes ahead.
        		db.delete("simpleweightrecorder", " _id > 0 ", null);
        	}catch (Exception e){
                Toast deleteErrorToast = Toast
                .makeText(getApplicationContext(), R.string.tab3_message_db_error, Toast.LENGTH_SHORT);
                deleteErrorToast.show();
        	}
            ContentValues values = new ContentValues();
            while (cursorFromFreeVersion.moveToNext()) {
            	// Emptied for each row, so a row without millis takes no time parts from the row before.
            	values.clear();
            	//BMI
            	String  bmiFromCursor = cursorFromFreeVersion.getString(Constants.COL_NUM_BMI);
            	//カンマをピリオドに変換
            	bmiFromCursor = convertCommaToPeriod(bmiFromCursor);
	            // Every numeric value passes through convertCommaToPeriod, so "24,2" is stored as
	            // "24.2".
	            values.put("bmi", bmiFromCursor);
            	//体重lb
            	String weightLbFromCursor = cursorFromFreeVersion.getString(Constants.COL_NUM_WEIGHTLB);
            	//カンマをピリオドに変換
            	weightLbFromCursor = convertCommaToPeriod(weightLbFromCursor);
	            values.put("weightlb", weightLbFromCursor);
            	//体重kg
            	String weightKgFromCursor = cursorFromFreeVersion.getString(Constants.COL_NUM_WEIGHTKG);
            	//カンマをピリオドに変換
            	weightKgFromCursor = convertCommaToPeriod(weightKgFromCursor);
	            values.put("weightkg", weightKgFromCursor);
            	//身長ft
            	String heightFtFromCursor = cursorFromFreeVersion.getString(Constants.COL_NUM_HEIGHTFT);
            	//カンマをピリオドに変換
            	heightFtFromCursor = convertCommaToPeriod(heightFtFromCursor);
	            values.put("heightft", heightFtFromCursor);
            	//身長in
            	String heightInFromCursor = cursorFromFreeVersion.getString(Constants.COL_NUM_HEIGHTIN);
            	//カンマをピリオドに変換
            	heightInFromCursor = convertCommaToPeriod(heightInFromCursor);
	            values.put("heightin", heightInFromCursor);
            	//身長cm
            	String heightCmFromCursor = cursorFromFreeVersion.getString(Constants.COL_NUM_HEIGHTCM);
            	//カンマをピリオドに変換
            	heightCmFromCursor = convertCommaToPeriod(heightCmFromCursor);
	            values.put("heightcm", heightCmFromCursor);
            	//目標lb
            	String targetLbFromCursor = cursorFromFreeVersion.getString(Constants.COL_NUM_TARGETLB);
            	//カンマをピリオドに変換
            	targetLbFromCursor = convertCommaToPeriod(targetLbFromCursor);
	            values.put("targetlb", targetLbFromCursor);
            	//目標kg
            	String targetKgFromCursor = cursorFromFreeVersion.getString(Constants.COL_NUM_TARGETKG);
            	//カンマをピリオドに変換
            	targetKgFromCursor = convertCommaToPeriod(targetKgFromCursor);
	            values.put("targetkg", targetKgFromCursor);

            	//Inputtimeへの対応
            	String tempMillis = cursorFromFreeVersion.getString(Constants.COL_NUM_INPUTTIMEINMILLIS);
            	//入力時間インミリセカンドがない場合
            	if (tempMillis == null){
		            // Rows without milliseconds get a made-up inputtime of "0000" plus the row id;
		            // id 37 gives "000037". Because values was cleared, no inputyear to
		            // inputsecond keys and no inputtimeinmillis are set for such a row.
		            String idToInputTime = "0000" + cursorFromFreeVersion.getString(Constants.COL_NUM_ID);
		        	values.put("inputtime", idToInputTime);
		        	//通常のdateをそのまま入れる
		        	values.put("date", cursorFromFreeVersion.getString(Constants.COL_NUM_DATE));
            	}
            	else{
                //ここからInputtimeのあるバージョン。
		        	values.put("inputtimeinmillis", tempMillis);
			        // A non-numeric millis string throws NumberFormatException, and the outer
			        // catch shows the import-error toast after any earlier rows were inserted.
			        long inputTimeInMillis = Long.parseLong(tempMillis);
					// Calendar.getInstance uses the default time zone, so the stored parts are
					// local time.
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(inputTimeInMillis);
			        values.put("inputyear", String.valueOf(calendar.get(Calendar.YEAR)));
					//カレンダーメソッドで取得すると、1引かれている
			        values.put("inputmonth", String.valueOf(calendar.get(Calendar.MONTH)));
					values.put("inputdate", String.valueOf(calendar.get(Calendar.DATE)));
					values.put("inputhour", String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
					values.put("inputminute", String.valueOf(calendar.get(Calendar.MINUTE)));
					values.put("inputsecond", String.valueOf(calendar.get(Calendar.SECOND)));
		        	// yyMMddHHmmss gives the twelve-digit form that the CSV import splits back
		        	// into parts.
		        	SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
					values.put("inputtime", sdf.format(calendar.getTime()));

					//ここでローカライズする
					String newDateLabel;
					// Exact match on the locale string, so en_GB or a plain "ja" locale falls
					// through to the day-first default.
					if(localeString.equals(LOCALE_US)){
						// No locale is passed to SimpleDateFormat, so month names come from the
						// default locale.
						SimpleDateFormat sdfUs = new SimpleDateFormat("MMM dd, HH:mm");
				        newDateLabel = sdfUs.format(calendar.getTime());
					}
					else if(localeString.equals(LOCALE_JA)){
						SimpleDateFormat sdfJa = new SimpleDateFormat("MM/dd, HH:mm");
				        newDateLabel = sdfJa.format(calendar.getTime());
					}
					else {
						SimpleDateFormat sdfDef = new SimpleDateFormat("dd MMM, HH:mm");
				        newDateLabel = sdfDef.format(calendar.getTime());
					}
					// All three label formats contain a comma, which is why getStringForCSV
					// rewrites date commas as hyphens.
					values.put("date", newDateLabel);
            	}
		        //ContentValuesにセットし終わり
				db.insertOrThrow("simpleweightrecorder", null, values);
	        }
            // Reached only after every row has been inserted; an empty cursor still clears the
            // table and reports success.
            Toast.makeText(getApplicationContext(), R.string.data_message_import_completed, Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            // Any exception, including a failed insert, stops the loop. The table stays cleared
            // and keeps the rows inserted so far.
            Toast importFailedToast = Toast
            .makeText(getApplicationContext(), R.string.data_message_import_error, Toast.LENGTH_LONG);
            importFailedToast.show();
        }
	}

	/**
	 * Replaces every comma, not only a decimal one, so "1,234,5" becomes "1.234.5".
	 */
	private String convertCommaToPeriod(String str){
		return commaToPeriodPattern.matcher(str).replaceAll(".");
  }

}
