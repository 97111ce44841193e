/*
 * Builds small SWF files byte by byte and parses each one through SWFParserFactory. The plain file
 * carries the signature FWS, and the compressed one carries CWS with its body deflated. body()
 * writes everything after the eight-byte header, and swf() adds the signature, version 10 and the
 * file length in front of it. assertRead checks the same header fields and three tags for both
 * files. A third test counts an empty tag list.
 */
package com.mitator.fdt.core.swf.internal.parser;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

import com.mitator.fdt.core.swf.internal.structure.SWF;
import com.mitator.fdt.core.swf.internal.structure.SWFTag;
import com.mitator.fdt.core.swf.internal.structure.SWFTags;
import com.mitator.fdt.core.swf.internal.structure.tags.MetadataTagContent;
import com.mitator.fdt.core.swf.internal.structure.tags.SetBackgroundColorTagContent;
import com.mitator.fdt.core.swf.internal.structure.tags.TagTypes;

/** Reads the header and tags of small SWF files written here, plain and zlib-compressed. */
public class SWFParserTest {

	private static final String METADATA = "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'></rdf:RDF>";

	/** Frame size, rate and count, then a short SetBackgroundColor tag, a long Metadata tag and End. */
	private static byte[] body() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00); // RECT with Nbits = 0
		out.write(new byte[] { 0x00, 0x18 }); // 24 fps
		out.write(new byte[] { 0x01, 0x00 }); // 1 frame
		shortTag(out, 9, 3);
		out.write(new byte[] { 0x11, 0x22, 0x33 });
		// The trailing NUL ends the string inside the tag; assertRead expects the text without it.
		byte[] metadata = (METADATA + "\0").getBytes(StandardCharsets.UTF_8);
		// A length of 0x3f in a short header marks a long tag, whose real length follows as four
		// little-endian bytes. The metadata fits in the low byte, so the other three bytes are
		// zero.
		shortTag(out, 77, 0x3f);
		out.write(new byte[] { (byte) metadata.length, 0, 0, 0 });
		out.write(metadata);
		shortTag(out, 0, 0);
		return out.toByteArray();
	}

	private static void shortTag(ByteArrayOutputStream out, int code, int length) {
		// The code fills the upper ten bits and the length the lower six, written low byte first.
		// For example, code 9 and length 3 give 9 << 6 | 3 = 0x243, written as 0x43 then 0x02.
		int value = code << 6 | length;
		out.write(value & 0xff);
		out.write(value >> 8);
	}

	private static byte[] swf(boolean compressed) throws Exception {
		byte[] body = body();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(compressed ? 'C' : 'F');
		out.write('W');
		out.write('S');
		out.write(10);
		// The length counts the eight header bytes plus the uncompressed body, in both cases. Only
		// two low bytes are set, which is enough for a body this small.
		int length = 8 + body.length;
		out.write(new byte[] { (byte) length, (byte) (length >> 8), 0, 0 });
		if (compressed) {
			// finish flushes all deflated data into out without closing it, so toByteArray below
			// returns the complete file.
			DeflaterOutputStream zip = new DeflaterOutputStream(out);
			zip.write(body);
			zip.finish();
		} else {
			out.write(body);
		}
		return out.toByteArray();
	}

	private static void assertRead(SWF swf, String signature) {
		assertEquals(signature, swf.header.signature.getValue());
		assertEquals(10, swf.header.version.getValue());
		assertEquals(1, swf.header.frameCount.getValue());
		List<SWFTag> tags = swf.tags.entries();
		// Three tags are expected, because the End tag is listed as well.
		assertEquals(3, tags.size());
		assertEquals(TagTypes.SET_BACKGROUND_COLOR, tags.get(0).getType());
		SetBackgroundColorTagContent color = (SetBackgroundColorTagContent) tags.get(0).content();
		// Red and blue are the first and third of the three colour bytes written in body().
		assertEquals(0x11, color.backgroundColor.red.getValue());
		assertEquals(0x33, color.backgroundColor.blue.getValue());
		assertEquals(TagTypes.META_DATA, tags.get(1).getType());
		assertEquals(METADATA, ((MetadataTagContent) tags.get(1).content()).metadata.getValue());
		assertEquals(TagTypes.END, tags.get(2).getType());
	}

	@Test
	public void readsHeaderAndTags() throws Exception {
		assertRead(SWFParserFactory.createParser(new ByteArrayInputStream(swf(false))).parseSWF(), "FWS");
	}

	@Test
	public void readsCompressedSWF() throws Exception {
		assertRead(SWFParserFactory.createParser(new ByteArrayInputStream(swf(true))).parseSWF(), "CWS");
	}

	/** The tag list before any tag is read has no bytes; counting them creates none. */
	@Test(timeout = 10000)
	public void unreadTagsCountNoBytes() {
		SWFTags tags = new SWFTags();
		// A fresh list, before any tag is read, reports zero bytes and zero tags.
		assertEquals(0, tags.getByteCount());
		assertEquals(0, tags.getCount());
	}
}
