/**
 * What Transliterator works on: the text built so far, the key being handled and the Telex
 * tables. Every rule works within the last word, after the last space.
 */
final class TransliterationState {
    /**
     * The 12 vowels in lower then upper case, 6 rows of 24: untoned, then sắc, huyền, hỏi, ngã
     * and nặng, so that a letter's position is row * 24 + column, from 1.
     */
    private static final String LETTERS = "aăâeêioôơuưyAĂÂEÊIOÔƠUƯY"
            + "áắấéếíóốớúứýÁẮẤÉẾÍÓỐỚÚỨÝ"
            + "àằầèềìòồờùừỳÀẰẦÈỀÌÒỒỜÙỪỲ"
            + "ảẳẩẻểỉỏổởủửỷẢẲẨẺỂỈỎỔỞỦỬỶ"
            + "ãẵẫẽễĩõỗỡũữỹÃẴẪẼỄĨÕỖỠŨỮỸ"
            + "ạặậẹệịọộợụựỵẠẶẬẸỆỊỌỘỢỤỰỴ";

    /**
     * For each shape key from code 7 on, the letters it changes and what they become.
     */
    private static final String[] SHAPE_FROM = { "a", "e", "o", "aou", "dD" };
    /**
     * Must match SHAPE_FROM letter for letter; index is code - 7, so code 10 (w) turns a, o, u
     * into ă, ơ, ư.
     */
    private static final String[] SHAPE_TO = { "â", "ê", "ô", "ăơư", "đĐ" };

    String result;
    char current;

    /**
     * The Telex keys; indices gives each one's code: 1 to 5 the tones, 6 no tone, then the
     * shapes.
     */
    String keys = "sfrxjzaeowd";
    /**
     * Kept in step with keys: the n-th key gets the n-th code, so z is 6, w 10 and d 11.
     */
    int[] indices = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

    /**
     * Gives the letter's position in the table, or 0 when it is no vowel.
     */
    int positionOf(char letter) {
        // indexOf gives -1 for a letter outside the table, so a non-vowel gives 0; 'a' is 1, 'á'
        // is 25.
        return LETTERS.indexOf(letter) + 1;
    }

    char letterAt(int position) {
        // Position must be 1 to 144; 0 or a non-vowel's position throws.
        return LETTERS.charAt(position - 1);
    }

    /**
     * Finds the letter in result that the key of this code changes: {letter, its index, 1,
     * "1" when it carries a tone}, or {"0"} when there is none. A tone goes on the vowel that
     * has one, else on the last vowel with a hat, breve or horn, else on the second-last of two
     * or more vowels that end the word, else on the last vowel. Code 6 finds the toned vowel.
     */
    String[] rule(int code) {
        // With no space, lastIndexOf gives -1, so start is 0 and all of result is the word.
        int start = result.lastIndexOf(' ') + 1;
        // A shape code looks for the letter it changes; a tone or code 6 looks for a toned vowel
        // first.
        int found = find(start, code > 6 ? code : 1);
        if (found < 0 && code < 6) {
            found = find(start, 2);
            // A last vowel that ends the word, right after another vowel, passes the tone back:
            // "hoa" puts it on o. In "toan" the a is not last, so it stays: "toán".
            if (found < 0 && (found = find(start, 0)) > start && found == result.length() - 1
                    && is(result.charAt(found - 1), 0)) {
                found--;
            }
        }
        if (found < 0) {
            return new String[] { "0" };
        }
        char last = result.charAt(found);
        // The third element is always "1"; the fourth is "1" for any row past the untoned one.
        return new String[] { String.valueOf(last), String.valueOf(found), "1",
                positionOf(last) > 24 ? "1" : "0" };
    }

    /**
     * Gives {"1", the letter in the shape of this code with its tone and case, flag}, or
     * {"0", letter, flag} when the letter can't take that shape.
     */
    String[] rule(String letter, int code, String flag) {
        char shaped = letter.charAt(0);
        int position = positionOf(shaped);
        // (position - 1) % 12 + 1 drops tone and case: 'ấ' (27) gives 3, 'â'. Non-vowels are
        // looked up as they are, so 'D' must be listed.
        int k = SHAPE_FROM[code - 7].indexOf(position > 0 ? letterAt((position - 1) % 12 + 1)
                : shaped);
        if (k < 0) {
            return new String[] { "0", letter, flag };
        }
        shaped = SHAPE_TO[code - 7].charAt(k);
        if (position > 0) {
            // Keeps the row and case: 'ó' (31) with code 9 gives 31 - 6 + 8 - 1 = 32, 'ố'. A
            // letter already shaped is not in SHAPE_FROM, so it gives "0".
            shaped = letterAt(position - (position - 1) % 12 + positionOf(shaped) - 1);
        }
        return new String[] { "1", String.valueOf(shaped), flag };
    }

    /**
     * Gives the index of the last letter in result from start on of this kind, or -1.
     */
    private int find(int start, int kind) {
        int index = result.length() - 1;
        while (index >= start && !is(result.charAt(index), kind)) {
            index--;
        }
        return index < start ? -1 : index;
    }

    /**
     * Kind 0 is a vowel, 1 a toned vowel, 2 a vowel with a hat, breve or horn, and from 7 on a
     * letter that the shape key of that code changes.
     */
    private boolean is(char letter, int kind) {
        int position = positionOf(letter);
        if (kind > 6) {
            // Shape kinds use the shape rule itself, so find and rule agree on which letters
            // change.
            return rule(String.valueOf(letter), kind, "0")[0].equals("1");
        }
        // Kind 1 is any row past the first, in either case.
        return position > 0 && (kind == 0 || (kind == 1 ? position > 24
                : "ăâêôơư".indexOf(letterAt((position - 1) % 12 + 1)) >= 0));
    }
}
