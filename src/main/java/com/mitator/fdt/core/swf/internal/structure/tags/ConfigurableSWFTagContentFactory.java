/*
 * Maps each TagTypes value to a fresh one-element array of content structures used to parse that
 * tag, with a set of disabled types that overrides the mapping. Callers switch types on or off
 * with the enable and disable methods before calling createStructureFor. Any disabled or unmatched
 * type gets SkipTagContent.
 */
package com.mitator.fdt.core.swf.internal.structure.tags;

import com.mitator.fdt.core.binary.structure.Structure;
import com.mitator.fdt.core.binary.structure.leafs.NullStructure;
import com.mitator.fdt.core.swf.internal.structure.SkipTagContent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Creates the content structures of the supported tags and uses
 * SkipTagContent for every other or disabled tag type.
 * 
 * Tag types can be enabled and disabled one by one or all at once.
 */
@SuppressWarnings("boxing")
public class ConfigurableSWFTagContentFactory implements
		SWFTagContentFactory {
	/**
	 * Holds the disabled types and starts empty, so every supported type is parsed until it is
	 * disabled.
	 */
	private Set<TagTypes> disable = new HashSet<TagTypes>();
	
	public Structure[] createStructureFor(TagTypes type) {
		// Checked before the switch so that a disabled supported type gets SkipTagContent instead
		// of its own content; for example, DO_ABC after disable(DO_ABC).
		if (disable.contains(type)) return new Structure[]{new SkipTagContent()};
		
		switch (type){
		case END:
			// END gets a NullStructure rather than a skip.
			return new Structure[]{new NullStructure()};
		case SET_BACKGROUND_COLOR:
			return new Structure[]{new SetBackgroundColorTagContent()};
		case PRODUCT_INFO:
			return new Structure[]{new ProductInfoTagContent()};
		case DEBUG_ID:
			return new Structure[]{new DebugIDTagContent()};
		case ENABLE_DEBUGGER2:
			return new Structure[]{new EnableDebugger2TagContent()};
		case SCRIPT_LIMITS:
			return new Structure[]{new ScriptLimitsTagContent()};
		case FILE_ATTRIBUTES:
			return new Structure[]{new FileAttributeTagContent()};
		case META_DATA:
			return new Structure[]{new MetadataTagContent()};
		case DO_ABC:
			return new Structure[]{new DoABCTagContent()};
		default:
			return new Structure[]{new SkipTagContent()};
		}
	}

	public void enableAll(){
		disable.clear();
	}
	
	public void disableAll(){
		disable.addAll(Arrays.asList(TagTypes.values()));
	}
	
	public void enable(TagTypes tagType){
		disable.remove(tagType);
	}

	public void disable(TagTypes tagType){
		disable.add(tagType);
	}

}
