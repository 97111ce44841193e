/*
 * Represents the root of a parsed AS3 tree and answers questions that depend on the whole file:
 * its package declaration, which namespaces are open at a given offset, and where imports can be
 * placed. bind runs CreateOpenNamespaceCacheVisitor over the tree and stores its two results.
 * getOpenedNamespaces reads those results, and unbind empties them. Until bind has run, or after
 * unbind, getOpenedNamespaces returns an empty list.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.builder.GenerateInterfaceHashASAction;
import com.mitator.fdt.core.code.generator.AS3TemplateCollection;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.parser.AbstractRoot;
import com.mitator.fdt.core.problems2.RegionType;
import com.mitator.fdt.core.resources.IImportHelperFactory;
import com.mitator.fdt.core.resources.ImportHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

public class ASTAS3Root extends AbstractRoot
{

	public ASTAS3Root(int id)
	{
		super(id);
	}

	public ASTAS3Root(AbstractParser p, int id)
	{
		super(p, id);
	}

	public boolean canContainStatements()
	{
		return true;
	}

	public boolean canContainPackageDeclaration()
	{
		return true;
	}

	public boolean hasPackageDeclaration()
	{
		if (getPackageDeclaration() != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Only the first child is checked, so a package declaration at any other position is not found
	 * and null is returned.
	 */
	public IPackageDeclaration getPackageDeclaration()
	{
		if (getChildCount() == 0 || !(getChild(0) instanceof IPackageDeclaration))
		{
			return null;
		}
		return (IPackageDeclaration) getChild(0);
	}

	private Map<IScope, Set<INamespaceModel>> openNamespacesByScope;

	private List<CreateOpenNamespaceCacheVisitor.OpenNamespaceCacheElement> openNamespaceCache;

	/**
	 * Gives the cached namespaces recorded before offset that are also in the open set of
	 * lookingScope. For example, with elements at offsets 10 and 50 and offset 30, only the
	 * element at 10 is considered. An unknown scope yields an empty list.
	 */
	public List<INamespaceModel> getOpenedNamespaces(int offset,
			IImportHandler lookingScope)
	{
		List<INamespaceModel> result = new ArrayList<INamespaceModel>();
		if (openNamespacesByScope == null || openNamespaceCache == null)
		{
			return result;
		}
		for (CreateOpenNamespaceCacheVisitor.OpenNamespaceCacheElement element : openNamespaceCache)
		{
			int elementOffset = element.offset;
			if (elementOffset < offset)
			{
				Set<INamespaceModel> set = openNamespacesByScope
						.get(lookingScope);
				if (set != null && set.contains(element.namespace))
				{
					result.add(element.namespace);
				}
			}
		}
		return result;
	}

	public void bind()
	{
		// The cache is rebuilt before the flag is set, so isBoundSuccessful becomes true only
		// after the visitor has finished without throwing.
		createOpenedNamespaceCache();
		isBoundSuccessfull = true;
	}

	@Override
	public void unbind()
	{
		clearCache();
		isBoundSuccessfull = false;
	}

	private boolean isBoundSuccessfull;

	public boolean isBoundSuccessful()
	{
		return isBoundSuccessfull;
	}

	private void createOpenedNamespaceCache()
	{
		// Empties the collections from any earlier bind before a fresh visitor result replaces the
		// references.
		clearCache();
		CreateOpenNamespaceCacheVisitor visitor = new CreateOpenNamespaceCacheVisitor();
		this.accept(visitor);
		openNamespacesByScope = visitor.getScopeOpenNamespaces();
		openNamespaceCache = visitor.getOpenNamespaces();
	}

	private void clearCache()
	{
		// The collections are emptied in place and the references are kept, so after unbind the
		// loop in getOpenedNamespaces finds no elements.
		if (openNamespacesByScope != null)
		{
			openNamespacesByScope.clear();
		}
		if (openNamespaceCache != null)
		{
			openNamespaceCache.clear();
		}
	}

	@Override
	public boolean isBindable()
	{
		return true;
	}

	public static final RegionType regionType = new RegionType(
			"com.mitator.fdt.core.AS3RegionType",
			"AS3");

	@Override
	public RegionType getRegionType()
	{
		return regionType;
	}

	public int generateInterfaceHash()
	{
		return (Integer) new GenerateInterfaceHashASAction().performOnAS(this);
	}

	@Override
	public boolean isStatic()
	{
		return true;
	}

	/**
	 * Requires a package declaration as the first child, and takes it to start at the root's
	 * offset. With root offset 0 and length 500, a package of length 120, and a next child
	 * starting at 130 with its comment, the region is (120, 10). With no next child, it is (120,
	 * 380).
	 */
	public IRegion getImportTargetRegion()
	{
		IPackageDeclaration packageDeclaration = getPackageDeclaration();
		int packageLength = packageDeclaration.getLength();
		int offset = getOffset() + packageLength;
		int length = getLength() - packageLength;
		int nextChildIndex = getChildNumber(packageDeclaration) + 1;
		if (getChildCount() > nextChildIndex)
		{
			length = getChild(nextChildIndex).getOffsetIncludingComment()
					- offset;
		}
		return new Region(offset, length);
	}

	public IImportHelperFactory getImportHelperFactory()
	{
		return new ImportHelper(AS3TemplateCollection.INSTANCE,
				getBuildContext());
	}
}
