/*
 * Holds one ActionScript source document as a compilation unit and carries it through a build.
 * parse turns the document into an AST root, the binding passes run visitors over that root, and
 * generateProblems fills the problem list that the query methods read. All these steps share
 * astRoot, the problems list, parseExceptions and a numeric build state. parse must run first,
 * because every pass reaches the AST only through accept, and accept does nothing while the root
 * is null. Any failure in these steps goes through parseError, which records a problem and drops
 * the AST, so later passes then visit nothing.
 */
package com.mitator.fdt.core.parser;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.FDTCoreServices;
import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.builder.UnbuildCompilationUnitVisitor;
import com.mitator.fdt.core.dom.IASTVisitor;
import com.mitator.fdt.core.dom.IDeclaration;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.outermodel.ProjectModel;
import com.mitator.fdt.core.problems2.IProblem;
import com.mitator.fdt.core.problems2.IProblemFactory;
import com.mitator.fdt.core.problems2.IProblemGenerator;
import com.mitator.fdt.core.problems2.IProblemStates;
import com.mitator.fdt.core.problems2.Problem;
import com.mitator.fdt.core.problems2.ProblemFactory;
import com.mitator.fdt.core.resources.FileType;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.resources.IFlashProjectServiceFactory;
import com.mitator.fdt.core.resources.INamingEnvironment;
import com.mitator.fdt.core.resources.ITypeDetector;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.core.util.TimeChecker;
import com.mitator.fdt.internal.core.IRegionTypeDetectorService;
import com.mitator.fdt.internal.core.parser.AS3Parser;
import com.mitator.fdt.internal.core.parser.AbstractParser;
import com.mitator.fdt.internal.core.parser.CharStream;
import com.mitator.fdt.internal.core.parser.FirstPassBindingVisitor;
import com.mitator.fdt.internal.core.parser.ParseException;
import com.mitator.fdt.internal.core.parser.SecondPassBindingVisitor;
import com.mitator.fdt.internal.core.parser.TokenMgrError;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.filters.StringInputStream;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ISynchronizable;
import org.eclipse.jface.text.source.IAnnotationModel;

public class ASCompilationUnit extends AbstractCompilationUnit implements ICompilationUnit, IASTVisitable
{

    public static final ParseException NoBreakpointsParseException = new ParseException();

    /**
     * Set by parse only when the parser returns an IRoot. parseError resets it to null, after
     * which accept returns false and every visitor pass is skipped.
     */
    private IRoot astRoot;

    /**
     * Filled lazily by getType and kept after the first detection.
     */
    private FileType type;
        
    
    /**
     * Leaves the language strategy unset, so parse returns at once until one is assigned.
     */
    public ASCompilationUnit()
    {
        super();
    }

    public ASCompilationUnit(IDocument document, IFlashProjectServiceFactory languageStrategie)
    {
        init(document, languageStrategie);
    }
    
    public ASCompilationUnit(IFile file)
    {
        init(file);
    }

    public ASCompilationUnit(IFile file, IDocument document,
            IAnnotationModel annotationModel)
    {
        init(file, document, annotationModel);
    }

