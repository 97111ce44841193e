/*
 * Turns the local references to a binding into search matches. setBindingParameter must be called
 * before performOnMXML, because the binding is read from the field and passed to the root's
 * getLocalReferences. Each reference is routed by type: referencable nodes that are not
 * declarations, MXML name nodes of certain kinds, ActionScript nodes inside an MXML scope, other
 * ActionScript nodes through ASCreateReferenceMatchesSourceAction, and everything else as a match
 * over its own range. The result is always a List of Match, possibly empty.
 */
package com.mitator.fdt.core.mxml.internal.search;

import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IOccurenceRegion;
import com.mitator.fdt.core.dom.IReferencableNode;
import com.mitator.fdt.core.mxml.IMXMLSourceAction;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.mxml.dom.DOMXMLContent;
import com.mitator.fdt.core.mxml.dom.DOMXMLParameter;
import com.mitator.fdt.core.mxml.dom.MXMLNode;
import com.mitator.fdt.core.mxml.parser.MXMLScope;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.source.CoreActions;
import com.mitator.fdt.core.outermodel.source.IActionId;
import com.mitator.fdt.core.outermodel.source.IBindingParameterSourceAction;
import com.mitator.fdt.core.parser.ASTTools;
import com.mitator.fdt.core.search.ASCreateReferenceMatchesSourceAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.IRegion;
import org.eclipse.search.ui.text.Match;

public class MXMLCreateReferenceMatchesSourceAction implements
		IMXMLSourceAction, IBindingParameterSourceAction {
	private Binding parameter;

	public void setBindingParameter(Binding parameter) {
		this.parameter = parameter;
	}

	public Object performOnMXML(IDOMElement element) {
		List<CommonNode> localReferences = element.getRoot().getLocalReferences(
				parameter);
		List<Match> result = new ArrayList<Match>();
		for (CommonNode referenceNode : localReferences) {
			// The continue below runs for declarations too, so declarations add no match and never
			// reach the fallback at the end of the loop.
			if(referenceNode instanceof IReferencableNode) {
				if(!((IReferencableNode)referenceNode).isDeclaration()){
					if(referenceNode instanceof IOccurenceRegion) {
						IRegion regionToMatch = ((IOccurenceRegion)referenceNode).getRegion();
						result.add(new Match(referenceNode, 2, regionToMatch.getOffset(), regionToMatch
									.getLength()));						
					} else {
						result.add(new Match(referenceNode, 2, referenceNode.getOffset(),
								referenceNode.getLength()));						
					}
				}
				continue;
			}
			if(referenceNode instanceof DOMNameNode){
				IBuildContext buildContext = element.getRoot().getBuildContext();
				DOMNameNode refNode = (DOMNameNode)referenceNode;
				// A name node that fails all five tests is not matched here. It drops out of the
				// if-chain and reaches the generic fallback match.
				if(refNode.isCompilerTagName()||refNode.isClass(buildContext)||refNode.isNamespaceName()||refNode.isTopLevelAS3Name()||refNode.isUIComponentName(buildContext)){					
					// The match is owned by the name node's grandparent, but it highlights only
					// the name node's own range.
					result.add(new Match(((DOMNameNode)referenceNode).getNodeParent().getNodeParent(), 2, referenceNode
							.getOffset(), referenceNode.getLength()));									
					continue;
				}
			} else
			if(referenceNode instanceof INode){
				INode node = ((INode)referenceNode);
				// Nodes in an MXML scope that are not inside a variable declaration are attributed
				// to a DOM element. All other ActionScript nodes use the shared AS helper below.
				if (node.getScope() instanceof MXMLScope&&ASTTools.getEnclosingVariableDeclaration(node)==null) {
					IDOMElement matchElement = ((MXMLScope) node.getScope()).getDOMParent();
					// When the scope parent is a token, the code climbs upward. Content parents
					// are used as they are. A parameter grandparent gives its name node. Anything
					// else moves one level higher and takes the enclosing tag's name node, which
					// requires that level to be an MXMLNode.
					if(matchElement instanceof DOMToken){
						IDOMElement nodeParent = ((DOMToken)matchElement).getNodeParent();
						if(nodeParent instanceof DOMXMLContent){
							matchElement = nodeParent;
						} else {
							IDOMElement grandParent = nodeParent.getNodeParent();						
							if(grandParent instanceof DOMXMLParameter){
								matchElement = ((DOMXMLParameter)grandParent).getNameNode();
							} else {
								matchElement = grandParent.getNodeParent();
								matchElement = ((MXMLNode)matchElement).getParameterableTag().getNameNode();
							}
						}
					}
					// Only the owning element changes here. The highlighted range stays the
					// reference node's own offset and length.
					result.add(new Match(matchElement, 2, referenceNode.getOffset(), referenceNode.getLength()));				
					continue;
				}				
				
				result.add(ASCreateReferenceMatchesSourceAction.getMatchForINode(node));				
				continue;
			}
			result.add(new Match(referenceNode, 2, referenceNode.getOffset(), referenceNode.getLength()));
		}
		
		return result;
	}

	public IActionId getId() {
		return CoreActions.CREATE_REFERENCE_MATCHES;
	}

}
