/*
 * Walks a function's doc comment like the base generator, but handles param, return, throws and
 * default tags itself and passes every other tag to the base handling.
 */
package com.mitator.fdt.core.asdoc.internal.model;

import org.antlr.runtime.tree.CommonTree;

public class FunctionAsDocModelGenerator extends AbstractAsDocModelGenerator<FunctionDoc> {

	private static final String PARAM = "param";
	private static final String RETURN = "return";
	private static final String THROWS = "throws";
	private static final String DEFAULT = "default";
	
	public FunctionAsDocModelGenerator(String fullQualifiedMasterName, String name) {
		super(new FunctionDoc(fullQualifiedMasterName, name));
	}

	@Override
	protected void handleNamedTag(CommonTree t, String name) {
		// These setters replace, so a repeated return or throws tag keeps only its last text,
		// unlike base field tags, whose values are joined.
		if(name.equals(PARAM)) doc.addParam(getParamDoc(t));
		else if(name.equals(RETURN)) doc.setReturnValue(getChildText(t,1));	
		else if(name.equals(THROWS)) doc.setThrowsValue(getChildText(t,1));	
		else if(name.equals(DEFAULT)) doc.setDefaultValue(getChildText(t,1));
		else super.handleNamedTag(t, name);
	}

	
	private ParamDoc getParamDoc(CommonTree t) {
		// Child 1 is the parameter name; its description is built from child 2 onward.
		ParamDoc pDoc = new ParamDoc(t.getChild(1).getText());
		pDoc.setDescription(getChildText(t, 2));
		return pDoc;
	}
}
