/*
 * Turns the editor caret position into an Eclipse help context for F1 and help requests.
 * computeContexts reads the caret offset from the selection provider and resolves the AST node
 * there to a search string. That string is a declared type name, "Owner.member" for a class
 * member, or an import's target name. It then walks the topics of every table of contents labelled
 * MM_TOC_LABEL and collects matching topics into a Context. When that yields nothing, it searches
 * on the text of the last token at or before the caret, using the TOC's first topic as a last
 * resort; isResourceMatchingLanguage filters out topics whose href points to another language.
 */
package com.mitator.fdt.internal.ui.editor;

import com.mitator.fdt.core.Language;
import com.mitator.fdt.core.dom.CommonNode;
import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.DOMToken;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IImportName;
import com.mitator.fdt.core.dom.ILiteral;
import com.mitator.fdt.core.dom.IName;
import com.mitator.fdt.core.dom.IRoot;
import com.mitator.fdt.core.dom.IToken;
import com.mitator.fdt.core.mxml.dom.DOMNameNode;
import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassMemberModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ITypeModel;
import com.mitator.fdt.core.parser.ICompilationUnit;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.fdt.core.util.DocumentUtil;
import com.mitator.fdt.ui.FDTUIPlugin;
import com.mitator.fdt.ui.editor.IFDTEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.help.IContextProvider;
import org.eclipse.help.IHelpResource;
import org.eclipse.help.IToc;
import org.eclipse.help.ITopic;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.ui.internal.Workbench;

