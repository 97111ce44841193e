/*
 * Declares the operations for building and applying source edits. Factory methods return IEdit*
 * objects built from one of three kinds of input: plain strings, existing DOM nodes (INode
 * subtypes), or outer-model descriptions paired with an IBuildContext. deleteNode, insertNode,
 * replaceNode and addTextEdit act on existing nodes, edit nodes or raw Eclipse TextEdits. rewrite
 * returns a TextEdit for either a parsed IRoot or a JFace IDocument.
 */
package com.mitator.fdt.core.dom.rewrite;

import com.mitator.fdt.core.dom.IAnonymousFunction;
import com.mitator.fdt.core.dom.IArguments;
import com.mitator.fdt.core.dom.IArrayElementAccess;
import com.mitator.fdt.core.dom.IArrayInitializer;
import com.mitator.fdt.core.dom.IBasicVariableDeclaration;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IBooleanLiteral;
import com.mitator.fdt.core.dom.ICase;
import com.mitator.fdt.core.dom.ICatch;
import com.mitator.fdt.core.dom.IConstantLiteral;
import com.mitator.fdt.core.dom.IDeleteNode;
import com.mitator.fdt.core.dom.IExpression;
import com.mitator.fdt.core.dom.IFinally;
import com.mitator.fdt.core.dom.IGetterDeclaration;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IMethodDeclaration;
import com.mitator.fdt.core.dom.IModifierName;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.INullLiteral;
import com.mitator.fdt.core.dom.IObjectInitialiser;
import com.mitator.fdt.core.dom.IObjectInitialiserVariable;
import com.mitator.fdt.core.dom.IParameters;
import com.mitator.fdt.core.dom.IReturnType;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.ISetterDeclaration;
import com.mitator.fdt.core.dom.IStatement;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.dom.ITypeOfNode;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IUndefinedLiteral;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.ParameterModel;
import com.mitator.fdt.core.outermodel.Type;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

public interface IRewriter {

	/**
	 * The result is typed as IRewriter, so every operation declared here is available on it.
	 */
	public IRewriter duplicate();

	public boolean useTypeStarCodeAssist();

	public void deleteNode(INode node);

	/**
	 * Takes the same INode as deleteNode; only the name separates the two, by its mention of
	 * whitespace.
	 */
	public void deleteNodeIncludingWhitespace(INode node);

	/**
	 * Takes only the edit node and no anchor INode, unlike replaceNode, which names the node being
	 * replaced.
	 */
	public void insertNode(IEditNode node);

	public void insertNodeBeforeWhitespace(IEditNode node);

	public void replaceNode(INode node, IEditNode newNode);

	/**
	 * Same as the two-argument form plus an int flags value; this interface defines no flag
	 * constants.
	 */
	public void replaceNode(INode node, IEditNode newNode, int flags);

	/**
	 * Accepts an Eclipse TextEdit directly, next to the node-based edits above.
	 */
	public void addTextEdit(TextEdit textEdit);

	/**
	 * Returned as a String rather than a char, so a two-character delimiter such as "\r\n" fits.
	 */
	public String getPreferedLineDelimiter();

	/**
	 * Both rewrite overloads return an Eclipse TextEdit, which callers apply through that
	 * library's apply(IDocument) call.
	 */
	public TextEdit rewrite(IRoot root);

	public TextEdit rewrite(IDocument document);

	public IEditDOM createEditDOM();

	public IEditImport createImportDeclaration(String name);

	/**
	 * Each import, method, setter and getter factory has a variant that starts from an existing
	 * declaration node as well as one that starts from a name.
	 */
	public IEditImport createImportDeclaration(IImportDeclaration declaration);

	public IEditPackage createPackageDeclaration(String name);

	public IEditComment createComment(String text);

	public IEditLocalVariable createLocalVariable(String name);

	/**
	 * A namespace needs three strings: the name, a prefix and a URI.
	 */
	public IEditNamespace createNamespaceDeclaration(String name, String prefix,
			String nsURI);

	/**
	 * Unlike createInterfaceDeclaration, which returns IEditInterface, this returns the more
	 * general IModificableEdit.
	 */
	public IModificableEdit createClassDeclaration(String name,
			String superName);

	public IEditInterface createInterfaceDeclaration(String name,
			String superName);

	public IEditMethod createMethodDeclaration();

	public IEditMethod createMethodDeclaration(String name);

	/**
	 * The boolean makePublic appears on each overload that copies an existing declaration node:
	 * method, setter and getter.
	 */
	public IEditMethod createMethodDeclaration(IMethodDeclaration declaration,
			boolean makePublic);

	/**
	 * The model-based factories for methods, getters, setters, member functions and the SWC master
	 * all take an IBuildContext with the model.
	 */
	public IEditMethod createMethodDeclaration(IMemberFunctionModel model,
			IBuildContext buildContext);

	public IEditGetter createGetterDeclaration(IGetterModel model,
			IBuildContext buildContext);

	public IEditSetter createSetterDeclaration(ISetterModel model,
			IBuildContext buildContext);

	public IEditSetter createSetterDeclaration();

	public IEditSetter createSetterDeclaration(String name);

	public IEditSetter createSetterDeclaration(ISetterDeclaration declaration,
			boolean makePublic);

	public IEditGetter createGetterDeclaration();

	public IEditGetter createGetterDeclaration(String name);

	public IEditGetter createGetterDeclaration(IGetterDeclaration declaration,
			boolean makePublic);

	public IEditField createFieldDeclaration(String name);

	/**
	 * createType has four overloads. The input can be a model Type, a return-type node, a type
	 * declaration node or a type-reference node.
	 */
	public IEditType createType(Type type);

	public IEditType createType(IReturnType returnType);

