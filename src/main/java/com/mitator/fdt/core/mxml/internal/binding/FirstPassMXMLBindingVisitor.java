/*
 * Runs the first binding pass over an MXML DOM. Tag, namespace and attribute name nodes receive
 * reference ids and declaration bindings from the project's MXML binding query service, and State
 * tags in MXML 2009 documents generate state models. While descending, visitEnter only queues
 * embedded ActionScript nodes. When leaveNode reaches an IMxmlClassBase, every queued node is
 * bound, implements lists as interface types and the rest by a fresh FirstPassBindingVisitor. A
 * private-tag depth counter switches name bindings to NO_REF. The id map, id counter and state
 * counter last for the whole life of the visitor.
 */
package com.mitator.fdt.core.mxml.internal.binding;

import com.mitator.fdt.core.dom.DOMNode;
import com.mitator.fdt.core.dom.DOMRegion;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IClassBody;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IStandaloneTypeReference;
import com.mitator.fdt.core.mxml.binding.MXMLBindingQueryService;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMNameRef;
import com.mitator.fdt.core.mxml.dom.DOMStringLiteral;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.mxml.dom.MXMLCloseTag;
import com.mitator.fdt.core.mxml.dom.MXMLOpenTag;
import com.mitator.fdt.core.mxml.dom.MXMLParameterableTag;
import com.mitator.fdt.core.mxml.dom.MXMLTag;
import com.mitator.fdt.core.mxml.dom.MxmlClassRoot;
import com.mitator.fdt.core.mxml.outermodel.MXMLOuterModelSourceUnitGenerator;
import com.mitator.fdt.core.mxml.outermodel.MXMLStateModel;
import com.mitator.fdt.core.mxml.parser.AbstractExpandCodeVisitor;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IMasterClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMxmlClassModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.parser.IErrorHandlingStrategy;
import com.mitator.fdt.internal.core.parser.ASTMxmlState;
import com.mitator.fdt.internal.core.parser.ASTMxmlStates;
import com.mitator.fdt.internal.core.parser.ASTStandaloneImplementsTypes;
import com.mitator.fdt.internal.core.parser.FirstPassBindingVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.Token;
import org.eclipse.core.resources.IProject;

public class FirstPassMXMLBindingVisitor extends AbstractExpandCodeVisitor {

  /**
   * Maps a prefixed name key to a reference id, so every occurrence of the same tag name, or of
   * the same attribute name, shares one id.
   */
  private Map<String, Integer> referenceIdMap = new HashMap<String, Integer>();
  private MXMLBindingQueryService queryService;
  /**
   * ActionScript nodes in the order visitEnter met them, which is also the order bindASNodes binds
   * them.
   */
  private List<INode> asNodeStack = new ArrayList<INode>();
  private boolean isMxml2009;
  /**
   * Index given to each generated state model. It rises once for every State tag whose name is a
   * string literal, including the "*" case.
   */
  private int stateCounter;
  private int idCount;
  /**
   * Depth of open private tags. While it is above zero, names are bound to NO_REF and not
   * resolved.
   */
  private int privateCount = 0;
  private IBuildContext buildContext;

  
  public FirstPassMXMLBindingVisitor(IProject project,IErrorHandlingStrategy errorHandler) {
	  super(errorHandler);
	  // The project must adapt to the query service. The build context is read from it once and
	  // reused for every state check.
	  queryService = project.getAdapter(MXMLBindingQueryService.class);
    stateCounter = 0;
    buildContext = queryService.getBuildContext();
    idCount = 0;
  }
  
  /* (non-Javadoc)
   * @see com.mitator.fdt.core.dom.IDeepDOMVisitor#enterNode(com.mitator.fdt.core.dom.IDOMElement)
   */
  public void enterNode(IDOMElement node) {
    if (node instanceof MXMLParameterableTag) {
      MXMLParameterableTag tag = (MXMLParameterableTag) node;
      // On the root tag the private depth and the root's cached first class body are reset and the
      // MXML 2009 flag is recomputed. That flag decides state handling for every later tag.
      if (tag.isRootTag()) {
        privateCount = 0;
        MxmlClassRoot mxmlRoot = (MxmlClassRoot) node.getRoot();
        mxmlRoot.setFirstClassBody(null);
        mxmlRoot.setMxml2009Namespace(MXMLBindingQueryService.getMxml2009Namespace(tag));
        this.isMxml2009 = mxmlRoot.isMxml2009();
      }
      enterDOMXMLParameterableTag(tag);
    } else if (node instanceof DOMXMLParameter) {
      final DOMXMLParameter domxmlParameter = (DOMXMLParameter) node;
      // Namespaced attributes get no reference id or name binding. Inside a private tag they still
      // receive NO_REF.
      if (!domxmlParameter.isAttributeWithNamespace()) {
        enterDOMXMLParameter(domxmlParameter);
      } else {
        bindToNoRefWithinPrivate(domxmlParameter);
      }
    } else  if (node instanceof MXMLCloseTag) {
      enterMXMLCloseTag((MXMLCloseTag) node);
    } else {
      boolean isClassBase = node instanceof IMxmlClassBase;
    }
  }

