/*
 * Supplies a placeholder IRoot with no source, tokens, children or declarations. It is paired with
 * an inner placeholder ICompilationUnit whose getAST leads back to this root, so code that needs a
 * root and its unit can run without a parsed file. Apart from that link, queries answer null,
 * false, zero or nothing, with a few exceptions: isInPackageDeclaration returns true,
 * getMasterModelHashCode returns a fixed non-zero value, getDocument builds a fresh empty Document
 * and getParseExceptions returns an empty list. Setters on both objects discard their arguments,
 * so the pair never changes after construction.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.IASTVisitor;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.dom.IInterfaceDeclaration;
import com.mitator.fdt.core.dom.INamespaceDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.model.IElementName;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.core.problems2.IProblemGenerator;
import com.mitator.fdt.core.problems2.IProblemStates;
import com.mitator.fdt.core.problems2.RegionType;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IImportHelperFactory;
import com.mitator.fdt.internal.core.parser.ParseException;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.source.IAnnotationModel;

/**
 * Besides getCompilationUnit, accept and getImportTargetNode, every member returns a constant or
 * does nothing and ignores its arguments.
 */
public class DummyRoot implements IRoot {

	/**
	 * Built once in the constructor and returned by getCompilationUnit; because it is final,
	 * setCompilationUnit cannot replace it.
	 */
	private final ICompilationUnit cu;
	/**
	 * Gives the inner unit's getAST this root. Field initializers run before the constructor body,
	 * so the field is already set when the anonymous unit is created.
	 */
	private final IRoot self = this;

	public DummyRoot() {
		// Each DummyRoot builds its own unit, so root.getCompilationUnit().getAST() == root holds
		// for every instance.
		this.cu = new ICompilationUnit() {

			public IRoot getAST() {
				return DummyRoot.this.self;
			}

			public IAnnotationModel getAnnotationModel() {
				return null;
			}

			public int getBuildState() {
				// Always 0, and setBuildState discards its argument, so no build progress is ever
				// recorded.
				return 0;
			}

			public IDocument getDocument() {
				// Returns a new empty Document on every call, so text written into one returned
				// document is not seen by the next call; setDocument is ignored.
				return new Document();
			}

			public IFile getFile() {
				return null;
			}

			public String getPackageName() {
				return null;
			}

			public IProblem getProblem(IMarker marker) {
				return null;
			}

			public List<IProblem> getProblems() {
				// The problem getters and getCriticalParseErrors return null rather than an empty
				// list, so callers must check for null before iterating.
				return null;
			}

			public List<IProblem> getProblemsInRange(int offset, int length) {
				return null;
			}

			public IProject getProject() {
				return null;
			}

			// Parsing and all three binding passes do nothing, so the root never gains tokens,
			// declarations or bindings.
			public void parse() {

			}

			public void resolveBindingsFirstPass() {
			}

			public void resolveBindingsSecondPass() {
			}

			public void setAnnotationModel(IAnnotationModel annotationModel) {
			}

			public void setBuildState(int state) {
			}

			public void setDocument(IDocument document) {
			}

			public void setFile(IFile file) {
			}

			public void setProject(IProject project) {
			}

			public boolean containsCriticalParseErrors() {
				return false;
			}

			public IFlashProject getFlashProject() {
				return null;
			}

			public void setPackageName(String name) {
			}

			public List<ParseException> getCriticalParseErrors() {
				return null;
			}

			public String getMasterName() {
				return null;
			}

			public FileType getType() {
				return null;
			}

			public void generateTODOs() {
			}

			public String getFullQualifiedName() {
				return null;
			}

			public void writeDocumentToFile() {
			}

			public void resolveBindingsModifiersPass() {
			}

			public void unbind() {
			}

			public void generateProblems(IProblemStates problemStates, List<IProblemGenerator> problemGenerators) {
			}

			public String getMasterNameFromFile() {
				return null;
			}

			public List<? extends Exception> getParseExceptions() {
				// The only list getter in this class that is not null; it returns an empty list
				// that can be iterated without a check.
				return Collections.emptyList();
			}

			public void generateProblems(IProblemStates problemStates, List<IProblemGenerator> problemGenerators,
					ProjectModel projectModel) {				
			}

			public IBuildContext getBuildContext() {				
				return null;
			}
		};

	}

	public boolean accept(IASTVisitor visitor) {
		// visitEnter is still called so the visitor sees the root, but its answer changes nothing
		// because there are no children to descend into; visitLeave follows and its result is
		// returned.
		if (visitor.visitEnter(this)) {
		}
		return visitor.visitLeave(this);
	}

