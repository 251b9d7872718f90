/*
 * Drives the data screen from outside. It seeds the table through the main screen's entry steps,
 * opens SwrData, and presses its buttons through their confirmation dialogs. It then checks the
 * stored rows, the toasts and the CSV file on external storage. Export and import share that one
 * file, so each import case first writes it, either through export or by hand. Deleting all rows
 * is checked after the result reaches the main screen, and the free-version import reads from a
 * content provider registered in the test.
 */
package jp.evtalin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import jp.evtalin.swrcontentprovider.FreeVersionProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class DataScreenTest extends AppTest {
	/**
	 * The first ten columns are those a CSV line holds, in file order. The last six are the date
	 * parts that import fills from inputtime, so comparing whole rows also checks those parts.
	 */
	static final String COLUMNS = "date, inputtime, weightlb, weightkg, heightft, heightin, heightcm, targetlb, targetkg, bmi,"
			+ " inputyear, inputmonth, inputdate, inputhour, inputminute, inputsecond";

	/**
	 * The one file that export writes and import reads, at the root of external storage. Tests
	 * overwrite or delete it to set up each import case.
	 */
	static File csv() {
		return new File(Environment.getExternalStorageDirectory(), "simpleweightrecorder.csv");
	}

	/**
	 * Saves metric settings with height 175, target 70 and no initial weight. Each weight is then
	 * entered a second apart, so rows keep entry order and get distinct input times.
	 */
	static SimpleWeightRecorder mainWithRows(String... weights) throws InterruptedException {
		settings("metric", "175", "", "70", "");
		SimpleWeightRecorder main = openMain();
		for (String weight : weights) {
			enter(main, weight);
		}
		return main;
	}

	static SwrData dataScreen() {
		return open(SwrData.class, null);
	}

	/**
	 * Clicks a data button, then presses the positive button of the dialog that click showed.
	 */
	static void confirm(SwrData data, int buttonId) {
		click(data, buttonId);
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void deleteAllIsConfirmedThenDoneByTheMainScreenWhichShowsHistoryAndCloseReturnsNothing() throws Exception {
		SimpleWeightRecorder main = mainWithRows("71", "70");
		// Menu item 3 starts SwrData for a result, and the intent it started with is reused to
		// open the screen as that request.
		shadow(main).clickMenuItem(3);
		IntentForResult started = shadow(main).getNextStartedActivityForResult();
		SwrData data = open(SwrData.class, started.intent);
		click(data, R.id.data_button_deleteall);
		assertEquals(text(R.string.data_message_sure_to_delete_all), dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(data.isFinishing());
		// The table is checked only after the data screen's result has reached the main screen.
		shadow(main).receiveResult(started.intent, shadow(data).getResultCode(), shadow(data).getResultIntent());
		assertEquals(0, rows("_id").size());
		assertEquals(2, main.getTabHost().getCurrentTab());
		// After the deletion the history table keeps two children and no entries, and tab 2 shows
		// a blank date, weight and assessment.
		assertEquals(2, ((TableLayout) main.findViewById(R.id.tab3_layout_history_data_table)).getChildCount());
		assertEquals(asList("", "", ""), asList(shown(main, R.id.tab2_field_date), shown(main, R.id.tab2_field_weight),
				shown(main, R.id.tab2_field_assessment)));

		// Closing instead of deleting finishes with RESULT_CANCELED.
		SwrData closed = open(SwrData.class, started.intent);
		click(closed, R.id.data_button_close);
		assertTrue(closed.isFinishing());
		assertEquals(SwrData.RESULT_CANCELED, shadow(closed).getResultCode());
	}

	@Test
	public void exportWritesEveryRowNewestFirstUnderTheHeader() throws Exception {
		mainWithRows("71", "70.5");
		// Read before export, in _id order, so oldest first.
		List<List<String>> rows = rows(COLUMNS);
		confirm(dataScreen(), R.id.data_button_csv_to_sd);
		assertEquals(String.format(text(R.string.data_message_export_complete_location), csv().getPath()), toast());
		List<String> lines = Files.readAllLines(csv().toPath(), StandardCharsets.UTF_8);
		assertEquals(3, lines.size());
		// The header resource ends with a newline, which readAllLines strips.
		assertEquals(text(R.string.data_string_export_csv_title), lines.get(0) + "\n");
		assertEquals(String.join(",", rows.get(1).subList(0, 10)).replaceFirst(", ", "- "), lines.get(1));
		assertEquals(String.join(",", rows.get(0).subList(0, 10)).replaceFirst(", ", "- "), lines.get(2));
	}

	@Test
	public void importReadsTheExportedFileBackInsteadOfTheRowsAndNamesABadLine() throws Exception {
		SimpleWeightRecorder main = mainWithRows("71", "70.5");
		List<List<String>> exported = rows(COLUMNS);
		confirm(dataScreen(), R.id.data_button_csv_to_sd);
		// This row is added after export and must be gone after the import, which replaces the
		// table with the file's lines.
		enter(main, "69");

		confirm(dataScreen(), R.id.data_button_csv_from_sd);
		assertEquals(text(R.string.data_message_read_succeed), toast());
		List<List<String>> imported = rows(COLUMNS);
		// Import inserts lines in file order, newest first, so reversing the _id order gives back
		// the exported order.
		Collections.reverse(imported);
		assertEquals(exported, imported);

		Files.write(csv().toPath(), (text(R.string.data_string_export_csv_title)
				+ "Mar 05- 07:09,240305070904,158.7,72.0,5,11,180.0,154.3,70.0,22.2\nMar 06- 07:09,240306070904,158.7\n").getBytes());
		confirm(dataScreen(), R.id.data_button_csv_from_sd);
		assertEquals(String.format(text(R.string.data_message_read_line_donenot_match), "3"), toast());
		// The failed import adds nothing, not even the good line before the bad one, and leaves
		// the two rows from the earlier import.
		assertEquals(2, rows("_id").size());
	}

	@Test
	public void importChecksEveryLineAndTheFileFirst() throws Exception {
		mainWithRows("70");
		String header = text(R.string.data_string_export_csv_title);
		String good = "Mar 05- 07:09,240305070904,158.7,72.0,5,11,180.0,154.3,70.0,22.2\n";
		// Three malformed shapes: a non-numeric last field; an eleventh field; and a ten-digit
		// inputtime together with a two-decimal pound weight.
		String[] badLines = { "Mar 05- 07:09,240305070904,158.7,72.0,5,11,180.0,154.3,70.0,x\n",
				"Mar 05- 07:09,240305070904,158.7,72.0,5,11,180.0,154.3,70.0,22.2,1\n",
				"Mar 05- 07:09,2403050709,158.75,72.0,5,11,180.0,154.3,70.0,22.2\n" };
		for (String bad : badLines) {
			// The bad line sits fourth, after the header and two good lines and before another
			// good line, so the toast must name 4. The bad text is used as the assertion message.
			Files.write(csv().toPath(), (header + good + good + bad + good).getBytes());
			confirm(dataScreen(), R.id.data_button_csv_from_sd);
			assertEquals(bad, String.format(text(R.string.data_message_read_line_donenot_match), "4"), toast());
		}
		// With the file deleted, the import reports an unreadable file and the single row stays.
		csv().delete();
		confirm(dataScreen(), R.id.data_button_csv_from_sd);
		assertEquals(text(R.string.data_message_make_sure_file_exists_readable), toast());
		assertEquals(1, rows("_id").size());

		// A twelve-digit inputtime yields its parts: 240305070904 gives year 2024, month 2
		// (counted from 0), day 5, hour 7, minute 9, second 4. The five-digit "00007" leaves the
		// parts empty. Lines are stored in file order, and each date gets its comma back.
		Files.write(csv().toPath(), (header + good + "Jan 01- 10:00,00007,150.0,68.0,5,7,170.2,140.0,63.5,23.5\n").getBytes());
		confirm(dataScreen(), R.id.data_button_csv_from_sd);
		assertEquals(asList(asList("Mar 05, 07:09", "240305070904", "2024", "2", "5", "7", "9", "4"),
				asList("Jan 01, 10:00", "00007", "", "", "", "", "", "")),
				rows("date, inputtime, inputyear, inputmonth, inputdate, inputhour, inputminute, inputsecond"));
	}

	@Test
	public void importFromTheFreeVersionReplacesTheRowsOrSaysItFailedWithoutIt() throws Exception {
		mainWithRows("70");
		// With no provider registered yet, the free-version import fails and says so.
		confirm(dataScreen(), R.id.data_button_import_from_free_version);
		assertEquals(text(R.string.data_message_import_failed), toast());

		// Registering FreeVersionProvider at SwrData.AUTHORITY gives the import its source. Rows
		// are put in through SwrData.CONTENT_URI.
		Robolectric.setupContentProvider(FreeVersionProvider.class, SwrData.AUTHORITY);
		long millis = new GregorianCalendar(2020, 0, 2, 3, 4, 5).getTimeInMillis();
		freeVersionRow("Jan 02, 03:04", String.valueOf(millis));
		freeVersionRow("Dec 31, 10:00", null);
		confirm(dataScreen(), R.id.data_button_import_from_free_version);
		assertEquals(text(R.string.data_message_import_completed), toast());
		// The millis of the calendar time built above become inputtime 200102030405, with month 0
		// for January. The second row, without millis, gets "00002" and null parts, and its
		// weights pass through unchanged.
		assertEquals(asList(asList("Jan 02, 03:04", "200102030405", String.valueOf(millis), "2020", "0", "2", "3", "4", "5", "154.3", "70.0"),
				asList("Dec 31, 10:00", "00002", null, null, null, null, null, null, null, "154.3", "70.0")),
				rows("date, inputtime, inputtimeinmillis, inputyear, inputmonth, inputdate, inputhour, inputminute,"
						+ " inputsecond, weightlb, weightkg"));
	}

	/**
	 * Inserts one provider row with fixed weights, heights and targets. Passing null millis leaves
	 * the row without a time in millis.
	 */
	static void freeVersionRow(String date, String millis) {
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("bmi", "22,9");
		values.put("weightlb", "154.3");
		values.put("weightkg", "70.0");
		values.put("heightft", "5");
		values.put("heightin", "9");
		values.put("heightcm", "175.0");
		values.put("targetlb", "154.3");
		values.put("targetkg", "70.0");
		values.put("inputtimeinmillis", millis);
		context().getContentResolver().insert(SwrData.CONTENT_URI, values);
	}

	@Test
	public void rowListDeletesAfterConfirmingAndEditsRowsThatHaveAnInputTime() throws Exception {
		mainWithRows("71", "70");
		// Written straight to the table, with an inputtime but none of the date-part columns.
		ContentValues legacy = new ContentValues();
		legacy.put("date", "Jan 01, 10:00");
		legacy.put("weightkg", "72.0");
		legacy.put("inputtime", "00003");
		new OpenHelper(context()).getWritableDatabase().insert("simpleweightrecorder", null, legacy);
		SwrData data = dataScreen();
		click(data, R.id.data_button_edit_individual_inputs);
		SwrDeleteEditInputs list = (SwrDeleteEditInputs) next(data);
		TableLayout table = list.findViewById(R.id.delete_edit_layout_table);
		// The newest entry is listed first and the directly written row last. That row shows an
		// empty second cell where the others show Edit.
		assertEquals(3, table.getChildCount());
		assertEquals(asList("Delete", "Edit", "70.0 kg"), asList(cells(table, 0).get(0), cells(table, 0).get(1), cells(table, 0).get(3)));
		assertEquals(asList("", "72.0 kg"), asList(cells(table, 2).get(1), cells(table, 2).get(3)));

		// Edit on the first row starts the edit screen with the _id of the second-oldest row, the
		// 70 kg entry.
		click(((TableRow) table.getChildAt(0)).getChildAt(1));
		assertEquals(rows("_id").get(1).get(0), shadow(list).getNextStartedActivity().getStringExtra("idofitemtoedit"));
		// Delete on the second row, the 71 kg entry, asks first. After yes, the table loses a row
		// and 70.0 and 72.0 remain in _id order.
		click(((TableRow) table.getChildAt(1)).getChildAt(0));
		assertEquals(text(R.string.data_message_sure_to_delete), dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, table.getChildCount());
		assertEquals(asList("70.0", "72.0"), asList(rows("weightkg").get(0).get(0), rows("weightkg").get(1).get(0)));
		click(list, R.id.delete_edit_inputs_button_close);
		assertTrue(list.isFinishing());
	}
}
