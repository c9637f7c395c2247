/*
 * Shows a navigable list of storage roots and directory entries, filtered to the file kinds of the
 * chosen mode, and passes a chosen file to the settings form's clock canvas. The constructor makes
 * the list current and fills it right away. Each selection does one of two things: it passes a
 * matching file to the canvas, or, for a directory, it replaces the path and refills the list.
 * Cancel returns to the settings form.
 */
package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class FilePickerList extends List implements CommandListener {
    private Command backCommand= new Command(SettingsForm.cancelLabel, Command.CANCEL, 0);
    private Command selectCommand= new Command(SettingsForm.selectLabel, Command.OK, 0);
            
    private SettingsForm settingsForm;
    /**
     * Empty means the top level, where storage roots are listed instead of a directory's contents.
     */
    private String currentPath= "";
    private int pickMode;
    
    /**
     * Mode values passed to the constructor; they choose both the extension filter in refreshList
     * and which canvas setter commandAction calls.
     */
    public final static int PICKIMAGE= 1, PICKANIMATION= 2, PICKSOUND1= 3, PICKSOUND2= 4;
    
    public FilePickerList(SettingsForm sf, String header, int mode) {
        super(header, IMPLICIT);
        settingsForm= sf;
        pickMode= mode;
        addCommand(backCommand);
        addCommand(selectCommand);
        // Making Select the list's select command lets pressing an item fire commandAction with
        // selectCommand, the same as choosing it from the menu.
        setSelectCommand(selectCommand);
        setCommandListener(this);
        Clock.display.setCurrent(this);
        refreshList();
    }

    private void refreshList() {
        // Clears the previous entries so only the newly listed roots or directory contents remain.
        deleteAll();
        String[] entries= null;
        if (currentPath.equals("")) {
            entries= FileLister.listRoots();
        } else {
            entries= new FileLister(currentPath).list();
        }
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                // The uppercased copy is used only for matching, so "photo.Jpg" becomes
                // "PHOTO.JPG" and matches ".JPG". The append keeps the original "photo.Jpg" for
                // display and for later use.
                String entry= entries[i].toUpperCase();
                if (pickMode == PICKIMAGE) {
                    if (entry.endsWith(".JPG") | entry.endsWith(".GIF") | entry.endsWith(".PNG") | entry.endsWith(".BMP")) {
                        append(entries[i], null);
                    }
                } else if (pickMode == PICKANIMATION) {
                    if (entry.endsWith(".GIF") | entry.endsWith(".3GP") | entry.endsWith(".MP4")) {
                        append(entries[i], null);
                    }
                }
                if ((pickMode == PICKSOUND1) | (pickMode == PICKSOUND2)) {
                    if (entry.endsWith(".MP3") || entry.endsWith("AMR") || entry.endsWith("MP4") || entry.endsWith("AAC") || entry.endsWith("MID")) {
                        append(entries[i], null);
                    }
                }
                // directories are always listed so the user can navigate into them
                if (entry.endsWith("/")) append(entries[i], null);
            }
        }
    }
    
    public final void commandAction(Command cmd, Displayable dis) {
        if (cmd == backCommand) {
            Clock.display.setCurrent(settingsForm);
        } else if (cmd == selectCommand) {
            int curr= getSelectedIndex();
            // A result of -1 means nothing is selected, as with an empty list, so there is nothing
            // to act on.
            if (curr != -1) {
                String entry= getString(curr).toUpperCase();
                if (((entry.endsWith(".JPG") || entry.endsWith(".GIF") || entry.endsWith(".PNG") || entry.endsWith(".BMP")) & (pickMode == PICKIMAGE))) {
                   // Image entries are passed exactly as listed, with true as the flag; reset in
                   // SettingsForm passes "" and false instead.
                   settingsForm.controller.setBackground(getString(curr), true);                    
                } else if ( ((entry.endsWith(".MP3") || entry.endsWith("AMR") || entry.endsWith("MP4") || entry.endsWith("AAC") || entry.endsWith("MID"))) & ((pickMode == PICKSOUND1) | (pickMode == PICKSOUND2)) ) {
                    if (pickMode == PICKSOUND1) {
                        // Sound entries get a "file:/" prefix before reaching the canvas, unlike
                        // image entries.
                        settingsForm.controller.setHourSound("file:/"+getString(curr));
                    } else if (pickMode == PICKSOUND2) {
                        settingsForm.controller.setHalfHourSound("file:/"+getString(curr));
                    }
                } else {
                    if (entry.endsWith("/")) {
                        // The selected entry's text becomes the whole new path, and the list is
                        // then rebuilt from it.
                        currentPath= getString(curr);
                        refreshList();
                    }
                }
            }
        }
    }
}
