package jp.evtalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What every test of the app shares: the real tab host, and the steps a person takes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.RealTabActivity.class })
public abstract class AppTest {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static String text(int stringId) {
		return context().getString(stringId);
	}

	/** Saves settings as the settings screen leaves them. */
	static void settings(String system, String heightCmIn, String heightFt, String target, String initial) {
		context().getSharedPreferences("SimpleWeightRecorder", Context.MODE_PRIVATE).edit()
				.putString("PrefRadioMeasurementSystem", system).putString("PrefFieldHeight", heightCmIn)
				.putString("PrefFieldHeightFt", heightFt).putString("PrefFieldTargetWeight", target)
				.putString("PrefFieldInitialWeight", initial).commit();
	}

	static String pref(String key) {
		return context().getSharedPreferences("SimpleWeightRecorder", Context.MODE_PRIVATE).getString(key, null);
	}

	static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	static SimpleWeightRecorder openMain() {
		return open(SimpleWeightRecorder.class, null);
	}

	/** The Activity shadow, also of the TabActivity, whose own shadow type these tests replace. */
	static ShadowActivity shadow(Activity activity) {
		return shadowOf(activity);
	}

	/** Opens the activity that from started last, with the intent it was started with. */
	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void type(Activity activity, int fieldId, String value) {
		((TextView) activity.findViewById(fieldId)).setText(value);
	}

	static String shown(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	static void click(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		idle();
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	/** Clicks a button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog shown last. */
	static void answer(int button) {
		click(dialog().getButton(button));
	}

	static String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Enters a weight on tab 1, as a second later than the one before, so each input has its own time. */
	static void enter(SimpleWeightRecorder main, String weight) throws InterruptedException {
		Thread.sleep(1001);
		type(main, R.id.tab1_inputfield_weight, weight);
		click(main, R.id.tab1_button_enter);
	}

	/** The rows of the app's table, oldest _id first, with the given columns. */
	static List<List<String>> rows(String columns) {
		List<List<String>> rows = new ArrayList<List<String>>();
		try (Cursor cursor = new OpenHelper(context()).getReadableDatabase()
				.rawQuery("select " + columns + " from simpleweightrecorder order by _id", null)) {
			while (cursor.moveToNext()) {
				List<String> row = new ArrayList<String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.add(cursor.getString(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** The texts of a table row's cells. */
	static List<String> cells(TableLayout table, int row) {
		List<String> cells = new ArrayList<String>();
		TableRow tableRow = (TableRow) table.getChildAt(row);
		for (int i = 0; i < tableRow.getChildCount(); i++) {
			cells.add(((TextView) tableRow.getChildAt(i)).getText().toString());
		}
		return cells;
	}
}
