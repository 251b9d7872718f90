/*
 * Shows a line chart of the weight entries stored in the local SQLite table, read in pounds or
 * kilograms depending on the saved measurement preference. The launching intent picks either the
 * most recent N entries or all entries, and the two paths fill the same dataset in the same series
 * order: weights, a flat goal line, and a flat initial-weight line when one is saved. The fields
 * maxWeight, minWeight and numOfCursorRows are filled while the series are built, and they then
 * set the axis ranges and the positions of the date labels. The close button finishes the
 * activity.
 */
package jp.evtalin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.regex.Pattern;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SwrChart extends Activity implements View.OnClickListener {
	LinearLayout chartContainer;
	GraphicalView mChartView;
	Button closeButton;

	int numOfItemsInt;
	int numOfCursorRows;
	String currentMeasurement;
	SharedPreferences preferenceSettings;
	/**
	 * The starting values are placed so the first plotted value replaces both; every weight, the
	 * goal and the initial weight then widen this range, which sets the Y axis.
	 */
	double maxWeight = 0, minWeight = 1000000;
	/**
	 * Decides whether a third series is added and whether buildRenderer gets three colors, so the
	 * number of renderers matches the number of series.
	 */
	boolean initialWeightSetFlag;

	Activity act;

    /**
     * Used by convertCommaToPeriod so values stored with a decimal comma can be read by
     * Double.parseDouble.
     */
    Pattern commaToPeriodPattern = Pattern.compile(",");

	XYMultipleSeriesDataset mDataSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chart_activity);

		// Admob ad integration
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		AdView mAdViewChart = (AdView) findViewById(R.id.ChartAdView);
		AdRequest adRequestChart = new AdRequest.Builder().build();
		mAdViewChart.loadAd(adRequestChart);

		chartContainer = (LinearLayout) findViewById(R.id.chart_layout_container);
		closeButton = (Button) findViewById(R.id.chart_button_close);
		closeButton.setOnClickListener(this);

		preferenceSettings = getSharedPreferences("SimpleWeightRecorder", MODE_PRIVATE);
		currentMeasurement = preferenceSettings.getString("PrefRadioMeasurementSystem", "none");

		// The value "chartlastx" selects the last-N chart; the count arrives as a string extra and
		// is later put into the LIMIT clauses.
		String pressedButtonForChart = getIntent().getStringExtra("chartbuttonkey");
		if (pressedButtonForChart.equals("chartlastx")) {
		String numOfItemsString = getIntent().getStringExtra("numberofitems");
		numOfItemsInt = Integer.parseInt(numOfItemsString);
		}


		mDataSet = new XYMultipleSeriesDataset();

		SQLiteDatabase db = new OpenHelper(this).getReadableDatabase();
        // The goal weight is read with no fallback value.
        Double targetWeightDouble = Double.parseDouble(preferenceSettings.getString("PrefFieldTargetWeight", null));

        String initialWeight = preferenceSettings.getString("PrefFieldInitialWeight", "");
        Double initialWeightDouble = 0.0;
        if ((initialWeight == null) | (initialWeight.equals(""))) {
        	initialWeightSetFlag = false;
        }
        else {
        	initialWeightDouble	= Double.parseDouble(initialWeight);
        	initialWeightSetFlag = true;
        }

		if (pressedButtonForChart.equals("chartlastx")) {

		Cursor cursor;
		if (currentMeasurement.equals("imperial")) {

			// Newest-first with LIMIT picks the N most recent rows; the loop below reads them from
			// last to first, so x=0 is the oldest. Example: rows [newest, middle, oldest] give
			// x0=oldest, x1=middle, x2=newest.
			cursor = db.rawQuery("select weightlb from simpleweightrecorder order by inputtime desc limit " + numOfItemsInt, null);
		    startManagingCursor(cursor);
		}
		else {
			cursor = db.rawQuery("select weightkg from simpleweightrecorder order by inputtime desc limit " + numOfItemsInt, null);
		    startManagingCursor(cursor);
		}

		XYSeries weightXY = new XYSeries(getString(R.string.chart_label_weight));
		String cursorWeightItemString;
		Double cursorWeightItemDouble;
		Double weightItemNumber = 0.0;

		cursor.moveToLast();
		do {
			cursorWeightItemString = cursor.getString(0);
    		cursorWeightItemDouble = Double.parseDouble(convertCommaToPeriod(cursorWeightItemString));
    		if (cursorWeightItemDouble > maxWeight) maxWeight = cursorWeightItemDouble;
    		if (cursorWeightItemDouble < minWeight) minWeight = cursorWeightItemDouble;
    		weightXY.add(weightItemNumber, cursorWeightItemDouble);
    		weightItemNumber++;

		} while (cursor.moveToPrevious());

		mDataSet.addSeries(weightXY);

		// This can be smaller than the requested N when the table holds fewer rows, and it drives
		// the line lengths, the X axis and the label positions below.
		numOfCursorRows = cursor.getCount();
		cursor.close();



        // The goal line runs from x=0 to the last weight index, or to x=6 when there are fewer
        // than 7 rows. Example: 3 rows put weights at 0..2 while the goal spans 0..6.
        XYSeries targetXY = new XYSeries(getString(R.string.chart_label_goal));
        targetXY.add(0, targetWeightDouble);
        if (numOfCursorRows < 7) { //If there's only one entry, the app would  not draw a graph, so to make it versastile, make the x axis the same as when there are 7 entries
        	targetXY.add(6, targetWeightDouble);
        }
        else {
        	targetXY.add(numOfCursorRows - 1, targetWeightDouble);
        }
        mDataSet.addSeries(targetXY);


		// Including the goal in the range keeps its line inside the Y axis.
		if (targetWeightDouble > maxWeight) maxWeight = targetWeightDouble;
		if (targetWeightDouble < minWeight) minWeight = targetWeightDouble;

        if (initialWeightSetFlag) {

        	XYSeries initialXY = new XYSeries(getString(R.string.chart_label_initial));
        	initialXY.add(0, initialWeightDouble);
        	if (numOfCursorRows < 7) {
        		initialXY.add(6, initialWeightDouble);
        	}
        	else {
        		initialXY.add(numOfCursorRows - 1, initialWeightDouble);
        	}
        	mDataSet.addSeries(initialXY);


        	if (initialWeightDouble > maxWeight) maxWeight = initialWeightDouble;
        	if (initialWeightDouble < minWeight) minWeight = initialWeightDouble;


        }
		}

		else {
			Cursor cursor;
			if (currentMeasurement.equals("imperial")) {

				// Ascending order means moveToNext already gives chronological order, so x indexes
				// are assigned oldest first.
				cursor = db.rawQuery("select weightlb from simpleweightrecorder order by inputtime asc", null);
			    startManagingCursor(cursor);
			}
			else {
				cursor = db.rawQuery("select weightkg from simpleweightrecorder order by inputtime asc", null);
			    startManagingCursor(cursor);
			}

			XYSeries weightXY = new XYSeries(getString(R.string.chart_label_weight));
			String cursorItemString;

			Double itemNumber = 0.0;
			while (cursor.moveToNext()) {
				cursorItemString = cursor.getString(0);
	    		Double cursorItemDouble = Double.parseDouble(convertCommaToPeriod(cursorItemString));
	    		if (cursorItemDouble > maxWeight) maxWeight = cursorItemDouble;
	    		if (cursorItemDouble < minWeight) minWeight = cursorItemDouble;
	    		weightXY.add(itemNumber, cursorItemDouble);
	    		itemNumber++;

			}
			mDataSet.addSeries(weightXY);

			numOfCursorRows = cursor.getCount();
			cursor.close();

			XYSeries targetXY = new XYSeries(getString(R.string.chart_label_goal));
	        targetXY.add(0, targetWeightDouble);
	        if (numOfCursorRows < 7) { //For the same reason as above
	        	targetXY.add(6, targetWeightDouble);
	        }
	        else {
	        	targetXY.add(numOfCursorRows - 1, targetWeightDouble);
	        }
	        mDataSet.addSeries(targetXY);

	        if (targetWeightDouble > maxWeight) maxWeight = targetWeightDouble;
			if (targetWeightDouble < minWeight) minWeight = targetWeightDouble;

			if (initialWeightSetFlag) {
	        XYSeries initialXY = new XYSeries(getString(R.string.chart_label_initial));
	        initialXY.add(0, initialWeightDouble);
	        if (numOfCursorRows < 7) {
	        	initialXY.add(6, initialWeightDouble);
	        }
	        else {
	        	initialXY.add(numOfCursorRows - 1, initialWeightDouble);
	        }
	        mDataSet.addSeries(initialXY);


	        if (initialWeightDouble > maxWeight) maxWeight = initialWeightDouble;
	        if (initialWeightDouble < minWeight) minWeight = initialWeightDouble;
			}

		}

		XYMultipleSeriesRenderer mRenderer;
		if (initialWeightSetFlag) {
		// Colors are matched by index to the series order: weight, goal, then initial.
		int[] colors = new int[] {Color.WHITE, Color.rgb(0,204,102),  Color.rgb(204,102,0)};
		PointStyle[] styles = new PointStyle[] {PointStyle.POINT, PointStyle.POINT, PointStyle.POINT};
		mRenderer = buildRenderer(colors, styles);
		}

		else {
			int[] colors = new int[] {Color.WHITE, Color.rgb(0,204,102)};
			PointStyle[] styles = new PointStyle[] {PointStyle.POINT, PointStyle.POINT};
			mRenderer = buildRenderer(colors, styles);
		}

		if (pressedButtonForChart.equals("chartlastx")) {
			String chartTitleForXItems = getString(R.string.chart_label_title_x_items);
			String numOfItemsString = String.valueOf(numOfItemsInt);
			// The title resource holds a format placeholder that is filled with the item count.
			chartTitleForXItems = String.format(chartTitleForXItems, numOfItemsString);
			mRenderer.setChartTitle(chartTitleForXItems);
		}
		else {
		mRenderer.setChartTitle(getString(R.string.chart_label_title_all));
		}

		mRenderer.setDisplayChartValues(true);

		//These are to adjust the graph for different resulutions
		float baseFontSize = 20;
		float supposedWidth = 720;
		// The font size scales with screen width against a 720-pixel baseline. Example: width 1080
		// gives 1.5 and size 30; width 480 gives 13.33, cut to 13.
		float myWidth = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		float myMagnif = myWidth / supposedWidth;
		int myFontSize = (int) (baseFontSize * myMagnif);
		mRenderer.setChartValuesTextSize(myFontSize);
		mRenderer.setChartTitleTextSize(myFontSize);
		mRenderer.setLabelsTextSize(myFontSize);
		mRenderer.setLegendTextSize(myFontSize);
		mRenderer.setShowGrid(false);
		mRenderer.setXAxisMin(0);
		// A maximum of 7 matches the lines stretched to x=6; otherwise the axis ends one unit past
		// the last point at numOfCursorRows - 1.
		if (numOfCursorRows < 7) {
			mRenderer.setXAxisMax(7);
		}
		else {
			mRenderer.setXAxisMax(numOfCursorRows);
		}
		// Pads the range by 2 below and 4 above. Example: weights 60..70 give an axis of 58..74.
		mRenderer.setYAxisMin(minWeight - 2);
		mRenderer.setYAxisMax(maxWeight + 4);




		if (pressedButtonForChart.equals("chartlastx")) {
			// Dates use the same order and limit as the weights, so descending row i sits at x =
			// numOfCursorRows - 1 - i, and row 0, the newest, labels the last x.
			Cursor cursor2 = db.rawQuery("select date from simpleweightrecorder order by inputtime desc limit " + numOfItemsInt, null);
	    startManagingCursor(cursor2);

	    cursor2.moveToFirst();
	    mRenderer.addTextLabel(numOfCursorRows - 1, cursor2.getString(0));
	    if (numOfCursorRows >= 7) { //only label the midpoint when there are enough entries
	    	// move is relative to row 0. Even: 8 rows give halfPoint 4, move 3, row 3, x = 8-1-3 =
	    	// 4. Odd: 9 rows give move 4, row 4, x = 9-1-4 = 4. Both match the label at halfPoint.
	    	int halfPoint = numOfCursorRows / 2;

	    	if (numOfCursorRows % 2 == 0) {
	    		cursor2.move(halfPoint - 1);
	    	}
	    	else {
	    		cursor2.move(halfPoint);
	    	}

	    	mRenderer.addTextLabel(halfPoint, cursor2.getString(0));

	    }
	    // The last descending row is the oldest entry, which sits at x=0.
	    cursor2.moveToLast();
	    mRenderer.addTextLabel(0, cursor2.getString(0));

	    cursor2.close();
		}


		else {

			Cursor cursor2 = db.rawQuery("select date from simpleweightrecorder order by inputtime asc", null);
			startManagingCursor(cursor2);
			// In ascending order the last row is the newest, at x = numOfCursorRows - 1.
			cursor2.moveToLast();
			mRenderer.addTextLabel(numOfCursorRows - 1, cursor2.getString(0));
			cursor2.moveToFirst();
			mRenderer.addTextLabel(0, cursor2.getString(0));
		if (numOfCursorRows >= 7) {
			int halfPoint = numOfCursorRows / 2;
			// From row 0 a relative move of halfPoint lands on row halfPoint, which in ascending
			// order is the same x index.
			cursor2.move(halfPoint);
			mRenderer.addTextLabel(halfPoint, cursor2.getString(0));

		}


	    cursor2.close();
		}

		mRenderer.setXLabels(-1);
		mRenderer.setYLabels(-1);
		// The dataset and renderer are complete at this point; the view is created from them and
		// added to fill the container.
		mChartView = ChartFactory.getLineChartView(this, mDataSet, mRenderer);
		chartContainer.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// The database is closed only after every cursor has been read and closed.
		db.close();
	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered with this listener, and it ends the activity.
		if (v.getId() == R.id.chart_button_close) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	/**
	 * Creates one series renderer per color and pairs it by index with a point style, so styles
	 * must be at least as long as colors. Renderers are added in the same order the series were
	 * added to the dataset.
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
	    XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
	    int length = colors.length;
	    for (int i = 0; i < length; i++) {
	      XYSeriesRenderer r = new XYSeriesRenderer();
	      r.setColor(colors[i]);
	      r.setPointStyle(styles[i]);

	      renderer.addSeriesRenderer(r);
	    }

	    return renderer;
	  }

	/**
	 * Replaces every comma, so "72,5" becomes "72.5".
	 */
	private String convertCommaToPeriod (String value) {
        return commaToPeriodPattern.matcher(value).replaceAll(".");
	}



}