	public boolean canContainPackageDeclaration() {
		return false;
	}

	public List<IClassDeclaration> getClassDeclarations() {
			return null;
	}

	public List<IInterfaceDeclaration> getInterfaceDeclarations() {
			return null;
	}

	public IPackageDeclaration getPackageDeclaration() {
			return null;
	}

	public IDeclaration getMasterDeclaration() {
			return null;
	}

	public List<ITypeDeclaration> getTypeDeclarations() {
			return null;
	}

	public boolean hasPackageDeclaration() {
		return false;
	}

	public boolean hasMasterDeclaration() {
		return false;
	}

	/**
	 * The argument is discarded; the unit built in the constructor stays in place.
	 */
	public void setCompilationUnit(ICompilationUnit compilatioUnit) {
	}

	public boolean canContainStatements() {
		return false;
	}

	public ICompilationUnit getCompilationUnit() {
		return this.cu;
	}

	public List<IToken> getTokens() {
			return null;
	}

	public List<IDeclaration> getDeclarations() {
		return null;
	}

	/**
	 * Every lookup, deprecated or not, finds nothing: name, offset, namespace and static arguments
	 * are ignored and the result is null.
	 */
	public IBasicFunctionDeclaration getFunctionDeclaration(IElementName name) {
		return null;
	}

	public List<IBasicFunctionDeclaration> getFunctionDeclarations() {
		return null;
	}

	public List<IImportDeclaration> getImportDeclarations() {
		return null;
	}

	public IDeclaration getMasterDeclaration(String packageName, String packageNameBasedTypeName) {
		return null;
	}

	public INamespaceDeclaration getNamespaceDeclaration(IElementName name) {
		return null;
	}

	public List<INamespaceDeclaration> getNamespaceDeclarations() {
		return null;
	}

	public IScope getParentScope() {
		return null;
	}

	public IRoot getRoot() {
		// Returns null, not this object; getImportTargetNode passes that null on.
		return null;
	}

	@Deprecated
	public IBasicVariableDeclaration getVariableDeclaration(IElementName name) {
		return null;
	}

	@Deprecated
	public IBasicVariableDeclaration getVariableDeclaration(IElementName name, int offset) {
		return null;
	}

	public List<IBasicVariableDeclaration> getVariableDeclarations() {
		return null;
	}

	public boolean hasImportDeclarations() {
		return false;
	}

	/**
	 * No import is reported as needed and no type as imported, whatever package or type name is
	 * passed.
	 */
	public boolean isImportNeeded(String packageToImport, String fullTypeToImport) {
		return false;
	}

	public boolean isImporting(String fullTypeName) {
		return false;
	}

	public boolean isInSamePackage(IScope scope) {
		return false;
	}

	public boolean isMasterNameResolvable(String packageName, String packageNameBasedTypeName) {
		return false;
	}

	public boolean isParentScopeOf(IScope potentialChild) {
		return false;
	}

	public boolean isTypeNameValid(String packageName, String masterSymbolName) {
		return false;
	}

	public int getBeginColumn() {
		return 0;
	}

	public int getBeginLine() {
		return 0;
	}

	public int getBeginLineIncludingComment() {
		return 0;
	}

	public INode getChild(int number) {
		// Returns null for any number, in line with the child count of 0.
		return null;
	}

	public int getChildCount() {
		return 0;
	}

	public int getChildNumber(INode node) {
		// Answers 0 for any argument, including null or a node that is not a child, so 0 does not
		// signal "not found" here.
		return 0;
	}

	public String getComment() {
		// Returns null, not an empty string, so callers that compare or concatenate comments must
		// check for it.
		return null;
	}

	public int getCommentLength() {
		return 0;
	}

	public int getCommentOffset() {
		return 0;
	}

	public String getContent() {
		return null;
	}

	public IDeclaration getDeclaration() {
		return null;
	}

	public int getEndColumn() {
		return 0;
	}

	public int getEndLine() {
		return 0;
	}

	public IToken getFirst() {
		return null;
	}

	public IToken getLast() {
		return null;
	}

	public int getLength() {
		return 0;
	}

	public int getLengthIncludingComment() {
		return 0;
	}

	public int getOffset() {
		return 0;
	}

	public int getOffsetIncludingComment() {
		return 0;
	}

	public INode getOuterDeclarationNode() {
		return null;
	}

	public INode getNodeParent() {
		return null;
	}

	public ITypeDeclaration getParentType() {
		return null;
	}

	public IScope getScope() {
		return null;
	}

