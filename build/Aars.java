/*
 * Build step, run by Maven as `java build/Aars.java <target>`: unpacks the AARs that
 * maven-dependency-plugin copied to <target>/aar, puts their classes on the main (or, for
 * test-only AARs, the test) class path, and runs aapt to make R for the app and for every
 * library package, and the resources apk that Robolectric reads.
 */
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Aars {

    public static void main(String[] args) throws Exception {
        // args[0] is the build's target directory, and every input and output below is resolved
        // under it. The manifest and res paths, by contrast, stay relative to the working
        // directory.
        Path target = Path.of(args[0]);
        Path generated = target.resolve("generated-sources/r");
        Files.createDirectories(generated);
        // -m with -J writes R.java under generated-sources/r, and -F writes resources.ap_.
        // --auto-add-overlay lets later -S directories add resources the earlier ones lack, so
        // each AAR's res can be appended after the app's own.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", generated.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", "src/main/res"));
        // Holds the colon-joined Java packages of the AARs that carry an R.txt. They go to
        // --extra-packages, so aapt also writes an R class into each of those packages.
        StringJoiner packages = new StringJoiner(":");
        // Holds the file names of the main AARs, so an AAR that also appears among the test AARs
        // is not unpacked a second time into test-classes.
        Set<String> mainAars = new HashSet<>();
        for (File aar : list(target.resolve("aar/main"))) {
            mainAars.add(aar.getName());
            // The unpacked tree is keyed by the AAR's file name; the AAR's jars are expanded into
            // target/classes.
            Path dir = target.resolve("aar/unpacked/" + aar.getName());
            unzip(aar, dir, target.resolve("classes"));
            // listFiles returns null when res is absent, so a missing res directory and an empty
            // one are both left out of the aapt command.
            File[] res = dir.resolve("res").toFile().listFiles();
            if (res != null && res.length > 0) {
                aapt.add("-S");
                aapt.add(dir.resolve("res").toString());
            }
            Path rTxt = dir.resolve("R.txt");
            // An AAR whose R.txt is missing or empty adds no package, so aapt writes no R class
            // for it.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                // The package comes from the first package="..." attribute in the AAR's manifest,
                // read as plain text.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                m.find();
                packages.add(m.group(1));
            }
        }
        // Test AARs are unpacked in the same sorted order into target/test-classes. Any AAR with
        // the same file name as a main AAR is skipped, since its classes are already on the main
        // path.
        for (File aar : list(target.resolve("aar/test"))) {
            if (!mainAars.contains(aar.getName())) {
                unzip(aar, target.resolve("aar/unpacked/" + aar.getName()), target.resolve("test-classes"));
            }
        }
        // Added after the loop so the list holds every package. With no packages it is an empty
        // string.
        aapt.add("--extra-packages");
        aapt.add(packages.toString());
        // inheritIO shows aapt's output in the build log. A nonzero exit code is passed on so the
        // build fails.
        int code = new ProcessBuilder(aapt).inheritIO().start().waitFor();
        if (code != 0) {
            System.exit(code);
        }
    }

    /**
     * Returns the files of dir sorted by File's natural order, which is by path name, so AARs are
     * handled and -S directories added in a stable order. A missing directory gives an empty list.
     */
    static List<File> list(Path dir) {
        File[] files = dir.toFile().listFiles();
        List<File> sorted = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        sorted.sort(null);
        return sorted;
    }

    /** Unpacks the AAR into dir, and its classes.jar and libs/*.jar into classes. */
    static void unzip(File aar, Path dir, Path classes) throws Exception {
        try (ZipFile zip = new ZipFile(aar)) {
            // Every file entry is written under dir at its path inside the archive. Directories
            // are not written as entries; createDirectories makes each parent.
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                if (entry.isDirectory()) {
                    continue;
                }
                Path out = dir.resolve(entry.getName());
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
                // Any .jar, whether classes.jar or one under libs/, is first copied out and then
                // expanded into classes, which puts its classes on the class path.
                if (entry.getName().endsWith(".jar")) {
                    unjar(out, classes);
                }
            }
        }
    }

    static void unjar(Path jar, Path classes) throws Exception {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            // Entries are streamed in archive order. META-INF entries are skipped, so no jar's
            // manifest or signature files land in the shared classes directory.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                Path out = classes.resolve(entry.getName());
                Files.createDirectories(out.getParent());
                // REPLACE_EXISTING means a class found in more than one jar ends up as the copy
                // from the jar expanded last.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
