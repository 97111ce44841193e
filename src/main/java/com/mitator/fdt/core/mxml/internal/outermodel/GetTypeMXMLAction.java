/*
 * Computes the Type of an MXML DOM element for the GET_TYPE action. A parameterable tag resolves
 * its tag-name binding in the root's build context and builds a Type from the target's package and
 * name, keeping that binding on the result. Any other MXML node takes the qualified name and
 * declaration binding of its master model. An unresolved tag, or an element that is neither kind,
 * yields Type.ERROR.
 */
package com.mitator.fdt.core.mxml.internal.outermodel;

import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.mxml.dom.MXMLNode;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.mxml.dom.MXMLTag;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.InternalCoreActions;

public class GetTypeMXMLAction implements IMXMLSourceAction {

	@Override
	public Object performOnMXML(IDOMElement node) {

		if (node instanceof MXMLParameterableTag) {
			MXMLTag tag = (MXMLTag) node;

			IBuildContext buildContext = node.getRoot()
					.getBuildContext();

			IOuterModelElement target = tag.getNameDeclarationBinding()
					.getTarget(buildContext);

			// An unresolved 'Component' tag is typed as the project master mx.core.IFactory when
			// the project model has it. Every other unresolved tag name gives Type.ERROR.
			if (target == null) {
				if ("Component".equals(tag.getNameNode().getName())) {
					target = buildContext.getProjectModel().getMaster(
							"mx.core.IFactory");
					if (target == null) {
						return Type.ERROR;
					}
					return Type.createFromBinding(target.getDeclarationBinding(), buildContext);
				}

				return Type.ERROR;
			}

			// The package stays empty unless the target is a master model, so other targets
			// produce a type with only a simple name.
			String packageName = "";

			if (target instanceof IMasterModel) {
				packageName = ((IMasterModel) target).getPackageName();
			}

			String typeName = target.getName();

			Type result = Type.create(packageName, typeName);
			result.setBinding(tag.getNameDeclarationBinding());

			return result;
		} else if (node instanceof MXMLNode) {
			IMasterModel masterModel = node.getMasterModel();
			Type result = Type.create(masterModel
					.getQualifiedName());
			result.setBinding(masterModel.getDeclarationBinding());

			return result;
		}
		return Type.ERROR;
	}

	public IActionId getId() {
		return InternalCoreActions.GET_TYPE;
	}

}
