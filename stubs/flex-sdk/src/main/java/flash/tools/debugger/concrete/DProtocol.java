// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.concrete;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The messages between a debug player and the debugger. Each message is an int type, an int
 * payload length and the payload; numbers are big-endian, strings an int byte count and UTF-8.
 * <p>
 * Player to debugger: {@link #P_HELLO} (version, SWF URI) once connected; {@link #P_SWF_LOADED}
 * with the source files of the SWF's debug information; {@link #P_SUSPENDED} with a snapshot of the
 * call stack and the values reachable from it (first with reason ScriptLoaded, before the first
 * script runs, so breakpoints can be set); {@link #P_RESUMED}; {@link #P_TRACE}; {@link #P_FAULT};
 * the answers {@link #P_BP_RESULT}, {@link #P_CALL_RESULT}, {@link #P_SET_RESULT}; {@link #P_EXIT}
 * when the player ends.
 * </p>
 * <p>
 * Debugger to player: breakpoints, continue, suspend, the three steps, function calls, value
 * changes, terminate and detach.
 * </p>
 * <p>
 * A snapshot: int reason, int frame count, per frame (int fileId, int line, string signature, long
 * this id or -1, int argument count, variables, int local count, variables), int value count, per
 * value (long id, int type, string type name, string class name, string value, int attributes, int
 * member count, variables). A variable: string name, string namespace, string defining class, int
 * attributes, long value id.
 * </p>
 */
public class DProtocol {

	public static final int VERSION = 1;

	public static final int P_HELLO = 1;
	public static final int P_SWF_LOADED = 2;
	public static final int P_SWF_UNLOADED = 3;
	public static final int P_TRACE = 4;
	public static final int P_SUSPENDED = 5;
	public static final int P_RESUMED = 6;
	public static final int P_FAULT = 7;
	public static final int P_BP_RESULT = 8;
	public static final int P_CALL_RESULT = 9;
	public static final int P_SET_RESULT = 10;
	public static final int P_EXIT = 11;

	public static final int D_SET_BP = 101;
	public static final int D_CLEAR_BP = 102;
	public static final int D_CONTINUE = 103;
	public static final int D_SUSPEND = 104;
	public static final int D_STEP_INTO = 105;
	public static final int D_STEP_OVER = 106;
	public static final int D_STEP_OUT = 107;
	public static final int D_CALL = 108;
	public static final int D_SET_VALUE = 109;
	public static final int D_TERMINATE = 110;
	public static final int D_DETACH = 111;

	private DProtocol() {
	}

	/**
	 * Sends one message; messages of several threads do not interleave.
	 */
	public static void send(DataOutputStream out, int type, Payload payload) throws IOException {
		byte[] data = payload == null ? new byte[0] : payload.toByteArray();
		synchronized (out) {
			out.writeInt(type);
			out.writeInt(data.length);
			out.write(data);
			out.flush();
		}
	}

	/**
	 * Reads one message; blocks until it is complete.
	 */
	public static Message receive(DataInputStream in) throws IOException {
		int type = in.readInt();
		int length = in.readInt();
		if (length < 0) {
			throw new IOException("bad message length " + length);
		}
		byte[] data = new byte[length];
		in.readFully(data);
		return new Message(type, data);
	}

	/**
	 * The payload of a message being written.
	 */
	public static class Payload {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private final DataOutputStream out = new DataOutputStream(bytes);

		public Payload writeInt(int v) {
			try {
				out.writeInt(v);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		public Payload writeLong(long v) {
			try {
				out.writeLong(v);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		public Payload writeBoolean(boolean v) {
			return writeInt(v ? 1 : 0);
		}

		public Payload writeString(String s) {
			byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
			writeInt(b.length);
			try {
				out.write(b);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return this;
		}

		byte[] toByteArray() {
			return bytes.toByteArray();
		}
	}

	/**
	 * A message read: its type and a reader over its payload.
	 */
	public static class Message {
		public final int type;
		private final DataInputStream in;

		Message(int type, byte[] data) {
			this.type = type;
			this.in = new DataInputStream(new ByteArrayInputStream(data));
		}

		public int readInt() throws IOException {
			return in.readInt();
		}

		public long readLong() throws IOException {
			return in.readLong();
		}

		public boolean readBoolean() throws IOException {
			return in.readInt() != 0;
		}

		public String readString() throws IOException {
			int n = in.readInt();
			if (n < 0) {
				throw new IOException("bad string length " + n);
			}
			byte[] b = new byte[n];
			in.readFully(b);
			return new String(b, StandardCharsets.UTF_8);
		}
	}
}
