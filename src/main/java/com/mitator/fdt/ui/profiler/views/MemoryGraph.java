/*
 * Plots current and peak memory of a profiling session as two line series on an SWTChart chart,
 * with "Current" and "Peak" readouts in kb above it. After createPartControl builds the labels and
 * chart it registers with ModelRegistry, which hands over models through setProfilingSessionModel.
 * That method detaches from the previous model right away. On the display thread it then resets
 * the readouts and reconfigures the chart before subscribing to the new model's live-memory and
 * SWF-metadata events. Each live-memory event stores the latest byte counts and posts updateChart,
 * which reloads both series from the model and scrolls the x window.
 */
package com.mitator.fdt.ui.profiler.views;

import com.mitator.fdt.core.profiler.model.ILiveMemoryListener;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModel;
import com.mitator.fdt.core.profiler.model.IProfilingSessionModelListener;
import com.mitator.fdt.core.profiler.model.ISwfMetadataListener;
import com.mitator.fdt.core.profiler.model.ModelRegistry;
import com.mitator.fdt.core.profiler.model.ProfilingSessionEvent;
import com.mitator.fdt.ui.profiler.views.provider.TimeFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.swtchart.Chart;
import org.swtchart.IAxis;
import org.swtchart.ILineSeries;
import org.swtchart.ISeries;
import org.swtchart.Range;

