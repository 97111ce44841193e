/*
 * Tree node for help topics whose nesting comes from name prefixes: a topic belongs under another
 * when its long name starts with the other's long name. insertSubtopic places a new node in the
 * deepest matching branch, or makes it the parent of existing siblings it prefixes.
 */
package com.mitator.fdt.doc.flash.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CS4Topic {
	
	private final String name;
	private final String longName;
	private final String filePath;
	private final List<CS4Topic> subTopics = new ArrayList<CS4Topic>();
	
	public CS4Topic(String name) {
		this.name = name;
		this.longName = name;
		this.filePath = "index.html";
	}
	
	public CS4Topic(String shortName, String longName, String filePath) {
		this.name = shortName;

		// Stripping the "globalClassifier:" marker makes such entries compare by the name after
		// it.
		if (longName.startsWith("globalClassifier:")) {
			this.longName = longName.substring("globalClassifier:".length());
		} else {
			this.longName = longName;
		}

		this.filePath = filePath;
	}

	public void addSubtopic(CS4Topic subTopic) {
		subTopics.add(subTopic);
	}
	
	public void addSubtopics(List<CS4Topic> subTopics) {
		this.subTopics.addAll(subTopics);
	}
	
	public String getName() {
		return name;
	}
	
	public String getPath() {
		return filePath;
	}

	public List<CS4Topic> getSubTopics() {
		return subTopics;
	}

	public boolean isSubtopicOf(CS4Topic partner) {
		// A plain prefix test, so it is reflexive: "a.b" is under "a", everything is under an
		// empty long name, and a duplicate long name nests under its twin.
		return longName.startsWith(partner.longName);
	}

	/**
	 * Only the first matching child is followed. Example: with children "a.b" and "a.c", inserting
	 * "a" matches neither, adopts both and is added in their place.
	 */
	public void insertSubtopic(CS4Topic newTopic) {
		for (CS4Topic subTopic : subTopics) {
			if (newTopic.isSubtopicOf(subTopic)) {
				subTopic.insertSubtopic(newTopic);
				return;
			}
		}
		
		// the newTopic was not a subtopic of any existing topic...

		// check to see if the newTopic is a new parent
		Iterator<CS4Topic> i = subTopics.iterator();
		while (i.hasNext()) {
			CS4Topic next = i.next();
			
			if (next.isSubtopicOf(newTopic)) {
				newTopic.addSubtopic(next);
				i.remove();
			}
		}
		
		subTopics.add(newTopic);
	}

	@Override
	public String toString() {
		return this.longName;
	}
}
