/*
 * Builds code-folding regions for the ActionScript editor from the parsed syntax tree and applies
 * them to the editor's projection annotation model. initialUpdate or update resets the per-pass
 * state and runs GenerateFoldingsVisitor over the compilation unit's AST to fill fFoldConfigs with
 * line-aligned positions. updateFoldingStructure then compares those positions with the existing
 * annotations: it adds new ones, deletes those whose position is gone, and keeps matching ones
 * with their collapsed state. The collapsed state of import blocks is remembered across passes by
 * their index among the import positions.
 */
package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.core.dom.AbstractASTVisitor;
import com.mitator.fdt.core.dom.IAnonymousFunction;
import com.mitator.fdt.core.dom.IBasicFunctionDeclaration;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IImportDeclarations;
import com.mitator.fdt.core.dom.INode;
import com.mitator.fdt.core.dom.IPackageDeclaration;
import com.mitator.fdt.core.dom.ITypeDeclaration;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;
import com.mitator.fdt.ui.editor.IParserUpdateListener;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;

/**
 * 
 *            Folding provider for the ActionScript editor
 */
public class ASEditorFoldingProvider implements IParserUpdateListener {

	/**
	 * Regions collected in the current pass, each marked with whether it should start collapsed; a
	 * new list is created at the start of each pass.
	 */
	private List<FoldConfig> fFoldConfigs;
	private IFDTEditor fEditor;
	/**
	 * Absolute document offsets of comment blocks already folded in this pass, so a comment
	 * reported by more than one node gets only one fold.
	 */
	private Set<Integer> addedComments = new HashSet<Integer>();
	private IDocument document;
	/**
	 * Set by the first updateFoldingStructure call; until then update asks for the initial
	 * collapse.
	 */
	private boolean isFoldAtLeastOnce;
	private class FoldConfig {
		
		private Position fPosition;
		private boolean fInitialFold;

		private FoldConfig(Position position, boolean initialFold) {
			fPosition= position;
			fInitialFold= initialFold;
		}

	}

	private class GenerateFoldingsVisitor extends AbstractASTVisitor {
		
		/**
		 * Types, functions, anonymous functions and non-empty import blocks get a fold whose
		 * initial collapse follows FoldingConfig, and types never start collapsed; returning true
		 * also visits children, so nested functions are folded too.
		 */
		public boolean visitEnter(INode node) {
			if (node instanceof ITypeDeclaration) {
				addFolding(node, false);
			} else if (node instanceof IBasicFunctionDeclaration) {
				addFolding(node, FoldingConfig.isInitialMethodFoldEnabled());
			} else if (node instanceof IAnonymousFunction) {
				addFolding(node, FoldingConfig.isAnonymousFunctionFoldEnabled());	
			} else if (node instanceof IPackageDeclaration) {
				oldPackagePosition = packagePosition;
				packagePosition = getFoldPosition(document, new Region(node.getOffset(), node.getLength()));
			} else if (node instanceof IImportDeclarations) {
				List<IImportDeclaration> imports = ((IImportDeclarations) node).getImports();
				if (imports != null && imports.size() > 0) {
					Position pos = getFoldPosition(document, new Region(node.getOffset(), node.getLength()));
					// The line-aligned position is recorded so updateFoldingStructure can
					// recognise this import block's annotation by an equal position.
					importPositions.add(pos);
					addFolding(node, FoldingConfig.isInitialImportFoldEnabled());
				}
			}
			
			try {
				if(node.hasComment()) {
					int commentOffset = node.getCommentOffset();
					String comment = document.get(commentOffset, node.getCommentLength());
					// A node's comment may hold several block comments; each is folded separately
					// at commentOffset plus its start within the comment.
					List<Point> commentPartittions = getCommentPartitions(comment);
					for (Point commentPart : commentPartittions) {
						if(!addedComments.contains(commentOffset+commentPart.x)) {
							addedComments.add(commentOffset+commentPart.x);
							addFolding(commentOffset+commentPart.x, commentPart.y - commentPart.x, FoldingConfig.isInitialMultilineCommentFoldEnabled());
						}
					}
				}
			} catch (BadLocationException e) {
				FDTUIPlugin.log(e);
			}
			
			return true;
		}
		
