package app.ui;

import java.awt.FileDialog;

import javax.swing.JFrame;

/** The system file dialog for report files: kind 1 opens, kind 2 saves. */
public class FileDialog2 extends FileDialog {

    public FileDialog2(JFrame owner, int kind) {
        // Any kind other than 2 opens a load dialog, and the title is empty.
        super(owner, "", kind == 2 ? SAVE : LOAD);
    }
}
