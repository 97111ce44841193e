/*
 * Builds the formatter model for an MXML tag that carries attributes, adding attribute-layout
 * rules on top of the base model from DefaultModelCreator. createModel reads the tag's
 * sub-preferences and picks one layout branch from the AttributeFolding setting. Each branch
 * pushes spacing, newline, indent and alignment attributes down to the tag's DOMXMLParameter
 * children and, when asked, to its closing token. The private helpers compute the hanging indent,
 * the name and value alignment widths, and which token of the tag receives the closing rule.
 */
package com.zenlevia.fdt.core.formatter.mxml.modelCreator;

import com.zenlevia.fdt.core.formatter.IModelCreator;
import com.zenlevia.fdt.core.formatter.Model;
import com.zenlevia.fdt.core.formatter.attributes.BlockSpacing;
import com.zenlevia.fdt.core.formatter.attributes.ColumnActivation;
import com.zenlevia.fdt.core.formatter.attributes.CombineAttributes;
import com.zenlevia.fdt.core.formatter.attributes.IAttribute;
import com.zenlevia.fdt.core.formatter.attributes.Indent;
import com.zenlevia.fdt.core.formatter.attributes.NoIndent;
import com.zenlevia.fdt.core.formatter.attributes.NullAttribute;
import com.zenlevia.fdt.core.formatter.attributes.PrefixBlank;
import com.zenlevia.fdt.core.formatter.attributes.PrefixEraseBlank;
import com.zenlevia.fdt.core.formatter.attributes.PrefixNewline;
import com.zenlevia.fdt.core.formatter.attributes.PushDownTo;
import com.zenlevia.fdt.core.formatter.attributes.PushDownToLast;
import com.zenlevia.fdt.core.formatter.attributes.PushToNext;
import com.zenlevia.fdt.core.formatter.attributes.PushdownToSourceType;
import com.zenlevia.fdt.core.formatter.mxml.AlignmentWidth;
import com.zenlevia.fdt.core.formatter.mxml.MxmlIndent;
import com.zenlevia.fdt.core.formatter.mxml.MxmlWrap;
import com.zenlevia.fdt.core.formatter.preferences.AttributeFolding;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlFormatterSubPreferenceHandler;
import com.zenlevia.fdt.core.formatter.preferences.mxml.MxmlTagFormatterSubPreference;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.MXMLCompleteTag;
import com.mitator.fdt.core.mxml.dom.MXMLOpenTag;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;

/**
 * Formatter model creator for MXML parameterable tags (being MXMLCompleteTag and MXMLOpenTag)
 */
