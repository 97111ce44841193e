/*
 * Preview area of a formatter page: a source viewer that shows an example file formatted with the
 * current settings, with a show-invisible checkbox above it and a line-width spinner below it. The
 * constructor builds everything through initialize and loads the example from a class resource.
 * formatExample reads the checkbox and spinner values from the given preferences, reformats a
 * fresh copy of the example and restores the scroll position. The two widgets write back through
 * the controller's update collector, except while inRefresh is set during formatExample.
 */
package com.mitator.fdt.ui.preferences.formatter;

import com.zenlevia.fdt.core.formatter.IFormatter;
import com.zenlevia.fdt.core.formatter.preferences.IFormatterPreference;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.MarginPainter;
import org.eclipse.jface.text.WhitespaceCharacterPainter;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.TextEdit;

public abstract class AbstractPreviewComposite extends Composite {

	/**
	 * Built as id + "Example" + ending, so id "Block" with ending ".txt" gives "BlockExample.txt".
	 * It is resolved relative to the concrete subclass.
	 */
	protected String previewFileName;
	protected SourceViewer viewer;
	protected Document document;

	/**
	 * Null when the resource is missing, and formatExample then does nothing.
	 */
	protected String initialContent;
	protected IFormatter formatter;

	private WhitespaceCharacterPainter whitespacePainter;
	private MarginPainter marginPainter;
	private final IFormatterPreference showWhiteSpace;
	private final IFormatterPreference lineWidth;
	private final ITopController controller;
	private final IFormatterPreference tabWidth;
	private Button showWhiteSpaceButton;
	private Spinner lineWidthSpinner;
	/**
	 * True while formatExample sets the widgets, so their listeners do not feed those values back
	 * into the collector.
	 */
	private boolean inRefresh;

	public AbstractPreviewComposite(Composite parent, String previewFileId,
			IFormatter formatter, String fileEnding,
			IFormatterPreference showWhiteSpace,
			IFormatterPreference lineWidth, IFormatterPreference tabWidth,
			ITopController controller) {
		super(parent, SWT.NONE);
		this.showWhiteSpace = showWhiteSpace;
		this.lineWidth = lineWidth;
		this.tabWidth = tabWidth;
		this.controller = controller;
		this.previewFileName = previewFileId + "Example" + fileEnding;
		this.formatter = formatter;
		// initialize runs inside this constructor, so subclass fields are not yet assigned when
		// createPreviewer is called.
		initialize();
	}

	public void formatExample(IValueDistributor preferences) {
		TextEdit edit;
		try {
			if (initialContent != null) {
				inRefresh = true;
				// The top line is saved so the view keeps its scroll position after reformatting,
				// and redraw stays off while the text is swapped.
				int topLine = viewer.getTopIndex();
				viewer.setSelectedRange(1, 0);
				viewer.setSelection(null, false);
				viewer.setRedraw(false);
				try {
				boolean currentShowWhiteSpace = showWhiteSpace
						.getValue(Boolean.class, preferences);
				showWhiteSpaceButton.setSelection(currentShowWhiteSpace);
				// The whitespace painter is attached or detached to follow the preference.
				if (currentShowWhiteSpace) {
					viewer.addPainter(whitespacePainter);
				} else {
					viewer.removePainter(whitespacePainter);
				}
				int currentLineWidth = lineWidth.getValue(
						Integer.class, preferences);
				// The spinner is written only when its value differs from the preference.
				if (lineWidthSpinner.getSelection() != currentLineWidth) {
					lineWidthSpinner.setSelection(currentLineWidth);
				}
				// The margin ruler follows the line width; a value of 80 puts the guide at column
				// 80.
				marginPainter.setMarginRulerColumn(currentLineWidth);

				// Formatting always starts from the unformatted example, so repeated calls do not
				// stack formats.
				document.set(adaptContent(preferences, initialContent));
				edit = formatter.format(document);
				edit.apply(document);
				Point p = viewer.getSelectedRange();
				// Collapses any selection left after the edit to its start.
				if (p.y > 0) {
					viewer.setSelectedRange(p.x, 0);
				}
				refreshSourceViewer(preferences);
				// The document is set on the viewer again after the tabs are updated, then
				// subclasses refresh, and then the scroll position is restored.
				viewer.setDocument(document);
				refreshAfterDocumentSet();
				viewer.setTopIndex(topLine);
				} finally {
					// Redraw and the refresh flag are restored even when formatting throws.
					viewer.setRedraw(true);
					inRefresh = false;
				}
			}
		} catch (MalformedTreeException e) {
			FDTUIPlugin.log(e);
		} catch (BadLocationException e) {
			FDTUIPlugin.log(e);
		}

	}

