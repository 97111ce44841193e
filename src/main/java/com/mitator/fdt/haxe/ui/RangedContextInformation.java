/*
 * Context information whose display string joins several argument strings with ", " and remembers
 * where each one lies in that string. This lets the matching argument be picked out while the user
 * tabs through a linked-mode session, with the argument at index i tied to the i-th tab stop of
 * the model. A linked-mode-open flag is also kept for callers to set and read.
 */
package com.mitator.fdt.haxe.ui;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.swt.graphics.Image;

@SuppressWarnings("restriction")
public class RangedContextInformation implements IContextInformation {

	private final String contextString;

	private final Image image;

	private final String informationString;

	private final List<Region> infoStringRegions;

	private boolean linkedModeOpen = true;

	private final LinkedModeModel linkedModeModel;

	public RangedContextInformation(String contextString, Image image,
			LinkedModeModel linkedModeModel, List<String> infoStrings) {
		super();
		this.contextString = contextString;
		this.image = image;
		this.linkedModeModel = linkedModeModel;
		this.infoStringRegions = new LinkedList<Region>();

		// Example: strings "a" and "bc" give "a, bc" with regions (0,1) and (3,2); each region
		// starts at the running position, and the separator adds 2 before the next one.
		int position = 0;
		StringBuilder builder = new StringBuilder();
		for (Iterator<String> iter = infoStrings.iterator(); iter.hasNext();) {
			String infoString = iter.next();
			builder.append(infoString);
			infoStringRegions.add(new Region(position, infoString.length()));
			position += infoString.length();
			if (iter.hasNext()) {
				builder.append(", ");
				position += 2;
			}
		}
		this.informationString = builder.toString();
	}

	public String getContextDisplayString() {
		return contextString;
	}

	public Image getImage() {
		return image;
	}

	public String getInformationDisplayString() {
		return informationString;
	}

	public Region getInformationStringRegion(int documentOffset) {
		// The index of the linked-mode tab stop containing the offset selects the region.
		int matchedIndex = -1;
		int index = 0;
		if (linkedModeModel != null) {
			List<? extends Position> tabStopSequence = linkedModeModel
					.getTabStopSequence();
			for (Position position : tabStopSequence) {
				if (documentOffset >= position.offset
						&& documentOffset < position.offset + position.length) {
					matchedIndex = index;
					break;
				}
				++index;
			}
		}
		// A missing model, or an offset outside every tab stop, yields null; an offset equal to a
		// stop's end is outside it. The model must not have more tab stops than strings, or get
		// throws for the extra stops.
		if (matchedIndex == -1)
			return null;
		return infoStringRegions.get(matchedIndex);
	}

	public boolean isLinkedModeOpen() {
		return linkedModeOpen;
	}

	public void setLinkedModeOpen(boolean linkedModeOpen) {
		this.linkedModeOpen = linkedModeOpen;
	}

}
