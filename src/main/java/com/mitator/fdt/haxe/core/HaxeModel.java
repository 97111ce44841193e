/*
 * Holds the type declarations of a Haxe model in two lookup maps, one keyed by full path and one
 * by short name, and answers prefix queries for type completion against both.
 */
package com.mitator.fdt.haxe.core;

import com.mitator.fdt.haxe.core.model.TypeDeclarationModel;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

public class HaxeModel {
	
	private final Map<IPath, TypeDeclarationModel> fullNames;
	private final Map<String, List<TypeDeclarationModel>> shortNames;
	
	HaxeModel(Map<IPath, TypeDeclarationModel> types, Map<String, List<TypeDeclarationModel>> shortNames) {
		this.fullNames = types;
		this.shortNames = shortNames;
	}

	/**
	 * Collects short-name matches first, then full-path matches, so a type whose short and full
	 * names both match is added twice.
	 */
	public Collection<TypeDeclarationModel> findTypeCompletionCandidates(String prefix) {
		Collection<TypeDeclarationModel> result = new LinkedList<TypeDeclarationModel>();
		for (Map.Entry<String, List<TypeDeclarationModel>> entry : this.shortNames.entrySet()) {
			if (entry.getKey().toLowerCase().startsWith(prefix)) {
				result.addAll(entry.getValue());
			}
		}
		// Turns a dotted prefix such as "flash.disp" into "flash/disp" so it can match the path
		// form of full-name keys.
		prefix = prefix.replace('.', '/');
		for (Map.Entry<IPath, TypeDeclarationModel> entry : this.fullNames.entrySet()) {
			if (entry.getKey().toString().toLowerCase().startsWith(prefix)) {
				result.add(entry.getValue());
			}
		}
		return result;
	}

	/**
	 * Returns the map's own values view rather than a separate list.
	 */
	public Collection<TypeDeclarationModel> getAllTypes() {
		return fullNames.values();
	}
}
