/*
 * Widens the base class compatibility check with AS3 rules between specific top-level classes,
 * which are looked up by name in the project model on every call. The base rules are tried first,
 * and the extra rules apply only when both classes are master models. These rules run one way,
 * from c0 to c1: uint, int and Number are mutually compatible, Vector is compatible to Array,
 * String is compatible to XML and XMLList, and XML and XMLList are compatible to each other.
 */
package com.mitator.fdt.internal.core.parser;

import com.mitator.fdt.core.outermodel.IBuildContext;
import com.mitator.fdt.core.outermodel.IClassModel;
import com.mitator.fdt.core.outermodel.IMasterModel;
import com.mitator.fdt.core.outermodel.ProjectModel;

public class AS3CompatibilityStrategy extends BasicCompatibilityStrategy
{

	public AS3CompatibilityStrategy(IBuildContext buildContext)
	{
		super(buildContext);
	}

	@Override
	protected boolean isClassCompatibleToClass(IClassModel c0, IClassModel c1)
	{
		if (super.isClassCompatibleToClass(c0, c1))
		{
			return true;
		}

		// Both sides must be master models because the special classes are compared against master
		// models taken from the project model.
		if (!(c0 instanceof IMasterModel))
		{
			return false;
		}
		if (!(c1 instanceof IMasterModel))
		{
			return false;
		}

		ProjectModel projectModel = buildContext.getProjectModel();
		IMasterModel uintClass = projectModel.getTopLevelMasterByName("uint", IMasterModel.TYPE.CLASS);
		IMasterModel numberClass = projectModel.getTopLevelMasterByName("Number", IMasterModel.TYPE.CLASS);
		IMasterModel intClass = projectModel.getTopLevelMasterByName("int", IMasterModel.TYPE.CLASS);

		// uint ist Number
		// uint ist int
		if (c0.equals(uintClass))
		{
			if (c1.equals(numberClass))
			{
				return true;
			}
			else if (c1.equals(intClass))
			{
				return true;
			}
		}
		// int ist Number
		// int ist uint
		if (c0.equals(intClass))
		{
			if (c1.equals(numberClass))
			{
				return true;
			}
			else if (c1.equals(uintClass))
			{
				return true;
			}
		}
		// Number ist uint
		// Number ist int
		if (c0.equals(numberClass))
		{
			if (c1.equals(intClass))
			{
				return true;
			}
			else if (c1.equals(uintClass))
			{
				return true;
			}
		}
		// Only Vector to Array is accepted; Array to Vector falls through to false.
		IMasterModel vectorClass = projectModel.getTopLevelMasterByName("Vector", IMasterModel.TYPE.CLASS);
		IMasterModel arrayClass = projectModel.getTopLevelMasterByName("Array", IMasterModel.TYPE.CLASS);
		// Vector ist Array
		if (c0.equals(vectorClass) && c1.equals(arrayClass))
		{
			return true;
		}
		// String is accepted as XML or XMLList here, but neither is accepted as String by these
		// rules.
		IMasterModel stringClass = projectModel.getTopLevelMasterByName("String", IMasterModel.TYPE.CLASS);
		IMasterModel xmlClass = projectModel.getTopLevelMasterByName("XML", IMasterModel.TYPE.CLASS);
		IMasterModel xmlListClass = projectModel.getTopLevelMasterByName("XMLList", IMasterModel.TYPE.CLASS);
		// Strings koennen auch XML oder XMLList sein
		if (c0.equals(stringClass))
		{
			if (c1.equals(xmlClass))
			{
				return true;
			}
			else if (c1.equals(xmlListClass))
			{
				return true;
			}
		}
		// XML ist XMLList
		if (c0.equals(xmlClass) && c1.equals(xmlListClass))
		{
			return true;
		}
		// XMLList ist XML
		if (c0.equals(xmlListClass) && c1.equals(xmlClass))
		{
			return true;
		}
		// Any pair the base rules and the checks above did not accept is incompatible.
		return false;
	}
}
