package app;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Доступ к файловой системе телефона; путь задаётся без "file:///", например "c/pics/".
 */
public final class FileLister {

    private String path;

    private FileConnection connection;

    public FileLister(String path) {
        this.path = path;
    }

    /**
     * Корни файловой системы, например "c/"; null, если их не удалось получить.
     */
    public static String[] listRoots() {
        try {
            // An empty prefix keeps each root as the registry gives it, for example "c/".
            return toArray("", FileSystemRegistry.listRoots());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Содержимое папки, каждый элемент с путём папки впереди; null при ошибке.
     */
    public String[] list() {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);
            // Each entry is prefixed with the folder path, so "pics/" listed in "c/" becomes
            // "c/pics/", a path that can be listed in turn.
            return toArray(path, fc.list());
        } catch (Exception e) {
            return null;
        } finally {
            // Closing in finally releases the connection also when list fails; a failing close is
            // ignored so the result or null still comes back.
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Keeps the enumeration's order; an empty enumeration gives an empty array, not null.
     */
    private static String[] toArray(String prefix, Enumeration names) {
        Vector entries = new Vector();
        while (names.hasMoreElements()) {
            entries.addElement(prefix + names.nextElement());
        }
        String[] result = new String[entries.size()];
        entries.copyInto(result);
        return result;
    }

    /**
     * Открывает файл для чтения.
     */
    public InputStream openStream() throws IOException {
        // The connection stays in a field until close(is), which closes the one the latest
        // openStream left here.
        connection = (FileConnection) Connector.open("file:///" + path, Connector.READ);
        return connection.openInputStream();
    }

    /**
     * Закрывает поток и соединение, открытые openStream.
     */
    public void close(InputStream is) throws IOException {
        is.close();
        connection.close();
    }
}
