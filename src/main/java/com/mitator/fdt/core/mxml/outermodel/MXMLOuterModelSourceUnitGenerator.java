/*
 * Builds the outer model of one MXML or FXG file from its compilation unit's AST. The result is a
 * master class model plus one class model for each fx Component or Definition tag found while
 * walking the DOM. generateModel fills the master model first. MxmlInnerClassGenerator then
 * creates and fills each inner class model and queues a MemberGeneratorVisitor for it, and every
 * queued visitor is applied only after the walk ends. setResource must run before generateModel or
 * either bind step, because all three read the file field. The static generateState and
 * createOrRefGroup attach state models to a class and collect them into state groups shared by
 * name.
 */
package com.mitator.fdt.core.mxml.outermodel;

import com.mitator.fdt.core.dom.AbstractDOMVisitor;
import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IMxmlState;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.mxml.MXMLCompilationUnit;
import com.mitator.fdt.core.mxml.binding.MXMLBindingQueryService;
import com.mitator.fdt.core.mxml.dom.DOMNameRef;
import com.mitator.fdt.core.mxml.dom.DOMStringLiteral;
import com.mitator.fdt.core.mxml.dom.DOMXMLNode;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.dom.MXMLNode;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.mxml.dom.MxmlClassRoot;
import com.mitator.fdt.core.mxml.dom.MxmlInnerClassRoot;
import com.mitator.fdt.core.mxml.internal.MXMLSourceStrategy;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IMXMLImportNamespaceModel;
import com.mitator.fdt.core.outermodel.IMXMLStateGroupModel;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.Modifier;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.outermodel.builder.IOuterModelSourceUnitGenerator;
import com.mitator.fdt.core.outermodel.builder.OMCopyBindingsStep1Visitor;
import com.mitator.fdt.core.outermodel.builder.OMCopyBindingsStep2Visitor;
import com.mitator.fdt.core.outermodel.source.ASASTSourceStrategy;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.projectExport.ProjectExportResourceUpdater;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.internal.core.parser.ASTMxmlStates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

public class MXMLOuterModelSourceUnitGenerator implements IOuterModelSourceUnitGenerator {

    /**
     * Set by setResource; generateModel, bindModelStep1 and bindModelStep2 each read the
     * compilation unit back from it.
     */
    private IFile file;
    /**
     * Copied from the project on each generateModel call and pushed onto MxmlClassRoot instances
     * in fillModel.
     */
    private boolean flex3Legacy;

    public IOuterModelElement generateModel(ProjectModel projectModel, IOuterModelElement parent) {
        // A file with no compilation unit or no parsed AST yields no model at all.
        flex3Legacy = projectModel.isFlex3Legacy();
        ICompilationUnit cu = file.getAdapter(ICompilationUnit.class);
        if (cu == null || cu.getAST() == null) {
            return null;
        }

        IMxmlClassBase rootBase = (IMxmlClassBase) cu.getAST();

        // MxmlInnerClassGenerator registers one sub base per inner class on every run, so the
        // previous run's sub bases are cleared before the walk.
        rootBase.clearSubBases();
        // The class name is the file name up to its last dot, so "Main.mxml" gives "Main"; the
        // third argument is true only for FXG classes.
        MXMLMasterClassModel masterClassModel = new MXMLMasterClassModel(file.getName().substring(0,
                file.getName().lastIndexOf('.')), parent, (cu.getType() == FileType.FXG_CLASS));

        // The model is exported only when the parent is exported for this unit's build context and
        // the file is not explicitly excluded from export.
        masterClassModel.setExported(parent.isExported(cu.getBuildContext())
                && !ProjectExportResourceUpdater.INSTANCE.isExplicitExcluded(file));

        // Set before fillModel, because generateBindableProperties reads isFxg and returns no
        // fields for FXG documents.
        rootBase.setFxg((cu.getType() == FileType.FXG_CLASS));

        List<MemberGeneratorVisitor> memberGeneratorVisitors = new ArrayList<MemberGeneratorVisitor>();

        // The root's namespaces, fields and bindings are filled before the inner class walk, which
        // fills each inner class the same way with the master model as parent.
        fillModel(masterClassModel, rootBase, parent);

        // The root's member visitor is queued first, ahead of those the walk adds for inner
        // classes.
        memberGeneratorVisitors.add(new MemberGeneratorVisitor(rootBase, masterClassModel));

        rootBase.accept(new MxmlInnerClassGenerator((MXMLCompilationUnit) cu, masterClassModel,
                memberGeneratorVisitors, rootBase, parent));

        // Members are generated only after the walk has created, attached and filled every inner
        // class model.
        for (MemberGeneratorVisitor memberGeneratorVisitor : memberGeneratorVisitors) {
            memberGeneratorVisitor.apply();
        }

        return masterClassModel;
    }

