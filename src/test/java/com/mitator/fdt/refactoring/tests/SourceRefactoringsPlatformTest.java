package com.mitator.fdt.refactoring.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitator.fdt.internal.ui.refactoring.AbstractFdtRefactoring;
import com.mitator.fdt.internal.ui.refactoring.actions.AbstractFdtRefactorActionDelegate;
import com.mitator.fdt.internal.ui.refactoring.actions.ConvertLocalVariableToFieldActionDelegate;
import com.mitator.fdt.internal.ui.refactoring.actions.ExtractConstantActionDelegate;
import com.mitator.fdt.internal.ui.refactoring.actions.ExtractLocalVariableActionDelegate;
import com.mitator.fdt.internal.ui.refactoring.actions.ExtractMethodActionDelegate;
import com.mitator.fdt.internal.ui.refactoring.actions.SplitLocalVariableDeclarationActionDelegate;
import com.mitator.fdt.misc.tests.Workbench;
import com.mitator.fdt.misc.tests.Workbench.DialogWatcher;
import com.mitator.fdt.ui.editor.ASEditor;
import com.mitator.fdt.ui.refactoring.ConvertLocalVariableToFieldRefactoring;
import com.mitator.fdt.ui.refactoring.IFdtRefactoringBase;
import com.mitator.fdt.ui.refactoring.SplitLocalVariableDeclarationRefactoring;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * The five source refactorings, run as the ActionScript editor's actions run them on a selection. In free
 * mode only extract constant changes the source; the others leave it as it is and show the free-mode notice.
 */
public class SourceRefactoringsPlatformTest {

	private static final String MAIN = "package app {\n"
			+ "\tpublic class Main {\n"
			+ "\t\tpublic function draw():void {\n"
			+ "\t\t\tvar width:Number = 3 * 4, height:Number = 2;\n"
			+ "\t\t\ttrace(\"outline\");\n"
			+ "\t\t\ttrace(width + height);\n"
			+ "\t\t}\n"
			+ "\t}\n"
			+ "}\n";

	@Test
	public void freeModeAllowsOnlyExtractConstant() throws Exception {
		IProject project = Workbench.createProject("refactorings");
		IFile main = Workbench.write(project, "src/app/Main.as", MAIN);
		Workbench.build();
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		ASEditor editor = Workbench.open(main);

		final List<String> notices = new ArrayList<String>();
		String source;
		DialogWatcher watcher = DialogWatcher.start((shell, text) -> {
			if (Workbench.find(shell, Button.class, "OK") == null) {
				return false; // the proposals of the linked mode that a refactoring enters
			}
			notices.add(text.trim().replaceAll("\\s+", " "));
			Workbench.press(shell, "OK");
			return true;
		});
		try {
			Workbench.spin(1000); // a notice that an earlier test brought up must be over a second old
			run(editor, new ExtractMethodActionDelegate(), "trace(\"outline\");");
			run(editor, new ExtractLocalVariableActionDelegate(), "3 * 4");
			run(editor, new ConvertLocalVariableToFieldActionDelegate(), "width:");
			run(editor, new SplitLocalVariableDeclarationActionDelegate(), "var width");
			assertEquals(MAIN, editor.getDocumentProvider().getDocument(editor.getEditorInput()).get());
			assertEquals(notices.toString(), 4, notices.size());
			assertTrue(notices.toString(), notices.get(0).contains("This feature is only available in"));

			run(editor, new ExtractConstantActionDelegate(), "\"outline\"");
			source = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
		} finally {
			watcher.stop();
			page.closeAllEditors(false);
		}
		assertEquals(notices.toString(), 4, notices.size());
		assertEquals(MAIN.replace("\t\tpublic function", "\t\tprivate const OUTLINE:String = \"outline\";\n\t\tpublic function")
				.replace("trace(\"outline\")", "trace(OUTLINE)"), source);
	}

