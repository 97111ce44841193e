/*
 * Describes a class member as a set of optional filters and tests elements against them.
 * Constructors copy a real member's name, modifiers and kind, while the fluent setters let callers
 * build a description by hand. forMember picks the right constructor and then swaps in an
 * exact-match modifier filter. matches applies the filters in the order kind family, name, member
 * types, modifiers, and any filter left null is skipped, so a no-arg instance matches every
 * function, field or namespace element.
 */
package com.mitator.fdt.core.outermodel.desc;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMemberNamespaceModel;
import com.mitator.fdt.core.outermodel.IModificableModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.binding.MemberType;

public class MemberDescription implements IOuterModelDescription
{

	private String name;

	private ModifierDescription modifierDescription;

	private MemberType[] memberTypes;
	
	public MemberDescription() {

	}

	public MemberDescription(IFieldModel source, IBuildContext buildContext)
	{
		name = source.getName();
		computeModifier(source, buildContext);
		memberTypes = new MemberType[] { MemberType.FIELD };
	}

	public MemberDescription(IMemberNamespaceModel source, IBuildContext buildContext)
	{
		name = source.getName();
		computeModifier(source, buildContext);
		memberTypes = new MemberType[] { MemberType.NAMESPACE };
	}

	public MemberDescription(IMemberFunctionModel source, IBuildContext buildContext)
	{
		name = source.getName();
		computeModifier(source, buildContext);
		// Getter is tested before setter and constructor, and plain methods are the fallback; each
		// branch yields a single member type.
		if (source instanceof IGetterModel)
		{
			memberTypes = new MemberType[] { MemberType.GETTER };
		}
		else
		{
			if (source instanceof ISetterModel)
			{
				memberTypes = new MemberType[] { MemberType.SETTER };
			}
			else
			{
				if (source instanceof IConstructorModel)
				{
					memberTypes = new MemberType[] { MemberType.CONSTRUCTOR };
				}
				else
				{
					memberTypes = new MemberType[] { MemberType.METHOD };
				}
			}
		}
	}

	/**
	 * For members in a standard namespace the namespace filter is replaced by one excluding custom
	 * namespaces, even when ModifierDescription left it null because the binding had no target.
	 */
	private void computeModifier(IModificableModel source, IBuildContext buildContext)
	{
		modifierDescription = new ModifierDescription(source, buildContext);
		if (!source.isCustomNamespace())
		{
			modifierDescription.namespace(new NamespaceDescriptor().excludeNamespaces());
		}
	}

	public MemberDescription name(String name)
	{
		this.name = name;
		return this;
	}

	public MemberDescription modifier(ModifierDescription modifierDescription)
	{
		this.modifierDescription = modifierDescription;
		return this;
	}

	public ModifierDescription getModifierDescription()
	{
		return modifierDescription;
	}

	/**
	 * An empty argument list stores an empty array, which the loop in matches never satisfies, so
	 * nothing matches; null instead disables the kind filter.
	 */
	public MemberDescription include(MemberType... memberTypes)
	{
		this.memberTypes = memberTypes;
		return this;
	}

	public boolean matches(IOuterModelElement model)
	{
		if (!(model instanceof IMemberFunctionModel || model instanceof IFieldModel || model instanceof INamespaceModel))
		{
			return false;
		}
		// A null name accepts any name.
		if (name != null && !name.equals(model.getName()))
		{
			return false;
		}
		if (memberTypes != null)
		{
			boolean matches = false;
			// The member types are alternatives: one matching type is enough to pass.
			for (MemberType m : memberTypes)
			{
				if (m.matchesOutermodelClass(model))
				{
					matches = true;
					break;
				}
			}
			if (!matches)
			{
				return false;
			}
		}
		if (modifierDescription != null)
		{
			if (!modifierDescription.matches(model))
			{
				return false;
			}
		}
		return true;

	}

	public static MemberDescription forMember(IClassMemberModel cmm, IBuildContext buildContext)
	{
		MemberDescription md = null;
		if (cmm instanceof IMemberFunctionModel)
		{
			md = new MemberDescription((IMemberFunctionModel) cmm, buildContext);
		}
		else
		{
			if (cmm instanceof IFieldModel)
			{
				md = new MemberDescription((IFieldModel) cmm, buildContext);
			}
			else
			{
				if (cmm instanceof IMemberNamespaceModel)
				{
					md = new MemberDescription((IMemberNamespaceModel) cmm, buildContext);
				}
			}
		}
		// Replaces the modifier set by the constructor, including the namespace filter chosen in
		// computeModifier, with an exact-match one that also pins finality and visibility.
		md.modifier(new ModifierDescription(cmm, buildContext, true));
		return md;
	}
}
