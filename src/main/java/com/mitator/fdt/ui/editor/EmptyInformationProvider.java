/*
 * Information provider that supplies no content. The subject is an empty region at offset 0, the
 * text is an empty string, and the extended information is the provider itself. The editor passed
 * to the constructor is ignored.
 */
package com.mitator.fdt.ui.editor;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.information.IInformationProvider;
import org.eclipse.jface.text.information.IInformationProviderExtension;

public class EmptyInformationProvider implements IInformationProvider, IInformationProviderExtension {

	@SuppressWarnings("unused")
	public EmptyInformationProvider(IFDTEditor fdtEditor) {
	}

	public IRegion getSubject(ITextViewer textViewer, int offset) {
		return new Region(0, 0);
	}

	public String getInformation(ITextViewer textViewer, IRegion subject) {
		return "";
	}

	public Object getInformation2(ITextViewer textViewer, IRegion subject) {
		return this;
	}
}
