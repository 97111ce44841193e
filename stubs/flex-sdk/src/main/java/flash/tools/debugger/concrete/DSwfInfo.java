// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.concrete;

import flash.tools.debugger.Session;
import flash.tools.debugger.SourceFile;
import flash.tools.debugger.SwfInfo;

public class DSwfInfo implements SwfInfo {
	final int index;
	private final String path;
	private final String url;
	private final int size;
	private final SourceFile[] sources;
	volatile boolean unloaded;

	public DSwfInfo(int index, String path, String url, int size, SourceFile[] sources) {
		this.index = index;
		this.path = path;
		this.url = url;
		this.size = size;
		this.sources = sources;
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	public int getSwfSize() {
		return size;
	}

	public boolean isUnloaded() {
		return unloaded;
	}

	public SourceFile[] getSourceList(Session s) {
		return sources.clone();
	}
}
