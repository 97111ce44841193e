/*
 * Describes a function that is a class member and can be related to a member function it overrides
 * or implements. Those lookups take a build context.
 */
package com.mitator.fdt.core.outermodel;

public interface IMemberFunctionModel extends IClassMemberModel, IFunctionModel {

	boolean isOverriding(IBuildContext buildContext);

	boolean isImplementing(IBuildContext buildContext);

	IMemberFunctionModel getOverriding(IBuildContext buildContext);

	IMemberFunctionModel getImplementing(IBuildContext buildContext);

	boolean isSegnatureEqual(IMethodModel method);

}
