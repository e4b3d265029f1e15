/*
 * Lets a plain Maven build compile and test against AARs: main checks a stamp of every input,
 * unpacks each AAR, rewrites values XML so aapt accepts it, runs aapt once over all resources,
 * then writes each library's R from the merged symbols. The static attrFormats map is shared by
 * every fixValues call, so the app's res is scanned first for its formats to win. The stamp is
 * deleted before any work and written only after the last step succeeds.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Build step run in generate-sources as `java tools/PrepareAndroid.java TARGET R_DIR`.
 * Maven puts no AAR on a class path, so this puts them there: it unpacks each AAR listed in
 * TARGET/aar-runtime.txt and TARGET/aar-test.txt (maven-dependency-plugin:build-classpath),
 * copies their classes into TARGET/classes (AARs only the tests use: TARGET/test-classes),
 * runs Debian's aapt over the app's and the libraries' resources (R for the app,
 * TARGET/resources.ap_ and TARGET/R.txt for Robolectric), and writes each library's R from
 * its own R.txt with the final ids. A stamp file skips all of it when no input changed.
 */
public class PrepareAndroid {
    /**
     * Relative paths, resolved against the working directory, so the program must run from the
     * project root.
     */
    static final Path MANIFEST = Path.of("src/main/AndroidManifest.xml");
    static final Path RES = Path.of("src/main/res"), ASSETS = Path.of("src/main/assets");
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /** Packages whose R is written by hand in src/main/java. */
    static final Set<String> OWN_R = Set.of("androidx.lifecycle.process");

