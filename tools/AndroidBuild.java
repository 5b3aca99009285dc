/*
 * Prepares the Android inputs of a Java build from a build directory holding AARs under aars/main
 * and aars/test. main rebuilds the unpacked tree only when aar.stamp is missing or older than
 * pom.xml: it jetifies the non-androidx main AARs, unpacks each AAR and edits its resource XML
 * through unpackAar and rewrite, then writes the stamp. runAapt runs on every call and reads the
 * unpacked tree left by the current or an earlier run, so aar/ and the main AAR list must agree.
 * The steps share state only through files under the build directory.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android steps of the Maven build (run by exec-maven-plugin in generate-sources):
 * jetifies the AARs that still use the support library, unpacks every AAR (its classes go to
 * classes/, or test-classes/ for test-only AARs), rewrites the AAPT2-only forms that Debian's aapt
 * cannot read, runs aapt to make R and the resource package, and writes Robolectric's test config.
 * Usage: java -cp <jetifier jars> tools/AndroidBuild.java <buildDir> <framework-res.apk>
 */
public class AndroidBuild {

    public static void main(String[] args) throws Exception {
        // Made absolute because paths derived from it are written into the test config, which is
        // read from another working directory.
        Path build = Path.of(args[0]).toAbsolutePath();
        Path frameworkRes = Path.of(args[1]);
        Path unpacked = build.resolve("aar");
        Path stamp = build.resolve("aar.stamp");
        List<Path> mainAars = list(build.resolve("aars/main"));
        List<Path> testAars = new ArrayList<>();
        // A test AAR whose file name also sits in aars/main is skipped, so aars/test/x.aar and
        // aars/main/x.aar give one unpack, into classes/.
        for (Path aar : list(build.resolve("aars/test"))) {
            if (!Files.exists(build.resolve("aars/main").resolve(aar.getFileName()))) testAars.add(aar);
        }

        // pom.xml is resolved against the working directory, so the tool must run from the project
        // root; a changed AAR alone does not trigger a rebuild.
        if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(Path.of("pom.xml"))) < 0) {
            deleteTree(unpacked);
            Set<FileMapping> toJetify = new LinkedHashSet<>();
            Path jetified = build.resolve("jetified");
            Files.createDirectories(jetified);
            for (Path aar : mainAars) {
                // The output keeps the input file name so that the lookup in the next loop finds
                // it in jetified/.
                if (!isAndroidx(aar)) toJetify.add(new FileMapping(aar.toFile(), jetified.resolve(aar.getFileName()).toFile()));
            }
            Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
            processor.transform2(toJetify, true, false);
            for (Path aar : mainAars) {
                Path source = isAndroidx(aar) ? aar : jetified.resolve(aar.getFileName());
                unpackAar(source, unpacked.resolve(name(aar)), build.resolve("classes"));
            }
            for (Path aar : testAars) unpackAar(aar, unpacked.resolve(name(aar)), build.resolve("test-classes"));
            // Written only after every unpack succeeds, so a failure midway leaves no stamp and
            // the next run redoes everything.
            Files.writeString(stamp, "");
        }
        // Only main AARs feed aapt; test-only AARs contribute classes but no resources.
        runAapt(build, frameworkRes, mainAars, unpacked);
    }

    static boolean isAndroidx(Path aar) {
        String n = aar.getFileName().toString();
        // Decided by file name alone, e.g. androidx.core.core.aar is used as is, while any other
        // name is jetified.
        return n.startsWith("androidx.") || n.startsWith("com.google.android.material.");
    }

    static String name(Path aar) {
        // Strips only a trailing .aar: foo.aar becomes foo, foo.aar.bak is unchanged.
        return aar.getFileName().toString().replaceAll("\\.aar$", "");
    }

    /**
     * Sorted so the unpack order and the order of -S overlays passed to aapt stay the same between
     * runs; a missing directory yields an empty list.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return Collections.emptyList();
        try (Stream<Path> s = Files.list(dir)) {
            List<Path> result = new ArrayList<>();
            s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(result::add);
            return result;
        }
    }

    /** Unpacks an AAR into dir, then the classes of its classes.jar and libs/*.jar into classesDir. */
    static void unpackAar(Path aar, Path dir, Path classesDir) throws IOException {
        unzip(aar, dir);
        if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classesDir);
        // These jars come unsorted from the overload below, and later files overwrite earlier ones
        // in classesDir.
        for (Path jar : list(dir.resolve("libs"), ".jar")) unzip(jar, classesDir);
        Path res = dir.resolve("res");
        if (Files.isDirectory(res)) {
            try (Stream<Path> files = Files.walk(res)) {
                // Walks every subdirectory; rewrite itself decides what to change from the parent
                // directory name.
                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) rewrite(f);
            }
        }
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return Collections.emptyList();
        try (Stream<Path> s = Files.list(dir)) {
            List<Path> result = new ArrayList<>();
            s.filter(p -> p.toString().endsWith(suffix)).forEach(result::add);
            return result;
        }
    }

    /**
     * Turns <id name="foo"/> into <item type="id" name="foo"/>.
     */
    static final Pattern ID_ITEM = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * Drops the format from <attr name="android:textColor" format="color"/>, keeping the name part
     * captured as $1.
     */
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");
    /**
     * Same as above when format comes before name; the result starts again with <attr and the
     * captured name.
     */
    static final Pattern FORMAT_ANDROID_ATTR = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")");

    /** Rewrites the three AAPT2-only forms into ones that aapt reads. */
    static void rewrite(Path xml) throws IOException {
        String text = Files.readString(xml, StandardCharsets.UTF_8);
        String out = text;
        // Matches values and its qualified forms such as values-v21.
        if (xml.getParent().getFileName().toString().startsWith("values")) {
            out = ID_ITEM.matcher(out).replaceAll("<item type=\"id\" name=\"$1\"/>");
            out = ANDROID_ATTR_FORMAT.matcher(out).replaceAll("$1");
            out = FORMAT_ANDROID_ATTR.matcher(out).replaceAll("<attr $1");
        }
        if (xml.getParent().getFileName().toString().startsWith("layout")) {
            // Every quoted reference "@id/x" becomes "@+id/x", so the id is declared where it is
            // used.
            out = out.replace("\"@id/", "\"@+id/");
        }
        // Leaves unchanged files untouched, keeping their timestamps.
        if (!out.equals(text)) Files.writeString(xml, out, StandardCharsets.UTF_8);
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path target = dest.resolve(e.getName()).normalize();
                // An entry such as ../x normalizes to a path outside dest and is skipped.
                if (!target.startsWith(dest)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(target);
                } else if (!e.getName().startsWith("META-INF/") || e.getName().startsWith("META-INF/services/")) {
                    Files.createDirectories(target.getParent());
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each directory is empty when
            // deleted.
            for (Path p : (Iterable<Path>) s.sorted(Collections.reverseOrder())::iterator) Files.delete(p);
        }
    }

    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    static void runAapt(Path build, Path frameworkRes, List<Path> aars, Path unpacked) throws Exception {
        Path gen = build.resolve("generated-sources/r");
        Path assets = build.resolve("assets");
        Files.createDirectories(gen);
        Files.createDirectories(assets);
        // -m places R.java in package directories under -J, and --auto-add-overlay lets the
        // library -S directories add resources absent from src/main/res.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", frameworkRes.toString(), "-A", assets.toString(),
                "-S", "src/main/res"));
        List<String> packages = new ArrayList<>();
        for (Path aar : aars) {
            Path dir = unpacked.resolve(name(aar));
            if (Files.isDirectory(dir.resolve("res"))) {
                cmd.add("-S");
                cmd.add(dir.resolve("res").toString());
            }
            // Takes the first package attribute in the manifest; an AAR without
            // AndroidManifest.xml makes readString throw.
            Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            // Duplicate package names are dropped so each R class is generated once.
            if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
        }
        // With no AARs the joined list is an empty string, still passed as the argument.
        cmd.addAll(List.of("--extra-packages", String.join(":", packages), "-J", gen.toString(),
                "-F", build.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's output in the build log; any nonzero exit stops the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Placed in test-classes so it is on the test classpath at this resource path.
        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + Path.of("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + build.resolve("resources.ap_")
                + "\nandroid_merged_assets=" + assets
                + "\nandroid_custom_package=jp.gallarex\n");
    }
}
