/*
 * Scores MXML code-completion candidates by the kind of model element a binding resolves to, so
 * tag, attribute and state proposals can be ranked against each other. Tag and state scoring read
 * the target directly; attribute scoring first classifies the target as an MXMLAttributeType and
 * then maps that type to a number.
 */
package com.mitator.fdt.ui.mxml.editor.completion.processor;

import com.mitator.fdt.core.mxml.outermodel.MXMLStateGroupModel;
import com.mitator.fdt.core.mxml.outermodel.MXMLStateModel;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.ui.mxml.editor.completion.proposal.MXMLAttributeType;

public class MXMLRelevanceComputer {

	/**
	 * Classes score 1000, setters 900, Event, Style and Effect metadata 800, 700 and 600, fields
	 * 400 and any other target 300; metadata with any other name keeps the starting 100.
	 */
	public static int computeTagRelevance(Binding binding, IBuildContext buildContext) {
		int relevance = 100;
		IOuterModelElement target = binding.getTarget(buildContext);
		if (target instanceof IClassModel) {
			relevance = 1000;
		} else if (target instanceof MetaDataTagModel) {
			if (((MetaDataTagModel) target).getName()
					.equals("Event")) {
				relevance = 800;
			} else if (((MetaDataTagModel) target).getName()
					.equals("Style")) {
				relevance = 700;
			} else if (((MetaDataTagModel) target).getName()
					.equals("Effect")) {
				relevance = 600;
			}
		} else if (target instanceof ISetterModel) {
			relevance = 900;
		} else if (target instanceof IFieldModel) {
			relevance = 400;
		} else {
			relevance = 300;
		}
		return relevance;
	}

	public static MXMLAttributeType computeAttributeType(Binding binding,
			IBuildContext buildContext) {
		// NO_REF is checked before the target lookup, so special attributes become SPECIAL and
		// score 1000 in translateToRelevance.
		if (binding == Binding.NO_REF) {
			return MXMLAttributeType.SPECIAL;
		}
		IOuterModelElement target = binding.getTarget(buildContext);
		if (target instanceof MetaDataTagModel) {
			if (((MetaDataTagModel) target).getName()
					.equals("Event")) {
				return MXMLAttributeType.EVENT;
			} else if (((MetaDataTagModel) target).getName()
					.equals("Style")) {
				return MXMLAttributeType.STYLE;
			} else if (((MetaDataTagModel) target).getName()
					.equals("Effect")) {
				return MXMLAttributeType.EFFECT;
			}
		} else if (target instanceof ISetterModel) {
			return MXMLAttributeType.SETTER;
		} else if (target instanceof IFieldModel) {
			return MXMLAttributeType.FIELD;
		}
		// Reached for unrecognised targets and also for metadata whose name is not Event, Style or
		// Effect.
		return MXMLAttributeType.UNKNOWN;
	}

	public static int computeAttributeRelevance(Binding binding,
			IBuildContext buildContext) {
		MXMLAttributeType type = computeAttributeType(binding, buildContext);
		return translateToRelevance(type);
	}

	private static int translateToRelevance(MXMLAttributeType type) {
		// Fields score 500 here, unlike the 400 a field gets as a tag in computeTagRelevance.
		switch (type) {
		case SETTER:
			return 900;
		case EVENT:
			return 800;
		case STYLE:
			return 700;
		case EFFECT:
			return 600;
		case FIELD:
			return 500;
		case SPECIAL:
			return 1000;
		}
		// UNKNOWN has no case and falls through to 100.
		return 100;
	}

	/**
	 * State groups outrank single states (600 against 500); any other target scores 100.
	 */
	public static int computeStateRelevance(Binding binding,
			IBuildContext buildContext) {
		IOuterModelElement target = binding.getTarget(buildContext);
		if (target instanceof MXMLStateModel) {
			return 500;
		}
		if (target instanceof MXMLStateGroupModel) {
			return 600;
		}
		return 100;
	}

	public static int computeSpecialAttributeValueRelevance() {
		return 600;
	}

}