    /** attr name -> the format its first definition gives (app first, then Maven's order). */
    static final Map<String, String> attrFormats = new HashMap<>();

    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]), rDir = Path.of(args[1]);
        List<Path> runtime = readList(target.resolve("aar-runtime.txt"));
        List<Path> testOnly = new ArrayList<>(readList(target.resolve("aar-test.txt")));
        // An AAR on both lists counts as runtime only, so its classes go into TARGET/classes and
        // not also into test-classes.
        testOnly.removeAll(runtime);

        Path stamp = target.resolve("prepare-android.stamp");
        String key = stampOf(runtime, testOnly);
        // A matching stamp is not enough: a deleted resources.ap_ or R directory forces a full
        // rerun.
        if (Files.exists(stamp) && Files.readString(stamp).equals(key)
                && Files.exists(target.resolve("resources.ap_")) && Files.isDirectory(rDir)) {
            System.out.println("PrepareAndroid: up to date");
            return;
        }
        // With the stamp gone, a run that fails midway makes the next build start over.
        Files.deleteIfExists(stamp);

        Map<Path, Path> unpacked = new LinkedHashMap<>();
        for (Path aar : runtime) unpacked.put(aar, unpack(aar, target, target.resolve("classes")));
        // Test-only AARs give classes only; their resources get no fixes and never reach aapt or
        // writeLibraryRs.
        for (Path aar : testOnly) unpack(aar, target, target.resolve("test-classes"));

        // aapt1 rejects some newer library resources: rewrite the unpacked copies.
        if (Files.isDirectory(RES)) fixValues(RES, false, new HashSet<>());
        // Libraries are fixed only after the app's values, read with rewrite false so they are
        // never changed, have put their formats into attrFormats, so a library attr with another
        // format loses its own.
        for (Path dir : unpacked.values()) fixLibraryRes(dir);

        deleteTree(rDir);
        Files.createDirectories(rDir);
        // -m with -J writes the app's R.java into rDir, and --output-text-symbols writes the
        // merged R.txt into target, which writeLibraryRs reads.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", MANIFEST.toString(), "-I", FRAMEWORK, "-J", rDir.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--output-text-symbols", target.toString()));
        if (Files.isDirectory(RES)) cmd.addAll(List.of("-S", RES.toString()));
        for (Path dir : unpacked.values())
            if (Files.isDirectory(dir.resolve("res"))) cmd.addAll(List.of("-S", dir.resolve("res").toString()));
        if (Files.isDirectory(ASSETS)) cmd.addAll(List.of("-A", ASSETS.toString()));
        for (Path dir : unpacked.values())
            if (Files.isDirectory(dir.resolve("assets"))) cmd.addAll(List.of("-A", dir.resolve("assets").toString()));
        int exit = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (exit != 0) {
            System.err.println("PrepareAndroid: aapt failed (exit " + exit + "); its messages above name the file");
            System.exit(1);
        }

        writeLibraryRs(unpacked.values(), target.resolve("R.txt"), rDir);
        Files.writeString(stamp, key);
    }

    /**
     * Splits the single build-classpath line on the platform path separator; a missing file gives
     * an empty list, so the build still runs.
     */
    static List<Path> readList(Path file) throws IOException {
        if (!Files.exists(file)) return List.of();
        List<Path> list = new ArrayList<>();
        for (String s : Files.readString(file).trim().split(java.io.File.pathSeparator))
            if (!s.isBlank()) list.add(Path.of(s.trim()));
        return list;
    }

    /** Names, sizes and times of every input, this program included. */
    static String stampOf(List<Path> runtime, List<Path> testOnly) throws IOException {
        StringBuilder sb = new StringBuilder();
        List<Path> inputs = new ArrayList<>(runtime);
        inputs.addAll(testOnly);
        inputs.addAll(List.of(MANIFEST, Path.of("tools/PrepareAndroid.java")));
        // Sorted so the key does not depend on listing order; this program's own source is an
        // input too, so editing it forces a rerun.
        for (Path dir : List.of(RES, ASSETS))
            if (Files.isDirectory(dir)) try (Stream<Path> s = Files.walk(dir)) { s.sorted().forEach(inputs::add); }
        // A missing input is written as '-' instead of failing, and the runtime mark changes the
        // key when an AAR moves between the two lists.
        for (Path p : inputs)
            sb.append(p).append(' ').append(Files.exists(p) ? Files.size(p) + " " + Files.getLastModifiedTime(p) : "-")
              .append(runtime.contains(p) ? " runtime" : "").append('\n');
        return sb.toString();
    }

    /** Unzips the AAR under TARGET/aar/NAME and copies classes.jar and libs/*.jar into classesDir. */
    static Path unpack(Path aar, Path target, Path classesDir) throws IOException {
        Path dir = target.resolve("aar").resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
        deleteTree(dir);
        unzip(Files.newInputStream(aar), dir, name -> true);
        List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
        if (Files.isDirectory(dir.resolve("libs")))
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
        for (Path jar : jars)
            if (Files.exists(jar))
                unzip(Files.newInputStream(jar), classesDir,
                      name -> !name.equals("META-INF/MANIFEST.MF") && !name.matches("META-INF/[^/]*\\.(SF|RSA|DSA)"));
        return dir;
    }

    static void unzip(InputStream in, Path dir, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (e.isDirectory() || !keep.test(e.getName()) || !out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                // Copies just the current entry; REPLACE_EXISTING lets a later jar overwrite a
                // class at the same path, so the last jar listed wins.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites an unpacked AAR's values for aapt1 and declares every id of its R.txt up front. */
    static void fixLibraryRes(Path dir) throws Exception {
        Path res = dir.resolve("res");
        if (!Files.isDirectory(res)) return;
        Set<String> declaredIds = new HashSet<>();
        // Collects every id the values files already declare, so only ids named solely in R.txt
        // get an item below.
        fixValues(res, true, declaredIds);
        StringBuilder ids = new StringBuilder();
        // An R.txt line such as 'int id toolbar V' gives sym[1] 'id' and sym[2] 'toolbar'; add
        // returning false also skips repeats.
        for (String[] sym : symbols(dir.resolve("R.txt")))
            if (sym[1].equals("id") && declaredIds.add(sym[2]))
                ids.append("  <item type=\"id\" name=\"").append(sym[2]).append("\"/>\n");
        if (ids.length() > 0) {
            Files.createDirectories(res.resolve("values"));
            Files.writeString(res.resolve("values/prepare_android_ids.xml"),
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + ids + "</resources>\n");
        }
    }

    /**
     * In every values*&#47;*.xml: {@code <id name=x/>} becomes {@code <item type="id" name=x/>}; an
     * {@code android:} attr in a declare-styleable loses its format; an attr that an earlier
     * definition gave another format loses its own (the first one wins). Only rewrites when asked.
     */
    static void fixValues(Path res, boolean rewrite, Set<String> declaredIds) throws Exception {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res, 2)) {
            files = s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).sorted().toList();
        }
        for (Path file : files) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
            boolean changed = false;
            for (Element e : children(doc.getDocumentElement())) {
                if (e.getTagName().equals("id")) {
                    // renameNode may return a new node, so e is reassigned before the id check
                    // below reads its tag; the name attribute carries over.
                    e = (Element) doc.renameNode(e, null, "item");
                    e.setAttribute("type", "id");
                    changed = true;
                }
                if (e.getTagName().equals("item") && e.getAttribute("type").equals("id")) declaredIds.add(e.getAttribute("name"));
                if (e.getTagName().equals("attr")) changed |= fixAttr(e, false);
                if (e.getTagName().equals("declare-styleable"))
                    for (Element a : children(e)) if (a.getTagName().equals("attr")) changed |= fixAttr(a, true);
            }
            if (changed && rewrite)
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file.toFile()));
        }
    }

    /**
     * Returns true when it removed the format. An android: attr inside a declare-styleable always
     * loses it, and android: names are never recorded; otherwise the first format seen for a name
     * wins: app color with format color, then a library color with reference|color, and the
     * library's format is removed.
     */
    static boolean fixAttr(Element attr, boolean inStyleable) {
        String name = attr.getAttribute("name"), format = attr.getAttribute("format");
        if (format.isEmpty()) return false;
        String first = name.startsWith("android:") ? null : attrFormats.putIfAbsent(name, format);
        if ((inStyleable && name.startsWith("android:")) || (first != null && !first.equals(format))) {
            attr.removeAttribute("format");
            return true;
        }
        return false;
    }

    /**
     * Returns a snapshot of element children only, skipping text and comments, so renaming a node
     * inside the loop can't upset the iteration.
     */
    static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element e) list.add(e);
        return list;
    }

    /** R.txt lines split as {javaType, type, name, value}. */
    static List<String[]> symbols(Path rTxt) throws IOException {
        List<String[]> list = new ArrayList<>();
        // Limit 4 keeps a styleable array whole: 'int[] styleable Foo { 0x1, 0x2 }' gives a fourth
        // field '{ 0x1, 0x2 }'.
        if (Files.exists(rTxt))
            for (String line : Files.readAllLines(rTxt))
                if (!line.isBlank()) list.add(line.split(" ", 4));
        return list;
    }

    /** One R per library package: the names of its R.txt with the values aapt gave them. */
    static void writeLibraryRs(Collection<Path> dirs, Path mergedRTxt, Path rDir) throws IOException {
        Map<String, String> merged = new HashMap<>();
        // Keyed by type and name, so 'int id toolbar V' maps 'id toolbar' to 'int V'; a library's
        // own R.txt supplies only the names.
        for (String[] s : symbols(mergedRTxt)) merged.put(s[1] + " " + s[2], s[0] + " " + s[3]);
        String appPackage = packageOf(Files.readString(MANIFEST));
        Map<String, Map<String, Map<String, String>>> byPackage = new TreeMap<>();
        for (Path dir : dirs) {
            String pkg = packageOf(Files.readString(dir.resolve("AndroidManifest.xml")));
            // The app's package gets its R from aapt's -J output, and OWN_R packages have theirs
            // in src/main/java, so neither is written here.
            if (pkg.equals(appPackage) || OWN_R.contains(pkg)) continue;
            for (String[] s : symbols(dir.resolve("R.txt"))) {
                String value = merged.get(s[1] + " " + s[2]);
                // Names missing from the merged R.txt are left out; AARs sharing a package fill
                // one R, and the TreeMaps keep the output sorted and stable.
                if (value != null)
                    byPackage.computeIfAbsent(pkg, k -> new TreeMap<>()).computeIfAbsent(s[1], k -> new TreeMap<>()).put(s[2], value);
            }
        }
        for (var pkg : byPackage.entrySet()) {
            StringBuilder java = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
            for (var type : pkg.getValue().entrySet()) {
                java.append("  public static final class ").append(type.getKey()).append(" {\n");
                for (var sym : type.getValue().entrySet()) {
                    String[] tv = sym.getValue().split(" ", 2);
                    // tv splits 'int V' back into type and value, giving 'public static final int
                    // toolbar = V;'; an int[] value keeps its braces as an array initializer.
                    java.append("    public static final ").append(tv[0]).append(' ').append(sym.getKey()).append(" = ").append(tv[1]).append(";\n");
                }
                java.append("  }\n");
            }
            Path file = rDir.resolve(pkg.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n"));
        }
        System.out.println("PrepareAndroid: wrote R for " + byPackage.size() + " library packages");
    }

    static String packageOf(String manifest) {
        // Matches the first package="..." anywhere in the raw text, with no XML parse; a manifest
        // without one stops the build.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(manifest);
        if (!m.find()) throw new IllegalStateException("no package in a manifest");
        return m.group(1);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each path after its children, so every directory is empty when it
            // is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
