/*
 * Builds spreadsheet-style column labels for a count read from standard input and prints them
 * comma-separated. Single letters A to Z come first, then two-letter labels AA, AB and so on,
 * stopping once exactly n labels exist.
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class Tester {

    /**
     * Splits n into full alphabets (iterations) and a remainder (charIndex). For n=28,
     * iterations=1 and charIndex=2, so A to Z are added, then AA and AB, and the return fires at
     * AC, giving 28 labels; for n=26 it fires before AA, giving just A to Z.
     */
    static List<String> columnNames(int n) {
    	List<String> result = new ArrayList<>();
    	String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    	int lengthOfAlphabet = alphabet.length();
    	int iterations = n / lengthOfAlphabet;
    	int charIndex = n % lengthOfAlphabet;
    	// Below 26 the first n letters are the whole answer; charIndex equals n here, so the break
    	// never cuts the loop short, and n=0 yields an empty list.
    	if(iterations == 0) {
    		String s = alphabet.substring(0,n);
    		for (int i = 0; i < s.length(); i++) {
    			if (i == charIndex) {
					break;
				}
	    		char c = s.charAt(i);
	    		String letter = Character.toString(c);
	    		result.add(letter);				
			}
    	}else {
    		for (int i = 0; i < alphabet.length(); i++) {
				char c = alphabet.charAt(i);
				String letter = Character.toString(c);
				result.add(letter);
			}
    		StringBuilder sb = new StringBuilder();
    		// Row j uses the j-th letter as prefix; only on the last row does the loop stop at the
    		// remainder, so earlier rows are written in full.
    		for (int j = 0; j < iterations; j++) {
    			String firstLetter = Character.toString(alphabet.charAt(j));
    			for (int i = 0; i < alphabet.length(); i++) {
					char c = alphabet.charAt(i);
					// Cleared on each pass so the builder holds one two-letter label at a time.
					sb.delete(0, sb.length());
					if(j == iterations -1 && i == charIndex) {
						return result;
					}
					sb.append(firstLetter).append(Character.toString(c));
					result.add(sb.toString());
				}
			}
    	}
    	return result;

    }

    public static void main(String[] args) throws IOException {
        Scanner in = new Scanner(System.in);
        // The first input line must hold a whole number, optionally padded with spaces; otherwise
        // parseInt throws NumberFormatException.
        int columns = Integer.parseInt(in.nextLine().trim());


        List<String> result = columnNames(columns);
        System.out.println(String.join(", ", result));
        

        in.close();
    }
}
