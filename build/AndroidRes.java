/*
 * Provides two build commands chosen by the first argument. `unpack` extracts each AAR into its
 * own folder and copies its jar classes into one class directory. `link` merges the app's res dirs
 * and the AARs' res dirs into one tree, drops API levels and android: attributes the framework APK
 * lacks, runs aapt once, then writes a trimmed R.java for each AAR package and a Robolectric
 * properties file. Static fields hold the merge state (framework attr names, maxApi, and the
 * defined attrs, styleables and seen keys), so `frameworkAttrs` and `maxApi` must be set before
 * `merge` runs. The first definition seen wins across the whole run.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build helper for an Android app built by Maven alone (no Gradle, no SDK).
 * Run with the JDK's single-file launcher:  java AndroidRes.java <command> key=value...
 *
 *  unpack aars=DIR out=DIR classes=DIR
 *      Unzips every *.aar in aars= into out=/NAME/, and the classes of each AAR
 *      (classes.jar and libs/*.jar) into classes= (a module's target/classes).
 *
 *  link manifest=FILE res=DIR[:DIR..] aars=DIR[:DIR..] assets=DIR framework=APK
 *       work=DIR gen=DIR apk=FILE testConfig=FILE [extraPackages=a.b:c.d] [maxApi=29]
 *      Merges app res + AAR res into one res tree (aapt v1 cannot take duplicate
 *      attrs/styleables from overlays), drops what framework= does not know
 *      (res dirs -vNN with NN>maxApi, android:attrs missing from framework-res),
 *      runs aapt, writes R.java for the manifest package, the extra packages and every
 *      AAR package, the resource .ap_ (with assets), and Robolectric's test_config.properties.
 */
public class AndroidRes {
  public static void main(String[] a) throws Exception {
    Map<String, String> o = new HashMap<>();
    // Each argument after the command is split at its first '=', so "res=a=b" gives key "res" and
    // value "a=b"; a later argument with the same key replaces an earlier one.
    for (int i = 1; i < a.length; i++) { int e = a[i].indexOf('='); o.put(a[i].substring(0, e), a[i].substring(e + 1)); }
    long t0 = System.currentTimeMillis();
    switch (a[0]) {
      case "unpack": unpack(Paths.get(o.get("aars")), Paths.get(o.get("out")), Paths.get(o.get("classes"))); break;
      case "link": link(o); break;
      default: throw new IllegalArgumentException(a[0]);
    }
    System.out.println("[AndroidRes] " + a[0] + " done in " + (System.currentTimeMillis() - t0) + " ms");
  }