    public void parse()
    {
        // Without a language strategy there is no way to choose a parser.
        if(languageStrategie == null)
            return;
        AbstractParser parser = null;
        try
        {
            // Package ermitteln
            if (file != null)
            {
                // The package comes from the file's location in the project, not from the source
                // text. This needs a non-null project, because getNamingEnvironment dereferences
                // it.
                INamingEnvironment namingEnvironment=getNamingEnvironment();
                setPackageName(namingEnvironment.getPackageNameForPath(file
                        .getProjectRelativePath()));
            }
            CharStream cs = CharStreamFactory.createFromDocument(document);
            // Only the AS3 language creates a parser in this method.
            if (languageStrategie.getLanguage() == Language.AS3)
                parser = new AS3Parser(cs);
            Object root = parser.root();
            // root returns a plain Object, and only an IRoot is kept as the AST.
            if (root instanceof IRoot)
            {
                astRoot = (IRoot) root;

                // Gives the AST a link back to this unit, so its nodes can reach the unit.
                astRoot.setCompilationUnit(this);

            }
            else
            {
                astRoot = null;
            }

            // State 1 means parsed but not yet bound.
            setBuildState(1);
            // The parser can collect recoverable exceptions even when root returns normally, so
            // they are copied on success too.
            parseExceptions = parser.getParseExceptions();
        }
        catch (ParseException e)
        {
            parseError("Could not parse compilation unit: ", e);
            if (parser != null){
                parseExceptions = parser.getParseExceptions();
            }
        }
        catch (TokenMgrError e)
        {
            parseError("Could not parse compilation unit: ", e);
            if (parser != null){
                parseExceptions = parser.getParseExceptions();
            }
            // When the lexer fails before the parser has recorded anything, its message is wrapped
            // as one ParseException so that getParseExceptions still reports the failure.
            if(parseExceptions.size() == 0){
                ArrayList<Exception> result = new ArrayList<Exception>();
                result.add(new ParseException(e.getMessage()));
                parseExceptions = result;
            }
        }
        catch (Throwable e)
        {
            // Any other throwable is only logged, and astRoot and parseExceptions keep whatever
            // values were set before it.
            FDTCorePlugin.log(e);
        }
    }

    private IRegionTypeDetectorService getRegionTypeDetectorService() {
        return FDTCoreServices.instance().getRegionTypeDetectorService();
    }

    /**
     * Turns a throwable into a problem at the best position it can find. Offset and length start
     * at 0, so an error with no usable position is placed at the start of the document.
     */
    private synchronized void parseError(String message, Throwable e)
    {
        CriticalProblemGenerator generator = new CriticalProblemGenerator();
        int length = 0;
        int offset = 0;
        if (e instanceof ParseException)
        {
            ParseException pe = (ParseException) e;
            // The position comes from the token at which the parser stopped.
            IToken t = pe.getCurrentToken();
            offset = DocumentUtil.calculateOffset(t, document);
            length = DocumentUtil.calculateLength(t, document);
        }
        else
        {
            if (e instanceof TokenMgrError)
            {
                // line and column are read from the lexer's error message
                TokenMgrError te = (TokenMgrError) e;
                String m = te.getMessage();
                int i = m.indexOf("line ");
                i += 5;
                String lineString = "";
                char c = m.charAt(i);
                while (Character.isDigit(c))
                {
                    lineString += c;
                    c = m.charAt(++i);
                }
                int j = m.indexOf("column ");
                j += 7;
                String columnString = "";
                c = m.charAt(j);
                while (Character.isDigit(c))
                {
                    columnString += c;
                    c = m.charAt(++j);
                }
                // If either number is missing, offset and length stay at 0.
                if (!"".equals(lineString) && !"".equals(columnString))
                {
                    int line = Integer.parseInt(lineString);
                    int column = Integer.parseInt(columnString);
                    offset = DocumentUtil.calculateOffset(line, column,
                            document);
                    length = 1;
                }
            }
        }
        // A throwable without a message adds nothing after the prefix.
        String m = e.getMessage();
        IProblem problem = new Problem(
                "com.mitator.fdt.core.internal.CompilationUnit", message
                        + ((m != null) ? m : ""), offset, length, 2);
        generator.addProblem(problem);
        synchronized (problems)
        {
            problems.add(problem);
        }
        // Dropping the AST after any error turns later accept calls into no-ops.
        astRoot = null;
    }

    /**
     * Does nothing without a project. A throwable from the visitor becomes a problem, drops the
     * AST and is also logged.
     */
    public void resolveBindingsFirstPass()
    {
        if (project == null)
            return;
        FirstPassBindingVisitor visitor = new FirstPassBindingVisitor(project);
        try
        {
            accept(visitor);
            // The state advances only if the visitor finishes without throwing.
            setBuildState(2);
        }
        catch (Throwable t)
        {
            parseError("Internal error at skeleton bind.", t);
            FDTCorePlugin.log(t);
        }
    }

