package gr.lanvivo.etourism.cybertrips.Objects;

/**
 * Writes a number as the text of an EAN-13 barcode font: the first digit, the start guard, the left
 * six digits in set A ("0"-"9") or B ("A"-"J") as the first digit's parity pattern says, the centre
 * guard, the right six digits in set C ("a"-"j") and the end guard. The number is left-padded with
 * zeros to twelve digits and the check digit is added.
 */
public class EAN13CodeBuilder {

    /**
     * For each first digit, which of the left six digits are written in set B.
     */
    private static final String[] PARITY = {"AAAAAA", "AABABB", "AABBAB", "AABBBA", "ABAABB",
            "ABBAAB", "ABBBAA", "ABABAB", "ABABBA", "ABBABA"};

    private final String digits;

    public EAN13CodeBuilder(String number) {
        StringBuilder padded = new StringBuilder(number);
        while (padded.length() < 12) {
            padded.insert(0, '0');
        }
        String twelve = padded.substring(padded.length() - 12);
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (twelve.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        digits = twelve + (10 - sum % 10) % 10;
    }

    public String getCode() {
        int first = digits.charAt(0) - '0';
        StringBuilder code = new StringBuilder().append(digits.charAt(0)).append('*');
        for (int i = 1; i <= 6; i++) {
            int digit = digits.charAt(i) - '0';
            code.append((char) ((PARITY[first].charAt(i - 1) == 'A' ? '0' : 'A') + digit));
        }
        code.append('|');
        for (int i = 7; i <= 12; i++) {
            code.append((char) ('a' + digits.charAt(i) - '0'));
        }
        return code.append('*').toString();
    }
}