  /* (non-Javadoc)
   * @see com.mitator.fdt.core.dom.IDeepDOMVisitor#leaveNode(com.mitator.fdt.core.dom.IDOMElement)
   */
  public void leaveNode(IDOMElement node) {
    // The queued ActionScript nodes are bound only when the traversal leaves a class-base node.
    if (node instanceof IMxmlClassBase) {
      bindASNodes();
    }
  }

  private void bindASNodes() {
    for (INode node : asNodeStack) {
      // Implements lists resolve each type through the query service as an interface. Every other
      // queued node gets its own first-pass ActionScript visitor for the node's project.
      if (node instanceof ASTStandaloneImplementsTypes) {
        bindImplementsTypes((ASTStandaloneImplementsTypes) node);
      } else {
    	FirstPassBindingVisitor visitor = new FirstPassBindingVisitor(node.getCompilationUnit().getProject());
    	node.accept(visitor);
      }
    }
  }

  private void bindImplementsTypes(ASTStandaloneImplementsTypes node) {
    for (IStandaloneTypeReference ref : node.getReferences()) {
      bindTypeRef(ref);
    }
  }

  private void bindTypeRef(IStandaloneTypeReference ref) {
    final Binding binding = queryService.computeMasterBinding(ref.getFullName(), IMasterModel.TYPE.INTERFACE);
    ref.setDeclarationBinding(binding);
  }

  
  
 
  /* (non-Javadoc)
   * @see com.mitator.fdt.core.mxml.parser.AbstractExpandCodeVisitor#visitEnter(com.mitator.fdt.core.dom.INode)
   */
  @Override
  public boolean visitEnter(INode node) {
    // Returning false keeps the expand-code traversal out of the ActionScript node, which is bound
    // later in bindASNodes.
    asNodeStack.add(node);
    return false;
  }
  
  /* (non-Javadoc)
   * @see com.mitator.fdt.core.dom.IDeepDOMVisitor#visitToken(com.mitator.fdt.core.dom.IDOMElement)
   */
  public void visitToken(IDOMElement token) {
    DOMToken domToken = (DOMToken) token;
    int tokenType = domToken.getType();
    // Only tokens of type 133 flagged as holding class-body code are examined. The first one found
    // supplies the root's first class body from its first sub-AST node, and later ones are ignored
    // because the body is already set.
    if (tokenType == 133) {
      Boolean bool = (Boolean) token.getProperty("ExpandAS3CodeVisitor.CONTAINS_AS3_CLASS_BODY_CODE");
      if (bool != null && bool) {
        IMxmlClassBase root = (IMxmlClassBase) token.getRoot();
        if (root.getFirstClassBody() == null) {
          final List<INode> subASTNodes = domToken.getSubASTNodes();
          if (!subASTNodes.isEmpty()) {
            root.setFirstClassBody((IClassBody) subASTNodes.get(0));
          }
        }
      }
    }
  }
  
  private void enterDOMXMLParameterableTag(MXMLParameterableTag node) {
    // A namespaced tag name has the namespace in child 0 and the local name in child 1. The local
    // name's id key starts with the namespace name plus <T>, so a namespace node named s with the
    // name Button gives the key s<T>Button, apart from a plain <T>Button.
    DOMNameNode child0 = (DOMNameNode) node.getNodeChild(0);
    if (child0.isNamespaceName()) {
      bindNamespaceName(child0);
      bindNameWithNamespace((DOMNameNode) node.getNodeChild(1), child0.getName() + "<T>");
    } else {
      bindName(child0);
    }
    if (isMxml2009) {
      checkForState(node);
    }
    // This runs after the name is bound. An opening private tag therefore first gets a resolved
    // binding, then checkForPrivate raises the depth and rebinds the same name node to NO_REF
    // under the same id.
    checkForPrivate(node);
    if (node.isClassBaseTag()) {
      checkForImplements(node);
    }
  }

