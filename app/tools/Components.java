/*
 * Puts a directory of compiled classes (first argument) and a classpath (second argument, split on
 * the platform path separator) on one class loader. It then walks the directory and prints each
 * top-level, public, non-abstract class that extends one of four Android base types. Each output
 * line is the base type's index in kinds, then the class name, and the TreeSet sorts the lines as
 * text.
 */
import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/** Lists the app's concrete Activity/Service/BroadcastReceiver/ContentProvider classes. */
public class Components {
    public static void main(String[] a) throws Exception {
        Path classes = Paths.get(a[0]);
        List<URL> urls = new ArrayList<>();
        urls.add(classes.toUri().toURL());
        for (String p : a[1].split(File.pathSeparator)) urls.add(new File(p).toURI().toURL());
        // A null parent leaves only the bootstrap loader above these URLs, so the Android classes
        // must come from the second argument.
        URLClassLoader cl = new URLClassLoader(urls.toArray(new URL[0]), null);
        String[] kinds = {"android.app.Activity", "android.app.Service", "android.content.BroadcastReceiver", "android.content.ContentProvider"};
        Class<?>[] base = new Class<?>[4];
        // Loading with initialize false runs no static initializers; a base type that cannot be
        // found throws and ends main.
        for (int i = 0; i < 4; i++) base[i] = Class.forName(kinds[i], false, cl);
        List<Path> files;
        try (Stream<Path> s = Files.walk(classes)) { files = s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList()); }
        TreeSet<String> out = new TreeSet<>();
        for (Path f : files) {
            String n = classes.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
            // A '$' marks a nested or anonymous class, and these are skipped.
            if (n.contains("$")) continue;
            try {
                Class<?> c = Class.forName(n, false, cl);
                if (Modifier.isAbstract(c.getModifiers()) || !Modifier.isPublic(c.getModifiers())) continue;
                // A class that matches several bases gets one line per match, such as "0
                // com.x.MainActivity".
                for (int i = 0; i < 4; i++) if (base[i].isAssignableFrom(c)) out.add(i + " " + n);
            } catch (Throwable t) { }
        }
        out.forEach(System.out::println);
    }
}
