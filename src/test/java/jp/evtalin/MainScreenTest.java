/*
 * Checks the main tabbed screen the way a user drives it. Settings are saved as the settings
 * screen leaves them and weights are typed on tab 1. The tests then check the values, texts and
 * colours on tab 2, the history table on tab 3, the charts and the options menu. Stored rows are
 * read back with the shared query to check what Enter computed. Settings are read when a button is
 * pressed, so several tests change them while the screen stays open.
 */
package jp.evtalin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class MainScreenTest extends AppTest {
	/**
	 * Text colours the screen uses: grey for no change, orange for a rise or for a weight above
	 * target, and green for a fall.
	 */
	static final int GREY = Color.rgb(187, 187, 187), ORANGE = Color.rgb(204, 102, 0), GREEN = Color.rgb(0, 204, 102);

	@Test
	public void startShowsThreeTabsAndAsksForSettingsOnlyWhenHeightOrTargetIsMissing() {
		SimpleWeightRecorder main = openMain();
		assertEquals(3, main.getTabHost().getTabWidget().getTabCount());
		assertEquals(0, main.getTabHost().getCurrentTab());
		// With no height or target saved, opening starts the settings screen and explains why in a
		// toast.
		assertTrue(next(main) instanceof SwrSettings);
		assertEquals(text(R.string.opening_set_height_target_first), toast());

		settings("metric", "175", "", "70", "");
		// Once both are saved, opening starts nothing else.
		assertNull(shadow(openMain()).getNextStartedActivity());
	}

	@Test
	public void enterStoresTheWeightWithBmiAndConversionsAndRefusesMissingValues() throws Exception {
		settings("metric", "175", "", "70", "");
		SimpleWeightRecorder main = openMain();
		// Enter with an empty weight field only toasts and writes no row.
		click(main, R.id.tab1_button_enter);
		assertEquals(text(R.string.tab1_message_weightIsEmpty), toast());

		enter(main, "70");
		// 70 kg at 175 cm gives BMI 70 / 1.75² = 22.86, shown as 22.9. 70 kg is 154.3 lb, and 175
		// cm is 68.9 in, shown as 5 ft 9 in. The target of 70 kg is 154.3 lb.
		assertEquals(asList(asList("22.9", "70.0", "154.3", "175.0", "5", "9", "70.0", "154.3")),
				rows("bmi, weightkg, weightlb, heightcm, heightft, heightin, targetkg, targetlb"));
		// A stored entry switches to tab 1, the last-input tab.
		assertEquals(1, main.getTabHost().getCurrentTab());

		// A blank height, and then a blank target, each refuse the entry, so only one row is
		// stored.
		settings("metric", "", "", "70", "");
		enter(main, "70");
		assertEquals(text(R.string.tab1_message_heightIsEmpty), toast());
		settings("metric", "175", "", "", "");
		enter(main, "70");
		assertEquals(text(R.string.tab1_message_targetIsEmpty), toast());
		assertEquals(1, rows("_id").size());
	}

	@Test
	public void imperialInputIsConvertedToMetric() throws Exception {
		settings("imperial", "9", "5", "150", "");
		enter(openMain(), "154");
		// The height field holds inches (9) and the feet field holds 5, so 69 in becomes 175.3 cm.
		// 154 lb is 69.9 kg, giving BMI 69.85 / 1.7526² = 22.7. The target of 150 lb is 68.0 kg.
		assertEquals(asList(asList("22.7", "154.0", "69.9", "5", "9", "175.3", "150.0", "68.0")),
				rows("bmi, weightlb, weightkg, heightft, heightin, heightcm, targetlb, targetkg"));
	}

	@Test
	public void lastInputTabShowsTheLatestRowAgainstTargetPreviousAndInitialWeight() throws Exception {
		// The initial weight of 72 is the base for the total loss.
		settings("metric", "175", "", "70", "72");
		SimpleWeightRecorder main = openMain();
		enter(main, "71");
		enter(main, "70.5");
		assertTrue(shown(main, R.id.tab2_field_date).matches("\\w{3} \\d\\d, \\d\\d:\\d\\d"));
		assertEquals("175.0", shown(main, R.id.tab2_field_height));
		assertEquals("70.5", shown(main, R.id.tab2_field_weight));
		assertEquals("70.0", shown(main, R.id.tab2_field_targetweight));
		// Difference from target is 70.5 − 70 = +0.5, shown in orange. Change from last is 70.5 −
		// 71 = −0.5. Total is 70.5 − 72 = −1.5, shown in green. BMI is 70.5 / 3.0625 = 23.02,
		// shown as 23.0.
		assertEquals("+ 0.5", shown(main, R.id.tab2_field_diff_from_target));
		assertEquals("- 0.5", shown(main, R.id.tab2_field_chg_frm_last));
		assertEquals("- 1.5", shown(main, R.id.tab2_field_total_loss));
		assertEquals("23.0", shown(main, R.id.tab2_field_bmi));
		assertEquals(text(R.string.tab2_string_normal), shown(main, R.id.tab2_field_assessment));
		assertEquals(ORANGE, ((TextView) main.findViewById(R.id.tab2_field_diff_from_target)).getCurrentTextColor());
		assertEquals(GREEN, ((TextView) main.findViewById(R.id.tab2_field_total_loss)).getCurrentTextColor());
	}

	@Test
	public void assessmentFollowsTheBmiBands() throws Exception {
		// At a height of 100 cm the BMI equals the weight, so each typed value is the BMI under
		// test. The values sit on both sides of each band edge, and 0 yields the no-data text.
		settings("metric", "100", "", "20", "");
		SimpleWeightRecorder main = openMain();
		String[][] bands = { { "0", "tab2_string_no_data" }, { "18.4", "tab2_string_underweight" },
				{ "18.5", "tab2_string_normal" }, { "24.9", "tab2_string_normal" }, { "25", "tab2_string_overweight" },
				{ "29.9", "tab2_string_overweight" }, { "30", "tab2_string_obese" } };
		for (String[] band : bands) {
			// Entered without enter's one-second wait, since only the latest assessment is
			// checked.
			type(main, R.id.tab1_inputfield_weight, band[0]);
			click(main, R.id.tab1_button_enter);
			// Looks up each expected string id by its resource name in the app package.
			int expected = main.getResources().getIdentifier(band[1], "string", "jp.evtalin");
			assertEquals(band[0], text(expected), shown(main, R.id.tab2_field_assessment));
		}
	}

	@Test
	public void historyListsEveryRowNewestFirstWithChangeAndBmi() throws Exception {
		settings("metric", "175", "", "70", "");
		SimpleWeightRecorder main = openMain();
		enter(main, "71");
		enter(main, "70");
		TableLayout table = main.findViewById(R.id.tab3_layout_history_data_table);
		// The header is child 0 and entries start at child 2, newest first, so two rows make four
		// children.
		assertEquals(4, table.getChildCount());
		assertEquals(asList(text(R.string.tab3_headerlabel_date), text(R.string.tab3_headerlabel_weight),
				text(R.string.tab3_headerlabel_chg_frm_last), text(R.string.tab3_headerlabel_bmi)), cells(table, 0));
		// The 70 entry after 71 shows a change of −1.0 and BMI 22.9. The oldest row has no
		// previous value, and its BMI is 71 / 3.0625 = 23.18, shown as 23.2.
		assertEquals(asList("70.0", "- 1.0", "22.9"), cells(table, 2).subList(1, 4));
		assertEquals(asList("71.0", text(R.string.tab3_string_no_previous_data), "23.2"), cells(table, 3).subList(1, 4));
	}

	@Test
	public void changeFromLastIsOrangeForARiseGreenForAFallAndGreyForNoChange() throws Exception {
		settings("imperial", "9", "5", "150", "");
		SimpleWeightRecorder main = openMain();
		enter(main, "160");
		enter(main, "158");
		enter(main, "158");
		enter(main, "161");
		TableLayout table = main.findViewById(R.id.tab3_layout_history_data_table);
		// Newest first: 161 after 158 is +3.0, 158 after 158 is +0.0, and 158 after 160 is −2.0.
		assertEquals(asList("+ 3.0", "+ 0.0", "- 2.0"), asList(cells(table, 2).get(2), cells(table, 3).get(2), cells(table, 4).get(2)));
		assertEquals(ORANGE, changeColour(table, 2));
		assertEquals(GREY, changeColour(table, 3));
		assertEquals(GREEN, changeColour(table, 4));
		// Tab 2 repeats the newest change in the same colour.
		assertEquals("+ 3.0", shown(main, R.id.tab2_field_chg_frm_last));
		assertEquals(ORANGE, ((TextView) main.findViewById(R.id.tab2_field_chg_frm_last)).getCurrentTextColor());
	}

	@Test
	public void chartOfAllRowsNeedsATargetAndARow() throws Exception {
		SimpleWeightRecorder main = openMain();
		// Opening without settings started the settings screen. Discarding that start lets
		// next(main) find the chart later.
		shadow(main).clearNextStartedActivities();
		click(main, R.id.tab3_button_chart_all);
		// Charting needs a height and a target first, then at least one row.
		assertEquals(text(R.string.tab3_message_set_your_heigh_and_goal), toast());
		settings("imperial", "9", "5", "150", "160");
		click(main, R.id.tab3_button_chart_all);
		assertEquals(text(R.string.tab3_message_you_need_at_least_1_input), toast());

		enter(main, "158");
		enter(main, "157");
		click(main, R.id.tab3_button_chart_all);
		SwrChart chart = (SwrChart) next(main);
		// The chart view is placed as the first child of the container.
		assertEquals(chart.mChartView, ((android.view.ViewGroup) chart.findViewById(R.id.chart_layout_container)).getChildAt(0));
		// Three series: the weights in entry order, the target of 150 as series 1, and the initial
		// weight of 160 as series 2.
		assertEquals(3, chart.mDataSet.getSeriesCount());
		assertEquals(158.0, chart.mDataSet.getSeriesAt(0).getY(0), 0);
		assertEquals(157.0, chart.mDataSet.getSeriesAt(0).getY(1), 0);
		assertEquals(150.0, chart.mDataSet.getSeriesAt(1).getY(0), 0);
		assertEquals(160.0, chart.mDataSet.getSeriesAt(2).getY(0), 0);
	}

	@Test
	public void chartOfTheLastNRowsRefusesABlankOrZeroN() throws Exception {
		settings("metric", "175", "", "65", "");
		SimpleWeightRecorder main = openMain();
		enter(main, "72");
		enter(main, "71");
		enter(main, "70");
		click(main, R.id.tab3_button_x_items);
		// A blank count and a count of 0 are each refused with their own toast.
		assertEquals(text(R.string.tab3_message_specify_number_of_items), toast());
		type(main, R.id.tab3_field_chart_num_of_items, "0");
		click(main, R.id.tab3_button_x_items);
		assertEquals(text(R.string.tab3_message_cannot_be_0), toast());

		type(main, R.id.tab3_field_chart_num_of_items, "2");
		click(main, R.id.tab3_button_x_items);
		SwrChart chart = (SwrChart) next(main);
		// A count of 2 charts the last two rows, oldest first. With no initial weight saved, there
		// are two series instead of three.
		assertEquals(2, chart.mDataSet.getSeriesCount());
		assertEquals(2, chart.mDataSet.getSeriesAt(0).getItemCount());
		assertEquals(71.0, chart.mDataSet.getSeriesAt(0).getY(0), 0);
		assertEquals(70.0, chart.mDataSet.getSeriesAt(0).getY(1), 0);
	}

	@Test
	public void editLatestOpensTheLatestRowOrSaysThereIsNone() throws Exception {
		settings("metric", "175", "", "65", "");
		SimpleWeightRecorder main = openMain();
		click(main, R.id.tab2_button_edit_input);
		// With no rows, the edit button only toasts.
		assertEquals(text(R.string.tab2_message_cannot_edit), toast());
		enter(main, "71");
		enter(main, "70");
		click(main, R.id.tab2_button_edit_input);
		// With rows, the edit screen opens on the latest weight.
		assertEquals("70.0", shown(next(main), R.id.editinput_field_weight));
	}

	@Test
	public void optionsMenuClosesOpensSettingsDataAndShowsBmiAndAboutInformation() {
		settings("metric", "175", "", "65", "");
		SimpleWeightRecorder main = openMain();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// The menu has five items, which the test selects by index.
		assertEquals(5, menu.size());

		main.onOptionsItemSelected(menu.getItem(3));
		assertEquals(text(R.string.menu_string_bmi_message), dialogMessage());
		main.onOptionsItemSelected(menu.getItem(4));
		// The about dialog's view is a ScrollView whose first child is a WebView, loaded with the
		// about text as HTML.
		WebView about = (WebView) ((ScrollView) shadowOf(dialog()).getView()).getChildAt(0);
		assertEquals(text(R.string.menu_string_about_message), shadowOf(about).getLastLoadData().data);
		assertEquals("text/html", shadowOf(about).getLastLoadData().mimeType);

		main.onOptionsItemSelected(menu.getItem(1));
		assertTrue(next(main) instanceof SwrSettings);
		main.onOptionsItemSelected(menu.getItem(2));
		// Data is started for a result, which the main screen handles as the delete-all test
		// shows.
		assertEquals(SwrData.class.getName(), shadow(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

		main.onOptionsItemSelected(menu.getItem(0));
		// Close asks first, and yes finishes the main screen.
		assertEquals(text(R.string.menu_message_sure_to_close), dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	/**
	 * Returns the text colour of the change cell, which is the third cell of a history row.
	 */
	static int changeColour(TableLayout table, int row) {
		return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(2)).getCurrentTextColor();
	}
}
