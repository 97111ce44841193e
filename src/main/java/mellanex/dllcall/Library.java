/*
 * Loads native libraries by name and calls their exported functions through the dllcall native
 * library, with raw allocation and byte access at int addresses. load caches one instance per
 * name, fun caches one LibraryFunction per exported name, and the native call runs the command
 * bytes those functions build.
 */
package mellanex.dllcall;

import java.util.Hashtable;

public class Library {
	
	
	static {
		// Runs once at class initialisation; if the native library cannot be loaded,
		// initialisation fails with UnsatisfiedLinkError.
		System.loadLibrary("dllcall");
	}

	public static native int malloc(int size);
	public static native void free(int ptr);
	public static native byte readMemoryByte(int ptr);
	public static native void writeMemoryByte(int ptr, byte value);
	/**
	 * Stores the value little-endian, lowest byte first: 0x12345678 is written as 78, 56, 34, 12
	 * at ptr through ptr+3.
	 */
	public static void writeMemoryDword(int ptr, int value) {
		writeMemoryByte(ptr++, (byte)(value & 0xff));
		writeMemoryByte(ptr++, (byte)((value >> 8) & 0xff));
		writeMemoryByte(ptr++, (byte)((value >> 16) & 0xff));
		writeMemoryByte(ptr, (byte)((value >> 24) & 0xff));
	}
	public static int readMemoryDword(int ptr) {
		// Masking each byte with 0xff stops sign extension; without it a byte 0x80 would become
		// 0xFFFFFF80 and spoil the higher bytes.
		int value = readMemoryByte(ptr++) & 0xff;
		value |= (readMemoryByte(ptr++) & 0xff) << 8;
		value |= (readMemoryByte(ptr++) & 0xff) << 16;
		value |= (readMemoryByte(ptr) & 0xff) << 24;
		return value;
	}
	public static long readMemoryDwordAsLong(int ptr) {
		// The 0xffffffffL mask reads the dword as unsigned, so bytes FF FF FF FF give 4294967295
		// instead of -1.
		return (readMemoryDword(ptr) & 0xffffffffL);
	}
	private native int loadImpl(String name);
	private native int getProcAddress(int hLib, String name);
	native int call(byte [] commands);

	/**
	 * Shared across the whole JVM: a second load of the same name returns the cached instance
	 * without calling loadImpl again.
	 */
	private static Hashtable<String, Library> libs = new Hashtable<String, Library>();
	private Hashtable<String, LibraryFunction> functions = new Hashtable<String, LibraryFunction>();
	private int handle;	
	private Library(String name) throws Exception {
		handle = loadImpl(name);
		// A zero handle means the native load failed; nothing is cached in that case.
		if(handle == 0) {
			throw new Exception("failed to load library " + name);
		}
	}
	public static Library load(String name) throws Exception {
		Library lib = libs.get(name);
		if(lib == null) {
			lib = new Library(name);
			libs.put(name, lib);
		}
		return lib;		
	}
	public LibraryFunction fun(String name) throws Exception {
		LibraryFunction fun = functions.get(name);
		if(fun == null) {
			int addr = getProcAddress(handle, name);
			// A zero address means the export was not found, and the name is left uncached so a
			// later lookup retries.
			if(addr == 0) {
				throw new Exception("failed to find function " + name);
			}
			fun = new LibraryFunction(this, addr);
			functions.put(name, fun);
		}
		return fun;
	}
}
