// Build step: pins every resource id to the committed R.java. Writes ids.xml (every R.id) and public.xml (every
// R entry that res/ defines) into the output folder for aapt; fails on a resource that R.java lacks.
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class ResIds {
    public static void main(String[] args) throws Exception {
        // R.java's entries by type and then by name. TreeMaps keep the output order stable from
        // run to run.
        Map<String, Map<String, Integer>> r = new TreeMap<>();
        String type = null;
        for (String line : Files.readAllLines(new File(args[0]).toPath())) {
            Matcher c = Pattern.compile("class (\\w+) \\{").matcher(line);
            Matcher f = Pattern.compile("int (\\w+) = (-?\\d+);").matcher(line);
            // A "class X {" line sets the type for the int fields that follow it. Styleable ints
            // are skipped because they are indexes into attribute arrays, not resource ids.
            // "int[]" fields never match the field pattern.
            if (c.find()) type = c.group(1);
            else if (f.find() && !"styleable".equals(type))
                r.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), Integer.parseInt(f.group(2)));
        }
        Map<String, Set<String>> defined = new TreeMap<>();
        for (File dir : Objects.requireNonNull(new File(args[1]).listFiles())) {
            // Qualifiers are dropped, so "drawable-hdpi" and "drawable" both count as drawable. A
            // file resource is named by its file name up to the first dot, so "bg.9.png" gives
            // "bg".
            String folder = dir.getName().split("-")[0];
            for (File file : Objects.requireNonNull(dir.listFiles())) {
                if (!folder.equals("values")) {
                    defined.computeIfAbsent(folder, k -> new TreeSet<>()).add(file.getName().replaceAll("\\..*", ""));
                    continue;
                }
                NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                        .getDocumentElement().getElementsByTagName("*");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element e = (Element) nodes.item(i);
                    String tag = e.getTagName(), name = e.getAttribute("name");
                    // getElementsByTagName("*") returns nested elements too. An attr inside a
                    // declare-styleable is therefore still counted as attr, while the
                    // declare-styleable itself, enum and flag values, and style items are skipped.
                    if (tag.equals("item") && e.getParentNode().getNodeName().equals("resources")) tag = e.getAttribute("type");
                    else if (tag.endsWith("-array")) tag = "array";
                    else if (tag.equals("declare-styleable") || tag.equals("item") || tag.equals("enum")
                            || tag.equals("flag") || tag.equals("public") || name.startsWith("android:")) continue;
                    // R writes dots as underscores, so style "Theme.App" is looked up as
                    // Theme_App.
                    defined.computeIfAbsent(tag, k -> new TreeSet<>()).add(name.replace('.', '_'));
                }
            }
        }
        StringBuilder ids = new StringBuilder("<resources>\n"), pub = new StringBuilder("<resources>\n");
        List<String> missing = new ArrayList<>();
        for (String t : defined.keySet())
            for (String name : defined.get(t))
                if (!r.getOrDefault(t, Map.of()).containsKey(name)) missing.add(t + "/" + name);
        // The check runs before anything is written, so a failed run leaves the output folder
        // unchanged.
        if (!missing.isEmpty()) throw new IllegalStateException("resources that R.java lacks: " + missing);
        for (Map.Entry<String, Map<String, Integer>> t : r.entrySet())
            for (Map.Entry<String, Integer> e : t.getValue().entrySet()) {
                // Every R.id goes into both files, whether or not res/ defines it. Other types are
                // pinned only when res/ defines them.
                boolean id = t.getKey().equals("id");
                if (!id && !defined.getOrDefault(t.getKey(), Set.of()).contains(e.getKey())) continue;
                if (id) ids.append("  <item type=\"id\" name=\"").append(e.getKey()).append("\"/>\n");
                // public.xml must use the name that res/ uses, so an underscored style name is
                // turned back into its dotted form.
                String name = t.getKey().equals("style") ? styleName(args[1], e.getKey()) : e.getKey();
                // %08x pads to eight digits, so 2131230720 is written as 0x7f080000.
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t.getKey(), name, e.getValue()));
            }
        File out = new File(args[2], "values");
        out.mkdirs();
        Files.writeString(new File(out, "ids.xml").toPath(), ids + "</resources>\n");
        Files.writeString(new File(out, "public.xml").toPath(), pub + "</resources>\n");
    }

    /** The style's name as res/ writes it: R turns its dots into underscores. */
    static String styleName(String res, String rName) throws Exception {
        for (File f : Objects.requireNonNull(new File(res, "values").listFiles())) {
            Matcher m = Pattern.compile("<style name=\"([\\w.]+)\"").matcher(Files.readString(f.toPath()));
            while (m.find()) if (m.group(1).replace('.', '_').equals(rName)) return m.group(1);
        }
        return rName;
    }
}