  private void checkForImplements(MXMLParameterableTag node) {
    final DOMXMLParameter parameter = node.getParameter("implements");
    if (parameter != null) {
      DOMNode initialisierNode = parameter.getInitialisierNode();
      if (initialisierNode instanceof DOMStringLiteral) {
        Token token = initialisierNode.getToken();
        replaceTextWithImplementsTypes((DOMToken) token, getStringASText((DOMToken) token));
      }
    }
  }

  /**
   * Tracks private depth. An open private tag raises it and rebinds its name, and a close tag
   * whose open tag is private lowers it, so nesting stays balanced.
   */
  private void checkForPrivate(MXMLTag node) {
    if (node instanceof MXMLOpenTag) {
      if (queryService.isPrivateTag((MXMLOpenTag) node)) {
        privateCount++;
        bindName(node.getNameNode());
      }
    }
    if (node instanceof MXMLCloseTag) {
      if (queryService.isPrivateTag(((MXMLCloseTag) node).getOpenTag())) {
        privateCount--;
      }
    }
  }

  private void checkForState(MXMLTag node) {
    if (node instanceof MXMLParameterableTag) {
      MXMLParameterableTag ptag = (MXMLParameterableTag) node;
      final DOMXMLParameter parameter = ptag.getParameter("name");
      // A tag counts as a state only if it has a name attribute and its name resolves to a class
      // model whose qualified name is mx.states.State.
      if (parameter != null && 
          ptag.getNameNode().getDeclarationTarget(buildContext) instanceof IMasterClassModel) {
      
        IMasterClassModel mcm = (IMasterClassModel) ptag.getNameNode().getDeclarationTarget(buildContext);
        if (("mx.states.State".equals(mcm.getQualifiedName()))) {
          
        
          DOMNode initialisierNode = parameter.getInitialisierNode();
      if (initialisierNode instanceof DOMStringLiteral) {
        String name = ((DOMStringLiteral) initialisierNode).getStringContent().trim();
        IMxmlClassModel mxmlMasterClassModel = (IMxmlClassModel) node.getClassModel();
        // The stateGroups attribute is parsed as group references, then the name attribute as a
        // single state. The name becomes a state model only if it parses to exactly one child and
        // is not "*".
        ASTMxmlStates asTree = (ASTMxmlStates ) generateStateAST(ptag.getParameter("stateGroups"), false);
        if (asTree != null) {
          asTree.setMultipleAllowed(false);
          asTree.setStateGroupsAllowed(true);
          asTree.setStatesAllowed(false);
        }
        ASTMxmlStates stateAST = (ASTMxmlStates) generateStateAST(ptag.getParameter("name"), true);
        if (stateAST != null) {
          stateAST.setMultipleAllowed(false);
          stateAST.setStateGroupsAllowed(false);
          if (stateAST.getChildCount() == 1) {
            ASTMxmlState child = (ASTMxmlState) stateAST.getChild(0);
            if (child != null) {
              // "*" declares no state model, but its child is still marked as not single.
              if (!"*".equals(name)) {
                final MXMLStateModel stateModel = MXMLOuterModelSourceUnitGenerator.generateState(name,
                    mxmlMasterClassModel, stateAST.getChild(0), asTree, stateCounter);
                child.setDeclaration(true);
                child.setDeclarationBinding(stateModel.getDeclarationBinding());
              }
              child.setSingleState(false);
            }
          }
        }
        stateCounter++;

      }
        }
      }
    }
  }

  /**
   * Returns the AS tree of the first region stored in the value token's SubAST property. It
   * returns null when the parameter is missing or no first region exists.
   */
  private INode generateStateAST(DOMXMLParameter groupsParam, boolean singleState) {
    INode asTree = null;
    if (groupsParam != null) {
      DOMNode groupInitialisierNode = groupsParam.getInitialisierNode();
      if (groupInitialisierNode instanceof DOMStringLiteral) {
        replaceTextWithStateGroups((DOMToken) groupInitialisierNode.getToken(),
            ((DOMStringLiteral) groupInitialisierNode).getStringContent(), singleState);
      }
      DOMRegion[] regions = (DOMRegion[]) ((DOMToken) groupInitialisierNode.getToken()).getProperty("com.mitator.fdt.core.dom.SubAST");
      if (regions != null && regions[0] != null) {
        asTree = regions[0].getAsTree();
      }
    }
    return asTree;
  }
  