		private List<Point> getCommentPartitions(String comment) {
			List<Point> result = new ArrayList<Point>();
			int offset = 0;
			while(comment.indexOf("/*", offset) != -1) {
				int openIndex = comment.indexOf("/*", offset);
				if(comment.indexOf("*/", openIndex) == -1)
					return result;
				int closeIndex = comment.indexOf("*/", openIndex) + 2;
				result.add(new Point(openIndex, closeIndex));
				offset = closeIndex;
			}
			return result;
		}

		private void addFolding(INode node, boolean fold) {
			addFolding(node.getOffset(), node.getLength(), fold);
		}
		
		private void addFolding(int offset, int length, boolean fold) {
			int docLength = document.getLength();
			// A region that reaches or passes the document end is shortened to stop ten characters
			// before the end: with docLength 100, offset 80 and length 30, length becomes 10. If
			// nothing is left, no fold is added.
			if(offset + length >= docLength)
				length = docLength - offset - 10;
			if(length <= 0)
				return;
			if(docLength < offset + length)
				return;
			Position foldPosition = getFoldPosition(document, new Region(offset, length));
			if (foldPosition != null)
				fFoldConfigs.add(new FoldConfig(foldPosition, fold));
		}
		
		/**
		 * Widens the region to whole lines, from the start of its first line to the end of its
		 * last line plus that line's delimiter. With 10-character lines ended by "\n", offset 3
		 * and length 20 end on the line starting at 22, giving Position(0, 33). After logging, it
		 * returns null when an offset lies outside the document.
		 */
		private Position getFoldPosition(IDocument document, IRegion r) {
			try {
				IRegion l1= document.getLineInformationOfOffset(r.getOffset());
				IRegion l2= document.getLineInformationOfOffset(r.getOffset() + r.getLength());
				int line= document.getLineOfOffset(l2.getOffset());
				int delLength = 0;
				if (document.getLineDelimiter(line) != null)
					delLength += document.getLineDelimiter(line).length();
				Position foldPosition= new Position(l1.getOffset(), l2.getOffset() + l2.getLength() - l1.getOffset() + delLength);
				return foldPosition;
			} catch (BadLocationException e) {
				FDTUIPlugin.log(IStatus.INFO, "region: " + r.getOffset() + "/" + r.getLength());
				FDTUIPlugin.log(e);
			}
	
			return null;
		}
	}

	public ASEditorFoldingProvider(IFDTEditor editor) {
		this.fEditor = editor;
		document = fEditor.getDocument();
		isFoldAtLeastOnce = false;
	}

	public void initialUpdate() {
		if(!FoldingConfig.isFoldingEnabled())
			return;
		// Unlike update, this pass keeps importPositions, and collapsing follows the
		// initial-update setting rather than whether folding has already run.
		if( fEditor.getCompilationUnit() != null && fEditor.getCompilationUnit().getAST() != null) {
			modificationList = new ArrayList<Annotation>();
			addedComments.clear();
			document = fEditor.getDocument();
			fFoldConfigs = new ArrayList<FoldConfig>();
			
			generateCUFolds();
			updateFoldingStructure(fFoldConfigs, FoldingConfig.isInitialUpdateEnabled());
		}
	}
	
	
	@Override
	public void update() {
		if(!FoldingConfig.isFoldingEnabled())
			return;
		
		if( fEditor.getCompilationUnit() != null && fEditor.getCompilationUnit().getAST() != null) {
			modificationList = new ArrayList<Annotation>();
			addedComments.clear();
			importPositions.clear();
			document = fEditor.getDocument();
			fFoldConfigs = new ArrayList<FoldConfig>();
			
			try {
			generateCUFolds();
			// Passing !isFoldAtLeastOnce collapses the configured regions only on the first pass.
			updateFoldingStructure(fFoldConfigs, !isFoldAtLeastOnce);
			} catch (Throwable e) {
				// failures while folding are ignored
			}
		}
	}

	private void generateCUFolds() {
		IDocument document = fEditor.getDocument();
		if (document == null)
			return;
		ICompilationUnit cu = fEditor.getCompilationUnit();
		if (cu == null)
			return;
		GenerateFoldingsVisitor visitor = new GenerateFoldingsVisitor();
		cu.getAST().accept(visitor);
	}

	/**
	 * Collapsed state of import blocks, keyed by their index in importPositions; it persists
	 * across passes, so a newly created annotation for the block at that index gets the remembered
	 * state.
	 */
	private Map<Integer, Boolean> importDeclarationIndexColapsed =
		new HashMap<Integer, Boolean>();

