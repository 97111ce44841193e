/*
 * Builds ActionScript compilation units for members of compiled SWC libraries. Each unit comes
 * from parsing an attached source file or, when that file is missing or fails to parse, from
 * parsing a stub document rendered from the master model. Binding copies the outer model's
 * bindings onto the unit's declarations and metadata tags, then runs three resolve passes in
 * order. The static lookups walk a unit's master declaration to find the declaration, nested
 * declaration or metadata tag that corresponds to a model element. These lookups compare
 * declaration targets and bindings, so they rely on the unit having been bound first.
 */
package com.mitator.fdt.core.outermodel.swc.sourceAttach;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IComponentSetup;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IFunctionDeclaration;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IMetadataParameter;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.dom.rewrite.IEditDOM;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IMetaDataCarrier;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.MetaDataTagAttributeModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.SWCModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.MemberType;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.parser.ASCompilationUnit;
import com.mitator.fdt.core.parser.AbstractCompilationUnit;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.preferences.sdk.SdkHistory;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.BOMUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MalformedTreeException;

public class SWCSourceAttachCompilationUnitGenerator
{

	/**
	 * Reads the attached source, which is null when the file is absent or unreadable, and parses
	 * it with a stub fallback. The wrap keeps the source file so the cache can later tell whether
	 * the SWC still reports the same file.
	 */
	public CompilationUnitWrap generateVirtualCompilationUnit(IBuildContext buildContext, File sourceFile, IMasterModel master)
	{
		IDocument document = readSourceFile(sourceFile);
		ICompilationUnit cu = generateCompilationUnitFor(document, buildContext,
			sourceFile, master);
		return new CompilationUnitWrap(cu, sourceFile);
	}
	
	/**
	 * Always produces a stub unit, because the null document forces generation; the source file
	 * only feeds the header text. The wrap records no file, so match succeeds only against a null
	 * file.
	 */
	public CompilationUnitWrap generateCompilationUnitWrap(IBuildContext buildContext, IMasterModel master, File sourceFile)
	{
		IDocument document = null;
		ICompilationUnit cu = generateCompilationUnitFor(document, buildContext,
			sourceFile, master);
		return new CompilationUnitWrap(cu, null);
	}

	/**
	 * Runs at most two parse attempts, and a stub is never retried. For example, a source file
	 * with a syntax error parses to a null AST while generated is false. errorInfo has already
	 * switched to the could-not-be-parsed text, so the second pass builds a stub whose header
	 * names the file as unparseable.
	 */
	private ICompilationUnit generateCompilationUnitFor(IDocument document, IBuildContext buildContext, File sourceFile, IMasterModel master)
	{
		boolean generated = false;
		String errorInfo = "// Source Attachment not found: ";
		ICompilationUnit cu;
		// falls back to a generated stub document when the attached source is missing or cannot be parsed
		do
		{
			if (document == null)
			{
				// With no source file the header carries only the breakpoint note; with one, it
				// names the file after the current errorInfo prefix.
				String extraInfo = sourceFile == null?"":errorInfo+sourceFile+"\n";
				extraInfo += "// Breakpoints are not supported\n";
				document = generateDocument(buildContext, master, extraInfo);
				generated = true;
			}
			cu = new ASCompilationUnit(document,
					buildContext.getProjectModel().getFlashProject()
							.getServiceFactory());
			cu.parse();
			// Clearing the document makes a repeat iteration build a stub instead of reparsing the
			// same text.
			document = null;
			errorInfo = "// Source Attachment could not be parsed: ";
		}
		while (!generated && cu.getAST() == null);
		// Parse errors from the real source are discarded, while a stub gets
		// NoBreakpointsParseException as its only entry. The raw List cast is what lets that
		// marker be added to the typed exception list.
		cu.getParseExceptions().clear();
		if (generated)
			((List)cu.getParseExceptions()).add(ASCompilationUnit.NoBreakpointsParseException);
		return cu;
	}


