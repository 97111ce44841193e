/*
 * Plain data holder locating a function inside a class: namespace, member type, declaring and
 * object class, name and static flag.
 */
package com.mitator.fdt.core.launch.debug.concrete;

import com.mitator.fdt.core.outermodel.binding.MemberType;

public class ClassFunctionPath extends FunctionPath {
	public String methodNamespaceName;
	public MemberType methodType;
	public String methodClassPackageName;
	public String methodClassName;
	public boolean localMethodClass;
	public String objectClassPackageName;
	public String objectClassName;
	public String methodName;
	public boolean staticMethod;

}
