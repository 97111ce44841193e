/*
 * Filters elements by modifiers through veto flags: each exclude flag rejects elements that have,
 * or for the Non variants lack, that modifier, and a nested namespace filter must also pass. The
 * source constructors derive flags from an existing member; the two-argument one pins only
 * static-ness, while the exactMatch one also pins finality and excludes every visibility the
 * source lacks. The exclude methods set a flag and return this so calls chain.
 */
package com.mitator.fdt.core.outermodel.desc;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IModificableModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.binding.Binding;

public class ModifierDescription implements IOuterModelDescription
{

	private NamespaceDescriptor namespaceDescriptor;

	private boolean excludePublic;

	private boolean excludeNonStatic;

	private boolean excludeFinal;

	private boolean excludeNonFinal;

	private boolean excludeInternal;

	private boolean excludePrivate;

	private boolean excludeProtected;

	private boolean excludeStatic;

	public ModifierDescription()
	{
		super();
	}

	/**
	 * The namespace filter is added only when the source's namespace binding resolves to a target
	 * in this build context.
	 */
	public ModifierDescription(IModificableModel source, IBuildContext buildContext)
	{
		Binding namespaceDeclarationBinding = source.getNamespaceDeclarationBinding(buildContext);
		if (namespaceDeclarationBinding.getTarget(buildContext) != null)
		{
			namespaceDescriptor = new NamespaceDescriptor(source, buildContext);
		}
		if (source.isStatic())
		{
			this.excludeNonStatic();
		}
		else
		{
			this.excludeStatic();
		}
	}

	public ModifierDescription(IModificableModel source, IBuildContext buildContext, boolean exactMatch)
	{
		Binding namespaceDeclarationBinding = source.getNamespaceDeclarationBinding(buildContext);
		// With exactMatch the namespace filter is always built, so a standard-namespace source
		// ends up excluding custom namespaces.
		if (namespaceDeclarationBinding.getTarget(buildContext) != null || exactMatch)
		{
			namespaceDescriptor = new NamespaceDescriptor(source, buildContext);
		}
		if (source.isStatic())
		{
			this.excludeNonStatic();
		}
		else
		{
			this.excludeStatic();
		}
		if (exactMatch)
		{
			if (source.isFinal())
			{
				this.excludeNonFinal();
			}
			else
			{
				this.excludeFinal();
			}
			// Example: a protected source excludes private, public and internal, so a candidate
			// passes these checks only if it is none of those three.
			if (!source.isPrivate())
			{
				this.excludePrivate();
			}
			if (!source.isPublic())
			{
				this.excludePublic();
			}
			if (!source.isProtected())
			{
				this.excludeProtected();
			}
			if (!source.isInternal())
			{
				this.excludeInternal();
			}
		}
	}

	public ModifierDescription excludeInternal()
	{
		excludeInternal = true;
		return this;
	}

	public ModifierDescription excludePrivate()
	{
		excludePrivate = true;
		return this;
	}

	public ModifierDescription excludeProtected()
	{
		excludeProtected = true;
		return this;
	}

	public ModifierDescription excludePublic()
	{
		excludePublic = true;
		return this;
	}

	public ModifierDescription excludeStatic()
	{
		excludeStatic = true;
		return this;
	}

	public ModifierDescription excludeNonStatic()
	{
		excludeNonStatic = true;
		return this;
	}

	public ModifierDescription excludeFinal()
	{
		excludeFinal = true;
		return this;
	}

	public ModifierDescription excludeNonFinal()
	{
		excludeNonFinal = true;
		return this;
	}

	public ModifierDescription namespace(NamespaceDescriptor namespaceDescriptor)
	{
		this.namespaceDescriptor = namespaceDescriptor;
		return this;
	}

	public boolean matches(IOuterModelElement model)
	{
		if (!(model instanceof IModificableModel))
		{
			return false;
		}
		IModificableModel modi = (IModificableModel) model;
		// Checks run in a fixed order and the first failing one returns false; with no flags and
		// no namespace filter every IModificableModel matches.
		if (excludeFinal && modi.isFinal())
		{
			return false;
		}
		if (excludeNonFinal && !modi.isFinal())
		{
			return false;
		}
		if (excludeNonStatic && !modi.isStatic())
		{
			return false;
		}
		if (excludeStatic && modi.isStatic())
		{
			return false;
		}
		if (excludePublic && modi.isPublic())
		{
			return false;
		}
		if (excludeProtected && modi.isProtected())
		{
			return false;
		}
		if (excludePrivate && modi.isPrivate())
		{
			return false;
		}
		if (excludeInternal && modi.isInternal())
		{
			return false;
		}
		if (namespaceDescriptor != null)
		{
			if (!namespaceDescriptor.matches(model))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Leaves only non-final, non-static members not marked internal, private or protected; being
	 * public is not itself required.
	 */
	public ModifierDescription onlyPublic()
	{
		return excludeFinal().excludeInternal().excludePrivate().excludeProtected().excludeStatic();
	}
}
