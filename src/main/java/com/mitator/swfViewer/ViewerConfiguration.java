/*
 * Holds the settings a viewer window is opened with and stores them as a five-line text file, one
 * value per line in the order file name, width, height, flash vars, focus ID.
 */
package com.mitator.swfViewer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class ViewerConfiguration {

	private final String fileName;
	private int width;
	private int height;
	private final String flashVars;
	private final int focusID;

	public ViewerConfiguration(String fileName, int width, int height, String flashVars, int focusID) {
		this.fileName = fileName;
		this.width = width;
		this.height = height;
		this.flashVars = flashVars;
		this.focusID = focusID;
	}

	/**
	 * Reads lines in the same order writeToFile writes them; a missing or non-numeric line for a
	 * number makes parseInt throw NumberFormatException, and the reader is closed either way.
	 */
	public ViewerConfiguration(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			fileName = reader.readLine();
			width = Integer.parseInt(reader.readLine());
			height = Integer.parseInt(reader.readLine());
			flashVars = reader.readLine();
			focusID = Integer.parseInt(reader.readLine());
		} finally {
			reader.close();
		}
	}

	/**
	 * A null file name or flash vars string is written as the text null and read back as that
	 * text, not as null.
	 */
	public void writeToFile(File file) throws IOException {
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		writer.write(fileName + "\n");
		writer.write(width + "\n");
		writer.write(height + "\n");
		writer.write(flashVars + "\n");
		writer.write(focusID + "\n");
		writer.close();
	}

	public String getFileName() {
		return fileName;
	}

	public String getFlashVars() {
		return flashVars;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getFocusID() {
		return focusID;
	}

}