	public IEditType createType(ITypeDeclaration typeDeclaration);

	public IEditType createType(ITypeReference typeReferenceNode);

	public IEditParameter createParameter(String name, IEditType type);

	public IEditParameter createParameter(IBasicVariableDeclaration vardecl);

	public IEditParameter createParameter(ParameterModel parameterModel);

	/**
	 * Builds parameters from a list of ParameterModel, whereas the overload further down starts
	 * from an IParameters node.
	 */
	public IEditParameters createParameters(List<ParameterModel> parameterModel);

	public IEditModifier createModifier(String name);

	public IEditModifier createModifier(IModifierName modifier);

	public IEditExtendsClass createExtendsClass(String className);

	public IEditImplementsInterface createImplementsInterface(
			String interfaceName);

	public IEditExtendsInterface createExtendsInterface(String interfaceName);

	public IEditSuperStatement createSuperStatement();

	public IEditStatement createEditSimpleStatement(String statement);

	/**
	 * Takes an array of signature strings and returns a list of IEditMemberFunction, together with
	 * the category, project and target edit DOM.
	 */
	public List<IEditMemberFunction> createMethodImplementations(
			String[] signatures, String categoryName, IProject iProject,
			IEditDOM editDOM);

	public IEditMethod createConstructorForClass(String categoryName,
			String definedInCategory, IProject iProject, IEditDOM editDOM);

	public IEditDOM createTopLevelForSWCMaster(IMasterModel master,
			IBuildContext buildContext, String lineDelimiter);

	/**
	 * Six adjacent boolean parameters (isImplementation through isFinal) are positional, so
	 * swapping two of them still compiles and silently changes the generated class.
	 */
	public IEditDOM createTopLevelClass(String packageName, String name,
			String superName, String[] interfaces, boolean isImplementation,
			boolean isObjC, boolean requiresInit, boolean isStatic,
			boolean isPublic, boolean isFinal, String app, String filePath,
			IProject iProject);

	/**
	 * The interface variant keeps only the isImplementation and isObjC flags. Its String[]
	 * interfaces is the sole list of parents, as there is no superName.
	 */
	public IEditDOM createTopLevelInterface(String packageName, String name,
			String[] interfaces, boolean isImplementation, boolean isObjC,
			String app, String filePath, IProject iProject);

	/**
	 * The namespace and variable factories take no IProject, unlike the class and interface
	 * factories.
	 */
	public IEditDOM createTopLevelNamespace(String packageName, String name,
			boolean isStatic, boolean isPublic, String returnType, String app,
			String filePath);

	public IEditDOM createTopLevelVariable(String packageName, String name,
			String type, boolean isStatic, boolean isPublic, String app,
			String filePath);

	/**
	 * Returns the void type as a String, not as an IEditType.
	 */
	public String getVoidType();

	public IEditReturnStatement createReturnStatement();

	public IEditCast createCast(Type type, IEditExpression expression);

	/**
	 * Has the same parameters as createCast, and only the name tells the two cast forms apart.
	 */
	public IEditCast createAsCast(Type type, IEditExpression expression);

	/**
	 * The literal factories are split by literal node kind; createLiteral(String) below builds a
	 * literal from raw text instead.
	 */
	public IEditLiteral createLiteral(ILiteral literal);

	public IEditLiteral createConstantLiteral(IConstantLiteral literal);

	public IEditLiteral createBooleanLiteral(IBooleanLiteral literal);

	public IEditLiteral createNullLiteral(INullLiteral literal);

	public IEditLiteral createUndefinedLiteral(IUndefinedLiteral literal);

	public IEditArrayInitializer createArrayInitializer(IArrayInitializer node);

	public IEditObjectInitializer createObjectInitializer(
			IObjectInitialiser node);

	public IEditAnonymousFunction createAnonymousFunction(
			IAnonymousFunction node);

	public IEditTypeOf createTypeOf(ITypeOfNode node);

	public IEditDelete createDelete(IDeleteNode node);

	public IEditArguments createArguments(IArguments node);

	public IEditArrayElementAccess createArrayElementAccess(
			IArrayElementAccess node);

	/**
	 * The overload below takes an IEditExpression rather than an ILiteral node.
	 */
	public IEditPrimarySuffixMember createPrimarySuffixMember(ILiteral node);

	public IEditParameters createParameters(IParameters node);

	public IEditExpression createExpression(IExpression node);

	/**
	 * Builds an expression from source text, whereas the overload above takes an existing
	 * IExpression node.
	 */
	public IEditExpression createExpression(String expression);

	public IEditBlock createBlock(IBlock node);

	public IEditObjectInitialiserVariable createObjectInitialiserVariable(
			IObjectInitialiserVariable node);

	public IEditStatement createStatement(IStatement node);

	public IEditCatch createCatch(ICatch node);

	public IEditFinally createFinally(IFinally node);

	public IEditCase createCase(ICase node);

	public IEditVariable createVariable(IBasicVariableDeclaration node);

	public IEditPrimaryExpression createPrimaryExpression();

	public IEditLiteral createLiteral(String text);

	public IEditAssignment createAssignment(String expression);

	public IEditPrimarySuffixMember createPrimarySuffixMember(
			IEditExpression literal);

	public IEditFunctionCall createFunctionCall(String name);

	public IEditMetadataTag createMetadataTag(MetaDataTagModel model);

	/**
	 * Acts on the IRoot directly and returns nothing, unlike the create methods, which return edit
	 * objects.
	 */
	public void renamePackageDeclaration(IRoot root, String newPackageName);

	public IEditMemberFunction createMemberFunctionEditForModel(
			IMemberFunctionModel model, IBuildContext buildContext);
}