	protected void refreshAfterDocumentSet() {
	}

	protected String adaptContent(IValueDistributor preferences, String content) {
		return content;
	}

	/**
	 * Children are created as top area, viewer, then bottom area, which is their order in the
	 * single-column layout. The viewer must exist before the painters are built on it, and both
	 * painters start attached.
	 */
	protected void initialize() {
		createPreviewTopArea();
		createPreviewComposite(controller.getPreferences());
		createPreviewBottomArea();

		whitespacePainter = new WhitespaceCharacterPainter(viewer);
		marginPainter = new MarginPainter(viewer);
		marginPainter.setMarginRulerColor(getForeground());
		viewer.addPainter(marginPainter);
		viewer.addPainter(whitespacePainter);

		GridData layoutData = new GridData(GridData.FILL_BOTH);
		// A zero height hint with FILL_BOTH lets the viewer take the leftover space rather than
		// sizing the page to the whole example.
		layoutData.heightHint = 0;
		viewer.getControl().setLayoutData(layoutData);
		setLayout(new GridLayout(1, false));

	}

	private void createPreviewTopArea() {
		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayout(BoxLayoutFactory
				.createGridLayout(2, true, false, false, true));

		Label label = new Label(composite, SWT.NONE);
		label.setText("Preview:");
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));

		showWhiteSpaceButton = new Button(composite, SWT.CHECK);
		showWhiteSpaceButton.setText("Show invisible characters");
		// Starts checked; formatExample later sets it from the preference.
		showWhiteSpaceButton.setSelection(true);
		showWhiteSpaceButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				true, false));
		showWhiteSpaceButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!inRefresh) {
					controller
							.getUpdateCollector()
							.setValueFor(showWhiteSpace,
									showWhiteSpaceButton.getSelection());
				}
			}

		});

		composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
	}

	private void createPreviewBottomArea() {
		Composite composite = new Composite(this, SWT.NONE);
		composite.setLayout(BoxLayoutFactory.createGridLayout(2, true, true,
				true, true));

		Label label = new Label(composite, SWT.NONE);
		label.setText("Line width of preview window:");
		label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));

		lineWidthSpinner = new Spinner(composite, SWT.NONE);
		// Initial value 40, range 20 to 200, no decimal digits, step 1, page step 4.
		lineWidthSpinner.setValues(40, 20, 200, 0, 1, 4);
		lineWidthSpinner.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				true, false));
		lineWidthSpinner.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				if (!inRefresh) {
					controller.getUpdateCollector().setValueFor(lineWidth,
							lineWidthSpinner.getSelection());
				}
			}
		});

		composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

	}

	protected void createPreviewComposite(IValueDistributor preferences) {
		initialContent = getPreviewContentFromFile(previewFileName, getClass());
		viewer = createPreviewer(preferences, this, initialContent);
	}

	protected abstract SourceViewer createPreviewer(
			IValueDistributor preferences, Composite parent, String content);

	/**
	 * Reads the resource line by line and ends every line with the platform separator, so the last
	 * line gets one even if the file lacks it. Returns null when the resource is absent. On a read
	 * error it logs and returns what was read up to that point.
	 */
	protected String getPreviewContentFromFile(String filename,
			Class<?> clazz) {
		String separator = System.getProperty("line.separator");
		StringBuffer buffer = new StringBuffer(512);
		BufferedReader reader = null;
		try {
			InputStream is = clazz.getResourceAsStream(filename);
			if (is != null) {
				reader = new BufferedReader(new InputStreamReader(is));
				String line = null;
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
					buffer.append(separator);
				}
			} else {
				return null;
			}
		} catch (IOException io) {
			FDTUIPlugin.log(io);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return buffer.toString();
	}

	protected void refreshSourceViewer(IValueDistributor preferences) {
		// The widget's tab width comes from the tab-width preference.
		viewer.getTextWidget().setTabs(
				tabWidth.getValue(Integer.class, preferences));
	}

}
