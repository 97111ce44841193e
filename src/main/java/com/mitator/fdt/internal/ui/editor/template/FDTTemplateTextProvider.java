/*
 * Builds code-completion insertion text as template patterns: a function becomes name(${a}, ${b}),
 * a setter becomes name = ${v}, and a getter is just its name. Both getText variants read the
 * AUTOCOMPLETION_GENERATE_DEFAULT_PARAMETERS flag from the plugin preference store. When that flag
 * is off, parameter lists stop at the first optional or rest parameter. The binding-based variant
 * first builds the call prefix through getFunctionCallText (constructor type, static qualifier,
 * this. or qualified name) and then appends the parameters. Dollar signs in names are doubled so
 * the template engine reads them as literal text.
 */
package com.mitator.fdt.internal.ui.editor.template;

import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IParameter;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.ui.FDTUIPlugin;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

public class FDTTemplateTextProvider implements ITemplateTextProvider {

	@Override
	@Deprecated
	public String getText(INode node) {
		IPreferenceStore store = FDTUIPlugin.getDefault().getPreferenceStore();
		boolean generateDefaultParameter = store
				.getBoolean("AUTOCOMPLETION_GENERATE_DEFAULT_PARAMETERS");

		if (node instanceof IGetterDeclaration) {
			IGetterDeclaration g = (IGetterDeclaration) node;
			return escapeName(g.getName());
		} else if (node instanceof ISetterDeclaration) {
			ISetterDeclaration s = (ISetterDeclaration) node;
			String params = "";
			List<IParameter> ps = s.getParameterDeclarations();
			if (ps.size() > 0) {
				for (IParameter p : ps) {
					// With the flag off, the first parameter that has a default or is a rest
					// parameter ends the list, and all later parameters go with it; e.g. (a, b =
					// 1, c) yields only ${a}.
					if (!generateDefaultParameter
							&& (p.getInitializerExpression() != null || p
									.isRestParameter())) {
						break;
					}
					// A leading $ is removed from the name so it fits inside the ${...}
					// placeholder; e.g. $x becomes ${x}.
					if (params.length() == 0)
						params = "${" + removeDollar(p.getName()) + "}";
					else
						params += ", ${" + removeDollar(p.getName()) + "}";
				}
			}
			// Setters are offered as an assignment, with the parameter placeholders on the right.
			return escapeName(s.getName()) + " = " + params;
		} else if (node instanceof IBasicFunctionDeclaration) {
			IBasicFunctionDeclaration m = (IBasicFunctionDeclaration) node;
			String params = "";
			List<IParameter> ps = m.getParameterDeclarations();
			if (ps.size() > 0) {
				for (IParameter p : ps) {
					if (!generateDefaultParameter
							&& (p.getInitializerExpression() != null || p
									.isRestParameter())) {
						break;
					}
					if (params.length() == 0)
						params = "${" + removeDollar(p.getName()) + "}";
					else
						params += ", ${" + removeDollar(p.getName()) + "}";
				}
			}
			return escapeName(m.getName()) + "(" + params + ")";
		}
		return null;
	}

