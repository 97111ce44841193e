/*
 * Builds type-name completion proposals for ActionScript and MXML, choosing which kinds of type to
 * offer from the syntax around the cursor. createCompletionProposals first sets mxmlMode,
 * mxmlImplements and standAloneRef from the node at the offset. It then calls createTypeProposals
 * for general, interface or class types, or createProposalForNew after "new". Both builders take
 * the visible bindings from the query service and filter them by name. They keep only bindings
 * that pass wordStartDoesMatch, and raise relevance for the type declared on the receiving side,
 * which getDeclarationType finds, and for compatible types. mxmlImplements and standAloneRef are
 * instance fields that the helpers read, so the helpers rely on createCompletionProposals having
 * set them during the same request.
 */
package com.mitator.fdt.internal.ui.editor.contentassist;

import com.mitator.fdt.core.DocumentAnalyser;
import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IArgumentList;
import com.mitator.fdt.core.dom.IArrayInitialiserContent;
import com.mitator.fdt.core.dom.IAssignment;
import com.mitator.fdt.core.dom.IBlock;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.INamespaceQualifier;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IScope;
import com.mitator.fdt.core.dom.IStandaloneTypeReference;
import com.mitator.fdt.core.dom.ITypeName;
import com.mitator.fdt.core.dom.ITypeReference;
import com.mitator.fdt.core.dom.IVariableDeclaration;
import com.mitator.fdt.core.dom.rewrite.IRewriter;
import com.mitator.fdt.core.mxml.dom.DOMStringLiteral;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.parser.MXMLScope;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.outermodel.Type;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompatibilityStrategy;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.IImportHelper;
import com.mitator.fdt.internal.core.camelCase.CamelCaseMatcher;
import com.mitator.fdt.internal.core.parser.ASTStandaloneTypeReferenceWrap;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.FunctionCallCompletionProposal;
import com.mitator.fdt.internal.ui.editor.contentassist.proposals.TypeCompletionProposal;
import com.mitator.fdt.ui.editor.ASContext;
import com.mitator.fdt.ui.editor.quickassist.ASTTypeGuesser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.text.edits.TextEdit;

