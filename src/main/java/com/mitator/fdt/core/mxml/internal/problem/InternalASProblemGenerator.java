/*
 * Problem generator that runs a visitor over an MXML unit's AST and returns the problems that
 * visitor holds. generateProblems builds a fresh visitor on each call, so no problem list is
 * shared between units. The problem states, factory and project model parameters are not
 * consulted. The unit's AST must be an MxmlClassRoot, or the cast throws ClassCastException.
 */
package com.mitator.fdt.core.mxml.internal.problem;

import com.mitator.fdt.core.FDTCoreExtensionPoints;
import com.mitator.fdt.core.FDTCoreServices;
import com.mitator.fdt.core.dom.AbstractDeepDOMVisitor;
import com.mitator.fdt.core.dom.IDOMVisitor;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.mxml.dom.MxmlClassRoot;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.core.problems2.IProblemFactory;
import com.mitator.fdt.core.problems2.IProblemGenerator;
import com.mitator.fdt.core.problems2.IProblemPreferences;
import com.mitator.fdt.core.problems2.IProblemStates;
import com.mitator.fdt.core.problems2.IProblemTypeExtensionPoint;

import java.util.ArrayList;
import java.util.List;

public class InternalASProblemGenerator implements IProblemGenerator {

    /**
     * Deep DOM visitor that keeps a problem list and the compilation unit it was created for.
     * getProblems hands back the list itself, not a copy.
     */
    private class InternalASVisitor extends AbstractDeepDOMVisitor {

        private final List<IProblem> problems = new ArrayList<IProblem>();

        private final ICompilationUnit compilationUnit;

        public InternalASVisitor(ICompilationUnit compilationUnit) {
            this.compilationUnit = compilationUnit;
        }

        /**
         * Returns false for every node passed in, whatever its kind.
         */
        @Override
        public boolean visitEnter(INode node) {
            return false;
        }

        /**
         * These helpers reach the global problem-type extension point and the problem preferences
         * through core singletons, looking them up again on every call instead of caching them.
         */
        private IProblemTypeExtensionPoint getProblemTypeExtensionPoint() {
            return FDTCoreExtensionPoints.INSTANCE
                    .getProblemTypeExtensionPoint();
        }

        private IProblemPreferences getProblemPreferences() {
            return FDTCoreServices.instance().getProblemPreferences();
        }

        public List<IProblem> getProblems() {
            return problems;
        }

    }

    @Override
    public List<IProblem> generateProblems(ICompilationUnit compilationUnit,
            IProblemStates problemStates, IProblemFactory problemFactory,
            ProjectModel projectModel) {
        InternalASVisitor visitor = new InternalASVisitor(compilationUnit);
        ((MxmlClassRoot) compilationUnit.getAST()).accept((IDOMVisitor) visitor);

        return visitor.getProblems();
    }

}
