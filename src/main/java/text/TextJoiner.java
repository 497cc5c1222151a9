package text;

public final class TextJoiner {

    public static String join(StringBuilder sb, Object value, String end) {
        return sb.append(value).append(end).toString();
    }
}
