/*
 * Labels the build order list, which mixes source folders, SWC libraries and projects. Each
 * ClasspathEntryWrap is routed to one of four specialised providers built in the constructor. The
 * route depends on its entry type and, for libraries, on whether the entry is SDK based. Image and
 * styled text always go through that routing. Plain text is produced only for entries that the
 * shared classpath reports as source folders.
 */
package com.mitator.fdt.internal.ui.properties.buildpath;

import com.mitator.fdt.core.preferences.ClasspathEntryType;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

public class FlashBuildOrderLabelProvider extends LabelProvider implements
		DelegatingStyledCellLabelProvider.IStyledLabelProvider {

	private final ClasspathWrap classpathWrap;

	private FlashBuildSourceFolderLabelProvider sourceLP;

	private StyledSdkSwcTreeLabelProvider sdkSwcLP;

	private StyledSwcTreeLabelProvider swcLP;

	private FlashBuildProjectsLabelProvider projectLP;

	public FlashBuildOrderLabelProvider(ClasspathWrap classpathWrap) {
		super();
		this.classpathWrap = classpathWrap;
		sourceLP = new FlashBuildSourceFolderLabelProvider(classpathWrap);
		sdkSwcLP = new StyledSdkSwcTreeLabelProvider();
		swcLP = new StyledSwcTreeLabelProvider();
		projectLP = new FlashBuildProjectsLabelProvider(classpathWrap);
	}

	@Override
	public String getText(Object element) {
		if (element instanceof ClasspathEntryWrap) {
			String name = ((ClasspathEntryWrap) element).entry.name;
			// Checks the name against the classpath rather than the wrap's type, so every other
			// entry returns null here and relies on styled text instead.
			if (classpathWrap.getClasspath().isSourceFolder(name))
				return sourceLP.getText(element);
		}
		return null;
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof ClasspathEntryWrap) {
			ClasspathEntryWrap classpathEntryWrap = (ClasspathEntryWrap) element;
			String name = classpathEntryWrap.entry.name;
			// Any type that is neither SOURCE nor LIB falls through to the project provider.
			if (classpathEntryWrap.type == ClasspathEntryType.SOURCE) {
				return sourceLP.getImage(element);
			} else if (classpathEntryWrap.type == ClasspathEntryType.LIB
					&& (((ClasspathEntryWrap) element).entry.sdkBased)) {
				return sdkSwcLP.getImage(element);
			} else if (classpathEntryWrap.type == ClasspathEntryType.LIB) {
				return swcLP.getImage(element);
			} else {
				return projectLP.getImage(element);
			}
		}
		return null;
	}

	@Override
	public void dispose() {
		sdkSwcLP.dispose();
		swcLP.dispose();
		super.dispose();
	}

	public StyledString getStyledText(Object element) {
		if (element instanceof ClasspathEntryWrap) {
			ClasspathEntryWrap cew = (ClasspathEntryWrap) element;
			if (cew.type == ClasspathEntryType.LIB) {
				if (cew.entry.sdkBased) {
					return sdkSwcLP.getStyledText(element);
				} else {
					return swcLP.getStyledText(element);
				}
			} else if (cew.type == ClasspathEntryType.SOURCE) {
				return sourceLP.getStyledText(element);
			} else {
				return projectLP.getStyledText(element);
			}
		} else {
			// Only elements that are not entry wraps reach here, and getText yields null for them,
			// so they show a fixed placeholder string.
			String text = getText(element);
			if (text == null)
				text = "Buh";
			return new StyledString(text);
		}
	}
}