public class TypeCompletionProcessor extends
    AbstractImportHandlerCompletionProcessor {

    /**
     * Selects the query getTypeBindings runs: classes only, interfaces only, or all types.
     */
    private enum MyTYPE {
        CLASS, INTERFACE, TYPE
    }

    private boolean mxmlMode;
    /**
     * True when the cursor is inside the string value of an MXML "implements" attribute. It makes
     * matching also try qualified names and marks the proposals as standalone references.
     */
    private boolean mxmlImplements;
    /**
     * True for a standalone type reference node. It is passed to TypeCompletionProposal together
     * with mxmlImplements.
     */
    private boolean standAloneRef;

    protected ICompletionProposal[] createCompletionProposals(int offset) {
        List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
        DocumentAnalyser analyser = getDocumentAnalyser();
        String typeReferenceString = analyser.getTypeReferenceString(offset);
        CommonNode node = analyser.getNodeAt(offset);
        if (!(node instanceof INode))
            return convertToArray(result);
        INode nodeAt = (INode) node;
        // MXML mode is decided by the kind of root node, not by the file.
        mxmlMode = nodeAt.getRoot() instanceof IMxmlClassBase;
        IScope scope = nodeAt.getScope();
        mxmlImplements = false;
        if(mxmlMode && scope instanceof MXMLScope) {
            MXMLScope mxmlScope = (MXMLScope) scope;
            IDOMElement domParent = mxmlScope.getDOMParent();
            // The scope's DOM parent may be the token itself. Stepping up reaches the string
            // literal and then the attribute parameter, whose name decides mxmlImplements.
            if(domParent instanceof DOMToken) {
                domParent = domParent.getNodeParent();
            }
            if(domParent instanceof DOMStringLiteral) {
                domParent = domParent.getNodeParent();
                if(domParent instanceof DOMXMLParameter) {
                    DOMXMLParameter domParam = (DOMXMLParameter) domParent;
                    if(domParam.getNameNode().getName().equals("implements")) {
                        mxmlImplements = true;
                    }
                }
            }
        }
        
        TemplateCollection tc = getTemplateCollectionFor(nodeAt);
        // A plain IStandaloneTypeReference inside an MXML implements value falls through to the
        // implements branch instead. The ASTStandaloneTypeReferenceWrap node always counts as
        // standalone.
        standAloneRef = nodeAt instanceof ASTStandaloneTypeReferenceWrap || 
            (!mxmlImplements && nodeAt instanceof IStandaloneTypeReference);
        // General type positions, including "as" and "is", are tested first. They get all types at
        // relevance 5000, ahead of the implements, extends and new checks.
        if (standAloneRef || analyser.isTypeReference(offset) || analyser.isInAs(offset)
            || analyser.isInIs(offset)) {
            result.addAll(createTypeProposals(offset,
                typeReferenceString.length(), typeReferenceString, 5000,
                MyTYPE.TYPE, scope, tc));

        } else if (analyser.isInImplements(offset) || mxmlImplements) {
            result.addAll(createTypeProposals(offset,
                typeReferenceString.length(), typeReferenceString, 5000,
                MyTYPE.INTERFACE, scope, tc));
        } else if (analyser.isInExtends(offset)) {
            IMasterModel masterModel = getCompilationUnit().getAST()
                .getMasterModel();
            MyTYPE type;
            // In an extends clause, a class model is offered classes. Any other master model, such
            // as an interface, is offered interfaces.
            if (masterModel instanceof IClassModel)
                type = MyTYPE.CLASS;
            else
                type = MyTYPE.INTERFACE;
            result.addAll(createTypeProposals(offset,
                typeReferenceString.length(), typeReferenceString, 5000, type,
                scope, tc));
        } else if (analyser.isInNew(offset)) {
            result.addAll(createProposalForNew(offset,
                typeReferenceString.length(), typeReferenceString, 100, scope,
                tc));
        } else {
            String wordBefore = analyser.getWordIncludingDotsBefore(offset);
            if (wordBefore == null) {
                // Without a dotted word right before the offset, this uses the plain word before
                // the position returned by getOffsetOfCharBefore.
                int offsetOfCharBefore = analyser.getOffsetOfCharBefore(offset);
                wordBefore = analyser.getWordBefore(offsetOfCharBefore);
            }
            if (nodeAt == null || nodeAt instanceof INamespaceQualifier)
                return convertToArray(result);
            // An empty word replaces nothing and matches every name in wordStartDoesMatch.
            if (nodeAt instanceof ITypeName || nodeAt instanceof ITypeReference) {
                String typedWord = wordBefore != null ? wordBefore : "";
                result.addAll(createTypeProposals(offset,
                    typedWord.length(), typedWord, 100, MyTYPE.TYPE, scope, tc));
            }
            else if(analyser.hasAST() && nodeAt.canContainStatements()){
                if (wordBefore != null) {
                    result.addAll(createTypeProposals(offset,
                        wordBefore.length(), wordBefore, 100, MyTYPE.TYPE,
                        scope, tc));
                } else {
                    result.addAll(createTypeProposals(offset, 0, "", 100,
                        MyTYPE.CLASS, scope, tc));
                }
            }
        }
        
        return convertToArray(result);

    }

    private List<ICompletionProposal> createTypeProposals(int offset,
        int length, String previousWord, int relevance, MyTYPE type,
        IScope scope, TemplateCollection templateCollection) {

        List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();

        Collection<Binding> allTypeBindings = getTypeBindings(type, scope);
        Type declarationType = Type.ERROR;
        IOuterModelElement typeTarget = null;
        ICompatibilityStrategy compatibilityStrategy = getCompilationUnit()
            .getFlashProject().getServiceFactory().getCompatibilityStrategy();
        boolean inAs = getDocumentAnalyser().isInAs(offset);
        IBuildContext buildContext = getCompilationUnit().getBuildContext();
        if (inAs) {
            // This steps back over " as" and the typed word to reach the expression being cast.
            // Example: offset 20 with "Fo" typed gives 20 - 3 - 2 = 15.
            int searchOffset = (offset - " as".length() - previousWord.length());
            declarationType = getDeclarationType(searchOffset);
            // typeTarget is set only in an "as" context and is read only there.
            typeTarget = declarationType.getBinding().getTarget(buildContext);
        }

        for (Binding binding : allTypeBindings) {

            if (!wordStartDoesMatch(previousWord, binding))
                continue;
            int myRelevance = relevance;
            Type useType = Type.createFromBinding(binding, buildContext);

            if (inAs) {

                IOuterModelElement target = binding.getTarget(buildContext);
                // The declared type itself gains 5100, and other compatible types gain 5000. From
                // a base of 5000 that gives 10100 versus 10000, so the exact type ranks first. It
                // also reuses the declaration's Type instance rather than one built from the
                // binding.
                if (binding.equals(declarationType.getBinding())) {
                    myRelevance += 5100;
                    useType = declarationType;
                } else if (declarationType.getBinding().canBeResolved()
                    && compatibilityStrategy.isCompatible(typeTarget, target))
                    myRelevance += 5000;
            }
            String packagePrefix = null;
            // The prefix keeps the trailing dot. Example: "flash.dis" gives "flash.". A word
            // without a dot leaves the prefix null.
            if(previousWord.endsWith(".") || previousWord.contains(".")) {
                packagePrefix = previousWord.substring(0, previousWord.lastIndexOf(".")+1);
            }
            
            // The replacement region starts at offset - length and spans the typed word.
            result.add(new TypeCompletionProposal(getCompilationUnit()
                .getFile(), useType, myRelevance, previousWord,
                offset - length, length, offset, false, scope,
                templateCollection, mxmlImplements || standAloneRef, editor, packagePrefix));

        }
        return result;
    }

    private List<ICompletionProposal> createProposalForNew(int offset,
        int length, String previousWord, int relevance, IScope scope, TemplateCollection templateCollection) {
        List<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
        Set<Binding> typeBindings = getQueryService()
            .computeAllClassBindingsVisibleInScope(scope);

        Type declarationType = Type.ERROR;
        // This uses the same back-step as the "as" case, but over " new", to find what the new
        // instance is assigned or passed to.
        int searchOffset = (offset - " new".length() - previousWord.length());
        declarationType = getDeclarationType(searchOffset);
        Binding declarationTypeBinding = declarationType.getBinding();

        Collection<Binding> allTypeBindings = filterBindingsForName(
            typeBindings, getCompilationUnit().getBuildContext());
        ICompatibilityStrategy compatibilityStrategy = getCompilationUnit()
            .getFlashProject().getServiceFactory().getCompatibilityStrategy();
        for (Binding binding : allTypeBindings) {
            boolean add = true;
            if (!wordStartDoesMatch(previousWord, binding))
                continue;
            IBuildContext buildContext = getCompilationUnit().getBuildContext();
            IOuterModelElement target = binding.getTarget(buildContext);
            // Only class models can be instantiated, so interfaces and other targets are skipped
            // before any relevance is computed.
            if (!(target instanceof IClassModel))
                continue;

            int myRelevance = relevance;
            Type usedType;
            // From base 100, the exact declared class scores 10200. A compatible class, or any
            // class when the declared binding does not resolve, scores 5100. Constructor proposals
            // add 1 more point.
            if (binding.equals(declarationTypeBinding)) {
                myRelevance += 10100;
                add = true;
                usedType = declarationType;
            } else {
                if (!declarationTypeBinding.canBeResolved()) {
                    add = true;
                    myRelevance += 5000;
                }

                else if (((ITypeModel) target).isSuperhirarchyCorrect(buildContext) 
                    && compatibilityStrategy.isCompatible(declarationTypeBinding
                            .getTarget(buildContext), target)) {
                    myRelevance += 5000;
                    add = true;
                }
                usedType = Type.createFromBinding(binding, buildContext);
            }
            // Classes with constructors become a constructor-call proposal. Classes without them
            // become a type proposal with the new flag set to true.
            if (add && !((IClassModel) target).getConstructorModels().isEmpty()) {
                createConstructorProposal(offset - length, length, result,
                    usedType, binding, myRelevance + 1, templateCollection);
            } else if (add) {
                String packagePrefix = null;
                if(previousWord.endsWith(".") || previousWord.contains(".")) {
                    // Unlike in createTypeProposals, the trailing dot is dropped here. Example:
                    // "flash.display.Spr" gives "flash.display".
                    packagePrefix = previousWord.substring(0, previousWord.lastIndexOf("."));
                }
                result.add(new TypeCompletionProposal(getCompilationUnit()
                    .getFile(), usedType, myRelevance, previousWord,
                    offset - length, length, offset, true, scope,
                    templateCollection, false, editor, packagePrefix));
            }
        }

        return result;
    }

    /**
     * The offset passed in is already the start of the typed word. That position is used both for
     * the node lookup and as the replacement start.
     */
    private void createConstructorProposal(int offset, int length,
        List<ICompletionProposal> result, Type type, Binding binding,
        int myRelevance, TemplateCollection templateCollection) {
        IOuterModelElement target = binding.getTarget(getCompilationUnit()
            .getBuildContext());
        TextEdit importEdit = null;
        INode nodeAt = (INode) getDocumentAnalyser().getNodeAt(offset);
        IScope lookingScope = nodeAt.getScope();
        ASContext context;
        // An import edit is built only for types with a package. The context handling is then told
        // about that edit.
        if(needImportText(target)) {
            importEdit = createImportTextEdit(lookingScope, offset, length, target);
            context = handleImportContext(lookingScope, offset, length, target, importEdit);
        } else {
            context = handleImportContext(lookingScope, offset, length, target);    
        }
        // The proposal is built from the first constructor model only. The caller checked that the
        // list is not empty.
        Binding constructorBinding = ((IClassModel) target)
            .getConstructorModels().get(0).getDeclarationBinding();
        result.add(new FunctionCallCompletionProposal(lookingScope,
            lookingScope.getRoot().getCompilationUnit(), constructorBinding, type,
            context, context.getCompletionOffset(), length, importEdit,
            offset, myRelevance, false, templateCollection, true));
    }

    /**
     * Walks up from the node at the offset and stops at a block or an array initialiser. It
     * returns the left-hand type of an assignment that is not nested in another assignment or
     * declaration. For a node inside an argument list it returns the guessed type, and for a
     * variable declaration its declared type. Example: in "a = b = new Foo", the inner assignment
     * is skipped and a's type is returned.
     */
    private Type getDeclarationType(int offset) {
        INode searchNode = (INode) getDocumentAnalyser().getNodeAt(offset);
        while (searchNode != null && !(searchNode instanceof IBlock)
            && !(searchNode instanceof IArrayInitialiserContent)) {
            if (searchNode instanceof IAssignment
                && !(searchNode.getNodeParent() instanceof IAssignment)
                && !(searchNode.getNodeParent() instanceof IVariableDeclaration))
                return ((IAssignment) searchNode).getLeftChild().getType();
            if (searchNode.getNodeParent() instanceof IArgumentList) {
                return new ASTTypeGuesser().guessType(searchNode);
            }
            if (searchNode instanceof IVariableDeclaration)
                return ((IVariableDeclaration) searchNode).getType();
            searchNode = searchNode.getNodeParent();
        }
        return Type.ERROR;
    }

    /**
     * Every enum constant has a case, so the empty initial set is always replaced by a query
     * result before name filtering.
     */
    private Collection<Binding> getTypeBindings(MyTYPE type, IScope scope) {
        Set<Binding> typeBindings = new HashSet<Binding>();
        switch (type) {
            case CLASS:
                typeBindings = getQueryService()
                    .computeAllClassBindingsVisibleInScope(scope);
                break;
            case INTERFACE:
                typeBindings = getQueryService()
                    .computeAllInterfaceBindingsVisibleInScope(scope);
                break;
            case TYPE:
                typeBindings = getQueryService()
                    .computeAllTypeBindingsVisibleInScope(scope);
                break;
        }
        Collection<Binding> allTypeBindings = filterBindingsForName(
            typeBindings, getCompilationUnit().getBuildContext());
        return allTypeBindings;
    }

    /**
     * Matches case-insensitively by prefix, or by camel case on the typed text as written, against
     * the simple name. When the typed word has a dot, or in MXML implements mode, the prefix test
     * uses the qualified name. The lowercased simple name is then a second chance, for example
     * "flash.display.Spr" against "flash.display.Sprite".
     */
    private boolean wordStartDoesMatch(String wordStart, Binding binding) {
        IOuterModelElement target = binding.getTarget(getCompilationUnit()
            .getBuildContext());
        String name;
        String secondName = null;
        if (target instanceof IMasterModel) {
            IMasterModel master =  ((IMasterModel) target);
            if(wordStart.contains(".") || mxmlImplements) {
                name = master.getQualifiedName();
                secondName = master.getName();
                secondName = secondName.toLowerCase();
            }
            else
                name = master.getName();
        } else {
            // Targets that are not master models always match on their simple name.
            name = target.getName();     
        }
        CamelCaseMatcher m = CamelCaseMatcher.INSTANCE;
        String lowerCaseName = name.toLowerCase();
        String lowerCaseWordStart = wordStart.toLowerCase();
        
        // prefix match is case-insensitive, camel case match uses the typed word as is
        if (!lowerCaseName.startsWith(lowerCaseWordStart)
            && !m.matches(wordStart, target.getName())) {
            // This fallback applies only when a qualified name was used. Otherwise a failed first
            // test rejects the binding.
            if(secondName == null || (!secondName.startsWith(lowerCaseWordStart) && !m.matches(wordStart, secondName)))
                return false;
            
        }
        return true;
    }

    /**
     * Asks the project's import helper to add the target's qualified name. It then returns the
     * rewriter's edit for the current document, which is carried by the constructor proposal.
     */
    private TextEdit createImportTextEdit(IScope lookingScope, int offset,
        int length, IOuterModelElement target) {
        IFlashProjectServiceFactory serviceFactory = getCompilationUnit()
            .getFlashProject().getServiceFactory();
        IRewriter rewriter = serviceFactory.getRewriter();
        IImportHelper importHelper = serviceFactory.getImportHelper(rewriter,
            lookingScope);
        importHelper.addImport(((IMasterModel) target).getQualifiedName());
        return rewriter.rewrite(getDocument());

    }

    /**
     * A null or empty package marks a top-level type, which needs no import edit.
     */
    private boolean needImportText(IOuterModelElement target) {
        if(target instanceof IMasterModel) {
            String packageName = ((IMasterModel)target).getPackageName();
            if (packageName != null && !packageName.equals(""))
                return true;    
        }
        return false;
    }

}
