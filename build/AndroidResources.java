/*
 * Prepares Android resources and library classes for a plain Java build. main reads the two AAR
 * lists and unpacks each AAR once, jetifying it when needed and patching its res so aapt v1
 * accepts it. It copies each AAR's jar classes into the main or test output and queues its res
 * folder and R.txt. One aapt package run then links the app's and all libraries' resources into
 * resources.ap_, writes the app's R sources and a merged text symbols file, and writeLibraryR
 * turns each library's R.txt plus those merged values into that library's own R class. The statics
 * base, target and gen are set at the start of main and read by every other method, so none of
 * them can run before it.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by maven-antrun in generate-sources: unpacks the AARs that Maven resolved (jetifying
 * those still on android.support), puts their classes on the class path, makes their resources
 * readable by Debian's aapt v1, links all resources into target/resources.ap_ with R for the app,
 * its extra package and each library, and tells Robolectric where they are.
 */
public class AndroidResources {
    /**
     * Used as the custom package in the test config and skipped by writeLibraryR, so no library R
     * is generated in this package.
     */
    static final String APP = "ie.welvitec.welvitec_android";
    /**
     * The project folder, its target folder, and the generated source root that both aapt's -J
     * output and writeLibraryR write into; all three are set by main.
     */
    static Path base, target, gen;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        gen = target.resolve("generated-sources/r");
        // test loses every AAR that is also on the main list, so a shared AAR is handled once and
        // its classes go only to target/classes.
        List<Path> main = aars("aars-main.txt"), test = aars("aars-test.txt");
        test.removeAll(main);
        // -f overwrites outputs and -m creates package folders under -J. The app's own res is the
        // first -S; aapt gives earlier -S folders precedence, so app resources override library
        // ones, and --auto-add-overlay lets later folders add resources the app lacks.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        // Maps a library package to its R.txt, sorted so the R classes are written in a stable
        // order. merge keeps the first R.txt seen for a package, which is a main AAR's before a
        // test AAR's.
        Map<String, Path> libraries = new TreeMap<>();
        // Main AARs come first, so their res folders are added before the test ones and take
        // precedence over them.
        for (Path aar : concat(main, test)) {
            Path dir = unpack(aar);
            // main.contains decides the output: classes of main AARs go to target/classes, all
            // others to target/test-classes.
            extractClasses(dir, target.resolve(main.contains(aar) ? "classes" : "test-classes"));
            if (Files.isDirectory(dir.resolve("res"))) {
                aapt.add("-S");
                aapt.add(dir.resolve("res").toString());
            }
            // Only AARs that have both a manifest package and an R.txt get a generated R.
            String pkg = packageOf(dir.resolve("AndroidManifest.xml"));
            if (pkg != null && Files.exists(dir.resolve("R.txt"))) libraries.merge(pkg, dir.resolve("R.txt"), (x, y) -> x);
        }
        // Both output folders are created before aapt runs, because aapt writes into them.
        Path symbols = target.resolve("r-symbols");
        Files.createDirectories(symbols);
        Files.createDirectories(gen);
        // The extra package makes aapt write a second R with the same ids under that package name.
        aapt.addAll(List.of("-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", symbols.toString(), "--extra-packages", "ie.welvitec.fd29056"));
        run(aapt);
        // The merged symbols hold the final ids after all folders are linked together, which is
        // why library R classes take their values from here and not from their own R.txt.
        Map<String, String> merged = readSymbols(symbols.resolve("R.txt"));
        for (Map.Entry<String, Path> lib : libraries.entrySet()) writeLibraryR(lib.getKey(), lib.getValue(), merged);
        // The file is written into test-classes so that it sits on the test class path at this
        // resource path.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=" + APP + "\n");
    }

    /**
     * Reads a list of AAR files, joined by the path separator, from target. Empty text returns a
     * new empty list, because splitting it would give one empty path; main later changes the
     * result with removeAll.
     */
    static List<Path> aars(String list) throws IOException {
        String text = Files.readString(target.resolve(list)).trim();
        if (text.isEmpty()) return new ArrayList<>();
        return Arrays.stream(text.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    /**
     * Returns a new list holding a's entries followed by b's, and leaves both inputs unchanged.
     */
    static List<Path> concat(List<Path> a, List<Path> b) {
        List<Path> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    /**
     * Runs the command with the build's own stdin, stdout and stderr and waits for it. Any
     * non-zero exit throws with the whole command line, which stops main before it reads aapt's
     * outputs.
     */
    static void run(List<String> command) throws Exception {
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", command));
    }

    /** Unpacks an AAR once into target/aars, jetified when it still uses android.support. */
    static Path unpack(Path aar) throws Exception {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aars").resolve(name);
        // The .done marker is created only after unzip and fixResources finish, so an interrupted
        // unpack is redone on the next run and unzip overwrites the partial files.
        if (Files.exists(dir.resolve(".done"))) return dir;
        Path source = aar;
        if (needsJetifier(aar)) {
            // The jetified copy is written next to the unpack folders and is unzipped in place of
            // the original.
            source = target.resolve("aars").resolve(name + "-jetified.aar");
            Files.createDirectories(source.getParent());
            Jetify.run(aar, source);
        }
        unzip(source, dir);
        Path res = dir.resolve("res");
        // Patching runs only right after an unzip, since later runs return at the marker before
        // reaching here.
        if (Files.isDirectory(res)) fixResources(res);
        Files.createFile(dir.resolve(".done"));
        return dir;
    }

    /**
     * Reads every entry fully, and for entries that are jars also every file inside them, as
     * ISO-8859-1, so each byte maps to one char and any binary content can be searched. Jar
     * contents are checked for slash-separated names; other entries, such as manifests and
     * layouts, are checked for dotted or slashed names.
     */
    static boolean needsJetifier(Path aar) throws IOException {
        boolean support = false, androidx = false;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                byte[] data = zip.readAllBytes();
                if (e.getName().endsWith(".jar")) {
                    try (ZipInputStream inner = new ZipInputStream(new ByteArrayInputStream(data))) {
                        for (ZipEntry c; (c = inner.getNextEntry()) != null; ) {
                            String s = new String(inner.readAllBytes(), StandardCharsets.ISO_8859_1);
                            support |= s.contains("android/support/");
                            androidx |= s.contains("androidx/");
                        }
                    }
                } else {
                    String s = new String(data, StandardCharsets.ISO_8859_1);
                    support |= s.contains("android.support.") || s.contains("android/support/");
                    androidx |= s.contains("androidx/") || s.contains("androidx.");
                }
            }
        }
        // Only an AAR that uses android.support and shows no androidx name is jetified; one that
        // mixes both is left as it is.
        return support && !androidx;
    }

    /**
     * Extracts the files into dir and overwrites existing ones. It skips directory entries, since
     * parents are created per file, and any entry whose normalized path falls outside dir, such as
     * one starting with ../.
     */
    static void unzip(Path zipFile, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(zipFile))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || e.isDirectory()) continue;
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void extractClasses(Path dir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    String n = e.getName();
                    if (e.isDirectory() || n.equals("module-info.class")
                            || (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module"))) continue;
                    Path out = classes.resolve(n);
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Matches a -vN qualifier at the end of a folder name or before the next qualifier: values-v31
     * gives 31 and mipmap-anydpi-v26 gives 26.
     */
    static final Pattern API = Pattern.compile("-v(\\d+)(?=-|$)");
    /**
     * Captures a macro's name and its text; the text must contain no nested element.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    /**
     * Matches the opening tag of an attr whose name is in the android: namespace.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr [^>]*name=\"android:[^>]*>");
    static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
    /**
     * Captures id item declarations written with type before name (group 1) or with name directly
     * before type (group 2).
     */
    static final Pattern ID_DECL = Pattern.compile("<item [^>]*type=\"id\"[^>]*name=\"([^\"]+)\"|<item name=\"([^\"]+)\" type=\"id\"");

    /** Rewrites what aapt v1 rejects in newer AAR resources (shared/BUILD.md, Resources). */
    static void fixResources(Path res) throws IOException {
        List<Path> folders;
        try (Stream<Path> s = Files.list(res)) {
            folders = s.collect(Collectors.toList());
        }
        // Folders qualified for an API level above 29 are deleted whole before the files are
        // walked: values-v31 goes and values-v29 stays.
        for (Path folder : folders) {
            Matcher m = API.matcher(folder.getFileName().toString());
            if (m.find() && Integer.parseInt(m.group(1)) > 29) deleteTree(folder);
        }
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        // Macros are gathered from every file before any is substituted, so a macro defined in one
        // file resolves in another, and a later definition of the same name wins. The definitions
        // themselves are removed from the texts.
        Map<String, String> macros = new HashMap<>();
        Map<Path, String> texts = new LinkedHashMap<>();
        for (Path f : files) {
            String t = Files.readString(f);
            Matcher m = MACRO.matcher(t);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            texts.put(f, MACRO.matcher(t).replaceAll(""));
        }
        Set<String> referenced = new TreeSet<>(), declared = new HashSet<>();
        for (Map.Entry<Path, String> e : texts.entrySet()) {
            String t = e.getValue();
            // Three passes resolve macros whose values name other macros, up to three levels deep.
            // A reference is replaced only when followed by < or a quote, so m does not match
            // inside @macro/m_long. For example, <item>@macro/m</item> with m set to @string/x
            // becomes <item>@string/x</item>.
            for (int i = 0; i < 3; i++) {
                for (Map.Entry<String, String> macro : macros.entrySet()) t = t.replace("@macro/" + macro.getKey() + "<", macro.getValue() + "<").replace("@macro/" + macro.getKey() + "\"", macro.getValue() + "\"");
            }
            // Rewrites id tags into the item type="id" form. A dimen whose value ends in % becomes
            // a fraction-format item: <dimen name="w">50%</dimen> turns into <item type="dimen"
            // format="fraction" name="w">50%</item>.
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                 .replaceAll("<id name=\"([^\"]+)\">\\s*</id>", "<item type=\"id\" name=\"$1\"/>")
                 .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            // Removes the format attribute from attrs in the android: namespace; the replacement
            // is quoted so that a $ or \ in the tag is copied literally.
            t = ANDROID_ATTR.matcher(t).replaceAll(a -> Matcher.quoteReplacement(a.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            // Ids are collected after the rewrite, so converted <id> tags count as declared.
            Matcher ref = ID_REF.matcher(t);
            while (ref.find()) referenced.add(ref.group(1));
            Matcher decl = ID_DECL.matcher(t);
            while (decl.find()) declared.add(decl.group(1) != null ? decl.group(1) : decl.group(2));
            Files.writeString(e.getKey(), t);
        }
        // Every id that is referenced in this res but declared in none of its files gets an item
        // in a generated values file, in TreeSet's sorted order, so aapt finds a declaration for
        // each @id/ reference. The file is written even when no id is missing.
        referenced.removeAll(declared);
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : referenced) ids.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.createDirectories(res.resolve("values"));
        Files.writeString(res.resolve("values/zz_generated_ids.xml"), ids.append("</resources>\n"));
    }

    /**
     * Deletes bottom-up: reverse path order puts each child before its parent, so every folder is
     * already empty when it is deleted.
     */
    static void deleteTree(Path p) throws IOException {
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }

    /**
     * Returns the first package attribute in the manifest, or null when there is no manifest or no
     * such attribute.
     */
    static String packageOf(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** "type name" to value, from an aapt text symbols file. */
    static Map<String, String> readSymbols(Path file) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String line : Files.readAllLines(file)) {
            // A line reads like int string app_name 0x7f0b0001 or int[] styleable View { 0x...,
            // 0x... }. The limit of 4 keeps an array value, spaces included, in one part, keyed as
            // styleable View; shorter lines are skipped.
            String[] p = line.split(" ", 4);
            if (p.length == 4) map.put(p[1] + " " + p[2], p[3]);
        }
        return map;
    }

    /** A library's own R, its entries from its R.txt and their values from the merged symbols. */
    static void writeLibraryR(String pkg, Path rTxt, Map<String, String> merged) throws IOException {
        if (pkg.equals(APP)) return;
        // Maps a resource type such as attr, string or styleable to the fields of that nested
        // class, with the types sorted.
        Map<String, StringBuilder> classes = new TreeMap<>();
        Set<String> seen = new HashSet<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ", 4);
            // Each type and name pair is emitted once, even if R.txt repeats it.
            if (p.length < 4 || !seen.add(p[1] + " " + p[2])) continue;
            boolean array = p[0].equals("int[]");
            // An entry missing from the merged symbols gets 0, or an empty array for int[]. For
            // example, int string title 0x7f0b0003 becomes public static int title = <merged
            // value>; inside class string.
            String value = merged.get(p[1] + " " + p[2]);
            if (value == null) value = array ? "{}" : "0";
            classes.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("    public static ").append(array ? "int[] " : "int ").append(p[2])
                    .append(" = ").append(array ? "new int[]" : "").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> c : classes.entrySet()) {
            src.append("  public static final class ").append(c.getKey()).append(" {\n").append(c.getValue()).append("  }\n");
        }
        // The class is written under gen at the package path, beside the R classes that aapt made.
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src.append("}\n"));
    }
}

