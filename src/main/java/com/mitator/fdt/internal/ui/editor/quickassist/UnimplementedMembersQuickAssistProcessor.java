/*
 * Builds one quick fix that adds every interface method the class still lacks.
 * computeQuickAssistProposals takes the class body, class model and template set either from the
 * MXML root or from the class declaration around the caret node. It then gathers the methods of
 * all implemented interfaces, inherited ones included, and sorts each interface's methods by
 * source position. Every method with no implementation in the class or its parents goes into a
 * single ImplementAllMembersCompletionProposal, and no proposal is returned when nothing is
 * missing.
 */
package com.mitator.fdt.internal.ui.editor.quickassist;

import com.mitator.fdt.core.code.generator.TemplateCollection;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IClassBody;
import com.mitator.fdt.core.dom.IClassDeclaration;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.mxml.code.generator.MXMLTemplateCollection;
import com.mitator.fdt.core.mxml.dom.IMxmlClassBase;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IInterfaceModel;
import com.mitator.fdt.core.outermodel.IMemberFunctionModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.outermodel.binding.IOuterModelBindingQueryService;
import com.mitator.fdt.core.outermodel.desc.MemberDescription;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.internal.ui.editor.quickassist.proposals.ImplementAllMembersCompletionProposal;
import com.mitator.fdt.ui.annotations.IProblemAnnotation;
import com.mitator.fdt.ui.editor.quickassist.AbstractFDTQuickAssistProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.quickassist.IQuickAssistInvocationContext;

public class UnimplementedMembersQuickAssistProcessor extends
        AbstractFDTQuickAssistProcessor {
    
    protected boolean canFixProblemAnnotation(IProblemAnnotation annotation) {
        IProblem problem = annotation.getProblem();
        if (problem.getID().equals("com.mitator.fdt.inheritance.unimplementedFunction")) {
            return true;
        }
        return false;
    }

    public List<ICompletionProposal> computeQuickAssistProposals(
            IQuickAssistInvocationContext invocationContext) {
        ICompilationUnit cu = getCompilationUnit(invocationContext);
        IClassModel classModelIn = null;
        IClassBody body;
        int length;
        int offest;
        Object templateCollection;
        int childCount = 0;
        CommonRoot cAst = cu.getAST();
        IBuildContext buildContext = cu.getBuildContext();
        CommonNode nodeAt;
        if (cAst instanceof IMxmlClassBase) {
            nodeAt = cAst.getNodeAt(invocationContext.getOffset());
            // For MXML the class comes from the root whatever node the caret is on, and the MXML
            // template set is used.
            IMxmlClassBase mcb = (IMxmlClassBase)nodeAt.getRoot();
            body = mcb.getFirstClassBody();
            classModelIn = mcb.getClassModel();
            templateCollection = MXMLTemplateCollection.INSTANCE; 
        } else {
            nodeAt = cAst.getNodeAt(invocationContext.getOffset());
            // Outside MXML, the caret node's direct parent must be the class declaration, as when
            // the caret is on the class name; any other node fails this cast.
            IClassDeclaration classDecl = (IClassDeclaration)nodeAt.getNodeParent();
            classModelIn = (IClassModel)classDecl.getDeclarationTarget(buildContext);
            body = classDecl.getBody();
            templateCollection = getTemplateCollectionFor((INode)nodeAt);
            
        }
        // A class without a body gives the proposal a child count of 0.
        if (body != null) {
            childCount = body.getChildCount();
        }
        
        // The proposal receives the caret node's range as offest and length, not the body's range.
        length = nodeAt.getLength();
        offest = nodeAt.getOffset();
        
        List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
        List<IInterfaceModel> implementedInterfaces = classModelIn.getImplementsTargetsIncludingInherited(buildContext);
        // Methods are appended interface by interface, so the overall order follows the order the
        // interfaces are returned in, then source position within each interface.
        List<IMemberFunctionModel> functions = new ArrayList<IMemberFunctionModel>(20);
        for (IInterfaceModel i : implementedInterfaces) {
            functions.addAll(sortBySourcePosition(i.getMemberFunctionModels(),buildContext));
        }
        IOuterModelBindingQueryService queryService = cu.getFlashProject().getServiceFactory()
        							.getOuterModelBindingQueryService();
        List<IMemberFunctionModel> membersToAdd = new ArrayList<IMemberFunctionModel>();
        for (IMemberFunctionModel f : functions) {
        	// Skips a method model that has already been added, so a model reached through several
        	// interfaces is listed once.
        	if (!membersToAdd.contains(f)) {
				MemberDescription description = new MemberDescription(f, buildContext);
				// Binding.ERROR means no matching method is implemented by this class or any
				// parent class; only such methods are added.
				if (queryService.getMemberBindingImplementedByClassAndParentClasses(classModelIn, description) == Binding.ERROR) {
				    membersToAdd.add(f);
				}
			}
        }
        if (!membersToAdd.isEmpty()) {
            ImplementAllMembersCompletionProposal completionProposal = new ImplementAllMembersCompletionProposal(classModelIn.getDeclarationBinding(), 
          		  cu,offest,length,childCount,membersToAdd,(TemplateCollection)templateCollection, getEditor(invocationContext));
  		    proposals.add(completionProposal);
        }
        
        return proposals;
    }

    /**
     * Sorts the given list in place and returns that same list. When both sources are CommonNode,
     * methods are ordered by start offset: offsets 120 and 40 give 80, so the second method sorts
     * first. If either source is not a node, the two are ordered by name.
     */
    private List<? extends IMemberFunctionModel> sortBySourcePosition(
        List<IMemberFunctionModel> memberFunctionModels,
        final IBuildContext buildContext
    ) {
        Collections.sort(memberFunctionModels, new Comparator<IMemberFunctionModel>() {

            public int compare(IMemberFunctionModel o1, IMemberFunctionModel o2) {
                Object source1 = o1.getSource(buildContext); 
                Object source2 = o2.getSource(buildContext);
                if (source1 instanceof CommonNode && source2 instanceof CommonNode) {
                    return ((CommonNode)source1).getOffset() - ((CommonNode)source2).getOffset();
                }
                return o1.getName().compareTo(o2.getName());
            }
            
        });
        return memberFunctionModels;
    }
    
}
