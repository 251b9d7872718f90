// Replacement for AChartEngine's XYMultipleSeriesRenderer (the library is not served by Maven Central): how a whole
// chart is drawn, with one XYSeriesRenderer per series in the dataset's order.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> textLabels = new TreeMap<Double, String>();
	private String chartTitle = "";
	private boolean displayChartValues;
	private boolean showGrid;
	private float chartValuesTextSize = 10, chartTitleTextSize = 15, labelsTextSize = 10, legendTextSize = 12;
	private double xAxisMin, xAxisMax = 1, yAxisMin, yAxisMax = 1;
	private int xLabels = 5, yLabels = 5;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	/** Puts text instead of a number under the x axis at x. */
	public void addTextLabel(double x, String text) {
		textLabels.put(x, text);
	}

	public Map<Double, String> getTextLabels() {
		return textLabels;
	}

	public void setChartTitle(String title) { chartTitle = title; }
	public String getChartTitle() { return chartTitle; }
	public void setDisplayChartValues(boolean display) { displayChartValues = display; }
	public boolean isDisplayChartValues() { return displayChartValues; }
	public void setShowGrid(boolean show) { showGrid = show; }
	public boolean isShowGrid() { return showGrid; }
	public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
	public float getChartValuesTextSize() { return chartValuesTextSize; }
	public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
	public float getChartTitleTextSize() { return chartTitleTextSize; }
	public void setLabelsTextSize(float size) { labelsTextSize = size; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public void setLegendTextSize(float size) { legendTextSize = size; }
	public float getLegendTextSize() { return legendTextSize; }
	public void setXAxisMin(double min) { xAxisMin = min; }
	public double getXAxisMin() { return xAxisMin; }
	public void setXAxisMax(double max) { xAxisMax = max; }
	public double getXAxisMax() { return xAxisMax; }
	public void setYAxisMin(double min) { yAxisMin = min; }
	public double getYAxisMin() { return yAxisMin; }
	public void setYAxisMax(double max) { yAxisMax = max; }
	public double getYAxisMax() { return yAxisMax; }
	/** Number of evenly spaced numeric labels on the x axis; zero or less shows none. */
	public void setXLabels(int count) { xLabels = count; }
	public int getXLabels() { return xLabels; }
	/** Number of evenly spaced numeric labels on the y axis; zero or less shows none. */
	public void setYLabels(int count) { yLabels = count; }
	public int getYLabels() { return yLabels; }
}