/** Rewrites an AAR's android.support references to androidx with the served jetifier processor. */
class Jetify {
    static void run(Path in, Path out) throws Exception {
        // The processor is built through the companion's $default bridge, found by reflection
        // because Java cannot leave out Kotlin default arguments. The bridge takes the companion,
        // every parameter, the mask and a trailing unused Object.
        Class<?> companion = com.android.tools.build.jetifier.processor.Processor.Companion.class;
        com.android.tools.build.jetifier.core.config.Config config =
                com.android.tools.build.jetifier.core.config.ConfigParser.INSTANCE.loadDefaultConfig();
        // Every option but the config at its default (mask 126), as the Kotlin caller would have it.
        com.android.tools.build.jetifier.processor.Processor processor = (com.android.tools.build.jetifier.processor.Processor)
                companion.getMethod("createProcessor3$default", companion, config.getClass(), boolean.class, boolean.class,
                        boolean.class, boolean.class, boolean.class, String.class, int.class, Object.class)
                .invoke(null, com.android.tools.build.jetifier.processor.Processor.Companion, config,
                        false, false, false, false, false, null, 126, null);
        // Maps the input AAR to the output path, where the transformed AAR is written.
        processor.transform(Set.of(new com.android.tools.build.jetifier.processor.FileMapping(in.toFile(), out.toFile())), true);
    }
}
