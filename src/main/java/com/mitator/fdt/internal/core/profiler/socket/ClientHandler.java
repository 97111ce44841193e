/*
 * Reads a profiling agent's byte stream from a socket and decodes it into one
 * ProfilingSessionModel, sending Request commands back over the same socket. start() first sends
 * the model's initial command queue, then reads one command byte at a time. processProtocol maps
 * that byte to an Answer and calls a reader that pulls the command's big-endian payload through
 * read16, read32, read64 and read. An unknown byte triggers a RESTART request, and input is then
 * skipped until the agent's restart marker arrives. The read loop always ends by setting
 * CLIENT_CLOSED, while terminate() sets TERMINATED and closes the streams.
 */
package com.mitator.fdt.internal.core.profiler.socket;

import com.mitator.fdt.core.FDTCorePlugin;
import com.mitator.fdt.core.profiler.model.ModelRegistry;
import com.mitator.fdt.core.profiler.model.ProfilingSessionStates;
import com.mitator.fdt.core.profiler.model.sample.StackFrame;
import com.mitator.fdt.core.profiler.socket.Request;
import com.mitator.fdt.internal.core.profiler.model.ProfilingSessionModel;

import org.eclipse.core.runtime.IStatus;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ClientHandler {
	
	private PrintWriter out;
	private InputStream in;
	
	private ProfilingSessionModel model;
	/**
	 * Last recognised command, kept only so the restart warning can say what preceded the bad
	 * byte.
	 */
	private Answer lastCommand;
	
	private final static int[] restartList;
	static {
		restartList = initRestartList();
	}

	public ClientHandler(Socket client, ProfilingSessionModel model)
			throws IOException {
		this.model = model;
		this.model.setState(ProfilingSessionStates.CONNECTED);
		in = client.getInputStream();
		out = new PrintWriter(client.getOutputStream());
	}
	
	// Restart marker: the first 16 primes in order, mapped to their position in the sequence
	private static int[] initRestartList() {
		// A 256-entry table lets any byte value 0..255 index it directly, and every non-prime slot
		// stays 0.
		int[] list = new int[256];
		list[2] = 1;
		list[3] = 2;
		list[5] = 3;
		list[7] = 4;
		list[11] = 5;
		list[13] = 6;
		list[17] = 7;
		list[19] = 8;
		list[23] = 9;
		list[29] = 10;
		list[31] = 11;
		list[37] = 12;
		list[41] = 13;
		list[43] = 14;
		list[47] = 15;
		list[53] = 16;
		return list;
	}


	public void start() {
		readStream();
	}

	private void readStream() {
		try {
			sendInitialCommands();
			int byteRead = 0;
			// in.read() returns one unsigned byte 0..255, or -1 at end of stream, so only -1 stops
			// the loop.
			byteRead = in.read();
			while (byteRead != -1) {
				processProtocol(byteRead);
				byteRead = in.read();
			}
		} catch (SocketException e) {
			// nothing to do
		} catch (IOException e) {
			FDTCorePlugin.log(e);
		} finally {
			// Runs however the loop ends, including EOF, socket errors and IOExceptions from the
			// payload readers.
			model.setState(ProfilingSessionStates.CLIENT_CLOSED);
		}
	}

	private void sendInitialCommands() {
		List<Request> queue = model.getInitialCommandQueue();
		for (Iterator<Request> i = queue.iterator(); i.hasNext();) {
			sendCommand(i.next());
		}
	}

	private void processProtocol(int id) throws IOException {
		// Every command is one byte followed by its own payload, so a reader must consume exactly
		// its payload or the next byte is misread as a command.
		Answer cmd = Answer.byId(id);
		if (cmd != null) {
			lastCommand = cmd;
			switch (cmd) {
			case SWF_INFO:
				this.readSwfInfo();
				model.setState(ProfilingSessionStates.RUNNING);
				break;
			case CLASS:
			case METHOD:
			case FILE:
			case MEMBER:
				// The numeric ids 1..4 of CLASS, METHOD, FILE and MEMBER double as the string type
				// that readString switches on.
				readString(id);
				break;
			case SYSTEM_RESUMED:
				model.setState(ProfilingSessionStates.RESUMED);
				break;
			case SYSTEM_SUSPENDED:
				model.setState(ProfilingSessionStates.SUSPENDED);
				break;
			case COLLECTED_MEMBERS_END:
				ModelRegistry.getInstance().createMemorySnapshot();
				break;
			case COLLECTED_INVOCATION_COUNTS_END:
				ModelRegistry.getInstance().createPerformanceSnapshot();
				break;
			case SAMPLE:
				readSample();
				break;
			case DELETE_SAMPLE_OBJECT:
				readDeleteObjectSample();
				break;
			case NEW_SAMPLE_OBJECT:
				readNewObjectSample();
				break;
			case COLLECTED_MEMBERS:
				readMembers();
				break;
			case COLLECTED_INVOCATION_COUNTS:
				this.readInvocationCounts();
				break;
			}
		} else {
			FDTCorePlugin.log(IStatus.WARNING, "Restarting FDT Profiler Agent Protocol: "+lastCommand);
			sendCommand(Request.RESTART);
			// The unknown byte is passed in so it appears first in the logged dump.
			readUntilRestart(id);
		}	
	}

	private void readUntilRestart(int id) {
		try {
			// Ring buffer holding the last 100 bytes, where a -1 is written just after the newest
			// byte to mark where the dump wraps.
			int[] wrongBytes = new int[100];
			Arrays.fill(wrongBytes, -1);
			wrongBytes[0] = id;
			int read = 0;
			int counter = 0;
			int position = 1;
			while (read != -1) {
				read = in.read();
				wrongBytes[position] = read;
				position = (position + 1) % 100;
				wrongBytes[position] = -1;
				if (read == -1) {
					break;
				}
				counter++;
				// counter counts consecutive marker bytes: 2,3,5 gives counter 1,2,3, while any
				// byte out of sequence (a non-prime gives 0) resets it to 0. The 16th correct
				// byte, 53, ends the skipping.
				if (counter != restartList[read]) {
					counter = 0;
					continue;
				}
				if (counter == 16) {
					FDTCorePlugin.log(IStatus.INFO, "Last collected bytes from agent: "+ Arrays.toString(wrongBytes));
					return;
				}				
			}			
		} catch (IOException e) {			
			e.printStackTrace();
		}
		
	}

	private void readSample() throws IOException {
		long time = read64();
		model.addSample(time, this.fillStack());
	}

	private void readMembers() throws IOException {
		int referencingObjectId = read32();
		int count = read32();
		for (int i = 0; i < count; i++) {
			int memberId = read32();
			int objectId = read32();
			// An objectId of 0 or below is read but not recorded, which keeps the stream aligned
			// while storing no back reference.
			if (objectId > 0) {
				model.addBackReference(objectId, memberId, referencingObjectId);
			}
		}
	}

	private void readInvocationCounts() throws IOException {
		int classId = read32();
		List<String> methods = new ArrayList<String>();
		List<Long> invocations  = new ArrayList<Long>();	
		// The entry count arrives as a 64-bit value, so it goes through read64's double
		// conversion.
		long count = read64();
		for (int i = 0;i < count;i++) {
			// The order per entry is a 32-bit method index, which is resolved to a name through
			// the model, then a 64-bit invocation count.
			int index = read32();
			String methodName = model.getMethodName(index);
			methods.add(methodName);
			invocations.add(read64());
		}
		model.addInvocations(classId, methods, invocations);
		
	}

	private void readSwfInfo() throws UnsupportedEncodingException, IOException {
		String filename = readUTFString();
		model.setSwfFilename(filename);
	}

	private void readDeleteObjectSample() throws IOException {
		int id = read32();
		long time = read64();
		int size = read32();
		model.addDeleteObjectSample(id, time, size);
	}

	private void readNewObjectSample() throws IOException {
		int id = read32();
		long time = read64();
		int size = read32();
		int classId = read32();
		StackFrame[] stack;
		// Stack bytes are read only when the model has stack collection enabled, so this setting
		// must match what the agent sends or later bytes are parsed as commands.
		if (model.isCollectStackDataEnabled()) {
			stack = this.fillStack();
		} else {
			stack = StackFrame.EMPTY_ARRAY;
		}
		model.addNewObjectSample(id, time, size, classId, stack);
	}

	private StackFrame[] fillStack() throws IOException {
		int stackLength = read16();
		StackFrame[] stack = new StackFrame[stackLength];
		for (int i = 0; i < stackLength; i++) {
			// Java evaluates arguments left to right, so the three read32 calls consume each
			// frame's three values in stream order.
			stack[i] = model.buildStackFrame(read32(), read32(), read32());
		}
		return stack;
	}

	private void readString(int stringType) throws IOException {
		int index = read32();
		String result = readUTFString();
		switch (stringType) {
		case 1:
			model.addClassId(index, result);
			break;
		case 2:
			model.addMethodId(index, result);
			break;
		case 3:
			model.addFileId(index, result);
			break;
		case 4:
			model.addMemberId(index, result);
			break;
		}
	}

	private String readUTFString() throws IOException,
			UnsupportedEncodingException {
		// The length prefix is an unsigned 16-bit byte count, so a string is at most 65535 UTF-8
		// bytes.
		int length = read16();
		byte[] b = read(length);
		return new String(b, "UTF-8");
	}

	private int read16() throws IOException {
		byte[] b = read(2);
		// Big-endian and unsigned: bytes 0x01 0x02 give 258.
		return (0xff & b[0]) << 8 | (0xff & b[1]);
	}

	private int read32() throws IOException {
		byte[] b = read(4);
		// Big-endian: bytes 00 00 01 02 give 258, and a first byte of 0x80 or above yields a
		// negative int.
		int result = (0xff & b[0]) << 24 & 0xff000000
				| (0xff & b[1]) << 16 & 0x00ff0000
				| (0xff & b[2]) << 8 & 0x0000ff00
				| (0xff & b[3]) & 0x000000ff;
		return result;
	}

	// The agent sends 64-bit values as big-endian doubles
	private long read64() throws IOException {
		byte[] b = read(8);
		long result = ((long) (0xff & b[0])) << 56 & 0xff00000000000000L
				| ((long) (0xff & b[1])) << 48 & 0x00ff000000000000L
				| ((long) (0xff & b[2])) << 40 & 0x0000ff0000000000L
				| ((long) (0xff & b[3])) << 32 & 0x000000ff00000000L
				| ((long) (0xff & b[4])) << 24 & 0x00000000ff000000L
				| ((long) (0xff & b[5])) << 16 & 0x0000000000ff0000L
				| ((long) (0xff & b[6])) << 8 & 0x000000000000ff00L
				| ((long) (0xff & b[7])) & 0x00000000000000ffL;
		// The bits are read as a double and truncated toward zero, so 1500.7 becomes 1500.
		result = (long) Double.longBitsToDouble(result);
		return result;
	}

	private byte[] read(int length) throws IOException {
		byte[] bytes = new byte[length];
		int pos = 0;
		int read = 0;
		// InputStream.read may return fewer bytes than asked, so the loop repeats until all length
		// bytes arrive, and a length of 0 returns an empty array.
		while (length > 0) {
			read = in.read(bytes, pos, length);
			if (read < 0) {
				// End of stream inside a payload surfaces as an IOException that readStream logs.
				throw new EOFException();
			}
			length -= read;
			pos += read;
		}
		return bytes;
	}

	public void sendCommand(Request cmd) {
		out.write(cmd.getCommand());
		// Flushing sends the command right away instead of leaving it in the writer's buffer.
		out.flush();
	}

	public void terminate() {
		if (out != null) {
			// The 0 is written without a flush, so it is sent only if a later flush or close
			// pushes it out.
			out.write(0);
		}
		model.setState(ProfilingSessionStates.TERMINATED);
		try {
			in.close();
			out.close();
		} catch (IOException e) {
			// nothing to do
		}
	}
}