	private static final String KITCHEN = "package app {\n"
			+ "\tpublic class Kitchen {\n"
			+ "\t\tpublic function cook():void {\n"
			+ "\t\t\tvar pot = \"steel\";\n"
			+ "\t\t\tvar lid:String = \"glass\";\n"
			+ "\t\t\ttrace(pot + lid);\n"
			+ "\t\t}\n"
			+ "\t}\n"
			+ "}\n";

	/** Behind the free-mode check: converting a local drops its "var", splitting keeps one "var" for the declaration. */
	@Test
	public void convertAndSplitRemoveTheKeyword() throws Exception {
		IProject project = Workbench.createProject("keyword");
		IFile kitchen = Workbench.write(project, "src/app/Kitchen.as", KITCHEN);
		Workbench.build();
		ASEditor editor = Workbench.open(kitchen);
		try {
			String converted = KITCHEN.replace("\t\tpublic function", "\t\tprivate var pot:*;\n\t\tpublic function")
					.replace("var pot =", "pot =");
			assertEquals(converted, refactor(editor, new ConvertLocalVariableToFieldActionDelegate(),
					ConvertLocalVariableToFieldRefactoring::new, "pot ="));
			assertEquals(converted.replace("var lid:String =", "var lid : String;\n\t\t\tlid ="),
					refactor(editor, new SplitLocalVariableDeclarationActionDelegate(),
							SplitLocalVariableDeclarationRefactoring::new, "lid:"));
		} finally {
			Workbench.closeEditors();
		}
	}

	/** A typed local without a value, named as a field: the new field and the use get another name, the declaration goes. */
	@Test
	public void convertRenamesLocalNamedAsField() throws Exception {
		IProject project = Workbench.createProject("fieldName");
		String pantry = KITCHEN.replace("\t\tpublic function", "\t\tprivate var lid:String;\n\t\tpublic function")
				.replace("var pot = \"steel\";\n\t\t\tvar lid:String = \"glass\";\n\t\t\ttrace(pot + lid);",
						"var lid:String;\n\t\t\ttrace(lid);");
		IFile kitchen = Workbench.write(project, "src/app/Kitchen.as", pantry);
		Workbench.build();
		ASEditor editor = Workbench.open(kitchen);
		try {
			String converted = pantry.replace("\t\tpublic function", "\t\tprivate var lid1:String;\n\t\tpublic function")
					.replace("var lid:String;\n\t\t\ttrace(lid)", ";\n\t\t\ttrace(lid1)");
			assertEquals(converted, refactor(editor, new ConvertLocalVariableToFieldActionDelegate(),
					ConvertLocalVariableToFieldRefactoring::new, "lid:String;\n\t\t\ttrace"));
		} finally {
			Workbench.closeEditors();
		}
	}

	/** Puts the caret into the text and runs the action's refactoring (behind the action's check); the changed text. */
	private static String refactor(ASEditor editor, AbstractFdtRefactorActionDelegate action,
			Function<IFdtRefactoringBase, AbstractFdtRefactoring> refactoring, String text) throws Exception {
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		String before = document.get();
		editor.selectAndReveal(before.indexOf(text) + 1, 0);
		action.setActiveEditor(null, editor);
		refactoring.apply(action).run();
		assertTrue(before, Workbench.waitFor(10000, () -> !document.get().equals(before)));
		return document.get();
	}

	/** Selects the text (or puts the caret into it, for a text ending in ':' or a declaration) and runs the action. */
	private static void run(ASEditor editor, AbstractFdtRefactorActionDelegate action, String text) throws Exception {
		int offset = MAIN.indexOf(text);
		boolean caret = text.endsWith(":") || text.startsWith("var ");
		editor.selectAndReveal(caret ? offset + 1 : offset, caret ? 0 : text.length());
		action.setActiveEditor(null, editor);
		action.run(null);
		Workbench.spin(1500); // the notice is shown at most once a second
	}
}
