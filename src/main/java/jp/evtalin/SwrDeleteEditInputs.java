/*
 * Lists every row of the simpleweightrecorder table as a table of rows, newest first, each with a
 * delete button, an edit button or a blank cell, the date text and the weight in the unit chosen
 * in shared preferences. onCreate reads the preference, builds the row layout parameters and calls
 * showData, which rebuilds the whole table from a fresh query. showData runs again after a
 * confirmed delete and in onRestart, so changes saved by SwrEditInput appear on return. The close
 * button finishes the activity.
 */
package jp.evtalin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class SwrDeleteEditInputs extends Activity implements View.OnClickListener {

	Button					closeButton;
	TableLayout				tableLayout;
	SharedPreferences		preferenceContent;
	ViewGroup.LayoutParams	lpFillParent;
	ViewGroup.LayoutParams	lpButton;
	/**
	 * Read once in onCreate with "none" as the default; showData compares it with "imperial" and
	 * "metric" to choose the pound or kilogram column for each row.
	 */
	String					currentMeasurement;
	String					idOfRow;
	/**
	 * These three fields are per-row scratch values that showData overwrites on every cursor step.
	 */
	String					dateToShow;
	String					weightToShow;

	SQLiteDatabase		dbShowData;
	Cursor				cursor;
	OpenHelper			oh;

	/**
	 * Text sizes passed to setTextSize, CHRSIZE14 for the date cell and CHRSIZE18 for the delete
	 * button and weight cell.
	 */
	private final static int		CHRSIZE14	= 14;
	private final static int		CHRSIZE18	= 18;


	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.delete_edit_inputs_activity);

		closeButton			= (Button) findViewById (R.id.delete_edit_inputs_button_close);
		tableLayout			= (TableLayout) findViewById (R.id.delete_edit_layout_table);
		
		closeButton.setOnClickListener (this);
		preferenceContent	= getSharedPreferences ("SimpleWeightRecorder", MODE_PRIVATE);
		currentMeasurement	= preferenceContent.getString ("PrefRadioMeasurementSystem", "none");

		// Applied to every generated TableRow in showData.
		lpFillParent = new ViewGroup.LayoutParams (
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT
		);

		// One helper serves both the read query in showData and the writable database opened by
		// each delete confirmation.
		oh = new OpenHelper (this);
		showData();
	}	// end of onCreate


	private void showData() {
		// Clear all table rows
		tableLayout.removeAllViews();

		// 作成したテーブルを表示
		try {
			// If opening or querying fails, the toast is shown and the activity closes; the return
			// keeps the loop below from running without a cursor.
			dbShowData	= oh.getReadableDatabase();
			cursor		= dbShowData.rawQuery ("select * from simpleweightrecorder order by inputtime asc", null);
			// Each call to showData replaces the cursor field with a new managed cursor, so the
			// activity handles its lifecycle.
			startManagingCursor (cursor);
		} catch (Exception e1) {
			Toast dbErrorToast = Toast.makeText (getApplicationContext(), R.string.global_message_error_db, Toast.LENGTH_SHORT);
			dbErrorToast.show();
			finish();
			return;
		}

		// Rows arrive in ascending inputtime order and each is inserted at index 0 below, so the
		// newest record ends up at the top.
		while (cursor.moveToNext()) {
			idOfRow		= cursor.getString (Constants.COL_NUM_ID);
			dateToShow	= cursor.getString (Constants.COL_NUM_DATE);

			if (currentMeasurement.equals ("imperial")) {
				weightToShow	= cursor.getString (Constants.COL_NUM_WEIGHTLB) + " lb";
			} else if (currentMeasurement.equals ("metric")) {
				weightToShow	= cursor.getString (Constants.COL_NUM_WEIGHTKG) + " kg";
			}

			// Dynamically create a table
			TableRow tr = new TableRow (this);
			tr.setPadding (0, 2, 0, 2);
			tr.setGravity (Gravity.CENTER);
			tr.setLayoutParams (lpFillParent);

			Button deleteButton = new Button (this);
			deleteButton.setText (R.string.delete_edit_button_delete);
			deleteButton.setTextSize (CHRSIZE18);
			deleteButton.setWidth (50);
			// The button id is the row's _id, so the id text must parse as an int; copying it into
			// a final local lets the anonymous listener use it later.
			deleteButton.setId (Integer.parseInt (idOfRow));
			final int deleteButtonID = deleteButton.getId();

			deleteButton.setOnClickListener (new OnClickListener() {
				@Override
				public void onClick (View v) {
					// Only the positive button deletes; the negative button closes the dialog and
					// leaves the table as it is.
					AlertDialog.Builder deleteOneDialog = new AlertDialog.Builder (v.getContext());
					deleteOneDialog.setMessage (R.string.data_message_sure_to_delete);
					deleteOneDialog.setPositiveButton (R.string.data_label_dialogbutton_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick (DialogInterface dialog, int which) {
							final SQLiteDatabase db = oh.getWritableDatabase();
							try {
								// Deletes by the captured id; on failure the toast shows and the
								// method returns before showData, leaving the table unchanged.
								db.delete ("simpleweightrecorder", " _id = " + deleteButtonID, null);
							} catch (Exception e) {
								e.printStackTrace();
								Toast dbErrorToast = Toast.makeText (getApplicationContext(), 
										R.string.global_message_error_db, Toast.LENGTH_SHORT);
								dbErrorToast.show();
								return;
							}
							// Rebuilds the whole table so the deleted row disappears.
							showData();
						}
					});
					deleteOneDialog.setNegativeButton (R.string.data_label_dialogbutton_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick (DialogInterface dialog, int which) {
							// Do nothing
						}
					});
					deleteOneDialog.show();
				}
			});
			tr.addView (deleteButton);	// 0

			// Rows with an input time shorter than 12 characters get a blank TextView instead of
			// an edit button, which keeps four cells per row so the date and weight columns line
			// up.
			String latestInputTime	= cursor.getString (Constants.COL_NUM_INPUTTIME);

			// Edit button is shown only for rows with a 12-digit input time
			if (latestInputTime.length() < 12) {
				TextView blankText	= new TextView (this);
				blankText.setText ("");
				tr.addView (blankText);	// 1
			} else {
				Button editButton	= new Button (this);
				editButton.setText (R.string.delete_edit_button_edit);
				editButton.setPadding (20, 0, 20, 0);
				editButton.setId (Integer.parseInt (idOfRow));
				final int editButtonID = editButton.getId();

				editButton.setOnClickListener (new OnClickListener() {
					@Override
					public void onClick (View v) {
						Intent swrEditInputIntent = new Intent (getApplicationContext(), SwrEditInput.class);
						// Sent as a String because SwrEditInput reads it with getStringExtra and
						// uses it as a query argument.
						swrEditInputIntent.putExtra ("idofitemtoedit", String.valueOf (editButtonID));
						startActivity (swrEditInputIntent);
					}
				});
				tr.addView (editButton);	// 1
			}	// end of if not-editable
			TextView dateColumnField	= new TextView (this);
			dateColumnField.setText (dateToShow);
			dateColumnField.setTextSize (CHRSIZE14);
			dateColumnField.setPadding (6, 0, 6, 0);
			tr.addView (dateColumnField);	// 2

			TextView weightColumnField	= new TextView (this);
			weightColumnField.setText (weightToShow);
			weightColumnField.setTextSize (CHRSIZE18);
			weightColumnField.setPadding (6, 0, 6, 0);
			tr.addView (weightColumnField);	// 3

			// Index 0 puts this row above those added earlier in the loop.
			tableLayout.addView (tr,0);
		}
	}	// end of showData


	@Override
	public void onClick (View v) {
		// The close button is the only view registered with this listener.
		if (v.getId() == R.id.delete_edit_inputs_button_close) {
			finish();
		}
	}


	@Override
	protected void onRestart() {
		super.onRestart();

		// Runs when the user returns from SwrEditInput, so the edited values are shown.
		showData();
	}

}	// end of SwrDeleteEditInputs
