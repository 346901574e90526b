/*
 * Feeds a number to Tester.main on standard input and checks the comma-separated column names it
 * prints, A to Z and then AA onwards.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TesterTest {

	/**
	 * Swaps in the given input and a capturing output, and restores both in finally so a failing
	 * run leaves later tests on the real streams.
	 */
	private static String run(String input) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		System.setOut(new PrintStream(printed, true));
		try {
			Tester.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString().trim();
	}

	@Test
	public void printsTheFirstNColumnNames() throws Exception {
		assertEquals("A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, AA, AB", run("28\n"));
	}

	@Test
	public void stopsAtTheEndOfEachRound() throws Exception {
		assertEquals("A, B, C", run(" 3 \n"));
		assertTrue(run("26\n").endsWith("Y, Z"));
		assertTrue(run("52\n").endsWith("AY, AZ"));
	}
}
