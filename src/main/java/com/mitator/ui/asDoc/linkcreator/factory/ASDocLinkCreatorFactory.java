/*
 * Picks an ASDoc link creator for an outer-model element by testing its runtime type: master
 * models get a class creator, methods and constructors a method creator, getters, setters and
 * fields a property creator, and metadata tags a metadata-tag creator. Every creator receives the
 * project given at construction; any other type, including null, yields null.
 */
package com.mitator.ui.asDoc.linkcreator.factory;

import com.mitator.fdt.core.outermodel.IConstructorModel;
import com.mitator.fdt.core.outermodel.IFieldModel;
import com.mitator.fdt.core.outermodel.IGetterModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.IMethodModel;
import com.mitator.fdt.core.outermodel.IOuterModelElement;
import com.mitator.fdt.core.outermodel.ISetterModel;
import com.mitator.fdt.core.outermodel.MetaDataTagModel;
import com.mitator.fdt.core.resources.IFlashProject;
import com.mitator.ui.asDoc.linkcreator.ASDocClassLinkCreator;
import com.mitator.ui.asDoc.linkcreator.ASDocMXMLMetaDataTagLinkCreator;
import com.mitator.ui.asDoc.linkcreator.ASDocMethodLinkCreator;
import com.mitator.ui.asDoc.linkcreator.ASDocPropertyLinkCreator;
import com.mitator.ui.asDoc.linkcreator.IASDocLinkCreator;

public class ASDocLinkCreatorFactory {

	/**
	 * Handed unchanged to every creator this factory builds.
	 */
	private final IFlashProject flashProject;

	public ASDocLinkCreatorFactory(IFlashProject flashProject) {
		this.flashProject = flashProject;
	}

	/**
	 * The token text is used only for metadata tags, and callers must handle a null result.
	 */
	public IASDocLinkCreator createASDocLinkCreator(
			IOuterModelElement outerModelElement, String tokenText) {

		// Checks run in order, so an element implementing several of these interfaces gets the
		// first matching creator.
		if (outerModelElement instanceof IMasterModel)
			return new ASDocClassLinkCreator(
					(IMasterModel) outerModelElement, flashProject);
		else if (outerModelElement instanceof IMethodModel
				|| outerModelElement instanceof IConstructorModel)
			return new ASDocMethodLinkCreator(outerModelElement, flashProject);
		else if (outerModelElement instanceof ISetterModel
				|| outerModelElement instanceof IGetterModel
				|| outerModelElement instanceof IFieldModel)
			return new ASDocPropertyLinkCreator(outerModelElement, flashProject);
		else if(outerModelElement instanceof MetaDataTagModel){
			MetaDataTagModel metaDataTagModel = (MetaDataTagModel) outerModelElement;
			// The tag's name is passed on as its metadata type.
			String metaDataType = metaDataTagModel.getName();
			return new ASDocMXMLMetaDataTagLinkCreator(outerModelElement,flashProject,tokenText,metaDataType);
		}
		else
			return null;

	}
}
