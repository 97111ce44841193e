/*
 * Reads a tab-separated help map file into a CS4Topic tree. The first line is skipped, a root
 * named after the file's parent directory is created, and five fixed category topics plus one
 * topic per remaining line are nested by long-name prefix and then sorted. The reader field is the
 * only shared state: it is opened in createTopics before any read and closed in its finally block.
 */
package com.mitator.fdt.doc.flash.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CS4TopicBuilder {

	private BufferedReader reader;

	public static CS4Topic createTopicsFromFile(File file) throws IOException {
		// A fresh builder per call keeps the reader field from being shared between files.
		return new CS4TopicBuilder().createTopics(file);
	}

	private CS4Topic createTopics(File file) throws IOException {
		createReader(file);
		try {
			// The first line of the file is discarded unread.
			ignoreLine();
			
			CS4Topic result = createMainTopic(file);

			result.addSubtopics(createSubTopics());
			
			return result;
		} finally {
			closeReader();
		}
	}

	private void createReader(File file) throws FileNotFoundException {
		this.reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
	}

	private void closeReader() throws IOException {
		this.reader.close();
	}

	private void ignoreLine() throws IOException {
		this.reader.readLine();
	}

	private CS4Topic createMainTopic(File file) {
		// The root path keeps its leading slash and is used as given by TOCBuilder, unlike
		// subtopic paths.
		return new CS4Topic(file.getParentFile().getName(), "", "/Help/Flash_10.0/index.html");
	}

	private List<CS4Topic> createSubTopics() throws IOException {
		List<CS4Topic> result = new ArrayList<CS4Topic>();
		
		// these categories are not from the help map file and have to be added manually
		result.add(new CS4Topic("Global Values", "globalValue:", ""));
		// Category long names end in a colon, so map lines whose long name starts with, for
		// example, "statements:" nest under that category.
		result.add(new CS4Topic("Global Operations", "globalOperation:", ""));
		result.add(new CS4Topic("Statements", "statements:", ""));
		result.add(new CS4Topic("Operators", "operators:", ""));
		result.add(new CS4Topic("Special Types", "specialTypes:", ""));
		
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.startsWith("AH_HOME")) {
				continue;
			}

			CS4Topic newTopic = createTopicFromLine(line);

			insertTopicInTopicTree(result, newTopic);
		}

		sortAlphabetically(result);
		
		return result;
	}

	/**
	 * Same placement as CS4Topic.insertSubtopic, but applied to the top-level list: descend into
	 * the first prefix match, otherwise adopt the existing top-level topics that the new one
	 * prefixes.
	 */
	private void insertTopicInTopicTree(List<CS4Topic> result, CS4Topic newTopic) {
		boolean isInserted = false;
		
		for (CS4Topic t : result) {
			if (newTopic.isSubtopicOf(t)) {
				t.insertSubtopic(newTopic);
				isInserted = true;
				break;
			}
		}
	
		if (!isInserted) {
			// the newTopic was not a subtopic of any existing topic...
			
			// check to see if the newTopic is a new parent
			Iterator<CS4Topic> i = result.iterator();
			while (i.hasNext()) {
				CS4Topic next = i.next();
				
				if (next.isSubtopicOf(newTopic)) {
					newTopic.addSubtopic(next);
					i.remove();
				}
			}
			
			result.add(newTopic);
		}
	}

	private CS4Topic createTopicFromLine(String line) {
		// Each line needs at least three tab-separated fields (long name, file path, short name);
		// fewer throw ArrayIndexOutOfBoundsException, and extra fields are ignored.
		String[] lineParts = line.split("\t");
		
		String longName = lineParts[0];
		String filePath = lineParts[1];
		String shortName = lineParts[2];
		
		return new CS4Topic(shortName, longName, filePath);
	}

	private void sortAlphabetically(List<CS4Topic> result) {
		// Only the top-level list is sorted by short name; nested subtopics keep their insertion
		// order.
		Collections.sort(result, new Comparator<CS4Topic>() {
			@Override
			public int compare(CS4Topic t1, CS4Topic t2) {
				return t1.getName().compareTo(t2.getName());
			}
		});
		
	}

}