public class MemoryGraph extends ViewPart implements
		IProfilingSessionModelListener, ILiveMemoryListener,
		ISwfMetadataListener {

	private IProfilingSessionModel model;
	private Label memPeakLabel;
	private Label memCurrentLabel;
	/**
	 * Byte counts from the last liveMemoryChange. They are written on the caller's thread and read
	 * on the display thread by updateChart, which shows them divided by 1024.
	 */
	private long currentMemory = 0;
	private long peakMemory = 0;
	private Chart chart;
	/**
	 * The casts rely on createSeries with LINE returning an ILineSeries.
	 */
	private ILineSeries currentSeries;
	private ILineSeries peakSeries;
	/**
	 * Visible x window, shifted in place by updateChart and replaced by createChart and
	 * configureChart.
	 */
	private Range xRange;

	/**
	 * These colors are created in initStyles, which runs before the chart that uses them, and
	 * released in dispose.
	 */
	private org.eclipse.swt.graphics.Color peakColor;
	private org.eclipse.swt.graphics.Color currentColor;
	private org.eclipse.swt.graphics.Color descriptionColor;
	private Runnable updateRunner;

	@Override
	public void dispose() {
		updateRunner = null;
		peakColor.dispose();
		currentColor.dispose();
		descriptionColor.dispose();
		ModelRegistry.getInstance().removeProfilingSessionModelListener(
				this);
		if (model != null) {
			model.removeLiveMemoryListener(this);
			model.removeSwfMetadataListener(this);
		}
		// The workbench may have disposed the part's widgets, the chart among them, already.
		if (!chart.isDisposed()) {
			chart.dispose();
		}
		super.dispose();
	}

	public void createPartControl(Composite parent) {
		initStyles();
		FormLayout layout = new FormLayout();
		layout.marginHeight = 3;
		layout.marginWidth = 3;
		parent.setLayout(layout);

		// All labels sit in one row 8 pixels from the top. "Current:", its value and "kb" chain
		// rightwards from the left edge.
		Label currentLabel = new Label(parent, SWT.NULL);
		currentLabel.setText("Current:");
		FormData curData = new FormData();
		int yOffset = 8;
		curData.top = new FormAttachment(0, yOffset);
		curData.left = new FormAttachment(0, 10);
		currentLabel.setLayoutData(curData);

		memCurrentLabel = new Label(parent, SWT.RIGHT);
		memCurrentLabel.setText("0");
		// Value labels get a fixed 50 by 12 size, so changing digit counts do not shift their
		// neighbours.
		FormData memCurData = new FormData(50, 12);
		memCurData.top = new FormAttachment(0, yOffset);
		memCurData.left = new FormAttachment(currentLabel, 3);
		memCurrentLabel.setLayoutData(memCurData);

		Label kb1 = new Label(parent, SWT.LEFT);
		kb1.setText("kb");
		FormData kbData1 = new FormData();
		kbData1.top = new FormAttachment(0, yOffset);
		kbData1.left = new FormAttachment(memCurrentLabel, 3);
		kb1.setLayoutData(kbData1);

		Label kb2 = new Label(parent, SWT.LEFT);
		kb2.setText("kb");
		FormData kbData2 = new FormData();
		kbData2.top = new FormAttachment(0, yOffset);
		// The peak group chains leftwards from the right edge: kb2 sits 5 pixels in, its value to
		// its left, then "Peak:".
		kbData2.right = new FormAttachment(100, -5);
		kb2.setLayoutData(kbData2);

		memPeakLabel = new Label(parent, SWT.RIGHT);
		memPeakLabel.setText("0");
		FormData memPeakData = new FormData(50, 12);
		memPeakData.top = new FormAttachment(0, yOffset);
		memPeakData.right = new FormAttachment(kb2, -3);
		memPeakLabel.setLayoutData(memPeakData);

		Label peakLabel = new Label(parent, SWT.NULL);
		peakLabel.setText("Peak:");
		FormData peakData = new FormData();
		peakData.top = new FormAttachment(0, yOffset);
		peakData.right = new FormAttachment(memPeakLabel, -3);
		peakLabel.setLayoutData(peakData);

		createChart(parent);
		becomeModelListener();
	}

	private void initStyles() {
		peakColor = new org.eclipse.swt.graphics.Color(Display.getDefault(),
				255, 0, 0);
		currentColor = new org.eclipse.swt.graphics.Color(Display.getDefault(),
				0, 0, 255);
		descriptionColor = new org.eclipse.swt.graphics.Color(Display
				.getDefault(), 26, 26, 26);
	}

	private void createChart(Composite parent) {
		chart = new Chart(parent, SWT.NONE);
		FormData data = new FormData();
		// The chart spans the whole parent, the same area as the label row, with the legend placed
		// at the top.
		data.top = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.left = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);
		chart.setLayoutData(data);
		chart.getAxisSet().getYAxis(0).setRange(new Range(0, 10));

		chart.getLegend().setPosition(SWT.TOP);
		chart.getTitle().setText("");
		chart.getTitle().setForeground(descriptionColor);

		IAxis xAxis = chart.getAxisSet().getXAxis(0);
		// A default tick format until configureChart replaces it with one built from the model's
		// update interval multiplier.
		xAxis.getTick().setFormat(new TimeFormat(10));
		xAxis.getTick().setTickMarkStepHint(10);
		xAxis.getTitle().setText("Time");
		xAxis.getTitle().setForeground(descriptionColor);
		xAxis.getTick().setForeground(descriptionColor);
		// The initial window covers x values 0 to 600; updateChart slides it once the data nears
		// its right edge.
		xRange = new Range(0, 600);
		xAxis.setRange(xRange);

		IAxis kbAxis = chart.getAxisSet().getYAxis(0);
		kbAxis.getTitle().setText("kb");
		kbAxis.getTitle().setForeground(descriptionColor);
		kbAxis.getTick().setForeground(descriptionColor);

		// The chart is asked for LINE series, so both results are cast to ILineSeries to set line
		// styling.
		currentSeries = (ILineSeries) chart.getSeriesSet().createSeries(
				ISeries.SeriesType.LINE, "Current Memory");
		currentSeries.setSymbolType(ILineSeries.PlotSymbolType.NONE);
		currentSeries.setLineColor(currentColor);
		currentSeries.setLineWidth(2);
		currentSeries.setAntialias(SWT.ON);

		peakSeries = (ILineSeries) chart.getSeriesSet().createSeries(
				ISeries.SeriesType.LINE, "Peak Memory");
		peakSeries.setSymbolType(ILineSeries.PlotSymbolType.NONE);
		peakSeries.setLineColor(peakColor);
		peakSeries.setLineWidth(1);
		peakSeries.setAntialias(SWT.ON);
	}

	private void becomeModelListener() {
		ModelRegistry.getInstance().addProfilingSessionModelListener(this);
	}

	public void setFocus() {
	}

	public void setProfilingSessionModel(final IProfilingSessionModel model) {
		// The field is switched before the runnable is posted, so a runnable from an earlier call
		// sees a different model and does nothing.
		IProfilingSessionModel previous = this.model;
		this.model = model;
		if (previous != null) {
			previous.removeLiveMemoryListener(this);
			previous.removeSwfMetadataListener(this);
		}
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The chart may be disposed, or a newer model set, before this posted runnable runs.
				if (!chart.isDisposed() && MemoryGraph.this.model == model) {
					resetView();
					configureChart();
				}
			}
		});
	}

	protected void configureChart() {
		IAxis xAxis = chart.getAxisSet().getXAxis(0);
		xAxis.getTick().setFormat(
				new TimeFormat(model.getUpdateIntervalMultiplier()));
		xAxis.getTick().setTickMarkStepHint(10);
		xRange = new Range(0, 600);
		xAxis.setRange(xRange);
		// Both series are cleared with empty arrays so data from the previous session disappears
		// before new events arrive.
		currentSeries.setYSeries(new double[] {});
		peakSeries.setYSeries(new double[] {});
		chart.redraw();
		// Subscribing only after the chart is reset keeps live-memory events for this model from
		// drawing into stale series or axis settings.
		model.addLiveMemoryListener(this);
		model.addSwfMetadataListener(this);
	}

	private void resetView() {
		currentMemory = 0;
		peakMemory = 0;
		memCurrentLabel.setText("0");
		memPeakLabel.setText("0");
	}

	public void liveMemoryChange(long current, long peak) {
		currentMemory = current;
		peakMemory = peak;
		// Each event posts its own runnable, and later events overwrite the stored values, so a
		// queued runnable may draw newer numbers than its own event carried.
		updateRunner = new Runnable() {

			public void run() {
				updateChart();
			}
		};
		Display.getDefault().asyncExec(updateRunner);
	}

	private void updateChart() {
		if (!memCurrentLabel.isDisposed()) {
			memCurrentLabel.setText(Long.toString(currentMemory / 1024));
			memPeakLabel.setText(Long.toString(peakMemory / 1024));
			// Both series are replaced wholesale from the model's current arrays on every update.
			currentSeries.setYSeries(model.getMemorySeries().toArray());
			peakSeries.setYSeries(model.getPeakSeries().toArray());
			IAxis xAxis = chart.getAxisSet().getXAxis(0);
			// Example: with the window at 0..600, a series of 596 points and multiplier 2, 595 <
			// 596 holds and the window becomes 1..601.
			if ((xRange.upper - 5) < model.getMemorySeries().getSize()) {
				xRange.lower += (0.5 * model.getUpdateIntervalMultiplier());
				xRange.upper += (0.5 * model.getUpdateIntervalMultiplier());
			}
			// adjustRange fits every axis to the data. The x axis then gets the sliding window
			// back, so only the y axis keeps the automatic fit.
			chart.getAxisSet().adjustRange();
			xAxis.setRange(xRange);
			chart.redraw();
		}
	}

	public void swfMetadata() {
		// The model check and showView run on the display thread; the view is brought forward only
		// when memory profiling is enabled.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (model.isMemoryProfilingEnabled()) {
					try {
						getViewSite().getPage().showView(
								"com.mitator.fdt.ui.profiler.views.memoryGraph");
					} catch (PartInitException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	public void sessionUpdate(int sessionIndex, ProfilingSessionEvent event) {
	}
}
