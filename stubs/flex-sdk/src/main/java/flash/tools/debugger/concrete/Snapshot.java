// Part of the stand-in for the Flex SDK debugger API (flash.tools.debugger in lib/fdb.jar), which is not served anywhere.
package flash.tools.debugger.concrete;

import flash.tools.debugger.Location;
import flash.tools.debugger.SourceFile;
import flash.tools.debugger.Variable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the player reported when it suspended: the call stack and the values reachable from it.
 */
class Snapshot {

	interface SourceLookup {
		SourceFile getSource(int fileId);
	}

	final int reason;
	final DFrame[] frames;
	final Map<Long, DValue> values = new HashMap<Long, DValue>();
	/** value strings of all slots, to tell changed variables at the next suspension */
	final Map<String, String> slotValues = new HashMap<String, String>();

	Snapshot(DProtocol.Message m, SourceLookup sources, Snapshot previous) throws IOException {
		reason = m.readInt();
		int frameCount = m.readInt();
		frames = new DFrame[frameCount];
		List<DVariable> all = new ArrayList<DVariable>();
		for (int i = 0; i < frameCount; i++) {
			int depth = frameCount - 1 - i;
			int fileId = m.readInt();
			int line = m.readInt();
			String signature = m.readString();
			long thisId = m.readLong();
			Variable thisVariable = null;
			if (thisId >= 0) {
				DVariable v = new DVariable(this, "this", "", "", 0, thisId, -1, depth);
				all.add(v);
				thisVariable = v;
			}
			Variable[] arguments = readVariables(m, -1, depth, all);
			Variable[] locals = readVariables(m, -1, depth, all);
			Location location = new DLocation(sources.getSource(fileId), line);
			frames[i] = new DFrame(location, signature, thisVariable, arguments, locals);
		}
		int valueCount = m.readInt();
		for (int i = 0; i < valueCount; i++) {
			long id = m.readLong();
			DValue value = new DValue(id, m.readInt(), m.readString(), m.readString(), m.readString(), m.readInt());
			value.members = readVariables(m, id, -1, all);
			values.put(id, value);
		}
		for (DVariable v : all) {
			DValue value = (DValue) v.getValue();
			String text = value == null ? "" : value.getTypeName() + ":" + value.getValueAsString();
			String key = v.slotKey();
			slotValues.put(key, text);
			if (previous != null) {
				String old = previous.slotValues.get(key);
				v.changed = old != null && !old.equals(text);
			}
		}
	}

	private DVariable[] readVariables(DProtocol.Message m, long ownerId, int depth, List<DVariable> all)
			throws IOException {
		int n = m.readInt();
		DVariable[] vars = new DVariable[n];
		for (int i = 0; i < n; i++) {
			vars[i] = new DVariable(this, m.readString(), m.readString(), m.readString(), m.readInt(), m.readLong(),
					ownerId, depth);
			all.add(vars[i]);
		}
		return vars;
	}
}
