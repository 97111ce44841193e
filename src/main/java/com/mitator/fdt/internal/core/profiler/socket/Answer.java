/*
 * Command codes the profiler agent sends, each paired with its numeric wire id, and byId maps a
 * received byte back to its constant.
 */
package com.mitator.fdt.internal.core.profiler.socket;

public enum Answer {
	SWF_INFO (0),
	CLASS (1),
	METHOD (2),
	FILE (3),
	MEMBER (4),
	SYSTEM_RESUMED (5),
	SYSTEM_SUSPENDED (6),
	COLLECTED_MEMBERS_END (8),
	COLLECTED_INVOCATION_COUNTS_END(9),
	SAMPLE (10),
	DELETE_SAMPLE_OBJECT (11),
	NEW_SAMPLE_OBJECT (12),
	COLLECTED_MEMBERS (13),
	COLLECTED_INVOCATION_COUNTS (14);
	
	
	private final static Answer[] answers;
	static {
		answers = init();
	}
	
	private final int id;
	
	private Answer(int id) {
		this.id = id;
	}
	
    private static Answer[] init() {
		// Size 15 covers ids 0 to 14. Id 7 has no constant, so its slot stays null, and byId
		// returns null both for 7 and for any id of 15 or more.
		Answer[] answers = new Answer[15];
		for (Answer a : values()) {
			answers[a.id] = a;
		}
		return answers;
	}

	public int getId() {
		return id;
	}
	
	public static Answer byId(int id) {
		if (id < answers.length) {
			return answers[id];
		}
		return null;
	}
	
}