  /**
   * A close tag with no name child is skipped. Its name is bound before checkForPrivate lowers the
   * depth, so closing a private tag still binds its name to NO_REF.
   */
  private void enterMXMLCloseTag(MXMLCloseTag node) {
    DOMNameNode child0 = (DOMNameNode) node.getNodeChild(0);
    if (child0 == null) {
      return;
    } else if (child0.isNamespaceName()) {
      bindNamespaceName(child0);
      bindNameWithNamespace((DOMNameNode) node.getNodeChild(1), child0.getName() + "<T>");
    } else {
      bindName(child0);
    }
    checkForPrivate(node);
  }

  private void enterDOMXMLParameter(DOMXMLParameter node) {
    // This applies only to a target attribute of a Reparent tag whose own name did not resolve and
    // whose value is a string literal.
    if (node.getParent() instanceof MXMLParameterableTag && node.getName().equals("target")
        && !((MXMLParameterableTag) node.getParent()).getNameDeclarationBinding().canBeResolved()
        && ((MXMLParameterableTag) node.getParent()).getNameNode().getName().equals("Reparent") && node.getInitialisierNode() instanceof DOMStringLiteral) {
      // bind the quoted target name as a member reference
      DOMNode initialisierNode = node.getInitialisierNode();
      String content = initialisierNode.getContent();
      DOMToken token = (DOMToken) initialisierNode.getToken();
      // The substring strips the surrounding quotes, so content "panel1" of length 8 gives panel1.
      // The ref is stored on the token under the NameRef property.
      DOMNameRef value = new DOMNameRef(content.substring(1, content.length() - 1), token, 1, -1);
      token.setProperty("com.mitator.fdt.core.dom.NameRef", value);
      bindName(value);

    }
    // Each attribute name is keyed with <P>, so label on different tags shares one id, which
    // differs from a tag named label.
    bindRefId(node.getNameNode(), "<P>");
    bindToNoRefWithinPrivate(node);
  }

  private void bindToNoRefWithinPrivate(DOMXMLParameter node) {
    // NO_REF is applied only inside a private tag. It overrides any binding this parameter was
    // given earlier in enterDOMXMLParameter.
    if (privateCount > 0) {
      DOMNameNode namespaceNode = node.getNamespaceNode();
      if (namespaceNode != null) {
        namespaceNode.setDeclarationBinding(Binding.NO_REF);
      }
      node.getNameNode().setDeclarationBinding(Binding.NO_REF);
    }
  }

  /**
   * Ids are handed out in first-seen order. The first key, <T>Application, gets 0, then <P>width
   * gets 1, and a later <T>Application reuses 0.
   */
  private void bindRefId(DOMNameNode nameNode, String extraName) {
    final String name = extraName + nameNode.getName();
    Integer id = referenceIdMap.get(name);
    if (id == null) {
      id = idCount;
      idCount++;
      referenceIdMap.put(name, id);
    }
    nameNode.setReferenceId(id);
  }

  private void bindNamespaceName(DOMNameNode node) {
    node.setDeclarationBinding(queryService.computeNamespaceBindingForNameNode(node));
  }

  private void bindNameWithNamespace(DOMNameNode node, String extraName) {
    if (node == null) {
      return;
    }
    bindRefId(node, extraName);
    // The same private-depth rule as bindName applies, but resolution goes through the
    // namespace-aware lookup.
    if (privateCount == 0) {
      node.setDeclarationBinding(queryService.computeNameBindingForNameNodeWithNamespace(node));
    } else {
      node.setDeclarationBinding(Binding.NO_REF);
    }

  }

  private void bindName(DOMNameNode node) {
    bindRefId(node, "<T>");
    if (privateCount == 0) {
      node.setDeclarationBinding(queryService.computeNameBindingForNameNodeWithoutNamespace(node));
    } else {
      node.setDeclarationBinding(Binding.NO_REF);
    }
  }

  /**
   * Resolves a Reparent target as a member of the reference's class model. Unlike the other
   * bindName overload, it sets no reference id and ignores the private depth.
   */
  private void bindName(DOMNameRef node) {
    MemberDescription memberDescription = new MemberDescription().name(node.getName());
    node.setDeclarationBinding(queryService.getMemberBindingFromType(node.getClassModel(), memberDescription));
  }

}