    /**
     * Follows the same pattern as the first pass and also leaves the state at 2 when it succeeds.
     */
    public void resolveBindingsModifiersPass()
    {
        if (project == null)
            return;
        ModifiersPassBindingVisitor modifiersPass = new ModifiersPassBindingVisitor(
                project);
        try
        {
            accept(modifiersPass);
            setBuildState(2);
        }
        catch (Throwable t)
        {
            parseError("Internal error at modifiers bind.", t);
            FDTCorePlugin.log(t);
        }
    }

    public void resolveBindingsSecondPass()
    {
        if (project == null)
            return;
        SecondPassBindingVisitor secondPass = new SecondPassBindingVisitor(
                project);
        try
        {
            accept(secondPass);
            // State 3 means fully bound.
            setBuildState(3);
        }
        catch (Throwable t)
        {
            parseError("Internal error at deep bind.", t);
            FDTCorePlugin.log(t);
        }
    }

    /**
     * Visits the AST with the unbuild visitor and resets the state to 1, so the binding passes can
     * run again. The state is reset even when there is no AST to visit.
     */
    public void unbind()
    {
        accept(new UnbuildCompilationUnitVisitor());
        setBuildState(1);
    }

    /**
     * Works only for units backed by a file. It rebuilds the problem list by running the
     * generators in order, and logs and skips any generator that throws. Example: if three
     * generators have produced 95 problems and a fourth adds 10, the list holds 105. Any later
     * generator is skipped, and the list is cut back to 100.
     */
    public synchronized void generateProblems(IProblemStates problemStates,
            List<IProblemGenerator> generators, ProjectModel projectModel)
    {
        try
        {
            if (file != null)
            {
                // Records the time taken by each generator under its simple class name.
                TimeChecker c = new TimeChecker("ProblemGenerators", false);
                problems.clear();
                // One factory is shared by all generators in this run.
                IProblemFactory problemBuilder = new ProblemFactory();
                for (IProblemGenerator g : generators)
                {
                    // This check happens before each generator runs, so a single generator can
                    // push the count past 100.
                    if (problems.size() < 100)
                    {
                        try
                        {
                            problems.addAll(g.generateProblems(this,
                                    problemStates, problemBuilder, projectModel));
                            c.delta(g.getClass().getSimpleName());
                        }
                        catch (Exception e)
                        {
                            FDTCorePlugin.log(e);
                        }
                    }
                }
                c.check("complete");
                if (problems.size() > 100)
                {
                    // Keeps the first 100 problems by removing the rest from the list that was built.
                    problems.subList(100, problems.size()).clear();
                }
                // State 4 means problems have been generated.
                setBuildState(4);
            }
        }
        catch (Throwable t)
        {
            parseError("Internal error at generating problem markers.",
                    t);
            FDTCorePlugin.log(t);
        }
    }
    
    /**
     * Works only when the file exists. The order is getBuilderTodos, then scanning the tokens of
     * the unit that the file adapts to, then deleting every marker left in fTodoMarkers, with any
     * failed deletion logged.
     */
    public void generateTODOs(){
        if (file != null && file.exists())
        {
            getBuilderTodos();
            // The unit comes from the file's adapter, and both its document and its AST are used,
            // not this unit's own fields.
            ICompilationUnit cu = file
                    .getAdapter(ICompilationUnit.class);
            IDocument document = cu.getDocument();
            IRoot ast = (IRoot) cu.getAST();
            if (ast != null)
            {
                List<IToken> toks = ast.getTokens();
    
                scanTokens(toks, document);
            }
            for (IMarker m : fTodoMarkers)
            {
                try
                {
                    m.delete();
                }
                catch (CoreException e)
                {
                    FDTCorePlugin.log(e);
                }
            }
        }

    }

    public synchronized List<IProblem> getProblems()
    {
        // Returns a copy, so callers can iterate it without holding this unit's lock.
        return new ArrayList<IProblem>(problems);
    }

