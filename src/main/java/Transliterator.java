/**
 * Transliterates a string one character at a time, keeping the text built so far in a single
 * TransliterationState that is reused across calls. The first character is copied unchanged, and
 * an empty input makes substring throw. Each later character is lowercased and looked up in the
 * state's keys. A miss, or a rule whose first part is "0" or starts with a backslash, just appends
 * the character. Rules with a code above 6 are resolved by the state. Codes up to 6 pick a letter
 * from a 24-column grid: base 27 gives sector 1 and column (26 % 24) + 1 = 3, and code 2 then
 * gives index 2 * 24 + 3 = 51. Code 6 with a base below 25 yields no letter. A found letter
 * replaces parts[2] characters at offset parts[1] instead of appending the current character.
 */
public final class Transliterator {
    private TransliterationState state = new TransliterationState();

    public final String transliterate(String input, int mode) {
        String previous = input.substring(0, 1);
        this.state.result = previous;
        for (int i = 1; i < input.length(); i++) {
            this.state.result = previous;
            this.state.current = input.charAt(i);
            TransliterationState st = this.state;
            int pos = st.keys.indexOf((st.current + "").toLowerCase());
            if (pos >= 0) {
                int code = st.indices[pos];
                String[] parts = st.rule(code);
                if (parts[0].equalsIgnoreCase("0")) {
                    st.result = st.result + st.current;
                } else if (parts[0].charAt(0) == '\\') {
                    st.result = st.result + st.current;
                } else {
                    String[] resolved;
                    if (code > 6) {
                        resolved = st.rule(parts[0], code, parts[3]);
                    } else {
                        String[] built = new String[3];
                        int base = st.positionOf(parts[0].charAt(0));
                        int sector = base >= 25 ? 1 : 0;
                        int col = (base - 1) % 24 + 1;
                        int row = code == 6 ? 0 : code;
                        if (code == 6 && sector == 0) {
                            built = new String[] { "0", "0", "0" };
                        } else {
                            int idx = row * 24 + col;
                            char letter = st.letterAt(idx);
                            String flag = "0";
                            if (idx > 24 || code == 6) {
                                flag = "1";
                            }
                            built[0] = "1";
                            built[1] = String.valueOf(letter);
                            built[2] = flag;
                        }
                        resolved = built;
                    }
                    if ("0".equalsIgnoreCase(resolved[0])) {
                        st.result = st.result + st.current;
                    } else {
                        int start = Integer.parseInt(parts[1]);
                        int len = Integer.parseInt(parts[2]);
                        st.result = st.result.substring(0, start) + resolved[1].charAt(0)
                                + st.result.substring(start + len);
                        resolved[2].equalsIgnoreCase("0");
                    }
                }
            } else {
                st.result = st.result + st.current;
            }
            previous = this.state.result;
        }
        return this.state.result;
    }
}