    public void setResource(IResource resource) {
        // The assert runs only with assertions enabled; otherwise a resource that is not a file
        // fails at the cast with a ClassCastException.
        assert (resource instanceof IFile);
        this.file = (IFile) resource;

    }

    /**
     * Shared by the root and each inner class: it marks the class public, builds its xmlns import
     * namespaces and bindable fields, and links the AST base and the model to each other.
     */
    private void fillModel(IMxmlClassModel classModel, IMxmlClassBase classBase, IOuterModelElement parent) {

        if (classBase instanceof MxmlClassRoot) {
            MxmlClassRoot mclassBase = (MxmlClassRoot) classBase;
            mclassBase.setFlex3Legacy(flex3Legacy);
        }

        classModel.addModifier(Modifier.PUBLIC);
        // Cleared here so that generateImportNamespaces can set it again if any xmlns attribute
        // names a Flex SDK 3 URI.
        classBase.setFlexSdk3Namespace(false);
        Set<IMXMLImportNamespaceModel> importNamespaces = generateImportNamespaces(classBase, classModel);
        classModel.setImportNamespaces(importNamespaces);

        Set<MXMLFieldModel> bindableProperties = generateBindableProperties(classBase, classModel);

        for (IFieldModel m : bindableProperties) {
            classModel.addFieldModel(m);
        }

        classModel.setReferenceStrategy(new MXMLSourceStrategy(classBase));
        classBase.setDeclarationBinding(classModel.getDeclarationBinding());
    }

    /**
     * Only xmlns declarations on the main XML node's own tag count; a class without a main node
     * gets an empty set.
     */
    private Set<IMXMLImportNamespaceModel> generateImportNamespaces(IMxmlClassBase root, IOuterModelElement parent) {

        Set<IMXMLImportNamespaceModel> result = new HashSet<IMXMLImportNamespaceModel>();
        DOMXMLNode mainNode = root.getMainXMLNode();
        if (mainNode == null) {
            return result;
        }
        MXMLParameterableTag tag = mainNode.getParameterableTag();
        if (tag != null) {

            List<DOMXMLParameter> parameterNodes = tag.getParameterNodes();
            for (DOMXMLParameter p : parameterNodes) {
                if (p.isXMLNSDeclaration()) {
                    result.add(generateImportNamespace(p, parent, root));
                }
            }
        }

        return result;
    }

