// Stand-in for the Flex SDK compiler API (flex2.tools.oem.Project), which is not served anywhere.
package flex2.tools.oem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds several builders in dependency order: a builder is built after the builders it depends
 * on. The build stops at the first builder that fails.
 */
public class Project {

	private final Map<Builder, List<Builder>> builders = new LinkedHashMap<Builder, List<Builder>>();

	private volatile Builder running;

	private volatile boolean stopped;

	public void addBuilder(Builder builder) {
		if (!builders.containsKey(builder)) {
			builders.put(builder, new ArrayList<Builder>());
		}
	}

	public void removeBuilder(Builder builder) {
		builders.remove(builder);
		for (List<Builder> deps : builders.values()) {
			deps.remove(builder);
		}
	}

	/**
	 * target is built after source.
	 */
	public void dependsOn(Builder target, Builder source) {
		addBuilder(target);
		addBuilder(source);
		if (!builders.get(target).contains(source)) {
			builders.get(target).add(source);
		}
	}

	/**
	 * @return the bytes written by all builders, or 0 when one failed, was stopped or the
	 *         dependencies form a loop
	 */
	public long build(boolean incremental) throws IOException {
		stopped = false;
		List<Builder> order = new ArrayList<Builder>();
		List<Builder> visiting = new ArrayList<Builder>();
		for (Builder b : builders.keySet()) {
			if (!order(b, order, visiting)) {
				return 0;
			}
		}
		long total = 0;
		for (Builder b : order) {
			if (stopped) {
				return 0;
			}
			running = b;
			long written = b.build(incremental);
			running = null;
			if (written <= 0) {
				return 0;
			}
			total += written;
		}
		return total;
	}

	private boolean order(Builder b, List<Builder> order, List<Builder> visiting) {
		if (order.contains(b)) {
			return true;
		}
		if (visiting.contains(b)) {
			return false;
		}
		visiting.add(b);
		for (Builder dep : builders.get(b)) {
			if (!order(dep, order, visiting)) {
				return false;
			}
		}
		visiting.remove(b);
		order.add(b);
		return true;
	}

	public void stop() {
		stopped = true;
		Builder b = running;
		if (b != null) {
			b.stop();
		}
	}

	public void clean() {
		for (Builder b : builders.keySet()) {
			b.clean();
		}
	}
}
