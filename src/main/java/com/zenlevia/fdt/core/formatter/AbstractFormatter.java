/*
 * Shared driver for formatters: each format call loads preferences when needed, asks the subclass
 * for a Model of the document or syntax tree, and hands that model to a new TextEditGenerator,
 * which returns one MultiTextEdit. Calls that take regions or a TextEdit first turn them into
 * line-aligned regions, and only edits inside those regions are kept. A call given a compilation
 * unit with critical parse errors returns an empty MultiTextEdit without loading preferences. The
 * preferences, loadPreferences and project fields persist between calls, so useProject must run
 * before formatting for the project scope to be consulted.
 */
package com.zenlevia.fdt.core.formatter;

import com.zenlevia.fdt.core.formatter.preferences.DefaultValuesDistributor;
import com.zenlevia.fdt.core.formatter.preferences.IValueDistributor;
import com.zenlevia.fdt.core.formatter.preferences.LoadScopesDistributor;
import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;
import org.eclipse.text.edits.TextEditVisitor;

public abstract class AbstractFormatter implements IFormatter, com.mitator.fdt.core.format.IFormatter {
	protected IValueDistributor preferences;
	/**
	 * When true, preferences are rebuilt on every format call instead of only the first time.
	 */
	protected boolean loadPreferences = false;
	protected IProject project;

	private CommonNode getAst(ICompilationUnit cu) {
		return cu==null?null:cu.getAST();
	}
	
	
	public TextEdit format(IDocument document, CommonNode node) {
		updatePreferences();
		Model inputModel = getModel(node, document);
		return getTextEditGenerator().generateTextEdits(document, inputModel);
	}
	
	public TextEdit format(IDocument document) {
		updatePreferences();
		Model inputModel = getModel(document);
		return getTextEditGenerator().generateTextEdits(document, inputModel);
	}
	
	public TextEdit format(IDocument document, List<IRegion> regions) {
		updatePreferences();

		Model inputModel = getModel(document);
		// The regions are widened to whole lines before the generator uses them to filter edits.
		return getTextEditGenerator().generateTextEdits(document, inputModel,
				 correctRegions(document, regions));
	}
	  

	public TextEdit format(ICompilationUnit cu, IDocument document) {
		// A unit with critical parse errors yields an empty edit, so the document stays unchanged.
		if(checkForErrors(cu))
			return new MultiTextEdit();
		updatePreferences();
		Model inputModel = getModel(getAst(cu), document);
		
		return getTextEditGenerator().generateTextEdits(document, inputModel);
	}

	
	public TextEdit format(ICompilationUnit cu, IDocument document, List<IRegion> regions) {
		if(checkForErrors(cu))
			return new MultiTextEdit();
		updatePreferences();

		Model inputModel = getModel(getAst(cu), document);
		return getTextEditGenerator().generateTextEdits(document, inputModel,
				 correctRegions(document, regions));
	}
	
	private boolean checkForErrors(ICompilationUnit cu) {
		return cu.containsCriticalParseErrors();
	}
	
	public TextEdit format(ICompilationUnit cu, IDocument document, TextEdit edit) {
		// The edit tree is reduced to merged regions, which then limit formatting as in the region
		// overload.
		return format(cu, document, createRegions(edit));
	}


	/**
	 * A new generator is made on each call, so it uses the current tab width.
	 */
	private TextEditGenerator getTextEditGenerator() {
		return new TextEditGenerator( getTabWidth() );
	}


	public abstract int getTabWidth();


	protected void updatePreferences() {
		// Rebuilds when reloading is switched on or nothing has been loaded yet; otherwise the
		// earlier distributor is kept.
		if (loadPreferences || preferences == null) {
			IScopeContext[] loadScopes;
			// The project scope is put first only when the project's IFlashProject adapter asks
			// for project formatter configurations; the other scopes follow as instance,
			// configuration, then default.
			if (project != null && ((IFlashProject) project.getAdapter(IFlashProject.class)).isUseProjectFormatterConfigurations()) {
				loadScopes = new IScopeContext[] {
						new ProjectScope(project),
						new InstanceScope(), 
						new ConfigurationScope(), 
						new DefaultScope() };
			} else {
				loadScopes = new IScopeContext[] {
						new InstanceScope(), 
						new ConfigurationScope(), 
						new DefaultScope() };
			}
						
			LoadScopesDistributor distributor = new LoadScopesDistributor(loadScopes);
			// When the workspace yields no INode adapter, a DefaultValuesDistributor over the same
			// scopes is used instead.
			if(FDTCorePlugin.getWorkspace().getAdapter(INode.class)==null)
				distributor = new DefaultValuesDistributor(loadScopes);
			usePreferences(distributor);
		}
	}
	