public class ParameterableTagCreator extends DefaultModelCreator implements
		IModelCreator {

	@Override
	public Model createModel(int offset, Object source, Object parent,
			IValueDistributor preferences) {

		// The base model is built first, so the attributes added below extend it rather than
		// replace it.
		Model model = super.createModel(offset, source, parent, preferences);

		MXMLParameterableTag tag = (MXMLParameterableTag) source;
		// Every setting read below comes from these sub-preferences, looked up with the tag. The
		// one exception is the indent fallback in getIndent, which uses the outer preferences.
		IValueDistributor subPreferences = MxmlFormatterSubPreferenceHandler.getPreferencesFor(
				preferences, tag);
		boolean active = MxmlTagFormatterSubPreference.Enable.getBool(subPreferences);
		// Only for an open tag with Enable set is a wrap prefix built from NLAfterOpenTag passed
		// on to the next node; complete tags and disabled settings get none.
		if (active && tag instanceof MXMLOpenTag) {
			model.addAttribute(new PushToNext(MxmlWrap.createWrapPrefix(
					subPreferences, MxmlTagFormatterSubPreference.NLAfterOpenTag)));
		}
		// standard is the single-line layout of a standard blank, PrefixNewline(0, 0) and empty
		// block spacing; several branches below reuse it.
		BlockSpacing blockSpacing = new BlockSpacing(PrefixBlank.EMPTY);
		IAttribute standard = new CombineAttributes(PrefixBlank.STANDARD,
				new PrefixNewline(0, 0), blockSpacing);
		boolean startInNextLine = MxmlTagFormatterSubPreference.StartInNextLine
				.getBool(subPreferences);
		// Closing on an extra line only counts when the tag has at least one attribute; with none,
		// no closing rule is added in any branch.
		boolean closeInExtraLine = MxmlTagFormatterSubPreference.CloseInExtraLine
				.getBool(subPreferences) && tag.getParameterNodes().size() > 0;
		boolean indentClosing = MxmlTagFormatterSubPreference.IndentClosing
				.getBool(subPreferences);

		// The cast expects the stored value to be an AttributeFolding; a null value throws
		// NullPointerException at the switch.
		switch ((AttributeFolding) subPreferences
				.getValueFor(MxmlTagFormatterSubPreference.AttributeFolding)) {
		case AutoWrap:
			Indent indentAttr = getIndent(tag, subPreferences, preferences);
			int width = (Integer) subPreferences
					.getValueFor(MxmlTagFormatterSubPreference.AttributeLineWidth);
			// The priority is set on the one indent instance that is shared by the column
			// activation and, with startInNextLine, by the first attribute's rule.
			indentAttr.setPriority(2);
			PrefixNewline prefixNewline = new PrefixNewline(1, 1);
			prefixNewline.setAddBoth(true);

			// align pads attribute names (AlignmentWidth index 0) and fullAlign pads values (index
			// 1); both widths are 0 when ValuesAlign is off.
			IAttribute align = getValueAlignment(tag, subPreferences);
			IAttribute fullAlign = getValueLengthAlignment(tag, subPreferences);
			// The activation carries the AttributeLineWidth value together with the indent, the
			// newline and a blank-erasing prefix.
			ColumnActivation columnActivation = new ColumnActivation(width,
					indentAttr, prefixNewline, PrefixEraseBlank.STANDARD);
			CombineAttributes combineAttributes;
			// The first attribute either starts on its own indented line or stays on the tag line
			// after a standard blank; either way it is name-aligned.
			if (startInNextLine) {
				combineAttributes = new CombineAttributes(indentAttr, prefixNewline,
						align);
			} else {
				combineAttributes = new CombineAttributes(standard, align);
			}
			model.addAttribute(new PushdownToSourceType(
					DOMXMLParameter.class, combineAttributes,
					PrefixBlank.EMPTY, columnActivation, standard, align,
					fullAlign));
			if (closeInExtraLine) {
				// Without IndentClosing, the closing token's activation is rebuilt with only the
				// newline and a fresh PrefixEraseBlank, dropping the indent attribute.
				if (!indentClosing) {
					columnActivation = new ColumnActivation(width,
							prefixNewline, new PrefixEraseBlank());
				}
				model.addAttribute(pushDownToCloseToken(tag,
						columnActivation));
			}
			return model;
		// In OnePerLine each attribute gets the indent, a forced newline and empty block spacing.
		case OnePerLine:
			IAttribute attribute;
			indentAttr = getIndent(tag, subPreferences, preferences);
			prefixNewline = new PrefixNewline(1, 1);
			attribute = new CombineAttributes(indentAttr, prefixNewline, blockSpacing);

			// With startInNextLine the first attribute follows the same newline rule as the rest;
			// otherwise it stays on the tag line with the standard layout.
			if (startInNextLine) {
				model.addAttribute(new PushdownToSourceType(
						DOMXMLParameter.class, attribute, PrefixBlank.EMPTY,
						attribute));
			} else {
				model.addAttribute(new PushdownToSourceType(
						DOMXMLParameter.class, standard, PrefixBlank.EMPTY,
						attribute));
			}

			// Name alignment is added as its own push-down, so it applies alongside the
			// line-breaking rule above.
			align = getValueAlignment(tag, subPreferences);
			model.addAttribute(new PushdownToSourceType(DOMXMLParameter.class,
					align, NullAttribute.STANDARD, align));

			if (closeInExtraLine) {
				// An indented close reuses the full attribute rule; otherwise only the newline is
				// applied, without any indent.
				model.addAttribute(pushDownToCloseToken(tag, indentClosing ? attribute
						: prefixNewline));
			}
			return model;
		// AllInOneLine keeps attributes on the tag line through the standard single-line layout.
		case AllInOneLine:
			model.addAttribute(new PushdownToSourceType(DOMXMLParameter.class, standard,
					PrefixBlank.EMPTY, NullAttribute.STANDARD, standard));
		case None:
			model.addAttribute(new PushdownToSourceType(DOMXMLParameter.class,
					NoIndent.STANDARD, NullAttribute.STANDARD,
					NoIndent.STANDARD));
		}
		// AutoWrap and OnePerLine return early, so only the other two folding values end here.
		return model;
	}

	/**
	 * The closing rule goes to child position 1 of a complete tag via PushDownTo, and to the last
	 * child of an open tag via PushDownToLast.
	 */
	private IAttribute pushDownToCloseToken(MXMLParameterableTag tag,
			IAttribute attribute) {
		if (tag instanceof MXMLCompleteTag) {
			return new PushDownTo(attribute, 1);
		}
		return new PushDownToLast(attribute);
	}

	/**
	 * The width is the longest namespace-qualified attribute name. For example, "id" and "s:width"
	 * give 7. It is 0 when ValuesAlign is off or the tag has no attributes.
	 */
	private IAttribute getValueAlignment(MXMLParameterableTag tag,
			IValueDistributor preferences) {
		int maxWidth = 0;
		if (MxmlTagFormatterSubPreference.ValuesAlign.getBool(preferences)) {
			for (DOMXMLParameter param : tag.getParameterNodes()) {
				int width = param.getFullNameWithNamespace().length();
				maxWidth = Math.max(maxWidth, width);
			}
		}
		return new AlignmentWidth(0, maxWidth);
	}

	/**
	 * Same scan as getValueAlignment, but it measures the length of each attribute's value node
	 * instead of its name.
	 */
	private IAttribute getValueLengthAlignment(MXMLParameterableTag tag,
			IValueDistributor preferences) {
		int maxWidth = 0;
		if (MxmlTagFormatterSubPreference.ValuesAlign.getBool(preferences)) {
			for (DOMXMLParameter param : tag.getParameterNodes()) {
				int width = param.getInitialisierNode().getLength();
				maxWidth = Math.max(maxWidth, width);
			}
		}
		return new AlignmentWidth(1, maxWidth);
	}

	/**
	 * With AlignAtTag, continuation lines are indented with spaces to just past the tag name;
	 * otherwise the standard MXML indent from the outer preferences is used.
	 */
	private Indent getIndent(MXMLParameterableTag tag,
			IValueDistributor preferences, IValueDistributor parent) {
		if (MxmlTagFormatterSubPreference.AlignAtTag.getBool(preferences)) {
			int indent = getTagIndentWidth(tag);
			return new Indent(" ", indent);
		}
		return MxmlIndent.createIndent(parent);
	}

	/**
	 * The width is 2 plus the name length, plus namespace length and 1 for the colon. For s:Button
	 * that is 2 + 6 + 2 = 10, the length of "<s:Button ".
	 */
	private int getTagIndentWidth(MXMLParameterableTag tag) {
		int indent = 2;
		DOMNameNode nameNode = tag.getNameNode();
		indent += nameNode.getName().length();
		DOMNameNode namespaceNode = tag.getNamespaceNode();
		if (namespaceNode != null) {
			indent += namespaceNode.getName().length() + 1;
		}
		return indent;
	}

	/**
	 * Any MXMLParameterableTag source selects this creator; the parent is not consulted.
	 */
	public boolean isApplicable(Object source, Object parent) {
		return source instanceof MXMLParameterableTag;
	}

}
