/*
 * Wraps plain java.util lists into the model's typed list views and hands out shared empty lists.
 * It builds three shapes. MasterListImpl is used for top-level declarations and MemberListImpl for
 * members, and both receive the element type's UNEXISTANT constant alongside the list.
 * ElementListImpl is used for parameters, qualified names and metadata, and takes the list alone.
 * The empty-list getters return instances built once when the class loads, so no new list is
 * allocated per call.
 */
package com.mitator.fdt.core.abc.model.lists;

import com.mitator.fdt.core.abc.internal.model.lists.ElementListImpl;
import com.mitator.fdt.core.abc.internal.model.lists.MasterListImpl;
import com.mitator.fdt.core.abc.internal.model.lists.MemberListImpl;
import com.mitator.fdt.core.abc.model.ClassDeclaration;
import com.mitator.fdt.core.abc.model.FieldDeclaration;
import com.mitator.fdt.core.abc.model.GetterDeclaration;
import com.mitator.fdt.core.abc.model.InterfaceDeclaration;
import com.mitator.fdt.core.abc.model.MasterDeclaration;
import com.mitator.fdt.core.abc.model.MasterFunctionDeclaration;
import com.mitator.fdt.core.abc.model.MasterVariableDeclaration;
import com.mitator.fdt.core.abc.model.MemberDeclaration;
import com.mitator.fdt.core.abc.model.MetadataDeclaration;
import com.mitator.fdt.core.abc.model.MetadataParameter;
import com.mitator.fdt.core.abc.model.MethodDeclaration;
import com.mitator.fdt.core.abc.model.NamespaceDeclaration;
import com.mitator.fdt.core.abc.model.ParameterDeclaration;
import com.mitator.fdt.core.abc.model.QualifiedName;
import com.mitator.fdt.core.abc.model.SetterDeclaration;

import java.util.ArrayList;
import java.util.List;

public class ABCElements {
	
	/**
	 * Each shared empty instance wraps its own new ArrayList and gets the same UNEXISTANT constant
	 * that the matching create method passes.
	 */
	private static final MemberList<FieldDeclaration> EMPTY_FIELD_LIST = new MemberListImpl<FieldDeclaration>(new ArrayList<FieldDeclaration>(), FieldDeclaration.UNEXISTANT);
	private static final MemberList<MethodDeclaration> EMPTY_METHOD_LIST = new MemberListImpl<MethodDeclaration>(new ArrayList<MethodDeclaration>(), MethodDeclaration.UNEXISTANT);
	private static final MemberList<GetterDeclaration> EMPTY_GETTER_LIST = new MemberListImpl<GetterDeclaration>(new ArrayList<GetterDeclaration>(), GetterDeclaration.UNEXISTANT);
	private static final MemberList<SetterDeclaration> EMPTY_SETTER_LIST = new MemberListImpl<SetterDeclaration>(new ArrayList<SetterDeclaration>(), SetterDeclaration.UNEXISTANT);
	/**
	 * Element lists take no UNEXISTANT constant, matching createParameterList and the other
	 * ElementListImpl factories.
	 */
	private static final ElementList<ParameterDeclaration> EMTPY_PARAMETER_LIST = new ElementListImpl<ParameterDeclaration>(new ArrayList<ParameterDeclaration>());
	private static final ElementList<QualifiedName> EMPTY_QUALIFIED_NAME_LIST = new ElementListImpl<QualifiedName>(new ArrayList<QualifiedName>());
	private static final ElementList<MetadataDeclaration> EMPTY_METADATA_LIST = new ElementListImpl<MetadataDeclaration>(new ArrayList<MetadataDeclaration>());
	private static final ElementList<MetadataParameter> EMPTY_METADATA_PARAMETER_LIST = new ElementListImpl<MetadataParameter>(new ArrayList<MetadataParameter>());
	private static final MemberList<MemberDeclaration> EMPTY_MEMBER_LIST = new MemberListImpl<MemberDeclaration>(new ArrayList<MemberDeclaration>(), MemberDeclaration.UNEXISTANT);
	/**
	 * Namespaces get an empty list only as a MemberList; no empty MasterList of any kind is
	 * offered here.
	 */
	private static final MemberList<NamespaceDeclaration> EMPTY_NAMESPACE_LIST = new MemberListImpl<NamespaceDeclaration>(new ArrayList<NamespaceDeclaration>(), NamespaceDeclaration.UNEXISTANT);
	
	/**
	 * The caller's list goes straight to MasterListImpl and no copy is made in this method.
	 */
	public static MasterList<MasterDeclaration> createMasterList(List<MasterDeclaration> masters){
		return new MasterListImpl<MasterDeclaration>(masters, MasterDeclaration.UNEXISTANT);
	}
	
	/**
	 * Accepts members of any kind, paired with the base MemberDeclaration.UNEXISTANT rather than a
	 * kind-specific constant.
	 */
	public static MemberList<MemberDeclaration> createMemberList(List<MemberDeclaration> members){
		return new MemberListImpl<MemberDeclaration>(members, MemberDeclaration.UNEXISTANT);
	}
	