	@Override
	public String getText(Binding binding, Type constrcutorType,
			IScope lookingScope, boolean haveExpressionParent,
			boolean fullQualified, TemplateCollection templateCollection, boolean withParentheses) {
		// The target is resolved against the build context of the current scope's root, not of the
		// scope where the binding was found.
		IOuterModelElement target = binding.getTarget(lookingScope.getRoot()
				.getBuildContext());
		IPreferenceStore store = FDTUIPlugin.getDefault().getPreferenceStore();
		boolean generateDefaultParameter = store
				.getBoolean("AUTOCOMPLETION_GENERATE_DEFAULT_PARAMETERS");

		String functionCallText = getFunctionCallText(binding, constrcutorType,
				lookingScope, haveExpressionParent, fullQualified, templateCollection);

		if (target instanceof IGetterModel) {
			IGetterModel model = (IGetterModel) target;
			// Getters get no parameter list, only the prefixed and escaped call text.
			return escapeName(functionCallText);
		} else if (target instanceof ISetterModel) {
			ISetterModel s = (ISetterModel) target;
			String params = "";
			List<ParameterModel> ps = s.getParameters();
			if (ps.size() > 0) {
				for (ParameterModel p : ps) {
					if (!generateDefaultParameter
							&& (p.getDefaultValue() != null || p
									.isRestParameter())) {
						break;
					}
					if (params.length() == 0)
						params = "${" + removeDollar(p.getName()) + "}";
					else
						params += ", ${" + removeDollar(p.getName()) + "}";
				}
			}
			return escapeName(functionCallText) + " = " + params;
		} else if (target instanceof IFunctionModel) {
			IFunctionModel m = (IFunctionModel) target;
			String params = "";
			List<ParameterModel> ps = m.getParameters();
			if (ps.size() > 0) {
				for (ParameterModel p : ps) {
					String name = p.getName();
					// When the flag is off and the only parameter is a rest parameter, it becomes
					// a placeholder with an empty name, ${}, instead of leaving the list empty. A
					// rest parameter among others still ends the list.
					if (p.isRestParameter() && !generateDefaultParameter &&
							ps.size() == 1) {
						name = "";
					} else if (!generateDefaultParameter
							&& (p.getDefaultValue() != null || p
							.isRestParameter())) {
						break;
					}
					if (params.length() == 0)
						params = "${" + removeDollar(name) + "}";
					else
						params += ", ${" + removeDollar(name) + "}";
				}
			}
			// With withParentheses false, the parameter list built above is not used and only the
			// name is returned.
			if (withParentheses)
				return escapeName(functionCallText) + "(" + params + ")";
			else
				return escapeName(functionCallText);
		}
		return null;
	}

	private String removeDollar(String name) {
		// Strips only one leading $; e.g. $$a becomes $a.
		if (name.startsWith("$"))
			return name.substring(1);
		return name;
	}

	private String escapeName(String name) {
		// Doubles every $, e.g. a$b becomes a$$b, which template syntax reads as a literal dollar.
		return name.replace("$", "$$");
	}

	private String getFunctionCallText(Binding binding,
 Type constructorType,
			IScope lookingScope, boolean haveExpressionParent,
			boolean fullQualified, TemplateCollection templateCollection) {
		IOuterModelElement target = binding.getTarget(lookingScope.getRoot()
				.getBuildContext());

		// Prefixes are only added when the proposal does not follow a parent expression; otherwise
		// the plain or qualified name is used.
		if (!haveExpressionParent) {
			if (target instanceof IMemberFunctionModel) {
				if (target instanceof IConstructorModel) {
					String result = target.getName();
					// A constructor of the type being constructed is replaced by that type's full
					// generic name from the template collection. Other constructors keep their
					// plain name.
					if (target.getParent().getDeclarationBinding()
							.equals(constructorType.getBinding())) {
						result = templateCollection.fullGenericType(constructorType, false).generate("", "");
					}
					return result;
				}
				IMemberFunctionModel memberFunction = (IMemberFunctionModel) target;
				// Static members are prefixed with their declaring type's name, e.g. Math.max.
				if (memberFunction.isStatic()) {
					return memberFunction.getParent().getName() + "."
							+ memberFunction.getName();
				}

				// If the current scope declares something with the same name, "this." selects the
				// member rather than that declaration.
				if (lookingScope.hasDeclarationWithName(target.getName())) {
					return "this." + target.getName();
				}
				return target.getName();
			}
		}
		// The qualified name is used only for master models and only when fullQualified is set.
		if (fullQualified && target instanceof IMasterModel) {
			return ((IMasterModel) target).getQualifiedName();
		}
		return target.getName();
	}

}
