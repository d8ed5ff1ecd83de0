/*
 * Writes XML into the app's private files and reads it back through TXmlNode, checking the tree
 * shape, child and attribute iteration, entity decoding and that AsString output parses to the
 * same tree; the last test looks up keys in the asset string table. Each parse goes into a fresh
 * nameless TXmlNode whose child is the document element.
 */
package com.zalravik.iEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TXmlNode reading assets and the game's private files, and writing a tree back as the game saves
 * its options and scores; TStringTable's look-ups in the asset strings.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class TXmlNodeTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// TFile and ParseGameFile read through the AppView's context.
		AppView.instance = new AppView(context, null);
	}

	/**
	 * Writes UTF-8 text into the app's private files directory, where ParseGameFile finds it by
	 * name; MODE_PRIVATE replaces any file already there.
	 */
	private void writeGameFile(String name, String text) throws IOException {
		FileOutputStream file = context.openFileOutput(name, Context.MODE_PRIVATE);
		file.write(text.getBytes(StandardCharsets.UTF_8));
		file.close();
	}

	@Test
	public void parseBuildsTheTreeUnderTheRoot() throws IOException {
		writeGameFile("tree.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<xml>\n"
				+ "\t<player name=\"Ann\" reels=\"5\"/>\n"
				+ "\t<note>a &amp; b &lt;c&gt;</note>\n"
				+ "\t<player name=\"Bob\" reels=\"6\"><inner x=\"1\"/></player>\n"
				+ "</xml>\n");
		// A node made with new TXmlNode() holds the parsed document: the file's root element
		// becomes its child and points back to it as parent.
		TXmlNode root = new TXmlNode();
		assertEquals(true, root.ParseGameFile("tree.xml"));

		TXmlNode doc = root.GetChild("xml");
		assertSame(root, doc.GetParent());
		// The first child of a name is found; the children come in document order.
		assertEquals("Ann", doc.GetChild("player").GetAttribute("name"));
		// ResetChildren rewinds the node's child cursor; each GetNextChild then yields the next
		// child, and null once all three are taken.
		doc.ResetChildren();
		TXmlNode ann = doc.GetNextChild(), note = doc.GetNextChild(), bob = doc.GetNextChild();
		assertNull(doc.GetNextChild());
		assertEquals("player note player", ann.GetName() + " " + note.GetName() + " " + bob.GetName());
		assertEquals("5", ann.GetAttribute("reels"));
		// An absent attribute reads as null, not as an empty string.
		assertNull(ann.GetAttribute("score"));
		assertEquals("Bob", bob.GetAttribute("name"));
		assertEquals("6", bob.GetAttribute("reels"));
		// Text the parser hands over in pieces is joined.
		assertEquals("a & b <c>", note.GetContent());
		TXmlNode inner = bob.GetChild("inner");
		assertEquals("1", inner.GetAttribute("x"));
		assertSame(bob, inner.GetParent());
		// GetChild searches direct children only, so Bob's inner element is not found from the
		// document node.
		assertNull(doc.GetChild("inner"));
	}

	@Test
	public void missingFilesAreNotParsed() {
		// ParseGameFile looks in the private files directory and ParseFile in the assets; a
		// missing file gives false in both.
		assertFalse(new TXmlNode().ParseGameFile("no-such-file.xml"));
		assertFalse(new TXmlNode().ParseFile("no-such-asset.xml"));
	}

	@Test
	public void treeWrittenByAsStringReadsBack() throws IOException {
		// Built and written as SaveOptionsData and SaveHighScores do.
		TXmlNode xml = new TXmlNode();
		TXmlNode first = xml.CreateChild("playerScore");
		first.SetAttribute("score", "1998.0");
		// The int form stores its decimal text, read back below as "-5000".
		first.SetAttribute("bank", -5000);
		first.SetAttribute("checksum", "x");
		first.SetAttribute("checksum", "");   // updates the attribute, no second one
		TXmlNode second = xml.CreateChild("highScore");
		second.CreateChild("inner").SetAttribute("value0", "12.5");
		xml.CreateChild("highScore");

		FileOutputStream fos = context.openFileOutput("scores.xml", Context.MODE_PRIVATE);
		PrintWriter pw = new PrintWriter(fos);
		pw.write(xml.AsString());
		// Closing the PrintWriter flushes its buffer into the file before the parse reads it.
		pw.close();
		fos.close();

		TXmlNode root = new TXmlNode();
		assertEquals(true, root.ParseGameFile("scores.xml"));
		TXmlNode doc = root.GetChild("xml");
		doc.ResetChildren();
		TXmlNode a = doc.GetNextChild(), b = doc.GetNextChild(), c = doc.GetNextChild();
		assertNull(doc.GetNextChild());
		assertEquals("playerScore highScore highScore", a.GetName() + " " + b.GetName() + " " + c.GetName());
		assertEquals("1998.0", a.GetAttribute("score"));
		assertEquals("-5000", a.GetAttribute("bank"));
		// An empty value survives the round trip as an empty string, unlike an absent attribute's
		// null.
		assertEquals("", a.GetAttribute("checksum"));
		a.ResetAttributes();
		int attributes = 0;
		while (a.GetNextAttribute() != null) attributes++;
		// score, bank and checksum: the repeated checksum is counted once.
		assertEquals(3, attributes);
		assertEquals("12.5", b.GetChild("inner").GetAttribute("value0"));
		// The childless highScore is written and read back with no children.
		assertFalse(c.HasChildren());
	}

	@Test
	public void stringTableLooksUpTheAssetStrings() {
		TStringTable table = new TStringTable();
		table.LoadStringTable("strings.xml");
		assertEquals("Paused", table.GetString("pauseTitle"));
		assertEquals("Games played", table.GetString("stats_played"));
		// The text is taken as written, line breaks and escaped characters included.
		assertEquals("Clear all achievements?\nModes and payouts they\nunlocked will lock again.",
				table.GetString("clear_achievements"));
		// The angle-bracketed placeholders come back as literal text within the one string.
		assertEquals("Sorry <name>, your score of <score> was not accepted.<reject><score> was not accepted, <name>. Try again later.",
				table.GetString("score_rejected"));
		assertNull(table.GetString("noSuchKey"));

		// After loading a missing strings file, the table answers null rather than throwing.
		TStringTable missing = new TStringTable();
		missing.LoadStringTable("no-such-strings.xml");
		assertNull(missing.GetString("pauseTitle"));
	}
}
