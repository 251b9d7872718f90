// Replacement for AChartEngine's GraphicalView (the library is not served by Maven Central): a view that draws a line
// chart on a dark ground: title, axes, text and numeric labels, each series as a line with its points (and values when
// chart values are shown), and a legend of the series titles.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.DecimalFormat;
import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Unlike AChartEngine's GraphicalView, which is built around a chart object that does the drawing
 * and which can pan and zoom on touch, this stub takes the dataset and renderer directly, draws
 * everything itself in onDraw and does not handle touch.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat valueFormat = new DecimalFormat("0.#");
	private float left, top, right, bottom;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	private float x(double value) {
		return (float) (left + (value - renderer.getXAxisMin()) / (renderer.getXAxisMax() - renderer.getXAxisMin()) * (right - left));
	}

	private float y(double value) {
		return (float) (bottom - (value - renderer.getYAxisMin()) / (renderer.getYAxisMax() - renderer.getYAxisMin()) * (bottom - top));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float labelSize = renderer.getLabelsTextSize();
		float legendSize = renderer.getLegendTextSize();
		left = labelSize * 3;
		top = renderer.getChartTitleTextSize() * 2;
		right = getWidth() - labelSize * 2;
		bottom = getHeight() - labelSize * 2 - legendSize * 2;
		canvas.drawColor(Color.BLACK);

		paint.setColor(Color.LTGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(renderer.getChartTitleTextSize());
		canvas.drawText(renderer.getChartTitle(), getWidth() / 2f, renderer.getChartTitleTextSize() * 1.3f, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		paint.setTextSize(labelSize);
		for (Map.Entry<Double, String> label : renderer.getTextLabels().entrySet()) {
			drawXLabel(canvas, x(label.getKey()), label.getValue());
		}
		for (int i = 0; i < renderer.getXLabels(); i++) {
			double value = renderer.getXAxisMin() + (renderer.getXAxisMax() - renderer.getXAxisMin()) * i / Math.max(1, renderer.getXLabels() - 1);
			drawXLabel(canvas, x(value), valueFormat.format(value));
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < renderer.getYLabels(); i++) {
			double value = renderer.getYAxisMin() + (renderer.getYAxisMax() - renderer.getYAxisMin()) * i / Math.max(1, renderer.getYLabels() - 1);
			canvas.drawText(valueFormat.format(value), left - labelSize / 2, y(value) + labelSize / 3, paint);
			if (renderer.isShowGrid()) {
				canvas.drawLine(left, y(value), right, y(value), paint);
			}
		}

		paint.setTextAlign(Paint.Align.CENTER);
		float legendX = left;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(3);
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = x(series.getX(i));
				float py = y(series.getY(i));
				if (i > 0) {
					canvas.drawLine(x(series.getX(i - 1)), y(series.getY(i - 1)), px, py, paint);
				}
				if (seriesRenderer.getPointStyle() == PointStyle.POINT) {
					canvas.drawCircle(px, py, 4, paint);
				}
				if (renderer.isDisplayChartValues()) {
					paint.setTextSize(renderer.getChartValuesTextSize());
					canvas.drawText(valueFormat.format(series.getY(i)), px, py - renderer.getChartValuesTextSize() / 2, paint);
				}
			}
			paint.setStrokeWidth(0);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTextSize(legendSize);
			canvas.drawText(series.getTitle(), legendX, getHeight() - legendSize / 2, paint);
			legendX += paint.measureText(series.getTitle()) + legendSize * 2;
			paint.setTextAlign(Paint.Align.CENTER);
		}
	}

	private void drawXLabel(Canvas canvas, float px, String text) {
		canvas.drawText(text, px, bottom + renderer.getLabelsTextSize() * 1.3f, paint);
		if (renderer.isShowGrid()) {
			canvas.drawLine(px, top, px, bottom, paint);
		}
	}
}
