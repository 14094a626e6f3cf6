/*
 * Abstract contract a panel host implements to expose two TargetGraph models, three
 * ParameterRegistry instances and a FileIndex renderer, and to open, save or export a file against
 * a given GraphicsConfiguration; only save declares checked exceptions.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;

public abstract class PanelContext {
    public abstract TargetGraph getModel();
    public abstract TargetGraph getViewModel();
    public abstract ParameterRegistry getActions();
    public abstract ParameterRegistry getMenus();
    public abstract ParameterRegistry getToolbar();
    public abstract FileIndex getRenderer();
    public abstract void open(File file, GraphicsConfiguration gc);
    public abstract void save(File file, GraphicsConfiguration gc) throws IOException, SettingException;
    public abstract void export(File file, String format, String title, ExportOptions options, GraphicsConfiguration gc);
}
