/*
 * Contract for the root of a parsed MXML document viewed as a class. It combines import handling
 * and a declaration binding with super and implemented-type bindings, which can be bound and
 * unbound. It also exposes the main XML node, the first class body, the inner region, import
 * declarations, flags for FXG and Flex 3 handling, and a list of nested sub-bases that can be
 * added to and cleared.
 */
package com.mitator.fdt.core.mxml.dom;

import com.mitator.fdt.core.dom.CommonRoot;
import com.mitator.fdt.core.dom.IClassBody;
import com.mitator.fdt.core.dom.IDOMElement;
import com.mitator.fdt.core.dom.IDeclarationBindable;
import com.mitator.fdt.core.dom.IImportDeclaration;
import com.mitator.fdt.core.dom.IImportHandler;
import com.mitator.fdt.core.outermodel.INamespaceModel;
import com.mitator.fdt.core.outermodel.binding.Binding;
import com.mitator.fdt.core.parser.ICompilationUnit;

import java.util.List;

import org.eclipse.jface.text.IRegion;

public interface IMxmlClassBase extends IImportHandler, IDeclarationBindable, CommonRoot, IDOMElement {

	Binding getSuperBinding();

	List<Binding> getImplementsBindings();

	void unbind();
	
	List<INamespaceModel> getOpenedNamespaces(int i, IImportHandler importHandler);

	IClassBody getFirstClassBody();

	void setFirstClassBody(IClassBody classBody);

	IRegion getInnerRegion();

	List<IImportDeclaration> getImportDeclarations();

	boolean isFlex3Legacy();

	void setFxg(boolean fxg);

	boolean isFxg();

	DOMXMLNode getMainXMLNode();

	ICompilationUnit getCompilationUnit();

	void bind();

	boolean isMemberNode(IDOMElement result);

	IDOMElement getDeclarationIdNode();

	void addSubBase(IMxmlClassBase subBase);

	void clearSubBases();

	List<IMxmlClassBase> getSubBases();

	void setFlexSdk3Namespace(boolean flexSdk3Namespace);
}
