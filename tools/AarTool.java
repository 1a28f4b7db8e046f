// Build tool, run by the pom at generate-sources (`java -cp <jetifier> tools/AarTool.java <target> <src/main> <framework-res.apk>`).
// Maven puts no AAR on a class path and has no aapt step, so this does the Android plugin's part:
//  1. unzips each AAR of target/aars.txt (jetifying the ones built on the old support library),
//     puts its classes.jar and libs/*.jar classes (and Kotlin module files) into target/classes, and keeps its res/ and assets/;
//  2. runs Debian's aapt over the app's manifest and res plus every AAR's res: R.java for the app,
//     target/resources.ap_ and target/R.txt;
//  3. writes one small R per library package (the symbols of that AAR's R.txt, values from the app's R.txt);
//  4. writes com/android/tools/test_config.properties so Robolectric loads those resources.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarTool {
    /**
     * Only main reads these two paths; every other method takes the paths it needs as parameters.
     */
    static Path target, srcMain;

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]);
        srcMain = Paths.get(args[1]);
        String framework = args[2];
        Path classes = target.resolve("classes");
        Path work = target.resolve("aar");
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        // The generated-source tree is emptied on every run, so an R class for a library that has
        // left aars.txt does not linger.
        deleteTree(gen);
        Files.createDirectories(gen);

        List<String> aars = new ArrayList<>();
        // The list is trimmed first so a trailing newline does not stick to the last path; entries
        // that do not end in ".aar", such as plain jars, are skipped.
        for (String p : Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator)) {
            if (p.endsWith(".aar")) aars.add(p);
        }
        List<Path> resDirs = new ArrayList<>();
        Path assets = target.resolve("assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        // The app's assets are copied before any AAR's, and copyTree is called with overwrite
        // false, so an AAR asset with the same relative path never replaces the app's, and among
        // AARs the first one listed wins.
        if (Files.isDirectory(srcMain.resolve("assets"))) copyTree(srcMain.resolve("assets"), assets, false);
        // Keyed by manifest package in sorted order, so two AARs that declare the same package
        // merge their symbols into one R class.
        Map<String, Set<String>> librarySymbols = new TreeMap<>();

        for (String aar : aars) {
            File aarFile = new File(aar);
            Path dir = work.resolve(aarFile.getName().replace(".aar", ""));
            Path stamp = dir.resolve(".stamp");
            // The unpacked directory is reused unless its stamp is missing or older than the AAR;
            // the stamp is written last, so an unpack that fails partway is redone on the next
            // build.
            if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).toMillis() < aarFile.lastModified()) {
                deleteTree(dir);
                File source = aarFile;
                // Only AARs whose path contains "datetimepicker" are jetified, into
                // work/jetified-<name>; the work directory is created first because it may not
                // exist yet.
                if (aar.contains("datetimepicker")) {
                    source = work.resolve("jetified-" + aarFile.getName()).toFile();
                    Files.createDirectories(work);
                    jetify(aarFile, source);
                }
                unzip(source.toPath(), dir, null);
                Path res = dir.resolve("res");
                // The patches run only at unpack time, because the patched files are kept
                // alongside the stamp.
                if (Files.isDirectory(res)) patchRes(res);
                Files.writeString(stamp, "");
            }
            // classes into target/classes, every build (mvn clean empties it)
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classes, ".class");
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path jar : ds) unzip(jar, classes, ".class");
                }
            }
            Path res = dir.resolve("res");
            // Empty res directories are left out of the list of aapt resource directories.
            if (Files.isDirectory(res) && !isEmptyDir(res)) resDirs.add(res);
            if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), assets, false);
            Path rtxt = dir.resolve("R.txt");
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (pkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Set<String> symbols = librarySymbols.computeIfAbsent(pkg, k -> new TreeSet<>());
                for (String line : Files.readAllLines(rtxt)) {
                    String[] f = line.split(" ");
                    // A line such as "int id foo 0x7f0b0001" is kept as "id foo"; the library's
                    // own value is dropped because the app's R.txt supplies the final one, and
                    // lines with fewer than three fields are skipped.
                    if (f.length >= 3) symbols.add(f[1] + " " + f[2]);
                }
            }
        }

        // the app's res, copied so that the aapt v1 patches apply to it too
        Path appRes = target.resolve("app-res");
        deleteTree(appRes);
        if (Files.isDirectory(srcMain.resolve("res"))) {
            copyTree(srcMain.resolve("res"), appRes, false);
            patchRes(appRes);
        } else {
            // An empty directory is still created so the "-S" argument always names a real path.
            Files.createDirectories(appRes);
        }

        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", srcMain.resolve("AndroidManifest.xml").toString(), "-I", framework,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.toString(), "-A", assets.toString(), "-S", appRes.toString()));
        // The app's res is passed before every AAR directory; aapt gives the leftmost match
        // precedence, and --auto-add-overlay lets the later directories add names the app lacks.
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt output goes to the build log, and a non-zero exit stops the build before R.txt is
        // read.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // app R.txt: "int id foo 0x7f..." / "int[] styleable Foo { ... }"
        Map<String, String> values = new HashMap<>();
        Map<String, String> kinds = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            // The limit of 4 keeps an array value whole: "int[] styleable Foo { 0x7f010000,
            // 0x7f010001 }" stores "{ 0x7f010000, 0x7f010001 }" under "styleable Foo", which is a
            // valid Java array initializer.
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            values.put(f[1] + " " + f[2], f[3]);
            kinds.put(f[1] + " " + f[2], f[0]);
        }
        String appPkg = manifestPackage(srcMain.resolve("AndroidManifest.xml"));
        for (Map.Entry<String, Set<String>> e : librarySymbols.entrySet()) {
            // aapt has already written the R class for the app's own package through -J, so it is
            // not written a second time.
            if (e.getKey().equals(appPkg)) continue;
            writeLibraryR(gen, e.getKey(), e.getValue(), values, kinds);
        }

        // Placed under test-classes so the file is on the test class path as
        // com/android/tools/test_config.properties.
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_resource_apk=" + target.resolve("resources.ap_").toAbsolutePath() + "\n"
                + "android_merged_manifest=" + srcMain.resolve("AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_custom_package=" + appPkg + "\n");
    }

    /**
     * Emits only the library symbols that also appear in the app's R.txt, grouped into one nested
     * class per resource type, both in sorted order; for example, "id foo" and "string bar" become
     * R.id.foo and R.string.bar carrying the app's values.
     */
    static void writeLibraryR(Path gen, String pkg, Set<String> symbols, Map<String, String> values,
                              Map<String, String> kinds) throws IOException {
        Map<String, StringBuilder> byType = new TreeMap<>();
        for (String s : symbols) {
            String v = values.get(s);
            if (v == null) continue;
            String[] f = s.split(" ");
            StringBuilder sb = byType.computeIfAbsent(f[0], k -> new StringBuilder());
            // kinds is never null here, since it is filled in the same loop as values; "int[]"
            // marks styleable arrays.
            if (kinds.get(s).equals("int[]")) {
                sb.append("    public static final int[] ").append(f[1]).append(" = ").append(v).append(";\n");
            } else {
                sb.append("    public static final int ").append(f[1]).append(" = ").append(v).append(";\n");
            }
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : byType.entrySet()) {
            out.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        }
        out.append("}\n");
        // A package such as com.example.lib maps to gen/com/example/lib/R.java.
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out.toString());
    }

    static void jetify(File in, File out) {
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        // Runs the Jetifier processor with its bundled default config over a single mapping from
        // the input AAR to the output file.
        processor.transform2(Set.of(new FileMapping(in, out)), false, false);
    }

    static final Pattern MANIFEST_PKG = Pattern.compile("package=\"([^\"]+)\"");

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Returns the first package attribute in the text, or null when there is none or the
        // manifest is absent; callers then skip that library.
        Matcher m = MANIFEST_PKG.matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // The three text patches aapt v1 needs on resources written for newer tools.
    static void patchRes(Path res) throws IOException {
        List<Path> files = new ArrayList<>();
        // Paths are collected before any rewrite so the files are changed only after the directory
        // walk is closed.
        try (var s = Files.walk(res)) { s.filter(f -> f.toString().endsWith(".xml")).forEach(files::add); }
        for (Path f : files) {
            String text = Files.readString(f, StandardCharsets.UTF_8);
            String patched;
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // Only directories named values or values-*; for example, <id name="foo"/> becomes
                // <item type="id" name="foo"/>, and format is removed from attr elements named
                // android:*.
                patched = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1");
            } else {
                // In layouts and other non-values files, a reference like "@id/foo" becomes
                // "@+id/foo", which declares the id if nothing else does.
                patched = text.replace("\"@id/", "\"@+id/");
            }
            // Unchanged files are not rewritten, which leaves their timestamps intact.
            if (!patched.equals(text)) Files.writeString(f, patched, StandardCharsets.UTF_8);
        }
    }

    static void unzip(Path zip, Path dest, String onlySuffix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                // With a suffix, only names ending in it or in ".kotlin_module" are kept, and
                // META-INF/versions/ entries and module-info.class are dropped; for example,
                // "a/B.class" is kept and "META-INF/versions/9/a/B.class" is not.
                if (onlySuffix != null && (!(e.getName().endsWith(onlySuffix) || e.getName().endsWith(".kotlin_module")) || e.getName().startsWith("META-INF/versions/")
                        || e.getName().equals("module-info.class"))) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // Entries whose normalized path falls outside dest, such as "../x", are skipped.
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                // An existing file is replaced, so a class unpacked later from another jar
                // overwrites an earlier one with the same name.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyTree(Path from, Path to, boolean overwrite) throws IOException {
        try (var s = Files.walk(from)) {
            // The walk yields each directory before its contents, so the target directory exists
            // before any file is copied into it.
            for (Path p : (Iterable<Path>) s::iterator) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else if (overwrite || !Files.exists(out)) Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean isEmptyDir(Path dir) throws IOException {
        try (var s = Files.list(dir)) { return s.findAny().isEmpty(); }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var s = Files.walk(dir)) {
            // Reverse order sorts every child path ahead of its parent, so each directory is
            // already empty when it is deleted; failed deletes are ignored.
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}
