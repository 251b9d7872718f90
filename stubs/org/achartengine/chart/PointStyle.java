// Replacement for AChartEngine's PointStyle (the library is not served by Maven Central): how a series marks its points.
package org.achartengine.chart;

public enum PointStyle {
	POINT
}
