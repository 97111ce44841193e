/*
 * Describes a model element that a source unit container can list and find by name: it carries
 * modifiers and metadata, reports its package and qualified name, and can be marked exported. The
 * nested TYPE enum classifies such elements, both to filter elements by model interface and to map
 * a master model to its kind.
 */
package com.mitator.fdt.core.outermodel;

public interface IMasterModel extends IOuterModelElement, IModificableModel, IMetaDataCarrier {

	public enum TYPE {
		/**
		 * CLASS and INTERFACE both check against ITypeModel, so matches cannot tell them apart;
		 * only getType does.
		 */
		CLASS(ITypeModel.class), INTERFACE(ITypeModel.class), NAMESPACE(INamespaceModel.class), FUNCTION(
				IFunctionModel.class), VARIABLE(IVariableModel.class);

		private final Class<? extends IOuterModelElement> checkType;

		private TYPE(Class<? extends IOuterModelElement> checkType) {
			this.checkType = checkType;
		}

		public boolean matches(IOuterModelElement e) {
			// isInstance gives false for null and true for any subtype of the check interface.
			return checkType.isInstance(e);
		}

		public static TYPE getType(IMasterModel masterModel) {
			// IInterfaceModel is tested before IClassModel, so a model implementing both is
			// reported as INTERFACE; null input or any other kind yields null.
			if (masterModel instanceof IInterfaceModel)
				return INTERFACE;
			else if (masterModel instanceof IClassModel)
				return CLASS;
			else if (masterModel instanceof INamespaceModel)
				return NAMESPACE;
			else if (masterModel instanceof IFunctionModel)
				return FUNCTION;
			else if (masterModel instanceof IVariableModel)
				return VARIABLE;
			else
				return null;
		}
	}

	/**
	 * @return the package name
	 */
	public String getPackageName();

	public String getQualifiedName();
	
	public void setExported(boolean  exported);

}
