// Replacement for AChartEngine's ChartFactory (the library is not served by Maven Central): makes the chart views.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	/** A line chart: each series of the dataset drawn with the series renderer of the same index. */
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		if (dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException("Each series needs one renderer");
		}
		return new GraphicalView(context, dataset, renderer);
	}
}
