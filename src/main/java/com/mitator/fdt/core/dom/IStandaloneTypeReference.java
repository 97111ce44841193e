package com.mitator.fdt.core.dom;

public interface IStandaloneTypeReference extends IBasicTypeReference {
	//for now has the same functionality as basic type reference
}
