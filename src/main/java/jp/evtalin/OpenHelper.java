/*
 * Creates and migrates the SQLite database that holds one row per weight entry, with every value
 * stored as text. SQLiteOpenHelper calls onCreate for a new database, which gets every version 3
 * column at once. For an older database it calls onUpgrade, which adds the newer columns and fills
 * them from each row's existing data. Going from version 1 to 3 runs oneToTwo before twoToThree,
 * because the second step reads the inputtimeinmillis column that the first one adds.
 */
package jp.evtalin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

public class OpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "simpleweightrecorder.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which only acts on the exact pairs 1 to
	 * 2, 2 to 3 and 1 to 3; any other pair leaves the schema unchanged.
	 */
	private static final int DATABASE_VERSION = 3;
	/**
	 * Compared with Locale.getDefault().toString() in twoToThree to choose the date label format.
	 */
	private static final String LOCALE_US = "en_US";
	private static final String LOCALE_JA = "ja_JP";
	/**
	 * DecimalFormat follows the default locale and may write a decimal comma; this pattern lets
	 * convertCommaToPeriod turn it back into a period.
	 */
	Pattern  commaToPeriodPattern = Pattern.compile(",");

	public OpenHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {

		// The order of the columns here defines the Constants COL_NUM_ indexes.
		db.execSQL("create table simpleweightrecorder (_id integer primary key autoincrement, date text, height text, weight text, target text, bmi text, weightlb text, weightkg text, heightft text, heightin text, heightcm text, targetlb text, targetkg text, inputtimeinmillis text, inputtime text, inputyear text, inputmonth text, inputdate text, inputhour text, inputminute text, inputsecond text );");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion == 1 && newVersion == 2) {
			oneToTwo(db);
		}
		
		if (oldVersion == 2 && newVersion == 3) {
			twoToThree(db);
		}
		
		// Order matters: twoToThree relies on the columns and values written by oneToTwo.
		if (oldVersion == 1 && newVersion == 3) {	
			oneToTwo(db);
			twoToThree(db);
			}
			

	}
	
	private void twoToThree(SQLiteDatabase db) {
		db.execSQL("alter table simpleweightrecorder add column inputtime text;");
		db.execSQL("alter table simpleweightrecorder add column inputyear text;");
		db.execSQL("alter table simpleweightrecorder add column inputmonth text;");
		db.execSQL("alter table simpleweightrecorder add column inputdate text;");
		db.execSQL("alter table simpleweightrecorder add column inputhour text;");
		db.execSQL("alter table simpleweightrecorder add column inputminute text;");
		db.execSQL("alter table simpleweightrecorder add column inputsecond text;");
		
		Locale local = Locale.getDefault();
		String localeString = local.toString();
	
		// The Constants indexes are valid here because both upgrades append columns in the same
		// order as the create statement.
		Cursor allEntryCursor = db.rawQuery("select * from simpleweightrecorder", null);
		if (allEntryCursor.moveToFirst()) {
			do {
				ContentValues values = new ContentValues();
				String idString = allEntryCursor.getString(Constants.COL_NUM_ID);
				String tempMillis = allEntryCursor.getString(Constants.COL_NUM_INPUTTIMEINMILLIS);
				// A null value covers every row carried over from version 1, because oneToTwo
				// never fills inputtimeinmillis. Such rows get only a placeholder input time and
				// keep their existing date label.
				if (tempMillis == null) {
					// For example, id 7 gives "00007".
					String idToInputTime = "0000" + idString;
					values.put(Constants.INPUTTIME, idToInputTime);
					values.put(Constants.DATE, allEntryCursor.getString(Constants.COL_NUM_DATE));
				}else {
					values.put(Constants.INPUTTIMEINMILLIS, tempMillis);
					long inputTimeInMillis = Long.parseLong(tempMillis);
										
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(inputTimeInMillis);
					values.put(Constants.INPUTYEAR, String.valueOf(calendar.get(Calendar.YEAR)));
					// Calendar.MONTH is zero-based, so January is stored as "0".
					values.put(Constants.INPUTMONTH, String.valueOf(calendar.get(Calendar.MONTH)));
					values.put(Constants.INPUTDATE, String.valueOf(calendar.get(Calendar.DATE)));
					values.put(Constants.INPUTHOUR, String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
					values.put(Constants.INPUTMINUTE, String.valueOf(calendar.get(Calendar.MINUTE)));
					values.put(Constants.INPUTSECOND, String.valueOf(calendar.get(Calendar.SECOND)));
					// A fixed-width twelve-digit stamp whose string order matches time order
					// within one century.
					SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
					values.put(Constants.INPUTTIME, sdf.format(calendar.getTime()));
					
					String newDateLabel;
					// US and Japanese locales get month-first labels, and every other locale gets
					// a day-first label.
					if (localeString.equals(LOCALE_US)) {
						SimpleDateFormat sdfUs = new SimpleDateFormat("MMM dd, HH:mm");
						newDateLabel = sdfUs.format(calendar.getTime());
					}else if(localeString.equals(LOCALE_JA)) {
						SimpleDateFormat sdfJa = new SimpleDateFormat("MM/dd, HH:mm");
						newDateLabel = sdfJa.format(calendar.getTime());
					}else {
						SimpleDateFormat sdfDef = new SimpleDateFormat("dd MMM, HH:mm");
						newDateLabel = sdfDef.format(calendar.getTime());
					}
					values.put(Constants.DATE, newDateLabel);
				}
			    // Each row is updated by its own id, taken from the cursor as a string.
			    db.update("simpleweightrecorder", values, Constants._ID + " = " + idString, null);
			} while (allEntryCursor.moveToNext());
		}
		allEntryCursor.close();
	}
	
	
		
		


	

	private void oneToTwo(SQLiteDatabase db) {	
		db.execSQL("alter table simpleweightrecorder add column weightlb text;");
	    db.execSQL("alter table simpleweightrecorder add column weightkg text;");
		db.execSQL("alter table simpleweightrecorder add column heightft text;");
		db.execSQL("alter table simpleweightrecorder add column heightin text;");
		db.execSQL("alter table simpleweightrecorder add column heightcm text;");
		db.execSQL("alter table simpleweightrecorder add column targetlb text;");
		db.execSQL("alter table simpleweightrecorder add column targetkg text;");
		db.execSQL("alter table simpleweightrecorder add column inputtimeinmillis text;");
		
		// Rows whose height ends in a double quote are treated as feet-inch text.
		Cursor ftInCursor = db.rawQuery("select * from simpleweightrecorder where height like '%\"'", null);
		if(ftInCursor.moveToFirst()){
			do {
				// the following section changes feet inch value to cm
				
				String idString =ftInCursor.getString(Constants.COL_NUM_ID);
				String ftInString = ftInCursor.getString(Constants.COL_NUM_HEIGHT);
				// For "5' 7"" the quote positions are 1 and 4, giving feet "5" and inches "7"; the
				// +2 skips the apostrophe and the one character after it.
				int singleqPosition = ftInString.indexOf("'");
				int doubleqPosition = ftInString.indexOf("\"");
				String heightFtString = ftInString.substring(0, singleqPosition);
				String heightInString = ftInString.substring(singleqPosition+2, doubleqPosition);
			
				Double doubleHeightFtData = Double.parseDouble(heightFtString);
				Double doubleHeightIndata = Double.parseDouble(heightInString);
				// For example, 5 ft 7 in gives 5 × 30.48 + 7 × 2.54 = 170.18, formatted as
				// "170.2".
				Double doubleHeightCmData = doubleHeightFtData * 30.48 + doubleHeightIndata * 2.54;
				// "00.0" gives at least two integer digits and exactly one decimal, so 5 is
				// written as "05.0".
				String heightCmString = new DecimalFormat("00.0").format(doubleHeightCmData);
				heightCmString = convertCommaToPeriod(heightCmString);
								
				// the following section changes weight lb value to kg
				String weightLbString = ftInCursor.getString(Constants.COL_NUM_WEIGHT);	
							
				Double doubleWeightLbData = Double.parseDouble(weightLbString);
				// For example, 150 lb × 0.4536 = 68.04, written as "68.0".
				Double doubleWeightKgData = doubleWeightLbData * 0.4536;
				String weightKgString = new DecimalFormat("00.0").format(doubleWeightKgData);
				weightKgString = convertCommaToPeriod(weightKgString);
				
				String targetLbString = ftInCursor.getString(Constants.COL_NUM_TARGET);
				Double doubleTargetLbData = Double.parseDouble(targetLbString);
				Double doubleTargetKgData = doubleTargetLbData * 0.4536;
				String targetKgString = new DecimalFormat("00.0").format(doubleTargetKgData);
				targetKgString = convertCommaToPeriod(targetKgString);
				
				
				// The bare names weight and target on the right are column references, so the
				// original pound values are copied. The computed numbers are spliced in as
				// unquoted literals.
				db.execSQL("update simpleweightrecorder "
						+ "set " + Constants.WEIGHTLB + " = " + Constants.WEIGHT + ", "
						+ Constants.WEIGHTKG + " = " + weightKgString + ", "
						+ Constants.HEIGHTFT + " = " + heightFtString + ", "
						+ Constants.HEIGHTIN + " = " + heightInString + ", "
						+ Constants.HEIGHTCM + " = " + heightCmString + ", "
						+ Constants.TARGETLB + " = " + Constants.TARGET + ", "
						+ Constants.TARGETKG + " = " + targetKgString + " "
						+ "where " + Constants._ID + " = " + idString +";");
				
		
			}while(ftInCursor.moveToNext());
		}
		ftInCursor.close();
		
		// Every remaining row is treated as metric, with height in cm and weights in kg.
		Cursor cmKgCursor = db.rawQuery("select * from simpleweightrecorder where height not like '%\"'", null);
		if (cmKgCursor.moveToFirst()) {
			do {
				String idString = cmKgCursor.getString(Constants.COL_NUM_ID);
				// the following section changes cm value to feet inch
				String cmstr = cmKgCursor.getString(Constants.COL_NUM_HEIGHT);
				
				Double doublecmdata = Double.parseDouble(cmstr);
				// For example, 170 cm / 30.48 is about 5.577, giving 5 ft; the remainder 0.577 ×
				// 12 is about 6.93, which rounds to 7 in.
				Double doubleheightftdata = doublecmdata / 30.48;
				Integer intheightftdata = (int) Math.floor(doubleheightftdata);
				String heightFtString = intheightftdata.toString();			
				Double doubleheightindata = doubleheightftdata - intheightftdata;
				Integer intheightindata = (int) Math.rint(doubleheightindata * 30.48 / 2.54);
				// 12 inches after rounding are one more foot.
				if (intheightindata == 12) {
					// For example, 182.5 cm is about 5.9875 ft, and 0.9875 × 12 = 11.85 rounds to
					// 12, so the result becomes 6 ft 0 in.
					heightFtString = String.valueOf(intheightftdata + 1);
					intheightindata = 0;
				}
				String heightInString = intheightindata.toString();
				// the following section changes weight kg value to  lb
				String weightKgString = cmKgCursor.getString(Constants.COL_NUM_WEIGHT);	
							
				Double doubleWeightKgData = Double.parseDouble(weightKgString);
				// For example, 70 kg × 2.2046 = 154.322, written as "154.3".
				Double doubleWeightLbData = doubleWeightKgData * 2.2046;
				String weightLbString = new DecimalFormat("00.0").format(doubleWeightLbData);
				weightLbString = convertCommaToPeriod(weightLbString);
				
				String targetKgString = cmKgCursor.getString(Constants.COL_NUM_TARGET);
				Double doubleTargetKgData = Double.parseDouble(targetKgString);
				Double doubleTargetLbData = doubleTargetKgData * 2.2046;
				String targetLbString = new DecimalFormat("00.0").format(doubleTargetLbData);
				targetLbString = convertCommaToPeriod(targetLbString);
	
				// Here weightkg, heightcm and targetkg copy the existing columns, the reverse of
				// the feet-inch branch.
				db.execSQL("update simpleweightrecorder "
						+ "set " + Constants.WEIGHTLB + " = " + weightLbString + ", "
						+ Constants.WEIGHTKG + " = " + Constants.WEIGHT + ", "
						+ Constants.HEIGHTFT + " = " + heightFtString + ", "
						+ Constants.HEIGHTIN + " = " + heightInString + ", "
						+ Constants.HEIGHTCM + " = " + Constants.HEIGHT + ", "
						+ Constants.TARGETLB + " = " + targetLbString + ", "
						+ Constants.TARGETKG + " = " + Constants.TARGET + " "
						+ "where " + Constants._ID + " = " + idString + ";");
			}while(cmKgCursor.moveToNext());
		}
		cmKgCursor.close();
	}
	
	/**
	 * Replaces every comma, not only the decimal separator, so it assumes the DecimalFormat output
	 * carries no grouping commas.
	 */
	private String convertCommaToPeriod(String text) {
		return commaToPeriodPattern.matcher(text).replaceAll(".");
	}
}
