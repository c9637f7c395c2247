/*
 * Edits display and sound settings that live in static fields of ClockCanvas and AudioPlayer. Each
 * input is seeded from those statics when the form is built. Any command except Cancel first
 * writes every input back through applySettings and reloads the canvas images, then acts: Save
 * refreshes the canvas, the pick commands open a FilePickerList in image or sound mode, and reset
 * clears the background and both sounds. FilePickerList reads this form's labels and calls back
 * into the canvas through the controller field.
 */
package app;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class SettingsForm extends Form implements CommandListener {
    /**
     * These labels and texts are public statics read by field initializers here and by
     * FilePickerList, so a change only shows up in forms or pickers built after it.
     */
    public static String titleText= "Settings:";
    public static String cancelLabel= "Cancel";
    public static String selectLabel= "Select";
    public static String saveLabel= "Save";
    public static String backgroundColorLabel= "Background color:";
    public static String timeColorLabel= "Time color:";
    public static String dateColorLabel= "Date color:";
    public static String changeIntervalLabel= "Change position after, sec:";
    public static String showDateLabel= "Show date";
    public static String aboutText= "About...\r\nVersion at ";
    public static String authorText= "Petrov P.P.\r\nSometown, 2006";
    public static String backgroundImageLabel= "Background image";
    public static String volumeDayLabel= "Volume day:";
    public static String volumeNightLabel= "Volume night:";
    public static String nightBeginLabel= "Night begin:";
    public static String nightEndLabel= "Night end:";
    public static String sayEveryLabel= "Say every, min:";
    public static String selectBackgroundLabel= "Select background";
    public static String ring60Label= "Ring every 60 min.";
    public static String ring30Label= "Ring every 30 min.";
    public static String hoursCountLabel= "Hours count";
    public static String selectSound1Label= "Select sound 1";
    public static String selectSound2Label= "Select sound 2";
    public static String resetSettingsLabel= "Reset settings";

    private Command backCommand= new Command(cancelLabel, Command.CANCEL, 0);
    private Command saveCommand= new Command(saveLabel, Command.OK, 0);
    /**
     * The four ITEM commands have priority 1, after Cancel and Save at 0; in MIDP a lower value
     * means more important.
     */
    private Command pickBackgroundCommand= new Command(selectBackgroundLabel, Command.ITEM, 1);
    private Command pickSound1Command= new Command(selectSound1Label, Command.ITEM, 1);
    private Command pickSound2Command= new Command(selectSound2Label, Command.ITEM, 1);
    private Command resetCommand= new Command(resetSettingsLabel, Command.ITEM, 1);
    
    /**
     * Each input copies the current static value once, at construction, so the form shows settings
     * as they were when built; 8 digits fits a colour such as 16777215.
     */
    private TextField backgroundColorField= new TextField(backgroundColorLabel, ""+ClockCanvas.bgColor, 8, TextField.NUMERIC);
    private TextField timeColorField= new TextField(timeColorLabel, ""+ClockCanvas.timeColor, 8, TextField.NUMERIC);
    private TextField dateColorField= new TextField(dateColorLabel, ""+ClockCanvas.dateColor, 8, TextField.NUMERIC);
    private TextField changeIntervalField= new TextField(changeIntervalLabel, ""+ClockCanvas.moveInterval, 8, TextField.NUMERIC);

    /**
     * Each ChoiceGroup holds exactly one checkbox, so its selection state is a single boolean.
     */
    private ChoiceGroup showDateChoice= new ChoiceGroup("", ChoiceGroup.MULTIPLE, new String[] { showDateLabel }, null);
    private ChoiceGroup backgroundImageChoice= new ChoiceGroup("", ChoiceGroup.MULTIPLE, new String[] { backgroundImageLabel }, null);
    
    /**
     * Three digits allow volumes up to 999, for example 100.
     */
    private TextField volumeDayField= new TextField(volumeDayLabel, ""+AudioPlayer.volumeInDay, 3, TextField.NUMERIC);
    private TextField volumeNightField= new TextField(volumeNightLabel, ""+AudioPlayer.volumeInNight, 3, TextField.NUMERIC);
    /**
     * Night limits are free text of up to 5 characters; applySettings stores them exactly as
     * typed, with no parsing.
     */
    private TextField nightBeginField= new TextField(nightBeginLabel, ""+AudioPlayer.nightStart, 5, TextField.ANY);
    private TextField nightEndField= new TextField(nightEndLabel, ""+AudioPlayer.nightEnd, 5, TextField.ANY);
    /**
     * Two digits cap the interval at 99 minutes.
     */
    private TextField sayEveryField= new TextField(sayEveryLabel, ""+ClockCanvas.phoneSayInterval, 2, TextField.NUMERIC);
    private ChoiceGroup ring60Choice= new ChoiceGroup("", ChoiceGroup.MULTIPLE, new String[] { ring60Label }, null);
    private ChoiceGroup ring30Choice= new ChoiceGroup("", ChoiceGroup.MULTIPLE, new String[] { ring30Label }, null);
    private ChoiceGroup hoursCountChoice= new ChoiceGroup("", ChoiceGroup.MULTIPLE, new String[] { hoursCountLabel }, null);
    
    /**
     * Canvas whose settings this form edits; FilePickerList also reaches the canvas setters
     * through this field.
     */
    public ClockCanvas controller;
    
    public SettingsForm(ClockCanvas c) {
        super(titleText);
        controller= c;
        addCommand(backCommand);
        addCommand(saveCommand);
        addCommand(pickBackgroundCommand);
        addCommand(pickSound1Command);
        addCommand(pickSound2Command);
        addCommand(resetCommand);
        append(backgroundColorField);
        append(timeColorField);
        append(dateColorField);
        append(changeIntervalField);
        append(showDateChoice);
        append(backgroundImageChoice);
        append(volumeDayField);
        append(volumeNightField);
        append(nightBeginField);
        append(nightEndField);
        append(sayEveryField);
        append(ring60Choice);
        append(ring30Choice);
        append(hoursCountChoice);
        // Plain text items shown below the inputs.
        append(aboutText+"29/06/2007"+"\r\n"+authorText);
        append("\r\nWEB-money:");
        append("\r\nZ000000000000");
        append("\r\nR000000000000");
        // Checkbox states are set after the groups exist, using one-element arrays that match each
        // group's single entry.
        showDateChoice.setSelectedFlags(new boolean[] { ClockCanvas.dateEnabled });
        backgroundImageChoice.setSelectedFlags(new boolean[] { ClockCanvas.bgImageEnabled });        
        ring60Choice.setSelectedFlags(new boolean[] { ClockCanvas.ringHoursEnabled });
        ring30Choice.setSelectedFlags(new boolean[] { ClockCanvas.ringHalfHoursEnabled });
        hoursCountChoice.setSelectedFlags(new boolean[] { ClockCanvas.hoursCountEnabled });
        setCommandListener(this);
    }
    
    public final void commandAction(Command cmd, Displayable dis) {
        // Cancel leaves without writing inputs back, though the items keep whatever was typed for
        // the next visit.
        if (cmd == backCommand) {
            controller.show();
        } else {
            // Copying inputs into the statics before loadImages means the reload and any following
            // action see the edited settings.
            applySettings();
            controller.loadImages();
            if (cmd == saveCommand) {
                controller.refresh();
            } else if (cmd == pickBackgroundCommand) {
                // The picker makes itself current when constructed, so nothing else is needed
                // here; its Cancel returns to this form.
                new FilePickerList(this, "JPG/PNG/GIF/BMP", FilePickerList.PICKIMAGE);
            } else if (cmd == pickSound1Command) {
                new FilePickerList(this, "MP3/MID", FilePickerList.PICKSOUND1);
            } else if (cmd == pickSound2Command) {
                new FilePickerList(this, "MP3/MID", FilePickerList.PICKSOUND2);
            } else if (cmd == resetCommand) {
                // Reset clears the background with an empty path and false, and both sounds with
                // empty strings; the form's own inputs are left unchanged.
                controller.loadImages();
                controller.setBackground("", false);
                controller.setHourSound("");
                controller.setHalfHourSound("");
            }
        }
    }
    
    /**
     * A numeric field that is empty or holds no number keeps the setting's current value.
     */
    private static int parse(TextField field, int value) {
        // For example "12" gives 12, while "" or a lone "-" throws NumberFormatException and the
        // passed-in value is returned.
        try {
            return Integer.parseInt(field.getString());
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Numeric settings go through parse, so unusable input leaves them unchanged, while night
     * limits and checkboxes are copied directly.
     */
    private void applySettings() {
        ClockCanvas.bgColor= parse(backgroundColorField, ClockCanvas.bgColor);
        ClockCanvas.timeColor= parse(timeColorField, ClockCanvas.timeColor);
        ClockCanvas.dateColor= parse(dateColorField, ClockCanvas.dateColor);
        ClockCanvas.moveInterval= parse(changeIntervalField, ClockCanvas.moveInterval);
        // getSelectedFlags fills an array sized to the group; with one entry, flags[0] is that
        // checkbox's state.
        boolean[] flags= new boolean[showDateChoice.size()];
        showDateChoice.getSelectedFlags(flags);
        ClockCanvas.dateEnabled= flags[0];
        flags= new boolean[backgroundImageChoice.size()];
        backgroundImageChoice.getSelectedFlags(flags);
        ClockCanvas.bgImageEnabled= flags[0];
        
        AudioPlayer.volumeInDay= parse(volumeDayField, AudioPlayer.volumeInDay);
        AudioPlayer.volumeInNight= parse(volumeNightField, AudioPlayer.volumeInNight);
        AudioPlayer.nightStart= nightBeginField.getString();
        AudioPlayer.nightEnd= nightEndField.getString();
        ClockCanvas.phoneSayInterval= parse(sayEveryField, ClockCanvas.phoneSayInterval);
        flags= new boolean[ring60Choice.size()];
        ring60Choice.getSelectedFlags(flags);
        ClockCanvas.ringHoursEnabled= flags[0];
        flags= new boolean[ring30Choice.size()];
        ring30Choice.getSelectedFlags(flags);
        ClockCanvas.ringHalfHoursEnabled= flags[0];
        flags= new boolean[hoursCountChoice.size()];
        hoursCountChoice.getSelectedFlags(flags);
        ClockCanvas.hoursCountEnabled= flags[0];
    }
}
