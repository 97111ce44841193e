/*
 * Interactive console tool that reads a directory and an SWF filename from standard input, parses
 * the SWF and collects its DoABC tags. It then writes the raw ABC bytes of those tags to disk.
 * Answering "y" picks the single tag whose name matches the entered text and writes it to
 * result.abc. Any other answer writes every tag to the prefix plus the tag's index plus ".abc".
 */
package com.mitator.fdt.core.swf.internal.tools;

import com.mitator.fdt.core.swf.internal.parser.SWFParser;
import com.mitator.fdt.core.swf.internal.parser.SWFParserFactory;
import com.mitator.fdt.core.swf.internal.services.TagFinder;
import com.mitator.fdt.core.swf.internal.structure.SWF;
import com.mitator.fdt.core.swf.internal.structure.SWFTag;
import com.mitator.fdt.core.swf.internal.structure.tags.DoABCTagContent;
import com.mitator.fdt.core.swf.internal.structure.tags.TagTypes;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class ABCExtractor {

	public static void main(String[] args) {

		try {
			BufferedReader in = new BufferedReader(
					new InputStreamReader(System.in));

			System.out
					.println("Enter the full path to the SWF to extract the ABC-Code from (e.g. C:/test/ ).");
			System.out.println("");
			System.out.print("Working Directory: ");
			String workingDir = in.readLine();

			System.out
					.println("Enter the name of the SWF to extract the ABC-Code from (e.g. test.swf ).");
			System.out.println("");
			System.out.print("Filename: ");
			String filename = in.readLine();

			// The directory and filename are joined without a separator, so the directory must end
			// with one, as in "C:/test/" plus "test.swf".
			FileInputStream swfInput = new FileInputStream(new File(workingDir
					+ filename));
			try {
			String answer;

			String prefixOrName;
			boolean specificTag;
			System.out.println("Do you want to extract one specific ABC tag?");
			System.out.println("");
			System.out.print("<y/n>: ");
			answer = in.readLine();

			// Only an exact lowercase "y" selects single-tag mode; "Y", an empty line or end of
			// input (null) fall through to prefix mode.
			if ("y".equals(answer)) {
				specificTag = true;
				System.out
						.println("Enter the name of the tag to extact (e.g. mx/controls/Button ).");
				System.out.println("");
				System.out.print("Name: ");
			}
			else {
				specificTag = false;
				System.out
						.println("Enter the prefix for the files to generate (e.g. test_output_ ).");
				System.out.println("");
				System.out.print("Prefix: ");
			}
			// One line of input serves as either a tag name or a file prefix, depending on the
			// branch above.
			prefixOrName = in.readLine();

			DataOutputStream os;
			SWFParser p = SWFParserFactory.createParser(swfInput);
			SWF swf = p.parseSWF();

			TagFinder tagFinder = new TagFinder(swf);
			List<SWFTag> abcTags = tagFinder.getTags(TagTypes.DO_ABC);

			if (specificTag) {
				
				for (int i = 0; i < abcTags.size(); i++) {
					DoABCTagContent abcTagContent = (DoABCTagContent) abcTags
							.get(i).content();
					String name = abcTagContent.name.getValue();

					// The first match is written and the method returns; earlier tags are reported
					// as skipped, and if no name matches, nothing is written.
					if (prefixOrName.equals(name)) {
						String fileName = workingDir + "result.abc";

						System.out.println("Extracting to '" + fileName
								+ "' ...");
						os = new DataOutputStream(new BufferedOutputStream(
								new FileOutputStream(new File(fileName))));
						os.write(((DoABCTagContent) abcTags.get(i).content())
								.abcData.getValue());
						os.close();
						System.out.println("");
						System.out.println("Super, das hat geklappt!");
						// Returning here still runs the outer finally, so the SWF input stream is
						// closed.
						return;
					} else {
						System.out.println("Skip '" + name + "' ...");
					}
				}
			} else {
				for (int i = 0; i < abcTags.size(); i++) {
					
					// Each file is named by its position in the tag list; for example, prefix
					// "test_output_" with three tags gives test_output_0.abc to test_output_2.abc.
					String fileName = workingDir + prefixOrName + i + ".abc";

					System.out.println("Extracting to '" + fileName + "' ...");
					os = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(new File(fileName))));
					// The finally block closes each output stream even when the write fails,
					// before the IOException reaches the outer catch.
					try {
						os.write(((DoABCTagContent) abcTags.get(i).content())
								.abcData.getValue());
					} finally {
						os.close();
					}
				}
				System.out.println("");
				System.out.println("Super, das hat geklappt!");
			}
			} finally {
				swfInput.close();
			}
		} catch (IOException ioex) {
			ioex.printStackTrace();
		}
	}

}