	/**
	 * Renders the master model into top-level source text through the project's rewriter and
	 * document creator, with extraInfo as the header. On a tree or location error, the exception
	 * is logged and an empty document is returned instead.
	 */
	private IDocument generateDocument(IBuildContext buildContext,
			IMasterModel master, String extraInfo) {
		IDocument document = null;
		IFlashProject flashProject = buildContext.getProjectModel().getFlashProject();
		IRewriter rewriter = flashProject.getServiceFactory().getRewriter();
		IEditDOM topLevelEditForSWC = rewriter.createTopLevelForSWCMaster(master,
				buildContext, extraInfo);
		try
		{
			document = flashProject.getServiceFactory().getDocumentCreator()
					.createFrom(topLevelEditForSWC);
			return document;
		}
		catch (MalformedTreeException e)
		{
			FDTCorePlugin.log(e);
		}
		catch (BadLocationException e)
		{
			FDTCorePlugin.log(e);
		}
		document = new Document();
		document.set("");
		return document;
	}


	/**
	 * Returns null when the file is null, missing, or fails with an IOException, which makes the
	 * caller fall back to a stub. The whole file is read into one array sized by its length. A
	 * leading byte-order mark is skipped, and the bytes are decoded with the platform default
	 * charset.
	 */
	private IDocument readSourceFile(File sourceFile)
	{
		IDocument document = null;
		if (sourceFile != null && sourceFile.exists()) 
		{
			try (DataInputStream dataInputStream = new DataInputStream(
					new FileInputStream(sourceFile)))
			{
				int len = (int)sourceFile.length();
				byte[] bytes = new byte[len];
				dataInputStream.readFully(bytes);
				document = new Document();
				int offset = 0;
				if (BOMUtil.hasBOM(bytes))
					offset = BOMUtil.BOM_LENGTH;
				document.set(new String(bytes, offset, bytes.length-offset));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return document;
	}

	/**
	 * Acts only when the unit's project differs from the context's project. It sets the language
	 * strategy, records SDK use, and points the unit at the SWC file and the master's package.
	 * Declarations are then bound and the three resolve passes run in order, but only if the
	 * master binding cannot already be resolved, so an already bound unit is not bound again.
	 */
	public void bindVirtualCompilationUnit(IMasterModel master,
			ICompilationUnit cu, IBuildContext buildContext, SWCModel swcModel)
	{
		if (!buildContext.getProject().equals(cu.getProject()))
		{
			IFlashProject flashProject = buildContext.getProjectModel().getFlashProject();
			((AbstractCompilationUnit)cu).setLanguageStrategie(flashProject.getServiceFactory());
			IProject project = buildContext.getProject();
			SdkHistory.sdkUse(flashProject.getSdkName(), project);
			cu.setProject(project);
			IFile swc = (IFile)swcModel.getSource(buildContext);
			cu.setFile(swc);
			cu.setPackageName(master.getPackageName());
			if (!isBind(cu))
			{
				bind(cu, master);
				cu.resolveBindingsFirstPass();
				cu.resolveBindingsModifiersPass();
				cu.resolveBindingsSecondPass();
			}
		}
	}

	/**
	 * True only when the master declaration is bindable and its binding resolves; a unit without
	 * an AST counts as unbound.
	 */
	private boolean isBind(ICompilationUnit cu)
	{
		IDeclaration masterDeclaration = getMasterDeclaration(cu);
		if (masterDeclaration instanceof IDeclarationBindable)
		{
			Binding declarationBinding = ((IDeclarationBindable)masterDeclaration).getDeclarationBinding();
			return declarationBinding.canBeResolved();
		}
		return false;
	}

	/**
	 * For a type, each namespace, method or constructor, getter, setter and (for classes) field is
	 * looked up by name in the type model. Each takes that member's binding and metadata bindings.
	 * Namespaces are looked up including inherited members, and methods, accessors and fields with
	 * no model counterpart are skipped. Top-level functions, variables and namespaces take the
	 * master's binding directly.
	 */
	private void bind(ICompilationUnit cu, IMasterModel master)
	{
		IDeclaration masterDeclaration = getMasterDeclaration(cu);
		if (masterDeclaration instanceof ITypeDeclaration)
		{
			ITypeDeclaration typeDecl = (ITypeDeclaration)masterDeclaration;
			ITypeModel typeModel = (ITypeModel)master;
			typeDecl.setDeclarationBinding(typeModel.getDeclarationBinding());
			for (INamespaceDeclaration namespace : typeDecl.getNamespaceDeclarations())
			{
				IOuterModelElement child = typeModel.getChildIncludeSuper(new MemberDescription().name(namespace.getName()).include(MemberType.NAMESPACE), cu.getBuildContext());
				namespace.setDeclarationBinding(child.getDeclarationBinding());
				bindMetadata(namespace.getMetadataTags(), ((IMetaDataCarrier)child).getMetadataTags());
			}
			for (IMethodDeclaration method : typeDecl.getMethodDeclarations())
			{
				IOuterModelElement child = typeModel.getChild(new MemberDescription().name(method.getName()).include(MemberType.METHOD, MemberType.CONSTRUCTOR));
				if (child != null)
				{
					method.setDeclarationBinding(child.getDeclarationBinding());
					bindMetadata(method.getMetadataTags(), ((IMemberFunctionModel)child).getMetadataTags());
				}
			}
			for (IGetterDeclaration getter : typeDecl.getGetterDeclarations())
			{
				IOuterModelElement child = typeModel.getChild(new MemberDescription().name(getter.getName()).include(MemberType.GETTER));
				if (child != null)
				{
					getter.setDeclarationBinding(child.getDeclarationBinding());
					bindMetadata(getter.getMetadataTags(), ((IGetterModel)child).getMetadataTags());
				}
			}
			for (ISetterDeclaration setter : typeDecl.getSetterDeclarations())
			{
				IOuterModelElement child = typeModel.getChild(new MemberDescription().name(setter.getName()).include(MemberType.SETTER));
				if (child != null)
				{
					setter.setDeclarationBinding(child.getDeclarationBinding());
					bindMetadata(setter.getMetadataTags(), ((ISetterModel)child).getMetadataTags());
				}
			}
			if (masterDeclaration instanceof IClassDeclaration)
			{
				IClassDeclaration classDecl = (IClassDeclaration)masterDeclaration;
				for (IBasicVariableDeclaration fieldDecl : classDecl.getFieldDeclarations())
				{
					IOuterModelElement child = typeModel.getChild(new MemberDescription().name(fieldDecl.getName()).include(MemberType.FIELD));
					if (child != null)
					{
						fieldDecl.setDeclarationBinding(child.getDeclarationBinding());
						bindMetadata(fieldDecl.getMetadataTags(), ((IFieldModel)child).getMetadataTags());
					}
				}
			}
			bindMetadata(typeDecl.getMetadataTags(), typeModel.getMetadataTags());
		}
		else if (masterDeclaration instanceof IFunctionDeclaration)
		{
			IFunctionDeclaration funcDecl = (IFunctionDeclaration)masterDeclaration;
			funcDecl.setDeclarationBinding(master.getDeclarationBinding());	
		}
		else if (masterDeclaration instanceof IVariableDeclaration)
		{
			IVariableDeclaration varDecl = (IVariableDeclaration)masterDeclaration;
			varDecl.setDeclarationBinding(master.getDeclarationBinding());	
		}
		else if (masterDeclaration instanceof INamespaceDeclaration)
		{
			INamespaceDeclaration namespaceDecl = (INamespaceDeclaration)masterDeclaration;
			namespaceDecl.setDeclarationBinding(master.getDeclarationBinding());	
		}
	}

	/**
	 * Matches source tags to model tags first by tag name, then by the name parameter. A tag
	 * without that parameter matches only model tags that lack a name attribute; a tag with it
	 * matches a model tag whose name attribute text equals its value. For example, Event with name
	 * change binds to the model Event tag named change, not to the one named close. The inner loop
	 * keeps going after a match, so when several model tags match, the last one's binding stays.
	 */
	private void bindMetadata(List<IComponentSetup> metadataTags,
			List<MetaDataTagModel> metadataModelTags)
	{
		for (IComponentSetup mdt : metadataTags)
		{
			String metadataName = mdt.getMetadataName().getContent();
			IMetadataParameter nameParam = mdt.getMetadataParameter("name");
			String value = nameParam == null?null:nameParam.getValue();
			for (MetaDataTagModel mdtm : metadataModelTags)
			{
				if (metadataName.equals(mdtm.getName()))
				{
					MetaDataTagAttributeModel nameAttr = mdtm.findMetadataTagAttribute("name");
					if (nameAttr == null)
					{
						if (nameParam == null)
							bind(mdt, mdtm);
					}
					else
					{
						if (nameParam != null && nameAttr.getValueText().equals(value))
							bind(mdt, mdtm);
					}
				}
			}
		}
	}

	private void bind(IComponentSetup mdt, MetaDataTagModel mdtm)
	{
		mdt.setDeclarationBinding(mdtm.getDeclarationBinding());	
	}


	/**
	 * Returns null when the unit has no AST, and the master declaration when the element is its
	 * target. Otherwise it returns the result of the nested search.
	 */
	public static IDeclaration getDeclarationForOuterModelElementFromCU(
			IOuterModelElement element, ICompilationUnit cu)
	{
		IDeclaration masterDeclaration = getMasterDeclaration(cu);
		if (masterDeclaration == null)
			return null;
		IBuildContext buildContext = cu.getBuildContext();
		IOuterModelElement masterTarget = ((IDeclarationBindable)masterDeclaration).getDeclarationTarget(buildContext);
		IDeclaration target = null;
		if (masterTarget.equals(element))
			target = masterDeclaration;
		else
			target = getDeclaration(element, masterDeclaration, buildContext);
		return target;
	}

	private static IDeclaration getMasterDeclaration(ICompilationUnit cu)
	{
		IRoot ast = (IRoot)cu.getAST();
		return ast == null?null:ast.getMasterDeclaration();
	}

	/**
	 * Searches depth-first through the scope's declarations, skipping those without a target,
	 * descending into nested scopes and stopping at the first match. When no declaration matches,
	 * it visits the whole tree above the master declaration for a metadata tag carrying the
	 * element's binding.
	 */
	private static IDeclaration getDeclaration(IOuterModelElement element,
			IDeclaration masterDeclaration, IBuildContext buildContext)
	{
		IDeclaration target = null;
		for (IDeclaration childDeclaration : ((IScope)masterDeclaration).getDeclarations())
		{
			IOuterModelElement childTarget = ((IDeclarationBindable)childDeclaration).getDeclarationTarget(buildContext);
			if (childTarget == null)
				continue;
			if (childTarget.equals(element))
			{
				target = childDeclaration;
				break;
			}
			if (childDeclaration instanceof IScope)
			{
				target = getDeclaration(element, childDeclaration, buildContext);
				if (target != null)
					break;
			}
		}
		if (target == null)
		{
			MetadataFinder visitor = new MetadataFinder(element.getDeclarationBinding());
			masterDeclaration.getNodeParent().accept(visitor);
			target = visitor.visitTarget;
		}
		return target;
	}

	/**
	 * Records the first metadata tag whose binding equals the given one. After a match, the search
	 * flag makes every later visitEnter return false, so no further nodes are entered. visitTarget
	 * stays null when nothing matches.
	 */
	private final static class MetadataFinder extends AbstractASTVisitor
	{
		private boolean search = true;

		public IComponentSetup visitTarget;

		private final Binding declarationBinding;

		public MetadataFinder(Binding declarationBinding)
		{
			this.declarationBinding = declarationBinding;
		}

		@Override
		public boolean visitEnter(INode node)
		{
			if (!search)
				return false;
			if (node instanceof IComponentSetup)
			{
				Binding binding = ((IComponentSetup)node).getDeclarationBinding();
				if (binding.equals(declarationBinding))
				{
					visitTarget = (IComponentSetup)node;
					search = false;
					return false;
				}
			}
			return true;
		}
	}
}
