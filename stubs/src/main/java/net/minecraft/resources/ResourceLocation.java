// Stand-in for Minecraft's ResourceLocation (the game is not served here): only what the mod calls.
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    public static final char f_179907_ = ':';
    public static final String f_179908_ = "minecraft";
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        String ns = namespace == null || namespace.isEmpty() ? f_179908_ : namespace;
        // Bad input throws IllegalArgumentException here, but the game throws
        // ResourceLocationException, so a catch of that type behaves differently against this
        // stub.
        if (!m_135843_(ns)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + ns + ':' + path);
        if (path == null || !m_135841_(path)) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + ns + ':' + path);
        this.namespace = ns;
        this.path = path;
    }
    public ResourceLocation(String id) { this(split(id)[0], split(id)[1]); }

    private static String[] split(String id) {
        int i = id.indexOf(f_179907_);
        return i < 0 ? new String[]{f_179908_, id} : new String[]{i == 0 ? f_179908_ : id.substring(0, i), id.substring(i + 1)};
    }

    public static ResourceLocation m_135820_(String id) {
        if (id == null) return null;
        String[] p = split(id);
        return m_135843_(p[0]) && m_135841_(p[1]) ? new ResourceLocation(p[0], p[1]) : null;
    }

    public static boolean m_135841_(String path) { for (int i = 0; i < path.length(); i++) if (!m_135828_(path.charAt(i))) return false; return true; }
    public static boolean m_135843_(String ns) { for (int i = 0; i < ns.length(); i++) if (!m_135835_(ns.charAt(i))) return false; return true; }
    public static boolean m_135828_(char c) { return c == '/' || m_135835_(c); }
    public static boolean m_135835_(char c) { return c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'; }

    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }

    @Override public String toString() { return namespace + ':' + path; }
    @Override public boolean equals(Object o) { return this == o || o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(ResourceLocation o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }
}