public class ASEditorHelpContextComputer implements HelpListener, KeyListener,
		IContextProvider {

	private IFDTEditor fEditor;

	/**
	 * Only a table of contents whose label equals this text exactly is searched; every other TOC
	 * from HelpSystem.getTocs() is skipped.
	 */
	private static String MM_TOC_LABEL = "FDT - Flash Help";

	/**
	 * One help topic link; equality compares hrefs only, so the contains() checks before adding
	 * keep a single entry per href even when labels differ.
	 */
	public class HelpResource implements IHelpResource {
		private String fHref;
		private String fLabel;

		public HelpResource(String url, String label) {
			fHref = url;
			fLabel = label;
		}

		public String getHref() {
			return fHref;
		}

		public String getLabel() {
			return fLabel;
		}

		public boolean equals(Object obj) {
			if (obj instanceof IHelpResource) {
				IHelpResource hr = (IHelpResource) obj;
				return hr.getHref().equals(fHref);
			}
			return super.equals(obj);
		}
	}

	/**
	 * Collects the help resources found for fToFind; the outer class fills fHelpResources directly
	 * from find and computeContexts.
	 */
	public class Context implements IContext {
		private List<HelpResource> fHelpResources = new ArrayList<HelpResource>();
		private String fToFind;

		public Context(String toFind) {
			fToFind = toFind;
		}

		/**
		 * Returns a new array in the order topics were added.
		 */
		public IHelpResource[] getRelatedTopics() {
			IHelpResource[] res = new IHelpResource[fHelpResources.size()];
			fHelpResources.toArray(res);
			return res;
		}

		public String getText() {
			return "Result for " + fToFind;
		}
	}

	public ASEditorHelpContextComputer(IFDTEditor editor) {
		fEditor = editor;
	}

	/**
	 * The event is never read, which is why keyReleased and getContext can pass null. simpleMode
	 * marks that the declaration-based result must be replaced by the token search below.
	 */
	public IContext[] computeContexts(HelpEvent event) {

		boolean simpleMode = false;
		// Without a compilation unit there is no AST, so the token search finds no token and the
		// general help page is opened instead.
		ICompilationUnit cu = getEditor().getCompilationUnit();
		if (cu == null) {
			simpleMode = true;
		}
		CommonNode nodeAt = null;
		if (cu != null && cu.getAST() != null) {
			nodeAt = cu.getAST().getNodeAt(getOffset());
			if (nodeAt == null) {
				simpleMode = true;
			}
		}

		Context context = null;

		if (nodeAt != null) {
			// A bare token is replaced by its parent so the name and literal checks below see the
			// enclosing node rather than the token.
			if (nodeAt instanceof DOMToken) {
				nodeAt = nodeAt.getNodeParent();
			}
			IBuildContext buildContext = nodeAt.getRoot().getBuildContext();
			// MXML name nodes search on the declaration target's name when one resolves, otherwise
			// on the node's own name.
			if (nodeAt instanceof DOMNameNode) {
				DOMNameNode nodeAt2 = (DOMNameNode) nodeAt;
				IOuterModelElement model = nodeAt2
						.getDeclarationTarget(buildContext);
				if (model != null) {
					context = new Context(model.getName());
				} else {
					context = new Context(nodeAt2.getName());
				}
			} else if (nodeAt instanceof IName
					|| (nodeAt instanceof ILiteral && ((ILiteral) nodeAt)
							.getDeclarationTarget(buildContext) != null)) {
				// An import searches on the name of its main imported model.
				if (nodeAt instanceof IImportName) {
					IMasterModel model = ((IImportName) nodeAt)
							.getMainImportTarget();
					context = new Context(model.getName());
				} else {
					IOuterModelElement target = null;
					if (nodeAt instanceof IDeclarationBindable) {
						target = ((IDeclarationBindable) nodeAt)
								.getDeclarationTarget(buildContext);
					}
					// A class member is searched as owner plus member, e.g. member "graphics"
					// declared in "Sprite" gives "Sprite.graphics".
					if (target instanceof IClassMemberModel) {
						context = new Context(target.getParent().getName()
								+ "." + target.getName());
					} else if (target instanceof ITypeModel) {
						context = new Context(target.getName());
					} else {
						simpleMode = true; // No useful info found
					}
				}
			} else {
				simpleMode = true;
			}
		}

		if (context != null) {
			// All TOCs carrying the label are searched, and their matches accumulate in the same
			// context.
			IToc[] toks = HelpSystem.getTocs();
			for (int i = 0; i < toks.length; i++) {
				IToc toc = toks[i];
				toc.getHref();
				if (toc.getLabel().equals(MM_TOC_LABEL)) {
					find(toc.getTopics(), context);
				}
			}
		}

		// The declaration-based result is used only when no fallback flag was set and at least one
		// topic matched; both inner branches return the same single-element array.
		if (context != null
				&& simpleMode == false
				&& (context == null || context.fHelpResources.size() != 0)) { // Success
			if (context.fHelpResources.size() == 1) {
				return new IContext[] { context };
			} else {
				return new IContext[] { context };
			}
		} else {
			// Fallback: pick the last token whose document offset is at or before the caret. With
			// tokens at 0, 4 and 10 and the caret at 7, the loop keeps 4 and stops at 10; a caret
			// before every token keeps the first token.
			IDocument document = getEditor().getDocument();
			CommonRoot ast = cu == null ? null : cu.getAST();
			IToken t = null;
			if (ast instanceof IRoot) {
				List<IToken> tokens = ((IRoot) ast).getTokens();
				int offset = getOffset();
				t = tokens.get(0);
				Iterator iterator = tokens.iterator();
				while (iterator.hasNext()) {
					IToken at = (IToken) iterator.next();
					if (DocumentUtil.calculateOffset(at, document) > offset) {
						break;
					} else {
						t = at;
					}
				}
			}
			// With no usable token the plugin's general help page is shown directly and an empty
			// array is returned, so callers display nothing further.
			if (t == null || (t != null && t.getImage().length() == 0)) { // No token found
				Workbench
						.getInstance()
						.getHelpSystem()
						.displayHelp(
								FDTUIPlugin.ID_PLUGIN + ".help.fdtHelp");
				return new IContext[0];
			} else { // if token is found, do a simple search on the token's
						// text
				Context conti = null;
				if (t != null && t.getImage().length() > 0) {
					conti = new Context(t.getImage());
					IToc[] toks = HelpSystem.getTocs();
					for (int i = 0; i < toks.length; i++) {
						IToc toc = toks[i];
						if (toc.getLabel().equals(MM_TOC_LABEL)) {
							find(toc.getTopics(), conti);
							if (conti.fHelpResources.isEmpty()
									&& toc.getTopics().length > 0) { // Use first topic of the TOC as fallback
								HelpResource hr = new HelpResource(toc
										.getTopics()[0].getHref(), toc
										.getTopics()[0].getLabel());
								// The first-topic fallback goes through the same language check,
								// so an AS3-looking first topic is dropped for a project of
								// another language.
								if (isResourceMatchingLanguage(hr)) {
									if (!conti.fHelpResources.contains(hr)) {
										conti.fHelpResources.add(hr);
									}
								}
							}
						}
					}
				}
				// Both non-empty cases return the same single context; an empty array makes
				// helpRequested and keyReleased show nothing and getContext return null.
				if (conti != null && conti.fHelpResources.size() > 1) {
					return new IContext[] { conti };
				} else if (conti != null && conti.fHelpResources.size() == 1) {
					return new IContext[] { conti };
				} else {
					return new IContext[0]; // no context for the token found
				}
			}
		}
	}

	/**
	 * Case-insensitive search of topic labels for fToFind as a whole word. Searching "sprite":
	 * "Sprite class" matches at 0 and is added. "SpriteSheet" fails the end check and
	 * "flash.display.Sprite" fails the start check; both are skipped together with their
	 * subtopics. Subtopics are searched only when a label does not contain the text or the match
	 * starts at 25 or later.
	 */
	private void find(ITopic[] topics, Context context) {
		for (int i = 0; i < topics.length; i++) {
			ITopic topic = topics[i];
			int index = topic.getLabel().toLowerCase()
					.indexOf(context.fToFind.toLowerCase());
			// a match must start at the label start, after whitespace or after '('
			if (index < 1
					|| Character.isWhitespace(topic.getLabel().toLowerCase()
							.charAt(index - 1))
					|| (topic.getLabel().toLowerCase().charAt(index - 1) == '(')) {
			} else {
				continue;
			}

			// End boundary: the character right after the match must not be a Java identifier
			// character, so "sprite" does not match inside "spritesheet".
			if (index >= 0
					&& topic.getLabel().toLowerCase().length() > index
							+ context.fToFind.length()) {
				char c = topic.getLabel().toLowerCase()
						.charAt(index + context.fToFind.length());
				if (Character.isJavaIdentifierPart(c)) {
					continue;
				}
			}

			// Only matches starting within the first 25 label characters, on topics with a
			// non-empty href, become results.
			if (index >= 0 && index < 25 && topic.getHref().length() > 0) {
				HelpResource hr = new HelpResource(topic.getHref(), topic
						.getLabel());

				if (isResourceMatchingLanguage(hr)) {
					if (!context.fHelpResources.contains(hr)) {
						context.fHelpResources.add(hr);
					}
				}
			} else {
				find(topic.getSubtopics(), context);
			}

		}

	}

	/**
	 * The caret position is taken as the start offset of the current text selection.
	 */
	private int getOffset() {
		return ((ITextSelection) fEditor.getSelectionProvider().getSelection())
				.getOffset();
	}

	private IFDTEditor getEditor() {
		return fEditor;
	}

	/**
	 * Compares the language of the editor's Flash project with the language guessed from the
	 * topic's href.
	 */
	private boolean isResourceMatchingLanguage(HelpResource hr) {
		final Language projectLanguage = getEditor().getProject().getAdapter(IFlashProject.class).getLanguage();
		final Language helpResourceLanguage = guessHelpResourceLanguage(hr);

		// rule a) yes, if the language of the resource is unknown
		if (helpResourceLanguage == null) {
			return true;
		}
		
		// rule b) yes, if both languages are equal
		if (helpResourceLanguage.equals(projectLanguage)) {
			return true;
		}
		
		// rule c) no, otherwise
		return false;
	}

	/**
	 * Only AS3 can be recognised: an href containing any listed substring is AS3; anything else
	 * yields null, which isResourceMatchingLanguage accepts.
	 */
	private Language guessHelpResourceLanguage(HelpResource hr) {
		final String location = hr.getHref();
		final ArrayList<String> as3Locations = new ArrayList<String>();
		as3Locations.add("ActionScriptLangRefV3");
		as3Locations.add("ProgrammingActionScript3");
		as3Locations.add("UsingComponentsV3");
		as3Locations.add("Flash_10");
		for (String string : as3Locations) {
			if (location.indexOf(string) >= 0) {
				return Language.AS3;
			}
		}
		return null;
	}

	public void helpRequested(HelpEvent event) {
		IContext[] contexts = computeContexts(event);
		// Help is displayed only when exactly one context came back; an empty result shows nothing
		// here.
		if (contexts.length == 1) {
			Workbench.getInstance().getHelpSystem().displayHelp(contexts[0]);
		}
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// F1 is handled on key release, computing and showing help the same way as helpRequested.
		if (e.keyCode == SWT.F1) {
			IContext[] contexts = computeContexts(null);
			if (contexts.length == 1) {
				Workbench.getInstance().getHelpSystem()
						.displayHelp(contexts[0]);
			}
		}
	}

	/**
	 * The target is ignored; the first computed context is returned, or null when there is none.
	 */
	public IContext getContext(Object target) {
		IContext[] contexts = computeContexts(null);
		if (contexts.length >= 1) {
			return contexts[0];
		}
		return null;
	}

	/**
	 * SELECTION tells the help system to ask for a new context whenever the selection changes.
	 */
	public int getContextChangeMask() {
		return IContextProvider.SELECTION;
	}

	public String getSearchExpression(Object target) {
		return null;
	}

}
