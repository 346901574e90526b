/*
 * Tests two static helpers: GraphUtility turns a list of years into a bracketed list of quoted
 * years, and FileUtility picks a file name not yet used in a folder, creating the folder when it
 * is missing.
 */
package com.quaretor.utility;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void getYearStringQuotesEachYear() {
		assertEquals("[\"2019\",\"2020\"]", GraphUtility.getYearString(Arrays.asList(2019, 2020)));
		assertEquals("[]", GraphUtility.getYearString(Collections.<Integer>emptyList()));
	}

	@Test
	public void getUniqueFileNameNumbersTakenNamesAndCreatesTheFolder() throws Exception {
		File parent = new File(folder.getRoot(), "new");
		// The folder does not exist yet; the call creates it and returns the name unchanged.
		assertEquals("a.pdf", FileUtility.getUniqueFileName(parent.getPath(), "a.pdf"));
		assertTrue(parent.isDirectory());
		assertTrue(new File(parent, "a.pdf").createNewFile());
		// Once a.pdf exists the number goes before the extension, and each taken name moves it up
		// by one: a-1.pdf, then a-2.pdf.
		assertEquals("a-1.pdf", FileUtility.getUniqueFileName(parent.getPath(), "a.pdf"));
		assertTrue(new File(parent, "a-1.pdf").createNewFile());
		assertEquals("a-2.pdf", FileUtility.getUniqueFileName(parent.getPath(), "a.pdf"));
	}
}
