/*
 * Builds documentation text for outer-model elements from their doc comments. getCommentFor asks
 * the subclass for a direct comment and, when none comes back, generates one from an empty comment
 * skeleton. Generation picks an AsDoc model generator by element kind and expands @inheritDoc in
 * member-function comments by searching interfaces and superclasses. It then parses the text with
 * the ANTLR-based AsDoc lexer and parser, walks the tree with the generator and renders the doc
 * model to HTML. A setter whose rendered comment is "<p></p>" borrows its same-named getter's
 * comment.
 */
package com.mitator.fdt.core.internal.outermodel;

import com.mitator.fdt.core.asdoc.internal.model.AbstractAsDocModelGenerator;
import com.mitator.fdt.core.asdoc.internal.model.BaseDoc;
import com.mitator.fdt.core.asdoc.internal.model.ClassAsDocModelGenerator;
import com.mitator.fdt.core.asdoc.internal.model.FunctionAsDocModelGenerator;
import com.mitator.fdt.core.asdoc.internal.parser.AsDocLexer;
import com.mitator.fdt.core.asdoc.internal.parser.AsDocParser;
import com.mitator.fdt.core.asdoc.model.AsDoc;
import com.mitator.fdt.core.asdoc.model.IDoc;
import com.mitator.fdt.core.asdoc.model.IFunctionDoc;
import com.mitator.fdt.core.asdoc.service.AsDocHtmlBuilder;
import com.mitator.fdt.core.asdoc.service.IDocumentation;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.outermodel.AbstractClassModel;
import com.mitator.fdt.core.outermodel.AbstractInterfaceModel;
import com.mitator.fdt.core.outermodel.AbstractTypeModel;
import com.mitator.fdt.core.outermodel.AbstractVariableModel;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IDocumentationHandler;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IFunctionModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.outermodel.as3.AbstractAS3MemberFunctionModel;
import com.mitator.fdt.core.outermodel.desc.GetterDescription;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;

import java.util.List;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeAdaptor;

public abstract class AbstractDocumentationHandler implements IDocumentationHandler {

	/**
	 * Only gates console dumps of tokens and generator state.
	 */
	private static boolean DEBUG = false;

	/**
	 * getDirectCommentFor comes from the subclass. A null result falls through to generateComment
	 * with no source.
	 */
	public String getCommentFor(IOuterModelElement element, String comment, IBuildContext buildContext) {
		String directCommentFor = getDirectCommentFor(element, comment, buildContext);
		return checkDummyComment(directCommentFor, element, buildContext);
	}

	private String checkDummyComment(String comment, IOuterModelElement element, IBuildContext buildContext) {
		// A null comment means no direct comment was produced. generateComment then starts from
		// the empty skeleton, so the element still gets text derived from its model.
		if ( comment == null ) {
			return generateComment(element,null,buildContext);
		}
		return comment;
	}

	protected String replaceSpecialTags(String docComment, IOuterModelElement element, IBuildContext buildContext) {
		// Only member functions have @inheritDoc expanded. Every other element keeps its text
		// unchanged.
		if (element instanceof IMemberFunctionModel){
			return replaceInheritDoc(docComment, (IMemberFunctionModel) element, buildContext);
		} else {
			return docComment;
		}
	}

	private String replaceInheritDoc(String docComment,
			IMemberFunctionModel member, IBuildContext buildContext) {
		String inheritDoc = "@inheritDoc";
		// String.replace swaps every occurrence. When no super comment exists, the tag is replaced
		// by itself, leaving the text as it was.
		if(docComment.contains(inheritDoc)){
			String findSuperComment = findSuperComment(member,buildContext);
			docComment = docComment.replace(inheritDoc, findSuperComment);
		}
		return docComment;
	}

