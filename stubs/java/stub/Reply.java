// Replaces the exchange servlets' reply writer: <GNNT><REP name=..><RESULT/><RESULTLIST><REC/>..</RESULTLIST></REP></GNNT>.
package stub;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds one reply. RESULT always starts with RETCODE (default 0) and the message (tag MESSAGE, or the
 * one set by {@link #names}); a list reply (any {@link #rec()} or {@link #list()}) and every failure also
 * carry RESULTLIST and the total (tag TTLREC or the chosen one; default = number of REC).
 * <pre>
 *   rep.set("TD", day);                                  // RESULT field
 *   rep.rec().set("COI", id).set("CN", name);            // one REC
 *   rep.rec().set("UID", u).add("FIS").add("FI").set("CF", fee);   // object / repeated list inside a REC
 *   rep.names("ARGS", "TC");                             // VOs naming message/total otherwise
 * </pre>
 */
public class Reply {

    /** An element with text or child elements. */
    public static final class Node {
        final String tag;
        final String text;
        final List<Node> kids = new ArrayList<Node>();

        Node(String tag, String text) {
            this.tag = tag;
            this.text = text;
        }

        /** Adds a child element tag with value (null → empty) and returns this node. */
        public Node set(String tag, Object value) {
            kids.add(new Node(tag, text(value)));
            return this;
        }

        /** Adds and returns an empty child element, to fill with set/add (objects, repeated lists). */
        public Node add(String tag) {
            Node n = new Node(tag, null);
            kids.add(n);
            return n;
        }

        void write(StringBuilder sb) {
            sb.append('<').append(tag).append('>');
            if (text != null) {
                escape(text, sb);
            }
            for (Node k : kids) {
                k.write(sb);
            }
            sb.append("</").append(tag).append('>');
        }
    }

    private final String name;
    private long retcode;
    private String message = "";
    private String messageTag = "MESSAGE";
    private String totalTag = "TTLREC";
    private Long total;
    private Node result = new Node("RESULT", null);
    private Node list;

    public Reply(String protocolName) {
        this.name = protocolName;
    }

    public String protocol() {
        return name;
    }

    public long retcode() {
        return retcode;
    }

    public Reply retcode(long code) {
        retcode = code;
        return this;
    }

    public Reply message(String text) {
        message = text == null ? "" : text;
        return this;
    }

    /** The tag names this VO reads for the message and the total (defaults MESSAGE, TTLREC). */
    public Reply names(String messageTag, String totalTag) {
        this.messageTag = messageTag;
        this.totalTag = totalTag;
        return this;
    }

    /** Adds a RESULT field. */
    public Reply set(String tag, Object value) {
        result.set(tag, value);
        return this;
    }

    /** RESULT itself, for nested elements inside it (e.g. a list of INFO in INFOLIST). */
    public Node result() {
        return result;
    }

    /** Marks this a list reply (RESULTLIST is sent even when empty). */
    public Reply list() {
        if (list == null) {
            list = new Node("RESULTLIST", null);
        }
        return this;
    }

    /** Adds one REC to RESULTLIST and returns it. */
    public Node rec() {
        list();
        return list.add("REC");
    }

    /** Sets the total when it differs from the REC count (e.g. paged queries). */
    public Reply total(long n) {
        total = n;
        return this;
    }

    /** Drops everything written so far; answers code and message with an empty list. */
    public Reply fail(long code, String text) {
        result = new Node("RESULT", null);
        list = new Node("RESULTLIST", null);
        total = 0L;
        return retcode(code).message(text);
    }

    public String toXml() {
        Node r = new Node("RESULT", null);
        r.set("RETCODE", retcode).set(messageTag, message);
        if (list != null) {
            r.set(totalTag, total != null ? total : list.kids.size());
        }
        r.kids.addAll(result.kids);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><GNNT><REP name=\"");
        escape(name, sb);
        sb.append("\">");
        r.write(sb);
        if (list != null) {
            list.write(sb);
        }
        return sb.append("</REP></GNNT>").toString();
    }

    /** Text of a value: null → "", doubles without exponent or trailing zeros. */
    static String text(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Double || v instanceof Float) {
            return BigDecimal.valueOf(((Number) v).doubleValue()).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(v);
    }

    static void escape(String s, StringBuilder sb) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default:
                    if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
                        sb.append(c);
                    }
            }
        }
    }

    /** yyyy-MM-dd HH:mm:ss, the time-stamp form the app parses. */
    public static String time(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    /** yyyy-MM-dd, the day form. */
    public static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }
}
