package com.mitator.fdt.haxe.core.compiler;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.text.Document;
import org.junit.Test;

public class ProblemAccumulatingErrorListenerTest {

	@Test
	public void multiLineErrorKeepsCompilerPathWhenMapperFindsNone() {
		List<Problem> problems = new ArrayList<Problem>();
		IPath path = new Path("/work/proj/src/Main.hx");
		ProblemAccumulatingErrorListener listener = new ProblemAccumulatingErrorListener(problems,
				p -> null, p -> new Document("class Main {\n}\n"));
		listener.compilerMultiLineError(path, 1, 2, "Missing return");
		// The only problem recorded keeps the exact path passed in.
		assertEquals(path, problems.get(0).getPath());
	}
}