	private List<Position> importPositions = new ArrayList<Position>();
	private Position packagePosition = null;
	private Position oldPackagePosition;
	private List<Annotation> modificationList;
	private ProjectionAnnotation packageAnnotation;
	
	
	private void updateFoldingStructure(List<FoldConfig> foldConfigs, final boolean initialFold) {
		try {
			isFoldAtLeastOnce = true;
			IDocument document= fEditor.getDocument();
	
			ProjectionAnnotationModel annotationModel= fEditor.getAdapter(ProjectionAnnotationModel.class);
			if (annotationModel == null)
				return;
			
			// Maps existing annotations to their positions; any annotation whose position equals a
			// current import position first records its collapsed state.
			HashMap<Annotation, Position> oldAnnotations = new HashMap<Annotation, Position>();
			Iterator<?> i = annotationModel.getAnnotationIterator();
			while (i.hasNext()) {
				ProjectionAnnotation a = (ProjectionAnnotation) i.next();
				Position p = annotationModel.getPosition(a);
				if (importPositions.contains(p)) {
					importDeclarationIndexColapsed.put(importPositions.indexOf(p), a.isCollapsed());
				}
				oldAnnotations.put(a, p);
			}
	
			HashMap<ProjectionAnnotation, Position> additions= new HashMap<ProjectionAnnotation, Position>();
			HashMap<ProjectionAnnotation, Position> newAnnotations= new HashMap<ProjectionAnnotation, Position>();
			ArrayList<ProjectionAnnotation> toFold = new ArrayList<ProjectionAnnotation>();
			
			for (int index= 0; index < foldConfigs.size(); index++) {
				FoldConfig config= foldConfigs.get(index);
				// compute position
				try {
					Position position= config.fPosition;
					int l1= document.getLineOfOffset(position.getOffset());
					// Empty regions are skipped. The end line is taken from the last character
					// because the position includes the trailing delimiter, which would put its
					// end on the following line.
					if (position.getLength() == 0)
						continue;
					int l2= document.getLineOfOffset(position.getOffset() + position.getLength() - 1);
					if (l1 != l2) {
						//create projection annotation
						boolean isImportDeclaration = importPositions.contains(position);
						boolean colapse = false;
						if (isImportDeclaration) {
							int importIndex = importPositions.indexOf(position);
							colapse = 
								importDeclarationIndexColapsed.containsKey(importIndex) ?
										importDeclarationIndexColapsed.get(importIndex)
										: false;
						} 
						ProjectionAnnotation annotation= new ProjectionAnnotation(colapse);
						
						// Positions compare by offset and length, so a region that is already
						// folded keeps its existing annotation and collapsed state. Only new
						// positions are added, and only those can be collapsed initially.
						if (!oldAnnotations.containsValue(config.fPosition)) {
							if (config.fInitialFold) {
								toFold.add(annotation);
							}
							additions.put(annotation, config.fPosition);
						}
						// Every current multi-line region is recorded here, whether added or kept,
						// so the deletion loop removes only old annotations whose position no
						// longer appears.
						newAnnotations.put(annotation, config.fPosition);
					}
					
				} catch (BadLocationException e) {
					FDTUIPlugin.log(e);
				}
			}
			
			ArrayList<Annotation> deletions = new ArrayList<Annotation>();
			for (Iterator<?> oldKeyIterator= oldAnnotations.keySet().iterator(); oldKeyIterator.hasNext();) {
				Annotation oldKey= (Annotation)oldKeyIterator.next();
				Position p = oldAnnotations.get(oldKey);
				if (!newAnnotations.containsValue(p)) {
					deletions.add(oldKey);
				}
			}
			
			Annotation[]  delA = new Annotation[deletions.size()];
			deletions.toArray(delA);
			// The model is changed in one modifyAnnotations call, and only when something differs.
			if (delA.length > 0 || additions.size() > 0 || modificationList.size() > 0) {
				annotationModel.modifyAnnotations(
						delA,
						additions, 
						modificationList.toArray(new Annotation[modificationList.size()]));
			}
	
			// Collapsing runs after the additions, so the annotations are already in the model.
			if (initialFold) {
				for (Iterator<?> iter = toFold.iterator(); iter.hasNext();) {
					Annotation element = (Annotation) iter.next();
					annotationModel.collapse(element);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