	public boolean hasComment() {
		return false;
	}

	public boolean isBindable() {
		return false;
	}

	public boolean isBoundSuccessful() {
		return false;
	}

	public void unbind() {
	}

	public boolean isInE4X() {
		return false;
	}

	@Deprecated
	public IBasicFunctionDeclaration getFunctionDeclaration(IElementName name, IDeclaration outerNamespaceDecl) {
		return null;
	}

	@Deprecated
	public IBasicVariableDeclaration getVariableDeclaration(IElementName name, IDeclaration outerNamespaceDecl) {
		return null;
	}

	@Deprecated
	public IBasicVariableDeclaration getVariableDeclaration(IElementName name, int offset,
			IDeclaration outerNamespaceDecl) {
		return null;
	}

	public boolean hasTokens() {
		return false;
	}

	@Deprecated
	public IBasicFunctionDeclaration getFunctionDeclaration(IElementName name, IDeclaration outerNamespaceDecl,
			List<INamespaceDeclaration> outerContextOpenedNamespaces, Boolean isOuterContextStatic) {
		return null;
	}

	@Deprecated
	public IBasicVariableDeclaration getVariableDeclaration(IElementName name, IDeclaration outerNamespaceDecl,
			List<INamespaceDeclaration> outerContextOpenedNamespaces, Boolean isOuterContextStatic) {
		return null;
	}

	@Deprecated
	public IBasicVariableDeclaration getVariableDeclaration(IElementName name, int offset,
			IDeclaration outerNamespaceDecl, List<INamespaceDeclaration> outerContextOpenedNamespaces,
			Boolean isOuterContextStatic) {
		return null;
	}

	public List<INamespaceModel> getOpenedNamespaces(int offset, IImportHandler importHandler) {
		return null;
	}

	public IStatement getEnclosingStatement() {
		return null;
	}

	public RegionType getRegionType() {
		return null;
	}

	public IBasicVariableDeclaration getLocalVariableDeclaration(String localVariableName, int offsetRelevantInBlock) {
		return null;
	}

	public INode getNodeAt(int offset) {
		return null;
	}

	public Object performSourceAction(IActionId id) {
		return null;
	}

	public IBasicVariableDeclaration getVariableDeclaration(String name, int type) {
		return null;
	}

	public ITypeModel getParentTypeModel() {
		return null;
	}

	public boolean isImportCarrier() {
		return false;
	}

	public List<INamespaceModel> getOpenedNamespaces() {
		return null;
	}

	public IMasterModel getMasterModel() {
		return null;
	}

	public int getMasterModelHashCode() {
		// Returns the same fixed value for every instance; it does not come from a model, since
		// getMasterModel returns null.
		return 31;
	}

	public List<Binding> getImportBindings() {
		return null;
	}

	public Binding getParentTypeBinding() {
		return null;
	}

	public List<CommonNode> getLocalReferences(Binding binding) {
		return null;
	}

	public int generateInterfaceHash() {
		return 0;
	}

	public boolean hasDeclarationWithName(String name) {

		return false;
	}

	public int getColumn() {
		return 0;
	}

	public int getLine() {
		return 0;
	}

	public boolean isImporting(String packageName, String typeName) {
		return false;
	}

	public List<IBasicVariableDeclaration> getErrorDeclarations() {
		return null;
	}

	public List<IBasicVariableDeclaration> getErrorDeclarationForOffset(int offset) {
		return null;
	}

	public CommonNode getNodeAtWithLength(int offset, int length) {
		return null;
	}

	public boolean isInPackageDeclaration() {
		// The only boolean query in this class that returns a constant true.
		return true;
	}

	public INode getImportTargetNode() {
		// Calls getRoot, which returns null here, so the import target node is null as well.
		return this.getRoot();
	}

	public boolean isStatic() {
		return false;
	}

	public boolean isClassBody() {
		return false;
	}

	public IRegion getImportTargetRegion() {
		return null;
	}

	public Binding getLocalFunctionBinding(String methodName) {
		return null;
	}

	public IImportHelperFactory getImportHelperFactory() {
		return null;
	}

	public TemplateCollection getTemplateCollection() {
		return null;
	}

	public List<Binding> getImportBindingsByImportDeclarations() {
		return null;
	}

	public IClassModel getClassModel() {
		return null;
	}

	public IBuildContext getBuildContext() {
		return null;
	}

	public List<Binding> getImportBindings(boolean ignoreWildcardImports) {
		return null;
	}

	public List<Binding> getImportBindingsByImportDeclarations(boolean ignoreWildcardImports) {
		return null;
	}

}
