/*
 * Builds a font-list editor in SWT with no event handlers attached: the composite splits into two
 * equal-width grid columns, the left holding a "Fonts" caption, a single-selection list and a
 * Remove/Add button row, and the right a two-column label and field form for ID, Family, Style,
 * Character Set and Include Chars. The constructor calls initialize, which sets the outer layout
 * and then creates the left panel, which builds its own button row, before the right panel.
 * GridLayout fills cells in the order children are created, so the call order inside each create
 * method fixes where every widget lands. Widgets are held only in private fields.
 */
package com.mitator.fdt.flc.swt.composites;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class FontsComposite extends Composite {

	/**
	 * Each field is assigned once, during construction, and is null before that.
	 */
	private Composite fontComposite = null;
	private Composite buttonComposite = null;
	private Label label = null;
	private List list = null;
	private Composite composite = null;
	private Button removeButton = null;
	private Button addButton = null;
	private Label idLabel = null;
	private Text idText = null;
	private Label familyLabel = null;
	private Combo familyCombo = null;
	private Label styleLabel = null;
	private Combo styleCombo = null;
	private Label charSetLabel = null;
	private List charSetList = null;
	private Label includeCharsLabel = null;
	private Text textIncludeChars = null;

	/**
	 * The style bits go to Composite, and every child widget exists before the constructor
	 * returns.
	 */
	public FontsComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		// With two equal columns, the font panel and the properties form each get half of the
		// width left after the 16-pixel gap.
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 16;
		gridLayout.makeColumnsEqualWidth = true;
		this.setLayout(gridLayout);
		// Left panel first, then right: with two columns this puts fontComposite in column one and
		// buttonComposite in column two.
		createFontComposite();
		createButtonComposite();
		// Sets an initial size of 466 by 290 pixels, which a parent layout may still change.
		this.setSize(new Point(466, 290));
	}

	/**
	 * This method initializes fontComposite	
	 *
	 */
	private void createFontComposite() {
		// SWT expects one GridData per control, so each widget below gets its own instance rather
		// than sharing one.
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.BEGINNING;
		gridData3.verticalAlignment = GridData.END;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 1;
		gridLayout1.verticalSpacing = 5;
		gridLayout1.makeColumnsEqualWidth = false;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		// Only the list grabs spare height, so it stretches while the caption above it and the
		// button row below it keep their preferred heights.
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		fontComposite = new Composite(this, SWT.NONE);
		fontComposite.setLayoutData(gridData);
		fontComposite.setLayout(gridLayout1);
		label = new Label(fontComposite, SWT.NONE);
		label.setText("Fonts");
		label.setLayoutData(gridData3);
		// Without SWT.MULTI at most one font is selected at a time, unlike the character-set list.
		list = new List(fontComposite, SWT.BORDER);
		list.setLayoutData(gridData1);
		// Runs after the list is created, so in this one-column panel the button row lands below
		// the list.
		createComposite();
	}

	/**
	 * This method initializes buttonComposite	
	 *
	 */
	private void createButtonComposite() {
		GridData gridData10 = new GridData();
		gridData10.horizontalAlignment = GridData.FILL;
		gridData10.grabExcessHorizontalSpace = true;
		gridData10.verticalAlignment = GridData.BEGINNING;
		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.verticalAlignment = GridData.BEGINNING;
		GridData gridData8 = new GridData();
		gridData8.horizontalAlignment = GridData.FILL;
		// A hint of -1 equals SWT.DEFAULT, so the list starts from its computed height before
		// spare space is added.
		gridData8.heightHint = -1;
		gridData8.grabExcessHorizontalSpace = true;
		// The character-set list is the only cell in this form that grabs vertical space, so its
		// row takes all spare height and the other rows stay compact.
		gridData8.grabExcessVerticalSpace = true;
		gridData8.verticalAlignment = GridData.FILL;
		GridData gridData7 = new GridData();
		// Labels use END so their text sits flush right against the field in the next column, and
		// BEGINNING so each stays at the top of a tall row such as the character-set list.
		gridData7.horizontalAlignment = GridData.END;
		gridData7.verticalAlignment = GridData.BEGINNING;
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.END;
		gridData6.verticalAlignment = GridData.BEGINNING;
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.END;
		gridData5.verticalAlignment = GridData.BEGINNING;
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.END;
		gridData4.verticalAlignment = GridData.BEGINNING;
		GridData gridData2 = new GridData();
		gridData2.verticalAlignment = GridData.BEGINNING;
		gridData2.heightHint = -1;
		gridData2.widthHint = -1;
		gridData2.horizontalAlignment = GridData.END;
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		// Two columns make each label and field pair one row, so creating a widget out of pair
		// order would shift every later widget by one cell.
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 5;
		gridLayout.verticalSpacing = 10;
		gridLayout.marginWidth = 5;
		buttonComposite = new Composite(this, SWT.NONE);
		buttonComposite.setLayout(gridLayout);
		buttonComposite.setLayoutData(gridData);
		idLabel = new Label(buttonComposite, SWT.NONE);
		idLabel.setText("ID");
		idLabel.setLayoutData(gridData4);
		idText = new Text(buttonComposite, SWT.BORDER);
		idText.setLayoutData(gridData10);
		familyLabel = new Label(buttonComposite, SWT.NONE);
		familyLabel.setText("Family");
		familyLabel.setLayoutData(gridData5);
		// Must run right after familyLabel so the combo fills the second cell of the Family row;
		// createCombo1 after styleLabel follows the same rule.
		createCombo();
		styleLabel = new Label(buttonComposite, SWT.NONE);
		styleLabel.setText("Style");
		styleLabel.setLayoutData(gridData6);
		createCombo1();
		charSetLabel = new Label(buttonComposite, SWT.NONE);
		charSetLabel.setText("Character Set");
		charSetLabel.setLayoutData(gridData2);
		// SWT.MULTI lets several character sets be selected at once.
		charSetList = new List(buttonComposite, SWT.BORDER | SWT.MULTI);
		charSetList.setLayoutData(gridData8);
		includeCharsLabel = new Label(buttonComposite, SWT.NONE);
		includeCharsLabel.setText("Include Chars");
		includeCharsLabel.setLayoutData(gridData7);
		textIncludeChars = new Text(buttonComposite, SWT.BORDER);
		textIncludeChars.setLayoutData(gridData9);
	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.CENTER;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.CENTER;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;
		// Grabbing horizontal space with END alignment pushes the button row to the right edge
		// under the list.
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		// Equal columns plus FILL on both buttons give Remove and Add the same width, that of the
		// wider one.
		gridLayout2.makeColumnsEqualWidth = true;
		composite = new Composite(fontComposite, SWT.NONE);
		composite.setLayout(gridLayout2);
		composite.setLayoutData(gridData);
		removeButton = new Button(composite, SWT.NONE);
		removeButton.setText("Remove");
		removeButton.setLayoutData(gridData2);
		addButton = new Button(composite, SWT.NONE);
		addButton.setText("Add...");
		addButton.setLayoutData(gridData1);
	}

	/**
	 * This method initializes familyCombo	
	 *
	 */
	private void createCombo() {
		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = GridData.FILL;
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.verticalAlignment = GridData.BEGINNING;
		// Created without SWT.READ_ONLY, so a value can be typed as well as picked, and it starts
		// with no items.
		familyCombo = new Combo(buttonComposite, SWT.NONE);
		familyCombo.setLayoutData(gridData11);
	}

	/**
	 * This method initializes styleCombo	
	 *
	 */
	private void createCombo1() {
		GridData gridData111 = new GridData();
		gridData111.horizontalAlignment = GridData.FILL;
		gridData111.grabExcessHorizontalSpace = true;
		gridData111.verticalAlignment = GridData.BEGINNING;
		styleCombo = new Combo(buttonComposite, SWT.NONE);
		styleCombo.setLayoutData(gridData111);
	}


}