	protected abstract Model getModel(CommonNode node, IDocument document) ;
	
	protected abstract Model getModel(IDocument document);

   private List<IRegion> correctRegions(IDocument document, List<IRegion> regions) {
	   List<IRegion> result = new ArrayList<IRegion>();
	   // A region outside the document throws BadLocationException; its trace is printed and the
	   // region is left out, so the result can be shorter than the input.
	   for (IRegion region : regions) {
           try {
			result.add(correctRegionToLines(document, region));
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	   }
	   return result;	
	}

	public TextEdit format(IDocument document, TextEdit edit) {
		return format(document, createRegions(edit));
	}


	private List<IRegion> createRegions(TextEdit edit) {
		final List<IRegion> regions = new ArrayList<IRegion>();
		TextEditVisitor visitor = new TextEditVisitor() {
		 public boolean visitNode(TextEdit edit) {
		 IRegion mergeRegion = getMergeRegion(edit);
		 if (mergeRegion == null) {
			 // A MultiTextEdit adds no region of its own, but returning true still lets its
			 // children be visited.
			 if(!(edit instanceof MultiTextEdit))
			 	regions.add(new Region(edit.getOffset(), edit.getLength()));
		 } else {
			 updateRegion(mergeRegion, edit, regions);
		 }
		 return true; // go in-depth
		 }
		       
		private IRegion getMergeRegion(TextEdit edit) {
		// Returns the first region that holds the edit's start or end, with both ends inclusive;
		// for example, region offset 10 length 10 (10..20) matches an edit starting at 20.
		for (IRegion r : regions) {
			 int editStart = edit.getOffset();
			 int editEnd = edit.getOffset() + edit.getLength();
			 int rStart = r.getOffset();
			 int rEnd = r.getOffset() + r.getLength();
			       
			 if (editStart >= rStart && editStart <= rEnd) {
			 return r;
			 }
			 if (editEnd >= rStart && editEnd <= rEnd) {
			 return r;
			 }
			 }
			       
			 return null;
			 }
		       
			 // Replaces the matched region with the span that covers both; for example, region
			 // 10..20 and edit 18..23 become Region(10, 13).
			 private void updateRegion(IRegion mergeRegion, TextEdit edit, List<IRegion> regions) {
			 regions.remove(mergeRegion);
			       
			 int start = mergeRegion.getOffset();
			 int end = mergeRegion.getOffset() + mergeRegion.getLength();
			 if (edit.getOffset() < mergeRegion.getOffset()) {
			 start = edit.getOffset();
			 }
			 if ((edit.getOffset() + edit.getLength()) > end) {
			 end = (edit.getOffset() + edit.getLength());
			 }
			       
			 Region newRegion = new Region(start, end - start);
			 regions.add(newRegion);
			 }
			 };
			 edit.accept(visitor);
			       
			 return regions;
			 }

	public void usePreferences(IValueDistributor preferences) {
		this.preferences = preferences;
	}
	
	
	// Widens the region: it starts at the end of the preceding line and ends at the end of its last line.
	public IRegion correctRegionToLines(IDocument doc, IRegion region) throws BadLocationException {
		int roffset= region.getOffset();
		int rend= region.getLength() + roffset;

		int beginLine= doc.getLineOfOffset(roffset) - 1;
		if (beginLine < 0) {
			roffset= doc.getLineOffset(0);
		} else {
			IRegion beginRegion= doc.getLineInformation(beginLine);
			roffset= beginRegion.getOffset() + beginRegion.getLength();
		}

		int endLine= doc.getLineOfOffset(rend);
		IRegion endRegion= doc.getLineInformation(endLine);
		// An end that sits exactly at a line start is not extended, so that line is not pulled in.
		if (rend > endRegion.getOffset()) {
			rend= endRegion.getOffset() + endRegion.getLength();
		}
					
		return new Region(roffset, rend - roffset);
	}
	
	public void setLoadPreferences (boolean value) {
		this.loadPreferences = value;
	}

	public void useProject(IProject project) {
		this.project  = project;
		
	}
}