	/**
	 * Search order is interfaces first, then the superclass chain. A class searches its
	 * implemented interfaces; an interface searches all its inherited super interfaces. Returns
	 * the literal tag when nothing matches, so the caller's replace changes nothing.
	 */
	private String findSuperComment(IMemberFunctionModel member, IBuildContext buildContext) {
		IOuterModelElement parent = member.getParent();
		MemberDescription memberDescription = new MemberDescription(member,buildContext);
		List<IInterfaceModel> interfaceTargets = null;
		if (parent instanceof IClassModel){
			interfaceTargets = ((IClassModel) parent).getImplementsTargets(buildContext);
		} else if (parent instanceof IInterfaceModel){
			interfaceTargets = ((IInterfaceModel) parent).getSuperTargetsIncludingInherited(buildContext);
		}
		String superComment = catchSuperComment(interfaceTargets,memberDescription,buildContext);
		if (superComment != null){
			return superComment;
		}
		if (parent instanceof IClassModel){
			IClassModel superTarget = ((IClassModel) parent).getSuperTarget(buildContext);
			if (superTarget != null) return catchSuperComment(superTarget,member,buildContext);
		}
		// Reached for parents that are neither class nor interface, and for a class without a
		// superclass.
		return "@inheritDoc";
	}

	/**
	 * Recursive climb, one class at a time: first the class's own matching functions, then its
	 * implemented interfaces, then its superclass. Example: parent B declares the method with an
	 * empty comment and grandparent A documents it, so A's text is returned.
	 */
	private String catchSuperComment(IClassModel classModel, IMemberFunctionModel member, IBuildContext buildContext) {
		MemberDescription memberDesc = new MemberDescription(member,buildContext);
		for (IMemberFunctionModel function : classModel.getMemberFunctionModels()) {
			String comment = function.getComment(buildContext);
			// A candidate must match the member's description and carry a non-empty comment that
			// is not itself an @inheritDoc. This way an unresolved tag is never copied.
			if (memberDesc.matches(function) && comment != null && !comment.equals("") && !comment.contains("@inheritDoc")){
				return comment;
			}
		}
		List<IInterfaceModel> interfaceTargets = classModel.getImplementsTargets(buildContext);
		String superComment = catchSuperComment(interfaceTargets,memberDesc,buildContext);
		if ( superComment != null ) return superComment;
		// isTopClass ends the recursion at the root of the class hierarchy.
		IClassModel superTarget = classModel.isTopClass() ? null : classModel.getSuperTarget(buildContext);
		if (superTarget != null){
			return catchSuperComment(superTarget,member,buildContext);
		}
		return "@inheritDoc";
	}