    /**
     * FXG classes get no bindable fields; otherwise FieldGeneratorVisitor walks the main XML node
     * and collects them.
     */
    private Set<MXMLFieldModel> generateBindableProperties(IMxmlClassBase classBase, IOuterModelElement parent) {

        if (classBase.isFxg()) {
            return new HashSet<MXMLFieldModel>();
        }
        FieldGeneratorVisitor visitor = new FieldGeneratorVisitor(classBase, parent);
        DOMXMLNode mainXMLNode = classBase.getMainXMLNode();
        if (mainXMLNode != null) {
            mainXMLNode.accept(visitor);
            return visitor.getResult();
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * The model takes the attribute's name node as its name; the URI comes from a string-literal
     * value and may be rewritten before it is stored.
     */
    private MXMLImportNamespaceModel generateImportNamespace(DOMXMLParameter parameterNode, IOuterModelElement parent,
            IMxmlClassBase root) {

        MXMLImportNamespaceModel importNamespace = new MXMLImportNamespaceModel(parameterNode.getNameNode().getName(),
                parent);
        DOMNode initialisierNode = parameterNode.getInitialisierNode();
        if (initialisierNode instanceof DOMStringLiteral) {
            String uri = ((DOMStringLiteral) initialisierNode).getStringContent();
            boolean flexSDK3URI = MXMLBindingQueryService.isFlexSDK3URI(uri);
            // Any Flex SDK 3 URI flags the class being filled, whether or not the URI is rewritten
            // afterwards.
            if (flexSDK3URI) {
                root.setFlexSdk3Namespace(flexSDK3URI);
            }
            // In legacy Flex 3 projects the SDK 3 URI is replaced by the mx library namespace;
            // otherwise it is kept as written.
            if (flexSDK3URI && ((IMxmlClassBase) parameterNode.getRoot()).isFlex3Legacy()) {
                uri = "library://ns.adobe.com/flex/mx";
            }
            // In an FXG document, an FXG URI is mapped to the spark library namespace.
            if (MXMLBindingQueryService.isFxgURI(uri) && ((IMxmlClassBase) parameterNode.getRoot()).isFxg()) {
                uri = "library://ns.adobe.com/flex/spark";
            }
            importNamespace.setURI(uri);
            importNamespace.setReferenceStrategy(new MXMLSourceStrategy(parameterNode));
            // Binds the attribute node back to the new model, so lookups from the source reach the
            // namespace model.
            parameterNode.setDeclarationBinding(importNamespace.getDeclarationBinding());
            return importNamespace;

        }
        // An xmlns attribute whose value is not a string literal produces no namespace model.
        return null;
    }

    /**
     * Both bind steps look up the compilation unit again and hand its build context to the
     * matching copy-bindings visitor.
     */
    public void bindModelStep1(IMasterModel masterModel) {
        ICompilationUnit cu = file.getAdapter(ICompilationUnit.class);
        masterModel.accept(new OMCopyBindingsStep1Visitor(cu.getBuildContext()));
    }

    public void bindModelStep2(IMasterModel masterModel) {
        ICompilationUnit cu = file.getAdapter(ICompilationUnit.class);
        masterModel.accept(new OMCopyBindingsStep2Visitor(cu.getBuildContext()));
    }

    /**
     * Adds the state to the class, then adds its name to one group per child of astMxmlStates.
     * Groups are matched by name: if state A lists groups g1 and g2 and state B lists g1, then g1
     * ends up holding A and B and g2 holds only A. A null astMxmlStates means the state belongs to
     * no group.
     */
    public static MXMLStateModel generateState(String name, IMxmlClassModel mxmlMasterClassModel, INode node,
            ASTMxmlStates astMxmlStates, int index) {
        MXMLStateModel stateModel = new MXMLStateModel(name, mxmlMasterClassModel, index);
        stateModel.setReferenceStrategy(new ASASTSourceStrategy(node));

        mxmlMasterClassModel.addStateModel(stateModel);
        if (astMxmlStates == null) {
            return stateModel;
        }
        for (int i = 0; i < astMxmlStates.getChildCount(); i++) {

            IMxmlState stateGroup = (IMxmlState) astMxmlStates.getChild(i);

            IMXMLStateGroupModel createOrRefGroup = createOrRefGroup(mxmlMasterClassModel, stateGroup.getName(),
                    stateGroup);
            // Each group node in the AST is bound to the shared group model, including nodes whose
            // group already existed.
            stateGroup.setDeclarationBinding(createOrRefGroup.getDeclarationBinding());
            createOrRefGroup.addStateModel(stateModel);
        }
        return stateModel;
    }

    /**
     * Linear search by name through the class's groups; the first match is returned. A new group
     * takes the given node as its source reference, so its source is where the group was first
     * named.
     */
    private static IMXMLStateGroupModel createOrRefGroup(IMxmlClassModel mxmlMasterClassModel, String groupName,
            INode node) {
        for (IMXMLStateGroupModel sgm : mxmlMasterClassModel.getStateGroupModels()) {
            if (sgm.getName().equals(groupName)) {
                return sgm;
            }
        }

        MXMLStateGroupModel mxmlStateGroupModel = new MXMLStateGroupModel(groupName, mxmlMasterClassModel);
        mxmlMasterClassModel.addStateGroupModel(mxmlStateGroupModel);
        mxmlStateGroupModel.setReferenceStrategy(new ASASTSourceStrategy(node));

        return mxmlStateGroupModel;

    }

    /**
     * Visits the DOM under the root and turns the children of fx Component and Definition tags
     * into inner class models. It registers each model with the master class and queues a member
     * visitor for it.
     */
    private final class MxmlInnerClassGenerator extends AbstractDOMVisitor {

        private final MXMLCompilationUnit cu;
        private final IOuterModelElement masterParent;
        private final MXMLMasterClassModel masterClassModel;
        private final List<MemberGeneratorVisitor> memberGeneratorVisitors;
        /**
         * Raised only for Component tags, before the named or anonymous branch, and used as the
         * number of anonymous models. For example, two unnamed Components get 1 and 2, and an
         * unnamed Definition that follows them also gets 2.
         */
        private int counter = 0;
        private final IMxmlClassBase rootBase;

        private MxmlInnerClassGenerator(MXMLCompilationUnit cu, MXMLMasterClassModel masterClassModel,
                List<MemberGeneratorVisitor> memberGeneratorVisitors, IMxmlClassBase rootBase, IOuterModelElement parent) {
            this.cu = cu;
            this.masterClassModel = masterClassModel;
            this.memberGeneratorVisitors = memberGeneratorVisitors;
            this.masterParent = parent;
            this.rootBase = rootBase;
        }

        @Override
        public void enterNode(IDOMElement node) {
            // The root is already handled by generateModel, and non-MXML nodes cannot start an
            // inner class.
            if (!(node instanceof MXMLNode) || node == rootBase) {
                return;
            }
            MXMLNode baseNode = (MXMLNode) node;

            IMxmlClassModel classModel = getInnerClassModel(baseNode);
            if (classModel != null) {
                // Named Components produce master-class models, which go to a separate list from
                // plain inner classes.
                if (classModel instanceof IMasterClassModel) {
                    masterClassModel.addInnerMasterClass((IMasterClassModel) classModel);
                } else {
                    masterClassModel.addInnerClass(classModel);
                }

                // The class base is taken from the node's root, and fillModel runs on it with the
                // master model as parent.
                IMxmlClassBase classBase = (IMxmlClassBase) baseNode.getRoot();
                fillModel(classModel, classBase, masterClassModel);

                memberGeneratorVisitors.add(new MemberGeneratorVisitor(classBase, classModel));
            }
        }

        /**
         * A node starts an inner class when its parent tag is Component or Definition in the
         * standard fx namespace; any other parent yields null.
         */
        private IMxmlClassModel getInnerClassModel(MXMLNode baseNode) {
            if (!(baseNode.getNodeParent() instanceof MXMLNode)) {
                return null;
            }
            MXMLNode parent = (MXMLNode) baseNode.getNodeParent();

            MXMLParameterableTag parameterableTag = parent.getParameterableTag();
            if (parameterableTag == null || parameterableTag.getNameNode() == null) {
                return null;
            }
            String name = parameterableTag.getNameNode().getName();
            if ("Component".equals(name) && isFxNameSpace(parameterableTag)) {
                DOMXMLParameter parameter = parameterableTag.getParameter("className");
                counter++;
                IMxmlClassModel classModel;
                if (parameter != null) {
                    DOMNode initialisierNode = parameter.getInitialisierNode();
                    String content = initialisierNode.getContent();
                    // strip the surrounding quotes
                    String className = content.substring(1, content.length() - 1);
                    // The attribute content still carries its quotes, so the first and last
                    // characters are dropped: a quoted MyItem becomes MyItem. A named Component
                    // becomes a master inner class.
                    classModel = createMxmlClassModel(baseNode, parent, initialisierNode, className, true);

                } else {
                    classModel = createAnonymousMxmlClassModel(baseNode);
                }
                // Every Component, named or anonymous, gets an outerDocument field; Definitions do
                // not.
                createOuterDocumentField(classModel, baseNode);
                return classModel;
            } else if ("Definition".equals(name) && isFxNameSpace(parameterableTag)) {
                DOMXMLParameter parameter = parameterableTag.getParameter("name");
                if (parameter != null) {
                    DOMNode initialisierNode = parameter.getInitialisierNode();
                    String content = initialisierNode.getContent();
                    String className = content.substring(1, content.length() - 1);
                    // A named Definition becomes a plain inner class whose parent is the master
                    // class model.
                    return createMxmlClassModel(baseNode, parent, initialisierNode, className, false);

                } else {
                    return createAnonymousMxmlClassModel(baseNode);

                }
            }
            return null;
        }

        private AnonymousMxmlInnerClassModel createAnonymousMxmlClassModel(MXMLNode baseNode) {
            // An anonymous class base has no name reference and uses the node itself as both node
            // and parent.
            IMxmlClassBase classBase = new MxmlInnerClassRoot(cu, baseNode, baseNode, null);

            rootBase.addSubBase(classBase);
            baseNode.setMxmlClassBase(classBase);

            return new AnonymousMxmlInnerClassModel(counter, masterClassModel, false);

        }

        private IMxmlClassModel createMxmlClassModel(MXMLNode baseNode, MXMLNode parent, DOMNode initialisierNode,
                String className, boolean master) {

            // The new name reference reuses the className attribute's token, and the token is
            // tagged with it under the NameRef key so lookups from that token can find it.
            DOMToken token = ((DOMToken) initialisierNode.getToken());
            DOMNameRef ref = new DOMNameRef(className, token, 1, -1, true);
            IMxmlClassBase classBase = new MxmlInnerClassRoot(cu, baseNode, parent, ref);
            rootBase.addSubBase(classBase);

            baseNode.setMxmlClassBase(classBase);

            token.setProperty("com.mitator.fdt.core.dom.NameRef", ref);

            IMxmlClassModel model;

            // A master inner model is built from the class name and the master class's name, with
            // the master's own parent as its parent; a plain inner model is parented by the master
            // class model.
            if (master) {
                model = new MxmlInnerMasterClassModel(className, masterClassModel.getName(), masterParent, false);
            } else {

                model = new MxmlInnerClassModel(className, masterClassModel, false);
            }
            // Binds the name reference to the model, so the className or name value in the source
            // resolves to the inner class.
            ref.setDeclarationBinding(model.getDeclarationBinding());
            return model;
        }

        private boolean isFxNameSpace(MXMLParameterableTag parameterableTag) {
            // A tag is in the fx namespace when its prefix equals the standard namespace name that
            // the query service resolves for that tag.
            String flexSdkStandardNamespaceName = MXMLBindingQueryService.getFlexSdkStandardNamespaceName(parameterableTag);
            return parameterableTag.getNamespace().equals(flexSdkStandardNamespaceName);
        }
    }

    /**
     * Creates a public field named outerDocument on the inner class. Its source reference is the
     * main XML node of the compilation unit's root, so it points at the enclosing document's root
     * tag.
     */
    private void createOuterDocumentField(IMxmlClassModel classModel, DOMNode classBase) {

        MXMLFieldModel newField = new MXMLFieldModel("outerDocument", classModel, Modifier.PUBLIC);
        newField.setReferenceStrategy(new MXMLSourceStrategy(((MxmlClassRoot) classBase.getCompilationUnit().getAST())
                .getMainXMLNode()));
        classModel.addFieldModel(newField);

    }

}
