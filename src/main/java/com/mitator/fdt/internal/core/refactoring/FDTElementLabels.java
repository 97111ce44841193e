package com.mitator.fdt.internal.core.refactoring;

import com.mitator.fdt.core.outermodel.ElementIdentifier;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.as3.ElementSeperators;
import com.mitator.fdt.core.outermodel.binding.Binding;

import org.eclipse.core.resources.IResource;

/**
 * Labels of refactored elements for descriptions and comments.
 */
public class FDTElementLabels {

	/**
	 * The qualified name of the element a binding refers to, e.g. "com.example.Foo" or
	 * "com.example.Foo.bar".
	 */
	public static String getTextLabel(Binding binding) {
		if (binding == null) {
			return "";
		}
		IOuterModelElement target = binding.getTarget(null);
		if (target != null) {
			return qualifiedName(target);
		}
		ElementIdentifier id = binding.getId();
		return id == null ? binding.toString() : fromIdentifier(id.getId());
	}

	/**
	 * The workspace path of the resource.
	 */
	public static String getTextLabel(IResource resource) {
		return resource == null ? "" : resource.getFullPath().toString();
	}

	private static String qualifiedName(IOuterModelElement element) {
		if (element instanceof IMasterModel) {
			return ((IMasterModel) element).getQualifiedName();
		}
		IOuterModelElement parent = element.getParent();
		if (parent instanceof IMasterModel || (parent != null && parent.getParent() instanceof IMasterModel)) {
			return qualifiedName(parent) + "." + element.getName();
		}
		return element.getName();
	}

	/**
	 * Reads the names out of an identifier such as "#*n*com#*n*example#*?*Foo": package, master
	 * and member parts joined with dots; project, source folder, library and file parts left out.
	 */
	private static String fromIdentifier(String id) {
		StringBuilder b = new StringBuilder();
		for (String part : id.split(ElementIdentifier.SEPARATOR)) {
			if (part.length() == 0 || isContainerPart(part)) {
				continue;
			}
			String name = part;
			if (name.startsWith("*")) {
				int end = name.indexOf('*', 1);
				name = end < 0 ? name : name.substring(end + 1);
			}
			int modifier = name.indexOf(ElementSeperators.MODIFIER.id);
			if (modifier >= 0) {
				name = name.substring(0, modifier);
			}
			if (name.length() == 0) {
				continue;
			}
			if (b.length() > 0) {
				b.append('.');
			}
			b.append(name);
		}
		return b.length() == 0 ? id : b.toString();
	}

	private static boolean isContainerPart(String part) {
		return part.startsWith(ElementSeperators.PROJECT.id) || part.startsWith(ElementSeperators.SOURCE_FOLDER.id)
				|| part.startsWith(ElementSeperators.SWC.id) || part.startsWith(ElementSeperators.FILE.id)
				|| part.startsWith(ElementSeperators.PROJECTREF.id);
	}

}