  // ---------------------------------------------------------------- unpack
  static void unpack(Path aars, Path out, Path classes) throws IOException {
    // The classes directory is created even when no AAR is found, so later build steps can rely on
    // it existing.
    Files.createDirectories(classes);
    List<Path> list = new ArrayList<>();
    // A missing aars directory yields an empty list, and the run still reports 0 AARs.
    if (Files.isDirectory(aars)) try (DirectoryStream<Path> ds = Files.newDirectoryStream(aars, "*.aar")) { ds.forEach(list::add); }
    // Sorting fixes the extraction order, and unzip overwrites existing files, so a class present
    // in two AARs ends up taken from the one that sorts last.
    Collections.sort(list);
    for (Path aar : list) {
      String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
      Path dir = out.resolve(name);
      unzip(Files.newInputStream(aar), dir, n -> true);
      List<Path> jars = new ArrayList<>();
      if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
      if (Files.isDirectory(dir.resolve("libs"))) try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) { ds.forEach(jars::add); }
      // Skipping META-INF and module-info keeps jar manifests, signatures and module descriptors
      // out of the shared class directory.
      for (Path j : jars) unzip(Files.newInputStream(j), classes,
          n -> !n.startsWith("META-INF/") && !n.endsWith("module-info.class"));
    }
    System.out.println("[AndroidRes] unpacked " + list.size() + " AARs into " + out);
  }

  interface Filter { boolean ok(String n); }

  /**
   * Directory entries and names containing ".." are skipped; parent folders are created per file
   * and existing files are replaced. Closing the ZipInputStream also closes the stream passed in.
   */
  static void unzip(InputStream in, Path dest, Filter f) throws IOException {
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || !f.ok(n) || n.contains("..")) continue;
        Path p = dest.resolve(n);
        Files.createDirectories(p.getParent());
        // Copying from the ZipInputStream reads only up to the end of the current entry.
        Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  // ---------------------------------------------------------------- link
  static Set<String> frameworkAttrs;
  static int maxApi;
  /**
   * Matches a trailing API qualifier: "values-v31" gives 31 and "drawable-hdpi-v4" gives 4;
   * "values-night" has none.
   */
  static final Pattern API = Pattern.compile("-v(\\d+)$");

  static void link(Map<String, String> o) throws Exception {
    Path work = Paths.get(o.get("work")), gen = Paths.get(o.get("gen")), apk = Paths.get(o.get("apk"));
    Path manifest = Paths.get(o.get("manifest")).toAbsolutePath();
    String framework = o.get("framework");
    maxApi = Integer.parseInt(o.getOrDefault("maxApi", "29"));
    // Clearing work and gen first means an R.java or merged file from a package or resource that
    // was removed cannot survive into this build.
    deleteTree(work); deleteTree(gen);
    Files.createDirectories(work); Files.createDirectories(gen); Files.createDirectories(apk.getParent());
    // Must run before merge, because fixStyleableAttrs, stripUnknownAndroidItems and
    // stripUnknownAndroidAttrs all look names up in this set.
    frameworkAttrs = frameworkAttrs(framework);

    // sources in priority order: own res dirs first, then AARs (sorted: androidx.* before com.android.support.*)
    List<Path> resDirs = new ArrayList<>();
    // Entries that are empty or not directories are skipped without error.
    for (String r : o.get("res").split(":")) if (!r.isEmpty() && Files.isDirectory(Paths.get(r))) resDirs.add(Paths.get(r));
    LinkedHashSet<String> ownPackages = new LinkedHashSet<>();
    for (String p : o.getOrDefault("extraPackages", "").split(":")) if (!p.isEmpty()) ownPackages.add(p);
    Map<String, List<Path>> aarPackages = new TreeMap<>(); // package -> R.txt files
    List<Path> aarDirs = new ArrayList<>();
    for (String d : o.getOrDefault("aars", "").split(":")) {
      if (d.isEmpty() || !Files.isDirectory(Paths.get(d))) continue;
      // Each aars entry is a folder whose children are unpacked AAR folders, such as the out=
      // folder of unpack.
      try (DirectoryStream<Path> ds = Files.newDirectoryStream(Paths.get(d))) { ds.forEach(aarDirs::add); }
    }
    // Sorting by full path sets the priority of AAR res among themselves, because merge keeps the
    // first definition it meets.
    Collections.sort(aarDirs);
    for (Path aar : aarDirs) {
      Path m = aar.resolve("AndroidManifest.xml");
      if (Files.exists(m)) {
        // Takes the first package="..." in the manifest text. An AAR without R.txt gets no R
        // class, and several AARs sharing a package pool their R.txt files.
        Matcher mm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(m));
        if (mm.find() && Files.exists(aar.resolve("R.txt")))
          aarPackages.computeIfAbsent(mm.group(1), k -> new ArrayList<>()).add(aar.resolve("R.txt"));
      }
      // AAR res is appended after all own res dirs, so the app's own definitions take precedence.
      if (Files.isDirectory(aar.resolve("res"))) resDirs.add(aar.resolve("res"));
    }
    String appPackage = null;
    Matcher am = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
    if (am.find()) appPackage = am.group(1);
    // Removing the app package keeps it out of --extra-packages, since aapt already writes its R
    // from the manifest.
    ownPackages.remove(appPackage);

    Path merged = work.resolve("res");
    merge(resDirs, merged);

    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", manifest.toString(), "-S", merged.toString(), "-I", framework,
        "-J", gen.toString(), "-F", apk.toString()));
    if (o.containsKey("assets") && Files.isDirectory(Paths.get(o.get("assets")))) { cmd.add("-A"); cmd.add(o.get("assets")); }
    // full R only for own packages; AAR packages get an R trimmed to their R.txt (like Gradle does)
    if (!ownPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", ownPackages)); }
    // aapt writes the merged R.txt into work, where writeLibraryRs reads it back.
    cmd.add("--output-text-symbols"); cmd.add(work.toString());
    Path log = work.resolve("aapt.log");
    // Sending both output streams to a file means the child cannot stall on a full pipe while
    // waitFor blocks.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
    int rc = p.waitFor();
    String out = Files.readString(log);
    if (rc != 0) { System.err.println(out); throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd)); }
    if (!out.isBlank()) System.out.println("[AndroidRes] aapt said (" + log + "): " + out.lines().count() + " lines");

    int missing = writeLibraryRs(work.resolve("R.txt"), aarPackages, gen, ownPackages, appPackage);

    Path cfg = Paths.get(o.get("testConfig"));
    Files.createDirectories(cfg.getParent());
    Properties props = new Properties();
    props.setProperty("android_merged_manifest", manifest.toString());
    props.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
    props.setProperty("android_custom_package", appPackage);
    try (Writer w = Files.newBufferedWriter(cfg)) { props.store(w, "written by AndroidRes.java"); }
    // The +1 counts the manifest package alongside the extra packages.
    System.out.println("[AndroidRes] linked " + resDirs.size() + " res dirs; full R for " + (ownPackages.size() + 1)
        + " own packages, trimmed R for " + aarPackages.size() + " AAR packages"
        + (missing > 0 ? "; " + missing + " AAR symbols not in the merged table (see " + work.resolve("missing-symbols.txt") + ")" : ""));
  }

  /** R.txt line: "int attr foo 0x7f010001" or "int[] styleable Bar { 0x7f010001, 0x7f010002 }" */
  static int writeLibraryRs(Path mergedRtxt, Map<String, List<Path>> aarPackages, Path gen, Set<String> own, String app)
      throws IOException {
    // Example: "int attr foo 0x7f010001" splits into {int, attr, foo, 0x7f010001} and is stored
    // under "attr foo" as {"int", "0x7f010001"}. The limit of 4 keeps a styleable's "{ a, b }"
    // whole in the fourth field.
    Map<String, String[]> table = new HashMap<>(); // "type name" -> {javaType, value}
    for (String l : Files.readAllLines(mergedRtxt)) {
      String[] f = l.split(" ", 4);
      // Lines with fewer than four fields are ignored.
      if (f.length == 4) table.put(f[1] + " " + f[2], new String[] {f[0], f[3]});
    }
    List<String> missing = new ArrayList<>();
    for (Map.Entry<String, List<Path>> e : aarPackages.entrySet()) {
      String pkg = e.getKey();
      // These packages already have a full R from aapt, so no trimmed R is written over it.
      if (own.contains(pkg) || pkg.equals(app)) continue;
      // TreeMaps sort the nested classes by type and the fields by name, and they collapse a
      // symbol that appears in several R.txt files of one package.
      TreeMap<String, TreeMap<String, String[]>> byType = new TreeMap<>();
      for (Path rtxt : e.getValue())
        for (String l : Files.readAllLines(rtxt)) {
          String[] f = l.split(" ", 4);
          if (f.length < 4) continue;
          // Values come from the merged table, not from the library's own R.txt, so the ids match
          // the linked resource APK.
          String[] v = table.get(f[1] + " " + f[2]);
          if (v == null && f[1].equals("styleable") && f[2].contains("_android_")) {
            // e.g. ColorStateListItem_android_lStar (API 31) stripped for API-29 linking:
            // alias it to the library's own attr of that name (ColorStateListItem_lStar) if any
            v = table.get("styleable " + f[2].replace("_android_", "_"));
            // An aliased symbol is still listed in missing-symbols.txt, marked with its alias, and
            // still counts in the missing total.
            if (v != null) missing.add(pkg + " " + f[1] + " " + f[2] + " (aliased to " + f[2].replace("_android_", "_") + ")");
          }
          // A symbol not found in the merged table is left out of the R class and recorded.
          if (v == null) { missing.add(pkg + " " + f[1] + " " + f[2]); continue; }
          byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], v);
        }
      StringBuilder sb = new StringBuilder("/* generated by AndroidRes.java from R.txt */\npackage " + pkg + ";\n\npublic final class R {\n  private R() {}\n");
      for (Map.Entry<String, TreeMap<String, String[]>> t : byType.entrySet()) {
        sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n");
        for (Map.Entry<String, String[]> f : t.getValue().entrySet()) {
          String[] v = f.getValue();
          // A styleable value such as "{ 0x7f010001, 0x7f010002 }" becomes "new int[] {
          // 0x7f010001, 0x7f010002 }".
          boolean arr = v[0].equals("int[]");
          sb.append("    public static final ").append(v[0]).append(' ').append(f.getKey()).append(" = ")
            .append(arr ? "new int[] " + v[1] : v[1]).append(";\n");
        }
        sb.append("  }\n");
      }
      sb.append("}\n");
      Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.writeString(out, sb);
    }
    // Written on every run, so an empty list overwrites a report left by an earlier build.
    Files.write(mergedRtxt.resolveSibling("missing-symbols.txt"), missing);
    return missing.size();
  }

  static Set<String> frameworkAttrs(String apk) throws Exception {
    // Collects the name between "android:attr/" and the next ':' on each line of aapt's resource
    // dump. The output is read to its end before waitFor, and a failed dump or one with no attrs
    // aborts the link.
    Process p = new ProcessBuilder("aapt", "dump", "resources", apk).redirectErrorStream(true).start();
    Set<String> s = new HashSet<>();
    Pattern pat = Pattern.compile("android:attr/(\\w+):");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
      for (String l; (l = r.readLine()) != null; ) { Matcher m = pat.matcher(l); if (m.find()) s.add(m.group(1)); }
    }
    if (p.waitFor() != 0 || s.isEmpty()) throw new IllegalStateException("cannot read attrs of " + apk);
    return s;
  }

  // ---- merge: first definition wins (own res, then AARs); styleables are unioned; attrs defined once.
  static Set<String> definedAttrs = new HashSet<>();
  /**
   * Holds the first declare-styleable element per name. Later ones with that name, in any
   * qualifier, add their children to it.
   */
  static Map<String, Element> styleables = new HashMap<>();
  /**
   * Keys are "qualifier/type/name" for values and "qualifier/file name without extension" for
   * files.
   */
  static Set<String> seen = new HashSet<>();

  static void merge(List<Path> resDirs, Path merged) throws Exception {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(false);
    DocumentBuilder db = dbf.newDocumentBuilder();
    // Values documents are written only after every source is read, because a later
    // declare-styleable can still append children to an element in an earlier document.
    List<Object[]> outputs = new ArrayList<>(); // {Path, Document}
    int idx = 0;
    for (Path res : resDirs) {
      // idx numbers sources from 1 and prefixes output names, so res dir 2's values/strings.xml
      // becomes values/m002_strings.xml and cannot overwrite source 1's file of the same name.
      idx++;
      List<Path> quals = new ArrayList<>();
      try (DirectoryStream<Path> ds = Files.newDirectoryStream(res)) { ds.forEach(quals::add); }
      Collections.sort(quals);
      for (Path q : quals) {
        if (!Files.isDirectory(q)) continue;
        String qn = q.getFileName().toString();
        Matcher vm = API.matcher(qn);
        // Skips the whole qualifier folder, for example values-v31 when maxApi is 29.
        if (vm.find() && Integer.parseInt(vm.group(1)) > maxApi) continue; // e.g. values-v31 against API 29
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(q)) { ds.forEach(files::add); }
        Collections.sort(files);
        for (Path f : files) {
          String fn = f.getFileName().toString();
          if (qn.startsWith("values")) {
            if (!fn.endsWith(".xml")) continue;
            Document d = db.parse(f.toFile());
            // A values file whose entries were all duplicates or dropped is not written.
            if (mergeValues(d, qn))
              outputs.add(new Object[] {merged.resolve(qn).resolve(String.format("m%03d_%s", idx, fn)), d});
          } else {
            // The extension is stripped, so drawable/icon.png and a later drawable/icon.xml share
            // the key "drawable/icon" and only the first is kept.
            String key = qn + "/" + fn.replaceAll("\\..*$", "");
            if (!seen.add(key)) continue;
            Path t = merged.resolve(qn).resolve(fn);
            Files.createDirectories(t.getParent());
            if (fn.endsWith(".xml")) {
              Document d = db.parse(f.toFile());
              stripUnknownAndroidAttrs(d.getDocumentElement());
              write(d, t);
            } else Files.copy(f, t);
          }
        }
      }
    }
    for (Object[] x : outputs) write((Document) x[1], (Path) x[0]);
  }

  /** returns true if anything is left in the document */
  static boolean mergeValues(Document d, String qual) {
    Element root = d.getDocumentElement();
    boolean any = false;
    for (Node n = root.getFirstChild(), next; n != null; n = next) {
      // The next sibling is taken first because the current node may be removed or replaced below.
      next = n.getNextSibling();
      if (!(n instanceof Element)) continue;
      Element e = (Element) n;
      String tag = e.getTagName(), name = e.getAttribute("name");
      boolean keep = true;
      switch (tag) {
        case "id": { // aapt2 syntax; aapt v1 wants <item type="id">
          Element it = d.createElement("item");
          it.setAttribute("type", "id"); it.setAttribute("name", name);
          root.replaceChild(it, e); e = it;
          // Converted ids are deduplicated under "qualifier/id/name".
          keep = seen.add(qual + "/id/" + name);
          break;
        }
        case "attr":
          // References to android: attrs are dropped here; other attrs keep only their first
          // definition across the whole merge.
          keep = !name.startsWith("android:") && definedAttrs.add(name);
          break;
        case "declare-styleable": {
          fixStyleableAttrs(e);
          Element prev = styleables.get(name);
          // The first styleable stays where it is, and each later one gives it the children it
          // lacks and is then removed.
          if (prev == null) { styleables.put(name, e); break; }
          // union: add attrs the first definition lacks
          Set<String> have = new HashSet<>();
          for (Element c : children(prev)) have.add(c.getAttribute("name"));
          for (Element c : children(e))
            if (have.add(c.getAttribute("name"))) prev.appendChild(prev.getOwnerDocument().importNode(c, true));
          keep = false;
          break;
        }
        case "style":
          stripUnknownAndroidItems(e);
          // Unknown framework items are stripped before deduplication, so even a style that is
          // later dropped has already been trimmed.
          keep = seen.add(qual + "/style/" + name);
          break;
        case "public": case "java-symbol": case "macro": case "overlayable": case "staging-public-group":
        case "staging-public-group-final": case "eat-comment": case "skip":
          keep = false;
          break;
        case "item":
          keep = seen.add(qual + "/" + e.getAttribute("type") + "/" + name);
          break;
        default: // string, color, dimen, bool, integer, plurals, *-array, fraction, drawable ...
          // string-array and integer-array share the key "array", so "values/array/colors" from
          // either tag keeps only the first.
          keep = seen.add(qual + "/" + tag.replace("string-array", "array").replace("integer-array", "array") + "/" + name);
      }
      if (!keep) root.removeChild(e); else any = true;
    }
    return any;
  }

  static void fixStyleableAttrs(Element s) {
    for (Element c : children(s)) {
      String n = c.getAttribute("name");
      if (n.startsWith("android:")) {
        // substring(8) removes the eight characters of "android:".
        if (!frameworkAttrs.contains(n.substring(8))) s.removeChild(c);
        else c.removeAttribute("format"); // a framework attr is only referenced (constraintlayout gives some a format)
        continue;
      }
      // A child defines an attr when it has a format or nested elements such as enum or flag.
      boolean defines = c.hasAttribute("format") || c.getElementsByTagName("*").getLength() > 0;
      if (!defines) continue;
      // Only the first defining occurrence keeps its body; later ones become a bare reference, so
      // aapt sees each attr defined once.
      if (!definedAttrs.add(n)) { // already defined elsewhere: keep a bare reference
        Element bare = s.getOwnerDocument().createElement("attr");
        bare.setAttribute("name", n);
        s.replaceChild(bare, c);
      }
    }
  }

  static void stripUnknownAndroidItems(Element style) {
    for (Element c : children(style)) {
      String n = c.getAttribute("name");
      if (n.startsWith("android:") && !frameworkAttrs.contains(n.substring(8))) style.removeChild(c);
    }
  }

  static void stripUnknownAndroidAttrs(Element e) {
    NamedNodeMap at = e.getAttributes();
    List<String> drop = new ArrayList<>();
    for (int i = 0; i < at.getLength(); i++) {
      String n = at.item(i).getNodeName();
      // Names are collected first and removed afterwards, since removing while indexing the
      // NamedNodeMap would shift the later items.
      if (n.startsWith("android:") && !frameworkAttrs.contains(n.substring(8))) drop.add(n);
    }
    for (String n : drop) e.removeAttribute(n);
    for (Element c : children(e)) stripUnknownAndroidAttrs(c);
  }

  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    // The result is a snapshot, so callers can remove or replace children while iterating it.
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
    return l;
  }

  static void write(Document d, Path t) throws Exception {
    Files.createDirectories(t.getParent());
    Transformer tr = TransformerFactory.newInstance().newTransformer();
    tr.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    try (OutputStream os = Files.newOutputStream(t)) { tr.transform(new DOMSource(d), new StreamResult(os)); }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    // Sorting in reverse puts children before their parents, so each directory is empty by the
    // time it is deleted.
    try (var s = Files.walk(p)) { s.sorted(Comparator.reverseOrder()).forEach(x -> x.toFile().delete()); }
  }
}
