package support;

public final class TextBuilder {

    public static StringBuilder start(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }
}