	/**
	 * Returns null rather than the tag on a miss, so callers can tell "not found" apart and go on
	 * to the superclass. Only the direct member functions of each listed interface are checked.
	 */
	private String catchSuperComment(List<IInterfaceModel> interfaceTargets, MemberDescription memberDesc, IBuildContext buildContext) {
		if ( interfaceTargets != null ) {
			for (IInterfaceModel i : interfaceTargets) {
				for (IMemberFunctionModel function : i.getMemberFunctionModels()) {
					String comment = function.getComment(buildContext);
					if (memberDesc.matches(function) && comment != null && !comment.equals("") && !comment.contains("@inheritDoc")){
						return comment;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Constructors are tested before the general member-function case, since a constructor is also
	 * a member function. Anything besides functions and fields yields null.
	 */
	protected IDocumentation.Type getType(IClassMemberModel element) {
		if (element instanceof IMemberFunctionModel){
			if (element instanceof IConstructorModel){
				return IDocumentation.Type.CONSTRUCTOR;
			} else {
				return IDocumentation.Type.OPERATION;
			}
		} else if (element instanceof IFieldModel) {
			return IDocumentation.Type.VALUE;
		}
		return null;
	}

	/**
	 * A null asdoc yields null. For constructors and operations, a missing function doc leaves the
	 * result null rather than calling buildFunction. type must be non-null, since a switch on a
	 * null enum throws NullPointerException.
	 */
	protected String getCommentByType(AsDoc asdoc, IDocumentation.Type type, String element) {
		if ( asdoc == null ) return null;
		String htmlContent = null;
		switch (type) {
		case CLASS:
			htmlContent = AsDocHtmlBuilder.build(asdoc.docForClass());
			break;
		case CONSTRUCTOR:
			IFunctionDoc docForConstructor = asdoc.docForConstructor();
			if ( docForConstructor != null ) htmlContent = AsDocHtmlBuilder.buildFunction(docForConstructor);
			break;
		case VALUE:
			htmlContent = AsDocHtmlBuilder.build(asdoc.docForValue(element));
			break;
		case OPERATION:
			IFunctionDoc docForOperation = asdoc.docForOperation(element);
			if ( docForOperation != null ) htmlContent = AsDocHtmlBuilder.buildFunction(docForOperation);
			break;
		}
		return htmlContent;
	}

	protected String translateAsDocModelToComment(IDoc doc) {
		return AsDocHtmlBuilder.build(doc);
	}

	protected String generateComment(IOuterModelElement element, String commentSource, IBuildContext buildContext) {
		AbstractAsDocModelGenerator<? extends BaseDoc> generator = getGeneratorForModel(element, buildContext);
		// Element kinds with no matching generator get an empty string, not null.
		if (generator == null) return "";
		// A null source becomes an empty doc comment, so the parser always gets a delimited
		// comment.
		if (commentSource == null) commentSource = "/**\n*/";
		commentSource = replaceSpecialTags(commentSource,element,buildContext);
		BaseDoc doc = null;
		try {
			Object[] res = getTree(commentSource);
			// The generator receives the token stream the tree was parsed from before it visits
			// the tree.
			generator.setTokenStream((CommonTokenStream) res[1]);
			generator.visit((CommonTree) res[0]);
			if (DEBUG) System.out.println(generator.toString());
			doc = generator.getDoc();
			commentSource = translateAsDocModelToComment(doc);
		} catch (RecognitionException e) {
		}
		// The setter check runs on the text after parsing and translation, not on the raw source.
		String comment = setterCheck(commentSource,element,buildContext);
		generator.setComment(comment);
		if (doc.isComplete() || ! buildContext.getProject().getAdapter(IScope.class).equals(generator) ){
			comment = generator.getComment();
		}
		return comment;
	}

	/**
	 * Functions, fields, variables and metadata tags use FunctionAsDocModelGenerator, keyed by the
	 * enclosing type's qualified name and the element's own name. Classes and interfaces use
	 * ClassAsDocModelGenerator with their qualified name and all super interfaces. Any other
	 * element returns null.
	 */
	private AbstractAsDocModelGenerator<? extends BaseDoc> getGeneratorForModel(IOuterModelElement element, IBuildContext buildContext) {
		if (element instanceof AbstractAS3MemberFunctionModel) {
			AbstractAS3MemberFunctionModel model = (AbstractAS3MemberFunctionModel) element;
			String fqn = getFullQualifiedNameOfMaster(model);
			return new FunctionAsDocModelGenerator(fqn,model.getName());
		} else if (element instanceof AbstractClassModel ) {
			AbstractClassModel model = (AbstractClassModel) element;
			String classifier = model.getQualifiedName();
			// The superclass is cast to IMasterClassModel. A class with no superclass leaves
			// baseClassifier null.
			IMasterClassModel masterClassModel = (IMasterClassModel) model.getSuperTarget(buildContext);
			String baseClassifier = null;
			if ( masterClassModel != null ) {
				baseClassifier = masterClassModel.getQualifiedName();
			}
			String[] superInterfaces = getInterfaces(buildContext,model);
			return new ClassAsDocModelGenerator(classifier,baseClassifier,superInterfaces);
		} else if (element instanceof IFieldModel ) {
			IFieldModel model = (IFieldModel) element;

			String fqn = getFullQualifiedNameOfMaster(model);
			return new FunctionAsDocModelGenerator(fqn,model.getName());
		} else if (element instanceof AbstractVariableModel ) {
			AbstractVariableModel variable = (AbstractVariableModel) element;

			String fqn = getFullQualifiedNameOfMaster(variable);
			return new FunctionAsDocModelGenerator(fqn,variable.getName());
		} else if (element instanceof MetaDataTagModel ){
			MetaDataTagModel mdtm = (MetaDataTagModel) element;
			String fqn = getFullQualifiedNameOfMaster(mdtm);
			return new FunctionAsDocModelGenerator(fqn,mdtm.getName());
		} else if (element instanceof AbstractInterfaceModel ) {
			AbstractInterfaceModel model = (AbstractInterfaceModel) element;
			String classifier = model.getQualifiedName();
			String[] superInterfaces = getInterfaces(buildContext, model);
			return new ClassAsDocModelGenerator(classifier,superInterfaces);
		}
		return null;
	}

	/**
	 * Example: a parent named "C" in package "a.b" gives "a.b.C". String.valueOf turns a null
	 * package name into "null". Functions between a local and its type are skipped; the parent
	 * reached must be an IMasterClassModel or the cast fails.
	 */
	private String getFullQualifiedNameOfMaster(IOuterModelElement model) {
		IOuterModelElement parent = model.getParent();
		// a local of a function is named after the type that holds the function
		while (parent instanceof IFunctionModel) {
			parent = parent.getParent();
		}
		IMasterClassModel classModel = (IMasterClassModel) parent;
		return new StringBuilder(String.valueOf(classModel.getPackageName())).append(".").append(classModel.getName()).toString();
	}

	/**
	 * Interfaces list every inherited super interface. Classes list every implemented interface,
	 * including inherited ones. Any other type yields an empty array.
	 */
	private String[] getInterfaces(IBuildContext buildContext, AbstractTypeModel model) {
		List<IInterfaceModel> superTargets = null;
		if ( model instanceof AbstractInterfaceModel ) {
			AbstractInterfaceModel interfaceModel = (AbstractInterfaceModel) model;
			superTargets = interfaceModel.getSuperTargetsIncludingInherited(buildContext);
		} else if ( model instanceof AbstractClassModel ) {
			AbstractClassModel classModel = (AbstractClassModel) model;
			superTargets = classModel.getImplementsTargetsIncludingInherited(buildContext);
		} else {
			return new String[] {};
		}
		String[] superInterfaces = new String[superTargets.size()];
		int i = 0;
		for (IInterfaceModel im : superTargets) {
			// Each entry is cast to AbstractInterfaceModel to read its qualified name.
			superInterfaces[i] = ((AbstractInterfaceModel) im).getQualifiedName();
			i++;
		}
		return superInterfaces;
	}

	/**
	 * Returns the tree at index 0 and the token stream at index 1; generateComment casts by these
	 * positions. Parse errors reach the caller as RecognitionException.
	 */
	private Object[] getTree(String source) throws RecognitionException {
		ANTLRStringStream input = new ANTLRStringStream(source);
		AsDocLexer lexer = new AsDocLexer(input);
		CommonTokenStream tokenStream = new CommonTokenStream(lexer);
		if (DEBUG) {
			List<?> tokens = tokenStream.getTokens();
			for (Object t : tokens) {
				System.out.println(t);
			}
		}
		AsDocParser parser = new AsDocParser(tokenStream);
		CommonTreeAdaptor adaptor = new CommonTreeAdaptor();
		// The CommonTreeAdaptor makes the returned tree a CommonTree, matching the cast in
		// generateComment.
		parser.setTreeAdaptor(adaptor);
		AsDocParser.asDocComment_return asDocComment = parser.asDocComment();
		Object tree = asDocComment.getTree();
		return new Object[] { tree, tokenStream };
	}

	/**
	 * A setter whose comment is exactly "<p></p>" takes the comment of the same-named getter under
	 * the same parent. Example: setter x with that text and a documented getter x yields the
	 * getter's text. With no such getter, the original text is kept.
	 */
	private String setterCheck(String comment, IOuterModelElement element, IBuildContext buildContext) {
		if (element instanceof ISetterModel && comment.equals("<p></p>")){
			GetterDescription description = new GetterDescription();
			description.name(element.getName());
			IOuterModelElement elem = element.getParent().getChild(description);
			if (elem != null){
				// Goes through the getter's own getComment, so the getter's comment, generated if
				// need be, is reused.
				return elem.getComment(buildContext);
			}
		}
		return comment;
	}
}
