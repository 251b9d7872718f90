/*
 * Shared string keys and column indexes for the weight record table and its stored settings. The
 * COL_NUM_ values are cursor positions that must match the column order in OpenHelper's create
 * statement and upgrade steps, so adding or reordering a column there must be matched here.
 */
package jp.evtalin;

import android.provider.BaseColumns;
import android.view.View;

/**
 * Extending BaseColumns brings in _ID ("_id"), which OpenHelper uses as the primary key column and
 * in its where clauses.
 */
public interface Constants extends BaseColumns {
	/**
	 * Equal to the table name that OpenHelper writes literally into its SQL, so the two must be
	 * changed together.
	 */
	public static final String TABLE_NAME = "simpleweightrecorder";
	public static final String SHARED_PREF_FILE_NAME = "SimpleWeightRecorder";
	/**
	 * Column names of the version 1 table; height, weight and target hold either metric or
	 * feet-inch/pound text.
	 */
	public static final String DATE = "date";
	public static final String HEIGHT = "height";
	public static final String WEIGHT = "weight";
	public static final String TARGET = "target";
	public static final String BMI = "bmi";
	public static final String DELETEALL = "deleteall";
	public static final String CHART_ALL = "chartall";
	public static final String CHART_LASTX = "chartlastx";
	public static final String CHART_FIELD_NUM_OF_ITEMS =  "numberofitems";
	public static final String CHART_BUTTON_KEY = "chartbuttonkey";
	public static final String DATAINTENTRESULT = "dataIntentResult";
	public static final String ID_OF_ITEM_TO_EDIT = "idofitemtoedit";
	public static final String DELETEONE = "deleteone";
	public static final String PREF_FIELD_INITIALWEIGHT = "PrefFieldInitialWeight";
	public static final String PREF_FIELD_HEIGHT = "PrefFieldHeight";
	public static final String PREF_FIELD_TARGETWEIGHT = "PrefFieldTargetWeight";
	public static final String PREF_CHECKBOX_REMEMBER = "PrefCheckboxRemember";
	public static final String PREF_RADIO_MEASUREMENT_SYSTEM = "PrefRadioMeasurementSystem";
	/**
	 * The two values stored under PREF_RADIO_MEASUREMENT_SYSTEM.
	 */
	public static final String PREF_IMPERIAL = "imperial";
	public static final String PREF_METRIC = "metric";
	public static final String PREF_FIELD_HEIGHT_FT = "PrefFieldHeightFt";
	/**
	 * Names of the columns added by the version 2 upgrade, which fills each unit from the original
	 * height, weight and target.
	 */
	public static final String WEIGHTKG = "weightkg";
	public static final String WEIGHTLB = "weightlb";
	public static final String HEIGHTFT = "heightft";
	public static final String HEIGHTIN = "heightin";
	public static final String HEIGHTCM = "heightcm";
	public static final String TARGETKG = "targetkg";
	public static final String TARGETLB = "targetlb";
	public static final String INPUTTIMEINMILLIS = "inputtimeinmillis";
	// column positions in the table
	public static final int COL_NUM_ID = 0;
	public static final int COL_NUM_DATE = 1;
	public static final int COL_NUM_HEIGHT = 2;
	public static final int COL_NUM_WEIGHT = 3;
	public static final int COL_NUM_TARGET = 4;
	public static final int COL_NUM_BMI = 5;
	/**
	 * Positions 6 to 13 follow the order in which oneToTwo appends its columns, which is also
	 * their order in the create statement.
	 */
	public static final int COL_NUM_WEIGHTLB = 6;
	public static final int COL_NUM_WEIGHTKG = 7;
	public static final int COL_NUM_HEIGHTFT = 8;
	public static final int COL_NUM_HEIGHTIN = 9;
	public static final int COL_NUM_HEIGHTCM = 10;
	public static final int COL_NUM_TARGETLB = 11;
	public static final int COL_NUM_TARGETKG = 12;
	public static final int COL_NUM_INPUTTIMEINMILLIS = 13;
	
	/**
	 * Names of the columns added by the version 3 upgrade; "inputdate" holds the day of the month
	 * and is read at COL_NUM_INPUTDAY.
	 */
	public static final String INPUTTIME = "inputtime";
	public static final String INPUTYEAR = "inputyear";
	public static final String INPUTMONTH = "inputmonth";
	public static final String INPUTDATE = "inputdate";
	public static final String INPUTHOUR = "inputhour";
	public static final String INPUTMINUTE = "inputminute";
	public static final String INPUTSECOND = "inputsecond";
	/**
	 * Positions 14 to 20 follow the order in which twoToThree appends its columns.
	 */
	public static final int COL_NUM_INPUTTIME = 14;
	public static final int COL_NUM_INPUTYEAR = 15;
	public static final int COL_NUM_INPUTMONTH = 16;
	public static final int COL_NUM_INPUTDAY = 17;
	public static final int COL_NUM_INPUTHOUR = 18;
	public static final int COL_NUM_INPUTMINUTE = 19;
	public static final int COL_NUM_INPUTSECOND = 20;
	
	/**
	 * Aliases for the Android View visibility values.
	 */
	public static final int VISIBILITY_VISIBLE = View.VISIBLE;
	public static final int VISIBILITY_GONE = View.GONE;
	
	
	
}
