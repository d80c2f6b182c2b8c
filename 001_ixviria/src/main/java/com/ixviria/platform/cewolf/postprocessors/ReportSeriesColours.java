/*
 * Recolours every series of an XY chart, cycling through six fixed colours.
 */
package com.ixviria.platform.cewolf.postprocessors;

import de.laures.cewolf.ChartPostProcessor;

import java.awt.Color;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;

public class ReportSeriesColours implements ChartPostProcessor
{

	public ReportSeriesColours()
	{
		super();
	}

	@SuppressWarnings(
	{ "rawtypes" })
	@Override
	public void processChart(Object chart, Map map)
	{

		// Requires a JFreeChart whose plot is an XYPlot; any other plot type fails this cast.
		XYPlot plot = (XYPlot) ((JFreeChart) chart).getPlot();
		XYItemRenderer renderer = plot.getRenderer();

		// The colour map to use in the chart:
		final Color[] colours
			= {
					Color.BLUE, Color.RED, Color.GREEN, Color.CYAN, Color.MAGENTA, Color.BLACK
			};

		// for each series, set its colour:
		for(int i=0; i<plot.getSeriesCount(); i++)
		{
			// The index wraps modulo six, so series 6 gets blue again and series 7 red.
			renderer.setSeriesPaint(i, colours[i % colours.length]);
		}
	}
}
