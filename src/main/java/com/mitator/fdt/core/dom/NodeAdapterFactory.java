/*
 * Eclipse adapter factory that answers requests for the XML tag, tag name, text and CDATA
 * interfaces with shared virtual node instances, whatever object is being adapted.
 */
package com.mitator.fdt.core.dom;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IAdapterFactory;

public class NodeAdapterFactory implements IAdapterFactory {
	
	/**
	 * Static, so each constructor call refills this one map with fresh instances that all
	 * factories share.
	 */
	private static Map<Object, Object> map = new HashMap<Object, Object>();
	
	public NodeAdapterFactory() {
		map.put(IXMLTag.class, new VirtualNode(null));
		map.put(IXMLTagName.class, new VirtualName(null,"VIR"));
		map.put(IXMLText.class, new VirtualNode(null));
		map.put(IXMLCDATATag.class, new VirtualNode(null));
		map.put(IXMLCDATAText.class, new VirtualNode(null));
	}


	/**
	 * The adaptable object is ignored; the result depends only on the requested type, and a type
	 * with no entry gives null.
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		return map.get(adapterType);
	}

	/**
	 * Adapter types this factory declares to the platform adapter manager.
	 */
	public Class[] getAdapterList() {
		return new Class[] { CommonRoot.class,IDOMElement.class,INode.class,IScope.class,IRoot.class};
	}

}
