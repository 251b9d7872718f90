/*
 * Builds SQLite files as earlier schema versions left them and checks what OpenHelper turns their
 * rows into on first open. The file is opened either through the main screen or through the rows
 * query, which opens the helper itself. Version 1 rows hold one height, weight and target in
 * either unit. Version 2 adds a column for each unit and the input time in millis.
 */
package jp.evtalin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;
import android.widget.TableLayout;

import java.util.GregorianCalendar;

import org.junit.Test;

public class OpenHelperTest extends AppTest {
	static final String V1_COLUMNS = "_id integer primary key autoincrement, date text, height text, weight text, target text, bmi text";
	static final String V2_COLUMNS = V1_COLUMNS + ", weightlb text, weightkg text, heightft text, heightin text, heightcm text,"
			+ " targetlb text, targetkg text, inputtimeinmillis text";

	/** Leaves a database as an older version of the app wrote it. */
	static void oldDatabase(int version, String columns, Object[]... rows) {
		// Written at the path the app's database opens from. _id is left null so autoincrement
		// numbers the rows 1, 2 and so on. setVersion stores the version an upgrade starts from,
		// and the file is closed before the app opens it.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context().getDatabasePath("simpleweightrecorder.db"), null);
		db.execSQL("create table simpleweightrecorder (" + columns + ")");
		// Five values follow _id for version 1, and thirteen for version 2.
		String marks = version == 1 ? "?, ?, ?, ?, ?" : "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?";
		for (Object[] row : rows) {
			db.execSQL("insert into simpleweightrecorder values (null, " + marks + ")", row);
		}
		db.setVersion(version);
		db.close();
	}

	@Test
	public void aVersionOneDatabaseIsUpgradedWhenTheAppOpens() {
		oldDatabase(1, V1_COLUMNS, new Object[] { "Jan 01", "170", "71", "65", "24.6" },
				new Object[] { "Jan 02", "170", "70", "65", "24.2" });
		settings("metric", "170", "", "65", "");
		SimpleWeightRecorder main = openMain();
		assertEquals(4, ((TableLayout) main.findViewById(R.id.tab3_layout_history_data_table)).getChildCount());
		// The upgraded weight shows as stored, "70", while the change is computed as −1.0.
		assertEquals("70", shown(main, R.id.tab2_field_weight));
		assertEquals("- 1.0", shown(main, R.id.tab2_field_chg_frm_last));
	}

	@Test
	public void versionOneRowsInFeetAndInchesOrInCentimetresGetBothUnits() {
		oldDatabase(1, V1_COLUMNS, new Object[] { "Jan 01", "5' 7\"", "150", "140", "23.5" },
				new Object[] { "Jan 02", "170", "70", "65", "24.2" });
		// A height like 5' 7" marks an imperial row: 150 lb becomes 68.0 kg, 67 in becomes 170.2
		// cm, and 140 lb becomes 63.5 kg. The metric row gets 154.3 lb, 5 ft 7 in and 143.3 lb.
		// Input times are the _id padded to five digits, and dates are kept as stored.
		assertEquals(asList(asList("150", "68.0", "5", "7", "170.2", "140", "63.5", "00001", "Jan 01"),
				asList("154.3", "70", "5", "7", "170", "143.3", "65", "00002", "Jan 02")),
				rows("weightlb, weightkg, heightft, heightin, heightcm, targetlb, targetkg, inputtime, date"));
	}

	@Test
	public void versionTwoRowsGetTheirInputTimeFromMillisOrFromTheirId() {
		long millis = new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTimeInMillis();
		oldDatabase(2, V2_COLUMNS,
				new Object[] { "Jan 02", "170", "70", "65", "24.2", "154.3", "70", "5", "7", "170", "143.3", "65", String.valueOf(millis) },
				new Object[] { "Jan 03", "170", "69", "65", "23.9", "152.1", "69", "5", "7", "170", "143.3", "65", null });
		// Millis give the inputtime, the parts (with the month counted from 0) and a date
		// rewritten with its time. A null leaves the parts null and the date as it was.
		assertEquals(asList(asList("200102030405", "2020", "0", "2", "3", "4", "5", "Jan 02, 03:04"),
				asList("00002", null, null, null, null, null, null, "Jan 03")),
				rows("inputtime, inputyear, inputmonth, inputdate, inputhour, inputminute, inputsecond, date"));
	}
}