	public static MasterList<ClassDeclaration> createClassList(List<ClassDeclaration> classes){
		return new MasterListImpl<ClassDeclaration>(classes, ClassDeclaration.UNEXISTANT);
	}
	
	public static MasterList<InterfaceDeclaration> createInterfaceList(List<InterfaceDeclaration> interfaces){
		return new MasterListImpl<InterfaceDeclaration>(interfaces, InterfaceDeclaration.UNEXISTANT);
	}
	
	public static MasterList<MasterFunctionDeclaration> createFunctionList(List<MasterFunctionDeclaration> functions){
		return new MasterListImpl<MasterFunctionDeclaration>(functions, MasterFunctionDeclaration.UNEXISTANT);
	}
	
	public static MasterList<MasterVariableDeclaration> createVariableList(List<MasterVariableDeclaration> variable){
		return new MasterListImpl<MasterVariableDeclaration>(variable, MasterVariableDeclaration.UNEXISTANT);
	}
	
	/**
	 * Wraps namespaces as a MasterList, whose two-argument get takes name first, then namespace.
	 */
	public static MasterList<NamespaceDeclaration> createNamespaceList(List<NamespaceDeclaration> namespaces){
		return new MasterListImpl<NamespaceDeclaration>(namespaces, NamespaceDeclaration.UNEXISTANT);
	}
	
	/**
	 * ElementListImpl gives positional access only, so no UNEXISTANT constant is supplied.
	 */
	public static ElementList<ParameterDeclaration> createParameterList(List<ParameterDeclaration> parameters){
		return new ElementListImpl<ParameterDeclaration>(parameters);
	}
	
	public static ElementList<QualifiedName> createQualifiedNameList(List<QualifiedName> names){
		return new ElementListImpl<QualifiedName>(names);
	}
	
	public static ElementList<MetadataDeclaration> createMetadataList(List<MetadataDeclaration> metadata){
		return new ElementListImpl<MetadataDeclaration>(metadata);
	}
	
	public static ElementList<MetadataParameter> createMetadataParameterList(List<MetadataParameter> parameters){
		return new ElementListImpl<MetadataParameter>(parameters);
	}
	
	/**
	 * Each member factory pairs the list with its kind's UNEXISTANT constant, the same one its
	 * empty counterpart uses.
	 */
	public static MemberList<FieldDeclaration> createFieldList(List<FieldDeclaration> fields){
		return new MemberListImpl<FieldDeclaration>(fields, FieldDeclaration.UNEXISTANT);
	}
	
	public static MemberList<MethodDeclaration> createMethodList(List<MethodDeclaration> methods){
		return new MemberListImpl<MethodDeclaration>(methods, MethodDeclaration.UNEXISTANT);
	}
	
	public static MemberList<GetterDeclaration> createGetterList(List<GetterDeclaration> getters){
		return new MemberListImpl<GetterDeclaration>(getters, GetterDeclaration.UNEXISTANT);
	}
	
	public static MemberList<SetterDeclaration> createSetterList(List<SetterDeclaration> setters){
		return new MemberListImpl<SetterDeclaration>(setters, SetterDeclaration.UNEXISTANT);
	}
	
	/**
	 * Takes the same input type as createNamespaceList but wraps it as a MemberList, the type
	 * emptyNamespaceList returns, whose two-argument get takes namespace first.
	 */
	public static MemberList<NamespaceDeclaration> createMemberNamespaceList(List<NamespaceDeclaration> namespaces){
		return new MemberListImpl<NamespaceDeclaration>(namespaces, NamespaceDeclaration.UNEXISTANT);
	}
	
	/**
	 * Every call returns the one shared instance created at class load rather than a fresh list.
	 */
	public static ElementList<ParameterDeclaration> emptyParameterList(){
		return EMTPY_PARAMETER_LIST;
	}
	
	public static ElementList<QualifiedName> emptyQualifiedNameList(){
		return EMPTY_QUALIFIED_NAME_LIST;
	}
	
	public static ElementList<MetadataDeclaration> emptyMetadataList(){
		return EMPTY_METADATA_LIST;
	}
	
	public static MemberList<FieldDeclaration> emptyFieldList(){
		return EMPTY_FIELD_LIST;
	}
	
	public static MemberList<MethodDeclaration> emptyMethodList(){
		return EMPTY_METHOD_LIST;
	}
	
	public static MemberList<GetterDeclaration> emptyGetterList() {
		return EMPTY_GETTER_LIST;
	}

	public static MemberList<SetterDeclaration> emptySetterList() {
		return EMPTY_SETTER_LIST;
	}	
	
	public static ElementList<MetadataParameter> emptyMetadataParameterList() {
		return EMPTY_METADATA_PARAMETER_LIST;
	}

	/**
	 * Pairs with createMemberList and is typed for any member kind.
	 */
	public static MemberList<MemberDeclaration> emptyMemberList() {
		return EMPTY_MEMBER_LIST;
	}

	/**
	 * Returns a MemberList, not a MasterList, so it matches createMemberNamespaceList rather than
	 * createNamespaceList.
	 */
	public static MemberList<NamespaceDeclaration> emptyNamespaceList() {
		return EMPTY_NAMESPACE_LIST;
	}
}