    /**
     * Both ends of the range are inclusive. With offset 10 and length 5, problems starting at 10
     * through 15 match. A length of -1 counts as 0, so only problems starting exactly at the
     * offset are returned.
     */
    public synchronized List<IProblem> getProblemsInRange(int offset, int length)
    {
        int realLength = length == -1 ? 0 : length;
        List<IProblem> result = new ArrayList<IProblem>();
        List<IProblem> problems = this.problems;
        // A null list gives an empty result instead of null.
        if (problems == null)
            return result;
        for (IProblem p : problems)
        {
            if (p.getOffset() >= offset
                    && p.getOffset() <= offset + realLength)
            {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Finds the first problem whose offset equals the marker's CHAR_START, whose length equals
     * CHAR_END minus CHAR_START, and whose text equals the marker's MESSAGE. It returns null if
     * none match.
     */
    public synchronized IProblem getProblem(IMarker marker)
    {
        List<IProblem> problems = this.problems;
        if (problems == null)
            return null;
        for (IProblem p : problems)
        {
            int offset = marker.getAttribute(IMarker.CHAR_START, -1);
            if (p.getOffset() != offset)
                continue;

            int length = marker.getAttribute(IMarker.CHAR_END, -1) - offset;
            if (p.getLength() != length)
                continue;

            String message = marker.getAttribute(IMarker.MESSAGE, "");
            if (p.getText().equals(message))
                return p;
        }
        return null;
    }

    /**
     * Returns false without visiting when there is no AST, for example before parse or after a
     * parse error.
     */
    public boolean accept(IASTVisitor visitor)
    {
        if (astRoot != null)
            return astRoot.accept(visitor);
        else
            return false;
    }

    public List<? extends Exception> getParseExceptions()
    {
        return parseExceptions;
    }

    public IProject getProject()
    {
        return project;
    }

    public IDocument getDocument()
    {
        return document;
    }

    public IAnnotationModel getAnnotationModel()
    {
        return annotationModel;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String name)
    {
        this.packageName = name;
    }

    /**
     * Requires a non-null project that adapts to IFlashProject.
     */
    public INamingEnvironment getNamingEnvironment()
    {
        return project.getAdapter(IFlashProject.class)
                .getNamingEnvironment();
    }

    /**
     * Answers the AST root after parsing - <code>null</code>
     * if none
     */
    public IRoot getAST()
    {
        return astRoot;
    }

    public void setAnnotationModel(IAnnotationModel annotationModel)
    {
        this.annotationModel = annotationModel;
    }

    /**
     * Making this unit the document's lock object means the document synchronizes on the same
     * monitor as this unit's synchronized methods.
     */
    public void setDocument(IDocument document)
    {
        this.document = document;
        if (document instanceof ISynchronizable)
            ((ISynchronizable) document).setLockObject(this);
    }

    public void setFile(IFile file)
    {
        this.file = file;
    }

    public int getBuildState()
    {
        return buildState;
    }
    
    /**
     * Values set in this class: 1 after parse or unbind, 2 after the first or modifiers pass, 3
     * after the second pass, and 4 after problem generation.
     */
    public void setBuildState(int state)
    {
        buildState = state;
    }
    
    /**
     * Only a ParseException of type 0 or 1 counts as critical. Other exception classes and other
     * types are ignored, and a null or empty list gives false.
     */
    public boolean containsCriticalParseErrors()
    {
        List<? extends Exception> parseExceptions = getParseExceptions();
        if (parseExceptions == null)
            return false;
        if (parseExceptions.size() == 0)
            return false;

        for (Exception p : parseExceptions)
        {
            if (!(p instanceof ParseException))
                continue;
            int type = ((ParseException) p).getType();
            if (type == 1 || type == 0)
                return true;
        }
        return false;
    }

    /**
     * Returns null, not an empty list, when there are no parse exceptions at all. It returns an
     * empty list when there are exceptions but none of them is critical.
     */
    public List<? extends Exception> getCriticalParseErrors()
    {
        List<? extends Exception> parseExceptions = getParseExceptions();
        if (parseExceptions == null)
            return null;
        if (parseExceptions.size() == 0)
            return null;

        List<ParseException> result = new ArrayList<ParseException>();
        for (Exception p : parseExceptions)
        {
            if (!(p instanceof ParseException))
                continue;
            int type = ((ParseException) p).getType();
            if (type == 1 || type == 0)
                result.add((ParseException)p);
        }
        return result;
    }
    
    /**
     * Hashes the file name if there is a file, otherwise the master declaration, and otherwise
     * returns 1. Units with the same file name in different folders therefore share a hash.
     */
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        if (file != null)
            result = prime * result + file.getName().hashCode();
        else if (astRoot != null && astRoot.getMasterDeclaration() != null)
            result = prime * result + astRoot.getMasterDeclaration().hashCode();
        return result;
    }

    /**
     * Different file names make two units unequal. When both have master declarations, those
     * declarations decide the result. In every other case the units count as equal, including two
     * units that have neither a file nor an AST.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final ASCompilationUnit other = (ASCompilationUnit) obj;
        if (file != null && other.file != null
                && !file.getName().equals(other.file.getName()))
            return false;
        if (astRoot != null && other.getAST() != null
                && astRoot.getMasterDeclaration() != null
                && other.getAST().getMasterDeclaration() != null)
            return astRoot.getMasterDeclaration().equals(
                    other.getAST().getMasterDeclaration());
        return true;
    }

    public void setProject(IProject project)
    {
        this.project = project;
    }

    public IFlashProject getFlashProject()
    {
        return getProject().getAdapter(IFlashProject.class);
    }

    public void setType(FileType type)
    {
        this.type = type;
    }

    /**
     * Needs the project, and on the first call also the file, for detection. The detected type is
     * cached from then on.
     */
    public FileType getType()
    {
        if (type == null)
        {
            IFlashProject flashProject = project.getAdapter(IFlashProject.class);
            ITypeDetector typeDetector = flashProject.getServiceFactory().getTypeDetector();
            type = typeDetector.detectType(file);
        }
        return type;
    }

    /**
     * Only the file-name fallback is cached. A name taken from the master declaration is returned
     * without being stored. An AST without a master declaration gives null. Once the fallback is
     * cached, later parses no longer change the result.
     */
    public String getMasterName()
    {
        if (masterName == null)
        {
            IRoot ast = getAST();
            if (ast != null)
            {
                IDeclaration masterDeclaration = ast.getMasterDeclaration();
                if (masterDeclaration != null)
                {
                    return masterDeclaration.getElementName().getName();
                }
            }                
            else
            {
                masterName = getMasterNameFromFile();
            }

        }
        return masterName;
    }

    /**
     * Removes the last extension, so "Main.as" becomes "Main". The name must contain a dot,
     * because lastIndexOf returns -1 otherwise and substring then throws.
     */
    public String getMasterNameFromFile()
    {
        return file.getName()
                .substring(0, file.getName().lastIndexOf("."));
    }

    /**
     * Example: package "ui" and master name "Main" give "ui.Main". A null or empty package gives
     * just "Main".
     */
    public String getFullQualifiedName()
    {
        String name = getMasterName();
        if (name == null)
            return null;
        String packageName = getPackageName();
        if (packageName == null || packageName.equals(""))
            return getMasterName();
        else
            return packageName + "." + getMasterName();
    }

    public String toString()
    {
        // Falls back to the default object text when no name can be found.
        String fullQualifiedName = getFullQualifiedName();
        if (fullQualifiedName == null)
            return super.toString();
        else
            return fullQualifiedName;
    }

    public void writeDocumentToFile()
    {
        try
        {
            // Encodes the document text with the file's charset. It then replaces the file's
            // contents with force and keep-history both set to true and no progress monitor.
            StringInputStream stream = new StringInputStream(document.get(),file.getCharset());
            file.setContents(stream,true,true,null);
        }
        catch (NullPointerException e)
        {
            //ignore me
        }   
        catch (CoreException e)
        {
            FDTCorePlugin.log(e);
        }         
    }
}
