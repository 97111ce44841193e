/*
 * Builds a byte command stream that pushes integer arguments and calls a native function address,
 * then passes it to its Library's native call and returns the int result.
 */
package mellanex.dllcall;

import java.util.ArrayList;

public class LibraryFunction {

	/**
	 * Opcodes are the enum ordinals, so reordering these constants changes the bytes sent to
	 * native code.
	 */
	private enum Commands {
		COMMAND_PUSH, COMMAND_CALL, COMMAND_ADD_ESP, COMMAND_RETURN
	};

	private Library library;
	private int address;

	public LibraryFunction(Library library, int address) {
		this.library = library;
		this.address = address;
	}

	private void writeByte(ArrayList<Byte> commands, int byteValue) {
		commands.add(Byte.valueOf((byte) (byteValue & 0xff)));
	}

	private void writeDword(ArrayList<Byte> commands, int dwordValue) {
		writeByte(commands, (dwordValue & 0xff));
		writeByte(commands, ((dwordValue >> 8) & 0xff));
		writeByte(commands, ((dwordValue >> 16) & 0xff));
		writeByte(commands, ((dwordValue >> 24) & 0xff));
	}

	/**
	 * Arguments are emitted last to first, each as opcode 0 plus four little-endian bytes, then
	 * CALL (1) with the address and RETURN (3); call(5) yields 0,5,0,0,0, then 1 and four address
	 * bytes, then 3, 11 bytes in all. Non-Integer arguments throw ClassCastException.
	 */
	public int call(Object... args) {
		ArrayList<Byte> commands = new ArrayList<Byte>();
		for (int i = args.length - 1; i >= 0; --i) {
			int value = (Integer) args[i];
			writeByte(commands, Commands.COMMAND_PUSH.ordinal());
			writeDword(commands, value);
		}
		writeByte(commands, Commands.COMMAND_CALL.ordinal());
		writeDword(commands, address);
		writeByte(commands, Commands.COMMAND_RETURN.ordinal());
		byte [] bytes = new byte[commands.size()];
		int idx = 0;
		for(Byte command : commands) {
			bytes[idx++] = command;
		}
		return library.call(bytes);
	}
}
