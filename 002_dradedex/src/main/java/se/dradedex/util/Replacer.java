package se.dradedex.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces strings in one pass over the text. Where several strings match at one place, the one
 * added first wins, and replaced text is never scanned again.
 */
public class Replacer {
    private List froms = new ArrayList();
    private List tos = new ArrayList();

    public void add(String from, String to) {
        froms.add(from);
        tos.add(to);
    }

    public String replace(String s) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        next:
        while (i < s.length()) {
            for (int j = 0; j < froms.size(); j++) {
                String from = (String) froms.get(j);
                if (s.startsWith(from, i)) {
                    sb.append(tos.get(j));
                    i += from.length();
                    continue next;
                }
            }
            sb.append(s.charAt(i++));
        }
        return sb.toString();
    }
}
